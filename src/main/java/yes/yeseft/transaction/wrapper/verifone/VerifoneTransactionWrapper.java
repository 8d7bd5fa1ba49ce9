package yes.yeseft.transaction.wrapper.verifone;

import java.util.List;

import MelviRo.drivers.common.DriverManager;

/**
 * Hub of the Verifone VX820 (VIPA) family's transactions. That family is not part of this
 * build: its terminal commands wait for the VX820 piece, so asking for them fails.
 */
public class VerifoneTransactionWrapper {

	/** The VX820's terminal information (serial number first): needs the VIPA family. */
	public static List<String> getTerminalInfoData(DriverManager driverManager) {
		throw new UnsupportedOperationException("The Verifone VX820 (VIPA) family is not in this build");
	}
}
