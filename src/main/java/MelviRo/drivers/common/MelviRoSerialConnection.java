package MelviRo.drivers.common;

/**
 * Serial settings of the XPI and VIPA PIN-pad ports: the Ingenico driver's
 * connection under the name this package uses.
 */
public class MelviRoSerialConnection extends MelviRo.Ingenico.Driver.MelviRoSerialConnection {

    /**
     * The port name and baud rate are handed unchanged to the parent connection.
     */
    public MelviRoSerialConnection(String portName, int baudRate) {
        super(portName, baudRate);
    }
}
