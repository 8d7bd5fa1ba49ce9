/*
 * Response parameter that carries a contactless EMV configuration string, with status passed to
 * the superclass.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CtlsEMVConfigurationResponse extends APIResponseParameter {

	/**
	 * The accessors are named getCtlsemvConfiguration and setCtlsemvConfiguration, matching this
	 * field's lower-case spelling, while their parameters are named emvConfiguration.
	 */
	private String ctlsemvConfiguration;

	public CtlsEMVConfigurationResponse() {
	}

	/**
	 * Status only; the configuration stays null.
	 */
	public CtlsEMVConfigurationResponse(int status) {
		super(status);
	}

	public CtlsEMVConfigurationResponse(int status, String emvConfiguration) {
		super(status);
		this.ctlsemvConfiguration = emvConfiguration;
	}

	public String getCtlsemvConfiguration() {
		return ctlsemvConfiguration;
	}

	public void setCtlsemvConfiguration(String emvConfiguration) {
		this.ctlsemvConfiguration = emvConfiguration;
	}

}
