/*
 * Sets up log4j logging from the terminal.properties file under a properties folder, reading a
 * numeric level and mapping it to a log4j Level. A bad, missing or non-numeric value falls back to
 * 1, which is ERROR. addWpkLogger builds a rolling log file behind an async appender on one fixed
 * package logger, and only messages that contain the instance id reach it. updateLogLevelJvt reads
 * a different key and only sets the root logger's level, using the home directory from CommonUtil.
 */
package yes.yeseft.util;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.varia.DenyAllFilter;
import org.apache.log4j.varia.StringMatchFilter;

public class CommonLogger {

	private final static String COMMON_PROPERTIES_DIR = "/properties";
	private final static String COMMON_PROPERTIES_FILE = "/terminal.properties";
	
	private CommonLogger() {
		// can't instantiate
	}

	public static void addWpkLogger(String instanceDir, String instanceId, String terminalID) {

		int logLevel = 1;

		Properties regProp = new Properties();
		// For an instanceDir of "/opt/app", this gives "/opt/app/properties/terminal.properties".
		String commonPropFile = new StringBuilder().append(instanceDir)
				.append(COMMON_PROPERTIES_DIR).append(COMMON_PROPERTIES_FILE).toString();
		try {
			regProp.load(new FileInputStream(commonPropFile));
			String levelStr = regProp.getProperty("terminalLogging.level");
			if (levelStr != null && levelStr.trim().length() != 0) {
				logLevel = Integer.parseInt(levelStr);
			}
			// A configured "4" becomes 2, so the logger uses INFO. Zero, negative and other values
			// pass through unchanged and are handled by the switch.
			if (logLevel >= 3) {
				logLevel = 2;
			}
		} catch (Exception e) {
			// A missing file or text such as "abc" (a NumberFormatException) both end up here and
			// give ERROR.
			logLevel = 1;
		}

		Level level = Level.ERROR; 

		switch (logLevel) {
		case 0:
			level = Level.OFF;
			break;
		case 2:
			level = Level.INFO;
			break;
		case 3:
			level = Level.DEBUG;
			break;
		case 4:
			level = Level.TRACE;
			break;
		default:
			level = Level.ERROR;
			break;
		}

		RollingFileAppender rollingFileAppender = new RollingFileAppender();
		rollingFileAppender.setName(instanceId);
		rollingFileAppender.setFile(instanceDir+"/logs"+ "/TerminalInitializer.log");
		rollingFileAppender.setLayout(new PatternLayout(
				 "%d %-5p [%c{1}] %m%n"));
		 // The file is opened here. It rolls over at 1024 KB and keeps up to 10 backups.
		 rollingFileAppender.activateOptions();
		 rollingFileAppender.setMaxFileSize("1024KB");
		 rollingFileAppender.setMaxBackupIndex(10);
		 rollingFileAppender.setThreshold(level);
		 
		// The match filter accepts any event whose message contains instanceId. The deny-all
		// filter added after it rejects every event the first one left neutral, so the order of
		// the two addFilter calls matters.
		StringMatchFilter matchFilter = new StringMatchFilter();
		matchFilter.setAcceptOnMatch(true);
		matchFilter.setStringToMatch(instanceId);
		matchFilter.activateOptions();
		
		DenyAllFilter denyall = new DenyAllFilter();
		denyall.activateOptions();
		
		AsyncAppender asyncFileAppenderInfo = new AsyncAppender();
		asyncFileAppenderInfo.setThreshold(level);
		asyncFileAppenderInfo.addAppender(rollingFileAppender);
		asyncFileAppenderInfo.addFilter(matchFilter);
		asyncFileAppenderInfo.addFilter(denyall);
		asyncFileAppenderInfo.activateOptions();
		
		Logger.getRootLogger().setAdditivity(false);	
		Logger.getLogger("com.worldpay").addAppender(asyncFileAppenderInfo);
		// Turning additivity off keeps these events away from the root logger's appenders.
		Logger.getLogger("com.worldpay").setAdditivity(false);
		Logger.getLogger("com.worldpay").setLevel(level);
	}

	public static void updateLogLevelJvt() {

		String melviroHome = CommonUtil.getYesPayhome();
		int logLevel = 1;

		Properties regProp = new Properties();
		// If getYesPayhome returns null, StringBuilder appends "null", the load fails, and the
		// level becomes ERROR.
		String commonPropFile = new StringBuilder().append(melviroHome)
				.append(COMMON_PROPERTIES_DIR).append(COMMON_PROPERTIES_FILE).toString();	

		try {
			regProp.load(new FileInputStream(commonPropFile));
			String levelStr = regProp.getProperty("logging.level");
			if (levelStr != null && levelStr.trim().length() != 0) {
				logLevel = Integer.parseInt(levelStr);
			}
			if (logLevel >= 3) {
				logLevel = 2;
			}
		} catch (Exception e) {
			logLevel = 1;
		}

		switch (logLevel) {
		case 0:
			Logger.getRootLogger().setLevel(Level.OFF);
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
