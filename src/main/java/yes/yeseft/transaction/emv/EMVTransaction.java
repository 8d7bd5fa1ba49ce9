/*
 * Declares an EMV contact-card transaction: lifecycle steps with an int state, plus reader reset,
 * serial-number and configuration queries, aborting user entry, and disabling the ICC reader.
 */
package yes.yeseft.transaction.emv;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

public interface EMVTransaction {

	public void initTransaction();

	public void startTransaction();

	public void continueTransaction();

	public void completeContinueTransaction();

	public void stopTransaction();

	public int getTransactionState();

	public void setTransactionState(int currentTxnStatus);

	public String getSerialNumber() throws UnsupportedCommOperationException, IOException;

    public void resetReader();
    
    public String getTerminalConfiguration();
    
    public void abortUserEntryOrTransaction();
	
	public void disableIccReader();
	

}
