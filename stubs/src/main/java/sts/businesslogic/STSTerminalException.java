// Stand-in for the STS EMV kernel library (sts.businesslogic.STSTerminalException).
package sts.businesslogic;

public class STSTerminalException extends Exception
{
	public STSTerminalException (String message)
	{
		super (message);
	}
}
