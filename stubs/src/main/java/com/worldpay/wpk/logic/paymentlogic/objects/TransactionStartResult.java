// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

public class TransactionStartResult
{
	private String txnresult;
	private String terminalDecision;
	private String successfulResponse;
	private ResponseCodes errorCode;
	private String posEntryMode;
	private String luhnCheckResult;
	private String totalTransactionAmount;
	private String amountOtherNumeric;
	private String cashBackIndicator;
	private boolean cashBackOfferAccepted;
	private boolean dccOfferAccepted;
	private final java.util.Map<String, String> cardData = new java.util.LinkedHashMap<String, String>();

	public TransactionStartResult(String txnresult, String terminalDecision, String successfulResponse, ResponseCodes errorCode, String posEntryMode, String luhnCheckResult, String totalTransactionAmount, String amountOtherNumeric, String cashBackIndicator, boolean cashBackOfferAccepted, boolean dccOfferAccepted)
	{
		this.txnresult = txnresult;
		this.terminalDecision = terminalDecision;
		this.successfulResponse = successfulResponse;
		this.errorCode = errorCode;
		this.posEntryMode = posEntryMode;
		this.luhnCheckResult = luhnCheckResult;
		this.totalTransactionAmount = totalTransactionAmount;
		this.amountOtherNumeric = amountOtherNumeric;
		this.cashBackIndicator = cashBackIndicator;
		this.cashBackOfferAccepted = cashBackOfferAccepted;
		this.dccOfferAccepted = dccOfferAccepted;
	}

	public String getTxnresult()
	{
		return txnresult;
	}

	public String getTerminalDecision()
	{
		return terminalDecision;
	}

	public String getSuccessfulResponse()
	{
		return successfulResponse;
	}

	public ResponseCodes getErrorCode()
	{
		return errorCode;
	}

	public String getPosEntryMode()
	{
		return posEntryMode;
	}

	public String getLuhnCheckResult()
	{
		return luhnCheckResult;
	}

	public String getTotalTransactionAmount()
	{
		return totalTransactionAmount;
	}

	public String getAmountOtherNumeric()
	{
		return amountOtherNumeric;
	}

	public String getCashBackIndicator()
	{
		return cashBackIndicator;
	}

	public boolean isCashBackOfferAccepted()
	{
		return cashBackOfferAccepted;
	}

	public boolean isDccOfferAccepted()
	{
		return dccOfferAccepted;
	}

	/** The card's EMV data read by the kernel: tag (hex) to value (hex). */
	public java.util.Map<String, String> getCardData()
	{
		return cardData;
	}
}
