package yes.yeseft.server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * SimpleReceiptFormatter is used to format receipt text representation in the
 * form of string using the ReceiptDetails object.
 * @see         ReceiptDetails
 */

public class SimpleReceiptFormatter implements ReceiptFormatter {
   private String endOfLineChar = "\n";
   private int width = 32;

   public String EVTformatReceipt( ReceiptDetails receipt, int type ) throws Exception {

      String receiptString = "";
      String issuerAuthLimit = "";
      int count = 0;
      if ( receipt.isDuplicate() )
         receiptString += MessageResource.getMessage( "R_duplicate", "Duplicate" ) + endOfLineChar;

      // type: 0 = customer copy, 1 = merchant copy, 2 = duplicate copy
      if ( type == 0 )
         receiptString += MessageResource.getMessage( "R_customerCopy", "Customer Receipt" ) + endOfLineChar;
      else if ( type == 1 )
         receiptString += MessageResource.getMessage( "R_merchantCopy", "Merchant Receipt" ) + endOfLineChar;
      else if ( type == 2 )
         receiptString += MessageResource.getMessage( "R_duplicateCopy", "Duplicate Copy" ) + endOfLineChar;

      SimpleDateFormat df1;
      if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
         df1 = new SimpleDateFormat( "MM/dd/yyyy" );
      else
         df1 = new SimpleDateFormat( "dd/MM/yyyy" );
      final SimpleDateFormat df2 = new SimpleDateFormat( "HH:mm:ss" );
      final SimpleDateFormat df3 = new SimpleDateFormat( "MM/yy" );

      if ( receipt.getMerchantName() != null && !receipt.getMerchantName().equals( "" ) )
         receiptString += breakLineForWidth( receipt.getMerchantName(), width ) + endOfLineChar;

      if ( receipt.getMerchantAddress() != null && !receipt.getMerchantAddress().equals( "" ) )
         receiptString += breakLineForWidth( receipt.getMerchantAddress(), width ) + endOfLineChar;

      if ( receipt.getTxnDateTime() != null && df2.format( receipt.getTxnDateTime() ).equals( "00:00:00" ) ) {
         receiptString += df1.format( receipt.getTxnDateTime() ) + " " + df2.format( new Date() ) + endOfLineChar;
      }
      else
         receiptString += df1.format( receipt.getTxnDateTime() ) + " " + df2.format( receipt.getTxnDateTime() ) + endOfLineChar;

      receiptString += MessageResource.getMessage( "R_receiptNo","Receipt No.:" ) +
                                                        receipt.getReceiptNumber() + endOfLineChar;

      if (receipt.getTargetReference() != null && !receipt.getTargetReference().equals("") ) {
         receiptString += "Table : "+ receipt.getTargetReference() + endOfLineChar;
      }

      if ( ( MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId() +
             MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId() ).length() > width - 2 ) {
         receiptString += MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId() + endOfLineChar;
      }
      else
         receiptString += formatField( MessageResource.getMessage( "R_mid", "MID:" ) + receipt.getMerchantId(),
                                       MessageResource.getMessage( "R_tid", "TID:" ) + receipt.getTerminalId(), width ) + endOfLineChar;

      DecimalFormat df = new DecimalFormat( "#0.00" );

      switch ( receipt.getPosEntryMode() ) {
         case 1:
         case 81:
            if ( receipt.getApplLabel() != null )
               receiptString += receipt.getApplLabel() + endOfLineChar;
            break;

         case 2:
         case 91:
            if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
               receiptString += receipt.getApplLabel() + endOfLineChar;
            break;

         case 5:
         case 7:
            if ( receipt.getApplId() != null && !receipt.getApplId().trim().equals( "" ))
               receiptString += MessageResource.getMessage( "R_aid", "AID:" ) + receipt.getApplId() +
                                endOfLineChar;
            if ( receipt.getStartDate() != null ) {
               String tempDate = df3.format( receipt.getStartDate() );
               if ( tempDate.equals( "01/50"))
                  receiptString += MessageResource.getMessage( "R_validFrom", "Valid from:" ) +
                                   "01/50" + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_validFrom", "Valid from:" ) +
                                df3.format( receipt.getStartDate() ) + endOfLineChar;
            }
            if ( receipt.isPrintApplPreferedName() ) {
               if ( receipt.getApplPreferredName() != null && !receipt.getApplPreferredName().equals( "" ) )
                  receiptString += receipt.getApplPreferredName() + endOfLineChar;
               else if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
                  receiptString += receipt.getApplLabel() + endOfLineChar;
            } else if ( receipt.getApplLabel() != null && !receipt.getApplLabel().equals( "" ) )
                     receiptString += receipt.getApplLabel() + endOfLineChar;
            break;
      }

      if ( receipt.getApplPan() != null && !receipt.getApplPan().trim().equals( "" )) {
         if (( type == 1 && receipt.isMaskCardNumber() ))
            receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
         else if (( type == 0 || type == 2 ))
            receiptString += getMaskedPan( receipt.getApplPan() ) + endOfLineChar;
         else if (( receipt.getApplPan() != null ))
            receiptString += receipt.getApplPan() + endOfLineChar;
      }
      String retVal = getSeqNo(receipt);

      if (retVal != null && !retVal.trim().equals( "" )) {
         receiptString += retVal + endOfLineChar;
      }

      if(!receipt.getCTLS_refund_partial())
        receiptString += getPosEntryMode( receipt ) + endOfLineChar;

      double amount;
      if ( receipt.getUsaCreditDebit() || receipt.isCanadaXPIReaderFlag() ) {
         if ( receipt.getApprovedAmount() != null && !receipt.getApprovedAmount().trim().equals( "" )) {
            amount = (int) Math.round( Double.parseDouble( receipt.getApprovedAmount().trim() ));
            issuerAuthLimit =  MessageResource.getMessage( "R_IssuerAuthLimit", "[Issuer Auth limit]" );
         } else
            amount = receipt.getTxnAmount();
      } else
         amount = receipt.getTxnAmount();

      if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )  {
         receiptString += formatField( MessageResource.getMessage( "R_refund", "Refund" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getTxnAmount() / 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 54 || receipt.getTxnType() == 55 )   {
          /* Do nothing */
      } else if ( receipt.getTxnType() == 9 ) {
           receiptString += formatField( MessageResource.getMessage( "R_good_Services", "Goods/Services" ),
                                    receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()- receipt.getGratuityAmount() -
                                    receipt.getCashAmount())/ 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 53 )   {
         receiptString += formatField( MessageResource.getMessage("R_load", "Load" ),
                              receipt.getCurrencyCode() + df.format( receipt.getTxnAmount() / 100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 51 ) {
              receiptString += formatField( MessageResource.getMessage( "R_sale", "Sale" ),
                               receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                               receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidSale", "Void Purchase" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidRefund", "Void Refund" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 32 ) {
                receiptString += formatField( MessageResource.getMessage( "R_voidPreauth", "Void Preauth" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else if ( receipt.getTxnType() == 1 ) {
                receiptString += formatField( MessageResource.getMessage( "R_preauth", "PRE-AUTH" ),
                receipt.getCurrencyCode() + df.format( (receipt.getTxnAmount()-receipt.getGratuityAmount()-
                receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
      } else {
           if ( receipt.getTxnResult() == 3 ) {
              System.out.println("prinitng voice authorisation :: :: ::");
              receiptString += formatField( MessageResource.getMessage( "R_VoiceAuthorisation", "Voice Authorisation" ),
                                      receipt.getCurrencyCode( ) + df.format( (amount-receipt.getGratuityAmount()-receipt.getCashAmount())/100.0 ), width ) + endOfLineChar;
           }
           else {
              receiptString += formatField( MessageResource.getMessage( "R_sale", "Sale" ),
                               receipt.getCurrencyCode() + df.format( (amount-receipt.getGratuityAmount()-
                               receipt.getCashAmount()-receipt.getSurchargeAmount())/100.0 ), width ) + endOfLineChar;
           }
           if((issuerAuthLimit != null)&& (!issuerAuthLimit.trim().equals( "" )))
              receiptString += breakLineForWidth( issuerAuthLimit, width ) + endOfLineChar;
      }

      if ( receipt.getGratuityAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_gratuity", "Gratuity" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getGratuityAmount() / 100.0 ), width ) + endOfLineChar;

      if ( receipt.getCashAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_cashBack", "Cash Back" ),
                                       receipt.getCurrencyCode() + df.format( receipt.getCashAmount() / 100.0 ), width ) + endOfLineChar;

      if ( receipt.getSurchargeAmount() != 0L )
         receiptString += formatField( MessageResource.getMessage( "R_terminalFee", "TERMINAL FEE" ),
                                       "$" + df.format( receipt.getSurchargeAmount() / 100.0 ), width ) + endOfLineChar;

      if (( receipt.getTxnType() != 55 ) && ( receipt.getTxnType() != 54 ) )
         receiptString += formatField( MessageResource.getMessage( "R_total", "Total" ),
                                       receipt.getCurrencyCode() + df.format( amount / 100.0 ), width ) + endOfLineChar;

      switch ( receipt.getTxnResult() ) {

         case 1:
         case 2:
         case 3:
         case 6:
         case 8:
         case 18:
         case 20:
            if ( receipt.getTxnType() == 20 || receipt.getTxnType() == 52 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_creditInfo", "PLEASE CREDIT MY ACCOUNT" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 53 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_loadResposeStatus", "CARD HAS BEEN LOADED SUCCESSFULLY" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 54 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_activationResponseStatus1", "CARD HAS BEEN ACTIVATED SUCCESSFULLY" ), width ) + endOfLineChar;
            else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 29 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_creditInfo", "PLEASE CREDIT MY ACCOUNT" ), width )
                                                        + endOfLineChar;
            else if ( receipt.getTxnType() == 10 && receipt.getVoidApproved() == 30 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_debitInfo", "PLEASE DEBIT MY ACCOUNT" ), width )
                                                        + endOfLineChar;
            else if ( receipt.getTxnType() != 55 )
               receiptString += breakLineForWidth( MessageResource.getMessage( "R_debitInfo", "PLEASE DEBIT MY ACCOUNT" ), width ) +
                                                        endOfLineChar;

            if ( !receipt.getContactLessTerminal() ) {

               switch (receipt.getCvm()) {
                  case 1:
                  case 8:
                  case 10:
                     if ( receipt.getOnlinePinApproved() ) {
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     }
                     else if ( type == 1 ) {
                        if ( receipt.getTxnType() != 2 && ( receipt.getTxnType() != 10
                                                || receipt.getVoidApproved() != 29 ) ) {
                           receiptString += " " + endOfLineChar + " " + endOfLineChar + " " + endOfLineChar;
                           receiptString += MessageResource.getMessage( "R_Signature", "SIGNATURE" );
                           count = MessageResource.getMessage( "R_Signature", "SIGNATURE" ).length();
                           for (int cnt = 0; cnt < width - count; cnt++){
                              receiptString += "-";
                           }
                           receiptString += endOfLineChar;
                           if ( receipt.isCanadaXPIReaderFlag() && receipt.getUsaCreditDebit() &&
                                receipt.getCardHolderName() != null && !receipt.getCardHolderName().equals( "" ) ) {
                              String blanks = "";
                              String signBlanks = "";
                              String cardHolderName = receipt.getCardHolderName();
                              int length;

                              if (width - count> cardHolderName.length()) {
                                 length = (width - count- cardHolderName.length()) / 2;
                                 for ( int cnt = 0; cnt < length ; cnt++ )
                                    blanks += " ";
                              }

                              for ( int cnt = 0; cnt < count ; cnt++ )
                                 blanks += " ";

                              receiptString += signBlanks + blanks + receipt.getCardHolderName() +
                                                   blanks + endOfLineChar + endOfLineChar;
                           }
                        }
                        if ( receipt.getCvm() == 10 )
                           receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     }
                     else if ( receipt.getCvm() == 10 )
                        receiptString += MessageResource.getMessage( "R_pin_SignatureVerified", "PIN AND SIGNATURE VERIFIED" ) + endOfLineChar;
                     else if ( InitializingEVT.ENVIRONMENT == 4 && receipt.getCvm() == 8 )
                        receiptString += MessageResource.getMessage( "R_cvmrInfo", "NO CARDHOLDER VERIFICATION" ) + endOfLineChar;
                     else if (( InitializingEVT.ENVIRONMENT != 4 ) && ( receipt.getTxnType() != 2 )
                                     && ( receipt.getTxnType() != 10
                                     || receipt.getVoidApproved() != 29 )
                                     && receipt.getTxnType() != 20 )
                        receiptString += MessageResource.getMessage( "R_SignatureVerified", "SIGNATURE VERIFIED" ) + endOfLineChar;
                     break;
                  case 2:
                     if ( receipt.getPosEntryMode() != 7 && receipt.getPosEntryMode() != 91 )
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     else
                        receiptString += MessageResource.getMessage( "R_deviceVerified", "CONSUMER DEVICE VERIFICATION" ) + endOfLineChar;
                     break;
                  case 9:
                     if ( receipt.getOnlinePinApproved() )
                        receiptString += MessageResource.getMessage( "R_pinVerified", "PIN VERIFIED" ) + endOfLineChar;
                     break;
               }
            }

            if ( (receipt.getContactLessTerminal()) && ((receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("V") ) || (receipt.getApplId().startsWith("A000000003"))) ) {
               receiptString += "Visa PayWave " + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("M") ) || (receipt.getApplId().startsWith("A000000004") ) ) ) {
               receiptString += "PayPass Contactless " + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("I")) || (receipt.getApplId().startsWith("A000000277"))) ) {
               receiptString += "InteracFlash Contactless" + endOfLineChar;
            }

            if ( (receipt.getContactLessTerminal()) && ( (receipt.getApplLabel() != null && receipt.getApplLabel().startsWith("A")) || (receipt.getApplId().startsWith("A000000025"))) ) {
               receiptString += "Expresspay Contactless" + endOfLineChar;
            }

            receiptString += breakLineForWidth( MessageResource.getMessage( "R_infomessage", "PLEASE KEEP THIS RECEIPT FOR YOUR RECORDS" ), width ) + endOfLineChar;
            receiptString += endOfLineChar;
            if ( receipt.getUsaCreditDebit() ) {
               if ( receipt.getTxnType() == 1 ) {
                  receiptString += MessageResource.getMessage( "R_refNo", "REF NO:" ) + receipt.getPgtr() + endOfLineChar;
                  receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
               }
               else if (( receipt.getTxnType() == 2 ) || ( receipt.getTxnType() == 12 )) {
                  receiptString += MessageResource.getMessage( "R_refNo", "REF NO:" ) + receipt.getPgtr() + endOfLineChar;
                  if (( receipt.getCompletionAuthId() != null )
                        && ( !receipt.getCompletionAuthId().equals( "" ) ))
                     receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getCompletionAuthId() + endOfLineChar;
               }
               else if (( receipt.getAuthCode() != null ) && ( !receipt.getAuthCode().equals( "" ) ))
                  receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
            }
            else if (( receipt.getTxnType() == 2 ) || ( receipt.getTxnType() == 12 )) {
               if (( receipt.getCompletionAuthId() != null ) && ( !receipt.getCompletionAuthId().equals( "" ) ))
                  receiptString += MessageResource.getMessage( "R_approved", "APPROVED" ) +
                                      " [" + receipt.getCompletionAuthId() + "]" + endOfLineChar;
            }
            else {
               if ( receipt.getRefundFlag() )
                  receiptString += MessageResource.getMessage( "REFUND_ACCEPTED", "REFUND ACCEPTED" ) + endOfLineChar;
               else if ( receipt.getTxnType() != 1 || receipt.getTxnType() != 2 ) {
                  if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
                     receiptString += MessageResource.getMessage( "R_approved", "APPROVED" ) + " [" + receipt.getAuthCode() + "]" + endOfLineChar;
                  else
                     receiptString += MessageResource.getMessage( "R_authCode", "AUTH CODE:" ) + receipt.getAuthCode() + endOfLineChar;
               }
               if ( !receipt.getAdditionalResponseData().equals( "" ) )
                  receiptString += MessageResource.getMessage( "R_csc_Avs", "CSC/AVS:" ) + receipt.getAdditionalResponseData() + endOfLineChar;
            }
            break;

         case 4:
         case 5:
         case 16:
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else {
                  if ( receipt.getPosEntryMode() == 2
                       && receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals( "" )
                       && !receipt.getAuthResponseCode().equals( "00" ))
                     receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                      " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
                  else if ( receipt.getPosEntryMode() == 5 &&
                            receipt.getTxnResult() == 5 )
                     receiptString += breakLineForWidth( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                      " Z1", width ) + endOfLineChar;
                  else
                     receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
               }
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;

         case 9:
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.isTransactionRejected( ) )
                  receiptString += MessageResource.getMessage( "R_voided", "VOIDED" ) + endOfLineChar;
               else if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else if ( receipt.getPosEntryMode() == 2 &&
                         receipt.getAuthResponseCode() != null && !receipt.getAuthResponseCode().equals( "" ) &&
                         !receipt.getAuthResponseCode().equals( "00" ))
                  receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                   " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;

         case 33:
            receiptString += MessageResource.getMessage( "R_expiryCard", "EXPIRED CARD" ) + endOfLineChar;
            break;

         case 43:
            receiptString += MessageResource.getMessage( "R_hotListedCard", "HOTLISTED CARD" ) + endOfLineChar;
            break;

         case 51:
            receiptString += MessageResource.getMessage( "R_insufficientBalance", "INSUFFICIENT BALANCE" ) + endOfLineChar;
            break;

         case 56:
         case 124:
            receiptString += MessageResource.getMessage( "R_inavalidCard", "INAVILD CARD" ) + endOfLineChar;
            break;

         case 125:
            receiptString += MessageResource.getMessage( "R_invalidTerminal", "INVALID TERMINAL" ) + endOfLineChar;
            break;

         case 81:
            receiptString += MessageResource.getMessage( "R_invalidSecurityCode", "INVALID SECURITY CODE" ) + endOfLineChar;
            break;

         case 94:
            receiptString += MessageResource.getMessage( "R_activationResponseStatus2", "CARD IS ALREADY ACTIVATED" ) + endOfLineChar;
            break;

         case 104:
            receiptString += MessageResource.getMessage( "R_activationResponseStatus3", "PLEASE ACTIVATE YOUR CARD" ) + endOfLineChar;
            break;

         default:
            if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() ) {
               if ( receipt.getReceiptMessage() != null && !receipt.getReceiptMessage().trim().equals( "" ))
                  receiptString += breakLineForWidth( receipt.getReceiptMessage(), width ) + endOfLineChar;
               else if (( receipt.getPosEntryMode() == 2 ) &&
                        ( receipt.getAuthResponseCode() != null ) && ( !receipt.getAuthResponseCode().equals( "" )) &&
                        ( !receipt.getAuthResponseCode().equals( "00" )))
                  receiptString += breakLineForWidthCanada( MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) +
                                   " " + receipt.getAuthResponseCode(), width ) + endOfLineChar;
               else
                  receiptString += MessageResource.getMessage( "R_voidMessage", "NOT APPROVED" ) + endOfLineChar;
            } else
               receiptString += MessageResource.getMessage( "R_transactionVoid", "TRANSACTION VOID" ) + endOfLineChar;
            break;
      }

      if ((( receipt.getTxnType() == 55 ) || ( receipt.getTxnType() == 53 ) ||
          ( receipt.getTxnType() == 54 ) || ( receipt.getTxnType() == 51 ) ||
          ( receipt.getTxnType() == 52 )) && ( receipt.getTxnResult() == 1 ) )
         receiptString += formatField( MessageResource.getMessage( "R_avaliableBalance", "Available balance is :" ),
           receipt.getCurrencyCode( ) + receipt.getAvaliableBalance( ) , width ) + endOfLineChar;

      if ( receipt.getDebitTraceNumber( ) != null && !receipt.getDebitTraceNumber( ).trim( ).equals( "" ))
         receiptString += formatField( MessageResource.getMessage( "R_debitTraceNo.", "debit Trace Number" ),
                                       receipt.getDebitTraceNumber( ), width ) + endOfLineChar;

      if(receipt.getDebug() && receipt.getPosEntryMode()==5){
         if ( receipt.getTvr() != null )
            receiptString += MessageResource.getMessage
                             ( "R_tvr", "TVR:" ) + receipt.getTvr() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_tsi", "TSI:" ) + receipt.getTsi() + endOfLineChar;
         receiptString += MessageResource.getMessage( "R_cvmr", "CVMR:" ) + receipt.getCvmr() + endOfLineChar;
      }

      // For Canada
      if ( receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface() )
         receiptString += MessageResource.getMessage( "R_inv", "Inv #:" ) + receipt.getTxnReferenceNumber() + endOfLineChar;

      if ( receipt.getTxnType() != 10 && !receipt.getUsaCreditDebit() ) {
         if ((receipt.getRerievalReferenceNumber() != null ) && !receipt.getRerievalReferenceNumber().trim().equals( "" ))
            receiptString += MessageResource.getMessage( "R_retrieval", "RETRIEVAL #:" ) + receipt.getRerievalReferenceNumber() + endOfLineChar;
      }

      // For Canada
      if ( receipt.isCanadaXPIReaderFlag() &&
           (receipt.getTxnResult() == 1
           || receipt.getTxnResult() == 2
           || receipt.getTxnResult() == 3
           || receipt.getTxnResult() == 8
           || receipt.getTxnResult() == 6
           || receipt.getTxnResult() == 18
           || receipt.getTxnResult() == 20)
         )
      {
         if ( receipt.getTxnType() == 1 ) {
            receiptString += endOfLineChar;
            receiptString += MessageResource.getMessage( "R_completionData", "Completion Data :" ) + endOfLineChar;

            if ((type == 1) && ( receipt.getApplPan() != null ))
               receiptString += MessageResource.getMessage( "cardNumber", "Card No.:" ) + ": " + getMaskCardNumber(receipt.getApplPan() )
                                   + endOfLineChar;

            receiptString += MessageResource.getMessage( "R_expiryDate", "Expiry Date:" ) + df3.format(receipt.getExpiryDate())
                                + endOfLineChar;
         }

         if ( receipt.getTxnType() != 10
               && receipt.getTxnType() != 12 && !receipt.getUsaCreditDebit())
            receiptString += MessageResource.getMessage("R_refNo", "REF NO:") + receipt.getPgtr() + endOfLineChar;
      }

      try{
         if((receipt.getExtendedDebug()) && receipt.getPosEntryMode() == 5){
            String debugParameters = receipt.getExtendedDebugParameters();
            StringTokenizer st = new StringTokenizer(debugParameters,",");
            while ( st.hasMoreTokens() )
               receiptString += st.nextToken() + endOfLineChar;
         }
      }catch(Exception ex){
      }

      if (( receipt.getMerchantMessage() != null ) && ( receipt.getMerchantMessage().length() > 0 ) && ( !receipt.getMerchantMessage().equals( "0" )))
         receiptString += breakLineForWidth( receipt.getMerchantMessage(), width ) + endOfLineChar;
      if (( receipt.getTxnType() == 51 ) || ( receipt.getTxnType() == 52 ) ||
          ( receipt.getTxnType() == 53 ) || ( receipt.getTxnType() == 54 ) ||
          ( receipt.getTxnType() == 55 )) {

          if ( receipt.getGivexIndicator() ) {

             if (( receipt.getGivexAcqCode() != null ) && ( !receipt.getGivexAcqCode().trim().equals( "" )) && (receipt.getGivexAuthMsg() != null ) &&
                 (!receipt.getGivexAuthMsg().trim().equals( "" )))
                 receiptString += receipt.getGivexAcqCode() + " -- " + receipt.getGivexAuthMsg() + endOfLineChar;
          }
      }

      return receiptString.toUpperCase( );
   }
}
