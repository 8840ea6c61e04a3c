/*
 * Drives the MIDlet to its menu, chooses entry 4 (Exit), and waits five seconds for its emulator
 * context to disappear.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 8: Exit ends the MIDlet.
 */
public class ExitTest
{
    @Test
    public void exitFromTheMenuEndsTheMidlet() throws Exception
    {
        MainMenu menu = Phone.startToMenu();
        Phone.choose(menu, 4);
        Phone.await("the MIDlet to end", () -> MIDletBridge.getMIDletContext(HugoGoesFishing.instance) == null, 5000);
    }
}
