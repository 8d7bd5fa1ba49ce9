// Stand-in for the STS EMV kernel library (sts.businesslogic.STSTerminal): a terminal with its
// registry, logging, services and cardholder devices.
package sts.businesslogic;

import java.util.Properties;

import sts.common.STSRegistry;
import sts.logging.STSLogging;

public abstract class STSTerminal
{
	public STSRegistry registry;
	public STSLogging logging;
	public STSBusinessLogic cardPaymentSystem;
	public STSCardHolderDisplay cardHolderDisplay = new STSCardHolderDisplay ();
	public STSSmartCardReader smartCardReader = new STSSmartCardReader ();
	protected final STSPos pos;
	protected Properties commonProperties;
	protected Properties languageProperties;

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

	public void close ()
	{
		cardPaymentSystem = null;
	}
}
