/*
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API
 * (comm.jar). No serial port exists here: a port named by the code (COM1,
 * /dev/ttyS0, ...) is reached as a TCP connection to 127.0.0.1:<port>, where
 * the system property "javax.comm.<portname>" gives <port> (for example
 * -Djavax.comm.COM1=5001), so that a device stand-in can listen behind it.
 * A port that no such property names raises NoSuchPortException.
 */
package javax.comm;

import java.util.HashMap;
import java.util.Map;

public class CommPortIdentifier {

    /** Owners of the ports open in this program, by port name. */
    private static final Map<String, String> owners = new HashMap<>();

    private final String portName;
    private final int tcpPort;

    private CommPortIdentifier(String portName, int tcpPort) {
        this.portName = portName;
        this.tcpPort = tcpPort;
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        String setting = System.getProperty("javax.comm." + portName);
        if (setting == null || setting.trim().isEmpty()) {
            throw new NoSuchPortException("No such port: " + portName
                    + " (no system property javax.comm." + portName + ")");
        }
        try {
            return new CommPortIdentifier(portName, Integer.parseInt(setting.trim()));
        } catch (NumberFormatException e) {
            throw new NoSuchPortException("No such port: " + portName
                    + " (javax.comm." + portName + "=" + setting + " is not a TCP port)");
        }
    }

    /**
     * Opens the port for owner, connecting to the loopback TCP port within
     * timeout milliseconds. A port already open in this program raises
     * PortInUseException naming its owner.
     */
    public CommPort open(String owner, int timeout) throws PortInUseException {
        // An owned port throws at once here, unlike javax.comm, which waits up to timeout
        // milliseconds for the owner to release it.
        synchronized (owners) {
            String current = owners.get(portName);
            if (current != null) {
                throw new PortInUseException("Port " + portName + " currently owned by " + current);
            }
            owners.put(portName, owner);
        }
        return new SerialPort(portName, tcpPort, timeout);
    }

    static void release(String portName) {
        synchronized (owners) {
            owners.remove(portName);
        }
    }
}
