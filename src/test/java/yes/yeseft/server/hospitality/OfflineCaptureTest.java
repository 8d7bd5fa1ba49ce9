package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.request.BatchTotalsReportRequest;
import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.TrustStrorePwd;

/**
 * Instance 1 changes its keys with the gateway at start (the first change writes jce.BKSkeystore, whose
 * keys encrypt the offline store, and renews the trust store's password); a sale approved while the gateway refuses captures is stored offline,
 * and the instance's upload daemon sends it once the gateway takes captures again.
 */
class OfflineCaptureTest {

    @Test
    void captureRefusedIsStoredAndUploadedLater() throws Exception {
        String home = TableFixture.home();
        // While this file exists, captures are refused. Deleting it below lets the gateway take
        // them again.
        Path refused = Files.createFile(Path.of(home, "gateway", "captures.refused"));
        try {
            Path out = TableFixture.pay(home, "1 table_number=12\n5\n1\nCARD 4761739001010010 CHIP 3012 VISA CREDIT\nPIN\nREMOVE\n", "R1 12.50 12");
            assertTrue(Files.exists(out) && Files.readString(out).contains("\n3=1\n"), "approved sale");
            Path instance = Path.of(home, "INSTANCE_01");
            assertTrue(Files.isRegularFile(instance.resolve("properties/jce.BKSkeystore")), "key store of the first key change");
            assertTrue(Files.readString(instance.resolve("properties/evtkm.properties")).contains("CurrentIndex=1"));
            try (java.io.InputStream trusted = Files.newInputStream(instance.resolve("properties/truststore"))) { // the EFT Dataset client's, under the new password
                // load throws if the trust store is not under the freshly derived password, so
                // this checks that the password was renewed.
                java.security.KeyStore.getInstance("JKS").load(trusted, new TrustStrorePwd(instance + "/properties").generateTrustStorePassword().toCharArray());
            }
            // Only Base64 characters and line breaks are allowed, so no plain XML of the stored
            // sale is left.
            assertTrue(Files.readString(instance.resolve("conf/YESEFTTransactionLog.xml")).matches("[A-Za-z0-9+/=\\r\\n]+"), "encrypted store");
            assertEquals(1, OfflineStoredTransaction.getOfflineStoredCount(1));
            // The stored sale has not reached the gateway's batch yet.
            assertEquals("", batch());

            Files.delete(refused);
            Thread daemon = null;
            // Waits up to 100 × 100 ms = 10 s for instance 1's upload thread. If it is never
            // found, daemon stays null.
            for (int i = 0; i < 100 && daemon == null; i++, Thread.sleep(100)) {
                daemon = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("OfflineUpload-1")).findFirst().orElse(null);
            }
            // this$0 holds the enclosing OfflineStoredTransaction of the daemon's inner-class
            // thread. The manager field is read from that same object.
            Field outer = daemon.getClass().getDeclaredField("this$0"), manager = OfflineStoredTransaction.class.getDeclaredField("eVTTransactionManager");
            outer.setAccessible(true);
            manager.setAccessible(true);
            Object uploader = outer.get(daemon); // the daemon's upload, run now rather than after its sleep
            Method upload = OfflineStoredTransaction.class.getDeclaredMethod("uploadOfflineTransaction", int.class, EVTTransactionManager.class);
            upload.setAccessible(true);
            // Uploads instance 1's store now with the daemon's own manager, so the test does not
            // wait for the daemon's sleep.
            upload.invoke(uploader, 1, manager.get(uploader));
            assertEquals(0, OfflineStoredTransaction.getOfflineStoredCount(1));
            // 1250 is the 12.50 sale in pence, now counted as one debit.
            assertTrue(batch().contains("<DebitCount>1</DebitCount><DebitTotals>1250</DebitTotals>"), batch());
        } finally {
            GatewayFixture.server.stop();
        }
    }

    /** The card scheme totals of the gateway's batch for the instance's terminal. */
    private static String batch() {
        BatchTotalsReportRequest request = new BatchTotalsReportRequest();
        request.setRequestData("<BatchTotalsReportRequest><MID>YESMERCHANT0001</MID><TID>22100001</TID></BatchTotalsReportRequest>");
        String report = new EPOSTransactionClient().getBatchTotalsReport(request).getBatchTotalsReport();
        // 6 is the length of "</FCR>". The result is the text between it and the closing tag.
        return report.substring(report.indexOf("</FCR>") + 6, report.indexOf("</BatchTotalsReport>"));
    }
}
