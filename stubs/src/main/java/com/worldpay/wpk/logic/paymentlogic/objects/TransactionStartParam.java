// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

public class TransactionStartParam
{
	private String pinVerificationTimeOut;
	private String cardInactivityTimeOut;
	private boolean swipeFallBackNotAllowed;
	private String transactionDate;
	private String transactionTime;
	private boolean contactlessMode;
	private String defaultCountry;
	private String transactionType;
	private String totalTransactionAmount;
	private String transactionSequenceCounter;
	private String pinEntryTimeOut;
	private String pinEntryLimit;
	private String overAllContactLessTxnLimit;
	private String transactionCurrencyCode;
	private String amountAthorisedBinary;
	private String amountOtherNumeric;
	private String amountOtherBinary;
	private String txnCurrencyExponent;
	private String terminalCountryCode;
	private String terminalIdentification;
	private String terminalType;
	private String pem;
	private String additionalTerminalCapability;
	private String authResponseCodeList;
	private String terminalRiskMgmtData;
	private String defaultDynamicDataObjectList;
	private String progressMessage;
	private String onlinePinBlockFormat;
	private boolean pemContactOnly;

	public String getPinVerificationTimeOut()
	{
		return pinVerificationTimeOut;
	}

	public void setPinVerificationTimeOut(String pinVerificationTimeOut)
	{
		this.pinVerificationTimeOut = pinVerificationTimeOut;
	}

	public String getCardInactivityTimeOut()
	{
		return cardInactivityTimeOut;
	}

	public void setCardInactivityTimeOut(String cardInactivityTimeOut)
	{
		this.cardInactivityTimeOut = cardInactivityTimeOut;
	}

	public void setSwipeFallBackNotAllowed(boolean swipeFallBackNotAllowed)
	{
		this.swipeFallBackNotAllowed = swipeFallBackNotAllowed;
	}

	public String getTransactionDate()
	{
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate)
	{
		this.transactionDate = transactionDate;
	}

	public String getTransactionTime()
	{
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime)
	{
		this.transactionTime = transactionTime;
	}

	public void setTotalTransactionAmount(String totalTransactionAmount)
	{
		this.totalTransactionAmount = totalTransactionAmount;
	}

	public boolean isContactlessMode()
	{
		return contactlessMode;
	}

	public String getDefaultCountry()
	{
		return defaultCountry;
	}

	public String getTransactionType()
	{
		return transactionType;
	}

	public String getTotalTransactionAmount()
	{
		return totalTransactionAmount;
	}

	public String getTransactionSequenceCounter()
	{
		return transactionSequenceCounter;
	}

	public String getPinEntryTimeOut()
	{
		return pinEntryTimeOut;
	}

	public String getPinEntryLimit()
	{
		return pinEntryLimit;
	}

	public String getOverAllContactLessTxnLimit()
	{
		return overAllContactLessTxnLimit;
	}

	public String getTransactionCurrencyCode()
	{
		return transactionCurrencyCode;
	}

	public String getAmountAthorisedBinary()
	{
		return amountAthorisedBinary;
	}

	public String getAmountOtherNumeric()
	{
		return amountOtherNumeric;
	}

	public String getAmountOtherBinary()
	{
		return amountOtherBinary;
	}

	public String getTxnCurrencyExponent()
	{
		return txnCurrencyExponent;
	}

	public String getTerminalCountryCode()
	{
		return terminalCountryCode;
	}

	public String getTerminalIdentification()
	{
		return terminalIdentification;
	}

	public String getTerminalType()
	{
		return terminalType;
	}

	public String getPem()
	{
		return pem;
	}

	public String getAdditionalTerminalCapability()
	{
		return additionalTerminalCapability;
	}

	public String getAuthResponseCodeList()
	{
		return authResponseCodeList;
	}

	public String getTerminalRiskMgmtData()
	{
		return terminalRiskMgmtData;
	}

	public String getDefaultDynamicDataObjectList()
	{
		return defaultDynamicDataObjectList;
	}

	public String getProgressMessage()
	{
		return progressMessage;
	}

	public String getOnlinePinBlockFormat()
	{
		return onlinePinBlockFormat;
	}

	public boolean isPemContactOnly()
	{
		return pemContactOnly;
	}
}
