// Stand-in for the PIN pad behind the STS EMV kernel (sts.businesslogic): shows on standard
// output and in the log what the device would display or receive, and takes what happens at
// the device, one line each, from the file named by the system property stubs.device.script,
// else from standard input.
package sts.businesslogic;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class STSDevice
{
	private static final Logger logger = Logger.getLogger (STSDevice.class);
	private static BufferedReader input;
	private static String inputName;

	/** Shows a line of the device's display or output. */
	public static void show (String text)
	{
		System.out.println ("[PIN pad] " + text);
		logger.info ("[PIN pad] " + text);
	}

	/** The next action at the device, or null when there is none. */
	public static synchronized String next (String prompt)
	{
		try
		{
			String script = System.getProperty ("stubs.device.script");
			String name = script == null ? "-" : script;
			if (input == null || !name.equals (inputName))
			{
				input = new BufferedReader (script == null ? new InputStreamReader (System.in) : new FileReader (script));
				inputName = name;
			}
			show (prompt);
			String line = input.readLine ();
			show ("< " + line);
			return line == null ? null : line.trim ();
		}
		catch (IOException e)
		{
			logger.error ("device input: " + e);
			return null;
		}
	}
}
