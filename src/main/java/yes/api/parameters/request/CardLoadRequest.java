/*
 * Request adding one string, requestData, to APIRequestParameter; the setter stores any value,
 * null included.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class CardLoadRequest extends APIRequestParameter {

	private String requestData;

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
}
