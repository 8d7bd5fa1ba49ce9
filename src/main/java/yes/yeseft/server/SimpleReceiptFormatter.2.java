package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class SimpleReceiptFormatter implements ReceiptFormatter {
    // configuration variables for printing
    private String endOfLineChar = "\n";      // end of line character
    
    
    private int width = 32;

    @Override
	public String formatReceipt(ReceiptDetails receipt, int type) {
        String receiptString = ""; 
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
        receiptString += "Txn Ref.:" + receipt.getTxnReferenceNumber() + endOfLineChar;
        
        if ( ("MID:" + receipt.getMerchantId() + "TID:" + receipt.getTerminalId() ).length() > this.width - 2 ) {
            receiptString += "MID:" + receipt.getMerchantId() + endOfLineChar;
            receiptString += "TID:" + receipt.getTerminalId() + endOfLineChar;
        }
        else {
            receiptString += formatField("MID:" + receipt.getMerchantId(), "TID:" + receipt.getTerminalId(), this.width) + endOfLineChar;
        }
        
        DecimalFormat df = new DecimalFormat("#0.00");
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
                     String tempDate = sdf3.format(receipt.getStartDate());
                     if (tempDate.equals("01/50")) {
                         receiptString += "Valid from:01/50"+endOfLineChar;
                     }
                     else {
                         receiptString += "Valid from:" + sdf3.format(receipt.getStartDate()) + endOfLineChar;
                     }
                }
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

        if ( ! (receipt.getApplPan().trim().equals("")) ){                        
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

        
        //right justify this field 
        if (receipt.getTxnType() == 20)
            receiptString += formatField("Refund", receipt.getCurrencyCode() + df.format( (double) (receipt.getTxnAmount()) / (double) 100.0 ), this.width) + endOfLineChar;
        else if (receipt.getTxnType() == 9){
                receiptString += formatField("Goods/Services", receipt.getCurrencyCode() + df.format(( (double) (receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0) , this.width) + endOfLineChar;
            
        }
        else {
            // sale amount excludes gratuity and cash back
                receiptString += formatField("Sale", receipt.getCurrencyCode() + df.format(( (double) (receipt.getTxnAmount() - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;                
        }
        double tipamout = receipt.getGratuityAmount();
        if(tipamout != 0)
            receiptString += formatField("Gratuity", receipt.getCurrencyCode() +  df.format(( (double) (receipt.getGratuityAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;

        // print cash back if present
        if(receipt.getCashAmount() != 0)
        receiptString += formatField("Cash Back", receipt.getCurrencyCode() + df.format(( (double) receipt.getCashAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;

        receiptString += formatField("Total", receipt.getCurrencyCode() + df.format(( (double) receipt.getTxnAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;

        switch(receipt.getTxnResult()) {
            
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 18:
            case 20:
                if (receipt.getTxnType() != 1) {
                            if (receipt.getTxnType() == 20)
                                receiptString += breakLineForWidth("PLEASE CREDIT MY ACCOUNT", this.width)+endOfLineChar;
                            else
                                receiptString += breakLineForWidth("PLEASE DEBIT MY ACCOUNT", this.width)+endOfLineChar;
                }

                // CVM
                switch (receipt.getCvm() ) {
                    case 1:
                    case 10:
                        if (type == 1) {
                            // blank lines and a signature line on the merchant copy
                            receiptString += " " + endOfLineChar + " " + endOfLineChar + " " + endOfLineChar;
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

                if ( receipt.getTxnType() == 1 || receipt.getTxnType() == 2 ) {
                    receiptString += "REF NO: " + receipt.getPgtr() + endOfLineChar;
                } else {
                    receiptString += "AUTH CODE: " + receipt.getAuthCode() + endOfLineChar;
                }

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

        if (receipt.getDebug() && receipt.getPosEntryMode() == 5) {
            if (receipt.getTvr() != null)
                receiptString +="TVR:" + receipt.getTvr()+ endOfLineChar;
            receiptString +="TSI:" + receipt.getTsi()+ endOfLineChar;
            receiptString +="CVMR:" + receipt.getCvmr()+ endOfLineChar;
        }
        if (receipt.getExtendedDebug() && receipt.getPosEntryMode() == 5) {
            String debugParameters = receipt.getExtendedDebugParameters();           
            StringTokenizer st = new StringTokenizer(debugParameters, ",");
            while (st.hasMoreTokens()){
                receiptString += st.nextToken() + endOfLineChar;
            }           
        }
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !(receipt.getMerchantMessage().equals("0")))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width) + endOfLineChar;

        return receiptString.toUpperCase();
    }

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

        receiptString += MessageResource.getMessage("R_receiptNo", "Receipt No.:")+receipt.getReceiptNumber() + endOfLineChar;
        receiptString += MessageResource.getMessage("R_txnRef", "Txn Ref.:") + receipt.getTxnReferenceNumber() + endOfLineChar;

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

        double amount = receipt.getTxnAmount();
     
        if (receipt.getTxnType() == 13)
            receiptString += formatField(MessageResource.getMessage("R_refund", "Refund"), receipt.getCurrencyCode() + df.format( (double) (receipt.getTxnAmount()) / (double) 100.0 ), this.width) + endOfLineChar;
        else {
        	receiptString += formatField(MessageResource.getMessage("R_sale", "Sale"), receipt.getCurrencyCode() + df.format(( (double) (amount - receipt.getGratuityAmount() - receipt.getCashAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;
        }
       

        // print gratuity and cash back if present
        if(receipt.getGratuityAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), receipt.getCurrencyCode() +  df.format(( (double) (receipt.getGratuityAmount()) ) / (double) 100.0 ), this.width) + endOfLineChar;
        if(receipt.getCashAmount() != 0)
            receiptString += formatField(MessageResource.getMessage("R_cashBack_Moneris", "Cash Back"), receipt.getCurrencyCode() + df.format(( (double) receipt.getCashAmount() ) / (double) 100.0 ) , this.width) + endOfLineChar;
        
        
        receiptString += formatField(MessageResource.getMessage("R_total", "Total"), receipt.getCurrencyCode() + df.format(( (double) amount ) / (double) 100.0 ) , this.width) + endOfLineChar;

        switch(receipt.getTxnResult()) {

            case 1:
                            if (receipt.getTxnType() == 13)
                                receiptString += breakLineForWidth(MessageResource.getMessage("R_creditInfo", "PLEASE CREDIT MY ACCOUNT"), this.width)+endOfLineChar;
                            else 
                               receiptString += breakLineForWidth(MessageResource.getMessage("R_debitInfo", "PLEASE DEBIT MY ACCOUNT"), this.width)+endOfLineChar; 

                receiptString += breakLineForWidth(MessageResource.getMessage("R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS"), this.width)+endOfLineChar;

                receiptString += endOfLineChar;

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

        if (receipt.getRerievalReferenceNumber() != null && !receipt.getRerievalReferenceNumber().trim().equals("")) {
            receiptString += MessageResource.getMessage("R_retrieval", "RETRIEVAL #:") + receipt.getRerievalReferenceNumber() + endOfLineChar;
        }
        
        if (receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 && !(receipt.getMerchantMessage().equals("0")))
            receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width) + endOfLineChar;

        return receiptString.toUpperCase();
    }

}
