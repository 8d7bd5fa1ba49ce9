package yes.yeseft.client.manualtrans;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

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
        Files.write(batch, "REF001,0,12.50,4111111111111111,1229\n".getBytes());
        System.setProperty("MELVIRO_HOME", home.toString());
        try (ServerSocket server = new ServerSocket(0)) {
            new xmlConfig().setPort("" + server.getLocalPort());
            CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    byte[] buffer = new byte[4096];
                    String in = new String(buffer, 0, s.getInputStream().read(buffer));
                    s.getOutputStream().write("2=0\n3=1\n4=AUTH42\n28=PG77\n99=0\n".getBytes());
                    return in;
                } catch (Exception e) {
                    return e.toString();
                }
            });
            CSVHandler.call().readTransaction(batch.toString(), true);
            String request = received.get();
            assertTrue(request.startsWith("1=REF001\n2=0\n3=12.50\n5=4111111111111111\n6=1229\n"), request);
        }
        List<String> results = Files.readAllLines(home.resolve("CardOutput-csv.csv"));
        assertEquals("REF001,0,1,AUTH42,PG77", results.get(0));
        assertEquals(1, results.size());
    }
}
