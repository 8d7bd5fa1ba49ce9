/*
 * Sends receipt text to a printer through the helper commands held by the YESEFT object, and turns
 * the printer's response into on-screen error messages. printReceipt and printData run the same
 * steps: drop blank text, wrap the text in a PrintReceiptParam, call printReceipt on the helper,
 * then map the returned ResponseCodes value to message keys from the YESEFT resource bundle.
 * receiptChunk splits long text at line breaks, and the other interface methods only log and
 * return nothing or null. Both fields are set by the constructor and must be non-null before
 * printing.
 */
package yes.yeseft.services;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.Ethernet.MelviRoEthernet;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.helpercmd.objects.PrintReceiptParam;

import java.io.IOException;
import java.util.ArrayList;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

public class ReceiptPrinterCommandWPK implements ReceiptPrinterInterface
{
	private Logger logger = null;
	private YESEFT yeseft = null;

	public ReceiptPrinterCommandWPK(Logger logger, YESEFT yeseft) 
    {
		this.logger = logger;
		this.yeseft=yeseft;
	}
	/**
	 * Placeholder: logs and returns null, so callers get no status from this printer type.
	 */
	public String getPrinterStatus() throws UnsupportedCommOperationException,
			IOException 
	{
		logger.info("Method not implemented.");
		return null;
	}

	public void setPrintJustification() throws UnsupportedCommOperationException,
			IOException 
	{
		logger.info("Method not implemented.");
	}

	public void setPrintFont(byte[] fontSize) throws UnsupportedCommOperationException,
	IOException
	{
		logger.info("Method not implemented.");
	}

	public void setPrintFormat(byte[] printFormat) throws UnsupportedCommOperationException,
	IOException
	{
		logger.info("Method not implemented.");
	}
	
	public void printReceipt(String printData) throws UnsupportedCommOperationException,
			IOException 
	{
		// Null, empty or whitespace-only text is logged and dropped before any helper call, so no
		// print request is made.
		if (printData == null || printData.trim().equals(""))
		{
			logger.error("No data to print");
			return;
		}
		HelperCommands helperCommand = yeseft.getHelperCommands();
		PrintReceiptParam printReceiptParam = new PrintReceiptParam();
		printReceiptParam.setReceipt(printData);
		// A null response ends the method with nothing logged and no message shown.
		ResponseCodes result = helperCommand.printReceipt(printReceiptParam);
		if(result != null)
		{
			if(result.equals(ResponseCodes.NO_PRINTING_ERROR))
			{
				logger.error("Data printed successfully.");	
			}
			else
			{
				logger.error("Data printing failed. : "+result);
				if(result.equals(ResponseCodes.PAPER_JAM_OR_HEAD_OPEN))
				{
					// Each array element is looked up in the resource bundle, and the three
					// strings are shown together as one message: out of paper, the joining word,
					// then head open.
					String[] displayMessage = { yeseft.getResourceBundle().getString("Printer_Out_OF_Paper"),
							yeseft.getResourceBundle().getString("OR"),yeseft.getResourceBundle().getString("Head_Open") };
					yeseft.displayPrintingErrorMsg(displayMessage);
					// A second print is tried only when an EVT manager exists and the view's
					// paper-out state reads 0 after the message. The response to that second print
					// is only logged and is not mapped to messages again.
					if (yeseft.getEVTManager() != null && yeseft.getView().getPaperOutMessage() == 0) { // paper fed and OK: printed again
						logger.error("Printed again: " + helperCommand.printReceipt(printReceiptParam));
					}
				}
				else if(result.equals(ResponseCodes.PRINTING_ERROR))
				{
					// A general printing error shows the print-error and out-of-paper texts, and
					// no reprint is tried.
					String[] displayMessage = {
							yeseft.getResourceBundle().getString("Print_Error"),
							yeseft.getResourceBundle().getString("OR"),yeseft.getResourceBundle().getString("Printer_Out_OF_Paper")};
					yeseft.displayPrintingErrorMsg(displayMessage);
				}
				else
				{
					// Any other failure code shows only the print-error text.
					String[] displayMessage = {
							yeseft.getResourceBundle().getString("Print_Error"),};
					yeseft.displayPrintingErrorMsg(displayMessage);
				}
			}
		}
	}

	public void paperFeed() throws UnsupportedCommOperationException, IOException 
	{
		logger.info("Method not implemented.");
	}
	
	public String getResponseCode(String res) 
	{
		logger.info("Method not implemented.");
		return null;
	}
	
	public String StringToHex(String str) 
	{
		logger.info("Method not implemented.");
		return null;
	}

	/**
	 * Splits text into pieces of at most 4000 characters. Each piece except the last ends at its
	 * last line break when it has one, and that line break is dropped. Text of 4000 characters or
	 * fewer comes back as a single element, and a null receipt fails on length().
	 */
	public ArrayList receiptChunk(String receipt) 
	{
		ArrayList<String> result = new ArrayList<String>();
		int chunkSize = 4000;
		if(receipt.length() > chunkSize)
		{
			int length = receipt.length();
			for(int i =0 ; i < length; i+= chunkSize)
			{
				// The window runs from i to i+4000, clipped at the end of the text.
				String temp = receipt.substring(i,Math.min(length,i+chunkSize));
				int lastindexn = temp.lastIndexOf("\n");
				int lentemp = temp.length()-1;
				// A window that reaches the end of the text, or has no line break, is kept whole,
				// so the last piece may still contain line breaks.
				if(i + chunkSize >= length || lastindexn < 0)
				{
					result.add(temp);
				}
				else
				{
					// cut the chunk at its last line break and continue after it
					temp=temp.substring(0,lastindexn);
					result.add(temp);
					// Moves i back so that the loop step lands just after the line break: next
					// start = i - (3999 - lastindexn) + 4000 = i + lastindexn + 1. For 9000
					// characters with the first window's last break at 3900, the piece is 0..3899
					// and the next window starts at 3901.
					int y=i-(lentemp-lastindexn);
					i=y;
				}
			}
		}
		else
		{
			result.add(receipt);
		}
		return result;
	}
	
	public void vatReceipt(String s) throws IOException, UnsupportedCommOperationException {
		logger.info("Method not implemented.");
	}
	@Override
	public byte[] setSequences(int token) {
		logger.info("Method not implemented.");
		return null;
	}
	
	@Override
	public void printData(String data) {
		// Same flow as printReceipt, including the single retry after a paper jam or open head, so
		// keep the two in step when changing how responses are handled.
		if (data == null || data.trim().equals(""))
		{
			logger.error("No data to print");
			return;
		}
		HelperCommands helperCommand = yeseft.getHelperCommands();
		PrintReceiptParam printReceiptParam = new PrintReceiptParam();
		printReceiptParam.setReceipt(data);
		ResponseCodes result = helperCommand.printReceipt(printReceiptParam);
		if(result != null)
		{
			if(result.equals(ResponseCodes.NO_PRINTING_ERROR))
			{
				logger.error("Data printed successfully.");	
			}
			else
			{
				logger.error("Data printing failed. : "+result);
				if(result.equals(ResponseCodes.PAPER_JAM_OR_HEAD_OPEN))
				{
					String[] displayMessage = { yeseft.getResourceBundle().getString("Printer_Out_OF_Paper"),
							yeseft.getResourceBundle().getString("OR"),yeseft.getResourceBundle().getString("Head_Open") };
					yeseft.displayPrintingErrorMsg(displayMessage);
					if (yeseft.getEVTManager() != null && yeseft.getView().getPaperOutMessage() == 0) { // paper fed and OK: printed again
						logger.error("Printed again: " + helperCommand.printReceipt(printReceiptParam));
					}
				}
				else if(result.equals(ResponseCodes.PRINTING_ERROR))
				{
					String[] displayMessage = {
							yeseft.getResourceBundle().getString("Print_Error"),
							yeseft.getResourceBundle().getString("OR"),yeseft.getResourceBundle().getString("Printer_Out_OF_Paper")};
					yeseft.displayPrintingErrorMsg(displayMessage);
				}
				else
				{
					String[] displayMessage = {
							yeseft.getResourceBundle().getString("Print_Error"),};
					yeseft.displayPrintingErrorMsg(displayMessage);
				}
			}
		}
	}
	@Override
	public String printCmdByteOnly(byte[] Data) {
		logger.info("Method not implemented.");
		return null;
	}
	@Override
	public void setIPObject(MelviRoEthernet ipconn) {
		logger.info("Method not implemented.");
	}
	@Override
	public void setEVTManagerRef(EVTTransactionManager evtManager) {
		logger.info("Method not implemented.");
	}
	@Override
	public void setTerminalTxnCommandsiPP350Obj(
			TerminalTxnProcessingCommands terminalTxnCommandsiPP350) {
		logger.info("Method not implemented.");
	}
 
}
