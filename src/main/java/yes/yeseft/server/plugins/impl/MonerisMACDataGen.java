/*
 * Builds the plain-text MAC input strings for the Moneris host from transaction state held on a
 * YESEFT instance and its terminal's terminalData and iccData maps. getAuthReqMAC assembles a
 * fixed-layout request header, then appends the amounts, account type, retrieval reference and
 * track 2 data. It uses getTransactionTypeForMAC and getAmountOtherForMAC to choose codes and
 * amounts. It also writes "HEADER" and a rewritten "RetrievalRefNumber" back into terminalData.
 * getAuthResMAC reads those keys later, so the request must be built before the response MAC for
 * the same transaction. getKeyChangeMAC concatenates the key response fields, and the EMV and GPC
 * methods return null.
 */
package yes.yeseft.server.plugins.impl;

import jpos.YESEFT;

import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;
import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.MACDataGen;

/**
 * A class used to generate the string which needs to be passed to the external
 * MAC generator for Moneris.
 */
public class MonerisMACDataGen implements MACDataGen {
	/**
	 * Used only by the track 2 fallback branch of getAuthReqMAC, to turn the hex string from
	 * getTrack2DataXPI into raw characters.
	 */
	Hex hex = new Hex();

	/**
	 * No GPC header is produced for this host, so callers always receive null.
	 */
	@Override
	public String getGPCHeader(YESEFT yeseft) {
		return null;
	}

	/**
	 * The log directory is ignored; this class logs through the terminal's logging object instead.
	 */
	public void setLogDir(String logDir) {

	}
        
        /**
	 * returns the key-change MAC data: response header, TAK, KME and TPK.
	 * 
	 * @param eftDatasetStatus
	 *            the dataset status (not used).
	 * @param eftDatasetStatusKeyResponseString
	 *            the key response holding the header and keys.
	 * @return the MAC data, or null if any part is missing.
	 */
	@Override
	public String getKeyChangeMAC(EFTDatasetStatus eftDatasetStatus,
			EFTDatasetStatusKeyResponseString eftDatasetStatusKeyResponseString) {
		// Stays null and is returned as null when the key response object itself is null, so a
		// missing response and a missing field look the same to the caller.
		String macData = null;
		if (eftDatasetStatusKeyResponseString != null) {
			String header = eftDatasetStatusKeyResponseString.getResponseHeader();
			if (header != null && header.length() > 0) {
				// The fields are joined with no separators, so the order header, TAK, KME, TPK
				// fixes the byte layout; e.g. header "H1", TAK "A", KME "B", TPK "C" gives
				// "H1ABC".
				macData = header;
			} else {
				return null;
			}
			String TAK = eftDatasetStatusKeyResponseString.getTAK();
			if (TAK != null && TAK.length() > 0) {
				macData += TAK;
			} else {
				return null;
			}
			String KME = eftDatasetStatusKeyResponseString.getKME();
			if (KME != null && KME.length() > 0) {
				macData += KME;
			} else {
				return null;
			}
			String KPE = eftDatasetStatusKeyResponseString.getTPK();
			if (KPE != null && KPE.length() > 0) {
				macData += KPE;
			} else {
				return null;
			}
		}
		return macData;
	}

	/**
	 * returns the EMV portion of the response MAC data.
	 * 
	 * @return always null for Moneris.
	 */
	@Override
	public String getEMVCreditMAC() {
		return null;
	}

	/**
	 * returns the EMV portion of the response MAC data for a debit transaction.
	 * 
	 * @return always null for Moneris.
	 */
	@Override
	public String getEMVDebitMAC() {
		return null;
	}
         
	/**
	 * returns the MAC data for the host authorisation request.
	 * 
	 * @param yeseft
	 *            the YESEFT instance holding the transaction data.
	 * @return the MAC data for the host authorisation request.
	 */
	@Override
	public String getAuthReqMAC(YESEFT yeseft) throws Exception {
    
            yeseft.terminal.logging.log(this, 0, 1,
					"-- getAuthReqMAC for Moneris ---");
		
		// If yeseft is null the method skips all the building below and returns this null.
		String macData = null;
                String header = null;
                String issuerCode = null;
                boolean SAFIndicator = false;
                String floorLimitConst = null;
		if( yeseft != null) {

			// FLOOR_LIMIT_CONST equal to "True" switches several later steps: where the TID comes
			// from, the F/O flag fallback, where the account type is read and how the retrieval
			// reference is built.
			if(yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST") != null){
                            floorLimitConst = (String)yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST");
                        }
                        if(yeseft.terminal.terminalData.get("SAF_Indicator") != null){
                            SAFIndicator = (Boolean)yeseft.terminal.terminalData.get("SAF_Indicator");
                        }
                        if(yeseft.terminal.terminalData.get("ISSUER_CODE") != null) {
                             issuerCode = (String) yeseft.terminal.terminalData.get("ISSUER_CODE");
                               yeseft.terminal.logging.log(this, 0, 1,
					"Issuer Code :" + issuerCode);

                        }
                        // Header layout, in order: "9." and "00", the TID, 14 spaces, the date and
                        // time, "M", the F/O flag, a two-digit transaction code, "0", the tag 145
                        // digit, "0" and "000".
                        header = "9.";
                        header += "00"; 
                        String TID = null;
                         // On the floor-limit path the TID comes from the virtual ECR number for
                         // the card's PAN. A value shorter than 8 characters gets four spaces
                         // appended once, so "1234" becomes "1234    ". Otherwise the terminal
                         // serial number is used as-is.
                         if (floorLimitConst != null && floorLimitConst.equals("True")) {
                                TID=yeseft.getVirtualECRNo(yeseft.getApplPAN());
                                if (TID.length()<8) {
                                   TID= TID+ "    ";
                                }
                         } else {
                              TID =yeseft.getSerialNumber();
                         }
			if (TID != null && TID.length() >0){
                           header += TID;
                        }else {
                            // Without a TID the header cannot be built, so no MAC data is produced
                            // at all.
                            return null;
                        }

                         header += "              ";
                          String dateString = (String) yeseft.terminal.terminalData.get("DATE_STRING");
                          String timeString = (String) yeseft.terminal.terminalData.get("TIME_STRING");
                         // The first character of DATE_STRING is replaced by "1", while the
                         // remaining characters are kept; TIME_STRING is appended unchanged after
                         // it.
                         dateString = dateString.substring(1);

                         dateString = "1" + dateString ;
                         header += dateString;
                         header += timeString;
                         header += "M";

                       String transactionCode = getTransactionTypeForMAC(yeseft);
                       // Completion ("02") is always flagged "F" and pre-auth ("01") is always
                       // flagged "O". Any other code falls back to "F" on the floor-limit path and
                       // "O" otherwise.
                       if(transactionCode != null && transactionCode.equals("02")){
                           header += "F";   //Tag 147 Forced :
                       }else if(transactionCode != null && transactionCode.equals("01")) {
                           header += "O";
                       }else{
                           if (floorLimitConst != null && floorLimitConst.equals("True")) {
                               header += "F";
                           } else {
                               header += "O";  // Online authorised
                           }
                       }
                       yeseft.terminal.logging.log(this,0,1,"Transaction Code::" + transactionCode);
                       // The entry mode read here drives the tag 145 digit below; modes 1, 5 and 2
                       // give "5" and anything else gives "0".
                       int posEntryMode = yeseft.getChipStripeOrKeyed();
                        // A null code from getTransactionTypeForMAC, such as an unmapped
                        // transaction type, aborts the whole MAC with null.
                        if (transactionCode != null && transactionCode.length() > 0) {
                           header += transactionCode;
                        } else {
                             return null;
                        }

                       header += "0";
                       if (issuerCode != null && (!issuerCode.equals(""))) { // prepaid card
                                // Issuer codes 005 to 008 force the tag 145 digit to "0" whatever
                                // the entry mode. Other non-empty issuer codes follow the same
                                // entry-mode rule as the no-issuer branch.
                                if (issuerCode.equals("005") || issuerCode.equals("006") ||
                                    issuerCode.equals("007") || issuerCode.equals("008")){
                                    header += "0"; // Variable for tag 145
                                } else{
                                    if(posEntryMode== 1){
                                        header += "5"; 
                                    }else if(posEntryMode == 5) {
                                         header += "5"; 
                                    }else if(posEntryMode == 2) {
                                        header += "5"; 
                                    } else { 
                                          header += "0"; // Variable for tag 145 
                                    }
                                }
                        } else if(posEntryMode== 1){ // magnetic 
                              header += "5"; 
                        } else if (posEntryMode == 5) { // EMV chip
                              header += "5"; 
                        } else if (posEntryMode == 2) { // Fallback security 
                              header += "5"; 
                        } else{ 
                            header += "0"; // Variable for tag 145 
                        }
                        header += "0";
                        header += "000"; //CVM_Description tag 333

                          // Saved so getAuthResMAC can reuse this exact header when no
                          // "RES_HEADER" has been stored.
                          yeseft.terminal.terminalData.put("HEADER", header);
                          macData = header;
                          yeseft.terminal.logging.log(this, 0, 1, "Header : " + header);
			  // The amount is appended as plain decimal digits with no padding or separator; 1500
			  // becomes "1500".
			  long amount = yeseft.getAmount();
                          String amountStr = Long.toString(amount);

			  macData += amountStr;
                          yeseft.terminal.logging.log(this, 0, 1, "amountStr : " + amountStr);
                          String ohterAmount= null;

     
			// A completion uses the stored pre-auth amount as its second amount. Every other code
			// asks getAmountOtherForMAC, which can return null, and then nothing is appended.
			if (transactionCode != null && transactionCode.equals("02")) {
                            ohterAmount = yeseft.getPreAuthAmoutForCompletion();

                        } else {
                          ohterAmount = getAmountOtherForMAC(yeseft);
                          yeseft.terminal.logging.log(this, 0, 1, "ohterAmount : " + ohterAmount);
                        }
			if (ohterAmount != null) {
				
                                 macData += ohterAmount;

			}

                        String accountType = null;
                        // Floor-limit transactions take the account type from terminalData.
                        // Otherwise, unless the auth decision is 84, a response value of 3 gives
                        // "*D" and any other value uses the account selection response. With
                        // decision 84 the value again comes from terminalData.
                        if(floorLimitConst != null && floorLimitConst.equals("True")){
                            if(yeseft.terminal.terminalData.get("AccountType") != null){
                                accountType = (String) yeseft.terminal.terminalData.get("AccountType");
                                macData += accountType;
                            }
                        }else{
                             if( yeseft.getYESEFTTransaction().getAuthDecition() != 84){
                                if(yeseft.getYESEFTTransaction().getResponse() == 3){
                                    accountType = "*D";
                                    macData += accountType;
                                } else {
                                    accountType = yeseft.getYESEFTTransaction().getAccountSelResponse();
                                    if(accountType != null && accountType.length() > 0){
                                    macData += accountType;
                                    }
                                }
                            }else{
                                if(yeseft.terminal.terminalData.get("AccountType") != null){
                                accountType = (String) yeseft.terminal.terminalData.get("AccountType");
                                macData += accountType;
                                }
                            }
                        }
                        yeseft.terminal.logging.log(this, 0, 1, "accountType : " + accountType);
                        String seqNumber = null;
                        String retrievalRefNumber = null;
                     // On the floor-limit path the stored sequence number gets "1" appended and
                     // "001001" prefixed; "123456" becomes "0010011234561".
                     if (floorLimitConst != null && floorLimitConst.equals("True")) {  
                         retrievalRefNumber = (String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
                         yeseft.terminal.logging.log(this, 0, 1, "retrievalRefNumber:::: " + retrievalRefNumber);

                         retrievalRefNumber = retrievalRefNumber + "1";
                         retrievalRefNumber = "001001"+retrievalRefNumber; // retrievalRefNumber is just a sequence number 
                     } else {
                             // When the auth decision is not 84, the reference is the site ID
                             // (default "001") plus the shift ID (default "001") plus the stored
                             // sequence number plus "0"; e.g. "001" + "001" + "1234" + "0" gives
                             // "00100112340". A missing sequence number returns null.
                             if(yeseft.getYESEFTTransaction().getAuthDecition() != 84){

                                    if(yeseft.getSiteID() != null){
                                        retrievalRefNumber =yeseft.getSiteID();
                                    }
                                    else{
                                        retrievalRefNumber =  "001"; 
                                    }
                                    if (yeseft.getShiftID() != null) {
                                          retrievalRefNumber += yeseft.getShiftID(); 
                                    }
                                    else {
                                        retrievalRefNumber += "001"; 
                                    }
                                      seqNumber = null;
                                      if(yeseft.terminal.terminalData.get("RetrievalRefNumber") != null){
                                            seqNumber = (String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
                                        }
                                       if (seqNumber != null && seqNumber.length() > 0) {
                                            retrievalRefNumber += seqNumber; 
                                            retrievalRefNumber += "0";

                                        }else {
                                           return null; // sequence number mandatory 
                                        }

                          }else{
                             // With auth decision 84 the stored reference is reused unchanged.
                             retrievalRefNumber =  (String)yeseft.terminal.terminalData.get("RetrievalRefNumber");  // is used as it is 
                          }

			}
                     if(transactionCode != null && transactionCode.equals("02")) {// for completion 
                         // References longer than 14 characters keep only characters 6 up to 15; a
                         // 20-character value yields its 10 characters from index 6.
                         if (retrievalRefNumber.length() > 14) {
                             retrievalRefNumber = retrievalRefNumber.substring(6, Math.min(16, retrievalRefNumber.length()));
                             yeseft.terminal.logging.log(this, 0, 1, "retrievalRefNumber after substring ########: " + retrievalRefNumber);                         
                         }    
                     }
                          // The same trim is applied again when the decision is not 84. The result
                          // is then written back to "RetrievalRefNumber", which getAuthResMAC
                          // reads later.
                          if(yeseft.getYESEFTTransaction().getAuthDecition() != 84){
                             if(retrievalRefNumber.length() > 14){
                                 retrievalRefNumber =  retrievalRefNumber.substring(6,Math.min(16, retrievalRefNumber.length()));
                                 }
                                 yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
                             }else{
                                yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);

                             }
                       macData += retrievalRefNumber;

			// track 2 data
                        String track2Data = null;
                        // For a completion (COMP "True") the reference is also pushed onto yeseft,
                        // and ';' becomes 'M' only when the service code is "000".
                        String compFlag = (String)yeseft.terminal.terminalData.get("COMP");
                        if (compFlag != null && compFlag.equals("True")) {
                          track2Data = yeseft.getTrack2DataXPI();
                          yeseft.setRetrievalRefNumber(retrievalRefNumber);
                          String serviceCode = yeseft.getServiceCodeForCompletion();
                          if (serviceCode != null && serviceCode.equals("000")) {
                             track2Data = track2Data.replaceAll(";", "M"); 
                          }

                        }else{
                          // Entry modes 1 and 81 replace each ';' with 'M'.
                          if ((yeseft.getChipStripeOrKeyed() == 1) || (yeseft.getChipStripeOrKeyed() == 81) ){
  	                     track2Data = yeseft.getTrack2DataXPI();
                             track2Data = track2Data.replaceAll(";", "M");
                          } else if (yeseft.getChipStripeOrKeyed() == 5){
                            // Chip track 2 loses a trailing 'F' pad, is wrapped in ';' and '?',
                            // and each 'D' separator becomes '='.
                            track2Data = yeseft.getTrack2DataXPI();
                            if (track2Data.endsWith("F")) {
                                 track2Data = track2Data.substring(0,track2Data.length()-1);
                            }
                            track2Data= ";" + track2Data + "?";
                            track2Data = track2Data.replaceAll("D","=");
                         } else {
                              // hex-encoded track 2, cut after the end sentinel
                              track2Data = new String(hex.fromString(yeseft.getTrack2DataXPI()));
                              // Anything after the first '?' end sentinel is dropped; without a
                              // '?' the decoded text is kept whole.
                              int endSentinalIndex = track2Data.indexOf("?");
                              if (endSentinalIndex != -1) {
                                   track2Data = track2Data.substring(0, track2Data.indexOf("?")+1);
                              }
                         }
                        }
                         // Empty or null track 2 is skipped rather than failing the MAC.
                         if (track2Data != null && track2Data.length() > 0) {
                            macData += track2Data;
                         }

      }
		return macData;
	}

    /**
     * Maps the transaction state to the two-digit MAC code. COMP "True" gives "02", and type 9
     * gives "00". Type 10 gives "11" when LastTransType is 0, 9 or absent, and "12" when it is 20.
     * A true LastCallPreAuth gives "01", type 0 gives "00" and type 20 gives "04". Any other
     * combination returns null.
     */
    public String getTransactionTypeForMAC(YESEFT yeseft) throws Exception {

                     int transactionType= yeseft.getTransactionType();
                     String transactionCode = null;
                     String compFlag = (String)yeseft.terminal.terminalData.get("COMP");
                     if (compFlag != null && compFlag.equals("True")) {
                        transactionCode="02";
                     }else{
                             if (transactionType== 10) {  
                                 int transactionTypeVoid = 0;
                                   if (yeseft.terminal.terminalData.get("LastTransType") != null) {
                                       Integer transType =(Integer) yeseft.terminal.terminalData.get("LastTransType");
                                       transactionTypeVoid = transType.intValue();
                                   }
                                    if(transactionTypeVoid== 0 || transactionTypeVoid == 9){
                                        transactionCode = "11";
                                    }else if(transactionTypeVoid == 20){
                                        transactionCode = "12";
                                    }
  		              }else if(transactionType == 9){
			             transactionCode = "00";
                            } else if (yeseft.terminal.terminalData.get("LastCallPreAuth") != null &&
                                       ((Boolean)yeseft.terminal.terminalData.get("LastCallPreAuth")) == true) { 
			             transactionCode = "01";
			    }else if (transactionType== 0) {
                                transactionCode = "00";
                            }else if (transactionType== 20) {
                                transactionCode = "04";
                            }
                       
                        }
                    return transactionCode;
    }

    /**
     * Returns the other amount as decimal digits, or null. COMP "True" always gives null. Type 10
     * always returns a string, "0" included. The other mapped types return a value only when it is
     * non-zero, and unmapped types return null.
     */
    public String getAmountOtherForMAC(YESEFT yeseft) throws Exception {

                     long otherAmount = yeseft.getAmountOther();
                     int transactionType= yeseft.getTransactionType();
                     String otherAmountStr = null;
                     String compFlag = (String)yeseft.terminal.terminalData.get("COMP");
                     if (compFlag != null && compFlag.equals("True")) {
                             otherAmountStr = null;
                     }else{
                             if (transactionType== 10) {  
                                if(otherAmount == 0){                            
                                      otherAmountStr =  Long.toString(0);
                                }else
                                otherAmountStr =  Long.toString(otherAmount); 
  		              }else if(transactionType == 9){
                                if(otherAmount != 0){
			             otherAmountStr =  Long.toString(otherAmount);
                                }
                            } else if (yeseft.terminal.terminalData.get("LastCallPreAuth") != null &&
                                         ((Boolean)yeseft.terminal.terminalData.get("LastCallPreAuth")) == true) {
                                if(otherAmount != 0){
			             otherAmountStr =  Long.toString(otherAmount);
                                }
			    }else if (transactionType== 0) {
                               if(otherAmount != 0){
                                otherAmountStr =  Long.toString(otherAmount);
                               }
                            }else if (transactionType== 20) {
                              if(otherAmount != 0){
                                otherAmountStr =  Long.toString(otherAmount);
                              }
                            }
                       
                        }
                    return otherAmountStr;
    }
	/**
	 * Does nothing; getAuthReqMAC builds and stores the retrieval reference itself.
	 */
	@Override
	public void setRetrievalRefNumber(YESEFT yeseft) throws Exception {

	}
	/*  To get the MAC data for the authorization response record
	 *
	 */
	@Override
	public String getAuthResMAC(YESEFT yeseft) throws Exception {
		// Concatenates the response header (RES_HEADER, or the request HEADER saved by
		// getAuthReqMAC), the auth code, and the TAK, TKME and TPK entries of iccData. Absent
		// pieces are skipped rather than aborting.
		String macData = "";
		String headerMAC = null;
                if((yeseft.terminal.terminalData != null) && (yeseft.terminal.terminalData.get("RES_HEADER") != null)){
                   headerMAC =  (String)yeseft.terminal.terminalData.get("RES_HEADER");
                    macData += headerMAC;
                } else{
                 // If neither header key is set, the string "null" ends up in the data because
                 // concatenation turns a null into that text.
                 headerMAC =  (String)yeseft.terminal.terminalData.get("HEADER");
                 macData +=headerMAC;
                }
                String authCode = null;
                System.out.println("yeseft.getAuthCode()::"+yeseft.getAuthCode());
                if ((yeseft.terminal.terminalData != null) && (yeseft.terminal.terminalData.get("AUTH_CODE") != null)) {
                 authCode = (String)yeseft.terminal.terminalData.get("AUTH_CODE") ;
                   macData += authCode;
                }
		String data = null;
                if( (yeseft.terminal.iccData != null) && (yeseft.terminal.iccData.get("TAK") != null)){
                  data = (String)yeseft.terminal.iccData.get("TAK");
                  macData += data;

                }
                if( (yeseft.terminal.iccData != null) && (yeseft.terminal.iccData.get("TKME") != null)){
                  data = (String)yeseft.terminal.iccData.get("TKME");
                  macData += data;

                }
		if( (yeseft.terminal.iccData != null) && (yeseft.terminal.iccData.get("TPK") != null)){
                  data = (String)yeseft.terminal.iccData.get("TPK");
                  macData += data;

                }
                String refNoData = null;
                if((yeseft.terminal.terminalData != null) && (yeseft.terminal.terminalData.get("RetrievalRefNumber") != null)){
                   refNoData =  (String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
                    // The first two characters of the stored reference are dropped; "00100112340"
                    // contributes "100112340".
                    macData += refNoData.substring(2);
                }

                 yeseft.terminal.logging.log(this,0,1," response MacData length ::::: "+macData.length()); 
		return macData;
        }


}
