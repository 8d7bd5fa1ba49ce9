/*
 * Builds plain-text card receipts as one newline-separated string laid out for 32 columns, using
 * the values held in a ReceiptDetails. formatEMVCanadaReceipt looks each label up in
 * MessageResource and adds EMV tags, disclaimers and reference numbers. formatReceipt and
 * formatReceiptGPC produce the same fixed-English layout and upper-case their result. The int type
 * argument selects the copy (0 customer, 1 merchant, 2 duplicate), which changes the copy label,
 * PAN masking and where signature lines appear. Callers either pass a receipt directly, or call
 * setReceipt once and then formatReceipt(int), which reads that stored receipt.
 */
package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Helpers that are called here but not defined in this class, such as formatField, getMaskedPan,
 * getPosEntryMode and the breakLineForWidth variants, come from its supertypes.
 */
public class GPCSimpleReceiptFormater extends ReceiptUtility implements ReceiptFormatter
{
	/**
	 * Receipt saved by setReceipt and read only by formatReceipt(int); while it is null, that
	 * overload returns an empty string.
	 */
	protected ReceiptDetails receiptDetails = null;
	/**
	 * Appended after every printed line; each blank line on a receipt comes from appending it
	 * twice in a row.
	 */
	private String endOfLineChar = "\n";
	/**
	 * Column count passed to every wrapping and alignment helper; the generic layouts also use it
	 * as the number of dashes in the signature rule and compare MID plus TID against width minus
	 * 2.
	 */
	private int width = 32;
	private static boolean isMonerisTxn = false;
	private static String dateAndTime = null;

	/**
	 * Assembles the Canadian EMV receipt top to bottom by concatenation: merchant header,
	 * transaction heading, masked PAN, application name with entry method, date and time, and
	 * invoice number. Then come a block chosen by txnResult, the result line with auth code, any
	 * disclaimer, EMV tags, reference numbers and the footer. The result switch may fill
	 * transactionResult and disclaimerMessage instead of writing directly, and both are written
	 * only after the switch, so line order depends on which variable a branch sets.
	 */
	public String formatEMVCanadaReceipt(ReceiptDetails receipt, int type) throws Exception
	{
		String receiptString = "";
		String disclaimerMessage = null;
		String transactionResult = null;
		// Amounts arrive as integer cents; dividing by 100.0 and formatting with "#0.00" turns
		// 1234 into "12.34" and 5 into "0.05".
		DecimalFormat df = new DecimalFormat("#0.00");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantId(), width) + endOfLineChar;
		receiptString = receiptString+breakLineForWidthCanada(receipt.getMerchantName() , width )+ endOfLineChar;
		receiptString = receiptString+breakLineForWidthCanada(receipt.getMerchantAddress(), width ) + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString +MessageResource.getMessage("R_merchantID", "Merchant ID:   ")+ receipt.getMerchantId() + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + MessageResource.getMessage("R_terminalID", "Term ID:   ") + receipt.getTerminalId() + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// Heading by txnType: 20 and 52 print Refund, 54 and 55 print no heading, 9 and 51 Sale,
		// 53 Load, 10 with voidApproved 29 or 30 a void heading, and 1 PRE-AUTH. Every other
		// value, including 10 with any other voidApproved, falls to Sale.
		if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52)
			receiptString = receiptString +  breakLineForWidthCanada(MessageResource.getMessage("R_refund", "Refund"),width) +  endOfLineChar; 
		else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55){
			// no transaction heading for these types
		}
		else if(receipt.getTxnType() == 9)
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"),width) +  endOfLineChar;
		else if(receipt.getTxnType() == 53) 
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_load", "Load") , width)+ endOfLineChar;
		else if(receipt.getTxnType() == 51)
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale"),width) +  endOfLineChar;	
		else if(receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29)
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidSale", "Void Purchase"),width) +  endOfLineChar;	
		else if(receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30)
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidRefund", "Void Refund"),width) + endOfLineChar;	
		else if(receipt.getTxnType() == 1)
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_preauth", "PRE-AUTH") ,width) + endOfLineChar;
		else
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_sale", "Sale") ,width) + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// The PAN line is skipped when getApplPan is null; the masking itself is done by the
		// inherited getMaskedPan.
		if(receipt.getApplPan() != null)
			receiptString = receiptString  + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// The name column takes the preferred name only when the flag is set and the name is not
		// blank, and otherwise the label; when neither is present no line is printed, so the entry
		// method is left off too.
		if (receipt.isPrintApplPreferedName()){
			if (receipt.getApplPreferredName()!= null && !receipt.getApplPreferredName().trim().equals("")){
				receiptString = receiptString +  formatField(receipt.getApplPreferredName(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryMode(receipt),width) +  endOfLineChar; 			
			}else if (receipt.getApplLabel()!= null && !receipt.getApplLabel().equals("")){
				receiptString = receiptString +  formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryMode(receipt),width) +  endOfLineChar; 			
			} 
		} else{
			if (receipt.getApplLabel()!= null && !receipt.getApplLabel().equals("")){
				receiptString = receiptString +  formatField(receipt.getApplLabel(), MessageResource.getMessage("R_entryMethod", "ENTRY METHOD:") + getPosEntryMode(receipt),width) +  endOfLineChar; 			
			}
		}
		// A transaction time that formats as exactly midnight is treated as a date without a time,
		// and the current clock time is printed beside the date instead.
		if(sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))
			receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),sdf2.format(new Date()),width) +  endOfLineChar;
		else
			receiptString =  receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),sdf2.format(receipt.getTxnDateTime()),width) +  endOfLineChar;
		receiptString = receiptString + MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber() + endOfLineChar;
		// Results 1, 2, 3, 6, 8, 18 and 20 take the approved branch, 4, 5 and 16 the declined
		// branch, and any other value the default branch; each branch ends in a break, so no group
		// runs into the next.
		switch (receipt.getTxnResult()) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 18:
		case 20:
			// The refund flag takes precedence; for debit-style cards a non-blank receipt message
			// replaces the stock APPROVED text. This value is printed only after the switch.
			if (receipt.getRefundFlag()){
				transactionResult = MessageResource.getMessage("REFUND_ACCEPTED", "REFUND ACCEPTED") + endOfLineChar;
			}else if (receipt.getEMVDebitCard() || receipt.isDebitTransaction()){
				if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")){
					transactionResult = receipt.getReceiptMessage();
				}else {
					transactionResult = MessageResource.getMessage("R_approved", "APPROVED");
				}
			}else {
				transactionResult = MessageResource.getMessage("R_approved", "APPROVED");
			}
			receiptString = receiptString + endOfLineChar;
			// Refunds and loads show the whole txnAmount as Amount, while sales and the fallback
			// subtract tip, cash back and surcharge so the extra lines add up to Total. For
			// example, 2500 with a 300 tip and a 200 fee prints Amount $20.00, Tip $3.00, TERMINAL
			// FEE $2.00 and Total $25.00.
			if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55){
				// no amount line for these types
			}else if(receipt.getTxnType() == 9){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() -receipt.getCashAmount()-receipt.getSurchargeAmount())/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}else if(receipt.getTxnType() == 53){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}else{
				receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() -receipt.getCashAmount()-receipt.getSurchargeAmount())/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}
			// Each extra line appears only for a nonzero amount, so a plain sale shows just Amount
			// and Total.
			if(receipt.getGratuityAmount() !=0){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_tip", "Tip"), "$" + df.format(receipt.getGratuityAmount()/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}
			if(receipt.getCashAmount() !=0){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_cashBack", "Cash Back"),"$" + df.format(receipt.getCashAmount()/100.0),width) + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
			}
			if(receipt.getSurchargeAmount() !=0){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), "$" + df.format(receipt.getSurchargeAmount()/100.0),width) + endOfLineChar;
			}
			receiptString = receiptString + "                           =========" + endOfLineChar;
			// Types 54 and 55 get no heading, no Amount line and no Total, only the separator
			// rule.
			if((receipt.getTxnType() != 55) && (receipt.getTxnType() != 54))
				receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"), "$" + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;
			// Refund type 20 with result 1 and ICC fallback writes its agreement and signature
			// block straight into receiptString, before the result line. Its break skips the PIN
			// declaration below, and the customer copy gets only the blank line.
			if(receipt.getTxnType() == 20 && receipt.getTxnResult() == 1 && receipt.getIccFallback() ){
				receiptString = receiptString + endOfLineChar;
				if (type == 1){ //--ONLY FOR MERCHANT COPY
					receiptString = receiptString + MessageResource.getMessage("R_disclaimerMesg1", "I AGREE TO PAY THE ABOVE TOTAL AMOUNT") + endOfLineChar ;
					receiptString = receiptString + "ACCORDING TO CARD ISSUER AGREEMENT "+  endOfLineChar ;
					receiptString = receiptString + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)" ;
					receiptString = receiptString + endOfLineChar;
					receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
					receiptString = receiptString + endOfLineChar;
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantSignature", "Merchant Signature") , width);
				}
				break;
			}else if (receipt.getTxnType() == 20 && receipt.getTxnResult() == 1){
				receiptString = receiptString + endOfLineChar;
				receiptString = receiptString + endOfLineChar;
				if (type == 1){//--ONLY FOR MERCHANT COPY
					receiptString = receiptString + "X---------------------------------------"+ endOfLineChar;
					receiptString = receiptString + endOfLineChar;
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantSignature", "Merchant Signature"),width);
				}		
				break;
			}else if (receipt.getTxnResult() != 2 && (receipt.getTxnResult() != 1 || receipt.getIccFallback())){
				if ((receipt.getTxnResult() == 1 && receipt.getIccFallback()) || receipt.getTxnResult() == 8){
					disclaimerMessage = MessageResource.getMessage("R_disclaimerMesg1","I AGREE TO PAY THE ABOVE TOTAL AMOUNT ") + endOfLineChar;
					disclaimerMessage = disclaimerMessage + MessageResource.getMessage("R_disclaimerMesg2","ACCORDING TO CARD ISSUER AGREEMENT") + endOfLineChar;
					disclaimerMessage = disclaimerMessage + MessageResource.getMessage("R_disclaimerMesg3","(MERCHANT AGREEMENT IF CREDIT VOUCHER)");
					disclaimerMessage = disclaimerMessage + endOfLineChar  ;
					disclaimerMessage = disclaimerMessage + endOfLineChar;
					disclaimerMessage = disclaimerMessage + endOfLineChar;
					// The cardholder signature rule and name line join the disclaimer only on the
					// merchant copy; the customer copy still gets the agreement text.
					if (type == 1){//--ONLY FOR MERCHANT COPY
						disclaimerMessage = disclaimerMessage + "X---------------------------------------" + endOfLineChar;
						disclaimerMessage = disclaimerMessage + endOfLineChar;
						disclaimerMessage = disclaimerMessage + breakLineForWidthCanada(MessageResource.getMessage("R_cardholderName", "Cardholder Name"),width);				
					}
				}
				break;
			}
			// getCvmrChecking must not be null here, because equals is called on it. The values
			// "31" and "38" suppress the PIN declaration, and any other value sets it as the
			// disclaimer.
			if( !(receipt.getCvmrChecking().equals("31") || receipt.getCvmrChecking().equals("38") )){
				disclaimerMessage = MessageResource.getMessage("R_declarationg1", "BY ENTERING A VERIFIED PIN, CARDHOLDER") + endOfLineChar;
				disclaimerMessage = disclaimerMessage + MessageResource.getMessage("R_declarationg2", "AGREES TO PAY ISSUER SUCH TOTAL IN   ") + endOfLineChar;
				disclaimerMessage = disclaimerMessage + MessageResource.getMessage("R_declarationg3", "ACCORDANCE WITH ISSUER'S AGREEMENT WITH   ") + endOfLineChar;
				disclaimerMessage = disclaimerMessage + MessageResource.getMessage("R_declarationg4", "CARDHOLDER");
			}
			break;
		case 4:
		case 5:
		case 16:
			// When both the XPI reader flag and the FDMS interface are set, the decline text is
			// written directly and transactionResult stays null, so no separate result line
			// follows the switch.
			if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()){
				if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals("")){
					receiptString  = receiptString + MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") +receipt.getRerievalReferenceNumber() + endOfLineChar;
				}
				if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")){
					receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width) + endOfLineChar;
				}else if (receipt.getPosEntryMode() == 5 && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals("") && !receipt.getAuthResponseCode().equals("00")){
					receiptString  = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED") + " " + receipt.getAuthResponseCode(),width) +endOfLineChar;
				}else if (receipt.getPosEntryMode() == 5  && receipt.getTxnResult() == 5 ){
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED") + " Z1", width)+ endOfLineChar;
				}else{
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_voidMessage", "NOT APPROVED"), width) + endOfLineChar;
				}

			}else if (receipt.getEMVDebitCard() || receipt.isDebitTransaction()){
				if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")){
					transactionResult = receipt.getReceiptMessage();
				}else {
					transactionResult = MessageResource.getMessage("declined_T", "DECLINED");
				}
			}else {
				transactionResult = MessageResource.getMessage("declined_T", "DECLINED");
			}
			receiptString = receiptString + endOfLineChar;
			// Declines show the full txnAmount as both Amount and Total, with no tip, cash-back or
			// fee breakdown.
			receiptString = receiptString + formatField(MessageResource.getMessage("R_amount", "Amount"), "$" + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + "                           =========" + endOfLineChar;
			if((receipt.getTxnType() != 55) && (receipt.getTxnType() != 54))
				receiptString = receiptString + formatField(MessageResource.getMessage("R_total","Total"), "$" + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;
			break;
			
		// Results outside both lists write their text directly and set no transactionResult, so no
		// result line or auth code follows.
		default:
			receiptString = receiptString + endOfLineChar;
			if( receipt.getMacReversal() ){
				receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_macIssue", "MAC issue"), width) + endOfLineChar;
			}

			if (receipt.getEMVDebitCard() || receipt.isDebitTransaction()){
				if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals("")){
					receiptString = receiptString + breakLineForWidthCanada(receipt.getReceiptMessage(), width) + endOfLineChar;
				}else {
					receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width) + endOfLineChar;
				}
			}else {
				receiptString = receiptString  + breakLineForWidthCanada(MessageResource.getMessage("R_authDeclined", "Auth declined XXX"), width) +  endOfLineChar;
			}

			break;
		}

		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + endOfLineChar;


		// the auth code is appended to the result unless it is a decline or a refund
		if (transactionResult != null && !transactionResult.trim().equals("")){
			// The auth code goes in brackets after the result text, and result 2 puts an E before
			// it: code 123456 gives "APPROVED [ E123456]", or "APPROVED [123456]" otherwise. The
			// DECLINED test compares the text itself, ignoring case.
			if (!transactionResult.equalsIgnoreCase("DECLINED") && receipt.getTxnType() != 20){
				String authCode = receipt.getAuthCode();
				if (authCode != null && authCode.length() > 0 ){
					if (receipt.getTxnResult() == 2){
						transactionResult = transactionResult + " [ E" + authCode +"]";
					}else {
						transactionResult = transactionResult + " [" + authCode +"]";
					}	
				}
			}
			receiptString  = receiptString + breakLineForWidthCanada(transactionResult, width) + endOfLineChar;
		}

		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// The disclaimer, set only in the approved branch, goes after the result line; one that is
		// only whitespace is skipped.
		if (disclaimerMessage  != null && disclaimerMessage.trim().length() > 0){
			receiptString = receiptString + disclaimerMessage;
			receiptString = receiptString + endOfLineChar;
		}

		// Set whenever an EMV tag line is printed, so that two blank lines separate that block
		// from the copy label; results 4 and 5 force it even when no tag lines were printed.
		boolean linePrint  = false;
		// The whole tag block (label, AID, TVR, TSI) is left out for ICC fallback. In either
		// reader branch the preferred name is used when the flag is set and it is not blank, and
		// otherwise the application label if present.
		if(!receipt.getIccFallback()){
			if (receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()){
				if (receipt.isPrintApplPreferedName()){
					if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplPreferredName().trim() + endOfLineChar;
						linePrint = true;
					}else if (receipt.getApplLabel()!= null && !receipt.getApplLabel().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
						linePrint = true;
					}
				} else{
					if (receipt.getApplLabel()!= null && !receipt.getApplLabel().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
						linePrint = true;
					}
				}
			}else {
				if (receipt.isPrintApplPreferedName()){
					if (receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplPreferredName().trim() + endOfLineChar;
						linePrint = true;
					}else if (receipt.getApplLabel()!= null && !receipt.getApplLabel().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
						linePrint = true;
					}
				} else{
					if (receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals("")){
						receiptString = receiptString + MessageResource.getMessage("R_applicationLabel", "Application Label:") + receipt.getApplLabel().trim() + endOfLineChar;
						linePrint = true;
					}
				}                      
			}
			// AID, TVR and TSI each print trimmed, and only when not blank.
			if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("")){
				receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId().trim() + endOfLineChar;
				linePrint =true;
			}
			if (receipt.getTvr() != null && !receipt.getTvr().trim().equals("")){
				receiptString = receiptString + MessageResource.getMessage("R_tvr", "TVR:") + receipt.getTvr().trim() + endOfLineChar;
				linePrint = true;
			}
			if (receipt.getTsi() != null && !receipt.getTsi().trim().equals("")){
				receiptString = receiptString + MessageResource.getMessage("R_tsi", "TSI:") + receipt.getTsi().trim() + endOfLineChar;
				linePrint = true;
			}
			System.out.println("inside formatEMVCanadaReceipt" );
		}
		// Reference lines print only for the XPI reader and the same result codes the earlier
		// switch treats as approved.
		if (receipt.isCanadaXPIReaderFlag() && 
				(receipt.getTxnResult() == 1 || receipt.getTxnResult() == 2
						|| receipt.getTxnResult() == 3 
						|| receipt.getTxnResult() == 8 
						|| receipt.getTxnResult() == 6 ||
						receipt.getTxnResult() == 18 || 
						receipt.getTxnResult() == 20) ){
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
			// A pre-auth adds completion data: the merchant copy shows the PAN masked by
			// getMaskCardNumber, and the expiry date is printed as MM/yy.
			if (receipt.getTxnType() == 1){//preauth
				receiptString = receiptString + endOfLineChar;
				receiptString = receiptString +  MessageResource.getMessage("R_completionData", "Completion Data :")+ endOfLineChar;
				if(type == 1 && receipt.getApplPan()!= null)
					receiptString = receiptString + MessageResource.getMessage("cardNumber", "Card No.:") + ": " + getMaskCardNumber(receipt.getApplPan()) + endOfLineChar;
				receiptString = receiptString + MessageResource.getMessage("R_expiryDate", "Expiry Date:") + sdf3.format(receipt.getExpiryDate()) + endOfLineChar;
			}
			// Voids (type 10) print no REF NO or retrieval number; other types show getPgtr and,
			// when present, the retrieval reference.
			if(receipt.getTxnType() != 10  ){
				receiptString = receiptString + MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr() + endOfLineChar;
				if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals("")){
					receiptString  = receiptString + MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") +receipt.getRerievalReferenceNumber() + endOfLineChar;
				}
			}
		}

		// For results 4 and 5 on entry mode 5 with extended debug, each comma-separated parameter
		// goes on its own line; StringTokenizer drops empty tokens, so "A,,B" prints two lines.
		if (receipt.getTxnResult() == 4 || receipt.getTxnResult() == 5){
			if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5){
				String debugParameters = receipt.getExtendedDebugParameters();
				StringTokenizer st = new StringTokenizer(debugParameters,",");
				while(st.hasMoreTokens()){
					receiptString = receiptString + st.nextToken() + endOfLineChar;
				}
			}
			linePrint = true;
		}
		if (linePrint){
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}


		receiptString = receiptString + endOfLineChar;
		// Types 0, 1 and 2 each get a copy label; any other type prints none.
		if(type ==0){
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_customerCopy", "Customer Copy"),width) +  endOfLineChar;
		}else if(type == 1){
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_merchantCopy", "Merchant Copy") ,width)+ endOfLineChar;
		}else if(type == 2){
			receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy", "Duplicate Copy"),width)+ endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;
		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_thankYou", "THANK-YOU")  ,width) + endOfLineChar;
		receiptString = receiptString + breakLineForWidthCanada( MessageResource.getMessage("R_welcomeMsg", "Come Again Soon") ,width)+ endOfLineChar;
		receiptString = receiptString + endOfLineChar;
		// The merchant message is skipped when null, empty or exactly "0".
		if(receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() >0 && !receipt.getMerchantMessage().equals("0")) {
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(),width) + endOfLineChar;
		} 
		return receiptString; 

	}
	/**
	 * Keeps the first six and last four characters and puts X in place of each one between, so
	 * 1234567890123456 becomes 123456XXXXXX3456. When substring throws, for example on a PAN
	 * shorter than six characters, the input is returned as given.
	 */
	private String getMaskCardNumber(String pan) {
		try {
			String firstPart = pan.substring(0,6);
			String lastPart = pan.substring(pan.length() - 4, pan.length());
			String midPart = "";
			for (int i = 6; i < pan.length() - 4; i++) {
				midPart = midPart + "X";
			}
			String finalPart = firstPart + midPart + lastPart;
			return finalPart;
		} catch (Exception ex) {
			return pan;
		}
	}
	/**
	 * Stores the receipt for later formatReceipt(int) calls; a later call replaces it.
	 */
	@Override
	public void setReceipt(ReceiptDetails receipt)
	{
		this.receiptDetails = receipt;
	}

	/**
	 * Formats the stored receipt with the two-argument overload, or returns an empty string when
	 * no receipt has been stored.
	 */
	@Override
	public String formatReceipt(int type)
	{
		if(receiptDetails != null)
		{
			return formatReceipt(receiptDetails,type);
		}
		return "";
	}

	/**
	 * Generic layout: copy header, merchant, date and time, receipt and reference numbers, and
	 * MID/TID. Then come card data by entry mode, PAN, sequence number, entry mode, and amounts
	 * with currency code, followed by the result block, optional debug lines and the merchant
	 * message. The whole string is upper-cased at the end, so mixed-case literals such as Please
	 * sign here print in capitals.
	 */
	@Override
	public String formatReceipt(ReceiptDetails receipt, int type)
	{
		String receiptString = "";
		// A duplicate receipt can carry both this line and the copy label from type, for example
		// Duplicate followed by Merchant Receipt.
		if (receipt.isDuplicate()){
			receiptString = receiptString + "Duplicate" + endOfLineChar;
		}
		if(type ==0){
			receiptString = receiptString + "Customer Receipt" + endOfLineChar;
		}else if(type == 1){
			receiptString = receiptString + "Merchant Receipt" + endOfLineChar;
		}else if(type == 2){
			receiptString = receiptString +  "Duplicate Copy" + endOfLineChar;
		}
		// Dates here are day first (dd/MM/yyyy), unlike the month-first Canadian layout.
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
		receiptString = receiptString+breakLineForWidth(receipt.getMerchantName() , width )+ endOfLineChar;
		receiptString = receiptString+breakLineForWidth(receipt.getMerchantAddress(), width ) + endOfLineChar;
		if(sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))
			receiptString = receiptString + sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(new Date()) +  endOfLineChar;
		else
			receiptString =  receiptString + sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(receipt.getTxnDateTime()) +  endOfLineChar;
		receiptString = receiptString + "Receipt No.:" + receipt.getReceiptNumber() + endOfLineChar;
		receiptString = receiptString + "Txn Ref.:" + receipt.getTxnReferenceNumber() + endOfLineChar;
		// MID and TID share one aligned line only when their combined text fits in width minus 2
		// columns. MID:123456789012 and TID:12345678 total 28 characters, at most 30, so they
		// share a line; longer ids go on two lines.
		if(("MID:" + receipt.getMerchantId() + "TID:" + receipt.getTerminalId()).length() > width -2 ){
			receiptString = receiptString + "MID:" + receipt.getMerchantId() + endOfLineChar;
			receiptString = receiptString + "TID:" + receipt.getTerminalId() + endOfLineChar;
		}else{
			receiptString = receiptString + formatField("MID:" + receipt.getMerchantId(),"TID:" + receipt.getTerminalId(), width) +  endOfLineChar;
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		// Entry modes 1 and 81 print the application label when it is present, and mode 2 prints
		// it unconditionally. Mode 5 prints the AID, the start date and the preferred name or
		// label, and any other mode prints no card-data line.
		switch(receipt.getPosEntryMode()){
		case 1:
		case 81:
			if (receipt.getApplLabel() != null){
				receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;
			}
			break;
		case 2:
			receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;
			break;
		case 5:
			if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("")){
				receiptString = receiptString + "AID:" + receipt.getApplId() + endOfLineChar;
			}
			if (receipt.getStartDate() != null){
				String tempDate = sdf3.format(receipt.getStartDate());
				if (tempDate.equals("01/50")){
					receiptString = receiptString + "Valid from:01/50" + endOfLineChar;
				}else{
					receiptString = receiptString + "Valid from:" + sdf3.format(receipt.getStartDate()) +  endOfLineChar;
				}
			}
			if (receipt.isPrintApplPreferedName()){
				if (receipt.getApplPreferredName()!= null && !receipt.getApplPreferredName().equals("")){
					receiptString = receiptString + receipt.getApplPreferredName() +  endOfLineChar; 
				}else{
					receiptString = receiptString + receipt.getApplLabel() +  endOfLineChar; 
				}
			}else{
				receiptString = receiptString + receipt.getApplLabel() +  endOfLineChar;
			}
			break;
		default:
			break;
		}
		// getApplPan must not be null here, since trim is called on it. Customer and duplicate
		// copies always get the masked PAN, the merchant copy is masked only when isMaskCardNumber
		// is set, and any other type value prints the PAN in full.
		if(!(receipt.getApplPan().trim()).equals("")){
			if (type == 1 && receipt.isMaskCardNumber()){
				receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar ;    		
			}else{
				if (type == 0 || type == 2){
					receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar ;
				}else{
					receiptString = receiptString + receipt.getApplPan() + endOfLineChar ;    		   		
				}    			
			}
		}

		// getSeqNo returns an empty string when nothing applies, and then no line is added.
		String retVal = getSeqNo(receipt);
		if(retVal != null && !retVal.trim().equals("")){
			receiptString = receiptString + retVal + endOfLineChar;
		}
		receiptString = receiptString + getPosEntryMode(receipt) + endOfLineChar;

		// Amounts carry the currency code instead of a dollar sign. Sale or Goods/Services
		// subtract tip and cash back but not the surcharge, so 5000 with a 500 tip and 1000 cash
		// back prints 35.00, Gratuity 5.00, Cash Back 10.00 and Total 50.00.
		if(receipt.getTxnType() == 20){
			receiptString = receiptString + formatField("Refund", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0) , width) + endOfLineChar;
		}
		else if(receipt.getTxnType() == 9){
			receiptString = receiptString + formatField("Goods/Services", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() -receipt.getCashAmount())/100.0) , width) + endOfLineChar;
		}
		else{
			receiptString = receiptString + formatField("Sale", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0) , width) + endOfLineChar;
		}
		if(receipt.getGratuityAmount() !=0){
			receiptString = receiptString + formatField("Gratuity", receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0),width) + endOfLineChar;
		}
		if(receipt.getCashAmount() !=0){
			receiptString = receiptString + formatField("Cash Back",receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0),width) + endOfLineChar;
		}
		receiptString = receiptString + formatField("Total", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;

		// Uses the same result groups as the Canadian layout. Type 1 gets no credit or debit
		// request, type 20 asks for a credit and every other type a debit.
		switch (receipt.getTxnResult()) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 18:
		case 20:
			if (receipt.getTxnType() != 1){
				if(receipt.getTxnType() == 20)
					receiptString = receiptString + breakLineForWidth("PLEASE CREDIT MY ACCOUNT",width) + endOfLineChar;
				else
					receiptString = receiptString + breakLineForWidth("PLEASE DEBIT MY ACCOUNT",width) + endOfLineChar;
			}
			// CVM 1 and 10 put a rule of width dashes and a sign line on the merchant copy, and a
			// verified line on the other copies. CVM 2 and 8 print fixed verification text, and
			// any other CVM value prints nothing.
			switch (receipt.getCvm()) {
			case 1:
			case 10:
				if (type == 1){
					receiptString = receiptString + " "+ endOfLineChar + " "+ endOfLineChar + " "+  endOfLineChar;
					for(int i=0;i<width;i++) {
						receiptString = receiptString + "-";
					}
					receiptString = receiptString + endOfLineChar;
					receiptString = receiptString + "Please sign here" + endOfLineChar;
					if (receipt.getCvm() == 10)
						receiptString = receiptString + "PIN VERIFIED" + endOfLineChar;
				} else{
					if (receipt.getCvm() == 10)
						receiptString = receiptString + "PIN AND SIGNATURE VERIFIED" + endOfLineChar;
					else
						receiptString = receiptString + "SIGNATURE VERIFIED" + endOfLineChar;
				}                         
				break;
			case 2:
				receiptString = receiptString + "PIN VERIFIED" + endOfLineChar;
				break;
			case 8:
				receiptString = receiptString + "NO CARDHOLDER VERIFICATION" + endOfLineChar;
				break;

			}
			receiptString = receiptString + breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS",width) + endOfLineChar;                
			// Types 1 and 2 show the reference number from getPgtr instead of the auth code.
			if(receipt.getTxnType() == 1 || receipt.getTxnType() == 2){
				receiptString = receiptString + "REF NO: " + receipt.getPgtr() + endOfLineChar;
			}
			else
				receiptString = receiptString + "AUTH CODE: " + receipt.getAuthCode() + endOfLineChar;

			// getAdditionalResponseData must not be null here; the CSC/AVS line appears only when
			// it is non-empty.
			if(!receipt.getAdditionalResponseData().equals(""))
				receiptString = receiptString + "CSC/AVS: " + receipt.getAdditionalResponseData() + endOfLineChar;    	
			break;
		// Results 4, 5 and 16 print two lines and no auth code; any other unlisted result prints
		// only TRANSACTION VOID.
		case 4:
		case 5:
		case 16:
			receiptString = receiptString + "TRANSACTION VOID" + endOfLineChar;                
			receiptString = receiptString + "NOT AUTHORISED" + endOfLineChar;  
			break;
		default:
			receiptString = receiptString + "TRANSACTION VOID" + endOfLineChar;                
			break;
		}
		// Debug output applies only to entry mode 5; TVR is skipped when null, while TSI and CVMR
		// print whatever their getters return.
		if(receipt.getDebug() && receipt.getPosEntryMode() == 5){
			if (receipt.getTvr() != null){
				receiptString = receiptString + "TVR:" + receipt.getTvr() + endOfLineChar;
			}
			receiptString = receiptString + "TSI:" + receipt.getTsi() + endOfLineChar;
			receiptString = receiptString + "CVMR:" + receipt.getCvmr() + endOfLineChar;        		
		}
		// Extended debug parameters are split on commas, one per line, with empty tokens dropped.
		if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5){
			String debugParameters = receipt.getExtendedDebugParameters();
    		StringTokenizer st = new StringTokenizer(debugParameters,",");
    		while(st.hasMoreTokens()){
    			receiptString = receiptString + st.nextToken() + endOfLineChar;
    		}
		}
		if(receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() >0 && !receipt.getMerchantMessage().equals("0")) {
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(),width) + endOfLineChar;
		} 
		// toUpperCase() with no argument uses the JVM's default locale.
		return receiptString.toUpperCase(); 
	}
	/**
	 * Builds the same layout as formatReceipt from the given receipt, line for line, and
	 * upper-cases it the same way; the two methods share no code.
	 */
	public String formatReceiptGPC(ReceiptDetails receipt, int type)
	{
		String receiptString = "";
		if (receipt.isDuplicate()){
			receiptString = receiptString + "Duplicate" + endOfLineChar;
		}
		if(type ==0){
			receiptString = receiptString + "Customer Receipt" + endOfLineChar;
		}else if(type == 1){
			receiptString = receiptString + "Merchant Receipt" + endOfLineChar;
		}else if(type == 2){
			receiptString = receiptString +  "Duplicate Copy" + endOfLineChar;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");
		receiptString = receiptString+breakLineForWidth(receipt.getMerchantName() , width )+ endOfLineChar;
		receiptString = receiptString+breakLineForWidth(receipt.getMerchantAddress(), width ) + endOfLineChar;
		if(sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))
			receiptString = receiptString + sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(new Date()) +  endOfLineChar;
		else
			receiptString =  receiptString + sdf1.format(receipt.getTxnDateTime()) + " " + sdf2.format(receipt.getTxnDateTime()) +  endOfLineChar;
		receiptString = receiptString + "Receipt No.:" + receipt.getReceiptNumber() + endOfLineChar;
		receiptString = receiptString + "Txn Ref.:" + receipt.getTxnReferenceNumber() + endOfLineChar;
		// Same fit test as formatReceipt: MID and TID share a line only when their combined text
		// is at most width minus 2 characters.
		if(("MID:" + receipt.getMerchantId() + "TID:" + receipt.getTerminalId()).length() > width -2 ){
			receiptString = receiptString + "MID:" + receipt.getMerchantId() + endOfLineChar;
			receiptString = receiptString + "TID:" + receipt.getTerminalId() + endOfLineChar;
		}else{
			receiptString = receiptString + formatField("MID:" + receipt.getMerchantId(),"TID:" + receipt.getTerminalId(), width) +  endOfLineChar;
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		switch(receipt.getPosEntryMode()){
		case 1:
		case 81:
			if (receipt.getApplLabel() != null){
				receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;
			}
			break;
		case 2:
			receiptString = receiptString + receipt.getApplLabel() + endOfLineChar;
			break;
		case 5:
			if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("")){
				receiptString = receiptString + "AID:" + receipt.getApplId() + endOfLineChar;
			}
			if (receipt.getStartDate() != null){
				String tempDate = sdf3.format(receipt.getStartDate());
				if (tempDate.equals("01/50")){
					receiptString = receiptString + "Valid from:01/50" + endOfLineChar;
				}else{
					receiptString = receiptString + "Valid from:" + sdf3.format(receipt.getStartDate()) +  endOfLineChar;
				}
			}
			if (receipt.isPrintApplPreferedName()){
				if (receipt.getApplPreferredName()!= null && !receipt.getApplPreferredName().equals("")){
					receiptString = receiptString + receipt.getApplPreferredName() +  endOfLineChar; 
				}else{
					receiptString = receiptString + receipt.getApplLabel() +  endOfLineChar; 
				}
			}else{
				receiptString = receiptString + receipt.getApplLabel() +  endOfLineChar;
			}
			break;
		default:
			break;
		}
		// Masking follows the same copy rules as formatReceipt, with the full PAN only on an
		// unmasked merchant copy or an unlisted type.
		if(!(receipt.getApplPan().trim()).equals("")){
			if (type == 1 && receipt.isMaskCardNumber()){
				receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar ;    		
			}else{
				if (type == 0 || type == 2){
					receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar ;
				}else{
					receiptString = receiptString + receipt.getApplPan() + endOfLineChar ;    		   		
				}    			
			}
		}

		String retVal = getSeqNo(receipt);
		if(retVal != null && !retVal.trim().equals("")){
			receiptString = receiptString + retVal + endOfLineChar;
		}
		receiptString = receiptString + getPosEntryMode(receipt) + endOfLineChar;

		if(receipt.getTxnType() == 20){
			receiptString = receiptString + formatField("Refund", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0) , width) + endOfLineChar;
		}
		else if(receipt.getTxnType() == 9){
			receiptString = receiptString + formatField("Goods/Services", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() -receipt.getCashAmount())/100.0) , width) + endOfLineChar;
		}
		else{
			receiptString = receiptString + formatField("Sale", receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount())/100.0) , width) + endOfLineChar;
		}
		if(receipt.getGratuityAmount() !=0){
			receiptString = receiptString + formatField("Gratuity", receipt.getCurrencyCode() + df.format(receipt.getGratuityAmount()/100.0),width) + endOfLineChar;
		}
		if(receipt.getCashAmount() !=0){
			receiptString = receiptString + formatField("Cash Back",receipt.getCurrencyCode() + df.format(receipt.getCashAmount()/100.0),width) + endOfLineChar;
		}
		receiptString = receiptString + formatField("Total", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount()/100.0),width) + endOfLineChar;

		switch (receipt.getTxnResult()) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
		case 18:
		case 20:
			if (receipt.getTxnType() != 1){
				if(receipt.getTxnType() == 20)
					receiptString = receiptString + breakLineForWidth("PLEASE CREDIT MY ACCOUNT",width) + endOfLineChar;
				else
					receiptString = receiptString + breakLineForWidth("PLEASE DEBIT MY ACCOUNT",width) + endOfLineChar;
			}
			// On the merchant copy the signature rule is width dashes long, 32 by default, after
			// three lines holding a single space each.
			switch (receipt.getCvm()) {
			case 1:
			case 10:
				if (type == 1){
					receiptString = receiptString + " "+ endOfLineChar + " "+ endOfLineChar + " "+  endOfLineChar;
					for(int i=0;i<width;i++) {
						receiptString = receiptString + "-";
					}
					receiptString = receiptString + endOfLineChar;
					receiptString = receiptString + "Please sign here" + endOfLineChar;
					if (receipt.getCvm() == 10)
						receiptString = receiptString + "PIN VERIFIED" + endOfLineChar;
				} else{
					if (receipt.getCvm() == 10)
						receiptString = receiptString + "PIN AND SIGNATURE VERIFIED" + endOfLineChar;
					else
						receiptString = receiptString + "SIGNATURE VERIFIED" + endOfLineChar;
				}                         
				break;
			case 2:
				receiptString = receiptString + "PIN VERIFIED" + endOfLineChar;
				break;
			case 8:
				receiptString = receiptString + "NO CARDHOLDER VERIFICATION" + endOfLineChar;
				break;

			}
			receiptString = receiptString + breakLineForWidth("PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS",width) + endOfLineChar;                
			if(receipt.getTxnType() == 1 || receipt.getTxnType() == 2){
				receiptString = receiptString + "REF NO: " + receipt.getPgtr() + endOfLineChar;
			}
			else
				receiptString = receiptString + "AUTH CODE: " + receipt.getAuthCode() + endOfLineChar;

			if(!receipt.getAdditionalResponseData().equals(""))
				receiptString = receiptString + "CSC/AVS: " + receipt.getAdditionalResponseData() + endOfLineChar;    	
			break;
		case 4:
		case 5:
		case 16:
			receiptString = receiptString + "TRANSACTION VOID" + endOfLineChar;                
			receiptString = receiptString + "NOT AUTHORISED" + endOfLineChar;  
			break;
		default:
			receiptString = receiptString + "TRANSACTION VOID" + endOfLineChar;                
			break;
		}
		if(receipt.getDebug() && receipt.getPosEntryMode() == 5){
			if (receipt.getTvr() != null){
				receiptString = receiptString + "TVR:" + receipt.getTvr() + endOfLineChar;
			}
			receiptString = receiptString + "TSI:" + receipt.getTsi() + endOfLineChar;
			receiptString = receiptString + "CVMR:" + receipt.getCvmr() + endOfLineChar;        		
		}
		// Parameters print one per line, in the order given, with empty tokens between commas
		// skipped.
		if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5){
			String debugParameters = receipt.getExtendedDebugParameters();
    		StringTokenizer st = new StringTokenizer(debugParameters,",");
    		while(st.hasMoreTokens()){
    			receiptString = receiptString + st.nextToken() + endOfLineChar;
    		}
		}
		if(receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() >0 && !receipt.getMerchantMessage().equals("0")) {
			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(),width) + endOfLineChar;
		} 
		return receiptString.toUpperCase(); 
	}
	/**
	 * Picks one identifying line by priority. Entry mode 5 with a sequence number of zero or more
	 * gives PAN Seq No., and any other mode with such a number gives Issue No. Failing that, a
	 * start date outside mode 5 gives Start Date as MM/yy, and otherwise the result is an empty
	 * string. For example, mode 5 with sequence 1 returns "PAN Seq No. : 1", while mode 5 with
	 * sequence -1 returns "" even when a start date exists.
	 */
	public static String getSeqNo(ReceiptDetails receipt){
		String seqNo = "";
		if (receipt.getPosEntryMode() == 5 && receipt.getApplPanSeqNo() >= 0){
			seqNo = "PAN Seq No. : " + receipt.getApplPanSeqNo();
		}else if (receipt.getApplPanSeqNo() >= 0){
			seqNo = "Issue No: " + receipt.getApplPanSeqNo();
		}else if (receipt.getStartDate() != null && receipt.getPosEntryMode() != 5){
			SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
			seqNo = "Start Date : " + sdf.format(receipt.getStartDate());
		}else{
			seqNo = "";
		}
		return seqNo;
	}

}
