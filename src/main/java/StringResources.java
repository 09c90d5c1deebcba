import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class StringResources
{
	private static StringResources instance = null;
	private final Hashtable strings = new Hashtable();

private StringResources()
{
}

public static StringResources getInstance()
{
	if( null == instance ) instance = new StringResources();
	return instance;
}

public void load (String langName)
{
	String fileName = "/" + langName + ".properties";
	strings.clear();
	String text = readFile (fileName);
	parseText(text);
	System.gc();
}

private String readFile (String fileName)
{
	String result = null;
	// Reads byte by byte into a 20000-byte buffer, dropping carriage returns so CRLF lines parse
	// like LF lines.
	byte[] bValue = new byte[20000];
	int i = 0;
	try
	{
		InputStream is = getClass().getResourceAsStream(fileName);

		if (null == is)
			throw new IllegalArgumentException("Can't find file \"" + fileName + '"');

		int b;

		while ((b = is.read()) != -1 )
		{
			if (b != '\r')
				bValue[i++] = (byte) b;
		}

		result = new String(bValue, 0, i, "UTF-8");
	}
	catch (UnsupportedEncodingException e)
	{
		e.printStackTrace();
		result = new String(bValue, 0, i);
	}
	catch (IOException e)
	{
		e.printStackTrace();
	}

	if (null == result)
		throw new IllegalStateException("Language file not loaded: " + fileName);

	return result;
}

private void parseText (String text)
{
	StringBuffer sb = new StringBuffer(text);
	StringBuffer line = new StringBuffer();
	int length = text.length();

	for (int i = 0; i < length; i++)
	{
		char c = sb.charAt (i);

		if (c != '\n')
		{
			/* parse unicode character */
			if (c == '\\' && sb.charAt (i + 1) == 'u')
			{
				char[] ch = new char[4];
				sb.getChars (i + 2, i + 6, ch, 0);
				String unicode = new String (ch);
				int unicodeInt = Integer.parseInt (unicode, 16);
				c = (char) unicodeInt;
				i += 5;
			}

			line.append (c);
		}

		// The last character also flushes the line, so a file without a final newline keeps its
		// last entry.
		if (c == '\n' || i == (length - 1))
		{
			if (line.length() > 0)
			{
				parseLine (line.toString());
			}

			line.delete (0, line.length());
		}
	}
}

private void parseLine (String line)
{
	// A '#' anywhere in the line, not only at the start, drops the whole line.
	if (line.indexOf ('#') != -1)
		return;

	int equalIndex = line.indexOf ('=');
	if (equalIndex == -1)
	 	throw new IllegalArgumentException ("Can't find '=' in line " + line);

	// Key and value are split at the first '=' without trimming; a repeated key keeps the later
	// value.
	strings.put (line.substring (0, equalIndex), line.substring (equalIndex + 1, line.length()));
}


public String get (String key)
{
	String value = (String)strings.get(key);

	if (null == value )
		throw new IllegalArgumentException ("Unknown key \"" + key + '"');

	return value;
}

}
