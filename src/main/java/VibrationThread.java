/*
 * Worker thread that plays a vibration pattern for a set time on request. While idle it polls
 * every 500 ms. beginFor arms a duration and raises the running flag. run then repeats the
 * pattern's pulse cycle until cancel clears the flag or the time is used up, stops the vibrator
 * and calls onEnd. Subclasses hook onBegin, onEnd and pause.
 */
import javax.microedition.lcdui.Display;

public class VibrationThread extends Thread
{
	private boolean running = false;
	private boolean paused = false;
	private int duration;
	private VibrationPattern pattern;

protected void pause (int millis)
{
	try
	{
		Thread.sleep (millis);
	}
	catch (InterruptedException e)
	{
		e.printStackTrace();
	}
}

public VibrationThread(VibrationPattern vp)
{
	setPattern (vp);
}

public boolean beginFor(int durationMillis)
{
	// A request made while a run is in progress is refused, so the duration cannot change mid-run.
	if (durationMillis < 0 || running)
		return false;
	duration = durationMillis;
	running = true;
	return true;
}

public void onBegin()
{
}

public void onEnd()
{
}

public void run()
{
	long durationCounter = 0;
	while (true)
	{
		if (!running)
		{
			pause(500);
			continue;
		}
		if (!paused)
			onBegin();
		long startTime = System.currentTimeMillis();
		while (running)
		{
			if (!paused)
			{
				for (int i = 0; i < pattern.getPulseCount (); i++)
				{
					vibrate(pattern.getStrength(),pattern.getPulseMillis());
					if (!running)
						break;
					pause(50);
				}
				if(running)
					pause((pattern.getPulseMillis () + 50) * pattern.getPauseFactor());
			}
			durationCounter = System.currentTimeMillis () - startTime;
			// Elapsed time is checked only after a full cycle, so a run lasts at least one cycle.
			if (durationCounter > duration)
				cancel();
		}
		stopVibrating();
		onEnd();
	}
}
private static void vibrate(int strength,int millis) { Display.getDisplay(MassageMidlet.getInstance()).vibrate (millis); }
private static void stopVibrating() { Display.getDisplay(MassageMidlet.getInstance()).vibrate (0); }

public void cancel()
{
	running = false;
}

public boolean isRunning()
{
	return running;
}

public void setPattern (VibrationPattern pattern)
{
	this.pattern = pattern;
}

}
