/*
 * Response adding one string payload, responseData, to the inherited status; the no-argument
 * constructor leaves status at 0.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTKeyStatusResponse extends APIResponseParameter {

	private String responseData;

	public EFTKeyStatusResponse() {
		super();
	}

	public EFTKeyStatusResponse(int status) {
		super(status);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
