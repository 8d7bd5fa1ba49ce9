package yes.yeseft.server.hospitality;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.evtinterface.EVTInterfaceServer;

/** Pay at table in one JVM: the gateway stand-in, the EVT interface server and the hospitality server on a copy of home/. */
class TableFixture {

    /** Starts the gateway stand-in on a copy of home/ whose EVT port is a free one; returns that home. */
    static String home() throws Exception {
        // Clears the statics CommonUtil.yesPayhome and ConfigReaderFactory.configReader so values
        // left by an earlier start in this JVM are not reused for this new copy of home/.
        String home = GatewayFixture.start(true);
        for (Class<?> c : new Class<?>[] { yes.yeseft.util.CommonUtil.class, yes.yeseft.server.plugins.impl.ConfigReaderFactory.class }) {
            java.lang.reflect.Field f = c.getDeclaredField(c == yes.yeseft.util.CommonUtil.class ? "yesPayhome" : "configReader");
            f.setAccessible(true);
            f.set(null, null);
        }
        int evtPort = GatewayFixture.freePort();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // Plain text replacement: every element text starting with "home" gets the copy's path,
        // e.g. ">home/conf" becomes ">/tmp/x/conf". If the shipped file no longer has
        // "<EVTPort>9000", the port stays unchanged.
        Files.writeString(config, Files.readString(config).replace("<EVTPort>9000", "<EVTPort>" + evtPort)
                .replace(">home", ">" + home));
        return home;
    }

    /**
     * The till drops the bills ("ref amount table", Input1.txt on), the person at the pad acts as the script says;
     * starts both servers and waits for the till's output of the last bill, whose path it returns.
     */
    static Path pay(String home, String script, String... bills) throws Exception {
        Path in = Path.of(home, "input");
        for (int i = 0; i < bills.length; i++) {
            String[] bill = bills[i].split(" ");
            // A bill needs three space-separated fields, or this throws. For example "T1 12.50 7"
            // becomes "1=T1\n2=0\n3=12.50\n97=7\n99=0\n" in Input1.txt.
            Files.writeString(in.resolve("Input" + (i + 1) + ".txt"), "1=" + bill[0] + "\n2=0\n3=" + bill[1] + "\n97=" + bill[2] + "\n99=0\n");
        }
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), script).toString());
        EVTInterfaceServer.main(new String[0]);
        // Waits up to 100 × 100 ms = 10 s for the EVT interface server to take every Input file
        // before the hospitality server starts. When the time runs out it carries on anyway.
        for (int i = 0; i < 100 && Files.list(in).anyMatch(p -> p.getFileName().toString().startsWith("Input")); i++) {
            Thread.sleep(100);
        }
        HospitalityServer.main(new String[0]);
        Path last = Path.of(home, "output", "Output" + bills.length + ".txt");
        // Up to 600 × 100 ms = 60 s. The path is returned even if the file never appeared, so the
        // caller must check that it exists.
        for (int i = 0; i < 600 && !Files.exists(last); i++) {
            Thread.sleep(100);
        }
        return last;
    }

    /** From now on what the programs print to out goes on to it and into the stream returned (put out back after). */
    static ByteArrayOutputStream shown(PrintStream out) {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Each byte goes to both streams. With autoflush on, println output reaches out at once.
        // System.out is not restored here; the caller keeps out for that.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                synchronized (shown) {
                    shown.write(b);
                }
                out.write(b);
            }
        }, true));
        return shown;
    }
}
