/**
 * Read-only record of one wizard step: its text, an optional image file name, the vibration
 * duration in milliseconds given to beginFor, and whether it vibrates.
 */
class WizardStep
{
	private int duration = 0;
	private boolean vibrates = false;
	private String image = null;
	private String text = null;

public WizardStep (String text, String imagePath, int duration,boolean isVibrating)
{
	this.text = text;
	this.duration = duration;
	vibrates = isVibrating;
	image = imagePath;
}

public int getDuration()
{
	return duration;
}

public boolean isVibrating()
{
	return vibrates;
}

public String getImage()
{
	return image;
}

public String getText()
{
	return text;
}
}
