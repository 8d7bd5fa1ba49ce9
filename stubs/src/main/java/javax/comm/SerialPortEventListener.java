/*
 * Stand-in for javax.comm.SerialPortEventListener of the Java Communications API
 * (comm.jar): receives the events of an open SerialPort.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
