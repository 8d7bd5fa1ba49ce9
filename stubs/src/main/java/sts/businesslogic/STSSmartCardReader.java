// Stand-in for the smart card reader link of the STS EMV kernel (the terminal's
// smartCardReader): shows the command sent to the PIN pad and takes the PIN pad's answer,
// in hex, as the next line of the device script (stubs.device.DeviceScript).
package sts.businesslogic;

import sts.common.STSPacking;

public class STSSmartCardReader
{
	private final STSTerminal terminal;

	STSSmartCardReader (STSTerminal terminal)
	{
		this.terminal = terminal;
	}

	/** Sends command to the PIN pad and returns its answer; empty when none came within timeout ms. */
	public byte[] transportLayer (byte[] command, int timeout)
	{
		terminal.device ().show ("command " + STSPacking.fromPackedByte (command, 0, command.length) + " (answer in hex)");
		String answer = terminal.device ().await (timeout);
		return answer == null ? new byte[0] : STSPacking.toPackedByte (answer.replace (" ", ""));
	}
}
