package yes.yeseft.firmwareupgrade;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * Firmware upgrade of the Verifone Vx (7816) PIN pads. Holds what the rest of the program
 * uses of it: the log of the upgrade steps and the text of an exception's stack trace for it.
 */
public class FirmwareUpgradeVx7816 {

	private static final Logger logger = Logger.getLogger(FirmwareUpgradeVx7816.class);

	/** Logs one upgrade step: a message and the value it concerns (a path, a version, a stack trace). */
	public static void log(String message, Object value) {
		logger.info(message + " " + value);
	}

	/** The stack trace of e as the log shows it. */
	public static String getStackTrace(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
