import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds what every screen shares (background, clock, key sets, fonts) and runs the
 * program's flow in a thread of its own, so that the phone's UI keeps handling keys: the intro,
 * then the menu and a game with its highscore, again and again until Exit.
 */
public class HugoGoesFishing extends MIDlet implements Runnable, CommandListener
{
    public static HugoGoesFishing instance;

    public static Image background;

    public static boolean vibraEnabled = true;

    /**
     * Fire is the select key and 5, the directions are the arrows and 2/4/6/8. The left soft key,
     * under PauseExit, ends a paused run; the right one, under PauseBack and Back, pauses, resumes
     * and leaves the highscore screen.
     */
    public static int[] fireKeys = { FullCanvas.KEY_SOFTKEY3, Canvas.KEY_NUM5 };

    public static int[] selectKeys = { FullCanvas.KEY_SOFTKEY3 };

    public static int[] upKeys = { FullCanvas.KEY_UP_ARROW, Canvas.KEY_NUM2 };

    public static int[] downKeys = { FullCanvas.KEY_DOWN_ARROW, Canvas.KEY_NUM8 };

    public static int[] leftKeys = { FullCanvas.KEY_LEFT_ARROW, Canvas.KEY_NUM4 };

    public static int[] rightKeys = { FullCanvas.KEY_RIGHT_ARROW, Canvas.KEY_NUM6 };

    public static int[] exitKeys = { FullCanvas.KEY_SOFTKEY1 };

    public static int[] pauseKeys = { FullCanvas.KEY_SOFTKEY2 };

    public Thread flow;

    public HugoGoesFishing()
    {
        instance = this;
    }

    public static long currentTime()
    {
        return System.currentTimeMillis();
    }

    public static boolean isKey(int keyCode, int[] keys)
    {
        for (int i = 0; i < keys.length; ++i)
        {
            if (keys[i] == keyCode)
            {
                return true;
            }
        }
        return false;
    }

    public static Font getTextFont()
    {
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * The font of the bottom bars with the soft-key labels.
     */
    public static Font getSmallFont()
    {
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    protected void startApp()
    {
        if (this.flow == null)
        {
            this.flow = new Thread(this);
            this.flow.start();
        }
    }

    protected void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public void run()
    {
        try
        {
            background = Image.createImage("/res/background.png");
            HighscoreData.load();
            Display display = Display.getDisplay(this);
            GameScreen game = new GameScreen();
            IntroScreen intro = new IntroScreen();
            game.setIntro(intro);
            intro.setOwner(game);
            intro.setDrawViaOwner(true);
            game.setShowingIntro(true);
            display.setCurrent(game);
            intro.showText(StringTable.get("IntroText"), true);
            game.setShowingIntro(false);
            intro.releaseSprites();
            MainMenu menu = new MainMenu();
            while (true)
            {
                display.setCurrent(menu);
                menu.waitForStart();
                game.reset();
                display.setCurrent(game);
                game.run();
                // Game over: a score that enters the table asks for the player's name.
                int place = HighscoreData.placeOf(Hud.score);
                if (place < HighscoreData.PLACES)
                {
                    TextBox nameBox = new TextBox(StringTable.get("EnterName"), "", 10, TextField.ANY);
                    nameBox.addCommand(new Command(StringTable.get("Accept"), Command.OK, 1));
                    nameBox.setCommandListener(this);
                    synchronized (this)
                    {
                        display.setCurrent(nameBox);
                        wait();
                    }
                    HighscoreData.insert(place, nameBox.getString(), Hud.score);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The name box's OK: the flow goes on.
     */
    public synchronized void commandAction(Command command, Displayable displayable)
    {
        notify();
    }
}
