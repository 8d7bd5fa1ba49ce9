// Stand-in for the STS EMV kernel library (sts.common.STSAid): a card application the
// terminal supports (application identifier and name), from the EMV data.
package sts.common;

public class STSAid
{
	private final byte[] aid;
	private final String name;

	public STSAid (byte[] aid, String name)
	{
		this.aid = aid;
		this.name = name;
	}

	public byte[] getAid ()
	{
		return aid.clone ();
	}

	public String getName ()
	{
		return name;
	}
}
