// Stand-in for the STS EMV kernel library (sts.common.STSBerTlv): one BER-TLV data object
// (tag, length, value) of the EMV data.
package sts.common;

public class STSBerTlv
{
	private final String tag;
	private final byte[] value;

	public STSBerTlv (String tag, int length, byte[] value) throws STSBerTlvException
	{
		if (tag == null || tag.length () == 0)
			throw new STSBerTlvException ("TLV without a tag");
		if (value == null || value.length != length)
			throw new STSBerTlvException ("tag " + tag + ": length " + length + " does not match the value");
		this.tag = tag;
		this.value = value.clone ();
	}

	public String getTag ()
	{
		return tag;
	}

	public byte[] getValue ()
	{
		return value.clone ();
	}

	/** The value read as packed decimal digits (EMV format n), e.g. amounts. */
	public long getValueAsLong ()
	{
		return STSPacking.packedToLong (value);
	}
}
