/*
 * Receipt handler for the hospitality plugin whose two receipt callbacks and context setter have
 * empty bodies, so receipts passed to it produce no output. Its one helper turns a numeric
 * transaction result into text from the context's resource bundle.
 */
package yes.yeseft.server.hospitality;

import java.util.ResourceBundle;

import jpos.YESEFT;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.objects.Configuration;

public class HospitalityReceiptPrinter implements ReceiptHandler
{
	private YeseftContext yeseftContext;
	private YESEFT yeseft;
	private Configuration config ;
	private SimpleReceiptFormatter receiptFormatter;
	private ResourceBundle rb;

	@Override
	public void handleReceipt(ReceiptDetails receipt, int receiptType)
	{
	}

	@Override
	public void handleVoidReceipt(ReceiptDetails receipt, int receiptType)
	{
	}

	// maps a transaction result code to its localized message
	private String getTxnResultMessage(int txnResult){
		String responseMessage ="";
		ResourceBundle rb = yeseftContext.getResourceBundle();
		// Codes 6, 8 and 20 share the Approved_T text, and any code not listed, such as 7, gets
		// declined_T. A key missing from the bundle makes getString throw
		// MissingResourceException.
		switch(txnResult){
		case 1:
			responseMessage = rb.getString("approvedOnline_T");
			break;
		case 2:
			responseMessage = rb.getString("approvedOffline_T");
			break;
		case 3:
			responseMessage = rb.getString("approvedManual_T");
			break;
		case 4:
			responseMessage = rb.getString("declinedOnline_T");
			break;
		case 5:
			responseMessage = rb.getString("declinedOffline_T");
			break;
		case 6:
		case 8:
		case 20:
			responseMessage = rb.getString("Approved_T");
			break;
		case 9:
			responseMessage = rb.getString("cancelled_T");
			break;
		case 37:
			responseMessage = rb.getString("transactionNotAllowed_T");
			break;
		default:
			responseMessage = rb.getString("declined_T");
		}
		return responseMessage;
	}

	@Override
	public void setYeseftContext(YeseftContext yeseftContext)
	{
		
	}
}
