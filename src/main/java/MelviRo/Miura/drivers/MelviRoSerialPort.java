/*
 * Opens a serial port from a connection settings object, writes command bytes to it and gathers
 * each reply in a shared 2048-byte buffer that the physicalLayer methods copy out and reset.
 * Replies arrive in one of two ways: by polling the input stream at a fixed interval, or, when the
 * poll interval is negative, through serialEvent, which wakes the command thread blocked on the
 * private lock object inside Simple or flow. Simple reads the reply into the buffer after that
 * wake, and flow repeats the wait once more for interactive commands. The static flags cancel and
 * removecardFlag and the instance flag readDataFlag pass state between the command thread and the
 * event thread, to cancel a wait or to scan unsolicited data between commands. Calls must go
 * setConnection, then open, then the read and write methods, then close.
 */
package MelviRo.Miura.drivers;

import MelviRo.drivers.common.SerialPortIsNotify;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;

/**
 * Serves as its own SerialPortEventListener but registers as one only in event mode; most public
 * methods synchronize on the instance, while the buffer hand-off between threads goes through
 * lock.
 */
public class MelviRoSerialPort implements
			MelviRoSerialPortConstants,
			SerialPortEventListener
{
	/**
	 * True while a command is in progress; serialEvent scans incoming data for the card status
	 * only while this is false, and Simple sets it back to false once it has parsed a reply.
	 */
	private boolean readDataFlag;
	private Logger	logger;
	/**
	 * Static, so shared by every instance; set after each successful command write and when open()
	 * finds the port in use.
	 */
	public static boolean incomingport=false;
	public static boolean incomingportTxn=false;

	public IncomingPort ip;
	Hex hex=new Hex();

	private static final String version = "MelviRo Serial Port 2.50 17/01/2008";
	/**
	 * Number of valid bytes at the start of serialData; each copy-out path resets it to zero, and
	 * getData also zeroes it.
	 */
	private int serialDataBytesAvailable = 0;
	private OutputStream portOut = null;
	public InputStream portIn = null;
	/**
	 * Receive buffer shared by Simple, cancelFunction, the polling loops and the error paths;
	 * reads append at serialDataBytesAvailable, so content accumulates until a copy-out resets the
	 * count.
	 */
	private byte serialData[] = new byte[2048];
	public MelviRoSerialConnection connection = null;
	private SerialPort serialPort = null;
	/**
	 * Set only by open(SerialPortIsNotify); in polled mode its isNotify decides when the buffered
	 * bytes form a complete reply.
	 */
	private SerialPortIsNotify scr = null;
	/**
	 * Chosen in open() from the poll interval: negative means event mode, zero or more means
	 * polled mode sleeping that many milliseconds between passes.
	 */
	private boolean POLLED = false;
	private int POLLED_SLEEP_TIME = 0;
	/**
	 * Set by interruptPhysicalLayer to end a polled wait early; each polled read clears it before
	 * looping.
	 */
	private boolean breakPollLoop;
	/**
	 * Static cancel request set by cancelNotify; Simple and flow check it after waking and then
	 * run cancelFunction, which clears it.
	 */
	public static boolean cancel=false;
	/**
	 * Monitor for the wait and notify hand-off between the command thread and the serial event
	 * thread; the event thread never needs the instance monitor, so it can notify while a
	 * synchronized command method waits here.
	 */
	private Object lock	= new Object();


	public MelviRoSerialPort()
	{
		// Clears the static cancel flag for every instance, since the flag is shared.
		cancel=false;
		logger = Logger.getLogger("C:\\YESEFT/logs");
		str="";
		ip=new IncomingPort();
		ip.start();
	}


	/**
	 *
	 * Gets the version of the MelviRo Serial Port
	 *
	 * @return the version of the MelviRo Serial Port
	 */

	public static String getVersion()
	{
		return ("MelviRo Serial Port version");
	}

	/**
	 *
	 * Sets the serial connection settings (use before open)
	 *
	 * @param connection
	 *
	 */


	public synchronized void setConnection(MelviRoSerialConnection connection)
	{
		// open() throws if this is still null; the settings reach the port only during open() or a
		// direct call to updateSerialPortParameters.
		this.connection = connection;
	}

	/**
	 *
	 * Opens the serial port polling the supplied SmartCardReader for data available
	 *
	 * @exception IOException
	 * @exception UnsupportedCommOperationException
	 * @exception NoSuchPortException
	 * @exception TooManyListenersException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */

	public synchronized void open(SerialPortIsNotify smartCardReader) throws
		MelviRoSerialPortException,
		IOException,
		UnsupportedCommOperationException,
		NoSuchPortException,
		TooManyListenersException,
		InstantiationException,
		IllegalAccessException,InterruptedException
	{
		// The reader is stored before the null check, so a null argument also clears any reader
		// set earlier, and then the open fails.
		scr = smartCardReader;
		if (scr == null)
			throw new MelviRoSerialPortException("Smart card reader does not exist");

		open();
	}


	/**
	 *
	 * Opens the serial port
	 *
	 * @exception IOException
	 * @exception UnsupportedCommOperationException
	 * @exception NoSuchPortException
	 * @exception TooManyListenersException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */

	public synchronized void open() throws
	        MelviRoSerialPortException,
	        IOException,
	        UnsupportedCommOperationException,
	        NoSuchPortException,
	        TooManyListenersException,
	        InstantiationException,
	        IllegalAccessException,InterruptedException
	{
	        if (serialPort != null){
	                throw new MelviRoSerialPortException("Serial port is already open");
	        }

	        if (connection == null) {
	                throw new MelviRoSerialPortException("Serial port connection has not been set");
	        }
	        int pollIntervalTime = connection.getPollIntervalTime();

	        // A negative interval selects event mode; for example 20 selects polling with a 20 ms
	        // sleep between passes, and 0 polls with no pause.
	        if (pollIntervalTime < 0) {
	                POLLED = false;
	        } else {
	                POLLED = true;
	                POLLED_SLEEP_TIME =  pollIntervalTime;
	        }

	        // Sets the port's inter-character timeout system property to 0 and reads it back; if
	        // the property did not take that value, the port is closed and opening fails.
	        String value = "com.ibm.OS4690.javax.comm." + connection.getPortName()+".interCharTimeout";
	        Properties prop = System.getProperties();
	        prop.put(value, "0");
	        value = System.getProperty(value);

	        if (value == null || value.compareTo("0") != 0) {
	        		close();
	                throw new MelviRoSerialPortException("unable to set com.ibm.OS4690.javax.comm.<portname>.interCharTimeout to 0ms");
	        }

	        CommPortIdentifier portId = null;

	        try {
	        	// A port name unknown to javax.comm raises NoSuchPortException, which sets the
	        	// transaction manager's nosuchport flag and is rethrown as the port exception.
	        	portId = CommPortIdentifier.getPortIdentifier(connection.getPortName());

		        // Loads the driver class named here by reflection and initializes it once the port
		        // identifier lookup has succeeded.
		        String COM_PORT_DRIVER_NAME = "com.sun.comm.Win32Driver";
		        CommDriver commdriver = null;
		        try {
		            commdriver = (CommDriver)Class.forName(COM_PORT_DRIVER_NAME).newInstance();
		        } catch (ClassNotFoundException ex) {
		            Logger.getLogger(MelviRoSerialPort.class.getName()).log(Level.SEVERE, null, ex);
		        }
		        commdriver.initialize();

	        } catch (NoSuchPortException e) {
	        	EVTTransactionManager.nosuchport=true;
	        	e.printStackTrace();
	        	throw new MelviRoSerialPortException(e.toString());
	        }

	        try {
	                // Opens with the owner name and timeout from the connection. On
	                // PortInUseException the message decides which transaction manager mode flag
	                // is set: wakeupmode if it contains the tested literal, sleepmode otherwise.
	                // serialPort stays null in both cases.
	                serialPort = (SerialPort) portId.open(connection.getOwnerName(), connection.getTimeout());

	        } catch (PortInUseException e) {
	                incomingport=true;

	                if(e.getMessage().contains("MelviRo"))
	                {

	                 EVTTransactionManager.wakeupmode=true;
	                }
	                else
	                	 EVTTransactionManager.sleepmode=true;
	                serialPort = null;
	                throw new MelviRoSerialPortException(e.toString());
	        }

	        try {
	                // Parameters are applied before any stream is obtained; if they are rejected,
	                // the port is closed and nulled so a later open() can retry.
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
	                close();
	                throw new MelviRoSerialPortException("Error opening i/o streams: " + e.toString());
	        }

	        // Only event mode registers this object as listener; polled mode reads the stream
	        // directly.
	        if (!POLLED) {
	                try {
	                        serialPort.addEventListener(this);
	                } catch (TooManyListenersException e) {
	                        close();
	                        throw new MelviRoSerialPortException("Too many listeners added: " + e.toString());
	                }
	        }

	        serialPort.notifyOnDataAvailable(true);
	}

	/**
	 *
	 * Closes the serial port
	 *
	 * @exception MelviRoSerialPortException
	 * @exception IOException
	 * @exception UnsupportedCommOperationException
	 */


	public synchronized void close() throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
	{
		// Releases the output stream, then the input stream, then the port, nulling each so
		// repeated calls do nothing; an IOException from either stream stops the method there,
		// before the port itself is released.
		if (portOut != null)
		{
			try
			{

				portOut.close();
			}

			catch (IOException e)
			{
				System.err.println(e);
				throw new MelviRoSerialPortException(e.toString());
			}
			portOut = null;
		}

		if (portIn != null)
		{
			try
			{
				portIn.close();
			}
			catch (IOException e)
			{
				System.err.println(e);
				throw new MelviRoSerialPortException(e.toString());
			}

			portIn = null;
		}
		if (serialPort != null)
		{

			serialPort.close();
			serialPort = null;


		}

	}

	/**
	 *
	 * Writes the bytes to the serial port without reading a response
	 *
	 * @param bytesToWrite
	 * @exception IOException
	 */
	public synchronized void physicalLayerWriteOnly(byte bytesToWrite[], int timeout) throws IOException
	{

			// Marks a command in progress so that serialEvent stops consuming incoming bytes.
			readDataFlag=true;

			if (serialPort == null) {
				throw new IOException("Serial port is closed");
			}


			portOut.write(bytesToWrite);


	}

	public synchronized byte[] physicalLayer(byte bytesToWrite[], int timeoutMilliSeconds,String CmdType) throws UnsupportedCommOperationException, IOException
	{
		readDataFlag=true;

		// A fresh zeroed buffer keeps bytes from an earlier reply out of the hex text that Simple
		// builds from the whole array.
		serialData = new byte[2048];

		// Writes the command and clears the previous count, since onlyReadFromBuffer is false and
		// clearInputBuffer is true.
		return (physicalLayerAdvanced(bytesToWrite, timeoutMilliSeconds, CmdType,false, true));
	}

	/**
	 *
	 *
	 * @param bytesToWrite
	 * @param timeout
	 * @param clearInputBuffer _ true will cause currently received data to be discarded
	 * @param onlyReadFromBuffer _ true does not write bytesToWrite to the serial port
	 * @return byte array of return data from the writing
	 * @exception IOException
	 */

	public synchronized byte[] physicalLayerAdvanced(byte bytesToWrite[], int timeout, String CmdType,boolean onlyReadFromBuffer, boolean clearInputBuffer)throws UnsupportedCommOperationException, IOException
	{
	        // Any exception inside, including the closed-port and write-failure IOExceptions, is
	        // rewrapped as an IOException with this method's prefix, so callers see one exception
	        // type.
	        try
	        {
                    // CmdType "interactive" in any case selects flow, which waits for two replies;
                    // any other value selects Simple, which waits once.
                    if(CmdType.equalsIgnoreCase("interactive"))
                            Interactive=true;
                    else
                            Interactive=false;

	                if (serialPort == null) {
	                        throw new IOException("Serial port is closed");
	                }

	                // Held for the whole command; the lock.wait in Simple releases it so
	                // serialEvent can enter and notify.
	                synchronized (lock)
	                {
	                    if (clearInputBuffer) {
	                            serialDataBytesAvailable = 0;
	                    }

	                    // Read-only path: in polled mode it takes whatever the stream holds right
	                    // now, and in event mode it returns the buffered bytes, or an empty array
	                    // when there are none; either way the count ends at zero.
	                    if (onlyReadFromBuffer)
	                    {
	                            if (POLLED)
	                            {
	                                    serialDataBytesAvailable = portIn.available();
	                                    byte[] returnData = new byte[serialDataBytesAvailable];
	                                    int totalBytesRead = portIn.read(returnData, 0, returnData.length);
	                                    serialDataBytesAvailable = 0;
	                                    return(returnData);
	                            }

	                            if (serialDataBytesAvailable == 0) return(new byte[0]);

	                            byte[] returnData = new byte[serialDataBytesAvailable];
	                            for (int i = 0; i < serialDataBytesAvailable; i++) {
	                                    returnData[i] = serialData[i];
	                            }

	                            serialDataBytesAvailable = 0;

	                            return(returnData);
	                    }
	//for sending data
	                    try {
	                            portOut.write(bytesToWrite);
                            incomingport=true;
	                    } catch (IOException e1) {
	                    		// On a failed write the port is closed, left idle for two seconds
	                    		// and reopened with the same connection before the error is
	                    		// reported.
	                    		close();
	                    		Thread.sleep(2000);
	                    		open();
	                            throw new IOException("Error in write method in physicalLayerAdvanced :" + e1.getMessage());
	                    }

	                    // In event mode these block until the reply's serial event, a timeout or a
	                    // cancel, and read the reply into serialData; the event-mode wait below
	                    // then runs only if nothing was read.
	                    if(Interactive)
	                           flow();
	                    else
	                           Simple();


	                    // Polling drains the stream into serialData until isNotify accepts the
	                    // bytes, the buffer fills, breakPollLoop is set or timeout milliseconds
	                    // pass; for example, a 5000 ms timeout with a 20 ms interval allows about
	                    // 250 passes. A read error replaces the buffer contents with
	                    // SERIAL_PORT_COMMUNICATIONS_ERROR, which is then returned as the reply.
	                    if (POLLED)
	                    {
	                            long endTime = System.currentTimeMillis() + timeout;
	                            Thread currentThread = Thread.currentThread();
	                            breakPollLoop = false;
	                            pollLoop:
	                            do
	                            {
	                                    try
	                                    {
	                                            while (portIn.available() > 0)
	                                            {
	                                                    if (serialDataBytesAvailable >= serialData.length) {
	                                                            // buffer is full
	                                                            break pollLoop;
	                                                    }

	                                                    int bytesRead = portIn.read(serialData, serialDataBytesAvailable, (serialData.length - serialDataBytesAvailable));

	                                                    if (bytesRead > 0)
	                                                    {
	                                                    	serialDataBytesAvailable += bytesRead;
	                                                    }
	                                            }

	                                            if ((serialDataBytesAvailable > 0) && (scr != null) && scr.isNotify(serialData, serialDataBytesAvailable))
	                                            {
	                                                    break;
	                                            }
	                                    }
	                                    catch (IOException ioe)
	                                    {
	                                            serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
	                                            System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
	                                            break;
	                                    }

	                                    try
	                                    {
	                                            Thread.sleep(POLLED_SLEEP_TIME);
	                                    }
	                                    catch (InterruptedException ie) {
	                                    }
	                            }

	                            while (!breakPollLoop && (endTime > System.currentTimeMillis()));
	                    }
	                    else if (serialDataBytesAvailable == 0) {
	                            // Fallback wait for when flow or Simple left nothing in the
	                            // buffer; serialEvent, interruptPhysicalLayer, cancelNotify or the
	                            // timeout ends it.
	                            try {
	                                    lock.wait(timeout);
	                            } catch (InterruptedException e) {
	                            }
	                    }

	                    if (serialDataBytesAvailable == 0)  //the buffer had nothing in it at all
	                    {
	                      return(new byte[0]);
	                    }


	                    // Copies out exactly the counted bytes, so a 12-byte reply gives a 12-byte
	                    // array even though serialData holds 2048, and resets the count so the
	                    // next command starts empty.
	                    byte[] returnData = new byte[serialDataBytesAvailable];

	                    for (int i = 0; i < serialDataBytesAvailable; i++)
	                    {
	                            returnData[i] = serialData[i];
	                    }
	                    	serialDataBytesAvailable = 0;

	                    return(returnData);
	            }

	        }
	        catch (Exception e) {
	        	throw new IOException("Error in physicalLayerAdvanced :" + e.getMessage());
	        }
	}

	/**
	 * Same flow as the overload above, but it writes nothing, so it collects a reply to bytes that
	 * were already written, for example by physicalLayerWriteOnly.
	 */
	public synchronized byte[] physicalLayerAdvanced(int timeout, String CmdType,boolean onlyReadFromBuffer, boolean clearInputBuffer)throws UnsupportedCommOperationException, IOException
	{
	        try
	        {
				// Unlike the writing overload, this one marks a command in progress itself.
				readDataFlag=true;
                    if(CmdType.equalsIgnoreCase("interactive"))
                            Interactive=true;
                    else
                            Interactive=false;

	                if (serialPort == null) {

	                        throw new IOException("Serial port is closed");
	                }

	                synchronized (lock)
	                {
	                    if (clearInputBuffer) {
	                            serialDataBytesAvailable = 0;
	                    }

	                    if (onlyReadFromBuffer)
	                    {
	                            if (POLLED)
	                            {
	                                    serialDataBytesAvailable = portIn.available();
	                                    byte[] returnData = new byte[serialDataBytesAvailable];
	                                    int totalBytesRead = portIn.read(returnData, 0, returnData.length);
	                                    serialDataBytesAvailable = 0;
	                                    return(returnData);
	                            }

	                            if (serialDataBytesAvailable == 0) return(new byte[0]);

	                            byte[] returnData = new byte[serialDataBytesAvailable];
	                            for (int i = 0; i < serialDataBytesAvailable; i++) {
	                                    returnData[i] = serialData[i];
	                            }

	                            serialDataBytesAvailable = 0;

	                            return(returnData);
	                    }

	                    if(Interactive)
	                           flow();
	                    else
	                           Simple();


	                    // This polling loop has no sleep between passes, so it re-checks the
	                    // stream continuously until one of the exit conditions holds.
	                    if (POLLED)
	                    {
	                            long endTime = System.currentTimeMillis() + timeout;
	                            Thread currentThread = Thread.currentThread();
	                            breakPollLoop = false;
	                            pollLoop:
	                            do
	                            {
	                                    try
	                                    {
	                                            while (portIn.available() > 0)
	                                            {
	                                                    if (serialDataBytesAvailable >= serialData.length) {
	                                                            // buffer is full
	                                                            break pollLoop;
	                                                    }
	                                                    int bytesRead = portIn.read(serialData, serialDataBytesAvailable, (serialData.length - serialDataBytesAvailable));

	                                                    if (bytesRead > 0)
	                                                    {
	                                                    	serialDataBytesAvailable += bytesRead;
	                                                    }
	                                            }

	                                            if ((serialDataBytesAvailable > 0) && (scr != null) && scr.isNotify(serialData, serialDataBytesAvailable))
	                                            {
	                                                    break;
	                                            }
	                                    }
	                                    catch (IOException ioe)
	                                    {
	                                            serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
	                                            System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
	                                            break;
	                                    }
	                                }

	                            while (!breakPollLoop && (endTime > System.currentTimeMillis()));
	                    }
	                    else if (serialDataBytesAvailable == 0) {
	                            try {
	                                    lock.wait(timeout);
	                            } catch (InterruptedException e) {
	                            }
	                    }

	                    if (serialDataBytesAvailable == 0)  //the buffer had nothing in it at all
	                    {
	                      return(new byte[0]);
	                    }

	                    byte[] returnData = new byte[serialDataBytesAvailable];
	                    for (int i = 0; i < serialDataBytesAvailable; i++)
	                    {
	                            returnData[i] = serialData[i];
	                    }

	                    serialDataBytesAvailable = 0;
	                    return(returnData);
	            }

	        }
	        catch (Exception e) {
	        	throw new IOException("Error in physicalLayerAdvanced :" + e.getMessage());
	        }
	}

	/**----------------for receiving data----------------------**/
	public void Simple() throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
	{

	  // Waits on lock for a serial event, then reads the reply into serialData. With pinByPass
	  // set, in the second step of an interactive flow, it waits in up to 17 slices of 3000 ms (51
	  // s at most) and stops early on an event or on cancelPinEntryFlag. Otherwise the second
	  // interactive step waits getTimeOut() ms (50000 by default), and every other wait lasts
	  // 30000 ms.
	  String st="";
	  	try
		{
			readDataFlag = true;
			// Cleared before waiting so that afterwards it tells a serialEvent wake apart from a
			// wake caused by a timeout, a cancel or an interrupt.
			setEventgenerated(false);
		  synchronized(lock)
		  {

		  	 if(pinByPass&&Interactive&&InsideFlow){
		  		 int cnt=0;
		  		  do{
		  			InsideFlow=false;
		  			lock.wait(3000);
		  		  } while (++cnt < 17 && !cancelPinEntryFlag && !getEventgenerated());
		  	 }
		  	else if(Interactive && InsideFlow)
		  	  {

		  		lock.wait(getTimeOut());
		  		InsideFlow=false;
		  	  }
			  else{
					lock.wait(30000);
						}
		  }

			// Adds getDelay() milliseconds of settling time after the wake; the default of zero
			// skips it.
			if (getDelay() != 0)
			{
				try
				{
					Thread.sleep(getDelay());
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	  	catch(InterruptedException ie)
	      {

	      }

	  	try{


	  		// A pending cancel sends the cancel sequence and returns without reading a reply; when
	  		// no event occurred, the method returns with nothing read.
	  		if(cancel){ cancelFunction();return;}

	  		if (getEventgenerated() == false) {
	  			return;
	  		}

	  		String data = "";
	  		// Gives the bytes 50 ms to arrive when the event fired but the stream is still empty,
	  		// then reads in chunks with a 100 ms pause after each so that a reply split over
	  		// several arrivals is gathered; reads append after the counted bytes, so the second
	  		// step of flow adds to the first reply.
	  		if(portIn.available() <=0)
	  		{
	  			try{
	  				Thread.sleep(50);
	  			}
	  			catch(Exception e){}
	  		}
	  		while (portIn.available() > 0)
	  		{
	  			int bytesRead = portIn.read(serialData, serialDataBytesAvailable, (serialData.length - serialDataBytesAvailable));
	  			// The text covers the whole 2048-byte array, not only the bytes read, so the
	  			// trailing zero fill has to be cut off below.
	  			data = hex.toString(serialData);
	  			try{
	  				Thread.sleep(100);
	  			}catch(InterruptedException ie){

	  				ie.printStackTrace();
	  			}
	  			if (bytesRead > 0)
	  			{
	  				serialDataBytesAvailable += bytesRead;
	  			}
	  			else break;
	  		}


	  		// Cuts the text after its last non-zero byte past the first run of five zero
	  		// characters, taking two characters per byte. For bytes 02 10 00 00 05 00 the text
	  		// 021000000500 gives index 3, which is raised to 4 to land on a byte boundary; the
	  		// pair 05 then moves the end to 10, and the result is 0210000005.
	  		int endPoint = data.indexOf("00000");

	  		if (endPoint % 2 == 1) // index position is odd
	  		{
	  			endPoint++;
	  		}

	  		String remString;

	  		remString = data.substring(endPoint);
	  		int tempEndingPoint = endPoint;

	  		for (int i = 0; i < remString.length(); i = i + 2) {
	  			String tempData = remString.substring(i, i + 2);
	  			if (!tempData.equalsIgnoreCase("00")) { // if not equal to 00
	  				endPoint = tempEndingPoint + i + 2;
	  			}
	  		}

	  		String destination;
	  		destination = data.substring(0, endPoint);

	  		st=destination;

			// Turns serialEvent's scan of unsolicited data back on now that the reply has been
			// taken.
			readDataFlag=false;
	  	}

	     catch(IOException ioe){
	           // On a read error the buffer is replaced by the communications error marker, which
	           // physicalLayerAdvanced then copies out as the reply, and lock is notified.
	           serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
	                 System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
	                 lock.notify();
	        }

	}

	/**
	 * Runs Simple once for the first reply; only if that wake came from a serial event does it set
	 * InsideFlow, so the second Simple uses the longer interactive wait, with a cancel check in
	 * between.
	 */
	public synchronized void flow() throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException
	{
		setEventgenerated(false);
		Simple();

		if(getEventgenerated() == false){
			return;
		}else{

		  InsideFlow=true;
		  if(cancel) {cancelFunction();return;}
		  Simple();
		}
	}

	/**
	 * Not synchronized on the instance, so another thread can call it while a command method holds
	 * the instance monitor and waits on lock; the notify ends the current wait.
	 */
	public void cancelNotify(){

		try{
			cancel=true;
			synchronized(lock){
				lock.notify();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes the cancel byte, then reads the answer into serialData. The first read runs before
	 * any available() check, so it blocks until a byte arrives; reading then continues with 30 ms
	 * pauses while more bytes are available and the buffer has room. The text is trimmed the same
	 * way as in Simple and cancel is cleared; any exception is printed and swallowed, which leaves
	 * cancel set.
	 */
	public void cancelFunction()
	{

		try{

			readDataFlag=true;
			portOut.write(hex.fromString("18"));//CAN=18

			{
				String data = "";
				String dataread="";
				int bytesRead ;
				do{
					bytesRead  = portIn.read(serialData, serialDataBytesAvailable, (serialData.length - serialDataBytesAvailable));
					data = hex.toString(serialData);
					try{
						Thread.sleep(30);
					}catch(InterruptedException ie){

						ie.printStackTrace();
					}

					if (bytesRead > 0) {
						serialDataBytesAvailable += bytesRead;
					}
				}while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length);

				int endPoint=data.indexOf("00000");

				if(endPoint % 2 == 1){ // index position is odd
					endPoint++;
				}

				String remString = data.substring(endPoint);
				int tempEndingPoint = endPoint;

				for(int i=0;i<remString.length();i=i+2){
					String tempData = remString.substring(i, i+2);
					if(!tempData.equalsIgnoreCase("00")){ // if not equal to 00
						endPoint = tempEndingPoint + i + 2 ;
					}
				}

				dataread = data.substring(0, endPoint);

				cancel = false;

			}
		}catch(Exception ioe){
			ioe.printStackTrace();
		}
	}

	/**
	 *
	 * Serial port event method
	 *
	 * @param e
	 */

	public void serialEvent(SerialPortEvent e)
	{
		// Runs on the javax.comm event thread. Between commands it consumes the pending bytes
		// through getData, appends their hex text to Miurasb and scans it for each "48". The four
		// characters starting four after a match are taken as the status, and "0000" sets
		// removecardFlag; in "480100009000" the match at 0 gives characters 4 to 8, "0000". Once
		// the flag is true the scan is skipped, and exceptions are swallowed.
		int lastindex = 0;
		String eftStat = null;

		try {
			if(!readDataFlag){
			if(portIn.available() > 0)
			{
				String data= "";
				 data= getData();
				 data =data +data;

				 Miurasb.append(data);

				if(Miurasb!=null  && !(Miurasb.equals("")) )
				{
				String sb1=Miurasb.toString();
					if ((removecardFlag==false)&&(sb1.contains("48"))){
					 int nextIndex = 0;
					try {
						while (nextIndex >= 0) {
							nextIndex = sb1.indexOf("48", lastindex);
							if (nextIndex != -1) {
								eftStat = sb1.substring(nextIndex + 4, nextIndex + 8);
								lastindex =  (nextIndex + 2);
							}
							if (eftStat.equals("0000"))
							{
								removecardFlag=true;
								setRemovecardFlag(true);

							}
						}

					} catch (Exception ex) {
						System.out.println("Exception in serialport remove card   #############" + ex);
					}

		}
				}
			}
		}

		}
		catch(Exception e1)
		{

		}

		// Every event of any type sets eventgenerated under lock. A closed port, or a data event
		// with bytes still pending, wakes the waiter; other event types, and data already consumed
		// by the scan above, wake nothing.
		synchronized (lock)
		{
			setEventgenerated(true);
			if (serialPort == null)
			{
					lock.notify();
				return;
			}

			if (e.getEventType() == SerialPortEvent.DATA_AVAILABLE)
			{
				try
				{

					if (portIn.available() <= 0) return;

					lock.notify();
				}
				catch (IOException ioe)
				{
					// A failed availability check puts the error marker in the buffer and still
					// wakes the waiter.
					serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
					System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
					lock.notify();
				}
			}
		}
	}

	/**
	 *
	 * Sets the serial port parameters
	 *
	 * @param connection
	 *
	 * @exception MelviRoSerialPortException
	 */

	public synchronized void updateSerialPortParameters(MelviRoSerialConnection connection) throws MelviRoSerialPortException
	{

		// Requires an open port. The port's current values are captured first, so that if the new
		// baud rate, data bits, stop bits or parity are rejected, the connection object is rolled
		// back to what the port still uses. A rejected flow control mode, formed by combining the
		// in and out masks with a bitwise OR, is reported with no rollback.
		if (serialPort == null)
		{
			throw new MelviRoSerialPortException("Serial port is closed");
		}

		int oldBaudRate = serialPort.getBaudRate();
		int oldDatabits = serialPort.getDataBits();
		int oldStopbits = serialPort.getStopBits();
		int oldParity = serialPort.getParity();
		int oldFlowControl = serialPort.getFlowControlMode();

		try
		{
			serialPort.setSerialPortParams(	connection.getBaudRate(),
										connection.getDatabits(),
										connection.getStopbits(),
										connection.getParity());
		}
		catch (UnsupportedCommOperationException e)
		{
			connection.setBaudRate(oldBaudRate);
			connection.setDatabits(oldDatabits);
			connection.setStopbits(oldStopbits);
			connection.setParity(oldParity);
			throw new MelviRoSerialPortException("Unsupported parameter");
		}

		try
		{
			serialPort.setFlowControlMode(	connection.getFlowControlIn() |
										connection.getFlowControlOut());
		}
		catch (UnsupportedCommOperationException e)
		{
			throw new MelviRoSerialPortException("Unsupported flow control");
		}
	}

	/**
	 *
	 * Stops a pending read on the physical layer
	 */

	public void interruptPhysicalLayer()
	{
		// Not synchronized on the instance, so it can end a wait that a synchronized read is
		// blocked in: in polled mode the flag stops the do-while at its next check, and in event
		// mode the notify wakes lock.wait early.
		if (POLLED)
		{
			breakPollLoop = true;
		}
		else
		{
			synchronized (lock)
			{
				lock.notify();
			}
		}
	}

	/**
	 *
	 * Sets DTR line
	 *
	 * @param bool
	 */

	public synchronized void setDTR(boolean bool)
	{
		// These line-control methods require open() to have succeeded, since they act on
		// serialPort directly.
		serialPort.setDTR(bool);
	}

	/**
	 *
	 * Gets DSR line
	 *
	 * @return boolean
	 */

	public synchronized boolean isDSR()
	{
		return(serialPort.isDSR());
	}

	/**
	 *
	 * Gets DTR line
	 *
	 * @return boolean
	 */

	public synchronized boolean isDTR()
	{
		return(serialPort.isDTR());
	}

	/**
	 *
	 * Sets RTS line
	 *
	 * @param bool
	 */

	public synchronized void setRTS(boolean bool)
	{
		serialPort.setRTS(bool);
	}

	/**
	 *
	 * Gets RTS line
	 *
	 * @return boolean
	 */

	public synchronized boolean isRTS()
	{
		return(serialPort.isRTS());
	}

	/**
	 * Milliseconds for the second wait of an interactive flow in Simple.
	 */
	public void setTimeOut(int TimeoutForCommand)
	{
		this.TimeoutForCommand = TimeoutForCommand;
	}

	public int getTimeOut()
	{
		return TimeoutForCommand;
	}

	/**
	 * Extra milliseconds that Simple sleeps after each wake; 0 skips the sleep.
	 */
	public void setDelay(int delay)
	{
		this.delay = delay;
	}

	public int getDelay()
	{
		return delay;
	}

	/**
	 * Written by serialEvent and read by Simple and flow to tell whether a wait ended because of a
	 * serial event.
	 */
	public void setEventgenerated(boolean eventgenerated)
	{
		this.eventgenerated = eventgenerated;
	}

	public boolean getEventgenerated()
	{
		return eventgenerated;
	}
	public boolean getRemovecardFlag()
	{
		 return removecardFlag;
	}
	 /**
	  * Static, so the flag is shared by every instance and can be reset without one; serialEvent
	  * stops scanning once it is true.
	  */
	 public static void setRemovecardFlag(boolean REMOVECARDFLAG)
	 {
		 removecardFlag = REMOVECARDFLAG;
	 }

	/**
	 * Reads exactly what available() reports, returns it as hex text and keeps the same text in
	 * str; zeroing serialDataBytesAvailable drops any count in the shared buffer, which matters if
	 * a reply is being gathered.
	 */
	public String getData() throws IOException {
		serialDataBytesAvailable = portIn.available();

		byte[] returnData = new byte[serialDataBytesAvailable];

		int totalBytesRead = portIn.read(returnData, 0, returnData.length);



		serialDataBytesAvailable = 0;

		byte[] destination;

		destination = returnData;



		str = hex.toString(destination);

		return str;
	}


	/**
	 * Sends the single byte 0x06 without waiting for a reply and, unlike the array overload,
	 * leaves readDataFlag unchanged.
	 */
	public synchronized void physicalLayerWriteOnly() throws IOException {

		if (serialPort == null) {
			throw new IOException("Serial port is closed");
		}

		byte bytesToWrite = (byte) 0x06;

		portOut.write(bytesToWrite);

	}
	/**
	 * Flushes only pending output; received bytes and serialDataBytesAvailable are untouched, and
	 * a flush error is ignored.
	 */
	public void clearData(){
		try{
		portOut.flush();}catch(IOException e){}
	}

	/**
	 * Set from CmdType on each physicalLayerAdvanced call and read by Simple.
	 */
	private boolean Interactive=false;
	/**
	 * True only for the second Simple call inside flow; Simple clears it during or after that
	 * wait.
	 */
	private boolean InsideFlow=false;
	private int TimeoutForCommand = 50000;
	private boolean eventgenerated=true;
	private int versionNumber;
	/**
	 * Public switch for the sliced wait that Simple uses during the second interactive step.
	 */
	public boolean pinByPass=false;
	private boolean cancelPinEntryFlag = false;
	private int delay=0;
	private String str;
	public static boolean removecardFlag=false;
	/**
	 * Hex text from the reads serialEvent makes between commands; nothing in this class clears it,
	 * so each scan covers everything appended so far.
	 */
	StringBuffer Miurasb = new StringBuffer();

}
