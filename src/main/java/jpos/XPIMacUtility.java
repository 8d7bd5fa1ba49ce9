package jpos;

import MelviRo.drivers.common.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;
import yes.api.parameters.request.EFTDatasetStatusKeyRequest;
import yes.api.parameters.response.EFTDatasetStatusKeyResponse;
import yes.util.Hex;

/**
 * 
 * XPIMacUtility used for calculate MAC related operations.
 *
 */
public class XPIMacUtility {
 
        
	/** This represents the properties dir path  */
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	
	/** This represents common properties file name */
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	
	/** This is hex object used for holding hex values. */
	Hex hex = new Hex();

	/**
	 * authResponseMacCalculation function is used for calculate mac. 
	 * It takes YESEFT and test object as parameter.
	 * @param YESEFT yeseft
	 * @param test testVeriFone
	 * 
	 */
	public void authResponseMacCalculation(YESEFT yeseft , test testVeriFone){

		String response = null;
		String MACData = "";
		String TPK = "";
		String TAK = "";
		String MAC = "";
		String TMK = "";
		
		//Header information for moneris
		String headerMoneris = "";
		
		//Instatiation the flag variable for checking revarsal entries
		boolean revarsalCheckflag = false;
		
		try{				
			
			
		    //Flag which represents whether a key change was requested
			Boolean KeyChangeRequestFlag = null;
		    
			String encryptedKeyIndex = null;
			String responseEncryptedKeyIndex = null;
			String requestCheckDigit = null;
			String responseCheckDigit = null;
			
			//getting the requestCheckDigit from terminalData
			if(yeseft.terminal.terminalData.get("CheckDigitString") != null){
				requestCheckDigit = (String)yeseft.terminal.terminalData.get("CheckDigitString");
				yeseft.terminal.logging.log(this,0,1,"requestCheckDigit : "+requestCheckDigit);
			}
			 
			//getting the responseCheckDigit from iccData
			if(yeseft.terminal.iccData.get("CHECK_DIGITS") != null){
			   responseCheckDigit = (String)yeseft.terminal.iccData.get("CHECK_DIGITS");
			   yeseft.terminal.logging.log(this,0,1,"responseCheckDigit : "+responseCheckDigit);
			}
			 
			//getting the Flag which represents whether key change made
			if(yeseft.terminal.iccData.get("KeyChangeRequestFlag") != null){
				KeyChangeRequestFlag = (Boolean)yeseft.terminal.iccData.get("KeyChangeRequestFlag");
			}
		   
			/*If KeyChangeRequestFlag object comes null make it is as false*/
			if(KeyChangeRequestFlag == null){		
				KeyChangeRequestFlag = new Boolean(false);
			}
			
			//getting the encryptedKeyIndex from terminalData
			if(yeseft.terminal.terminalData.get("EncryptedKeyIndex") != null){
				encryptedKeyIndex = (String)yeseft.terminal.terminalData.get("EncryptedKeyIndex");
			}
		   
			yeseft.terminal.logging.log(this,0,1,"encryptedKeyIndex : "+encryptedKeyIndex);
			
			//getting the Encrypted Key Index from iccData  
			if(yeseft.terminal.iccData.get("CurrentKeyIndex") != null){
					responseEncryptedKeyIndex = (String)yeseft.terminal.iccData.get("CurrentKeyIndex"); 
			}	   	   
			
			yeseft.terminal.logging.log(this,0,1,"responseEncryptedKeyIndex : "+responseEncryptedKeyIndex);
			
			//Checking for the value of responseEncryptedKeyIndex and encryptedKeyIndex.For processing calculate mac.
			if ((!yeseft.getMoneris() && (
					 ( responseEncryptedKeyIndex != null && encryptedKeyIndex != null && !responseEncryptedKeyIndex.trim().equals(encryptedKeyIndex) )
					|| KeyChangeRequestFlag	
					|| (responseCheckDigit != null && requestCheckDigit != null && !(responseCheckDigit.trim().equals(requestCheckDigit))) )) ){
			   
				yeseft.terminal.logging.log(this, 0, 1, "Inside Calculation of MACData");   			
				/**
				 * Following processing involves in calculating mac fm response
				 * 1. First try to send S71 command
				 * 2. If success then set the new encrypted index and check digit
				 **/   		
				
				//getting the tpk, tak, mac from iccData
				if(yeseft.terminal.iccData.get("TPK") != null){
					TPK = (String)yeseft.terminal.iccData.get("TPK");
				}if(yeseft.terminal.iccData.get("TAK") != null){
					TAK = (String)yeseft.terminal.iccData.get("TAK");
				}if(yeseft.terminal.iccData.get("MACSERVER") != null){
					MAC = (String)yeseft.terminal.iccData.get("MACSERVER");
					MAC = new String(hex.fromString(MAC));
				}
			   
				//For getting authentication data for S71 command
				MACData = yeseft.getMACDataGen().getAuthResMAC(yeseft);
			   
				Thread.sleep(300);
			   
				//Initialize TPK, TAK to empty string if null value found
				if (TPK == null){
					TPK = "";
				}
			   
				if (TAK == null){
					TAK = "";
				}
				//get the language code for commands
				int lanCode = yeseft.getLanguageForCommands();
				
				//Getting the response from S71 command
				response = testVeriFone.performResponseAnalysis("S71", lanCode, MAC, TPK, TAK,MACData, "", "");
				yeseft.terminal.logging.log(this,0,1,"response of authResponseMacCalculation :"+response);
			   
				/**
				 * If S71 succeeds, the key change is done, so the encryptedKeyIndex and check digit are stored
				 **/   		
				//Get the status from S71 command response
				if (response != null && response.trim().equals("00"))
				{
					yeseft.setEncryptedKeyIndex(responseEncryptedKeyIndex);
					yeseft.setCheckDigitString(responseCheckDigit);
					FileInputStream fis = null;
					FileOutputStream fos = null;
					String encryptedKeyIndexFileName = null;
					try {					
						encryptedKeyIndexFileName = yeseft.getConfigDir() + COMMON_PROPERTIES_DIR + "/instance.properties";
						fis = new FileInputStream(encryptedKeyIndexFileName);
							
						//convert the instats the properties object
						Properties keyIndexProp = new Properties();
						keyIndexProp.load(fis);
						if(responseEncryptedKeyIndex != null && !responseEncryptedKeyIndex.equals(""))
						keyIndexProp.setProperty("EncryptedKeyIndex", responseEncryptedKeyIndex);
						if(responseCheckDigit != null && !responseCheckDigit.equals(""))
						keyIndexProp.setProperty("CheckDigitString", responseCheckDigit);	
							

						//Outputstream used save the properties data to the instance.properties file   
						fos = new FileOutputStream(encryptedKeyIndexFileName);
						keyIndexProp.store(fos, ""); 

						fis.close();
						fos.close();
					} catch (Exception e) {
						yeseft.terminal.logging.log(this,0,1,"Exception in setting checkDigit in instance file:");
						e.printStackTrace();
					}finally{
						try{
						if(fis != null)
							fis.close();
						if(fos != null)
							fos.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			else if (yeseft.getMoneris()) {
				yeseft.terminal.logging.log(this,0,1,"Moneris Key Change Code");

				//Getting the Res Header from terminalData
				if(yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.get("RES_HEADER") != null){
					headerMoneris = (String)yeseft.terminal.terminalData.get("RES_HEADER");
					yeseft.terminal.logging.log(this, 0, 1,"MAC Data +  RES_HEADER: " + headerMoneris);
				}
			
				//Getting the tak from iccData
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("TAK") != null){
					TAK = (String)yeseft.terminal.iccData.get("TAK");
					yeseft.terminal.logging.log(this, 0, 1,"MAC Data +  tak: ****");
				}
			
				//Getting the tmk from iccData
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("TKME") != null){
					TMK = (String)yeseft.terminal.iccData.get("TKME");
					yeseft.terminal.logging.log(this, 0, 1, "MAC Data +  tmk: ****");
				}

				//Getting the tpk from iccData
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.get("TPK") != null){
					TPK = (String)yeseft.terminal.iccData.get("TPK");
					yeseft.terminal.logging.log(this, 0, 1,"MAC Data +  tpk: ****");
				}
			
				//Getting the macserver from iccData
				if(yeseft.terminal.iccData.get("MACSERVER") != null){
					MAC = (String)yeseft.terminal.iccData.get("MACSERVER");
					MAC = new String(hex.fromString(MAC));
					yeseft.terminal.logging.log(this, 0, 1,"MAC :"+MAC);
				}
			
				//Getting the MACData from YESEFTMACDataGen
				MACData = yeseft.getMACDataGen().getAuthResMAC(yeseft);
				yeseft.terminal.logging.log(this, 0, 1,"MACData ******* :" + MACData);	
			
				//Intialize the empty value if found it as null
				if (((TPK != null) && TPK.length() > 0) || ((TAK != null) && TAK.length() > 0) || ((TMK != null) && TMK.length() > 0) ) 
				{
					if (TPK == null)
					{
						TPK = "";
					}
						
					if (TAK == null)
					{
						TAK = "";
					}
				
					if (TMK == null)
					{
						TMK = "";
					}
				}
			
				//In Order to commuinicate with terminal we call an function from test.java
				yeseft.terminal.logging.log(this, 0, 1,"Perform Response Analysis For Moneris :");
				response = testVeriFone.performResponseAnalysisForMoneris("S71", 0, MAC, headerMoneris, TPK, TAK, TMK, MACData, "", "");
				yeseft.terminal.logging.log(this, 0, 1,"response of authResponseMacCalculation:" + response);

				if (response != null && response.trim().equals("00"))
				{
					yeseft.terminal.logging.log(this, 0, 1,"Moneris Key Change Successfully");
				}
				else
				{
					yeseft.terminal.logging.log(this, 0, 1,"Moneris Key Change failed");
				}
			
				yeseft.sets71Response(response);
			}
				
			//Set the the revarsalCheck flag to false again 
			yeseft.terminal.iccData.put("RevarsalCheck", new Boolean(false));
			yeseft.terminal.iccData.remove("DebitTraceNumberRev");
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * getMacRevarsalChecking function is used for get mac revarsalchecking. 
	 * It takes YESEFT and test object as parameter.
	 * @param YESEFT yeseft
	 * @param test testVeriFone
	 * return boolean
	 */
	
	public boolean getMacRevarsalChecking(YESEFT yeseft , test testVeriFone)
	{
		
		String MACData = "";
		boolean retRespose = false;
		String TPK = null;
		String TAK = null;
		String MAC = null;
		
		try {
			
			//get the isDebit object from iccData
			if(yeseft.terminal.iccData.get("isDebit") != null){
				boolean isDebit = (Boolean)yeseft.terminal.iccData.get("isDebit");
				
				if(isDebit){
					
					//get the TPK object from iccData
					if(yeseft.terminal.iccData.get("TPK") != null){
						TPK = (String)yeseft.terminal.iccData.get("TPK");
						MACData = MACData +(String)yeseft.terminal.iccData.get("TPK");
					}if(yeseft.terminal.iccData.get("TAK") != null){
						TAK = (String)yeseft.terminal.iccData.get("TAK");
						MACData = MACData + (String)yeseft.terminal.iccData.get("TAK");
					}if(yeseft.terminal.iccData.get("MACSERVER") != null){
						MAC = (String)yeseft.terminal.iccData.get("MACSERVER");
						MAC = new String(hex.fromString(MAC));
					}
					
					//get the macData for calculate mac for S71
					MACData = yeseft.getMACDataGen().getAuthResMAC(yeseft);
					
					Thread.sleep(1000);
					//get the language code for commands
					int lanCode = yeseft.getLanguageForCommands();
					
					String MACvalidation = testVeriFone.performResponseAnalysis("S71", lanCode, MAC, TPK, TAK, MACData,
							"", "");
					
					//Checking mac value is equal 00
					if(MACvalidation != null && MACvalidation.trim().equals("00")){
						/*Mac Matched*/
						yeseft.terminal.logging.log(this, 0, 1, "Mac MACTHED");
						
						//making retRespose as true
						retRespose = true;
					}else{
						/*Mac NOT Matched*/
						retRespose = false;
						yeseft.terminal.logging.log(this, 0, 1, "Mac NOTMACTHED");
					}
				}
			}

		}catch (Exception e) {
			retRespose = false;
		}
		
		return retRespose;
	}

	/**
	 * initializeEFTDatasetKeyRequest function is used for getting EFTDatasetKey from host. 
	 * It takes YESEFT and test object as parameter.
	 * @param YESEFT yeseft
	 * @param test testVeriFone
	 * 
	 */
	
	public boolean initializeEFTDatasetKeyRequest(YESEFT yeseft , test testVeriFone)
	{
		yeseft.terminal.logging.log(this, 0, 1, "Inside initializeEFTDatasetKeyRequest");
		
		boolean keySuccess = false;
		int encryptedKeyIndex = 0;
		String TPK = "";
		String TAK = "";
		String MAC = "";
		String response = null;
		String responseString = null;
		String MacData = "";
		EFTDatasetStatusKeyResponseString eFTDResponse = null;
		EFTDatasetStatus eftDatasetStatus = null;
		String checkDigitString = "";
		String TMK = "";
		
		//Header information for moneris
		String headerMoneris = "";

		try 
		{
			eftDatasetStatus = new EFTDatasetStatus();
			eftDatasetStatus.setMerchantId(yeseft.getMerchantID());
			eftDatasetStatus.setTerminalId(yeseft.getTerminalID());
			eftDatasetStatus.setSoftwareVersion(YESEFT.getVersionNo());
			eftDatasetStatus.setSerialNumber(getSerialNumber(testVeriFone).trim());
			eftDatasetStatus.setHardwareVersion(getHardwareVersion(testVeriFone));
			eftDatasetStatus.setTermDateTime(getTermDateTime());
			eftDatasetStatus.setAppName(getAppName(testVeriFone));
			eftDatasetStatus.setReleaseDate(getReleaseDate());
			eftDatasetStatus.setTraceNumber("000002");
			eftDatasetStatus.setReceiptNumber("000002");
			StringWriter strWriter= new StringWriter();   
			eftDatasetStatus.marshal(strWriter);
			String returnRequestString = strWriter.toString();
			EFTDatasetStatusKeyRequest eftDatasetStatusKeyRequest = new EFTDatasetStatusKeyRequest();
			eftDatasetStatusKeyRequest.setRequestData(returnRequestString);
			EFTDatasetClient client = new EFTDatasetClient();
			
			EFTDatasetStatusKeyResponse statusKeyResp =  null;;
			try{

				   statusKeyResp = client.getEFTDatasetStatusKey(eftDatasetStatusKeyRequest);
				   StringReader reader = new StringReader(statusKeyResp.getResponseData());
				   eFTDResponse = EFTDatasetStatusKeyResponseString.unmarshal(reader);
				   eFTDResponse.getDoAcquirerDatasetUpdate();
				   eFTDResponse.getDoIssuerDatasetUpdate();
				   eFTDResponse.getDoMerchantDatasetUpdate();
				   eFTDResponse.getDoEMVConfigurationUpdate();
				   eFTDResponse.getDoTerminalSoftwareUpdate();
				   if(eFTDResponse.getCheckDigits() != null)
				      checkDigitString = eFTDResponse.getCheckDigits();
				   eFTDResponse.getServerDateTime();
					
				   //get TMK & Header
				   TMK = eFTDResponse.getKME();
				   yeseft.terminal.logging.log(this, 0, 1, "TMK  : ****");
				   headerMoneris = eFTDResponse.getResponseHeader();
				   yeseft.terminal.logging.log(this, 0, 1, "headerMoneris  :" + headerMoneris);
				   
				   TPK = eFTDResponse.getTPK();

				   yeseft.terminal.logging.log(this, 0, 1, "TPK  : ****");
				   TAK = eFTDResponse.getTAK();

				   yeseft.terminal.logging.log(this, 0, 1, "TAK  : ****");
				   encryptedKeyIndex = eFTDResponse.getEncryptedKeyIndex();
				   MAC = eFTDResponse.getMAC();
				   MAC = new String(hex.fromString(MAC));
				   yeseft.terminal.logging.log(this, 0, 1, "MAC  :" + MAC);
				   MacData = yeseft.getMACDataGen().getKeyChangeMAC(eftDatasetStatus,eFTDResponse);
				   yeseft.terminal.logging.log(this, 0, 1, "MacData  : " + MacData );

			}
			   catch(Exception e)
			   {
	               System.out.println("EXCEPTION :: "+e.getMessage());
			   }
			if (MAC == null || MAC.trim().equals("") || TPK == null || TPK.trim().equals("") || TAK == null || TAK.trim().equals(""))
			{
				yeseft.terminal.logging.log(this, 0, 1, "Keys data are null");
				yeseft.keyRequestException = "Keys data are null .";
				keySuccess = false;
				return keySuccess;	
			}
			if(statusKeyResp.getStatus() == 0){
			 
				//IF success
				   
				boolean monerisInterfaceFlag = false ;
			   //Get the Monreis flag from terminal for process due to difference flow in Moneris interface
				if(yeseft.terminal.terminalData.get("MONERIS_FLAG") != null){
					monerisInterfaceFlag = (Boolean)yeseft.terminal.terminalData.get("MONERIS_FLAG");
				   }
			   
				int i = 0;
				yeseft.getLanguageForCommands();
				boolean retryFlag = false;
			   
				if (MAC == null)
				{
					MAC = "";
				}
				if (TPK == null)
				{
					TPK = "";
				}
				if (TAK == null)
				{
					TAK = "";
				}
				if (TMK == null)
				{
					TMK = "";
				}
				if (MacData == null)
				{
					MacData = "";
				}
			   
				yeseft.terminal.logging.log(this, 0, 1, " ::: Perform Key updation  ::: ");
				System.out.println("**** MAC **"+MAC);
				System.out.println("**** TPK ******");
				System.out.println("**** TAK ******");
				System.out.println("**** MacData **"+MacData);
 
				//Try S71 up to 3 times until the keys are loaded and stored
				while(i != 3){
					try{
						
						Thread.sleep(300);
						if(monerisInterfaceFlag){
							System.out.println("**** K1 **");
							response = testVeriFone.performResponseAnalysisForMoneris("S71", 0, MAC, headerMoneris, TPK, TAK, TMK, MacData, "", "");
						}else
							response = testVeriFone.performResponseAnalysis("S71", 0, MAC, TPK, TAK,MacData, "", "");
						System.out.println("Response S71*************"+response);
						
					}catch(Exception e){}
					if(response != null && response.trim().equals("00")){
						//Key Change Successful 
					
						//Set encryptedKeyIndex in instance.properties file
						FileInputStream fis = null;
						try {
							yeseft.terminal.logging.log(this, 0, 1, "Key Change response successful");
							
							//Setting the encryptedkeyIndex and Check Digit in instance.properties files
							String encryptedKeyIndexFileName = yeseft.getConfigDir() + COMMON_PROPERTIES_DIR+ "/instance.properties";
							fis = new FileInputStream(encryptedKeyIndexFileName);
							Properties keyIndexProp = new Properties();
							keyIndexProp.load(fis);
							keyIndexProp.setProperty("EncryptedKeyIndex",Integer.toString(encryptedKeyIndex).trim());
							keyIndexProp.setProperty("CheckDigitString",checkDigitString);
							FileOutputStream fos = new FileOutputStream(encryptedKeyIndexFileName);
							keyIndexProp.store(fos, "");
							fis.close();
							fos.close();
							retryFlag = true;
						}catch (Exception e) {
						}
						finally{
							try {
								if(fis != null)
									fis.close();
							} catch (Exception e) {
							}
						}
						if(retryFlag){
							break;
						}
					
						 
					}
					i = i + 1;
				}
			   
				
				if(!retryFlag){
					yeseft.keyRequestException = "Unable to load keys :" + response;
					keySuccess = false;
					return keySuccess;
				}
				
				yeseft.setEncryptedKeyIndex(Integer.toString(encryptedKeyIndex));
				yeseft.setCheckDigitString(checkDigitString);
				keySuccess = true;
				return keySuccess;
			}
			else if(statusKeyResp.getStatus() == 4){
				yeseft.keyRequestException = " TID already in Use .";
				keySuccess = false;
				return keySuccess;
			} 
		   
			 
		} 
		catch (Exception ex) 
		{
			try
			{
				ex.printStackTrace();
				String logfilename = null;
				if((yeseft.getConfigDir() !=null && !yeseft.getConfigDir().equals("")))
				{
					logfilename = yeseft.getConfigDir()+"/logs/keydatasetExceptionDump" ;
				}
				else
				{
					logfilename =  "./logs/keydatasetExceptionDump";
				}
				File logFile = new File(logfilename);
				PrintWriter wr = new PrintWriter(new FileOutputStream(logFile));
				ex.printStackTrace(wr);
				wr.flush();
				wr.close();

			}
			catch (Exception ex1){}

		}
		return keySuccess;
	}
	
	/**
	 * getTermDateTime function is used for getting Term Date.
	 * @return String
	 */
	public String getTermDateTime() 
	{
		return "060609";
			
	}
	
	/**
	 * getAppName function is used for getting AppName. 
	 * It takes test object as parameter.
	 * @param test testVeriFone
	 * @return String
	 */
	public String getAppName(test testVeriFone) 
	{
		return testVeriFone.getAppName().trim().substring(0,6);
	}
	
	/**
	 * getReleaseDate function is used for getting Release Date.
	 * @return String
	 */
	public String getReleaseDate() 
	{
		return "060609";
	}
	
	/**
	 * getHardwareVersion function is used for getting Hardware version.
	 * @param test testVeriFone
	 * @return String
	 */
	public String getHardwareVersion(test testVeriFone) 
	{
		return testVeriFone.getCoreLibraryVersion();
	}
	
	/**
	 * getSerialNumber function is used for getting serialnumber. 
	 * It takes test object as parameter.
	 * @param test testVeriFone
	 * 
	 */
	public String getSerialNumber(test testVeriFone)
	{
		String serialNumber = "";
		try 
		{
			Thread.sleep(300);
			testVeriFone.activateRequest("S");
			Thread.sleep(300);
			String serialNumResponse = testVeriFone.RequestSerialNumberBlock("S95");
			if (serialNumResponse != null)
			{
				serialNumber =	testVeriFone.getPinpadSerialNumber()	;

			}
            		
		} 
		catch (Exception e) 
		{
		}
            	
		return serialNumber;
	}

}
