/*
 * Holds the outcome of a load request: a status and PGTR, a balance, and authorisation details
 * made up of a decision, a code, an acquirer response code and a message. Apart from what the
 * two-argument constructor sets, every field is null or zero until its setter runs.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class LoadResponse extends APIResponseParameter{
	
	private String PGTR;
	private String responseCode;
	/**
	 * Balance and authorisationDecision are ints, so zero is both the default and a possible real
	 * value; the code cannot tell an unset field from a zero.
	 */
	private int Balance;
	private int authorisationDecision; 
	private String authorisationCode; 
	private String acquirerResponseCode; 
	private String authorisationMessage;

	public LoadResponse(){
		super();
	}
	
	public LoadResponse(int status, String PGTR){
		super(status);
		this.PGTR = PGTR;
	}

	public String getPGTR() {
		return PGTR;
	}

	public void setPGTR(String pGTR) {
		this.PGTR = pGTR;
	}

	public int getBalance() {
		return Balance;
	}

	public void setBalance(int balance) {
		Balance = balance;
	}

	/**
	 * @return the responseCode
	 */
	public String getResponseCode() {
		return responseCode;
	}

	/**
	 * @param responseCode the responseCode to set
	 */
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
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

	/**
	 * The parameter name differs from the field, but the value is stored unchanged as the acquirer
	 * response code.
	 */
	public void setAcquirerResponseCode(String iSODisplayText) {
		this.acquirerResponseCode = iSODisplayText;
	}
	
	public String getAuthorisationMessage() {
		return authorisationMessage;
	}

	public void setAuthorisationMessage(String authorisationMessage) {
		this.authorisationMessage = authorisationMessage;
	}

}
