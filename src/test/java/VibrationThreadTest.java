/*
 * Checks that beginFor refuses a negative duration and a second start while running, and accepts
 * zero after cancel.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VibrationThreadTest
{
@Test
public void beginForRefusesNegativeDurationAndSecondStartWhileRunning()
{
	VibrationThread thread = new VibrationThread (null);
	assertFalse (thread.beginFor (-1));
	assertFalse (thread.isRunning());
	assertTrue (thread.beginFor (1000));
	assertFalse (thread.beginFor (1000));
	thread.cancel();
	assertTrue (thread.beginFor (0));
}
}
