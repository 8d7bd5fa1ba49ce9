package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;

/**
 * One pay-at-table sale from the till's bill to the till's output: the EVT interface server holds
 * the bills, the hospitality server's instance 1 pays them on the scripted Verifone P400, the
 * gateway stand-in approves the good card and declines the refused one; a sale cancelled at the
 * card prompt leaves no card present and is answered cancelled (9); a bill cancelled on
 * pay_now.html is answered 19.
 */
class PayAtTableSaleTest {

    @Test
    void billsPaidAtTheTableAreAnsweredToTheTill() throws Exception {
        String home = TableFixture.home();
        try {
            Path out = TableFixture.pay(home, "1 table_number=12\n5\n1\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "1 table_number=14\n5\n1\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n18\n"
                    + "1 table_number=16\n5\n1\nCANCEL\n18\n"
                    + "1 table_number=18\nCANCEL\n", "R1 12.50 12", "R2 8.00 14", "R3 5.00 16", "R4 4.00 18").getParent();
            Path approved = out.resolve("Output1.txt"), declined = out.resolve("Output2.txt"), cancelled = out.resolve("Output3.txt"), notPaid = out.resolve("Output4.txt");
            assertTrue(Files.exists(approved) && Files.readString(approved).contains("\n3=1\n"), "approved card");
            assertTrue(Files.exists(declined) && Files.readString(declined).contains("\n3=4\n"), "refused card");
            assertTrue(Files.exists(cancelled) && Files.readString(cancelled).contains("\n3=9\n"), "cancelled on the pad");
            assertTrue(Files.exists(notPaid) && Files.readString(notPaid).startsWith("3=19\n"), "cancelled before paying");
        } finally {
            GatewayFixture.server.stop();
        }
    }
}
