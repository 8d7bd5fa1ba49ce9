// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

public class KeyedInputResult
{
	private boolean successful;
	private String data;
	private ResponseCodes responseCode;
	private String responseCodeDescription;

	public KeyedInputResult(boolean successful, String data, ResponseCodes responseCode, String responseCodeDescription)
	{
		this.successful = successful;
		this.data = data;
		this.responseCode = responseCode;
		this.responseCodeDescription = responseCodeDescription;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public String getData()
	{
		return data;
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
