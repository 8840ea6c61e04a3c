import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: the real MIDlet started in-process on MicroEmulator's headless phone, and the keys
 * and soft-key commands a player would press on it.
 */
public class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static void start() throws Exception
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "HugoGoesFishing" });
        await("the game screen", () -> current() instanceof GameScreen, 10000);
    }

    public static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(HugoGoesFishing.instance).getDisplayAccess();
    }

    public static Displayable current()
    {
        return display() == null ? null : display().getCurrent();
    }

    /**
     * The RGB colour of a pixel of the phone's screen as last painted.
     */
    public static int pixel(int x, int y)
    {
        int[] argb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    public static void press(int key)
    {
        DisplayAccess display = display();
        display.keyPressed(key);
        display.keyReleased(key);
    }

    /**
     * What a soft key does in the emulator's window: the current screen's command of that type.
     */
    public static void command(int type)
    {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); ++i)
        {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == type)
            {
                display().commandAction(command, current());
                return;
            }
        }
        throw new AssertionError("no command of type " + type + " on " + current());
    }

    public static void await(String what, Callable<Boolean> condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts the MIDlet and plays through its intro to the main menu.
     */
    public static MainMenu startToMenu() throws Exception
    {
        start();
        IntroScreen intro = ((GameScreen) current()).intro;
        await("the intro scene", () -> intro.running, 15000);
        press(SELECT);
        await("the menu", () -> current() instanceof MainMenu, 10000);
        return (MainMenu) current();
    }

    /**
     * Picks a menu entry the way the player does: moves to it and presses select.
     */
    public static void choose(MainMenu menu, int index) throws Exception
    {
        while (menu.getSelectedIndex() != index)
        {
            int from = menu.getSelectedIndex();
            press(from < index ? DOWN : UP);
            await("the menu to move", () -> menu.getSelectedIndex() != from, 2000);
        }
        press(SELECT);
    }
}
