package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.PayAtCounterServer;
import yes.yeseft.server.evtinterface.EVTInterfaceServer;

/**
 * One pay-at-counter sale: the counter drops its request (107=INST1) at the EVT interface server,
 * which relays it to the hospitality server's pay-at-counter server; instance 1 takes the card on
 * the scripted Verifone P400 (no cash-back), the gateway stand-in approves it online, and the
 * counter gets result 1 in its Output file; a request for an instance that does not serve the counter
 * gets 11. The counter's X and Z reports (2=36, 2=37) are answered at once (3=49) and printed on the pad
 * with the gateway's batch totals; after the Z report the next X report is of an empty batch 2.
 */
class PayAtCounterSaleTest {

    @Test
    void counterSaleIsAnsweredToTheCounter() throws Exception {
        String home = TableFixture.home();
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"),
                "CARD 4761739001010010 CHIP 3012 VISA CREDIT\nCANCEL\nPIN\nREMOVE\n").toString());
        Path props = Path.of(home, "properties", "payatcounter.properties");
        int port = GatewayFixture.freePort();
        // A free port replaces 10001. payAtCounterInstances=1 means only instance 1 serves the
        // counter, so the INST2 request below is answered 11.
        Files.writeString(props, Files.readString(props).replace("=10001", "=" + port) + "payAtCounterInstances=1\n");
        Path answer = Path.of(home, "output", "Output7.txt");
        PrintStream out = System.out;
        ByteArrayOutputStream shown = TableFixture.shown(out);
        try {
            EVTInterfaceServer.main(new String[0]);
            HospitalityServer.main(new String[0]);
            // Requests are dropped only once the pay-at-counter server runs, waiting at most 30 s.
            for (int i = 0; i < 300 && !PayAtCounterServer.isServerRunning(); i++) {
                Thread.sleep(100);
            }
            // The number in Input7 pairs the request with Output7. 99=0 is the last line.
            Files.writeString(Path.of(home, "input", "Input7.txt"), "1=C1\n2=0\n3=12.50\n107=INST1\n99=0\n");
            // Waits for the closing 99=0, so a half-written answer is never read.
            for (int i = 0; i < 300 && !(Files.exists(answer) && Files.readString(answer).contains("99=0")); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(answer) && Files.readString(answer).contains("\n3=1\n"), "approved at the counter");
            // The order matters: X, then Z closes batch 1, then X sees batch 2. Each request needs
            // its own id, because the id names its input and output files.
            String[] reports = { counter(home, "9", "36", shown), counter(home, "10", "37", shown), counter(home, "11", "36", shown) };
            String total = "(?s).*\nTOTAL SALE AMOUNT +12\\.50\nTOTAL SALE COUNT +1\n.*", none = "(?s).*\nTOTAL SALE AMOUNT +0\\.00\nTOTAL SALE COUNT +0\n.*";
            assertTrue(reports[0].startsWith("X-REPORT\nBATCH 1\n") && reports[0].matches(total), reports[0]);
            assertTrue(reports[1].startsWith("Z-REPORT\nBATCH 1\n") && reports[1].matches(total), reports[1]);
            assertTrue(reports[2].startsWith("X-REPORT\nBATCH 2\n") && reports[2].matches(none), "the Z report closed the batch: " + reports[2]);
            Path refused = Path.of(home, "output", "Output8.txt");
            Files.writeString(Path.of(home, "input", "Input8.txt"), "1=C2\n2=0\n3=5.00\n107=INST2\n99=0\n");
            for (int i = 0; i < 300 && !(Files.exists(refused) && Files.readString(refused).contains("99=0")); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(refused) && Files.readString(refused).contains("3=11\n"), "instance 2 does not serve the counter");
        } finally {
            System.setOut(out);
            GatewayFixture.server.stop();
        }
    }

    /** The counter's report request (X 36, Z 37): answered at once with its type and result 49; returns what the pad printed. */
    private static String counter(String home, String id, String type, ByteArrayOutputStream shown) throws Exception {
        // The split pieces are counted before the request. With no print yet there is 1 piece;
        // after one print there are 2, and prints[1] is the new report.
        int printed = shown.toString().split("\\[PED\\] prints:\n").length;
        Path answer = Path.of(home, "output", "Output" + id + ".txt");
        Files.writeString(Path.of(home, "input", "Input" + id + ".txt"), "1=R" + id + "\n2=" + type + "\n107=INST1\n99=0\n");
        for (int i = 0; i < 300 && !(Files.exists(answer) && Files.readString(answer).contains("99=0")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(answer) && Files.readString(answer).matches("(?s).*\n2=" + type + "\n3=49\n.*"), "report " + type + " answered");
        String[] prints = shown.toString().split("\\[PED\\] prints:\n");
        // Exactly one new print, so the piece returned belongs to this request.
        assertTrue(prints.length == printed + 1, "one report printed: " + shown);
        return prints[printed];
    }
}
