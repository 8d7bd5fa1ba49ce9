package yes.yeseft.server.swingevt;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import yes.stubs.gateway.GatewayFixture;
import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.util.CommonUtil;

/**
 * The EVT client's instance 1 as InitializingEVT takes it, on a temporary copy of home/ with the
 * gateway stand-in (GatewayFixture): the till talks to the EVT socket dispatcher (InterfaceMethod 0)
 * on a free port, the configuration is read by XMLConfigurationReader (EVTXMLConfigurationReader is a
 * JFrame), and the pad's person follows the device script.
 */
public class EVTClientFixture {

    public final String home;
    public final int port;

    /**
     * @param pinpad the lines that take the place of home's PINPAD_NAME line (null: the shipped P400)
     * @param environment what takes the place of instance 1's {@code <Environment>2</Environment>} (null: kept)
     * @param script the person's actions at the pad
     */
    public EVTClientFixture(String pinpad, String environment, String script) throws Exception {
        home = GatewayFixture.start(true);
        // Only yesPayhome is cleared here. The configuration reader is set directly below instead.
        Field payHome = CommonUtil.class.getDeclaredField("yesPayhome");
        payHome.setAccessible(true);
        payHome.set(null, null);
        port = GatewayFixture.freePort();
        Path config = Path.of(home, "conf", "YESEFTConfiguration.xml");
        // The request port goes in after every <InterfaceMethod>0</InterfaceMethod>, and every
        // text starting with "home" gets the copy's path.
        String xml = Files.readString(config).replace(">home", ">" + home)
                .replace("<InterfaceMethod>0</InterfaceMethod>", "<InterfaceMethod>0</InterfaceMethod><Port>" + port + "</Port>");
        // String.replace swaps every <Environment>2</Environment>, not only the first.
        Files.writeString(config, environment == null ? xml : xml.replace("<Environment>2</Environment>", environment));
        Field reader = EVTConfigReaderFactory.class.getDeclaredField("configReader");
        reader.setAccessible(true);
        // Set after the edit, so EVTConfigReaderFactory hands out a reader of this edited file
        // rather than the EVTXMLConfigurationReader window.
        reader.set(null, new XMLConfigurationReader(config.toString()));
        if (pinpad != null) { // the serial port settings stand before PINPAD_NAME: lines put in its place win
            Path terminal = Path.of(home, "properties", "terminal.properties");
            // (?m) makes ^ and $ match at each line, so only the PINPAD_NAME line is replaced.
            // pinpad may hold several lines.
            Files.writeString(terminal, Files.readString(terminal).replaceAll("(?m)^PINPAD_NAME=.*$", pinpad));
        }
        System.setProperty("stubs.device.script", Files.writeString(Path.of(home, "device.script"), script).toString());
    }

    /** The VX820's files as a first start leaves them on the pad, in a folder of the VIPA pad stand-in: no restart. */
    public File configuredVipaPadFiles() throws Exception {
        File padFiles = Files.createDirectories(Path.of(home, "padfiles")).toFile();
        Files.writeString(new File(padFiles, "CARDAPP.CFG").toPath(), "\nPIN_TIMEOUT=0\nAPPLICATION_SELECTION_TIMEOUT=0");
        Files.writeString(new File(padFiles, "GUIAPP.CFG").toPath(), "KEYBOARD_BEEPER=0");
        Files.writeString(new File(padFiles, "MAPP.CFG").toPath(), "\nTIMEOUT_ALPHANUMERIC_ENTRY=120\nTIMEOUT_NUMERIC_ENTRY=180");
        Files.writeString(new File(padFiles, "CONTL_HINTS.CFG").toPath(), "51=\\cPlease Wait ... ");
        return padFiles;
    }

    /** A connection to a port of this machine that the program opens on a thread of its own: tried for about 5 s. */
    static Socket connect(int port) throws Exception {
        // Tries 0 to 50: at most 50 sleeps of 100 ms before the last ConnectException is thrown.
        for (int i = 0;; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException notYet) {
                if (i == 50) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The till's request on the EVT socket and its answer (up to 99=); a show-window request (2=91) has none. */
    public String sale(String request) throws Exception {
        try (Socket till = connect(port)) { // the dispatcher opens its port on its own thread
            // A 90 s read timeout leaves room for the card, PIN and gateway steps.
            till.setSoTimeout(90000);
            till.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
            // 2=91 gets no answer; the 500 ms lets the dispatcher read it before the socket
            // closes.
            if (request.contains("\n2=91\n")) {
                Thread.sleep(500);
                return "";
            }
            InputStream in = till.getInputStream();
            StringBuilder answer = new StringBuilder();
            byte[] buffer = new byte[4096];
            // Stops at the first read whose accumulated text contains "99=". A field split across
            // reads is still found, but the socket is closed without waiting for more.
            for (int n; !answer.toString().contains("99=") && (n = in.read(buffer)) > 0;) {
                answer.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
            }
            return answer.toString();
        }
    }

    /** The till connects to the message port, then answers each prompt 2=4nn it is asked from answers. */
    public void tillOnMessagePort(int port, Map<String, String> answers, StringBuffer asked) throws Exception {
        Socket connection = connect(port); // the view opens its port on its own thread
        // Each chunk read is matched on its own: a prompt split across two reads gets no answer,
        // and every matching answer is written. asked is a StringBuffer because this thread
        // appends while the test reads it.
        Thread prompts = new Thread(() -> {
            // The socket closes when the server ends the connection. Any exception ends the thread
            // quietly.
            try (connection) {
                InputStream in = connection.getInputStream();
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    String prompt = new String(buffer, 0, n, StandardCharsets.US_ASCII);
                    asked.append(prompt);
                    for (Map.Entry<String, String> answer : answers.entrySet()) {
                        if (prompt.contains("2=" + answer.getKey() + "\n")) {
                            out.write(answer.getValue().getBytes(StandardCharsets.US_ASCII));
                        }
                    }
                }
            } catch (Exception closed) {
            }
        });
        // Daemon, so it never keeps the JVM alive after the tests end.
        prompts.setDaemon(true);
        prompts.start();
    }
}
