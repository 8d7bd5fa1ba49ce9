/*
 * Response adding one string payload, responseData, to the inherited status; the no-argument
 * constructor leaves status at 0.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EFTDatasetStatusKeyResponse extends APIResponseParameter {

	private String responseData;

	public EFTDatasetStatusKeyResponse() {
		super();
	}

	public EFTDatasetStatusKeyResponse(int status) {
		super(status);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
