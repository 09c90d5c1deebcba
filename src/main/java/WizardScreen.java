/*
 * Holds the 22 wizard steps read from the string resources and shows one at a time on a single
 * form. A row of MassageMidlet.SEANCE_STEPS picks which steps appear. position is a one-based
 * index into that row, mapped to a step by currentStepIndex. advanceStep moves forward until the
 * row is used up, then returns to the main menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class WizardScreen
{
	public final int stepCount = 22;
	public final int firstStep = 1;
	private final WizardStep[] steps = new WizardStep[stepCount];
	private int stepTotal = 0;
	private int position = firstStep;
	private MassageMidlet midlet;
	private final Form form = new Form(null);
	private int seance;

public WizardScreen(MassageMidlet creator)
{
	midlet = creator;
	loadSteps();
}

private void loadSteps()
{
	StringResources sr = StringResources.getInstance();
	for (int i=0; i < stepCount; i++)
	{
		String text = sr.get("WIZARD_MODE_STRING_STEP_"+(i+1));
		int duration = Integer.parseInt(sr.get("WIZARD_MODE_DURATION_STEP_"+(i+1)));
		boolean vibrates = Integer.parseInt(sr.get("WIZARD_MODE_VIBRATION_STEP_"+(i+1))) == 1;
		String image = null;
		// Vibrating steps other than the 22nd get an image named after their step number.
		if (vibrates && i != 21)
			image = "step"+(i+1)+"image.png";
		addStep (text,image,duration,vibrates);
	}
}

private boolean addStep (String text, String imagePath, int duration,boolean isVibrating)
{
	if (stepTotal < stepCount)
	{
		steps [stepTotal] = new WizardStep (text,imagePath, duration,isVibrating);
		stepTotal++;
		return true;
	}
	return false;
}

public void resetPosition()
{
	position = firstStep;
}

public boolean hasNextStep()
{
	// Moves position forward even when it returns false.
	return ++position <= MassageMidlet.SEANCE_STEPS[seance].length;
}


public void advanceStep()
{
	if (hasNextStep())
	{
		clearForm();
		showStep();
	}
	else
	{
		midlet.showMainMenu();
		clearForm();
	}
}

public void skipToEnd()
{
	// Setting position to the row length makes the next hasNextStep fail, ending the seance.
	position = MassageMidlet.SEANCE_STEPS[seance].length;
}

public void clearForm()
{
	form.removeCommand(midlet.getStartCommand());
	form.removeCommand(midlet.getNextCommand());
	form.removeCommand(midlet.getStopCommand());
	while(form.size() > 0)
		form.delete(0);
	System.gc();
}

public void setSeance(int seance)
{
	this.seance = seance;
	showStep();
}

private int currentStepIndex()
{
	// For the Back seance {9,22}, position 1 gives steps[8] and position 2 gives steps[21]; a
	// further advance reaches 3, past the row, and shows the menu.
	return MassageMidlet.SEANCE_STEPS[seance][position - 1] - 1;
}

public void showStep()
{
	form.setTitle(MassageMidlet.SEANCE_NAMES[seance]);

	if (steps [currentStepIndex()].getImage() != null)
	{
		try
		{
			form.append(new ImageItem(null,Image.createImage("/pics/"+steps [currentStepIndex()].getImage()),ImageItem.LAYOUT_NEWLINE_AFTER, null));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	form.append(steps [currentStepIndex()].getText());
	form.addCommand(midlet.getStopCommand());
	if (steps [currentStepIndex()].isVibrating())
		form.addCommand(midlet.getStartCommand());
	else
		form.addCommand(midlet.getNextCommand());
	form.setCommandListener(midlet);

	midlet.getDisplay().setCurrent(form);
}

public void onStepDone()
{
	// Start is replaced by Next, which can end the running step early. Non-vibrating steps skip
	// the thread and call its onEnd on this thread, which waits 500 ms and, in wizard mode,
	// advances.
	form.removeCommand(midlet.getStartCommand());
	form.addCommand(midlet.getNextCommand());
	if (steps [currentStepIndex()].isVibrating())
		midlet.getWizardThread().beginFor(steps [currentStepIndex()].getDuration());
	else
		midlet.getWizardThread().onEnd();
}

}
