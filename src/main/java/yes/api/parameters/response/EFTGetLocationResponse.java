/*
 * Response adding one string, responseData, to the inherited status; responseData stays null until
 * its setter is called.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTGetLocationResponse extends APIResponseParameter {

	private String responseData;

	public EFTGetLocationResponse() {
		super();
	}

	public EFTGetLocationResponse(int status) {
		super(status);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
