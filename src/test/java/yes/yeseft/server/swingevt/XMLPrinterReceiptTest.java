package yes.yeseft.server.swingevt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.stubs.xmlprinter.EposPrinter;
import yes.yeseft.server.EVTTransactionManager;

/**
 * An instance that names a network XML receipt printer (XMLPrinterIP of its terminal.properties, here the printer
 * stand-in on this machine) prints an approved sale's merchant and customer receipts there: the printer answers
 * print complete, so EVTReceiptHandler removes the receipt files it printed.
 */
class XMLPrinterReceiptTest {

    @Test
    void approvedSaleReceiptsOnTheXMLPrinter() throws Exception {
        // The printer writes everything it receives to this file.
        File printed = File.createTempFile("xml-printer", ".txt");
        EposPrinter printer = new EposPrinter(0, printed, false).start();
        // XMLPrinterIP gives the printer's host and port, so receipts go to the network printer.
        EVTClientFixture till = new EVTClientFixture("XMLPrinterIP=127.0.0.1:" + printer.getPort() + "\nPINPAD_NAME=P400-USB/SERIAL", null,
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n");
        EVTTransactionManager manager = new EVTTransactionManager(new EVTClassFactory(1), null);
        try {
            assertTrue(till.sale("1=P1\n2=0\n3=12.50\n99=0").contains("\n3=1\n"), "approved card");
            // Both receipts land in the one file, so the customer receipt's text and the auth code
            // are looked for together.
            String receipt = Files.readString(printed.toPath());
            assertTrue(receipt.contains("CUSTOMER RECEIPT") && receipt.contains("AUTH CODE"), receipt);
            // EVTReceiptHandler deletes a receipt file only after the printer answers print
            // complete, so a file left behind means it was not printed.
            assertFalse(Files.exists(Path.of(till.home, "INSTANCE_01", "MerchantReceipt.txt")), "merchant receipt printed");
            assertFalse(Files.exists(Path.of(till.home, "INSTANCE_01", "CustomerReceipt.txt")), "customer receipt printed");
        } finally {
            manager.close();
            printer.stop();
            GatewayFixture.server.stop();
        }
    }
}
