package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.vipa.VipaPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance (EVTTransactionManager of an EVTClassFactory, as InitializingEVT builds
 * it) on a Verifone VX820 (PINPAD_NAME Verifone7816) at the VIPA pad stand-in: the pad connects and
 * is configured, a till's chip sale is approved online (3=1) with its receipts written, the card the
 * gateway refuses is declined (3=4), and CANCEL at the PIN cancels the sale (3=9) without the PIN
 * verified (14=2) of the sale before.
 */
class VipaSaleTest {

    @Test
    void chipSalesOnTheVipaPadAreAnswered() throws Exception {
        // Three sales in script order: an approved card, 4000000000000002 refused by the gateway,
        // and a third cancelled at the PIN.
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=Verifone7816\nsmartCardReader.port=VIPA\nsmartCardReader.XPIbaudrate=115200", "",
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n"
                        + "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nREMOVE\n");
        VipaPad pad = new VipaPad(0, till.configuredVipaPadFiles());
        // The pad serves on its own thread and is listening before the manager connects to it at
        // construction.
        new Thread(pad::serve, "VIPA pad").start();
        System.setProperty("javax.comm.VIPA", String.valueOf(pad.getPort()));
        // This stays null if construction fails, so finally closes only a manager that was built.
        EVTTransactionManager manager = null;
        try {
            manager = new EVTTransactionManager(new EVTClassFactory(1), null);
            assertTrue(till.sale("1=V1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved chip card");
            assertTrue(new File(till.home, "INSTANCE_01/CustomerReceipt.txt").isFile(), "receipt written");
            assertTrue(till.sale("1=V2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            String cancelled = till.sale("1=V3\n2=0\n3=5.00\n99=0");
            // 14=2 must not carry over from V1: the cancelled sale never reached a PIN.
            assertTrue(cancelled.contains("\n3=9\n") && !cancelled.contains("\n14=2\n"), "cancelled at the PIN, no PIN of the sale before: " + cancelled);
        } finally {
            if (manager != null) {
                manager.close();
            }
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
