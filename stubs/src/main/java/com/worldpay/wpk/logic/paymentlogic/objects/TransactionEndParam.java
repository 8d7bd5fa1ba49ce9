// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

public class TransactionEndParam
{
	private String displayMessage;
	private String cardStatusInformation;

	public String getDisplayMessage()
	{
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage)
	{
		this.displayMessage = displayMessage;
	}

	public String getCardStatusInformation()
	{
		return cardStatusInformation;
	}

	public void setCardStatusInformation(String cardStatusInformation)
	{
		this.cardStatusInformation = cardStatusInformation;
	}
}
