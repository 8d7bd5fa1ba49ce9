// Stand-in for the STS EMV kernel library (sts.common.STSBerTlvException).
package sts.common;

public class STSBerTlvException extends Exception
{
	public STSBerTlvException (String message)
	{
		super (message);
	}
}
