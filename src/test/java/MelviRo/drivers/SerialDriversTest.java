/*
 * Each test points a serial driver at a loopback TCP server through a system property, then plays
 * the PIN pad on the accepted socket. The pad runs on a background future: it reads the exact
 * bytes the driver wrote and writes scripted replies, while the test thread calls the driver and
 * checks the bytes returned. The order is connect, open the driver, then accept, because the
 * driver's opening makes the connection the server accepts. closePeer tears down each test's
 * socket and server.
 */
package MelviRo.drivers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelviRo.drivers.SerialPort.VerifoneSerialDriver;
import MelviRo.drivers.common.MelviRoSerialConnection;
import MelviRo.drivers.common.MelviRoSerialPort;
import MelviRo.drivers.common.test;
import MelviRo.emv.ChipCardReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The serial drivers against a loopback peer standing behind the javax.comm
 * stand-in (system property javax.comm.PORTNAME = the peer's TCP port).
 */
class SerialDriversTest {

    /** The Ingenico link set-up frame (TerminalInitializeriPP350.setUpLink). */
    private static final byte[] LINK_SETUP = { 0x02, 0x00, 0x02, (byte) 0xFE, (byte) 0xFE, 0x03 };
    /**
     * ACK followed by the set-up frame itself, so the first test can compare the whole reply byte
     * for byte.
     */
    private static final byte[] LINK_REPLY = { 0x06, 0x02, 0x00, 0x02, (byte) 0xFE, (byte) 0xFE, 0x03 };

    private ServerSocket server;
    private Socket peer;

    /**
     * Port 0 lets the system choose a free port, and the backlog is 1; the property "javax.comm."
     * plus the port name carries that port number, with 9600 baud.
     */
    private MelviRoSerialConnection connect(String portName) throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("javax.comm." + portName, String.valueOf(server.getLocalPort()));
        return new MelviRoSerialConnection(portName, 9600);
    }

    /**
     * The 5000 ms socket time-out makes a peer read that gets nothing throw SocketTimeoutException
     * instead of hanging the test.
     */
    private Socket accept() throws Exception {
        peer = server.accept();
        peer.setSoTimeout(5000);
        return peer;
    }

    @AfterEach
    void closePeer() throws Exception {
        // peer stays null when a test fails before accepting.
        if (peer != null) {
            peer.close();
        }
        server.close();
    }

    /**
     * The time-out is set before open, so the port waits up to 5 s for a reply event.
     */
    private static MelviRoSerialPort openXpiPort(MelviRoSerialConnection conn) throws Exception {
        MelviRoSerialPort port = new MelviRoSerialPort();
        port.setConnection(conn);
        port.setTimeOut(5000);
        port.open();
        return port;
    }

    @Test
    void frameReachesPeerAndReplyComesBackThroughPhysicalLayer() throws Exception {
        MelviRoSerialPort port = openXpiPort(connect("XPI1"));
        Socket p = accept();
        CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
            try {
                byte[] frame = p.getInputStream().readNBytes(LINK_SETUP.length);
                p.getOutputStream().write(LINK_REPLY);
                return frame;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The peer reads exactly the six frame bytes before replying, so the assertion on received
        // proves the frame arrived whole.
        byte[] reply = port.physicalLayer(LINK_SETUP, 1000, "non-interactive");
        assertArrayEquals(LINK_SETUP, received.get(5, TimeUnit.SECONDS));
        assertArrayEquals(LINK_REPLY, reply);
        port.close();
        // Once closed, the port must refuse to write.
        assertThrows(java.io.IOException.class, () -> port.physicalLayerWriteOnly(LINK_SETUP, 100));
    }

    @Test
    void interactiveCommandReturnsAcknowledgementAndLaterResultTogether() throws Exception {
        MelviRoSerialPort port = openXpiPort(connect("XPI2"));
        Socket p = accept();
        byte[] result = { 0x02, 0x5A, 0x36, 0x33, 0x03, 0x5A };
        CompletableFuture.runAsync(() -> {
            try {
                p.getInputStream().readNBytes(LINK_SETUP.length);
                p.getOutputStream().write(0x06);
                // The 400 ms pause separates the ACK from the result; the expected reply is 0x06
                // followed by the six result bytes, so both parts must come back in one array.
                Thread.sleep(400);
                p.getOutputStream().write(result);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        byte[] reply = port.physicalLayer(LINK_SETUP, 1000, "interactive");
        byte[] expected = new byte[result.length + 1];
        expected[0] = 0x06;
        System.arraycopy(result, 0, expected, 1, result.length);
        assertArrayEquals(expected, reply);
        port.close();
    }

    @Test
    void silentPeerGivesEmptyReplyAfterTimeOut() throws Exception {
        MelviRoSerialPort port = openXpiPort(connect("XPI3"));
        accept();
        port.setTimeOut(300);
        long start = System.currentTimeMillis();
        byte[] reply = port.physicalLayer(LINK_SETUP, 200, "non-interactive");
        long took = System.currentTimeMillis() - start;
        assertEquals(0, reply.length);
        // The reply must take at least 450 ms, so a driver that returns after only the 300 ms or
        // only the 200 ms wait fails the check.
        assertTrue(took >= 450 && took < 3000, "took " + took + " ms");
        // The frame is written even though no reply ever comes.
        assertArrayEquals(LINK_SETUP, peer.getInputStream().readNBytes(LINK_SETUP.length));
        port.close();
    }

    /** The pad answers NAK: the XPI drivers send the command again and read the answer to the resent command. */
    @Test
    void xpiDriversReadTheAnswerToTheCommandResentAfterNak() throws Exception {
        MelviRoSerialConnection conn = connect("XPI4");
        MelviRoSerialPort port = openXpiPort(conn);
        Socket p = accept();
        byte[] activate = { 0x02, 0x45, 0x03, 0x46 }; // STX E ETX LRC
        CompletableFuture<Void> pad = CompletableFuture.runAsync(() -> {
            try {
                for (int i = 0; i < 2; i++) { // NAK to the first sending, ACK and the answer to the resent one
                    assertArrayEquals(activate, p.getInputStream().readNBytes(activate.length));
                    p.getOutputStream().write(0x15);
                    assertArrayEquals(activate, p.getInputStream().readNBytes(activate.length));
                    p.getOutputStream().write(new byte[] { 0x06, 0x02, 0x45, 0x30, 0x30, 0x03, 0x46 }); // ACK, STX E 00 ETX LRC
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Both drivers share one port and one connection, and the pad loop runs once for each.
        // "00" is the two ASCII digits 0x30 0x30 after E in the answer.
        assertEquals("00", new ChipCardReader(conn, port).activateApplication());
        test driver = new test();
        // The test driver gets the open port through its public field instead of opening its own.
        driver.MelviRoSerialPort = port;
        assertEquals("00", driver.activateRequest("E"));
        // An assertion failing in the pad thread comes out here as an ExecutionException.
        pad.get(5, TimeUnit.SECONDS);
        port.close();
    }

    /** A read without a command (onlyRead) waits for the pad's reply and returns it. */
    @Test
    void verifoneOnlyReadReturnsTheReplyThatFollows() throws Exception {
        VerifoneSerialDriver driver = new VerifoneSerialDriver();
        driver.setConnection(connect("VIPA2"));
        driver.open();
        Socket p = accept();
        byte[] answer = { 0x02, 0x41, 0x03, 0x42 };
        CompletableFuture.runAsync(() -> {
            try {
                Thread.sleep(200);
                p.getOutputStream().write(answer);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // onlyRead true writes nothing and flush false keeps any bytes already held; the answer
        // comes 200 ms later, inside the 2000 ms wait.
        assertArrayEquals(answer, driver.physicalLayerAdvanced(2000, "non-interactive", true, false));
        driver.closeConnection();
    }

    /**
     * Cancelling a Verifone command sends CAN; the pad's answer STX..ETX LRC
     * is acknowledged with ACK only when the LRC (XOR after STX) checks out.
     */
    @Test
    void verifoneCancelAcknowledgesOnlyAnswerWithGoodLrc() throws Exception {
        MelviRoSerialConnection conn = connect("VIPA1");
        byte[] command = { 0x01, 0x00, 0x04, (byte) 0xD0, 0x00, 0x00, 0x00, (byte) 0xD5 };
        // The LRC is the XOR of the bytes after STX: 0x41 ^ 0x03 = 0x42, so the first answer is
        // good and the second (0x43) is bad.
        byte[][] answers = { { 0x02, 0x41, 0x03, 0x42 }, { 0x02, 0x41, 0x03, 0x43 } };
        boolean[] acked = new boolean[2];
        // Each pass opens a fresh driver on the same connection, and the server accepts a new
        // socket for it.
        for (int i = 0; i < 2; i++) {
            VerifoneSerialDriver driver = new VerifoneSerialDriver();
            driver.setConnection(conn);
            driver.setTimeOut(5000);
            driver.open();
            Socket p = accept();
            InputStream in = p.getInputStream();
            OutputStream out = p.getOutputStream();
            // The interactive call blocks until cancelled, so it runs off the test thread.
            CompletableFuture<byte[]> reply = CompletableFuture.supplyAsync(() -> {
                try {
                    return driver.physicalLayer(command, 200, "interactive");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertArrayEquals(command, in.readNBytes(command.length));
            // Setting the flag wakes the waiting read, which must then send CAN (0x18) to the pad.
            driver.setCancelPinEntryFlag(true);
            assertEquals(0x18, in.read());
            out.write(answers[i]);
            // After 700 ms with no byte, a missing ACK counts as not acknowledged.
            p.setSoTimeout(700);
            try {
                acked[i] = in.read() == 0x06;
            } catch (SocketTimeoutException e) {
                acked[i] = false;
            }
            // The driver returns the answer bytes whether or not it acknowledged them.
            assertArrayEquals(answers[i], reply.get(5, TimeUnit.SECONDS));
            driver.closeConnection();
            p.close();
        }
        assertTrue(acked[0], "good LRC acknowledged");
        assertTrue(!acked[1], "bad LRC not acknowledged");
    }
}
