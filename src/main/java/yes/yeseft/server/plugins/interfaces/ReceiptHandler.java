/*
 * Receives receipt details with a status, for normal and void receipts, and takes the shared
 * context through setYeseftContext.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.YeseftContext;

public interface ReceiptHandler {
	public void handleReceipt(ReceiptDetails receiptDetails,int status);
	
	public void handleVoidReceipt(ReceiptDetails voidReceiptDetails,int status);
	
	public void setYeseftContext(YeseftContext pYeseftContext);
}
