package MelviRo.drivers.SerialPort;

import MelviRo.drivers.common.DriverManager;
import MelviRo.drivers.common.MelviRoSerialPortConstants;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import yes.yeseft.server.MessageResource;

/**
 * Serial transport of the VIPA PIN-pad driver (VerifoneSerialDriver): writes
 * a command, waits for the serial event of the reply, then reads until the
 * line stays idle. An "interactive" command reads twice (the pad's
 * acknowledgement, then its result) unless it is cancelled, which sends CAN.
 * Of DriverManager's physicalLayerAdvanced flags, the first (evaluateACKNAK)
 * acts as onlyRead (the reply is read without writing) and the second as
 * flush, as in the Ingenico driver: the frames are checked by the command
 * layers above.
 */
public class MelviRoSerialPort extends DriverManager implements MelviRoSerialPortConstants, SerialPortEventListener {

    private static final byte[] CAN = { 0x18 };
    /** Gap after which a reply is taken as complete, in ms. */
    private static final int IDLE_GAP = 130;

    public static boolean cancel = false;
    private SerialPort serialPort = null;
    private int delay = 0;

    public MelviRoSerialPort() {
        serialData = new byte[2048];
    }

    public synchronized void open() throws IOException, MelviRoSerialPortException {
        if (serialPort != null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportalreadyopen", "Serial port is already open"));
        }
        if (connection == null) {
            throw new MelviRoSerialPortException(MessageResource.getMessage("serialportconnnotset", "Serial port connection has not been set"));
        }
        try {
            CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(connection.getPortName());
            serialPort = (SerialPort) portId.open(connection.getOwnerName(), connection.getTimeout());
            serialPort.setSerialPortParams(connection.getBaudRate(), connection.getDatabits(),
                    connection.getStopbits(), connection.getParity());
            serialPort.setFlowControlMode(connection.getFlowControlIn() | connection.getFlowControlOut());
            portOut = serialPort.getOutputStream();
            portIn = serialPort.getInputStream();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (NoSuchPortException | PortInUseException | UnsupportedCommOperationException
                | TooManyListenersException e) {
            closeConnection();
            throw new MelviRoSerialPortException(e.toString());
        }
    }

    public synchronized void closeConnection() throws IOException, MelviRoSerialPortException {
        try {
            if (portOut != null) {
                portOut.close();
            }
            if (portIn != null) {
                portIn.close();
            }
        } finally {
            portOut = null;
            portIn = null;
            if (serialPort != null) {
                serialPort.close();
                serialPort = null;
            }
        }
    }

    public synchronized void physicalLayerWriteOnly(byte[] buffer, int intTimeOut) throws IOException {
        checkOpen();
        portOut.write(buffer);
        portOut.flush();
    }

    public synchronized byte[] physicalLayer(byte[] command, int timeout, String cmdType)
            throws UnsupportedCommOperationException, IOException {
        serialData = new byte[2048];
        if (!getEventgenerated()) {
            return null;
        }
        return physicalLayerAdvanced(command, timeout, cmdType, false, true);
    }

    public synchronized byte[] physicalLayerAdvanced(byte[] command, int timeout, String cmdType,
            boolean onlyRead, boolean flush) throws UnsupportedCommOperationException, IOException {
        return exchange(command, timeout, cmdType, onlyRead, flush);
    }

    public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead,
            boolean flush) throws UnsupportedCommOperationException, IOException {
        return exchange(null, timeout, cmdType, onlyRead, flush);
    }

    /** Waits up to timeOut ms for data from the pad, without writing. */
    public synchronized byte[] physicalLayerReadOnly(int timeOut) throws IOException {
        checkOpen();
        synchronized (lock) {
            readAvailable();
            if (serialDataBytesAvailable == 0) {
                waitOnLock(timeOut);
                readAvailable();
            }
            return takeData();
        }
    }

    /** Writes the command (unless null or onlyRead), reads the reply and returns what has been received. */
    private byte[] exchange(byte[] command, int timeout, String cmdType, boolean onlyRead, boolean flush)
            throws IOException {
        Interactive = cmdType.equalsIgnoreCase("interactive");
        checkOpen();
        synchronized (lock) {
            if (flush) {
                serialDataBytesAvailable = 0;
            }
            if (!onlyRead) {
                if (command != null) {
                    portOut.write(command);
                    portOut.flush();
                }
                try {
                    if (Interactive) {
                        flow();
                    } else {
                        Simple();
                    }
                } catch (MelviRoSerialPortException e) {
                    throw new IOException(e.getMessage());
                }
            }
            readAvailable();
            if (serialDataBytesAvailable == 0) {
                waitOnLock(timeout);
                readAvailable();
            }
            return takeData();
        }
    }

    /**
     * Waits for the serial event of a reply (up to getTimeOut()), sends CAN
     * if the command has been cancelled meanwhile, then reads the reply.
     */
    public void Simple() throws MelviRoSerialPortException, IOException {
        synchronized (lock) {
            setEventgenerated(false);
            waitOnLock(getTimeOut());
            InsideFlow = false;
            if (cancel) {
                cancelFunction();
                return;
            }
            if (!getEventgenerated()) {
                return;
            }
            if (getDelay() != 0) {
                waitOnLock(getDelay());
            }
            readAvailable();
        }
    }

    /** Reads the two replies of an interactive command, or cancels it after the first. */
    public void flow() throws MelviRoSerialPortException, IOException {
        Simple();
        if (!getEventgenerated() || cancel) {
            return;
        }
        InsideFlow = true;
        Simple();
    }

    /** Sends CAN and reads the pad's answer to it. */
    public void cancelFunction() {
        try {
            synchronized (lock) {
                portOut.write(CAN);
                portOut.flush();
                waitOnLock(getTimeOut());
                readAvailable();
            }
        } catch (IOException e) {
            setErrorMessage(e.toString());
        }
        cancel = false;
    }

    /** Wakes a thread waiting for the pad, e.g. to cancel or give up a read. */
    public void cancelNotify() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Cancels (or stops cancelling) the PIN entry under way: the waiting read then sends CAN. */
    public void setCancelPinEntryFlag(boolean value) {
        cancel = value;
        if (value) {
            cancelNotify();
        }
    }

    public void serialEvent(SerialPortEvent e) {
        if (e.getEventType() != SerialPortEvent.DATA_AVAILABLE) {
            return;
        }
        synchronized (lock) {
            setEventgenerated(true);
            lock.notifyAll();
        }
    }

    /** Appends what the port holds to serialData, until the line stays idle. */
    protected void readAvailable() {
        try {
            while (portIn != null && portIn.available() > 0 && serialDataBytesAvailable < serialData.length) {
                int dataIn = portIn.read(serialData, serialDataBytesAvailable,
                        serialData.length - serialDataBytesAvailable);
                if (dataIn > 0) {
                    serialDataBytesAvailable += dataIn;
                }
                Thread.sleep(IDLE_GAP);
            }
        } catch (IOException e) {
            serialDataBytesAvailable = SERIAL_PORT_COMMUNICATIONS_ERROR.length;
            System.arraycopy(SERIAL_PORT_COMMUNICATIONS_ERROR, 0, serialData, 0, serialDataBytesAvailable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private byte[] takeData() {
        byte[] data = new byte[serialDataBytesAvailable];
        System.arraycopy(serialData, 0, data, 0, serialDataBytesAvailable);
        serialDataBytesAvailable = 0;
        return data;
    }

    private void waitOnLock(int ms) {
        try {
            lock.wait(Math.max(ms, 1));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void checkOpen() throws IOException {
        if (serialPort == null) {
            throw new IOException(MessageResource.getMessage("serialportclose", "Serial port is closed"));
        }
    }

    public void setTimeOut(int timeOut) {
        TimeoutForCommand = timeOut;
    }

    public int getTimeOut() {
        return TimeoutForCommand;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
