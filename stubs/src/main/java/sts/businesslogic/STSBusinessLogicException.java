// Stand-in for the STS EMV kernel library (sts.businesslogic.STSBusinessLogicException).
package sts.businesslogic;

public class STSBusinessLogicException extends Exception
{
	public STSBusinessLogicException (String message)
	{
		super (message);
	}
}
