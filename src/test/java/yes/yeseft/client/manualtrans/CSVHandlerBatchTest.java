/*
 * Writes a two-record card batch into a temporary home and runs CSVHandler.readTransaction on it.
 * The payment port in xmlConfig points at a loopback ServerSocket. That server's thread records
 * each request and gives every connection the same approved reply. The test then checks for one
 * key=value request per record and one result line per record in CardOutput-csv.csv.
 */
package yes.yeseft.client.manualtrans;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.gui.xmlConfig;

/** The YESpos card batch (BatchPro's "Card Process") run by CSVHandler against a loopback payment server. */
class CSVHandlerBatchTest {

    @TempDir
    Path home;

    @Test
    void cardBatchIsSentAndItsResultsWritten() throws Exception {
        Path batch = home.resolve("input-card-batch.csv");
        // the second record ends with a separator (an empty last field)
        Files.write(batch, "REF001,0,12.50,4111111111111111,1229\nREF002,0,7.25,4111111111111111,1229,\n".getBytes());
        // Set before CSVHandler runs, so its CardOutput-csv.csv lands in the temporary home, where
        // the test reads it back.
        System.setProperty("MELVIRO_HOME", home.toString());
        // A copy-on-write list, because the server thread adds to it while the test thread later
        // reads it.
        List<String> requests = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0)) {
            // Port 0 lets the system choose a free port; writing it through xmlConfig is how
            // CSVHandler finds this server.
            new xmlConfig().setPort("" + server.getLocalPort());
            new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        byte[] buffer = new byte[4096];
                        // Only the first read of each connection is kept, so each request is
                        // expected to arrive in one chunk of at most 4096 bytes.
                        requests.add(new String(buffer, 0, s.getInputStream().read(buffer)));
                        // Fields 3, 4 and 28 of this reply reappear in each output line as
                        // "1,AUTH42,PG77".
                        s.getOutputStream().write("2=0\n3=1\n4=AUTH42\n28=PG77\n99=0\n".getBytes());
                    } catch (Exception closed) {
                    }
                }
            }).start();
            // The try-with-resources closes the server after the batch, so accept throws, the
            // exception is swallowed and the isClosed check ends the thread's loop.
            CSVHandler.call().readTransaction(batch.toString(), true);
        }
        assertEquals(2, requests.size(), "" + requests);
        // CSV columns reference, type, amount, card number and expiry go out as keys 1, 2, 3, 5
        // and 6.
        assertTrue(requests.get(0).startsWith("1=REF001\n2=0\n3=12.50\n5=4111111111111111\n6=1229\n"), requests.get(0));
        assertTrue(requests.get(1).startsWith("1=REF002\n2=0\n3=7.25\n"), requests.get(1));
        List<String> results = Files.readAllLines(home.resolve("CardOutput-csv.csv"));
        // Each line is reference and type from the record, then fields 3, 4 and 28 of the reply;
        // REF002's trailing separator leaves its line the same as REF001's.
        assertEquals(List.of("REF001,0,1,AUTH42,PG77", "REF002,0,1,AUTH42,PG77"), results);
    }
}
