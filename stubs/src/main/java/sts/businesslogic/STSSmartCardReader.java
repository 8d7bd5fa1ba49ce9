// Stand-in for the smart card reader link of the STS EMV kernel (the terminal's
// smartCardReader): shows the command sent to the PIN pad and takes the PIN pad's answer,
// in hex, as the next line of the device script (stubs.device.DeviceScript). Its reader takes
// the card the person presents on the same script, "CARD <pan> [CHIP|SWIPE] [YYMM] [label]"
// (the line of the WPK stand-in; CHIP when not given), and waits for "REMOVE" to give a chip
// card back. It tells the POS of a card half a second after taking it (the time a reader takes to
// read a card; the person presents it after the POS's prompt).
package sts.businesslogic;

import sts.common.STSPacking;

public class STSSmartCardReader
{
	private static final long READ_TIME = 500;
	private final STSTerminal terminal;
	/** The words of the CARD line of the card in the reader, or null. */
	private String[] card;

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

	/**
	 * Waits for the person to present a card (other actions are ignored) and tells the
	 * terminal's POS; false when none came within timeout ms (0: no limit).
	 */
	public boolean waitForCard (long timeout)
	{
		for (;;)
		{
			String action = terminal.device ().await (timeout);
			if (action == null)
				return false;
			String[] words = action.split ("\\s+");
			if (words.length > 1 && words[0].equalsIgnoreCase ("CARD"))
			{
				card = words;
				try
				{
					Thread.sleep (READ_TIME);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread ().interrupt ();
				}
				terminal.pos.cardInserted (isChip ());
				return true;
			}
			terminal.device ().show ("present card");
		}
	}

	/** The CARD line's words of the card in the reader (pan, entry, expiry, label from index 1), or null. */
	String[] card ()
	{
		return card;
	}

	boolean isChip ()
	{
		return card != null && !(card.length > 2 && card[2].equalsIgnoreCase ("SWIPE"));
	}

	/**
	 * Gives the card back: a chip card stays until the person removes it ("REMOVE" within
	 * timeout ms). True when no card is left in the reader.
	 */
	boolean release (long timeout, String message)
	{
		if (isChip ())
		{
			terminal.device ().show (message);
			String action = terminal.device ().await (timeout);
			if (action == null || !action.equalsIgnoreCase ("REMOVE"))
				return false;
		}
		card = null;
		return true;
	}

	/** The person took the card out during the transaction. */
	void removed ()
	{
		card = null;
	}
}
