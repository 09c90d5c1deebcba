/*
 * Starts the named suite in MicroEmulator's headless host before each test and wraps the emulated
 * device in a proxy that logs every vibrate call. Tests then move between screens by calling the
 * MIDlet's command listener directly. Each screen is flattened to text and polled until an
 * expected substring shows up; if the timeout passes first, the test fails. Vibration runs are
 * checked against the start of the log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/* The features of the built suite, started in MicroEmulator's Headless host and driven as its soft keys do. */
public class MassageMidletIT
{
	/**
	 * Passed as the only argument to Headless.main; null if the property is unset.
	 */
	private final String suite = System.getProperty ("suite");
	/**
	 * Loaded from the bundled lang.properties so that assertions follow the resource texts instead
	 * of fixed strings.
	 */
	private final Properties lang = new Properties();
	/* each vibrate(ms) of the host's device, a '|' before each run of pulses */
	private final StringBuffer vibrations = new StringBuffer();
	/**
	 * Starts at 0, so the first recorded call always opens a run with '|'.
	 */
	private long lastVibration = 0;
	private MIDlet midlet;

@Before
public void startSuite() throws Exception
{
	lang.load (getClass().getResourceAsStream ("/lang.properties"));
	Headless.main (new String[] {suite});
	final Device device = DeviceFactory.getDevice();
	// Installed after Headless.main has set up the device and before the splash is awaited. Every
	// Device method is forwarded to the original; only vibrate is logged first.
	DeviceFactory.setDevice ((Device) Proxy.newProxyInstance (Device.class.getClassLoader(), new Class[] {Device.class}, new InvocationHandler()
	{
		public Object invoke (Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getName().equals ("vibrate"))
				recordVibration (((Integer) args[0]).intValue());
			return method.invoke (device, args);
		}
	}));
	// Kept so later calls reach this instance's display and listener, and so the exit test can see
	// it replaced.
	midlet = MIDletBridge.getCurrentMIDlet();
	waitFor ("SplashCanvas", 3000);
}

@Test
public void startShowsSplashThenMenu() throws Exception
{
	waitFor ("Menu", 5000);
}

@Test
public void resumeKeepsCurrentScreen() throws Exception
{
	skipSplash();
	select (2, "Instructions");
	// Pausing and restarting through the bridge stands in for the host suspending the MIDlet. The
	// sleep lets any screen switch settle before a zero-timeout check.
	MIDletBridge.getMIDletAccess (midlet).pauseApp();
	MIDletBridge.getMIDletAccess (midlet).startApp();
	Thread.sleep (500);
	waitFor ("Instructions", 0);
}

@Test
public void instructionsShowLangTextAndGoBack() throws Exception
{
	skipSplash();
	select (2, lang.getProperty ("INSTRUCTIONS_SCREEN_STRING_PART1"));
	assertEquals (lang.getProperty ("INSTRUCTIONS_SCREEN_STRING_PART1") + '\n' + lang.getProperty ("INSTRUCTIONS_SCREEN_STRING_PART2"),
			((StringItem) ((Form) current()).get (0)).getText());
	press ("Back", "Menu");
}

@Test
public void aboutCarriesSuiteVersion() throws Exception
{
	skipSplash();
	select (3, "AboutCanvas");
	// aboutLines is read by reflection as a public field of the MIDlet class. Its first line must
	// carry the version property given to the test run.
	assertEquals ("Massage Vibra v." + System.getProperty ("version"), ((String[]) midlet.getClass().getField ("aboutLines").get (midlet)) [0]);
	press ("Back", "Menu");
}

@Test
public void exitDestroysMidlet() throws Exception
{
	skipSplash();
	press ("Exit", null);
	// Polls up to 50 times at 100 ms, about five seconds, for the bridge to stop returning this
	// MIDlet.
	for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
		Thread.sleep (100);
	assertNotSame (midlet, MIDletBridge.getCurrentMIDlet());
}

@Test
public void wizardRunsStepsAndStops() throws Exception
{
	skipSplash();
	select (0, "Relaxing");
	select (2, "Full Seance");
	select (0, lang.getProperty ("WIZARD_MODE_STRING_STEP_1"));
	press ("Next", "Full seance [image] " + lang.getProperty ("WIZARD_MODE_STRING_STEP_2"));
	press ("Start", lang.getProperty ("WIZARD_MODE_STRING_STEP_2"));
	// Expects five vibrate(2000) calls, each within 300 ms of the one before, then a gap over 300
	// ms before the next call.
	waitForVibrations ("|2000 2000 2000 2000 2000 |", 5000);
	waitFor (lang.getProperty ("WIZARD_MODE_STRING_STEP_3"), 25000);
	// The whole log must match, so its last entry must be a vibrate(0) call.
	assertTrue (vibrations.toString(), vibrations.toString().matches (".*[ |]0 "));
	press ("Stop", "Menu");
}

@Test
public void customVibratesChosenPatternUntilStop() throws Exception
{
	skipSplash();
	select (1, "Short");
	press ("Next", "3-1");
	select (1, "Low");
	press ("Next", "min");
	press ("Start", "Massaging ...");
	// Four vibrate(1000) calls close together, then a gap over 300 ms.
	waitForVibrations ("|1000 1000 1000 1000 |", 5000);
	press ("Stop", "Menu");
	assertTrue (vibrations.toString(), vibrations.toString().matches (".*[ |]0 "));
}

/**
 * Synchronized so the gap check and the update of lastVibration happen as one step across calling
 * threads. For example, three calls at 0, 100 and 600 ms, each 2000, log "|2000 2000 |2000 ".
 */
private synchronized void recordVibration (int millis)
{
	long now = System.currentTimeMillis();
	if (now - lastVibration > 300)
		vibrations.append ('|');
	vibrations.append (millis).append (' ');
	lastVibration = now;
}

private void waitForVibrations (String start, long millis) throws InterruptedException
{
	// Waits only until the log is at least as long as the prefix, or time runs out, then compares
	// once; entries after the prefix are allowed.
	for (long end = System.currentTimeMillis() + millis; vibrations.length() < start.length() && System.currentTimeMillis() < end; )
		Thread.sleep (50);
	assertTrue (vibrations.toString(), vibrations.toString().startsWith (start));
}

private void skipSplash() throws Exception
{
	// Key 5 goes to the display as a canvas key press and must bring up the menu within two
	// seconds.
	MIDletBridge.getMIDletAccess (midlet).getDisplayAccess().keyPressed (Canvas.KEY_NUM5);
	waitFor ("Menu", 2000);
}

private void select (int index, String next) throws Exception
{
	List list = (List) current();
	// Delivering SELECT_COMMAND acts as a select key would. This needs a List as the current
	// screen and a MIDlet that implements CommandListener; otherwise a ClassCastException is
	// thrown.
	list.setSelectedIndex (index, true);
	((CommandListener) midlet).commandAction (List.SELECT_COMMAND, list);
	waitFor (next, 2000);
}

private void press (String label, String next) throws Exception
{
	// getCommands is looked up as a declared method and made accessible so that the screen's
	// commands can be read.
	Method commands = Displayable.class.getDeclaredMethod ("getCommands");
	commands.setAccessible (true);
	// Retries every 50 ms for two seconds, because the screen holding the command may not be
	// current yet. The first exact label match is fired.
	for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep (50))
	{
		Displayable screen = current();
		Vector all = (Vector) commands.invoke (screen);
		for (int i = 0; i < all.size(); i++)
			if (((Command) all.elementAt (i)).getLabel().equals (label))
			{
				((CommandListener) midlet).commandAction ((Command) all.elementAt (i), screen);
				// A null next skips waiting, as when the command ends the MIDlet.
				if (next != null)
					waitFor (next, 5000);
				return;
			}
	}
	// Reports the screen as last seen.
	throw new AssertionError ("no " + label + " on " + shown());
}

private Displayable current()
{
	return Display.getDisplay (midlet).getCurrent();
}

/* the current screen as a user reads it: its kind, title, list items, pictures and texts */
private String shown()
{
	Displayable screen = current();
	// No current screen gives empty text, so any waitFor keeps polling.
	if (screen == null)
		return "";
	// A null title is appended as the text null.
	StringBuffer text = new StringBuffer (screen.getClass().getName()).append (' ').append (screen.getTitle());
	for (int i = 0; screen instanceof List && i < ((List) screen).size(); i++)
		text.append (' ').append (((List) screen).getString (i));
	for (int i = 0; screen instanceof Form && i < ((Form) screen).size(); i++)
		text.append (' ').append (((Form) screen).get (i) instanceof StringItem ? ((StringItem) ((Form) screen).get (i)).getText() : "[image]");
	return text.toString();
}

private void waitFor (String part, long millis) throws InterruptedException
{
	// A zero timeout makes this a single check. The part may match anywhere in the flattened text:
	// kind, title, item or text.
	for (long end = System.currentTimeMillis() + millis; shown().indexOf (part) < 0 && System.currentTimeMillis() < end; )
		Thread.sleep (50);
	assertTrue ("expected " + part + " in " + shown(), shown().indexOf (part) >= 0);
}
}
