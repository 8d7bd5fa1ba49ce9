package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;

/**
 * Reports on the pad, from the home page's "more options" (4): after one approved sale, reports (12)
 * X (36) prints the gateway's batch totals, Z (37) prints them and closes the batch, so the next X
 * report is of an empty batch 2; the last receipt (9), merchant copy (19), prints as a duplicate.
 */
class ReportsTest {

    @Test
    void reportsPrintTheGatewayTotals() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = TableFixture.shown(out);
        try {
            // X, Z, X, then the duplicate receipt, so the last four prints come in that order.
            TableFixture.pay(TableFixture.home(), "1 table_number=12\n5\n1\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "4\n12\n36\n4\n12\n37\n4\n12\n36\n4\n9\n19\n", "R1 12.50 12");
            // The duplicate prints last, so waiting for it (at most 30 s) waits for all four
            // prints.
            for (int i = 0; i < 300 && !shown.toString().contains("DUPLICATE COPY"); i++) {
                Thread.sleep(100);
            }
            String[] prints = shown.toString().split("\\[PED\\] prints:\n");
            String total = "(?s).*SUMMARY\nSALE TOTAL +12\\.50\nSALE COUNT +1\n.*", none = "(?s).*SUMMARY\nSALE TOTAL +0\\.00\nSALE COUNT +0\n.*";
            // More than four pieces, so prints.length - 4 is never the piece before the first
            // print.
            assertTrue(prints.length > 4 && prints[prints.length - 1].contains("DUPLICATE COPY") && prints[prints.length - 1].contains("12.50"), shown.toString());
            assertTrue(prints[prints.length - 4].startsWith("X REPORT\nBATCH: 1\n") && prints[prints.length - 4].matches(total), prints[prints.length - 4]);
            assertTrue(prints[prints.length - 3].startsWith("Z REPORT\nBATCH: 1\n") && prints[prints.length - 3].matches(total), prints[prints.length - 3]);
            assertTrue(prints[prints.length - 2].startsWith("X REPORT\nBATCH: 2\n") && prints[prints.length - 2].matches(none), prints[prints.length - 2]);
        } finally {
            System.setOut(out);
            GatewayFixture.server.stop();
        }
    }
}
