package yes.yeseft.server.hospitality;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.evtinterface.EVTInterfaceServer;

/**
 * The pay-at-table setup of one JVM: a copy of home/ with the gateway stand-in, the EVT interface
 * server holding the till's bills (Input1.txt, Input2.txt, ... in the order given), then the
 * hospitality server with the PIN pad's person taken from the script. What the pad shows and
 * prints is kept in {@link #shown}. Stop with {@code GatewayFixture.server.stop()}.
 */
class PayAtTableFixture {

    static final ByteArrayOutputStream shown = new ByteArrayOutputStream();

    static String start(String script, String... bills) throws Exception {
        String home = GatewayFixture.start(true);
        for (Class<?> c : new Class<?>[] { yes.yeseft.util.CommonUtil.class, yes.yeseft.server.plugins.impl.ConfigReaderFactory.class }) {
            java.lang.reflect.Field f = c.getDeclaredField(c == yes.yeseft.util.CommonUtil.class ? "yesPayhome" : "configReader");
            f.setAccessible(true);
            f.set(null, null);
        }
        int evtPort;
        try (ServerSocket free = new ServerSocket(0)) {
            evtPort = free.getLocalPort();
        }
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        Files.writeString(config, Files.readString(config).replace("<EVTPort>9000", "<EVTPort>" + evtPort)
                .replace(">home", ">" + home));
        Path in = Path.of(home, "input");
        for (int i = 0; i < bills.length; i++) {
            Files.writeString(in.resolve("Input" + (i + 1) + ".txt"), bills[i]);
        }
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), script).toString());
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                synchronized (shown) {
                    shown.write(b);
                }
                out.write(b);
            }
        }, true));
        EVTInterfaceServer.main(new String[0]);
        for (int i = 1; i <= bills.length; i++) {
            for (int wait = 0; wait < 100 && Files.exists(in.resolve("Input" + i + ".txt")); wait++) {
                Thread.sleep(100);
            }
        }
        HospitalityServer.main(new String[0]);
        return home;
    }

    /** Waits up to seconds for the pad to have shown text. */
    static boolean waitShown(String text, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            synchronized (shown) {
                if (shown.toString().contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
