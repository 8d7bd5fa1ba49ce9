// Stand-in for the STS EMV kernel library (sts.businesslogic.STSEMVAPACSDataAccess1): the
// APACS values read from a transaction's data tables. EMV tags hold STSBerTlv values; the
// kernel's own results are the terminalData entries "TransactionReference" (String),
// "TransactionResult" (Integer) and "ReasonOnlineCode" (String of 2 digits).
package sts.businesslogic;

import java.util.Hashtable;

import sts.common.STSBerTlv;
import sts.common.STSPacking;

public class STSEMVAPACSDataAccess1 implements STSEMVAPACSDataAccess
{
	private final Hashtable icc, issuer, terminal;

	public STSEMVAPACSDataAccess1 (Hashtable icc, Hashtable issuer, Hashtable terminal)
	{
		this.icc = icc;
		this.issuer = issuer;
		this.terminal = terminal;
	}

	private static byte[] value (Hashtable table, String tag)
	{
		STSBerTlv tlv = (STSBerTlv) table.get (tag);
		return tlv == null ? null : tlv.getValue ();
	}

	private static long number (Hashtable table, String tag, long absent)
	{
		byte[] v = value (table, tag);
		return v == null ? absent : STSPacking.packedToLong (v);
	}

	private static String text (Hashtable table, String tag)
	{
		byte[] v = value (table, tag);
		return v == null ? null : new String (v);
	}

	/** The last digits of a packed numeric tag as ASCII, e.g. 5F2A 08 26 -> "826". */
	private byte[] digits (String tag, int count)
	{
		byte[] v = value (terminal, tag);
		if (v == null)
			return null;
		String s = STSPacking.fromPackedByte (v, 0, v.length);
		return s.substring (Math.max (0, s.length () - count)).getBytes ();
	}

	public int getTransactionType () { return (int) number (terminal, "9C", 0); }
	public long getAmount () { return number (terminal, "9F02", 0); }
	public long getAmountOther () { return number (terminal, "9F03", 0); }
	public int getPosEntryMode () { return (int) number (terminal, "9F39", 0); }
	public byte[] getTrack2EquivalentData () { return value (icc, "57"); }
	public int getApplEffectiveDate () { return (int) number (icc, "5F25", 0); }
	public int getApplPANSeqNo () { return (int) number (icc, "5F34", -1); }
	public String getTerminalID () { return text (terminal, "9F1C"); }
	public String getMerchantID () { return text (terminal, "9F16"); }
	public String getTransactionReference () { return (String) terminal.get ("TransactionReference"); }
	public int getTransactionDate () { return (int) number (terminal, "9A", 0); }
	public int getTransactionTime () { return (int) number (terminal, "9F21", 0); }
	public byte[] getTerminalCap () { return value (terminal, "9F33"); }
	public byte[] getTransactStatusInformation () { return value (terminal, "9B"); }
	public int getTransactSeqCounter () { return (int) number (terminal, "9F41", 0); }
	public String getAuthCode () { return text (issuer, "89"); }
	public String getAuthRespCode () { return text (issuer, "8A"); }
	public byte[] getApacsTransactionCurrencyCode () { return digits ("5F2A", 3); }
	public byte[] getApacsTerminalCountryCode () { return digits ("9F1A", 3); }
	public byte[] getApacsEmvTerminalType () { return digits ("9F35", 2); }

	public int getTransactionResult ()
	{
		Integer result = (Integer) terminal.get ("TransactionResult");
		return result == null ? 0 : result.intValue ();
	}

	public byte[] getApacsReasonOnLineCode ()
	{
		String code = (String) terminal.get ("ReasonOnlineCode");
		return code == null ? null : code.getBytes ();
	}

	/** The PAN digits of tag 5A, without the F padding. */
	public String getApplPAN ()
	{
		byte[] v = value (icc, "5A");
		if (v == null)
			return null;
		String pan = STSPacking.fromPackedByte (v, 0, v.length);
		return pan.replaceAll ("F+$", "");
	}

	/** The expiry month YYMM of tag 5F24 (YYMMDD). */
	public int getApplExpirationDate ()
	{
		byte[] v = value (icc, "5F24");
		return v == null ? 0 : (int) STSPacking.packedToLong (new byte[] {v[0], v[1]});
	}
}
