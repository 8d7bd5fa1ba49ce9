/*
 * Callback that receives the finished TransactionResponse for a queued request.
 */
package yes.yeseft.server.internet;

import yes.yeseft.server.TransactionResponse;

public interface ResponseHandler {
	
	public void handleResponse(TransactionResponse response);
	
}
