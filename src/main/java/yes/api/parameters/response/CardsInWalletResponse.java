/*
 * Response adding one string, cardsInWallet, to the inherited status; the status constructor
 * passes its value straight to the base class.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class CardsInWalletResponse extends APIResponseParameter {

	private String cardsInWallet;

	public CardsInWalletResponse() {
		super();
	}

	public CardsInWalletResponse(int status) {
		super(status);
	}

	public String getCardsInWallet() {
		return cardsInWallet;
	}

	public void setCardsInWallet(String cardsInWallet) {
		this.cardsInWallet = cardsInWallet;
	}
}
