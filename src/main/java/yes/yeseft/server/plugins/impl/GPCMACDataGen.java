/*
 * Builds the plain strings that a MAC is computed over for authorisation requests, authorisation
 * responses and key-change responses, plus the message header. Each field comes from the
 * terminal's shared terminalData map or the YESEFT transaction. getGPCHeader and getAuthReqMAC
 * both build the same header layout, store it under HEADER and rewrite RetrievalRefNumber in that
 * map. getAuthResMAC reads HEADER (unless RES_HEADER is set) and RetrievalRefNumber back, so a
 * request builder must run first for the same transaction. The two EMV methods always return null.
 */
package yes.yeseft.server.plugins.impl;

import jpos.YESEFT;

import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;
import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.MACDataGen;

public class GPCMACDataGen implements MACDataGen{
	/**
	 * Used only in getAuthReqMAC, to turn hex-encoded track 2 into bytes.
	 */
	Hex hex=new Hex();

	/**
	 * The header is "9.", the optional transmission number, the terminal ID, a run of spaces, the
	 * date and time strings, "F", an F or O floor-limit flag, the two-character transaction code
	 * and "0", "5", "0", "000". For code "00" with no floor-limit flag, the tail reads
	 * "FO00050000". It returns null when the terminal ID or the transaction code is missing, and
	 * then neither HEADER nor RetrievalRefNumber is touched.
	 */
	@Override
	public String getGPCHeader(YESEFT yeseft) throws Exception {
		String header=null;
		String floorLimitConst=null;
		if(yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST")!=null)
			floorLimitConst=(String)yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST");
		header="9.";
		if(yeseft.terminal.terminalData.get("TRANSMISSION_NUMBER")!=null)
			header+=(String)yeseft.terminal.terminalData.get("TRANSMISSION_NUMBER");
		String TID=yeseft.getPNSTerminalID();
		if(TID==null || TID.length()<=0)
			return null;
		header+=TID;
		header+="              ";
		// Both values are appended as they are; a missing entry is appended by string
		// concatenation as the text "null".
		String dateString=(String)yeseft.terminal.terminalData.get("DATE_STRING");
		String timeString=(String)yeseft.terminal.terminalData.get("TIME_STRING");
		header+=dateString;
		header+=timeString;
		// This letter is the only difference between this header and the one getAuthReqMAC builds,
		// which uses "M".
		header+="F";
		if(floorLimitConst!=null && floorLimitConst.equals("True"))
			header+="F";
		else
			header+="O";
		String transactionCode= getTransactionTypeForMAC(yeseft);		
		if(transactionCode!=null && transactionCode.length()>0){
			header+=transactionCode;
			header+="0";
			int posEntryMode=yeseft.getChipStripeOrKeyed();
			if(posEntryMode==5 || posEntryMode==2)
				header+="5";
			else
				header+="5";						
			header+="0";
			header+="000"; 
			yeseft.terminal.terminalData.put("HEADER", header);
			// Runs only after HEADER is stored, so building a header also rewrites the retrieval
			// reference number.
			setRetrievalRefNumber(yeseft);
			return header;
		}
		return null;
	}
	
	@Override
	public void setRetrievalRefNumber(YESEFT yeseft) throws Exception{
		String seqNumber=null;
		String retrievalRefNumber=null;
		String floorLimitConst=null;
		if(yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST")!=null)
			floorLimitConst=(String)yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST");
		if(floorLimitConst!=null && floorLimitConst.equals("True")){
			retrievalRefNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
			// Expects a stored value; "0010010420" becomes "0010010421".
			retrievalRefNumber=retrievalRefNumber.substring(0, retrievalRefNumber.length()-1);
			retrievalRefNumber+="1";
		}else{
			if(yeseft.getAcqMessage()!=null && yeseft.getAcqMessage().equals("84")){
				retrievalRefNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
			}else{
		 		if(yeseft.getYESEFTTransaction().getAuthDecition()!=84){
		 			retrievalRefNumber="001001";
		 			seqNumber=null;
					if(yeseft.terminal.terminalData.get("RetrievalRefNumber")!=null)
						seqNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
					if(seqNumber!=null && seqNumber.length()>0)
						retrievalRefNumber+=seqNumber;
					retrievalRefNumber+="0";
		 		}else{
		 			retrievalRefNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
		 		}
			}			
		}
		yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
		
	}
	
	/**
	 * The directory is ignored; logging goes through yeseft.terminal.logging.
	 */
	public void setLogDir(String logDir){}
	
	@Override
	public String getKeyChangeMAC(EFTDatasetStatus eftDatasetStatus, EFTDatasetStatusKeyResponseString eftDatasetStatusKeyResponseString){
		String macData=null;
		if(eftDatasetStatusKeyResponseString!=null){
			String header=eftDatasetStatusKeyResponseString.getResponseHeader();
			if(header!=null && header.length()>0)
				macData=header;
			else
				return null;
			String TAK=eftDatasetStatusKeyResponseString.getTAK();
			if(TAK!=null && TAK.length()>0)
				macData+=TAK;
			else
				return null;
			String KME=eftDatasetStatusKeyResponseString.getKME();
			if(KME!=null && KME.length()>0)
				macData+=KME;
			else
				return null;		
			String KPE=eftDatasetStatusKeyResponseString.getTPK();
			if(KPE!=null && KPE.length()>0)
				macData+=KPE;
			else
				return null;					
		}
		return macData;		
	}
	
	@Override
	public String getEMVCreditMAC(){
		return null;
	}

	@Override
	public String getEMVDebitMAC(){
		return null;
	}

	@Override
	public String getAuthReqMAC(YESEFT yeseft) throws Exception{
		String macData=null;
		String header=null;
		if(yeseft!=null){
			String floorLimitConst=null;
			if(yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST")!=null)
				floorLimitConst=(String)yeseft.terminal.terminalData.get("FLOOR_LIMIT_CONST");
			
			header="9.";
			if(yeseft.terminal.terminalData.get("TRANSMISSION_NUMBER")!=null)
				header+=(String)yeseft.terminal.terminalData.get("TRANSMISSION_NUMBER");
			
			String TID=yeseft.getPNSTerminalID();
			if(TID!=null && TID.length()>0)
				header+=TID;
			else
				return null;
			header+="              ";
			String dateString=(String)yeseft.terminal.terminalData.get("DATE_STRING");
			String timeString=(String)yeseft.terminal.terminalData.get("TIME_STRING");
			header+=dateString;
			header+=timeString;
			header+="M";
			if(floorLimitConst!=null && floorLimitConst.equals("True"))
				header+="F";
			else
				header+="O";
			
			String transactionCode=getTransactionTypeForMAC(yeseft);
			yeseft.terminal.logging.log(this, 0, 1, "Transaction Code"+transactionCode);
			if(transactionCode!=null && transactionCode.length()>0)
				header+=transactionCode;
			else
				return null;
			header+="0";
			int posEntryMode=yeseft.getChipStripeOrKeyed();
			if(posEntryMode==5 || posEntryMode==2)
				header+="5";
			else
				header+="5";			
			
			header+="0";
			header+="000"; 
			yeseft.terminal.terminalData.put("HEADER", header);
			macData=header;
			long amount=yeseft.getAmount();
			String amountStr=Long.toString(amount);
			macData+=amountStr;
			
			yeseft.terminal.logging.log(this, 0, 1, "amountStr : "+amountStr);
			
			String ohterAmount=getAmountOtherForMAC(yeseft);
			yeseft.terminal.logging.log(this, 0, 1, "ohterAmount : "+ohterAmount);
			// getAmountOtherForMAC returns null for most types when the other amount is zero, and
			// then nothing is appended.
			if(ohterAmount!=null)
				macData+=ohterAmount;
			
			String accountType=null;
			// With the floor-limit flag or auth decision 84, the stored AccountType is used.
			// Otherwise response 3 gives "*D", and any other response uses the account selection
			// response when it is non-empty.
			if(floorLimitConst!=null && floorLimitConst.equals("True")){
				if(yeseft.terminal.terminalData.get("AccountType")!=null){
					accountType=(String)yeseft.terminal.terminalData.get("AccountType");
					macData+=accountType;
				}
			}else{
		 		if(yeseft.getYESEFTTransaction().getAuthDecition()!=84){
		 			if(yeseft.getYESEFTTransaction().getResponse()==3){
						accountType="*D";
						macData+=accountType;
					}else{
						accountType=yeseft.getYESEFTTransaction().getAccountSelResponse();
						if(accountType!=null && accountType.length() > 0)
							macData+=accountType;
					}
		 		}else{
		 			if(yeseft.terminal.terminalData.get("AccountType")!=null){
						accountType=(String)yeseft.terminal.terminalData.get("AccountType");
						macData+=accountType;
					}
		 		}
			}				
			
			yeseft.terminal.logging.log(this, 0, 1, "accountType : "+accountType);
			
			String seqNumber=null;
			String retrievalRefNumber=null;
			// Same rule as setRetrievalRefNumber but without the acquirer-message check, and here
			// a missing stored number returns null instead of producing "0010010".
			if(floorLimitConst!=null && floorLimitConst.equals("True")){
				retrievalRefNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
				retrievalRefNumber=retrievalRefNumber.substring(0, retrievalRefNumber.length()-1);
				retrievalRefNumber+="1";
			}else{
		 		if(yeseft.getYESEFTTransaction().getAuthDecition()!=84){
		 			retrievalRefNumber="001001";
		 			seqNumber=null;
					if(yeseft.terminal.terminalData.get("RetrievalRefNumber")!=null)
						seqNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
					if(seqNumber!=null && seqNumber.length()>0)
						retrievalRefNumber+=seqNumber;
					else
						return null;
					retrievalRefNumber+="0";
		 		}else{
		 			retrievalRefNumber=(String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
		 		}					
			}
			// Stored back so that getAuthResMAC reads this same form.
			if(yeseft.getYESEFTTransaction().getAuthDecition()!=84)
				yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
			else
				yeseft.terminal.terminalData.put("RetrievalRefNumber", retrievalRefNumber);
			macData+=retrievalRefNumber;  
			String track2Data=null;
			
			// COMP "True" or entry mode 1 or 81 use track 2 unchanged. Any mode other than 5 is
			// hex-decoded, and mode 5 is rebuilt from nibble text.
			String compFlag=(String)yeseft.terminal.terminalData.get("COMP");
			if(compFlag!=null && compFlag.equals("True")){
				track2Data=yeseft.getTrack2DataXPI();
			}else{	
				if(yeseft.getChipStripeOrKeyed()==1 || yeseft.getChipStripeOrKeyed()==81){
					track2Data=yeseft.getTrack2DataXPI();
				}else if(yeseft.getChipStripeOrKeyed()!=5){
					// track 2 arrives hex encoded; cut it after the end sentinel
					track2Data=new String(hex.fromString(yeseft.getTrack2DataXPI()));
					// Text after the first "?" is dropped and the "?" itself is kept.
					int endSentinalIndex=track2Data.indexOf("?");
					if(endSentinalIndex!=-1)
						track2Data=track2Data.substring(0, track2Data.indexOf("?")+1);
				}else{
					// rebuild ASCII track 2: drop pad nibble, add sentinels, 'D' separator becomes '='
					track2Data=yeseft.getTrack2DataXPI();
					// Example: "1234D5678F" becomes ";1234=5678?"; replaceAll turns every "D" into
					// "=".
					if(track2Data.endsWith("F"))
						track2Data=track2Data.substring(0, track2Data.length()-1);
					track2Data=";"+track2Data+"?";
					track2Data=track2Data.replaceAll("D", "=");
				}
			}
			if(track2Data!=null && track2Data.length()>0){
				macData+=track2Data;
			}
		}		
		return macData;
	}
	
	/**
	 * COMP "True" gives "02". Type 10 looks at LastTransType: 0 or 9 (also when absent) gives
	 * "11", 20 gives "12", anything else gives null. Type 9 gives "00", a true LastCallPreAuth
	 * gives "01", type 0 gives "00" and type 20 gives "04". Because LastCallPreAuth is checked
	 * after types 10 and 9, those types ignore it. A null result makes both header builders return
	 * null.
	 */
	public String getTransactionTypeForMAC(YESEFT yeseft) throws Exception{
		int transactionType=yeseft.getTransactionType();
		String transactionCode=null;
		String compFlag=(String)yeseft.terminal.terminalData.get("COMP");
		if(compFlag!=null && compFlag.equals("True")){
			transactionCode="02";
		}else if(transactionType==10){
			int transactionTypeVoid=0;
			if(yeseft.terminal.terminalData.get("LastTransType")!=null){
				// LastTransType must be stored as an Integer or the cast fails.
				Integer transType=(Integer)yeseft.terminal.terminalData.get("LastTransType");
				transactionTypeVoid=transType.intValue();
			}
			if(transactionTypeVoid==0 || transactionTypeVoid==9)
				transactionCode="11";
			else if(transactionTypeVoid==20)
				transactionCode="12";
		}else if(transactionType==9){
			transactionCode="00";
		}else if(yeseft.terminal.terminalData.get("LastCallPreAuth")!=null && ((Boolean)yeseft.terminal.terminalData.get("LastCallPreAuth")).booleanValue()){
			transactionCode="01";
		}else if(transactionType==0){
			transactionCode="00";
		}else if(transactionType==20){
			transactionCode="04";
		}
		return transactionCode;
	}
	
	/**
	 * Follows the same branch order as getTransactionTypeForMAC. COMP "True" gives "0", and type
	 * 10 always gives a decimal string, including "0". Types 9, 0, 20 and pre-auth give a string
	 * only for a non-zero amount. Any other type gives null.
	 */
	public String getAmountOtherForMAC(YESEFT yeseft) throws Exception{
		long otherAmount=yeseft.getAmountOther();
		int transactionType=yeseft.getTransactionType();
		String otherAmountStr=null;
		String compFlag=(String)yeseft.terminal.terminalData.get("COMP");
		if(compFlag!=null && compFlag.equals("True")){
			otherAmountStr=Long.toString(0);
		}else if(transactionType==10){
			if(otherAmount==0) 
				otherAmountStr=Long.toString(0);
			else
				otherAmountStr=Long.toString(otherAmount);
		}else if(transactionType==9){
			if(otherAmount!=0)
				otherAmountStr=Long.toString(otherAmount);
			else
				otherAmountStr=null;
		}else if(yeseft.terminal.terminalData.get("LastCallPreAuth")!=null && ((Boolean)yeseft.terminal.terminalData.get("LastCallPreAuth")).booleanValue()){
			if(otherAmount!=0)
				otherAmountStr=Long.toString(otherAmount);
			else
				otherAmountStr=null;
		}else if(transactionType==0){
			if(otherAmount!=0)
				otherAmountStr=Long.toString(otherAmount);
			else
				otherAmountStr=null;
		}else if(transactionType==20){
			if(otherAmount!=0)
				otherAmountStr=Long.toString(otherAmount);
			else
				otherAmountStr=null;			
		}
		return otherAmountStr;
	}
	
	@Override
	public String getAuthResMAC(YESEFT yeseft) throws Exception{
		String macData="";
		if(yeseft.terminal.terminalData!=null && yeseft.terminal.terminalData.get("RES_HEADER")!=null)
			macData+=(String)yeseft.terminal.terminalData.get("RES_HEADER");
		else
			macData+=(String)yeseft.terminal.terminalData.get("HEADER");
		
		String authCode=null;
		if(yeseft.getAuthCode()!=null && yeseft.getAuthCode().length()>0){
			authCode=yeseft.getAuthCode();
			int len=authCode.length();
			// The auth code is right-padded with spaces to eight characters, so "A1B2" becomes
			// "A1B2    ", and longer codes are left as they are.
			if (len < 8) {
				for (int i = 0; i < 8-len; i++)
					authCode += " ";
			}
		}else{
			// Used when there is no auth code; already eight characters long.
			authCode="000000  ";
		}

		macData+=authCode;
		if(yeseft.terminal.iccData!=null && yeseft.terminal.iccData.get("TAK")!=null)
			macData+=(String)yeseft.terminal.iccData.get("TAK");
		if(yeseft.terminal.iccData!=null && yeseft.terminal.iccData.get("TKME")!=null)
			macData+=(String)yeseft.terminal.iccData.get("TKME");		
		if(yeseft.terminal.iccData!=null && yeseft.terminal.iccData.get("TPK")!=null)
			macData+=(String)yeseft.terminal.iccData.get("TPK");
		// The first two characters are dropped, so "0010010420" contributes "10010420".
		if(yeseft.terminal.terminalData!=null && yeseft.terminal.terminalData.get("RetrievalRefNumber")!=null)
			macData+=((String)yeseft.terminal.terminalData.get("RetrievalRefNumber")).substring(2);
		
		// macData holds key material, so only its length is logged
		yeseft.terminal.logging.log(this, 0, 1, "macData length : "+macData.length());
		
		return macData;		
	}
}
