package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleReceiptFormatter implements ReceiptFormatter {

	private String endOfLineChar = "\n";
	private int width = 32;

 public String formatEMVCanadaVoidReceipt(ReceiptDetails receipt, int type) throws Exception
 {
  String receiptString = "";
  String disclaimerMessage = null;
  String transactionResult = null;
  DecimalFormat df = new DecimalFormat("#0.00");
  SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
  SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
  
  receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantId(), width) + endOfLineChar;
  if(receipt.getMerchantName() != null && !receipt.getMerchantName().equals(""))
   receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantName(), width) + endOfLineChar;
  if(receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals(""))
  {
   receiptString = receiptString + breakLineForWidthCanada(receipt.getMerchantAddress(), width) + endOfLineChar;
   receiptString = receiptString + endOfLineChar;
  }
  receiptString = receiptString + "Merchant ID: " + receipt.getMerchantId() + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + "Term ID: " + receipt.getTerminalId() + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  // transaction types 54 and 55 print no void heading
  if(receipt.getTxnType() == 20 || receipt.getTxnType() == 52)
   receiptString = receiptString + breakLineForWidthCanada("Void Refund", width) + endOfLineChar;
  else if(receipt.getTxnType() == 54 || receipt.getTxnType() == 55)
   ;
  else if(receipt.getTxnType() == 9)
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;
  else if(receipt.getTxnType() == 53)
   receiptString = receiptString + breakLineForWidthCanada("Void Load", width) + endOfLineChar;
  else if(receipt.getTxnType() == 51)
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;
  else
   receiptString = receiptString + breakLineForWidthCanada("Void Sale", width) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;

  if(receipt.getApplPan() != null)
   receiptString = receiptString + getMaskedPan(receipt.getApplPan()) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;

  if(receipt.isPrintApplPreferedName())
  {
   if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals(""))
    receiptString = receiptString + formatField(receipt.getApplPreferredName(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
   else if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
    receiptString = receiptString + formatField(receipt.getApplLabel(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
  }
  else
  {
   if (receipt.getApplLabel() != null && !receipt.getApplLabel().equals(""))
    receiptString = receiptString + formatField(receipt.getApplLabel(), "ENTRY METHOD: " + getPosEntryMode(receipt), width) + endOfLineChar;
  }

  receiptString = receiptString + endOfLineChar;
  if(sdf2.format(receipt.getTxnDateTime()).equals("00:00:00"))
   receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(new Date()), width) + endOfLineChar;
  else
   receiptString = receiptString + formatField(sdf1.format(receipt.getTxnDateTime()), sdf2.format(receipt.getTxnDateTime()), width) + endOfLineChar;

  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + "Inv #:" + receipt.getTxnReferenceNumber() + endOfLineChar;

  switch(receipt.getTxnResult()){
  case 1:
  case 2:
    transactionResult = "APPROVED";
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + formatField("Amount", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + "                           =========" + endOfLineChar;
    if(receipt.getTxnType() != 55 && receipt.getTxnType() != 54)
     receiptString = receiptString + formatField("TOTAL", receipt.getCurrencyCode() + df.format(receipt.getTxnAmount() / 100.0), width) + endOfLineChar;
    if(!receipt.getContactLessTerminal())
    {
     if(receipt.getTxnType() == 20 && receipt.getTxnResult() == 1 && receipt.getIccFallback() && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(receipt.getTxnType() == 20 && receipt.getTxnResult() == 1 && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(receipt.getTxnResult() == 1 && !receipt.getIccFallback() && type == 0)
     {
      disclaimerMessage = "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + "X---------------------------------------" + endOfLineChar;
      disclaimerMessage = disclaimerMessage + endOfLineChar;
      disclaimerMessage = disclaimerMessage + breakLineForWidthCanada("Cardholder Name", width);
      disclaimerMessage = disclaimerMessage + endOfLineChar;
     }
     else if(receipt.getTxnResult() == 1 && receipt.getIccFallback() && type == 0
       && receipt.getTxnType() != 20)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + endOfLineChar;
      receiptString = receiptString + "ACCORDING TO CARD ISSUER AGREEMENT " + endOfLineChar + "(MERCHANT AGREEMENT IF CREDIT VOUCHER)";
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
     else if(((receipt.getTxnResult() == 2) || (receipt.getTxnResult() == 1))
       && !receipt.getIccFallback() && type == 1)
     {
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + "X---------------------------------------" + endOfLineChar;
      receiptString = receiptString + endOfLineChar;
      receiptString = receiptString + breakLineForWidthCanada("Merchant Signature", width);
      receiptString = receiptString + endOfLineChar;
     }
    }
    if(receipt.getContactLessTerminal())
    {
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V")) || receipt.getApplId().startsWith("A000000003")))
      receiptString = receiptString + "Visa PayWave " + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M")) || receipt.getApplId().startsWith("A000000004")))
      receiptString = receiptString + "PayPass Contactless " + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I")) || receipt.getApplId().startsWith("A000000277")))
      receiptString = receiptString + "InteracFlash Contactless" + endOfLineChar;
     if(receipt.getContactLessTerminal() && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A")) || receipt.getApplId().startsWith("A000000025")))
      receiptString = receiptString + "Expresspay Contactless" + endOfLineChar;
    }
    break;
  default :
   receiptString = receiptString + endOfLineChar;
   if (receipt.getMacReversal())
    receiptString = receiptString + breakLineForWidthCanada("MAC issue", width) + endOfLineChar;
   receiptString = receiptString + breakLineForWidthCanada("Auth declined XXX", width) + endOfLineChar;
  }

  if(transactionResult != null && !transactionResult.trim().equals("")){
   if(!transactionResult.equalsIgnoreCase("DECLINED") && receipt.getTxnType() != 20)
   {
    String authCode = receipt.getAuthCode();
    if(authCode != null && authCode.length()> 0)
    {
     if(receipt.getTxnResult() == 2)
      transactionResult = transactionResult + " [E" + authCode + "]";
     else
      transactionResult = transactionResult + " [" + authCode + "]";
    }
   }
   receiptString = receiptString + breakLineForWidthCanada(transactionResult,width) + endOfLineChar;
   receiptString = receiptString + endOfLineChar;
  }

  if(!receipt.getIccFallback()){
   boolean linePrint = false;
   if(receipt.isPrintApplPreferedName())
   {
    if(receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplPreferredName().trim() + endOfLineChar;
     linePrint = true;
    }
    else if(receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplLabel().trim() + endOfLineChar;
     linePrint = true;
    }
   }
   else
   {
    if(receipt.getApplLabel() != null && !receipt.getApplLabel().trim().equals(""))
    {
     receiptString = receiptString + "Application Label:" + receipt.getApplLabel().trim() + endOfLineChar;
     linePrint = true;
    }
   }
   if(receipt.getApplId() != null && !receipt.getApplId().trim().equals(""))
   {
    receiptString = receiptString + "AID:" + receipt.getApplId().trim() + endOfLineChar;
    linePrint = true;
   }
   if(receipt.getTvr() != null && !receipt.getTvr().trim().equals(""))
   {
    receiptString = receiptString + "TVR:" + receipt.getTvr().trim() + endOfLineChar;
    linePrint = true;
   }
   if(receipt.getTsi() != null && !receipt.getTsi().trim().equals(""))
   {
    receiptString = receiptString + "TSI:" + receipt.getTsi().trim() + endOfLineChar;
    linePrint = true;
   }
   if(linePrint)
   {
    receiptString = receiptString + endOfLineChar;
    receiptString = receiptString + endOfLineChar;
   }
  }
  if(type == 0)
   receiptString = receiptString + breakLineForWidthCanada("Customer Copy", width) + endOfLineChar;
  else if(type == 1)
   receiptString = receiptString + breakLineForWidthCanada("Merchant Copy", width) + endOfLineChar;
  else if (type == 2)
   receiptString = receiptString + breakLineForWidthCanada("Duplicate Copy", width) + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  receiptString = receiptString + breakLineForWidthCanada("THANK-YOU", width) + endOfLineChar;
  receiptString = receiptString + breakLineForWidthCanada("Come Again Soon", width) + endOfLineChar;
  receiptString = receiptString + endOfLineChar;
  if(receipt.getMerchantMessage() != null && receipt.getMerchantMessage().length()>0 && !(receipt.getMerchantMessage().equals("0")))
   receiptString = receiptString + breakLineForWidth(receipt.getMerchantMessage(), width) + endOfLineChar;
  return receiptString;
 }
 
}
