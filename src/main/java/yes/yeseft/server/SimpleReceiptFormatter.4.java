package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {

    private String endOfLineChar = "\n";

    private int width = 32;

    /**
     * Returns receipt for a void receipt.
     *
     * @param receipt ReceiptDetails to use for formatting
     * @param Type type of receipt to format
     * @return receipt with all data and options included
     * @throws Exception for error
     */
    public String formatVoidReceiptUS(ReceiptDetails receipt, int Type) throws Exception {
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

        if (sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
            receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) +
                    endOfLineChar;
        } else {
            receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) +
                    endOfLineChar;
        }
        receiptString = receiptString + formatField(" ", MessageResource.getMessage("R_inv",
                "Inv #:") + receipt.getTxnReferenceNumber(), width) + endOfLineChar;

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

        double amount = 0.0;
        if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
            amount = (int) Math.round(Double.parseDouble(receipt.getApprovedAmount().trim()));
        } else {
            amount = receipt.getTxnAmount();
        }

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
        receiptString = receiptString + breakLineForWidthCanada(MessageResource.getMessage("R_transCancelled",
                "Trans cancelled"), width) + endOfLineChar;

        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !receipt.getMerchantMessage().equals("0")) {
            receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width)
                    + endOfLineChar;
        }
        receiptString = receiptString + endOfLineChar;
        receiptString = receiptString + endOfLineChar;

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

}
