/**
 * Holds four ints for one vibration setting, all given by the constructor and each replaceable by
 * its setter. The getters read them back under other names.
 */
public class VibrationPattern
{
	private int sequenceFirst;
	private int sequenceSecond;
	private int durationMillis;
	private int frequency;

public VibrationPattern (int sequenceFirst, int sequenceSecond, int durationMillis, int frequency)
{
	this.sequenceFirst = sequenceFirst;
	this.sequenceSecond = sequenceSecond;
	this.durationMillis = durationMillis;
	this.frequency = frequency;
}

public void setSequenceFirst (int anInt)
{
	sequenceFirst = anInt;
}

public void setSequenceSecond (int anInt)
{
	sequenceSecond = anInt;
}

public void setDurationMillis (int anInt)
{
	durationMillis = anInt;
}

public void setFrequency (int anInt)
{
	frequency = anInt;
}

/**
 * Returns sequenceFirst. No field is range-checked, so negative values pass through unchanged.
 */
public int getPulseCount()
{
	return sequenceFirst;
}

public int getPauseFactor()
{
	return sequenceSecond;
}

public int getPulseMillis()
{
	return durationMillis;
}

public int getStrength()
{
	return frequency;
}
}
