/*
 * Loads resource sets through the StringResources instance and checks parsing. Escapes are decoded
 * and the final line is read. Hash lines and unknown keys make get throw IllegalArgumentException,
 * as does load for a line without equals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringResourcesTest
{
	private final StringResources resources = StringResources.getInstance();

@Test
public void loadTakesEscapesSkipsHashLinesAndReadsTheLastLine()
{
	resources.load ("rules");
	assertEquals ("Gr\u00fc\u00dfe", resources.get ("ESCAPED"));
	assertEquals ("end", resources.get ("LAST"));
	assertRefused ("SKIPPED");
	assertRefused ("ALSO_SKIPPED");
	assertRefused ("UNKNOWN");
}

@Test(expected = IllegalArgumentException.class)
public void loadRefusesALineWithoutEquals()
{
	resources.load ("noequals");
}

/**
 * Passes only when get throws IllegalArgumentException; any other exception fails the test.
 */
private void assertRefused (String key)
{
	try
	{
		resources.get (key);
		fail ("no value expected for " + key);
	}
	catch (IllegalArgumentException e)
	{
	}
}
}
