package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {

    // character used for printing new line.
    private String endOfLineChar = "\n";
    private int width = 32;
    

    public String formatCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
        
        String receiptString = "";
        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1;
    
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
       
        double amount = receipt.getTxnAmount();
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
       if (getPosEntryMode(receipt) != null && !getPosEntryMode(receipt).trim().equals("")) {
            receiptString += formatField(MessageResource.getMessage("R_entryMethod","ENTRY METHOD:"), getPosEntryMode(receipt), width) + endOfLineChar;
       }
       if (receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("")){
            receiptString += MessageResource.getMessage("R_acctType","ACCT TYPE :") + receipt.getAccountType() + endOfLineChar;
       }
         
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
}
