package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {
    private String endOfLineChar = "\n";
    private int width = 32;

    // Build the printable receipt for an EMV Worldpay US transaction; the type argument selects the copy (0 customer, 1 merchant, 2 duplicate).
    public String formatEMVWorldpayUSReceipt(ReceiptDetails receipt, int type) throws Exception {
        System.out.println("inside formatEMVWorldpayUSReceipt");
        String receiptString = "";
        String disclaimerMessage = "";
        String transactionResult = null;

        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

        // Insert Merchant Name and address
        if (receipt.getMerchantName() != null && !receipt.getMerchantName().equals("")) {
            receiptString += breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
        }

        if (receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals("")) {
            receiptString += breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
        }

        long pinlessAmount = 0;
        if (receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals("")) {
            pinlessAmount = Math.round(Long.parseLong(receipt.getApprovedAmount().trim()));
        } else {
            pinlessAmount = receipt.getTxnAmount();
        }

        receiptString += endOfLineChar;

        // Insert Trans type
        if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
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

        receiptString += formatField(" ", MessageResource.getMessage("R_inv", "Inv #:") + receipt.getTxnReferenceNumber(), width) + endOfLineChar;

        receiptString += endOfLineChar;
        receiptString += endOfLineChar;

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
        if (!receipt.isDebitTransaction()) {
            if (receipt.getAcqCode() != null && !receipt.getAcqCode().equals("") && (receipt.getAcqCode().equals("52") || receipt.getAcqCode().equals("53")) && receipt.getavsResponse() != null && !receipt.getavsResponse().trim().equals("")) {
                receiptString += MessageResource.getMessage("R_AVS", "AVS #") + receipt.getavsResponse() + endOfLineChar;
                receiptString += endOfLineChar;
            }
        }
        if (receipt.getApplPan() != null) {
            receiptString += getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }

        receiptString += endOfLineChar;
        String authcode1 = null;
        String authCode = receipt.getAuthCode().trim();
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
                if (!receipt.isDebitTransaction()) {
                    if (receipt.getCardHolderName() == null || receipt.getCardHolderName().equals("")) {
                        receipt.setCardHolderName(MessageResource.getMessage("R_signaturename", "Name"));
                    }
                }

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

                receiptString += MessageResource.getMessage("R_Seq", "Seq # :") + receipt.getReceiptNumber() + endOfLineChar;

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

                if ((receipt.getDebitTraceNumber() != null) && (!receipt.getDebitTraceNumber().trim().equals(""))) {
                    receiptString += formatField(MessageResource.getMessage("R_Trace", "Trace #:"), receipt.getDebitTraceNumber(), width) + endOfLineChar;
                    receiptString += endOfLineChar;
                }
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

        if (transactionResult != null && !transactionResult.trim().equals("")) {
            receiptString += breakLineForWidthCanada(transactionResult, width) + endOfLineChar;
        }
        receiptString += endOfLineChar;
        receiptString += endOfLineChar;

        if (disclaimerMessage != null && disclaimerMessage.trim().length() > 0) {
            receiptString += disclaimerMessage;

            receiptString += endOfLineChar;
        }

        boolean linePrint = false;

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

        return receiptString.toUpperCase();
    }
}
