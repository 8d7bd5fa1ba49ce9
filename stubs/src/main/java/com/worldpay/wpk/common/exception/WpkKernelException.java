// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.exception;

/** The PIN pad failed or is not connected (unchecked: the project catches it without a declared thrower). */
public class WpkKernelException extends RuntimeException
{
	public WpkKernelException(String message)
	{
		super(message);
	}
}
