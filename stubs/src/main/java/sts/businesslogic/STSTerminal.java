// Stand-in for the STS EMV kernel library (sts.businesslogic.STSTerminal): a terminal with its
// registry, logging, services and cardholder devices.
package sts.businesslogic;

import java.util.Properties;

import stubs.device.DeviceScript;

import sts.common.STSRegistry;
import sts.logging.STSLogging;

public abstract class STSTerminal
{
	public STSRegistry registry;
	public STSLogging logging;
	public STSBusinessLogic cardPaymentSystem;
	public STSCardHolderDisplay cardHolderDisplay = new STSCardHolderDisplay (this);
	public STSSmartCardReader smartCardReader = new STSSmartCardReader (this);
	protected final STSPos pos;
	protected Properties commonProperties;
	protected Properties languageProperties;
	private DeviceScript device;

	protected STSTerminal (STSPos pos)
	{
		this.pos = pos;
	}

	public void setCommonProperties (Properties commonProperties)
	{
		this.commonProperties = commonProperties;
	}

	public void setLanguageProperties (Properties languageProperties)
	{
		this.languageProperties = languageProperties;
	}

	/** A new instance of the named class, which must be a type. */
	public Object instantiateClass (String className, Class type) throws STSTerminalException
	{
		try
		{
			Class c = Class.forName (className);
			if (!type.isAssignableFrom (c))
				throw new STSTerminalException (className + " is not a " + type.getName ());
			return c.getDeclaredConstructor ().newInstance ();
		}
		catch (ReflectiveOperationException e)
		{
			throw new STSTerminalException ("cannot instantiate " + className + ": " + e);
		}
	}

	/** The PIN pad of this terminal (opened at its first use). */
	synchronized DeviceScript device ()
	{
		if (device == null)
			device = new DeviceScript ("STS PIN pad");
		return device;
	}

	public void close ()
	{
		cardPaymentSystem = null;
	}
}
