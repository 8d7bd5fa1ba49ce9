package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.stubs.gateway.GatewayFixture;

/**
 * With CashAtTable the pad asks card or cash before the card: the card still pays as before (3=1); an amount
 * tendered short of the bill cancels the cash payment (the bill then closed on pay_now_ccc.html, no result);
 * a bill paid in cash is captured at the gateway, its receipts show the tender and the change, and the till gets 3=11.
 */
class CashAtTableTest {

    @Test
    void billPaidInCashAtTheTable() throws Exception {
        String home = TableFixture.home();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // CashAtTable is switched on by inserting it just before RemoteTableClosure in the copied
        // configuration.
        Files.writeString(config, Files.readString(config).replace("<RemoteTableClosure>", "<CashAtTable>true</CashAtTable><RemoteTableClosure>"));
        try {
            // There are three bills: R1 8.00 on table 14 paid by card, and R2 5.00 on table 16
            // with 300 tendered, short. R3 12.50 on table 12 with 2000 tendered leaves 20.00 −
            // 12.50 = 7.50 change.
            Path out = TableFixture.pay(home, "1 table_number=14\n5\n1\n25\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "1 table_number=16\n5\n1\n2\n1 cash_amount=300\n18\n"
                    + "1 table_number=12\n5\n1\n2\n1 cash_amount=2000\n", "R1 8.00 14", "R2 5.00 16", "R3 12.50 12").getParent();
            Path card = out.resolve("Output1.txt"), refused = out.resolve("Output2.txt"), cash = out.resolve("Output3.txt");
            assertTrue(Files.exists(card) && Files.readString(card).contains("\n3=1\n"), "card with the setting on");
            // The cancelled payment's output has no result field at all.
            assertTrue(Files.exists(refused) && !Files.readString(refused).matches("(?s)(.*\n)?3=.*"), "short amount: cash payment cancelled");
            // A cash sale answers 3=11, carries a field 28 reference and the full 1250 in 38.
            assertTrue(Files.exists(cash) && Files.readString(cash).matches("(?s).*\n3=11\n.*\n28=\\d+\n.*\n38=1250\n.*"), "paid in cash, captured");
            // The cash sale counts as one debit of 1250 under scheme OTHER, with no credits.
            assertTrue(batch().contains("<CardScheme>OTHER</CardScheme><CreditCount>0</CreditCount><CreditTotals>0</CreditTotals><DebitCount>1</DebitCount><DebitTotals>1250</DebitTotals>"), batch());
            String receipt = Files.readString(Path.of(home, "INSTANCE_01", "MerchantReceipt.txt"));
            assertTrue(receipt.matches("(?s).*CASH TENDER +20\\.00.*") && receipt.matches("(?s).*CHANGE +7\\.50.*"), receipt);
            assertFalse(receipt.contains("VOID"), receipt);
        } finally {
            // The gateway stub is stopped even when an assertion fails.
            GatewayFixture.server.stop();
        }
    }

    /** The card scheme totals of the gateway's batch for the instance's terminal (the cash sale has no scheme: OTHER). */
    private static String batch() {
        BatchTotalsReportRequest request = new BatchTotalsReportRequest();
        request.setRequestData("<BatchTotalsReportRequest><MID>YESMERCHANT0001</MID><TID>22100001</TID></BatchTotalsReportRequest>");
        return new EPOSTransactionClient().getBatchTotalsReport(request).getBatchTotalsReport();
    }
}
