/*
 * Contract for reading single settings, where each getter takes a default value from the caller,
 * plus fallback constants. It also takes a shared context through setYeseftContext.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.YeseftContext;

public interface ConfigReader {
	
	/**
	 * 0 and 1 are the two interfacing codes, and DEFAULT_INTERFACE selects the file code, 1.
	 */
	int SOCKET_INTERFACE = 0;
	int FILE_INTERFACE = 1;
	int DEFAULT_INTERFACE = FILE_INTERFACE;
	int DEFAULT_CARD_INACTIVITY_TIMEOUT = 30000;
	int DEFAULT_RESPONSE_TIMEOUT = 120000;
	String DEFAULT_LANGUAGE = "en";
	String DEFAULT_COUNTRY = "CA";
	int DEFAULT_PORT = 10000;
	boolean DEFAULT_ASK_GRATUITY = false;
	boolean DEFAULT_UPT = false;
	
	String getPropertiesDirectory(String defaultValue);
	
	int getCardInactivityTimeout(int defaultValue);
	
	int getResponseTimerTimeout(int defaultValue);
	
	boolean isCombiReader(boolean defaultValue);
	
	boolean isUptTerminal(boolean defaultValue);

	boolean isHospitalityEnvironment(boolean defaultValue);
	
	int getInterfacingMethod(int defaultValue);
	
	String getInputDir(String defaultValue);
	
	String getOutputDir(String defaultValue);

	int getRequestPort(int defaultValue);
	
	String getLanguage(String defaultValue);
	
	String getCountry(String defaultValue);
	
	void setYeseftContext(YeseftContext context);
	
	boolean askGratuity(boolean defaultValue);
	
	int getEVTPort(int defaultValue);
	
	int getDeleteTransAfterMin(int defaultValue);
	
	String getPosIntegratorHost(String defaultValue);
	
}
