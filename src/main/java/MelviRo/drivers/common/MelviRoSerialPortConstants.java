package MelviRo.drivers.common;

/**
 * Constants shared by the serial drivers.
 */
public interface MelviRoSerialPortConstants {

    /**
     * Put in the receive buffer in place of a reply when reading the port
     * fails: a lone NAK, so that the command layers treat it as a reply to
     * send again.
     */
    byte[] SERIAL_PORT_COMMUNICATIONS_ERROR = { 0x15 };
}
