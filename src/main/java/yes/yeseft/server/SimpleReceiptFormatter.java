package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class SimpleReceiptFormatter implements ReceiptFormatter{
	

	protected ReceiptDetails receiptDetails = null;
	private String endOfLineChar = "\n";
	private int width = 32;
	private static boolean isMonerisTxn = false;
	private static String dateAndTime = null;
	private static boolean isFdmsTxn = false;
	private ResourceBundle rb;
	
	
	
	public SimpleReceiptFormatter(){
		
	}
	
	public SimpleReceiptFormatter(ResourceBundle rb){
		this.rb = rb;
	}

	@Override
	public void setReceipt(ReceiptDetails receipt) {
		this.receiptDetails = receipt;
	}

	@Override
	public String formatReceipt(int type) {
		if ( receiptDetails != null ){
			return formatReceipt(receiptDetails, type);
		}else{
			return "";
		}
	}

	public String formatVoidReceipt(ReceiptDetails receipt, int type) throws Exception {
		String receiptString = "";

		try {
			if (type == 0) {
				receiptString += MessageResource.getMessage(
						"R_customerReceipt",
						"Customer Receipt")
						+ this.endOfLineChar;
			} else if (type == 1) {
				receiptString += MessageResource.getMessage(
						"R_merchantReceipt",
						"Merchant Receipt")
						+ this.endOfLineChar;
			} else if (type == 2) {
				receiptString += MessageResource.getMessage(
						"R_duplicateCopy",
						"Duplicate Copy")
						+ this.endOfLineChar;
			}
			
			SimpleDateFormat sdf1;
		    if(receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface())
		      sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		    else
		      sdf1 = new SimpleDateFormat("dd/MM/yyyy");
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdf3 = new SimpleDateFormat("MM/yy");

			if ( receipt.getMerchantName() != null && ! receipt.getMerchantName().equals("") ){
				receiptString += breakLineForWidth(receipt.getMerchantName(),
						this.width) + this.endOfLineChar;
			}

			if (receipt.getMerchantAddress() != null && ! receipt.getMerchantAddress().equals("")) {
				receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width) + this.endOfLineChar;
			}
			
			if ( receipt.getTxnDateTime() != null
					&& sdf2.format(receipt.getTxnDateTime()).equals("00:00:00")) {
				receiptString += sdf1.format(receipt.getTxnDateTime())
				+ " "
				+ sdf2.format(new java.util.Date())
				+ this.endOfLineChar;
			} else {
				receiptString += sdf1.format(receipt.getTxnDateTime())
				+ " "
				+ sdf2.format(receipt.getTxnDateTime())
				+ this.endOfLineChar;
			}
			
			receiptString += MessageResource.getMessage("R_receiptNo","Receipt No.:")
			+receipt.getReceiptNumber() + this.endOfLineChar;
			
			if(receipt.getTxnReferenceNumber() != null && !receipt.getTxnReferenceNumber().equals(""))
				receiptString += MessageResource.getMessage("R_txnRef","Txn Ref.:") + receipt.getTxnReferenceNumber() + this.endOfLineChar;
			
			
			if(receipt.getPgtr() != null && !receipt.getPgtr().trim().equals(""))
				receiptString += receipt.getPgtr() + this.endOfLineChar;

			
			
			if((MessageResource.getMessage("R_mid","MID:")+receipt.getMerchantId()+MessageResource.getMessage("R_tid","TID:")+receipt.getTerminalId()).length() > (this.width - 2))
			{
				if (type == 1) {
					receiptString += MessageResource.getMessage("R_mid","MID:") +receipt.getMerchantId()+this.endOfLineChar; 
		            receiptString += MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()+this.endOfLineChar;
				} else {
					receiptString += MessageResource.getMessage("R_mid","MID:") +getMaskedMID(receipt.getMerchantId())+this.endOfLineChar; 
		            receiptString += MessageResource.getMessage("R_tid","TID:") +getMaskedTID(receipt.getTerminalId())+this.endOfLineChar;
				}
			}
			else
			{
				if (type == 1) {
					receiptString += formatField(MessageResource.getMessage("R_mid",
							"MID:") + receipt.getMerchantId(), MessageResource.getMessage("R_tid",
									"TID:") + receipt.getTerminalId(), this.width)+this.endOfLineChar;
				}
				else
				{
					receiptString += formatField(MessageResource.getMessage("R_mid",
							"MID:") + getMaskedMID(receipt.getMerchantId()), MessageResource.getMessage("R_tid",
									"TID:") + getMaskedTID(receipt.getTerminalId()), this.width)+this.endOfLineChar;
				}
				
			}
			
			if((MessageResource.getMessage("R_mid","MID:")+receipt.getMerchantId()+MessageResource.getMessage("R_tid","TID:")+receipt.getTerminalId()).length() > (this.width - 2))
			{
				receiptString += MessageResource.getMessage("R_mid","MID:") +receipt.getMerchantId()+this.endOfLineChar; 
		        receiptString += MessageResource.getMessage("R_tid","TID:") +receipt.getTerminalId()+this.endOfLineChar;
			}
			else
			{
				receiptString += formatField(MessageResource.getMessage(
						"R_mid",
				"MID:") + receipt.getMerchantId(), MessageResource.getMessage(
						"R_tid",
				"TID:") + receipt.getTerminalId(), this.width)+this.endOfLineChar;
			}
			
			


			
			// CAD Specific use start
			
			if(receipt.isCanadaXPIReaderFlag() &&  receipt.getFdmsInterface())
			  {
			    if (receipt.isCardBlocked)
			      receiptString += formatField(MessageResource.getMessage("R_entryMethod","ENTRY METHOD:"),"ICC", this.width)+this.endOfLineChar;
			    receiptString += MessageResource.getMessage("R_inv","Inv #:") + receipt.getTxnReferenceNumber()+this.endOfLineChar;
			    if(receipt.getRerievalReferenceNumber()!=null && !receipt.getRerievalReferenceNumber().trim().equals(""))
			      receiptString += MessageResource.getMessage("R_retrieval","RETRIEVAL #:")+ receipt.getRerievalReferenceNumber() +this.endOfLineChar;  
			  }
			
			// CAD Specific use end
			
			if (receipt.getTxnType() != 3) {
				DecimalFormat df = new DecimalFormat("#0.00");
				
				{
					if (receipt.getTxnType() == 20 || receipt.getTxnType() == 52) {
						receiptString += formatField(MessageResource.getMessage("R_refund","Refund"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount()/100.0)), this.width)+this.endOfLineChar;
					} else if (receipt.getTxnType() == 9) {				
						receiptString += formatField(MessageResource.getMessage("R_good_Services","Goods/Services"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
						receiptString += formatField(MessageResource.getMessage("cashBack","CashBack"), receipt.getCurrencyCode()+df.format(receipt.getCashAmount()/100.0), this.width)+this.endOfLineChar;
					} else if (receipt.getTxnType() == 53){
						receiptString += formatField(MessageResource.getMessage("R_load","Load"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), this.width)+this.endOfLineChar;
					}
					else if ( receipt.getTxnType() == 51 )
					{
						receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;		
					}
					else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55)					
					{
						// No sale line for these types
					}
					else 
					{
						receiptString += formatField(MessageResource.getMessage("R_sale","Sale"), receipt.getCurrencyCode()+df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
				}

				if ( receipt.getGratuityAmount() != 0 ){
					receiptString += formatField(MessageResource.getMessage(
							"R_gratuity",
					"Gratuity"), receipt.getCurrencyCode()+df.format(receipt.getGratuityAmount()/100.0), this.width)+this.endOfLineChar;
				}
				
				if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55){
					
				}else{
					receiptString += formatField(MessageResource.getMessage("R_total","Total"), receipt.getCurrencyCode()+df.format(receipt.getTxnAmount()/100.0), this.width)+this.endOfLineChar;
				}
				
				

				receiptString += MessageResource.getMessage(

						"transactionVoid",

				"**Transaction VOID**") + this.endOfLineChar;

				
			}else {
				String cancelStatus = getCancelTransactionStatus(receipt.getTxnResult());			
				receiptString += breakLineForWidth(cancelStatus, this.width)+this.endOfLineChar;	
			}



		} catch (Exception scre) {
			receiptString += MessageResource.getMessage(
					"transactionVoid",
			"**Transaction VOID**")	+ this.endOfLineChar;
		}

		if ( receipt.getMerchantMessage() != null
				&& receipt.getMerchantMessage().length() > 0 
				&& !receipt.getMerchantMessage().equals("0") ){
			receiptString += breakLineForWidth(
					receipt.getMerchantMessage(), this.width)+this.endOfLineChar;
		}

		return receiptString.toUpperCase();
	}

	public static String getMaskedMID(String MID){
		String maskedMid = "";
		if(MID!=null && MID.length()>=6)
		{
			for(int i=1; i<=MID.length()-5; i++)
			{
				  maskedMid = maskedMid + "X";
			}
			
			maskedMid = maskedMid+ MID.substring(MID.length()-5);
			return(maskedMid);
		}
		else
			return(MID);
	}
	
	public static String getMaskedTID(String TID){
		String maskedTid = "";
		if(TID!=null && TID.length()>=5)
		{
			for(int i=1; i<=4; i++)
			{
				  maskedTid = maskedTid + "X";
			}
			
			maskedTid = maskedTid+ TID.substring(4);
			return(maskedTid);
		}
		else
			return(TID);
	}
	
	public String formatMonerisVoidReceipt(ReceiptDetails receipt, int type) 
	{
		String receiptString = "";
		Date date = new java.util.Date();
		DecimalFormat df = null;
		SimpleDateFormat formatter = new SimpleDateFormat ("dd MMM yyyy HH:mm:ss");
		
		
		try 
		{
			isMonerisTxn = receipt.getMonerisInterface();
			df = new DecimalFormat("#0.00");
			if (type == 0) 
			{				
				receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_customerReceipt_Moneris",
						"Customer Receipt"), this.width) + this.endOfLineChar;			
		
			} 
			else if (type == 1) 
			{
				dateAndTime = formatter.format(date);			
				receiptString += breakLineForWidthCanada(MessageResource.getMessage(
						"R_merchantReceipt",
						"Merchant Receipt"), this.width)+ this.endOfLineChar;
			} 
			else if (type == 2) 
			{
				receiptString += breakLineForWidthCanada(MessageResource.getMessage(
						"R_duplicateCopy",
						"Duplicate Copy"), this.width)+ this.endOfLineChar;
			}
		} catch (Exception scre) 
		{} 

		try 
		{			
			receiptString += breakLineForWidthCanada(MessageResource.getMessage("R_Transaction_Record","TRANSACTION RECORD"), this.width) + this.endOfLineChar;							
			
			if ( receipt.getMerchantName() != null && ! receipt.getMerchantName().equals("") ){
				receiptString += breakLineForWidth(receipt.getMerchantName(),this.width) + this.endOfLineChar;
			}
						
			if (receipt.getMerchantAddress() != null && ! receipt.getMerchantAddress().equals("")) 
			{
				receiptString += breakLineForWidth(receipt.getMerchantAddress(), this.width) + this.endOfLineChar;
			}
		
			if ( receipt.getTxnType() == 0 && receipt.getSAFAboveFloorLimit())
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSAFSale", "PRE-AUTH ADVICE")+ this.endOfLineChar;
			} else if(receipt.getTxnType() == 20)									
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_MonerisRefund", "Refund")+ this.endOfLineChar;
			}
			else if ( receipt.getTxnType() == 9 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale", "Purchase") + this.endOfLineChar;											
			}
			else if ( receipt.getTxnType() == 1 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_preauth", "PRE-AUTH")+ this.endOfLineChar;
			}
			else if ( receipt.getTxnType() == 2 )
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_moneriscompletion", "PRE-AUTH COMPLETION")+ this.endOfLineChar;
			}
			else
			{
				receiptString += MessageResource.getMessage("R_Type", "Type: ") + MessageResource.getMessage("R_monerisSale", "Purchase") + this.endOfLineChar;
			}

			String currencySymbol = "$";
			receiptString += formatRightField("---------------------",this.width) + this.endOfLineChar;
			if(receipt.isDebitTransaction() && receipt.getEMVDebitCard())
			{
				String cardIssuerName = "";
				if(receipt.getcardIssuerName() != null && !receipt.getcardIssuerName().equals("")) 
					cardIssuerName += receipt.getcardIssuerName() + " ";
				
				if(receipt.getAccountType() != null && !receipt.getAccountType().trim().equals("")) 
				{	
					if(receipt.getAccountType().equalsIgnoreCase("Chequing"))
					{
						receiptString += formatField(MessageResource.getMessage("R_acctType","ACCT TYPE :") + cardIssuerName +  MessageResource.getMessage("chequing",receipt.getAccountType()),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
					else if(receipt.getAccountType().equalsIgnoreCase("Savings"))
					{
						receiptString += formatField(MessageResource.getMessage("R_acctType","ACCT TYPE :") + cardIssuerName + MessageResource.getMessage("saving",receipt.getAccountType()),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
					}
				}
				
			}
			else
			{
				if(receipt.getcardIssuerName() != null && !receipt.getcardIssuerName().equals(""))
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + receipt.getcardIssuerName(),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
				else if(receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + receipt.getApplLabel(),currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
				else	
					receiptString += formatField(MessageResource.getMessage("R_acct","ACCT:") + "",currencySymbol + " " + df.format((receipt.getTxnAmount() - receipt.getGratuityAmount()-receipt.getCashAmount())/100.0), this.width)+this.endOfLineChar;
			}
			receiptString += formatRightField("---------------------",this.width) + this.endOfLineChar;
			receiptString += MessageResource.getMessage("R_dateAndTime", "DATE/TIME") +": "+ dateAndTime +this.endOfLineChar;
			if(receipt.getApplPan() != null && !receipt.getApplPan().equals(""))
				receiptString += MessageResource.getMessage("cardNumber", "CARD NUMBER:") +": "+ getMaskedPan(receipt.getApplPan()) +this.endOfLineChar;
		} 
		catch (Exception scre) 
		{} 
		
		
		try
		{					
			if(getPosEntryModeForMoneris(receipt).equals("C"))
			{
				if( receipt.isPrintApplPreferedName())
				{
					if( receipt.getApplPreferredName() != null && ! receipt.getApplPreferredName().equals(""))
					{
						receiptString += receipt.getApplPreferredName() + this.endOfLineChar;
					}
					else if ( receipt.getApplLabel() != null )
					{
						receiptString += receipt.getApplLabel() + this.endOfLineChar;
					}	
				}
				else if ( receipt.getApplLabel() != null )
				{
					receiptString += receipt.getApplLabel() + this.endOfLineChar;
				}	
			}
		}catch(Exception empre){}
		try
		{
			receiptString += MessageResource.getMessage("R_reference","REFERENCE") + "#:" + receipt.getXpiPinPadSerialNumber() +" "+ receipt.getRerievalReferenceNumber()+"    " + getPosEntryModeForMoneris(receipt) + this.endOfLineChar;
			if(receipt.getApplId() != null && !receipt.getApplId().trim().equals("")) 
				receiptString += "AID:"+receipt.getApplId()+this.endOfLineChar;
			if(receipt.getTvr() != null && !receipt.getTvr().trim().equals("")) 
				receiptString += "TVR:"+receipt.getTvr()+this.endOfLineChar;
			
			if ( receipt.getPosEntryMode() == 2 && receipt.getIccFallback() )
			{
					if(! receipt.getServiceCode().equals("101"))
					receiptString += MessageResource.getMessage("R_Swipe_Fallback","CHIP CARD SWIPED") + this.endOfLineChar;
			}else if ( receipt.getPosEntryMode() == 1 && receipt.getIccFallback() )
			{
					if(! receipt.getServiceCode().equals("101"))
					receiptString += MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED") + this.endOfLineChar;
			}
			
			receiptString += MessageResource.getMessage("R_txn_NotCompleted_Moneris","Transaction Not Completed");
			if ( receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length() > 0 
					&& !receipt.getMerchantMessage().equals("0") ){
				receiptString += breakLineForWidth(receipt.getMerchantMessage(), this.width)+ this.endOfLineChar;
			}
		}catch(Exception mtcwre){}
		
		return receiptString.toUpperCase();
	}

	
}
