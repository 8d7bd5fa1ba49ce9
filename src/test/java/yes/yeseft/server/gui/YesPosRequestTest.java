/*
 * Builds requests with YesPosMainWindow.prepareRequest and sends them with exchange. When
 * interfaceMethod is 0 it uses a socket, and when it is 1 it uses a pair of files named after the
 * reference. Peers on CompletableFuture threads answer it. One is a ServerSocket that reads up to
 * 99=0 and then replies or closes; the other watches for InputR1.txt and writes OutputR1.txt. Each
 * test checks that the request arrives unchanged and that the response parses.
 */
package yes.yeseft.server.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;

/** The request a YESpos sale produces and the result it reads back, by socket and by file. */
class YesPosRequestTest {

    @TempDir
    Path dir;

    /**
     * The amount of 1250 goes out as 3=12.50.
     */
    static String sale() {
        TransactionRequest request = new TransactionRequest();
        request.setTxnReference("R1");
        request.setTxnType(0);
        request.setAmount(1250);
        return YesPosMainWindow.prepareRequest(request);
    }

    static CInstanceData config(int interfaceMethod, String port) {
        CInstanceData config = new CInstanceData();
        config.interfaceMethod = interfaceMethod;
        config.port = port;
        return config;
    }

    @Test
    void saleRequestGoesBySocketAndItsResultComesBack() throws Exception {
        String request = sale();
        // (?s) lets .* cross newlines; the sale ends with 101=INST1 and then 99=0.
        assertTrue(request.matches("(?s)1=R1\n2=0\n3=12.50\n.*101=INST1\n99=0\n"), request);
        TransactionRequest report = new TransactionRequest();
        report.setTxnReference("R2");
        report.setTxnType(36);
        String xReport = YesPosMainWindow.prepareRequest(report);
        // Type 36 carries INST1 under key 107 instead of 101.
        assertTrue(xReport.contains("\n107=INST1\n") && !xReport.contains("101="), "a report goes as the counter's: " + xReport);
        try (ServerSocket server = new ServerSocket(0)) {
            // The peer runs on another thread because exchange blocks until an answer arrives or
            // the connection ends.
            CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    String in = readMessage(s.getInputStream());
                    s.getOutputStream().write("2=0\n3=1\n4=AUTH42\n28=PG77\n99=0\n".getBytes());
                    return in;
                } catch (Exception e) {
                    return e.toString();
                }
            });
            // The reference R1 is passed separately; file mode builds the InputR1 and OutputR1
            // names from it.
            String response = YesPosMainWindow.exchange(config(0, "" + server.getLocalPort()), request, "R1");
            assertEquals(request, received.get());
            TransactionResponse result = new RequestResponseParser().parseResponse(response);
            assertEquals(1, result.getTxnResult());
            assertEquals("PG77", result.getPgtr());
        }
    }

    @Test
    void serverClosingWithoutResultGivesNone() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture.runAsync(() -> {
                try (Socket s = server.accept()) {
                    readMessage(s.getInputStream());
                } catch (Exception e) {
                }
            });
            // The peer reads the request and closes without answering, so exchange returns null.
            assertNull(YesPosMainWindow.exchange(config(0, "" + server.getLocalPort()), sale(), "R1"));
        }
    }

    @Test
    void saleRequestGoesByFileAndItsResultFileIsRead() throws Exception {
        CInstanceData config = config(1, "10000");
        config.inputDir = dir.toString();
        config.outputDir = dir.toString();
        String request = sale();
        CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
            try {
                // The peer waits for the input file, deletes it, then writes the result that
                // exchange is polling for.
                Path input = dir.resolve("InputR1.txt");
                while (!Files.exists(input)) {
                    Thread.sleep(50);
                }
                String in = new String(Files.readAllBytes(input));
                Files.delete(input);
                Files.write(dir.resolve("OutputR1.txt"), "2=0\n3=4\n99=0\n".getBytes());
                return in;
            } catch (Exception e) {
                return e.toString();
            }
        });
        String response = YesPosMainWindow.exchange(config, request, "R1");
        assertEquals(request, received.get());
        assertEquals(4, new RequestResponseParser().parseResponse(response).getTxnResult());
        // exchange records the output file's path in the static outputMessage1 and deletes the
        // file after reading it.
        assertEquals(dir.resolve("OutputR1.txt").toString(), YesPosMainWindow.outputMessage1);
        assertFalse(Files.exists(dir.resolve("OutputR1.txt")));
    }

    static String readMessage(InputStream in) throws Exception {
        StringBuilder message = new StringBuilder();
        byte[] buffer = new byte[1024];
        // Reads until "\n99=0\n" is seen or the stream ends; the leading newline keeps a key such
        // as 199=0 from matching.
        while (!message.toString().contains("\n99=0\n")) {
            int len = in.read(buffer);
            if (len < 0) {
                break;
            }
            message.append(new String(buffer, 0, len));
        }
        return message.toString();
    }
}
