/*
 * Request holding a merchant id and a terminal id as strings, in addition to whatever
 * APIRequestParameter carries.
 */
package yes.api.parameters.request;

import yes.api.parameters.APIRequestParameter;

public class EFTDatasetRequest extends APIRequestParameter {

	/**
	 * Both ids start null until they are set.
	 */
	private String merchantId;
	private String terminalId;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
