package MelviRo.Ingenico.P2Pfileloader;

import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

/**
 * Runs the CFS download on the pinpad: open session, request download, write blocks, add file,
 * close, defragment. Every reply goes through CFSCommandResponse, which can restart the whole
 * sequence from inside a step.
 */
public class CFSCommands {

	MelviRoSerialPort serialPort;
	String parsedResponse;
	byte[] ackByte;
	String baseDir;
	int instanceID;
	private Logger TerminalLogger;
	private int logLevel = 4;
	PrepareCFSCommands prepareCFSCommands;
	String CFSResponse;
	Hashtable returnCodeValue;
	/**
	 * Set when a recovery run started from CFSCommandResponse has finished; each step of the outer
	 * run checks it and returns early.
	 */
	boolean flowCompleted=false;
	public EVTTransactionManager evtManager;
	/**
	 * Limits defragmentation retries to three for the life of this object; it is never reset.
	 */
	private int CFSprocessCounter = 0;

	public Logger getTerminalLogger() {
		return TerminalLogger;
	}

	public void setTerminalLogger(Logger terminalLogger) {
		TerminalLogger = terminalLogger;
		prepareCFSCommands.setTerminalLogger(terminalLogger);
	}

	private Logger logger;
	/**
	 * @param serialPort
	 * @param baseDir
	 * @param instanceId
	 */
	public CFSCommands(MelviRoSerialPort serialPort, String baseDir,int instanceId) {
		super();
		this.serialPort = serialPort;
		this.baseDir = baseDir;
		instanceID = instanceId;
		DecimalFormat df = new DecimalFormat("00");
		// Only the parameter changes, so this.baseDir keeps the plain path while the logger uses
		// the suffix. For example, instance 7 gives "/INSTANCE_07".
		if(instanceId!=0)
			baseDir = baseDir +"/INSTANCE_"+df.format(instanceId);
		
		logger=Logger.getLogger(baseDir+"/logs");
	
		// Must exist before setTerminalLogger is called, since that method forwards the logger to
		// it.
		prepareCFSCommands = new PrepareCFSCommands(this);
		cfsReturnCodes();
		
	}

	/**
	 * Start Sending Commands to receive Response.
	 * 
	 * @return boolean
	 */
	public boolean startCFSCommands() {
		try {
			logger.error("Inside startCFSCommands");
			// Cleared on every run, including nested recovery runs, which set it again once they
			// finish.
			flowCompleted = false;
			openSession();  // Open Session
			if(flowCompleted){
				return true;
			}
			requestFileDownload();   // Request File Download
			if(flowCompleted){
				return true;
			}
			writeFileBlocks();		// Write File Blocks
			if(flowCompleted){
				return true;
			}
			addFile();
			if(flowCompleted){
				return true;
			}
			closeSession();			// Close Session
			// Defragmentation follows every successful close.
			deFragementCFS();
			TerminalLogger.error("---- End CFS Commands ----");
			// Waits pinpadRestartTime (30 s) for the pinpad to restart before reporting success.
			Thread.sleep(P2PCommandConstants.pinpadRestartTime);
		} catch (Exception e) {
			logger.error("Exception while Writing CFS Commands");
			e.printStackTrace();
			return false;
		}
		return  true;
	}

	/**
	 * Open Session
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void openSession() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- CFS Open Session ----");
		byte[] cmdByte = prepareCFSCommands.prepareOpenSession();  // Prepare Open Session Command Bytes 
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);      // Return Response Code

	}

	/**
	 * Close Session
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void closeSession() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- CFS Close Session ----");
		byte[] cmdByte = prepareCFSCommands.prepareCloseSession();  // Prepare Close Session Command Bytes
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);      // Return Response Code

	}

	/**
	 * Request File Download
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void requestFileDownload() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- Request File Download ----");
		byte[] cmdByte = prepareCFSCommands.prepareFileDwnldReq();  // Prepare File Download Request Command Bytes
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);      // Return Response Code

	}

	/**
	 * Write File Blocks
	 * 
	 * @throws IOException 
	 * @throws Exception 
	 */
	public void writeFileBlocks() throws IOException, Exception{

		TerminalLogger.error(" ---- Write File Blocks ----");
		ArrayList<byte[]> fileBlocks = new ArrayList<byte[]>();
		fileBlocks = prepareCFSCommands.prepareWriteFileBlocks();  // Prepare File Block Command Bytes

		// Stops sending blocks once a nested recovery run has done the download.
		for ( int i = 0; i < fileBlocks.size() && !flowCompleted; i++) {
			byte[] cmdByte = prepareCFSCommands.prepareCmdBytes(fileBlocks.get(i));
			TerminalLogger.error("Chunk "+ i+" Command Bytes to Write On Port :" + Hex.toString(cmdByte));
			parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
			CFSCommandResponse(parsedResponse);      // Return Response Code
		}
		
	}

	/**
	 * Add File
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void addFile() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- Add File ----");
		byte[] cmdByte = prepareCFSCommands.prepareAddFile();  // Prepare Add File Command Bytes
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);			// Return Response Code

	}

	/**
	 * Delete File
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void deleteFile() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- Delete File ----");
		byte[] cmdByte = prepareCFSCommands.prepareDeleteFile();  // Prepare Delete File Command Bytes
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);			 // Return Response Code

	}

	/**
	 * De-fragement CFS
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void deFragementCFS() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- De-Fragement CFS ----");
		byte[] cmdByte = prepareCFSCommands.prepareDefragCFS();  // Prepare Defrag CFS Command Bytes
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");      // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);      // Return Response Code

	}

	/**
	 * List CFS Files
	 * 
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void listCFSFiles() throws UnsupportedCommOperationException, IOException, InterruptedException {

		TerminalLogger.error(" ---- List CFS Files ----");
		byte[] cmdByte = prepareCFSCommands.prepareListCFSFiles();    // Prepare List Files Command Bytes	
		TerminalLogger.error("Command Bytes to Write On Port :" + Hex.toString(cmdByte));
		parsedResponse = writeOnPortAndWait(cmdByte,"non-interactive");        // Start Sending Commands on Port and Receive Response
		CFSCommandResponse(parsedResponse);        // Return Response Code

	}

	/**
	 * Write Command on Serial Port and Wait for Response
	 * 
	 * @param cmdByte
	 * @param cmdType
	 * @return String
	 * @throws UnsupportedCommOperationException 
	 * @throws IOException 
	 */
	public String writeOnPortAndWait(byte[] cmdByte,String cmdType)
			throws UnsupportedCommOperationException, IOException {
		// Waits up to 2 s for a reply; an empty result returns "" and leaves ackByte as before.
		byte[] response = serialPort.physicalLayer(cmdByte,2*1000,cmdType);
		if(null != response && !response.equals("")){
			// evtManager must be set through setEVTREF before any command is sent.
			parsedResponse = evtManager.ingenico350Util.removeDLECharacters(response); // Parsing response to remove DLE characters
			TerminalLogger.error("Received Response :" + parsedResponse);
			
			// according to the received response, get acknowledgement by the method getAcknowledge
			ackByte = evtManager.ingenico350Util.getAcknowledge(parsedResponse);
			TerminalLogger.error("Write Acknowledgement to port :" + Hex.toString(ackByte));
			writeOnPort(ackByte); // writing received acknowledgement to port

			return parsedResponse;
		}else{
			return "";
		}
	}

	/**
	 * Write Acknowledgement Bytes on port
	 * 
	 * @param cmd
	 * @throws IOException 
	 */
	public void writeOnPort(byte[] cmd) throws IOException {

		serialPort.physicalLayerWriteOnly(cmd,2*1000);

	}

	/**
	 * @param parsedResponse
	 */
	public void CFSCommandResponse(String parsedResponse) throws InterruptedException, UnsupportedCommOperationException, IOException {
		// The reply is a hex string. The first "FA" is preferred over "FB", and a marker at
		// position 0 is ignored.
		int FAIndex = parsedResponse.indexOf("FA");
		int FBIndex = parsedResponse.indexOf("FB");
		int index = 0;
		if(FAIndex > 0 || FBIndex > 0){
				if(FAIndex > 0)
					index = FAIndex;
				else if(FBIndex > 0)
					index = FBIndex;
				
			if(parsedResponse.endsWith("03")){
				// Drops the two marker characters and the last four hex characters, which end in
				// "03".
				CFSResponse = parsedResponse.substring(index+2, parsedResponse.length()-4);
				TerminalLogger.error("CFS Response :" + evtManager.ingenico350Util.AddedSpace(CFSResponse));

				if(null != CFSResponse && !CFSResponse.equals("")){
					int length = 4;
					int ACKorNAK = 2;
					int startindex = length+ACKorNAK;
					// The return code is the hex pair after 4 length characters and 2 ACK/NAK
					// characters, i.e. characters 6–7.
					String retunCode = CFSResponse.substring(startindex,startindex+1+1);
					Integer intcode =  Integer.parseInt(retunCode, 16);
					TerminalLogger.error("Response code :"+returnCodeValue.get(new Integer(intcode.byteValue())));	
					
					if(intcode.byteValue()!= 0){
						// Parsed as unsigned and narrowed to a signed byte, so "F5" gives 245,
						// which becomes -11, and "FE" gives -2.
						if(intcode.byteValue()== - 11){
							System.out.println("De-fragementation to perform");
							deFragementCFS();
							Thread.sleep(P2PCommandConstants.pinpadRestartTime);	//Downloading after Reboot
							// Reconnects over IP or re-runs the serial link setup; errors from
							// reconnectPED are discarded.
							if(EVTTransactionManager.IPPRAM_IP){
								try {
									this.evtManager.reConnectPED();
								} catch (Exception e) {
								}
							}	
							else 
								checkConnection();
							
							// After three retries no new run is started, but the flow is still
							// marked completed, so the outer startCFSCommands returns true.
							if(CFSprocessCounter < 3){
								CFSprocessCounter++;
								if(!startCFSCommands())
									throw new IOException("CFS command failed");
							}
							
							flowCompleted = true;
							return ;
						}
						else if(intcode.byteValue()== - 2){
							deleteFile();
							deFragementCFS();
							Thread.sleep(P2PCommandConstants.pinpadRestartTime);	//Downloading after Reboot
							if(EVTTransactionManager.IPPRAM_IP){
									try {
										this.evtManager.reConnectPED();
									} catch (Exception e) {
									}
							}	
							else 
								checkConnection();
							
							if(!startCFSCommands())
								throw new IOException("CFS command failed");
							
							
							flowCompleted = true;
							return ;
						}
						else if(intcode.byteValue()== - 3)
							System.out.println("Not Enough Memory");
						else if(intcode.byteValue()== - 1)
							System.out.println("No Opened session");
						// Positive codes (1, 2) pass; any other negative code throws with its text
						// from returnCodeValue.
						if(intcode.byteValue() < 0)
							throw new IOException("CFS command failed :" + returnCodeValue.get(new Integer(intcode.byteValue())));
					}
				}
			}
		}
	}

	/**
	 * Keys are signed values, matching the signed byte values looked up in CFSCommandResponse.
	 */
	public void cfsReturnCodes (){

		returnCodeValue = new Hashtable();

		returnCodeValue.put(new Integer(0),"Successful command");
		returnCodeValue.put(new Integer(1),"Session already opened");
		returnCodeValue.put(new Integer(2),"Last block/ last data");
		returnCodeValue.put(new Integer(-1),"No opened session");
		returnCodeValue.put(new Integer(-2),"File already exists");
		returnCodeValue.put(new Integer(-3),"Not enough memory");
		returnCodeValue.put(new Integer(-4),"Code file size has been reached");
		returnCodeValue.put(new Integer(-5),"Signature check fails");
		returnCodeValue.put(new Integer(-6),"No request download file");
		returnCodeValue.put(new Integer(-7),"File does not exist");
		returnCodeValue.put(new Integer(-8),"File download not complete");
		returnCodeValue.put(new Integer(-9),"No code file added");
		returnCodeValue.put(new Integer(-10),"Authentication fails");
		returnCodeValue.put(new Integer(-11),"De-fragmentation to perform");
		returnCodeValue.put(new Integer(-32),"Battery too low to open session");
		returnCodeValue.put(new Integer(-33),"Invalid target device");
		returnCodeValue.put(new Integer(-34),"Command data too long");
	}
	
	/**
	 * Send set up link
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public boolean setUpLink() throws UnsupportedCommOperationException, IOException{

		boolean responsereceived = false;
		byte[] response = null;
		// The link is up only if the DLE-stripped reply contains "0002FEFE"; any non-empty reply
		// is answered with 0x06.
		byte[] setUPLink =  new byte[]{0x02,0x00,0x02,(byte)0xFE,(byte)0xFE,0x03};
		response = serialPort.physicalLayer(setUPLink,1*1000,"non-interactive");
		if( response != null && response.length > 0){
			String responseParsed = evtManager.ingenico350Util.removeDLECharacters(response); 
			if(responseParsed != null && responseParsed.contains("0002FEFE")){
				responsereceived = true;
			}

			byte []cmd = {0x06};
			serialPort.physicalLayerWriteOnly(cmd,10*1000);
		}

		// Set whether or not the link setup succeeded.
		evtManager.ingenico350Util.controlCharacter1 =true;
		return responsereceived;
	}
	
	public void setEVTREF(EVTTransactionManager evtManager){
		this.evtManager = evtManager;
	}
	
	/**
	 * Closes both sockets, waits 1 s, then reconnects; every error is only logged.
	 */
	private void createConnection() {
	      try
         {
	    	  logger.error("closing connection ::");
				this.evtManager.IPObject.srvSocket.close();
				this.evtManager.IPObject.socket.close();
				Thread.sleep(1000);
				logger.error("connection closed ::"+this.evtManager.IPObject.srvSocket.isClosed());
				logger.error("Retrying connecting ::");
				this.evtManager.IPObject.Connect();
         }
         catch (Exception ex)
         {
        	 logger.error("EXCEPTION ::",ex);
         }
	}
	
	/**
	 * Tries the link twice. An exception on the first try counts as failure; exceptions on the
	 * second propagate.
	 */
	private void checkConnection() throws IOException, UnsupportedCommOperationException{
		
		boolean result = false;
		try {
			result = setUpLink();
		} catch (Exception ex) {
			TerminalLogger.error("Exception while link set up");	
		}
		if (!result)
		{
			if (!setUpLink()) {
					throw new IOException("Link setup failure");
			}
		}
	}
	

}
