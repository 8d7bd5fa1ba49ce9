package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.xpi.XPIPinPad;
import yes.yeseft.server.EVTTransactionManager;

/**
 * The receipts of the EVT client's sales on the Canadian XPI reader (PINPAD_NAME VX820-XPI) with the
 * Moneris acquirer go through EVTReceiptHandler in Moneris's format: an approved sale's transaction
 * record (the card's issuer, the pad's serial number and the retrieval reference, the host's response
 * code), its account and amount for a debit card (the pad's account type), and the void receipt of a declined one.
 */
class MonerisReceiptTest {

    @Test
    void monerisReceipts() throws Exception {
        EVTClientFixture till = new EVTClientFixture("PINPAD_NAME=VX820-XPI\nXPIAcquirer=MONERIS", "<Environment>1</Environment>",
                "CARD 5413330089010434 CHIP 3012 MASTERCARD\nPIN\nREMOVE\nCARD 4000000000000002 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n"
                + "CARD 4761739001010010 CHIP 3012 VISA DEBIT\nPIN\nREMOVE\n");
        XPIPinPad pad = new XPIPinPad(0).start();
        System.setProperty("javax.comm.COM1", String.valueOf(pad.getPort())); // smartCardReader.port
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        Path merchant = Path.of(till.home, "INSTANCE_01", "MerchantReceipt.txt"), customer = Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt");
        try {
            assertTrue(till.sale("1=C1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            String receipt = Files.readString(customer);
            assertTrue(receipt.startsWith("         Customer Receipt\r\n===== TRANSACTION RECORD =====") && receipt.contains("ACCT:MASTERCARD                  $ 12.50")
                    && receipt.contains("REFERENCE#:XPI0000000000001 ") && receipt.contains("00 APPROVED - THANK YOU"), receipt);
            assertTrue(Files.readString(merchant).contains("Merchant Receipt"), "merchant receipt");
            assertTrue(till.sale("1=C2\n2=0\n3=8.00\n99=0").contains("\n3=4\n"), "refused card");
            assertTrue(Files.readString(merchant).contains("TRANSACTION NOT COMPLETED"), Files.readString(merchant));
            assertTrue(till.sale("1=C3\n2=0\n3=7.00\n99=0").contains("\n3=1\n"), "debit card");
            assertTrue(Files.readString(customer).matches("(?s).*\nACCT:VISA DEBIT Savings +\\$ 7\\.00\r\n.*"), Files.readString(customer));
        } finally {
            manager.close();
            pad.stop();
            GatewayFixture.server.stop();
            System.clearProperty("javax.comm.COM1");
        }
    }
}
