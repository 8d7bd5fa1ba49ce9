/*
 * Builds plain-text, fixed-width receipts from a ReceiptDetails for a customer copy (type 0), a
 * merchant copy (type 1) or a duplicate copy (type 2), and upper-cases each finished text before
 * returning it. Each formatter appends lines to one string in a set order, mostly: copy header,
 * merchant name and address, date and time, receipt number, MID/TID, card and entry details,
 * amount lines, result and verification text, then merchant message and debug data. The formatters
 * share helpers that right-align a value against a label, wrap or centre text by words, mask card
 * numbers, MIDs and TIDs, and turn entry modes and sequence numbers into text. All of them read
 * the instance's width (32 by default) and line separator ("\n" by default), so setWidth and
 * setEndOfLineChar must be called before formatting to take effect, and formatReceipt(int) also
 * needs setReceipt first.
 */
package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Settings and the stored receipt live on the instance, so a change made through setWidth,
 * setEndOfLineChar or setReceipt applies to every later call on that same object.
 */
public class SimpleReceiptFormatterForUK implements ReceiptFormatter {
	/**
	 * Extra text appended as a line of its own in the approved branch of two formatters, before
	 * the credit or debit request line; with its empty default it only adds a blank line there.
	 */
	public String myReceipt = "";
	/**
	 * Holds the receipt given to setReceipt; only formatReceipt(int) reads it, and while it is
	 * null that method returns an empty string.
	 */
	protected ReceiptDetails receiptDetails = null;
	/**
	 * Written after every receipt line and also placed between the lines that the wrap helpers
	 * produce, so a change here alters both.
	 */
	private String endOfLineChar = "\n";
	/**
	 * Column count used for label/value padding, word wrapping and the signature dash rule; the
	 * MID/TID one-line test allows width - 2 characters.
	 */
	private int width = 32;

	public void setReceipt( ReceiptDetails receipt ){
		// Only the reference is kept, so later changes to the same ReceiptDetails object show up
		// in the next formatReceipt(int) call.
		receiptDetails = receipt;
	}

	public String formatReceipt(int type){
		// Delegates to the two-argument formatReceipt with the stored receipt, and gives "" rather
		// than failing when no receipt was set.
		if ( receiptDetails != null )
			return formatReceipt( receiptDetails, type );
		else
			return "";
	}

	/**
	 * Prints a receipt for a void or cancel result. The main body sits in a try block: if any step
	 * throws, a "**Transaction VOID**" line is added to whatever text was already built, and the
	 * merchant message and upper-casing still follow.
	 */
	public String formatVoidReceipt( ReceiptDetails receipt, int type )throws Exception {
		String receiptString = "";
		try{
			
			// Type 0, 1 and 2 each get a header line; any other type value gets no header.
			if ( type == 0 ) { 
				receiptString += MessageResource.getMessage("R_customerReceipt","Customer Receipt") + endOfLineChar;
			}else if ( type == 1 ) {
				receiptString += MessageResource.getMessage("R_merchantReceipt","Merchant Receipt") + endOfLineChar;
			}else if ( type == 2 ) {
				receiptString += MessageResource.getMessage("R_duplicateCopy","Duplicate Copy") + endOfLineChar;
			}

			// These SimpleDateFormat instances use the default time zone and are created per call,
			// so no formatter state is shared between calls.
			SimpleDateFormat sdf1 = new SimpleDateFormat( "dd/MM/yyyy" );
			SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm:ss" );
			SimpleDateFormat sdf3 = new SimpleDateFormat( "MM/yy" );

			// Name and address are each wrapped by words to the width and skipped when null or
			// empty.
			if ( receipt.getMerchantName()!= null && !receipt.getMerchantName().equals("") ) {
					receiptString += breakLineForWidth( receipt.getMerchantName() ,width) + endOfLineChar;
			}
			if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("") ) {
				receiptString += breakLineForWidth( receipt.getMerchantAddress() ,width)+ endOfLineChar ;
			}
			// A transaction time of exactly 00:00:00 is read as "date only": the stored date is
			// printed with the current clock time instead of midnight.
			if (sdf2.format( receipt.getTxnDateTime() ).equals("00:00:00"))
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( new Date() ) + endOfLineChar ;
			else
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( receipt.getTxnDateTime() ) + endOfLineChar ;

			// The receipt number is appended directly after its label with no padding.
			receiptString += MessageResource.getMessage("R_receiptNo","Receipt No.:" ) + receipt.getReceiptNumber() + endOfLineChar;
			// A non-empty target reference is printed as a "Table : " line.
			if ( receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") )
				receiptString += "Table : " + receipt.getTargetReference() + endOfLineChar;

			// The MID/TID block is printed only when the getUsaCreditDebit flag is false.
			if ( receipt.getUsaCreditDebit() == false ) {

				// The length test joins label and ID texts with no spaces. With MID 12345678 and
				// TID 87654321 the joined text "MID:12345678TID:87654321" is 24 characters, not
				// over 30, so both go on one padded line; longer IDs go on two lines. Masking
				// keeps each ID's length, so masked and full forms give the same test result.
				if ( (MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()).length() > (width - 2) ) {
					// The merchant copy shows the full IDs, and every other copy type gets them
					// through the masking helpers.
					if ( type == 1 ) { //If it is merchant Receipt 
						receiptString += MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + endOfLineChar;
						receiptString += MessageResource.getMessage("R_tid","TID:")+ receipt.getTerminalId() + endOfLineChar;
					} else {
						receiptString += MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()) + endOfLineChar;
						receiptString += MessageResource.getMessage("R_tid","TID:") +getMaskedTID(receipt.getTerminalId()) + endOfLineChar;
					}
				} else {
					if ( type == 1 ) { //If it is merchant Receipt
						receiptString += formatField( MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId(), MessageResource.getMessage("R_tid","TID:") + receipt.getTerminalId(), width ) + endOfLineChar;
					} else {
						receiptString += formatField( MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid","TID:") + getMaskedTID(receipt.getTerminalId()), width ) + endOfLineChar;
					}
				}
			}
			// Transaction type 3 takes the cancel-status branch at the bottom; every other type
			// prints amount lines and ends with the VOID marker.
			if ( receipt.getTxnType() != 3 ) { //If the transaction is not Void Transaction

				// Amounts are held in minor units and divided by 100 before formatting with two
				// decimals, e.g. 1234 prints as "12.34" and 5 as "0.05".
				DecimalFormat df = new DecimalFormat("#0.00");

				// Types 20 and 52 print the whole transaction amount as a refund; types 54, 55 and
				// 58 print no first amount line at all.
				if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )	{ //Refund
					receiptString += formatField( MessageResource.getMessage("R_refund","Refund") ,receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
				}else if (receipt.getTxnType() == 9){ //Goods and servies
					// The goods line is the total less gratuity and cash: 2500 total, 300 gratuity
					// and 1000 cash give (2500 - 300 - 1000) / 100 = "12.00".
					receiptString += formatField( MessageResource.getMessage("R_good_Services","Goods/Services") ,receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
					receiptString += formatField( MessageResource.getMessage("R_cashBack","CashBack") ,receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
				}else if (receipt.getTxnType() == 53){ //Load
					receiptString += formatField( MessageResource.getMessage("R_load","Load") ,receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
				}else if (receipt.getTxnType() == 51){ //Sale
					receiptString += formatField( MessageResource.getMessage("R_sale","Sale") ,receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
				}else if (receipt.getTxnType() == 54) { //activation
				}else if (receipt.getTxnType() == 55) { //balance
				}else if (receipt.getTxnType() == 58) { //account verification
				}else {
					// Any type not matched above is printed as a Sale, net of gratuity and cash,
					// in the same way as type 51.
					receiptString += formatField( MessageResource.getMessage("R_sale","Sale") ,receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
				}

				// Gratuity and cash-back lines appear only for non-zero amounts.
				if ( receipt.getGratuityAmount() != 0 ){
					receiptString += formatField( MessageResource.getMessage("R_gratuity","Gratuity") ,receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0), width  ) + endOfLineChar;
				}
				if ( receipt.getCashAmount() != 0 ) {
					receiptString += formatField( MessageResource.getMessage("R_cashBack","Cash Back") ,receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
				}
				// The Total line, always the whole transaction amount, is left out for types 54,
				// 55 and 58.
				if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54 && receipt.getTxnType() != 58 ) {
				   receiptString += formatField( MessageResource.getMessage("R_total","Total") ,receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
				}
				
				// Type 58 gets an account-verification banner followed by a line holding one
				// space.
				if ( receipt.getTxnType() == 58 ) {
					receiptString += breakLineForWidth(MessageResource.getMessage("R_accountVerification","***ACCOUNT VERIFICATION***") , width) + endOfLineChar;
					receiptString += " " + endOfLineChar;
				}
				// Every non-cancel path ends with this marker, whatever the transaction type.
				receiptString += MessageResource.getMessage("R_transactionVoid","**Transaction VOID**") + endOfLineChar;

			} else {//Void Transaction
				// The cancel status text comes from the result code and is wrapped to the width
				// since some texts exceed 32 characters.
				String cancelStatus = getCancelTransactionStatus( receipt.getTxnResult() );
				receiptString += breakLineForWidth( cancelStatus , width) + endOfLineChar;

			}
		}catch (Exception e){
			// Reached when any earlier step throws; the text built so far is kept and only the
			// marker is added.
			receiptString  += MessageResource.getMessage("R_transactionVoid","**Transaction VOID**") + endOfLineChar;
		} 
		// A merchant message of null, empty or exactly "0" is treated as absent.
		if( receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") && !receipt.getMerchantMessage().equals("0")) { //Merchant message
			receiptString += breakLineForWidth( receipt.getMerchantMessage() ,width) + endOfLineChar;
		}
		// Upper-casing uses the default locale and covers merchant data, IDs and messages as well
		// as the labels.
		return receiptString.toUpperCase();
	}

	/**
	 * Builds a GBP-labelled receipt with fixed English texts and no message-key lookups. A
	 * "Duplicate" line comes first when isDuplicate is set; type 2 gets no copy header here.
	 */
	public String formatReceipt( ReceiptDetails receipt , int type){
		String receiptString = "";
		if ( receipt.isDuplicate() ) {
			receiptString += "Duplicate" + endOfLineChar;
		}
		if ( type == 0 ) {
			receiptString += "Customer Receipt" + endOfLineChar;
		}else if ( type == 1 ) {
			receiptString += "Merchant Receipt" + endOfLineChar;
		}

		// Unlike the void and localized formatters, this one prints the stored time as is, even
		// when it is 00:00:00.
		SimpleDateFormat sdf1 = new SimpleDateFormat( "dd/MM/yyyy" );
		SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm:ss" );
		SimpleDateFormat sdf3 = new SimpleDateFormat( "MM/yy" );

		if ( receipt.getMerchantName()!= null && !receipt.getMerchantName().equals("") ) {
				// Wrapped by words so long names break between words rather than at the printer
				// edge.
				receiptString += breakLineForWidth( receipt.getMerchantName() ,width) + endOfLineChar;
		}
		if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("") ) {
			receiptString += breakLineForWidth( receipt.getMerchantAddress() ,width)+ endOfLineChar ;
		}

		// Date left, time right: the 10-character date and 8-character time leave 32 - 18 = 14
		// spaces between them at the default width.
		receiptString += formatField( sdf1.format( receipt.getTxnDateTime() ), sdf2.format( receipt.getTxnDateTime() ), width ) + endOfLineChar;

		receiptString += "Receipt No.:" + receipt.getReceiptNumber() + endOfLineChar;
		if ( receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") )
			receiptString += "Table : " + receipt.getTargetReference() + endOfLineChar;

		// Same one-line or two-line MID/TID choice as elsewhere, but with literal labels.
		if ( ("MID:" + receipt.getMerchantId()+ "TID:" +receipt.getTerminalId()).length() > (width - 2) ) {
			if ( type == 1 ) { //If it is merchant Receipt
				receiptString += "MID:" + receipt.getMerchantId() + endOfLineChar;
				receiptString += "TID:" + receipt.getTerminalId() + endOfLineChar;
			} else {
				receiptString += "MID:" + getMaskedMID(receipt.getMerchantId())  + endOfLineChar;
				receiptString += "TID:" + getMaskedTID(receipt.getTerminalId()) + endOfLineChar;
			}
		} else {
			if ( type == 1 ) { //If it is merchant Receipt
				receiptString += formatField( "MID:"+ receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), width ) + endOfLineChar;
			} else {
				receiptString += formatField( "MID:"+ getMaskedMID(receipt.getMerchantId()), "TID:" + getMaskedTID(receipt.getTerminalId()), width ) + endOfLineChar;
			}
		}

		DecimalFormat df = new DecimalFormat("#0.00");

		// Entry mode 2 prints the application label, and mode 5 prints the AID and then the
		// preferred name, falling back to the label; both modes need a non-null label to reach
		// trim().
		switch(receipt.getPosEntryMode()){
			case 2:
				receiptString += receipt.getApplLabel().trim() + endOfLineChar;
				break;
			case 5:{
				receiptString += "AID:"+ receipt.getApplId() + endOfLineChar;
				if ( receipt.getApplPreferredName()!=null && !receipt.getApplPreferredName().equals(""))
					receiptString += receipt.getApplPreferredName().trim() + endOfLineChar;
				else
					receiptString += receipt.getApplLabel().trim() + endOfLineChar;
				break;	
			}
			default: break;
		}

		// The card number is masked without spacing for every copy type, the merchant copy
		// included, leaving only the last four digits.
		receiptString += getMaskedPanForVX670( receipt.getApplPan(), type ) + endOfLineChar;

		// getSeqNo can return "", which leaves a blank line here since this formatter does not
		// check for it.
		receiptString += getSeqNo(receipt) + endOfLineChar;
		// Entry modes that getPosEntryMode does not name also give a blank line.
		receiptString += getPosEntryMode(receipt) + endOfLineChar;

		// Type 20 shows the full amount as Refund; otherwise cash entry (mode 21) shows the
		// tendered amount, and other modes show the sale net of gratuity and cash.
		if ( receipt.getTxnType() == 20)	//Refund
			receiptString += formatField( "Refund" ,"GBP" + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
		else {
			if(receipt.getPosEntryMode() == 21){ //Cash
			  receiptString += formatField( "Cash Tender " ,"GBP" + df.format(receipt.getCashTenderAmount()/100.0), width  ) + endOfLineChar;
			} else {
			  receiptString += formatField( "Sale" ,"GBP" + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
			}
		}

		// Gratuity and cash back each print only when non-zero.
		if ( receipt.getGratuityAmount() != 0 ) {
			receiptString += formatField( "Gratuity" ,"GBP" + df.format(receipt.getGratuityAmount()/100.0), width  ) + endOfLineChar;
		}
		if ( receipt.getCashAmount() != 0 ){
			receiptString += formatField( "Cash Back" ,"GBP" + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
		}

		// Change is tender minus transaction amount, e.g. tender 2000 and amount 1550 print
		// "Change" with GBP4.50, followed by an extra blank line.
		if (receipt.getPosEntryMode() == 21){
			receiptString += formatField( "Change" ,"GBP" + df.format((receipt.getCashTenderAmount() - receipt.getTxnAmount())/100.0), width  ) + endOfLineChar + endOfLineChar;
		}

		// Cash entry labels the whole amount "Sale Total" and other modes label it "Total"; the
		// value is the same.
		if (receipt.getPosEntryMode() == 21){
		   receiptString += formatField( "Sale Total" ,"GBP" + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
		} else {
		   receiptString += formatField( "Total" ,"GBP" + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
		}

		// Result codes 1, 2, 3, 6, 8 and 20 take the approved branch; 4, 5 and 16 print void plus
		// not authorised; any other code prints only the void line.
		switch(receipt.getTxnResult()){
			//Approved transactions.
			case 1:
			case 2:
			case 3:
			case 6:
			case 8:
			case 20:
				// CVM 1 and 10 both mean a signature. The merchant copy gets four space-only
				// lines, a dashed rule as wide as the receipt and a sign prompt, plus PIN VERIFIED
				// for 10. The customer copy gets one verification line.
				switch(receipt.getCvm()){
					case 1:
					case 10:{
						if ( type == 1 ) { //If it is merchant Receipt
							receiptString += " "+endOfLineChar + " "+endOfLineChar + " " +endOfLineChar + " "+endOfLineChar;
							for(int i=0;i<width;i++)
								receiptString += "-";
							receiptString += endOfLineChar;
							receiptString += "Please sign here"  + endOfLineChar;
							if(receipt.getCvm() == 10) {
								receiptString += "PIN VERIFIED"  + endOfLineChar;
							}
						}else {
							if(receipt.getCvm() == 10 ){
								receiptString += "PIN AND SIGNATURE" + endOfLineChar;
							} else {
								receiptString += "SIGNATURE VERIFIED" + endOfLineChar;
							}
						}
						break;
					}
					// For CVM 2 the text depends on entry mode: mode 7 reports device
					// verification, every other mode PIN verification.
					case 2:
						if(receipt.getPosEntryMode() == 7){
							receiptString += "CARD HOLDER DEVICE VERIFIED" + endOfLineChar;
						}else {
							receiptString += "PIN VERIFIED" + endOfLineChar;
						}
						break;
					// For CVM 8, cash entry prints only an empty line, while card modes state that
					// no verification took place.
					case 8:
						if(receipt.getPosEntryMode() == 21){
							receiptString += endOfLineChar;
						}else{
							receiptString += "NO VERIFICATION" + endOfLineChar;
						}
						break;
					default:
						break;
				}
				// Refund type 20 asks to credit the account, card modes ask to debit it, and cash
				// entry asks for neither.
				if(receipt.getTxnType() == 20){
					receiptString += breakLineForWidth("PLEASE CREDIT MY ACCOUNT" , width ) + endOfLineChar;
				}else if(receipt.getPosEntryMode() != 21){
					receiptString += breakLineForWidth("PLEASE DEBIT MY ACCOUNT" , width ) + endOfLineChar;
				}
				receiptString += breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" , width ) + endOfLineChar;
				// Cash entry has no authorisation code, so that line is skipped for mode 21.
				if(receipt.getPosEntryMode() != 21){
					receiptString += "AUTH CODE:"+receipt.getAuthCode()+endOfLineChar;
				}
				break;

			//Void Transactions
			case 4:
			case 5:
			case 16:
				receiptString += "TRANSACTION VOID" + endOfLineChar;
				receiptString += "NOT AUTHORISED" + endOfLineChar;
				break;
			default:
				receiptString += "TRANSACTION VOID" + endOfLineChar;
				break;
		}

		if( receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") && !receipt.getMerchantMessage().equals("0")) { //Merchant message
			receiptString += breakLineForWidth( receipt.getMerchantMessage() ,width) + endOfLineChar;
		}
		
		// TVR, TSI and CVMR are printed only when the debug flag is set and the entry mode is 5.
		if ( receipt.getDebug() && receipt.getPosEntryMode() == 5 ) {
			receiptString += "TVR:"+ receipt.getTvr() + endOfLineChar;
			receiptString += "TSI:"+ receipt.getTsi() + endOfLineChar;
			receiptString += "CVMR:"+ receipt.getCvmr() + endOfLineChar;
		}
		// The parameter string is split on commas with one token per line; StringTokenizer skips
		// empty tokens, so "a,,b" prints two lines. The string must be non-null when the flag is
		// set.
		if ( receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5 ){
			String debugParameters = receipt.getExtendedDebugParameters();
			StringTokenizer st = new StringTokenizer(debugParameters, ",");
			while (st.hasMoreTokens()) {
				receiptString += st.nextToken() + endOfLineChar;
			}
		}
		return receiptString.toUpperCase();
	}


		/**************************************************************************************************************************
		*  Formats the receipt for a wallet transaction.
		**************************************************************************************************************************/
		public String EVTWalletformatReceipt( ReceiptDetails receipt, int type ) throws Exception {
			// Builds a receipt for a wallet transaction with labels looked up by message key and
			// default text. Here refunds are recognised by transaction type 13, and only result 1
			// counts as approved.
			String receiptString = "";
			String issuerAuthLimit = "";

			// The duplicate marker, when set, comes before the copy header; type 2 adds its own
			// "Duplicate Copy" line.
			if ( receipt.isDuplicate() )
				receiptString = receiptString + MessageResource.getMessage("R_duplicate","Duplicate") + endOfLineChar;
			if ( type == 0 )
				receiptString = receiptString + MessageResource.getMessage("R_customerReceipt","Customer Receipt") + endOfLineChar;
			else if ( type == 1 )	
				receiptString = receiptString + MessageResource.getMessage("R_merchantReceipt","Merchant Receipt") + endOfLineChar;
			else if ( type == 2 ) 
				receiptString += MessageResource.getMessage("R_duplicateCopy","Duplicate Copy") + endOfLineChar;  

			SimpleDateFormat sdf1 = new SimpleDateFormat( "dd/MM/yyyy" );
			SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm:ss" );
			SimpleDateFormat sdf3 = new SimpleDateFormat( "MM/yy" );

			if ( receipt.getMerchantName()!= null && !receipt.getMerchantName().equals("") )
				receiptString += breakLineForWidth( receipt.getMerchantName() ,width) + endOfLineChar;
			if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("") )
				receiptString += breakLineForWidth( receipt.getMerchantAddress() ,width)+ endOfLineChar ;
			// Same rule as the void receipt: a midnight timestamp is printed with the current
			// time.
			if (sdf2.format( receipt.getTxnDateTime() ).equals("00:00:00"))
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( new Date() ) + endOfLineChar ;
			else
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( receipt.getTxnDateTime() ) + endOfLineChar ;
			receiptString += MessageResource.getMessage("R_receiptNo","Receipt No.:") + receipt.getReceiptNumber() + endOfLineChar;

			// The MID/TID block is always printed here, with no getUsaCreditDebit check.
			if ( (MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()).length() > (width - 2) ) {
				if ( type == 1 ) { //If it is merchant Receipt
					receiptString += MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + endOfLineChar;
					receiptString += MessageResource.getMessage("R_tid","TID:") + receipt.getTerminalId() + endOfLineChar;
				} else {
					receiptString += MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()) + endOfLineChar;
					receiptString += MessageResource.getMessage("R_tid","TID:") + getMaskedTID(receipt.getTerminalId()) + endOfLineChar;
				}
			} else {
				if ( type == 1 ) //If it is merchant Receipt
					receiptString += formatField(MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId(), MessageResource.getMessage("R_tid","TID:")+ receipt.getTerminalId(), width ) + endOfLineChar;
				else
					receiptString += formatField(MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid","TID:") + getMaskedTID(receipt.getTerminalId()), width ) + endOfLineChar;
			}

			DecimalFormat df = new DecimalFormat("#0.00");

			// The application label is printed for any entry mode as long as it is non-null.
			if ( receipt.getApplLabel() != null )
				receiptString += receipt.getApplLabel().trim() + endOfLineChar;

			// A blank or null card number prints no line. Type 1 is masked only when
			// isMaskCardNumber is set and shows the full number otherwise; types 0 and 2 are
			// always masked, in groups of four.
			if ( receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("") ) {
				if ( type == 1 && receipt.isMaskCardNumber() ) { //If it is merchant Receipt and to check whether the Card Number should display completely or masked for merchant
					receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
				} else {
					if ( type == 0 || type == 2 ) {  //If it is customer or duplicate customer receipt
						receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
					}else//In case of merchant receipt with out masking
						receiptString += receipt.getApplPan() + endOfLineChar;
				}
			}

			// The sequence-number line is added only when getSeqNo gives non-blank text.
			String retVal = getSeqNo(receipt);
			if ( !retVal.trim().equals("") ) {
				receiptString += retVal+ endOfLineChar;
			}
			receiptString += getPosEntryMode(receipt) + endOfLineChar;
			// Both the Sale and Total lines use this amount, so they stay consistent.
			double amount = receipt.getTxnAmount();


			// Type 13 shows the whole amount as Refund; every other type shows the sale net of
			// gratuity and cash.
			if ( receipt.getTxnType() == 13) //Refund
				receiptString += formatField( MessageResource.getMessage("R_refund","Refund"),receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
			else
				receiptString += formatField( MessageResource.getMessage("R_sale","Sale"),receipt.getCurrencyCode() + df.format((amount - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;

			if ( receipt.getGratuityAmount() != 0 )
				receiptString += formatField( MessageResource.getMessage("R_gratuity","Gratuity"),receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0), width  ) + endOfLineChar;
			if ( receipt.getCashAmount() != 0 )
				receiptString += formatField( MessageResource.getMessage("R_cashBack","Cash Back"),receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
			// A blank line separates the itemised amounts from the Total line.
			receiptString += endOfLineChar + formatField( MessageResource.getMessage("R_total","Total"),receipt.getCurrencyCode() + df.format(amount/100.0), width  ) + endOfLineChar;

			// Only result 1 counts as approved here. Codes 4, 5, 16, 9 and every other code all
			// print the same void and not-authorised pair.
			switch( receipt.getTxnResult() ) {
				case 1:	//APPROVED
					// Type 13 asks to credit the account, and other types ask to debit it unless
					// the entry mode is cash (21).
					if ( receipt.getTxnType() == 13 ) {
						receiptString += breakLineForWidth( MessageResource.getMessage("R_creditInfo","PLEASE CREDIT MY ACCOUNT") , width ) + endOfLineChar;
					}
					else if ( receipt.getPosEntryMode() != 21 ) {
						receiptString += breakLineForWidth( MessageResource.getMessage("R_debitInfo","PLEASE DEBIT MY ACCOUNT") , width ) + endOfLineChar;
					}
					receiptString += breakLineForWidth( MessageResource.getMessage("R_infomessage","PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS") , width ) + endOfLineChar;
					receiptString += endOfLineChar;
					// Type 2 shows the completion auth id and types 12 and 13 show the auth code,
					// e.g. "APPROVED [123456]"; each needs a non-empty value, and other types get
					// no approval line.
					if( receipt.getTxnType() == 2 ){
						if( receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("") ){
							receiptString += MessageResource.getMessage("R_approved","APPROVED") + " [" + receipt.getCompletionAuthId()+"]" + endOfLineChar;
						}
					}
					else if ( ( receipt.getTxnType() == 12 || receipt.getTxnType() == 13 ) && 
								( receipt.getAuthCode() != null && !receipt.getAuthCode().equals("") ) ){
						receiptString += MessageResource.getMessage("R_approved","APPROVED") + " [" + receipt.getAuthCode()+"]" + endOfLineChar;
					}	
					break;
				//Void Transactions
				case 4:
				case 5:
				case 16:
					receiptString += MessageResource.getMessage("R_transactionVoid","TRANSACTION VOID") + endOfLineChar;
					receiptString += MessageResource.getMessage("R_notAuthorised","NOT AUTHORISED") + endOfLineChar;
					break;
				case 9:
					receiptString += MessageResource.getMessage("R_transactionVoid","TRANSACTION VOID") + endOfLineChar;
					receiptString += MessageResource.getMessage("R_notAuthorised","NOT AUTHORISED") + endOfLineChar;
					break;
				default:
					receiptString += MessageResource.getMessage("R_transactionVoid","TRANSACTION VOID") + endOfLineChar;
					receiptString += MessageResource.getMessage("R_notAuthorised","NOT AUTHORISED") + endOfLineChar;
					break;
			}

			if( receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !receipt.getMerchantMessage().equals("0")) { //Merchant message
				receiptString += breakLineForWidth( receipt.getMerchantMessage() ,width) + endOfLineChar;
			}
			return receiptString.toUpperCase();
		}
		
		/**
		 * Prints the fullest receipt: localized labels plus converted-currency lines, an
		 * issuer-approved amount when getUsaCreditDebit is set, donation and available-amount
		 * lines, decline reasons, a contactless marker, pennies text and debug data. Any exception
		 * from a lookup or from parsing the approved amount is passed to the caller.
		 */
		public String EVTformatReceipt(ReceiptDetails receipt, int type) throws Exception {
			String receiptString = "";
			String issuerAuthLimit = "";
			if ( receipt.isDuplicate() )
				receiptString += MessageResource.getMessage("R_duplicate","Duplicate") + endOfLineChar;
			if ( type == 0 )
				receiptString += MessageResource.getMessage("R_customerReceipt","Customer Receipt") + endOfLineChar;
			else if ( type == 1 )
				receiptString += MessageResource.getMessage("R_merchantReceipt","Merchant Receipt") + endOfLineChar;
			else if ( type == 2 ) //Duplicate Copy
				receiptString += MessageResource.getMessage("R_duplicateCopy","Duplicate Copy") + endOfLineChar;

			SimpleDateFormat sdf1 = new SimpleDateFormat( "dd/MM/yyyy" );
			SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm:ss" );
			SimpleDateFormat sdf3 = new SimpleDateFormat( "MM/yy" );

			if ( receipt.getMerchantName()!= null && !receipt.getMerchantName().equals("") )
				receiptString += breakLineForWidth( receipt.getMerchantName() ,width) + endOfLineChar;
			if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("") )
				receiptString += breakLineForWidth( receipt.getMerchantAddress() ,width)+ endOfLineChar	;
			// A null transaction time leaves out the date line altogether instead of failing.
			if ( receipt.getTxnDateTime() != null && sdf2.format( receipt.getTxnDateTime() ).equals("00:00:00") )
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( new Date() ) + endOfLineChar ;
			else if ( receipt.getTxnDateTime() != null )
				receiptString += sdf1.format( receipt.getTxnDateTime() ) + " " +  sdf2.format( receipt.getTxnDateTime() ) + endOfLineChar ;
			// Receipt number and table reference follow the same rules as the void receipt.
			receiptString += MessageResource.getMessage("R_receiptNo","Receipt No.:") + receipt.getReceiptNumber() + endOfLineChar;
			if ( receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") )
				receiptString += "Table : " + receipt.getTargetReference() + endOfLineChar;

			// Same one-line or two-line MID/TID choice, printed whatever the getUsaCreditDebit
			// flag.
			if ( (MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()).length() > (width - 2) ) {
				if ( type == 1 ) { //If it is merchant Receipt
					receiptString += MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId() + endOfLineChar;
					receiptString += MessageResource.getMessage("R_tid","TID:") + receipt.getTerminalId() + endOfLineChar;
				} else {
					receiptString += MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()) + endOfLineChar;
					receiptString += MessageResource.getMessage("R_tid","TID:") + getMaskedTID(receipt.getTerminalId()) + endOfLineChar;
				}
			} else {
				if ( type == 1 ) { //If it is merchant Receipt
					receiptString += formatField( MessageResource.getMessage("R_mid","MID:")+ receipt.getMerchantId(), MessageResource.getMessage("R_tid","TID:") + receipt.getTerminalId(), width ) + endOfLineChar;
				} else {
					receiptString += formatField( MessageResource.getMessage("R_mid","MID:")+ getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid","TID:") + getMaskedTID(receipt.getTerminalId()), width ) + endOfLineChar;
				}
			}

			DecimalFormat df = new DecimalFormat("#0.00");

			// Modes 1, 81, 2 and 91 print the application label, which must be non-null. Modes 5
			// and 7 print the AID when non-blank, then the preferred name or, if that is empty,
			// the label.
			switch( receipt.getPosEntryMode() ) {
				case 1:
				case 81:
					receiptString += receipt.getApplLabel().trim() + endOfLineChar;
					break;
				case 2:
				case 91:
					receiptString += receipt.getApplLabel().trim() + endOfLineChar;
					break;
				case 5:
				case 7:
					if ( receipt.getApplId() != null && !receipt.getApplId().trim().equals("")  )
						receiptString += MessageResource.getMessage("R_aid","AID:")+ receipt.getApplId() + endOfLineChar;
					if ( receipt.getApplPreferredName()!=null && !receipt.getApplPreferredName().equals("") )
						receiptString += receipt.getApplPreferredName().trim() + endOfLineChar;
					else
						receiptString += receipt.getApplLabel().trim() + endOfLineChar;
					break;
				default: break;
			}

			// Same masking rule as the wallet receipt: masked for types 0 and 2, and for type 1
			// only when isMaskCardNumber is set.
			if ( receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("") ) {
				if ( type == 1 && receipt.isMaskCardNumber() ) { //If it is merchant Receipt and to check whether the Card Number should display completely or masked for merchant
					receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
				} else {
					if ( type == 0 || type == 2 ) {    //If it is customer or duplicate customer receipt
						receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
					} else//In case of merchant receipt with out masking
						receiptString += receipt.getApplPan() + endOfLineChar;
				}
			}

			// A blank sequence-number text is skipped rather than printed as an empty line.
			String retVal = getSeqNo(receipt);
			if ( !retVal.trim().equals("") ) {
				receiptString += retVal+ endOfLineChar;
			}
			receiptString += getPosEntryMode(receipt) + endOfLineChar;
			double amount;
			// With getUsaCreditDebit set and a non-blank approved amount, that text is parsed and
			// rounded to whole minor units, e.g. "1999.6" becomes 2000 and prints as 20.00. The
			// Sale and Total lines then use it, while the Refund line still uses the transaction
			// amount; text that is not a number throws NumberFormatException.
			if ( receipt.getUsaCreditDebit() ) { //USA credit/debit
				if ( receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("") ) {
					amount = (int)Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));
					issuerAuthLimit = MessageResource.getMessage("R_IssuerAuthLimit","[Issuer Auth limit]");
				} else
					amount = receipt.getTxnAmount();
			} else
				amount = receipt.getTxnAmount();

			// Refund types 20 and 52 print the whole amount plus, when present, a
			// converted-currency line with the currency code and converted amount as given. Types
			// 54, 55 and 58 print no amount line.
			if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 ) { //Refund
				receiptString += formatField( MessageResource.getMessage("R_refund","Refund"),receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
				if ( receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
					receiptString += formatField( "TRANSACTION CURRENCY: ",receipt.getDccCurrencyCode() + receipt.getConvertedAmount(), width  ) + endOfLineChar;
			} else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55 || receipt.getTxnType() == 58){
			} else if ( receipt.getTxnType() == 9 ) {   //Goods and servies
				// Goods and sale lines subtract gratuity and cash from the transaction amount, not
				// from the approved amount.
				receiptString += formatField( MessageResource.getMessage("R_good_Services","Goods/Services"),receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
			}else if (receipt.getTxnType() == 53){ //Load
				receiptString += formatField( MessageResource.getMessage("R_load","Load"),receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
			}else if (receipt.getTxnType() == 51){ //Sale
				receiptString += formatField( MessageResource.getMessage("R_sale","Sale"),receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
			}
			else {
				// Cash entry (mode 21) labels the whole amount "Sale Total"; card modes show the
				// chosen amount net of gratuity and cash.
				if ( receipt.getPosEntryMode() == 21 ) {
					receiptString += formatField( MessageResource.getMessage("R_Sale_Total","Sale Total"),receipt.getCurrencyCode() + df.format((receipt.getTxnAmount())/100.0), width  ) + endOfLineChar;
				} else
					receiptString += formatField( MessageResource.getMessage("R_sale","Sale"),receipt.getCurrencyCode() + df.format((amount - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
				if ( receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
					receiptString += formatField( "TRANSACTION CURRENCY: ",receipt.getDccCurrencyCode() + receipt.getConvertedAmount(), width  ) + endOfLineChar;
				if ( issuerAuthLimit != null && issuerAuthLimit.trim().equals("") )
					issuerAuthLimit = MessageResource.getMessage("R_IssuerAuthLimit","[Issuer Auth limit]");
			}

			if ( receipt.getGratuityAmount() != 0 ){
				receiptString += formatField( MessageResource.getMessage("R_gratuity","Gratuity"),receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0), width  ) + endOfLineChar;
			}
			if ( receipt.getCashAmount() != 0 ) {
				receiptString += formatField( MessageResource.getMessage("R_cashBack","Cash Back"),receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
			}
			// Cash entry prints the tendered amount where card modes print the Total; types 54, 55
			// and 58 print neither.
			if ( receipt.getTxnType() != 55 && receipt.getTxnType() != 54 && receipt.getTxnType() != 58 )  {
				if (receipt.getPosEntryMode() == 21){
					receiptString += formatField( MessageResource.getMessage("R_Cash_Tender ","Cash Tender"),receipt.getCurrencyCode() + df.format((receipt.getCashTenderAmount())/100.0), width  ) + endOfLineChar;
				} else {
					receiptString += formatField( MessageResource.getMessage("R_total","Total"),receipt.getCurrencyCode() + df.format(amount/100.0), width  ) + endOfLineChar;
				}
			}
			// Change is tender minus transaction amount and is followed by a blank line.
			if (receipt.getPosEntryMode() == 21){
				receiptString += formatField( MessageResource.getMessage("R_change","Change"),receipt.getCurrencyCode() + df.format((receipt.getCashTenderAmount() - receipt.getTxnAmount())/100.0), width  ) + endOfLineChar + endOfLineChar;
			}

			// The donation is shown as an "included" line only; no other amount line changes for
			// it.
			if(receipt.getDonationAmount() != 0) { //displays the donation amount in receipt
				receiptString += formatField( MessageResource.getMessage("R_INCLUDES_PENNIES_DONATION","INCL. PENNIES DONATION"),receipt.getCurrencyCode() +  df.format( receipt.getDonationAmount()/100.0 ), width  ) + endOfLineChar;
			}

			// The available amount appears only on the customer copy, for entry modes 91 or 7, and
			// only when it is above zero.
			if ( type == 0 && (receipt.getPosEntryMode() == 91 || receipt.getPosEntryMode() == 7 ) && receipt.getAvailableAmount() > 0 ) {
				receiptString += formatField( MessageResource.getMessage("R_Available","Available : "),receipt.getCurrencyCode() + df.format(receipt.getAvailableAmount()/100.0), width  ) + endOfLineChar;
			}

			// This formatter treats result 18 as approved too, besides 1, 2, 3, 6, 8 and 20.
			switch( receipt.getTxnResult() ) {
				//Approved transactions
				case 1:
				case 2:
				case 3:
				case 6:
				case 8:
				case 18:
				case 20:

					// The request line depends on the type: 20 and 52 ask to credit, 53 and 54
					// confirm the load or activation, 55 adds nothing, 58 prints the verification
					// banner, and all others ask to debit unless the entry mode is cash. myReceipt
					// is added only on the credit and debit paths.
					if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 ) {
						receiptString += myReceipt+endOfLineChar;
						receiptString += breakLineForWidth( MessageResource.getMessage("R_creditInfo","PLEASE CREDIT MY ACCOUNT") , width ) + endOfLineChar;
					} else if(receipt.getTxnType() == 53){ //Load
						receiptString += breakLineForWidth( MessageResource.getMessage("R_loadResposeStatus","CARD HAS BEEN LOADED SUCCESSFULLY") , width ) + endOfLineChar;
					}else if(receipt.getTxnType() == 54)  {
						receiptString += breakLineForWidth( MessageResource.getMessage("R_activationResponseStatus1","CARD HAS BEEN ACTIVATED SUCCESSFULLY") , width ) + endOfLineChar;
					}else if(receipt.getTxnType() == 55){
					}else if ( receipt.getTxnType() == 58 ) {
						receiptString += breakLineForWidth(MessageResource.getMessage("R_accountVerification","***ACCOUNT VERIFICATION***") , width) + endOfLineChar;
						receiptString += " " + endOfLineChar;
						// The no-charge declaration goes on the customer copy only.
						if ( type == 0 ) {  //If it is customer receipt
						  receiptString += breakLineForWidth( MessageResource.getMessage("R_accountVerificationDeclaration","YOU WILL NOT BE CHARGED FOR THIS TRANSACTION") , width ) + endOfLineChar;
						}
					} else {
						receiptString += myReceipt+endOfLineChar;
						if ( receipt.getPosEntryMode() != 21 ) {
							receiptString += breakLineForWidth( MessageResource.getMessage("R_debitInfo","PLEASE DEBIT MY ACCOUNT") , width ) + endOfLineChar;
						}
					}

					// For CVM 1 or 10 the merchant copy gets three space-only lines, a dashed rule
					// and a sign prompt, except a type 20 refund with CVM 10, which skips the
					// rule. CVM 10 also adds PIN VERIFIED. The customer copy gets one verification
					// text, with none for a type 20 refund with any CVM but 1 or 10.
					switch(receipt.getCvm()){
						case 1:
						case 10: {//cvm 10 is PIN and signature
							if ( type == 1 ) { //If it is merchant Receipt
								// For a type 20 refund the signature block is printed only when
								// CVM is 1.
								if ( receipt.getTxnType() == 20 && receipt.getCvm() == 1 ) {
									receiptString += " "+endOfLineChar + " "+endOfLineChar + " " +endOfLineChar ;
									for(int i=0;i<width;i++)
										receiptString += "-";
									receiptString += endOfLineChar;
									receiptString += MessageResource.getMessage("R_signatureInfo","Please sign here")  + endOfLineChar;

								} else if(receipt.getTxnType() != 20){
									receiptString += " "+endOfLineChar + " "+endOfLineChar + " " +endOfLineChar;
									for(int i=0;i<width;i++)
										receiptString += "-";
									receiptString += endOfLineChar;
									receiptString += MessageResource.getMessage("R_signatureInfo","Please sign here") + endOfLineChar;
								}
								if(receipt.getCvm() == 10){
									receiptString += MessageResource.getMessage("R_pinVerified","PIN VERIFIED")  + endOfLineChar;
								}
							}else {
								// The customer-copy checks run in this order, so CVM 10 always
								// reports PIN and signature and a type 20 refund with CVM 1
								// reports signature.
								if ( receipt.getTxnType() == 20 && receipt.getCvm() == 1 ) {
									receiptString += MessageResource.getMessage("R_SignatureVerified","SIGNATURE VERIFIED") + endOfLineChar;
								} else if ( receipt.getCvm() == 10 ) {
									receiptString += MessageResource.getMessage("R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED") + endOfLineChar;
								} else if ( receipt.getTxnType() != 20 ) {
									receiptString += MessageResource.getMessage("R_SignatureVerified","SIGNATURE VERIFIED") + endOfLineChar;
								}
							}
							break;

						}
						case 2: {
							// For CVM 2, entry modes 7 and 91 report consumer device verification
							// and all other modes report PIN verification.
							if(receipt.getPosEntryMode() == 7 || receipt.getPosEntryMode() == 91){
								receiptString += MessageResource.getMessage("R_deviceVerified","CONSUMER DEVICE VERIFICATION") + endOfLineChar;
							}else {
								receiptString += MessageResource.getMessage("R_pinVerified","PIN VERIFIED") + endOfLineChar;
							}
							break;
						}
						case 8:
							// For CVM 8, cash entry (mode 21) prints only an empty line, and every
							// card mode prints the no-verification text.
							if(receipt.getPosEntryMode() == 21){
								receiptString += endOfLineChar;
							}else{
								receiptString += MessageResource.getMessage("R_cvmrInfo","NO CARDHOLDER VERIFICATION") + endOfLineChar;
							}
							break;	 
						default:
							break;
					}
					// Either flag marks the receipt as contactless.
					if ( receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial() ) {
						receiptString += "Contactless " + endOfLineChar;
					}
					receiptString += breakLineForWidth( MessageResource.getMessage("R_infomessage","PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS") , width ) + endOfLineChar;

					// With a '#' present, the first three '#'-separated parts are printed
					// unwrapped on their own lines, so the text must hold at least three parts;
					// without '#', the whole text is word-wrapped.
					if ( receipt.getPennieReceiptText() != null ) {
						String penniesRecText = receipt.getPennieReceiptText();
						if ( penniesRecText.contains("#") ){
							String[] str = penniesRecText.split("#");
							receiptString = receiptString + str[0] + endOfLineChar;
							receiptString = receiptString + str[1] + endOfLineChar;
							receiptString = receiptString + str[2] + endOfLineChar;
						}
						else {
							receiptString += breakLineForWidth( receipt.getPennieReceiptText() , width ) + endOfLineChar;
						}
					}

					// With getUsaCreditDebit set, type 1 prints reference and auth code, type 2
					// prints the reference and the completion auth id when present, and other
					// types print a non-blank auth code. Without the flag, types 1 and 2 print
					// only the reference, and other types print a non-blank auth code except for
					// cash entry.
					if ( receipt.getUsaCreditDebit() ) {
						if ( receipt.getTxnType() == 1 ) { //If transaction is Authorise
							receiptString += MessageResource.getMessage("R_refNo","REF NO: ") + receipt.getPgtr() + endOfLineChar;
							receiptString += MessageResource.getMessage("R_authCode","AUTH CODE: ")+receipt.getAuthCode() + endOfLineChar;
						} else if( receipt.getTxnType() == 2 ) { //If transaction is completion
							receiptString += MessageResource.getMessage("R_refNo","REF NO: ") + receipt.getPgtr() + endOfLineChar;
							if ( receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("") ) {
								receiptString += MessageResource.getMessage("R_authCode","AUTH CODE: ")+receipt.getCompletionAuthId() + endOfLineChar;
							}
						} else {
							if ( receipt.getAuthCode() != null && !receipt.getAuthCode().trim().equals("") ) { 
								receiptString += MessageResource.getMessage("R_authCode","AUTH CODE: ")+receipt.getAuthCode() + endOfLineChar;
							}
						}
					}
					else {
						if ( receipt.getTxnType() == 1 || receipt.getTxnType() == 2 ) {
							receiptString += MessageResource.getMessage("R_refNo","REF NO: ") + receipt.getPgtr() + endOfLineChar;
						} else {
							if ( receipt.getPosEntryMode() != 21 ) {
								if ( receipt.getAuthCode() != null && !receipt.getAuthCode().trim().equals("") ) {
									receiptString += MessageResource.getMessage("R_authCode","AUTH CODE: ") +receipt.getAuthCode() + endOfLineChar;
								}
							}
						}
					}

				break;

				//Void Transactions
				case 4:
				case 5:
				case 16:
					// Void results print the verification banner for type 58 and the contactless
					// marker when flagged, followed by the void and not-authorised pair.
					if ( receipt.getTxnType() == 58 ) {
						receiptString += breakLineForWidth(MessageResource.getMessage("R_accountVerification","***ACCOUNT VERIFICATION***") , width) + endOfLineChar;
						receiptString += " " + endOfLineChar;
					}
					if ( receipt.getContactLessTerminal() || receipt.getCTLS_refund_partial() ) {
						receiptString += "Contactless " + endOfLineChar;
					}
					receiptString += MessageResource.getMessage("R_transactionVoid","TRANSACTION VOID") + endOfLineChar;
					receiptString += MessageResource.getMessage("R_notAuthorised","NOT AUTHORISED") + endOfLineChar;
					break;
				//Declined Transactions
				case 33:
					// Each decline code from here down prints one reason line and no separate void
					// line.
					receiptString += MessageResource.getMessage("R_expiryCard","EXPIRED CARD") + endOfLineChar;
					break;
				case 43:
					receiptString += MessageResource.getMessage("R_hotListedCard","HOTLISTED CARD") + endOfLineChar;
					break;
				case 51:
					receiptString += MessageResource.getMessage("R_insufficientBalance","INSUFFICIENT BALANCE") + endOfLineChar;
					break;
				case 56:
				case 124:
					receiptString += MessageResource.getMessage("R_inavalidCard","INAVILD CARD") + endOfLineChar;
					break;
				case 81:
					receiptString += MessageResource.getMessage("R_invalidSecurityCode","INVALID SECURITY CODE") + endOfLineChar;
					break;
				case 94:
					receiptString += MessageResource.getMessage("R_activationResponseStatus2","CARD IS ALREADY ACTIVATED") + endOfLineChar;
					break;
				case 104:
					receiptString += MessageResource.getMessage("R_activationResponseStatus3","PLEASE ACTIVATE YOUR CARD") + endOfLineChar;
					break;
				case 125:
					receiptString += MessageResource.getMessage("R_invalidTerminal","INVALID TERMINAL") + endOfLineChar;
					break;
				default:
					// Any unlisted result code prints the banner for type 58 and then a void line.
					if ( receipt.getTxnType() == 58 ) {
						receiptString += breakLineForWidth(MessageResource.getMessage("R_accountVerification","***ACCOUNT VERIFICATION***") , width) + endOfLineChar;
						receiptString += " " + endOfLineChar;
					}
					receiptString += MessageResource.getMessage("R_transactionVoid","TRANSACTION VOID") + endOfLineChar;
					break;
			}

			// The balance line appears only for an approved (result 1) type 55, and the balance
			// value is appended as given, without the two-decimal formatting.
			if (receipt.getTxnType() == 55 && receipt.getTxnResult() == 1) {
				receiptString += formatField( MessageResource.getMessage("R_avaliableBalance","Available balance is : ") ,receipt.getCurrencyCode() + receipt.getAvaliableBalance(), width  ) + endOfLineChar;
			}
			//Printing debit trace number on receipt.
			if ( receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals("") ) {
				// A non-blank debit trace number is printed right-aligned against its label.
				receiptString += formatField( MessageResource.getMessage("R_debitTraceNo. ","debit Trace Number :") ,receipt.getDebitTraceNumber(), width  ) + endOfLineChar;
			}
			// Merchant message: null, empty or "0" means none, and other text is wrapped to the
			// width.
			if(receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") && !receipt.getMerchantMessage().equals("0")) {
				receiptString += breakLineForWidth( receipt.getMerchantMessage() ,width) + endOfLineChar;
			}
			// Debug data is printed for entry modes 5 and 7, while the other formatters print it
			// only for mode 5.
			if ( receipt.getDebug() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7 ) ) {
				receiptString += MessageResource.getMessage("R_tvr","TVR:")+ receipt.getTvr() + endOfLineChar;
				receiptString += MessageResource.getMessage("R_tsi","TSI:")+ receipt.getTsi() + endOfLineChar;

				if ( receipt.getApplLabel() != null && receipt.getApplId() != null && receipt.getApplId().startsWith("A000000003") && receipt.getPinPad820() != null && receipt.getPinPad820().equals("Verifone7816") ){  //For AIDs starting with A000000003 on the Verifone7816 PIN pad, a CVMR of 280000 is printed as 000000
					// Only the printed text is replaced; the CVMR held by the receipt is left
					// unchanged.
					String CVMR = receipt.getCvmr();
					if ( CVMR != null && CVMR.equals("280000") ) {
						CVMR = "000000";
					}
					receiptString += MessageResource.getMessage("R_cvmr","CVMR:") + CVMR + endOfLineChar;
				} else {
					receiptString += MessageResource.getMessage("R_cvmr","CVMR:") + receipt.getCvmr() + endOfLineChar;
				}
			}
			// Extended debug tokens are comma-separated and printed one per line; the parameter
			// string must be non-null when the flag is set.
			if( receipt.getExtendedDebug() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7 ) ){
				String debugParameters = receipt.getExtendedDebugParameters();
				StringTokenizer st = new StringTokenizer(debugParameters, ",");
				while (st.hasMoreTokens()) {
					receiptString += st.nextToken() + endOfLineChar;
				}
			}
			return receiptString.toUpperCase();	
		}
		
		
		public String FormatFintraxReceipt(ReceiptDetails receipt, int type) throws Exception {
			new DecimalFormat("#0.000");
			// Builds a receipt whose merchant name, address, verification texts and copy headers
			// are centred, with the copy headers printed at the bottom. The entry-mode text and
			// the sequence number share lines with the card label and card number, and exchange
			// rate and markup lines appear for converted transactions.
			String receiptString = "";
			String issuerAuthLimit = "";

			SimpleDateFormat sdf1 = new SimpleDateFormat( "dd/MM/yyyy" );
			SimpleDateFormat sdf2 = new SimpleDateFormat( "HH:mm:ss" );
			SimpleDateFormat sdf3 = new SimpleDateFormat( "MM/yy" );

			if ( receipt.getMerchantName()!= null && !receipt.getMerchantName().equals("") )
				receiptString += breakLineForWidthCanada( receipt.getMerchantName() ,width) + endOfLineChar;
			if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("") )
				receiptString += breakLineForWidthCanada( receipt.getMerchantAddress() ,width)+ endOfLineChar ;
			// Date and time share one padded line, and a midnight time is again replaced by the
			// current time.
			if (sdf2.format( receipt.getTxnDateTime() ).equals("00:00:00"))
				receiptString += formatField( sdf1.format( receipt.getTxnDateTime() ), sdf2.format( new Date() ), width ) + endOfLineChar;
			else
				receiptString += formatField( sdf1.format( receipt.getTxnDateTime() ), sdf2.format( receipt.getTxnDateTime() ), width ) + endOfLineChar;
			receiptString += "Receipt No.:" + receipt.getReceiptNumber() + endOfLineChar;
			if ( receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") )
				receiptString += "Table : " + receipt.getTargetReference() + endOfLineChar;

			// The MID/TID block is skipped when getUsaCreditDebit is set; labels are literal here.
			if ( receipt.getUsaCreditDebit() == false ) {
				if ( ("MID:" + receipt.getMerchantId()+ "TID:" +receipt.getTerminalId()).length() > (width - 2) ) {
					if ( type == 1 ) { //If it is merchant Receipt
						receiptString += "MID:" + receipt.getMerchantId() + endOfLineChar;
						receiptString += "TID:" + receipt.getTerminalId() + endOfLineChar;
					} else {
						receiptString += "MID:" + getMaskedMID(receipt.getMerchantId())  + endOfLineChar;
						receiptString += "TID:" + getMaskedTID(receipt.getTerminalId()) + endOfLineChar;
					}
				} else {
					if ( type == 1 ) { //If it is merchant Receipt
						receiptString += formatField( "MID:"+ receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), width ) + endOfLineChar;
					} else {
						receiptString += formatField( "MID:"+ getMaskedMID(receipt.getMerchantId()), "TID:" + getMaskedTID(receipt.getTerminalId()), width ) + endOfLineChar;
					}
				}
			}

			DecimalFormat df = new DecimalFormat("#0.00");
			
			// Modes 1 and 81 print the rate text as given, right-aligned. Modes 2 and 5 reformat
			// it with getFormattedRate and add a markup line when markup is above zero. Each mode
			// then pairs the card label, or for mode 5 the preferred name when present, with the
			// entry-mode text on the right.
			switch( receipt.getPosEntryMode() ) {
				case 1:
				case 81:
					if ( receipt.getRate() != null && !receipt.getRate().trim().equals("") ) {   //dcc rate printed if present
						receiptString += formatField( "EXCHANGE RATE: ", receipt.getRate(), width ) + endOfLineChar;
					}
					receiptString += formatField( receipt.getApplLabel().trim(), getPosEntryMode(receipt), width )  + endOfLineChar;
					break;
				case 2:
					if ( receipt.getRate() != null && !receipt.getRate().trim().equals("") ) {
						receiptString += "EXCHANGE RATE: " + getFormattedRate(receipt.getRate())+endOfLineChar;
					}
					if (receipt.getMarkUp() > 0){
						// Passing width 0 makes formatField join the label and value with a single
						// space, e.g. "Includes 3.5% Margin" with the default texts.
						receiptString += formatField( MessageResource.getMessage("Includes","Includes"), receipt.getMarkUp() + "% " + MessageResource.getMessage("Margin","Margin") , 0 ) + endOfLineChar;
					}
					receiptString += formatField( receipt.getApplLabel().trim(), getPosEntryMode(receipt), width )  + endOfLineChar;
					break;
				case 5:
					if ( receipt.getRate() != null && !receipt.getRate().trim().equals("") ) {
						receiptString += "EXCHANGE RATE: " + getFormattedRate(receipt.getRate())+endOfLineChar;
					}
					if (receipt.getMarkUp() > 0){
						receiptString += formatField( MessageResource.getMessage("Includes","Includes"), receipt.getMarkUp() + "% " + MessageResource.getMessage("Margin","Margin") , 0 ) + endOfLineChar;
					}
					if ( receipt.getApplId() != null && !receipt.getApplId().trim().equals("")  )
						receiptString += "AID:"+ receipt.getApplId() + endOfLineChar;
					if ( receipt.getApplPreferredName()!=null && !receipt.getApplPreferredName().equals("") ) {
						receiptString += formatField( receipt.getApplPreferredName().trim(), getPosEntryMode(receipt), width )  + endOfLineChar;
					}
					else {
						receiptString += formatField( receipt.getApplLabel().trim(), getPosEntryMode(receipt), width )  + endOfLineChar;
					}
					break;
				default: break;
			}
			String retVal = "";
			String val = "";
			// Only the part after the first 13 characters is kept. With the default label, "PAN
			// Seq No. : 01" becomes " 01", while "Issue No: 3" is only 11 characters, so val stays
			// empty and nothing appears beside the card number.
			retVal = getSeqNo(receipt);
			if (retVal!= null && retVal.length() > 13){
				val = retVal.substring(13);
			}
			// The card number goes left and the sequence value right on one line, masked under the
			// same rule as the other localized formatters.
			if ( receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("") ) {
				if ( type == 1 && receipt.isMaskCardNumber() ) { //If it is merchant Receipt and to check whether the Card Number should display completely or masked for merchant
					receiptString += formatField(getMaskedPan( receipt.getApplPan() ), val, width ) + endOfLineChar;
				} else {
					if ( type == 0 || type == 2 ) {    //If it is customer or duplicate customer receipt
						receiptString += formatField(getMaskedPan( receipt.getApplPan() ), val, width ) + endOfLineChar;
					} else{//In case of merchant receipt with out masking
						receiptString += formatField(receipt.getApplPan(), val, width ) + endOfLineChar;
					}
				}
			}

			// A non-blank approved amount replaces the transaction amount only when
			// getUsaCreditDebit is set, and only the final Sale line uses it.
			double amount;
			if ( receipt.getUsaCreditDebit() == true ) { //USA credit/debit
				if ( receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("") ) {
					amount = (int)Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));
					issuerAuthLimit = "[Issuer Auth limit]";
				} else
					amount = receipt.getTxnAmount();
			} else
				amount = receipt.getTxnAmount();

			// Refund types 20 and 52 print the whole amount and a converted-currency line when
			// present; 54 and 55 print none; 9, 53 and 51 have their own lines; every other type,
			// 58 included, falls to the Sale branch.
			if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 ) { //Refund
				receiptString += formatField( "Refund", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;

				if ( receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
					receiptString += formatField( "TRANSACTION CURRENCY: ",receipt.getDccCurrencyCode() +"" + receipt.getConvertedAmount(), width  ) + endOfLineChar;
			} else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55){
			} else if ( receipt.getTxnType() == 9 ) {   //Goods and servies
				receiptString += formatField( "Goods/Services", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
			}else if (receipt.getTxnType() == 53){ //Load
				receiptString += formatField( "Load", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0), width  ) + endOfLineChar;
			}else if (receipt.getTxnType() == 51){ //Sale
				receiptString += formatField( "Sale", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;
			}
			else {
				// Only the Sale branch prints the donation and converted-currency lines in this
				// formatter.
				receiptString += formatField( "Sale", receipt.getCurrencyCode() + df.format((amount - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0), width  ) + endOfLineChar;

				if(receipt.getDonationAmount() != 0) { //displays the donation amount in receipt
					receiptString += formatField( "INCL. PENNIES DONATION",receipt.getCurrencyCode() +  df.format( receipt.getDonationAmount()/100.0 ), width  ) + endOfLineChar;
				}
				if ( receipt.getConvertedAmount() != null && !receipt.getConvertedAmount().equals("") )
					receiptString += formatField( "TRANSACTION CURRENCY: ",receipt.getDccCurrencyCode() +""+ receipt.getConvertedAmount(), width  ) + endOfLineChar;

				if ( issuerAuthLimit != null && issuerAuthLimit.trim().equals("") ){
					receiptString += breakLineForWidth( issuerAuthLimit , width ) + endOfLineChar;
				}
			}
			// Gratuity and cash back each print only when non-zero.
			if ( receipt.getGratuityAmount() != 0 ){
				receiptString += formatField( "Gratuity", receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0), width  ) + endOfLineChar;
			}
			if ( receipt.getCashAmount() != 0 ) {
				receiptString += formatField( "Cash Back", receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0), width  ) + endOfLineChar;
			}
			
			// Result codes 1, 2, 3, 6, 8, 18 and 20 are approved; 4, 5 and 16 are void; the listed
			// decline codes print one reason line; any other code prints a void line.
			switch( receipt.getTxnResult() ) {
				//Approved transactions
				case 1:
				case 2:
				case 3:
				case 6:
				case 8:
				case 18:
				case 20:
					// Verification texts are centred. CVM 1 or 10 gives a signature block on the
					// merchant copy and a verification line on the others; CVM 2 reports device
					// verification for mode 7 and PIN otherwise; CVM 8 always prints the
					// no-verification text, cash included.
					switch( receipt.getCvm() ) {
						case 1:
						case 10:{
							if ( type == 1 ) { //If it is merchant Receipt
								receiptString += " "+endOfLineChar + " "+endOfLineChar + " " +endOfLineChar;
								for(int i=0;i<width;i++)
									receiptString += "-";
								receiptString += endOfLineChar;
								receiptString += breakLineForWidthCanada( "Please sign here" , width )  + endOfLineChar;
								if(receipt.getCvm() == 10) {
									receiptString += breakLineForWidthCanada( "PIN VERIFIED" , width )  + endOfLineChar;
								}
							}else {
								if(receipt.getCvm() == 10 ){
									receiptString += breakLineForWidthCanada( "PIN AND SIGNATURE VERIFIED" , width ) + endOfLineChar;
								} else {
									receiptString += breakLineForWidthCanada( "SIGNATURE VERIFIED" , width ) + endOfLineChar;
								}
							}
							break;
						}
						case 2:{
							if(receipt.getPosEntryMode() == 7){
								receiptString += breakLineForWidthCanada( "CARD HOLDER DEVICE VERIFIED" ,width) + endOfLineChar;
							}else {
								receiptString += breakLineForWidthCanada( "PIN VERIFIED" , width ) + endOfLineChar;									
							}
							break;
						}
						case 8:{
							receiptString += breakLineForWidthCanada( "NO CARDHOLDER VERIFICATION" , width ) + endOfLineChar;
							break;
						}
						default: break;
					}
					// With getUsaCreditDebit set, the reference and auth lines follow the same
					// type rules as the localized formatter. Without it, types 1 and 2 print the
					// reference and every other type prints the auth code line.
					if ( receipt.getUsaCreditDebit() == true ) {
						if ( receipt.getTxnType() == 1 ) { //If transaction is Authorise
							receiptString += breakLineForWidthCanada( "REF NO: " + receipt.getPgtr() , width )  + endOfLineChar;
							receiptString += breakLineForWidthCanada( "AUTH CODE:"+receipt.getAuthCode() , width ) + endOfLineChar;
						} else if( receipt.getTxnType() == 2 ) { //If transaction is completion
							receiptString += "REF NO: " + receipt.getPgtr() + endOfLineChar;
							if ( receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("") ) {
								receiptString += "AUTH CODE:"+receipt.getCompletionAuthId() + endOfLineChar;

							}
						} else {
							if ( receipt.getAuthCode() != null && !receipt.getAuthCode().equals("") ) {
								receiptString += "AUTH CODE:"+receipt.getAuthCode() + endOfLineChar;
							}
						}
					} else {
						if ( receipt.getTxnType() == 1 || receipt.getTxnType() == 2 ) {
							receiptString += breakLineForWidthCanada( "REF NO: " + receipt.getPgtr() , width )  + endOfLineChar;
						} else {
							receiptString += breakLineForWidthCanada( "AUTH CODE:"+receipt.getAuthCode() , width )  + endOfLineChar;
						}
						// The CSC/AVS line is added when the additional response data is
						// non-empty; that value must be non-null here.
						if(!receipt.getAdditionalResponseData().equals(""))   {
							receiptString += "CSC/AVS: " + receipt.getAdditionalResponseData() + endOfLineChar;
						}
					}
					
					// The post disclaimer is wrapped after a blank line and must be non-null,
					// since the wrap helper reads its length.
					receiptString += endOfLineChar;
					receiptString += breakLineForWidth( receipt.getPostDisclaimer() , width ) + endOfLineChar;
					// Types 20 and 52 ask to credit, 53 and 54 confirm the load or activation, 55
					// adds nothing, and all others add myReceipt and ask to debit unless the entry
					// mode is cash.
					if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52){
						receiptString += breakLineForWidth("PLEASE CREDIT MY ACCOUNT" , width ) + endOfLineChar;
					}
					else if(receipt.getTxnType() == 53){ //Load
						receiptString += breakLineForWidth( "CARD HAS BEEN LOADED SUCCESSFULLY" , width ) + endOfLineChar;
					}	
					else if(receipt.getTxnType() == 54)  {
						receiptString += breakLineForWidth( "CARD HAS BEEN ACTIVATED SUCCESSFULLY" , width ) + endOfLineChar;
					}
					else if (receipt.getTxnType() == 55) {
					}
					else {
						receiptString += myReceipt+endOfLineChar;
						if(receipt.getPosEntryMode() != 21){
							receiptString += breakLineForWidth("PLEASE DEBIT MY ACCOUNT" , width ) + endOfLineChar;
						}
					}

					receiptString += breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" , width )  + endOfLineChar;
					break;
				//Void Transactions
				case 4:
				case 5:
				case 16:
					// Void results print void and not authorised; the decline codes below print
					// only their reason.
					receiptString += "TRANSACTION VOID" + endOfLineChar;
					receiptString += "NOT AUTHORISED" + endOfLineChar;
					break;
				//Declined Transactions
				case 33:
					receiptString += "EXPIRED CARD" + endOfLineChar;
					break;
				case 43:
					receiptString += "HOTLISTED CARD" + endOfLineChar;
					break;
				case 51:
					receiptString += "INSUFFICIENT BALANCE" + endOfLineChar;
					break;
				case 56:
				case 124:
					receiptString += "INAVILD CARD" + endOfLineChar;
					break;
				case 81:
					receiptString += "INVALID SECURITY CODE" + endOfLineChar;
					break;
				case 94:
					receiptString += "CARD IS ALREADY ACTIVATED" + endOfLineChar;
					break;
				case 104:
					receiptString += "PLEASE ACTIVATE YOUR CARD" + endOfLineChar;
					break;
				case 125:
					receiptString += "INVALID TERMINAL" + endOfLineChar;
					break;
				default:
					receiptString += "TRANSACTION VOID" + endOfLineChar;
					break;
			}

			// An approved (result 1) type 51, 52, 53, 54 or 55 gets the balance line, with the
			// balance appended as given.
			if ((receipt.getTxnType() == 55 || receipt.getTxnType() == 53 ||receipt.getTxnType() == 54||receipt.getTxnType() == 51||receipt.getTxnType() == 52 ) && receipt.getTxnResult() == 1) {
				receiptString += formatField("Available balance is : ", receipt.getCurrencyCode() + receipt.getAvaliableBalance(), width) + endOfLineChar;
			}

			// A non-blank debit trace number is printed right-aligned against its label.
			if ( receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals("") )
				receiptString += formatField("debit Trace Number :",receipt.getDebitTraceNumber(), width ) + endOfLineChar;

			// In this formatter the merchant message is printed as is, without wrapping.
			if(receipt.getMerchantMessage() != null && !receipt.getMerchantMessage().equals("") && !receipt.getMerchantMessage().equals("0")) {
				receiptString += receipt.getMerchantMessage() + endOfLineChar;
			}
			// Debug data here is limited to entry mode 5.
			if ( receipt.getDebug() && receipt.getPosEntryMode() == 5 ) {
				receiptString += "TVR:"+ receipt.getTvr() + endOfLineChar;
				receiptString += "TSI:"+ receipt.getTsi() + endOfLineChar;
				receiptString += "CVMR:"+ receipt.getCvmr() + endOfLineChar;
			}
			if( receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5 ){
				String debugParameters = receipt.getExtendedDebugParameters();
				StringTokenizer st = new StringTokenizer(debugParameters, ",");
				while (st.hasMoreTokens()) {
					receiptString += st.nextToken() + endOfLineChar;
				}
			}
			// The duplicate marker and copy header close the receipt, each centred.
			if ( receipt.isDuplicate() ) { //Duplicate in disclaimer too
				receiptString += breakLineForWidthCanada("Duplicate",width) + endOfLineChar;
			}
			if ( type == 0 ){
				receiptString += breakLineForWidthCanada("Customer Receipt",width) + endOfLineChar;
			}else if ( type == 1 ){
				receiptString +=breakLineForWidthCanada("Merchant Receipt",width) + endOfLineChar;
			}else if ( type == 2 ){
				receiptString +=breakLineForWidthCanada("Duplicate Copy",width) + endOfLineChar; 
			}

			// The whole receipt, disclaimer and messages included, is upper-cased.
			return receiptString.toUpperCase();
		}

		/**
		 * Maps a cancel result code to status text: 1 and 2 approved, 4 declined online, 5
		 * declined offline, 22 to 26 each a specific rejection reason, any other code a generic
		 * rejection. If a lookup throws, the generic rejection text is looked up instead.
		 */
		private String getCancelTransactionStatus(int result) {
			try{
				int result1 = result;

				String message = (result1 == 1) ?	MessageResource.getMessage("R_CancelApproved","Cancel Approved") :
							 		(result1 == 2) ?	MessageResource.getMessage("R_CancelApproved","Cancel Approved") :
							 		(result1 == 4) ?	MessageResource.getMessage("R_CancelDeclinedOnline","Cancel Declined Online") :
							 		(result1 == 5) ?	MessageResource.getMessage("R_CancelDeclinedOffline","Cancel Declined Offline") :
							 		(result1 == 22) ?	MessageResource.getMessage("R_RejectedCardNumber","Cancel Rejected: Cardnumber not matched") :
							 		(result1 == 23) ?	MessageResource.getMessage("R_RejectedExpiryDate","Cancel Rejected: Expiry date not matched") :
							 		(result1 == 24) ?	MessageResource.getMessage("R_RejectedinValidTransaction","Cancel Rejected: Invalid transaction state") :
							 		(result1 == 25) ?	MessageResource.getMessage("R_RejectedTryingnOnSaleTrans","Cancel Rejected: Trying to cancel non-sale transaction") :
							 		(result1 == 26) ?	MessageResource.getMessage("R_RejectedTransactionNotFound","Cancel Rejected: Transaction not found") :
							 			MessageResource.getMessage("R_CancelRejected","Cancel Rejected");
				return message;
			}catch (Exception e ){
				return MessageResource.getMessage("R_CancelRejected","Cancel Rejected");//Cancel Status
			}
		}

		/**
		 * Puts the label on the left and the value on the right so together they fill exactly
		 * width characters. At width 32, "Total" (5) and "GBP12.50" (8) get 32 - 13 = 19 spaces
		 * between them; at exactly width they touch, and when longer they are joined by one space.
		 * Neither argument may be null.
		 */
		public String formatField(String label,String value, int width){

			if((label.length() + value.length()) > width){
				return label + " " + value;
			}
			// nspaces is never negative here because the over-width case has already returned.
			int nspaces = width - (label.length() + value.length());
			String spaces = "";
			for(int i=0;i<nspaces;i++){
				spaces += " ";
			}
		 	return label + "" + spaces + value;
		}

		/*******************************************************************************************************************************
		*  This method is used to format string for the width properly and added new line character accordingly for the string after completion 
		*  of width length. This will take care that a word should not be breaked into two and the next string will come in next line. 
		*******************************************************************************************************************************/
		public  String breakLineForWidth(String line, int width){
			// Text that already fits is returned unchanged, leading spaces and all.
			if(line.length() <= width)
				return line;

			String returnString="";
			String currentLine 		="";
			String residualString 	= line;

			// Words are split on whitespace, so runs of spaces, tabs or newlines in the input
			// collapse to single spaces in the output.
			StringTokenizer st 		= new StringTokenizer( line );
			int wordCount 				= st.countTokens();

			for(int i=0;i<wordCount;i++){
				String nextWord = st.nextToken();
				// A word joins the current line only while the result stays below width. At width
				// 32 "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" (41) fills "PLEASE KEEP THIS
				// RECEIPT FOR" (28), then 28 + 4 + 1 = 33 pushes "YOUR RECORDS" onto a second
				// line.
				if ((currentLine.length() + nextWord.length() + 1) < width ) {
					if ( currentLine.equals("") ) 
						currentLine = nextWord;
					else 
						currentLine = currentLine + " " + nextWord;
				}
				else {
					if ( currentLine.equals("") ) 
						currentLine = nextWord;
					// The first finished line has no separator in front of it, and later lines are
					// joined with endOfLineChar.
					if ( returnString.equals("") )
						returnString = currentLine;
					else
						returnString = returnString + endOfLineChar + currentLine;
					currentLine = nextWord;
				}
			}
			// The last partly filled line is added after a separator.
			if ( !currentLine.equals("") )
				returnString = returnString + endOfLineChar + currentLine;
			return returnString;
		}

		/***************************************************************************************************************************************
		*  This method is used to mask the card Number as per the requirements and added "X" to replace digits in Card Number as per format
		***************************************************************************************************************************************/
		public  String getMaskedPan(String pan){
			// Numbers that are null or shorter than five characters are returned unmasked.
			if ( pan == null || pan.length()< 5 )
				return pan;
			String maskedPan = "";
			// The loop writes all masked positions but the last and adds a space after every
			// fourth X; the final X and the last four digits follow. A 16-digit number gives 11
			// loop X's, then "X " and the tail: "XXXX XXXX XXXX 1234".
			for ( int i = 1; i < ( pan.length() - 4 ) ; i++ ) {
				maskedPan += "X";
				if ( (i % 4) == 0 ) { //Need to add space for every 4 characters Card Number masked.
					maskedPan += " ";
				}
			}
			maskedPan += "X"+ " "+pan.substring( pan.length()-4 );
			return maskedPan;
		}
		
		public  String getMaskedPanForVX670(String pan, int receiptType){
			// Numbers that are null or shorter than five characters are returned unmasked.
			if ( pan == null || pan.length()< 5 )
				return pan;
			String maskedPan = "";
			
			// Every digit but the last four becomes X with no spacing, so a 16-digit number gives
			// 12 X's followed by its last four digits.
			for ( int i = 1; i < ( pan.length() - 4 ) ; i++ ) {
				maskedPan += "X";
			}
			maskedPan += "X"+ pan.substring( pan.length()-4 );
			
			return maskedPan;
		}
		/****************************************************************************************************************************************
		* Returns the TID with its first 4 characters masked
		****************************************************************************************************************************************/
		public  String getMaskedTID(String TID){
			if ( TID == null || TID.length()< 5 )   //if TID Number is null or length of string is less than 5, we should not display masked TID 
				return TID;				
			String maskedTid = "";
			for ( int i = 1; i <= 4  ; i++ ) {      //X is added for first 4 digits in TID in place of digits
				maskedTid += "X";
			}
			
			// The result keeps the TID's length, e.g. "12345678" becomes "XXXX5678".
			maskedTid += TID.substring( 4 );     //Masked TID field is being created by adding "X" for first 4 digits and the remaining digits of TID displayed as it is.
			return maskedTid;
		}
		/****************************************************************************************************************************************
		* Returns the MID with all but its last 5 characters masked
		****************************************************************************************************************************************/
		public  String getMaskedMID(String MID){
			if ( MID == null || MID.length()< 6 )    //if MID Number is null or length of string is less than 6, we should not display masked MID
				return MID;				
			String maskedMid = "";
			for ( int i = 1; i <= (MID.length() - 5)  ; i++ ) {    //X is added for starting from first digit to 5th last digit in MID in place of digits
				maskedMid += "X";
			}			
			// For a nine-character MID, four X's are followed by the last five characters, e.g.
			// "123456789" becomes "XXXX56789"; the length is kept.
			maskedMid += MID.substring( MID.length() - 5 );      //Masked MID field is being created by adding "X" for given count of digits and the remaining last 5 digits of MID displayed as it is.
			return maskedMid;
		}
		/*************************************************************************************************************************************************
		* Smart card Receipt should replace PAN Seq No by its old text Issue No when it is not a smart card. 
		*********************************************************************************************************************************************/
		public String getSeqNo( ReceiptDetails receipt ){		
			// Entry modes 5 and 7 with a non-negative number give "PAN Seq No. : " plus a
			// two-digit value, so 7 prints "07" and 12 stays "12". Other modes give "Issue No: "
			// with the number unpadded. A negative number gives "", which callers treat as no
			// line.
			String seqNo = "";
			if ( (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7 ) && receipt.getApplPanSeqNo()>= 0 ){				
				String panSeq = String.valueOf( receipt.getApplPanSeqNo() );
				if (panSeq!= null && panSeq.length() == 1 ){ //If PAN SEQ No length is one , Add ZERO in prefix
					panSeq = "0" + panSeq;
				}
				seqNo = MessageResource.getMessage("R_panSeqNo","PAN Seq No. : ") + panSeq;
			} else if ( receipt.getApplPanSeqNo()>= 0 ) {				
				seqNo = MessageResource.getMessage("R_issueNo","Issue No: ") + receipt.getApplPanSeqNo();
			} else
				seqNo = "";
			return seqNo;
		}
		/**
		 * Maps entry mode codes to text: 1 Keyed, 2 Mag. Stripe, 5 ICC, 21 a literal CASH that is
		 * not looked up, 81 Keyed CNP; every other code, 7 and 91 included, gives "".
		 */
		private String getPosEntryMode(ReceiptDetails receipt){
			String posEntryMode = "";
			switch(receipt.getPosEntryMode()){
				case 1:
					posEntryMode = MessageResource.getMessage("R_Keyed","Keyed");
					break;
				case 2:
					posEntryMode = MessageResource.getMessage("R_MagStripe","Mag. Stripe");
					break;
				case 5:
					posEntryMode =  MessageResource.getMessage("R_Icc","ICC");
					break;
				case 21:{
					posEntryMode = "CASH";
					break;
				}
				case 81:
					posEntryMode = MessageResource.getMessage("R_KeyedCnp","Keyed, CNP");
					break;
				default:
					posEntryMode = "";break;
			}
			return posEntryMode;
		}

		/*******************************************************************************************************************************
		*  This method is used to format string for the width properly and added new line character accordingly for the string after completion 
		*  of width length. This will take care that a word should not be breaked into two and the next string will come in next line. 
		*  This will add extra space from left side to make it center. It is used only for FinTrax printing.
		*******************************************************************************************************************************/
		
		public  String breakLineForWidthCanada(String line, int width){
			// Centres each output line, including a short input that needs no wrapping.
			if(line.length() <= width){
				return returnPosition(line)+line;
			}
			String returnString="";
			String currentLine 		="";
			String residualString 	= line;
			StringTokenizer st 		= new StringTokenizer( line );
			int wordCount 				= st.countTokens();

			for(int i=0;i<wordCount;i++){
				String nextWord = st.nextToken();

				// The same word-fitting rule as breakLineForWidth; each finished line is prefixed
				// with returnPosition padding before it is joined.
				if ((currentLine.length() + nextWord.length() + 1) < width ){
					if ( currentLine.equals("") ) 
						currentLine = nextWord;
					else 
						currentLine = currentLine + " " + nextWord;
				}
				else {
					if ( currentLine.equals("") ) 
						currentLine = nextWord;
					if ( returnString.equals("") )
						returnString = returnPosition(currentLine)+currentLine;
					else
						returnString = returnString + endOfLineChar + returnPosition(currentLine)+ currentLine;
					currentLine = nextWord;
				}
			}

			if ( !currentLine.equals("") )
				returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
			return returnString;

		}
		
		public String returnPosition( String currentline){
			// Centring is measured against a fixed 32 columns, not the width field.
			int maxlength = 32;
			int len = currentline.length();
			// Padding is one space plus half the free columns, rounded down: "Customer Receipt"
			// (16 characters) gets 1 + (32 - 16) / 2 = 9 spaces. Text of 32 or more characters
			// still gets a single space.
			int min = maxlength - len ;
			int mod = min/2;
			String s = " ";
			for(int i=0; i<mod; i++){
				s = s + " ";
			}
			return s;

		}
		
		/*************************************************************************************************************************
		*  The following  methods getters and setters for the properties End of line, width used for formatting the receipt text
		*************************************************************************************************************************/		

		public String getEndOfLineChar() {
			// The separator written after each line and between wrapped lines.
			return endOfLineChar;
		}

		public void setEndOfLineChar(String endOfLineChar) {
			// Takes effect from the next format call onward.
			this.endOfLineChar = endOfLineChar;
		}

		public int getWidth() {
			// Column count currently used for padding and wrapping.
			return width;
		}

		public void setWidth(int width) {
			// Changes padding, wrapping and the dash rule for later calls; the centring helper
			// keeps its own fixed 32.
			this.width = width;
		}

		/**
		 * Puts (width - length) / 2 + 1 spaces on both sides of the text, e.g. 14 spaces on each
		 * side of a five-character text at width 32.
		 */
		public String centerText(String text){
			String blankSpaces = "";
			int tempWidth = (width - text.length());
			for ( int i = 0; i <= ((tempWidth)/2); i++ ) {
				blankSpaces = " " + blankSpaces;
			}
			return blankSpaces + text + blankSpaces;
		}
		
		/**
		 * Turns a rate such as "GBP:1.23456EUR" into "GBP=1.2346EUR". Everything before the first
		 * ':' is kept, then the letters after it are gathered as the currency and all other
		 * characters as the number, which is printed with four decimals. The text must contain ':'
		 * and a parsable number.
		 */
		private String getFormattedRate(String rate){
					String firstCurr = rate.substring(0 , rate.indexOf(':'));
					String secondCurr = rate.substring(rate.indexOf(':')+1);
					StringBuilder sb = new StringBuilder();
					sb.append(firstCurr).append("=");        
					StringBuilder tempCurr = new StringBuilder();
					StringBuilder tempAmount = new StringBuilder();
	
					for (char c : secondCurr.trim().toCharArray()) {
						if (Character.isLetter(c)) {
							tempCurr.append(c);
						}else {
							tempAmount.append(c);
						}
					}
	
					// String.format rounds to four places using the default locale, so in some
					// locales the decimal separator is a comma.
					sb.append(String.format("%.4f", Double.parseDouble(tempAmount.toString()) ) + tempCurr);
	
					return sb.toString();
			}

}
