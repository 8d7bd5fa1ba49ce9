// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

public class DisplayMenuLogicResult
{
	private boolean successful;
	private String value;
	private ResponseCodes responseCode;
	private String responseCodeDescription;

	public DisplayMenuLogicResult(boolean successful, String value, ResponseCodes responseCode, String responseCodeDescription)
	{
		this.successful = successful;
		this.value = value;
		this.responseCode = responseCode;
		this.responseCodeDescription = responseCodeDescription;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public String getValue()
	{
		return value;
	}

	public ResponseCodes getResponseCode()
	{
		return responseCode;
	}

	public String getResponseCodeDescription()
	{
		return responseCodeDescription;
	}
}
