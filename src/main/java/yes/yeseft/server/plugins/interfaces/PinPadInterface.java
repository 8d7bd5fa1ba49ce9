/*
 * Declares the operations a pin-pad device driver must provide: reading amounts, table numbers,
 * waiter ids, authorisation codes, free text and key strokes from the terminal, showing messages,
 * menus and HTML screens, printing receipts, and a card transaction carried by the payment-logic
 * parameter and result types. Some input, menu and printer methods declare the JavaPOS
 * JposException, so their callers must handle device errors; the others declare no checked
 * exception and report outcomes through their return values. Several calls come in pairs, one
 * taking a timeout, copy count or extra message and one without.
 */
package yes.yeseft.server.plugins.interfaces;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.wpkenum.CountryCode;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import jpos.JposException;

public interface PinPadInterface {
	
	public String getAnswerToReset();
	
	/**
	 * Returns the table number as a long; getTableNumberInStringFromTerminal is the String form
	 * and declares no JposException.
	 */
	public long getTableNumberFromTerminal() throws JposException;
	
	public int getAmountFromTerminal();
	
	public int getGratuityAmountFromTerminal();
	
	public String getInputFromTerminal(String readType, String message) throws JposException;

	public String getAuthCodeFromTerminal();
	
	public void sendStringToPrinter(String receiptString) throws JposException;
	
	/**
	 * Both menu calls return an int selection; the second int is passed as given.
	 */
	public int displayListMenuOnTerminal(String menuString, int wait) throws JposException;
	
	public int displayMenuOnTerminal(String menuString, int i) throws JposException;

	public int getNumberOfDisplayLines();

	public boolean displayMessageBoxOnTerminal(String[] lines, int timeout);

	public void displayMessageOnTerminal(String[] Lines);
	
	public int readKeyStrokeFromTerminal(int timeOut);
	
	public void displayFintraxOfferMessageBoxOnTerminal(String[] lines);

	public void sendStringToPrinterForEPOS(String receiptString,int copies) throws JposException;

	public void sendStringToPrinter(String receiptString,int copies) throws JposException;

	/**
	 * Same reading as the no-argument form, bounded by the given timeout.
	 */
	public int getAmountFromTerminal(int timeout);

	public String getInputFromTerminal(String readType, String message,
			int timeout) throws JposException;

	/**
	 * Unlike the boolean message-box calls, returns the referral answer as a String.
	 */
	public String displayMessageBoxOnTerminalForReferral(String[] lines,int timeout);

	public boolean displayMessageBoxOnTerminal(String[] lines, String message,
			int timeout);

	public String getTableNumberInStringFromTerminal();

	public String getWaiterIdFromTerminal();

	/**
	 * Takes the port name, merchant country and message bundle; the boolean tells the caller
	 * whether initialisation succeeded.
	 */
	public boolean initializePed(String comport,CountryCode merchantCC,ResourceBundle messages);

	/**
	 * startTransaction, performEMVCompleteTransaction and endTransaction each exchange their own
	 * payment-logic objects; the interface itself does not enforce any order between them.
	 */
	public TransactionStartResult startTransaction(TransactionStartParam transactionStartParam);

	public boolean getConfirmationWPK(int timeout);

	public boolean displayMessageOnTerminal(String[] lines, boolean printfirst);

	/**
	 * defaultSelection carries preselected menu entries; the chosen item comes back as a String.
	 */
	public String displayMenuWPK(String menuItems, MenuStyle menuType,HashMap<String, String> defaultSelection);

	public ContinueTransactionResult performEMVCompleteTransaction(ContinueTransactionParam continueTransactionParam);

	public TransactionEndResult endTransaction();

	public DeviceInfo getDeviceInfo();

	/**
	 * Renders HTML with values substituted from valueMap and returns the screen's results as a
	 * name-to-object map.
	 */
	public Map<String,Object> displayHTMLScreen(String htmlContent,Map<String,String> valueMap,long selectedKey,boolean giveConfirmation);

	public ConfirmationSelection getConfirmationResponseWPK(int timeout);

	public void displayMessageOnHtml(String[] lines, String displayType);

	public void displayHospMessageOnHtml(String[] Lines, String HTMLFont);

}
