/*
 * Response adding one string, cardType, to the inherited status; it stays null until setCardType
 * is called.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class GetCardTypeResponse extends APIResponseParameter {

	private String cardType;

	public GetCardTypeResponse() {
		super();
	}

	public GetCardTypeResponse(int status) {
		super(status);
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
