// Stand-in for the card payment system service of the STS EMV kernel (the class named by
// cardPaymentSystem.class in properties/terminal.properties): the service an EMV terminal opens,
// and the EMV transaction of the card in the terminal's reader (STSSmartCardReader: the person's
// CARD line; PIN, BYPASS, CANCEL and REMOVE lines on the same device script).
// Application selection: the card's applications are the terminal's (applicationList) of the
// scheme its PAN starts with (4 Visa, 2/5/6 Mastercard and Maestro, 34/37 Amex, 35 JCB); the one
// the card's label names, else the first by priority. A chip card then takes the PIN ("PIN":
// verified by the card; "BYPASS"; "CANCEL" or "REMOVE" ends the transaction) and always asks to
// go online (ARQC); its second decision is TC when the issuer's response code (8A) is "00", else
// AAC. There is no card and no key here: the cryptogram (9F26) is a SHA-256 digest of the
// transaction's data, plain derived data, not a MAC of any card.
package sts.businesslogic;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import stubs.device.PresentedCard;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVConstants;
import sts.common.STSPacking;

public class STSEMVCardPaymentSystem implements STSBusinessLogic, STSEMVConstants
{
	private static final String[][] SCHEMES = {{"34", "A000000025"}, {"37", "A000000025"}, {"35", "A000000065"},
			{"4", "A000000003"}, {"2", "A000000004"}, {"5", "A000000004"}, {"6", "A000000004"}};
	private STSTerminal parent;

	public void setParent (STSTerminal parent)
	{
		this.parent = parent;
	}

	/** Opens the service for its terminal, which must be an EMV terminal. */
	public void open () throws STSBusinessLogicException
	{
		if (!(parent instanceof STSEMVTerminal))
			throw new STSBusinessLogicException ("the card payment system needs an EMV terminal, not " + parent);
	}

	/**
	 * The EMV transaction of the card in the reader for the amounts of terminalData (9F02,
	 * 9F03): fills iccData (5A, 5F24, 57, 50, 4F, 84, 9F36, 9F26, 9F27) and terminalData (95 TVR,
	 * 9B TSI, 9F34 CVM results, also in iccData as hex, 9F37, ReasonOnlineCode) and returns the card's decision: ARQC,
	 * AAC (no application of the card here) or CANCELLED. A swiped card gives its stripe only.
	 */
	public int performTransaction (STSCardHolderSelectionProgress selection, STSPinProgress pin) throws STSBusinessLogicException
	{
		STSEMVTerminal terminal = (STSEMVTerminal) parent;
		STSSmartCardReader reader = terminal.smartCardReader;
		String[] card = reader.card ();
		if (card == null)
			throw new STSBusinessLogicException ("no card in the reader");
		for (String tag : new String[] {"95", "9B", "9F34", "9F37", "ReasonOnlineCode"})
			terminal.terminalData.remove (tag);
		for (Map.Entry<String, String> tag : PresentedCard.tags (card).entrySet ())
			put (terminal.iccData, tag.getKey (), STSPacking.toPackedByte (tag.getValue ()));
		if (!reader.isChip ())
			return ARQC;

		Vector candidates = new Vector ();
		String rid = null;
		for (String[] scheme : SCHEMES)
			if (rid == null && card[1].startsWith (scheme[0]))
				rid = scheme[1];
		for (Object o : terminal.applicationList)
			if (rid != null && STSPacking.fromPackedByte (((STSAid) o).getAid (), 0, ((STSAid) o).getAid ().length).startsWith (rid))
				candidates.add (o);
		selection.cardHolderSelectionStarted (candidates, "en".getBytes (), 1, 30);
		String label = card.length > 4 ? String.join (" ", java.util.Arrays.copyOfRange (card, 4, card.length)) : null;
		Object chosen = candidates.isEmpty () ? null : candidates.get (0);
		for (Object o : candidates)
			if (((STSAid) o).getName ().equalsIgnoreCase (label))
				chosen = o;
		chosen = selection.cardHolderSelectionComplete (chosen, candidates);
		if (chosen == null)
		{
			terminal.device ().show ("NOT ACCEPTED");
			return AAC;
		}
		STSAid application = (STSAid) chosen;
		put (terminal.iccData, "4F", application.getAid ());
		put (terminal.iccData, "84", application.getAid ());
		if (label == null)
			put (terminal.iccData, "50", application.getName ().getBytes ());

		byte[] tvr = new byte[5];
		pin.pinProgress (true, 3);
		terminal.device ().show ("ENTER PIN");
		String action;
		do
			action = terminal.device ().await (30000);
		while (action != null && !action.matches ("(?i)PIN|BYPASS|CANCEL|REMOVE"));
		if (action == null || action.equalsIgnoreCase ("CANCEL") || action.equalsIgnoreCase ("REMOVE"))
		{
			if ("REMOVE".equalsIgnoreCase (action))
				reader.removed ();
			terminal.device ().show ("CANCELLED");
			return CANCELLED;
		}
		boolean verified = action.equalsIgnoreCase ("PIN");
		pin.pinComplete (verified ? 0 : 1);
		terminal.device ().show (verified ? "PIN OK" : "PIN BYPASSED");
		if (!verified)
			tvr[2] |= 0x08; // PIN entry required, PIN pad present, PIN not entered
		put (terminal.terminalData, "9F34", STSPacking.toPackedByte (verified ? "010302" : "3F0000"));
		terminal.iccData.put ("9F34", verified ? "010302" : "3F0000"); // as the capture message reads it (hex)
		put (terminal.terminalData, "95", tvr);
		put (terminal.terminalData, "9B", new byte[] {(byte) (verified ? 0x68 : 0x28), 0}); // CVM, card and terminal risk management performed
		byte[] unpredictable = new byte[4];
		new SecureRandom ().nextBytes (unpredictable);
		put (terminal.terminalData, "9F37", unpredictable);
		terminal.terminalData.put ("ReasonOnlineCode", "05");
		byte[] seq = value (terminal.terminalData, "9F41");
		put (terminal.iccData, "9F36", seq.length < 2 ? new byte[2] : new byte[] {seq[seq.length - 2], seq[seq.length - 1]});
		terminal.device ().show ("PROCESSING");
		return cryptogram (terminal, ARQC);
	}

	/** The card's second decision on the issuer's response code: TC for "00", else AAC (a swiped card: the terminal's). */
	public int completeTransaction (String authorisationResponseCode)
	{
		STSEMVTerminal terminal = (STSEMVTerminal) parent;
		int decision = "00".equals (authorisationResponseCode) ? TC : AAC;
		if (terminal.smartCardReader.isChip ()) // a swiped card takes no part
			cryptogram (terminal, decision);
		terminal.device ().show (decision == TC ? "APPROVED" : "DECLINED");
		return decision;
	}

	/** Ends the transaction: a chip card stays until the person removes it. True when the card is out. */
	public boolean endTransaction ()
	{
		return parent.smartCardReader.release (30000, "REMOVE CARD");
	}

	/** Sets the cryptogram information data (9F27) and the cryptogram (9F26) of the decision. */
	private int cryptogram (STSEMVTerminal terminal, int decision)
	{
		put (terminal.iccData, "9F27", new byte[] {(byte) decision});
		try
		{
			MessageDigest digest = MessageDigest.getInstance ("SHA-256");
			for (String tag : new String[] {"5A", "9F36", "9F27"})
				digest.update (value (terminal.iccData, tag));
			for (String tag : new String[] {"9F02", "9F03", "5F2A", "9A", "9C", "9F37", "95"})
				digest.update (value (terminal.terminalData, tag));
			put (terminal.iccData, "9F26", java.util.Arrays.copyOf (digest.digest (), 8));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException (e);
		}
		return decision;
	}

	private static byte[] value (Hashtable table, String tag)
	{
		Object tlv = table.get (tag);
		return tlv instanceof STSBerTlv ? ((STSBerTlv) tlv).getValue () : new byte[0];
	}

	private static void put (Hashtable table, String tag, byte[] value)
	{
		try
		{
			table.put (tag, new STSBerTlv (tag, value.length, value));
		}
		catch (sts.common.STSBerTlvException e)
		{
			throw new IllegalArgumentException (e);
		}
	}
}
