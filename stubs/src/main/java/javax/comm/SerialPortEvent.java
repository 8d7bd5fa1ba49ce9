/*
 * Stand-in for javax.comm.SerialPortEvent of the Java Communications API
 * (comm.jar): an event of a SerialPort; only DATA_AVAILABLE is raised here.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

    public static final int DATA_AVAILABLE = 1;

    private final int eventType;

    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
