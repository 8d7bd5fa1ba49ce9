/*
 * Plain holder filled through its setters; all its fields are independent and none of them is
 * checked.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

/** The gateway's answer to a gift card's sale or refund (authoriseGiftCardTransaction): the decision and the card's balance. */
public class AuthoriseGiftCardTransactionResponse extends APIResponseParameter {

	private String authorisationCode;
	private String authorisationResponseCode;
	/**
	 * The numeric fields start at 0, so an unset decision or id reads the same as a real 0.
	 */
	private int authorisationDecision;
	private long authorisationId;
	/**
	 * Stored as a long, so the balance is a whole number; no unit or scale is applied here.
	 */
	private long balance;

	/**
	 * Leaves status at the int default of 0, because the implicit super() call runs the base
	 * class's no-argument constructor.
	 */
	public AuthoriseGiftCardTransactionResponse() {
	}

	public AuthoriseGiftCardTransactionResponse(int status) {
		super(status);
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public String getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public int getAuthorisationDecision() {
		return authorisationDecision;
	}

	public void setAuthorisationDecision(int authorisationDecision) {
		this.authorisationDecision = authorisationDecision;
	}

	public long getAuthorisationId() {
		return authorisationId;
	}

	public void setAuthorisationId(long authorisationId) {
		this.authorisationId = authorisationId;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}
}
