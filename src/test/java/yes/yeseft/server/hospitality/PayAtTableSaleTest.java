package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;

/**
 * One pay-at-table sale from the till's bill to the till's output: the EVT interface server holds
 * the bills, the hospitality server's instance 1 pays them on the scripted Verifone P400, the
 * gateway stand-in approves the good card and declines (and captures) the refused one; a sale cancelled at the
 * card prompt leaves no card present and is answered cancelled (9); a bill cancelled on
 * pay_now.html is answered 19. With AskGratuity the approved sale adds the gratuity entered on the pad;
 * with AllowSplit a bill is paid in two parts (the first part entered on the pad, the rest later) and ends Complete.
 */
class PayAtTableSaleTest {

    @Test
    void billsPaidAtTheTableAreAnsweredToTheTill() throws Exception {
        String home = TableFixture.home();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // Both settings are inserted next to elements the configuration must already hold;
        // otherwise replace leaves it unchanged.
        Files.writeString(config, Files.readString(config).replace("<RemoteTableClosure>", "<AllowSplit>true</AllowSplit><RemoteTableClosure>")
                .replace("<Environment>2</Environment>", "<Environment>2</Environment><AskGratuity>true</AskGratuity>"));
        try {
            // Table 20 (the 10.00 bill R4) is paid twice: 4.00 keyed on the pad, then the
            // remaining 6.00.
            Path out = TableFixture.pay(home, "1 table_number=12\n5\n1\nENTER\nENTER\n150\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "1 table_number=14\n5\n1\nENTER\nCANCEL\nCARD 4000000000000002 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n18\n"
                    + "1 table_number=16\n5\n1\nENTER\nCANCEL\nCANCEL\n18\n"
                    + "1 table_number=20\n5\n1\nCANCEL\n400\nCANCEL\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n8\n"
                    + "1 table_number=20\n1\nENTER\nCANCEL\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                    + "1 table_number=18\nCANCEL\n", "R1 12.50 12", "R2 8.00 14", "R3 5.00 16", "R4 10.00 20", "R5 4.00 18").getParent();
            Path approved = out.resolve("Output1.txt"), declined = out.resolve("Output2.txt"), cancelled = out.resolve("Output3.txt"), split = out.resolve("Output4.txt"), notPaid = out.resolve("Output5.txt");
            // 38=1400 is 12.50 plus the 1.50 gratuity, in pence; 40=150 is that gratuity.
            assertTrue(Files.exists(approved) && Files.readString(approved).matches("(?s).*\n3=1\n.*\n38=1400\n40=150\n.*"), "approved card with gratuity 1.50");
            assertTrue(Files.exists(declined) && Files.readString(declined).matches("(?s).*\n3=4\n.*\n28=\\d+\n.*"), "refused card, captured (PGTR)");
            assertTrue(Files.exists(cancelled) && Files.readString(cancelled).contains("\n3=9\n"), "cancelled on the pad");
            // Only the result: a bill cancelled before paying is answered with 3=19 as its first
            // line.
            assertTrue(Files.exists(notPaid) && Files.readString(notPaid).startsWith("3=19\n"), "cancelled before paying");
            assertTrue(Files.exists(split) && Files.readString(split).matches("(?s).*\n3=1\n.*\n38=600\n.*"), "rest of the split bill");
            String bills = "";
            // The bills file is written after the till's output, so this waits up to 50 × 100 ms =
            // 5 s for R5's Cancelled before R4 is read.
            for (int i = 0; i < 50 && !bill(bills, "R5").contains("<Status>Cancelled</Status>"); i++, Thread.sleep(100)) { // written after the till's output
                bills = Files.readString(Path.of(home, "conf", "EVTInterfaceTransaction.xml"));
            }
            String bill = bill(bills, "R4");
            assertTrue(bill.contains("<Status>Complete</Status>") && bill.contains("\n38=400\n") && bill.contains("\n38=600\n"), bill);
        } finally {
            GatewayFixture.server.stop();
        }
    }

    /** The stored bill of the till's reference (its elements in any order). */
    private static String bill(String bills, String reference) {
        // Returns "" when the reference is absent, which keeps the loop going on its first pass
        // with an empty bills string.
        int at = bills.indexOf("<InMessage>1=" + reference + "\n");
        return at < 0 ? "" : bills.substring(bills.lastIndexOf("<EVTInterfaceTransaction", at), bills.indexOf("</EVTInterfaceTransaction>", at));
    }
}
