/*
 * Stand-in for javax.comm.PortInUseException of the Java Communications API (comm.jar),
 * which no registry serves: a port already opened by an owner; the message names the owner.
 */
package javax.comm;

public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}
