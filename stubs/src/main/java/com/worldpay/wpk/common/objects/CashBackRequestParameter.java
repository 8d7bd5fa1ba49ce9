// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.objects;

public class CashBackRequestParameter
{
	private String primaryAccountNumber;

	public CashBackRequestParameter(String primaryAccountNumber)
	{
		this.primaryAccountNumber = primaryAccountNumber;
	}

	public String getPrimaryAccountNumber()
	{
		return primaryAccountNumber;
	}
}
