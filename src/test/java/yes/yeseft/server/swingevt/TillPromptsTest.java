package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The EVT client's prompts to the till on the instance's message port (IntraMessageFlag; EVTView, 2=4nn), at
 * the counter (environment 1): the DCC offer on a card issued in dollars asks 2=404 and the till takes it; the pad
 * out of paper at the receipt asks 2=409 and the till's OK prints it; a cash-back sale without its amount asks 2=405
 * and the amount answered is added; a card-not-present sale without the address and post code that
 * AvsDetailsMandatory needs asks 2=407, and its receipts name the keyed card by its issuer range. The till answers each prompt.
 */
class TillPromptsTest {

    @Test
    void theTillAnswersThePromptsOfTheSales() throws Exception {
        // A free port keeps the instance's message channel from clashing with one already in use.
        int messagePort = GatewayFixture.freePort();
        // Environment 1 with IntraMessageFlag sends the prompts to the till on messagePort.
        // AvsDetailsMandatory makes the keyed sale ask 2=407. The script serves the DCC sale's
        // card, PAPER OUT at its receipt, then the cash-back sale's card.
        EVTClientFixture pos = new EVTClientFixture(null, "<Environment>1</Environment><IntraMessageFlag>true</IntraMessageFlag><IntraMessagePort>"
                + messagePort + "</IntraMessagePort><AvsDetailsMandatory>true</AvsDetailsMandatory>",
                "CARD 5413330089010434 CHIP 3012 MASTERCARD\nPIN\nREMOVE\nPAPER OUT\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n");
        Path merchant = Path.of(pos.home, "gateway", "merchant_YESMERCHANT0001.xml");
        // DCC is switched on in the merchant dataset before the manager reads it.
        Files.writeString(merchant, Files.readString(merchant).replace("<DCCFlag>false", "<DCCFlag>true"));
        // This must be set before the manager is constructed, or the view binds to the wrong
        // instance.
        InitializingEVT.instance = 1; // as its command line sets it: the view binds to INSTANCE_01's evtIP
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        StringBuffer asked = new StringBuffer();
        PrintStream out = System.out;
        ByteArrayOutputStream pad = new ByteArrayOutputStream();
        // The pad's output is captured so the dollar amount of the DCC sale can be checked.
        System.setOut(new PrintStream(pad, true));
        // Each prompt code gets a fixed answer: 405 answers 5=5.00, and 407 answers the address
        // and post code. Every prompt asked is collected in asked.
        pos.tillOnMessagePort(messagePort, Map.of("404", "2=404\n3=0\n99=0\n", "409", "2=409\n3=0\n99=0\n", "405", "2=405\n3=0\n5=5.00\n99=0\n",
                "407", "2=407\n3=0\n7=1 High Street\n8=AB1 2CD\n99=0\n"), asked);
        try {
            String dcc = pos.sale("1=R1\n2=0\n3=12.50\n99=0");
            assertTrue(asked.toString().contains("2=404") && dcc.contains("\n3=1\n"), "offer taken: " + asked + dcc);
            assertTrue(pad.toString().matches("(?s).*TRANSACTION CURRENCY: +USD 16\\.45.*"), "charged in dollars");
            assertTrue(asked.toString().contains("2=409"), "paper out at the receipt: " + asked);
            String cashBack = pos.sale("1=R2\n2=9\n3=10.00\n99=0");
            assertTrue(asked.toString().contains("2=405") && cashBack.contains("\n3=1\n"), asked + cashBack);
            // The 10.00 sale plus the 5.00 cash back answered gives 38=1500, with the cash back
            // alone in 39=500.
            assertTrue(cashBack.contains("\n39=500\n") && cashBack.contains("\n38=1500\n"), "the cash back answered, added: " + cashBack);
            // The card number and expiry come in the request and the script holds no card for this
            // sale, so it is keyed and needs the AVS details.
            String keyed = pos.sale("1=R3\n2=0\n3=5.00\n5=4761739001010010\n6=1230\n12=1\n99=0");
            assertTrue(asked.toString().contains("2=407") && keyed.contains("\n3=1\n") && keyed.contains("\n6=VISA DEBIT\n"), asked + keyed);
            String receipt = Files.readString(Path.of(pos.home, "INSTANCE_01", "MerchantReceipt.txt"));
            assertTrue(receipt.contains("VISA DEBIT") && receipt.contains("KEYED"), "keyed card named by its issuer range: " + receipt);
        } finally {
            System.setOut(out);
            manager.close();
            GatewayFixture.server.stop();
        }
    }
}
