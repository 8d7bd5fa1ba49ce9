/*
 * Abstract base for a serial device driver: subclasses supply opening, closing, cancelling and the
 * byte-level write and read exchanges. The base holds what those share: the port streams, the
 * connection, a lock object, the flow flags, a command timeout and the last error message.
 */
package MelviRo.drivers.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.UnsupportedCommOperationException;

public abstract class DriverManager
{
    public abstract void open() throws IOException, MelviRoSerialPortException;

    public abstract byte[] physicalLayer(byte[] ByteToWrite, int Timeout, String continueFlowReason) throws UnsupportedCommOperationException, IOException;

    public abstract byte[] physicalLayerAdvanced(byte[] ByteToWrite, int Timeout, String continueFlowReason, boolean evaluateACKNAK, boolean doNotCheckResultCode) throws UnsupportedCommOperationException, IOException;

    public abstract byte[] physicalLayerAdvanced(int Timeout, String continueFlowReason, boolean evaluateACKNAK, boolean evaluateXMLskipECPos) throws UnsupportedCommOperationException, IOException;

    public abstract void cancelNotify();

    public abstract void cancelFunction();

    public abstract void physicalLayerWriteOnly(byte[] buffer, int intTimeOut) throws IOException;

    public abstract void setTimeOut(int timeOut);

    public abstract byte[] physicalLayerReadOnly(int TimeOut) throws IOException;

    /**
     * Synchronized on this instance, not on the lock field, so it does not exclude code that
     * synchronizes on lock.
     */
    public synchronized void setConnection(MelviRoSerialConnection conn)
    {
        this.connection = conn;
    }

    protected OutputStream portOut = null;

    public InputStream portIn = null;

    /**
     * The constructor sets this to a fresh Object, so each driver gets its own monitor, separate
     * from the one setConnection uses.
     */
    protected Object lock = null;

    protected boolean Interactive = false;

    protected boolean InsideFlow = false;

    /**
     * Starts at 30000; no method in this class writes it afterwards.
     */
    protected int TimeoutForCommand = 30000;

    protected MelviRoSerialConnection connection;

    protected byte[] serialData;

    protected int serialDataBytesAvailable;

    public abstract void closeConnection() throws IOException, MelviRoSerialPortException;

    public abstract void setCancelPinEntryFlag(boolean value);

    public DriverManager()
    {
        lock = new Object();
    }

    /**
     * Returns null until setErrorMessage is first called, since message has no initializer.
     */
    public String getErrorMessage()
    {
        return message;
    }

    protected void setErrorMessage(String Message)
    {
        message = Message;
    }

    public void setEventgenerated(boolean value)
    {
        eventgenerated = value;
    }

    public boolean getEventgenerated()
    {
        return eventgenerated;
    }

    private String message;

    // TRUE by default
    private boolean eventgenerated = true;
}
