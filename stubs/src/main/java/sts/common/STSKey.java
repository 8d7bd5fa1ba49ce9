// Stand-in for the STS EMV kernel library (sts.common.STSKey): a certification authority
// public key of the EMV data, known by RID (5 bytes) and key index (1 byte).
package sts.common;

public class STSKey
{
	private final String ridKeyIndex;
	private final byte[] modulus;
	private final int exponent;
	private final byte[] checksum;

	public STSKey (String ridKeyIndex, byte[] modulus, int exponent, byte[] checksum)
	{
		this.ridKeyIndex = ridKeyIndex;
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
	}

	/** RID and key index in hex, e.g. "A00000000394". */
	public String getRIDKeyIndex ()
	{
		return ridKeyIndex;
	}

	public byte[] getModulus ()
	{
		return modulus.clone ();
	}

	/** The modulus length in bytes. */
	public int getModulusLength ()
	{
		return modulus.length;
	}

	public int getExponent ()
	{
		return exponent;
	}

	public byte[] getChecksum ()
	{
		return checksum == null ? null : checksum.clone ();
	}
}
