/*
 * Reads settings from the Windows registry, optionally for a numbered instance. With an instance
 * number, the properties directory gets an INSTANCE_NN suffix and AskGratuity is read from that
 * instance's key. Without one, the properties directory comes from the parent reader and
 * askGratuity returns the default. Any failure returns the caller's default.
 */
package yes.yeseft.server.hospitality;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.RegistryConfigReader;

public class HospitalityConfigReader extends RegistryConfigReader
{
	/**
	 * Marks that no instance number was given.
	 */
	protected static final int INSTANCE_DEFAULT = -1;

	protected int instance;
	protected RegistryKey instanceRegKey;
	
	public HospitalityConfigReader()
	{
		instance = INSTANCE_DEFAULT;
	}

	public HospitalityConfigReader(int instance)
	{
		DecimalFormat df = new DecimalFormat("00");
		this.instance = instance;
		// Instance 3 yields the key path ending EasyVTerminal_03.
		instanceRegKey = new RegistryKey("Software\\YESpay\\EasyVTerminal_"+df.format(instance));
	}

	@Override
	public String getPropertiesDirectory(String defaultValue)
	{
		RegistryValue value = regKey.getValue("PropertiesDir");
		try
		{
			if (instance != INSTANCE_DEFAULT)
			{
				DecimalFormat df = new DecimalFormat("00");
				// With PropertiesDir C:\props and instance 7 this returns C:\props\INSTANCE_07.
				return value.getStringValue() + "\\INSTANCE_" + df.format(instance);
			}

			return super.getPropertiesDirectory(defaultValue);
		} catch (Exception e)
		{
		}

		// Reached when any step above throws.
		return defaultValue;
	}

	@Override
	public boolean askGratuity(boolean defaultValue)
	{
		try
		{
			RegistryValue value = instanceRegKey.getValue("AskGratuity");
			// Only "true", in any case, gives true; any other text gives false, not the default.
			boolean askGratuity = Boolean.valueOf(value.getStringValue());
			return askGratuity;
		} catch (Exception e)
		{
		}

		return defaultValue;
	}
}
