// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.objects;

public class CashBackResponse
{
	private String cashBackAmount;
	private boolean cashBackOfferAccepted;

	public String getCashBackAmount()
	{
		return cashBackAmount;
	}

	public void setCashBackAmount(String cashBackAmount)
	{
		this.cashBackAmount = cashBackAmount;
	}

	public boolean isCashBackOfferAccepted()
	{
		return cashBackOfferAccepted;
	}

	public void setCashBackOfferAccepted(boolean cashBackOfferAccepted)
	{
		this.cashBackOfferAccepted = cashBackOfferAccepted;
	}
}
