/*
 * Builds a remote key injection request from four certificate and key files, sends it through
 * EFTDatasetClient.getKeyChange, and unpacks the returned files into the caller's response map.
 * miuraKeyChange drives the whole exchange. It first stores the TID, MID and logger in fields,
 * because getKeyChangeRequest reads all three when it marshals the Castor XML request. On a zero
 * status the returned files go into responseHashMap. It then sets the RKI preference and, when a
 * YESEFT is attached, its two download flags. Failures in either stage are logged and swallowed,
 * so callers learn the outcome only from the map, the preference and the flags.
 */
package MelviRo.Miura.Configuration;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.eftdataset.objects.FilesList;
import yes.api.eftdataset.objects.KeyChangeRequestEx;
import yes.api.eftdataset.objects.KeyChangeResponseEx;
import yes.api.eftdataset.objects.RemoteKeyFiles;
import yes.api.parameters.request.EFTKeyChangeRequestEx;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The single shared instance handed out by getInstance; its public fields such as yeseft and the
 * TID/MID stay set between calls.
 */
public class MiuraKeyChange {
	public static MiuraKeyChange keyChange = null;
	 EFTDatasetClient eftDatasetClient = null;
private String keyChangeRequest = null;
	
private Logger logger=null;

	public YESEFT yeseft;

	String emvConfigFile;
	
	public String configDir="";
	
    public static final String COMMON_PROPERTIES_DIR = "/properties";
	
	public EVTTransactionManager evtManager;
	
	public String MiuraTID;
	public String MiuraMID;
	
	/**
	 * Status of the last key change response; zero is the only value that leads to the returned
	 * files being stored.
	 */
	private int kcStatus=0;
	Hex hex = new Hex();
	/**
	 * Method for getting the instance of MiuraKeyChange
	 * @return
	 */
	public static MiuraKeyChange getInstance(){
		// instanceof is false for null, so the first call creates the instance and every later
		// call returns that same object.
		if(!(keyChange instanceof MiuraKeyChange))
			keyChange = new MiuraKeyChange();
		return keyChange;
	}
	/**
	 * Method for Miura key change
	 * @param map
	 * @param responseHashMap
	 * @param MiuraTID
	 * @param MiuraMID
	 */
	public void miuraKeyChange(HashMap<String,String> map,HashMap<String,String> responseHashMap,String MiuraTID,String MiuraMID,Logger logger) {
		File file;
		// These assignments must come before getKeyChangeRequest, which reads MiuraMID, MiuraTID
		// and logger from the fields.
		this.MiuraMID=MiuraMID;
		this.MiuraTID=MiuraTID;
		this.logger=logger;
		EFTKeyChangeResponse keychangeresponse = null;
		EFTKeyChangeRequestEx kcreq = null;
		byte[] temp = null;
		String MiuraTIDTest="";
		String MiuraMIDTest="";
        try 
        {
        	// The CR/LF-stripped, URL-encoded copy is used only for the log line; the request
        	// itself carries the raw field values. For example "12 34\n" is logged as "12+34".
        	if(MiuraTID!=null )
        	{
	        	 MiuraTIDTest=MiuraTID;
	        	 MiuraTIDTest = MiuraTIDTest.replaceAll("\n","");
	        	 MiuraTIDTest = MiuraTIDTest.replaceAll("\r","");
	        	 try {
	        		 MiuraTIDTest=URLEncoder.encode(MiuraTIDTest, "UTF-8");
					logger.info("MIura TID :: "+MiuraTIDTest);
					
				} catch (UnsupportedEncodingException e) {
					
				}
	        	 catch (Exception e) {
						
					}
                MiuraTIDTest=null;
        	}
        	if(MiuraMID!=null )
        	{
        	 	MiuraMIDTest=MiuraMID;
        		MiuraMIDTest = MiuraMIDTest.replaceAll("\n","");
        		MiuraMIDTest = MiuraMIDTest.replaceAll("\r","");
        		try {
        			MiuraMIDTest=URLEncoder.encode(MiuraMIDTest, "UTF-8");
					logger.info("MIura MID :: "+MiuraMIDTest);
				} catch (UnsupportedEncodingException e) {
					
				}
        		catch (Exception e) {
					
				}
        		 MiuraMIDTest=null;
        	}
            
            // getKeyChangeRequest removes its four file entries from map, so the caller's map no
            // longer holds them afterwards.
            keyChangeRequest = getKeyChangeRequest(map);
            
            eftDatasetClient= new EFTDatasetClient();
            keychangeresponse=new EFTKeyChangeResponse();
            
            kcreq=new EFTKeyChangeRequestEx();
            kcreq.setRequestData(keyChangeRequest);
            logger.info("keyChangeRequestExString"+" :: "+"1"+" : "+" "+keychangeresponse);
            // An exception anywhere above is only logged. If it happens before the response object
            // is created, keychangeresponse stays null; otherwise that empty object is what the
            // next block examines.
            keychangeresponse=eftDatasetClient.getKeyChange(kcreq);
           
            
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            logger.info("Exception in calling Web Service getEFTDatasetStatusEx"+" "+ex.getMessage());
            
        }
        
       try
       {
        if(keychangeresponse!=null)
        {
        	
			logger.info(" ::: ::: eftConfigResponse.getStatus() :: :::: :: "+keychangeresponse.getStatus());
			
			kcStatus = keychangeresponse.getStatus();
            if(kcStatus == 0){
            	String kcResp=keychangeresponse.getResponseData();
            	StringReader reader = new StringReader(kcResp);
           		// The response data is Castor XML; its FilesList yields the RemoteKeyFiles array
           		// walked below.
           		KeyChangeResponseEx response1 = KeyChangeResponseEx.unmarshal(reader);
           		FilesList fl1=response1.getFilesList();
           		RemoteKeyFiles[] fs=fl1.getRemoteKeyFiles();
           		for(int i=0;i<fs.length;i++){
           			String fileName1 = fs[i].getFileName();
           			file=new File(fileName1);
           			// A default-charset copy of the value, stored only for file names not matched
           			// by the branches below.
           			String value1=new String(fs[i].getFileValue().getBytes());
           			// HSM.crt is stored exactly as received. The two kbpk files are hex-decoded
           			// and stored as ISO-8859-1 text, which maps each byte 0 to 255 to one char so
           			// the bytes can be recovered. For example "4142" becomes bytes 0x41 0x42,
           			// stored as "AB".
           			if(fileName1.equalsIgnoreCase("HSM.crt")){
	        			logger.info(" ::: :::  RKI_FILE_HSM_CRT ::"+fs[i].getFileValue());
	        			responseHashMap.put("HSM.crt",fs[i].getFileValue());
	        		}else if(fileName1.equalsIgnoreCase("kbpk-0001.rsa")){
	        			temp = hex.fromString(fs[i].getFileValue());
	        			responseHashMap.put("kbpk-0001.rsa",new String(temp,"ISO-8859-1"));
	        			logger.info("");logger.info(" ::: :::  RKI_FILE_KBPK_RSA   ::: :: ");logger.info("");
	        			logger.info(""+new String(temp,"ISO-8859-1"));
	        			temp = null;
	        		}else if(fileName1.equalsIgnoreCase("kbpk-0001.rsa.sig")){
	        			temp = hex.fromString(fs[i].getFileValue());
	        			responseHashMap.put("kbpk-0001.rsa.sig",new String(temp,"ISO-8859-1"));
	        			logger.info("");logger.info(" ::: :::  RKI_FILE_KBPK_RSA_SIG   ::: :: ");logger.info("");
	        			logger.info(""+new String(temp,"ISO-8859-1"));
	        			temp = null;
	        		}else{
	        			logger.info(" ::: :::  else :: "+value1);
	        			responseHashMap.put(fileName1,value1);
	        		}
           		}
	        	// The preference becomes YES here and NO on a non-zero status; a null response
	        	// leaves it unchanged.
	        	MiuraUtils.setRKIRequiredPrefrence("KEY_CHANGE_REQUIRED","YES");
	        	if(yeseft != null){ // the key files, and the EMV configuration files when they came too (SerialPortConnectionForMuira.emvConfigSetup)
	        		yeseft.isDatasetDownloadSuccessfull_Miura = true;
	        		// The EMV flag is true only when responseHashMap holds a TRMDOL.CFG entry at
	        		// this point.
	        		yeseft.isEMV_config_DownloadSuccessfull_Miura = responseHashMap.get("TRMDOL.CFG") != null;
	        	}
                logger.info("Successfully Downloaded Miura_Keychange_Files.");
                logger.info("Received Status OK");
            }
            else
            {
            	MiuraUtils.setRKIRequiredPrefrence("KEY_CHANGE_REQUIRED","NO");
                logger.info("Received Status NOT OK : "+kcStatus);
         
            }
        }
        else
        {
        	logger.info("Null response obtained at: "+new Date());
        }
       }
       catch(Exception ex)
       {
    	ex.printStackTrace();
       	logger.info(" ::: ::: :: :Exception :: :: :: :"+ex.getMessage());
       }
	}
	/**
	 * Method for getting the key change request
	 * @param hm
	 * @return
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	@SuppressWarnings("unused")
	private String getKeyChangeRequest(HashMap<String,String> hm)
	throws MarshalException, ValidationException 
	{
		// Builds exactly four RemoteKeyFiles in a fixed order: suggested-iksn.txt, prod-sign.crt,
		// terminal.crt and temp-keyload.crt. A key missing from hm gives a null file value rather
		// than an error.
		KeyChangeRequestEx keyChangeRequestEx = null;
		RemoteKeyFiles[] rkif = null;
		FilesList fl = null;
		String keyChangeRequestExString = "";
		try
		{
			keyChangeRequestEx=new KeyChangeRequestEx();
			rkif =  new RemoteKeyFiles[4];
			String tempString = null;
			
			tempString =  hm.get("suggested-iksn.txt");
			logger.info(" ::: ::: RKI_FILE_SUGGESTED_IKSN ::: :::: "+tempString);
			rkif[0] = new RemoteKeyFiles();
			rkif[0].setFileName("suggested-iksn.txt");
			rkif[0].setFileValue(tempString);
			// Each entry is removed from hm right after it is read, which changes the caller's
			// map.
			hm.remove("suggested-iksn.txt");
			tempString = null;
			
			tempString = null;
			tempString =  hm.get("prod-sign.crt");
			logger.info(" ::: ::: RKI_FILE_PROD_SIGN ::: :::: "+tempString);
			rkif[1] = new RemoteKeyFiles();
			rkif[1].setFileName("prod-sign.crt");
			rkif[1].setFileValue(tempString);
			hm.remove("prod-sign.crt");
			tempString = null;
			
			tempString = null;
			tempString =  hm.get("terminal.crt");
			logger.info(" ::: ::: RKI_FILE_TERMINAL ::: :::: "+tempString);
			rkif[2] = new RemoteKeyFiles();
			rkif[2].setFileName("terminal.crt");
			rkif[2].setFileValue(tempString);
			hm.remove("terminal.crt");
			tempString = null;
			
			tempString = null;
			tempString =  hm.get("temp-keyload.crt");
			logger.info(" ::: ::: RKI_FILE_TEMP_KEYLOAD ::: :::: "+tempString);
			rkif[3] = new RemoteKeyFiles();
			rkif[3].setFileName("temp-keyload.crt");
			rkif[3].setFileValue(tempString);
			hm.remove("temp-keyload.crt");
			tempString = null;
			
			fl= new FilesList();
			fl.setRemoteKeyFiles(rkif);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logger.info(" :: ::: Exception :: :: "+ex.getMessage());
		}
		
		try
		{
			keyChangeRequestEx.setFilesList(fl);
			keyChangeRequestEx.setMID(MiuraMID);
			keyChangeRequestEx.setTID(MiuraTID);
			// The file values are declared HEX encoded; miuraKeyChange likewise hex-decodes the
			// kbpk files it gets back.
			keyChangeRequestEx.setEncodingType("HEX");
			StringWriter writer = new StringWriter();
			keyChangeRequestEx.marshal(writer);
			
			// If marshalling fails, the exception is logged and the empty initial string is
			// returned. miuraKeyChange still sends that empty string as the request data.
			keyChangeRequestExString = writer.toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logger.info(" :: ::: Exception :: :: "+ex.getMessage());
			
		}
		return keyChangeRequestExString;
	}
}
