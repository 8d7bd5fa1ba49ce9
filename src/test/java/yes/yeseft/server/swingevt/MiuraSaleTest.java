package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.miura.MiuraPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance (as InitializingEVT builds it) on a Miura pad (PINPAD_NAME Miura-UK,
 * the pad stand-in behind the serial port): a till's sale on the EVT socket is read by the pad
 * (card, amount confirmed, PIN), authorised online and completed by the card's second GenAC:
 * approved (3=1, receipts written); the gateway's refused card is declined (3=4); CANCEL at the
 * PIN ends the sale cancelled (3=9); a swiped card is approved (3=1, 1=2); a check card (type 30) is answered; a chip
 * the pad cannot read after a chip sale asks the till on the message port whether to fall back to the stripe (2=408):
 * allowed, the swiped card is approved, its expiry the last day of its month.
 */
class MiuraSaleTest {

    @Test
    void tillSalesOnTheMiuraPad() throws Exception {
        int messagePort = GatewayFixture.freePort();
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=Miura-UK", "<Environment>1</Environment><IntraMessageFlag>true</IntraMessageFlag>"
                + "<IntraMessagePort>" + messagePort + "</IntraMessagePort>",
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nPIN\nREMOVE\n"
                + "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nCHIP ERROR\nCARD 4761739001010010 SWIPE 2911\n"
                + "CARD 4000000000000002 CHIP 3012 VISA DEBIT\nENTER\nPIN\nREMOVE\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nENTER\nCANCEL\nREMOVE\n"
                + "CARD 4761739001010010 SWIPE 3012\nENTER\nCARD 5413330089010434 CHIP 3012\n");
        System.setProperty("stubs.ped.sred", "true"); // the pad has its keys: the start goes straight on
        MiuraPad pad = new MiuraPad(0);
        new Thread(pad, "Miura pad").start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        InitializingEVT.instance = 1; // as its command line sets it: the view binds to INSTANCE_01's evtIP
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        StringBuffer asked = new StringBuffer();
        till.tillOnMessagePort(messagePort, java.util.Map.of("408", "2=408\n3=0\n99=0\n"), asked);
        try {
            Path receipt = Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt");
            Files.deleteIfExists(receipt);
            assertTrue(till.sale("1=M1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            assertTrue(Files.exists(receipt), "receipt written");
            String fallBack = till.sale("1=M6\n2=0\n3=6.00\n99=0");
            assertTrue(asked.toString().contains("2=408") && fallBack.contains("\n3=1\n") && fallBack.contains("1=2\n") && fallBack.contains("37=1129\n"),
                    "after a chip sale the till allows the swipe: " + asked + fallBack);
            assertTrue(till.sale("1=M2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            String cancelled = till.sale("1=M3\n2=0\n3=5.00\n99=0");
            assertTrue(cancelled.contains("\n3=9\n") && !cancelled.contains("\n28="), "CANCEL at the PIN, no PGTR of the last sale");
            String swiped = till.sale("1=M5\n2=0\n3=7.00\n99=0");
            assertTrue(swiped.contains("\n3=1\n") && swiped.contains("1=2\n"), "swiped card approved");
            assertTrue(till.sale("1=M4\n2=30\n3=1.00\n99=0").contains("99=0"), "check card");
        } finally {
            manager.close();
            pad.close();
            GatewayFixture.server.stop();
        }
    }
}
