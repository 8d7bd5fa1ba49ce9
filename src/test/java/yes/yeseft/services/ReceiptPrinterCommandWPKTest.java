package yes.yeseft.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jpos.YESEFT;

/** A receipt printed on the Verifone PIN pad: out of paper, the pad tells the person so. */
class ReceiptPrinterCommandWPKTest {

    @Test
    void paperOutIsShownOnThePad(@TempDir Path dir) throws Exception {
        // The script path is set before connect(), so it is already in place when the pad
        // connection opens.
        System.setProperty("stubs.device.script", Files.writeString(dir.resolve("pad.script"), "PAPER OUT\n").toString());
        // the messages of a running instance (its YeseftContext holds MessageBundle)
        YESEFT yeseft = new YESEFT() {
            @Override
            public ResourceBundle getResourceBundle() {
                // Gives the anonymous YESEFT the bundle a running instance would hold, so messages
                // looked up by key resolve instead of failing.
                return ResourceBundle.getBundle("MessageBundle");
            }
        };
        yeseft.getHelperCommands().connect();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is captured only around printReceipt and restored in finally, so a failed print
        // never leaves System.out redirected for later tests.
        System.setOut(new PrintStream(shown, true));
        try {
            new ReceiptPrinterCommandWPK(Logger.getLogger(getClass()), yeseft).printReceipt("Merchant Receipt\nSALE 12.50\n");
        } finally {
            System.setOut(out);
        }
        assertTrue(shown.toString().contains("printer: PAPER OUT"), shown.toString());
        assertTrue(shown.toString().contains("Printer out of paper"), shown.toString());
        // The sale line must be absent: once the printer reports no paper, the receipt text is not
        // shown.
        assertFalse(shown.toString().contains("SALE 12.50"), shown.toString());
    }
}
