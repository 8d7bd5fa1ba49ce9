/*
 * A response parameter that adds one string of response data to APIResponseParameter; the int
 * constructor passes a status to it.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetDCCandVATConfirmationResponse extends APIResponseParameter {

	private String responseData;

	public GetDCCandVATConfirmationResponse() {
		super();
	}

	public GetDCCandVATConfirmationResponse(int status) {
		super(status);
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
