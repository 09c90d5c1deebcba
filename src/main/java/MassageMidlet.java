/*
 * Runs the application's screens and routes every command to them. The constructor builds the main
 * menu, four custom-setting lists, the wizard intensity and seance lists, and the instructions and
 * about screens, all with this class as listener, then starts the vibration thread. The mode field
 * tells commandAction which flow is active. Custom mode fills a pattern from the lists and runs
 * the thread for a chosen time. Wizard mode picks a preset pattern and seance and lets the wizard
 * screen walk its steps. The thread's onEnd then returns to the menu or advances.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MassageMidlet extends MIDlet implements CommandListener
{
	/**
	 * Declared first so its constructor loads the language strings before instructionsText and the
	 * wizard screen read them during field initialization.
	 */
	private final MassageThread wizardThread = new MassageThread (null, this);
	private final Form instructionsForm = new Form ("Instructions");
	private final Display display = Display.getDisplay (this);
	private final List mainMenu = new List("Menu",Choice.IMPLICIT);
	private final List intensityList = new List("Wizard mode",Choice.IMPLICIT);
	private final List seanceList = new List("Wizard mode",Choice.IMPLICIT);

	private final int customListCount = 4;
	/**
	 * The four custom-mode screens, shown in order: duration, sequence, frequency and seance
	 * length.
	 */
	private List[] customLists = new List[customListCount];
	/**
	 * One-based position of the custom list on display, so customLists[customIndex-1] is current;
	 * 0 means the custom flow is not active and makes next and previous return early.
	 */
	private int customIndex = 0;

	private Form massagingForm = new Form("Custom vibration");
	private final int[] durationOptions = {1, 3, 5, 7, 10, 15, 20};
	private final int indexZero = 0;
	private final int indexOne  = 1;
	private final int indexTwo  = 2;
	private final int indexThree= 3;  

	private final Timer splashTimer = new Timer();
	private final MenuTimerTask splashTask = new MenuTimerTask (this); 
	private final SplashCanvas splash = new SplashCanvas (this, splashTask, splashTimer);
	private final AboutCanvas aboutCanvas = new AboutCanvas (this);

	private final Command prevCommand = new Command("Prev",Command.EXIT,0);
	private final Command selectCommand = new Command("Select",Command.SCREEN,0);
	private final Command exitCommand = new Command("Exit",Command.EXIT,0);
	private final Command nextCommand = new Command("Next",Command.SCREEN,0);
	private final Command startCommand = new Command("Start",Command.SCREEN,0);
	private final Command stopCommand = new Command ("Stop",Command.EXIT, 0);
	private final Command backCommand = new Command ("Back",Command.EXIT, 0);
	private WizardScreen wizardScreen = new WizardScreen (this);
	private VibrationPattern customPattern = new VibrationPattern (5, 2, 3000, 0);
	private final VibrationPattern relaxingPattern = new VibrationPattern (4, 2, 3000, 0);
	private final VibrationPattern restorativePattern = new VibrationPattern (4, 1, 3000, 0);
	private final VibrationPattern intensivePattern = new VibrationPattern (5, 1, 2000, 0);


	/**
	 * Current flow: 0 main menu, 1 custom, 2 intensity list, 3 instructions, 4 about, 5 seance
	 * list, 6 wizard steps. MassageThread.onEnd reads it to decide what happens after vibration
	 * stops.
	 */
	private int mode = 0;
/**
 * Each row lists the one-based wizard steps of the seance at the same index in SEANCE_NAMES and
 * the seance list; every row ends with step 22.
 */
public static final int[][] SEANCE_STEPS = {
		{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22},
		{2,3,4,5,6,7,8,22},
		{9,22},
		{11,12,13,14,15,16,22},
		{17,18,22},
		{20,21,22}
};

public static final String[] SEANCE_NAMES = {"Full seance", "Arms", "Back", "Legs", "Chest&Belly", "Neck"};
private final String instructionsText = StringResources.getInstance().get ("INSTRUCTIONS_SCREEN_STRING_PART1") 
			+ '\n' + StringResources.getInstance().get ("INSTRUCTIONS_SCREEN_STRING_PART2");
public String[] aboutLines = {"Massage Vibra v.","(c) 2006","Acme Mobile","www.acmemobile.example"};
private final int backgroundColor = 0xffffff;
private final int startIndex = 0;

public void sleepFor (long delay)
{
	try
	{
		Thread.sleep(delay);
	}
	catch (InterruptedException e)
	{
		e.printStackTrace();
	}
}

public int getMode()
{
	return mode;
}

public void setMode (int anInt)
{
	mode = anInt;
}

public void onStepChanged (int stepTotal)
{
}

public Display getDisplay()
{
	return display;
}

public MassageThread getWizardThread()
{
	return wizardThread;
}

public Command getStopCommand()
{
	return stopCommand;
}

public Command getStartCommand()
{
	return startCommand;
}

public Command getNextCommand()
{
	return nextCommand;
}

public WizardScreen getWizardScreen()
{
	return wizardScreen;
}

protected void paintAbout (Graphics g) throws IOException
{
	g.setColor (backgroundColor);
	g.fillRect (0, 0, aboutCanvas.getWidth(), aboutCanvas.getHeight());
	g.setFont (Font.getFont (Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
	g.setColor (0);
	// Centres the block of lines vertically, with 2 pixels between lines; for a 200-pixel clip, a
	// 14-pixel font and four lines, y = (200 - 56 + 2) / 2 = 73.
	int y = (g.getClipHeight () - g.getFont ().getHeight () * aboutLines.length + 2) / 2;
	for (int i = 0; i < aboutLines.length; i++)
	{
		int x = (g.getClipWidth () - g.getFont ().stringWidth (aboutLines [i])) / 2;
		g.drawString(aboutLines [i], x, y, Graphics.LEFT | Graphics.TOP);
		y += g.getFont ().getHeight() + 2;
	}
}

protected void paintSplash (Graphics g, int width, int height) throws IOException
{
	g.setColor (backgroundColor);
	g.fillRect (0, 0, width, height);
	// The splash image is read from the JAR resources on each paint, and an IOException from it
	// reaches SplashCanvas.paint.
	g.drawImage(Image.createImage("/intro.png"),width/2,height/2, Graphics.HCENTER|Graphics.VCENTER);
	System.gc();
}

public MassageMidlet()
{
	// Set first because VibrationThread's static vibrate helpers find the display through
	// getInstance.
	instance = this;
	aboutLines [0] += getVersion();
	mainMenu.append("Wizard mode",null);
	mainMenu.append("Custom mode",null);
	mainMenu.append("Instructions",null);
	mainMenu.append("About",null);
	mainMenu.addCommand(exitCommand);
	mainMenu.addCommand(selectCommand);
	mainMenu.setCommandListener(this);

	customLists[0] = new List("Duration",List.IMPLICIT);
	customLists[0].append("Short",null);
	customLists[0].append("Medium",null);
	customLists[0].append("Long",null);

	customLists[1] = new List("Sequence",List.IMPLICIT);
	customLists[1].append("3-1",null);
	customLists[1].append("4-1",null);
	customLists[1].append("4-2",null);
	customLists[1].append("5-1",null);
	customLists[1].append("5-2",null);

	customLists[2] = new List("Frequency",List.IMPLICIT);
	customLists[2].append("Low",null);
	customLists[2].append("Medium",null);
	customLists[2].append("High",null);

	customLists[3] = new List("Seance duration",List.IMPLICIT);
	for(int i=0; i < durationOptions.length; i++)
		customLists[3].append(durationOptions[i]+" min", null);

	// The first custom list gets Back to leave for the menu and the rest get Prev; the last gets
	// Start and the rest get Next, making a linear sequence of screens.
	for(int i=0; i < customListCount; i++)
	{
		if(i == 0)
			customLists[i].addCommand(backCommand);
		else
			customLists[i].addCommand(prevCommand);

		if(i == (customListCount-1) )
			customLists[i].addCommand(startCommand);
		else
			customLists[i].addCommand(nextCommand);

		customLists[i].setCommandListener(this);
	}
   
	massagingForm.append("Massaging ...");
	massagingForm.addCommand(stopCommand);
	massagingForm.setCommandListener(this);

	intensityList.append("Relaxing",null);
	intensityList.append("Restorative",null);
	intensityList.append("Intensive",null);
	intensityList.addCommand(backCommand);
	intensityList.addCommand(nextCommand);
	intensityList.setCommandListener(this);

	seanceList.append("Full Seance",null);
	seanceList.append("Arms",null);
	seanceList.append("Back",null);
	seanceList.append("Legs",null);
	seanceList.append("Chest&Belly",null);
	seanceList.append("Neck",null);
	seanceList.addCommand(prevCommand);
	seanceList.addCommand(selectCommand);
	seanceList.setCommandListener(this);

	instructionsForm.append (instructionsText);
	instructionsForm.addCommand (backCommand);
	instructionsForm.setCommandListener (this);

	aboutCanvas.addCommand (backCommand);
	aboutCanvas.setCommandListener (this);

	wizardThread.start();//note: thread can be started only once.
}

public void showMainMenu()
{
	mode = 0;
	display.setCurrent(mainMenu);
}

protected void startApp()
{
	if (display.getCurrent () != null)
		return;//resumed: the current screen stays, the splash and its task run once
	display.setCurrent (splash);
	splash.repaint ();
	// Shows the menu after three seconds unless a key press on the splash does it sooner.
	splashTimer.schedule(splashTask, 3000L);
}

protected void pauseApp()
{
}

protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
{
}

/**
 * Maps the Short, Medium and Long choices of the first custom list to 1000, 2000 and 3000 ms; any
 * other index yields 0.
 */
private int durationMillis(int index)
{
	if( index == indexZero ) return 1000;
	if( index == indexOne ) return 2000;
	if( index == indexTwo ) return 3000;
	return 0;
}

private int intensityFor(int index)
{
	if( index == indexZero ) return 0;
	if( index == indexOne ) return 0;
	if( index == indexTwo ) return 0;
	return 0; 
}

/**
 * Implicit lists deliver List.SELECT_COMMAND, so that case is dispatched on the current screen.
 * Menus select, the intensity list and the first three custom lists advance, and the last custom
 * list starts. Every other command is matched by identity.
 */
public void commandAction(Command c, Displayable d)
{
	if (c == List.SELECT_COMMAND)
	{
		Displayable displayable = display.getCurrent();
	
		if (displayable == mainMenu || displayable == seanceList)
			selectMenuItem();
		else if (displayable == intensityList || displayable == customLists [0] ||
					displayable == customLists [1] || displayable == customLists [2])
			nextScreen();
		else if (displayable == customLists [3])
			startSeance();
		return;
	}
	if (c == selectCommand)
	{
		selectMenuItem();
	}
	else if (c == exitCommand)
	{
		exitApp();
	}
	else if (c == prevCommand)
	{
		previousScreen();
	}
	else if (c == nextCommand)
	{
		nextScreen();
	}
	else if (c == startCommand)
	{
		startSeance();
	}
	else if (c == stopCommand)
	{
		stopSeance();
	}
	else if (c == backCommand)
	{
		backToMenu();
	}
}

private void backToMenu()
{
	display.setCurrent (mainMenu);
	mode = 0;
	customIndex = 0;
}

private void stopSeance()
{
	// In custom mode only the thread is cancelled; its onEnd sees mode 1 and returns to the menu.
	if (mode == 1)
	{
		customIndex = 0;
		wizardThread.cancel();
		return;
	}
	// In wizard mode the position jumps to the last step, so the advanceStep run by the thread's
	// onEnd finds no next step and shows the menu.
	if (mode == 6)
		wizardScreen.skipToEnd();
	if (wizardThread.isRunning())
		wizardThread.cancel();
	else
	{
		// Nothing is vibrating, so the wizard is left at once.
		showMainMenu();
		wizardScreen.clearForm();
	}
}

private void startSeance()
{
	if (mode == 1)
	{
		customPattern.setDurationMillis(durationMillis(customLists[0].getSelectedIndex()));
		customPattern.setFrequency(intensityFor(customLists[2].getSelectedIndex()));
	
		// The sequence label's digits are taken by character position: "4-2" gives 4 from index 0
		// and 2 from index 2.
		String sequence = customLists[1].getString(customLists[1].getSelectedIndex());
		customPattern.setSequenceFirst(sequence.charAt(0)-'0');
		customPattern.setSequenceSecond(sequence.charAt(2)-'0');
		String totalDuration = customLists[3].getString(customLists[3].getSelectedIndex());
		// Drops the four-character " min" suffix: "10 min" becomes "10", giving 10 * 60 * 1000 =
		// 600000 ms below.
		String totalDurationN = totalDuration.substring(0, totalDuration.length()-4);
		wizardThread.setPattern (customPattern);
		int totalDurationMs = Integer.parseInt(totalDurationN)*60 * 1000;
		wizardThread.beginFor(totalDurationMs);
		display.setCurrent(massagingForm);
	}
	else if (mode == 6)
		wizardScreen.onStepDone();
}

private void nextScreen()
{
	// Tests the main menu's selection rather than mode: with Custom mode chosen, customIndex 1
	// becomes 2 and customLists[1] is shown.
	if (mainMenu.getSelectedIndex () == 1)
	{
		if(customIndex == 0)
			return;//abort
		customIndex++;

		display.setCurrent(customLists[customIndex-1]);
	}
	else if (mode == 2)
	{
		// Sets the wizard's vibration pattern from the chosen intensity before the seance list is
		// shown.
		if (intensityList.getSelectedIndex () == 0)
			wizardThread.setPattern (relaxingPattern);
		else if (intensityList.getSelectedIndex () == 1)
			wizardThread.setPattern (restorativePattern);
		else if (intensityList.getSelectedIndex () == 2)
			wizardThread.setPattern (intensivePattern);
		mode = 5;
		display.setCurrent (seanceList);
	}
	else if (mode == 6)
	{
		// Next during a running step ends the vibration early, and the thread's onEnd then
		// advances; otherwise the step advances directly.
		if (wizardThread.isRunning ())
			wizardThread.cancel ();
		else
		{
			wizardScreen.advanceStep();
		}
	}
}

private void previousScreen()
{
	if (mode == 1)
	{
		if(customIndex == 0)
		{
			return;//abort
		}
		// Prev is only on the later custom lists, so customIndex is at least 2 here.
		customIndex--;
		display.setCurrent(customLists[customIndex-1]);
	}
	else if (mode == 5)
	{
		mode = 2;
		display.setCurrent (intensityList);
	}
}

private void exitApp()
{
	try
	{
		// Called by hand because notifyDestroyed does not make the platform call destroyApp.
		destroyApp (true);
	}
	catch (MIDletStateChangeException e)
	{
		e.printStackTrace();
	}
	notifyDestroyed();
}

private void selectMenuItem()
{
	// Checked first because the main menu keeps its Wizard mode selection while the seance list is
	// showing, which would otherwise reopen the intensity list.
	if (mode == 5)
	{
		mode = 6;
		wizardScreen.resetPosition();
		wizardScreen.setSeance (seanceList.getSelectedIndex());
	}
	else if (mainMenu.getSelectedIndex() == 3)
	{
		display.setCurrent(aboutCanvas);
		aboutCanvas.repaint();
		mode = 4;
	}
	else if(mainMenu.getSelectedIndex() == 2)
	{
		display.setCurrent(instructionsForm);
		mode = 3;
	}
	else if(mainMenu.getSelectedIndex() == 1)
	{
		customIndex = 1;
		display.setCurrent(customLists[customIndex-1]);
		mode = 1;
	}
	else if(mainMenu.getSelectedIndex() == 0)
	{
		display.setCurrent (intensityList);
		mode = 2;
	}
}

public static MassageMidlet getInstance()
{
	return instance;
}

private String getVersion()
{
	return getAppProperty("MIDlet-Version");
}

private static MassageMidlet instance = null;
}
