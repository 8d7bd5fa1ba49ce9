// Stand-in for the STS EMV kernel library (sts.applicationlogic): a transaction was cancelled or failed.
package sts.applicationlogic;

public class STSTransactionException extends Exception
{
	public STSTransactionException (String message)
	{
		super (message);
	}
}
