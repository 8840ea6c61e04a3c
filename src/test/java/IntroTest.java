/*
 * Starts the MIDlet once, takes its intro screen, and samples the screen centre from a daemon
 * thread. Methods run in name order. The first test uses an IntroScreen of its own, the second
 * meets the MIDlet's intro while its text is up, and the last one ends the intro with select. The
 * watcher keeps every colour it has seen, so the last test can check colours shown long before it
 * ran.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 1, the start, and job 2, the menu it leads to. The intro runs once a start, so the rule
 * test on its text runs first, while the bubble is up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroTest
{
    static GameScreen game;

    static IntroScreen intro;

    /**
     * The colours seen at the centre of the screen while the intro plays.
     */
    static Set<Integer> seen = new ConcurrentSkipListSet<Integer>();

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
        game = (GameScreen) Phone.current();
        intro = game.intro;
        // Samples every 50 ms, so a colour shown for less time than that may be missed.
        Thread watcher = new Thread(() -> {
            while (true)
            {
                seen.add(Phone.pixel(88, 104));
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    @Test
    public void aSplashThatFailedToLoadIsSkipped() throws Exception
    {
        IntroScreen other = new IntroScreen();
        other.publisherLogo = null;
        // What the constructor leaves when a splash resource can't be loaded.
        other.splashSprites[1] = null;
        // showText blocks until the intro ends, so it runs on its own thread. Meanwhile this loop
        // paints the intro off-screen at 176×208 and presses select whenever the scene runs. The
        // test finishes once showText returns.
        Thread shown = new Thread(() -> other.showText("Hi", true));
        shown.start();
        Image screen = Image.createImage(176, 208);
        while (shown.isAlive())
        {
            other.paint(screen.getGraphics());
            if (other.running)
            {
                other.keyPressed(Phone.SELECT);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void introWrapsItsTextIntoCentredRowsAndScrollsWithinLimits() throws Exception
    {
        Phone.await("the speech bubble", () -> intro.bubbleSprite.isVisible(), 20000);
        Font font = HugoGoesFishing.getTextFont();
        int rows = 0;
        // Rebuilds the rows from the layout: consecutive words sharing a wordY form one row, and
        // width sums their string widths.
        for (int start = 0; start < intro.words.length; rows++)
        {
            int end = start, width = 0;
            while (end < intro.words.length && intro.wordY[end] == intro.wordY[start])
            {
                width += font.stringWidth(intro.words[end++]);
            }
            assertEquals(rows * font.getHeight(), intro.wordY[start]);
            // A lone word may be wider than the box; that row is still accepted.
            assertTrue("row " + rows + " fits the box", width <= intro.textWidth || end == start + 1);
            assertEquals("row " + rows + " is centred", (intro.textWidth - width) / 2, intro.wordX[start]);
            // The last word ends at the offset plus the width, so words sit edge to edge with no
            // added gap. With textWidth 150 and a row 101 wide, the row starts at 24 and ends at
            // 125.
            assertEquals(intro.wordX[end - 1] + font.stringWidth(intro.words[end - 1]),
                    (intro.textWidth - width) / 2 + width);
            start = end;
        }
        assertEquals(rows, intro.lineCount);
        assertTrue("the intro text overflows the bubble", intro.scrollRange > 0);

        // Held down, the text scrolls to its end and stops there; held up, back to its start.
        Phone.display().keyPressed(Phone.DOWN);
        Phone.await("the end of the text", () -> intro.scrollOffset <= -intro.scrollRange, 10000);
        // The wait past the limit checks that scrolling stops there instead of going beyond it.
        Thread.sleep(300);
        assertEquals(-intro.scrollRange, intro.scrollOffset);
        Phone.display().keyReleased(Phone.DOWN);
        Phone.display().keyPressed(Phone.UP);
        Phone.await("the start of the text", () -> intro.scrollOffset >= intro.scrollMax, 10000);
        Thread.sleep(300);
        assertEquals(intro.scrollMax, intro.scrollOffset);
        Phone.display().keyReleased(Phone.UP);
    }

    @Test
    public void startPlaysTheIntroAndSelectOpensTheMenu() throws Exception
    {
        Phone.await("the intro scene", () -> intro.running, 20000);
        Phone.press(Phone.SELECT);
        Phone.await("the menu", () -> Phone.current() instanceof MainMenu, 10000);
        // By the time the menu is up, the MIDlet has ended the intro and released its sprites.
        assertTrue(!game.showingIntro && intro.splashSprites == null);
        // The placeholders' colours: publisher logo, both splash sprites, then Hugo in the scene.
        for (int colour : new int[] { 0x808080, 0x4080C0, 0xC04080, 0xC8A064 })
        {
            assertTrue(Integer.toHexString(colour) + " was shown", seen.contains(colour));
        }
        MainMenu menu = (MainMenu) Phone.current();
        String[] entries = { "MenuStart", "MenuHighscore", "MenuInstructions", "MenuAbout", "MenuExit" };
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; ++i)
        {
            assertEquals(StringTable.get(entries[i]), menu.getString(i));
        }
    }
}
