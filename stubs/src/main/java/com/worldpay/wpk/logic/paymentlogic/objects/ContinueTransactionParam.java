// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.paymentlogic.objects;

public class ContinueTransactionParam
{
	private String authorisationResponseCode;
	private String issuerAuthenticationData;
	private String issuerScriptTemplate1;
	private String issuerScriptTemplate2;
	private String issuerScriptProcessingResult;
	private String resultOfOnlineProcess;
	private String authorisationResponseCodeList;
	private boolean contactlessMode;
	private String authorisationCode;
	private String authorisationDecision;

	public String getAuthorisationResponseCode()
	{
		return authorisationResponseCode;
	}

	public void setAuthorisationResponseCode(String authorisationResponseCode)
	{
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public String getIssuerAuthenticationData()
	{
		return issuerAuthenticationData;
	}

	public String getIssuerScriptTemplate1()
	{
		return issuerScriptTemplate1;
	}

	public String getIssuerScriptTemplate2()
	{
		return issuerScriptTemplate2;
	}

	public String getIssuerScriptProcessingResult()
	{
		return issuerScriptProcessingResult;
	}

	public String getResultOfOnlineProcess()
	{
		return resultOfOnlineProcess;
	}

	public String getAuthorisationResponseCodeList()
	{
		return authorisationResponseCodeList;
	}

	public boolean isContactlessMode()
	{
		return contactlessMode;
	}

	public String getAuthorisationCode()
	{
		return authorisationCode;
	}

	public String getAuthorisationDecision()
	{
		return authorisationDecision;
	}
}
