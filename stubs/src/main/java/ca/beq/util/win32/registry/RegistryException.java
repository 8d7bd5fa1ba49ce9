/*
 * Stand-in for ca.beq.util.win32.registry.RegistryException (jRegistryKey, a
 * Windows-only JNI library no registry serves): a registry operation failed,
 * for example a value that the key does not hold.
 */
package ca.beq.util.win32.registry;

public class RegistryException extends RuntimeException {

    public RegistryException(String message) {
        super(message);
    }

    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
