/*
 * Drives a serial-attached PED. open() reads the port settings from a properties file, and
 * commands built by CommandAPDU go out in one of two ways: as request/response calls that return
 * the reply, or as write-only calls whose replies are read later by initialize(). initialize() is
 * a polling loop. It reads framed replies, checks their XOR check byte and parses them with the
 * static miuraCommandParser. It then reads static flags on MiuraConfigurationHandler to step
 * through key injection, EMV file loading and OS/MPI upgrades, reconnecting and re-entering itself
 * after an upgrade. A Timer and listener chain turns STSEvents into StatusUpdateEvents for
 * registered listeners. The EVTTransactionManager constructor must run first, because it creates
 * the static logger that the rest of the code uses.
 */
package MelviRo.Miura;

import MelviRo.Miura.Configuration.MiuraCommandParser;
import MelviRo.Miura.Configuration.MiuraConfigurationHandler;
import MelviRo.Miura.Configuration.MiuraKeyChange;
import MelviRo.Miura.Configuration.MiuraUtils;
import MelviRo.Miura.drivers.MelviRoSerialConnection;
import MelviRo.Miura.drivers.MelviRoSerialPort;
import MelviRo.drivers.common.EventCallbacks;
import MelviRo.drivers.common.Timer;
import MelviRo.drivers.common.MelviRoSerialPortException;
import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.OutputCompleteListener;
import MelviRo.events.StatusUpdateEvent;
import MelviRo.events.StatusUpdateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.logging.Level;

import javax.comm.NoSuchPortException;
import javax.comm.UnsupportedCommOperationException;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import MelviRo.events.STSEvent;
import MelviRo.events.STSEventListener;

import yes.util.Hex;
import yes.yeseft.logging.GenericLogger;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

/**
 * Many fields are static, so every instance shares the parser, configuration handler, logger and
 * setup flags; per-instance state is mainly the port, the listener lists and the last response.
 */
public class SerialPortConnectionForMuira 
{
	public EMVELINKCallbacks callbacks;
	/**
	 * Registered by the first constructor as the one STS event listener, so it sits at index 0 of
	 * eventListeners.
	 */
	protected cardActionListener smartCardActionListenerX;
	/**
	 * Each access, including the loops in EMVELINKCallbacks, synchronizes on the Vector itself.
	 */
	Vector statusUpdateListeners;
	protected Vector outputCompleteListeners;
	protected Vector eventListeners;
	/**
	 * Runs only while eventListeners is non-empty: it is started on the change from zero to one
	 * listener and stopped on the change back to zero.
	 */
	protected Timer cardInsertionStatusPolling;
	protected cardInsertionStatusListener cardInsertionStatusListenerX;
	/**
	 * Replaced with a new connection object on every call to open().
	 */
	public MelviRoSerialConnection YESPayserialConnection;
	public MelviRoSerialPort serialPort;
	/**
	 * Value carried by the next STSEvent built in this class; setEvents() changes it before
	 * firing.
	 */
	int eventId = 0;
	/**
	 * Once non-empty, open() keeps this name and does not read smartCardReader.port again, so a
	 * reconnect reuses the same port.
	 */
	public String portName;
	private int baudRate;
	public String configPortName = "";
	SerialPortConnectionForMuira spcMiura;
	public static boolean isKeyBoard = false;
	/**
	 * Set by p2peImport(); initialize() treats a success reply while it is set, and no other stage
	 * flag is set, as the end of key injection.
	 */
	public static boolean  getP2PEImport = false;
	/**
	 * Static and shared; reset(), selectFile(), getP2PEStatus() and initialize() store the handler
	 * here, and the failure paths set it to null once initializeProcessFailed() has been called.
	 */
	public static MiuraConfigurationHandler mconfHandler;
	public String resString = "";
	public MiuraCommandParser mParser;
	private MiuraUtils miuraUtils;
	static byte[] status= null;
	public static byte[] multiByteResponse = null;
	String key = null;
	String value = null;
	String scrName;
	/**
	 * No method in this class sets this to true; initialize() consumes it by clearing it and
	 * turning it into a true result.
	 */
	public static boolean setupComplete = false;
	/**
	 * Loop condition of initialize(); the second constructor sets it true and nothing in this
	 * class sets it back to false.
	 */
	public static boolean setupStart = false;
	private String pinpadSerialNumber = null;
	public static YESEFT yeseft;
	/**
	 * Raw and hex forms of the last reply from the request/response calls; each such call
	 * overwrites both.
	 */
	private byte[] resByte = null;
	private Hashtable cmdData;
	public static boolean isMiuraMPIUpgradeDone = false;
	public static boolean miuraMPIUpgradeStart = false;
	public boolean isMiuraPEDChanged = false;
	public static boolean systemClockFlag = false;
	public boolean displayEMVL2CharSet = false;
	/**
	 * Static, so the instance directory given to the first constructor is what makeConnection()
	 * later passes to open().
	 */
	public static String path;
	private static final String COMMON_PROPERTIES_DIR  = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	public static Logger logger;
	/**
	 * Used only when terminalLogging.level is absent or empty in terminal.properties.
	 */
	private int logLevel = 4;
	public static String miuraOSMode = null;
	public static boolean Miurainitialize = false;
	public static boolean rkiprocessError = false;
	public static boolean configError = false;
	public static boolean mpiupgradeError = false;
	public static boolean osupgradeError = false;
	public static boolean instArcError = false;
	public static boolean ErrorMiurainitialize = false;
	public String mpifilename = "";
	public String conffilename = "";
	public static  boolean miuraOSUpgradeStart = false;
	public static boolean isMiuraOSUpgradeDone = false;
	public EVTTransactionManager evttxnManager;
	public static MiuraCommandParser miuraCommandParser;
	/**
	 * Result returned by initialize(); cleared at the start of each call and set true when
	 * setupComplete is seen.
	 */
	private  static boolean miurainitialize = false;
	Hex hex = new Hex();
	public SerialPortConnectionForMuira(EVTTransactionManager evtManager,String instanceDir) throws Exception
	{
    	// Every path that reads evttxnManager (continueTransaction, nextContinueTxn) depends on
    	// this constructor having been used.
    	evttxnManager = evtManager;
		callbacks = new EMVELINKCallbacks();
		smartCardActionListenerX = new cardActionListener(); 
		statusUpdateListeners = new Vector();
		outputCompleteListeners = new Vector();
		eventListeners = new Vector();
		cardInsertionStatusListenerX = new cardInsertionStatusListener();	
		cardInsertionStatusPolling = new Timer(500, true);							 
		// The removal finds an empty Vector, drops its size to 0 and stops the timer; the add then
		// takes the size to 1, attaches cardInsertionStatusListenerX and starts the timer.
		removeEventListener(smartCardActionListenerX);    	
		addEventListener(smartCardActionListenerX); 
		
		serialPort = new MelviRoSerialPort();
		miuraUtils = new MiuraUtils();
		
		// Assigns the static path, so a later instance built with a different directory changes it
		// for all instances.
		this.path = instanceDir;
        String commonPropFile = path + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
        Properties regProp= new Properties();
    	// A missing properties file makes FileInputStream throw FileNotFoundException out of the
    	// constructor, before the logger exists.
    	regProp.load(new FileInputStream(commonPropFile));
    	String levelStr = regProp.getProperty("terminalLogging.level");
    	if(levelStr != null && levelStr.length() != 0){
    		// A non-numeric level makes Integer.parseInt throw NumberFormatException out of the
    		// constructor.
    		logLevel = Integer.parseInt(levelStr);
    	}
    	String logDir = "./logs";
    	String fileName = "/TerminalInitializer.log";
    	logger = new GenericLogger().getLogger(logDir,fileName,logLevel);
    	
    	// Built with the logger just created; both are static and replace any earlier instance's
    	// objects.
    	miuraCommandParser = new MiuraCommandParser(logger);
	}

	/**
	 * Reuses an already opened connection and port; the static logger must already exist, or the
	 * parser built below receives null.
	 */
	public SerialPortConnectionForMuira(YESEFT yeseftInstance,MelviRoSerialConnection serialConnection, MelviRoSerialPort serialPort)throws Exception 
	{
		YESPayserialConnection = serialConnection;
		this.serialPort = serialPort;
		this.yeseft = yeseftInstance;
		this.miuraCommandParser = new MiuraCommandParser(logger);
		miuraUtils= new MiuraUtils();
		// Lets the polling loop in initialize() run; without it that method returns false at once.
		this.setupStart = true;
		// The shared instance from getInstance() replaces the object created two lines above, and
		// setDataPOSTags() runs on that shared instance.
		miuraUtils = MiuraUtils.getInstance();
		miuraUtils.setDataPOSTags();
	}

	/**
	 * XOR of all bytes; for example {0x02, 0x03} gives 0x01, and an empty array gives 0.
	 */
	public static byte calculateLRC(byte[] inData) 
	{
            byte lrc = 0;
            for (int i = 0; i < inData.length; i++) {
                    lrc ^= inData[i];
            }
            return lrc;
	}
    
    /**
     * Runs the same XOR over a whole frame including its trailing check byte, so a frame whose
     * last byte equals the XOR of the rest gives 0; for example {0x02, 0x03, 0x01} gives 0.
     */
    public byte verifyLRC(byte[] bytes) 
    {
        byte LRC = 0;
        for (int i = 0; i < bytes.length; i++) {
            LRC ^= bytes[i];
        }
        return LRC;
    }	
	/**
	 * Later adds do not restart the timer; only the first listener starts it.
	 */
	public void addEventListener( STSEventListener listener )  
	{ 
	    synchronized( eventListeners ) 
	    { 
	        eventListeners.addElement(  listener ); 
	    } 
	     if ( eventListeners.size() == 1 ) 
	     {
	        cardInsertionStatusPolling.addActionListener( cardInsertionStatusListenerX );
	        cardInsertionStatusPolling.start();      
	     }
	}    
	/**
	 * Removing a listener that is not in the list still runs the size check, which is how the
	 * constructor's first call can stop a timer that is not yet running.
	 */
	public void removeEventListener( STSEventListener listener ) 
	{ 
	    synchronized( eventListeners ) 
	    { 
	        eventListeners.removeElement(  listener ); 
	    } 
	     if ( eventListeners.size() == 0 )
	     {
	        cardInsertionStatusPolling.stop(); 
	        cardInsertionStatusPolling.removeActionListener( cardInsertionStatusListenerX );
	     }
	}    
	/**
	 * Only the listener at index 0 is notified; with no listeners, Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void cardInsertionStatusPolling_ActionPerformed( ActionEvent event ) 
	{
			int ix=0;
	        ((STSEventListener)eventListeners.elementAt(ix)).eventOccurred( new STSEvent( this,eventId ) );
	    }	    
	protected class cardInsertionStatusListener implements ActionListener { 
	    /**
		 * Invoked when an action occurs.
		 */
		@Override
		public void actionPerformed(ActionEvent event) { 
	        Object object = event.getSource();
	        // Events from another source are ignored, but the timer is stopped in every case, so
	        // each start yields at most one forwarded event.
	        if ( object == cardInsertionStatusPolling ) 
	            cardInsertionStatusPolling_ActionPerformed(event);
	        cardInsertionStatusPolling.stop();
	    } 
	}   
	/**
	 * Listeners run on the firing thread, in order of registration, while that list's lock is
	 * held.
	 */
	public class EMVELINKCallbacks implements EventCallbacks {
    public void fireStatusUpdateEvent( StatusUpdateEvent e ) { 
		synchronized( statusUpdateListeners ) { 
        	for ( int x = 0; x < statusUpdateListeners.size(); x++ ) 
    			((StatusUpdateListener)statusUpdateListeners.elementAt(x)).statusUpdateOccurred( e );                        
    	}
    } 
    
    public void fireOutputCompleteEvent( OutputCompleteEvent e ) {
		synchronized( outputCompleteListeners ) { 
        	for ( int x = 0; x < outputCompleteListeners.size(); x++ ) 
    			((OutputCompleteListener)outputCompleteListeners.elementAt(x)).outputCompleteOccurred( e );                        
    	}
    } 

    protected EMVELINKCallbacks() {}
}
	    
	/**
	 * Forwards every STSEvent whatever its source; the source is read but not checked.
	 */
	protected class cardActionListener implements STSEventListener  
	{ 
		/**
		 * Invoked when an action occurs.
		 */
		@Override
		public void eventOccurred(STSEvent event) 
		{ 
	        Object object = event.getSource();
	            smartCardReader_ActionPerformed(event);
	    } 
	}   
  
	/**
	 * Synchronized on this instance, so concurrent events are turned into status updates one at a
	 * time.
	 */
	protected synchronized void smartCardReader_ActionPerformed( STSEvent event ) 
	{
		// First get status and pass it along
	            callbacks.fireStatusUpdateEvent( new StatusUpdateEvent (this, event.getStatus() ) );                            
	    }
	public void addStatusUpdateListener( StatusUpdateListener l ) {
		synchronized( statusUpdateListeners ) { 
			statusUpdateListeners.addElement( l );
		}
    }
	public void removeStatusUpdateListener( StatusUpdateListener l ) {
		synchronized( statusUpdateListeners ) { 
			statusUpdateListeners.removeElement( l );
		}
    }
	public void addOutputCompleteListener( OutputCompleteListener l ) {
		synchronized( outputCompleteListeners ) { 
			outputCompleteListeners.addElement( l );
		}
	}
	public void removeOutputCompleteListener( OutputCompleteListener l ) {
		synchronized( outputCompleteListeners ) { 
			outputCompleteListeners.removeElement( l );
		}
	}
	/**
	 * Example: setEvents(0, 5) stores 5 in eventId and notifies the listener at index 0, which
	 * after the first constructor is smartCardActionListenerX; an index past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setEvents(int index, int  eventid)
	{
		 int ix = index;
		 this.eventId = eventid;
	     ((STSEventListener)eventListeners.elementAt(ix)).eventOccurred( new STSEvent( this,eventId ) );
	}
	/**
	 * The parameter is a directory, not a file; /properties/terminal.properties is appended to it
	 * below.
	 */
	public void open(String commonPropFile) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException, NoSuchPortException, TooManyListenersException,Exception
	{
		String COMMON_PROPERTIES_DIR  = "/properties";
        String COMMON_PROPERTIES_FILE = "/terminal.properties";
		commonPropFile = commonPropFile + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		Properties props = new Properties();
		props.load(new FileInputStream(commonPropFile));
		// Only the first open() reads the port name and records it in configPortName; a reopen
		// keeps the current portName.
		if(portName == null || portName.equals("")){
			portName = props.getProperty("smartCardReader.port");
			configPortName = portName;
		}
		// smartCardReader.XPIbaudrate is required on every open(); if it is missing,
		// Integer.parseInt(null) throws NumberFormatException.
		baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
		YESPayserialConnection = new MelviRoSerialConnection(portName,baudRate);
		serialPort.setConnection(YESPayserialConnection);
		// Any exception from serialPort.open() is caught and not rethrown, so the caller sees a
		// normal return whether or not the port opened.
		try {
			serialPort.open();
		} catch(Exception e) {
			
		 }
	}
	public void closeConnection() throws Exception {
		serialPort.close();
	}
	/**
	 * Returns an empty string when the port layer yields null; otherwise returns the bytes as hex.
	 */
	public String readDataFromPort() throws UnsupportedCommOperationException, IOException {
		String response = "";
		byte [] readResponse = serialPort.physicalLayerAdvanced(1000, "non-inter",false,false);
		if(readResponse != null){
			response = hex.toString(readResponse);
		}
		return response;
	}
	/**
	 * Same as readDataFromPort but passes 500 and the "interactive" mode.
	 */
	public String readDataFromPort2() throws UnsupportedCommOperationException, IOException {
		String response = "";
		byte [] readResponse = serialPort.physicalLayerAdvanced(500, "interactive",false,false);
		if(readResponse != null){
			response = hex.toString(readResponse);
		}
		return response;
	}	
	/**
	 * The null check throws inside the try and the catch discards it, so a null reply comes back
	 * as null rather than as an exception; other failures inside the try are discarded in the same
	 * way.
	 */
	public byte[] writeCommandToPort(byte[] cmd) throws UnsupportedCommOperationException, IOException{
		String resString = "";
		byte[] response = new byte[0];
		try {
		response = serialPort.physicalLayer(cmd, 1000, "non-inter");
		if(response == null || response.equals("")){
			logger.info("Null Response Received from command");
			throw new NullPointerException("Received Response is null"); 
		}
		resString = hex.toString(response);
		}catch(Exception e) {
			
		}
		return response;
	}
	/**
	 * Unlike writeCommandToPort, no exception is caught here: a null reply reaches the caller as
	 * NullPointerException, and port errors propagate.
	 */
	public byte[] writeCommandToPort1(byte[] cmdByte,String commandType) throws UnsupportedCommOperationException, IOException{
		String resString = "";
		byte[] response = new byte[0];
		response = serialPort.physicalLayer(cmdByte, 2000, commandType);
		if(response == null || response.equals("")){
			logger.info("Null Response Received from command");
			throw new NullPointerException("Received Response is null"); 
		}
		resString = hex.toString(response);
		return response;
	}
	/**
	 * The parser state (template status, tags) is updated from the reset reply before this returns
	 * the reply in hex.
	 */
	public String reset(String resetParam) throws UnsupportedCommOperationException, IOException,Exception
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.resetDevice(resetParam);
		// ISO-8859-1 maps each char 0 to 255 to one byte, so the command string built by
		// CommandAPDU keeps its byte values.
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		miuraCommandParser.CommandParsing(resString);	
		return resString;
	}
	/**
	 * Write-only: the reply is not read here but by the polling loop in initialize(), which must
	 * be running or started afterwards.
	 */
	public void reset(MiuraConfigurationHandler configHandler,String resetParam) throws UnsupportedCommOperationException, IOException,Exception
	{
		this.mconfHandler = configHandler;
		logger.error("Reset ");
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.resetDevice(resetParam);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("Calling reset Command : "+ hex.toString(cmd1));
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	/**
	 * Write-only like reset(handler, ...); its reply is handled by initialize().
	 */
	public void selectFile(MiuraConfigurationHandler configHandler,String fileName,String selectParam) throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		logger.error("selectFile ");
		this.mconfHandler = configHandler;
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.selectFile(fileName,selectParam);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	public void updateBinary(byte[] imgArray,String updateParam) throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.updateBinary(imgArray,updateParam);
		logger.error("updateBinary ");
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		// Passes 500 as the second argument where reset, selectFile and readBinary pass 0.
		serialPort.physicalLayerWriteOnly(cmd1,500);
	}
	public void streamBinary(byte[] valueOffSet301, byte[] valueFileSize302) throws UnsupportedEncodingException, IOException,Exception,Exception
	{
		// Both keys and values go through getTagValue; the table holds the offset under DFA301,
		// the file size under DFA302 and the single byte 0xFF under DFA303.
		Hashtable streamBinaryTable = new Hashtable();
		byte[] dfa303 = {(byte)0xff};
		streamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA301),miuraUtils.getTagValue(valueOffSet301));
		streamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA302),miuraUtils.getTagValue(valueFileSize302));
		streamBinaryTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA303),miuraUtils.getTagValue(dfa303));
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.streamBinary(streamBinaryTable);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		logger.info("streamBinary() ::"+hex.toString( cmd1));
		serialPort.physicalLayerWriteOnly(cmd1,500);
	}
	/**
	 * Write-only; the data read back is gathered by initialize() through printData().
	 */
	public void readBinary(String readOffset,String dataFieldLen) throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.readBinary(readOffset, dataFieldLen);
		logger.info("ENTERING => readBinary()");
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	/**
	 * Write-only form whose reply goes to initialize(); the no-argument form below waits for the
	 * reply and returns it instead.
	 */
	public void getP2PEStatus(MiuraConfigurationHandler configHandler)throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		this.mconfHandler = configHandler;
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.getP2PEStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	public String getP2PEStatus()throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.getP2PEStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		return resString;
	}
	public void getP2PEInitialise()throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		logger.info("ENTERING => getP2PEInitialise()");
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.getP2PEInitialise();
		// Both flags are set before sending so the reply finds them. On a 9000 reply, initialize()
		// clears p2peInitialiseFlag and calls readConfigurationResponse(false), then also enters
		// the rkiRequest branch; on any other status, p2peInitialiseFlag routes the reply to
		// initializeProcessFailed().
		MiuraConfigurationHandler.p2peInitialiseFlag = true;
		MiuraConfigurationHandler.rkiRequest=true;
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	public void p2peImport()throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,Exception
	{
		logger.info("ENTERING => p2peImport()");
		// getP2PEImport marks the success reply as the end of key injection, and p2peImportFlag
		// routes an error reply to initializeProcessFailed().
		getP2PEImport = true;
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.p2peImport();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		MiuraConfigurationHandler.p2peImportFlag = true;
		serialPort.physicalLayerWriteOnly(cmd1,0);
	}
	/**
	 * The reply is kept only in resByte and resString; callers read those fields.
	 */
	public void abort()throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.abort();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
	}
	public void getConfigration() throws UnsupportedCommOperationException, IOException
	{
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.getConfiguration();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
	    resString = hex.toString(resByte);
	}
	public void keyBoardStatus() throws UnsupportedCommOperationException, IOException
	{
		// Nothing in this class sets isKeyBoard back to false.
		isKeyBoard = true;
		CommandAPDU cp = new CommandAPDU();	
		String cmd = cp.keyBoardStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
	}
	public String putText(String text)throws Exception
	{
		String inputtext = text;
		CommandAPDU cp = new CommandAPDU();
		String cmd = cp.putText(inputtext);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		return resString;
	}
	/**
	 * Uses writeCommandToPort1, so a null reply throws NullPointerException to the caller.
	 */
	public String display(String text) throws UnsupportedCommOperationException, IOException
	{
		String inputtext = text;
		CommandAPDU cp = new CommandAPDU();
		String cmd = cp.display(inputtext);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort1(cmd1,"interactive");
		resString = hex.toString(resByte);
		return resString;
	}
	public String cardStatus() throws UnsupportedCommOperationException, IOException
	{
		CommandAPDU cp = new CommandAPDU();
		String cmd = cp.cardStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort1(cmd1,"interactive");
		resString = hex.toString(resByte);
		return resString;
	}
	/**
	 * Same command as cardStatus(), but sent through writeCommandToPort, so failures are caught
	 * there and a null reply is returned as null.
	 */
	public String cardStatusCheckAI() throws UnsupportedCommOperationException, IOException
	{
		CommandAPDU cp = new CommandAPDU();
		String cmd = cp.cardStatus();
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		return resString;
	}
	public String startTransaction(Hashtable populatecmd) throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,JposException,Exception
	{
		// The table passed in is kept in cmdData and replaces any table from an earlier call.
		this.cmdData = populatecmd;
	    CommandAPDU cp = new CommandAPDU();
	    String cmd = cp.startTransaction(cmdData);
	    byte[] cmd1 = cmd.getBytes("ISO-8859-1");
	    resByte = writeCommandToPort(cmd1);
	    resString = hex.toString(resByte);
		return resString;
	}
	/**
	 * Needs evttxnManager, so only an instance built with the first constructor can call this.
	 */
	public String continueTransaction(byte[] aid) throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException
	{
		String cmd = null;
		String numzeroForAmount = "";
		byte [] transactionAmount;
		cmdData = new Hashtable();
			
		// Amount is left padded with zeros to 12 digits
		int diffForAmount = 12 - String.valueOf(evttxnManager.mtxnHandler.getAmount()).length();
		
		// Example: an amount of 1234 needs 8 zeros and becomes "000000001234"; an amount with 12
		// or more digits gives a zero or negative count, so no padding is added.
		for (int i = 0; i < diffForAmount; i++)
		{
			numzeroForAmount = numzeroForAmount + "0";
		}
		
		numzeroForAmount = numzeroForAmount + String.valueOf(evttxnManager.mtxnHandler.getAmount());
			
		transactionAmount = hex.fromString(numzeroForAmount);
		
		// cmdData is rebuilt with just the AID under tag9F06 and the padded amount under tag9F02.
		cmdData.put(miuraUtils.getTagValue(MiuraConstant.tag9F06),miuraUtils.getTagValue(aid));
		cmdData.put(miuraUtils.getTagValue(MiuraConstant.tag9F02),miuraUtils.getTagValue(transactionAmount));
		cmd = new CommandAPDU().continueTranscation(cmdData);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		return resString;
	}
	/**
	 * The online result is stored in the static MiuraConstant.AUTH_DECISION, and the command data
	 * then comes from loadnextCCmdData(), not from a parameter.
	 */
	public String nextContinueTxn(String ResultOnlineProcess)throws UnsupportedEncodingException,UnsupportedCommOperationException, IOException,JposException,Exception
	{
	    String cmd = null;
	    cmdData = new Hashtable();
		MiuraConstant.AUTH_DECISION = ResultOnlineProcess;
		cmdData = evttxnManager.mtxnHandler.loadnextCCmdData();
		cmd = new CommandAPDU().continueTranscation(cmdData);
		byte[] cmd1 = cmd.getBytes("ISO-8859-1");
		resByte = writeCommandToPort(cmd1);
		resString = hex.toString(resByte);
		// The reply is parsed by the transaction handler's own parser, not by the static
		// miuraCommandParser.
		evttxnManager.mtxnHandler.miuraCP.CommandParsing(resString);
		return resString;
	}
	/**
	 * Loops while setupStart is true. It returns early with the current result when a complete
	 * frame fails the check-byte test, and it leaves the loop on key injection success or on any
	 * exception; during an upgrade it can call itself again after reconnecting.
	 */
	public boolean initialize(MiuraConfigurationHandler mch)
	{
		this.mconfHandler = mch;
		miurainitialize = false;
		String tempArray = "";
		byte[] buffer = new byte[1024];
		byte[] buffer2 = null;
		int held = 0;
		// The reset is sent only on the first pass, so a partial read that re-enters the loop does
		// not send it again.
		boolean start = true;
		logger.info("ENTERING => readConfigurationData");
		// Polls the PED and drives the key injection, configuration and upgrade steps from its responses
		while(setupStart){
			try {
				if(start){
					start = false;
					// "\00" is a one-character string holding char 0; the bytes written come from
					// CommandAPDU.resetDevice.
					this.reset(mconfHandler,"\00");
				}
				if(serialPort != null){
					// With nothing available the loop polls again at once; a null serialPort also
					// just repeats the loop.
					if (serialPort.portIn.available() > 0) {
						// New bytes are appended after any bytes held from an earlier partial
						// read, so buffer keeps the frame from index 0.
						int bytes = held + serialPort.portIn.read(buffer, held, buffer.length - held);
						buffer2 = new byte[bytes];
						for (int i = 0; i < buffer2.length; i++) {
							buffer2[i] = buffer[i];
						}
						// Example: if buffer[2] is 0x05 the frame is complete at 9 bytes; a read
						// totalling 6 sets held to 6 and the next read continues at index 6; once
						// 9 or more bytes are present, held becomes 0 and buffer2 holds them.
						held = (bytes < 3 || bytes < (buffer[2] & 0xFF) + 4) ? bytes : 0; // a response read in part: its rest is read after it
						if (held > 0) {
							continue;
						}
					}else{
						continue;
					}
				}else{
					continue;
				}
			
			// A valid frame XORs to 0 including its trailing check byte.
			if(verifyLRC(buffer2) == 0x00)
			{
				resString = hex.toString(buffer2);
				logger.info("resString :- "+resString);
			
				if(resString != null && !resString.equals("")){
					// resString is cleared right after parsing, so this body runs once per frame.
					while(resString != null && !resString.equals("")){
						if(resString.length() > 0){					
							miuraCommandParser.CommandParsing(resString);
							logger.info("Final Response :- "+resString);
							int resp = miuraCommandParser.getTemplateStatus();
							logger.info("resp :- "+resp);
							resString = "";
							// Replies with template status 6 or tag "0140" are parsed but lead to
							// no further step here.
							if((resp != 6) && (!miuraCommandParser.tag.equals("0140"))){
								tempArray = miuraCommandParser.getstatusSW1SW2();
								logger.info("tempArray :- "+tempArray);
								// "9000" is the ISO 7816 success status word; every other status
								// goes to the error branch below.
								if(tempArray != null && tempArray.equals("9000")){
									// Not part of the chain of stage flags below, so the
									// rkiRequest branch also runs for this same reply.
									if(MiuraConfigurationHandler.p2peInitialiseFlag){
										MiuraConfigurationHandler.p2peInitialiseFlag = false;
										mconfHandler.readConfigurationResponse(false);
									}
									if(MiuraConfigurationHandler.rkiRequest){
										logger.info("MiuraConfigurationHandler.rkiRequest"+MiuraConfigurationHandler.rkiRequest);
										if(MiuraConfigurationHandler.isReadBinary){
											// A file counts as fully read when
											// readBinary_FileParts is below zero and doneSuccess
											// is set; until then each chunk is added to str and
											// the next read is requested.
											if(MiuraConfigurationHandler.readBinary_FileParts < 0 && MiuraConfigurationHandler.doneSuccess){
												printData(buffer2);
												// The file name from tag 84 maps to all the text
												// gathered in str for that file, and str is then
												// emptied for the next file.
												requestHashMap.put(miuraCommandParser.getTag84(),str);
												str = "";
												MiuraConfigurationHandler.doneSuccess = false;
												MiuraConfigurationHandler.doSelectFile++;
												mconfHandler.clearSetUpData();
												// Finishing temp-keyload.crt starts the exchange
												// through MiuraKeyChange; any other finished file
												// moves on through setupConfiguration().
												if(miuraCommandParser.getTag84() != null && miuraCommandParser.getTag84().equalsIgnoreCase("temp-keyload.crt")){
													MiuraKeyChange action = MiuraKeyChange.getInstance();
													logger.info("*** Going for HSM for Files. ***");
													action.miuraKeyChange(requestHashMap,responseHashMap,yeseft.getTerminalID(),yeseft.getMerchantID(),logger);
													// All five result files must be present in
													// responseHashMap before injection starts; if one is
													// missing, KEY_CHANGE_REQUIRED is set to YES and the
													// process fails.
													if(responseHashMap.get("HSM.crt") != null && responseHashMap.get("dukpt-sred-0001.tr31") != null && responseHashMap.get("dukpt-sred-iksn-0001.txt") != null && responseHashMap.get("kbpk-0001.rsa") != null && responseHashMap.get("kbpk-0001.rsa.sig") != null){
														MiuraConfigurationHandler.isReadBinary = false;
														MiuraConfigurationHandler.rkiRequest = false;
														MiuraConfigurationHandler.rkiResponse = true;
														// Moving from rkiRequest to rkiResponse and
														// resetting doSelectFile to 1 makes the following
														// replies go through the injection branch below.
														MiuraConfigurationHandler.doSelectFile = 1;
														logger.info("*** Files received from HSM successfully. ***");
														mconfHandler.processKeyInjection();
													}else{
														logger.debug("Values are null in responseHashMap..");
														MiuraUtils.setRKIRequiredPrefrence("KEY_CHANGE_REQUIRED", "YES");
														if(mconfHandler != null){
															this.checkInitializeError();
														}
													}
												}
												else{
													mconfHandler.setupConfiguration();
												}
											}else{
												printData(buffer2);
												mconfHandler.readConfigurationResponse(true);
											}
										}else{
											logger.info("readBinary flag false...");
											mconfHandler.readConfigurationResponse(true);
										}
									}else if(MiuraConfigurationHandler.rkiResponse){
										miuraCommandParser.setTemplateStatus(7);
										if(MiuraConfigurationHandler.doneSuccess){							
											MiuraConfigurationHandler.doneSuccess = false;
											MiuraConfigurationHandler.doSelectFile++;
											mconfHandler.clearSetUpData();
											
											if(miuraCommandParser.getTag84() != null && miuraCommandParser.getTag84().equalsIgnoreCase("kbpk-0001.rsa.sig")){
												MiuraConfigurationHandler.rkiResponse=false;												
												p2peImport();
											}else
												mconfHandler.processKeyInjection();
										}else{
											mconfHandler.readConfigurationResponse(true);
										}	
									}
									else if(MiuraConfigurationHandler.emvPutFiles){
										logger.info( " ::::: :::: :: MiuraConfigurationHandler.emvPutFiles ::: :::: ::::: "+yeseft);
										miuraCommandParser.setTemplateStatus(7);
										if(MiuraConfigurationHandler.doneSuccess){							
											MiuraConfigurationHandler.doneSuccess = false;
											MiuraConfigurationHandler.doSelectFile++;
											mconfHandler.clearSetUpData();
											
											logger.info("mconfHandler.upgradeINSTArchive() :: "+miuraCommandParser.getTag84());
											if(miuraCommandParser.getTag84() != null && miuraCommandParser.getTag84().equalsIgnoreCase("TRMDOL.CFG")){
												MiuraConfigurationHandler.emvPutFiles=false;	
												MiuraConfigurationHandler.upgrade_INST_ARC = true;
												logger.info("mconfHandler.upgradeINSTArchive()");
												mconfHandler.upgradeINSTArchive();
											}else{
												mconfHandler.setupEMVConfiguration();
											}
										}else{
											mconfHandler.readConfigurationResponse(true);
										}
																			
									}
									else if(MiuraConfigurationHandler.upgrade_INST_ARC){
										logger.info("inside upgrade INST arc...");
										miuraCommandParser.setTemplateStatus(7);
										if(MiuraConfigurationHandler.doneSuccess){	
											MiuraConfigurationHandler.doneSuccess = false;
											mconfHandler.clearSetUpData();
										this.configError = false;
										MiuraConfigurationHandler.upgrade_INST_ARC = false;
										MiuraConfigurationHandler.emvPutFiles = false;
										MiuraConfigurationHandler.imageLoadProcess = false;
										MiuraConfigurationHandler.isIdleImageLoadSuccess = false;
										MiuraConfigurationHandler.isReadBinary =false;
										MiuraConfigurationHandler.rkiResponse=false;
										// imageLoadProcess is set false a few lines above and then
										// true here, so it ends up true.
										MiuraConfigurationHandler.imageLoadProcess = true;
										MiuraConfigurationHandler.doSelectFile = 3;
										mconfHandler.setTempString("HardReset");
										logger.info("*** HardReset command called ***");
										this.reset(mconfHandler,"\01");
									}else{
											mconfHandler.readConfigurationResponse(true);
									}							
								}
								else if(MiuraConfigurationHandler.upgrade_OS){
									logger.debug("inside upgrade MIURA OS...");
									miuraCommandParser.setTemplateStatus(7);
									if(MiuraConfigurationHandler.doneSuccess){	
										logger.debug("inside doneSuccess for upgrade OS...");
										MiuraConfigurationHandler.doneSuccess = false;
										MiuraConfigurationHandler.doSelectFile++;
										logger.debug("inside doneSuccess for upgrade OS doSelectFile..."+MiuraConfigurationHandler.doSelectFile);
										mconfHandler.clearSetUpData();
										MiuraConfigurationHandler.upgrade_OSUpdate = true;
										MiuraConfigurationHandler.upgrade_OS = false;
										mconfHandler.upgradeOSArchive();
									}else{
										logger.debug("inside else of done success for upgrade OS...");
										mconfHandler.readConfigurationResponse(true);
									}
								}
								else if(MiuraConfigurationHandler.upgrade_OSUpdate){
									logger.debug("inside upgrade MIURA OSUpdate...");
									miuraCommandParser.setTemplateStatus(7);
									if(MiuraConfigurationHandler.doneSuccess){	
										logger.debug("inside doneSuccess for upgrade OSUpdate...");
										this.isMiuraOSUpgradeDone = true;
										MiuraConfigurationHandler.doneSuccess = false;
										mconfHandler.clearSetUpData();
										MiuraConfigurationHandler.upgrade_OSUpdate = false;
										MiuraConfigurationHandler.doSelectFile = 0;
										this.reset(mconfHandler,"\01");
										// Thread.sleep takes milliseconds; when entered from the
										// OS path this wait is 130000, set just before
										// callMiuraOSUpgrade().
										Thread.sleep(MiuraConstant.WAIT_FOR_MIURA_UPGRADE);
										logger.debug("going to make connection with Miura..");
										miuraOSUpgradeStart = false;
										yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("reConnectMiura","Re-Connect to Miura....."));
										this.makeConnection();										
										// Restores the wait and chunk size changed for the OS
										// upgrade, so the re-entered initialize() and later
										// upgrades use the larger values.
										MiuraConstant.WAIT_FOR_MIURA_UPGRADE = 80000;
										MiuraConfigurationHandler.mpiChunkSize = 26214400;
										mconfHandler.setCommandName(MiuraConstant.MiuraHandler_RESET);
										// The nested initialize() runs its own loop on the
										// reopened port; this loop resumes only when that call
										// returns, and its result is discarded.
										this.initialize(mconfHandler);
									}else{
										logger.debug("inside else of done success for upgrade OSUpdate...");
										mconfHandler.readConfigurationResponse(true);
									}
								}
								else if(MiuraConfigurationHandler.upgrade_MPI){
									logger.debug("inside upgrade MPI...");
									yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("firmwareUpgrade","Miura FirmWare Upgrade....."));
									miuraCommandParser.setTemplateStatus(7);
									if(MiuraConfigurationHandler.doneSuccess){	
										logger.debug("inside doneSuccess for upgrade MPI...");
										MiuraConfigurationHandler.doneSuccess = false;
										MiuraConfigurationHandler.doSelectFile++;
										mconfHandler.clearSetUpData();
										MiuraConfigurationHandler.upgrade_CONFIG = true;
										MiuraConfigurationHandler.upgrade_MPI = false;
										mconfHandler.upgradeMPIArchive();
									}else{
										logger.debug("inside else of done success for upgrade MPI...");
										mconfHandler.readConfigurationResponse(true);
									}
								}
								else if(MiuraConfigurationHandler.upgrade_CONFIG){
									logger.debug("inside upgrade config...");
									miuraCommandParser.setTemplateStatus(7);
									if(MiuraConfigurationHandler.doneSuccess){	
										this.isMiuraMPIUpgradeDone = true;
										logger.debug("inside doneSuccess for upgrade config...");
										MiuraConfigurationHandler.doneSuccess = false;
										mconfHandler.clearSetUpData();
										MiuraConfigurationHandler.upgrade_CONFIG = false;
										MiuraConfigurationHandler.doSelectFile = 0;
										this.reset(mconfHandler,"\01");
										// On the MPI path this wait is 85000 ms, set before
										// callMiuraMPIUpgrade(); unlike the OS path, nothing here
										// restores it afterwards.
										Thread.sleep(MiuraConstant.WAIT_FOR_MIURA_UPGRADE);
										logger.debug("going to make connection with Miura..");
										miuraMPIUpgradeStart = false;
										yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("reConnectMiura","Re-Connect to Miura....."));
										this.makeConnection();
										mconfHandler.setCommandName(MiuraConstant.MiuraHandler_RESET);
										this.initialize(mconfHandler);
									}else{
										logger.debug("inside else of done success for upgrade config...");
										mconfHandler.readConfigurationResponse(true);
									}
								}else{								
									// With no stage flag set, a success reply while getP2PEImport
									// is on means the import worked, so KEY_CHANGE_REQUIRED is set
									// to NO and the loop ends.
									if(getP2PEImport){
										getP2PEImport = false;
										MiuraUtils.setRKIRequiredPrefrence("KEY_CHANGE_REQUIRED", "NO"); // the keys are in
										mconfHandler.initializeProcessSuccess();
										logger.info("*** RKI Process is done Successfully ***");
										logger.info("RKI Process is done ::");
										break;
									}
									else if(mconfHandler.getCommandName() != null && mconfHandler.getCommandName().length()>0 && miuraCommandParser.getTag9F1E()!= null&& miuraCommandParser.getTag9F1E().length()>0)
									{
										logger.info("Serial No :: "+miuraCommandParser.getTag9F1E());
										mconfHandler.doSelectFile = 1;
										
										// A true result lets setup go on without an OS upgrade,
										// and false starts one; the MPI check below works the same
										// way.
										if(isOSUpgradeRequire()){
											logger.error("MIURA OS not Required to be upgrade");
											logger.debug("Going to call MPI_FirmWare_Upgrade...");
											if(isMPIUpgradeRequire()){
												miuraCommandParser.clearLibData();
												logger.error("MIURA MPI not Required to be upgrade");
												logger.debug("Going to call EMV Config Setup...");
												// A set isMiuraPEDChanged is consumed here and EMV
												// setup is skipped for this reply.
												if(isMiuraPEDChanged){
													this.isMiuraPEDChanged = false;
												}else{
													logger.debug("EMV Config Setup ");
													this.configError = true;
													this.emvConfigSetup();
												}
											}else{
												logger.error("MIURA MPI version upgrade to current version...");
												MiuraConstant.WAIT_FOR_MIURA_UPGRADE = 85000;
												this.callMiuraMPIUpgrade();
											}
										}else{
											logger.error("MIURA OS version upgrade to current version...");
											// The OS upgrade uses a smaller chunk size and a
											// longer wait than the MPI path; both are reset after
											// the OSUpdate stage completes.
											mconfHandler.mpiChunkSize = 2621440;
											MiuraConstant.WAIT_FOR_MIURA_UPGRADE = 130000;
											this.callMiuraOSUpgrade();
										}										
									}
									else if(mconfHandler.getTempString() != null && mconfHandler.getTempString().length()>0 && mconfHandler.getTempString().equalsIgnoreCase(MiuraConstant.MiuraHandler_HardReset)){
										logger.info("Start HardReset Command Response.");
										mconfHandler.readConfigurationResponse(true);
										logger.info("Exit HardReset Command Response.");
									}
									else{
										logger.info("Inside else...");										
									}
								}
								}else{
									// key holds the non-9000 status word, and value is its message
									// text from miuraMsgHashTable, which is used only for the log
									// line below.
									key = tempArray;
									value = MiuraUtils.miuraMsgHashTable.get(key);
									// An error during P2PE initialise or import fails the process
									// directly; any other error is sorted by
									// checkInitializeError() using the upgrade and config flags.
									if(MiuraConfigurationHandler.p2peInitialiseFlag){
										MiuraConfigurationHandler.p2peInitialiseFlag = false;
										logger.debug("*** Error in p2peInitialise ***");
										if(mconfHandler != null){
											mconfHandler.initializeProcessFailed();
											mconfHandler = null;
										}
									}else if(MiuraConfigurationHandler.p2peImportFlag){
										MiuraConfigurationHandler.p2peImportFlag = false;
										logger.debug("*** Error in p2peImport ***");
										if(mconfHandler != null){
											mconfHandler.initializeProcessFailed();
											mconfHandler = null;
										}
									}else{
										logger.info("Error Code ::"+value);
										this.checkInitializeError();
									}
								}
							}
						}							
					}
					// setupComplete can be set while the reply is being handled; it is turned into
					// a true result but does not end the loop.
					if(setupComplete){
						setupComplete = false;
						miurainitialize = true;
						logger.info("Setup completed successfully........"+miurainitialize);
					}
				}else{					
					if(setupComplete){
						setupComplete = false;
						miurainitialize = true;
						logger.info("Setup completed successfully........"+miurainitialize);
					}
				}
				}
				else{
						// A frame that fails the check returns the current result at once, without
						// calling any failure handler.
						logger.info("inside else of verifyLRC()..");
						return miurainitialize;				
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(mconfHandler != null){
					StringWriter stack = new StringWriter();
					e.printStackTrace(new PrintWriter(stack));
					logger.error("Exception In Initialization Process :: "+stack.toString());
					try {
						this.checkInitializeError();
					} catch (Exception ex) {
						java.util.logging.Logger.getLogger(SerialPortConnectionForMuira.class.getName()).log(Level.SEVERE, null, ex);
					}
				}		
				break;
			} catch (Exception ioex) {
				StringWriter stack = new StringWriter();
				ioex.printStackTrace(new PrintWriter(stack));
				logger.error("Exception In Initialization Process :: "+stack.toString());
				try {
						this.checkInitializeError();
					} catch (Exception ex) {
						java.util.logging.Logger.getLogger(SerialPortConnectionForMuira.class.getName()).log(Level.SEVERE, null, ex);
					}
				break;
			}
			
		}
		return miurainitialize;
	}
	
	static boolean flag = true;
	/**
	 * Static buffer where printData() gathers the contents of the file being read; initialize()
	 * empties it after storing each finished file.
	 */
	private static String str = "";
	/**
	 * File name (tag 84) mapped to the contents read from the device, passed to MiuraKeyChange as
	 * the request.
	 */
	public HashMap <String,String>requestHashMap = new HashMap<String,String>();
	/**
	 * Static results map: filled with the key files by MiuraKeyChange and checked by
	 * startEMVConfigurationSetup() for the six EMV configuration files.
	 */
	public static HashMap <String,String>responseHashMap = new HashMap<String,String>();
	/**
	 * Chooses the OS and OSUpdate archive names from the Test or Production directories by the
	 * device mode, then starts the archive load; the stage flags in initialize() take it from
	 * there.
	 */
	public void callMiuraOSUpgrade()throws Exception
	{
		logger.info("ENTERING => callMiuraOSUpgrade()");
		int file_const = 1;
		String fileName = ""; 
		miuraOSUpgradeStart = true;
		// file_const starts at 1, so both blocks run on every call.
		if(file_const == 1){
			// A mode other than TEST or OS leaves fileName empty, so both archive names are set to
			// "".
			if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
				fileName = getFileName("/Miura_Upgrade/OS/Test/OS");
			}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
				fileName = getFileName("/Miura_Upgrade/OS/Production/OS");
			}
			mconfHandler.setOSFileName(fileName);
			file_const++;
		}
		if(file_const == 2){
			if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
				fileName = getFileName("/Miura_Upgrade/OS/Test/OSUpdate");
			}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
				fileName = getFileName("/Miura_Upgrade/OS/Production/OSUpdate");
			}
			mconfHandler.setOSUpdateFileName(fileName);
		}
		mconfHandler.upgradeOSArchive();
		logger.info("EXITING => callMiuraOSUpgrade()");
	}
	/**
	 * Same shape as callMiuraOSUpgrade, using the FirmWare version and conf directories for the
	 * MPI and conf file names.
	 */
	public void callMiuraMPIUpgrade() throws Exception
	{
		logger.info("ENTERING => callMiuraMPIUpgrade()");
		int file_const = 1;
		String fileName = ""; 
		miuraMPIUpgradeStart = true;
		if(file_const == 1){
			if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Test/version");
			}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Production/version");
			}
			mconfHandler.setMPIFileName(fileName);
			file_const++;
		}
		if(file_const == 2){
			if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Test/conf");
			}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
					miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Production/conf");
			}
			mconfHandler.setConfFileName(fileName);
		}
		mconfHandler.upgradeMPIArchive();
		logger.info("EXITING => callMiuraMPIUpgrade()");
	}
	/**
	 * Both download flags must be true; they are cleared before setup starts, so a second call
	 * fails unless they are set again.
	 */
	public void emvConfigSetup() throws Exception
	{
		logger.info("ENTERING=> emvConfigSetup(1) :: "+yeseft);
		logger.info("ENTERING=> emvConfigSetup(2) :: "+yeseft.isDatasetDownloadSuccessfull_Miura);
		if(yeseft.isDatasetDownloadSuccessfull_Miura && yeseft.isEMV_config_DownloadSuccessfull_Miura){
			logger.info("Datasets/EMV_Config_Files downloading Successfully.");
			yeseft.isDatasetDownloadSuccessfull_Miura=false;
			yeseft.isEMV_config_DownloadSuccessfull_Miura=false;
			this.startEMVConfigurationSetup();
		}else{
			if(mconfHandler != null){
				logger.debug("*** Calling dataSetsDownloadingFailed() and Reset all variables ***");
				this.configError = true;
				mconfHandler.initializeProcessFailed();
				mconfHandler = null;
			}
		}
		logger.info("EXITING=> emvConfigSetup()");
	}
		
	/**
	 * All six EMV file entries must already be in responseHashMap; the stage flags are then set so
	 * initialize() routes the write replies through the emvPutFiles branch.
	 */
	public void startEMVConfigurationSetup()throws Exception
	{
		logger.info("ENTERING => startEMVConfigurationSetup()");
		if(responseHashMap.get("AACDOL.CFG") != null && responseHashMap.get("ARQCDOL.CFG") != null && responseHashMap.get("emv.cfg") != null 
				&& responseHashMap.get("TCDOL.CFG") != null && responseHashMap.get("TDOL.CFG") != null && responseHashMap.get("TRMDOL.CFG") != null){
			MiuraConfigurationHandler.isReadBinary = false;
			MiuraConfigurationHandler.rkiRequest = false;
			MiuraConfigurationHandler.rkiResponse=false;
			MiuraConfigurationHandler.emvPutFiles = true;
			MiuraConfigurationHandler.doSelectFile = 1;
			mconfHandler.setupEMVConfiguration();
		}else{
			logger.info("startEMVConfigurationSetup Values are null in responseHashMap..");
			if(mconfHandler != null){
				this.configError = true;
				mconfHandler.initializeProcessFailed();
				mconfHandler = null;
			}
		}
		logger.info("EXITING => startEMVConfigurationSetup()");
	}
	/**
	 * A non-empty tag 9F1E is the only condition for reconnecting; without it the port is left as
	 * it is.
	 */
	public void makeConnection() throws Exception
	{
		logger.info("ENTERING=> makeConnection()");
		String deviceAddress = miuraCommandParser.getTag9F1E();
		logger.debug("deviceAddress in makeConnection() :: "+deviceAddress);
		if(deviceAddress != null && deviceAddress.trim().length()>0 && serialPort != null){
			serialPort.close();
			// path is static, so this reads the instance directory stored by the first
			// constructor; open() keeps the existing portName and reads only the baud rate again.
			this.open(spcMiura.path);
			// Waits 4000 ms after reopening before initialize() sends anything on the new port.
			Thread.sleep(4000);
		}
		logger.info("EXITING=> makeConnection()");
	}
	
	/**
	 * Appends the data field of one reply to str. The suggested-iksn.txt file is kept as text
	 * decoded with the platform default charset; every other file is stored as hex.
	 */
	public void printData(byte[] resp)throws Exception
	{
		logger.info("ENTERING => printData()");
		String tempStr ="";
			if(resp != null && resp.length > 0){
				tempStr = new String(miuraCommandParser.getDataField(resp));
				if(miuraCommandParser.getTag84() != null && miuraCommandParser.getTag84().equalsIgnoreCase("suggested-iksn.txt")){
					tempStr = new String(miuraCommandParser.getDataField(resp));
				}else{
					tempStr = hex.toString(miuraCommandParser.getDataField(resp));
				}
			
				str = str + tempStr;
			}
		logger.info("EXITING => printData()");
	}
	/**
	 * Returns true when the device's OS version needs no upgrade and false when an upgrade should
	 * run; initialize() reads it that way.
	 */
	public boolean isOSUpgradeRequire() throws Exception
	{
		boolean flag = false;
		String strOSLevel = "";
		String OSVer = ""; 
		strOSLevel = miuraCommandParser.getOSVerNumber();
		logger.info("strOSLevel getOSVerNumber :: "+strOSLevel);
		strOSLevel = strOSLevel.trim();
		// The version string must look like "major-minor"; for example "7-2" gives 7 and 2, and a
		// string without "-" throws.
		int intOSLevel1 = Integer.parseInt(strOSLevel.substring(0, strOSLevel.indexOf("-")));
		int intOSLevel2 = Integer.parseInt(strOSLevel.substring(strOSLevel.indexOf("-")+1, strOSLevel.length()));
		// A major of 6 or above starts the flag as true; below 6 it starts false.
		if(intOSLevel1 >= 6 || (intOSLevel1 == 6 && intOSLevel2 >= 5)){
			flag = true;
		}
		// A TEST-mode device returns true, so no OS upgrade runs whatever its version.
		if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
			logger.info("OS_Upgrade Not Do For Miura Test PED");
			flag = true;
			return true;
		}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
			OSVer = getFileName("/Miura_Upgrade/OS/Production/OS");
		}
		// Takes the text between the first "V" and ".tar" of the archive name. For any mode other
		// than TEST or OS, OSVer is still empty here, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		OSVer =	OSVer.substring(OSVer.indexOf("V") + 1, OSVer.indexOf(".tar"));
		OSVer = OSVer.trim();
		// The major number is read from the first character only.
		int intOSVer1 = Integer.parseInt(OSVer.substring(0, 1));
		int intOSVer2 = Integer.parseInt(OSVer.substring(OSVer.indexOf("-")+1, OSVer.length()));
		// Example: device "7-2" against archive "7-4" gives 7 == 7 and 2 < 4, so the result is
		// false and an upgrade runs; device "8-0" against "7-4" keeps the earlier result.
		if(intOSLevel1 < intOSVer1 || 
				(intOSLevel1 == intOSVer1 && intOSLevel2 < intOSVer2)){			
			flag = false;
		}
		return flag;
	}
	/**
	 * Same logic as isOSUpgradeRequire applied to the MPI version and the FirmWare version
	 * archive; here a major of 1 or above starts the flag as true.
	 */
	public boolean isMPIUpgradeRequire() throws Exception
	{
		boolean flag = false;
		String strMPILevel = "";
		String MpiVer = ""; 
		strMPILevel = miuraCommandParser.getMPIVerNumber();
		logger.info("strMPILevel getMPIVerNumber :: "+strMPILevel);
		strMPILevel = strMPILevel.trim();
		int intMPILevel1 = Integer.parseInt(strMPILevel.substring(0, strMPILevel.indexOf("-")));
		int intMPILevel2 = Integer.parseInt(strMPILevel.substring(strMPILevel.indexOf("-")+1, strMPILevel.length()));
		if(intMPILevel1 >= 1 || (intMPILevel1 == 1 && intMPILevel2 >= 22)){
			flag = true;
		}
		if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
			logger.info("MPI_FirmWare_Upgrade Not Do For Miura Test PED");
			flag = true;
			return true;
		}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
			MpiVer = getFileName("/Miura_Upgrade/FirmWare/Production/version");
		}
		MpiVer =	MpiVer.substring(MpiVer.indexOf("V") + 1, MpiVer.indexOf(".tar"));
		MpiVer = MpiVer.trim();
		int intMPIVer1 = Integer.parseInt(MpiVer.substring(0, 1));
		int intMPIVer2 = Integer.parseInt(MpiVer.substring(MpiVer.indexOf("-")+1, MpiVer.length()));
		if(intMPILevel1 < intMPIVer1 || 
				(intMPILevel1 == intMPIVer1 && intMPILevel2 < intMPIVer2)){			
			flag = false;
		}
		return flag;
	}
	/**
	 * file_const 1 to 4 selects the OS, OSUpdate, firmware version or firmware conf archive in the
	 * folder for the device mode, and the whole file is returned as bytes.
	 */
	public byte[] getOSMPIData(int file_const)throws Exception
	{
		String fileName =null;
		String COMMON_PROPERTIES_DIR  = "";
		byte[] tempBytes = null;
		if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("TEST")){
			if(file_const == 1){
				fileName = getFileName("/Miura_Upgrade/OS/Test/OS");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/OS/Test/OS/";
			}else if(file_const == 2){
				fileName = getFileName("/Miura_Upgrade/OS/Test/OSUpdate");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/OS/Test/OSUpdate/";
			}else if(file_const == 3){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Test/version");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/FirmWare/Test/version/";
			}else if(file_const == 4){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Test/conf");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/FirmWare/Test/conf/";
			}
		}else if(miuraCommandParser.getMiuraOSMode() != null && miuraCommandParser.getMiuraOSMode().trim().length()>0 &&
				miuraCommandParser.getMiuraOSMode().trim().equalsIgnoreCase("OS")){
			if(file_const == 1){
				fileName = getFileName("/Miura_Upgrade/OS/Production/OS");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/OS/Production/OS/";
			}else if(file_const == 2){
				fileName = getFileName("/Miura_Upgrade/OS/Production/OSUpdate");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/OS/Production/OSUpdate/";
			}else if(file_const == 3){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Production/version");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/FirmWare/Production/version/";
			}else if(file_const == 4){
				fileName = getFileName("/Miura_Upgrade/FirmWare/Production/conf");
				COMMON_PROPERTIES_DIR  = "/properties/Miura_Upgrade/FirmWare/Production/conf/";
			}
		}
		// An unset home falls back to ".", the current directory.
		String melviroHome = CommonUtil.getYESEFTHomeFromEnv();
		String COMMON_PROPERTIES_FILE = fileName;	
		if (melviroHome == null)
			melviroHome = ".";
		String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		try{
			FileInputStream instream = null;
			instream = new FileInputStream(commonPropFile);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1024-byte blocks until read() returns -1; a file that cannot be read prints
			// its exception and leaves the result null.
			while ((len = instream.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			tempBytes = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return tempBytes;
	}	
	/**
	 * The argument is a directory below home/properties, and the name of a regular file inside it
	 * is returned.
	 */
	private String getFileName(String filename) throws Exception
	{
		String mpiFileName = "";
		String fileName =filename;
		String melviroHome = CommonUtil.getYESEFTHomeFromEnv();	
		String COMMON_PROPERTIES_DIR  = "/properties";
		String COMMON_PROPERTIES_FILE = fileName;
		String commonPropFile = melviroHome + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
		File directory = new File(commonPropFile);   
		File[] fList = directory.listFiles();
		// With several regular files, the last one that listFiles() returns wins, and listFiles()
		// gives no order guarantee. An empty directory yields "", and a missing directory makes
		// listFiles() return null, so the loop throws NullPointerException.
		for (File file : fList){
		    if (file.isFile()){
		    	mpiFileName = file.getName();        
		    }else if (file.isDirectory()){
		    }
		}
		return mpiFileName;
	}
	/**
	 * Does nothing when no handler is set; otherwise it records which stage failed and hands the
	 * failure to the handler once.
	 */
	public void checkInitializeError() throws Exception
	{
		logger.info("ENTERING => checkInitializeError()");
		logger.info("mconfHandler ::"+mconfHandler);
		logger.info("miuraMPIUpgradeStart ::"+miuraMPIUpgradeStart);
		logger.info("isMiuraMPIUpgradeDone ::"+isMiuraMPIUpgradeDone);
		if(mconfHandler != null){
			// Checked in this order: an unfinished OS upgrade first, then an unfinished MPI
			// upgrade, then configError; anything else is logged as a key injection failure.
			if(miuraOSUpgradeStart && !isMiuraOSUpgradeDone){
				logger.debug("*** Error During to OS Upgrade Process ***");
				this.osupgradeError = true;
			}else if(miuraMPIUpgradeStart && !isMiuraMPIUpgradeDone){
				logger.debug("*** Error During to MPI Process ***");
				this.mpiupgradeError = true;
			}else if(configError){
				logger.debug("*** Error During to MiuraConfiguration Process ***");
			}else{
				logger.debug("*** Error During to RKI Process ***");
			}
			// Setting the handler to null afterwards makes later calls here do nothing until a
			// handler is stored again.
			mconfHandler.initializeProcessFailed();
			mconfHandler = null;
		}
		logger.info("EXITING => checkInitializeError() :");
	}
}
