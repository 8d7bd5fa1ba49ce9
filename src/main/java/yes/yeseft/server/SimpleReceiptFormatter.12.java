package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter
{
    private String endOfLineChar = "\n";
    private int width = 32;
    private static boolean isMonerisTxn=false;
    private static String dateAndTime =null;

    /**
     * Format a Moneris interface Txn
     * @param receipt object containing data needed to format the receipt
     * @param type contains the receipt type: 0->customer receipt, 1->merchant receipt, 2->reprint
     * @return formatted receipt string
     * @throws Exception
     */
    public String formatMonerisCreditDebitReceipt(ReceiptDetails receipt, int type) throws Exception
    {
    	System.out.println("inside MonerisCreditDebitReceipt");
        String receiptString = "";
        isMonerisTxn=receipt.getMonerisInterface();
        DecimalFormat df = new DecimalFormat("#0.00");
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        
        String currencySymbol = "$";
        
        // Receipt header.
        if (type == 0)
        {
            receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerReceipt_Moneris", "Customer Receipt"), width) + endOfLineChar;
        }
        else if (type == 1)
        {
        	 receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_merchantReceipt","Merchant Receipt"), width) + endOfLineChar;
        	 dateAndTime = formatter.format(date);
        }
        else if (type == 2)
        {
        	 receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_duplicateCopy","Duplicate Copy"), width) + endOfLineChar;
        }

        receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_Transaction_Record","===== TRANSACTION RECORD ====="), width) + endOfLineChar;
        if(receipt.getMerchantName() !=null && !receipt.getMerchantName().equals(""))
        {          
        	receiptString += breakLineForWidth(receipt.getMerchantName(),width) + endOfLineChar;
        } 

	if(receipt.getMerchantAddress() !=null && !receipt.getMerchantAddress().equals(""))
        {
        	receiptString += breakLineForWidth(receipt.getMerchantAddress(),width) + endOfLineChar;           
	}
        
        // Txn Type
        if ((receipt.getTxnType() == 0) && receipt.getSAFAboveFloorLimit())
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSAFSale","PRE-AUTH ADVICE") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 0)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale","Purchase") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 20)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_MonerisRefund","Refund") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 9)
        {
        	 receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale","Purchase") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 1)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_preauth","PRE-AUTH") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 2)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_moneriscompletion","PRE-AUTH COMPLETION") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==31)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidSale_Moneris","Purchase Correction") + endOfLineChar;
        }       
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==29)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidSale_Moneris","Purchase Correction") + endOfLineChar;
        }
        else if (receipt.getTxnType() == 10 &&  receipt.getVoidApproved() ==30)
        {
            receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_M_voidRefund_Moneris","Refund Correction") + endOfLineChar;
        }
	//Amount
        if (receipt.getTxnAmount() > 0 || receipt.getGratuityAmount() > 0 ||
        		receipt.getCashAmount() > 0 || receipt.getSurchargeAmount() > 0 )
        {   
        		receiptString += formatField( MessageResource.getMessage("R_amount", "Amount"), currencySymbol + " " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount() )/100.0), width) + endOfLineChar;
        }
        
        /*If txn is sale with any of the Gratuity/Cashback/Terminal fee then 
        *Display Gratuity/CashBack/Terminal fee in the receipt
        */        
        if (receipt.getGratuityAmount() > 0)
        {
            receiptString += formatField(MessageResource.getMessage("R_gratuity", "Gratuity"), currencySymbol + " " + df.format(receipt.getGratuityAmount() / 100.0), width) + endOfLineChar;
        }
        if(receipt.getCashAmount() != 0){
        	receiptString += formatField(MessageResource.getMessage("R_cashBack_Moneris","Cash Back"), currencySymbol + " " + df.format(receipt.getCashAmount() / 100.0), width) + endOfLineChar;
        }
        if (receipt.getSurchargeAmount() != 0)
        {
        	receiptString += formatField(MessageResource.getMessage("R_terminalFee", "TERMINAL FEE"), currencySymbol + " " + df.format(receipt.getSurchargeAmount() / 100.0), width) + endOfLineChar;
        }		
        receiptString += formatRightField("---------------------", width) + endOfLineChar;
        if(receipt.isDebitTransaction()|| receipt.getEMVDebitCard()){
        	String issuerName="";
    		if(receipt.getcardIssuerName() != null && (!receipt.getcardIssuerName().equals("")))
    		{
    			issuerName= receipt.getcardIssuerName()+" ";	
    		}
    		if((receipt.getAccountType() == null) || (receipt.getAccountType().trim().equals("")))
    		{
    		}
    		else if(receipt.getGratuityAmount() <= 0 && receipt.getCashAmount() <= 0 && receipt.getSurchargeAmount() <=0)
    		{
    			if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
    			{
    				 receiptString+=formatField(MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("chequing", receipt.getAccountType()), currencySymbol+" " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;		    
    			}
    			else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
    			{
    				receiptString+=formatField(MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("saving", receipt.getAccountType()), currencySymbol+" " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount() - receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;		     	  	
    			}
    		}
    		else
    		{
    			if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
    			{	
		    		receiptString += formatField( MessageResource.getMessage("R_acct", "ACCT:") + issuerName +MessageResource.getMessage("chequing", receipt.getAccountType()), currencySymbol + " " + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    			}
    			else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
    			{	
        			receiptString += formatField( MessageResource.getMessage("R_acct", "ACCT:") + issuerName+MessageResource.getMessage("saving", receipt.getAccountType()), currencySymbol + " " + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    			}
    		}    		
    	}
        else
    	{
        	if (receipt.getGratuityAmount() > 0 || receipt.getCashAmount() > 0 || receipt.getSurchargeAmount() > 0)
        	{
        		if(receipt.getTxnType() == 2)	
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getApplLabel() , currencySymbol + " "+ df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        		else
        		{   
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName() , currencySymbol+" " + df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        	}
        	else
        	{
        		if(receipt.getTxnType() == 2)	
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getApplLabel() , currencySymbol + " " + df.format(receipt.getTxnAmount()/100.0), width) + endOfLineChar;
        		}
        		else
        		{
        			receiptString += formatField(MessageResource.getMessage("R_acct", "ACCT:") + receipt.getcardIssuerName(), currencySymbol + " " + df.format((receipt.getTxnAmount()-receipt.getGratuityAmount()  - receipt.getCashAmount()- receipt.getSurchargeAmount())/100.0), width) + endOfLineChar;
        		}
         	}
    	}             
       	
		
        receiptString += formatRightField("---------------------", width) + endOfLineChar;
        
        if (receipt.getApplPan() != null)
        {
        	receiptString += MessageResource.getMessage("cardNumber", "CARD NUMBER:") + ": " + getMaskedPan(receipt.getApplPan()) + endOfLineChar;
        }
       
        //Date
        if( (receipt.getHostDate()!=null && !receipt.getHostDate().equals("")) || (receipt.getHostTime()!=null && !receipt.getHostTime().equals("")) )
        {
        	 String month[] ={"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC" };
        	 int monthNum =0;
        	 String day = "";
        	  String time = "";
        	 Calendar cal = Calendar.getInstance();
   	      	 int year = cal.get(Calendar.YEAR);
        	 if(receipt.getHostDate()!=null && !receipt.getHostDate().equals(""))
 		        {
        		 String hostDate = receipt.getHostDate();
        		 monthNum = Integer.parseInt(hostDate.substring(2,4));
        		 monthNum = monthNum-1;
        		 day =hostDate.substring(4,6);
 		        }
 		        if(receipt.getHostTime()!=null && !receipt.getHostTime().equals(""))
 		        {
 		        	time = receipt.getHostTime();
 		        	time = time.substring(0,2) + ":" + time.substring(2,4) + ":" +  time.substring(4,6);
 		        }	
 		        receiptString += MessageResource.getMessage("R_dateAndTime","DATE/TIME") +": " + day+" " +month[monthNum]+" " + year +" "+ time + endOfLineChar;
        	  
        }
        else
        {
        	 receiptString += MessageResource.getMessage("R_dateAndTime","DATE/TIME") +": " + dateAndTime + endOfLineChar;
        }
        
        //reference number
        if(receipt.getRerievalReferenceNumber() != null && !(receipt.getRerievalReferenceNumber().trim()).equals(""))
	{
          receiptString += MessageResource.getMessage("R_reference", "REFERENCE") + "#:" + receipt.getXpiPinPadSerialNumber() + " "+  receipt.getRerievalReferenceNumber() + "    "+ getPosEntryModeForMoneris(receipt) + endOfLineChar;
	}

        //Author Code
        if(receipt.getTxnResult()==1 || receipt.getTxnResult()==3 || receipt.getTxnResult()==2 ||
           receipt.getTxnResult()==8 || receipt.getTxnResult()==6 || receipt.getTxnResult() ==18 ||
	   receipt.getTxnResult() ==20)
        {
                receiptString += MessageResource.getMessage("R_author", "AUTHOR.") + "#: " + receipt.getAuthCode() + endOfLineChar;
        }
        
        // Moneris - Application information
        if ((receipt.getTxnType() == 20 || receipt.getTxnType() == 10) && !receipt.isDebitTransaction() && !receipt.getEMVDebitCard() &&
        	getPosEntryModeForMoneris(receipt).equals("C"))
        {
			/* Application name and AID */
            if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals(""))
            {
        		receiptString += receipt.getApplPreferredName() + endOfLineChar;
            }
         	else if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
            {
        	    receiptString += receipt.getApplLabel() + endOfLineChar;		
        	}

        	if(receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
        	{
        		receiptString += receipt.getApplId() + endOfLineChar;
        	}

        	try {
        		if(receipt.getTvr() != null && !receipt.getTvr().equals(""))
        		{
        			String tvr = receipt.getTvr();
        			if ((receipt.getTxnType() == 2)) {
        			tvr =tvr.substring(0, 2) + " " + tvr.substring(2, 4) + " " + tvr.substring(4, 6) + " " + tvr.substring(6, 8) + " " + tvr.substring(8); }
	        		receiptString += tvr + endOfLineChar;
        		}
            }
	        catch (Exception e){}
            }
		    
        //Get the Auth Response Code 
        String authResponseCode = receipt.getAuthResponseCode();
        String hostResponseCode = receipt.getResponseHeader();
	
        if(authResponseCode==null){
        	authResponseCode="";
        }
        if(hostResponseCode==null){
        	hostResponseCode="";
        }          
        switch (receipt.getTxnResult())
        {
        case 1:
        case 3:
        case 6:
        case 8:
        case 18:
        case 20:
        if (receipt.getPosEntryMode()== 2 && receipt.getIccFallback())
	{
		   if(!receipt.getServiceCode().equals("101"))
		   {
			   receiptString += MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED") + endOfLineChar;
		   }
	}else if (receipt.getPosEntryMode()== 1 && receipt.getIccFallback()){
                 if(!receipt.getServiceCode().equals("101"))
                 {
                         receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + endOfLineChar;
                 }
        }
        receiptString += endOfLineChar;
        receiptString += authResponseCode+" "+MessageResource.getMessage("R_APP_Thanku","APPROVED - THANK YOU")+ " " +hostResponseCode;
        break;
        
        case 2:
	if (receipt.getPosEntryMode()== 2 && receipt.getIccFallback())
	{
        receiptString += MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED") + endOfLineChar;
	}else if (receipt.getPosEntryMode()== 1 && receipt.getIccFallback()){
                 receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + endOfLineChar;
        }
        receiptString += endOfLineChar;
        receiptString += MessageResource.getMessage("R_APP_Thanku","APPROVED OFFLINE - THANK YOU");
        break;
                        
        case 4:
        receiptString += endOfLineChar;
        if(receipt.getIsControllerReversal())
		{
        	receiptString += MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
		}
		else if(authResponseCode.equals("68") && hostResponseCode.equals("810"))
		{	
			receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
		}else if ((receipt.isDebitTransaction() || receipt.getEMVDebitCard()))
        {  
			if((authResponseCode.equals("52") && hostResponseCode.equals("060"))){							
				receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
			}
			else if(authResponseCode.equals("05") || authResponseCode.equals("51") 
				|| authResponseCode.equals("54") || authResponseCode.equals("55") || authResponseCode.equals("57") 
				|| authResponseCode.equals("58") || authResponseCode.equals("61") || authResponseCode.equals("62") 
				|| authResponseCode.equals("65") || authResponseCode.equals("75") || authResponseCode.equals("82") 
				|| authResponseCode.equals("92"))
			{
				if((authResponseCode.equals("06") && hostResponseCode.equals("050"))){
					receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
				}else{
					receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")+ " " +hostResponseCode;
				}
			}
			else{
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed")+ " " +hostResponseCode;
			}	
        }
	else if(checkCreditResponseCode(hostResponseCode))
        {
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "TRANSACTION Not Completed")+ " " + hostResponseCode;
        }else{
			receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotApproved_Moneris", "TRANSACTION NOT APPROVED")+ " " + hostResponseCode;
			}					
        break;
        
        case 5:
        receiptString += endOfLineChar;
        if(receipt.getCardRemoved() || receipt.getMacReversal())
		{
        	receiptString += MessageResource.getMessage("R_oper_Not_Executed", "Transaction Not Completed");
		}
        else if (receipt.isDebitTransaction() || receipt.getEMVDebitCard())
        {  
            receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
        }else
        {
			receiptString+= MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed");
        }
        break;
        
        case 9:
        receiptString += endOfLineChar;
        if(authResponseCode.equals("65") && hostResponseCode.equals("107") )
		{
			receiptString+=authResponseCode+" "+ MessageResource.getMessage("R_oper_Refused", "TRANSACTION NOT APPROVED") +" "+ hostResponseCode;
		}else
        {
			receiptString+=authResponseCode+" "+ MessageResource.getMessage("R_txn_Cancelled", "TRANSACTION CANCELLED")+" "+ hostResponseCode;
        }
        break;
		
        default:
        receiptString += endOfLineChar;
        receiptString+= authResponseCode+" "+MessageResource.getMessage("R_txn_NotCompleted_Moneris", "Transaction Not Completed") + " " + hostResponseCode;
        break;
        }
        
        receiptString +=endOfLineChar;
        if(receipt.isDebitTransaction()|| receipt.getEMVDebitCard()){
			//Do not display the cardholder message
		}
		else
		{
			if (type == 0 )
			{   
        			if (((receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) || receipt.getTxnType() == 20)
					&& !receipt.getIssuerCode().equals("")
					&& (receipt.getIssuerCode().equals("006") || receipt.getIssuerCode().equals("007")
					|| receipt.getIssuerCode().equals("004") || receipt.getIssuerCode().equals("003")))
            		{
        	        		receiptString += endOfLineChar + MessageResource.getMessage("R_Signature", "SIGNATURE") +":_______________________" + endOfLineChar;
            		} 
			}else
			{    	 
				if(receipt.getTxnResult()==1 ||
					receipt.getTxnResult()==3 ||
					receipt.getTxnResult()==2 ||
					receipt.getTxnResult()==8 ||
					receipt.getTxnResult()==6 ||
					receipt.getTxnResult()==18 ||
					receipt.getTxnResult() ==20)
				{
					receiptString += endOfLineChar;
					if (type == 1)
					{
						// No signature line for completions or for the refunds already signed on the customer copy
						if(receipt.getTxnType() != 2 &&
								!(((receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29) || receipt.getTxnType() == 20)
                           		&& !receipt.getIssuerCode().equals("")
                           		&& (receipt.getIssuerCode().equals("006") || receipt.getIssuerCode().equals("007")
                           		|| receipt.getIssuerCode().equals("004") || receipt.getIssuerCode().equals("003"))))
                       	{	
                       		receiptString += MessageResource.getMessage("R_Signature", "SIGNATURE") +":_______________________" + endOfLineChar;
                       	}
					}
					else
					{
						if(receipt.getIccFallback()){
							receiptString += MessageResource.getMessage("R_SignatureVerified", "SIGNATURE VERIFIED") + endOfLineChar;
						}
					}
				}
			}
				
			receiptString += endOfLineChar;
			if((receipt.getTxnType() == 1 ||
			receipt.getTxnType() == 0 ||
			receipt.getTxnType() == 2 ||
			((receipt.getTxnType() == 10) && (receipt.getVoidApproved() ==30))
			)
			&& (receipt.getTxnResult()==1 ||
					receipt.getTxnResult()==3 ||
					receipt.getTxnResult()==2 ||
					receipt.getTxnResult()==8 ||
					receipt.getTxnResult()==6 ||
					receipt.getTxnResult()==18 ||
					receipt.getTxnResult() ==20))
			{
				receiptString += breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement", "Cardholder will pay card issuer above amount pursuant to Cardholder Agreement"), width) + endOfLineChar;
			}
			receiptString += breakLineForWidth(MessageResource.getMessage("R_CardholderAgreement1_Moneris", "IMPORTANT--retain this copy for your records"), width) + endOfLineChar;
		}
		if ((receipt.getMerchantMessage() != null) && (receipt.getMerchantMessage().length() > 0) && !(receipt.getMerchantMessage().equals("0")))
        {
        	receiptString += breakLineForWidth(receipt.getMerchantMessage(),width) + endOfLineChar;
        }
        
        return receiptString;
    }


}
