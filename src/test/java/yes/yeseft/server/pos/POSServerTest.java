package yes.yeseft.server.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.internet.InternetServerTest;

/**
 * Card-present sales on the POS server's instance 1 (as POSServer starts it) with the STS reader
 * (PINPAD_NAME Dione) in a copy of home/: the till's sale on the request port waits for the card
 * of the device script, the STS kernel selects its application and takes the PIN (the till sees
 * the PIN prompt on the message port), the gateway stand-in approves it online (1) or refuses the
 * refused card (4), and each chip card is removed.
 */
class POSServerTest {

    /**
     * Sends a sale (type 0) of 1250 minor units under the given reference through
     * InternetServerTest.send and returns the parsed response.
     */
    static TransactionResponse sale(int port, String reference) throws Exception {
        TransactionRequest request = new TransactionRequest();
        request.setTxnReference(reference);
        request.setTxnType(0);
        request.setAmount(1250);
        return InternetServerTest.send(port, request);
    }

    @Test
    void chipSalesOnTheStsReaderAreAuthorisedOnline() throws Exception {
        String home = GatewayFixture.start(true);
        // Clears the same two static fields as the EVT interface test, after GatewayFixture has
        // made the copy of home.
        for (Class<?> c : new Class<?>[] { yes.yeseft.util.CommonUtil.class, yes.yeseft.server.plugins.impl.ConfigReaderFactory.class }) {
            java.lang.reflect.Field f = c.getDeclaredField(c == yes.yeseft.util.CommonUtil.class ? "yesPayhome" : "configReader");
            f.setAccessible(true);
            f.set(null, null);
        }
        int port = GatewayFixture.freePort(), messagePort = GatewayFixture.freePort();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // The relative home in the file becomes the absolute path of the copy; Environment 2
        // becomes 1, and the two ports are added after it.
        Files.writeString(config, Files.readString(config).replace(">home", ">" + home).replace("<Environment>2</Environment>",
                "<Environment>1</Environment><Port>" + port + "</Port><MessagePort>" + messagePort + "</MessagePort>"));
        Path terminal = Path.of(home, "properties", "terminal.properties");
        Files.writeString(terminal, Files.readString(terminal).replace("PINPAD_NAME=P400-USB/SERIAL", "PINPAD_NAME=Dione"));
        // Each card is followed by its PIN and its removal, one card per sale; the first card's
        // label is the one checked in the approval.
        Path script = Files.writeString(Path.of(home, "device.script"), "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CARD 4000000000000002 CHIP 3012\nPIN\nREMOVE\n");
        // Set before the manager starts, since the device script is named only by this property.
        System.setProperty("stubs.device.script", script.toString());
        TransactionManager manager = null;
        try {
            manager = new TransactionManager(new POSClassFactory(1));
            Thread.sleep(300); // the dispatcher and the view listen
            // The till connects to the message port before any sale, so the PIN prompt is
            // captured.
            try (Socket till = new Socket("127.0.0.1", messagePort)) {
                Thread.sleep(300);
                TransactionResponse approved = sale(port, "S1");
                assertEquals(1, approved.getTxnResult());
                assertNotNull(approved.getAuthCode());
                assertEquals("A0000000031010", approved.getApplId());
                assertEquals("VISA CREDIT", approved.getApplLabel());
                assertTrue(approved.getPgtr() != null && approved.getPgtr().length() > 0, "PGTR of the capture");

                // The second card of the script is refused, with result 4.
                assertEquals(4, sale(port, "S2").getTxnResult());
                assertTrue(!manager.getYeseftContext().getYeseft().getCardPresentFlag(), "the card was removed");
                try (Socket unreadable = new Socket("127.0.0.1", port)) {
                    unreadable.setSoTimeout(5000);
                    // 12,50 with a comma is an amount the server can't read, and it closes the
                    // connection without an answer, so read returns -1.
                    unreadable.getOutputStream().write("1=S3\n2=0\n3=12,50\n99=0\n".getBytes(StandardCharsets.ISO_8859_1));
                    assertEquals(-1, unreadable.getInputStream().read(), "a request it can't read closes the till's connection");
                }

                // Reads until a second passes without data; the SocketTimeoutException is the
                // normal end of that loop.
                till.setSoTimeout(1000);
                ByteArrayOutputStream shown = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = till.getInputStream().read(buffer)) > 0;) {
                        shown.write(buffer, 0, n);
                    }
                } catch (SocketTimeoutException done) {
                }
                assertTrue(shown.toString(StandardCharsets.ISO_8859_1).contains("Customer is entering the PIN"), shown.toString());
            }
        } finally {
            if (manager != null) {
                manager.close();
            }
            GatewayFixture.server.stop();
        }
    }
}
