/*
 * Reads terminal configuration from named values under a single Windows registry key using the
 * ca.beq registry library. String values are converted to seconds, ports, flags or minutes as each
 * method needs. Methods handle bad data in different ways: some return defaultValue, some return a
 * fixed number, and several call getValue outside their try block, so only the parsing step is
 * guarded. The response timeout and the hospitality flag are fixed and are never read from the
 * registry.
 */
package yes.yeseft.server.plugins.impl;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ConfigReader;

/**
 * implementation of the ConfigReader interface. This implementation reads the
 * config from the Windows registry
 */
public class RegistryConfigReader implements ConfigReader {

	protected YeseftContext yeseftContext;
	/**
	 * Every lookup below reads from this one key, which is created when the reader is constructed.
	 */
	protected RegistryKey regKey = new RegistryKey(
			"Software\\YESpay\\EasyVTerminal");

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getPropertiesDirectory()
	 */
	public String getPropertiesDirectory(String defaultValue) {
		// The getValue call is not guarded here, so any exception it throws reaches the caller,
		// and defaultValue is not used.
		RegistryValue value = regKey.getValue("PropertiesDir");
		return value.getStringValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * getCardInactivityTimeout()
	 */
	public int getCardInactivityTimeout(int defaultValue) {
		// The registry holds seconds and the method returns milliseconds.
		RegistryValue value = regKey.getValue("Timeout");

		try {
			int timeout = Integer.parseInt(value.getStringValue());
			// Clamps out-of-range values: "45" gives 45000, which exceeds 30000, so the result
			// becomes 30 and then 30000; "20" stays 20000; "-5" becomes 30000.
			if ((timeout * 1000) > 30000 || timeout <  0) {
				timeout = 30;
			}
			return timeout*1000;
		} catch (Exception ex) {
			// Unparsable text falls back to a fixed 30000, not to defaultValue.
			return 30000;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * getResponseTimerTimeout()
	 */
	public int getResponseTimerTimeout(int defaultValue) {
		return 120000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#isCombiReader()
	 */
	public boolean isCombiReader(boolean defaultValue) {
		RegistryValue value = regKey.getValue("CombiReader");

		try {
			// Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" give
			// false; the catch applies only if reading the string throws.
			return Boolean.valueOf(value.getStringValue()).booleanValue();
		} catch (Exception ex) {
			// fall back to the default value
			return defaultValue;
		}

	}

	/*
	 * isUPTTerminal (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#isUptTerminal()
	 */
	public boolean isUptTerminal(boolean defaultValue) {
		RegistryValue value = regKey.getValue("UPTTerminal");

		try {
			return Boolean.valueOf(value.getStringValue()).booleanValue();
		} catch (Exception ex) {
			// fall back to the default value
			return defaultValue;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * isHospitalityEnvironment()
	 */
	public boolean isHospitalityEnvironment(boolean defaultValue) {
		return true;
	}

	/**
	 * Reduces the stored number to two outcomes: "0" returns 0, while any other number, such as
	 * "2", or any unparsable text returns 1.
	 */
	public int getInterfacingMethod(int defaultValue) {
		RegistryValue value = regKey.getValue("InterfaceMethod");

		try {
			int method = Integer.parseInt(value.getStringValue());

			if (method == 0) {
				return 0;
			}

			return 1;
		} catch (Exception ex) {
			return 1;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getInputDir()
	 */
	public String getInputDir(String defaultValue) {
		RegistryValue value = regKey.getValue("InputDir");
		return value.getStringValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getOutputDir()
	 */
	public String getOutputDir(String defaultValue) {
		RegistryValue value = regKey.getValue("OutputDir");
		return value.getStringValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getRequestPort()
	 */
	public int getRequestPort(int defaultValue) {
		RegistryValue value = regKey.getValue("Port");

		try {
			// The value is trimmed before parsing, so " 10000 " gives 10000; unparsable text
			// returns 0 instead of defaultValue.
			int port = Integer.parseInt(value.getStringValue().trim());
			return port;
		} catch (Exception ex) {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getLanguage()
	 */
	public String getLanguage(String defaultValue) {
		try {
			// Here the lookup sits inside the try, so an exception thrown by the read itself also
			// falls back to defaultValue.
			RegistryValue value = regKey.getValue("Language");
			return value.getStringValue();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getCountry()
	 */
	public String getCountry(String defaultValue) {
		try {
			RegistryValue value = regKey.getValue("Country");
			return value.getStringValue();
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public boolean askGratuity(boolean defaultValue) {
		RegistryValue value = regKey.getValue("AskGratuity");

		try {
			// Follows the same boolean rule as isCombiReader: only "true" in any letter case
			// enables the gratuity prompt.
			return Boolean.valueOf(value.getStringValue()).booleanValue();
		} catch (Exception ex) {
			// fall back to the default value
			return defaultValue;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.server.plugins.interfaces.ConfigReader#setYeseftContext(yes
	 * .yeseft.server.YeseftContext)
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {

		this.yeseftContext = yeseftContext;

	}

	public int getEVTPort(int defaultValue) {
		RegistryValue value = regKey.getValue("EVTPort");

		try {
			// Parsed the same way as getRequestPort: trimmed, with 0 returned on failure.
			int port = Integer.parseInt(value.getStringValue().trim());
			return port;
		} catch (Exception ex) {
			return 0;
		}
	}

	public int getDeleteTransAfterMin(int defaultValue) {
		RegistryValue value = regKey.getValue("DeleteTransAfterMin");

		try {
			int min = Integer.parseInt(value.getStringValue().trim());
			return min;
		} catch (Exception ex) {
			// Unlike the port methods, a value that cannot be parsed falls back to the caller's
			// default.
			return defaultValue;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.server.plugins.interfaces.ConfigReader#getPosIntegratorHost()
	 */
	public String getPosIntegratorHost(String defaultValue) {
		try {
			// The lookup sits inside the try, so any failure in reading the value returns
			// defaultValue.
			RegistryValue value = regKey.getValue("PosIntegratorHost");
			return value.getStringValue();
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
