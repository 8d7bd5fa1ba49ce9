package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

/**
 * Declares no constructors, so only the implicit no-argument one exists and status must be set
 * through setStatus.
 */
public class BeginECOMMTransactionResponse extends APIResponseParameter {

	/**
	 * authorisationId is a String here.
	 */
	private String authorisationId;
	private String paymentGatewayURL;

	/**
	 * @return the authorisationId
	 */
	public String getAuthorisationId() {
		return authorisationId;
	}

	/**
	 * @param authorisationId
	 *            the authorisationId to set
	 */
	public void setAuthorisationId(String authorisationId) {
		this.authorisationId = authorisationId;
	}

	/**
	 * @return the paymentGatewayURL
	 */
	public String getPaymentGatewayURL() {
		return paymentGatewayURL;
	}

	/**
	 * @param paymentGatewayURL
	 *            the paymentGatewayURL to set
	 */
	public void setPaymentGatewayURL(String paymentGatewayURL) {
		this.paymentGatewayURL = paymentGatewayURL;
	}

}
