/*
 * Runs the EVT interface server's channels as daemon threads on a temporary copy of home/ and
 * drives them as a till and a hospitality server would. Requests are numbered key=value lines
 * ending in 99=0, written into input files, onto the till socket, or to an EVT port as fetches,
 * listings, status queries and payments. One StorageHandler is shared by the file interface, the
 * socket interface and both EVT request handlers, and the helpers read table status straight from
 * it. The channels and the storage last for the whole class, so each test uses a table and
 * reference of its own.
 */
package yes.yeseft.server.evtinterface;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction;
import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT interface server's channels on a copy of home/: the till's file and socket
 * interfaces, and the hospitality server's requests on the EVT port (ephemeral ports).
 */
class EVTInterfaceChannelsTest {

    @TempDir
    static Path home;
    static Path in, out;
    static StorageHandler storage;
    /**
     * Each server is bound to port 0, so the system picks a free port, which is read back after
     * binding.
     */
    static int evtPort, tillPort, evtTillPort;

    @BeforeAll
    static void startChannels() throws Exception {
        // Files.walk visits a directory before its contents, so each directory is made before its
        // files are copied.
        try (Stream<Path> files = Files.walk(Paths.get("home"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path goes through toString so that it resolves against the
                // temporary folder.
                Path target = home.resolve(Paths.get("home").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        in = home.resolve("input");
        out = home.resolve("output");
        System.setProperty("MELVIRO_HOME", home.toString());
        // Cleared only after MELVIRO_HOME points at the copy and before any channel is built.
        setStatic(CommonUtil.class, "yesPayhome", null);
        setStatic(ConfigReaderFactory.class, "configReader", null);

        storage = new StorageHandler();
        FileInterface files = new FileInterface(storage, in.toString(), out.toString());
        daemon(files);
        // This handler answers for the file interface; the one built further down answers for the
        // socket interface.
        EVTRequestHandler evt = new EVTRequestHandler(0, files);
        evtPort = evt.server.getLocalPort();
        daemon(evt);
        SocketInterface till = new SocketInterface(storage, 0);
        // The server socket is a private field, read by reflection to learn the port it got.
        tillPort = ((ServerSocket) getField(till, "server")).getLocalPort();
        daemon(till);
        EVTRequestHandler evtTill = new EVTRequestHandler(0, till);
        evtTillPort = evtTill.server.getLocalPort();
        daemon(evtTill);
    }

    @Test
    void fileSaleIsFetchedPaidAndAnswered() throws Exception {
        Files.write(in.resolve("Input101.txt"), "1=R100\n2=0\n3=12.50\n97=T12\n99=0\n".getBytes());
        // Removal of the input file alone does not show the sale is stored, so the test also waits
        // for the table to appear.
        waitFor(() -> !Files.exists(in.resolve("Input101.txt")) && status("T12") != null);

        // 2=900 fetches the open bill of table 97.
        TransactionRequest bill = new RequestResponseParser().parseRequest(ask(evtPort, "2=900\n97=T12\n99=0\n"));
        assertEquals("R100", bill.getTxnReference());
        // The 12.50 from the input file comes back as 1250 minor units.
        assertEquals(1250, bill.getAmount());
        assertEquals("Auth in Progress", status("T12"));

        // A payment of 1250 with result 3=1 for reference R100 on table T12; the answer is written
        // to the output file.
        ask(evtPort, "2=0\n3=1\n4=A12345\n38=1250\n97=T12\n98=R100\n99=0\n");
        Path output = out.resolve("Output101.txt");
        waitFor(() -> Files.exists(output));
        String answer = new String(Files.readAllBytes(output));
        // The output file takes the number of the input file, 101.
        assertTrue(answer.contains("3=1\n") && answer.contains("98=R100\n") && answer.endsWith("99=0\n"), answer);
        assertEquals("Complete", status("T12"));
    }

    @Test
    void openBillsAreListedAndTableStatusReported() throws Exception {
        Files.write(in.resolve("Input102.txt"), "1=R300\n2=0\n3=30.00\n97=T30\n99=0\n".getBytes());
        waitFor(() -> status("T30") != null);

        // 2=901 lists the open bills as table;amount pairs, the amount in minor units, so 30.00
        // becomes 3000, with each pair ended by |.
        assertTrue(ask(evtPort, "2=901\n99=0\n").contains("T30;3000|"));
        assertTrue(ask(evtPort, "2=902\n97=T30\n99=0\n").contains("96=Pending\n"));
        // A table that is not stored reports CLOSED rather than an error.
        assertTrue(ask(evtPort, "2=902\n97=T99\n99=0\n").contains("96=CLOSED\n"));
        // Fetching a table that is not stored returns nothing but the closing 99=0.
        assertEquals("99=0", ask(evtPort, "2=900\n97=T99\n99=0\n").trim());
    }

    @Test
    void socketSaleIsAnsweredOnTheTillsConnection() throws Exception {
        try (Socket tillSocket = new Socket("127.0.0.1", tillPort)) {
            // The socket stays open, because the answer is expected back on this same connection.
            tillSocket.getOutputStream().write("1=R400\n2=0\n3=20.00\n97=T40\n99=0\n".getBytes());
            waitFor(() -> status("T40") != null);
            assertTrue(ask(evtTillPort, "2=900\n97=T40\n99=0\n").contains("3=20.00\n"));

            // 95=1 pays 1500 of the 2000 as a part payment, which leaves 5.00 on the bill, as the
            // fetch below shows.
            ask(evtTillPort, "2=0\n3=1\n38=1500\n95=1\n97=T40\n98=R400\n99=0\n");
            assertTrue(read(tillSocket, "99=0\n").contains("38=1500\n"));
            assertEquals("Partial Complete", status("T40"));
            assertTrue(ask(evtTillPort, "2=900\n97=T40\n99=0\n").contains("3=5.00\n"));

            // The remaining 500 completes the bill.
            ask(evtTillPort, "2=0\n3=1\n38=500\n97=T40\n98=R400\n99=0\n");
            assertTrue(read(tillSocket, "99=0\n").contains("38=500\n"));
            assertEquals("Complete", status("T40"));
        }
    }

    /** A request that reaches the socket in two pieces is stored whole. */
    @Test
    void socketRequestInPiecesIsTakenWhole() throws Exception {
        try (Socket tillSocket = new Socket("127.0.0.1", tillPort)) {
            // The request is split inside the amount field, and the pause makes the second piece
            // arrive apart from the first.
            tillSocket.getOutputStream().write("1=R450\n2=0\n3=2".getBytes());
            Thread.sleep(300);
            tillSocket.getOutputStream().write("0.00\n97=T45\n99=0\n".getBytes());
            waitFor(() -> status("T45") != null);
            // The full amount 20.00 shows that both pieces were joined before the request was
            // stored.
            assertTrue(ask(evtTillPort, "2=900\n97=T45\n99=0\n").contains("3=20.00\n"));
        }
    }

    @Test
    void malformedRequestsAreRefused() throws Exception {
        // A non-numeric transaction type in 2=.
        Files.write(in.resolve("Input103.txt"), "1=R500\n2=sale\n3=1.00\n97=T50\n99=0\n".getBytes());
        waitFor(() -> !Files.exists(in.resolve("Input103.txt")));
        // Gives the file interface time to write an answer, if it were going to, before checking
        // that none exists.
        Thread.sleep(300);
        assertFalse(Files.exists(out.resolve("Output103.txt")));
        assertNull(status("T50"));
        // A line that is not a numbered field makes the EVT handler close the connection with an
        // empty reply.
        assertEquals("", ask(evtPort, "hello\n99=0\n"));
    }

    @Test
    void staleBillsAreDeletedAndForgottenFetchesReopened() throws Exception {
        Files.write(in.resolve("Input104.txt"), "1=R600\n2=0\n3=6.00\n97=T60\n99=0\n".getBytes());
        Files.write(in.resolve("Input105.txt"), "1=R700\n2=0\n3=7.00\n97=T70\n99=0\n".getBytes());
        Files.write(in.resolve("Input106.txt"), "1=R800\n2=0\n3=8.00\n97=T80\n99=0\n".getBytes());
        waitFor(() -> status("T60") != null && status("T70") != null && status("T80") != null);
        // Fetches T70, so it gets a fetch time to age; T80 stays fresh as a control.
        ask(evtPort, "2=900\n97=T70\n99=0\n");
        age("T60", false);
        age("T70", true);

        // T60's creation time and T70's fetch time are set far enough back to pass the limit of
        // 60, so T60 is deleted and T70 is set back to Pending.
        storage.deleteStaleTransaction(60);
        assertNull(status("T60"));
        assertEquals("Pending", status("T70"));
        assertEquals("Pending", status("T80"));
    }

    // --- helpers ---

    private static void age(String table, boolean fetch) {
        EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
        // Fills trans from storage and returns its index in the list, or a negative number when
        // the table is not stored.
        int index = storage.getTransaction(trans, table);
        EVTInterfaceTransaction stored = storage.getTransactionList().getEVTInterfaceTransaction(index);
        // The time is set on the entry taken from the list, not on the trans that getTransaction
        // filled.
        if (fetch) stored.setFetchTimeStamp("01/01/2020 10:00:00");
        else stored.setDateTimeStamp("01/01/2020 10:00:00");
    }

    private static String status(String table) {
        EVTInterfaceTransaction trans = new EVTInterfaceTransaction();
        // A negative index means the table is not stored, which is reported as null.
        return storage.getTransaction(trans, table) < 0 ? null : trans.getStatus();
    }

    private static String ask(int port, String message) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(message.getBytes());
            return read(s, null);
        }
    }

    /** Reads until the end marker, or until the other side closes when there is none. */
    private static String read(Socket s, String end) throws Exception {
        s.setSoTimeout(5000);
        InputStream input = s.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Stops at the end marker, when the peer closes (read returns -1), or by
        // SocketTimeoutException after 5 seconds without data.
        while ((end == null || !data.toString().endsWith(end)) && (n = input.read(buffer)) > 0)
            data.write(buffer, 0, n);
        return data.toString(StandardCharsets.UTF_8.name());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries, 50 ms apart, about five seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        // Checks once more, so a condition that turns true after the last sleep still passes.
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        // Daemon threads, so the server loops do not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
    }

    private static Object getField(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
