/*
 * Wraps a status code and an EMV configuration payload held as one String.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EMVConfigurationResponse extends APIResponseParameter {

	private String emvConfiguration;

	public EMVConfigurationResponse() {
		super();
	}

	/**
	 * Leaves the configuration null; only the two-argument constructor or the setter fills it.
	 */
	public EMVConfigurationResponse(int status) {
		super(status);
	}

	public EMVConfigurationResponse(int status, String emvConfiguration) {
		super(status);
		this.emvConfiguration = emvConfiguration;
	}

	public String getEMVConfiguration() {
		return emvConfiguration;
	}

	public void setEMVConfiguration(String emvConfiguration) {
		this.emvConfiguration = emvConfiguration;
	}

}
