/*
 * Builds the main menu as an implicit list of five entries and routes every command to
 * commandAction. Choosing an entry opens the highscore, instructions or about screen, exits the
 * app, or sets startRequested, which a game thread polls in waitForStart(). Any command that
 * arrives from one of the three sub-screens returns to the list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MainMenu extends List implements CommandListener {
    public MIDlet midlet = null;
    public Form instructionsForm = null;
    public Form aboutForm = null;
    public Command acceptCommand;
    public boolean enabledFlags[] = { true };
    
    /**
     * Always reports sound as on.
     */
    public static boolean isSoundOn() {
    	return true;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable == this) {
        	// The list's implicit select and the accept command are handled alike, acting on the
        	// selected index.
        	int selectedIndex = getSelectedIndex();

        	if (selectedIndex == 0) {
        		System.gc();
        		startRequested = true;
        	}

        	if (selectedIndex == 1)
        		Display.getDisplay(midlet).setCurrent(highscoreScreen);
        	else if (selectedIndex == 2)
        		Display.getDisplay(midlet).setCurrent(instructionsForm);
        	else if (selectedIndex == 3)
        		Display.getDisplay(midlet).setCurrent(aboutForm);
        	else if (selectedIndex == 4) {
        		Display.getDisplay(midlet).setCurrent(null);
        		// Clears the display before destroying the app.
        		HugoGoesFishing.instance.destroyApp(true);
        	}
        } else if (displayable == highscoreScreen)
        	Display.getDisplay(midlet).setCurrent(this);
        else if (displayable == instructionsForm)
            Display.getDisplay(midlet).setCurrent(this);
        else if (displayable == aboutForm)
            Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Marked volatile so that the UI thread's write is seen by the thread looping in
     * waitForStart().
     */
    public volatile boolean startRequested = false;
	public HighscoreScreen highscoreScreen;
	
	public void waitForStart() {
		// Cleared first, so an earlier start selection does not end the wait; the caller then
		// blocks, checking every 50 ms.
		startRequested = false;
		while (!startRequested) {
			try {
				Thread.sleep(50);
				
			} catch (Exception e) { }
		}
	}
	
	public MainMenu() {
        super(StringTable.get("GameTitle"), List.IMPLICIT);
        midlet = HugoGoesFishing.instance;
        acceptCommand = new Command(StringTable.get("Accept"), Command.SCREEN, 1);
		append(StringTable.get("MenuStart"), null);
		append(StringTable.get("MenuHighscore"), null);
		append(StringTable.get("MenuInstructions"), null);
		append(StringTable.get("MenuAbout"), null);
		append(StringTable.get("MenuExit"), null);

		addCommand(acceptCommand);

        aboutForm = new Form(StringTable.get("MenuAbout"));
        aboutForm.append(StringTable.get("MenuAboutText"));
        aboutForm.addCommand(new Command(StringTable.get("MenuBack"), Command.BACK, 1));
        aboutForm.setCommandListener(this);

        instructionsForm = createInstructionsForm();
        setCommandListener(this);
        highscoreScreen = new HighscoreScreen(this);
    }

    public void onResume() {
    }

    private Form createInstructionsForm() {
        Form form = new Form(StringTable.get("MenuInstructions"));
        form.append(StringTable.get("MenuInstructionsText"));
        form.addCommand(new Command(StringTable.get("MenuBack"), Command.BACK, 1));
        form.setCommandListener(this);
        return form;
    }
}
