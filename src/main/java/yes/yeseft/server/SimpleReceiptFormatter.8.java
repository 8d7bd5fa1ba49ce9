package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {

	private String endOfLineChar = "\n";

	private int width = 32;

	/**
	 * Builds the Canadian receipt text. The type selects the copy label: 0 customer, 1 merchant, 2 duplicate.
	 */
	public String formatCanadaReceipt(ReceiptDetails receipt, int type) throws Exception {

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

			receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), 24) + endOfLineChar;

		}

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

		if (receipt.getApplPan() != null)

			receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;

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

		if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals(""))

			receiptString = receiptString + MessageResource.getMessage("R_acctType", "ACCT TYPE :") + receipt.getAccountType()

					+ endOfLineChar;

		if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))

			receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),
					sdf2.format(new Date()), width) + endOfLineChar;

		else

			receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()),
					sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;

		boolean isReversal = receipt.getIsReversal();

		switch (receipt.getTxnResult()) {

		case 1:

		case 2:

		case 3:

		case 6:

		case 8:

		case 18:

		case 20:

			if (receipt.getRefundFlag())

				approvedStr = MessageResource.getMessage("REFUND_ACCEPTED", "REFUND ACCEPTED") + endOfLineChar;

			else if (!receipt.getEMVDebitCard() && !receipt.isDebitTransaction())

				approvedStr = MessageResource.getMessage("R_approved", "APPROVED");

			else if (receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals(""))

				approvedStr = receipt.getReceiptMessage();

			else

				approvedStr = MessageResource.getMessage("R_approved", "APPROVED");

			receiptString = receiptString + formatField(MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber(), MessageResource.getMessage("R_apprCode", "APPR CODE :") + receipt.getAuthCode(),
					width) + endOfLineChar;

			if (receipt.getDebitTraceNo() != null && !receipt.getDebitTraceNo().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_trace", "TRACE :") + receipt.getDebitTraceNo()

						+ endOfLineChar;

			if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals(""))

				receiptString = receiptString + MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber()

						+ endOfLineChar;

			receiptString = receiptString + endOfLineChar;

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

			if (receipt.isCanadaXPIReaderFlag())

			{

				if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals(""))

					amount = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));

				else

					amount = receipt.getTxnAmount();

			} else

				amount = receipt.getTxnAmount();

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

			receiptString = receiptString + "                           =========" + endOfLineChar;

			if (receipt.getTxnType() != 55 && receipt.getTxnType() != 54)

				receiptString = receiptString + formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(amount / 100.0),
						width) + endOfLineChar;

			break;

		case 4:

		case 5:

		case 16:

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

		if (approvedStr != null && !approvedStr.trim().equals(""))

			receiptString = receiptString + breakLineForWidthCanada(approvedStr, width) + endOfLineChar;

		receiptString = receiptString + endOfLineChar;

		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_thankYou", "THANK-YOU"), width) + endOfLineChar;

		receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_welcomeMsg", "Come Again Soon"), width)

				+ endOfLineChar;

		if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0
				&& !receipt.getMerchantMessage().equals("0"))

			receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;

		return receiptString.toUpperCase();

	}

}
