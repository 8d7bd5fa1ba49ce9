/*
 * Response parameter for an activation call. A status goes to the superclass constructor; the rest
 * are a PGTR string, a response code, an integer balance and the authorisation decision, code,
 * acquirer response code and message. Only status and PGTR can be set at construction. Callers
 * fill every other field through the plain setters.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class ActivationResponse extends APIResponseParameter {
	private String PGTR;
	private String responseCode;
	/**
	 * Held as an int, so a balance outside the int range cannot be represented here; getBalance
	 * and setBalance read and write this capitalised field.
	 */
	private int Balance;
	private int authorisationDecision;
	private String authorisationCode;
	private String acquirerResponseCode;
	private String authorisationMessage;

	/**
	 * Leaves all fields at Java defaults: null strings, and zero for balance and decision.
	 */
	public ActivationResponse() {

	}

	/**
	 * Sets only status and PGTR; the other fields stay null or zero until their setters are
	 * called.
	 */
	public ActivationResponse(int status, String pgtr) {
		super(status);
		this.PGTR = pgtr;
	}

	public String getPGTR() {
		return PGTR;
	}

	public void setPGTR(String pgtr) {
		this.PGTR = pgtr;
	}

	public String getResponseCode() {
		return this.responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public int getBalance() {
		return this.Balance;
	}

	public void setBalance(int balance) {
		this.Balance = balance;
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public int getAuthorisationDecision() {
		return authorisationDecision;
	}

	public void setAuthorisationDecision(int authorisationDecision) {
		this.authorisationDecision = authorisationDecision;
	}

	public String getAcquirerResponseCode() {
		return acquirerResponseCode;
	}

	public void setAcquirerResponseCode(String acquirerResponseCode) {
		this.acquirerResponseCode = acquirerResponseCode;
	}

	public String getAuthorisationMessage() {
		return authorisationMessage;
	}

	public void setAuthorisationMessage(String authorisationMessage) {
		this.authorisationMessage = authorisationMessage;
	}
}
