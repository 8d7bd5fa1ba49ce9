package MelviRo.Ingenico.Driver;

/**
 * Serial settings of a PIN-pad port: name, owner, open time-out, line
 * parameters, flow control and poll interval. The same settings serve the
 * drivers of MelviRo.drivers.common and MelviRo.Miura.drivers, whose
 * MelviRoSerialConnection classes extend this one.
 */
public class MelviRoSerialConnection {

    /**
     * Fixed at construction: there is no setter, so another port needs another connection.
     */
    private String portName;
    /** Owner given when opening the port; an open port's owner shows in PortInUseException. */
    private String ownerName = "MelviRo";
    /** Milliseconds to wait for the port to be released when opening it. */
    private int timeout = 2000;
    /**
     * The setters change only this object. MelviRoSerialPort.open reads the settings once, so a
     * change reaches the line only at the next open.
     */
    private int baudRate;
    /** 8 data bits, 1 stop bit, no parity, no flow control (javax.comm values). */
    private int databits = 8;
    private int stopbits = 1;
    private int parity = 0;
    /**
     * There are no setters for flow control. open ORs the two modes, and 0 | 0 stays no flow
     * control.
     */
    private int flowControlIn = 0;
    private int flowControlOut = 0;
    /** Below 0: the driver reads on serial events instead of polling. */
    private int pollIntervalTime = -1;

    public MelviRoSerialConnection(String portName, int baudRate) {
        this.portName = portName;
        this.baudRate = baudRate;
    }

    public String getPortName() {
        return portName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDatabits() {
        return databits;
    }

    public void setDatabits(int databits) {
        this.databits = databits;
    }

    public int getStopbits() {
        return stopbits;
    }

    public void setStopbits(int stopbits) {
        this.stopbits = stopbits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getFlowControlIn() {
        return flowControlIn;
    }

    public int getFlowControlOut() {
        return flowControlOut;
    }

    public int getPollIntervalTime() {
        return pollIntervalTime;
    }
}
