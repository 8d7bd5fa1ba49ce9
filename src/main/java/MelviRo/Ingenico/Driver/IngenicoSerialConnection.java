package MelviRo.Ingenico.Driver;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.comm.UnsupportedCommOperationException;

import MelviRo.drivers.common.MelviRoSerialPortException;

/**
 * The serial link of an instance's Ingenico iPP350 pad, as the manager keeps it
 * (EVTTransactionManager.serialPortConnectioniPP350, read by the firmware upgrade): the port's
 * settings and the driver's port, opened on the port and speed of the instance's
 * properties/terminal.properties (smartCardReader.port, smartCardReader.XPIbaudrate, the keys the
 * other serial pads' links read).
 */
public class IngenicoSerialConnection {

    public MelviRoSerialConnection YESPayserialConnection;
    public MelviRoSerialPort MelviRoSerialPort = new MelviRoSerialPort();
    public String portName;

    /** Opens the port named in configDir/properties/terminal.properties. */
    public void open(String configDir) throws MelviRoSerialPortException, IOException, UnsupportedCommOperationException {
        Properties props = new Properties();
        // The file is closed even when load fails. A read error goes to the caller; there is no
        // default port or speed.
        try (FileInputStream in = new FileInputStream(configDir + "/properties/terminal.properties")) {
            props.load(in);
        }
        portName = props.getProperty("smartCardReader.port");
        // A missing smartCardReader.XPIbaudrate gives null and a NullPointerException at trim. A
        // value that is not a decimal number throws NumberFormatException.
        YESPayserialConnection = new MelviRoSerialConnection(portName,
                Integer.parseInt(props.getProperty("smartCardReader.XPIbaudrate").trim()));
        MelviRoSerialPort.setConnection(YESPayserialConnection);
        MelviRoSerialPort.open();
    }
}
