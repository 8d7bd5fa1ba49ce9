/*
 * Response that adds three strings to the inherited status: authorisationId, ACSURL and paReq, all
 * null until set.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class AuthenticateECOMMTransactionResponse extends APIResponseParameter {

	private String authorisationId;
	private String ACSURL;
	private String paReq;

	public AuthenticateECOMMTransactionResponse() {
		super();
	}

	/**
	 * Sets the status through the base class; the no-argument constructor instead leaves it at the
	 * int default of 0.
	 */
	public AuthenticateECOMMTransactionResponse(int status) {
		super(status);
	}

	public String getAuthorisationId() {
		return authorisationId;
	}

	public void setAuthorisationId(String authorisationId) {
		this.authorisationId = authorisationId;
	}

	public String getACSURL() {
		return ACSURL;
	}

	public void setACSURL(String ACSURL) {
		this.ACSURL = ACSURL;
	}

	public String getPaReq() {
		return paReq;
	}

	public void setPaReq(String paReq) {
		this.paReq = paReq;
	}
}
