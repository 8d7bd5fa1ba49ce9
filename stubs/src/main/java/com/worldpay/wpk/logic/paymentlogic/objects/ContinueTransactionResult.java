// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

public class ContinueTransactionResult
{
	private String txnResult;
	private String terminalDecision;
	private String successfulResponse;
	private ResponseCodes errorCode;

	public ContinueTransactionResult(String txnResult, String terminalDecision, String successfulResponse, ResponseCodes errorCode)
	{
		this.txnResult = txnResult;
		this.terminalDecision = terminalDecision;
		this.successfulResponse = successfulResponse;
		this.errorCode = errorCode;
	}

	public String getTxnResult()
	{
		return txnResult;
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
}
