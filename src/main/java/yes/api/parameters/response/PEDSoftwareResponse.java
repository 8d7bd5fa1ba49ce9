/*
 * Pairs a status with one response data String.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class PEDSoftwareResponse extends APIResponseParameter {

	private String		responseData;
	
	public PEDSoftwareResponse(){
		super();
	}
	
	/**
	 * Takes the data first and the status second, the reverse of the status-first constructors
	 * elsewhere in this package such as LoadResponse.
	 */
	public PEDSoftwareResponse(String deviceSWFileInfo, int status){
		this.responseData = deviceSWFileInfo;
		setStatus(status);
	}
	
	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
