/*
 * A response parameter with no fields of its own; the int constructor passes a status on to
 * APIResponseParameter.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class RemoveSubscriptionECOMMTransactionResponse extends APIResponseParameter {

	public RemoveSubscriptionECOMMTransactionResponse() {
		super();
	}

	public RemoveSubscriptionECOMMTransactionResponse(int status) {
		super(status);
	}
}
