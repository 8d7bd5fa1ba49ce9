// Stand-in for the STS EMV kernel library (sts.common.STSRegistryException).
package sts.common;

public class STSRegistryException extends Exception
{
	public STSRegistryException (String message)
	{
		super (message);
	}
}
