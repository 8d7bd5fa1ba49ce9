package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's instance as InitializingEVT builds it (EVTTransactionManager of an EVTClassFactory,
 * whose null dispatcher makes the manager open the EVT socket dispatcher of InterfaceMethod 0): a till's
 * request to show the EVT window starts no transaction; a sale on the socket runs on the scripted
 * Verifone P400 and is answered approved (3=1), its receipt PIN VERIFIED; the next sale,
 * with the card the gateway stand-in refuses, is taken too and answered declined (3=4).
 * Headless: the configuration is read by XMLConfigurationReader, as EVTXMLConfigurationReader is a JFrame.
 */
class EVTClientSaleTest {

    @Test
    void tillSalesOnTheEVTSocketAreAnswered() throws Exception {
        EVTClientFixture till = new EVTClientFixture(null, null,
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n");
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            till.sale("1=W1\n2=91\n99=0"); // show the EVT window (none here): no answer, no transaction
            assertTrue(till.sale("1=R1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            String receipt = Files.readString(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt"));
            assertTrue(receipt.contains("PIN VERIFIED"), "the card's CVM results (9F34): PIN " + receipt);
            assertTrue(till.sale("1=R2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card, next request taken");
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
