package MelviRo.drivers.common;

/**
 * The XPI PIN-pad port used by test, ChipCardReader and TerminalInitializer:
 * the Ingenico serial driver under the name this package uses.
 */
public class MelviRoSerialPort extends MelviRo.Ingenico.Driver.MelviRoSerialPort {
}
