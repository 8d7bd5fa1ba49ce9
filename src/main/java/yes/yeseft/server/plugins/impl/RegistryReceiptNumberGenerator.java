/*
 * Hands out receipt numbers from a counter stored as the NextReceiptNumber value under the
 * terminal's registry key, so numbering carries on across restarts. Each call reads the stored
 * number, writes back that number plus one, and returns the number it read.
 */
package yes.yeseft.server.plugins.impl;

import ca.beq.util.win32.registry.RegistryException;
import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;

public class RegistryReceiptNumberGenerator implements ReceiptNumberGenerator
{
	/**
	 * Marks an object built without an instance number; such an object uses the unsuffixed key.
	 */
	private static final int INSTANCE_DEFAULT = -1;

	protected int instance;
	protected RegistryKey regKey;
	protected long receiptNumber = 1;

	public RegistryReceiptNumberGenerator()
	{
		regKey = new RegistryKey("Software\\YESpay\\EasyVTerminal");
		instance = INSTANCE_DEFAULT;
	}

	public RegistryReceiptNumberGenerator(int instance)
	{
		DecimalFormat df = new DecimalFormat("00");
		this.instance = instance;
		// Instance 4 uses EasyVTerminal_04, the same padded name the configuration reader and
		// writer use.
		regKey = new RegistryKey("Software\\YESpay\\EasyVTerminal_" + df.format(instance));

	}

	public long getNextReceiptNumber()
	{
		RegistryValue value;

		try
		{
			value = regKey.getValue("NextReceiptNumber");
		}
		catch(RegistryException re)
		{
			re.printStackTrace();
			// A missing value seeds the counter with "1", so the first call returns 1 and leaves 2
			// stored.
			value = new RegistryValue("NextReceiptNumber", "1");
			regKey.setValue(value);
		}

		// Example: a stored "41" returns 41 and leaves "42" for the next call.
		long receiptNumber = Long.parseLong(value.getStringValue());


		value.setData(String.valueOf(receiptNumber + 1));
		regKey.setValue(value);

		return receiptNumber;
	}

	public void setConfiguration(Configuration config)
	{
		// no need to set configuration
	}
}
