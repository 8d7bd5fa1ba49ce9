// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.logic.helpercmd.objects;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import java.util.HashMap;
import java.util.Map;

public class DisplayHtmlResult
{
	private ResponseCodes response;
	private String returnedResult;
	private final Map<String, String> responseMap = new HashMap<>();

	public DisplayHtmlResult(ResponseCodes response)
	{
		this.response = response;
	}

	public ResponseCodes getResponse()
	{
		return response;
	}

	public void setResponse(ResponseCodes response)
	{
		this.response = response;
	}

	public String getReturnedResult()
	{
		return returnedResult;
	}

	public void setReturnedResult(String returnedResult)
	{
		this.returnedResult = returnedResult;
	}

	public Map<String, String> getResponseMap()
	{
		return responseMap;
	}
}
