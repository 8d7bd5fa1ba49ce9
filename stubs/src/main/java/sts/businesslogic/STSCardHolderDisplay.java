// Stand-in for the cardholder display of the STS EMV kernel (the terminal's cardHolderDisplay):
// shows the text through STSDevice.
package sts.businesslogic;

public class STSCardHolderDisplay
{
	/** Shows text at column col of line row; clear empties the display first. */
	public void displayText (int col, int row, String text, boolean clear)
	{
		if (clear)
			STSDevice.show ("--------");
		STSDevice.show ("line " + row + ": " + " ".repeat (Math.max (0, col - 1)) + text);
	}
}
