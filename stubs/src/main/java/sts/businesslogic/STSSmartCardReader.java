// Stand-in for the smart card reader link of the STS EMV kernel (the terminal's
// smartCardReader): shows the command sent to the PIN pad and takes the PIN pad's answer,
// in hex, as the next line of the device script.
package sts.businesslogic;

import sts.common.STSPacking;

public class STSSmartCardReader
{
	/** Sends command to the PIN pad and returns its answer (empty when none came). */
	public byte[] transportLayer (byte[] command, int timeout)
	{
		STSDevice.show ("> " + STSPacking.fromPackedByte (command, 0, command.length));
		String answer = STSDevice.next ("answer (hex), timeout " + timeout);
		return answer == null ? new byte[0] : STSPacking.toPackedByte (answer.replace (" ", ""));
	}
}
