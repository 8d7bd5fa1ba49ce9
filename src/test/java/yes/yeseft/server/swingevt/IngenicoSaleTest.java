package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.ingenico.IngenicoPadServer;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance on an Ingenico iPP350-UK (PINPAD_NAME, port COM1 of terminal.properties,
 * the pad stand-in behind it), built as InitializingEVT builds it: the start sets the link up, reads
 * the pad's serial number and configures it (AIDs, keys, DOLs); the till's sales on the socket run on
 * the pad (start, PIN, online, complete, removal): approved (3=1, receipts written), the card the
 * gateway stand-in refuses (3=4), and CANCEL at the PIN (3=9); the till's cancel of the approved sale
 * (2=3) prints the customer's void receipt with the merchant id masked.
 */
class IngenicoSaleTest {

    @Test
    void tillSalesOnTheIngenicoPadAreAnswered() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=iPP350-UK", "<Environment>1</Environment>",
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CARD 4000000000000002 CHIP 3012\nPIN\nREMOVE\nCARD 4761739001010010 CHIP 3012\nCANCEL\nREMOVE\n");
        IngenicoPadServer pad = new IngenicoPadServer(0).start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort()));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertEquals("STANDIN01", manager.IngenicoPinpadSerialNumber);
            String sale = till.sale("1=R1\n2=0\n3=12.50\n99=0");
            Matcher pgtr = Pattern.compile("\n28=(\\w+)\n").matcher(sale);
            assertTrue(sale.contains("\n3=1\n") && pgtr.find(), "approved card: " + sale);
            assertTrue(Files.readString(Path.of(till.home, "INSTANCE_01", "MainReceipt.txt")).contains("SALE                               12.50"), "merchant receipt");
            assertTrue(till.sale("1=R2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(till.sale("1=R3\n2=0\n3=5.00\n99=0").contains("\n3=9\n"), "cancelled at the PIN");
            assertTrue(till.sale("1=R4\n2=3\n13=" + pgtr.group(1) + "\n99=0").contains("\n3=1\n"), "sale cancelled");
            String voidReceipt = Files.readString(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt"));
            assertFalse(voidReceipt.contains("YESMERCHANT0001"), voidReceipt);
        } finally {
            manager.close();
            pad.stop();
            GatewayFixture.server.stop();
        }
    }
}
