package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;

/**
 * Dynamic currency conversion at the table: with the merchant's DCC flag (its dataset from the gateway) the WPK
 * kernel's callback asks the gateway stand-in for an offer on a card issued in US dollars (dcc.properties) and the
 * pad shows it; declined (CANCEL), the sale stays in pounds; taken (ENTER), it is authorised in dollars and the
 * receipts print the dollar amount. The till gets 1 both times.
 */
class PayAtTableDCCTest {

    @Test
    void foreignCardPaysInItsOwnCurrencyWhenTheOfferIsTaken() throws Exception {
        String home = TableFixture.home();
        Path merchant = Path.of(home, "gateway", "merchant_YESMERCHANT0001.xml");
        // The merchant's DCC flag is switched on in the gateway's file before any sale runs.
        Files.writeString(merchant, Files.readString(merchant).replace("<DCCFlag>false", "<DCCFlag>true"));
        PrintStream out = System.out;
        ByteArrayOutputStream pad = new ByteArrayOutputStream();
        // Replaces System.out rather than teeing it, so the pad's output lands only in this
        // buffer.
        System.setOut(new PrintStream(pad, true));
        try {
            String card = "CARD 5413330089010434 CHIP 3012 MASTERCARD\n";
            // Output's parent is the till's output directory, which holds Output1 and Output2 for
            // R1 and R2.
            Path till = TableFixture.pay(home, "1 table_number=14\n5\n1\n" + card + "CANCEL\nPIN\nREMOVE\n"
                    + "1 table_number=12\n5\n1\n" + card + "ENTER\nPIN\nREMOVE\n", "R1 8.00 14", "R2 12.50 12").getParent();
            // Piece 0 comes before the first "present card", so two sales give three pieces.
            String[] sales = pad.toString().split("present card");
            assertTrue(sales.length == 3 && sales[1].contains("GBP 8.00 = USD 10.53") && sales[2].contains("GBP 12.50 = USD 16.45"), pad.toString());
            // After the declined offer, the sale shows no CURRENCY line.
            assertFalse(sales[1].contains("CURRENCY"), sales[1]);
            assertTrue(Files.readString(till.resolve("Output1.txt")).contains("\n3=1\n"), "declined offer: paid in pounds");
            assertTrue(Files.readString(till.resolve("Output2.txt")).contains("\n3=1\n"), "offer taken");
            assertTrue(sales[2].matches("(?s).*TRANSACTION CURRENCY: +USD 16\\.45.*"), sales[2]);
        } finally {
            System.setOut(out);
            GatewayFixture.server.stop();
        }
    }
}
