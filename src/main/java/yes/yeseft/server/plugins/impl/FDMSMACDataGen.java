/*
 * Builds space-separated MAC input strings for key-change, authorization request and authorization
 * response messages from transaction, terminal and ICC data. The GPC header, EMV credit/debit and
 * setter methods do nothing or return null. Both auth methods emit PAN, processing code, 12-digit
 * amount, 6-digit trace number and retrieval reference number in that order; the response variant
 * adds a response code and optional key fields. The retrieval reference number is either built and
 * stored in terminalData or read back from it, so an earlier building call supplies the value for
 * a later reading call.
 */
package yes.yeseft.server.plugins.impl;

import jpos.JposException;
import jpos.YESEFT;

import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;
import yes.yeseft.server.plugins.interfaces.MACDataGen;

public class FDMSMACDataGen implements MACDataGen
{
    public void setLogDir(String logDir)
    {
    }
    
	public String getGPCHeader(YESEFT yeseft)
	{
	    return null;
	}

	public void setRetrievalRefNumber(YESEFT yeseft) throws Exception
	{
	}

	
    public String getKeyChangeMAC(EFTDatasetStatus eftDatasetStatus,
            EFTDatasetStatusKeyResponseString  eftDatasetStatusKeyResponseString)
    {
        
        String macData = null;
        
        // Any missing input here, or any empty required field below, makes the whole result null
        // instead of a partial string.
        if (eftDatasetStatus == null || eftDatasetStatusKeyResponseString == null)
        {   
        	return null; 
  	    }
        
        // Zero-filled leading fields
        macData = "0000000000000000000"; 
        
        macData += " " + "000000"; 
        
        macData += " " + "000000000000"; 
        
        // Trace number
        String tracenumber = eftDatasetStatus.getTraceNumber(); 
        if (tracenumber != null && tracenumber.length() > 0){
            macData += " ";
            macData += tracenumber ;
        }else{
            return null;  
        }
        
        macData += " " + "000000000000";
        
        
        // Response code
        String responseCode = eftDatasetStatusKeyResponseString.getResponseCode();
        if (responseCode != null && responseCode.length() > 0){
            macData += " ";
            macData += responseCode ;
        }else{
            return null;  
        }
    
        
		// TAK
        String TAK = eftDatasetStatusKeyResponseString.getTAK();
        if (TAK != null && TAK.length() > 0){
            macData += " ";
            macData += TAK ;
        }else{
            return null;  
        }
        
        // KME
         String KME = eftDatasetStatusKeyResponseString.getKME();
         if (KME != null && KME.length() > 0){
             macData += " ";
             macData += KME ;
         }else{
             return null;  
         }
        
        // TPK
         String KPE = eftDatasetStatusKeyResponseString.getTPK(); 
         if (KPE != null && KPE.length() > 0){
             macData += " ";
             macData += KPE ;
         }else{
             return null;  
         }
         return macData; 
    }

	public String getEMVCreditMAC()
	{
		 return null; 
	}

    public String getEMVDebitMAC()
    {
         return null; 
    }

	/**
	 * Rules are tried in order, so type 10 always matches a first or third branch and the 20/10
	 * branches fire only for type 20. Examples: type 20 with "1" gives "200020", type 10 with "2"
	 * gives "001000", and any other pairing, including the default account type "0", gives
	 * "001000".
	 */
	private String getProcessingCode(int transType, String accType) throws Exception{
		
		if ((transType == 0 || transType == 10) && accType.equals("1") ){
			return "002000";
		}else if (( transType == 20 ||  transType == 10) && accType.equals("1") ){
			return "200020";
		}else if ((transType == 0 || transType == 10) && accType.equals("2") ){
			return "001000";
		}else if (( transType == 20 ||  transType == 10) && accType.equals("2") ){
			return "200010";
		}
		return "001000";
	}
	
	
	
	public String getAuthReqMAC(YESEFT yeseft) throws Exception
	{
	    String macData = ""; 
	    yeseft.terminal.logging.log(this,0,1, "getAuthReqMAC fdms "); 
	    try
	    {
			if (yeseft != null){
			    // PAN

			    String pan = yeseft.getApplPAN();
			    macData += pan;
			    

			    macData += " "; 

			    int transType = yeseft.getTransactionType();
			    // Default when terminalData has no AccountType; it leads to the fallback
			    // processing code.
			    String accType = "0"; 
			    if(yeseft.terminal.terminalData.get("AccountType")!=null){
			    	accType =(String) yeseft.terminal.terminalData.get("AccountType");
			    }
			    yeseft.terminal.logging.log(this,0,1, "account Type   : "+accType); 
			    
			    String processingCode = getProcessingCode(transType,accType );
			    // processing code

			    macData += processingCode;
			    
			    macData += " ";
			    
				
				// Transaction amount

			    
			    long amount = yeseft.getAmount();

				String amountStr = Long.toString(amount);
				
				// amount should be 12 digit..if not pad with zero's
				int length = amountStr.length(); 
				// Left-pads with zeros to 12 digits, so 1234 becomes "000000001234". Longer values
				// are kept as they are.
				if (length < 12){
				    for(int i=0; i<12 - length; i++){
				        amountStr = "0" + amountStr;
				    }
				}
				
			    macData += amountStr;

			    
			    macData += " ";
			    
			    yeseft.terminal.logging.log(this,0,1, "amountStr   : "+amountStr); 
			    
			    String traceNo = null; 
			    // SeqNo must be stored as an Integer and is padded to 6 digits, so 42 becomes
			    // "000042". If it is absent, the method returns null below.
			    if(yeseft.terminal.terminalData.get("SeqNo")!=null){
			    	Integer seqNo= (Integer) yeseft.terminal.terminalData.get("SeqNo") ;
			    	int seqNum =  seqNo.intValue(); 
			    	traceNo = Integer.toString(seqNum); 
			    	// pad to 6 digits
					if (traceNo != null && traceNo.length() > 0){
						int length1 = traceNo.length(); 
						if (length1 < 6){
						    for(int i=0; i<6 - length1; i++){
						        traceNo = "0" + traceNo;
						    }
						}
					}
			    }
			    yeseft.terminal.logging.log(this,0,1, "traceNo   : "+traceNo); 
			    
			    if (traceNo == null) {
			        return null;
			    }
			    macData += traceNo;
			    
			    macData += " ";
			    
			    String retrievalRefNumber = null;
			    
			    yeseft.terminal.logging.log(this,0,1,"getResponse()   : "+yeseft.getYESEFTTransaction().getResponse()); 
			   // Builds the reference when the response is 3 or the AID matches the listed prefix
			   // or value; otherwise it reuses a stored one. Built form: "0000" + last two
			   // characters of the trimmed terminal ID + trace. For example, "TERM07" with trace
			   // "000042" gives "000007000042". The terminal ID needs at least two characters
			   // after trimming.
			   if (yeseft.getYESEFTTransaction().getResponse() == 3 || yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")
					   	|| yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060")) {
			    	String termId = yeseft.getPNSTerminalID();
			    	yeseft.terminal.logging.log(this,0,1, "termId   : "+termId); 
			    	// Get the last two characters..
			    	int len = termId.trim().length();
			    	termId = termId.trim().substring(len-2);
			    	
			        String retRefNo = null;
			        
			        if (yeseft.getTransactionType() == 10){
				        retrievalRefNumber = "0000"+termId + traceNo;
				        // Stored under a key chosen by transaction type (10 uses "RetRefNO") so
				        // the else branch of a later call can read it back.
				        yeseft.terminal.terminalData.put("RetRefNO", retrievalRefNumber);
			        }else{
			            retrievalRefNumber = "0000"+termId + traceNo;
				        yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
			        }
			        yeseft.terminal.logging.log(this,0,1, "retRefNo   : "+retRefNo); 
			    	macData += retrievalRefNumber;
			    	
			    } else{
			    	if(yeseft.getTransactionType() == 10){
			    		 retrievalRefNumber = (String)yeseft.terminal.terminalData.get("RetRefNO");
			    	}
			    	else{
			    		retrievalRefNumber = (String) yeseft.terminal.terminalData.get("RetrievalRefNumber");
			    	}
					// If nothing is stored, the field is left empty after the separator already
					// appended.
					if (retrievalRefNumber!= null && retrievalRefNumber.length() > 0){
					    macData += retrievalRefNumber; 
					}
			    } 
			    

			    
			    yeseft.terminal.logging.log(this,0,1, "retrievalRefNumber   : "+retrievalRefNumber); 
			}

			return macData;
	    }
		catch (JposException je)
		{
		    // JposException is rethrown unchanged; other exceptions propagate anyway, since the
		    // method declares Exception.
		    throw je;
		}

	}

	/**
	 * Same first five fields as getAuthReqMAC, but with a separator after the reference number,
	 * followed by the response code and any key fields found in iccData.
	 */
	public String getAuthResMAC(YESEFT yeseft) throws Exception
	{
	    String macData = ""; 
	    yeseft.terminal.logging.log(this,0,1, "getAuthResMAC fdms "); 
	    try
	    {
			if (yeseft != null){
				
				// PAN
			    String pan = yeseft.getApplPAN();
			    macData += pan;
			    

			    macData += " "; 

			    int transType = yeseft.getTransactionType();
			    String accType = "0"; 
			    if(yeseft.terminal.terminalData.get("AccountType")!=null){
			    	accType =(String) yeseft.terminal.terminalData.get("AccountType");
			    }
			    yeseft.terminal.logging.log(this,0,1, "account Type   : "+accType); 
			    
			    String processingCode = getProcessingCode(transType,accType );
			    // processing code

			    macData += processingCode;
			    
			    macData += " ";
			    
			    yeseft.terminal.logging.log(this,0,1, "SALE_SAVINGS_PROCESSING_CODE   : 001000"); 
			    
				// Transaction amount
			    
			    long amount = yeseft.getAmount();

				String amountStr = Long.toString(amount);
				
				// amount should be 12 digit..if not pad with zero's
				int length = amountStr.length(); 
				if (length < 12){
				    for(int i=0; i<12 - length; i++){
				        amountStr = "0" + amountStr;
				    }
				}
				
			    macData += amountStr;

			    
			    macData += " ";
			    
			    yeseft.terminal.logging.log(this,0,1, "amountStr   : "+amountStr); 
			    
			    String traceNo = null; 
			    if(yeseft.terminal.terminalData.get("SeqNo")!=null){
			    	Integer seqNo= (Integer) yeseft.terminal.terminalData.get("SeqNo") ;
			    	int seqNum = seqNo.intValue(); 
			    	traceNo = Integer.toString(seqNum); 
					if (traceNo != null && traceNo.length() > 0){
						int length1 = traceNo.length(); 
						if (length1 < 6){
						    for(int i=0; i<6 - length1; i++){
						        traceNo = "0" + traceNo;
						    }
						}
					}
			    }
			    yeseft.terminal.logging.log(this,0,1, "traceNo   : "+traceNo); 
			    
			    if (traceNo == null) {
			        return null;
			    }
			    macData += traceNo;
			    
			    macData += " ";
			    
			    
			    String retrievalRefNumber = null;
			        
			        
			    
			    yeseft.terminal.logging.log(this,0,1,"getResponse()   : "+yeseft.getYESEFTTransaction().getResponse()); 
			    if (yeseft.getYESEFTTransaction().getResponse() == 3|| yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")
				   	|| yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060")) {
			    	

			    	String termId = yeseft.getPNSTerminalID();
			    	yeseft.terminal.logging.log(this,0,1, "termId   : "+termId); 
			    	// Get the last two characters..
			    	int len = termId.trim().length();
			    	termId = termId.trim().substring(len-2);
			        String retRefNo = null;
			        
			        if (yeseft.getTransactionType() == 10){
				        retrievalRefNumber = "0000"+termId + traceNo;
				        yeseft.terminal.terminalData.put("RetRefNO", retrievalRefNumber);
			        }else{
			            retrievalRefNumber = "0000"+termId + traceNo;
				        yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
			        }
			        yeseft.terminal.logging.log(this,0,1, "retRefNo   : "+retRefNo); 
			    	macData += retrievalRefNumber;
			    	
			    }else{
			    	
					if (yeseft.getTransactionType() == 10){
					    retrievalRefNumber = (String)yeseft.terminal.terminalData.get("RetRefNO");
					}else{
					    retrievalRefNumber = (String) yeseft.terminal.terminalData.get("RetrievalRefNumber");
					}
					if (retrievalRefNumber != null && retrievalRefNumber.length() > 0){
					    macData += retrievalRefNumber; 
					}
			    } 
			    macData += " "; 
			    
			    yeseft.terminal.logging.log(this,0,1, "retrievalRefNumber   : "+retrievalRefNumber); 
			    
				//Response Code . 
		       if(yeseft.terminal.iccData.get("EMV_AUTH_RESPONSE_CODE")!=null){
			       String authResponse = (String) yeseft.terminal.iccData.get("EMV_AUTH_RESPONSE_CODE") ;
			       if(authResponse!=null && !authResponse.equals("") && authResponse.trim().equals("00")){
			           macData += authResponse;
			           yeseft.terminal.logging.log(this,0,1, "authResCode   : "+authResponse); 
			       }else{
			           macData += "57";
			           yeseft.terminal.logging.log(this,0,1, "authResCode   : 57"); 
			       }
		       }
		       
		       // Add the TAK if present. 
		       if(yeseft.terminal.iccData.get("TAK")!=null){
		    	   macData += " "; 
			       String TAK = (String) yeseft.terminal.iccData.get("TAK") ;
			       macData += TAK ;
		       }
		       
			    /** Add the TKME from the terminal ICC Data */
				if(yeseft.terminal.iccData.get("TKME")!=null){
					macData += " ";
					String TKME = (String) yeseft.terminal.iccData.get("TKME") ;
					macData += TKME ;
				}
		       
		       if(yeseft.terminal.iccData.get("TPK")!=null){
		    	   macData += " "; 
			       String TPK =(String) yeseft.terminal.iccData.get("TPK")	; 
			       macData += TPK ;
		       }
			}

			return macData;
	    }
		catch (JposException je)
		{
		    System.out.println("Exception Occured :"+je.getMessage());
		    throw je;
		}

	}

	
	
}
