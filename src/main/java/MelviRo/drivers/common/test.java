/*
 * Drives a serial PIN pad by sending framed text commands and reading replies back at fixed
 * offsets, and also relays timer-driven status events to listeners. Each command method turns its
 * text arguments into hex with StringToHex and joins fields with 1C separators. It then frames the
 * result with appendSTXAndETX, adds an XOR check byte with prepareCmdWithLrc, and sends it through
 * MelviRoSerialPort.physicalLayer. The reply goes through checkNAK, which resends the command on
 * NAK, and selected hex offsets are decoded into fields that callers read through the getters.
 * open must run before any command so the port has a connection, and close releases it.
 * Separately, a Timer tick reaches the first STSEventListener, which turns the STSEvent into a
 * StatusUpdateEvent for every registered StatusUpdateListener.
 */
package MelviRo.drivers.common;

import MelviRo.emv.ChipCardReader;
import MelviRo.events.OutputCompleteEvent;
import MelviRo.events.OutputCompleteListener;
import MelviRo.events.STSEvent;
import MelviRo.events.STSEventListener;
import MelviRo.events.StatusUpdateEvent;
import MelviRo.events.StatusUpdateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * Interface for communicating with a PINpad
 *
 *
 */
public class test {
    /**
     * Fan-out object whose two fire methods deliver events to the status-update and
     * output-complete listener vectors of this instance.
     */
    public EMVELINKCallbacks callbacks;
    /**
     * Registered by the constructor as the first STS event listener, so it sits at index 0, which
     * both the polling handler and the usual setEvents call target.
     */
    protected cardActionListener smartCardActionListenerX ;
    /**
     * Holds StatusUpdateListener objects; add, remove and fire each lock on this vector.
     */
    Vector statusUpdateListeners;
    protected Vector outputCompleteListeners;
    protected Vector eventListeners;
    /**
     * Started when the first STS listener is added and stopped by the polling listener after its
     * first tick, so it produces one dispatch per start.
     */
    protected Timer cardInsertionStatusPolling;
    protected cardInsertionStatusListener cardInsertionStatusListenerX;
    public MelviRoSerialConnection YESPayserialConnection;
    /**
     * Built eagerly, but it has no connection until open calls setConnection on it.
     */
    public MelviRoSerialPort MelviRoSerialPort = new MelviRoSerialPort();
    /**
     * Status code carried by every STSEvent this class creates; setEvents changes it and the
     * polling handler reuses the latest value.
     */
    int eventId = 0;
    /**
     * When already set before open, open keeps it and the property file's port entry is ignored.
     */
    public String portName;
    private int baudRate;
    /**
     * The three track fields hold hex text taken straight from the reply and not decoded to ASCII.
     */
    private String track1;
    private String track2;
    private String track3;
    private int tipAmount;
    private String tipString;
    private String appName;
    private String coreLibraryVersion;
    private String securityVersion;
    private String pinpadSerialNumber;
    private String cashbackString;
    /**
     * Set by performRequestTransaction with the PIN block decoded from hex into a String.
     */
    private String pinBlock;
    private String macBlock;
    private String terminalSerialNumber;
    private int accountType;
    private int surchargeFlag;
    private String ramOSVersion;
    private String romOSVersion;
    /**
     * Only read by getTimeOut; setTimeOut passes its argument to the serial port and leaves this
     * field at 50000.
     */
    private int TimeoutForCommand = 50000;
    /**
     * Payload for additionalEMVInfo; setD25Parameter must set it first, because StringToHex calls
     * length() on it and throws NullPointerException on null.
     */
    private String strD25;
    private int pinpadVersionNumber = 0;
    /**
     * Records the port name read from the properties file, and only when open had to look it up
     * there.
     */
    public String configPortName = "";
    /**
     * While true, each command that checks it also passes its unframed hex to
     * chipcardreader.prepCommandFormAgent and logs the result at debug level.
     */
    private boolean formAgentTester = true;

    /**
     * The logger name is the home directory path followed by "/logs", with "." used when no home
     * is set.
     */
    private Logger logger;

	
	/**
	 * Used here only to render commands for the debug log when formAgentTester is set.
	 */
	ChipCardReader chipcardreader = new ChipCardReader();
	/**
	 * Set by track2Data from the fourth track field; also exposed through setPEM and getPEM.
	 */
	public String PEMCL;
	/**
	 * Filled by track2Data from track 1 only when that track contains '^' separators; otherwise it
	 * keeps its earlier value.
	 */
	public String cardHolderName;

    /**
     * Builds the listener vectors before registering any listener, because addEventListener and
     * removeEventListener read eventListeners and the polling timer.
     */
    public test() {
        callbacks = new EMVELINKCallbacks();
        smartCardActionListenerX = new cardActionListener();
        statusUpdateListeners = new Vector();
        outputCompleteListeners = new Vector();
        eventListeners = new Vector();
        cardInsertionStatusListenerX = new cardInsertionStatusListener();
        // Created before the add and remove calls below, since both reach into this timer.
        cardInsertionStatusPolling = new Timer(500, true);
        
        // On the still empty vector the removal finds nothing, but the size check then sees zero
        // and stops the timer and detaches the polling listener. The following add re-attaches it
        // once and starts the timer.
        removeEventListener(smartCardActionListenerX);
        addEventListener(smartCardActionListenerX);

        // Falls back to the current directory when CommonUtil returns no home path.
        String melviroHome = CommonUtil.getYesPayhome();
        if(melviroHome == null) {
            melviroHome = ".";
        }
        logger = Logger.getLogger(melviroHome + "/logs");
    }

    /**
     * Adding the first listener also attaches the polling listener and starts the timer. A second
     * or later add only appends, so the timer is started once per empty-to-one transition.
     */
    public void addEventListener(STSEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.addElement(listener);
        }
        // The size is read after the lock is released, so a concurrent add or remove can change
        // what this check sees.
        if (eventListeners.size() == 1) {
            cardInsertionStatusPolling.addActionListener(cardInsertionStatusListenerX);
            cardInsertionStatusPolling.start();
        }
    }

    /**
     * Removing the last listener stops the timer and detaches the polling listener, mirroring
     * addEventListener. Removing an absent listener leaves the vector unchanged but still runs the
     * size check.
     */
    public void removeEventListener(STSEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.removeElement(listener);
        }
        // The check runs even when nothing was removed, so calling this on an empty vector stops
        // the timer again.
        if (eventListeners.size() == 0) {
            cardInsertionStatusPolling.stop();
            cardInsertionStatusPolling.removeActionListener(cardInsertionStatusListenerX);
        }
    }

    /**
     * Sends a new STSEvent with the current eventId to the listener at index 0 only.
     * Vector.elementAt throws ArrayIndexOutOfBoundsException if every listener has been removed.
     */
    protected void cardInsertionStatusPolling_ActionPerformed(ActionEvent event) {
        int ix = 0;
        ((STSEventListener) eventListeners.elementAt(ix)).eventOccurred(new STSEvent(this, eventId));
    }

    /**
     * Forwards ticks from cardInsertionStatusPolling and then stops the timer, so each start
     * yields at most one dispatch.
     */
    protected class cardInsertionStatusListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == cardInsertionStatusPolling) {
                cardInsertionStatusPolling_ActionPerformed(event);
            }
            // Runs whatever the event source, so a tick from any timer this listener is attached
            // to halts the polling timer.
            cardInsertionStatusPolling.stop();
        }
    }

    /**
     * Each fire method walks its vector in order while holding the vector's lock, so listener
     * callbacks run under that lock, and a listener that blocks delays any concurrent add or
     * remove on the same vector.
     */
    public class EMVELINKCallbacks implements EventCallbacks {

        /**
         * Iterates by index, delivering the same event object to every registered
         * StatusUpdateListener; with none registered nothing happens.
         */
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {
            synchronized (statusUpdateListeners) {
                for (int x = 0; x < statusUpdateListeners.size(); x++)
                    ((StatusUpdateListener) statusUpdateListeners.elementAt(x)).statusUpdateOccurred(e);
            }
        }

        /**
         * Same pattern as fireStatusUpdateEvent, for OutputCompleteListener objects.
         */
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {
            synchronized (outputCompleteListeners) {
                for (int x = 0; x < outputCompleteListeners.size(); x++)
                    ((OutputCompleteListener) outputCompleteListeners.elementAt(x)).outputCompleteOccurred(e);
            }
        }

        protected EMVELINKCallbacks() {
        }

    }

    /**
     * Bridges STS events into status updates by calling smartCardReader_ActionPerformed for each
     * event it receives.
     */
    protected class cardActionListener implements STSEventListener {
        public void eventOccurred(STSEvent event) {
            Object object = event.getSource();
            smartCardReader_ActionPerformed(event);
        }
    }

    /**
     * Synchronized on this instance, so concurrent STS events produce their status updates one at
     * a time; the status code comes from the incoming event.
     */
    protected synchronized void smartCardReader_ActionPerformed(STSEvent event) {
        callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(this, event.getStatus()));
    }

    /**
     * Used by an application to register for {@link StatusUpdateEvent}s.
     *
     * @param l the object to be included in the set.
     *
     * @see #removeStatusUpdateListener(StatusUpdateListener)
     */
    public void addStatusUpdateListener(StatusUpdateListener l) {
        // Duplicate registrations are kept, so a listener added twice is notified twice.
        synchronized (statusUpdateListeners) {
            statusUpdateListeners.addElement(l);
        }
    }

    /**
     * Used by an application to unregister for {@link StatusUpdateEvent}s.
     *
     * @param l the object to be removed from the set.
     *
     * @see #addStatusUpdateListener(StatusUpdateListener)
     */
    public void removeStatusUpdateListener(StatusUpdateListener l) {
        // Vector.removeElement drops only the first matching entry, so a listener added twice must
        // be removed twice.
        synchronized (statusUpdateListeners) {
            statusUpdateListeners.removeElement(l);
        }
    }

    /**
     * Used by an application to register for {@link OutputCompleteEvent}s.
     *
     * @param l the object to be included in the set.
     *
     * @see #removeOutputCompleteListener(OutputCompleteListener)
     */
    public void addOutputCompleteListener(OutputCompleteListener l) {
        synchronized (outputCompleteListeners) {
            outputCompleteListeners.addElement(l);
        }
    }

    /**
     * Used by an application to unregister {@link OutputCompleteEvent}s.
     *
     * @param l the object to be removed from the set.
     *
     * @see #addOutputCompleteListener(OutputCompleteListener)
     */
    public void removeOutputCompleteListener(OutputCompleteListener l) {
        // Removes one occurrence, matching the duplicate-tolerant add.
        synchronized (outputCompleteListeners) {
            outputCompleteListeners.removeElement(l);
        }
    }

    /**
     * Stores eventid so later polling ticks reuse it, then dispatches synchronously to the
     * listener at the given index. An index outside the vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setEvents(int index, int eventid) {
        int ix = index;
        this.eventId = eventid;
        ((STSEventListener) eventListeners.elementAt(ix)).eventOccurred(new STSEvent(this, this.eventId));
    }

    /**
     * Closes the connection to the PINPad.
     *
     * @exception MelviRoSerialPortException
     * @exception java.io.IOException
     * @exception javax.comm.UnsupportedCommOperationException
     */
    public void close() throws MelviRoSerialPortException, IOException,UnsupportedCommOperationException {

        // Delegates to the serial port; afterwards the instance can be reopened with open, since
        // the port object itself is kept.
        this.MelviRoSerialPort.close();
    }

    /**
     * XORs every byte into one. For 0x41, 0x42 and 0x03 the result is 0x41^0x42=0x03, then
     * 0x03^0x03=0x00. An empty array yields 0.
     */
    public static byte calculateLRC(byte[] inData) {
        byte lrc = 0;
        for (int i = 0; i < inData.length; i++) {
            lrc ^= inData[i];
        }
        return lrc;
    }

    /**
     * Expects a hex frame that starts with the two-character STX "02". The check byte covers
     * everything after STX, including ETX, and is appended after the whole frame. For "02414203"
     * the check runs over 41 42 03, gives 00, and the result is bytes 02 41 42 03 00.
     */
    public static byte[] prepareCmdWithLrc(String cmd) {
        // Skipping the first two hex characters keeps the STX byte out of the XOR.
        String cmdStringTemp = cmd.substring(2);
        byte[] lrcInput = Hex.fromString(cmdStringTemp);
        byte lrcByte = calculateLRC(lrcInput);
        byte[] lrcBytea = new byte[1];
        lrcBytea[0] = lrcByte;
        // The full frame, STX included, is converted again so the returned bytes start with STX
        // and end with the check byte.
        byte[] cmdByte = Hex.append(Hex.fromString(cmd), lrcBytea);
        return cmdByte;
    }

    /**
     * Opens the connection to the PINPad using the port and baud rate read
     * from <code>/properties/terminal.properties</code> below the passed in
     * directory.
     *
     * @exception MelviRoSerialPortException
     * @exception java.io.IOException
     * @exception javax.comm.UnsupportedCommOperationException
     */
    public void open(String commonPropFile) throws MelviRoSerialPortException, IOException,UnsupportedCommOperationException {
    	// The properties path is the passed directory followed by /properties/terminal.properties,
    	// so the argument must not already end with a separator-sensitive suffix.
    	String COMMON_PROPERTIES_DIR = "/properties";
        String COMMON_PROPERTIES_FILE = "/terminal.properties";
        
        commonPropFile = commonPropFile + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
        System.out.println("testverifone  open method:------ ");
        System.out.println("Opening connection : " + commonPropFile);

        Properties props = new Properties();
        // A missing file makes FileInputStream throw FileNotFoundException, an IOException, before
        // any port is created.
        props.load(new FileInputStream(commonPropFile));
        
        // Only an unset or empty portName is replaced from the file, so a caller can preset
        // portName to override the configured port.
        if(portName == null || portName.equals("")) {
        	portName = props.getProperty("smartCardReader.port");
        	this.configPortName = this.portName;
        }
        
        System.out.println("portName  :"+portName);
        // Integer.parseInt throws NumberFormatException if the baud-rate property is missing or
        // not numeric.
        baudRate = Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate"));
        System.out.println("baudRate  :"+baudRate);
        // A fresh connection object is made on each open and replaces the one the port held
        // before.
        YESPayserialConnection = new MelviRoSerialConnection(this.portName, baudRate);
        this.MelviRoSerialPort.setConnection(YESPayserialConnection);

        // Must follow setConnection, since the port opens the connection it was just given.
        this.MelviRoSerialPort.open();
    }

    /**
     * Sends a two-character command followed by the display text; any other command length only
     * prints a message and sends nothing.
     */
    public void displayString(String cmd, String displayStr) throws MelviRoSerialPortException,
            IOException,UnsupportedCommOperationException {
        String res = null;
        // The first test is implied by the second; only a length of exactly two passes.
        if (cmd.length() != 0 && cmd.length() == 2) {
            String hexCmd = StringToHex(cmd);
            String hexDisplayStr = StringToHex(displayStr);
            String tempCmd = hexCmd + hexDisplayStr;
            // The debug copy uses upper-case hex, while the frame actually sent keeps
            // StringToHex's lower-case digits.
            if(formAgentTester){
            	String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
            	logger.debug("DisplayString request for formAgentTester  ::::" +request);
            }
            tempCmd = appendSTXAndETX(tempCmd);
            byte[] cmdByte = prepareCmdWithLrc(tempCmd);
            // The reply is handed to checkNAK, which may resend the same frame up to three times.
            byte[] response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
            String resString1 = Hex.toString(response);
            checkNAK(response,cmdByte);

        } else {
        	System.out.println(" Invalid Command length");
            System.out.println("Exiting displayString ");
        }
    }
    
    /**
     * Sends the three-character command followed by the text set through setD25Parameter and
     * returns the two digits decoded from the reply, or null when the command length is wrong or
     * no reply came back.
     */
    public String additionalEMVInfo(String cmd) throws MelviRoSerialPortException,
    IOException,UnsupportedCommOperationException{
    	String res = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
		String hexCmd = StringToHex(cmd);
		// strD25 is encoded as is; a null value throws NullPointerException inside StringToHex.
		String hexDisplayStr = StringToHex(strD25);
		String tempCmd = hexCmd + hexDisplayStr;
		if(formAgentTester){
			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
			logger.debug("D25 request for formAgentTester  ::::" +request);
		}
		tempCmd = appendSTXAndETX(tempCmd);
		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
		byte[] response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
		response = checkNAK(response,cmdByte);
		if(response!=null){
			String resString1 = Hex.toString(response);
			if(resString1.length() > 4){
				// Hex characters 10 to 14 are the sixth and seventh reply bytes; hexToString turns
				// a pair such as "3035" into "05".
				res = resString1.substring(10, 14);
				res = hexToString(res);
			}
		}else{
			res = null;
		}
		} else {
			res = null;
			System.out.println(" Invalid Command length");
			System.out.println("Exiting displayString ");
		}
		return res;
    }
    
    /**
     * Sends a PIN entry request carrying the account number and two prompt texts, then splits the
     * reply into KSN and PIN block. Returns true only when a reply longer than four hex characters
     * arrives.
     */
    public boolean acceptAndEncryptPIN(String cmd,String accNo,String enterPin,String pleaseWait) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		 String res = null;
		 boolean pinEntryResponse = false;
		 if (cmd.length() != 0 && cmd.length() == 3) {
		    	String	hexCmd = StringToHex(cmd);
		    	String	hexAccNo = StringToHex(accNo);
				String	hexCmd1 = StringToHex("04");
				String	hexCmd2 = StringToHex("12");
				String	hexCmd3 = StringToHex("N");
				String	hexCmd4 = StringToHex(enterPin);
				String	hexCmd5 = StringToHex("");
				String	hexCmd6 = StringToHex(pleaseWait);
				
				// Field order: command, a 2E byte, account number, 1C, the fixed texts "04", "12"
				// and "N", the entry prompt, 1C, an empty field, 1C, then the wait prompt.
				String tempCmd = hexCmd+"2E"+hexAccNo+"1C"+hexCmd1+hexCmd2+hexCmd3+hexCmd4+"1C"+hexCmd5+"1C"+hexCmd6;
				if(formAgentTester){
					String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
					logger.debug("Z62 request for formAgentTester  ::::" +request);
				}
				tempCmd = appendSTXAndETX(tempCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				// Uses the "interactive" mode, unlike the display commands, which use "non-inter".
				byte[] response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"interactive");
				String resString = Hex.toString(response);
				// The KSN runs from hex index 10 up to the last 36 characters, and the PIN block
				// is the 32 characters before the last 4. For an 80-character reply the KSN is
				// characters 10 to 44 and the PIN block 44 to 76. Both are decoded from hex into
				// Strings before being stored.
				if(resString != null && resString.length() > 4) {
					//the KSN is followed by the PIN block and the closing bytes
					String ksn = resString.substring(10, resString.length()-36);
					String pinBlock = resString.substring((ksn.length()+10), resString.length()-4);
					this.setEmvKSN(new String(Hex.fromString(ksn)));
					this.setEmvPinBlock(new String(Hex.fromString(pinBlock)));
					pinEntryResponse = true;
				} else {
					pinEntryResponse = false;	
				}
				
		    } else {
		    	System.out.println(" Invalid Command length");
		        System.out.println("Exiting acceptAndEncryptPIN ");
		        pinEntryResponse = false;
		    }		 
		 return pinEntryResponse;
		}
	 
    /**
     * Both fields stay null until acceptAndEncryptPIN succeeds and keep their old values when it
     * fails.
     */
    private String emvPinBlock = null;
    private String emvKSN = null;
    public void setEmvPinBlock(String emvPinBlock) {
		this.emvPinBlock = emvPinBlock;
	}

	public void setEmvKSN(String emvKSN) {
		this.emvKSN = emvKSN;
	}

	public String getEmvPinBlock() {
		return emvPinBlock;
	}

	public String getEmvKSN() {
		return emvKSN;
	}

	/**
	 * Shows two lines of text separated by 1C; sends nothing unless the command is three
	 * characters, and discards the reply after the NAK handling.
	 */
	public void displayBankResponseMsg(String cmd, String topLineMsg, String bottomLineMsg) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
     	if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd);
    		String hexTopLineMsg = StringToHex(topLineMsg);
    		String hexBottomLineMsg = StringToHex(bottomLineMsg);
    		String tempCmd = hexCmd + hexTopLineMsg +"1C"+ hexBottomLineMsg;
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("DisplayBankResponseMessage request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "non-inter");
    		checkNAK(data1,cmdByte);
    	}
    }
    
    /**
     * Sends the language code, transaction id and amount followed by account number and MAC
     * fields, then reads the two-digit reply code. On success it also stores account type, MAC
     * block, PIN block and terminal serial number.
     */
    public String  performRequestTransaction(String cmd,int langCode,int transactionId,String amount,String accno,String MAC) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
 		byte response[] = null;
 		String res = null;
 		
     	if (cmd.length() != 0 && cmd.length() == 3) {    		
    		String hexCmd =StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
    		String amountTemp = String.valueOf(amount);
			// Pads a single decimal digit with a zero. For "12.5" the text after the first decimal
			// digit is empty, so it becomes "12.50".
			int starting = amountTemp.indexOf('.');
			String lastDigit = amountTemp.substring((starting+2), amountTemp.length());
			if(lastDigit.equals("") || lastDigit.equals("0")){
				amountTemp=amountTemp+"0";
			}
    		String hexAmount = StringToHex(amountTemp);
    		String hexTransactionId = StringToHex(String.valueOf(transactionId));
    		String hexAccno = StringToHex(accno);
    		String hexMac = StringToHex(MAC);
    		// Language code, transaction id and amount run together with no separator; only
    		// account number and MAC are 1C-delimited.
    		String tempCmd = hexCmd +hexLangCode+hexTransactionId+hexAmount+"1C"+hexAccno +"1C"+hexMac;
    		
    		
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("PerformRequestTransaction request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		// The reply can be null if nothing arrives, and then checkNAK returns it unchanged.
    		response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
    		response = checkNAK(response,cmdByte);
    		String resString = Hex.toString(response);
    		
    		// Hex characters 4 to 8 skip a leading ACK and STX, so the code is the third and
    		// fourth reply bytes.
    		res = resString.substring(4, 8);
    		res = hexToString(res);
    		
    		// Fields are parsed only when the reply begins with ACK, STX and the code "00" encoded
    		// as 30 30.
    		if(resString.startsWith("06023030")){
    			//ACCOUNT TYPE DATA			
    			String accountType = resString.substring(8, 10);
    			// The hex pair is read as a decimal number minus 30, so "31" gives account type 1.
    			int accType = Integer.valueOf(accountType).intValue()-30;
    			this.setAccountType(accType);	
    			
    			//MAC BLOCK DATA
    			String MACBlock = resString.substring(10, 26);
    			// The eight MAC block bytes are kept as hex text, while the PIN block below is
    			// decoded to a String.
    			this.setMacBlock(MACBlock);
    			
    			//PIN BLOCK DATA
    			String PINBlock = resString.substring(26, 58);
    			this.setPinBlock(new String(Hex.fromString(PINBlock)));
    			
    			//Terminal Sr. No Data
    			String serialNumber = resString.substring(58, (58+32));
    			// Sixteen bytes of serial number are stored as raw hex text, not decoded.
    			this.setTerminalSerialNumber(serialNumber);
    			
    			
    		}
    	}
      	return res;
    }
    
    
    public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getAccountType() {
		return accountType;
	}


	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public String getPinBlock() {
		return pinBlock;
	}

	public void setMacBlock(String macBlock) {
		this.macBlock = macBlock;
	}

	public String getMacBlock() {
		return macBlock;
	}
	
	public void setTerminalSerialNumber(String terminalSerialNumber) {
		this.terminalSerialNumber = terminalSerialNumber;
	}

	public String getTerminalSerialNumber() {
		return terminalSerialNumber;
	}
    
    /**
     * Sends a response-analysis frame carrying MAC block, TPK and TAK plus MAC data, and returns
     * the two-digit reply code. Header, TAK, TMK and TPK are concatenated to form the MAC data
     * when none is supplied.
     */
    public String performResponseAnalysisForMoneris(String cmd,int langCode, String MACBlock,String header,String TPK,String TAK,String TMK,String macData,String msg1,String msg2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
    	System.out.println("Entering performResponseAnalysisForMoneris ");
 		byte response[] = null;
 		String res = null;
 		if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
    		String hexMACBlock = StringToHex(MACBlock);
    		String hexHeader = StringToHex(header);
    		String hexTPK = StringToHex(TPK);
    		String hexTAK = StringToHex(TAK);
    		String hexTMK = StringToHex(TMK);
    		String hexMsg1 = StringToHex(msg1);
    		String hexMsg2 = StringToHex(msg2);
    		String hexMacData=null;
    		// Here an empty check is done without trimming, so a blank string of spaces is sent as
    		// MAC data, unlike performResponseAnalysis.
    		if(macData == null || macData.equals("")){
    			hexMacData = hexHeader+hexTAK+hexTMK+hexTPK;
    		}else{
    			hexMacData = StringToHex(macData);
    		}
    		// Layout: command, language code, MAC block, three separators, TPK, 1C, TAK, three
    		// separators, then MAC data.
    		String tempCmd = hexCmd +hexLangCode+hexMACBlock+"1C1C1C"+hexTPK+"1C"+hexTAK+"1C1C1C"+hexMacData;
    		
    		
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("PerformResponseAnalysisForMoneris request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		// The port delay is raised to 500 only around this exchange and reset to 0 afterwards,
    		// so later commands run without it.
    		this.MelviRoSerialPort.setDelay(500);
    		response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"monerisKeyChange");
    		this.MelviRoSerialPort.setDelay(0);
    		response = checkNAK(response,cmdByte);
    		String resString = Hex.toString(response);
    		// A reply of four hex characters or fewer leaves the result null.
    		if(resString.length() > 4){
    		res = resString.substring(4, 8);
    		res = hexToString(res);
    		}
    	}else{
    		
    		System.out.println(" Invalid Command length");
            System.out.println("Exiting performResponseAnalysis ");
    		
    	}
    	return res;
    }
    
    
    /**
     * Like the previous variant but MAC data defaults to TPK followed by TAK. Every exception
     * inside is caught and printed, so callers see null instead of a thrown error.
     */
    public String  performResponseAnalysis(String cmd,int langCode, String MACBlock,String TPK,String TAK,String macData,String msg1,String msg2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException{
    	byte response[] = null;
 		String res = null;
 		try{
	     	if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
    		String hexMACBlock = StringToHex(MACBlock);
    		String hexTPK = StringToHex(TPK);
    		String hexTAK = StringToHex(TAK);
    		String hexMsg1 = StringToHex(msg1);
    		String hexMsg2 = StringToHex(msg2);
    		String hexMacData=null;
    		// Trimming means a blank MAC data string counts as absent and the default is used.
    		if(macData == null || macData.trim().equals("")){
    			hexMacData = hexTPK+hexTAK;
    		}else{
    			hexMacData = StringToHex(macData);
    		}
    		String tempCmd = hexCmd +hexLangCode+hexMACBlock+"1C1C1C"+hexTPK+"1C"+hexTAK+"1C1C1C"+hexMacData;
    		
    		
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("PerformResponseAnalysis request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		// Delay applied only for this exchange, then reset to 0 before the NAK handling runs.
    		this.MelviRoSerialPort.setDelay(500);
    		response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
    		this.MelviRoSerialPort.setDelay(0);
    		// Pauses 300 after the exchange before checkNAK; an interrupt only prints a message
    		// and the method carries on.
    		try {
        		Thread.sleep(300);
        		} catch (InterruptedException ex) {
        			System.out.println("INSIDE TRY CATCH OF S71");
        		}
    		if(response != null && ! response.equals("") && cmdByte!= null && !cmdByte.equals("")){
    		response = checkNAK(response,cmdByte);
    		}
    		
    		String resString = "";
    		if(response != null && ! response.equals("")){
    			resString = Hex.toString(response);
    		}
    		// Guards the substring so a short or empty reply leaves the result null.
    		if(resString != null && !resString.equals("") && resString.length() > 4 ){
    		res = resString.substring(4, 8);
    		res = hexToString(res);
    		}
	     	}
 		}catch(Exception ee){
 			// After a caught exception the method returns whatever res held, normally null because
 			// the failure comes before the code is read.
 			System.out.println(" Exception is :::: " + ee);
 		}
    	return res;
    }
    
	/**
	 * Sends an amount and tip, cash-back and surcharge flags, then on any reply code other than
	 * "03" reads tip, cash-back and surcharge flag from the reply. Amounts outside 0.01 to
	 * 999999.99 or a wrong command length send nothing and return null.
	 */
	public String confirmAmountWithFlag(String cmd,int langCode,double amount, int TIP_FLAG, int Cash_FLAG, int SURCHARGE_FLAG, double surchargeAmount)   throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
 		byte response[] = null;
 		String res = null;
 		String TIP_Amount = "";
 		String amountTempsur = "0.0";
 		if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
    		
    		// Out-of-range amounts skip the whole exchange, so the stored tip and cash-back keep
    		// earlier values.
    		if(amount >= 0.01 && amount <= 999999.99){
    			String amountTemp = String.valueOf(amount);
    			int starting = amountTemp.indexOf('.');
    			// Same one-decimal padding as performRequestTransaction: a double of 12.0 prints
    			// as "12.0" and becomes "12.00".
    			String lastDigit = amountTemp.substring((starting+2), amountTemp.length());
    			if(lastDigit.equals("") || lastDigit.equals("0")){
    				amountTemp=amountTemp+"0";
    			}
				
    			// A surcharge amount is formatted only for amounts up to 99.99; larger amounts
    			// send the default "0.0".
    			if(amount >= 0.01 && amount <= 99.99){    			
	    			amountTempsur = String.valueOf(surchargeAmount);
					int startingsur = amountTempsur.indexOf('.');
					String lastDigitsur = amountTempsur.substring((startingsur+2), amountTempsur.length());
					if(lastDigitsur.equals("") || lastDigitsur.equals("0")){
						amountTempsur=amountTempsur+"0";
					}
    			}
    		
	    		String	hexAmount = StringToHex(String.valueOf(amountTemp));
	    		String	hexTipFlag = StringToHex(String.valueOf(TIP_FLAG));
	    		String	hexCashBackFlag = StringToHex(String.valueOf(Cash_FLAG));
	    		String	hexSurchargeFlag = StringToHex(String.valueOf(SURCHARGE_FLAG));
	    		String tempCmd = hexCmd + hexLangCode + hexAmount + "1C" +hexTipFlag +hexCashBackFlag +hexSurchargeFlag ;
	    		// The surcharge amount is appended after a 1C as the last field.
	    		tempCmd = tempCmd +"1C"+ StringToHex(amountTempsur);
	    		tempCmd= appendSTXAndETX(tempCmd);
	    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
	    		response= this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
	    		response = checkNAK(response,cmdByte);
	    		String resString =Hex.toString(response);
	    		
	    		// Hex characters 4 to 8 hold the reply code; "3033" decodes to "03", the only code
	    		// that skips field parsing.
	    		res = resString.substring(4, 8);
	    		res = hexToString(res);
	    		
	    		if(!(resString.substring(4, 8)).equalsIgnoreCase("3033")){
					
					//TIP Amount
	    			int index =resString.indexOf("1C"); 
					// The tip field runs from hex index 8 to the first 1C separator.
					TIP_Amount= resString.substring(8, index);
					String tip = new String(Hex.fromString(TIP_Amount));
					
					// The decoded tip digits are cents, so ASCII "150" becomes 150, then 1.5,
					// stored as "1.5".
					double tipDouble = Integer.valueOf(tip).intValue();
					double tipLong = tipDouble/ 100;
					String tipString = Double.toString(tipLong);

					//Tip String set
					this.setTipAmount(tipString);
					//CashBack Amount
					int begin = resString.indexOf("1C");
					int end = resString.lastIndexOf ("1C");
					// The cash-back field lies between the first and last 1C separators.
					String cashBack = resString.substring(begin+2, end);
					int c1 = 0;
					int c2 = 0;
					int c3 = 0;
					int c4 = 0;
					int c5 = 0;
											
					String cash1 = cashBack.substring(0,2);
					// Each hex pair is read as a decimal number minus 30 to get one digit, so "32"
					// gives 2.
					c1 =Integer.valueOf(cash1).intValue()-30;
					String cash = Integer.toString(c1); 
					
					// Up to five digits are assembled; characters after the tenth hex character of
					// the field are ignored.
					if(cashBack.length() > 2){
						String cash2 = cashBack.substring(2,4);
						c2 =Integer.valueOf(cash2).intValue()-30;
						cash = Integer.toString(c1)+Integer.toString(c2);
					}
					
					if(cashBack.length() > 4){
						String cash3 = cashBack.substring(4,6);
						c3 =Integer.valueOf(cash3).intValue()-30;
						cash = Integer.toString(c1)+Integer.toString(c2)+Integer.toString(c3);
					}
					if(cashBack.length() > 6){
						String cash4 = cashBack.substring(6,8);
						c4 =Integer.valueOf(cash4).intValue()-30;
						cash = Integer.toString(c1)+Integer.toString(c2)+Integer.toString(c3)+Integer.toString(c4);						
					}
					if(cashBack.length() > 8){
						String cash5 = cashBack.substring(8,10);
						c5 =Integer.valueOf(cash5).intValue()-30;
						cash = Integer.toString(c1)+Integer.toString(c2)+Integer.toString(c3)+Integer.toString(c4)+Integer.toString(c5);
					}
					
					// Cash-back digits are cents: "323530" gives digits 2, 5, 0, so 250 becomes
					// 2.5 and is stored as "2.5".
					int cash_back = Integer.valueOf(cash);
					double cashBackDouble = cash_back;
					double cashLong = cashBackDouble / 100;
					String cashString = Double.toString(cashLong);
					
					//Cash Back String set					
					this.setCashBackAmount(cashString);	
					
					//Surcharge Flag
					String surchargeFlag = resString.substring(end+2, end+4);
					// The surcharge flag is the byte just after the last separator, read with the
					// same minus 30 rule.
					int surcharge = Integer.valueOf(surchargeFlag).intValue()-30;
					this.setSurchargeFlag(surcharge);
	    		}
    		}
    	}
		return res;
 	}

	/**
	 * Requests a MAC over the given data and, when the reply code is "00", stores the MAC block as
	 * hex and the serial number as trimmed text. Uses the "monerisKeyChange" port mode.
	 */
	public String requestMACForMoneris(String cmd,String macData) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String res = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			String hexMacData = StringToHex(macData);
			String tempCmd = hexCmd + hexMacData;
			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
				logger.debug("RequestMACForMoneris request for formAgentTester  ::::" +request);
			}
			tempCmd = appendSTXAndETX(tempCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"monerisKeyChange");
			response = checkNAK(response,cmdByte);
			String resString = Hex.toString(response);
			// Short replies leave res null and both stored fields unchanged.
			if(resString.length() > 4){
				res = resString.substring(4, 8);
				res = hexToString(res);
				if(res.equalsIgnoreCase("00")){
					// Hex 8 to 24 is an eight-byte MAC block and 24 to 56 a sixteen-byte serial
					// number.
					String macBlock = resString.substring(8, 24);
					String serialNumber = resString.substring(24, 56);
					this.setMacBlock(macBlock);
					this.setPinpadSerialNumber(new String(Hex.fromString(serialNumber)).trim()); // ASCII, as S95 takes it
				}
			}
		}
		return res;
	}

	public void setTipAmount(String tipString) {
		this.tipString = tipString;
	}

	public String getTipAmount() {
		return tipString;
	}

	public void setCashBackAmount(String cashbackString) {
		this.cashbackString = cashbackString;
	}

	public String getCashBackAmount() {
		return cashbackString;
	}

	public void setSurchargeFlag(int surchargeFlag) {
		this.surchargeFlag = surchargeFlag;
	}

	public int getSurchargeFlag() {
		return surchargeFlag;
	}

	/**
	 * Sends just the three-character command with no payload and ignores the reply after NAK
	 * handling.
	 */
	public void initializeIdealPrompt(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(hexCmd.toUpperCase());
				logger.debug("InitializeIdealPrompt request for formAgentTester  ::::" +request);
			}
			String tempCmd = appendSTXAndETX(hexCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
			checkNAK(data1,cmdByte);
		}
	}

	/**
	 * Requests the pad's identification block and stores version, application name, library
	 * versions, serial number and OS versions from fixed hex offsets. Returns the two-digit reply
	 * code, or null for a wrong command length.
	 */
	public String RequestSerialNumberBlock(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String resString = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			String tempCmd = appendSTXAndETX(hexCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			System.out.println("");
			response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
			response = checkNAK(response,cmdByte);
			String res = Hex.toString(response);
			//version number follows the first field separator
			String versionNO = res.substring(res.indexOf("1C")+2, res.indexOf("1C")+18);
			System.out.println("Version No. :: " + new String(Hex.fromString(versionNO)));
			String versionNumber1 = new String(Hex.fromString(versionNO));
			// The version text must contain a '.', and the part before it must be numeric:
			// "12.34.56" gives version 12. Otherwise substring or parseInt throws.
			String verno = versionNumber1.substring(0, versionNumber1.indexOf('.'));
			int versionNumber = Integer.parseInt(verno);
			System.out.println("Version Number :: " + versionNumber);
			this.setPinpadVersionNumber(versionNumber);
			// Read after the version, and it is the same two-byte code at hex 4 to 8 used by the
			// other commands.
			resString = res.substring(4, 8);
			resString = hexToString(resString);
			// Application name is sixteen bytes at hex 8 to 40; it is decoded but not trimmed,
			// unlike the library version.
			String appName = res.substring(8, 40);
			this.setAppName(new String(Hex.fromString(appName)));
			// Hex 60 to 78 and 78 to 96 are nine-byte core and security library versions; only the
			// core version is trimmed.
			String coreLibaryVersion = res.substring(60, 78);
			this.setCoreLibraryVersion(new String(Hex.fromString(coreLibaryVersion)).trim());
			String SecurityLibaryVersion = res.substring(78, 96);
			this.setSecurityVersion(new String(Hex.fromString(SecurityLibaryVersion)));
			// Serial number is sixteen bytes at hex 96 to 128, decoded and trimmed.
			String PINPADSerialNumber = res.substring(96, 128);
			// ROM and RAM OS versions are stored as raw hex text, eight bytes each.
			String romOSVersion = res.substring(130, 146);
			String ramOSVersion = res.substring(146, 162);
			this.setRamOSVersion(ramOSVersion);
			this.setRomOSVersion(romOSVersion);
			this.setPinpadSerialNumber(new String(Hex.fromString(PINPADSerialNumber)).trim());
		}
		return resString;
	}

	public void setRomOSVersion(String romOSVersion) {
		this.romOSVersion = romOSVersion;
	}

	public String getRomOSVersion() {
		return romOSVersion;
	}

	public void setRamOSVersion(String ramOSVersion) {
		this.ramOSVersion = ramOSVersion;
	}

	public String getRamOSVersion() {
		return ramOSVersion;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setPinpadSerialNumber(String pinpadSerialNumber) {
		this.pinpadSerialNumber = pinpadSerialNumber;
	}

	public String getPinpadSerialNumber() {
		return pinpadSerialNumber;
	}

	public void setCoreLibraryVersion(String coreLibraryVersion) {
		this.coreLibraryVersion = coreLibraryVersion;
	}

	public String getCoreLibraryVersion() {
		return coreLibraryVersion;
	}

	public void setSecurityVersion(String securityVersion) {
		this.securityVersion = securityVersion;
	}

	public String getSecurityVersion() {
		return securityVersion;
	}

	public void setPinpadVersionNumber(int versionNumber) {
		this.pinpadVersionNumber = versionNumber;
	}

	public int getPinpadVersionNumber() {
		return pinpadVersionNumber;
	}

	/**
	 * Sends a one-character command and returns two digits decoded from the reply, or null if the
	 * command length is wrong or the reply is empty.
	 */
	public String activateRequest(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte data1[] = null;
		String res = null;
		if (cmd.length() != 0 && cmd.length() == 1) {
			String hexCmd = StringToHex(cmd);
			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(hexCmd.toUpperCase());
				logger.debug("Activate request for formAgentTester  ::::" +request);
			}
			String tempCmd = appendSTXAndETX(hexCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
			data1 = checkNAK(data1,cmdByte);
			String response = Hex.toString(data1);
			if(response != null && !response.equals("")){
				// Replies of at least ten hex characters are cut to characters 6 to 10, the fourth
				// and fifth bytes.
				if(response.length() >= 10){
					response = response.substring(6, 10);
				}
				// A reply shorter than four hex characters is returned raw instead of being
				// decoded.
				if(response.length() >= 4){
					res = hexToString(response);
				}else{
					res = response;
				}
			}
		}
		return res;
	}

	/**
	 * Accepts only a seven-character command, sent whole with no extra fields; the reply is
	 * discarded after NAK handling.
	 */
	public void timeOut(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		if (cmd.length() != 0 && cmd.length() == 7) {
			String hexCmd = StringToHex(cmd);
			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(hexCmd.toUpperCase());
				logger.debug("Timeout request for formAgentTester  ::::" +request);
			}
			String tempCmd = appendSTXAndETX(hexCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			byte[] response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
			checkNAK(response,cmdByte);
		}
	}

	/**
	 * Requests swiped card tracks with a wait time of at most three characters and an optional
	 * amount. Returns the reply code and stores tracks 1, 2 and 3 as hex, plus the PEM value and
	 * card holder name where present.
	 */
	public String track2Data(String cmd,String waitTime,String amount) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String resString = null;
		String res = null;
		String[] tracks = new String[5];
		String tracks1 = "";
		String tracks2 = "";
		String tracks3 = "";
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			if(waitTime.length() <= 3){
				String hexWaitTime = StringToHex(waitTime);
				String tempCmd = hexCmd + hexWaitTime;
				// The amount field, with its 1C separator, is added only for a non-empty amount.
				if(amount != null && !amount.equals("")){
					tempCmd = hexCmd + hexWaitTime + "1C" + StringToHex(amount);
				}
				if(formAgentTester){
					chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
				}
				tempCmd = appendSTXAndETX(tempCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				// Logs the full framed request, check byte included, at error level whatever the
				// outcome.
				logger.error("S20 (Get Track2 data for swipe Card) command request :  " + Hex.toString(cmdByte));
				// Allows 3000 where most commands pass 1000 or 2000.
				response = this.MelviRoSerialPort.physicalLayer(cmdByte, 3000,"interactive");
				response = checkNAK(response,cmdByte);
				if(response != null){
					resString = Hex.toString(response);
				}
				//drop the leading byte when the reply starts with two ACKs
				if(resString != null && !resString.equals("") && resString.startsWith("060602303303")){
					// Dropping two hex characters removes one leading byte so the reply code lands
					// at index 4 like other replies.
					resString = resString.substring(2);
				}
				res = resString.substring(4, 8);
				res = hexToString(res);
				// Track parsing uses the reply as received, before the leading-byte trim applied
				// to resString.
				String track = Hex.toString(response);
				// A reply with no "3030" returns only the code, leaving the stored tracks
				// unchanged.
				if(!track.contains("3030")){
					return res;
				}
				// Track 2 starts four hex characters after the first "3030", that is, just past
				// the two bytes 30 30.
				int temp = track.indexOf("3030");
				int startingPoint = temp + 4;
				for(int i = startingPoint; i < track.length(); i += 2){
					if(!track.contains("1C")){
						return res;
					}
					//track fields are separated by 1C
					tracks = track.split("1C");
					// startingPoint is counted on the whole reply, and applying it to the first
					// split field works because that field starts at the same position.
					tracks2 = tracks[0].substring(startingPoint);
					// tracks[1] becomes track 1 as is; an empty field yields an empty track 1.
					if(tracks[1] != null && tracks[1].equals("")){
						tracks1 = "";
					}else{
						tracks1 = tracks[1];
					}
					// A third field starting with ETX (03) means no track 3; otherwise a fourth
					// field starting with 30 or 31 sets the PEM value from its second hex
					// character, so "31" gives "1".
					if(tracks[2].startsWith("03")){
						tracks3 = "";
					}else if(tracks[3] != null && !tracks[3].equals("") && (tracks[3].startsWith("31") || tracks[3].startsWith("30"))){
						// In this branch tracks3 stays empty and the third field is not stored.
						this.setPEM(tracks[3].substring(1, 2));
					}else{
						tracks3 = tracks[2];
					}
				}
				//card holder name sits between the '^' separators of track 1
				if(tracks1 != null && !tracks1.equals("") && tracks1.contains("5E")){
					// Takes the text between the first and last 5E; a track with a single 5E gives
					// an empty name.
					int startIndex = tracks1.indexOf("5E");
					int endIndex = tracks1.lastIndexOf("5E");
					cardHolderName = new String(Hex.fromString(tracks1.substring(startIndex+2, endIndex)));
				}
				// All three tracks are stored only after parsing completes.
				this.setTrack1(tracks1);
				this.setTrack2(tracks2);
				this.setTrack3(tracks3);
			}
		}
		return res;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getTrack1() {
		return track1;
	}

	public String getTrack2() {
		return track2;
	}

	public String getTrack3() {
		return track3;
	}

	/**
	 * Sends a three-character command with a one-character language code and returns the raw reply
	 * bytes after NAK handling, or null when either length is wrong.
	 */
	public byte[] advicePrinterDown(String cmd,String langCode) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			if(langCode.length() == 1){
				String hexLangCode = StringToHex(langCode);
				String tempCmd = hexCmd + hexLangCode;
				tempCmd = appendSTXAndETX(tempCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
				response = checkNAK(response,cmdByte);
			}
		}
		return response;
	}

	/**
	 * Same request as the other MAC method but with the "non-inter" mode, and it reads the fields
	 * without checking the reply code or length.
	 */
	public String requestMAC(String cmd,String macData) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String res = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd);
			String hexMacData = StringToHex(macData);
			String tempCmd = hexCmd + hexMacData;
			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
				logger.debug("RequestMAC request for formAgentTester  ::::" +request);
			}
			tempCmd = appendSTXAndETX(tempCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			response = this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
			response = checkNAK(response,cmdByte);
			String resString = Hex.toString(response);
			// Reply code at hex 4 to 8 as elsewhere.
			res = resString.substring(4, 8);
			res = hexToString(res);
			// MAC block is eight bytes kept as hex; serial number is sixteen bytes decoded to
			// text.
			String macBlock = resString.substring(8, 24);
			String serialNumber = resString.substring(24, 56);
			this.setMacBlock(macBlock);
			this.setPinpadSerialNumber(new String(Hex.fromString(serialNumber)).trim()); // ASCII, as S95 takes it
		}
		return res;
	}

	//frames the hex command with STX and ETX
	private String appendSTXAndETX(String cmd){
		String appendedCmd = "02" + cmd + "03";
		return appendedCmd;
	}
	
	/**
	 * Each character becomes at least two lower-case hex digits via %02x, so "AB" becomes "4142".
	 * Characters above 0xFF give more digits, and a null argument throws NullPointerException.
	 */
	private String StringToHex(String str){
		String TemphexString="";
		for(int x=0;x<str.length();x++)
		{
		int value=str.charAt(x);
		String hexString = String.format("%02x", value);
		TemphexString = TemphexString+hexString;		
		}
		return TemphexString;
	}
    
	//turns two hex-encoded ASCII digits into their two-digit string
	private String hexToString(String str){
		String TempString="";
		String temp1 = str.substring(0,2);
		// Each hex pair is read as a decimal number minus 30, so "3035" gives 0 and 5, and the
		// result is "05". A pair such as "41" gives 11 and lengthens the result.
		int t1 = Integer.valueOf(temp1).intValue()-30;
		String temp2 = str.substring(2,4);
		int t2 = Integer.valueOf(temp2).intValue()-30;
		TempString = Integer.toString(t1)+Integer.toString(t2);	
		return TempString;
	}

	/** Resends the command the PINpad answers NAK; returns the response to the command last sent. */
	private byte[] checkNAK(byte[] data1, byte[] cmdByte) throws MelviRoSerialPortException,
			IOException, UnsupportedCommOperationException {
		// A null or empty reply is returned untouched, with no resend.
		if(data1!=null && data1.length>0)
		{
			byte response[]=data1;
			int i=0;
			//resend the command while the PINpad answers NAK
			while(i<3 && (Hex.toString(response)!=null && Hex.toString(response).startsWith("15")))
			{
				// Up to three resends, each replacing the reply with the pad's answer to the same
				// frame.
				response=this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
				i++;
			}
			// Runs after the NAK loop: if the reply starts with neither 15 nor 06, a NAK is sent
			// and the frame resent, up to three times.
			int i1=0;
			//answer NAK while neither ACK nor NAK is received
			while(i1<3 && (Hex.toString(response)!=null && !Hex.toString(response).startsWith("15") && !(Hex.toString(response).startsWith("06"))))
			{
				// A single 15 byte written with 300 before the frame is sent again.
				this.MelviRoSerialPort.physicalLayerWriteOnly(Hex.fromString("15"),300);
				response=this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
				i1++;
			}
			// The caller gets the last reply read, which may still be a NAK or other byte after
			// the retries run out.
			return response;
		}
		return data1;
	}

	/**
	 * Sends a three-character cancel command and returns the whole reply as hex text, or an empty
	 * string for a wrong command length.
	 */
	public String  Cancel(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
 		byte data1[] = null;
 		String response="";
 		String res = null;
 		if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd); 		
    		String tempCmd = hexCmd ;    		
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		data1= this.MelviRoSerialPort.physicalLayer(cmdByte, 1000,"non-inter");
    		data1 = checkNAK(data1,cmdByte);
    		// The reply is returned unparsed, so callers must read any code themselves.
    		response=Hex.toString(data1);   	}
     	return response;
    }
	
	/**
	 * Shows two lines and waits for a key; the two-digit result comes from hex 10 to 14, the sixth
	 * and seventh reply bytes.
	 */
	public String displayMsgWaitKey(String cmd,String msgLine1, String msgLine2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		String res = null;
		if (cmd.length() != 0 && cmd.length() == 3) {    		
    		String hexCmd = StringToHex(cmd);
    		String hexTopLineMsg = StringToHex(msgLine1);
    		String hexBottomLineMsg = StringToHex(msgLine2);
    		String tempCmd = hexCmd + hexTopLineMsg +"1C"+ hexBottomLineMsg;
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("DisplayMsgWaitKey request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
    		data1 = checkNAK(data1,cmdByte);
			String resString = Hex.toString(data1);
    		// No length check precedes this substring, so a short reply throws
    		// StringIndexOutOfBoundsException.
    		res = resString.substring(10, 14);
    		res = hexToString(res);
    	}	
		return res;
	}
	
	/**
	 * Four-line form of displayMsgWaitKey with the same reply offset; lines are joined with 1C
	 * separators.
	 */
	public String displayMsgWaitKey(String cmd,String msgLine1, String msgLine2, String msgLine3, String msgLine4) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
			String res = null;
			if (cmd.length() != 0 && cmd.length() == 3) {    		
	    		String hexCmd = StringToHex(cmd);
	    		String hexTopLineMsg = StringToHex(msgLine1);
	    		String hexBottomLineMsg = StringToHex(msgLine2);
	    		String hexMsg3 = StringToHex(msgLine3);
	    		String hexMsg4 = StringToHex(msgLine4);
	    		String tempCmd = hexCmd + hexTopLineMsg +"1C"+ hexBottomLineMsg+"1C"+hexMsg3+"1C"+hexMsg4;
	    		if(formAgentTester){
	    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
	    			logger.debug("DisplayMsgWaitKey request for formAgentTester  ::::" +request);
	    		}
	    		tempCmd = appendSTXAndETX(tempCmd);
	    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
	    		byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
	    		data1 = checkNAK(data1,cmdByte);
				String resString = Hex.toString(data1);
	    		res = resString.substring(10, 14);
	    		res = hexToString(res);
	    	}	
			return res;
		}
	
	/**
	 * Shows a menu with str as the first line and str1 and str2 as the third and fourth choices.
	 * If the answer is not "12", "13" or "03", it shows a second menu with fixed CHECKING and
	 * SAVING labels.
	 */
	public String selectChqSaving(String str,String str1,String str2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		String res = null;
		res = displayMenu("S13", str, "", "", "", str1, str2);
		if(res.equalsIgnoreCase("12") || res.equalsIgnoreCase("13") || res.equalsIgnoreCase("03")) {
			//keep the first answer for these response codes
		} else {
			// The second menu's answer replaces the first, whatever it is.
			res = displayMenu("S13", "", "", "", "", "CHECKING", "SAVING");
		}
		return res;
    }
	
	/**
	 * Places the two choices in the first and second choice slots instead of the third and fourth,
	 * and shows only one menu.
	 */
	public String selectChqSavingForVx820(String str,String str1,String str2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
 		System.out.println("Inside Select Vx820 chequing saving");
		String res = null;
		res = displayMenu("S13", str, "", str1, str2, "", "");
		return res;
    }
	
	/**
	 * Sends two text lines and four choices, each field separated by 1C, and returns the two-digit
	 * reply code.
	 */
	public String displayMenu(String cmd,String msgLine1, String msgLine2, String choice1, String choice2, String choice3, String choice4) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		String res = null;
		if (cmd.length() != 0 && cmd.length() == 3) {    		
    		String hexCmd = StringToHex(cmd); 
    		String hexTopLineMsg = StringToHex(msgLine1);
    		String hexBottomLineMsg = StringToHex(msgLine2);
    		String hexChoice1 = StringToHex(choice1);
    		String hexChoice2 = StringToHex(choice2);
    		String hexChoice3 = StringToHex(choice3);
    		String hexChoice4 = StringToHex(choice4);
    		// Empty strings still add their 1C separators, so field positions stay fixed.
    		String tempCmd = hexCmd + hexTopLineMsg +"1C"+ hexBottomLineMsg + "1C" + hexChoice1 +"1C"+ hexChoice2 +"1C"+ hexChoice3 +"1C"+ hexChoice4;
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("DisplayMenu request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
    		// Waits 200 between the exchange and the NAK handling; any exception from the sleep is
    		// ignored.
    		try {
        		Thread.sleep(200);
        		} catch(Exception e) {
        			
        		}
    		data1 = checkNAK(data1,cmdByte);
    		String resString = Hex.toString(data1);
    		res = resString.substring(4, 8);
    		res = hexToString(res);
    	}	
		return res;
    }
	
	/**
	 * Sets the idle prompt with a two-character command; a null or empty message sends the command
	 * alone.
	 */
	public void setIdealPrompt(String cmd,String msg) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
	{
		String Hexmsg = "";
		
 		if (cmd.length() != 0 && cmd.length() == 2) {
    		String hexCmd = StringToHex(cmd);
    		
    		if(msg != null && !msg.equals("")){
    			Hexmsg = StringToHex(msg); 				
    		}  		
 			String tempCmd = hexCmd +Hexmsg;
 			if(formAgentTester){
				String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
				logger.debug("SetIdealPrompt request for formAgentTester  ::::" +request);
 			}
		tempCmd = appendSTXAndETX(tempCmd);
		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
		byte[] data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
		checkNAK(data1,cmdByte);
 		}
	}
	
	/**
	 * The value goes only to the serial port; getTimeOut still returns the class's own field.
	 */
	public void setTimeOut(int TimeoutForCommand){
		this.MelviRoSerialPort.setTimeOut(TimeoutForCommand);
	}
	
	public int getTimeOut(){
		return this.TimeoutForCommand;
	}

	/**
	 * Response analysis that also carries TMK; MAC data defaults to TAK, TMK then TPK. All
	 * exceptions are caught and printed, and null is returned when no code was read.
	 */
	public String  performResponseAnalysisForGPC(String cmd,int langCode, String MACBlock,String TPK,String TAK,String TMK,String macData,String msg1,String msg2) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException{
    	byte response[] = null;
 		String res = null;
 		try{
	     	if (cmd.length() != 0 && cmd.length() == 3) {
    		String hexCmd = StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
    		String hexMACBlock = StringToHex(MACBlock);
    		String hexTPK = StringToHex(TPK);
    		String hexTAK = StringToHex(TAK);
    		String hexTMK = StringToHex(TMK);
    		String hexMsg1 = StringToHex(msg1);
    		String hexMsg2 = StringToHex(msg2);
    		String hexMacData=null;
    		if(macData == null || macData.equals("")){
    			hexMacData = hexTAK+hexTMK+hexTPK;
    		}else{
    			hexMacData = StringToHex(macData);
    		}
    		// Layout: command, language code, MAC block, two separators, TMK, 1C, TPK, 1C, TAK,
    		// three separators, then MAC data.
    		String tempCmd = hexCmd +hexLangCode+hexMACBlock+"1C1C"+hexTMK+"1C"+hexTPK+"1C"+hexTAK+"1C1C1C"+hexMacData;
    		if(formAgentTester){
    			String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
    			logger.debug("PerformResponseAnalysisForGPC request for formAgentTester  ::::" +request);
    		}
    		tempCmd = appendSTXAndETX(tempCmd);
    		byte[] cmdByte = prepareCmdWithLrc(tempCmd);
    		response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
    		if(response != null && ! response.equals("") && cmdByte!= null && !cmdByte.equals("")){
    		response = checkNAK(response,cmdByte);
    		}
    		String resString = "";
    		if(response != null && ! response.equals("")){
    			resString = Hex.toString(response);
    		}
    		if(resString != null && !resString.equals("") && resString.length() > 4 ){
    		res = resString.substring(4, 8);
    		res = hexToString(res);
    		}
	     	}else{
	    		
	    		System.out.println(" Invalid Command length");
	            System.out.println("Exiting performResponseAnalysis ");
	    		
	    	}
 		}catch(Exception ee){
 			// Failures anywhere above end here, so the caller only sees a null result.
 			System.out.println(" Exception is :::: " + ee);
 		}
    	return res;
    }
	
	/**
	 * @param strD25 the strD25 to set
	 */
	public void setD25Parameter(String strD25) {
		// Must be called before additionalEMVInfo, which sends this value.
		this.strD25 = strD25;
	}	
	
	/**
	 * Shows four lines separated by 1C and discards the reply after NAK handling. Errors are
	 * logged and rethrown with their original type.
	 */
	public void displayPinpadResponseMsg(String cmd, String topLineMsg, String bottomLineMsg, String thirdLineMsg, String fourthLineMsg) throws MelviRoSerialPortException,
		IOException, UnsupportedCommOperationException, Exception {
		byte data1[] = null;
		
		try {
		
			if (cmd.length() != 0 && cmd.length() == 3) {
		
				String hexCmd = StringToHex(cmd);
				String hexTopLineMsg = StringToHex(topLineMsg);
				String hexBottomLineMsg = StringToHex(bottomLineMsg);
				String hexThirdLineMsg = StringToHex(thirdLineMsg);
				String hexForthLineMsg = StringToHex(fourthLineMsg);	
				String tempCmd = hexCmd + hexTopLineMsg +"1C"+ hexBottomLineMsg + "1C" + hexThirdLineMsg +"1C" + hexForthLineMsg;
				
				if(formAgentTester){
					String request = chipcardreader.prepCommandFormAgent(tempCmd.toUpperCase());
					logger.debug("DisplayBankResponseMessage request for formAgentTester  ::::" +request);
				}
				tempCmd = appendSTXAndETX(tempCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				data1 = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "non-inter");
				
				checkNAK(data1,cmdByte);
			}
		} catch (UnsupportedCommOperationException ucoe) {
			// The exception is logged, its stack trace printed, and then rethrown unchanged.
			logger.error("UnsupportedCommOperationException occured : " + ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting activateApplication ");
			throw ucoe;
		} catch (IOException io) {
			logger.error("IOException occured : " + io.getMessage());
			logger.info("Exiting activateApplication ");
			throw io;
		} catch (Exception e) {
			logger.error("Exception occured : " + e.getMessage());
			logger.info("Exiting activateApplication ");
			throw e;
		}
	}
	
	/**
	 * Sends a bare two-character command; other lengths print a message and send nothing.
	 */
	public void cancelPinpadSession(String cmd) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		 String res = null;
		 boolean pinEntryResponse = false;
		 String tempCmd = "";
		 if (cmd.length() != 0 && cmd.length() == 2) {
			 	String	hexCmd = StringToHex(cmd);
				tempCmd = appendSTXAndETX(hexCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				byte[] response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000,"non-inter");
				Hex.toString(response);
				checkNAK(response,cmdByte);
		    } else {
		    	System.out.println(" Invalid Command length");
		        System.out.println("Exiting displayString ");
		    }		 
	}
	
	
	public void setPEM(String PEMCL) {
		this.PEMCL = PEMCL;
	}

	public String getPEM() {
		return PEMCL;
	}
	
    /**
     * Requests card data and, when the reply code is "00", stores the account number and the
     * expiry with its two halves swapped. Returns true only in that case.
     */
    public boolean obtainCardData(String cmd,int langCode) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String res = null;
		String accNumber = "";
		boolean resFlag = false;
		String expDate = "";
		if (cmd.length() != 0 && cmd.length() == 3) {   		
    		String hexCmd = StringToHex(cmd);
    		String hexLangCode = StringToHex(String.valueOf(langCode));
				String tempCmd = hexCmd + hexLangCode ;
				tempCmd = appendSTXAndETX(tempCmd);
				byte[] cmdByte = prepareCmdWithLrc(tempCmd);
				response= this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
				response = checkNAK(response,cmdByte);
				String resString =Hex.toString(response);				
				res = resString.substring(4, 8);
				res = hexToString(res);
				
				// The check uses the raw hex "3030", which is the code "00" that res holds after
				// decoding.
				if((resString.substring(4, 8)).equalsIgnoreCase("3030")){
					resFlag= true;					
					// The account number runs from hex 8 to the first 1C and is decoded to text.
					int index = resString.indexOf("1C");
					accNumber = resString.substring(8, index);
					//Account Number set
					String accNo = new String(Hex.fromString(accNumber));
					
					this.setAccountNumber(accNo);

					// After cutting off the account field, the next field up to its 1C is the
					// expiry.
					resString = resString.substring(index+2);
					index = resString.indexOf("1C");
					expDate = resString.substring(0, index);
					expDate = new String(Hex.fromString(expDate));
					// The two halves of the four-character expiry are swapped, so "1234" is stored
					// as "3412"; fewer than four characters throws.
					String exp0 = expDate.substring(2,4);
					String exp1 = expDate.substring(0,2); 

					String tempExp = exp0+exp1;
					
					//Exp Date set
					this.setExpDate(tempExp);
				}else{
					resFlag= false;
				}
    		
    	}else{
    		resFlag= false;
    	}
		return resFlag;
 	}
    
    //replaces the digits between ';' and '=' with zeros
    private String hideTrack2Data(String response) {
    	// Replaces every hex character between the first 3B and the first 3D with '0', keeping the
    	// length. "3B34353D" becomes "3B00003D". Any exception is swallowed and the buffer built
    	// so far is returned.
    	StringBuffer resp = null;
    	try {
	    	
    		resp = new StringBuffer(response);
		    // Without both markers the input is returned unchanged.
		    if (response.contains("3B") && response.contains("3D")) {
				String data = response.substring(response.indexOf("3B") + 2,
						response.indexOf("3D"));
				String s1 = "";
		
				for (int i = 0; i < data.length(); i++) {
		
					s1 = "0" + s1;
				}
				// The zeros are hex text characters, not 30 bytes, so the masked span no longer
				// decodes to digits.
				resp = resp.replace(resp.indexOf("3B") + 2, resp
						.indexOf("3D"), s1);
		    }
    	} catch (Exception e) {}
    	return resp.toString();
    }
	
	public String displayMsgWithPrompt(String cmd, String msg,
			String timout, String inputLength, String type) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
		byte response[] = null;
		String res = null;
		String tempRes = null;
		String resString = null;
		if (cmd.length() != 0 && cmd.length() == 3) {
			String hexCmd = StringToHex(cmd); 
			String hexMsg = StringToHex(msg);
			// The echo flag is fixed at "1" and sent directly after the first separator, followed
			// by timeout and maximum input length.
			String hexEchoFlag = StringToHex("1");
			String hexTimeOut = StringToHex(timout);
			String maxInputLength = StringToHex(inputLength);
			String hexType = StringToHex(type);
			// Message, then a 1C-delimited block of echo flag, timeout and length, then the input
			// type.
			String tempCmd = hexCmd + hexMsg + "1C" + hexEchoFlag + hexTimeOut + maxInputLength + "1C" + hexType;
			tempCmd = appendSTXAndETX(tempCmd);
			byte[] cmdByte = prepareCmdWithLrc(tempCmd);
			response = this.MelviRoSerialPort.physicalLayer(cmdByte, 2000, "interactive");
			response = checkNAK(response,cmdByte);
			resString = Hex.toString(response);
			
				// Returns the decoded entry only when hex 10 to 12 is not "00"; the text runs from
				// index 10 up to the last two bytes. Otherwise the result is null.
				if(resString != null && !resString.equals("") && resString.length() > 9 && !resString.substring(10, 12).equals("00")){
					res = resString.substring(10, resString.length()-4);
					tempRes = new String(Hex.fromString(res));
				}
		}
		return tempRes;
	}
	
    /**
     * Both fields are filled only by obtainCardData and keep old values when it fails.
     */
    private String AccountNumber;
	private String ExpDate;
	
    public String getAccountNumber() {
		return AccountNumber;
	}  
    
    public void setAccountNumber(String accountNumber) {
		AccountNumber = accountNumber;
	}
    
    public String getExpDate() {
		return ExpDate;
	}

	public void setExpDate(String expDate) {
		ExpDate = expDate;
	}
		
}
