/*
 * Timer task that shows the main menu when run, ending the splash.
 */
import java.util.TimerTask;

public class MenuTimerTask extends TimerTask
{
	private MassageMidlet midlet;
	public void run()
	{
		midlet.showMainMenu();
	}
	public MenuTimerTask (MassageMidlet creator)
	{
		midlet = creator;
	}
}
