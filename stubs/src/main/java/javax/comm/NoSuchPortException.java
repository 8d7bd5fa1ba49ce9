/*
 * Stand-in for javax.comm.NoSuchPortException of the Java Communications API (comm.jar),
 * which no registry serves: a port name that no setting names (see CommPortIdentifier).
 */
package javax.comm;

public class NoSuchPortException extends Exception {

    public NoSuchPortException(String message) {
        super(message);
    }
}
