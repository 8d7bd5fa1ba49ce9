/*
 * Request parameter that carries one string payload, stored and read back unchanged through its
 * accessor pair.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class EFTGetLocationRequest extends APIRequestParameter{

	private String requestData;
	
	public void setRequestData(String requestData)
	{
		this.requestData = requestData;
	}
	
	public String getRequestData()
	{
		return this.requestData;
	}
	
}
