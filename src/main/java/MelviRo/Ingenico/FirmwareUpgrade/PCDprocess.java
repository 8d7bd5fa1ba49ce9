package MelviRo.Ingenico.FirmwareUpgrade;

import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.Hex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.firmwareupgrade.FirmwareUpgradeConst;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * This class is used to start PCD Process.
 * This class issues all required commands for firmware upgrade and check the response on each followed command.
 */

public class PCDprocess {
	MelviRoSerialPort serialPort;
	String parsedResponse;
	byte[] lastCmdByte; // the command last written, resent when the terminal has no session open for it
	byte[] ackByte;
	String baseDir;
	int instanceID;
	private Logger logger;
	private Logger TerminalLogger; //to print all PCD traffics
	PreparePCDCommands preparePCDCommands;
	String CFSResponse;
	Hashtable returnCodeValue;
	boolean flowCompleted = false;// set to true when writeFileBlocks stops processing
	public InitializingEVT startingForm;
	UpgradeFileLoader upgradeFileLoader;
	String fileName="";
	boolean List_CFS_Files = false;
	public EVTTransactionManager evtManager;
	StringBuffer ListCFSFileResponse = new StringBuffer();
	private FirmawareConfigurationData fcd;
	private List<String> removeFilesName = null;
	TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
    private String firmwarePth="";
    public Logger getTerminalLogger() {
		return TerminalLogger;
	}

	public void setTerminalLogger(final Logger terminalLogger) {
		TerminalLogger = terminalLogger;
	}

	/**
	 * Constructor for PCDProcess, initializes Serial Port, Base Directory and Logger.
	 * 
	 * @param serialPort - SerialPort
	 * @param baseDir - Base Directory Path
	 * @param instanceId-id associated with this PCDProcess Object
	 * @param terminalTxnCommandsiPP350 
	 */
	public PCDprocess(MelviRoSerialPort serialPort, String baseDir,int instanceId, TerminalTxnProcessingCommands terminalTxnCommandsiPP350) {
		this.serialPort = serialPort;
		this.baseDir = baseDir;
		this.instanceID = instanceId;
		this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;

		DecimalFormat df = new DecimalFormat("00");
		if(instanceId == 0){
			this.baseDir = baseDir;
		}else{
			this.baseDir = baseDir+"/INSTANCE_"+df.format(instanceId);
		}
		logger = Logger.getLogger(baseDir + "/logs");
		logger.setAdditivity(false);

		cfsReturnCodes();
	}

	/**
	 * Method to start PCD process, call all required PCD commands to load the files into terminal.
	 * 
	 * @return returns true if files loaded successfully i.e Firmware Upgrade done else returns false.
	 */
	public boolean startPCDProcess(InitializingEVT startingForm){
		FirmWareUpgradeProcessGUI fuprocessGUI = null;
		try{
			this.startingForm = startingForm;
			logger.error("***** FirmwareUpgrade process started *****");
			logger.error("Inside startPCDCommands");
			//Write open session Command
			openSession();
			//check configuration
			if(!checkOldConfiguration()){
				return false;
			}

			fileName=fcd.getDLSCRIPT_NAME();
			//open a file towrite download script file on PINPAD
			logger.error("Request for Download.cat File");
			requestFileDownload(fileName);

			//Write Script file contents blocks
			logger.error("Write Download.cat file bolcks");
			writeFileBlocks(upgradeFileLoader.getDwnldScriptfileContent());

			if(flowCompleted){
				return false;
			}

			// Add file command
			logger.error("Adding Download.cat to CFS");
			addFile();

			List<String> listOfDownloadFiles = fcd.getDownloadFiles();
			Object[] fileData = listOfDownloadFiles.toArray();

			String[] fileNames = Arrays.copyOf(fileData, fileData.length, String[].class);

			logger.error("Number of files in download script :"+fileNames.length);//[fileName1:ExternalNameofFile1,fileName2:ExternalNameofFile2];
			if(fuprocessGUI != null){
				fuprocessGUI.initialize();
			}

			int counter = 0;
			if(fileNames.length>0){
				for(String file : fileNames){
					counter++;

					if(!file.contains("DOWNLOAD.CAT")){

						String[] fileline = file.split(":");
						String actualFileName = fileline[0];
						String temp = fileline[1];

						if(temp.length()<PCDConstants.reqFileLength){
							StringBuilder sb = new StringBuilder();
							int toPrepend =PCDConstants.reqFileLength-temp.length();
							while(toPrepend > 0){
								sb.append('0'); //pad with zeros
								--toPrepend;
							}
							fileName= temp+sb.toString();
						}else if(temp.length()==PCDConstants.reqFileLength){
							fileName=temp;

						}else if(temp.length()>PCDConstants.reqFileLength){
							fileName = temp.substring(0, 12);
						}
						logger.error("FileName :"+actualFileName+" Completed :"+flowCompleted);
						upgradeFileLoader.loadFile(actualFileName);

						logger.error("Before request file download ");
						logger.error("FileName for PIN-pad :" + fileName);
						requestFileDownload(fileName);
						logger.error("before writeFileBlocks");
						writeFileBlocks(upgradeFileLoader.getFileContent());
						if(flowCompleted){
							return false;
						}
						logger.error("before add file");
						addFile();
						logger.error("Added File to CFS");

					}

				}
			}


			//delete download script from pinpad
			logger.error("Deleting Download.cat file from CFS");
			deleteFile(PCDConstants.DwnldScriptReqFileName);

			//close session
			closeSession();

			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
			}

			//De-Fragmenting CFS after deleting file
			deFragementCFS();

			/**
			 * CFS files are loaded and de-fragmentation is done,
			 * wait one minute before checking the pinpad connection again.
			 */
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}


			//Check pinpad connection.
			evtManager.checkPINPadConnection();

			//Again open session in order to check pinpad is working after downloading all file or not.
			openSession();

			//check configuration
			if(!checkNewConfiguration()){
				return false;
			}

			Thread.sleep(5000);

			TerminalLogger.error("---- End PCD Commands ----");
			logger.error("***** Firmware Files loaded Successfully, Firmware Upgrade Done *****");
			
			FirmwareUpgradeConst.backupPackage = true;
			firmwareUpgradeDone = true;
			return true;
		}catch(NullPointerException npe){
			logger.error("NullPointerException while Writing PCD Commands :"+getStackTrace(npe));
			logger.error("***** NullPointerException while loading Firmware Files, Upgrade Failed *****");
			
			if(fuprocessGUI != null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			System.out.println("Please Check Pinpad Connection");
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
			return false;
		}catch (IOException ioe){
			logger.error("IOException while Writing PCD Commands :"+getStackTrace(ioe));
			logger.error("***** IOException while loading Firmware Files, Upgrade Failed *****");

			if(fuprocessGUI != null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			System.out.println("Please Check Pinpad Connection");
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
			return false;
		}catch(Exception e){
			logger.error("Exception while Writing PCD Commands :"+getStackTrace(e));
			logger.error("***** Exception while loading Firmware Files, Upgrade Failed *****");

			if(fuprocessGUI != null){
				fuprocessGUI.setStatusMsg("");
				fuprocessGUI.stopRun();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}

			e.printStackTrace();
			System.out.println("upgrade failed...");
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
			}

			return false;
		}
	}

	/**
	 * Method to open session.
	 * Prepares open session PCD command and writes on serial port to open communication
	 * with target device.
	 *  
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void openSession() throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- PCD Open Session ----");

		byte[] cmdByte = preparePCDCommands.prepareOpenSession();
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to close session.
	 * Prepares close session PCD command and writes on serial port to close communication
	 * with target device.
	 * 
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void closeSession() throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- PCD Close Session ----");

		byte[] cmdByte = preparePCDCommands.prepareCloseSession();
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to write request File Download command on serial port.
	 * 
	 * @param Filename - name of the file to download
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void requestFileDownload(String Filename) throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- Request File Download ----");

		byte[] cmdByte = preparePCDCommands.prepareFileDwnldReq(Filename);
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to generate File blocks, writes all File blocks onto port one by one.
	 * After writing with each file block it opens receiver and check response.
	 * 
	 * @param FileContents - content of the file to write
	 * @throws IOException
	 * @throws Exception if any communication error occurs
	 */
	public void writeFileBlocks(byte[] FileContents) throws IOException, Exception {
		TerminalLogger.error(" ---- Write File Blocks ----");

		byte[] cmdByte;
		ArrayList<byte[]> fileBlocks = new ArrayList<byte[]>();

		fileBlocks = preparePCDCommands.prepareWriteFileBlocks(FileContents);
		TerminalLogger.error("fileBlocks size :"+fileBlocks.size());
		for(int i=0; i<fileBlocks.size();i++){
			//Prepare Writing Command
			cmdByte = preparePCDCommands.prepareCmdBytes(fileBlocks.get(i));
			TerminalLogger.error("Chunk "+i+" Command Bytes to Write On Port :"+Hex.toString(cmdByte));

			parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");

			if(parsedResponse==null || parsedResponse.equals("")){
				flowCompleted=true;
				break;
			}

			CFSCommandResponse(parsedResponse);
		}
	}

	/**
	 * Method to write add File command in serial port.
	 * 
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void addFile() throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- Add File ----");

		byte[] cmdByte = preparePCDCommands.prepareAddFile();
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to write delete File command in serial port.
	 * 
	 * @param Filename - File Name which need to removed from pinpad
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void deleteFile(String Filename) throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- Delete File ----");

		byte[] cmdByte = preparePCDCommands.prepareDeleteFile(Filename);
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to write de-fragment command in serial port.
	 * 
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void deFragementCFS() throws UnsupportedCommOperationException, IOException, InterruptedException, Exception{
		TerminalLogger.error(" ---- De-Fragement PCD ----");

		byte[] cmdByte = preparePCDCommands.prepareDefragCFS();
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * Method to write list of CFS files  command in serial port.
	 * Helpful while checking pinpad configuration.
	 * 
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception if any communication error occurs
	 */
	public void listCFSFiles() throws UnsupportedCommOperationException, IOException, InterruptedException,Exception{
		TerminalLogger.error(" ---- List PCD Files ----");

		byte[] cmdByte = preparePCDCommands.prepareListCFSFiles();
		TerminalLogger.error("Command Bytes to Write On Port :"+Hex.toString(cmdByte));

		List_CFS_Files = true;
		parsedResponse = writeOnPortAndWait(cmdByte, "non-interactive");
		CFSCommandResponse(parsedResponse);
	}

	/**
	 * This method writes byte onto serial port and then read response from port
	 * and returns parsed response.
	 * 
	 * @param cmdByte - byte to be written on port
	 * @return - returns parsed PCD response
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws Exception if any communication error occurs
	 */
	public String writeOnPortAndWait(byte[] cmdByte,String cmdType) throws UnsupportedCommOperationException,IOException, Exception{
		try{
			lastCmdByte = cmdByte;
			if(serialPort != null && serialPort.getTimeOut()>5000){
				serialPort.setTimeOut(5000);
			}
			byte[] response = serialPort.physicalLayer(cmdByte, 2000,cmdType);
			if(response == null || response.length<=0){
				throw new NullPointerException();
			}
			parsedResponse = evtManager.ingenico350Util.removeDLECharacters(response);
			TerminalLogger.error("Received Response :"+parsedResponse);

			ackByte = evtManager.ingenico350Util.getAcknowledge(parsedResponse);
			
			TerminalLogger.error("Write Acknowledgement to port :" +Hex.toString(ackByte));
			if(!EVTTransactionManager.IPPRAM_IP){
				writeOnPort(ackByte);	
			}

			return parsedResponse;
		}catch(NullPointerException npe){
			logger.error("Inside writeOnPortAndWait NullPointerException");
			logger.error("NullPointerException :"+getStackTrace(npe));
			throw npe;
		}catch (IOException io){
			logger.error("Inside writeOnPortAndWait IOException");
			logger.error("IOException :"+getStackTrace(io));
			throw io;
		}catch (Exception e){
			logger.error("Inside writeOnPortAndWait Exception");
			logger.error("Exception :"+getStackTrace(e));
			throw e;
		}
	}

	public void writeOnPort(byte[] cmd) throws IOException{
		serialPort.physicalLayerWriteOnly(cmd, 2000);
	}

	public String readDataFromPort() throws UnsupportedCommOperationException, IOException{

		byte[] response = serialPort.physicalLayerAdvanced(1000, "non-interactive", false, false); 
		String responseparsed = "";
		if(response != null && response.length>0){
			responseparsed = evtManager.ingenico350Util.removeDLECharacters(response);
		}
		if(responseparsed != null && !responseparsed.equals("")){
			if(responseparsed.equals("05") || responseparsed.equals("06")){
				System.out.println("Inside read from port, response :"+ responseparsed);
				return responseparsed;
			}
			byte[] cmd = evtManager.ingenico350Util.getAcknowledge(responseparsed);
			writeOnPort(cmd);
			return responseparsed;
		}else{
			System.out.println("Inside read from port, response :"+ responseparsed);
			return responseparsed;
		}
	}

	/**
	 * Method to process all responses from pinpad for every command issued.
	 * It reads return code and detect exception and issues command accrodingly.
	 * 
	 * @param parsedResponse - response received from pinpad
	 * @throws InterruptedException
	 * @throws UnsupportedCommOperationException
	 * @throws IOException
	 * @throws Exception - if any communication error occurs
	 */
	public void CFSCommandResponse(String parsedResponse) throws InterruptedException, UnsupportedCommOperationException,IOException, Exception{
		//Locate the first FA or FB marker
		int FAIndex = parsedResponse.indexOf("FA");
		int FBIndex = parsedResponse.indexOf("FB");
		int index = 0;
		if(FAIndex>0 || FBIndex>0){
			if(FAIndex>0 && FBIndex>0){ //both are present
				if(FAIndex < FBIndex){
					index = FAIndex;
				}else{
					index = FBIndex;
				}
			}else if(FAIndex>0){  // consider FA because only FA present
				index = FAIndex;

			}else if(FBIndex>0){ // consider FB because only FB present
				index = FBIndex;

			}
			if(parsedResponse.endsWith("03")){
				CFSResponse = parsedResponse.substring(index+2, parsedResponse.length()-4); //Cut marker and the trailing 4 characters ending with ETX (03)
				TerminalLogger.error("PCD Response :"+evtManager.ingenico350Util.AddedSpace(CFSResponse));
				if(CFSResponse != null && !CFSResponse.equals("")){
					int length=4;
					int ACKorNAK = 2;
					int returnCode = 2;
					int startindex = length+ACKorNAK;
					String retunCode = CFSResponse.substring(startindex, (startindex +2));
					Integer intcode = Integer.parseInt(retunCode, 16);
					logger.error("Response code :"+returnCodeValue.get(new Integer(intcode.byteValue())));
					TerminalLogger.error("Response code :"+returnCodeValue.get(new Integer(intcode.byteValue())));

					//Method call according to response code.
					if(intcode.byteValue() == 0){
						System.out.println("Successful");
						if(List_CFS_Files){
							ListCFSFileResponse.append(CFSResponse.substring(length+ACKorNAK+returnCode));
							listCFSFiles();
						}
						return;
					}else if(intcode.byteValue()==-11){
						System.out.println("De-fragementation to perform");
						deFragementCFS();
						startingForm.setStatus(MessageResource.getMessage("securityFileRestartMsg", "please wait... while terminal restarts"));
						Thread.sleep(PCDConstants.pinpadRestartTime);
						System.out.println(" Morgan 1111111111111111");
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								evtManager.reConnectPED();
							} catch (Exception e) {
							}
						}else{
							setUpLink();
						}
						
						openSession();
						//Retry request download file
						requestFileDownload(fileName);
						return;
					}else if(intcode.byteValue()==-2){
						System.out.println("File already exist");
						//Retry a request download in this case
						deleteFile(fileName);
						deFragementCFS();
						startingForm.setStatus(MessageResource.getMessage("securityFileRestartMsg", "please wait... while terminal restarts"));
						Thread.sleep(PCDConstants.pinpadRestartTime);
						System.out.println(" Morgan 2222222222222222");
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								evtManager.reConnectPED();
							} catch (Exception e) {
							}
						}else{
							setUpLink();
						}
						openSession();
						requestFileDownload(fileName);
						return;
					}else if(intcode.byteValue()==-3){
						System.out.println("Not Enough Memory");
						//Retry a request download in this case
						deFragementCFS();
						startingForm.setStatus(MessageResource.getMessage("securityFileRestartMsg", "please wait... while terminal restarts"));
						Thread.sleep(PCDConstants.pinpadRestartTime);
						System.out.println(" Morgan 333333333333333333");
						if(EVTTransactionManager.IPPRAM_IP){
							try {
								evtManager.reConnectPED();
							} catch (Exception e) {
							}
						}else{
							setUpLink();
						}
						
						openSession();
						requestFileDownload(fileName);
						return;
					}else if(intcode.byteValue()==-1){
						System.out.println("No Opened session");
						byte[] refusedCmd = lastCmdByte;
						openSession();
						//Resend the command the terminal refused
						CFSCommandResponse(writeOnPortAndWait(refusedCmd, "non-interactive"));
						return;
					}else if(intcode.byteValue()==2){
						System.out.println("Last block/ last data");
						if(List_CFS_Files){
							ListCFSFileResponse.append(CFSResponse.substring(length+ACKorNAK+returnCode));
							List_CFS_Files = false;
						}
						return;
					}else if(intcode.byteValue()==-4 || intcode.byteValue()==-5 || intcode.byteValue()==-6 || intcode.byteValue()==-8 || intcode.byteValue()==-10 || intcode.byteValue()==-33 || intcode.byteValue()==-7){
						//error code for firmware upgrade process, terminal needs to be flashed
						logger.error("Error code :"+intcode.byteValue()+" received. Setting backup Flag true");
						FirmwareUpgradeConst.backupPackage = true;
					}
					return;
				}
			}
		}
	}

	/**
	 * initialize CFS return code and its meaning
	 */
	public void cfsReturnCodes(){
		returnCodeValue = new Hashtable();
		returnCodeValue.put(new Integer(0x00), "Successful command");
		returnCodeValue.put(new Integer(0x01), "Session already opened");
		returnCodeValue.put(new Integer(0x02), "Last block/ last data");
		returnCodeValue.put(new Integer(-0x01), "No opened session");
		returnCodeValue.put(new Integer(-0x02), "File already exists");
		returnCodeValue.put(new Integer(-0x03), "Not enough memory");
		returnCodeValue.put(new Integer(-0x04), "Code file size has been reached");
		returnCodeValue.put(new Integer(-0x05), "Signature check fails");
		returnCodeValue.put(new Integer(-0x06), "No request download file");
		returnCodeValue.put(new Integer(-0x07), "File does not exist");
		returnCodeValue.put(new Integer(-0x08), "File download not complete");
		returnCodeValue.put(new Integer(-0x09), "No code file added");
		returnCodeValue.put(new Integer(-0x0A), "Authentication fails");
		returnCodeValue.put(new Integer(-0x0B), "De-fragmentation to perform");
		returnCodeValue.put(new Integer(-0x20), "Battery too low to open session");
		returnCodeValue.put(new Integer(-0x21), "Invalid target device");
		returnCodeValue.put(new Integer(-0x22), "Command data too long");
	}

	public void setUpLink() throws UnsupportedCommOperationException, IOException{
		serialPort.setEventgenerated(true);
		byte[] setUPLink = new byte[]{0x02,0,2,(byte) 0xFE,(byte) 0xFE,0x03};
		byte[] response = serialPort.physicalLayer(setUPLink, 1000,"non-interactive");
		if(response != null && response.length>0){
			System.out.println("set up link response 11 ::"+Hex.toString(response));
		}

		byte[] cmd = {0x06};
		serialPort.physicalLayerWriteOnly(cmd, 10000);
		evtManager.ingenico350Util.controlCharacter1 = true;
	}


	public boolean ChecksetUpLink() throws UnsupportedCommOperationException, IOException{
		serialPort.setEventgenerated(true);
		byte[] setUPLink = new byte[]{0x02,0,2,(byte) 0xFE,(byte) 0xFE,0x03};
		byte[] response = serialPort.physicalLayer(setUPLink, 1000,"non-interactive");
		if(response != null && response.length>0){
			String res= Hex.toString(response);
			if(res.contains("FEFE")){
				byte[] cmd = {0x06};
				serialPort.physicalLayerWriteOnly(cmd, 10000);
				evtManager.ingenico350Util.controlCharacter1 = true;
				return true;
			}
		}
		return false;
	}

	/***
	 * Removes the "2E" separator from the file name, keeping the two characters after it.
	 */
	public String getFileName(String fileName){
		if(fileName == null || fileName.equals("")){
			return "";
		}
		if(fileName.contains("2E")){
			String part1 = fileName.substring(0,fileName.indexOf("2E"));
			String part2 = fileName.substring(fileName.indexOf("2E")+2 , fileName.indexOf("2E")+4);
			String fullName = part1 + part2;
			return fullName;
		}else{
			return fileName;
		}
	}

	public String getActualFileName(String fileName){
		if(fileName == null || fileName.equals("")){
			return "";
		}
		if(fileName.contains("2E")){
			String part1 = fileName.substring(0, fileName.indexOf("2E")-8);
			String part2 = fileName.substring(fileName.indexOf("2E"));
			String fullName = part1 + part2;
			return fullName ;
		}else{
			return fileName;
		}
	}

	/**
	 * set EVT reference in PCDProcess
	 * @param evtManager
	 */
	public void setEVTREF(EVTTransactionManager evtManager){
		this.evtManager = evtManager;
	}

	/**
	 * Method to get File names from list CFS file response.
	 * @param responseData - list CFS file response
	 * @return - returns list of file names
	 */
	public List getListOfFilesInTerminal(String responseData){
		System.out.println("responseData :"+responseData);
		String ListOfFiles = responseData.substring(24);
		System.out.println("ListOfFiles :"+ListOfFiles);
		List<String> fileNames = new ArrayList<String>();
		int NoOfFile = ListOfFiles.length()/40;
		int startIndex =0;
		for(int i=0;i<NoOfFile;i++){
			String filename = ListOfFiles.substring(startIndex,(startIndex+24));

			filename = evtManager.ingenico350Util.convertHexToString(filename);
			if(!filename.startsWith("E2ECFG")){
				fileNames.add(filename);
			}
			System.out.println("filename in string:" + filename);
			startIndex+=40;
		}
		return fileNames;
	}

	public boolean comparePinpadFiles(List<String> oldOrNewFiles,List<String> pinpadFiles){
		logger.error("Inside comparePinpadFiles");
		logger.error("pinpad files size :"+pinpadFiles.size());
		int counter = 0;

		//Both files have same number of files, compare each file
		if(oldOrNewFiles.size() ==pinpadFiles.size()){
			logger.error("Both filse are equals");
			boolean flag = oldOrNewFiles.containsAll(pinpadFiles);
			if(!flag){
				return false;
			}
		}//file have more files Than pinpad
		else if(oldOrNewFiles.size() >pinpadFiles.size()){
			logger.error("old files are more than form pinpad files");
			return false;
		}//pinpad files have more file than passed file
		else{
			logger.error("pinpad files are more than form old files");
			for(String fileName : oldOrNewFiles){
				if(pinpadFiles.contains(fileName)){
					counter++;
				}else{
					logger.error("File not found in Pinpad :"+fileName);
					return false;
				}
			}
			if(oldOrNewFiles.size() == counter){
				logger.error("adding extra files from pinpad into removeFilesName array");
				pinpadFiles.removeAll(oldOrNewFiles);
				removeFilesName = pinpadFiles;
			}
		}
		return true;
	}

	/***
	 * method to compare pinpad files with old files.
	 * If extra files are present on pinpad it will removed.
	 */
	public boolean checkOldConfiguration(){
		logger.error("inside checkOlConfiguration");
		try{
			listCFSFiles();
			logger.error("old files size :"+fcd.getOldFiles().size());
			boolean flag = comparePinpadFiles(fcd.getOldFiles(), getListOfFilesInTerminal(ListCFSFileResponse.toString()));
			if(!flag){
				return false;
			}
			if(removeFilesName != null){
				logger.error("Delete extra pinpad files");
				for(String deleteFile :removeFilesName){
					logger.error("Delete files :"+deleteFile);
					if(!deleteFile.equals(fcd.getDLSCRIPT_NAME())){
						deleteFile(deleteFile);
					}
				}
				deleteFile(fcd.getDLSCRIPT_NAME());
				deFragementCFS();
				Thread.sleep(PCDConstants.pinpadRestartTime);
				evtManager.checkPINPadConnection();
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.error("Exception in checkOlConfiguration"+ e);
		}
		return true;
	}

	/***
	 * After downloading all files, again List CFS files command has to be called for new file check.
	 */
	public boolean checkNewConfiguration(){
		logger.error("inside checkNewConfiguration");
		try{
			ListCFSFileResponse.delete(0, ListCFSFileResponse.length());
			listCFSFiles();
			logger.error("new files size :"+fcd.getNewFiles().size());
			boolean flag = comparePinpadFiles(fcd.getNewFiles(), getListOfFilesInTerminal(ListCFSFileResponse.toString()));
			if(flag){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			logger.error("Exception in checkNewConfiguration"+e);
			return false;
		}
	}
	
	boolean firmwareUpgradeDone = false;
    /**
     * Method to call from Terminal
     * @param startingForm
     * @throws Exception
     */
    public void checkFirmwareUpgradeRequired(InitializingEVT startingForm) throws Exception{
        
        File firmwarefolder = new File(baseDir + PCDConstants.firmwareFolderName);
		
        String currentRAMVersion = terminalTxnCommandsiPP350.getRAMVersion();
			if(firmwarefolder.isDirectory()){
				String[] ss = firmwarefolder.list();
				if(ss!=null && ss.length == 1){
					setFirmwarePath(ss[0]);
				}else	if(ss!=null && ss.length > 1){
					for(String eachFolderName: ss){
						if(eachFolderName.startsWith("RAM_" + currentRAMVersion)){
						 	setFirmwarePath(eachFolderName);
						}
					}
				}

				ValidateDPFFile validateFile=new ValidateDPFFile(baseDir);

				fcd=validateFile.checkFile(getFirmwarePath());
				if(fcd == null){
					logger.error("Firmware Package validation failed. Setting backup flag true.");
					startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
					FirmwareUpgradeConst.backupPackage = true;
					return;
				}
				if(currentRAMVersion==null || currentRAMVersion.equals("")){
					return;
				}
				/*
				 *Now check this RAM version present in download file 
				 */
				upgradeFileLoader = new UpgradeFileLoader(baseDir);

				String oldversion = fcd.getOLD_VERSION();
				oldversion=oldversion.substring(3);
				if(!currentRAMVersion.equals(oldversion)){
					logger.error("Current RAM version :"+ currentRAMVersion +" ,Upgrade Firmware Old RAM Version :" + oldversion+" both are not same");
					return;
				}

				String upgradeFirmwareVersion = fcd.getNEW_VERSION();
				upgradeFirmwareVersion=upgradeFirmwareVersion.substring(3);

				if(upgradeFirmwareVersion==null || upgradeFirmwareVersion.equals("")){
					return;
				}
				if(currentRAMVersion.equals(upgradeFirmwareVersion)){
					logger.error("Current RAM version :"+ currentRAMVersion +" ,Upgrade Firmware RAM Version :" + upgradeFirmwareVersion+" both are same");
					return;
				}
				try{
					upgradeFileLoader.setFirmwarePath(getFirmwarePath());
					upgradeFileLoader.loadDownloadFile(PCDConstants.DownloadScriptFile);
				}catch (Exception e) {
					logger.error("Exception while loading Download file",e);
					e.printStackTrace();
				}
				
				try {
					preparePCDCommands = new PreparePCDCommands(TerminalLogger, upgradeFileLoader,this);
					int firmwareUpgradeCounter = 1;
					while(firmwareUpgradeCounter<4 && !firmwareUpgradeDone){
						logger.error("Calling startPCD process, Counter::"+(firmwareUpgradeCounter+1));

					boolean result = startPCDProcess(startingForm);
					logger.error("start PCD process result :"+result);
					if(result){
						break;
					}else{
						ListCFSFileResponse = null;
						ListCFSFileResponse = new StringBuffer();
						removeFilesName = null;
						flowCompleted = false;
						
					}
					logger.error("Inside result==false");
					if(firmwareUpgradeCounter == 3){
						startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
						Thread.sleep(5000);
						firmwareUpgradeDone = true;
						break;
					}else{
						firmwareUpgradeCounter++;
						fcd=validateFile.checkFile(getFirmwarePath());
	
						if(fcd == null){
							logger.error("Firmware Package validation failed. Setting backup flag true.");
							startingForm.setStatus(MessageResource.getMessage("upgrade_f", "Upgrade failed"));
							System.out.println("backupPackage 44444");
							FirmwareUpgradeConst.backupPackage = true;
							return;
						}else{
							startingForm.setStatus(MessageResource.getMessage("firmwareUpgrade_f", "Failed to Upgrade, Retrying [ ")+firmwareUpgradeCounter+MessageResource.getMessage("total_retry"," out of 3 ]"));
							Thread.sleep(25000);
							try {
								setUpLink();
							} catch (Exception e) {
							}
						}
					}
				}
				try{
					if(!ChecksetUpLink()){
						throw new Exception(MessageResource.getMessage("UnabletosetlinkwithPED", "Unable to set link with PED"));
					}
				}catch(Exception e){
					throw new Exception(MessageResource.getMessage("UnabletosetlinkwithPED", "Unable to set link with PED"));
				}
				} catch (Exception e) {
					logger.error("Exception while PCD process",e);
					e.printStackTrace();
				}finally{
					evtManager.checkPINPadConnection();

				evtManager.ingenico350Util.controlCharacter1 = true;
			}
		}else{
			logger.error("Firmware folder not found");
		}
	}
    
	private void setFirmwarePath(String path) {
    	firmwarePth = path;
	}
	
	private String getFirmwarePath(){
		return firmwarePth;
	}

    /**
	 * This method return Stack trace of passed Throwable object 
	 * to store error messages in log file.
	 * 
	 * @param aThrowable which can be exception,ioexception etc...
	 * @return - returns String object
	 */
	public static String getStackTrace(final Throwable aThrowable)
	{
		try {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			aThrowable.printStackTrace(printWriter);
			return result.toString();
		} catch (Exception e) {
			return "";
		}
	}

}
