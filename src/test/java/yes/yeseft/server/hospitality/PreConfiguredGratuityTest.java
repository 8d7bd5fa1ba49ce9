/*
 * Turns on preset gratuities in the copied configuration, pays two bills at the table, and checks
 * the till's answers, the merchant receipt and the gateway's batch totals. Amounts in the answers
 * are in pence: 38 holds the total charged and 40 the gratuity.
 */
package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.stubs.gateway.GatewayFixture;

/**
 * With AskGratuity, PreConfigGratuity and GratuityOption1 10,15,20 the pay-at-table sale's gratuity step shows the
 * preset options on the pad (preconfig_gratuity.html): the free-amount choice takes the keyed amount (12.50 + 1.50);
 * 15 % of a 20.00 bill is charged 23.00, with gratuity 3.00 in the till's answer and on the receipt.
 */
class PreConfiguredGratuityTest {

    @Test
    void presetPercentageIsAddedToTheBill() throws Exception {
        String home = TableFixture.home();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // The three settings go right after the Environment element; GratuityOption1 holds the
        // preset percentages in order.
        Files.writeString(config, Files.readString(config).replace("<Environment>2</Environment>",
                "<Environment>2</Environment><AskGratuity>true</AskGratuity><PreConfigGratuity>true</PreConfigGratuity><GratuityOption1>10,15,20</GratuityOption1>"));
        try {
            // On table 12 the pad input 4 picks the free amount and 150 keys 1.50; on table 14 the
            // input 2 picks 15 %, the second of the options 10, 15 and 20.
            Path out = TableFixture.pay(home, "1 table_number=12\n5\n1\n4\n150\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "1 table_number=14\n5\n1\n2\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n", "R1 12.50 12", "R2 20.00 14").getParent();
            Path keyed = out.resolve("Output1.txt"), preset = out.resolve("Output2.txt");
            // Worked example: 1250 + 150 = 1400 is charged, with 150 as the gratuity.
            assertTrue(Files.exists(keyed) && Files.readString(keyed).matches("(?s).*\n3=1\n.*\n38=1400\n40=150\n.*"), "free amount 1.50");
            // Worked example: 15 % of 2000 is 300, so the charged total is 2000 + 300 = 2300.
            assertTrue(Files.exists(preset) && Files.readString(preset).matches("(?s).*\n3=1\n.*\n38=2300\n40=300\n.*"), "15 % of 20.00");
            String receipt = Files.readString(Path.of(home, "INSTANCE_01", "MerchantReceipt.txt"));
            // The expected receipt lines are those of the 20.00 sale, the second one paid.
            assertTrue(receipt.matches("(?s).*SALE +20\\.00\nGRATUITY +3\\.00\nTOTAL +23\\.00\n.*"), receipt);
            BatchTotalsReportRequest request = new BatchTotalsReportRequest();
            request.setRequestData("<BatchTotalsReportRequest><MID>YESMERCHANT0001</MID><TID>22100001</TID></BatchTotalsReportRequest>");
            String batch = new EPOSTransactionClient().getBatchTotalsReport(request).getBatchTotalsReport();
            // Both sales are counted as debits: 1400 + 2300 = 3700 over a count of 2.
            assertTrue(batch.contains("<DebitCount>2</DebitCount><DebitTotals>3700</DebitTotals>"), "captured 14.00 and 23.00: " + batch);
        } finally {
            GatewayFixture.server.stop();
        }
    }
}
