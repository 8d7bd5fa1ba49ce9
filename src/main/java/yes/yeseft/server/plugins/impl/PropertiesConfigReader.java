/*
 * Supplies terminal configuration as fixed values rather than reading any store. Every method
 * ignores its defaultValue argument and returns a constant, so callers always get the same
 * settings whatever default they pass.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ConfigReader;

/**
 * implementation of the ConfigReader interface. This implementation returns
 * fixed configuration values.
 */
public class PropertiesConfigReader implements ConfigReader {

	private YeseftContext yeseftContext;

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getPropertiesDirectory()
	 */
	public String getPropertiesDirectory(String defaultValue) {
		// getInputDir and getOutputDir return this same path, so properties, input and output all
		// resolve to one directory.
		return "C:\\YESEFT";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * getCardInactivityTimeout()
	 */
	public int getCardInactivityTimeout(int defaultValue) {
		// The value is in milliseconds: 30000 is 30 seconds, which equals the upper limit
		// RegistryConfigReader enforces for this setting.
		return 30000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * getResponseTimerTimeout()
	 */
	public int getResponseTimerTimeout(int defaultValue) {		
		// The value is in milliseconds: 120000 is two minutes, the same fixed value the registry
		// reader returns.
		return 120000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#isCombiReader()
	 */
	public boolean isCombiReader(boolean defaultValue) {
		return false;
	}

	/*
	 * isUPTTerminal (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#isUptTerminal()
	 */
	public boolean isUptTerminal(boolean defaultValue) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#
	 * isHospitalityEnvironment()
	 */
	public boolean isHospitalityEnvironment(boolean defaultValue) {
		// This is the only flag in this class that returns true; the combi reader, UPT terminal
		// and gratuity flags return false.
		return true;
	}

	public int getInterfacingMethod(int defaultValue) {
		// Always reports method 0, one of the two values RegistryConfigReader can return.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getInputDir()
	 */
	public String getInputDir(String defaultValue) {
		return "C:\\YESEFT";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getOutputDir()
	 */
	public String getOutputDir(String defaultValue) {
		return "C:\\YESEFT";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getRequestPort()
	 */
	public int getRequestPort(int defaultValue) {
		// The request port 10000 differs from the EVT port 9999 returned below, so the two
		// listeners are given separate ports.
		return 10000;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getLanguage()
	 */
	public String getLanguage(String defaultValue) {
		return "en";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.ConfigReader#getCountry()
	 */
	public String getCountry(String defaultValue) {
		return "GB";
	}

	public boolean askGratuity(boolean defaultValue) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.server.plugins.interfaces.ConfigReader#setYeseftContext(yes
	 * .yeseft.server.YeseftContext)
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {

		// The context is only stored; no other method in this class reads it.
		this.yeseftContext = yeseftContext;

	}

	public int getEVTPort(int defaultValue) {
		return 9999;
	}

	public int getDeleteTransAfterMin(int defaultValue) {
		// Fixed at 60 whatever the caller's default is.
		return 60;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * yes.yeseft.server.plugins.interfaces.ConfigReader#getPosIntegratorHost()
	 */
	public String getPosIntegratorHost(String defaultValue) {
		return "localhost";
	}
}
