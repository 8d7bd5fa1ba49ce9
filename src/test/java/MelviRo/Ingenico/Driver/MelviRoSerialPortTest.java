/*
 * Checks that the serial port class sends a frame and returns the peer's answer when the system
 * property javax.comm.<port name> holds the TCP port of a loopback socket acting as the pad. It
 * also checks that opening a port with no such property fails. The peer runs asynchronously,
 * reading exactly one frame's length and writing a fixed answer.
 */
package MelviRo.Ingenico.Driver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import MelviRo.drivers.common.MelviRoSerialPortException;

/** The Ingenico serial driver exchanging frames with a peer behind the javax.comm stand-in's loopback port. */
class MelviRoSerialPortTest {

    private static final byte[] SET_UP_LINK = {0x02, 0x00, 0x02, (byte) 0xFE, (byte) 0xFE, 0x03};
    private static final byte[] ANSWER = {0x06, 0x02, 0x00, 0x01, 0x41, 0x03};

    @Test
    void sendsAFrameAndReadsTheAnswer() throws Exception {
        // Port 0 with backlog 1 gives one free loopback port for the single connection.
        try (ServerSocket pad = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("javax.comm.COMTEST1", String.valueOf(pad.getLocalPort()));
            CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
                try (Socket s = pad.accept()) {
                    byte[] frame = new byte[SET_UP_LINK.length];
                    new DataInputStream(s.getInputStream()).readFully(frame);
                    s.getOutputStream().write(ANSWER);
                    // The peer keeps the connection open for a second after answering, so the
                    // answer is read while the socket is still up.
                    Thread.sleep(1000);
                    return frame;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            MelviRoSerialPort port = new MelviRoSerialPort();
            port.setConnection(new MelviRoSerialConnection("COMTEST1", 9600));
            port.setTimeOut(5000);
            port.open();
            try {
                assertArrayEquals(ANSWER, port.physicalLayer(SET_UP_LINK, 5000, "non-interactive"));
                assertArrayEquals(SET_UP_LINK, received.get());
            } finally {
                port.close();
            }
        }
    }

    @Test
    void aPortThatNoSettingNamesDoesNotOpen() {
        MelviRoSerialPort port = new MelviRoSerialPort();
        port.setConnection(new MelviRoSerialConnection("COMTEST_UNSET", 9600));
        // No property is set for this port name, so open fails with a message naming
        // NoSuchPortException.
        MelviRoSerialPortException e = assertThrows(MelviRoSerialPortException.class, port::open);
        assertTrue(e.getMessage().contains("NoSuchPortException"), e.getMessage());
    }
}
