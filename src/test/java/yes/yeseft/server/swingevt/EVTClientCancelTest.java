package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The till's cancel (type 3) on the EVT client's instance (scripted Verifone P400): a sale approved with
 * PGTR P, then 2=3 with P is answered at once cancelled (3=1), the gateway stand-in's batch no longer holds
 * the sale and the void receipt is written; a second cancel of P is refused as not found (3=26).
 */
class EVTClientCancelTest {

    @Test
    void tillCancelsAnEarlierSaleByItsPGTR() throws Exception {
        EVTClientFixture till = new EVTClientFixture(null, null, "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n");
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            // 1 is the reference, 2 the type, 3 the amount and 99 ends the request. The answer
            // carries the result in 3= and the PGTR in 28=.
            String sale = till.sale("1=S1\n2=0\n3=12.50\n99=0");
            Matcher pgtr = Pattern.compile("\n28=(\\w+)\n").matcher(sale);
            assertTrue(sale.contains("\n3=1\n") && pgtr.find(), sale);
            // After the sale the batch holds exactly one debit of 1250.
            assertTrue(batch().contains("<DebitCount>1</DebitCount><DebitTotals>1250</DebitTotals>"), batch());

            long start = System.currentTimeMillis();
            // 13= names the sale by its PGTR. The script holds only one card, so the cancel must
            // not wait for a card.
            String cancel = till.sale("1=C1\n2=3\n13=" + pgtr.group(1) + "\n99=0");
            assertTrue(cancel.contains("\n3=1\n") && cancel.contains("98=C1"), cancel);
            // 20 s bounds "at once": a wait on the pad would take longer.
            assertTrue(System.currentTimeMillis() - start < 20000, "answered at once");
            // With its only sale removed, the batch has no <Report> element at all.
            assertFalse(batch().contains("<Report>"), batch());
            // Whitespace is collapsed so the words match whatever padding the receipt uses.
            String receipt = Files.readString(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt")).replaceAll("\\s+", " ");
            assertTrue(receipt.contains("CANCEL APPROVED"), receipt);

            // 26: the PGTR is not found once it has been cancelled.
            assertTrue(till.sale("1=C2\n2=3\n13=" + pgtr.group(1) + "\n99=0").contains("\n3=26\n"), "cancelled already: not found");
        } finally {
            manager.close();
            GatewayFixture.server.stop();
        }
    }

    /** The card scheme totals of the gateway's batch for the instance's terminal. */
    static String batch() {
        BatchTotalsReportRequest request = new BatchTotalsReportRequest();
        // MID and TID are those of instance 1's terminal.
        request.setRequestData("<BatchTotalsReportRequest><MID>YESMERCHANT0001</MID><TID>22100001</TID></BatchTotalsReportRequest>");
        return new EPOSTransactionClient().getBatchTotalsReport(request).getBatchTotalsReport();
    }
}
