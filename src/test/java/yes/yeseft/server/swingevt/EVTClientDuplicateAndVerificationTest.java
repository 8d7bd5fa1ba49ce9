package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The till's duplicate receipt (type 23) and account verification (type 58) on the EVT client's instance
 * (scripted Verifone P400): after an approved sale, 2=23 is answered at once and the instance's receipt
 * folder holds the customer receipt marked duplicate; 2=58 takes the card, is approved for the good card
 * with nothing captured at the gateway stand-in, and declined for its refused card.
 */
class EVTClientDuplicateAndVerificationTest {

    @Test
    void duplicateReceiptAndAccountVerification() throws Exception {
        // Three cards in order: the sale, then the good card and the refused card for the two
        // verifications. The duplicate takes no card.
        EVTClientFixture till = new EVTClientFixture(null, null, "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n");
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertTrue(till.sale("1=S1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved sale");
            // A snapshot of the batch after the sale; the last assert compares against it to show
            // the verifications captured nothing.
            String captured = EVTClientCancelTest.batch();

            long start = System.currentTimeMillis();
            String duplicate = till.sale("1=D1\n2=23\n99=0");
            // The answer echoes the type (2=23) and the till's reference (98=D1).
            assertTrue(duplicate.contains("\n2=23\n") && duplicate.contains("98=D1"), duplicate);
            assertTrue(System.currentTimeMillis() - start < 20000, "answered at once");
            String receipt = Files.readString(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt"));
            // The duplicate is the customer receipt of the S1 sale of 12.50.
            assertTrue(receipt.contains("DUPLICATE COPY") && receipt.contains("12.50"), receipt);

            assertTrue(till.sale("1=V1\n2=58\n99=0").contains("\n3=1\n"), "good card verified");
            assertTrue(till.sale("1=V2\n2=58\n99=0").contains("\n3=4\n"), "refused card declined");
            assertTrue(captured.equals(EVTClientCancelTest.batch()), "nothing captured: " + EVTClientCancelTest.batch());
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
