// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.objects;

public class DccRequestParameter
{
	private String applicationPrimaryAccountNumber;

	public DccRequestParameter(String applicationPrimaryAccountNumber)
	{
		this.applicationPrimaryAccountNumber = applicationPrimaryAccountNumber;
	}

	public String getApplicationPrimaryAccountNumber()
	{
		return applicationPrimaryAccountNumber;
	}
}
