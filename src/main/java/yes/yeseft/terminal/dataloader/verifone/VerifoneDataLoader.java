package yes.yeseft.terminal.dataloader.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.VerifoneImageDownloaderDAO;
import yes.yeseft.server.VerifoneImageValidation;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.configdata.verifone.ConfigurationUpdate;
import yes.yeseft.terminal.dataloader.TerminalDataLoader;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;
import yes.yeseft.terminal.exception.TerminalConfigurationException;
import yes.yeseft.util.CommonUtil;

/**
 * This class manages all the verifone terminal data and updates it.
 */
public class VerifoneDataLoader implements TerminalDataLoader {

	/**
	 * Variable stores the config directory path.
	 */
	private String instanceDir;
	
	/**
	 * Handles the loading of verifone pos terminal data.
	 */
	private VerifoneDataLoaderCommand loadCFGFiles = null;

	/**
	 * Provides utility methods to access the classfied CFG data according to
	 * the Contactless terminal model.
	 */
	private ConfigurationUtilityMgr configUtil = null;

	/**
	 * Abstracting the data as per the Terminal model.
	 */
	private TerminalConfigurationData configurationData = null;

	/**
	 * Creates a instance of the data CFG as per the Terminal model
	 */
	private TerminalConfigurationDataFactory configurationFactory = null;

	/**
	 * Type of the Terminal whether it has CL or not
	 */
	private boolean isContactLessTermainl = false;
	
	/**
	 * List of CFG files to be loaded in Terminal according to the TerminalModel
	 */
	private List<String> configFiles = null;

	/**
	 * This operator keeps track of the restart of the device.
	 */
	private boolean isRestartRequired = false;
	
	private CommandRequest commandRequest = null;

	private ConfigurationUpdate configurationUpdate = null;
	
	/**
	 * Logger
	 */
	private YESEFTLogging logger = null;
	
	private YESEFT yeseft;
	
	private DriverManager driverManager = null;
	
	private VerifoneImageValidation verifoneImageValidation = null;	
	
	private VerifoneImageDownloaderDAO verifoneImageDownloaderDAO=null;
	
	Hex hex = new Hex();
	
	/**
	 * Instantiates a new verifone data loader.
	 * 
	 * @param driverManager the driver manager
	 * @param yeseft the yeseft instance
	 */
	public VerifoneDataLoader(DriverManager driverManager, YESEFT yeseft) {
		instanceDir=yeseft.getConfigDir();
		this.configUtil = new ConfigurationUtilityMgr(yeseft);
		/*
		 * Factory method to get access to the terminal model specific CFG FORMAT
		 * instance
		 */
		this.configurationFactory = new TerminalConfigurationDataFactory();

		/*
		 * Command used to load the terminal configuration.
		 */
		this.loadCFGFiles = new VerifoneDataLoaderCommand(driverManager, yeseft);

		/*
		 * Capable of decision making for the terminal model data to be
		 * configured.
		 */
		this.isContactLessTermainl = yeseft.isVerifoneContactLessPed();
		this.logger = yeseft.getLogging();
		verifoneImageValidation=new VerifoneImageValidation(logger,yeseft.getEVTManager().startingForm,yeseft.getEVTManager().transactionProgressData.intramessage,yeseft.getEVTManager().transactionProgressData.evtScreenEnable,yeseft.getEVTManager().view);
		this.driverManager= driverManager;
		verifoneImageDownloaderDAO=new VerifoneImageDownloaderDAO();
		
		/*
		 * Keeps track of the name of the cfg files to be configured in the
		 * terminal according to the terminal model
		 */
		this.configFiles = addConfigurationFiles();
		this.commandRequest = yeseft.getCommandRequest();
		this.configurationUpdate = new ConfigurationUpdate(yeseft);
		this.yeseft = yeseft;
	}

	@Override
	public boolean loadConfigurationData(boolean fileloadflag)
			throws TerminalConfigurationException, Exception {
		
		boolean EmvFlag = GetEMVLoadTag();
		if(EmvFlag){
			logger.log(this, 0, 1,
					"Conutry code is null ");
			return false;
		}
		
		int index = 0;
		boolean resultFlag = false;

		Iterator<String> itr = this.configFiles.iterator();
		StringBuilder cfgBuilder = null;
		while (itr.hasNext()) {
			String currentFile = itr.next();
			cfgBuilder = null;
			this.configurationData = null;
			this.configurationData = this.configurationFactory
					.getConfigurationFileInstance(currentFile, this.configUtil);
					
					if(currentFile.equals("vfLogo.png")){
					
					if(verifoneImageDownloaderDAO.isImageNotRight()){
						verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_UPDATION_FAILED","Logo file is not correct.Updation failed."));
						isRestartRequired = false;
						Thread.sleep(2000);
						logger.log(this, 0, 1,"Logo file is not correct.Updation failed..");
						continue;
					}
					
					else if(verifoneImageDownloaderDAO.isImageNotExist()){
						/*If Logo is not present in screensaver Table*/
						logger.log(this, 0, 1,"Logo file is not correct.Updation failed..");
						verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT_UPDATION_FAILED","Logo file is not present.Updation failed."));
						Thread.sleep(2000);						
						if(verifoneImageValidation.chekPropertyFile(instanceDir)){
							isRestartRequired = false;
							continue;
						}else
						/*No entry in Screensaver table*/
						resultFlag = this.loadCFGFiles.newSelectFile(currentFile);
						if (resultFlag) {
							/*If any logo is exist in the processor memory, delete it*/
							resultFlag=this.loadCFGFiles.deleteFile(currentFile);
							if(!resultFlag)
							{
								logger.log(this, 0, 1,"Logo : Issue with delete command.");								
							}else
							{
									verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_FILE_DELETED","Logo deleted . Please wait while restarting."));
								logger.log(this, 0, 1,"Logo : deleted successfully.");	
								 verifoneImageValidation.getPropertyFile(instanceDir);
								Thread.sleep(2000);
							}							
							isRestartRequired = true;
						} else {
							logger.log(this, 0, 1,"Logo : Issue with select command.");
						}

						continue;
					}
					
					else if((verifoneImageDownloaderDAO.isImageAdded()&&verifoneImageDownloaderDAO.isImageDeleted())
							||(verifoneImageDownloaderDAO.isImageAdded()&&!verifoneImageDownloaderDAO.isImageDeleted())
							||verifoneImageDownloaderDAO.isImageNotExist())
					{ 						
						/*Logo is changed and need to update*/
						 logger.log(this, 0, 1,"Logo file is changed,Need to update..");
						 verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_CHANGED","Logo is changed,Need to update..."));
							Thread.sleep(1500);
						resultFlag = this.loadCFGFiles.newSelectFile(currentFile);
						if (resultFlag) {
							String melviroHome = CommonUtil.getYesPayhome();
							if (melviroHome == null) {
								melviroHome = ".";
							}						
													
							resultFlag = this.loadCFGFiles
											.updateFile(currentFile,
											readFile(melviroHome +"/images/ScreensaverImages/Verifone/vfLogo.png"),index);
							if(!resultFlag)
							{	logger.log(this, 0, 1,"Logo file : Issue with Update command.");
								logger.log(this, 0, 1,"Logo file : not updated ...");
								 verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATION_FAILED","Logo updation failed..."));
								 Thread.sleep(2000);
							}else
							{
								logger.log(this, 0, 1,"Logo file : updated Successfully..");								
								 verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATED","Logo downloaded.Please wait while restarting."));
							}
							Thread.sleep(2000);
						} else {
							logger.log(this, 0, 1,"Logo file : Issue with select logo file command.");
							logger.log(this, 0, 1,"Logo file : not updated ...");
							 verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_UPDATION_FAILED","Logo updation failed..."));
							 Thread.sleep(2000);
						}
						if(resultFlag){
							logger.log(this, 0, 1,"Logo file : Update CheckSum File.");
							verifoneImageValidation.updatePropertiesFile(verifoneImageDownloaderDAO.getValidateProp(),instanceDir);
						}
						isRestartRequired = true;
					}
					else if(!verifoneImageDownloaderDAO.isImageAdded()
							&&!verifoneImageDownloaderDAO.isImageDeleted()) {
						logger.log(this, 0, 1,"Logo file is already updated....");
						verifoneImageValidation.setMessage(MessageResource.getMessage("LOGO_ALREADY_UPDATED","Logo file is already updated..."));
						Thread.sleep(2000);
						isRestartRequired = false;
						continue;
					}
					
					continue;
					}
					
			if (!currentFile.equals("CONTL_HINTS.CFG") && !currentFile.equals("CARDAPP.CFG") && !currentFile.equals("GUIAPP.CFG") && !currentFile.equals("MAPP.CFG")){
			
			if(fileloadflag){			
			cfgBuilder = this.configurationData.getConfigurationData();
			if (cfgBuilder == null) {
				/*
				 * If the model not matches an empty object will be created and
				 * returns a null, abort the further data load and throw the
				 * corresponding status.
				 */
				return false;
			}

			if (cfgBuilder != null) {
				if(currentFile.equals("CONTLEMV.CFG")){
					isRestartRequired=true;
				}
					resultFlag =this.loadCFGFiles.newSelectFile(currentFile);
						
					if (!resultFlag) {
						logger.log(this, 0, 1,
								"Fail to select file: " + currentFile);
						return resultFlag;
					}
					resultFlag = this.loadCFGFiles.updateFile(currentFile,
							cfgBuilder.toString().getBytes(), index);
					if (!resultFlag) {
						logger.log(this, 0, 1,
								"Fail to update file: " + currentFile);
						return resultFlag;
					}	
					loadCFGFiles.prepareFile(currentFile, cfgBuilder);
					logger.log(this, 0, 1,
							"Updating Verifone Terminal Configuration In : "
									+ currentFile);	
				}
			}

		}
		
			else 
			{		
				resultFlag = this.loadCFGFiles.selectFile(currentFile);
				if (!resultFlag) {
					logger.log(this, 0, 1,
							"Fail to select file: " + currentFile);
					return resultFlag;
				}
				int currentFileSize = this.loadCFGFiles.readFileContent(currentFile);
				updateInConfiguration(currentFile,currentFileSize);
				logger.log(this, 0, 1,
						"Updating Verifone Terminal Configuration In : "
								+ currentFile);
			
			}
		
		}

		if (this.isRestartRequired) {
				logger.log(this, 0, 1,
					"Restart Required");
			this.loadCFGFiles.restartDevice();
			try{
				Thread.sleep(30*1000);
			}catch(Exception e){}
			
		}

		if (this.isContactLessTermainl) {

			/* Use the initilize CL feature of the PED driver. */
			logger.log(this, 0, 1,
					"initilizing ContactLess Reader");
			this.loadCFGFiles.initilizeContactLessReader();
		}

		return true;
	}

	/**
	 * This method keeps track of the name of the cfg files to be configured in
	 * the terminal according to the terminal model.
	 * 
	 * @return the list<string>
	 */
	private List<String> addConfigurationFiles() {
		List<String> configFiles = new LinkedList<String>();
		
		boolean imagebool=this.verifoneImageValidation.validateImage(instanceDir,verifoneImageDownloaderDAO);
		 if((verifoneImageValidation!=null && imagebool) || verifoneImageDownloaderDAO.isImageNotExist() || verifoneImageDownloaderDAO.isImageNotRight())
		 {
		 }
		
		configFiles.add("vfLogo.png");
		/*
		 * Terminal Data Object Lists
		 */
		configFiles.add("TRMDOL.CFG");
		configFiles.add("TCDOL.CFG");
		configFiles.add("ARQCDOL.CFG");
		configFiles.add("AACDOL.CFG");

		/*
		 * Application Selection Configuration
		 */
		configFiles.add("CARDAPP.CFG");
		
		if (this.isContactLessTermainl) {
			/*
			 * Contactless EMV Configuration
			 */
			configFiles.add("CONTLEMV.CFG");
		}

		/*
		 * ICC Data Configuration
		 */
		configFiles.add("ICCDATA.DAT");
		configFiles.add("ICCKEYS.KEY");
		
		/*
		 * GUIAPP Configuration
		 */
		configFiles.add("GUIAPP.CFG");
		/*
		 * MAPP Configuration
		 */
		configFiles.add("MAPP.CFG");
		
		/*
		 * CONTLHINTS Configuration
		 */
		configFiles.add("CONTL_HINTS.CFG");
		return configFiles;

	}
	
	/**
	 * This method is used to find the differnce between old file content and new one and then update in terminal.
	 *
	 * @param fileName the file name
	 * @param fileSize the file size
	 */
	private void updateInConfiguration(String fileName,int fileSize)
	{		
		byte [] terminlaFileContent = this.loadCFGFiles.readBinary(fileName,fileSize);
		if (terminlaFileContent == null) // the file could not be read whole: it is left as it is
			return;
		HashMap<String,String> map = configurationUpdate.updatePrameters(fileName);
		StringBuilder fileContent = new StringBuilder(hex.hexToString(hex.toString(terminlaFileContent)));
		int addedAtEnd =0;
		for(String key : map.keySet())
		{
			boolean isKeyExistsinCFGFile= false;
		    String newElement;
			int timeout =0;

			/* Timeouts are configured in milliseconds but stored in seconds */
			if(key.equals("PIN_TIMEOUT") || key.equals("APPLICATION_SELECTION_TIMEOUT"))
			{
				timeout = Integer.parseInt(map.get(key))/1000;
				newElement=key+"="+String.valueOf(timeout);
			}
			else
			{
				newElement=key+"="+map.get(key);
			}
			
			if (fileContent.toString().contains(key)) {
				 if(fileContent.toString().contains(newElement))
				{
					isKeyExistsinCFGFile=true;

				}
			}
			if(isKeyExistsinCFGFile)
			{
				continue;
			}
			else if(fileContent.toString().contains(key))
			{
				this.isRestartRequired = true;
				
				int index = fileContent.toString().indexOf(key);
				String uploadData;
				if(fileContent.toString().indexOf("#"+key)==index-1)
				{
					index = index+1+key.length();
					if(timeout>0)
					{
					 uploadData=Integer.toString(timeout);
					}
					else
					{
						uploadData =map.get(key);
					}

				}
				else
				{
					index = index+1+key.length();
					uploadData = map.get(key);
				}
				/* The new value takes the place of the old one up to the end of its line: the file is written anew */
				int end = index;
				while(end < fileContent.length() && fileContent.charAt(end) != '\r' && fileContent.charAt(end) != '\n')
					end++;
				fileContent.replace(index, end, uploadData);
				addedAtEnd = addedAtEnd + uploadData.length() - (end - index);
				loadCFGFiles.newSelectFile(fileName);
				loadCFGFiles.updateFile(fileName,fileContent.toString().getBytes(StandardCharsets.ISO_8859_1),0);
			
					
			}else
			{
				/* Key not present, append it at the end of the file */
				this.isRestartRequired = true;
				String lineSeparator = fileContent.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
				String appendData = lineSeparator + newElement;
				int finalLength=fileSize+addedAtEnd;
				loadCFGFiles.updateFile(fileName,appendData.getBytes(),finalLength);
				addedAtEnd = appendData.getBytes().length+addedAtEnd;
				fileContent.append(appendData);
			}
		}
	}
	

	/**
	 * This method will start calculating the CRC value for the configBuilder obj.
	 * 
	 * @param configBuilder - CFG values according to the terminal model obtained from the server.
	 */
	private long CalculateCRC32(StringBuilder configBuilder) {

		byte[] bytes = configBuilder.toString().trim().getBytes();
		Checksum checksum = new CRC32();

		checksum.reset();
		checksum.update(bytes, 0, bytes.length);
		long checksumValue = checksum.getValue();
		 
		return checksumValue;
		
	}
	
	private final String Terminal_EMV_FILE = "/properties/terminal.emv.properties";
	/**
	 * This method reads the terminal country code from the EMV properties.
	 * Returns true if it could not be loaded.
	 */
	private boolean GetEMVLoadTag() throws Exception{
		String TAG_9F1A = "terminal.tag.9F1A.value";
		
		String terminalCountryCode = null;
		boolean flag = false;
		Properties properties = new Properties();
		
		String melviroHome =  CommonUtil.getYesPayhome();
		if(melviroHome== null){
			melviroHome =".";
		}
		String ctlsPropFile =melviroHome+Terminal_EMV_FILE;
		FileInputStream fInst = null;
		try {					
				fInst  = new FileInputStream(ctlsPropFile);				
				properties.load(fInst);
				terminalCountryCode =properties.getProperty(TAG_9F1A);
				terminalCountryCode = terminalCountryCode.substring(1, 4);
				logger.log(this, 0, 1,
						 "Terminal Country Code ::"+terminalCountryCode);
				yeseft.terminal.terminalData.put("TerminalCountryCode", terminalCountryCode);				
		} catch (Exception ex) {
			flag = true;
		} 
		return flag;
	}	
	
	/**
	 * This method will read the file and its contents
	 * 
	 */
	protected byte[] readFile(String inputFile) throws FileNotFoundException,IOException,Exception {
        File file = new File(inputFile);
	    byte[] result = new byte[(int)file.length()];	  
	    InputStream input = null;
	    try {
	        int totalBytesRead = 0;
	        input = new BufferedInputStream(new FileInputStream(file));	        
	        while(totalBytesRead < result.length){
	            int bytesRemaining = result.length - totalBytesRead;
	           
	            int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
	            if (bytesRead > 0){
	                totalBytesRead = totalBytesRead + bytesRead;
	            }
	        }
	        logger.log(this, 0, 1,"Total Bytes Before :  "+totalBytesRead);
	    }catch(FileNotFoundException fnex)  {
	    	logger.log(this, 0, 1,"File Not Found."+fnex.getMessage());
	    	throw fnex;
		}catch(IOException ioex){	
			System.out.println("ex");
			logger.log(this, 0, 1,"Exception in file reading"+ioex.getMessage());
			throw ioex;
		}	    
		catch (Exception ex) {		
			logger.log(this, 0, 1,"Exception in file reading"+ex.getMessage());
			throw ex;
		}finally {
	        if (input != null){
	          try {
	            input.close();
	          }
	          catch (IOException e) {
	           
	          }
	        }
	      }
	    
	    return result;
	}
}
