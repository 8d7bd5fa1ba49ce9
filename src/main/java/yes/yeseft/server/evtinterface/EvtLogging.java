/*
 * Reads the logging.level value from terminal.properties in the properties folder under the home
 * directory from CommonUtil.getYesPayhome() and sets the log4j root logger level from it. Values
 * of 3 or more are lowered to 2, so the root logger ends up at OFF, ERROR or INFO.
 */
package yes.yeseft.server.evtinterface;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * @File Name        EvtLogging.java
 *
 * @Description      Utility class for updating evt log
 *
 */

public class EvtLogging 
{

	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	
    private EvtLogging()
    {
    	//No Implemenation
    }
	/**
	 * Function to update logs for evt
	 */
	public static void updateLogLevelEvt() 
	{
		Logger.getLogger((CommonUtil.getYesPayhome() != null) ?
				 CommonUtil.getYesPayhome() : ".");
		
		final int EvtLogLevel = 1;
			
		int logLevel = 1;
		
		String melviroHome = CommonUtil.getYesPayhome();
		
		//Common Properties
		Properties regProp = new Properties();
		String commonPropFile = null;
		
		
		commonPropFile = melviroHome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		
		try 
		{
			//load a properties file
			
			regProp.load(new FileInputStream(commonPropFile));
			String levelStr = regProp.getProperty("logging.level");
			// A missing or blank value keeps the default of 1 (ERROR).
			if(levelStr != null && levelStr.trim().length() != 0)
				{
					logLevel = Integer.parseInt(levelStr);
				}
			// levels above INFO are capped at INFO
			if(logLevel >= 3)
				logLevel = 2;
				
		} 
		catch (Exception exception)
		{
			// A missing or unreadable file, or a value that is not an integer such as "abc",
			// resets the level to 1.
			logLevel = EvtLogLevel;
		}
			
		// For example, "7" is capped to 2 and gives INFO, and "-1" falls to default and gives
		// ERROR.
		switch (logLevel)
		{
		case 0:
			Logger.getRootLogger().setLevel(Level.OFF);
			break;
		case 1:
			Logger.getRootLogger().setLevel(Level.ERROR);
			break;
		case 2:
			Logger.getRootLogger().setLevel(Level.INFO);
			break;
		case 3:
			Logger.getRootLogger().setLevel(Level.DEBUG);
			break;
		case 4:
			Logger.getRootLogger().setLevel(Level.TRACE);
			break;
		default:
			Logger.getRootLogger().setLevel(Level.ERROR);
			break;				
		}
	}
}
