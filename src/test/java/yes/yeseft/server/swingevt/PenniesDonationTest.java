package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * Pennies in the EVT client's card sale: the merchant dataset carries a round-up to the pound, so a sale of 12.30
 * offers 0.70 on the pad before the card; taken, the sale is charged 13.00 with the donation in the till's answer
 * (48), the capture request and the receipt (with the Pennies receipt text); declined, it is charged 12.30.
 */
class PenniesDonationTest {

    @Test
    void roundUpDonationOfferedBeforeTheCard() throws Exception {
        // The script serves the two sales in order: ENTER takes the offer shown before the card,
        // and on the second sale CANCEL turns it down and the card is still read.
        EVTClientFixture till = new EVTClientFixture(null, null, "ENTER\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CANCEL\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n");
        Path merchant = Path.of(till.home, "gateway", "merchant_YESMERCHANT0001.xml");
        // This is written before the manager is built, so the client reads the Pennies settings at
        // start; they go just before the closing tag so the dataset stays well formed.
        Files.writeString(merchant, Files.readString(merchant).replace("</EFTMerchantDataSet>", "<PenniesConfigParams><ProductType>1</ProductType>"
                + "<RoundUpBand1>10000</RoundUpBand1><RoundUpLimit1>100</RoundUpLimit1><ProposalText>Round up for charity?</ProposalText>"
                + "<ThankYou>Thank you</ThankYou><TimeOut>30</TimeOut><MerchantNumber>1</MerchantNumber>"
                + "<ReceiptText>Thank you for your#Pennies donation#to charity</ReceiptText>"
                + "<ProductOffStart1>00:00</ProductOffStart1><ProductOffEnd1>00:00</ProductOffEnd1><ProductOffStart2>00:00</ProductOffStart2>"
                + "<ProductOffEnd2>00:00</ProductOffEnd2><ProductOffStart3>00:00</ProductOffStart3><ProductOffEnd3>00:00</ProductOffEnd3>"
                + "<ProductOffStart4>00:00</ProductOffStart4><ProductOffEnd4>00:00</ProductOffEnd4></PenniesConfigParams></EFTMerchantDataSet>"));
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        PrintStream console = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Output goes both to the console and to the buffer, so the gateway's capture lines can be
        // checked while they still show.
        System.setOut(new PrintStream(new OutputStream() { // the gateway stand-in shows the captures it takes
            public void write(int b) {
                console.write(b);
                seen.write(b);
            }
        }, true));
        try {
            String donated = till.sale("1=R1\n2=0\n3=12.30\n99=0");
            // 12.30 rounded up to the pound is 13.00, so field 38 carries 1300 pence and field 48
            // carries the 70 between them.
            assertTrue(donated.matches("(?s).*\n3=1\n.*\n38=1300\n48=70\n.*"), donated);
            assertTrue(seen.toString().contains("Gateway stand-in: capture R1 of 1300 with donation 70"), "captured with the donation");
            String receipt = Files.readString(Path.of(till.home, "INSTANCE_01", "MerchantReceipt.txt")).toUpperCase(); // the pad's
            assertTrue(receipt.matches("(?s).*INCL. PENNIES DONATION\\s+\\S*0\\.70.*") && receipt.contains("PENNIES DONATION\nTO CHARITY"), receipt);
            String declined = till.sale("1=R2\n2=0\n3=12.30\n99=0");
            // With the offer turned down, the charge stays at 1230 and no field 48 appears at all.
            assertTrue(declined.matches("(?s).*\n3=1\n.*\n38=1230\n.*") && !declined.contains("\n48="), declined);
        } finally {
            // System.out is restored before anything else, so a failing close still reports to the
            // console.
            System.setOut(console);
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
