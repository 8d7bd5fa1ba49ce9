/*
 * Response adding one string, responseData, to the inherited status; the int constructor hands
 * status to the base class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTKeyChangeResponse extends APIResponseParameter {

	private String responseData;

	public EFTKeyChangeResponse() {
		super();
	}

	public EFTKeyChangeResponse(int status) {
		super(status);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
