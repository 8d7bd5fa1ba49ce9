package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.xpi.XPIPinPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance on an XPI PIN pad (PINPAD_NAME VX820-XPI-UK, acquirer FDMS), built as
 * InitializingEVT builds it: the start loads the keys with the gateway and the EMV tables into the
 * pad; then the till's sales on the socket: a chip card with its PIN is approved online (3=1, with
 * the receipts; a card without a label is named by the application loaded, 6=VISA CREDIT), the card the gateway refuses is declined (3=4), CANCEL at the PIN cancels (3=9).
 */
class XPIClientSaleTest {

    @Test
    void tillSalesOnTheXPIPinPad() throws Exception {
        // The first card has no label, so its name must come from the application loaded into the
        // pad. 4000000000000002 is the card the gateway refuses.
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=VX820-XPI-UK\nXPIAcquirer=FDMS", "<Environment>1</Environment>",
                "CARD 4761739001010010 CHIP 3012\nPIN\nREMOVE\n"
                + "CARD 4000000000000002 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nREMOVE\n");
        XPIPinPad pad = new XPIPinPad(0).start();
        // COM1 is the smartCardReader.port the client opens. It is cleared in finally so later
        // tests do not reach a stopped pad.
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort())); // smartCardReader.port
        // Construction loads the keys and EMV tables into the pad, so it must come after the pad
        // is started and before any sale.
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            String approved = till.sale("1=X1\n2=0\n3=12.50\n99=0");
            assertTrue(approved.contains("\n3=1\n") && approved.contains("\n6=VISA CREDIT\n"), "approved card, named as the client loaded its application: " + approved);
            assertTrue(Files.readString(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt")).contains("AUTH CODE"), "customer receipt");
            assertTrue(till.sale("1=X2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(till.sale("1=X3\n2=0\n3=5.00\n99=0").contains("\n3=9\n"), "CANCEL at the PIN");
        } finally {
            manager.close();
            pad.stop();
            GatewayFixture.server.stop();
            System.clearProperty("javax.comm.COM1");
        }
    }
}
