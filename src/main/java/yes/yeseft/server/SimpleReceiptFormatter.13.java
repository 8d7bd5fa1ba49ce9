package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {
	private String endOfLineChar = "\n";
	private int width = 32;
	private static boolean isMonerisTxn = false;
	private static String dateAndTime = null;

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
}
