/*
 * Builds a log4j logger for terminal initialization: the constructor reads logging.level from a
 * properties file under the given directory, then asks GenericLogger for a logger that writes
 * TerminalInitializer.log in that directory's logs folder, which getLogger returns and setLogger
 * can replace.
 */
package yes.yeseft.terminal.log;

import java.io.FileInputStream;
import java.util.Properties;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.logging.GenericLogger;
import yes.yeseft.util.CommonUtil;

/**
 * Sets up the terminal initializer logger from the instance's terminal properties.
 */

public class TerminalInitializerVerifone7816 {

	private YESEFT yeseft;
	private String path;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	public Logger logger;
	private int logLevel = 1;

	/**
	 * Reads the log level from the instance directory's properties and creates the logger
	 * 
	 * @param propDir
	 * @throws Exception
	 */
	public TerminalInitializerVerifone7816(String propDir) throws Exception {
 		String melviroHome = CommonUtil.getYesPayhome();
		if (melviroHome == null) {
			melviroHome = ".";
		}

		path = propDir;
		// For propDir "/opt/term" this reads "/opt/term/properties/terminal.properties"; if the
		// file cannot be opened the constructor throws and no logger is created.
		String commonPropFile = path + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		Properties regProp = new Properties();
		regProp.load(new FileInputStream(commonPropFile));
		String levelStr = regProp.getProperty("logging.level");
		// A missing or empty logging.level keeps the default of 1; a non-numeric value throws
		// NumberFormatException out of the constructor.
		if (levelStr != null && levelStr.length() != 0) {
			logLevel = Integer.parseInt(levelStr);
		}
		// For propDir "/opt/term" the log goes to "/opt/term/logs/TerminalInitializer.log".
		String logDir = path + "/logs/";
		String fileName = "TerminalInitializer.log";
		logger = new GenericLogger().getLogger(logDir, fileName, logLevel);

	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

}
