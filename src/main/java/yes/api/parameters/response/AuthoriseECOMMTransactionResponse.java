/*
 * Response parameter for an e-commerce authorisation. It holds the authorisation code, a response
 * code, free-text information, an integer decision and an additional response data string. It
 * declares its own status field and overrides the status accessors to use it. A value passed to a
 * constructor goes only to the superclass constructor and is not copied into this field.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class AuthoriseECOMMTransactionResponse extends APIResponseParameter {

	/**
	 * Private status that getStatus and setStatus below read and write; the constructors never
	 * assign it, so it stays 0 until setStatus is called.
	 */
	private int status;
	private String authorisationCode;
	private String authorisationRespCode;
	private String information;
	private int authorisationDecision;
	private String additionalRespData;

	public AuthoriseECOMMTransactionResponse() {

	}

	public AuthoriseECOMMTransactionResponse(int status) {
		super(status);
	}

	/**
	 * Passes status to the superclass and stores the information text; the code, response code and
	 * additional data stay null and the decision stays 0.
	 */
	public AuthoriseECOMMTransactionResponse(int status, String information) {
		super(status);
		this.information = information;
	}

	/**
	 * @return the status
	 */
	@Override
	public int getStatus() {
		// Returns this class's own field, so a status given only through a constructor is not what
		// this reports.
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the information
	 */
	public String getInformation() {
		return information;
	}

	/**
	 * @param information
	 *            the information to set
	 */
	public void setInformation(String information) {
		this.information = information;
	}

	/**
	 * @return the authorisationCode
	 */
	public String getAuthorisationCode() {
		return authorisationCode;
	}

	/**
	 * @param authorisationCode
	 *            the authorisationCode to set
	 */
	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	/**
	 * @return the authorisationRespCode
	 */
	public String getAuthorisationRespCode() {
		return authorisationRespCode;
	}

	/**
	 * @param authorisationRespCode
	 *            the authorisationRespCode to set
	 */
	public void setAuthorisationRespCode(String authorisationRespCode) {
		this.authorisationRespCode = authorisationRespCode;
	}

	public int getAuthorisationDecision() {
		return authorisationDecision;
	}

	public void setAuthorisationDecision(int authorisationDecision) {
		this.authorisationDecision = authorisationDecision;
	}

	public void setAdditionalRespData(String additionalRespData) {
		this.additionalRespData = additionalRespData;
	}

	public String getAdditionalRespData() {
		return this.additionalRespData;
	}

}
