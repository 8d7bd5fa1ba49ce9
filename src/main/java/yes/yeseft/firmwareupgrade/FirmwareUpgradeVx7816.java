package yes.yeseft.firmwareupgrade;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Firmware upgrade of the Verifone Vx (7816) PIN pads. Holds what the rest of the program
 * uses of it: the text of an exception's stack trace for its logs.
 */
public class FirmwareUpgradeVx7816 {

	/** The stack trace of e as the log shows it. */
	public static String getStackTrace(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
