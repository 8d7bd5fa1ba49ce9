/*
 * Takes a transaction handler and context, then starts and stops listening for requests; it also
 * exposes a flag setter and int cash-back and signature-verification results.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;

public interface RequestDispatcher {
	public void setTransactionHandler(TransactionRequestHandler pTransactionRequestHandler);
	
	public void startListeningForRequest();	
	
	public void stopListeningForRequest();

	public void setYeseftContext(YeseftContext pYeseftContext);

	public void setFlag(boolean flag);

	public int getCashBackAmountResult();

	public int getSignatureVerificationResult();
}
