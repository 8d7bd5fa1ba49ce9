package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class SimpleReceiptFormatter implements ReceiptFormatter {

	private String endOfLineChar = "\n";
	
	private int width = 32;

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
			receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
		}
		receiptString = receiptString + endOfLineChar;

		/* Application name and entry method */
		if(receipt.isPrintApplPreferedName()){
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

				receiptString = receiptString + "                           =========" + endOfLineChar;
				if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54){
				receiptString = receiptString + formatField(MessageResource.getMessage("R_total","Total"),
						receipt.getCurrencyCode() + df.format((receipt.getTxnAmount() / 100.00)), width) + endOfLineChar;
				}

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
		if (!receipt.getContactLessTerminal()) {
			receiptString = receiptString + endOfLineChar;
			if (disclaimerMessage != null && disclaimerMessage.trim().length() > 0) {
				receiptString = receiptString + disclaimerMessage;
				receiptString = receiptString + endOfLineChar;// Extra Blank Line before Footer Message
			}
		}
		// labels
		boolean linePrint = false;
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
		if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0) {
			if (!receipt.getMerchantMessage().equals("0")) {
				receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
			}
		}
		return receiptString;
	}

}
