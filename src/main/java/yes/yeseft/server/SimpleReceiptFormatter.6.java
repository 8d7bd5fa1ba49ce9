package yes.yeseft.server;

import java.text.DecimalFormat;

public class SimpleReceiptFormatter implements ReceiptFormatter {

    private String endOfLineChar = "\n";
    private int width = 32;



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

            receiptString = receiptString + MessageResource.getMessage("R_Sequesnce", "Sequence #:")
                    + receipt.getReceiptNumber() + endOfLineChar;

            receiptString = receiptString + MessageResource.getMessage("R_Invoice", "Invoice #:")
                    + receipt.getTxnReferenceNumber() + endOfLineChar;

            if (receipt.getPgtr() != null && !receipt.getPgtr().trim().equals("")) {
                receiptString = receiptString + receipt.getPgtr() + endOfLineChar;
            }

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

            receiptString = receiptString + MessageResource.getMessage("transactionVoidfdms1", "****NOT COMPLETED****")
                    + endOfLineChar;
            receiptString = receiptString + MessageResource.getMessage("transactionVoidfdms2", "Transaction NOT COMPLETED")
                    + endOfLineChar;
            receiptString = receiptString + endOfLineChar;

            DecimalFormat df = new DecimalFormat("#0.00");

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


            receiptString = receiptString
                    + MessageResource.getMessage("transactionVoidfdms", "Transaction VOID") + endOfLineChar;

        }



        if (receipt.getMerchantMessage() != null
                && receipt.getMerchantMessage().length() > 0
                && !receipt.getMerchantMessage().equals("0")) {

            receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width)
                    + endOfLineChar;
        }

        return receiptString.toUpperCase();
    }


}
