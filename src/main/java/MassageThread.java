/**
 * Vibration worker for the midlet. Pauses go through the midlet's sleepFor, and construction loads
 * the language strings. When vibration ends, custom mode returns to the menu and wizard mode
 * advances a step.
 */
public class MassageThread extends VibrationThread
{
	private final int kind = 1;
	private MassageMidlet midlet;

protected void pause (int millis)
{
	midlet.sleepFor (millis);
}

public MassageThread(VibrationPattern vp, MassageMidlet midlet)
{
	super(vp);
	this.midlet = midlet;
	StringResources.getInstance().load("lang");
}

public void onBegin()
{
	midlet.onStepChanged(kind);
	midlet.sleepFor(500);
}

public void onEnd()
{
	midlet.onStepChanged(kind);
	midlet.sleepFor(500);
	if (midlet.getMode() == 1)
	{
		midlet.setMode (0);
		midlet.showMainMenu();
	}
	else if (midlet.getMode() == 6)
	{
		midlet.getWizardScreen ().advanceStep();
	}
}
}
