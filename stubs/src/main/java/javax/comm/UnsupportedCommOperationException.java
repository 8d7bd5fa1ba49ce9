/*
 * Stand-in for javax.comm.UnsupportedCommOperationException of the Java Communications API (comm.jar),
 * which no registry serves: a port operation or parameter the port does not support.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
