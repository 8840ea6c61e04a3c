/*
 * Opens Instructions and then About from the menu. It checks each form's title and first item
 * against the string table, then leaves through the form's Back command.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Job 7: Instructions and About.
 */
public class MenuTest
{
    @Test
    public void instructionsAndAboutShowTheirTextsAndBackReturnsToTheMenu() throws Exception
    {
        MainMenu menu = Phone.startToMenu();
        String[][] forms = { { "MenuInstructions", "MenuInstructionsText" }, { "MenuAbout", "MenuAboutText" } };
        for (int i = 0; i < forms.length; ++i)
        {
            // Menu indexes 2 and 3 are Instructions and About.
            Phone.choose(menu, 2 + i);
            Phone.await("the form", () -> Phone.current() instanceof Form, 5000);
            Form form = (Form) Phone.current();
            assertEquals(StringTable.get(forms[i][0]), form.getTitle());
            assertEquals(StringTable.get(forms[i][1]), ((StringItem) form.get(0)).getText());
            Phone.command(Command.BACK);
            // The same menu object must come back, not a new one.
            Phone.await("the menu", () -> Phone.current() == menu, 5000);
        }
    }
}
