/*
 * Splash screen that draws through the midlet's paintSplash and ignores a failed image load.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends Canvas
{
	private MassageMidlet midlet;
	private TimerTask task;
	private Timer timer;
public SplashCanvas (MassageMidlet creator, TimerTask aTask, Timer aTimer)
{
	task = aTask;
	timer = aTimer;
	midlet = creator;
}
protected void paint (Graphics g)
{
	try
	{
		midlet.paintSplash (g, getWidth(), getHeight());
	}
	catch (IOException e)
	{
	}
}
protected void keyPressed (int keyCode)
{
	// Cancelling the timer stops the scheduled task, which is then run at once to show the menu.
	timer.cancel ();
	task.run ();
}
}
