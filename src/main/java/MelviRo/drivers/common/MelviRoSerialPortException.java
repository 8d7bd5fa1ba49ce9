package MelviRo.drivers.common;

/**
 * Raised by the serial drivers when a port cannot be opened, set up or used.
 */
public class MelviRoSerialPortException extends Exception {

    /**
     * Carries a message only: no cause exception is chained to it.
     */
    public MelviRoSerialPortException(String message) {
        super(message);
    }
}
