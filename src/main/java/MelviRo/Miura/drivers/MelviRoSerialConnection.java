package MelviRo.Miura.drivers;

/**
 * Serial settings of the Miura port: the Ingenico driver's connection under
 * the name this package uses.
 */
public class MelviRoSerialConnection extends MelviRo.Ingenico.Driver.MelviRoSerialConnection {

    /**
     * Adds nothing: the same defaults of 8N1, no flow control and a 2000 ms open wait.
     */
    public MelviRoSerialConnection(String portName, int baudRate) {
        super(portName, baudRate);
    }
}
