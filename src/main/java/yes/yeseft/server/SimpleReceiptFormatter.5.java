package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * 
 * This receipt formatter is a very simple, yet not so well structured, receipt
 * formatter.
 */
public class SimpleReceiptFormatter implements ReceiptFormatter {
	private String endOfLineChar = "\n";
	private int width = 32;
	private static boolean isFdmsTxn = false;

	// //////////////////// FDMS RECEIPT FORMAT /////////////////////
	public String EVTFdmsformatReceipt(ReceiptDetails receipt, int type) throws Exception {
		String receiptString = "";
		String issuerAuthLimit = "";
		isFdmsTxn = receipt.getFdmsInterface();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");

		// output store information
		if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
		}
		if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width)
					+ endOfLineChar;
			receiptString = receiptString + endOfLineChar;
			receiptString = receiptString + endOfLineChar;
		}

		if (receipt.isDebitTransaction() || receipt.getEMVDebitCard()) {
			receiptString = receiptString + MessageResource.getMessage("R_trasactionrecord", "Transaction Record")
					+ endOfLineChar;
		}
		receiptString = receiptString + MessageResource.getMessage("R_termid", "Term Id:") + receipt.getTerminalId()
				+ endOfLineChar;
		receiptString = receiptString + MessageResource.getMessage("R_merchant", "Merchant #:")
				+ receipt.getMerchantId() + endOfLineChar;
		if (!(receipt.getTxnResult() == 4
				|| receipt.getTxnResult() == 5
				|| receipt.getTxnResult() == 16)) {
			receiptString = receiptString + MessageResource.getMessage("R_Sequesnce", "Sequence #:")
					+ receipt.getReceiptNumber() + endOfLineChar;
		}
		receiptString = receiptString + MessageResource.getMessage("R_Invoice", "Invoice #:")
				+ receipt.getTxnReferenceNumber() + endOfLineChar;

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
			if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
				amount = (int) (Math.round(Double.parseDouble(receipt.getApprovedAmount().trim())));
				issuerAuthLimit = MessageResource.getMessage("R_IssuerAuthLimit", "[Issuer Auth limit]");
			} else
				amount = receipt.getTxnAmount();
		} else
			amount = receipt.getTxnAmount();

		System.out.println("receipt.isTransactionRejected():->>>>>>>>>>>>>>>>>>>    "+receipt.isTransactionRejected());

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

		if (receipt.getPosEntryMode() == 5 && receipt.getApplId() != null && !receipt.getApplId().trim().equals("") ) {	
			receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId() + endOfLineChar;
		} else if (receipt.getApplId() != null && !receipt.getApplId().trim().equals("") && (receipt.getTxnType() == 20) && receipt.getPosEntryMode() == 2) {	
			receiptString = receiptString + MessageResource.getMessage("R_aid", "AID:") + receipt.getApplId() + endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;
		System.out.println("*************************** receipt.getTxnResult() ******************************    "+receipt.getTxnResult());
		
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

		if (receipt.getSurchargeAmount() != 0) {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_tax", "Tax.#:"),
					"$" + df.format(receipt.getSurchargeAmount() / 100.0), width) + endOfLineChar;
		}

		// If any extra amounts were added, print the total as well
		if (receipt.getTxnType() != 55
				&& receipt.getTxnType() != 54
				&& (receipt.getGratuityAmount() != 0 || receipt.getCashAmount() != 0
						|| receipt.getSurchargeAmount() != 0)) {
			receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"),
					"$" + df.format(amount / 100.0), width) + endOfLineChar;
		}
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
							
							if (InitializingEVT.ENVIRONMENT != 4 && receipt.getCvm() == 8 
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
			
							if (InitializingEVT.ENVIRONMENT != 4 ){
								if ( receipt.getCvm() != 8 && (receipt.getApplId() == null || receipt.getApplId().equals("") || receipt.getApplId().length() == 0 || receipt.getApplId().length() <= 9 || !(receipt.getApplId().substring(0, 10).equals("A000000004")))) {
									receiptString = receiptString	+ breakLineForWidth(MessageResource.getMessage(	"R_infomessagefdms",	"I AGREE TO PAY ABOVE TOTAL, AS PER CARD-HOLDER OR MERCHANT AGREEMENT. RETAIN THIS COPY FOR YOUR RECORDS."), width)	+ endOfLineChar;
								}
								
							}
						}
					}
					else {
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
			receiptString = receiptString + formatField(MessageResource.getMessage("R_avaliableBalance",
					"Available balance is :"), receipt.getCurrencyCode() + receipt.getAvaliableBalance(), width)
					+ endOfLineChar;
		}

		if (receipt.getDebitTraceNumber() != null && !receipt.getDebitTraceNumber().trim().equals(""))
			receiptString = receiptString + formatField(MessageResource.getMessage("R_debitTraceNo.",
					"debit Trace Number"), receipt.getDebitTraceNumber(), width) + endOfLineChar;

		if ((receipt.getDebug() == true) && receipt.getPosEntryMode() == 5) {

			if (receipt.getTvr() != null)
				receiptString = receiptString + MessageResource.getMessage("R_tvr", "TVR:") + receipt.getTvr()
						+ endOfLineChar;

			receiptString = receiptString + MessageResource.getMessage("R_tsi", "TSI:") + receipt.getTsi()
					+ endOfLineChar;

			receiptString = receiptString + MessageResource.getMessage("R_cvmr", "CVMR:") + receipt.getCvmr()
					+ endOfLineChar;

		}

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

		return receiptString.toUpperCase();
	}
	
}
