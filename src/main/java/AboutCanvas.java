/*
 * Canvas for the About screen; painting goes to the midlet's paintAbout, and an IOException from
 * it is only printed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class AboutCanvas extends Canvas
{
	private MassageMidlet midlet;
AboutCanvas (MassageMidlet creator)
{
	midlet = creator;
}
protected void paint (Graphics g)
{
	try
	{
		midlet.paintAbout (g);
	}
	catch (IOException e)
	{
		e.printStackTrace();
	}

}

}
