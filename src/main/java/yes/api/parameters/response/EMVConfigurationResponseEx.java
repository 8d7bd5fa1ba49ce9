/*
 * Response adding the string emvConfiguration to the inherited status; its accessors are spelled
 * getEMVConfiguration and setEMVConfiguration rather than after the field name.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class EMVConfigurationResponseEx extends APIResponseParameter {

	private String emvConfiguration;

	public EMVConfigurationResponseEx() {
		super();
	}

	public EMVConfigurationResponseEx(int status) {
		super(status);
	}

	public String getEMVConfiguration() {
		return emvConfiguration;
	}

	public void setEMVConfiguration(String emvConfiguration) {
		this.emvConfiguration = emvConfiguration;
	}

}
