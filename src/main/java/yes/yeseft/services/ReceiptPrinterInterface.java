/*
 * Declares what a receipt printer back end must offer: status and formatting calls, printing of
 * receipt text or raw bytes, paper feed, and chunking of long receipts. It also declares setters
 * that hand in an Ethernet connection, the EVT transaction manager and terminal command objects.
 */
package yes.yeseft.services;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.Ethernet.MelviRoEthernet;

import java.io.IOException;
import java.util.ArrayList;

import javax.comm.UnsupportedCommOperationException;

import yes.yeseft.server.EVTTransactionManager;

/**
 * Interface for creating different Approaches for printing receipts
 * on different type of printers 
 */
public interface ReceiptPrinterInterface 
{
	public String getPrinterStatus() throws UnsupportedCommOperationException, IOException;
	public void setPrintJustification() throws UnsupportedCommOperationException,IOException;
	public void setPrintFont(byte[] fontSize) throws UnsupportedCommOperationException,IOException;
	public void setPrintFormat(byte[] printFormat) throws UnsupportedCommOperationException,IOException;
	public void printReceipt(String printData) throws UnsupportedCommOperationException,IOException;
	public void paperFeed() throws UnsupportedCommOperationException, IOException ;
	public String getResponseCode(String res);
	public String StringToHex(String str);
	/**
	 * Returns a raw ArrayList, which the WPK implementation fills with String pieces.
	 */
	public ArrayList receiptChunk(String receipt);
	public void vatReceipt(String s) throws IOException, UnsupportedCommOperationException;
	public byte[] setSequences(int token);
	public void printData(String data);
	public String printCmdByteOnly(byte[] Data);
	/**
	 * These setters pass in collaborators for implementations that need them, and the WPK
	 * implementation only logs when they are called.
	 */
	void setIPObject(MelviRoEthernet ipconn);
	void setEVTManagerRef(EVTTransactionManager evtManager);
	public void setTerminalTxnCommandsiPP350Obj(
			TerminalTxnProcessingCommands terminalTxnCommandsiPP350);
}
