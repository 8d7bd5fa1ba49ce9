package MelviRo.Ingenico;

import MelviRo.Ingenico.Driver.MelviRoSerialConnection;
import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import MelviRo.Ingenico.FirmwareUpgrade.PCDprocess;
import MelviRo.Ingenico.request.TerminalCommandConstants;
import MelviRo.Ingenico.request.TerminalConfigurationData;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

/**
 * Sends the configuration commands (AIDs, public keys, RIDs and DOLs) to an iPP350 terminal
 * over the serial port.
 */
public class TerminalInitializeriPP350 {

	private MelviRoSerialConnection serialConnection = null;
	private MelviRoSerialPort serialPort = null;
	private YESEFT yeseft;
	private String path;
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	public Logger logger;
	private int logLevel = 4;

	TerminalConfigurationData terminalConfigData;
	Hex hex = new Hex();

	/**
     * The method is to load terminal configuration properties to class variable
	 * and initialize the Logger 
     * 
     * @param instanceDir
     * @throws Exception 
     */
	@SuppressWarnings("unchecked")
	public TerminalInitializeriPP350(String instanceDir) throws Exception{
		String pdir = null;
    	String melviroHome = CommonUtil.getYesPayhome();
    	if(melviroHome!=null){
    	    pdir = melviroHome;
    	}else{
    	    pdir = ".";
    	}
    	this.path = instanceDir;
		String commonPropFile =path+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
		Properties regProp = new Properties();
		// A missing terminal.properties throws FileNotFoundException out of the constructor.
		regProp.load(new FileInputStream(commonPropFile));
		String levelStr = regProp.getProperty("terminalLogging.level");
		if(levelStr!=null&&levelStr.length()!=0){
		    // A non-numeric terminalLogging.level throws NumberFormatException out of the
		    // constructor. A missing or empty value keeps the default of 4.
		    logLevel = Integer.parseInt(levelStr);
		}
		
		String logDir = path+"/logs/";
		String fileName = "TerminalInitializer.log";
		logger = Logger.getRootLogger();
	}
	
	
	/**
	 * The Method is to initialize configuration data for terminal
	 * @param yeseft, serialConnection, serialPort, path, terminalconfigdata
	 */
	@SuppressWarnings("unchecked")
	public TerminalInitializeriPP350(YESEFT yeseft, MelviRoSerialConnection serialConnection, MelviRoSerialPort serialPort, String path, TerminalConfigurationData terminalconfigdata) throws Exception {
		// Loads terminal.properties from the given path before the other fields are set.
		this(path);
		this.yeseft = yeseft;
		this.serialConnection = serialConnection;
		this.serialPort = serialPort;
		this.terminalConfigData = terminalconfigdata;
	}
	/** 
	 * Initialize - to initialize the terminal with AID
	 * @return true if all configuration commands succeeded, false otherwise
	 */
	public boolean initialize() {

		// Builds fresh configuration data from yeseft on every run, so the object given to the
		// constructor is replaced before any command is built.
		terminalConfigData = new TerminalConfigurationData(yeseft);
		// Set before the first command is written. Every step below goes through
		// writeCommandToPort, so this applies to the whole sequence.
		serialPort.setTimeOut(5000);
		try {

			//clear AIDs
			clearAIDList();
			//submit AIDs
			submitAIDs();
			//AID for contctless terminal
			if(yeseft.getEVTManager().iPP350_CTLS || yeseft.getEVTManager().iWL250IP_CTLS_Hosp){
				// Contactless steps run only when either the iPP350_CTLS or the iWL250IP_CTLS_Hosp
				// flag is set. Each list is cleared before it is submitted.
				submitAIDsForContactLess();
			}
			// Clear Public Key
			clearPublicKey();
			//submit Public Key
			submitPublicKeys();

			//clear RID
			clearRID();

			//configure RID for contactless terminal
			if(yeseft.getEVTManager().iPP350_CTLS || yeseft.getEVTManager().iWL250IP_CTLS_Hosp){
				// clearRID above runs for every terminal, but the RID list and contactLessInfoIN
				// are sent only for contactless terminals.
				submitRID();
				contactLessInfoIN();
			}
			//Configure ContactLess Response DOL
			if(yeseft.getEVTManager().iPP350_CTLS || yeseft.getEVTManager().iWL250IP_CTLS_Hosp){ DOLDataConfiguration(TerminalCommandConstants.ContactLessResponseDOL);}

			//Configure ContactLess Online DOL
			if(yeseft.getEVTManager().iPP350_CTLS || yeseft.getEVTManager().iWL250IP_CTLS_Hosp){ DOLDataConfiguration(TerminalCommandConstants.ContactLessOnlineDOL);}

			//Configure Amount DOL
			DOLDataConfiguration(TerminalCommandConstants.AmountDOL);				

			//Configure Online DOL
			DOLDataConfiguration(TerminalCommandConstants.OnlineDOL);

			//Configure response DOL
			DOLDataConfiguration(TerminalCommandConstants.ResponseDOL);

			// Logged at error level, so the end marker still appears when the logger is set above
			// info.
			logger.error( "--- End of Configuration Commands ---");
			return true;
		} catch(NullPointerException npe) {
			// writeCommandToPort throws NullPointerException when the terminal gives no response,
			// so this branch covers a silent terminal. Either catch stops the remaining commands
			// and returns false.
			System.out.println("second");
			logger.error("NullPointerException While Initializing Terminal"+PCDprocess.getStackTrace(npe));
			npe.printStackTrace();
			return false;
		} catch (Exception e) {
			System.out.println("thrid");
			logger.error("Exception While Initializing Terminal"+PCDprocess.getStackTrace(e));
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears the Application Identifiers (AIDs) configured.<br>
	 * 
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void clearAIDList() throws Exception {
		logger.info( "--- Command to Clear AID List ---");

		byte[] commandData = terminalConfigData.prepareClearAIDData();
		writeCommandToPort(commandData);
	}

	/**
	 * Submits the Application Identifiers (AIDs) that are to be supported for payment transactions.<br>
	 * 
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void submitAIDs() throws Exception {
		logger.info( "--- Command to Submit AID List ---");

		byte[] commandData = terminalConfigData.prepareSubmitAIDData();
		writeCommandToPort(commandData);
	}




	/**
	 * To clear Public Key 
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void clearPublicKey() throws Exception{
		logger.info( "--- Command to Clear Public Keys ---");

		byte[] commandData = terminalConfigData.prepareClearPublicKeyData();
		writeCommandToPort(commandData);
	}




	/**
	 * To Submit Public Key 
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */

	public void submitPublicKeys() throws Exception{
		logger.info( "--- Command to Submit Public Keys ---");

		byte[] commandData = new byte[0];
		ArrayList<byte[]> totalData = new ArrayList<byte[]>();

		totalData =terminalConfigData.prepareSubmitPublicKeysData();

		// Each public key is written as its own command in list order. An empty list writes
		// nothing.
		for ( int i =0 ; i < totalData.size(); ++i ){
			commandData = totalData.get(i);
			writeCommandToPort(commandData);
		}

	}

	/**
	 * To Set DOL Data Configuration to format  simple Data Object List as per APDU
	 * @param DOLoption
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void DOLDataConfiguration(byte DOLoption)throws Exception{

		byte[] commandData  = DOLConfigurationOptions(DOLoption);
		writeCommandToPort(commandData);
	}



	/**
	 * To revoke Public Key 
	 * @param RID
	 * @param index
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void revokePublicKey(byte[] RID ,byte[] index )throws Exception{
		byte[] commandData;

		commandData = terminalConfigData.prepareRevokePublicKey(RID, index );
		writeCommandToPort(commandData);

	}

	/**
	 * To Submit AIDs for ContactLess
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void submitAIDsForContactLess()throws Exception{
		logger.info( "--- Command to Submit AID For ContactLess---");
		byte[] commandData = new byte[0];
		commandData = terminalConfigData.preparesubmitAIDsForContactLess();
		writeCommandToPort(commandData);

	}

	/**
	 * To clear RID list
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */

	public void clearRID()throws Exception{
		logger.info( "--- Command to Clear RID List ---");
		byte[] commandData;

		// A fixed command written as is, not built by terminalConfigData.
		commandData = hex.fromString("ff812300000000");
		writeCommandToPort(commandData);


	}

	/**
	 * To Submit RID for ContactLess
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void submitRID() throws Exception{
		logger.info( "--- Command to Submit RID List ---");
		byte[] commandData;
		commandData = terminalConfigData.prepareSubmitRIDData();
		writeCommandToPort(commandData);

	}

	/**
	 * To contactLessInfoIN
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */


	public void contactLessInfoIN() throws Exception{
		logger.info("--- Command to contactLessInfoIN ---");
		byte[] commandData ;
		// A fixed command written as is, not built by terminalConfigData.
		commandData = hex.fromString("ff8124000004439c03e800");

		writeCommandToPort(commandData);
	}

	/**
	 * To Submit Amount DOL Data (no-op)
	 */


	public void submitAmountDOLData() {


	}

	/**
	 * To Submit Response DOL Data (no-op)
	 */


	public void submitResponseDOLData() {


	}


	/**
	 * To Submit Online DOL Data (no-op)
	 */


	public void submitOnlineDOLData() {

	}

	/**
	 * To Submit ContactLess Response DOL Data (no-op)
	 */


	public void submitContactLessResponseDOLData(){



	}

	/**
	 * To Submit ContactLess Online DOL Data (no-op)
	 */
	public void submitContactLessOnlineDOLData(){


	}

	/**
	 * Prepares the DOL configuration command data for the given option.<br>
	 * @param DOLOption Command Options 0 - Amount DOL; 1 - Online DOL; 2 - Response DOL; 3 - Contactless Response DOL; 4 - Contactless Online DOL
	 * @return the command data, empty for an unknown option
	 * @throws Exception 
	 */
	public byte[] DOLConfigurationOptions(byte DOLOption) throws Exception{


		// An option outside 0..4 returns this empty array, and DOLDataConfiguration still passes
		// it to writeCommandToPort.
		byte[] responseData = new byte[0];

		switch(DOLOption) {
		case 0:
			logger.info("--- Command to Submit Amount DOL Data Configuration ---");
			responseData = terminalConfigData.prepareAmountDOLData();
			break;

		case 1:
			logger.info("--- Command to Submit Online DOL Data Configuration ---");
			responseData= terminalConfigData.prepareOnlineDOLData();
			break;
		case 2:
			logger.info("--- Command to Submit Response DOL Data Configuration ---");
			responseData =	terminalConfigData.prepareResponseDOLData();
			break;
		case 3:
			logger.info("--- Command to Submit ContactLess Response DOL Data Configuration ---");
			responseData = terminalConfigData.prepareContactLessResponseDOLData();
			break;
		case 4:
			logger.info("--- Command to Submit ContactLess Online DOL Data Configuration ---");
			responseData = terminalConfigData.prepareContactLessOnlineDOLData();
			break;
		}
		return responseData;
	}


	public void setUpLink() throws UnsupportedCommOperationException, IOException {
	   

        logger.info("--- Command to SetUP/Reset Link ---");
		byte[] response = new byte[0];
		byte[] setUPLink = {0x02,0x00,0x02,(byte)0xFE,(byte)0xFE,0x03};

		// Waits up to 10000 for the link response, while configuration commands wait 2000.
		response  = serialPort.physicalLayer(setUPLink, 10000,"non-interactive");



		String parsedResponse = yeseft.getEVTManager().ingenico350Util.removeDLECharacters(response);
		logger.info("setup link response ::"+parsedResponse);

        byte[] cmd = {0x06};
		logger.info("Acknowledge write :: "+"06");
		// The 0x06 acknowledgement is written after any response, whatever its content.
		serialPort.physicalLayerWriteOnly(cmd, 10000);
		
	}

	/**
	 * Performs exactly the same exchange as setUpLink.
	 */
	public void resetLink() throws UnsupportedCommOperationException, IOException{
		setUpLink();
	}






	/**
	 * Non-Interactive Command Processor method is to write command to Serial Port
	 * This method is to interact with Serial port to send commands and receive the responses(acknowledgements)
	 * @param commandData Command Byte Array
	 * @throws Exception 
	 * @throws IOException 
	 * @throws UnsupportedCommOperationException 
	 */
	public void writeCommandToPort(byte[] commandData) throws UnsupportedCommOperationException, IOException, Exception {

		String command = "";
		byte[] cmdByte = new byte[0];
		byte[] acknowledgement = new byte[0];
		byte[] response = new byte[0];


		logger.info("Command with out DLE Character:: "+yeseft.getEVTManager().ingenico350Util.AddedSpace(hex.toString(commandData)));
		command = yeseft.getEVTManager().ingenico350Util.createAPDUCommand(commandData);
		cmdByte = hex.fromString(command);
		logger.info("Command bytes to write on port:: "+yeseft.getEVTManager().ingenico350Util.AddedSpace(hex.toString(cmdByte)));
		// Each command gets one attempt with a 2000 timeout and no retry here.
		response = serialPort.physicalLayer(cmdByte,2000,"non-interactive");
		if(response !=null && !response.equals("")){

			String responseparsed = yeseft.getEVTManager().ingenico350Util.removeDLECharacters(response);

			acknowledgement = yeseft.getEVTManager().ingenico350Util.getAcknowledge(responseparsed);
			// When getAcknowledge returns null, no acknowledgement is written and the response is
			// not checked, so the method returns without error.
			if(acknowledgement !=null && !acknowledgement.equals("")){
				logger.info("Acknowledgement to write::"+yeseft.getEVTManager().ingenico350Util.AddedSpace(hex.toString(acknowledgement)));
				// The acknowledgement goes out before the response is validated, so the terminal
				// is acknowledged even when the next check throws.
				serialPort.physicalLayerWriteOnly(acknowledgement, 10000);
				if(yeseft.getEVTManager().ingenico350Util.checkCommandResponse(responseparsed)){

					logger.info("Command Response - Successful");

				} else {

					logger.info("Command Response - Unsuccessful");
					// Thrown as a plain Exception, so initialize reports it through its general
					// catch.
					throw new Exception("Received Response is not valid");
				}

			}

		} else {
			logger.info("Null Response Received from command");
			// Thrown as NullPointerException so initialize can log a missing response apart from
			// other failures.
			throw new NullPointerException(MessageResource.getMessage("Receive_resp_null","Received Response is null"));

		}





	}

	public void configureUserInterface()throws Exception{
		logger.info( "--- Command to Configure User Interface ---");

		byte[] commandData = terminalConfigData.prepareConfigureUserInterface();
		writeCommandToPort(commandData);
	}

	public void ConfigAppSelectionFlag() throws Exception{
		logger.info( "--- Command to Configure Application selection flag ---");

		byte[] commandData = terminalConfigData.prepareApplicationSelectionFlag();
		writeCommandToPort(commandData);
	}



}
