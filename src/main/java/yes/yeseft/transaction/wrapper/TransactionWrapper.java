/*
 * Declares the operations that a card-reader transaction layer exposes. These cover chip,
 * contactless, swipe and card-not-present processing, card-presence checks, PIN voiding, the pin
 * pad serial number, terminal configuration, ICC fallback, and resetting or closing readers.
 * Callers depend only on this contract; the checked exceptions on the chip, card-not-present and
 * serial-number methods come from the jpos and javax.comm layers.
 */
package yes.yeseft.transaction.wrapper;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.JposException;

public interface TransactionWrapper {

	void getCardStatus();
	
	void processChipTransaction() throws  JposException;
	
	void processContactlessTransaction();
	
	void processSwipeTransaction();
	
	void initTransaction();
	
	void closeTransaction();
	
	void cancelTransaction();

	void voidPIN(boolean isPIN);
	
	String getPinPadSerialNumber() throws UnsupportedCommOperationException, IOException; 
	
	boolean isCardPresent();

	boolean processCNPTransaction(boolean isRefund) throws JposException;
	
	String processAVSDetails();
	
	void closeContactlessReader();
	
	void resetReader();

	boolean abortUserEntryOrTransaction();

	String getTerminalConfiguration();

	void handleIccFalback();

	void closeVerifoneReader();

	boolean isAmountValidForCTLSTransaction(int iEMVAmount);
	
	boolean isCardRemovedError();

	boolean isCardPresentorNot();

}
