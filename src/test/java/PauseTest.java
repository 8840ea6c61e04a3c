import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Job 4: pause during play.
 */
public class PauseTest
{
    /**
     * A colour under the pause dimming: ARGB 0x88000000 over it.
     */
    static int dimmed(int rgb)
    {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8)
        {
            result |= (((rgb >> shift) & 0xFF) * (255 - 0x88) / 255) << shift;
        }
        return result;
    }

    static boolean similar(int expected, int actual)
    {
        for (int shift = 0; shift <= 16; shift += 8)
        {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            if (Math.abs(difference) > 2)
            {
                return false;
            }
        }
        return true;
    }

    @Test
    public void pauseDimsTheScreenTheRightSoftKeyResumesAndTheLeftOneEndsTheRun() throws Exception
    {
        MainMenu menu = Phone.startToMenu();
        String[] table = HighscoreData.names.clone();
        Phone.choose(menu, 0);
        Phone.await("the game", () -> Phone.current() instanceof GameScreen, 5000);
        GameScreen game = (GameScreen) Phone.current();
        Thread.sleep(1200);
        int sky = Phone.pixel(150, 60);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.await("the pause", () -> game.paused, 2000);
        // The screen is read as it is painted, so a frame in the making may still show undimmed.
        Phone.await("the dimming", () -> similar(dimmed(sky), Phone.pixel(150, 60)), 2000);
        int frames = GameScreen.frameCount;
        Thread.sleep(300);
        assertEquals("the game stands still", frames, GameScreen.frameCount);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.await("the game to go on", () -> GameScreen.frameCount > frames + 2, 2000);
        assertTrue(similar(sky, Phone.pixel(150, 60)));

        // Another screen over the game pauses it.
        Display display = Display.getDisplay(HugoGoesFishing.instance);
        display.setCurrent(new Form("elsewhere"));
        Phone.await("the pause when hidden", () -> game.paused, 2000);
        display.setCurrent(game);
        Phone.await("the game back", () -> Phone.current() == game, 2000);

        Phone.press(Phone.LEFT_SOFT);
        Phone.await("the run to end", () -> !game.running, 2000);
        // No score, no name: straight back to the menu with the table as it was.
        Phone.await("the menu", () -> Phone.current() == menu, 5000);
        assertArrayEquals(table, HighscoreData.names);
    }
}
