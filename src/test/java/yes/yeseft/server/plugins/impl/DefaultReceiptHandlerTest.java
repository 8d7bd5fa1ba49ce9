/*
 * Fills a ReceiptDetails for an approved keyed sale of 1250, has DefaultReceiptHandler write it
 * into a temporary directory, and checks the text of MainReceipt.txt.
 */
package yes.yeseft.server.plugins.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.ReceiptDetails;

/** The merchant receipt of an approved keyed sale, formatted by SimpleReceiptFormatter into MainReceipt.txt. */
class DefaultReceiptHandlerTest {

    @Test
    void merchantReceiptOfAnApprovedSale(@TempDir Path dir) throws Exception {
        ReceiptDetails receipt = new ReceiptDetails();
        receipt.setMerchantName("The Crown Inn");
        receipt.setMerchantId("YESMERCHANT0001");
        receipt.setTerminalId("22100001");
        receipt.setTxnDateTime(new Date());
        receipt.setTxnType(0);
        // The amount is in minor units: 1250 prints as 12.50 on both the sale line and the total.
        receipt.setTxnAmount(1250);
        receipt.setApplPan("4761739001010010");
        receipt.setPosEntryMode(81);
        receipt.setTxnResult(1);
        receipt.setAuthCode("A12345");
        receipt.setTxnReferenceNumber("ref77");

        new DefaultReceiptHandler(dir.toString()).handleReceipt(receipt, 1);

        String text = Files.readString(dir.resolve("MainReceipt.txt"));
        assertTrue(text.startsWith("MERCHANT RECEIPT"), text);
        // The merchant name, set as The Crown Inn, appears upper-cased on the receipt.
        assertTrue(text.contains("THE CROWN INN"), text);
        // Receipt lines end in CRLF, and the (?s) flag lets .* run across them before and after
        // the two amount lines.
        assertTrue(text.matches("(?s).*SALE +12.50\\r\\nTOTAL +12.50\\r\\n.*"), text);
        assertTrue(text.contains("AUTH CODE: A12345"), text);
    }
}
