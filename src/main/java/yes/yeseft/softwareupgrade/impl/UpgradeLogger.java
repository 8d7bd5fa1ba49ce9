/*
 * Builds one shared log4j logger for the upgrade tool that writes to upgrade.log in the home's
 * logs directory. getLogger creates it on the first call and returns the same logger afterwards.
 * The constructor reads logging.level from terminal.properties, using the numbered instance's copy
 * when one exists, and maps that number to a log4j level.
 */
package yes.yeseft.softwareupgrade.impl;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import yes.yeseft.softwareupgrade.CommonUtil;
import yes.yeseft.softwareupgrade.UpgradeUtilStartupGUI;

public class UpgradeLogger {

	/**
	 * Stays 1 (INFO) when the property is absent or the properties file cannot be read.
	 */
	private int logLevel = 1;
	Logger thisLogger;
	/**
	 * Set from the home passed in before any INSTANCE_nn suffix is added, so every instance writes
	 * to the same logs directory.
	 */
	String logDir = "";
	static UpgradeLogger upgradeLog = null;
	RollingFileAppender appender = null;

	private UpgradeLogger(String yespayhome) {

		if (logDir != null) {
			logDir = yespayhome + "/logs";
		}
		try {
			// properties of a numbered instance live in its own INSTANCE_nn directory
			if (UpgradeUtilStartupGUI.getInstance() > 0) {
				// Pads single digits, so instance 5 gives INSTANCE_05 and instance 12 gives
				// INSTANCE_12.
				if (UpgradeUtilStartupGUI.getInstance() < 10)
					yespayhome = yespayhome + "/INSTANCE_0"+ UpgradeUtilStartupGUI.getInstance();
				else
					yespayhome = yespayhome + "/INSTANCE_"+ UpgradeUtilStartupGUI.getInstance();
			}
			// an instance without its own terminal.properties uses that of MELVIRO_HOME, as the instance's terminal does
			if (!new File(yespayhome+"/properties/terminal.properties").isFile())
				yespayhome = new File(logDir).getParent();
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File(yespayhome+"/properties/terminal.properties")));
			String property = prop.getProperty("logging.level", "1");
			// A non-numeric value throws here and is caught below, leaving the level at 1 and no
			// appender created.
			logLevel = new Integer(property);
			PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %p %c - %m%n");
			appender =   new RollingFileAppender(layout, logDir + "/upgrade.log");
		} catch (Exception ioe) {
			System.out.println("Exception " + ioe.getMessage());
		}
		if (appender != null) {
			// Rolls over at 1MB and keeps upgrade.log.1 to upgrade.log.10, about 11MB at most.
			appender.setMaxBackupIndex(10);
			appender.setMaxFileSize("1MB");
		}
		thisLogger = Logger.getLogger(logDir);
		thisLogger.addAppender(appender);
		// The numbers are not in order of verbosity: 2 (ERROR) logs less than 1 (INFO). Any other
		// value leaves the level unset.
		switch (logLevel) {
		case 0:
			thisLogger.setLevel(Level.OFF);
			break;
		case 1:
			thisLogger.setLevel(Level.INFO);
			break;
		case 2:
			thisLogger.setLevel(Level.ERROR);
			break;
		case 3:
			thisLogger.setLevel(Level.DEBUG);
			break;
		case 4:
			thisLogger.setLevel(Level.ALL);
			break;
		default:
			break;
		}
	}

	public static Logger getLogger() {
		if (upgradeLog == null) {
			String yespayhome = CommonUtil.getYesPayhome();
			// Without a home, logs go to ./logs under the working directory.
			if (yespayhome == null)
				yespayhome = ".";
			upgradeLog = new UpgradeLogger(yespayhome);
		}
		return upgradeLog.thisLogger;
	}

}
