/*
 * Drives a pinpad over a javax.comm serial port: it opens and configures the port from a
 * MelviRoSerialConnection, writes command bytes, and collects reply bytes in a 2048-byte buffer
 * shared by the read methods. Replies are signalled through serialEvent on the port's event
 * thread, which sets the eventgenerated flag and notifies the lock monitor that Simple waits on.
 * Simple then drains the input stream into serialData and advances serialDataBytesAvailable. The
 * physicalLayerAdvanced methods hold lock across the write, the wait and the copy-out, and reset
 * the count after handing the bytes back. Interactive commands go through flow, which reads two
 * replies into the same buffer, or sends a cancel byte after the first when the static cancel flag
 * is set. Calls go setConnection, open, exchanges, close.
 */
package MelviRo.Ingenico.Driver;

import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.SerialPortIsNotify;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

/**
 * Serial port access for the pinpad driver.
 */
public class MelviRoSerialPort implements MelviRoSerialPortConstants,SerialPortEventListener {

    private final static String version = "MelviRo Serial Port 2.50 17/01/2008";
    /**
     * Number of valid bytes at the front of serialData; Simple and cancelFunction append at this
     * offset, and the physicalLayerAdvanced methods copy that many bytes out and set it back to
     * zero.
     */
    private int serialDataBytesAvailable = 0;
    private OutputStream portOut = null;
    private InputStream portIn = null;
    /**
     * Receive buffer; the read loops stop once it is full. physicalLayer swaps in a fresh zeroed
     * array before every exchange.
     */
    private byte[] serialData = new byte[2048];
    public MelviRoSerialConnection connection = null;
    private SerialPort serialPort = null;
    private SerialPortIsNotify scr = null;
    private boolean POLLED = false;
    private int POLLED_SLEEP_TIME = 0;
    private boolean breakPollLoop;
    /**
     * Static, so a cancel requested through any instance is seen by the next flow of every
     * instance; the constructor and cancelFunction set it back to false.
     */
    public static boolean cancel = false;
    /**
     * Monitor shared by the reading methods and serialEvent. The synchronized methods also lock
     * this, but serialEvent takes only lock, so the event thread can still get in while a command
     * holds this; lock.wait releases lock but not this.
     */
    private Object lock = new Object();
    /**
     * Milliseconds Simple sleeps after its wait ends and before reading; zero means no pause.
     */
    private int delay = 0;
    private boolean Interactive = false;
    /**
     * Set by flow between its two reads and cleared again by Simple; together with Interactive and
     * pinByPass it picks which wait Simple uses.
     */
    private boolean InsideFlow = false; 
    /**
     * Milliseconds Simple waits for a serial event, except inside the pin-bypass loop.
     */
    private int TimeoutForCommand = 50000;
    /**
     * True once serialEvent has run since Simple last cleared it; starts true so the first
     * physicalLayer call is not refused with null.
     */
    private boolean eventgenerated = true;
    private int versionNumber;
    public boolean pinByPass = false;
    public void disconnect(){
    	System.out.println("Inside .....");
    }
  

	/**
	 * Read by the pin-bypass wait loop in Simple to end it before all 17 rounds are done.
	 */
	private boolean cancelPinEntryFlag = false;
	/**
	 * When set, Simple logs the first 100 buffer bytes once and then clears it.
	 */
	private org.apache.log4j.Logger logger;

    /**
     * Constructor
     *
     */
    public MelviRoSerialPort() {
        // Resetting the static cancel flag here affects every other instance as well.
        cancel = false;
        String melviroHome = CommonUtil.getYesPayhome();
                if (melviroHome == null){
                    melviroHome = ".";
                }
    }

    /**
     * Returns the class version.
     *
     * @return String
     */
    public static String getVersion() {
        return "MelviRo Serial Port version";
    }

    /**
     * Sets the serial port connection to be used when the serial port is
     * opened.
     *
     * @param connection MelviRoSerialConnection
     */
    synchronized public void setConnection(
        MelviRoSerialConnection connection) {
        // Read only by open, so a later change reaches the port only through
        // updateSerialPortParameters or a close and reopen.
        this.connection = connection;
    }

    /**
     *
     * @param smartCardReader SerialPortIsNotify
     * @throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
     */
    synchronized public void open(SerialPortIsNotify smartCardReader) throws
        MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
        // The reader is stored before the null check, so a null argument also clears any earlier
        // reader.
        scr = smartCardReader;
        if (scr == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("cardreadernotexist","Smart card reader does not exist"));
        }
        open();
    }

    /**
     * Opens the serial port. setConnection must be called.
     *
     * @throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
     */
    synchronized public void open() throws
        MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
        /* Has serial port been opened already? */
        if (serialPort != null) {
            // An open port must be closed first; each failure path below sets serialPort back to
            // null, so a later open can retry.
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportalreadyopen","Serial port is already open"));
        }

        /* Has serial port connection been set? */
        if (connection == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportconnnotset","Serial port connection has not been set"));
        }

        /* Open serial port */
        CommPortIdentifier portId;
        try {
            portId = CommPortIdentifier.getPortIdentifier(connection.
                getPortName());

        } catch (NoSuchPortException e) {
            e.printStackTrace();
            throw new MelviRoSerialPortException(e.toString());
        }
        try {
            // Blocks for up to connection.getTimeout() milliseconds while another owner holds the
            // port; the owner name is what javax.comm reports to other users of the port.
            serialPort = (SerialPort) portId.open(connection.getOwnerName(),
                connection.getTimeout());
        } catch (PortInUseException e) {
            serialPort = null;
            throw new MelviRoSerialPortException(e.toString());
        }

        try {
            // Parameters are applied before the streams are taken, so on failure only the port
            // needs closing here.
            updateSerialPortParameters(connection);
        } catch (MelviRoSerialPortException e) {
            serialPort.close();
            serialPort = null;
            throw e;
        }

        try {
            portOut = serialPort.getOutputStream();
            portIn = serialPort.getInputStream();
        } catch (IOException e) {
            // From here on streams may exist, so close() releases streams and port together.
            close();
            throw new MelviRoSerialPortException(MessageResource.getMessage("erroropeniostream","Error opening i/o streams:") + e.toString());
        }

        /* Register for serial events */
        try {
            // Registering this object routes port events to serialEvent; javax.comm allows one
            // listener per port, hence the TooManyListenersException path.
            serialPort.addEventListener(this);
        } catch (TooManyListenersException e) {
            close();
            throw new MelviRoSerialPortException(MessageResource.getMessage("toomanylisteners","Too many listeners added: ") +
                                    e.toString());
        }
        // Without this the port raises no DATA_AVAILABLE events, and every wait in Simple runs to
        // its full timeout.
        serialPort.notifyOnDataAvailable(true);
    }

    /**
     * Closes the serial port.
     *
     * @throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
     */
    synchronized public void close() throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
        // Streams are closed before the port. If closing a stream throws, the method exits at once
        // and the port stays open with serialPort still set.
        if (portOut != null) {
            try {
                portOut.close();
            } catch (IOException e) {
                System.err.println(e);
                throw new MelviRoSerialPortException(e.toString());
            }
            portOut = null;
        }
        if (portIn != null) {
            try {
                portIn.close();
            } catch (IOException e) {
                System.err.println(e);
                throw new MelviRoSerialPortException(e.toString());
            }
            portIn = null;
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    /**
     * Sends a command without waiting for a response.
     *
     * @param command byte[]
     * @param timeout int (Milliseconds)
     * @throws IOException
     */

  public synchronized void physicalLayerWriteOnly(byte[] command,
    int timeout) throws IOException {

    if (serialPort == null) {
     throw new IOException(MessageResource.getMessage("serialportclose","Serial port is closed"));
   }
		// Writes straight to the stream without taking lock or touching serialData, so a reply to
		// this command stays in the port until a later read collects it.
		portOut.write(command);
    }

    /**
     * Sends a command and returns the response, clearing any buffered data first.
     *
     * @param command byte[]
     * @param timeout int
     * @param cmdType String
     * @return byte[]
     * @throws UnsupportedCommOperationException, IOException
     */
    public synchronized byte[]  physicalLayer(byte[] command, int timeout,String cmdType) throws
	      UnsupportedCommOperationException, IOException {
        // A new zeroed buffer means the trailing-zero trim in Simple sees zeros after the new
        // reply, not bytes left from an older, longer one.
        serialData = new byte[2048];
	// After an exchange that ended with no serial event, this returns null before writing, and
	// keeps doing so until serialEvent runs again; callers can tell this apart from the empty
	// array returned on a timeout.
	if (!getEventgenerated()){
		return null;
	}
        byte[] result = physicalLayerAdvanced(command, timeout, cmdType, false, true);
        return result;
    }

    /**
     * Sends a command and returns the response, or only returns the
     * buffered data when onlyRead is set.
     *
     * @param command byte[]
     * @param timeout int
     * @param cmdType String
     * @param onlyRead boolean
     * @param flush boolean
     * @return byte[]
     * @throws UnsupportedCommOperationException, IOException
     */
    public synchronized byte[] physicalLayerAdvanced(byte[] command, int
        timeout, String cmdType, boolean onlyRead, boolean flush) throws
	      UnsupportedCommOperationException, IOException {
        byte[] response = null;

        try {
            // Two command types mark the exchange Interactive, which Simple uses to choose its
            // wait; only "interactive" goes through flow below. A null cmdType fails here and
            // comes back as an IOException.
            if (cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")) {
                Interactive = true;
            } else {
                Interactive = false;
            }
            if (serialPort == null) {
                throw new IOException(MessageResource.getMessage("serialportclose","Serial port is closed"));
            }
        
            // Holding lock from the flush through the copy-out makes serialEvent block until
            // Simple is inside lock.wait, so a notify sent for this reply cannot arrive before
            // anyone waits.
            synchronized (lock) {
                // Flush only resets the count; old bytes stay in the array until overwritten from
                // offset zero.
                if (flush) {
                    // Clear the serial data
                    serialDataBytesAvailable = 0;
                }
                // onlyRead skips the write and hands back whatever is already buffered, consuming
                // it, or an empty array when nothing is.
                if (onlyRead) {//read the data present in serial data variable
                    if (serialDataBytesAvailable == 0) {
                        byte[] result = new byte[0];
                        return result;
                    }

                    byte[] result = new byte[serialDataBytesAvailable];
                    for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
                        result[ix] = serialData[ix];
                    }

                    // Serial data has been transferred
                    serialDataBytesAvailable = 0;
                    // Return the data that has been returned
                    byte[] readData = result;
                    return readData;
                } else {//write the command and get the reply

                    // Write the command once synchronized
                    try{
                    // On a failed write the port is closed, reopened after two seconds, and the
                    // command is reported as failed rather than sent again.
                    portOut.write(command);
                    }catch(IOException e){
                        // Reopen the port after a write failure
                        close();
                        Thread.sleep(2000);
                        open();
                       throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite","Error in write method in physicalLayerAdvanced :")+e.getMessage());
                    }
                    // flow reads two replies or cancels between them; every other type reads one
                    // reply with Simple.
                    if (cmdType.equalsIgnoreCase("interactive")) {
                        //Status at the end of flow
                        flow();
                    }else{
                        Simple();
                    }

                    // A second wait covers Simple returning without data, for example after a
                    // wake-up with no event. Example: with defaults, Simple waits up to 50000 ms
                    // and this waits up to timeout more.
                    if (serialDataBytesAvailable == 0) {
                        // Wait for the data to become available
                        try {
                            lock.wait(timeout);
                        } catch (InterruptedException e) {}
                    }

                }
                // An empty array means nothing arrived in time; otherwise the bytes are copied out
                // and the count consumed, so the next call starts at offset zero.
                if (serialDataBytesAvailable == 0) {
                    byte[] tout = new byte[0];
                    return tout;
                }
                byte[] tout = new byte[serialDataBytesAvailable];
                for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
                    tout[ix] = serialData[ix];
                }
                serialDataBytesAvailable = 0;
                response = tout;
            }
        }
        //physicalLayer Exception
        catch (Exception e) {
            // Every failure inside, including a closed port, is rethrown as an IOException
            // carrying this prefix.
            throw new IOException(MessageResource.getMessage("errorinphysicallayeradvwrite","Error in write method in physicalLayerAdvanced :")+e.getMessage());

        }

        return response;
    }

    /**
     * Waits for and returns a response without sending a command, or only
     * returns the buffered data when onlyRead is set.
     *
     * @param timeout int
     * @param cmdType String
     * @param onlyRead boolean
     * @param flush boolean
     * @return byte[]
     * @throws UnsupportedCommOperationException, IOException
     */
    public synchronized byte[] physicalLayerAdvanced(int
        timeout, String cmdType, boolean onlyRead, boolean flush) throws
	      UnsupportedCommOperationException, IOException {
        byte[] response = null;

        try {
            if (cmdType.equalsIgnoreCase("interactive") || cmdType.equalsIgnoreCase("monerisKeyChange")) {
                Interactive = true;
            } else {
                Interactive = false;
            }
            if (serialPort == null) {
                throw new IOException(MessageResource.getMessage("serialportclose","Serial port is closed"));
            }
           
            synchronized (lock) {
                if (flush) {
                    //Clear the serial data
                    serialDataBytesAvailable = 0;
                }

                if (onlyRead) {
                    if (serialDataBytesAvailable == 0){
                        byte[] result = new byte[0];
                        return result;
                    }

                    byte[] result = new byte[serialDataBytesAvailable];
                    for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
                        result[ix] = serialData[ix];
                    }
                    
                    serialDataBytesAvailable = 0;
                    byte[] readData = result;
                    return readData;
                } else {
                    // Same path as the writing overload minus the write: it waits for a reply the
                    // pinpad sends on its own or to a command written earlier, such as through
                    // physicalLayerWriteOnly.
                    if (cmdType.equalsIgnoreCase("interactive")) {
                        flow();
                    }else{
                        Simple();
                    }

                    if (serialDataBytesAvailable == 0) {
                        try {
                            lock.wait(timeout);
                        } catch (InterruptedException e) {}
                    }
                }

                if (serialDataBytesAvailable == 0) {
                    byte[] tout = new byte[0];

                    return tout;
                }

                byte[] tout = new byte[serialDataBytesAvailable];
                for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
                    tout[ix] = serialData[ix];
                }
                serialDataBytesAvailable = 0;
                response = tout;
            }
        }
        //physicalLayerAdvanced Exception
        catch (Exception e) {
            // Uses a different message key from the writing overload, so the message shows which
            // variant failed.
            throw new IOException(MessageResource.getMessage("errorinphysicallayeradv","Error in physicalLayerAdvanced :")+e.getMessage());
        }
        return response;
    }

    /**
     * Waits for a serial event and reads the available data into the buffer.
     *
     * @throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
     */
    public void Simple() throws MelviRoSerialPortException, IOException,
        UnsupportedCommOperationException {

        String st = "";
        try {
          // Cleared before waiting so that only an event arriving during this wait counts;
          // afterwards the flag tells an event apart from a timeout or a bare notify.
          setEventgenerated(false);
          synchronized (lock) {
            // The pin-bypass loop waits in 3000 ms rounds, at most 17 of them (51000 ms), ending
            // early once cancelPinEntryFlag is set or an event has arrived; a notify with neither
            // just starts another round.
            if (pinByPass && Interactive && InsideFlow) {
                int count = 0;
                do{
                    InsideFlow = false;
                    lock.wait(3000);
                }while (++count<17 && !cancelPinEntryFlag && !getEventgenerated());
            } else if (Interactive && InsideFlow) {
                // Second read of an interactive flow without pin bypass: one full timeout, then
                // InsideFlow is cleared so later reads use the plain wait.
                lock.wait(getTimeOut());
                InsideFlow = false;
            } else{
                lock.wait(getTimeOut());
            }
          }

          // The optional pause after the event gives the rest of the reply time to reach the port
          // before reading.
          if (getDelay() != 0) {
              try {
                  Thread.sleep(getDelay());
              } catch (InterruptedException e) {}
          }
        } catch (InterruptedException e) {
        }

        try {
	          // No event means a timeout or a wake-up from cancelNotify or interruptPhysicalLayer;
	          // nothing is read, and the caller finds the buffer unchanged.
	          if (!getEventgenerated()){
		        return;
	          }
                String str="";

                // An event can come before the bytes are readable, so one 500 ms pause is allowed
                // before the read loop checks availability.
                if(portIn.available() <= 0){
                    try{
                        Thread.sleep(500);
                    }catch(Exception e){}
                }

                // Appends after the bytes already buffered, so the second reply of a flow lands
                // behind its first. The 130 ms pause after each read gives the device time to send
                // more before available() is checked again; the loop ends when the port is quiet
                // or the buffer is full.
                while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length) {

                    int dataIn = portIn.read(serialData,
                                             serialDataBytesAvailable,
                                             serialData.length -
                                             serialDataBytesAvailable);
                    str = Hex.toString(serialData);

                    try {
                            Thread.sleep(130);
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    if (dataIn > 0) {
                        serialDataBytesAvailable += dataIn;
                    }
                }
                
                // One-shot dump: the logger is cleared after a single use, so setLogger must be
                // called again for the next one.
                if (logger != null) { 
                	
                	for(int i = 0; i < 100; i++) {
                    	logger.error("serialData::: " + serialData[i]);
                	}
                	setLogger(null);
                }

                // Cut the hex string after the last non-zero byte
                int endingPoint = str.indexOf("00000");

                // An odd index is moved onto a byte boundary. Example: bytes 10 00 00 give
                // "100000", where "00000" starts at 1; moving to 2 keeps the whole byte "10".
                if((endingPoint % 2)==1){
                    endingPoint++;
                }

                // The scan moves the end past any later non-zero pair. Example: bytes 41 00 00 00
                // 42 then zeros give "4100000042000..."; the first "00000" is at 2, "42" is found
                // at offset 6 of the rest, so endingPoint becomes 2+6+2 = 10 and the kept text is
                // "4100000042".
                String remString = str.substring(endingPoint);
                int tempEndingPoint = endingPoint;
                for(int i=0;i < remString.length(); i+=2){
                    if (!(remString.substring(i,i+2)).equalsIgnoreCase("00")){
                        endingPoint = tempEndingPoint + i + 2;
                    }
                }
                st = str.substring(0, endingPoint);
        } catch (IOException ioe) {
            // A read failure puts the SERIAL_PORT_COMMUNICATIONS_ERROR bytes in the buffer, so the
            // caller receives that sequence as its reply instead of an exception.
            serialDataBytesAvailable =
                SERIAL_PORT_COMMUNICATIONS_ERROR.length;
            System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR,
                             0,
                             serialData,
                             0,
                             serialDataBytesAvailable);
            // This notify needs the caller to hold lock, as the physicalLayerAdvanced methods do
            // when they call Simple directly or through flow.
            lock.notify();
        }
    }

    /**
     * Reads an interactive exchange: a first response, then either a
     * cancel or a second response.
     *
     * @throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
     */
    public synchronized void flow() throws MelviRoSerialPortException, IOException,
        UnsupportedCommOperationException {
        setEventgenerated(false);
          Simple();
          // No first reply ends the whole flow; the second read is skipped.
          if (!getEventgenerated()){
                return;
          }
          // Switches the second Simple call to the interactive waits: the pin-bypass loop or a
          // single timeout.
          InsideFlow = true;

          // The static flag decides between cancelling and waiting for the second reply; both
          // append to the buffer that holds the first reply.
          if (cancel) {
            cancelFunction();
            
          } else {
            Simple();
          }
    }

    public void cancelNotify() {

        try {
            synchronized (lock) {
              // Wakes one waiter; Simple then sees no event and returns without reading, while
              // physicalLayerAdvanced may still start its own second wait.
              lock.notify();
            }

        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    public void cancelFunction() {
        try {

            // Send CAN (0x18)
            portOut.write(Hex.fromString("18"));
            String st = "";

            String str;
            // The do-while reads at least once even if nothing is available yet, appending after
            // the flow's first reply with 30 ms pauses between reads.
            do {
              int dataIn = portIn.read(serialData, serialDataBytesAvailable,
                                       serialData.length - serialDataBytesAvailable);

              str = Hex.toString(serialData);
                    try{
                            Thread.sleep(30);
                    }catch(InterruptedException e){e.printStackTrace();}
              if (dataIn > 0) {
                serialDataBytesAvailable += dataIn;
              }
            } while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length);

                    // Same trailing-zero trim as in Simple.
                    int endingPoint = str.indexOf("00000");

                    if((endingPoint % 2)==1){
                        endingPoint++;
                    }

                    String remString = str.substring(endingPoint);
                    int tempEndingPoint = endingPoint;
                    for(int i=0;i < remString.length(); i+=2){
                        if (!(remString.substring(i,i+2)).equalsIgnoreCase("00")){
                            endingPoint = tempEndingPoint + i + 2;
                        }
                    }
                    st = str.substring(0,endingPoint);

            // Reset only after the whole send and read succeed; if anything throws, the exception
            // is printed and cancel stays true, so the next flow cancels again.
            cancel = false;
        } catch (Exception ioe) {
          ioe.printStackTrace();
        }
    }

    /**
     * Event handler for serial port events.
     */
    public void serialEvent(SerialPortEvent e) {
        // Runs on the javax.comm event thread. During an exchange the reader holds lock except
        // while inside lock.wait, so this block runs only while the reader is waiting.
        synchronized (lock) {
        // Set for every event type, before any of the checks below.
        setEventgenerated(true);
        // A closed port still wakes the waiter so it does not sit out its whole timeout.
        if (serialPort == null) {
          lock.notify();
          return;
        }
        if (e.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
          try {
            // A data event with nothing readable leaves the flag set but wakes no one.
            if (portIn.available() <= 0) {
                return;
            }
            lock.notify();
          } catch (IOException ioe) {
            // Same error substitution as in Simple.
            serialDataBytesAvailable =
                SERIAL_PORT_COMMUNICATIONS_ERROR.length;
            System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR,
                             0,
                             serialData,
                             0,
                             serialDataBytesAvailable);
            lock.notify();
          }
        }
      }
    }

    /**
     * If the data is all 'F' characters, waits and re-establishes the link.
     *
     * @param tempData String
     * @throws Exception
     */
    public void checkPowerOffData(String tempData) throws Exception {
        boolean flag = false;
        byte[] cmd;

             int len = tempData.length();
                char[] testChar = tempData.toCharArray();
                // flag ends true only when every character is 'F' and the string is not empty:
                // "FFFF" gives true, "FF0F" false, "" false.
                for(int i=0;i<len;i++){
                    if(testChar[i] != 'F'){
                        flag = false;
                        break;
                    }
                    flag = true;
                }
                if(flag){
                    // Fixed 50000 ms pause, then the setUPLink frame goes out as a non-interactive
                    // exchange, followed by a single written byte.
                    Thread.sleep(50000);
                    byte[] setUPLink = { 02, 00, 02, -02, -02, 03 };
                    physicalLayer(setUPLink, 10000, "non-interactive");
                    cmd = new byte[1];
                    cmd[0] = 06;
                    physicalLayerWriteOnly(cmd, 10000);
                }
             }

        private String str;

        /**
         * Reads all available data from the port as a hex string.
         *
         * @return String
         * @throws IOException
         */
    public String getData()throws IOException {
        // Reads straight from the stream, bypassing serialData, and zeroes the buffer count, so
        // bytes Simple had buffered drop out of the next copy-out. Takes neither lock nor this.
        serialDataBytesAvailable = portIn.available();
        byte[] result = new byte[serialDataBytesAvailable];
        portIn.read(result, 0, result.length);
        serialDataBytesAvailable = 0;
        byte[] data = result;
        // The hex text is also kept in the str field.
        str = Hex.toString(data);
        return str;
    }

    /**
     * Update the serial port parameters.
     *
     * @param connection MelviRoSerialConnection
     * @throws MelviRoSerialPortException
     */
    public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection) throws
        MelviRoSerialPortException {

        if (serialPort == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportclose","Serial port is closed"));
        }

        // The current settings are saved so that a rejected set can be written back into
        // connection, leaving it matching the port.
        int oldBaudRate = serialPort.getBaudRate();
        int oldDatabits = serialPort.getDataBits();
        int oldStopbits = serialPort.getStopBits();
        int oldParity = serialPort.getParity();
        serialPort.getFlowControlMode();

        try {
            serialPort.setSerialPortParams(connection.getBaudRate(),
                                           connection.getDatabits(),
                                           connection.getStopbits(),
                                           connection.getParity());
        } catch (UnsupportedCommOperationException e) {
            connection.setBaudRate(oldBaudRate);
            connection.setDatabits(oldDatabits);
            connection.setStopbits(oldStopbits);
            connection.setParity(oldParity);
            throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportparam","Unsupported parameter"));
        }

        try {
            // The in and out flow-control masks are ORed into the single mode value javax.comm
            // takes; a failure here leaves connection unchanged.
            serialPort.setFlowControlMode(connection.getFlowControlIn() |
                                          connection.getFlowControlOut());
        } catch (UnsupportedCommOperationException e) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("unsupportflow","Unsupported flow control"));
        }


    }

    /**
     * Wakes up a thread waiting for serial data.
     *
     */
    public void interruptPhysicalLayer(){
        // Same wake-up as cancelNotify; in the pin-bypass loop it ends the wait only if
        // cancelPinEntryFlag was set first, otherwise another 3000 ms round starts.
        synchronized(lock){
            lock.notify();
        }
    }

    /**
     * Discards any data waiting on the port.
     *
     * @throws IOException
     */
    synchronized public void cleanPortData() throws IOException {
        // Drops only the bytes the stream reports as available now; serialData and its count are
        // left as they are.
        int portdata = portIn.available();
        if (portdata > 0) {
          byte[] result = new byte[portdata];
          portIn.read(result);
        }
    }

    /************************************************
     Control The DTR signal
     ***********************************************/

    /**
     * Sets the DTR signal.
     *
     * @param nck boolean
     */
    synchronized public void setDTR(boolean nck) {
        // The signal methods need an open port, since serialPort is null before open and after
        // close.
        serialPort.setDTR(nck);
    }

    /************************************************
     Monitor The DSR signal
     ***********************************************/

    /**
     * Returns the DSR signal state.
     *
     * @return boolean
     */
    synchronized public boolean isDSR() {
        return (serialPort.isDSR());
    }

    /************************************************
     Monitor The DTR signal
     ***********************************************/

    /**
     * Returns the DTR signal state.
     *
     * @return boolean
     */
    synchronized public boolean isDTR() {
        return (serialPort.isDTR());
    }

    /************************************************
     Control The RTS signal
     ***********************************************/

    /**
     * Sets the RTS signal.
     *
     * @param nck boolean
     */
    synchronized public void setRTS(boolean nck) {
        serialPort.setRTS(nck);
    }

    /************************************************
     Monitor The RTS signal
     ***********************************************/

    /**
     * Returns the RTS signal state.
     *
     * @return boolean
     */
    synchronized public boolean isRTS() {
        return (serialPort.isRTS());
    }

    /**
     * Sets whether a serial event has been received.
     *
     * @param eventgenerated boolean
     */
    public void setEventgenerated(boolean eventgenerated) {
        this.eventgenerated = eventgenerated;
    }

    /**
     * Returns whether a serial event has been received.
     *
     * @return boolean
     */
    public boolean getEventgenerated() {
        return eventgenerated;
    }
    
    /**
     * Sets the command time out.
     *
     * @param TimeoutForCommand int
     */
    public void setTimeOut(int TimeoutForCommand) {
        // Milliseconds used by Simple's single waits; the pin-bypass loop uses its own 3000 ms
        // rounds instead.
        this.TimeoutForCommand = TimeoutForCommand;
    }
    
    /**
     * Returns the command time out.
     *
     * @return returns the time out value
     */
    public int getTimeOut(){
        return TimeoutForCommand;
    }
    
    /**
     * Sets the delay before reading a response.
     *
     * @param delay int
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }
    
    /**
     * Returns the delay before reading a response.
     *
     * @return returns the delay value
     */
    public int getDelay(){
        return delay;
    }
    
    public void setPinpadVersionNumber(int version){
        versionNumber = version;
    }
    
    public int getPinpadVersionNumber(){
        return this.versionNumber;
    }
    
    public void setPinByPassFlag(boolean pinByPassFlag){
    	// Takes effect on the second read of the next interactive flow.
    	pinByPass = pinByPassFlag;
    }
    
    public void setCancelPinEntryFlag(boolean cancelPinEntryFlag){
    	// Not reset by this class, so once true it ends every later pin-bypass loop after its
    	// first 3000 ms round.
    	this.cancelPinEntryFlag = cancelPinEntryFlag;
    }
    
    public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		// Passing a logger arms the one-shot buffer dump in Simple.
		this.logger = logger;
	}

}
