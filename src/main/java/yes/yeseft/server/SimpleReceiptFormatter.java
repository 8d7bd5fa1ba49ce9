/*
 * Turns a ReceiptDetails record into the text of a printed payment receipt, with one public method
 * per layout: a general one, EVT layouts, layouts for particular host interfaces, Canadian and US
 * variants, and void or not-completed versions. Each method appends lines ending in endOfLineChar
 * and aligns them to width columns through the shared helpers formatField, formatFieldUS,
 * formatRightField, breakLineForWidth and breakLineForWidthCanada, masking card and terminal data
 * on the way. The caller passes an int copy type, printed as 0 customer, 1 merchant and 2
 * duplicate. Four static fields (ENVIRONMENT, isMonerisTxn, isFdmsTxn, dateAndTime) are shared by
 * every instance and set by some methods, so the order of calls changes masking and the printed
 * date.
 */
package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Calendar;

/**
 * Every format method builds its receipt by concatenation into a local String and returns it, so
 * the only state carried between calls is the stored receipt, the line ending, the width and the
 * static fields below.
 */
public class SimpleReceiptFormatter implements ReceiptFormatter {
	/** Environment of the EVT screens (4: kiosk), which InitializingEVT sets. */
	public static int ENVIRONMENT;
	

	/**
	 * The receipt used by formatReceipt(int); it stays null until setReceipt is called, and
	 * formatReceipt(int) then returns an empty string instead of formatting.
	 */
	protected ReceiptDetails receiptDetails = null;
	/**
	 * Appended after every receipt line and also placed between the pieces produced by
	 * breakLineForWidth and breakLineForWidthCanada, so changing it through setEndOfLineChar
	 * changes both the line ends and the wrapping breaks.
	 */
	private String endOfLineChar = "\n";
	/**
	 * Paper width in characters used for every alignment, rule and wrap; returnPosition does not
	 * read it and always centres on 32, so centring stays based on 32 even after setWidth.
	 */
	private int width = 32;
	/**
	 * Static, so one value serves every instance: the methods with Moneris in their names set it
	 * from getMonerisInterface, and the static getMaskedPan and getPosEntryMode read it. A receipt
	 * formatted by any other method masks and labels according to whatever the last of those calls
	 * left.
	 */
	private static boolean isMonerisTxn = false;
	/**
	 * Static text stamped with the current time only when a method with Moneris in its name
	 * formats a merchant copy (type 1); customer and duplicate copies without a host date print
	 * the value left by the most recent merchant copy, and it is null before the first one.
	 */
	private static String dateAndTime = null;
	/**
	 * Static flag set only by EVTFdmsformatReceipt; while it is true, getMaskedPan prints the
	 * masked characters without four-character groups.
	 */
	private static boolean isFdmsTxn = false;
	private ResourceBundle rb;
	
	
	
	public SimpleReceiptFormatter(){
		
	}
	
	/**
	 * Keeps the given ResourceBundle; the no-argument constructor leaves the field null.
	 */
	public SimpleReceiptFormatter(ResourceBundle rb){
		this.rb = rb;
	}

	/**
	 * Stores the reference itself, not a copy, so changes made to that ReceiptDetails later show
	 * up in the next formatReceipt(int) call.
	 */
	@Override
	public void setReceipt(ReceiptDetails receipt) {
		this.receiptDetails = receipt;
	}

	/**
	 * Formats the stored receipt through formatReceipt(ReceiptDetails, int); with nothing stored
	 * the result is an empty string rather than an exception.
	 */
	@Override
	public String formatReceipt(int type) {
		if ( receiptDetails != null ){
			return formatReceipt(receiptDetails, type);
		}else{
			return "";
		}
	}

	/**
	 * Builds a void receipt for any copy type. All sections sit in one try block: an exception
	 * anywhere keeps the text built so far, appends the void banner and still reaches the merchant
	 * message and the final upper-casing, so most failures give a shortened receipt instead of an
	 * exception despite the throws clause.
	 */
	public String formatVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
		String receiptString = "";

		try {
			// Only the first line depends on type; a value other than 0, 1 or 2 gets no copy
			// header, but the rest of the receipt is built the same way.
			if (type == 0) {
				receiptString += MessageResource.getMessage(
						"R_customerReceipt",
						"Customer Receipt")
						+ this.endOfLineChar;
			} else if (type == 1) {
				receiptString += MessageResource.getMessage(
						"R_merchantReceipt",
						"Merchant Receipt")
						+ this.endOfLineChar;
			} else if (type == 2) {
				receiptString += MessageResource.getMessage(
						"R_duplicateCopy",
						"Duplicate Copy")
						+ this.endOfLineChar;
			}
			
			SimpleDateFormat sdf1;
		    // Month-first dates are used only when the receipt is both flagged for the Canada
		    // reader and on the getFdmsInterface path; otherwise day-first, so day 3 of month 4
		    // prints as 04/03/yyyy in the first case and 03/04/yyyy in the second.
		    if(receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())
		      sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		    else
		      sdf1 = new SimpleDateFormat("dd/MM/yyyy");
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");

			// Name and address are wrapped at width by breakLineForWidth and printed left-aligned;
			// null or empty values print no line.
			if ( receipt.getMerchantName() != null && ! receipt.getMerchantName().equals("") ){
				receiptString += breakLineForWidth(receipt.getMerchantName(),
						this.width) + this.endOfLineChar;
			}

			if (receipt.getMerchantAddress() != null && ! receipt.getMerchantAddress().equals("")) {
				receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width) + this.endOfLineChar;
			}
			
			// A time part of exactly 00:00:00 is taken as missing: the date still comes from the
			// transaction but the current clock time is printed beside it. A null date prints no
			// date line at all, and the null test comes first so format never receives null.
			if ( receipt.getTxnDateTime() != null
					&& sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
				receiptString += sdf1.format(receipt.getTxnDateTime())
				+ " "
				+ sdf2.format(new java.util.Date())
				+ this.endOfLineChar;
			} else if (receipt.getTxnDateTime() != null) {
				receiptString += sdf1.format(receipt.getTxnDateTime())
				+ " "
				+ sdf2.format(receipt.getTxnDateTime())
				+ this.endOfLineChar;
			}
			
			// The receipt number is printed whatever its value; the transaction reference and Pgtr
			// below print only when non-blank, Pgtr being trimmed before the test.
			receiptString += MessageResource.getMessage("R_receiptNo","Receipt No.:")
			+receipt.getReceiptNumber() + this.endOfLineChar;
			
			if(receipt.getTxnReferenceNumber() != null && !receipt.getTxnReferenceNumber().equals(""))
				receiptString += MessageResource.getMessage("R_txnRef","Txn Ref.:") + receipt.getTxnReferenceNumber() + this.endOfLineChar;
			
			
			if(receipt.getPgtr() != null && !receipt.getPgtr().trim().equals(""))
				receiptString += receipt.getPgtr() + this.endOfLineChar;

			
			
			// The combined labels and ids are measured unmasked against width - 2, which is 30 at
			// the default width. Example: MID:1234567890 plus TID:12345678 is 26 characters, so
			// both go on one line, MID on the left and TID right-aligned by formatField; 31 or
			// more characters puts each on its own line.
			if((MessageResource.getMessage("R_mid","MID:")+receipt.getMerchantId()+MessageResource.getMessage("R_tid","TID:")+receipt.getTerminalId()).length() > (this.width - 2))
			{
				// Only the merchant copy (type 1) shows both ids in full; every other type goes
				// through getMaskedMID and getMaskedTID, which keep the last five characters and
				// everything after the fourth character respectively.
				if (type == 1) {
					receiptString += MessageResource.getMessage("R_mid","MID:") +receipt.getMerchantId()+this.endOfLineChar; 
		            receiptString += MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()+this.endOfLineChar;
				} else {
					receiptString += MessageResource.getMessage("R_mid","MID:") +getMaskedMID(receipt.getMerchantId())+this.endOfLineChar; 
		            receiptString += MessageResource.getMessage("R_tid","TID:") +getMaskedTID(receipt.getTerminalId())+this.endOfLineChar;
				}
			}
			else
			{
				if (type == 1) {
					receiptString += formatField(MessageResource.getMessage("R_mid",
							"MID:") + receipt.getMerchantId(), MessageResource.getMessage("R_tid",
									"TID:") + receipt.getTerminalId(), this.width)+this.endOfLineChar;
				}
				else
				{
					receiptString += formatField(MessageResource.getMessage("R_mid",
							"MID:") + getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid",
									"TID:") + getMaskedTID(receipt.getTerminalId()), this.width)+this.endOfLineChar;
				}
				
			}
			
			


			
			// CAD Specific use start
			
			if(receipt.isCanadaXPIReaderFlag() &&  receipt.getFdmsInterface())
			  {
			    // This block runs only for Canada reader receipts on the getFdmsInterface path.
			    // isCardBlocked is read as a field; when true an ENTRY METHOD line with the
			    // literal ICC is printed. The invoice line always follows, and the retrieval
			    // reference only when non-blank.
			    if (receipt.isCardBlocked)
			      receiptString += formatField(MessageResource.getMessage("R_entryMethod","ENTRY METHOD:"),"ICC", this.width)+this.endOfLineChar;
			    receiptString += MessageResource.getMessage("R_inv","Inv #:") + receipt.getTxnReferenceNumber()+this.endOfLineChar;
			    if(receipt.getRerievalReferenceNumber()!=null && !receipt.getRerievalReferenceNumber().trim().equals(""))
			      receiptString += MessageResource.getMessage("R_retrieval","RETRIEVAL #:")+ receipt.getRerievalReferenceNumber() +this.endOfLineChar;  
			  }
			
			// CAD Specific use end
			
			if (receipt.getTxnType() != 3) {
				// Transaction type 3 skips every amount line and prints only the cancel status
				// from the else branch. Amounts are whole hundredths: dividing by 100.0 and
				// formatting with #0.00 gives two decimals, e.g. 1250 prints as 12.50 and 5 as
				// 0.05, prefixed directly by the currency code with no space.
				DecimalFormat df = new DecimalFormat("#0.00");
				
				{
					// Types 20 and 52 show the full amount as a refund and 53 as a load; 9, 51 and
					// the fallback show it less gratuity and cash back; 54 and 55 print no amount
					// line here.
					if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
						receiptString += formatField(MessageResource.getMessage("R_refund","Refund"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount()/100.0)), this.width)+this.endOfLineChar;
					} else if (receipt.getTxnType() == 9) {				
						// Goods/Services excludes gratuity and cash back, and the CashBack line
						// that follows always prints for type 9, even for zero. Example: amount
						// 2500, gratuity 300 and cash 1000 give 12.00 here, CashBack 10.00,
						// Gratuity 3.00 and Total 25.00.
						receiptString += formatField(MessageResource.getMessage("R_good_Services","Goods/Services"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
						receiptString += formatField(MessageResource.getMessage("cashBack","CashBack"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), this.width)+this.endOfLineChar;
					} else if (receipt.getTxnType() == 53){
						receiptString += formatField(MessageResource.getMessage("R_load","Load"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), this.width)+this.endOfLineChar;
					}
					else if ( receipt.getTxnType() == 51 )
					{
						receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;		
					}
					else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55)					
					{
						// No sale line for these types
					}
					else 
					{
						// The sale line nets out gratuity and cash back so that the lines add up
						// to the Total printed below: 1250 with a 200 gratuity prints Sale 10.50,
						// Gratuity 2.00 and Total 12.50.
						receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
				}

				// Any non-zero gratuity prints, negative values included; zero prints nothing.
				if ( receipt.getGratuityAmount() != 0 ){
					receiptString += formatField(MessageResource.getMessage(
							"R_gratuity",
					"Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), this.width)+this.endOfLineChar;
				}
				
				// Types 54 and 55 print neither a sale line nor a total, only the void banner that
				// follows.
				if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55){
					
				}else{
					receiptString += formatField(MessageResource.getMessage("R_total","Total"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), this.width)+this.endOfLineChar;
				}
				
				

				// The void banner follows the totals for every transaction type except 3, so the
				// receipt states that the transaction was voided unless it is a cancel-status
				// receipt.
				receiptString += MessageResource.getMessage(

						"transactionVoid",

				"**Transaction VOID**") + this.endOfLineChar;

				
			}else {
				// For type 3 the transaction result selects a cancel message through
				// getCancelTransactionStatus; it is wrapped at width because several of those
				// messages exceed 32 characters.
				String cancelStatus = getCancelTransactionStatus(receipt.getTxnResult());			
				receiptString += breakLineForWidth(cancelStatus, this.width)+this.endOfLineChar;	
			}



		} catch (Exception scre) {
			// Reached for any exception in the body, for example a NullPointerException from a
			// null receipt value; the text built so far is kept and the banner is added after it.
			receiptString += MessageResource.getMessage(
					"transactionVoid",
			"**Transaction VOID**")	+ this.endOfLineChar;
		}

		// Outside the try, so it also runs after a failure, and an exception here does propagate.
		// A merchant message of exactly 0 counts as no message.
		if ( receipt.getMerchantMessage() != null
				&& receipt.getMerchantMessage().length() > 0 
				&& !receipt.getMerchantMessage().equals("0") ){
			receiptString += breakLineForWidth(
					receipt.getMerchantMessage(), this.width)+this.endOfLineChar;
		}

		// Upper-casing the whole string last means labels, names and messages all print in
		// capitals whatever the case in the resources or the receipt.
		return receiptString.toUpperCase();
	}

	/**
	 * Masks a merchant id of six or more characters by replacing all but its last five characters
	 * with X, keeping the length: 12345678 becomes XXX45678 and 123456 becomes X23456. Null and
	 * shorter ids are returned unchanged, so a short id prints in full.
	 */
	public static String getMaskedMID(String MID){
		String maskedMid = "";
		if(MID!=null && MID.length()>=6)
		{
			// The loop runs length - 5 times, one X per hidden character.
			for(int i=1; i<=MID.length()-5; i++)
			{
				  maskedMid = maskedMid + "X";
			}
			
			maskedMid = maskedMid+ MID.substring(MID.length()-5);
			return(maskedMid);
		}
		else
			return(MID);
	}
	
	/**
	 * Masks a terminal id of five or more characters by replacing its first four characters with
	 * XXXX and keeping the rest: 12345678 becomes XXXX5678 and 12345 becomes XXXX5. Null and
	 * shorter ids come back unchanged.
	 */
	public static String getMaskedTID(String TID){
		String maskedTid = "";
		if(TID!=null && TID.length()>=5)
		{
			for(int i=1; i<=4; i++)
			{
				  maskedTid = maskedTid + "X";
			}
			
			maskedTid = maskedTid+ TID.substring(4);
			return(maskedTid);
		}
		else
			return(TID);
	}
	
	/**
	 * Builds the not-completed receipt in four separate try blocks with empty catches: a failure
	 * abandons the rest of its own block silently and the next block still runs, so an error drops
	 * some lines instead of raising. It sets the static isMonerisTxn flag and, for the merchant
	 * copy, the static dateAndTime text.
	 */
	public String formatMonerisVoidReceipt(ReceiptDetails receipt, int type) 
	{
		String receiptString = "";
		Date date = new java.util.Date();
		DecimalFormat df = null;
		SimpleDateFormat formatter = new SimpleDateFormat ("dd MMM yyyy HH:mm:ss");
		
		
		try 
		{
			// Sets the static flag that getMaskedPan and getPosEntryMode read, so this call also
			// decides how PANs are masked and entry modes labelled on later receipts from any
			// instance, until another method with Moneris in its name sets it again.
			isMonerisTxn = receipt.getMonerisInterface();
			df = new DecimalFormat("#0.00");
			if (type == 0) 
			{				
				receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerReceipt_Moneris",
						"Customer Receipt"), this.width) + this.endOfLineChar;			
		
			} 
			else if (type == 1) 
			{
				// Only the merchant copy stamps dateAndTime with the current time in dd MMM yyyy
				// HH:mm:ss form; customer and duplicate copies print the value left by the last
				// merchant copy, which is null before any has been formatted.
				dateAndTime = formatter.format(date);			
				receiptString += breakLineForWidthCanada(MessageResource.getMessage(
						"R_merchantReceipt",
						"Merchant Receipt"), this.width)+ this.endOfLineChar;
			} 
			else if (type == 2) 
			{
				receiptString += breakLineForWidthCanada(MessageResource.getMessage(
						"R_duplicateCopy",
						"Duplicate Copy"), this.width)+ this.endOfLineChar;
			}
		} catch (Exception scre) 
		{} 

		try 
		{			
			// Header lines are centred by breakLineForWidthCanada, while the merchant name and
			// address below are wrapped and left-aligned.
			receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_Transaction_Record","TRANSACTION RECORD"), this.width) + this.endOfLineChar;							
			
			if ( receipt.getMerchantName() != null && ! receipt.getMerchantName().equals("") ){
				receiptString += breakLineForWidth(receipt.getMerchantName(),this.width) + this.endOfLineChar;
			}
						
			if (receipt.getMerchantAddress() != null && ! receipt.getMerchantAddress().equals("")) 
			{
				receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width) + this.endOfLineChar;
			}
		
			// Type 0 with getSAFAboveFloorLimit prints the advice label; types 20, 9, 1 and 2 have
			// their own labels; every other type, plain type 0 included, falls back to the
			// purchase label.
			if ( receipt.getTxnType() == 0 && receipt.getSAFAboveFloorLimit())
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSAFSale", "PRE-AUTH ADVICE")+ this.endOfLineChar;
			} else if(receipt.getTxnType() == 20)									
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_MonerisRefund", "Refund")+ this.endOfLineChar;
			}
			else if ( receipt.getTxnType() == 9 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale", "Purchase") + this.endOfLineChar;											
			}
			else if ( receipt.getTxnType() == 1 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_preauth", "PRE-AUTH")+ this.endOfLineChar;
			}
			else if ( receipt.getTxnType() == 2 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_moneriscompletion", "PRE-AUTH COMPLETION")+ this.endOfLineChar;
			}
			else
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale", "Purchase") + this.endOfLineChar;
			}

			// The dollar sign is fixed here rather than taken from getCurrencyCode, and it is
			// separated from the amount by a space.
			String currencySymbol = "$";
			// Twenty-one dashes right-aligned by formatRightField: at width 32 that is 11 spaces
			// then the dashes, a rule under the amount column.
			receiptString += formatRightField("---------------------",this.width) + this.endOfLineChar;
			// Debit transactions read as an EMV debit card print one account line with the
			// optional issuer name and the account type; only Chequing and Savings, compared
			// ignoring case, print, so any other account type leaves the line out.
			if(receipt.isDebitTransaction() && receipt.getEMVDebitCard())
			{
				String cardIssuerName = "";
				if(receipt.getcardIssuerName() != null && !receipt.getcardIssuerName().equals("")) 
					cardIssuerName += receipt.getcardIssuerName() + " ";
				
				if(receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("")) 
				{	
					if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
					{
						// The account type itself is passed as the second argument to getMessage
						// with key chequing, and the amount excludes gratuity and cash back: 1500
						// with 500 cash back shows $ 10.00.
						receiptString += formatField(MessageResource.getMessage("R_acctType","ACCT TYPE :") + cardIssuerName +  MessageResource.getMessage("chequing",receipt.getAccountType()),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
					else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
					{
						receiptString += formatField(MessageResource.getMessage("R_acctType","ACCT TYPE :") + cardIssuerName + MessageResource.getMessage("saving",receipt.getAccountType()),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
				}
				
			}
			else
			{
				// Non-debit receipts always print one account line: labelled with the issuer name
				// when present, otherwise the application label, otherwise nothing after ACCT:.
				if(receipt.getcardIssuerName() != null && !receipt.getcardIssuerName().equals(""))
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + receipt.getcardIssuerName(),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
				else if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + receipt.getApplLabel(),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
				else	
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + "",currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
			}
			receiptString += formatRightField("---------------------",this.width) + this.endOfLineChar;
			// Prints the static dateAndTime, so the time shown is when the last merchant copy was
			// built, not the transaction time.
			receiptString += MessageResource.getMessage("R_dateAndTime", "DATE/TIME") +": "+ dateAndTime +this.endOfLineChar;
			// The PAN is masked by getMaskedPan, which uses asterisks while isMonerisTxn is true.
			if(receipt.getApplPan() != null && !receipt.getApplPan().equals(""))
				receiptString += MessageResource.getMessage("cardNumber", "CARD NUMBER:") +": "+ getMaskedPan(receipt.getApplPan()) +this.endOfLineChar;
		} 
		catch (Exception scre) 
		{} 
		
		
		try
		{					
			// The application name is printed only when getPosEntryModeForMoneris gives C, which
			// it does for entry mode 5 and for a non-debit swiped refund or void flagged by
			// getMonerisCreditRefundAndVoidFlag. The preferred name wins when enabled and
			// non-empty; otherwise the label, if non-null.
			if(getPosEntryModeForMoneris(receipt).equals("C"))
			{
				if( receipt.isPrintApplPreferedName())
				{
					if( receipt.getApplPreferredName() != null && ! receipt.getApplPreferredName().equals(""))
					{
						receiptString += receipt.getApplPreferredName() + this.endOfLineChar;
					}
					else if ( receipt.getApplLabel() != null )
					{
						receiptString += receipt.getApplLabel() + this.endOfLineChar;
					}	
				}
				else if ( receipt.getApplLabel() != null )
				{
					receiptString += receipt.getApplLabel() + this.endOfLineChar;
				}	
			}
		}catch(Exception empre){}
		try
		{
			// One reference line joins the pin pad serial, the retrieval reference and the
			// one-letter code from getPosEntryModeForMoneris, separated by one space and four
			// spaces; none of them is tested for null or blank first.
			receiptString += MessageResource.getMessage("R_reference","REFERENCE") + "#:" + receipt.getXpiPinPadSerialNumber() +" "+ receipt.getRerievalReferenceNumber()+"    " + getPosEntryModeForMoneris(receipt) + this.endOfLineChar;
			// AID and TVR lines print only when non-blank after trimming.
			if(receipt.getApplId() != null && !receipt.getApplId().trim().equals("")) 
				receiptString += "AID:"+receipt.getApplId()+this.endOfLineChar;
			if(receipt.getTvr() != null && !receipt.getTvr().trim().equals("")) 
				receiptString += "TVR:"+receipt.getTvr()+this.endOfLineChar;
			
			// Swiped (2) or keyed (1) fallback adds a notice line unless the service code equals
			// 101; getServiceCode is dereferenced without a null test in both branches.
			if ( receipt.getPosEntryMode() == 2 && receipt.getIccFallback() )
			{
					if(! receipt.getServiceCode().equals("101"))
					receiptString += MessageResource.getMessage("R_Swipe_Fallback","CHIP CARD SWIPED") + this.endOfLineChar;
			}else if ( receipt.getPosEntryMode() == 1 && receipt.getIccFallback() )
			{
					if(! receipt.getServiceCode().equals("101"))
					receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + this.endOfLineChar;
			}
			
			// No line break follows this text, so a merchant message, when present, is appended on
			// the same printed line.
			receiptString += MessageResource.getMessage("R_txn_NotCompleted_Moneris","Transaction Not Completed");
			if ( receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 
					&& !receipt.getMerchantMessage().equals("0") ){
				receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width)+ this.endOfLineChar;
			}
		}catch(Exception mtcwre){}
		
		// The whole receipt is upper-cased before returning.
		return receiptString.toUpperCase();
	}

    // configuration variables for printing
    
    

    @Override
	public String formatReceipt(ReceiptDetails receipt, int type) {
        // General layout with fixed English labels and no resource lookups. It prints copy header,
        // merchant block, date, receipt number, reference, MID and TID, a card block chosen by
        // entry mode, PAN, sequence and entry mode lines, amounts, a result block with
        // verification text, optional debug lines and the merchant message, then upper-cases
        // everything. getTxnDateTime is formatted without a null test, so the receipt must carry a
        // date.
        String receiptString = ""; 
        // The duplicate flag adds its own line before the copy header, independent of type, so a
        // duplicate formatted as type 2 shows both Duplicate and Duplicate Copy.
        if (receipt.isDuplicate())
            receiptString += "Duplicate"+endOfLineChar;

        // 0 = customer, 1 = merchant, 2 = duplicate copy
        if (type == 0)
            receiptString += "Customer Receipt" + endOfLineChar;
        else if (type == 1)
            receiptString += "Merchant Receipt" + endOfLineChar;
        else if (type == 2)
            receiptString += "Duplicate Copy" + endOfLineChar;

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");

        // Merchant Details
        if (receipt.getMerchantName()!= null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantName(), this.width )+endOfLineChar;
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width )+endOfLineChar;

        // TXN Date
        // Some invalid ICC card doesn't have date/time in Deatils. Use current date/time
        if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00") )
            receiptString += sdf1.format(receipt.getTxnDateTime())+ " " + sdf2.format(new Date()) + endOfLineChar;
        else
            receiptString += sdf1.format(receipt.getTxnDateTime())+ " " + sdf2.format(receipt.getTxnDateTime()) + endOfLineChar;
        
        receiptString += "Receipt No.:"+receipt.getReceiptNumber() + endOfLineChar;
        // The transaction reference prints unconditionally, without the blank test the void layout
        // applies.
        receiptString += "Txn Ref.:" + receipt.getTxnReferenceNumber() + endOfLineChar;
        
        // Same width - 2 test as the void layout, but with fixed labels and no masking, so every
        // copy type shows both ids in full.
        if ( ("MID:" + receipt.getMerchantId() + "TID:" + receipt.getTerminalId() ).length() > this.width - 2 ) {
            receiptString += "MID:" + receipt.getMerchantId() + endOfLineChar;
            receiptString += "TID:" + receipt.getTerminalId() + endOfLineChar;
        }
        else {
            receiptString += formatField("MID:" + receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), this.width) + endOfLineChar;
        }
        
        DecimalFormat df = new DecimalFormat("#0.00");
        // Entry mode picks the card lines: 1 and 81 print the application label when non-null; 2
        // prints it with no null test; 5 prints the AID when non-blank, a Valid from date when a
        // start date exists and then the preferred name or label; any other mode prints nothing
        // here.
        switch (receipt.getPosEntryMode()) {
            case 81:
            case 1:
                 if (receipt.getApplLabel() != null)
                    receiptString += receipt.getApplLabel() + endOfLineChar;
                break;
            case 2:
                 receiptString += receipt.getApplLabel() + endOfLineChar;
                break;
            case 5:
                 if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("") )
                    receiptString += "AID:" + receipt.getApplId() + endOfLineChar;
                 if (receipt.getStartDate() !=null) {
                     // The start date is shown as two-digit month and year separated by a slash,
                     // after the Valid from: label.
                     String tempDate = sdf3.format(receipt.getStartDate());
                     if (tempDate.equals("01/50")) {
                         receiptString += "Valid from:01/50"+endOfLineChar;
                     }
                     else {
                         receiptString += "Valid from:" + sdf3.format(receipt.getStartDate()) + endOfLineChar;
                     }
                }
                 // With isPrintApplPreferedName set, a non-empty preferred name replaces the
                 // label; otherwise the label prints, without a null test, in both remaining
                 // branches.
                 if (receipt.isPrintApplPreferedName()){
                    if ( receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals("") )
                         receiptString += receipt.getApplPreferredName() + endOfLineChar;
                     else
                         receiptString += receipt.getApplLabel() + endOfLineChar;
                }
                else
                    receiptString += receipt.getApplLabel() + endOfLineChar;
                break;
        }

        // Masking rule for the PAN: a merchant copy masks only when isMaskCardNumber is set,
        // customer and duplicate copies always mask, and anything else prints the full PAN. With
        // neither static flag set, getMaskedPan turns 1234567812345678 into XXXX XXXX XXXX 5678.
        if (receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("")) {                        
            if ((type == 1) && receipt.isMaskCardNumber()) {
                receiptString +=  getMaskedPan(receipt.getApplPan())+ endOfLineChar;
            }
            else {
                if ((type == 0) || (type == 2))
                    receiptString += getMaskedPan(receipt.getApplPan())+ endOfLineChar;
                else
                    receiptString += receipt.getApplPan()+ endOfLineChar;
            }
        }
        // getSeqNo gives the PAN sequence, issue number or start date text, or an empty string;
        // the trimmed-blank test keeps the empty case from adding an empty line.
        String retVal= getSeqNo(receipt);
        if ((retVal != null) && !retVal.trim().equals("")){
            receiptString += retVal + endOfLineChar;
        }
        // getPosEntryMode returns an empty string for modes it does not know, and the line ending
        // is still added, so such receipts carry a blank line here.
        receiptString += getPosEntryMode(receipt)+  endOfLineChar;

        
        //right justify this field 
        if (receipt.getTxnType() == 20)
            receiptString += formatField("Refund", receipt.getCurrencyCode() + df.format( (double) (receipt.getTxnAmount()) / (double) 100.0 ), this.width) + endOfLineChar;
        else if (receipt.getTxnType() == 9){
                // Only type 20 shows the gross amount; Goods/Services for type 9 and Sale for all
                // others exclude gratuity and cash back, which get their own lines below so the
                // lines sum to Total.
                receiptString += formatField("Goods/Services", receipt.getCurrencyCode() + df.format(( (double) (receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0) , this.width) + endOfLineChar;
            
        }
        else {
            // sale amount excludes gratuity and cash back
                receiptString += formatField("Sale", receipt.getCurrencyCode() + df.format(( (double) (receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;                
        }
        // The gratuity is copied into a double only for the zero test; the printed value is
        // recomputed from the receipt.
        double tipamout = receipt.getGratuityAmount();
        if(tipamout != 0)
            receiptString += formatField("Gratuity", receipt.getCurrencyCode() +  df.format(( (double) (receipt.getGratuityAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;

        // print cash back if present
        if(receipt.getCashAmount() != 0)
        receiptString += formatField("Cash Back", receipt.getCurrencyCode() + df.format(( (double) receipt.getCashAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;

        // Total is always the full transaction amount; example 2000 with 300 gratuity and 500 cash
        // back prints Sale 12.00, Gratuity 3.00, Cash Back 5.00 and Total 20.00.
        receiptString += formatField("Total", receipt.getCurrencyCode() + df.format(( (double) receipt.getTxnAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;

        // Results 1, 2, 3, 6, 8, 18 and 20 share the block with the account request, verification
        // text, keep-receipt note and code; 4, 5 and 16 print TRANSACTION VOID and NOT AUTHORISED;
        // any other result prints only TRANSACTION VOID.
        switch(receipt.getTxnResult()) {
            
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 18:
            case 20:
                // Type 1 prints no account request; type 20 asks for a credit and every other type
                // for a debit.
                if (receipt.getTxnType() != 1) {
                            if (receipt.getTxnType() == 20)
                                receiptString += breakLineForWidth("PLEASE CREDIT MY ACCOUNT", this.width)+endOfLineChar;
                            else
                                receiptString += breakLineForWidth("PLEASE DEBIT MY ACCOUNT", this.width)+endOfLineChar;
                }

                // CVM
                switch (receipt.getCvm() ) {
                    // Cvm 1 and 10: the merchant copy gets three blank lines, a dashed rule as
                    // wide as width and a sign-here prompt, plus PIN VERIFIED for 10; other copies
                    // print PIN AND SIGNATURE VERIFIED for 10 or SIGNATURE VERIFIED for 1. Cvm 2
                    // and 8 print one fixed line each, and any other value prints nothing.
                    case 1:
                    case 10:
                        if (type == 1) {
                            // blank lines and a signature line on the merchant copy
                            receiptString += " " + endOfLineChar + " " + endOfLineChar + " " + endOfLineChar;
                            // The dashes are counted from width, so setWidth changes the rule
                            // length along with the rest of the layout.
                            for (int i = 0; i < this.width; i++)
                                receiptString += "-";
                            receiptString += endOfLineChar;
                            receiptString += "Please sign here" + endOfLineChar;
                            if ( receipt.getCvm() == 10 )
                                receiptString += "PIN VERIFIED" + endOfLineChar;
                        }
                        else if ( receipt.getCvm() == 10 )
                            receiptString += "PIN AND SIGNATURE VERIFIED" + endOfLineChar;
                        else
                            receiptString += "SIGNATURE VERIFIED" + endOfLineChar;

                        break;
                    case 2:
                        receiptString += "PIN VERIFIED" + endOfLineChar;
                        break;
                    case 8:
                        receiptString += "NO CARDHOLDER VERIFICATION" + endOfLineChar;
                        break;
                }

                // Approved string
                receiptString += breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS", this.width)+endOfLineChar;

                // Types 1 and 2 print Pgtr as the reference number and all other types the auth
                // code; neither is tested for null.
                if ( receipt.getTxnType() == 1 || receipt.getTxnType() == 2 ) {
                    receiptString += "REF NO: " + receipt.getPgtr() + endOfLineChar;
                } else {
                    receiptString += "AUTH CODE: " + receipt.getAuthCode() + endOfLineChar;
                }

                // getAdditionalResponseData is compared with equals directly, so it must not be
                // null for an approved-group result; non-empty data adds a CSC/AVS line.
                if (!( receipt.getAdditionalResponseData().equals("") ) )
                    receiptString += "CSC/AVS: " + receipt.getAdditionalResponseData() + endOfLineChar;
                break;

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

        // Debug lines only for entry mode 5: TVR when non-null, TSI and CVMR unconditionally.
        if (receipt.getDebug() && receipt.getPosEntryMode() == 5) {
            if (receipt.getTvr() != null)
                receiptString +="TVR:" + receipt.getTvr()+ endOfLineChar;
            receiptString +="TSI:" + receipt.getTsi()+ endOfLineChar;
            receiptString +="CVMR:" + receipt.getCvmr()+ endOfLineChar;
        }
        // With extended debug on and entry mode 5, the parameter string is split on commas, one
        // line per piece; StringTokenizer skips empty pieces, so a,,b gives two lines, and a null
        // string throws.
        if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5) {
            String debugParameters = receipt.getExtendedDebugParameters();           
            StringTokenizer st = new StringTokenizer(debugParameters, ",");
            while (st.hasMoreTokens()){
                receiptString += st.nextToken() + endOfLineChar;
            }           
        }
        // A merchant message of 0 counts as none; any other non-empty message is wrapped at width
        // and left-aligned.
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !(receipt.getMerchantMessage().equals("0")))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width) + endOfLineChar;

        return receiptString.toUpperCase();
    }

    /**
     * Wallet layout with resource-backed labels, following the general layout's order but printing
     * the application label whenever non-null instead of switching on entry mode, treating
     * transaction type 13 rather than 20 as the refund, and giving an approval block only for
     * result 1.
     */
    public String EVTWalletformatReceipt(ReceiptDetails receipt, int type) throws Exception {
        String receiptString = "";
        String issuerAuthLimit = "";

        if (receipt.isDuplicate())
            receiptString += MessageResource.getMessage("R_duplicate", "Duplicate") + endOfLineChar;

        if (type == 0)
            receiptString += MessageResource.getMessage("R_customerCopy", "Customer Receipt") + endOfLineChar;
        else if (type == 1)
            receiptString += MessageResource.getMessage("R_merchantCopy", "Merchant Receipt") + endOfLineChar;
        else if (type == 2)
            receiptString += MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy") + endOfLineChar;
        // MM/dd/yyyy for the Canada reader on the FDMS interface, dd/MM/yyyy otherwise
        SimpleDateFormat sdf1 = null;
        if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())
               sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        else
                sdf1 = new SimpleDateFormat("dd/MM/yyyy");

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");

        // Merchant Details
        if (receipt.getMerchantName()!= null && !receipt.getMerchantName().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantName(), this.width )+endOfLineChar;
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
            receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width )+endOfLineChar;

        // TXN Date
        // Some invalid ICC card doesn't have date/time in Deatils. Use current date/time
        if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00") )
            receiptString += sdf1.format(receipt.getTxnDateTime())+ " " + sdf2.format(new Date()) + endOfLineChar;
        else
            receiptString += sdf1.format(receipt.getTxnDateTime())+ " " + sdf2.format(receipt.getTxnDateTime()) + endOfLineChar;

        // Receipt number and transaction reference print unconditionally here, without blank
        // tests.
        receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:")+receipt.getReceiptNumber() + endOfLineChar;
        receiptString += MessageResource.getMessage("R_txnRef", "Txn Ref.:") + receipt.getTxnReferenceNumber() + endOfLineChar;

        // The MID/TID test uses the looked-up labels, so a longer translated label can move the
        // ids onto two lines even when the ids themselves are short.
        if ( (MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId() + MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId() ).length() > this.width - 2 ) {
            receiptString += MessageResource.getMessage("R_mid", "MID:") + receipt.getMerchantId() + endOfLineChar;
            receiptString += MessageResource.getMessage("R_tid", "TID:") + receipt.getTerminalId() + endOfLineChar;

        }
        else {
            receiptString += formatField(MessageResource.getMessage("R_mid", "MID:")+receipt.getMerchantId(), 
                    MessageResource.getMessage("R_tid", "TID:")+receipt.getTerminalId(), this.width) + endOfLineChar;
        }

        DecimalFormat df = new DecimalFormat("#0.00");

        // display APPLICATION LABEL
        if (receipt.getApplLabel() != null)
            receiptString += receipt.getApplLabel() + endOfLineChar;

        // in case of Wallet it will come here only, no need to check PosEntryMode
        if ( (receipt.getApplPan() != null) && ! (receipt.getApplPan().trim().equals("")) ) {
        	// Same masking rule as the general layout: customer and duplicate copies are masked,
        	// and the merchant copy only with isMaskCardNumber.
        	if ((type == 1) && receipt.isMaskCardNumber()) {
        		receiptString +=  getMaskedPan(receipt.getApplPan())+ endOfLineChar;
        	}
        	else {
        		if ((type == 0) || (type == 2))
        			receiptString += getMaskedPan(receipt.getApplPan())+ endOfLineChar;
        		else
        			receiptString += receipt.getApplPan()+ endOfLineChar;
            }
        }

        String retVal= getSeqNo(receipt);
        if ((retVal != null) && !retVal.trim().equals("")){
            receiptString += retVal + endOfLineChar;
        }
        receiptString += getPosEntryMode(receipt)+  endOfLineChar;

        // amount is the transaction amount as a double; the sale and total lines use it, while the
        // refund line reads the receipt directly.
        double amount = receipt.getTxnAmount();
     
        // Type 13 shows the gross amount as a refund; every other type shows the sale net of
        // gratuity and cash back.
        if (receipt.getTxnType() == 13)
            receiptString += formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode() + df.format( (double) (receipt.getTxnAmount()) / (double) 100.0 ), this.width) + endOfLineChar;
        else {
        	// Example: 1800 with a 300 gratuity prints Sale 15.00 here, then Gratuity 3.00 and
        	// Total 18.00.
        	receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode() + df.format(( (double) (amount - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;
        }
       

        // print gratuity and cash back if present
        if(receipt.getGratuityAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode() +  df.format(( (double) (receipt.getGratuityAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;
        // Cash back uses the R_cashBack_Moneris key here, unlike the R_cashBack key of the other
        // layouts.
        if(receipt.getCashAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_cashBack_Moneris", "Cash Back"), receipt.getCurrencyCode() + df.format(( (double) receipt.getCashAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;
        
        
        // Total is the full transaction amount, so Sale, Gratuity and Cash Back add up to it.
        receiptString += formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(( (double) amount ) / (double) 100.0 ) , this.width) + endOfLineChar;

        // Only result 1 gets the account request, keep-receipt note and approval codes; results 4,
        // 5 and 16 and any other value print the TRANSACTION VOID line.
        switch(receipt.getTxnResult()) {

            case 1:
                            // Type 13 asks for a credit, every other type for a debit.
                            if (receipt.getTxnType() == 13)
                                receiptString += breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), this.width)+endOfLineChar;
                            else 
                               receiptString += breakLineForWidth(MessageResource.getMessage("R_debitInfo", "PLEASE DEBIT MY ACCOUNT"), this.width)+endOfLineChar; 

                receiptString += breakLineForWidth(MessageResource.getMessage("R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS"), this.width)+endOfLineChar;

                // A blank line separates the keep-receipt note from the approval line.
                receiptString += endOfLineChar;

                // Type 2 prints APPROVED with the completion auth id in brackets; types 12 and 13
                // print APPROVED with the auth code and REF NO with Pgtr, each in brackets and
                // each only when non-empty; other types print no code.
                if (receipt.getTxnType() == 2) {
                    if (receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("")) {
                        receiptString += MessageResource.getMessage("R_approved", "APPROVED") + " [" + receipt.getCompletionAuthId() + "]"+ endOfLineChar;
                    }
                }
                else if ( receipt.getTxnType() == 12 ||  receipt.getTxnType() == 13  ) {
                    if (receipt.getAuthCode() != null && !receipt.getAuthCode().equals("")) {
                        receiptString += MessageResource.getMessage("R_approved", "APPROVED") + " [" + receipt.getAuthCode() + "]"+ endOfLineChar;
                    }
                    if (receipt.getPgtr() != null && !receipt.getPgtr().equals("")) {
                        receiptString += MessageResource.getMessage("R_refNo", "REF NO :") + " [" + receipt.getPgtr() + "]"+ endOfLineChar;
                    }
                }


                break;
            case 4:
            case 5:
            case 16:
                  receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID") + endOfLineChar;
                  break;
            default:
                receiptString += MessageResource.getMessage("R_transactionVoid", "TRANSACTION VOID") + endOfLineChar;
                break;
        }

        // The retrieval reference follows the result block for every result, when non-blank.
        if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals("")) {
            receiptString += MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber() + endOfLineChar;
        }
        
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !(receipt.getMerchantMessage().equals("0")))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width) + endOfLineChar;

        return receiptString.toUpperCase();
    }


    // Build the printable receipt for an EMV Worldpay US transaction; the type argument selects the copy (0 customer, 1 merchant, 2 duplicate).
    public String formatEMVWorldpayUSReceipt(ReceiptDetails receipt, int type) throws Exception {
        // US layout: centred header through breakLineForWidthCanada, ids aligned by formatField
        // and formatFieldUS, month/day/two-digit-year dates with a 12-hour clock, a result block
        // that keeps the approval or decline word in transactionResult and the signature area in
        // disclaimerMessage until after the block, and a centred footer with the copy label.
        // Amounts use a literal dollar sign, not getCurrencyCode, and the PAN is always masked.
        System.out.println("inside formatEMVWorldpayUSReceipt");
        String receiptString = "";
        String disclaimerMessage = "";
        String transactionResult = null;

        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yy");
        // The time format is 12-hour with an AM/PM marker, e.g. 03:45 PM.
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

        // Insert Merchant Name and address
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
            receiptString += breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
        }

        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
            receiptString += breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
        }

        // pinlessAmount is the approved amount when the receipt carries a non-blank one, parsed
        // with Long.parseLong as whole hundredths, otherwise the transaction amount. A value with
        // a decimal point, such as 12.50, makes parseLong throw NumberFormatException, which
        // leaves the method. Every amount and total below is based on it.
        long pinlessAmount = 0;
        if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
            pinlessAmount = Math.round(Long.parseLong(receipt.getApprovedAmount().trim()));
        } else {
            pinlessAmount = receipt.getTxnAmount();
        }

        receiptString += endOfLineChar;

        // Insert Trans type
        if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
            // Types 20 and 52 print Refund; 54 and 55 no type line; 53 Load; 51 Sale; type 10
            // chooses by getVoidApproved, 31 or 29 Void Purchase, 32 Void Preauth and 30 Void
            // Refund; 1 PRE-AUTH; anything else, including type 10 with another void code, Sale.
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_refund", "Refund"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {
            // no transaction type line for types 54 and 55
        } else if (receipt.getTxnType() == 53) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_load", "Load"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 51) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"), width) + endOfLineChar;

        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 31) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidSale", "Void Purchase"), width)
                    + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidPreauth", "Void Preauth"), width)
                    + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidSale", "Void Purchase"), width)
                    + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidRefund", "Void Refund"), width)
                    + endOfLineChar;
        } else if (receipt.getTxnType() == 1) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_preauth", "PRE-AUTH"), width) + endOfLineChar;
        } else {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"), width) + endOfLineChar;
        }

        // Insert Merchant Id, Terminal #, and date/time
        receiptString += endOfLineChar;
        // formatField right-aligns the merchant id; formatFieldUS pads the terminal id to the
        // merchant id's length, so both values start in the same column. At width 32 with merchant
        // id 12345678 and terminal id T1, both values start at character 25, T1 being followed by
        // six spaces.
        receiptString += formatField(MessageResource.getMessage("R_merchantID", "Merchant ID:   "), receipt.getMerchantId(), width)
                + endOfLineChar;
        receiptString += formatFieldUS(MessageResource.getMessage("R_terminalID", "Term ID:   "), receipt.getTerminalId(), width, receipt.getMerchantId())
                + endOfLineChar;

        receiptString += endOfLineChar;

        if ((sdf2.format(receipt.getTxnDateTime())).equals("00:00:00")) {
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new java.util.Date()),
                    width)
                    + endOfLineChar;
        } else {
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()),
                    width)
                    + endOfLineChar;
        }

        // A single space as the label right-aligns the invoice number on its own line.
        receiptString += formatField(" ", MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber(), width) + endOfLineChar;

        receiptString += endOfLineChar;
        receiptString += endOfLineChar;

        // Type 2 prints the preferred name or label alone; other types print it with ENTRY METHOD
        // and the getPosEntryModeUS code, and only when that code is non-blank, which for the
        // built-in texts means entry modes 1, 2, 81 and 91, so chip entries print no name line
        // there.
        if (receipt.getTxnType() == 2) {
            if (receipt.isPrintApplPreferedName()) {
                if ((receipt.getApplPreferredName() != null) && (!receipt.getApplPreferredName().trim().equals(""))) {
                    // Print the APPL Prefered Name
                    receiptString += formatField(receipt.getApplPreferredName(), "", width) + endOfLineChar;
                } else {

                    if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
                        // print the APPL LABEL
                        receiptString += formatField(receipt.getApplLabel(), "", width) + endOfLineChar;
                    }
                }
            } else {
                // print the APPL LABEL
                if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
                    receiptString += formatField(receipt.getApplLabel(), "", width) + endOfLineChar;
                }
            }
        } else {
            if (receipt.isPrintApplPreferedName()) {
                if ((receipt.getApplPreferredName() != null) && (!receipt.getApplPreferredName().trim().equals(""))
                        && getPosEntryModeUS(receipt) != null && !getPosEntryModeUS(receipt).trim().equals("")) {
                    // Print the APPL Prefered Name
                    receiptString += formatField(receipt.getApplPreferredName(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width)
                            + endOfLineChar;
                } else {
                    if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("") && getPosEntryModeUS(receipt) != null && !getPosEntryModeUS(receipt).trim().equals("")) {
                        // print the APPL LABEL
                        receiptString += formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width) + endOfLineChar;
                    }
                }
            } else {
                // print the APPL LABEL
                if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("") && getPosEntryModeUS(receipt) != null && !getPosEntryModeUS(receipt).trim().equals("")) {
                    receiptString += formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width) + endOfLineChar;
                }
            }
        }
        // For non-debit receipts only, an AVS line is printed when getAcqCode is 52 or 53 and an
        // AVS response is present, followed by a blank line.
        if (!receipt.isDebitTransaction()) {
            if (receipt.getAcqCode() != null && !receipt.getAcqCode().equals("") && (receipt.getAcqCode().equals("52") || receipt.getAcqCode().equals("53")) && receipt.getavsResponse() != null && !receipt.getavsResponse().trim().equals("")) {
                receiptString += MessageResource.getMessage("R_AVS", "AVS #") + receipt.getavsResponse() + endOfLineChar;
                receiptString += endOfLineChar;
            }
        }
        // The PAN is masked for every copy type here, and a null PAN simply prints no line.
        if (receipt.getApplPan() != null) {
            receiptString += getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }

        receiptString += endOfLineChar;
        String authcode1 = null;
        // The auth code is trimmed once; a null stays null so the tests below can check for it.
        String authCode = receipt.getAuthCode() != null ? receipt.getAuthCode().trim() : null;
        authcode1 = authCode;

        System.out.println("Test3333---3333");
        switch (receipt.getTxnResult()) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 18:
            case 20:
                // Types 1 and 10 print the sequence line, then REF NO with Pgtr and the approval
                // code on one line when an auth code exists; 2 and 12 use the completion auth id
                // instead; every other type prints sequence and approval code together, and only
                // when an auth code exists, so without one it prints no sequence line.
                if (receipt.getTxnType() == 1 || receipt.getTxnType() == 10)
                {
                    receiptString += MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber() + endOfLineChar;

                    if (authCode != null && !authCode.equals("") && (authCode.length() > 0)) {
                        receiptString += formatField(MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr(), MessageResource.getMessage("R_ApprCode", "Appr Code: ") + authcode1, width)
                                + endOfLineChar;
                    }
                } else if (receipt.getTxnType() == 2 || receipt.getTxnType() == 12) {
                    receiptString += MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber() + endOfLineChar;
                    if (receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("")) {
                        receiptString += formatField(MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr(), MessageResource.getMessage("R_ApprCode", "Appr Code: ") + receipt.getCompletionAuthId(), width) + endOfLineChar;
                    }
                } else if (!(authCode == null || authCode.equals("") || (authCode.length() <= 0))) {

                    receiptString += formatField(MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber(), MessageResource.getMessage("R_ApprCode", "Appr Code: ") + authcode1, width)
                            + endOfLineChar;
                }

                // The result word is REFUND ACCEPTED when the refund flag is set, APPROVED for
                // receipts that are neither EMV debit nor debit, and for debit the host receipt
                // message when present or else APPROVED. Only the refund text carries its own line
                // ending, so it prints with an extra blank line after it.
                if (receipt.getRefundFlag()) {
                    transactionResult = MessageResource.getMessage("REFUND_ACCEPTED", "REFUND ACCEPTED") + endOfLineChar;
                } else if (!receipt.getEMVDebitCard() && (!receipt.isDebitTransaction())) {
                    transactionResult = MessageResource.getMessage("R_approved", "APPROVED");
                } else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {

                    transactionResult = receipt.getReceiptMessage();

                } else {
                    transactionResult = MessageResource.getMessage("R_approved", "APPROVED");
                }

                receiptString += endOfLineChar;

                // Type 9 always prints the net Amount line; other types print it only when a tip
                // or cash back makes it differ from the Total. Example: pinlessAmount 2000 with
                // tip 300 prints Amount 17.00, Tip 3.00 and Total 20.00, each followed by a blank
                // line.
                if (receipt.getTxnType() == 9) {
                    receiptString += formatFieldUS(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format((pinlessAmount - receipt.getGratuityAmount() - receipt.getCashAmount()) / 100.0), width, "") + endOfLineChar;
                    receiptString += endOfLineChar;
                } else {
                    if (receipt.getGratuityAmount() != 0 || receipt.getCashAmount() != 0) {
                        receiptString += formatFieldUS(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format((pinlessAmount - receipt.getGratuityAmount() - receipt.getCashAmount()) / 100.0), width, "") + endOfLineChar;
                        receiptString += endOfLineChar;
                    }
                }

                if (receipt.getGratuityAmount() != 0) {
                    receiptString += formatFieldUS(MessageResource.getMessage("R_tip", "Tip"), "$" + df.format((receipt.getGratuityAmount()) / 100.0), width, "") + endOfLineChar;
                    receiptString += endOfLineChar;
                }

                if (receipt.getCashAmount() != 0) {
                    receiptString += formatFieldUS(MessageResource.getMessage("R_cashBack", "Cash Back"), "$" + df.format((receipt.getCashAmount()) / 100.0), width, "") + endOfLineChar;
                    receiptString += endOfLineChar;
                }

                receiptString += formatFieldUS(MessageResource.getMessage("R_total", "Total"), "$" + df.format((pinlessAmount) / 100.0), width, "") + endOfLineChar;
                receiptString += endOfLineChar;
                // For non-debit receipts an empty cardholder name is replaced on the
                // ReceiptDetails object itself with the R_signaturename text, so the caller's
                // receipt is changed and later copies formatted from it carry that name.
                if (!receipt.isDebitTransaction()) {
                    if (receipt.getCardHolderName() == null || receipt.getCardHolderName().equals("")) {
                        receipt.setCardHolderName(MessageResource.getMessage("R_signaturename", "Name"));
                    }
                }

                // The signature area is built only when the terminal is not contactless, the cvm
                // is 1, 8 or 10, no online PIN was approved and the copy is the merchant's (type
                // 1): debit gets a no-signature note; credit gets an X rule and a signature
                // caption unless the type is 2 or a type 10 void with getVoidApproved 29 or 32.
                if (!receipt.getContactLessTerminal()) {
                    switch (receipt.getCvm()) {
                        case 1:
                        case 8:
                        case 10:
                            // signature section only on the merchant copy when no online PIN was approved
                            if (!receipt.getOnlinePinApproved() && type == 1) {
                                if (receipt.isDebitTransaction()) {
                                    disclaimerMessage += "No Signature required" + endOfLineChar;
                                    receiptString += endOfLineChar;
                                } else if (receipt.getTxnType() != 2 && (receipt.getTxnType() != 10 || (receipt.getVoidApproved() != 29 && receipt.getVoidApproved() != 32))) {
                                    disclaimerMessage += "X---------------------------------------" + endOfLineChar;
                                    disclaimerMessage += endOfLineChar;
                                    if (receipt.getCardHolderName() != null && !receipt.getCardHolderName().equals("")) {
                                        disclaimerMessage += breakLineForWidthCanada(MessageResource.getMessage("R_signaturename", "Signature/") + receipt.getCardHolderName(), width);
                                    } else {
                                        disclaimerMessage += breakLineForWidthCanada(MessageResource.getMessage("R_signaturename", "Signature/") + receipt.getCardHolderName(), width);
                                    }
                                }
                            }
                            break;
                    }
                }

                // On contactless terminals a label starting with V or an AID starting with
                // A000000003 adds one brand line, and the next test uses M or A000000004; the
                // tests are independent, so both lines can print.
                if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")) || (receipt.getApplId().startsWith("A000000003")))) {
                    receiptString += MessageResource.getMessage("R_VisaPayWave", "Visa PayWave") + endOfLineChar;

                    receiptString += endOfLineChar;
                }

                if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M"))
                        || (receipt.getApplId().startsWith("A000000004")))) {
                    receiptString += MessageResource.getMessage("R_PayPassContactless", "PayPass Contactless") + endOfLineChar;

                    receiptString += endOfLineChar;
                }
                break;

            case 4:

            case 5:
            case 16:

                // Results 4, 5 and 16 always print the sequence number first.
                receiptString += MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber() + endOfLineChar;

                // Canada reader receipts on the getFdmsInterface path print the retrieval
                // reference and the decline reason directly: the host receipt message when
                // present, else NOT APPROVED with the auth response code for chip entry when that
                // code is present and not 00, else NOT APPROVED Z1 for chip result 5, else plain
                // NOT APPROVED. Other receipts leave the reason in transactionResult for printing
                // after the switch.
                if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {

                    if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals("")) {
                        receiptString += MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber() + endOfLineChar;
                    }

                    if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
                        receiptString += breakLineForWidthCanada(receipt.getReceiptMessage(), width) + endOfLineChar;
                    } else if ((receipt.getPosEntryMode() == 5) && (receipt.getAuthResponseCode() != null) && (!receipt.getAuthResponseCode().equals(""))
                            && (!receipt.getAuthResponseCode().equals("00"))) {
                        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED") + " " + receipt.getAuthResponseCode(), width) + endOfLineChar;
                    } else if ((receipt.getPosEntryMode() == 5) && (receipt.getTxnResult() == 5)) {
                        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED") + " Z1", width) + endOfLineChar;
                    } else {
                        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED"), width) + endOfLineChar;
                    }
                }
                else if (!receipt.getEMVDebitCard() && (!receipt.isDebitTransaction())) {
                    transactionResult = MessageResource.getMessage("declined_T", "DECLINED");
                } else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
                    transactionResult = receipt.getReceiptMessage();
                } else {
                    transactionResult = MessageResource.getMessage("declined_T", "DECLINED");
                }

                receiptString += endOfLineChar;

                // The trace line comes after a blank line, only when getDebitTraceNumber is
                // non-blank.
                if ((receipt.getDebitTraceNumber() != null) && (!receipt.getDebitTraceNumber().trim().equals(""))) {
                    receiptString += formatField(MessageResource.getMessage("R_Trace", "Trace #:"), receipt.getDebitTraceNumber(), width) + endOfLineChar;
                    receiptString += endOfLineChar;
                }
                // Types 54 and 55 print no Total in the decline block.
                if (!(receipt.getTxnType() == 55 || receipt.getTxnType() == 54)) {
                    receiptString += formatFieldUS(MessageResource.getMessage("R_total", "Total"), "$" + df.format((pinlessAmount) / 100.0), width, "") + endOfLineChar;
                    receiptString += endOfLineChar;
                }

                if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")) || (receipt.getApplId().startsWith("A000000003")))) {
                    receiptString += MessageResource.getMessage("R_VisaPayWave", "Visa PayWave") + endOfLineChar;

                    receiptString += endOfLineChar;
                }

                if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M")) || (receipt.getApplId().startsWith("A000000004")))) {
                    receiptString += MessageResource.getMessage("R_PayPassContactless", "PayPass Contactless") + endOfLineChar;

                    receiptString += endOfLineChar;
                }

                break;

            default:

                // Any other result prints the sequence, the Total, an optional MAC issue line,
                // then the declined text: the fixed decline message for non-debit, else the host
                // message or the fixed message.
                receiptString += MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber() + endOfLineChar;
                receiptString += endOfLineChar;
                receiptString += formatFieldUS(MessageResource.getMessage("R_total", "Total"), "$" + df.format((pinlessAmount) / 100.0), width, "") + endOfLineChar;
                receiptString += endOfLineChar;
                if (receipt.getMacReversal()) {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_macIssue", "MAC issue"), width) + endOfLineChar;
                }
                if ((!receipt.getEMVDebitCard()) && (!receipt.isDebitTransaction())) {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width) + endOfLineChar;
                } else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
                    receiptString += breakLineForWidthCanada(receipt.getReceiptMessage(), width) + endOfLineChar;
                } else {
                    receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width) + endOfLineChar;
                }
                break;
        }

        // The approval or decline word collected above is printed centred once, after the whole
        // result block.
        if (transactionResult != null && !transactionResult.trim().equals("")) {
            receiptString += breakLineForWidthCanada(transactionResult, width) + endOfLineChar;
        }
        receiptString += endOfLineChar;
        receiptString += endOfLineChar;

        // The signature area, when built, is printed after two blank lines and followed by one
        // more.
        if (disclaimerMessage != null && disclaimerMessage.trim().length() > 0) {
            receiptString += disclaimerMessage;

            receiptString += endOfLineChar;
        }

        boolean linePrint = false;

        // Completion data prints only when the copy is not the customer's, pinlessAmount is
        // positive, the receipt has the Canada reader flag, getAcqCode is 52 or 53, the result is
        // in the approved group and the type is 1. The merchant copy adds the card number through
        // getMaskCardNumber, keeping the first six and last four digits; getExpiryDate must be
        // non-null.
        if (type != 0 && pinlessAmount > 0) {
            if (receipt.isCanadaXPIReaderFlag()) {
                if (receipt.getAcqCode() != null && !receipt.getAcqCode().equals("") && (receipt.getAcqCode().equals("52") || receipt.getAcqCode().equals("53"))) {
                    if (receipt.getTxnResult() == 1 || receipt.getTxnResult() == 2 || receipt.getTxnResult() == 3
                            || receipt.getTxnResult() == 8 || receipt.getTxnResult() == 6 || receipt.getTxnResult() == 18
                            || receipt.getTxnResult() == 20) {
                        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
                        if (receipt.getTxnType() == 1) {
                            receiptString += endOfLineChar;
                            receiptString += MessageResource.getMessage("R_completionData", "Completion Data :") + endOfLineChar;
                            if(type == 1 && receipt.getApplPan()!= null)
                            {
                                receiptString+= MessageResource.getMessage("cardNumber", "Card No.:")+ ": " +  getMaskCardNumber(receipt.getApplPan()) + endOfLineChar;
                            }
                            receiptString+= MessageResource.getMessage("R_expiryDate", "Expiry Date:") + sdf3.format(receipt.getExpiryDate()) + endOfLineChar;
                        }
                    }
                }
            }
        }

        if (linePrint) {
            receiptString += endOfLineChar;
            receiptString += endOfLineChar;
        }
        receiptString += endOfLineChar;
        // The footer and copy label are centred; the merchant message after them is left-aligned.
        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_thankYou", "THANK-YOU"), width) + endOfLineChar;
        receiptString += endOfLineChar;

        if (type == 0) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy", "Customer Copy"), width) + endOfLineChar;
        } else if (type == 1) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy", "Merchant Copy"), width) + endOfLineChar;

        } else if (type == 2) {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy"), width) + endOfLineChar;
        }
        receiptString += endOfLineChar;

        if ((receipt.getMerchantMessage() != null) && (receipt.getMerchantMessage().length() > 0) && (!receipt.getMerchantMessage().equals("0"))) {
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
        }

        // Upper-cased as a whole before returning.
        return receiptString.toUpperCase();
    }




    /**
     * Returns receipt for a void receipt.
     *
     * @param receipt ReceiptDetails to use for formatting
     * @param Type type of receipt to format
     * @return receipt with all data and options included
     * @throws Exception for error
     */
    public String formatVoidReceiptUS(ReceiptDetails receipt, int Type) throws Exception {
        // US void layout: centred merchant block with a blank line after the address, the type
        // line, ids aligned as in the US receipt, date and invoice, name with entry code, masked
        // PAN, sequence, amounts, contactless lines, a cancelled banner, merchant message and the
        // copy label at the foot. It prints no approval or decline block.
        System.out.println("formatVoidReceiptUS");
        String receiptString = "";
        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
            receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width)
                    + endOfLineChar;
        }
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
            receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(),
                    width) + endOfLineChar;
            receiptString = receiptString + endOfLineChar;
        }
        // Types 20 and 52 print Refund, 54 and 55 nothing, 9 and 51 Sale, 53 Load, 1 PRE-AUTH;
        // type 10 prints a void label for getVoidApproved 32, 29 or 30, and anything else, 31
        // included, falls to Sale.
        if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource
                            .getMessage("R_refund", "Refund"), width)
                    + endOfLineChar;
        } else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {
            // No title line for these transaction types
        } else if (receipt.getTxnType() == 9) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_sale", "Sale"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 53) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_load", "Load"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 51) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_sale", "Sale"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_voidPreauth", "Void Preauth"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_voidSale", "Void Purchase"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_voidRefund", "Void Refund"), width) + endOfLineChar;
        } else if (receipt.getTxnType() == 1) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource
                    .getMessage("R_preauth", "PRE-AUTH"), width)
                    + endOfLineChar;
        } else {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage(
                    "R_sale", "Sale"), width) + endOfLineChar;
        }
        receiptString = receiptString + endOfLineChar;
        receiptString = receiptString + formatField(MessageResource.getMessage("R_merchantID",
                "Merchant ID:   "), receipt.getMerchantId(), width) + endOfLineChar;
        receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_terminalID",
                        "Term ID:   "), receipt.getTerminalId(), width,
                receipt.getMerchantId()) + endOfLineChar;
        receiptString = receiptString + endOfLineChar;

        // Date on the left and 12-hour time right-aligned on one line by formatField.
        if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
            receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) +
                    endOfLineChar;
        } else {
            receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) +
                    endOfLineChar;
        }
        receiptString = receiptString + formatField(" ", MessageResource.getMessage("R_inv",
                "Inv #:") + receipt.getTxnReferenceNumber(), width) + endOfLineChar;

        // With isPrintApplPreferedName set, the preferred name is used only together with a
        // non-blank US entry code; otherwise a non-empty label prints with ENTRY METHOD and the
        // code, even when that code is empty.
        if (receipt.isPrintApplPreferedName()) {
            if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals("") &&
                    getPosEntryModeUS(receipt) != null && !getPosEntryModeUS(receipt).trim().equals("")) {
                receiptString = receiptString + formatField(receipt.getApplPreferredName(), MessageResource
                        .getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width)
                        + endOfLineChar;
            } else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
                receiptString = receiptString + formatField(receipt.getApplLabel(), MessageResource.getMessage(
                        "R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width) + endOfLineChar;
            }
        } else {
            if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("") &&
                    getPosEntryMode(receipt) != null && !getPosEntryMode(receipt).trim().equals("")) {
                receiptString = receiptString + formatField(receipt.getApplLabel(), MessageResource.getMessage(
                        "R_entryMethod", "ENTRY METHOD:") + getPosEntryModeUS(receipt), width) + endOfLineChar;
            }
        }
        receiptString = receiptString + endOfLineChar;

        if (receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("")) {
            receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }
        receiptString = receiptString + MessageResource.getMessage("R_Seq", "Seq # :") +
                receipt.getReceiptNumber() + endOfLineChar;
        receiptString = receiptString + endOfLineChar;

        // A present approved amount string is parsed as a double, rounded and cut to int, so 1250
        // stays 1250 and 1250.6 becomes 1251; otherwise the transaction amount feeds the net
        // Amount and Total.
        double amount = 0.0;
        if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
            amount = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));
        } else {
            amount = receipt.getTxnAmount();
        }

        // Type 9 always prints the net Amount line; other types only when a gratuity or cash back
        // is present. Example: amount 2000 with 500 cash back prints Amount 15.00, Cash Back 5.00
        // and Total 20.00.
        if (receipt.getTxnType() == 9) {
            receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_amount", "Amount"), "$" +
                    df.format((amount - (double) receipt.getGratuityAmount() - (double) receipt.getCashAmount()) /
                            100), width, "") + endOfLineChar;
            receiptString = receiptString + endOfLineChar;
        } else if (receipt.getGratuityAmount() != 0 || receipt.getCashAmount() != 0) {
            receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_amount", "Amount"), "$" +
                    df.format((amount - (double) receipt.getGratuityAmount() - (double) receipt.getCashAmount()) /
                            100), width, "") + endOfLineChar;
            receiptString = receiptString + endOfLineChar;
        }

        if (receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals("")) {
            receiptString = receiptString + formatField(MessageResource.getMessage("R_Trace", "Trace #:"), receipt.getDebitTraceNumber(),
                    width) + endOfLineChar;
        }
        // Gratuity and cash back use getCurrencyCode while Amount and Total use a literal dollar
        // sign. formatFieldUS lines a value up at mid-width only when it contains $, and pads
        // other values to the length of mid, which is empty here, so these values are simply
        // right-aligned.
        if (receipt.getGratuityAmount() != 0) {
            receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode() +
                    df.format((double) receipt.getGratuityAmount() / 100), width, "") + endOfLineChar;
        }
        if (receipt.getCashAmount() != 0) {
            receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode() +
                    df.format((double) receipt.getCashAmount() / 100), width, "") + endOfLineChar;
        }
        receiptString = receiptString + formatFieldUS(MessageResource.getMessage("R_total", "Total"), "$" + df.format((double) amount / 100),
                width, "") + endOfLineChar;
        // Contactless brand lines follow the Total, chosen by the label's first letter or the AID
        // prefix, as in the US receipt.
        if (receipt.getContactLessTerminal()) {
            if ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")) || receipt.getApplId().startsWith("A000000003")) {
                receiptString = receiptString + MessageResource.getMessage("R_VisaPayWave", "Visa PayWave") + endOfLineChar;
            }
        }
        if (receipt.getContactLessTerminal()) {
            if ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M")) || receipt.getApplId().startsWith("A000000004")) {
                receiptString = receiptString + MessageResource.getMessage("R_PayPassContactless", "PayPass Contactless") + endOfLineChar;
            }
        }
        receiptString = receiptString + endOfLineChar;

        receiptString = receiptString + endOfLineChar;
        // The cancelled banner is centred and printed on every receipt built here.
        receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_transCancelled",
                "Trans cancelled"), width) + endOfLineChar;

        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !receipt.getMerchantMessage().equals("0")) {
            receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width)
                    + endOfLineChar;
        }
        receiptString = receiptString + endOfLineChar;
        receiptString = receiptString + endOfLineChar;

        // The copy label comes last; a Type other than 0, 1 or 2 prints none.
        if (Type == 0) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy",
                    "Customer Copy"), width) + endOfLineChar;
        } else if (Type == 1) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy",
                    "Merchant Copy"), width) + endOfLineChar;
        } else if (Type == 2) {
            receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy",
                    "Duplicate Copy"), width) + endOfLineChar;
        }

        return receiptString.toUpperCase();
    }


	// //////////////////// FDMS RECEIPT FORMAT /////////////////////
	public String EVTFdmsformatReceipt(ReceiptDetails receipt, int type) throws Exception {
		// Layout for the getFdmsInterface path: header with ids, invoice and, except for results
		// 4, 5 and 16, sequence number; a transaction line prefixed by getAppLabel; card and AID
		// lines; a result line chosen by getTxnResult; account, amounts and tax; signature or PIN
		// text; references, auth code, debug data, date and time; copy labels; merchant message
		// and acquirer lines for stored-value types. The output is upper-cased.
		String receiptString = "";
		String issuerAuthLimit = "";
		// Sets the static isFdmsTxn from this receipt, which makes getMaskedPan drop its
		// four-character grouping; the value stays in force for later receipts on any instance
		// until this method runs again.
		isFdmsTxn = receipt.getFdmsInterface();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");

		// output store information
		if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
		}
		if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
			// A non-empty address is followed by two blank lines before the ids.
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width)
					+ endOfLineChar;
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}

		// Debit and EMV debit receipts get a Transaction Record heading.
		if (receipt.isDebitTransaction() || receipt.getEMVDebitCard()) {
			receiptString = receiptString + MessageResource.getMessage("R_trasactionrecord", "Transaction Record")
					+ endOfLineChar;
		}
		receiptString = receiptString + MessageResource.getMessage("R_termid", "Term Id:") + receipt.getTerminalId()
				+ endOfLineChar;
		receiptString = receiptString + MessageResource.getMessage("R_merchant", "Merchant #:")
				+ receipt.getMerchantId() + endOfLineChar;
		// Results 4, 5 and 16 omit the sequence number; all others print it.
		if (!(receipt.getTxnResult() == 4
				|| receipt.getTxnResult() == 5
				|| receipt.getTxnResult() == 16)) {
			receiptString = receiptString + MessageResource.getMessage("R_Sequesnce", "Sequence #:")
					+ receipt.getReceiptNumber() + endOfLineChar;
		}
		receiptString = receiptString + MessageResource.getMessage("R_Invoice", "Invoice #:")
				+ receipt.getTxnReferenceNumber() + endOfLineChar;

		// Console output only; it does not change the receipt text.
		System.out.println("receipt.getApplId() ::: 11111 :::::: 11111:::::   " + receipt.getApplId());
		System.out.println("receipt.getApplLabel():: 2222::::: 2222 ::::::    " + receipt.getApplLabel());
		System.out.println("receipt.getApplLabelComp() ::: 3333   ::::: 33333 " + receipt.getApplLabelComp());
		System.out.println(
				"receipt.getApplPreferredName() ::: 444444 :::: 4444  " + receipt.getApplPreferredName());

		DecimalFormat df = new DecimalFormat("#0.00");
		double amount = 0;

		/*
		 * For USA credit/debit and Canadian XPI reader transactions the
		 * approved amount is shown when the host returned one; all other
		 * transactions show the transaction amount.
		 */
		if ((receipt.getUsaCreditDebit() || receipt.isCanadaXPIReaderFlag())) {
			// For USA credit/debit or Canada reader receipts, a non-blank approved amount string
			// is parsed, rounded and cut to int; it replaces the transaction amount for the
			// fallback Amount line and for Total, and sets issuerAuthLimit so a note prints under
			// that Amount. Example: approved 1000 on a 1500 sale prints Amount 10.00 and the note.
			if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
				amount = (int) (Math.round(Double.parseDouble(receipt.getApprovedAmount().trim())));
				issuerAuthLimit = MessageResource.getMessage("R_IssuerAuthLimit", "[Issuer Auth limit]");
			} else
				amount = receipt.getTxnAmount();
		} else
			amount = receipt.getTxnAmount();

		System.out.println("receipt.isTransactionRejected():->>>>>>>>>>>>>>>>>>>    "+receipt.isTransactionRejected());

		// The transaction line starts with getAppLabel, which always ends in a space: for swiped
		// entry (2) with label Credit Card and type 0 it reads credit card Purchase, upper-cased
		// later to CREDIT CARD PURCHASE. Types 54 and 55 print no line.
		if (receipt.getTxnType() == 20
				|| receipt.getTxnType() == 52)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_refund", "Refund") + endOfLineChar;
		}
		else if (receipt.getTxnType() == 54
				|| receipt.getTxnType() == 55)
		{
			// no transaction label for these types
		}
		else if ( receipt.getTxnType() == 9)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_good_Services", "Goods/Services") + endOfLineChar;
		}	
		else if (receipt.getTxnType() == 53)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_load", "Load") + endOfLineChar;
		}	
		else if (receipt.getTxnType() == 51)
		{		
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_sale", "Sale") + endOfLineChar;
		}
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 29)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_voidFdmsSale", "Purchase Corr") + endOfLineChar;
		}
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 30)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_voidFdmsRefund", "Refund Corr") + endOfLineChar;
		}
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 32)
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_voidFdmsPreauth", "Preauth Corr") + endOfLineChar;
		}
		else
		{
			receiptString = receiptString + getAppLabel(receipt)
					+ MessageResource.getMessage("R_FdmsSale", "Purchase") + endOfLineChar;
		}

		// A merchant copy with isMaskCardNumber, and customer and duplicate copies, print Card #:
		// with the masked PAN; a merchant copy without the flag, or another type, prints the full
		// PAN with no label.
		if (receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("")) {	
			if ((type == 1) && receipt.isMaskCardNumber()) {
				receiptString = receiptString + MessageResource.getMessage("R_Card", "Card #:") + getMaskedPan(receipt.getApplPan())
				+ endOfLineChar;
			} else if ((type == 0) || (type == 2)) {
				receiptString = receiptString + MessageResource.getMessage("R_Card", "Card #:") + getMaskedPan(receipt.getApplPan())
				+ endOfLineChar;
			} else {
				if (receipt.getApplPan() != null) {
					receiptString = receiptString + receipt.getApplPan() + endOfLineChar;
				}
			}
		}

		// The AID prints for chip entry (5), and also for swiped (2) refunds of type 20, whenever
		// it is non-blank.
		if (receipt.getPosEntryMode() == 5 && receipt.getApplId() != null && !receipt.getApplId().trim().equals("") ) {	
			receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId() + endOfLineChar;
		} else if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("") && (receipt.getTxnType() == 20) && receipt.getPosEntryMode() == 2) {	
			receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId() + endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;
		System.out.println("*************************** receipt.getTxnResult() ******************************    "+receipt.getTxnResult());
		
		// The approved group (1, 2, 3, 6, 8, 18, 20) prints only APPROVED here; the auth code line
		// comes later, after the references.
		switch (receipt.getTxnResult()) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 18:
		case 20:
			receiptString = receiptString + MessageResource.getMessage("R_approved", "APPROVED") + endOfLineChar;
			// the auth code is printed further below
			if (receipt.getTxnType() != 2
					&& receipt.getTxnType() != 12) {
				if (receipt.getRefundFlag() || receipt.getTxnType() == 1
						&& receipt.getTxnType() == 2 || !receipt.isCanadaXPIReaderFlag() || receipt.getFdmsInterface()) {
				}
				if (!receipt.getAdditionalResponseData().equals("")) {
				}

			} else if (receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals("")) {
			}
			break;
		case 4:
		case 5:
		case 16:
			// Results 4, 5 and 16 on Canada reader receipts of the getFdmsInterface path print the
			// host message if present, else NOT APPROVED with the auth response code for swiped
			// entry when that code is present and not 00, else NOT APPROVED Z1 for chip result 5,
			// else NOT APPROVED; other receipts print TRANSACTION VOID.
			if ((receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())) {
				System.out.println("receipt.getReceiptMessage():-------- >>>>>>> "+receipt.getReceiptMessage());
			if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("") ) {
					receiptString = receiptString + receipt.getReceiptMessage() + endOfLineChar;
			} else if (receipt.getPosEntryMode() == 2 && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals("") && !receipt.getAuthResponseCode().equals("00") ) {
					receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
							"NOT APPROVED") + " " + receipt.getAuthResponseCode()
							+ endOfLineChar;					
				} else if (receipt.getPosEntryMode() == 5 && receipt.getTxnResult() == 5) {
					receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
							"NOT APPROVED") + " Z1"
							+ endOfLineChar;					
				} else {
					receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
							"NOT APPROVED") + 	endOfLineChar;					
				}
				
			} else {
				receiptString = receiptString + MessageResource.getMessage("R_transactionVoid",
						"TRANSACTION VOID") + endOfLineChar;
			}
			break;
		// Result 9 on those Canada reader receipts prints VOIDED when isTransactionRejected, else
		// the same reason order as above without the Z1 case; other receipts print TRANSACTION
		// VOID.
		case 9:
			if ((receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())) {
					if (receipt.isTransactionRejected())
						receiptString = receiptString + MessageResource.getMessage("R_voided", "VOIDED") + endOfLineChar;
					else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("") ) {
						receiptString = receiptString + receipt.getReceiptMessage() + endOfLineChar;
					} else if (receipt.getPosEntryMode() == 2 && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals("") && !receipt.getAuthResponseCode().equals("00")) {
						receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
								"NOT APPROVED") + " " + receipt.getAuthResponseCode()
								+ endOfLineChar;					
					} else {
						receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
								"NOT APPROVED") + endOfLineChar;					
					}
				} else {
				receiptString = receiptString + MessageResource.getMessage("R_transactionVoid",
				"TRANSACTION VOID") + endOfLineChar;
				}
			break;
		// Results 33, 43, 125, 56, 124, 51, 81, 94 and 104 each print one fixed message, whatever
		// the interface.
		case 33:
			receiptString = receiptString + MessageResource.getMessage("R_expiryCard", "EXPIRED CARD")
					+ endOfLineChar;
			break;
		case 43:
			receiptString = receiptString + MessageResource.getMessage("R_hotListedCard", "HOTLISTED CARD")
					+ endOfLineChar;
			break;
		case 125:
			receiptString = receiptString + MessageResource.getMessage("R_invalidTerminal", "INVALID TERMINAL")
					+ endOfLineChar;
			break;
		case 56:
		case 124:
			receiptString = receiptString + MessageResource.getMessage("R_inavalidCard", "INAVILD CARD")
					+ endOfLineChar;
			break;
		case 51:
			receiptString = receiptString + MessageResource.getMessage("R_insufficientBalance",
					"INSUFFICIENT BALANCE") + endOfLineChar;
			break;
		case 81:
			receiptString = receiptString + MessageResource.getMessage("R_invalidSecurityCode",
					"INVALID SECURITY CODE") + endOfLineChar;
			break;
		case 94:
			receiptString = receiptString + MessageResource.getMessage("R_activationResponseStatus2",
					"CARD IS ALREADY ACTIVATED") + endOfLineChar;
			break;
		case 104:
			receiptString = receiptString + MessageResource.getMessage("R_activationResponseStatus3",
					"PLEASE ACTIVATE YOUR CARD") + endOfLineChar;
			break;
			
		// Any other result follows the 4, 5 and 16 rules without the Z1 case.
		default:
			if ((receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())) {
				if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
					receiptString = receiptString + receipt.getReceiptMessage() + endOfLineChar;
				} else if (receipt.getPosEntryMode() == 2 && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals("") && !receipt.getAuthResponseCode().equals("00")) {
					receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
							"NOT APPROVED") + " " + receipt.getAuthResponseCode()
							+ endOfLineChar;					
				} else  {
					receiptString = receiptString + MessageResource.getMessage("R_voidMessage",
							"NOT APPROVED") + endOfLineChar;					
				}
			} else {
				receiptString = receiptString + MessageResource.getMessage("R_transactionVoid",
						"TRANSACTION VOID") + endOfLineChar;
			}
			break;
		}
		receiptString = receiptString + endOfLineChar;
		// Debit receipts with a Chequing or Savings account type, ignoring case, print an ACCT
		// line; other account types print nothing.
		if (receipt.isDebitTransaction() || receipt.getEMVDebitCard()) {
			if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("")) {
				if (receipt.getAccountType().equalsIgnoreCase("Chequing")) {
					receiptString = receiptString + MessageResource.getMessage("R_acct", "ACCT :")
							+ MessageResource.getMessage("chequing", receipt.getAccountType()) + endOfLineChar;
				} else if (receipt.getAccountType().equalsIgnoreCase("Savings")) {
					receiptString = receiptString + MessageResource.getMessage("R_acct", "ACCT :")
							+ MessageResource.getMessage("savings", receipt.getAccountType()) + endOfLineChar;
				}
			}

		}

		// Non-refund types print Amount net of gratuity, cash back and surcharge. Type 9, voids
		// with 29, 30 and 32 and type 1 base it on the transaction amount; the fallback bases it
		// on amount, which may be the approved amount, and adds the issuer limit note. Refunds (20
		// and 52) print the full transaction amount.
		if (receipt.getTxnType() != 20
				&& receipt.getTxnType() != 52) {
			if (receipt.getTxnType() == 9) {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
								width) + endOfLineChar;
			} else if ((receipt.getTxnType() == 10
					&& receipt.getVoidApproved() == 29)) {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
								width) + endOfLineChar;
			} else if ((receipt.getTxnType() == 10
					&& receipt.getVoidApproved() == 30)) {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
								width) + endOfLineChar;
			} else if ((receipt.getTxnType() == 10
					&& receipt.getVoidApproved() == 32)) {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
								width) + endOfLineChar;

			} else if ((receipt.getTxnType() == 1)) {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
								width) + endOfLineChar;
				
			} else {
				receiptString = receiptString
						+ formatField(
								MessageResource.getMessage("R_amount", "Amount"),
								"$"
										+ df.format((amount - receipt.getGratuityAmount() - receipt.getCashAmount()
												- receipt.getSurchargeAmount())/100),
								width)
						+ endOfLineChar;
				if (issuerAuthLimit != null && !issuerAuthLimit.trim().equals("")) {
					receiptString = receiptString + breakLineForWidth(issuerAuthLimit, width) + endOfLineChar;
				}
			}
		} else {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
					"$" + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
		}
		if (receipt.getGratuityAmount() != 0) {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_gratuity", "Gratuity"),
					"$" + df.format(receipt.getGratuityAmount() / 100.0), width) + endOfLineChar;
		}
		if (receipt.getCashAmount() != 0) {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_cashBack", "Cash Back"),
					"$" + df.format(receipt.getCashAmount() / 100.0), width) + endOfLineChar;
		}

		// The surcharge prints under the Tax.#: label when non-zero.
		if (receipt.getSurchargeAmount() != 0) {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_tax", "Tax.#:"),
					"$" + df.format(receipt.getSurchargeAmount() / 100.0), width) + endOfLineChar;
		}

		// If any extra amounts were added, print the total as well
		if (receipt.getTxnType() != 55
				&& receipt.getTxnType() != 54
				&& (receipt.getGratuityAmount() != 0 || receipt.getCashAmount() != 0
						|| receipt.getSurchargeAmount() != 0)) {
			// Total uses amount, so it shows the approved figure when one was parsed. Example
			// without one: 1500 with a 200 gratuity prints Amount 13.00, Gratuity 2.00 and Total
			// 15.00.
			receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"),
					"$" + df.format(amount / 100.0), width) + endOfLineChar;
		}
		// Swiped entry (2): only the merchant copy of a non-debit receipt in the approved group
		// gets the signature area. The rule is the R_X text followed by dashes up to width, one X
		// and 31 dashes at width 32; type 2 and purchase void 29 skip the rule but still print the
		// agreement text.
		if (receipt.getPosEntryMode() == 2) {
			if ((!(receipt.isDebitTransaction() || receipt.getEMVDebitCard()))
					&& (type == 1)
					&& (receipt.getTxnResult() == 1
							|| receipt.getTxnResult() == 2
							|| receipt.getTxnResult() == 3
							|| receipt.getTxnResult() == 8
							|| receipt.getTxnResult() == 6
							|| receipt.getTxnResult() == 18
							|| receipt.getTxnResult() == 20)) {
				{
					if ((receipt.getTxnType() != 2)
							&& (receipt.getTxnType() != 10
									|| receipt.getVoidApproved() != 29)) {
						// signature line
						receiptString = receiptString + " " + endOfLineChar + " " + endOfLineChar
								+ " " + endOfLineChar;
						receiptString = receiptString + MessageResource.getMessage("R_X", "X");
						int signLength = MessageResource.getMessage("R_X", "X").length();
						for (int i = 0; i < (width - signLength); i++)
							receiptString = receiptString + "-";

						receiptString = receiptString + endOfLineChar;
					}
					receiptString = receiptString + breakLineForWidth(
							MessageResource.getMessage("R_infomessagefdms",
									"I AGREE TO PAY ABOVE TOTAL, AS PER CARD-HOLDER OR MERCHANT AGREEMENT. RETAIN THIS COPY FOR YOUR RECORDS."),
							width) + endOfLineChar;
				}
			}
		}
		else if (!receipt.getContactLessTerminal()) {
			// Non-swiped entries on terminals that are not contactless follow the cvm value, and
			// only the merchant copy prints anything.
			switch (receipt.getCvm()) {
			case 1:
			case 8:
			case 10:
				if (type == 1) {
					if (!receipt.getOnlinePinApproved()) {
						if ((receipt.getTxnResult() == 1
								|| receipt.getTxnResult() == 2
								|| receipt.getTxnResult() == 3
								|| receipt.getTxnResult() == 8
								|| receipt.getTxnResult() == 6
								|| receipt.getTxnResult() == 18
								|| receipt.getTxnResult() == 20)) {
							
							// Outside ENVIRONMENT 4, a cvm 8 receipt whose AID starts with
							// A000000004 prints SIGNATURE NOT REQUIRED instead of the rule. The
							// length tests come before substring(0, 10), so AIDs of nine
							// characters or fewer never reach it.
							if (ENVIRONMENT != 4 && receipt.getCvm() == 8 
									&& receipt.getApplId() != null && !receipt.getApplId().equals("") && receipt.getApplId().length() != 0 && receipt.getApplId().length() > 9 && receipt.getApplId().substring(0, 10).equals("A000000004")){
								receiptString = receiptString	+ MessageResource.getMessage("R_cvmrInfofdms", "SIGNATURE NOT REQUIRED")+ endOfLineChar;
							}else {
								if ((receipt.getTxnType() != 2)&& (receipt.getTxnType() != 10 || receipt.getVoidApproved() != 29)) {
									// signature line
									receiptString = receiptString + " " + endOfLineChar+ " "	+ endOfLineChar	+ " "	+ endOfLineChar;
									receiptString = receiptString	+ MessageResource.getMessage("R_X", "X");
									int signLength = MessageResource.getMessage(	"R_X", "X").length();
			
									for (int i = 0; i < (width - signLength); i++)
										receiptString = receiptString +	"-";
			
									receiptString = receiptString +	endOfLineChar;
								}
							}
			
							// Outside ENVIRONMENT 4 the agreement text prints only when the cvm is
							// not 8 and the AID does not start with A000000004; in ENVIRONMENT 4
							// the rule prints without it.
							if (ENVIRONMENT != 4 ){
								if ( receipt.getCvm() != 8 && (receipt.getApplId() == null || receipt.getApplId().equals("") || receipt.getApplId().length() == 0 || receipt.getApplId().length() <= 9 || !(receipt.getApplId().substring(0, 10).equals("A000000004")))) {
									receiptString = receiptString	+ breakLineForWidth(MessageResource.getMessage(	"R_infomessagefdms",	"I AGREE TO PAY ABOVE TOTAL, AS PER CARD-HOLDER OR MERCHANT AGREEMENT. RETAIN THIS COPY FOR YOUR RECORDS."), width)	+ endOfLineChar;
								}
								
							}
						}
					}
					else {
						// With an approved online PIN the merchant copy of a non-debit receipt
						// prints PIN VERIFIED instead of a signature area.
						if (receipt.getOnlinePinApproved()) {
							if (!(receipt.isDebitTransaction() || receipt
									.getEMVDebitCard()))
								receiptString = receiptString
										+ MessageResource.getMessage(
												"R_pinVerified",
												"PIN VERIFIED") + endOfLineChar;
						}
					}
				}
				break;
			// Cvm 2 prints PIN VERIFIED on the merchant copy of non-debit receipts; cvm 9 does so
			// only with an approved online PIN.
			case 2:
				if (type == 1) {
					if (!(receipt.isDebitTransaction() || receipt
							.getEMVDebitCard()))
						receiptString = receiptString
								+ MessageResource.getMessage("R_pinVerified",
										"PIN VERIFIED") + endOfLineChar;
				}
				break;
			case 9:
				if (type == 1) {
					if (!(receipt.isDebitTransaction() || receipt
							.getEMVDebitCard()) && receipt.getOnlinePinApproved())
						receiptString = receiptString
								+ MessageResource.getMessage("R_pinVerified",
										"PIN VERIFIED") + endOfLineChar;
				}
				break;
			default:
			}
		}
		receiptString = receiptString + endOfLineChar;
		System.out.println("value of getApplLabel:============"+ receipt.getApplLabel());
		System.out.println("value of getApplId:============"+ receipt.getApplId());
		// The merchant copy shows the cardholder name when present. Otherwise a merchant copy of a
		// non-debit swiped refund (type 20, result other than 9) prints the cardholder name when
		// getMonerisCreditRefundAndVoidFlag is set, or a fixed test-card caption with the
		// application label when there was no ICC fallback.
		if (type == 1 && receipt.getCardHolderName() != null && !receipt.getCardHolderName().equals("")) {
			receiptString = receiptString + breakLineForWidthCanada(receipt.getCardHolderName(), width) + endOfLineChar;
		} else if (type == 1 && !(receipt.isDebitTransaction() || receipt.getEMVDebitCard()) && receipt.getTxnResult()  != 9 && receipt.getTxnType() == 20 && receipt.getPosEntryMode() == 2) {
			if(receipt.getMonerisCreditRefundAndVoidFlag())
			{
				receiptString += breakLineForWidthCanada(receipt.getCardHolderName(),width)
				+ endOfLineChar;	
			}
			else if(receipt.getIccFallback() == false)
				receiptString += breakLineForWidthCanada(("FDMS TEST CARD / "+receipt.getApplLabel()),width
						) + endOfLineChar;
			
		}
		receiptString = receiptString + endOfLineChar;
		// For Stored Value
		if ((receipt.getTxnType() == 55
				|| receipt.getTxnType() == 53
				|| receipt.getTxnType() == 54
				|| receipt.getTxnType() == 51
				|| receipt.getTxnType() == 52)
				&& receipt.getTxnResult() == 1) {
			// Stored-value types 51 to 55 with result 1 print the available balance as the
			// currency code followed by the balance value as given, without decimal formatting.
			receiptString = receiptString + formatField(MessageResource.getMessage("R_avaliableBalance",
					"Available balance is :"), receipt.getCurrencyCode() + receipt.getAvaliableBalance(), width)
					+ endOfLineChar;
		}

		// The trace number line uses the R_debitTraceNo. key and prints only when the trace is
		// non-blank.
		if (receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals(""))
			receiptString = receiptString + formatField(MessageResource.getMessage("R_debitTraceNo.",
					"debit Trace Number"), receipt.getDebitTraceNumber(), width) + endOfLineChar;

		// Debug lines for chip entry only: TVR when non-null, TSI and CVMR always.
		if ((receipt.getDebug() == true) && receipt.getPosEntryMode() == 5) {

			if (receipt.getTvr() != null)
				receiptString = receiptString + MessageResource.getMessage("R_tvr", "TVR:") + receipt.getTvr()
						+ endOfLineChar;

			receiptString = receiptString + MessageResource.getMessage("R_tsi", "TSI:") + receipt.getTsi()
					+ endOfLineChar;

			receiptString = receiptString + MessageResource.getMessage("R_cvmr", "CVMR:") + receipt.getCvmr()
					+ endOfLineChar;

		}

		// Non-void receipts with a retrieval reference print it with the one-letter code from
		// getPosEntryModeForMoneris after three spaces.
		if (receipt.getTxnType() != 10 && receipt.getRerievalReferenceNumber() != null
				&& !receipt.getRerievalReferenceNumber().trim().equals("")) {

			// -------------------------------------------------------
			// reference number
			// --------------------------------------------------------

			receiptString = receiptString + MessageResource.getMessage("R_ref", "Ref. #:")
					+ receipt.getRerievalReferenceNumber() + "   " 
					+ getPosEntryModeForMoneris(receipt)
					+ endOfLineChar;

		}

		// -------------------------------------------------------
		// printout auth code
		// --------------------------------------------------------
		if (receipt.getTxnType() != 2
				&& receipt.getTxnType() != 12) {
			// Types other than 2 and 12 print an Auth.#: line, left empty when the refund flag is
			// set; types 2 and 12 print the completion auth id, only when present.
			if (receipt.getRefundFlag()) {
				// Refund does not contain an auth code
				receiptString = receiptString + MessageResource.getMessage("R_Auth", "Auth.#:") + "" + endOfLineChar;
			} else if (receipt.getTxnType() != 1 || receipt.getTxnType() != 2) {
				receiptString = receiptString + MessageResource.getMessage("R_Auth", "Auth.#:") + receipt.getAuthCode()
						+ endOfLineChar;
			}
			if (!receipt.getAdditionalResponseData().equals("")) {

		}
		} else {
			if (receipt.getCompletionAuthId() != null && !receipt.getCompletionAuthId().equals(""))
				receiptString = receiptString + MessageResource.getMessage("R_Auth", "Auth.#:")
						+ receipt.getCompletionAuthId() + endOfLineChar;
		}
		boolean linePrint = false;

		// Extended debug parameters, one per line
		if (receipt.getExtendedDebug() == true && receipt.getPosEntryMode() == 5) {
			// Extended debug for chip entry adds two blank lines, one line per comma-separated
			// parameter and, through linePrint, two more blank lines.
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
			String debugParameters = receipt.getExtendedDebugParameters();
			StringTokenizer st = new StringTokenizer(debugParameters, ",");
			while (st.hasMoreTokens()) {
				receiptString = receiptString + st.nextToken() + endOfLineChar;
			}
			linePrint = true;
		}
		if (linePrint) {
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}

		// Date and time
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
		// The date comes from the transaction but the time is the current clock time, in a 12-hour
		// format with the last character cut, e.g. 03:45PM prints as 03:45P.
		SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mma");
		String time = sdf2.format(new Date()).toString();
		// drop the trailing "M" of AM/PM
		time = time.substring(0, time.length() - 1);
		receiptString = receiptString + MessageResource.getMessage("Date", "Date:")
				+ sdf1.format(receipt.getTxnDateTime()) + endOfLineChar;// displays
																		// only
																		// Date
		receiptString = receiptString + MessageResource.getMessage("Time", "Time:") + time + endOfLineChar;
		receiptString = receiptString + endOfLineChar;

		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// Duplicate receipts get a starred duplicate line before the copy label, independent of
		// type.
		if (receipt.isDuplicate()) {
			receiptString = receiptString
					+ MessageResource.getMessage("R_duplicatefdms", "***Duplicate Copy***") + endOfLineChar;
		}
		if (type == 0) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_customerCopyfdms",
					"***Customer Copy***"), width) + endOfLineChar;
		} else if (type == 1) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopyfdms",
					"***Merchant Copy***"), width) + endOfLineChar;
		} else if (type == 2) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopyfdms",
					"***Duplicate Copy***"), width) + endOfLineChar;
		}

		// A merchant message of "0" means there is no merchant message
		if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0
				&& !receipt.getMerchantMessage().equals("0")) {
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
		}

		// For stored-value types 51 to 55 with getGivexIndicator, the acquirer code and message
		// print joined by two dashes when both are non-blank.
		if (receipt.getTxnType() == 51
				|| receipt.getTxnType() == 52
				|| receipt.getTxnType() == 53
				|| receipt.getTxnType() == 54
				|| receipt.getTxnType() == 55) {
			if (receipt.getGivexIndicator()) {
				if (receipt.getGivexAcqCode() != null && !receipt.getGivexAcqCode().trim().equals("")) {
					if (receipt.getGivexAuthMsg() != null && !receipt.getGivexAuthMsg().trim().equals("")) {
						receiptString = receiptString + receipt.getGivexAcqCode() + " -- "
								+ receipt.getGivexAuthMsg() + endOfLineChar;
					}
				}
			}
		}

		// Upper-cased before returning.
		return receiptString.toUpperCase();
	}





    /**
     * Not-completed receipt in the style of EVTFdmsformatReceipt: merchant block, ids, sequence,
     * invoice and Pgtr, a type label or cancel status, two not-completed banners, amounts,
     * retrieval reference and copy labels. As in formatVoidReceipt, one try block catches
     * everything, adds a void line and still appends the merchant message.
     */
    public String formatFdmsVoidReceipt(ReceiptDetails receipt, int type)throws Exception {

        String receiptString = "";

        try {

            if (receipt.getMerchantName() != null
                    && !receipt.getMerchantName().equals("")) {
                receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
            }

            if (receipt.getMerchantAddress() != null
                    && !receipt.getMerchantAddress().equals("")) {
                receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
                receiptString = receiptString + endOfLineChar;
                receiptString = receiptString + endOfLineChar;
            }

            receiptString = receiptString + MessageResource.getMessage("R_termid", "Term Id:")
                    + receipt.getTerminalId() + endOfLineChar;

            receiptString = receiptString + MessageResource.getMessage("R_merchant", "Merchant #:")
                    + receipt.getMerchantId() + endOfLineChar;

            // The sequence number prints for every result here, unlike EVTFdmsformatReceipt.
            receiptString = receiptString + MessageResource.getMessage("R_Sequesnce", "Sequence #:")
                    + receipt.getReceiptNumber() + endOfLineChar;

            receiptString = receiptString + MessageResource.getMessage("R_Invoice", "Invoice #:")
                    + receipt.getTxnReferenceNumber() + endOfLineChar;

            // Pgtr prints on its own line when non-blank after trimming.
            if (receipt.getPgtr() != null && !receipt.getPgtr().trim().equals("")) {
                receiptString = receiptString + receipt.getPgtr() + endOfLineChar;
            }

            // Type 3 replaces the type label with the cancel status from
            // getCancelTransactionStatus; other types print Refund, Load or Purchase, or nothing
            // for 54 and 55.
            if (receipt.getTxnType() != 3) {

                DecimalFormat df1 = new DecimalFormat("#0.00");

                if ((receipt.getTxnType() == 20) || (receipt.getTxnType() == 52)) {

                    receiptString = receiptString +MessageResource.getMessage("R_refund", "Refund")
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 53) {

                    receiptString = receiptString +MessageResource.getMessage("R_load", "Load")
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 51) {

                    receiptString = receiptString +MessageResource.getMessage("R_salefdms", "Purchase")
                            + endOfLineChar;

                } else if ((receipt.getTxnType() == 54) || (receipt.getTxnType() == 55)) {

                    // no transaction label for types 54 and 55

                } else {

                    receiptString = receiptString +MessageResource.getMessage("R_salefdms", "Purchase")
                            + endOfLineChar;
                }
            } else {

                String cancelStatus = getCancelTransactionStatus(receipt.getTxnResult());

                receiptString = receiptString
                        + breakLineForWidth(cancelStatus, width) + endOfLineChar;

            }

            receiptString = receiptString + endOfLineChar;

            // Both banners print for every type, the cancel-status case included.
            receiptString = receiptString + MessageResource.getMessage("transactionVoidfdms1", "****NOT COMPLETED****")
                    + endOfLineChar;
            receiptString = receiptString + MessageResource.getMessage("transactionVoidfdms2", "Transaction NOT COMPLETED")
                    + endOfLineChar;
            receiptString = receiptString + endOfLineChar;

            DecimalFormat df = new DecimalFormat("#0.00");

            // Refunds (20 and 52) print the full amount; every other type prints it net of
            // gratuity and cash back. Example: 1800 with a 300 gratuity prints Amount 15.00 and
            // Gratuity 3.00; no Total line follows.
            if ((receipt.getTxnType() == 20) || (receipt.getTxnType() == 52)) {
                receiptString = receiptString
                        + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double)receipt.getTxnAmount() / 100), width)
                        + endOfLineChar;
            } else {

                if (receipt.getTxnType() == 9) {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 10
                        && receipt.getVoidApproved() == 29) {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 10
                        && receipt.getVoidApproved() == 30) {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 10
                        && receipt.getVoidApproved() == 32) {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                } else if (receipt.getTxnType() == 1) {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                } else {

                    receiptString = receiptString
                            + formatField(MessageResource.getMessage("R_amount", "Amount"),"$"+ df.format((double) (receipt.getTxnAmount()- receipt.getGratuityAmount()- receipt.getCashAmount()) / 100), width)
                            + endOfLineChar;

                }
            }

            if (receipt.getGratuityAmount() != 0) {
                receiptString = receiptString
                        + formatField(
                        MessageResource.getMessage("R_gratuity", "Gratuity"),
                        "$"+ df.format((double) receipt.getGratuityAmount() / 100), width)
                        + endOfLineChar;
            }

            if (receipt.getCashAmount() != 0) {
                receiptString = receiptString
                        + formatField(
                        MessageResource.getMessage("R_cashBack", "Cash Back"),
                        "$"+ df.format((double) receipt.getCashAmount() / 100), width)
                        + endOfLineChar;
            }

            receiptString = receiptString + endOfLineChar;

            // Canada reader receipts on the getFdmsInterface path with a retrieval reference print
            // it, followed by three spaces and C when isCardBlocked is true.
            if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {
                if ((receipt.getRerievalReferenceNumber() != null && !receipt
                        .getRerievalReferenceNumber().trim().equals(""))) {

                    if (receipt.isCardBlocked) {
                        receiptString = receiptString
                                + MessageResource.getMessage("R_ref", "Ref. #:")
                                + receipt.getRerievalReferenceNumber() + "   C"
                                + endOfLineChar;
                    } else {
                        receiptString = receiptString
                                + MessageResource.getMessage("R_ref", "Ref. #:")
                                + receipt.getRerievalReferenceNumber()
                                + endOfLineChar;
                    }
                }
            }

            receiptString = receiptString + endOfLineChar;

            receiptString = receiptString + endOfLineChar;


            // Duplicate receipts add a starred duplicate line; then the copy type adds its own
            // starred label.
            if (receipt.isDuplicate()) {
                receiptString = receiptString +MessageResource.getMessage("R_duplicatefdms", "***Duplicate Copy***")
                        + endOfLineChar;
            }

            if (type == 0) {

                receiptString = receiptString
                        + breakLineForWidthCanada(MessageResource.getMessage("R_customerCopyfdms", "***Customer Copy***"), width)
                        + endOfLineChar;

            } else if (type == 1) {
                receiptString = receiptString
                        + breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopyfdms",
                                "***Merchant Copy***"), width) + endOfLineChar;
            } else if (type == 2) {
                receiptString = receiptString
                        + breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopyfdms",
                                "***Duplicate Copy***"), width) + endOfLineChar;
            }

        } catch (Exception e) {


            // Any exception above keeps the text so far and adds the void line; the merchant
            // message below still prints.
            receiptString = receiptString
                    + MessageResource.getMessage("transactionVoidfdms", "Transaction VOID") + endOfLineChar;

        }



        if (receipt.getMerchantMessage() != null
                && receipt.getMerchantMessage().length() > 0
                && !receipt.getMerchantMessage().equals("0")) {

            receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width)
                    + endOfLineChar;
        }

        // Upper-cased before returning.
        return receiptString.toUpperCase();
    }


   /**
    * Main EVT receipt: copy header, merchant block, date, receipt number, optional table
    * reference, MID/TID, a card block by entry mode, PAN, sequence and entry mode, typed amount
    * lines, fees and total, a result block with verification, contactless lines and codes, then
    * stored-value balance, trace, debug, Canada invoice, retrieval and completion data, extended
    * debug, merchant message and acquirer lines. The output is upper-cased.
    */
   public String EVTformatReceipt( ReceiptDetails receipt, int type ) throws Exception {

      String receiptString = "";
      String issuerAuthLimit = "";
      // count holds the length of the signature label so the dash rule and the name centring below
      // can subtract it from width.
      int count = 0;
      if ( receipt.isDuplicate() )
         receiptString += MessageResource.getMessage( "R_duplicate", "Duplicate" ) + endOfLineChar;

      // type: 0 = customer copy, 1 = merchant copy, 2 = duplicate copy
      if ( type == 0 )
         receiptString += MessageResource.getMessage( "R_customerCopy", "Customer Receipt" ) + endOfLineChar;
      else if ( type == 1 )
         receiptString += MessageResource.getMessage( "R_merchantCopy", "Merchant Receipt" ) + endOfLineChar;
      else if ( type == 2 )
         receiptString += MessageResource.getMessage( "R_duplicateCopy", "Duplicate Copy" ) + endOfLineChar;

      SimpleDateFormat df1;
      if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
         df1 = new SimpleDateFormat( "MM/dd/yyyy" );
      else
         df1 = new SimpleDateFormat( "dd/MM/yyyy" );
      final SimpleDateFormat df2 = new SimpleDateFormat( "HH:mm:ss" );
      final SimpleDateFormat df3 = new SimpleDateFormat( "MM/yy" );

      if ( receipt.getMerchantName() != null && !receipt.getMerchantName().equals( "" ) )
         receiptString += breakLineForWidth( receipt.getMerchantName(), width ) + endOfLineChar;

      if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals( "" ) )
         receiptString += breakLineForWidth( receipt.getMerchantAddress(), width ) + endOfLineChar;

      // A null date prints no date line; a time of exactly 00:00:00 is replaced by the current
      // time.
      if ( receipt.getTxnDateTime() != null && df2.format( receipt.getTxnDateTime() ).equals( "00:00:00" ) ) {
         receiptString += df1.format( receipt.getTxnDateTime() ) + " " + df2.format( new Date() ) + endOfLineChar;
      }
      else if ( receipt.getTxnDateTime() != null )
         receiptString += df1.format( receipt.getTxnDateTime() ) + " " + df2.format( receipt.getTxnDateTime() ) + endOfLineChar;

      receiptString += MessageResource.getMessage( "R_receiptNo","Receipt No.:" ) +
                                                        receipt.getReceiptNumber() + endOfLineChar;

      // A non-empty target reference adds a line with the fixed label Table :.
      if (receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") ) {
         receiptString += "Table : "+ receipt.getTargetReference() + endOfLineChar;
      }

      if ( ( MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId() +
             MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId() ).length() > width - 2 ) {
         receiptString += MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId() + endOfLineChar;
      }
      else
         receiptString += formatField( MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId(),
                                       MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId(), width ) + endOfLineChar;

      DecimalFormat df = new DecimalFormat( "#0.00" );

      // Entry modes 1 and 81 print the label when non-null; 2 and 91 when non-empty; 5 and 7 print
      // the AID, the Valid from date and then the preferred name or label; other modes print
      // nothing here.
      switch ( receipt.getPosEntryMode() ) {
         case 1:
         case 81:
            if ( receipt.getApplLabel() != null )
               receiptString += receipt.getApplLabel() + endOfLineChar;
            break;

         case 2:
         case 91:
            if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
               receiptString += receipt.getApplLabel() + endOfLineChar;
            break;

         case 5:
         case 7:
            if ( receipt.getApplId() != null && !receipt.getApplId().trim().equals( "" ))
               receiptString += MessageResource.getMessage( "R_aid", "AID:" ) + receipt.getApplId() +
                                endOfLineChar;
            if ( receipt.getStartDate() != null ) {
               String tempDate = df3.format( receipt.getStartDate() );
               if ( tempDate.equals( "01/50"))
                  receiptString += MessageResource.getMessage( "R_validFrom", "Valid from:" ) +
                                   "01/50" + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_validFrom", "Valid from:" ) +
                                df3.format( receipt.getStartDate() ) + endOfLineChar;
            }
            if ( receipt.isPrintApplPreferedName() ) {
               if ( receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals( "" ) )
                  receiptString += receipt.getApplPreferredName() + endOfLineChar;
               else if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
                  receiptString += receipt.getApplLabel() + endOfLineChar;
            } else if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
                     receiptString += receipt.getApplLabel() + endOfLineChar;
            break;
      }

      // Masking follows the usual rule: customer and duplicate copies always masked, the merchant
      // copy only with isMaskCardNumber, otherwise the full PAN.
      if ( receipt.getApplPan() != null && !receipt.getApplPan().trim().equals( "" )) {
         if (( type == 1 && receipt.isMaskCardNumber() ))
            receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
         else if (( type == 0 || type == 2 ))
            receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
         else if (( receipt.getApplPan() != null ))
            receiptString += receipt.getApplPan() + endOfLineChar;
      }
      String retVal = getSeqNo(receipt);

      if (retVal != null && !retVal.trim().equals( "" )) {
         receiptString += retVal + endOfLineChar;
      }

      // The entry-mode line is dropped when getCTLS_refund_partial is true; otherwise an unknown
      // mode still adds an empty line.
      if(!receipt.getCTLS_refund_partial())
        receiptString += getPosEntryMode( receipt ) + endOfLineChar;

      double amount;
      // As in EVTFdmsformatReceipt, USA credit/debit or Canada reader receipts use a non-blank
      // approved amount for the fallback line and Total and set the issuer limit note.
      if ( receipt.getUsaCreditDebit() || receipt.isCanadaXPIReaderFlag() ) {
         if ( receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals( "" )) {
            amount = (int) Math.round( Double.parseDouble( receipt.getApprovedAmount().trim() ));
            issuerAuthLimit =  MessageResource.getMessage( "R_IssuerAuthLimit", "[Issuer Auth limit]" );
         } else
            amount = receipt.getTxnAmount();
      } else
         amount = receipt.getTxnAmount();

      // Refunds (20, 52) and loads (53) show the full amount; 9, 51 and the void and pre-auth
      // labels show it net of gratuity and cash back; 54 and 55 print nothing; the fallback prints
      // Voice Authorisation for result 3, net of gratuity and cash back, or Sale net of gratuity,
      // cash back and surcharge, both based on amount.
      if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )  {
         receiptString += formatField( MessageResource.getMessage( "R_refund", "Refund" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getTxnAmount() / 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 54 || receipt.getTxnType() == 55 )   {
          /* Do nothing */
      } else if ( receipt.getTxnType() == 9 ) {
           receiptString += formatField( MessageResource.getMessage( "R_good_Services", "Goods/Services" ),
                                    receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()- receipt.getGratuityAmount() -
                                    receipt.getCashAmount())/ 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 53 )   {
         receiptString += formatField( MessageResource.getMessage("R_load", "Load" ),
                              receipt.getCurrencyCode() + df.format( receipt.getTxnAmount() / 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 51 ) {
              receiptString += formatField( MessageResource.getMessage( "R_sale", "Sale" ),
                               receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                               receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidSale", "Void Purchase" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidRefund", "Void Refund" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidPreauth", "Void Preauth" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 1 ) {
                receiptString += formatField( MessageResource.getMessage( "R_preauth", "PRE-AUTH" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else {
           if ( receipt.getTxnResult() == 3 ) {
              System.out.println("prinitng voice authorisation :: :: ::");
              receiptString += formatField( MessageResource.getMessage( "R_VoiceAuthorisation", "Voice Authorisation" ),
                                      receipt.getCurrencyCode( ) + df.format( (amount-receipt.getGratuityAmount()-receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
           }
           else {
              receiptString += formatField( MessageResource.getMessage( "R_sale", "Sale" ),
                               receipt.getCurrencyCode() + df.format( (amount-receipt.getGratuityAmount()-
                               receipt.getCashAmount()-receipt.getSurchargeAmount())/100.0 ), width ) + endOfLineChar;
           }
           // The issuer limit note prints only in the fallback branch, the only one that uses
           // amount.
           if((issuerAuthLimit != null)&& (!issuerAuthLimit.trim().equals( "" )))
              receiptString += breakLineForWidth( issuerAuthLimit, width ) + endOfLineChar;
      }

      if ( receipt.getGratuityAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_gratuity", "Gratuity" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getGratuityAmount() / 100.0 ), width ) + endOfLineChar;

      if ( receipt.getCashAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_cashBack", "Cash Back" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getCashAmount() / 100.0 ), width ) + endOfLineChar;

      // The terminal fee line uses a literal dollar sign while the other amount lines use
      // getCurrencyCode.
      if ( receipt.getSurchargeAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_terminalFee", "TERMINAL FEE" ),
                                       "$" + df.format( receipt.getSurchargeAmount() / 100.0 ), width ) + endOfLineChar;

      // Total, based on amount, prints for every type but 54 and 55. Example: 2150 including a 150
      // fee prints Sale 20.00, TERMINAL FEE $1.50 and Total 21.50 after the currency code.
      if (( receipt.getTxnType() != 55 ) && ( receipt.getTxnType() != 54 ) )
         receiptString += formatField( MessageResource.getMessage( "R_total", "Total" ),
                                       receipt.getCurrencyCode() + df.format( amount / 100.0 ), width ) + endOfLineChar;

      // The approved group 1, 2, 3, 6, 8, 18 and 20 gets the account request, verification text,
      // contactless brand lines, keep-receipt note and codes; 4, 5, 16, 9 and the fixed-message
      // results print a single reason; anything else follows the default rules.
      switch ( receipt.getTxnResult() ) {

         case 1:
         case 2:
         case 3:
         case 6:
         case 8:
         case 18:
         case 20:
            // Refunds and purchase voids (10 with 29) ask for a credit, refund voids (10 with 30)
            // for a debit, loads and activations print success texts, type 55 prints nothing and
            // all others ask for a debit.
            if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_creditInfo", "PLEASE CREDIT MY ACCOUNT" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 53 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_loadResposeStatus", "CARD HAS BEEN LOADED SUCCESSFULLY" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 54 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_activationResponseStatus1", "CARD HAS BEEN ACTIVATED SUCCESSFULLY" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_creditInfo", "PLEASE CREDIT MY ACCOUNT" ), width )
                                                        + endOfLineChar;
            else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_debitInfo", "PLEASE DEBIT MY ACCOUNT" ), width )
                                                        + endOfLineChar;
            else if ( receipt.getTxnType() != 55 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_debitInfo", "PLEASE DEBIT MY ACCOUNT" ), width ) +
                                                        endOfLineChar;

            // Verification text is skipped entirely on contactless terminals.
            if ( !receipt.getContactLessTerminal() ) {

               switch (receipt.getCvm()) {
                  case 1:
                  case 8:
                  case 10:
                     // Cvm 1, 8 and 10: an approved online PIN prints PIN VERIFIED; otherwise the
                     // merchant copy gets a signature rule, and other copies print PIN AND
                     // SIGNATURE VERIFIED for 10, NO CARDHOLDER VERIFICATION for 8 in ENVIRONMENT
                     // 4, or SIGNATURE VERIFIED outside ENVIRONMENT 4 except for type 2, purchase
                     // void 29 and type 20.
                     if ( receipt.getOnlinePinApproved() ) {
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     }
                     else if ( type == 1 ) {
                        // The signature rule is skipped for type 2 and purchase void 29. Otherwise
                        // it is the SIGNATURE text followed by dashes up to width: 9 letters and
                        // 23 dashes at width 32.
                        if ( receipt.getTxnType() != 2 && ( receipt.getTxnType() != 10
                                                || receipt.getVoidApproved() != 29 ) ) {
                           receiptString += " " + endOfLineChar + " " + endOfLineChar + " " + endOfLineChar;
                           receiptString += MessageResource.getMessage( "R_Signature", "SIGNATURE" );
                           count = MessageResource.getMessage( "R_Signature", "SIGNATURE" ).length();
                           for (int cnt = 0; cnt < width - count; cnt++){
                              receiptString += "-";
                           }
                           receiptString += endOfLineChar;
                           // Canada reader USA credit/debit receipts with a cardholder name print
                           // it under the rule. The padding is half of what is left after the
                           // label and name, plus one space per label character: width 32, label
                           // 9, name 11 gives (32 - 9 - 11) / 2 = 6, then 9 more, so 15 spaces on
                           // each side of the name.
                           if ( receipt.isCanadaXPIReaderFlag() && receipt.getUsaCreditDebit() &&
                                receipt.getCardHolderName() != null && !receipt.getCardHolderName().equals( "" ) ) {
                              String blanks = "";
                              String signBlanks = "";
                              String cardHolderName = receipt.getCardHolderName();
                              int length;

                              if (width - count> cardHolderName.length()) {
                                 length = (width - count- cardHolderName.length()) / 2;
                                 for ( int cnt = 0; cnt < length ; cnt++ )
                                    blanks += " ";
                              }

                              for ( int cnt = 0; cnt < count ; cnt++ )
                                 blanks += " ";

                              receiptString += signBlanks + blanks + receipt.getCardHolderName() +
                                                   blanks + endOfLineChar + endOfLineChar;
                           }
                        }
                        // On the merchant copy, cvm 10 adds PIN VERIFIED after the signature area.
                        if ( receipt.getCvm() == 10 )
                           receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     }
                     else if ( receipt.getCvm() == 10 )
                        receiptString += MessageResource.getMessage( "R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED" ) + endOfLineChar;
                     else if ( ENVIRONMENT == 4 && receipt.getCvm() == 8 )
                        receiptString += MessageResource.getMessage( "R_cvmrInfo", "NO CARDHOLDER VERIFICATION" ) + endOfLineChar;
                     else if (( ENVIRONMENT != 4 ) && ( receipt.getTxnType() != 2 )
                                     && ( receipt.getTxnType() != 10
                                     || receipt.getVoidApproved() != 29 )
                                     && receipt.getTxnType() != 20 )
                        receiptString += MessageResource.getMessage( "R_SignatureVerified", "SIGNATURE VERIFIED" ) + endOfLineChar;
                     break;
                  case 2:
                     // Cvm 2 prints PIN VERIFIED except for entry modes 7 and 91, which print the
                     // consumer device text instead.
                     if ( receipt.getPosEntryMode() != 7 && receipt.getPosEntryMode() != 91 )
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     else
                        receiptString += MessageResource.getMessage( "R_deviceVerified", "CONSUMER DEVICE VERIFICATION" ) + endOfLineChar;
                     break;
                  // Cvm 9 prints PIN VERIFIED only with an approved online PIN; any other cvm
                  // prints nothing.
                  case 9:
                     if ( receipt.getOnlinePinApproved() )
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     break;
               }
            }

            // Contactless terminals get a brand line for each matching label first letter or AID
            // prefix; the four tests are independent, so more than one line can print.
            if ( (receipt.getContactLessTerminal()) && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V") ) || (receipt.getApplId().startsWith("A000000003"))) ) {
               receiptString += "Visa PayWave " + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M") ) || (receipt.getApplId().startsWith("A000000004") ) ) ) {
               receiptString += "PayPass Contactless " + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I")) || (receipt.getApplId().startsWith("A000000277"))) ) {
               receiptString += "InteracFlash Contactless" + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A")) || (receipt.getApplId().startsWith("A000000025"))) ) {
               receiptString += "Expresspay Contactless" + endOfLineChar;
            }

            receiptString += breakLineForWidth( MessageResource.getMessage( "R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" ), width ) + endOfLineChar;
            receiptString += endOfLineChar;
            // USA credit/debit: type 1 prints REF NO with Pgtr and the auth code; 2 and 12 print
            // REF NO and the completion auth id when present; others the auth code when present.
            // Other receipts: 2 and 12 print APPROVED with the completion id in brackets; others
            // print REFUND ACCEPTED or an approval line, then CSC/AVS when the additional response
            // data is non-empty.
            if ( receipt.getUsaCreditDebit() ) {
               if ( receipt.getTxnType() == 1 ) {
                  receiptString += MessageResource.getMessage( "R_refNo", "REF NO:" ) + receipt.getPgtr() + endOfLineChar;
                  receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
               }
               else if (( receipt.getTxnType() == 2 ) || ( receipt.getTxnType() == 12 )) {
                  receiptString += MessageResource.getMessage( "R_refNo", "REF NO:" ) + receipt.getPgtr() + endOfLineChar;
                  if (( receipt.getCompletionAuthId() != null )
                        && ( !receipt.getCompletionAuthId().equals( "" ) ))
                     receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getCompletionAuthId() + endOfLineChar;
               }
               else if (( receipt.getAuthCode() != null ) && ( !receipt.getAuthCode().equals( "" ) ))
                  receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
            }
            else if (( receipt.getTxnType() == 2 ) || ( receipt.getTxnType() == 12 )) {
               if (( receipt.getCompletionAuthId() != null ) && ( !receipt.getCompletionAuthId().equals( "" ) ))
                  receiptString += MessageResource.getMessage( "R_approved", "APPROVED" ) +
                                      " [" + receipt.getCompletionAuthId() + "]" + endOfLineChar;
            }
            else {
               if ( receipt.getRefundFlag() )
                  receiptString += MessageResource.getMessage( "REFUND_ACCEPTED", "REFUND ACCEPTED" ) + endOfLineChar;
               else if ( receipt.getTxnType() != 1 || receipt.getTxnType() != 2 ) {
                  // Canada reader receipts on the getFdmsInterface path show the auth code in
                  // brackets after APPROVED; other receipts show it after AUTH CODE:.
                  if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
                     receiptString += MessageResource.getMessage( "R_approved", "APPROVED" ) + " [" + receipt.getAuthCode() + "]" + endOfLineChar;
                  else
                     receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
               }
               if ( !receipt.getAdditionalResponseData().equals( "" ) )
                  receiptString += MessageResource.getMessage( "R_csc_Avs", "CSC/AVS:" ) + receipt.getAdditionalResponseData() + endOfLineChar;
            }
            break;

         case 4:
         case 5:
         case 16:
            // Results 4, 5 and 16 on those Canada reader receipts print the host message, else NOT
            // APPROVED with the auth response code for swiped entry when present and not 00, else
            // NOT APPROVED Z1 for chip result 5, else NOT APPROVED; other receipts print
            // TRANSACTION VOID.
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else {
                  if ( receipt.getPosEntryMode() == 2
                       && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals( "" )
                       && !receipt.getAuthResponseCode().equals( "00" ))
                     receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                      " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
                  else if ( receipt.getPosEntryMode() == 5 &&
                            receipt.getTxnResult() == 5 )
                     receiptString += breakLineForWidth( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                      " Z1", width ) + endOfLineChar;
                  else
                     receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
               }
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;

         case 9:
            // Result 9 puts VOIDED first for rejected transactions, then the same reason order
            // without the Z1 case.
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.isTransactionRejected( ) )
                  receiptString += MessageResource.getMessage( "R_voided", "VOIDED" ) + endOfLineChar;
               else if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else if ( receipt.getPosEntryMode() == 2 &&
                         receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals( "" ) &&
                         !receipt.getAuthResponseCode().equals( "00" ))
                  receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                   " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;

         // Results 33, 43, 51, 56, 124, 125, 81, 94 and 104 each map to one fixed message.
         case 33:
            receiptString += MessageResource.getMessage( "R_expiryCard", "EXPIRED CARD" ) + endOfLineChar;
            break;

         case 43:
            receiptString += MessageResource.getMessage( "R_hotListedCard", "HOTLISTED CARD" ) + endOfLineChar;
            break;

         case 51:
            receiptString += MessageResource.getMessage( "R_insufficientBalance", "INSUFFICIENT BALANCE" ) + endOfLineChar;
            break;

         case 56:
         case 124:
            receiptString += MessageResource.getMessage( "R_inavalidCard", "INAVILD CARD" ) + endOfLineChar;
            break;

         case 125:
            receiptString += MessageResource.getMessage( "R_invalidTerminal", "INVALID TERMINAL" ) + endOfLineChar;
            break;

         case 81:
            receiptString += MessageResource.getMessage( "R_invalidSecurityCode", "INVALID SECURITY CODE" ) + endOfLineChar;
            break;

         case 94:
            receiptString += MessageResource.getMessage( "R_activationResponseStatus2", "CARD IS ALREADY ACTIVATED" ) + endOfLineChar;
            break;

         case 104:
            receiptString += MessageResource.getMessage( "R_activationResponseStatus3", "PLEASE ACTIVATE YOUR CARD" ) + endOfLineChar;
            break;

         default:
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else if (( receipt.getPosEntryMode() == 2 ) &&
                        ( receipt.getAuthResponseCode() != null ) && ( !receipt.getAuthResponseCode().equals( "" )) &&
                        ( !receipt.getAuthResponseCode().equals( "00" )))
                  receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                   " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;
      }

      // Stored-value types 51 to 55 with result 1 print the available balance after the currency
      // code, as given.
      if ((( receipt.getTxnType() == 55 ) || ( receipt.getTxnType() == 53 ) ||
          ( receipt.getTxnType() == 54 ) || ( receipt.getTxnType() == 51 ) ||
          ( receipt.getTxnType() == 52 )) && ( receipt.getTxnResult() == 1 ) )
         receiptString += formatField( MessageResource.getMessage( "R_avaliableBalance", "Available balance is :" ),
           receipt.getCurrencyCode( ) + receipt.getAvaliableBalance( ) , width ) + endOfLineChar;

      if ( receipt.getDebitTraceNumber( ) != null && !receipt.getDebitTraceNumber( ).trim( ).equals( "" ))
         receiptString += formatField( MessageResource.getMessage( "R_debitTraceNo.", "debit Trace Number" ),
                                       receipt.getDebitTraceNumber( ), width ) + endOfLineChar;

      // Debug lines for chip entry only; TSI and CVMR print even when null.
      if(receipt.getDebug() && receipt.getPosEntryMode()==5){
         if ( receipt.getTvr() != null )
            receiptString += MessageResource.getMessage
                             ( "R_tvr", "TVR:" ) + receipt.getTvr() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_tsi", "TSI:" ) + receipt.getTsi() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_cvmr", "CVMR:" ) + receipt.getCvmr() + endOfLineChar;
      }

      // For Canada
      if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
         receiptString += MessageResource.getMessage( "R_inv", "Inv #:" ) + receipt.getTxnReferenceNumber() + endOfLineChar;

      // The retrieval reference prints for non-void receipts that are not USA credit/debit, when
      // non-blank.
      if ( receipt.getTxnType() != 10 && !receipt.getUsaCreditDebit() ) {
         if ((receipt.getRerievalReferenceNumber() != null ) && !receipt.getRerievalReferenceNumber().trim().equals( "" ))
            receiptString += MessageResource.getMessage( "R_retrieval", "RETRIEVAL #:" ) + receipt.getRerievalReferenceNumber() + endOfLineChar;
      }

      // For Canada
      if ( receipt.isCanadaXPIReaderFlag() &&
           (receipt.getTxnResult() == 1
           || receipt.getTxnResult() == 2
           || receipt.getTxnResult() == 3
           || receipt.getTxnResult() == 8
           || receipt.getTxnResult() == 6
           || receipt.getTxnResult() == 18
           || receipt.getTxnResult() == 20)
         )
      {
         // Canada reader receipts in the approved group: type 1 adds completion data with the card
         // number on the merchant copy, kept to the first six and last four digits by
         // getMaskCardNumber, and the expiry date, which must be non-null.
         if ( receipt.getTxnType() == 1 ) {
            receiptString += endOfLineChar;
            receiptString += MessageResource.getMessage( "R_completionData", "Completion Data :" ) + endOfLineChar;

            if ((type == 1) && ( receipt.getApplPan() != null ))
               receiptString += MessageResource.getMessage( "cardNumber", "Card No.:" ) + ": " + getMaskCardNumber(receipt.getApplPan() )
                                   + endOfLineChar;

            receiptString += MessageResource.getMessage( "R_expiryDate", "Expiry Date:" ) + df3.format(receipt.getExpiryDate())
                                + endOfLineChar;
         }

         // REF NO with Pgtr is added for types other than 10 and 12 on receipts that are not USA
         // credit/debit.
         if ( receipt.getTxnType() != 10
               && receipt.getTxnType() != 12 && !receipt.getUsaCreditDebit())
            receiptString += MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr() + endOfLineChar;
      }

      // Extended debug is wrapped in a try, so a null parameter string adds nothing instead of
      // failing the receipt.
      try{
         if((receipt.getExtendedDebug()) && receipt.getPosEntryMode() == 5){
            String debugParameters = receipt.getExtendedDebugParameters();
            StringTokenizer st = new StringTokenizer(debugParameters,",");
            while ( st.hasMoreTokens() )
               receiptString += st.nextToken() + endOfLineChar;
         }
      }catch(Exception ex){
      }

      if (( receipt.getMerchantMessage() != null ) && ( receipt.getMerchantMessage().length() > 0 ) && ( !receipt.getMerchantMessage().equals( "0" )))
         receiptString += breakLineForWidth( receipt.getMerchantMessage(), width ) + endOfLineChar;
      // Stored-value types print the acquirer code and message joined by two dashes when
      // getGivexIndicator is set and both are non-blank.
      if (( receipt.getTxnType() == 51 ) || ( receipt.getTxnType() == 52 ) ||
          ( receipt.getTxnType() == 53 ) || ( receipt.getTxnType() == 54 ) ||
          ( receipt.getTxnType() == 55 )) {

          if ( receipt.getGivexIndicator() ) {

             if (( receipt.getGivexAcqCode() != null ) && ( !receipt.getGivexAcqCode().trim().equals( "" )) && (receipt.getGivexAuthMsg() != null ) &&
                 (!receipt.getGivexAuthMsg().trim().equals( "" )))
                 receiptString += receipt.getGivexAcqCode() + " -- " + receipt.getGivexAuthMsg() + endOfLineChar;
          }
      }

      return receiptString.toUpperCase( );
   }




	/**
	 * Builds the Canadian receipt text. The type selects the copy label: 0 customer, 1 merchant, 2 duplicate.
	 */
	public String formatCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {

		// Canada layout: ids at the top for EMV debit cards, centred merchant block, the
		// application name, ids, transaction label, masked PAN, entry method, account type and
		// date, then a result switch in which each group prints its own amounts, followed by EMV
		// data, completion data, copy label, the approval word and a centred footer; upper-cased
		// at the end.
		System.out.println("Enter in formatCanadaReceipt");

		String receiptString = "";

		String approvedStr = null;

		DecimalFormat df = new DecimalFormat("#0.00");

		SimpleDateFormat sdf1 = null;

		if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())

			sdf1 = new SimpleDateFormat("MM/dd/yyyy");

		else

			sdf1 = new SimpleDateFormat("dd/MM/yyyy");

		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");

		SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");

		// EMV debit cards start with the ids centred: only the merchant id for Canada reader
		// receipts on the getFdmsInterface path, merchant and terminal ids joined by a space
		// otherwise.
		if (receipt.getEMVDebitCard()) {

			if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())

				receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantId(), width) + endOfLineChar;

			else

				receiptString = receiptString
						+ breakLineForWidthCanada(receipt.getMerchantId() + " " + receipt.getTerminalId(), width)
						+ endOfLineChar;
		}

		if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {

			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
		}

		if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {

			// The address is wrapped at 24 columns, not width, and each piece is still centred by
			// returnPosition on 32: a 16-character piece gets 1 + 8 = 9 leading spaces.
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), 24) + endOfLineChar;

		}

		// The preferred name, when enabled and non-blank, wins over the label; without the flag
		// the label prints when non-empty.
		if (receipt.isPrintApplPreferedName()) {

			if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals(""))

				receiptString = receiptString + breakLineForWidthCanada(receipt.getApplPreferredName(), width)
						+ endOfLineChar;

			else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))

				receiptString = receiptString + breakLineForWidthCanada(receipt.getApplLabel(), width) + endOfLineChar;

		} else

		if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {

			receiptString = receiptString + breakLineForWidthCanada(receipt.getApplLabel(), width) + endOfLineChar;
		}

		receiptString = receiptString + MessageResource.getMessage("R_merchantID", "Merchant ID:") + " "
				+ receipt.getMerchantId() + endOfLineChar;

		receiptString = receiptString + MessageResource.getMessage("R_terminalID", "Term ID:") + "    "
				+ receipt.getTerminalId() + endOfLineChar;

		receiptString = receiptString + endOfLineChar;

		// Types 20 and 52 Refund, 54 and 55 nothing, 9 and 51 Sale, 53 Load, type 10 by
		// getVoidApproved 29, 30 or 32, 1 PRE-AUTH, then result 3 Voice Authorisation, else Sale.
		if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_refund", "Refund"), width) + endOfLineChar;

		else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {

			// no transaction label is printed for these types

		}

		else if (receipt.getTxnType() == 9)

			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"), width)
					+ endOfLineChar;

		else if (receipt.getTxnType() == 53)

			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_load", "Load"), width)
					+ endOfLineChar;

		else if (receipt.getTxnType() == 51)

			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"), width)
					+ endOfLineChar;

		else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_voidSale", "Void Purchase"), width)

					+ endOfLineChar;

		else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_voidRefund", "Void Refund"), width)
					+ endOfLineChar;

		else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_voidPreauth", "Void Preauth"), width)
					+ endOfLineChar;

		else if (receipt.getTxnType() == 1)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_preauth", "PRE-AUTH"), width)
					+ endOfLineChar;

		else if (receipt.getTxnResult() == 3) {

			System.out.println("prinitng voice authorisation ::");

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_VoiceAuthorisation", "Voice Authorisation"),
							width)
					+ endOfLineChar;

		}

		else

			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"), width)
					+ endOfLineChar;

		// The PAN prints masked whenever non-null, for every copy type.
		if (receipt.getApplPan() != null)

			receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;

		// EMV debit receipts put DEBIT and fourteen spaces before the entry method label, with the
		// entry mode right-aligned; other receipts print the label and mode alone.
		if (receipt.getEMVDebitCard()) {

			if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_debit", "DEBIT") + "              " + MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:"), getPosEntryMode(receipt),
						width) + endOfLineChar;

			else

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_debit", "DEBIT") + "              " + MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:"), getPosEntryMode(receipt),
						width) + endOfLineChar;

		} else

			receiptString = receiptString + formatField(MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:"), getPosEntryMode(receipt), width)
					+ endOfLineChar;

		// The account type prints as given, without the Chequing/Savings translation used by other
		// layouts.
		if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals(""))

			receiptString = receiptString + MessageResource.getMessage("R_acctType", "ACCT TYPE :") + receipt.getAccountType()

					+ endOfLineChar;

		// Date left and time right on one line; a time of 00:00:00 is replaced by the current
		// time.
		if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))

			receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),
					sdf2.format(new Date()), width) + endOfLineChar;

		else

			receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),
					sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;

		// isReversal is read once and used only in the result 5 decline branch.
		boolean isReversal = receipt.getIsReversal();

		switch (receipt.getTxnResult()) {

		case 1:

		case 2:

		case 3:

		case 6:

		case 8:

		case 18:

		case 20:

			// The approval word is kept in approvedStr and printed only near the end, after the
			// copy label; REFUND ACCEPTED carries its own line ending, so it is followed by a
			// blank line.
			if (receipt.getRefundFlag())

				approvedStr = MessageResource.getMessage("REFUND_ACCEPTED", "REFUND ACCEPTED") + endOfLineChar;

			else if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction())

				approvedStr = MessageResource.getMessage("R_approved", "APPROVED");

			else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

				approvedStr = receipt.getReceiptMessage();

			else

				approvedStr = MessageResource.getMessage("R_approved", "APPROVED");

			// Invoice and approval code share one line: invoice left, APPR CODE and the auth code
			// right-aligned.
			receiptString = receiptString + formatField(MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber(), MessageResource.getMessage("R_apprCode", "APPR CODE :") + receipt.getAuthCode(),
					width) + endOfLineChar;

			// The trace line here reads getDebitTraceNo, while other layouts read
			// getDebitTraceNumber.
			if (receipt.getDebitTraceNo() != null && !receipt.getDebitTraceNo().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_trace", "TRACE :") + receipt.getDebitTraceNo()

						+ endOfLineChar;

			if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber()

						+ endOfLineChar;

			receiptString = receiptString + endOfLineChar;

			// Contactless brand lines print before the amounts in this layout, one per matching
			// label prefix or AID prefix.
			if (receipt.getContactLessTerminal()) {

				// check if Visa Wave transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("V"))

						|| (receipt.getApplId().startsWith("A000000003")))) {

					receiptString = receiptString + "Visa PayWave " + endOfLineChar;

				}

				// check if Master Card transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("M"))

						|| (receipt.getApplId().startsWith("A000000004")))) {

					receiptString = receiptString + "PayPass Contactless " + endOfLineChar;
				}

				// check if Interac Flash transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("I"))

						|| (receipt.getApplId().startsWith("A000000277")))) {

					receiptString = receiptString + "InteracFlash Contactless" + endOfLineChar;
				}

				// check if Expresspay transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("A"))

						|| (receipt.getApplId().startsWith("A000000025")))) {

					receiptString = receiptString + "Expresspay Contactless" + endOfLineChar;
				}

			}

			// know the approved amount

			double amount;

			// Only the Canada reader flag lets a non-blank approved amount replace the transaction
			// amount; it is rounded and cut to int.
			if (receipt.isCanadaXPIReaderFlag())

			{

				if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals(""))

					amount = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));

				else

					amount = receipt.getTxnAmount();

			} else

				amount = receipt.getTxnAmount();

			// Refunds show amount in full; 9 and 51 use the transaction amount net of gratuity,
			// cash back and surcharge; 53 is shown in full; the fallback uses amount net of the
			// extras. Example: 2150 with a 150 fee gives Amount 20.00, TERMINAL FEE 1.50 and Total
			// 21.50.
			if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode() + df.format(amount / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {

				// no amount line is printed for these types

			}

			else if (receipt.getTxnType() == 9)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 53)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width)
						+ endOfLineChar;

			else if (receipt.getTxnType() == 51)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode() + df.format(
								(amount - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			if (receipt.getGratuityAmount() != 0)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_tip", "Tip"),
						receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount() / 100.0), width)
						+ endOfLineChar;

			if (receipt.getCashAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode() + df.format(receipt.getCashAmount() / 100.0),
						width) + endOfLineChar;

			if (receipt.getSurchargeAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), receipt.getCurrencyCode() + df.format(receipt.getSurchargeAmount() / 100.0),
						width) + endOfLineChar;

			// The rule is a fixed string of spaces and equals signs, not computed from width.
			receiptString = receiptString + "                           =========" + endOfLineChar;

			// Total uses amount, so an approved amount shows here too.
			if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(amount / 100.0),
						width) + endOfLineChar;

			break;

		case 4:

		case 5:

		case 16:

			// Declined group 4, 5 and 16: invoice and retrieval lines, contactless lines, the same
			// amount block as the approved group, then the MAC issue line and the reason.
			receiptString = receiptString + endOfLineChar;

			// know the approved amount

			double amount2;

			if (receipt.isCanadaXPIReaderFlag())

			{

				if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals(""))

					amount2 = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));

				else

					amount2 = receipt.getTxnAmount();

			} else

				amount2 = receipt.getTxnAmount();

			// Unlike the approved group, only the invoice prints, with no approval code.
			receiptString = receiptString + MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber()

					+ endOfLineChar;

			if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber()

						+ endOfLineChar;

			if (receipt.getContactLessTerminal()) {

				// check if Visa Wave transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("V"))

						|| (receipt.getApplId().startsWith("A000000003")))) {

					receiptString = receiptString + "Visa PayWave " + endOfLineChar;

				}

				// check if Master Card transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("M"))

						|| (receipt.getApplId().startsWith("A000000004")))) {

					receiptString = receiptString + "PayPass Contactless " + endOfLineChar;
				}

				// check if Interac Flash transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("I"))

						|| (receipt.getApplId().startsWith("A000000277")))) {

					receiptString = receiptString + "InteracFlash Contactless" + endOfLineChar;
				}

				// check if Expresspay transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("A"))

						|| (receipt.getApplId().startsWith("A000000025")))) {

					receiptString = receiptString + "Expresspay Contactless" + endOfLineChar;
				}

			}

			if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {

				// no amount line is printed for these types

			}

			else if (receipt.getTxnType() == 9)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 53)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width)
						+ endOfLineChar;

			else if (receipt.getTxnType() == 51)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode() + df.format(
								(amount2 - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			if (receipt.getGratuityAmount() != 0)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_tip", "Tip"),
						receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount() / 100.0), width)
						+ endOfLineChar;

			if (receipt.getCashAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode() + df.format(receipt.getCashAmount() / 100.0),
						width) + endOfLineChar;

			if (receipt.getSurchargeAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), receipt.getCurrencyCode() + df.format(receipt.getSurchargeAmount() / 100.0),
						width) + endOfLineChar;

			receiptString = receiptString + "                           =========" + endOfLineChar;

			if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(amount2 / 100.0),
						width) + endOfLineChar;

			receiptString = receiptString + endOfLineChar;

			if (receipt.getMacReversal())

				receiptString = receiptString
						+ breakLineForWidthCanada(MessageResource.getMessage("R_macIssue", "MAC issue"), width)

						+ endOfLineChar;

			// Canada reader receipts on the getFdmsInterface path: result 5 prints NOT APPROVED
			// for a reversal, else the host message, else NOT APPROVED Z1 for chip entry or plain
			// NOT APPROVED; results 4 and 16 print the host message or NOT APPROVED. Other
			// receipts print the fixed decline text for non-debit, else the host message or that
			// text.
			if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {

				if (receipt.getTxnResult() == 5) {

					if (isReversal)

						receiptString = receiptString
								+ breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED"), width)

								+ endOfLineChar;

					else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

						receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)

								+ endOfLineChar;

					else {

						if (receipt.getPosEntryMode() == 5)

							receiptString = receiptString
									+ breakLineForWidthCanada(
											MessageResource.getMessage("R_voidMessage", "NOT APPROVED") + " Z1", width)

									+ endOfLineChar;

						else

							receiptString = receiptString
									+ breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED"), width)

									+ endOfLineChar;

					}

				}

				else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

					receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)

							+ endOfLineChar;

				else

					receiptString = receiptString
							+ breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED"), width)

							+ endOfLineChar;

			}

			else if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction())

				receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width)

						+ endOfLineChar;

			else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

				receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)

						+ endOfLineChar;

			else

				receiptString = receiptString
						+ breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width)

						+ endOfLineChar;

			break;

		// Any other result prints contactless lines, the amount block, the MAC issue line and the
		// decline text, but no invoice or retrieval line.
		default:

			if (receipt.getContactLessTerminal()) {

				// check if Visa Wave transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("V"))

						|| (receipt.getApplId().startsWith("A000000003")))) {

					receiptString = receiptString + "Visa PayWave " + endOfLineChar;

				}

				// check if Master Card transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("M"))

						|| (receipt.getApplId().startsWith("A000000004")))) {

					receiptString = receiptString + "PayPass Contactless " + endOfLineChar;
				}

				// check if Interac Flash transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("I"))

						|| (receipt.getApplId().startsWith("A000000277")))) {

					receiptString = receiptString + "InteracFlash Contactless" + endOfLineChar;
				}

				// check if Expresspay transaction

				if (receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null
						&& receipt.getApplLabel().startsWith("A"))

						|| (receipt.getApplId().startsWith("A000000025")))) {

					receiptString = receiptString + "Expresspay Contactless" + endOfLineChar;
				}

			}

			receiptString = receiptString + endOfLineChar;

			// know the approved amount

			double amount3;

			if (receipt.isCanadaXPIReaderFlag())

			{

				if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals(""))

					amount3 = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));

				else

					amount3 = receipt.getTxnAmount();

			} else

				amount3 = receipt.getTxnAmount();

			if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {

				// no amount line is printed for these types

			}

			else if (receipt.getTxnType() == 9)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else if (receipt.getTxnType() == 53)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width)
						+ endOfLineChar;

			else if (receipt.getTxnType() == 51)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
						receipt.getCurrencyCode() + df.format(
								(receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			else

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_amount", "Amount"), receipt
								.getCurrencyCode() + df.format((amount3 - receipt.getGratuityAmount()
										- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.0),
						width) + endOfLineChar;

			if (receipt.getGratuityAmount() != 0)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_tip", "Tip"),
						receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount() / 100.0), width)
						+ endOfLineChar;

			if (receipt.getCashAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_cashBack", "Cash Back"), receipt.getCurrencyCode() + df.format(receipt.getCashAmount() / 100.0),
						width) + endOfLineChar;

			if (receipt.getSurchargeAmount() != 0)

				receiptString = receiptString + formatField(
						MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), receipt.getCurrencyCode() + df.format(receipt.getSurchargeAmount() / 100.0),
						width) + endOfLineChar;

			receiptString = receiptString + "                           =========" + endOfLineChar;

			if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(amount3 / 100.0),
						width) + endOfLineChar;

			receiptString = receiptString + endOfLineChar;

			if (receipt.getMacReversal())

				receiptString = receiptString
						+ breakLineForWidthCanada(MessageResource.getMessage("R_macIssue", "MAC issue"), width)

						+ endOfLineChar;

			if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction())

				receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width)

						+ endOfLineChar;

			else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

				receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)

						+ endOfLineChar;

			else

				receiptString = receiptString
						+ breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width)

						+ endOfLineChar;

		}

		// EMV debit receipts without ICC fallback add AID, TVR and TSI lines, each trimmed and
		// only when non-blank.
		if (!receipt.getIccFallback() && receipt.getEMVDebitCard()) {

			if (receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId().trim()

						+ endOfLineChar;

			if (receipt.getTvr() != null && !receipt.getTvr().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_tvr", "TVR:") + receipt.getTvr().trim()

						+ endOfLineChar;

			if (receipt.getTsi() != null && !receipt.getTsi().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_tsi", "TSI:") + receipt.getTsi().trim()

						+ endOfLineChar;

		}

		// Canada reader receipts in the approved group add completion data for type 1 (card number
		// on the merchant copy through getMaskCardNumber, then the expiry, which must be
		// non-null), REF NO for every type but 10, and a blank line for debit.
		if (receipt.isCanadaXPIReaderFlag()
				&& (receipt.getTxnResult() == 1
						|| receipt.getTxnResult() == 2
						|| receipt.getTxnResult() == 3
						|| receipt.getTxnResult() == 8
						|| receipt.getTxnResult() == 6
						|| receipt.getTxnResult() == 18
						|| receipt.getTxnResult() == 20))

		{

			if (receipt.getTxnType() == 1) {

				receiptString = receiptString + endOfLineChar;

				receiptString = receiptString + MessageResource.getMessage("R_completionData", "Completion Data :") + endOfLineChar;

				if (type == 1 && receipt.getApplPan() != null)

					receiptString = receiptString + MessageResource.getMessage("cardNumber", "Card No.:") + ": " + getMaskCardNumber(receipt.getApplPan())
							+ endOfLineChar;

				receiptString = receiptString + MessageResource.getMessage("R_expiryDate", "Expiry Date:") + sdf3.format(receipt.getExpiryDate()) + endOfLineChar;

			}

			if (receipt.getTxnType() != 10)

				receiptString = receiptString + MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr() + endOfLineChar;

			if (receipt.getEMVDebitCard() || receipt.isDebitTransaction())

				receiptString = receiptString + endOfLineChar;

		}

		// The copy label comes before the approval word in this layout.
		if (type == 0)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy", "Customer Copy"), width) + endOfLineChar;

		else if (type == 1)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy", "Merchant Copy"), width) + endOfLineChar;

		else if (type == 2)

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy"), width)

					+ endOfLineChar;

		// The approval word from the approved group prints centred after the copy label; other
		// results leave approvedStr null and print nothing here.
		if (approvedStr != null && !approvedStr.trim().equals(""))

			receiptString = receiptString + breakLineForWidthCanada(approvedStr, width) + endOfLineChar;

		receiptString = receiptString + endOfLineChar;

		// Footer lines are centred; the merchant message is left-aligned after them.
		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_thankYou", "THANK-YOU"), width) + endOfLineChar;

		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_welcomeMsg", "Come Again Soon"), width)

				+ endOfLineChar;

		if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0
				&& !receipt.getMerchantMessage().equals("0"))

			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;

		return receiptString.toUpperCase();

	}


    // character used for printing new line.
    

    public String formatCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        // Canada void layout: centred merchant block with the address wrapped at 24 columns, date
        // and time, application name, ids, typed amount lines and Total, masked PAN, entry method,
        // account type, contactless lines, a cancelled banner, the merchant message and the copy
        // label; upper-cased at the end.
        String receiptString = "";
        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1;
    
        // Month-first dates for Canada reader receipts on the getFdmsInterface path, day-first
        // otherwise.
        if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()){
            sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        }else{
            sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        

        SimpleDateFormat sdf1ForExpiry = new SimpleDateFormat("MM/yy");

        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
            receiptString += breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
        }        
        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")){
            receiptString += breakLineForWidthCanada(receipt.getMerchantAddress(), 24) + endOfLineChar;
            receiptString += endOfLineChar;
         }                      
        // Date left and time right on one line through formatField.
        if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
            // no time in the transaction: print the current time instead
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) + endOfLineChar;
        } else {
            receiptString += formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;
        }      
        
        if (receipt.isPrintApplPreferedName()) {
            if ((receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals(""))) {
                receiptString += breakLineForWidthCanada(receipt.getApplPreferredName(), width) + endOfLineChar;
            } else if ((receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals(""))) {
                receiptString += breakLineForWidthCanada(receipt.getApplLabel(), width) + endOfLineChar;
            }
        } else {
            if (receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals("")) {
                receiptString += breakLineForWidthCanada(receipt.getApplLabel(), width) + endOfLineChar;
            }
        }        
        receiptString += MessageResource.getMessage("R_merchantID","Merchant ID:") + receipt.getMerchantId() + endOfLineChar;
        receiptString += MessageResource.getMessage("R_terminalID","Term ID:   ") + receipt.getTerminalId() + endOfLineChar;
        
        receiptString += endOfLineChar;
       
        // amount is always the transaction amount here, so Total never shows an approved amount.
        double amount = receipt.getTxnAmount();
        // Refunds and loads show the full amount; sale-like, void and pre-auth labels show it net
        // of gratuity and cash back; 54 and 55 print nothing and get no Total.
        if(((receipt.getTxnType() == 20) || (receipt.getTxnType() == 52) )) {
            receiptString += formatField(MessageResource.getMessage("R_refund","Refund"), receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
        }else if((receipt.getTxnType() == 54) || (receipt.getTxnType() == 55)) {
            // no amount line for these transaction types
        }else if(((receipt.getTxnType() == 9)) ){
            receiptString += formatField(MessageResource.getMessage("R_good_Services","Goods/Services"),receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;            
        }else if ((receipt.getTxnType() == 53)){
            receiptString += formatField(MessageResource.getMessage("R_load","Load"), receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/ 100.0), width) + endOfLineChar;
        }else if ((receipt.getTxnType() == 51)){
            receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;
        }else if ((receipt.getTxnType() == 10) && (receipt.getVoidApproved() == 29)){
            
            receiptString += formatField(MessageResource.getMessage("R_voidSale","Void Purchase"), receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;
        }else if ((receipt.getTxnType() == 10) && (receipt.getVoidApproved() == 30)){
            receiptString += formatField(MessageResource.getMessage("R_voidRefund","Void Refund"), receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;
        }else if (receipt.getTxnType() == 1){
            receiptString += formatField(MessageResource.getMessage("R_preauth","PRE-AUTH"), receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;
        }else{
            receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode() + df.format((amount - receipt.getGratuityAmount() - receipt.getCashAmount() )/ 100.0), width) + endOfLineChar;
        }    
        
        if (receipt.getGratuityAmount() != 0) {
            receiptString += formatField(MessageResource.getMessage("R_gratuity","Gratuity"), receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount() / 100.0), width) + endOfLineChar;
        }
        if (receipt.getCashAmount() != 0) {
            receiptString += formatField(MessageResource.getMessage("R_cashBack","Cash Back"), receipt.getCurrencyCode() + df.format(receipt.getCashAmount() / 100.0), width) + endOfLineChar;
        }
        
        if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54)
            receiptString += formatField(MessageResource.getMessage("R_total","Total"), receipt.getCurrencyCode() + df.format(amount / 100.0), width) + endOfLineChar;
        
      
        receiptString += endOfLineChar;
        
        if (receipt.getApplPan() != null && !receipt.getApplPan().trim().equals("")) {
            receiptString += getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }
       // The entry method line appears only when getPosEntryMode gives non-blank text.
       if (getPosEntryMode(receipt) != null && !getPosEntryMode(receipt).trim().equals("")) {
            receiptString += formatField(MessageResource.getMessage("R_entryMethod","ENTRY METHOD:"), getPosEntryMode(receipt), width) + endOfLineChar;
       }
       if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("")){
            receiptString += MessageResource.getMessage("R_acctType","ACCT TYPE :") + receipt.getAccountType() + endOfLineChar;
       }
         
        // Contactless brand lines come after the account type; each test is independent.
        if (receipt.getContactLessTerminal()) {
            if ((receipt.getContactLessTerminal()) && 
                    (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")
                    || (receipt.getApplId().startsWith("A000000003")))) {
                receiptString += "Visa PayWave " + endOfLineChar;
            }
            if (receipt.getContactLessTerminal() && 
                    (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M")
                    || (receipt.getApplId().startsWith("A000000004")))) {
                receiptString += "PayPass Contactless " + endOfLineChar;
            }
            if (receipt.getContactLessTerminal() && 
                    (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I")
                    || (receipt.getApplId().startsWith("A000000277")))) {
                receiptString += "InteracFlash Contactless" + endOfLineChar;
            }
            if (receipt.getContactLessTerminal()&& 
                    (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A")
                    || (receipt.getApplId().startsWith("A000000025")))) {
                receiptString += "Expresspay Contactless" + endOfLineChar;
            }
        }
        // The cancelled banner prints on every receipt from this method.
        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_transCancelled","Trans cancelled"), width) + endOfLineChar;
        
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !receipt.getMerchantMessage().equals("0")) {
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
        }

        // copy label: 0 customer, 1 merchant, 2 duplicate
        if(type == 0){
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy","Customer Copy"), width) + endOfLineChar;
        }else if(type == 1){
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy","Merchant Copy"), width) + endOfLineChar;
        }else if(type == 2){
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy","Duplicate Copy"), width) + endOfLineChar;
        }              
        return receiptString.toUpperCase();
    }


	

	/**
	 * EMV Canada layout: merchant id and merchant block centred, ids, transaction label, masked
	 * PAN, name with entry method, date, invoice, then a result switch; the approval or decline
	 * word prints after the switch with the auth code in brackets, followed by the disclaimer, EMV
	 * data, completion data, copy label and footer. Unlike most layouts here, the text is returned
	 * without upper-casing, so labels keep the case of the resources.
	 */
	public String formatEMVCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {
		System.out.println("inside formatEMVCanadaReceipt");
		String receiptString = "";
		String disclaimerMessage =null;
		String transactionResult = null;
		DecimalFormat df = new DecimalFormat("#0.00");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");

		/* Printing Header */
		receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantId(), width) + endOfLineChar;
		// The merchant id is printed centred above the name, separately from the Merchant ID line
		// below.
		if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;

		if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}

		receiptString = receiptString
				+ MessageResource.getMessage("R_merchantID","Merchant ID:   ") + receipt.getMerchantId() + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString
				+ MessageResource.getMessage("R_terminalID","Term ID:   ") + receipt.getTerminalId()
				+ endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// Label choice: 20 and 52 Refund, 54 and 55 none, 9 and 51 Sale, 53 Load, voids by
		// getVoidApproved 29, 30 and 32, 1 PRE-AUTH, result 3 Voice Authorisation, else Sale.
		if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_refund","Refund"), width)
					+ endOfLineChar; /* Refund */
		} else if (receipt.getTxnType() == 54 || receipt.getTxnType() == 55) {
			// no transaction label for these types
		} else if (receipt.getTxnType() == 9) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale","Sale"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 53) {  /* Load */
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_load","Load"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 51) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale","Sale"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidSale","Void Purchase"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidRefund","Void Refund"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidPreauth","Void Preauth"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnType() == 1) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_preauth","PRE-AUTH"), width)
					+ endOfLineChar;
		} else if (receipt.getTxnResult() == 3) {
			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_VoiceAuthorisation","Voice Authorisation"), width) + endOfLineChar;
		} else {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale","Sale"), width)
					+ endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;

		/* Appending Masked Pan Part */
		if (receipt.getApplPan() != null) { 
			// A non-null PAN prints masked for every copy type.
			receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;

		/* Application name and entry method */
		if(receipt.isPrintApplPreferedName()){
			// The name line carries the entry method right-aligned after ENTRY METHOD:; the
			// preferred name comes first when enabled, then the label.
			if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals("")){ 
				receiptString = receiptString + formatField(receipt.getApplPreferredName(), MessageResource.getMessage("R_entryMethod","ENTRY METHOD:")+getPosEntryMode(receipt), width)
						+ endOfLineChar;
			}else if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")){					
				receiptString = receiptString + formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod","ENTRY METHOD:")+getPosEntryMode(receipt), width)
						+ endOfLineChar;
			}
		}else{
			if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")){					
				receiptString = receiptString + formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod","ENTRY METHOD:")+getPosEntryMode(receipt), width)
						+ endOfLineChar;
			}
		}
		// Date left, time right; a time of 00:00:00 is replaced by the current time.
		if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
			receiptString = receiptString
					+ formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) + endOfLineChar;
		} else {
			receiptString = receiptString
					+ formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;
		}
		receiptString = receiptString 
				+ MessageResource.getMessage("R_inv","Inv #:") + receipt.getTxnReferenceNumber() + endOfLineChar;
		switch (receipt.getTxnResult()) {
			case 1:
			case 2:
			case 3:
			case 6:
			case 8:
			case 18:
			case 20:
				// Approved group: the result word is REFUND ACCEPTED for refund-flagged receipts,
				// APPROVED for non-debit ones, and for debit the host message or APPROVED; it is
				// printed only after the switch.
				if (receipt.getRefundFlag()) {
					transactionResult = MessageResource.getMessage("REFUND_ACCEPTED","REFUND ACCEPTED") + endOfLineChar;
				} else if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction()) {
					transactionResult = MessageResource.getMessage("R_approved","APPROVED");
				} else {
					if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
						transactionResult = receipt.getReceiptMessage();
					} else {
						transactionResult = MessageResource.getMessage("R_approved","APPROVED");
					}
				}
				receiptString = receiptString + endOfLineChar;
				// Amounts use the transaction amount throughout; refunds and loads are shown in
				// full, all others net of gratuity, cash back and surcharge, each Amount followed
				// by a blank line. Example: 2300 with a 300 tip prints Amount 20.00, Tip 3.00,
				// then the rule and Total 23.00.
				if (receipt.getTxnType() == 20
						|| receipt.getTxnType() == 52) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_amount","Amount"),
								receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				} else if (receipt.getTxnType() == 54
						|| receipt.getTxnType() == 55) {
					// no amount line for these types
				} else if (receipt.getTxnType() == 9) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_amount","Amount"),
								receipt.getCurrencyCode()
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.00),
								width)
							+ endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				} else if (receipt.getTxnType() == 53) { /* Load */
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_amount","Amount"),
								receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				} else if (receipt.getTxnType() == 51) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_amount","Amount"),
									receipt.getCurrencyCode()
											+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
													- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.00),
									width)
							+ endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				} else {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_amount","Amount"),
								receipt.getCurrencyCode()
										+ df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()
												- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100.00),
								width)
							+ endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				}
				if (receipt.getGratuityAmount() != 0) {
					receiptString = receiptString + formatField(MessageResource.getMessage("R_tip","Tip"), receipt.getCurrencyCode()
							+ df.format((receipt.getGratuityAmount() / 100.00)), width) + endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				}
				
				if (receipt.getCashAmount() != 0) {
					receiptString = receiptString + formatField(MessageResource.getMessage("R_cashBack","Cash Back"),
							receipt.getCurrencyCode() + df.format((receipt.getCashAmount() / 100.00)), width) + endOfLineChar;
					receiptString = receiptString + endOfLineChar;
				}
				if (receipt.getSurchargeAmount() != 0) {
					receiptString = receiptString + formatField(MessageResource.getMessage("R_terminalFee","TERMINAL FEE"),
							receipt.getCurrencyCode() + df.format((receipt.getSurchargeAmount() / 100.00)), width) + endOfLineChar;
				}

				// The rule string is fixed, not derived from width.
				receiptString = receiptString + "                           =========" + endOfLineChar;
				if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_total","Total"),
						receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
				}

				// Non-contactless terminals only. An approved refund (20, result 1) with fallback
				// gets agreement text and a merchant signature rule on the merchant copy; without
				// fallback just the rule. Otherwise a fallback result 1 or a result 8 builds the
				// agreement in disclaimerMessage, with rule and name caption on the merchant copy;
				// result 2 or a non-fallback result 1 with a cvmr check other than empty, 31 and
				// 38 builds a PIN declaration instead.
				if (!receipt.getContactLessTerminal()) {
					if (receipt.getTxnType() == 20 && receipt.getTxnResult() == 1
							&& receipt.getIccFallback()) {
						receiptString = receiptString + endOfLineChar;
						if (type == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_disclaimerMesg1","I AGREE TO PAY THE ABOVE TOTAL AMOUNT")
									+ endOfLineChar + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar
									+ "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
							receiptString = receiptString + endOfLineChar;
							receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
							receiptString = receiptString + endOfLineChar;
							receiptString = receiptString
									+ breakLineForWidthCanada(MessageResource.getMessage("R_merchantSignature","Merchant Signature"), width);
						}
					} else if (receipt.getTxnType() == 20 && receipt.getTxnResult() == 1) {
						receiptString = receiptString + endOfLineChar;
						receiptString = receiptString + endOfLineChar;
						if (type == 1) {
							receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
							receiptString = receiptString + endOfLineChar;
							receiptString = receiptString
									+ breakLineForWidthCanada(MessageResource.getMessage("R_merchantSignature","Merchant Signature"), width);
						}
					} else if (receipt.getTxnResult() != 2
							&& (receipt.getTxnResult() != 1 || receipt.getIccFallback())) {
						if ((receipt.getTxnResult() == 1 && receipt.getIccFallback())
								|| receipt.getTxnResult() == 8) {
							/* I AGREE TO PAY THE ABOVE TOTAL AMOUNT */
							disclaimerMessage = MessageResource.getMessage("R_disclaimerMesg1","I AGREE TO PAY THE ABOVE TOTAL AMOUNT ")
									+ endOfLineChar + MessageResource.getMessage("R_disclaimerMesg2","ACCORDING TO CARD ISSUER AGREEMENT")
									+ endOfLineChar
									+ MessageResource.getMessage("R_disclaimerMesg3","(MERCHANT AGREEMENT IF CREDIT VOUCHER)");
							disclaimerMessage = disclaimerMessage + endOfLineChar;
							disclaimerMessage = disclaimerMessage + endOfLineChar;
							disclaimerMessage = disclaimerMessage + endOfLineChar;
							if (type == 1) {
								disclaimerMessage = disclaimerMessage + "X---------------------------------------"
										+ endOfLineChar;
								disclaimerMessage = disclaimerMessage + endOfLineChar;
								disclaimerMessage = disclaimerMessage
										+ breakLineForWidthCanada(MessageResource.getMessage("R_cardholderName","Cardholder Name"), width);
							}
						}
					} else if (receipt.getCvmrChecking() != null && !receipt.getCvmrChecking().equals("")
							&& !receipt.getCvmrChecking().equals("31") && !receipt.getCvmrChecking().equals("38")) {
						disclaimerMessage = MessageResource.getMessage("R_declarationg1","BY ENTERING A VERIFIED PIN, CARDHOLDER")
								+ endOfLineChar
								+ MessageResource.getMessage("R_declarationg2","AGREES TO PAY ISSUER SUCH TOTAL IN   ")
								+ endOfLineChar
								+ MessageResource.getMessage("R_declarationg3","ACCORDANCE WITH ISSUER'S AGREEMENT WITH   ")
								+ endOfLineChar + MessageResource.getMessage("R_declarationg4","CARDHOLDER");
					}
				}
				// Contactless terminals get the brand lines after the amounts.
				if (receipt.getContactLessTerminal()) {
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V") || receipt.getApplId().startsWith("A000000003"))) 
					{ 
						receiptString = receiptString +  "Visa PayWave "+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M") || receipt.getApplId().startsWith("A000000004"))) 
					{ 
						receiptString = receiptString + "PayPass Contactless "+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I") || receipt.getApplId().startsWith("A000000277"))) 
					{ 
						receiptString = receiptString + "InteracFlash Contactless"+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A") || receipt.getApplId().startsWith("A000000025")) ){ 
						receiptString = receiptString + "Expresspay Contactless"+ endOfLineChar;
					}
				}
				break;

			case 4:
			case 5:
			case 16:
				// Declines on Canada reader receipts of the getFdmsInterface path print the
				// retrieval reference and the reason directly: host message, else for chip entry
				// NOT APPROVED with a non-00 auth code, or NOT APPROVED Z1 for result 5, or plain,
				// else NOT APPROVED. Other receipts keep DECLINED or the debit host message in
				// transactionResult.
				if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {
					if (receipt.getRerievalReferenceNumber() != null
							&& !receipt.getRerievalReferenceNumber().trim().equals("")) {
						receiptString = receiptString + MessageResource.getMessage("R_retrieval","RETRIEVAL #:")
								+ receipt.getRerievalReferenceNumber() + endOfLineChar;
					}

					if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
						receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)
								+ endOfLineChar;
					} else if (receipt.getPosEntryMode()== 5) {
						if(receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals("") && !receipt.getAuthResponseCode().equals("00")){
							receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage","NOT APPROVED")+" "+receipt.getAuthResponseCode(), width) + endOfLineChar;
						}else if(receipt.getTxnResult()== 5){
							receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage","NOT APPROVED")+" Z1", width) + endOfLineChar;
						}else{
							receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage","NOT APPROVED"), width) + endOfLineChar;
						}
					}else{
						receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage","NOT APPROVED"), width) + endOfLineChar;
					}
				} else {
					if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction()) {
						transactionResult = MessageResource.getMessage("declined_T","DECLINED");
					} else {
						if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
							transactionResult = receipt.getReceiptMessage();
						} else {
							transactionResult = MessageResource.getMessage("declined_T","DECLINED");
						}
					}

				}
				// Declines always show the gross transaction amount as Amount and, except for 54
				// and 55, as Total.
				receiptString = receiptString + endOfLineChar;// Extra Blank Line
																// for declined

				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount","Amount"),
						receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
				receiptString = receiptString + "                           =========" + endOfLineChar;
				if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54){ 
					receiptString = receiptString + formatField(MessageResource.getMessage("R_total","Total"),
						receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
				}
				if (receipt.getContactLessTerminal()) {
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V") || receipt.getApplId().startsWith("A000000003"))) 
					{ 
						receiptString = receiptString +  "Visa PayWave "+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M") || receipt.getApplId().startsWith("A000000004"))) 
					{ 
						receiptString = receiptString + "PayPass Contactless "+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I") || receipt.getApplId().startsWith("A000000277"))) 
					{ 
						receiptString = receiptString + "InteracFlash Contactless"+ endOfLineChar;
					}
					if ( (receipt.getContactLessTerminal() ) && 
						 (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A") || receipt.getApplId().startsWith("A000000025")) ){ 
						receiptString = receiptString + "Expresspay Contactless"+ endOfLineChar;
					}
				}
				break;
			// Any other result prints an optional MAC issue line and the decline text, with no
			// amounts.
			default:
				receiptString = receiptString + endOfLineChar;
				if (receipt.getMacReversal()) {
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_macIssue","MAC issue"), width)
							+ endOfLineChar;
				}

				if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction()) {
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined","Auth declined XXX"), width)
							+ endOfLineChar;
				} else {
					if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")) {
						receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width)
								+ endOfLineChar;
					} else {
						receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined","Auth declined XXX"), width)
								+ endOfLineChar;
					}
				}

				break;
		}
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + endOfLineChar;

		/* Transaction result with auth code */
		if (transactionResult != null && !transactionResult.trim().equals("")) {
			// For any word but DECLINED (ignoring case) and for types other than 20, a non-empty
			// auth code is appended in brackets, with a space and E first for result 2: APPROVED
			// becomes APPROVED [123456], or APPROVED [ E123456] for result 2.
			if (!transactionResult.equalsIgnoreCase("DECLINED") && receipt.getTxnType() != 20) {
				String authCode = receipt.getAuthCode();
				if (authCode != null && authCode.length() > 0) {
					if (receipt.getTxnResult() == 2) {
						transactionResult = transactionResult + " [ E" + authCode + "]";
					} else {
						transactionResult = transactionResult + " [" + authCode + "]";
					}
				}
			}
			receiptString = receiptString + breakLineForWidthCanada(transactionResult, width) + endOfLineChar;
		}
		// The disclaimer or declaration prints only on non-contactless terminals, followed by a
		// blank line.
		if (!receipt.getContactLessTerminal()) {
			receiptString = receiptString + endOfLineChar;
			if (disclaimerMessage != null && disclaimerMessage.trim().length() > 0) {
				receiptString = receiptString + disclaimerMessage;
				receiptString = receiptString + endOfLineChar;// Extra Blank Line before Footer Message
			}
		}
		// labels
		boolean linePrint = false;
			// Without ICC fallback the receipt lists the application label (preferred name when
			// enabled), AID, TVR and TSI, each when non-blank, and sets linePrint so two blank
			// lines follow.
			if (!receipt.getIccFallback()) {
				if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {
					if (receipt.isPrintApplPreferedName()) {
						if (receipt.getApplPreferredName() != null
								&& !receipt.getApplPreferredName().trim().equals("")) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplPreferredName().trim()
									+ endOfLineChar;
							linePrint = true;
						} else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
							linePrint = true;
						}
					} else {
						if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
							linePrint = true;
						}
					}
				} else {
					if (receipt.isPrintApplPreferedName()) {
						if (receipt.getApplPreferredName() != null
								&& !receipt.getApplPreferredName().trim().equals("")) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplPreferredName().trim()
									+ endOfLineChar;
							linePrint = true;
						} else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals("")) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
							linePrint = true;
						}
					} else {
						if (receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals("")) {
							receiptString = receiptString + MessageResource.getMessage("R_applicationLabel","Application Label:") + receipt.getApplLabel().trim()
									+ endOfLineChar;
							linePrint = true;
						}
					}
				}
				if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("")) {
					receiptString = receiptString + MessageResource.getMessage("R_aid","AID:") + receipt.getApplId().trim()
							+ endOfLineChar;
					linePrint = true;
				}

				if (receipt.getTvr() != null && !receipt.getTvr().trim().equals("")) {
					receiptString = receiptString + MessageResource.getMessage("R_tvr","TVR:") + receipt.getTvr().trim() + endOfLineChar;
					linePrint = true;
				}
				if (receipt.getTsi() != null && !receipt.getTsi().trim().equals("")) {
					receiptString = receiptString + MessageResource.getMessage("R_tsi","TSI:") + receipt.getTsi().trim() + endOfLineChar;
					linePrint = true;
				}
			}
		// Canada reader receipts in the approved group add completion data for type 1 and, for
		// every type but 10, REF NO with Pgtr and the retrieval reference when non-blank.
		if (receipt.isCanadaXPIReaderFlag()
				&& (receipt.getTxnResult() == 1
				|| receipt.getTxnResult() == 2
				|| receipt.getTxnResult() == 3
				|| receipt.getTxnResult() == 8
				|| receipt.getTxnResult() == 6
				|| receipt.getTxnResult() == 18
				|| receipt.getTxnResult() == 20))
		{
			// Pre auth
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
			if (receipt.getTxnType() == 1) {
				receiptString = receiptString + endOfLineChar;
				receiptString = receiptString 
						+ MessageResource.getMessage("R_completionData","Completion Data :") + endOfLineChar;
				if (type == 1) {
					if (receipt.getApplPan() != null)
						receiptString = receiptString + MessageResource.getMessage("cardNumber","Card No.:") + ": "
							+ getMaskCardNumber(receipt.getApplPan()) + endOfLineChar;
				}
				receiptString = receiptString 
						+ MessageResource.getMessage("R_expiryDate","Expiry Date:") + sdf3.format(receipt.getExpiryDate()) + endOfLineChar;
			}
			if (receipt.getTxnType() != 10) {
				receiptString = receiptString 
						+ MessageResource.getMessage("R_refNo","REF NO:") + receipt.getPgtr() + endOfLineChar;
				if (receipt.getRerievalReferenceNumber() != null
						&& !receipt.getRerievalReferenceNumber().trim().equals("")) {
					receiptString = receiptString + MessageResource.getMessage("R_retrieval","RETRIEVAL #:")
							+ receipt.getRerievalReferenceNumber() + endOfLineChar;
				}
			}
		}
		// Results 4 and 5 set linePrint even without extended debug, so they always get two blank
		// lines before the copy label.
		if (receipt.getTxnResult() == 4
				|| receipt.getTxnResult() == 5) {
			if (receipt.getExtendedDebug()) {
				if (receipt.getPosEntryMode() == 5) {
					String debugParameters = receipt.getExtendedDebugParameters();
					StringTokenizer st = new StringTokenizer(debugParameters, ",");
					while (st.hasMoreTokens()) {
						receiptString = receiptString + st.nextToken() + endOfLineChar;
					}
				}
			}
			linePrint = true;
		}
		if (linePrint) {
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}

		receiptString = receiptString + endOfLineChar;

		/* Append if Customer Copy/Merchant Copy/Duplicate Copy */
		if (type == 0) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy","Customer Copy"), width) + endOfLineChar;
		} else if (type == 1) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy","Merchant Copy"), width)
					+ endOfLineChar;
		} else if (type == 2) {
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy","Duplicate Copy"), width) + endOfLineChar;
		}

		/* Printing Footer */
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_thankYou","THANK-YOU"), width) + endOfLineChar;
		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_welcomeMsg","Come Again Soon"), width) + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// The merchant message prints unless it is empty or exactly 0.
		if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0) {
			if (!receipt.getMerchantMessage().equals("0")) {
				receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
			}
		}
		// Returned as built, without upper-casing.
		return receiptString;
	}



 /**
  * EMV Canada void layout with fixed English labels: centred merchant id and block, ids, a Void
  * heading by type, masked PAN, name with entry method, date, invoice, an amount block for results
  * 1 and 2 with signature areas, EMV data, copy label and footer; returned without upper-casing.
  */
 public String formatEMVCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception
 {
  String receiptString = "";
  String disclaimerMessage = null;
  String transactionResult = null;
  DecimalFormat df = new DecimalFormat("#0.00");
  SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
  SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
  
  receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantId(), width) + endOfLineChar;
  if(receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
   receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
  if(receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
  {
   receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
   receiptString = receiptString + endOfLineChar;
  }
  receiptString = receiptString + "Merchant ID: " + receipt.getMerchantId() + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + "Term ID: " + receipt.getTerminalId() + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  // transaction types 54 and 55 print no void heading
  if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52)
   receiptString = receiptString + breakLineForWidthCanada("Void Refund", width) + endOfLineChar;
  else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55)
   ;
  else if(receipt.getTxnType() == 9)
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;
  else if(receipt.getTxnType() == 53)
   receiptString = receiptString + breakLineForWidthCanada("Void Load", width) + endOfLineChar;
  else if(receipt.getTxnType() == 51)
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;
  else
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;

  // A non-null PAN prints masked for every copy type.
  if(receipt.getApplPan() != null)
   receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;

  // The preferred name, when enabled and non-blank, carries the entry method; otherwise the
  // non-empty label does.
  if(receipt.isPrintApplPreferedName())
  {
   if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals(""))
    receiptString = receiptString + formatField(receipt.getApplPreferredName(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
   else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
    receiptString = receiptString + formatField(receipt.getApplLabel(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
  }
  else
  {
   if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
    receiptString = receiptString + formatField(receipt.getApplLabel(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
  }

  receiptString = receiptString + endOfLineChar;
  if(sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))
   receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) + endOfLineChar;
  else
   receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + "Inv #:" + receipt.getTxnReferenceNumber() + endOfLineChar;

  // Results 1 and 2 set the result word to APPROVED and print the amount block with signature
  // areas; any other result prints an optional MAC issue line and Auth declined XXX, with no
  // result word.
  switch(receipt.getTxnResult()){
  case 1:
  case 2:
    transactionResult = "APPROVED";
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + formatField("Amount", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + "                           =========" + endOfLineChar;
    if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54)
     receiptString = receiptString + formatField("TOTAL", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    // Signature areas on non-contactless terminals: merchant copies of approved refunds (20,
    // result 1) get a merchant signature rule, with agreement text when there was fallback;
    // customer copies of result 1 get agreement text and a rule, kept in disclaimerMessage without
    // fallback and appended directly with fallback for types other than 20; merchant copies of
    // results 1 and 2 without fallback get a merchant signature rule.
    if(!receipt.getContactLessTerminal())
    {
     if(receipt.getTxnType() == 20 && receipt.getTxnResult() == 1 && receipt.getIccFallback() && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(receipt.getTxnType() == 20 && receipt.getTxnResult() == 1 && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(receipt.getTxnResult() == 1 && !receipt.getIccFallback() && type == 0)
     {
      disclaimerMessage = "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + "X---------------------------------------" + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + breakLineForWidthCanada("Cardholder Name", width);
      disclaimerMessage = disclaimerMessage + endOfLineChar;
     }
     else if(receipt.getTxnResult() == 1 && receipt.getIccFallback() && type == 0
       && receipt.getTxnType() != 20)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar;
      receiptString = receiptString + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(((receipt.getTxnResult() == 2) || (receipt.getTxnResult() == 1))
       && !receipt.getIccFallback() && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
    }
    // Contactless brand lines, one per matching label prefix or AID prefix.
    if(receipt.getContactLessTerminal())
    {
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")) || receipt.getApplId().startsWith("A000000003")))
      receiptString = receiptString + "Visa PayWave " + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M")) || receipt.getApplId().startsWith("A000000004")))
      receiptString = receiptString + "PayPass Contactless " + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I")) || receipt.getApplId().startsWith("A000000277")))
      receiptString = receiptString + "InteracFlash Contactless" + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A")) || receipt.getApplId().startsWith("A000000025")))
      receiptString = receiptString + "Expresspay Contactless" + endOfLineChar;
    }
    break;
  default :
   receiptString = receiptString + endOfLineChar;
   if (receipt.getMacReversal())
    receiptString = receiptString + breakLineForWidthCanada("MAC issue", width) + endOfLineChar;
   receiptString = receiptString + breakLineForWidthCanada("Auth declined XXX", width) + endOfLineChar;
  }

  // The auth code is appended in brackets to APPROVED for types other than 20, with E directly
  // before it for result 2: APPROVED [E123456].
  if(transactionResult != null && !transactionResult.trim().equals("")){
   if(!transactionResult.equalsIgnoreCase("DECLINED") && receipt.getTxnType() != 20)
   {
    String authCode = receipt.getAuthCode();
    if(authCode != null && authCode.length()> 0)
    {
     if(receipt.getTxnResult() == 2)
      transactionResult = transactionResult + " [E" + authCode + "]";
     else
      transactionResult = transactionResult + " [" + authCode + "]";
    }
   }
   receiptString = receiptString + breakLineForWidthCanada(transactionResult,width) + endOfLineChar;
   receiptString = receiptString + endOfLineChar;
  }

  // Without ICC fallback: application label, AID, TVR and TSI lines when non-blank, then two blank
  // lines if any of them printed.
  if(!receipt.getIccFallback()){
   boolean linePrint = false;
   if(receipt.isPrintApplPreferedName())
   {
    if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplPreferredName().trim() + endOfLineChar;
     linePrint = true;
    }
    else if(receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplLabel().trim() + endOfLineChar;
     linePrint = true;
    }
   }
   else
   {
    if(receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplLabel().trim() + endOfLineChar;
     linePrint = true;
    }
   }
   if(receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
   {
    receiptString = receiptString + "AID:" + receipt.getApplId().trim() + endOfLineChar;
    linePrint = true;
   }
   if(receipt.getTvr() != null && !receipt.getTvr().trim().equals(""))
   {
    receiptString = receiptString + "TVR:" + receipt.getTvr().trim() + endOfLineChar;
    linePrint = true;
   }
   if(receipt.getTsi() != null && !receipt.getTsi().trim().equals(""))
   {
    receiptString = receiptString + "TSI:" + receipt.getTsi().trim() + endOfLineChar;
    linePrint = true;
   }
   if(linePrint)
   {
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + endOfLineChar;
   }
  }
  // The copy label and centred footer follow, and the text is returned without upper-casing.
  if(type == 0)
   receiptString = receiptString + breakLineForWidthCanada("Customer Copy", width) + endOfLineChar;
  else if(type == 1)
   receiptString = receiptString + breakLineForWidthCanada("Merchant Copy", width) + endOfLineChar;
  else if (type == 2)
   receiptString = receiptString + breakLineForWidthCanada("Duplicate Copy", width) + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + breakLineForWidthCanada("THANK-YOU", width) + endOfLineChar;
  receiptString = receiptString + breakLineForWidthCanada("Come Again Soon", width) + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  if(receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length()>0 && !(receipt.getMerchantMessage().equals("0")))
   receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
  return receiptString;
 }


    /**
     * Format a Moneris interface Txn
     * @param receipt object containing data needed to format the receipt
     * @param type contains the receipt type: 0->customer receipt, 1->merchant receipt, 2->reprint
     * @return formatted receipt string
     * @throws Exception
     */
    public String formatMonerisCreditDebitReceipt(ReceiptDetails receipt, int type) throws Exception
    {
    	// Builds the credit/debit receipt and returns it without upper-casing. It sets the static
    	// isMonerisTxn from the receipt, so getMaskedPan masks with asterisks while that is true,
    	// and for the merchant copy stamps the static dateAndTime, which later copies print when
    	// no host date or time is present.
    	System.out.println("inside MonerisCreditDebitReceipt");
        String receiptString = "";
        isMonerisTxn=receipt.getMonerisInterface();
        DecimalFormat df = new DecimalFormat("#0.00");
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        
        String currencySymbol = "$";
        
        // Receipt header.
        if (type == 0)
        {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerReceipt_Moneris", "Customer Receipt"), width) + endOfLineChar;
        }
        else if (type == 1)
        {
        	 receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_merchantReceipt","Merchant Receipt"), width) + endOfLineChar;
        	 // Only the merchant copy updates the shared timestamp; customer copies formatted
        	 // afterwards reuse it.
        	 dateAndTime = formatter.format(date);
        }
        else if (type == 2)
        {
        	 receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy","Duplicate Copy"), width) + endOfLineChar;
        }

        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_Transaction_Record","===== TRANSACTION RECORD ====="), width) + endOfLineChar;
        if(receipt.getMerchantName() !=null && !receipt.getMerchantName().equals(""))
        {          
        	receiptString += breakLineForWidth(receipt.getMerchantName(),width) + endOfLineChar;
        } 

	if(receipt.getMerchantAddress() !=null && !receipt.getMerchantAddress().equals(""))
        {
        	receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) + endOfLineChar;           
	}
        
        // Txn Type
        if ((receipt.getTxnType() == 0) && receipt.getSAFAboveFloorLimit())
        {
            // Type labels: 0 with getSAFAboveFloorLimit the advice label, plain 0 and 9 Purchase,
            // 20 Refund, 1 PRE-AUTH, 2 completion, 10 corrections by getVoidApproved 31, 29 or 30;
            // any other type prints no type line.
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSAFSale","PRE-AUTH ADVICE") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 0)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale","Purchase") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 20)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_MonerisRefund","Refund") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 9)
        {
        	 receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale","Purchase") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 1)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_preauth","PRE-AUTH") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 2)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_moneriscompletion","PRE-AUTH COMPLETION") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==31)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidSale_Moneris","Purchase Correction") + endOfLineChar;
        }       
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==29)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidSale_Moneris","Purchase Correction") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==30)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidRefund_Moneris","Refund Correction") + endOfLineChar;
        }
	//Amount
        if (receipt.getTxnAmount() > 0 || receipt.getGratuityAmount() > 0 ||
        		receipt.getCashAmount() > 0 || receipt.getSurchargeAmount() > 0 )
        {   
        		// The Amount line prints when any of amount, gratuity, cash back or surcharge is
        		// positive, always net of all three extras. Example: 2300 with a 300 gratuity
        		// prints $ 20.00 here and $ 3.00 for the gratuity.
        		receiptString += formatField( MessageResource.getMessage("R_amount", "Amount"), currencySymbol + " " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount() )/100.0), width) + endOfLineChar;
        }
        
        /*If txn is sale with any of the Gratuity/Cashback/Terminal fee then 
        *Display Gratuity/CashBack/Terminal fee in the receipt
        */        
        if (receipt.getGratuityAmount() > 0)
        {
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), currencySymbol + " " + df.format(receipt.getGratuityAmount() / 100.0), width) + endOfLineChar;
        }
        if(receipt.getCashAmount() != 0){
        	receiptString += formatField(MessageResource.getMessage("R_cashBack_Moneris","Cash Back"), currencySymbol + " " + df.format(receipt.getCashAmount() / 100.0), width) + endOfLineChar;
        }
        if (receipt.getSurchargeAmount() != 0)
        {
        	receiptString += formatField(MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), currencySymbol + " " + df.format(receipt.getSurchargeAmount() / 100.0), width) + endOfLineChar;
        }		
        // Dashes right-aligned under the amount column, 11 spaces and 21 dashes at width 32.
        receiptString += formatRightField("---------------------", width) + endOfLineChar;
        // Debit receipts print the account line with the optional issuer name and the account
        // type: the net amount when there are no extras (then equal to the full amount), the full
        // transaction amount otherwise; an empty account type, or one other than Chequing or
        // Savings, prints no line.
        if(receipt.isDebitTransaction()|| receipt.getEMVDebitCard()){
        	String issuerName="";
    		if(receipt.getcardIssuerName() != null && (!receipt.getcardIssuerName().equals("")))
    		{
    			issuerName= receipt.getcardIssuerName()+" ";	
    		}
    		if((receipt.getAccountType() == null) || (receipt.getAccountType().trim().equals("")))
    		{
    		}
    		else if(receipt.getGratuityAmount() <= 0 && receipt.getCashAmount() <= 0 && receipt.getSurchargeAmount() <=0)
    		{
    			if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
    			{
    				 receiptString+=formatField(MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("chequing", receipt.getAccountType()), currencySymbol+" " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;		    
    			}
    			else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
    			{
    				receiptString+=formatField(MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("saving", receipt.getAccountType()), currencySymbol+" " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;		     	  	
    			}
    		}
    		else
    		{
    			if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
    			{	
		    		receiptString += formatField( MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("chequing", receipt.getAccountType()), currencySymbol + " " + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    			}
    			else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
    			{	
        			receiptString += formatField( MessageResource.getMessage("R_acct", "ACCT:") + issuerName+MessageResource.getMessage("saving", receipt.getAccountType()), currencySymbol + " " + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    			}
    		}    		
    	}
        else
    	{
        	// Credit receipts always print one account line: completions (type 2) labelled with
        	// the application label, others with the issuer name; the amount is the full
        	// transaction amount, or the net amount when there are no extras, which then equals
        	// it.
        	if (receipt.getGratuityAmount() > 0 || receipt.getCashAmount() > 0 || receipt.getSurchargeAmount() > 0)
        	{
        		if(receipt.getTxnType() == 2)	
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getApplLabel() , currencySymbol + " "+ df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        		else
        		{   
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName() , currencySymbol+" " + df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        	}
        	else
        	{
        		if(receipt.getTxnType() == 2)	
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getApplLabel() , currencySymbol + " " + df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        		else
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName(), currencySymbol + " " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount()- receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;
        		}
         	}
    	}             
       	
		
        receiptString += formatRightField("---------------------", width) + endOfLineChar;
        
        // A non-null PAN prints masked, with asterisks while isMonerisTxn is true.
        if (receipt.getApplPan() != null)
        {
        	receiptString += MessageResource.getMessage("cardNumber", "CARD NUMBER:") + ": " + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }
       
        //Date
        if( (receipt.getHostDate()!=null && !receipt.getHostDate().equals("")) || (receipt.getHostTime()!=null && !receipt.getHostTime().equals("")) )
        {
        	 String month[] ={"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC" };
        	 int monthNum =0;
        	 String day = "";
        	  String time = "";
        	 Calendar cal = Calendar.getInstance();
   	      	 int year = cal.get(Calendar.YEAR);
        	 // getHostDate is read as at least six characters with the month number in characters
        	 // 2 and 3 and the day in 4 and 5; the year is always the current one. getHostTime, at
        	 // least six digits, becomes hh:mm:ss, e.g. 134502 prints as 13:45:02. With only a
        	 // time present the day is blank and the month stays at index 0.
        	 if(receipt.getHostDate()!=null && !receipt.getHostDate().equals(""))
 		        {
        		 String hostDate = receipt.getHostDate();
        		 monthNum = Integer.parseInt(hostDate.substring(2,4));
        		 monthNum = monthNum-1;
        		 day =hostDate.substring(4,6);
 		        }
 		        if(receipt.getHostTime()!=null && !receipt.getHostTime().equals(""))
 		        {
 		        	time = receipt.getHostTime();
 		        	time = time.substring(0,2) + ":" + time.substring(2,4) + ":" +  time.substring(4,6);
 		        }	
 		        receiptString += MessageResource.getMessage("R_dateAndTime","DATE/TIME") +": " + day+" " +month[monthNum]+" " + year +" "+ time + endOfLineChar;
        	  
        }
        else
        {
        	 // Without host date and time the shared dateAndTime is printed, as set by the last
        	 // merchant copy formatted.
        	 receiptString += MessageResource.getMessage("R_dateAndTime","DATE/TIME") +": " + dateAndTime + endOfLineChar;
        }
        
        //reference number
        if(receipt.getRerievalReferenceNumber() != null && !(receipt.getRerievalReferenceNumber().trim()).equals(""))
	{
          // The reference line joins the pin pad serial, retrieval reference and one-letter entry
          // code; it prints only with a non-blank retrieval reference.
          receiptString += MessageResource.getMessage("R_reference", "REFERENCE") + "#:" + receipt.getXpiPinPadSerialNumber() + " "+  receipt.getRerievalReferenceNumber() + "    "+ getPosEntryModeForMoneris(receipt) + endOfLineChar;
	}

        //Author Code
        if(receipt.getTxnResult()==1 || receipt.getTxnResult()==3 || receipt.getTxnResult()==2 ||
           receipt.getTxnResult()==8 || receipt.getTxnResult()==6 || receipt.getTxnResult() ==18 ||
	   receipt.getTxnResult() ==20)
        {
                // The approved group 1, 2, 3, 6, 8, 18 and 20 prints the auth code line.
                receiptString += MessageResource.getMessage("R_author", "AUTHOR.") + "#: " + receipt.getAuthCode() + endOfLineChar;
        }
        
        // Moneris - Application information
        if ((receipt.getTxnType() == 20 || receipt.getTxnType() == 10) && !receipt.isDebitTransaction() && !receipt.getEMVDebitCard() &&
        	getPosEntryModeForMoneris(receipt).equals("C"))
        {
			/* Application name and AID */
            if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals(""))
            {
        		// Non-debit refunds and voids whose entry code is C print the preferred name or
        		// label, the AID and the TVR; no preferred-name flag is consulted here.
        		receiptString += receipt.getApplPreferredName() + endOfLineChar;
            }
         	else if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
            {
        	    receiptString += receipt.getApplLabel() + endOfLineChar;		
        	}

        	if(receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
        	{
        		receiptString += receipt.getApplId() + endOfLineChar;
        	}

        	// Any exception while printing the TVR is swallowed, leaving that line out.
        	try {
        		if(receipt.getTvr() != null && !receipt.getTvr().equals(""))
        		{
        			String tvr = receipt.getTvr();
        			if ((receipt.getTxnType() == 2)) {
        			tvr =tvr.substring(0, 2) + " " + tvr.substring(2, 4) + " " + tvr.substring(4, 6) + " " + tvr.substring(6, 8) + " " + tvr.substring(8); }
	        		receiptString += tvr + endOfLineChar;
        		}
            }
	        catch (Exception e){}
            }
		    
        //Get the Auth Response Code 
        String authResponseCode = receipt.getAuthResponseCode();
        // The host response code comes from getResponseHeader; both codes fall back to empty
        // strings so the equals tests and printed lines below never meet null.
        String hostResponseCode = receipt.getResponseHeader();
	
        if(authResponseCode==null){
        	authResponseCode="";
        }
        if(hostResponseCode==null){
        	hostResponseCode="";
        }          
        switch (receipt.getTxnResult())
        {
        case 1:
        case 3:
        case 6:
        case 8:
        case 18:
        case 20:
        if (receipt.getPosEntryMode()== 2 && receipt.getIccFallback())
	{
		   if(!receipt.getServiceCode().equals("101"))
		   {
			   receiptString += MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED") + endOfLineChar;
		   }
	}else if (receipt.getPosEntryMode()== 1 && receipt.getIccFallback()){
                 if(!receipt.getServiceCode().equals("101"))
                 {
                         receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + endOfLineChar;
                 }
        }
        receiptString += endOfLineChar;
        receiptString += authResponseCode+" "+MessageResource.getMessage("R_APP_Thanku","APPROVED - THANK YOU")+ " " +hostResponseCode;
        break;
        
        case 2:
	if (receipt.getPosEntryMode()== 2 && receipt.getIccFallback())
	{
        receiptString += MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED") + endOfLineChar;
	}else if (receipt.getPosEntryMode()== 1 && receipt.getIccFallback()){
                 receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + endOfLineChar;
        }
        receiptString += endOfLineChar;
        receiptString += MessageResource.getMessage("R_APP_Thanku","APPROVED OFFLINE - THANK YOU");
        break;
                        
        case 4:
        receiptString += endOfLineChar;
        if(receipt.getIsControllerReversal())
		{
        	receiptString += MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
		}
		else if(authResponseCode.equals("68") && hostResponseCode.equals("810"))
		{	
			receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
		}else if ((receipt.isDebitTransaction() || receipt.getEMVDebitCard()))
        {  
			if((authResponseCode.equals("52") && hostResponseCode.equals("060"))){							
				receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
			}
			else if(authResponseCode.equals("05") || authResponseCode.equals("51") 
				|| authResponseCode.equals("54") || authResponseCode.equals("55") || authResponseCode.equals("57") 
				|| authResponseCode.equals("58") || authResponseCode.equals("61") || authResponseCode.equals("62") 
				|| authResponseCode.equals("65") || authResponseCode.equals("75") || authResponseCode.equals("82") 
				|| authResponseCode.equals("92"))
			{
				if((authResponseCode.equals("06") && hostResponseCode.equals("050"))){
					receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
				}else{
					receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")+ " " +hostResponseCode;
				}
			}
			else{
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
			}	
        }
	else if(checkCreditResponseCode(hostResponseCode))
        {
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "TRANSACTION Not Completed")+ " " + hostResponseCode;
        }else{
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")+ " " + hostResponseCode;
			}					
        break;
        
        case 5:
        receiptString += endOfLineChar;
        if(receipt.getCardRemoved() || receipt.getMacReversal())
		{
        	receiptString += MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
		}
        else if (receipt.isDebitTransaction() || receipt.getEMVDebitCard())
        {  
            receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
        }else
        {
			receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
        }
        break;
        
        case 9:
        receiptString += endOfLineChar;
        if(authResponseCode.equals("65") && hostResponseCode.equals("107") )
		{
			receiptString+=authResponseCode+" "+ MessageResource.getMessage("R_oper_Refused", "TRANSACTION NOT APPROVED") +" "+ hostResponseCode;
		}else
        {
			receiptString+=authResponseCode+" "+ MessageResource.getMessage("R_txn_Cancelled", "TRANSACTION CANCELLED")+" "+ hostResponseCode;
        }
        break;
		
        default:
        receiptString += endOfLineChar;
        receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed") + " " + hostResponseCode;
        break;
        }
        
        receiptString +=endOfLineChar;
        if(receipt.isDebitTransaction()|| receipt.getEMVDebitCard()){
			//Do not display the cardholder message
		}
		else
		{
			if (type == 0 )
			{   
        			if (((receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) || receipt.getTxnType() == 20)
					&& !receipt.getIssuerCode().equals("")
					&& (receipt.getIssuerCode().equals("006") || receipt.getIssuerCode().equals("007")
					|| receipt.getIssuerCode().equals("004") || receipt.getIssuerCode().equals("003")))
            		{
        	        		receiptString += endOfLineChar + MessageResource.getMessage("R_Signature", "SIGNATURE") +":_______________________" + endOfLineChar;
            		} 
			}else
			{    	 
				if(receipt.getTxnResult()==1 ||
					receipt.getTxnResult()==3 ||
					receipt.getTxnResult()==2 ||
					receipt.getTxnResult()==8 ||
					receipt.getTxnResult()==6 ||
					receipt.getTxnResult()==18 ||
					receipt.getTxnResult() ==20)
				{
					receiptString += endOfLineChar;
					if (type == 1)
					{
						// No signature line for completions or for the refunds already signed on the customer copy
						if(receipt.getTxnType() != 2 &&
								!(((receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) || receipt.getTxnType() == 20)
                           		&& !receipt.getIssuerCode().equals("")
                           		&& (receipt.getIssuerCode().equals("006") || receipt.getIssuerCode().equals("007")
                           		|| receipt.getIssuerCode().equals("004") || receipt.getIssuerCode().equals("003"))))
                       	{	
                       		receiptString += MessageResource.getMessage("R_Signature", "SIGNATURE") +":_______________________" + endOfLineChar;
                       	}
					}
					else
					{
						if(receipt.getIccFallback()){
							receiptString += MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED") + endOfLineChar;
						}
					}
				}
			}
				
			receiptString += endOfLineChar;
			if((receipt.getTxnType() == 1 ||
			receipt.getTxnType() == 0 ||
			receipt.getTxnType() == 2 ||
			((receipt.getTxnType() == 10) && (receipt.getVoidApproved() ==30))
			)
			&& (receipt.getTxnResult()==1 ||
					receipt.getTxnResult()==3 ||
					receipt.getTxnResult()==2 ||
					receipt.getTxnResult()==8 ||
					receipt.getTxnResult()==6 ||
					receipt.getTxnResult()==18 ||
					receipt.getTxnResult() ==20))
			{
				receiptString += breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement", "Cardholder will pay card issuer above amount pursuant to Cardholder Agreement"), width) + endOfLineChar;
			}
			receiptString += breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement1_Moneris", "IMPORTANT--retain this copy for your records"), width) + endOfLineChar;
		}
		if ((receipt.getMerchantMessage() != null) && (receipt.getMerchantMessage().length() > 0) && !(receipt.getMerchantMessage().equals("0")))
        {
        	receiptString += breakLineForWidth(receipt.getMerchantMessage(),width) + endOfLineChar;
        }
        
        return receiptString;
    }


	public String formatEMVMonerisReceipt(ReceiptDetails receipt, int reciptFormat) throws Exception {
		String receiptString = "";
		isMonerisTxn = receipt.getMonerisInterface();

		DecimalFormat df = new DecimalFormat("#0.00");
		Date date = new Date();
		String currencySymbol = "$";
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

		if (reciptFormat == 0) {

			receiptString = receiptString + breakLineForWidthCanada(
					MessageResource.getMessage("R_customerReceipt_Moneris", "Customer Receipt"), width) + endOfLineChar;

		} else if (reciptFormat == 1) {

			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_merchantReceipt", "Merchant Receipt"), width)
					+ endOfLineChar;
			dateAndTime = formatter.format(date);

		} else if (reciptFormat == 2) {
			receiptString = receiptString
					+ breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy"), width)
					+ endOfLineChar;
		}

		receiptString = receiptString
				+ MessageResource.getMessage("R_Transaction_Record", "===== TRANSACTION RECORD =====") + endOfLineChar;

		if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantName(), width) + endOfLineChar;

		if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantAddress(), width) + endOfLineChar;

		// check for transaction type
		if (receipt.getTxnType() == 0 && receipt.getSAFAboveFloorLimit())
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_monerisSAFSale", "PRE-AUTH ADVICE") + endOfLineChar;
		else if (receipt.getTxnType() == 0)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_monerisSale", "Purchase") + endOfLineChar;
		else if (receipt.getTxnType() == 20)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_MonerisRefund", "Refund") + endOfLineChar;
		else if (receipt.getTxnType() == 9)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_monerisSale", "Purchase") + endOfLineChar;
		else if (receipt.getTxnType() == 1)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_preauth", "PRE-AUTH") + endOfLineChar;
		else if (receipt.getTxnType() == 2)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_moneriscompletion", "PRE-AUTH COMPLETION") + endOfLineChar;
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 31)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_M_voidSale_Moneris", "Purchase Correction") + endOfLineChar;
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 29)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_M_voidSale_Moneris", "Purchase Correction") + endOfLineChar;
		else if (receipt.getTxnType() == 10
				&& receipt.getVoidApproved() == 30)
			receiptString = receiptString + MessageResource.getMessage("R_Type", "Type: ")
					+ MessageResource.getMessage("R_M_voidRefund_Moneris", "Refund Correction") + endOfLineChar;

		// show the base amount when tip, cashback or surcharge is present
		if (receipt.getGratuityAmount() > 0 || receipt.getCashAmount() > 0 || receipt.getSurchargeAmount() > 0)
			receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"),
					currencySymbol + " " + df.format(((double) (receipt.getTxnAmount() - receipt.getGratuityAmount()
							- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100)), width) + endOfLineChar;

		if (receipt.getGratuityAmount() > 0)
			receiptString = receiptString
					+ formatField(MessageResource.getMessage("R_gratuity", "Gratuity"),
							currencySymbol + " " + df.format((double) receipt.getGratuityAmount() / 100), width)
					+ endOfLineChar;
		// check for cashback
		if (receipt.getCashAmount() != 0)
			receiptString = receiptString
					+ formatField(MessageResource.getMessage("R_cashBack_Moneris", "Cash Back"),
							currencySymbol + " " + df.format((double) receipt.getCashAmount() / 100), width)
					+ endOfLineChar;

		if (receipt.getSurchargeAmount() != 0)
			receiptString = receiptString
					+ formatField(MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"),
							currencySymbol + " " + df.format((double) receipt.getSurchargeAmount() / 100), width)
					+ endOfLineChar;

		receiptString = receiptString + formatRightField("---------------------", width) + endOfLineChar;

		// check if transaction is a debit transaction
		if (receipt.isDebitTransaction() || receipt.getEMVDebitCard()) {
			String cardIssuerName = "";

			if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("") && receipt.getcardIssuerName() != null && !receipt.getcardIssuerName().equals(""))
				cardIssuerName = receipt.getcardIssuerName() + " ";

			if (receipt.getGratuityAmount() <= 0 && receipt.getCashAmount() <= 0
					&& receipt.getSurchargeAmount() <= 0) {
				if (receipt.getAccountType().equalsIgnoreCase("Chequing")) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + cardIssuerName
									+ MessageResource.getMessage("chequing", receipt.getAccountType()),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											- receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
				} else if (receipt.getAccountType().equalsIgnoreCase("Savings")) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + cardIssuerName
									+ MessageResource.getMessage("saving", receipt.getAccountType()),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount() - receipt.getGratuityAmount()
											- receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
				}

			} else {
				if (receipt.getAccountType().equalsIgnoreCase("chequing"))
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + cardIssuerName
									+ MessageResource.getMessage("chequing", receipt.getAccountType()),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											+ receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
				else if (receipt.getAccountType().equalsIgnoreCase("savings"))
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + cardIssuerName
									+ MessageResource.getMessage("saving", receipt.getAccountType()),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											+ receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
			}
		} else {
			if (receipt.getGratuityAmount() <= 0 && receipt.getCashAmount() <= 0
					&& receipt.getSurchargeAmount() <= 0) {
				if (receipt.getCreateWalletWithZeroAmount()) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName(),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											- receipt.getGratuityAmount() - receipt.getCashAmount()) / 100),
							width) + endOfLineChar;
				} else if (receipt.getTxnType() == 2) {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getApplLabel(),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											- receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
				} else {
					receiptString = receiptString
							+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName(),
									currencySymbol + " " + df.format((double) (receipt.getTxnAmount()
											- receipt.getGratuityAmount() - receipt.getCashAmount() - receipt.getSurchargeAmount()) / 100),
							width) + endOfLineChar;
				}

			} else {
				receiptString = receiptString
						+ formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName(),
								currencySymbol + " " + df.format((double) receipt.getTxnAmount() / 100),
						width) + endOfLineChar;
			}
		}

		receiptString = receiptString + formatRightField("---------------------", width) + endOfLineChar;

		if (receipt.getApplPan() != null)
			receiptString = receiptString + MessageResource.getMessage("cardNumber", "CARD NUMBER:") + ": "
					+ getMaskedPan(receipt.getApplPan()) + endOfLineChar;

		if ((receipt.getHostDate() != null && !receipt.getHostDate().equals(""))
				|| (receipt.getHostTime() != null && !receipt.getHostTime().equals(""))) {
			String[] month = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
			int monthNum = 00;
			String day = "";
			String time = "";
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);

			if (receipt.getHostDate() != null && !receipt.getHostDate().equals("")) {
				String hostDate = receipt.getHostDate();
				monthNum = Integer.parseInt(hostDate.substring(2, 4));
				monthNum = monthNum - 1;
				day = hostDate.substring(4, 6);
			}

			if (receipt.getHostTime() != null && !receipt.getHostTime().equals("")) {
				time = receipt.getHostTime();
				time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
			}

			receiptString = receiptString + MessageResource.getMessage("R_dateAndTime", "DATE/TIME") + ": " + day + " "
					+ month[monthNum] + " " + year + " " + time + endOfLineChar;
		} else {
			receiptString = receiptString + MessageResource.getMessage("R_dateAndTime", "DATE/TIME") + ": "
					+ dateAndTime + endOfLineChar;
		}

		if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals(""))
			receiptString = receiptString + MessageResource.getMessage("R_reference", "REFERENCE") + "#:"
					+ receipt.getXpiPinPadSerialNumber() + " " + receipt.getRerievalReferenceNumber() + "    "
					+ getPosEntryModeForMoneris(receipt) + endOfLineChar;

		// set authorization number in case of approved transaction
		if ((receipt.getTxnResult() == 1
				|| receipt.getTxnResult() == 3
				|| receipt.getTxnResult() == 2 || receipt.getTxnResult() == 8
				|| receipt.getTxnResult() == 6 || receipt.getTxnResult() == 18 || receipt.getTxnResult() == 20))
			receiptString = receiptString + MessageResource.getMessage("R_author", "AUTHOR.") + "#: "
					+ receipt.getAuthCode() + endOfLineChar;

		if (receipt.getTxnType() == 2)
			receiptString = receiptString + receipt.getApplLabelComp() + endOfLineChar;
		else if (receipt.isPrintApplPreferedName()) {
			if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals(""))
				receiptString = receiptString + receipt.getApplPreferredName() + endOfLineChar;
			else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
				receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;
		} else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
			receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;

		// check for AID
		if (receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
			receiptString = receiptString + receipt.getApplId() + endOfLineChar;

		try {
			if (receipt.getTvr() != null && !receipt.getTvr().equals("")) {
				String tvr = receipt.getTvr();
				if (receipt.getTxnType() == 2)
					tvr = tvr.substring(0, 2) + " " + tvr.substring(2, 4) + " " + tvr.substring(4, 6) + " "
							+ tvr.substring(6, 8) + " " + tvr.substring(8);
				receiptString = receiptString + tvr;
			}
		} catch (Exception e) {
		}

		if (receipt.getTsi() != null && !receipt.getTsi().equals(""))
			receiptString = receiptString + receipt.getTsi() + endOfLineChar;
		else
			receiptString = receiptString + endOfLineChar;

		if (receipt.getCardRemoved())
			receiptString = receiptString
					+ MessageResource.getMessage("R_Card_Removed", "CARD REMOVED") + " - 991" + endOfLineChar;

		if (receipt.getDeclinedByCard())
			receiptString = receiptString + MessageResource.getMessage("R_DECLINED_BYCARD", "DECLINED BY CARD")
					+ " - 990" + endOfLineChar;

		String authResponseCode = receipt.getAuthResponseCode();
		String hostResponseCode = receipt.getResponseHeader();

		if (authResponseCode == null)
			authResponseCode = "";

		if (hostResponseCode == null)
			hostResponseCode = "";

		if (reciptFormat != 0) {
			switch (receipt.getCvm()) {
			case 1:
			case 8:
			case 10:
				if (reciptFormat == 1) {
					receiptString = receiptString + " " + endOfLineChar + " " + endOfLineChar + " " + endOfLineChar;

					// signature line only for approved results
					if ((receipt.getTxnResult() == 1
							|| receipt.getTxnResult() == 3
							|| receipt.getTxnResult() == 2
							|| receipt.getTxnResult() == 8 || receipt.getTxnResult() == 6
							|| receipt.getTxnResult() == 18 || receipt.getTxnResult() == 20)) {
						receiptString = receiptString
								+ MessageResource.getMessage("R_Signature", "SIGNATURE") + ":_______________________"
								+ endOfLineChar;
					}

					receiptString = receiptString + endOfLineChar;

					if (!(authResponseCode.equals("68") && hostResponseCode.equals("810"))
							&& receipt.getCvm() == 10)
						receiptString = receiptString
								+ MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN") + endOfLineChar;
				} else {
					if (!(authResponseCode.equals("68") && hostResponseCode.equals("810"))) {
						if (receipt.getCvm() == 10)
							receiptString = receiptString
									+ MessageResource.getMessage("R_pin_SignatureVerified",
											"PIN AND SIGNATURE VERIFIED") + endOfLineChar;
						else if (receipt.getTxnResult() == 1
								|| receipt.getTxnResult() == 3
								|| receipt.getTxnResult() == 2
								|| receipt.getTxnResult() == 8 || receipt.getTxnResult() == 6
								|| receipt.getTxnResult() == 18 || receipt.getTxnResult() == 20)
							receiptString = receiptString
									+ MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED")
									+ endOfLineChar;
					}
				}
				break;

			case 2:
				if (!(authResponseCode.equals("68") && hostResponseCode.equals("810")))
					receiptString = receiptString + MessageResource.getMessage("R_verifiedBYpin", "VERIFIED BY PIN")
							+ endOfLineChar;
				break;

			default:
				break;
			}
		}

		if (receipt.getPosEntryMode() == 2 && receipt.getIccFallback())
			receiptString = receiptString
					+ MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED") + endOfLineChar;
		else if (receipt.getPosEntryMode() == 1 && receipt.getIccFallback())
			receiptString = receiptString
					+ MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + endOfLineChar;

		switch (receipt.getTxnResult()) {
		case 1:
		case 3:
		case 6:
		case 8:
		case 18:
		case 20:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getApplLabel() != null && receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}
			receiptString = receiptString + authResponseCode + " "
					+ MessageResource.getMessage("R_APP_Thanku", "APPROVED - THANK YOU") + " "
					+ hostResponseCode;
			break;

		case 2:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getSAFAboveFloorLimit() == false && receipt.getApplLabel() != null
						&& receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}

			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString
					+ MessageResource.getMessage("R_APP_Thanku", "APPROVED OFFLINE - THANK YOU");
			break;

		case 4:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getApplLabel() != null && receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}

			if (receipt.getIsControllerReversal())
				receiptString = receiptString + MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
			else if (receipt.getCardRemoved())
				receiptString = receiptString + MessageResource.getMessage("R_txn_NotCompleted_Moneris",
						"Transaction Not Completed");
			else if (authResponseCode.equals("68") && hostResponseCode.equals("810"))
				receiptString = receiptString + MessageResource.getMessage("R_txn_NotCompleted_Moneris",
						"Transaction Not Completed");
			else if (receipt.isDebitTransaction() || receipt.getEMVDebitCard()) {
				if (authResponseCode.equals("52") && hostResponseCode.equals("060"))
					receiptString = receiptString + authResponseCode + " "
							+ MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")
							+ " " + hostResponseCode;
				else if (authResponseCode.equals("05") || authResponseCode.equals("51")
						|| authResponseCode.equals("54") || authResponseCode.equals("55")
						|| authResponseCode.equals("57") || authResponseCode.equals("58")
						|| authResponseCode.equals("61") || authResponseCode.equals("62")
						|| authResponseCode.equals("65") || authResponseCode.equals("75")
						|| authResponseCode.equals("82") || authResponseCode.equals("92")) {
					if (authResponseCode.equals("06") && hostResponseCode.equals("050"))
						receiptString = receiptString + authResponseCode + " "
								+ MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")
								+ " " + hostResponseCode;
					else
						receiptString = receiptString + authResponseCode + " "
								+ MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")
								+ " " + hostResponseCode;
				} else
					receiptString = receiptString + authResponseCode + " "
							+ MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")
							+ " " + hostResponseCode;
			} else {
				if (checkCreditResponseCode(hostResponseCode))
					receiptString = receiptString + authResponseCode + " "
							+ MessageResource.getMessage("R_txn_NotCompleted_Moneris", "TRANSACTION Not Completed")
							+ " " + hostResponseCode;
				else
					receiptString = receiptString + authResponseCode + " "
							+ MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")
							+ " " + hostResponseCode;
			}
			break;

		case 5:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getSAFAboveFloorLimit() == false && receipt.getApplLabel() != null
						&& receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}
			System.out.println("getMacReversal::" + receipt.getMacReversal());
			if (receipt.getCardRemoved() || receipt.getMacReversal())
				receiptString = receiptString + MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
			
			else
				receiptString = receiptString + MessageResource.getMessage("R_txn_NotCompleted_Moneris",
						"Transaction Not Completed");
			break;

		case 9:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getSAFAboveFloorLimit() == false && receipt.getApplLabel() != null
						&& receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}
			receiptString = receiptString + authResponseCode + " "
					+ MessageResource.getMessage("R_txn_Cancelled", "TRANSACTION CANCELLED") + " " + hostResponseCode;
			break;

		default:
			if (receipt.isPrintChipMalFun()) {
				if (receipt.getSAFAboveFloorLimit() == false && receipt.getApplLabel() != null
						&& receipt.getApplId() != null) {
					if (receipt.getApplLabel().startsWith("M")
							|| receipt.getApplId().startsWith("A000000004"))
						if (reciptFormat == 1) {
							receiptString = receiptString
									+ MessageResource.getMessage("R_Print_ChipMalFun", "CHIP CARD MALFUNCTION")
									+ endOfLineChar;
							receiptString = receiptString + endOfLineChar;
						}
				}
			}
			
			receiptString = receiptString + MessageResource.getMessage("R_txn_NotCompleted_Moneris",
					"Transaction Not Completed");
			break;

		}

		receiptString = receiptString + endOfLineChar;

		if (!receipt.isDebitTransaction() && !receipt.getEMVDebitCard()) {
			if (((receipt.getTxnType() == 0)
					|| (receipt.getTxnType() == 1)
					|| (receipt.getTxnType() == 2)
					|| (receipt.getTxnType() == 10
							&& receipt.getVoidApproved() == 30))
					&& (receipt.getTxnResult() == 1
							|| receipt.getTxnResult() == 3
							|| receipt.getTxnResult() == 2
							|| receipt.getTxnResult() == 8 || receipt.getTxnResult() == 6
							|| receipt.getTxnResult() == 18 || receipt.getTxnResult() == 20))
				receiptString = receiptString + breakLineForWidth(
						MessageResource.getMessage("R_CardholderAgreement",
								"Cardholder will pay card issuer above amount pursuant to Cardholder Agreement"),
						width) + endOfLineChar;

			receiptString = receiptString
					+ breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement1_Moneris",
							"IMPORTANT--retain this copy for your records"), width) + endOfLineChar;
		}

		if ((receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0) && !receipt.getMerchantMessage().equals("0"))
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
		return receiptString;
	}



	public String returnPosition(String currentline) {

		int maxlength = 32;
		int len = currentline.length();
		int min = maxlength - len;
		int mod = min / 2;
		String s = " ";
		for (int i = 0; i < mod; i++) {
			s = s + " ";
		}
		return s;
	}

	public String breakLineForWidthCanada(String line, int width) {
		if (line.length() <= width) {
			// Pad left
			return returnPosition(line) + line;

		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			if (currentLine.length() + nextWord.length() + 1 < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				// The current line is longer than width, let's put it in return
				// String
				if (currentLine.equals(""))// Word itself is beyond the width
				{
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = returnPosition(currentLine) + currentLine;
				} else {
					returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
				}
				currentLine = nextWord;
			}

		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
		}
		return returnString;
	}

	private String getCancelTransactionStatus(int result) {
		String message;
		try {
			switch (result) {
			case 1:
				message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
				break;
			case 2:
				message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
				break;
			case 4:
				message = MessageResource.getMessage("R_CancelDeclinedOnline", "Cancel Declined Online");
				break;
			case 5:
				message = MessageResource.getMessage("R_CancelDeclinedOffline", "Cancel Declined Offline");
				break;
			case 22:
				message = MessageResource.getMessage("R_RejectedCardNumber", "Cancel Rejected: Cardnumber not matched");
				break;
			case 23:
				message = MessageResource.getMessage("R_RejectedExpiryDate", "Cancel Rejected: Expiry date not matched");
				break;
			case 24:
				message = MessageResource.getMessage("R_RejectedinValidTransaction",
						"Cancel Rejected: Invalid transaction state");
				break;
			case 25:
				message = MessageResource.getMessage("R_RejectedTryingnOnSaleTrans",
						"Cancel Rejected: Trying to cancel non-sale transaction");
				break;
			case 26:
				message = MessageResource.getMessage("R_RejectedTransactionNotFound",
						"Cancel Rejected: Transaction not found");
				break;
			default:
				message = MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
			}
		} catch (Exception e) {
			message = MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
		}
		return message;
	}

	public static String formatField(String label, String value, int width) {
		if ((label.length() + value.length()) > width) {
			return label + " " + value;
		}
		int nspaces = width - (label.length() + value.length());
		String spaces = "";
		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return label + spaces + value;
	}

	public static String formatFieldUS(String label, String value, int width, String mid) {
		if ((label.length() + value.length()) > width) {
			return label + " " + value;
		}
		int nspaces = 0;
		String spaces = "";
		String spacesdollar = "";
		if (value.contains("$")) {
			// Removing "$" char
			value = value.substring(1);
			int half = width / 2;
			if (label.length() <= half) {
				nspaces = half - label.length();
				for (int i = 0; i < nspaces; i++) {
					spacesdollar = spacesdollar + " ";

				}
				label = label + spacesdollar + "$";
			}
		} else {
			int len = (mid.length() - value.length());
			for (int i = 0; i < len; i++) {
				value = value + " ";

			}
		}
		nspaces = width - (label.length() + value.length());

		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return label + spaces + value;
	}

	public String breakLineForWidth(String line, int width) {
		if (line.length() <= width) {
			return line;
		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			if (currentLine.length() + nextWord.length() + 1 < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				// The current line is longer than width, let's put it in return
				// String
				if (currentLine.equals(""))// Word itself is beyond the width
				{
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = currentLine;
				} else {
					returnString = returnString + endOfLineChar + currentLine;
				}
				currentLine = nextWord;
			}
		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + currentLine;
		}
		return returnString;
	}

	public static String getMaskedPan(String pan) {
		String maskedPan = "";
		try {
			if (pan == null || pan.length() < 5) {
				return pan;
			}
			for (int i = 1; i < pan.length() - 4; i++) {
				if (isMonerisTxn) {
					maskedPan += "*";
				} else {
					maskedPan += "X";
				}

				// FDMS masked PANs are not split into groups of four
				if (!isFdmsTxn && (i % 4) == 0) {
					maskedPan = maskedPan + " ";
				}
			}
			if (isMonerisTxn) {
				maskedPan += "* " + pan.substring(pan.length() - 4);
			} else if (isFdmsTxn) {
				maskedPan += "X" + pan.substring(pan.length() - 4);
			} else {
				maskedPan += "X " + pan.substring(pan.length() - 4);
			}

		} catch (Exception e) {
			maskedPan = pan;
		}
		return maskedPan;
	}

	private String getMaskCardNumber(String pan) {
		String cardNumber;
		try {
			String firstPart = pan.substring(0, 6);
			String lastPart = pan.substring(pan.length() - 4, pan.length());
			String midPart = "";
			for (int i = 6; i < (pan.length() - 4); i++) {
				midPart = midPart + "X";
			}
			cardNumber = firstPart + midPart + lastPart;
		} catch (Exception ex) {
			cardNumber = pan;
		}
		return cardNumber;
	}

	public static String getSeqNo(ReceiptDetails receipt) {
		String seqNo = "";
		if ((receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) && receipt.getApplPanSeqNo() >= 0) {
			seqNo = "PAN Seq No. : " + receipt.getApplPanSeqNo();

		} else if (receipt.getApplPanSeqNo() >= 0) {
			seqNo = "Issue No: " + receipt.getApplPanSeqNo();

		} else if (receipt.getStartDate() != null && receipt.getPosEntryMode() != 5) {

			SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
			seqNo = "Start Date : " + sdf.format(receipt.getStartDate());
		} else {
			seqNo = "";
		}

		return seqNo;
	}

	public static String getPosEntryModeUS(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			posEntryMode = MessageResource.getMessage("Keyed", "K");
			break;
		case 2:
			posEntryMode = MessageResource.getMessage("Stripe", "S");
			break;
		case 81:
			posEntryMode = MessageResource.getMessage("KeyedCnp", "M");
			break;
		case 91:
			posEntryMode = MessageResource.getMessage("RFID", "R");
			break;
		default:
			posEntryMode = "";
		}

		return posEntryMode;
	}

	public static String getPosEntryMode(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED");
			} else if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrKeyed", "Chip/Keyed");
			} else {
				posEntryMode = MessageResource.getMessage("R_Keyed", "Keyed");
			}

			break;
		case 2:
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED");
			} else if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrMag", "Chip/Mag");
			} else if ((!receipt.isDebitTransaction() && !receipt.getEMVDebitCard())
					&& (receipt.getTxnType() == 10 || receipt.getTxnType() == 20)
					&& receipt.getMonerisCreditRefundAndVoidFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_MagStripe", "Mag. Stripe");
			}
			break;
		case 5:
			if (receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_Icc", "ICC");
			}
			break;
		case 7:
			posEntryMode = MessageResource.getMessage("R_Contactless", "Contactless");
			break;
		case 81:
			posEntryMode = MessageResource.getMessage("R_KeyedCnp", "Keyed, CNP");
			break;
		case 91:
			posEntryMode = MessageResource.getMessage("R_Contactless", "Contactless");
			break;
		default:
			posEntryMode = "";
		}

		return posEntryMode;
	}

	public static String getAppLabel(ReceiptDetails receipt) {
		String appLableFinal = "";
		String appLabel = null;

		if (receipt.getApplLabel() != null) {
			appLabel = receipt.getApplLabel().toLowerCase().trim();
		}

		switch (receipt.getPosEntryMode()) {
		case 1:
		case 2:
		case 81:
		case 91:
			// in moneris transaction case
			if ((receipt.getMonerisCreditRefundAndVoidFlag())) {
				if ((receipt.getApplPreferredName() != null) && !receipt.getApplPreferredName().equals("")) {
					appLableFinal = receipt.getApplPreferredName();
				} else if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			} else {
				if ((appLabel != null) && !appLabel.equals("")) {

					if (appLabel.contains("mastercard")) {
						appLableFinal = "MC";
					} else if (appLabel.contains("interac")) {
						appLableFinal = "Debit";
					} else if (appLabel.contains("visa")) {
						System.out.println(
								"--------------------------------------------------------------------------");

						appLableFinal = "Visa";
					} else {
						appLableFinal = appLabel;
					}
				}
			}
			break;
		case 5:
		case 7:

			if (receipt.isPrintApplPreferedName()) {
				if ((receipt.getApplPreferredName() != null) && !receipt.getApplPreferredName().equals("")) {
					appLableFinal = receipt.getApplPreferredName();
				} else if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			} else {
				if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			}
			break;
		default:
			appLableFinal = "";
		}

		return appLableFinal + " ";
	}

	public static boolean checkCreditResponseCode(String hostResponseCode) {
		boolean creditdecline = false;
		try {
			String[] hostResponseCodeCredit = { "060", "063", "068", "069", "071", "073", "074", "078", "088", "100",
					"101", "102", "104", "108", "113", "115", "150", "203", "206", "212", "800", "801", "810", "811",
					"821", "898" };

			for (int i = 0; i < hostResponseCodeCredit.length; i++) {
				if (hostResponseCode.equals(hostResponseCodeCredit[i])) {
					creditdecline = true;
					break;
				}
			}
		} catch (Exception e) {

		}
		return creditdecline;
	}

	public static String getPosEntryModeForMoneris(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = "G"; // Chip or Keyed
			} else {
				posEntryMode = "M"; // Manual Entry
			}
			break;
		case 2:
			if (receipt.getIccFallback()) {
				if ((receipt.getServiceCode() != null && receipt.getServiceCode().equals("101"))
						|| receipt.getFdmsInterface()) {
					posEntryMode = "S";
				} else {
					posEntryMode = "F";
				}
			} else {
				if ((!receipt.isDebitTransaction() && !receipt.getEMVDebitCard())
						&& (receipt.getTxnType() == 10
								|| receipt.getTxnType() == 20)
						&& receipt.getMonerisCreditRefundAndVoidFlag()) {
					posEntryMode = "C";
				} else {
					posEntryMode = "S";
				}
			}
			break;
		case 5:
			posEntryMode = "C";
			break;
		case 81:
			posEntryMode = "M";
			break;
		default:
			posEntryMode = "";
		}
		return posEntryMode;
	}

	public static String formatRightField(String label, int width) {

		int nspaces = width - label.length();
		String spaces = "";
		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return spaces + label;
	}

	public String getEndOfLineChar() {
		return endOfLineChar;
	}

	public void setEndOfLineChar(String endOfLineChar) {
		this.endOfLineChar = endOfLineChar;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
