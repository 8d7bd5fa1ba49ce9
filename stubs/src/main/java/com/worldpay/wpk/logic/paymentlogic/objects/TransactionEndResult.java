// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

public class TransactionEndResult
{
	private boolean cardRemoved;

	public boolean isCardRemoved()
	{
		return cardRemoved;
	}

	public void setCardRemoved(boolean cardRemoved)
	{
		this.cardRemoved = cardRemoved;
	}
}
