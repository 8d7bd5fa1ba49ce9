// Stand-in for the cardholder display of the STS EMV kernel (the terminal's cardHolderDisplay):
// shows the text on the device stand-in (stubs.device.DeviceScript).
package sts.businesslogic;

public class STSCardHolderDisplay
{
	private final STSTerminal terminal;

	STSCardHolderDisplay (STSTerminal terminal)
	{
		this.terminal = terminal;
	}

	/** Shows text at column col of line row; clear empties the display first. */
	public void displayText (int col, int row, String text, boolean clear)
	{
		if (clear)
			terminal.device ().show ("(display cleared)");
		terminal.device ().show ("line " + row + ": " + " ".repeat (Math.max (0, col - 1)) + text);
	}
}
