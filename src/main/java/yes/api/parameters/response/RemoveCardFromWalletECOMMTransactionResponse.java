/*
 * A response parameter with no fields of its own; the int constructor passes a status on to
 * APIResponseParameter.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class RemoveCardFromWalletECOMMTransactionResponse extends APIResponseParameter {

	public RemoveCardFromWalletECOMMTransactionResponse() {
		super();
	}

	public RemoveCardFromWalletECOMMTransactionResponse(int status) {
		super(status);
	}
}
