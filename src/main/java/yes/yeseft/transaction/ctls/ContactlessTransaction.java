/*
 * Declares the operations a contactless card transaction exposes: its lifecycle steps, an int
 * state, and closing the reader.
 */
package yes.yeseft.transaction.ctls;

public interface ContactlessTransaction {

	public void initTransaction();

	public void startTransaction();

	public void continueTransaction();

	public void completeContinueTransaction();

	public void stopTransaction();

	public int getTransactionState();

	public void setTransactionState(int currentTxnStatus);
	
	public void closeContactlessReader();

}
