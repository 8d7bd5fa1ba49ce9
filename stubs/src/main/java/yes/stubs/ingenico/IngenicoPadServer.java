/*
 * Stand-in for the Ingenico iPP350 PIN pad on its serial port: listens on
 * 127.0.0.1 at the port of its command line, the TCP end of the javax.comm stand-in's port
 * (-Djavax.comm.NAME=PORT), and answers the frames of the project's Ingenico driver
 * (MelviRo.Ingenico.Ingenico350Util): host -> pad 02 LEN FA|FB APDU LRC 03 (LEN the unstuffed body,
 * LRC the XOR of the body, 10 before a 02/03/10 of the body), pad -> host 06 and the answer frame
 * 02 LEN control data SW1 SW2 LRC 03 in one write; a lone 06 from the host acknowledges it, a 15
 * asks for it again; the link set-up 02 0002 FEFE 03 is answered 06 02 0002 FEFE 03.
 * What the pad shows goes to standard output; what the person does comes from
 * stubs.device.DeviceScript: "CARD <pan> [CHIP|CTLS] [YYMM] [label]" at the start of a transaction
 * (PresentedCard's tags 5A, 5F24, 57, 50), "PIN", "BYPASS" or "CANCEL" at the PIN, "REMOVE" to take
 * the card out, "ENTER", "CANCEL", digits or a menu number at a key, entry or menu prompt.
 * The pad keeps the AIDs and DOLs the host configures (FF 81 00 / 07): the application of the card is
 * the AID submitted of the scheme its PAN starts with, first by priority (4 Visa, 2/5/6 Mastercard, 34/37 Amex, 35
 * JCB), and each answer of the transaction carries the data objects (tag, length, value) of its DOL
 * that the pad has: start FF 81 10 the Amount DOL (P2 00), transaction data FF 81 13 the Online DOL
 * (01), complete FF 81 15 the Response DOL (02). The card always asks to go online (9F27 80) and
 * gives TC (40) when the issuer's response code 8A is "00", else AAC (00). There is no card and no
 * key here: the cryptogram 9F26 is a SHA-256 digest of the transaction's data, plain derived data.
 * A person who cancels, or does nothing within the pad's wait, gets the status 6985 instead of 9000.
 * The serial number (answer to the read terminal capabilities FF 00 00 00) is the system property
 * stubs.ped.serial (default STANDIN01), the firmware version (FF 00 01 00) stubs.ped.firmware (0100).
 * Contactless: "CARD <pan> CTLS [YYMM] [label]" at a start that allows it (P2 00 or 04) is read at
 * once: the answer carries the contactless Online DOL's data (P2 04), POS entry mode 9F39 07 and
 * the card's decision (online, 80); nothing stays in the reader.
 * Files (DFS, FF 80 ED, length little-endian, sub-command, data): request to write 03 (path,
 * size), blocks 05, add 06, delete 09, list 0B (the names under a folder, each ended by 00, then 00);
 * each answered by length, ACK, return code (00, else FF) and data, with no status word; the files are
 * kept in memory while the stand-in runs and shown on stdout as they are added or deleted.
 * The iWL250 on IP (command line "ip PORT"): the pad calls the host on 127.0.0.1:PORT (the instance's
 * PinPadPort, where MelviRoEthernet listens), again whenever the host closes the link, and speaks
 * MelviRoEthernet's framing both ways: a two-byte length (big-endian), then the plain APDU, or the
 * answer's data and status; no control character, LRC or ACK.
 */
package yes.stubs.ingenico;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.device.DeviceScript;
import stubs.device.PresentedCard;

public class IngenicoPadServer {

    private static final int STX = 0x02, ETX = 0x03, DLE = 0x10, ACK = 0x06, NAK = 0x15;
    private static final String OK = "9000", REFUSED = "6985";
    /** Milliseconds the pad waits for the person: under the host's waits (60 s for card and PIN, 30 s for the removal). */
    private static final long CARD_WAIT = 55000, REMOVAL_WAIT = 25000, KEY_WAIT = 55000;
    private static final String[][] SCHEMES = { { "34", "A000000025" }, { "37", "A000000025" }, { "35", "A000000065" },
            { "4", "A000000003" }, { "2", "A000000004" }, { "5", "A000000004" }, { "6", "A000000004" } };

    private final ServerSocket server;
    /** IP mode: the host's port the pad calls (0: serial mode, the pad listens). */
    private final int hostPort;
    private volatile Socket link;
    /** The files sent to the pad (DFS), by path, and the one being written. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private String writing;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DeviceScript person;
    /** The AIDs submitted, with their priority (1 first). */
    private final Map<String, Integer> aids = new LinkedHashMap<>();
    private final Map<Integer, List<String>> dols = new HashMap<>();
    /** The data objects of the transaction in progress (the host's and the pad's), hex by tag. */
    private final Map<String, String> data = new LinkedHashMap<>();
    private String[] card;
    private int atc;
    private byte[] lastAnswer;

    public IngenicoPadServer(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        hostPort = 0;
        person = new DeviceScript("iPP350");
    }

    private IngenicoPadServer(ServerSocket none, int hostPort) {
        server = none;
        this.hostPort = hostPort;
        person = new DeviceScript("iWL250");
    }

    /** The iWL250 on IP: calls the host at 127.0.0.1:hostPort. */
    public static IngenicoPadServer onIP(int hostPort) {
        return new IngenicoPadServer(null, hostPort);
    }

    public int getPort() {
        return server == null ? hostPort : server.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        boolean ip = args[0].equalsIgnoreCase("ip");
        IngenicoPadServer pad = ip ? onIP(Integer.parseInt(args[1])) : new IngenicoPadServer(Integer.parseInt(args[0]));
        System.out.println("Ingenico " + (ip ? "iWL250 stand-in calling" : "iPP350 stand-in listening on") + " 127.0.0.1:" + pad.getPort());
        pad.serve();
    }

    /** Starts serving on a daemon thread (a test's pad). */
    public IngenicoPadServer start() {
        Thread t = new Thread(() -> {
            try {
                serve();
            } catch (IOException closed) {
            }
        }, "iPP350-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        person.abort();
        if (server == null) {
            stopped = true;
            if (link != null) {
                link.close();
            }
            return;
        }
        server.close();
    }

    private volatile boolean stopped;

    /** Serves the host's connections one after the other (IP mode: calls the host, again when it closes the link). */
    public void serve() throws IOException {
        while (server == null && !stopped) {
            try (Socket host = new Socket("127.0.0.1", hostPort)) {
                link = host;
                ipSession(new java.io.DataInputStream(host.getInputStream()), host.getOutputStream());
            } catch (IOException notListening) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        for (;;) {
            try (Socket host = server.accept()) {
                session(host.getInputStream(), host.getOutputStream());
            } catch (IOException e) {
                if (server.isClosed()) {
                    throw e;
                }
            }
        }
    }

    /** MelviRoEthernet's framing: length (2 bytes), APDU; the answer: length, data and status, in one write. */
    private void ipSession(java.io.DataInputStream in, OutputStream out) throws IOException {
        for (;;) {
            byte[] apdu = new byte[in.readUnsignedShort()];
            in.readFully(apdu);
            byte[] payload = hex(answerTo(apdu));
            byte[] frame = new byte[payload.length + 2];
            frame[0] = (byte) (payload.length >> 8);
            frame[1] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 2, payload.length);
            out.write(frame);
            out.flush();
        }
    }

    /** The answer (data and status, hex) to an APDU; a command this pad can't read is refused. */
    private String answerTo(byte[] apdu) {
        try {
            return command(apdu);
        } catch (RuntimeException e) {
            person.show("ERROR " + e + " in " + hex(apdu, 0, apdu.length));
            return REFUSED;
        }
    }

    private void session(InputStream in, OutputStream out) throws IOException {
        for (int b; (b = in.read()) >= 0;) {
            if (b == NAK && lastAnswer != null) {
                out.write(lastAnswer);
                out.flush();
            } else if (b == STX) {
                int length = (in.read() << 8) | in.read();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while (body.size() < length) {
                    int c = in.read();
                    body.write(c == DLE ? in.read() : c);
                }
                if (in.read() != ETX) {
                    out.write(NAK);
                    continue;
                }
                byte[] frame = body.toByteArray();
                if (frame.length == 2 && (frame[0] & 0xFF) == 0xFE && (frame[1] & 0xFF) == 0xFE) {
                    lastAnswer = new byte[] { ACK, STX, 0, 2, (byte) 0xFE, (byte) 0xFE, ETX };
                } else if (lrc(frame, frame.length) != 0) {
                    lastAnswer = null;
                    out.write(NAK);
                    out.flush();
                    continue;
                } else {
                    lastAnswer = answer(frame[0], answerTo(Arrays.copyOfRange(frame, 1, frame.length - 1)));
                }
                out.write(lastAnswer);
                out.flush();
            } // a lone 06 (the host's acknowledgement) or 18 (cancel) needs no answer
        }
    }

    private static int lrc(byte[] bytes, int length) {
        int lrc = 0;
        for (int i = 0; i < length; i++) {
            lrc ^= bytes[i];
        }
        return lrc & 0xFF;
    }

    /** 06 and the frame of the answer (data and status, hex) with the command's control character. */
    private static byte[] answer(byte control, String dataAndStatus) {
        byte[] payload = hex(dataAndStatus);
        byte[] body = new byte[payload.length + 2];
        body[0] = control;
        System.arraycopy(payload, 0, body, 1, payload.length);
        body[body.length - 1] = (byte) lrc(body, body.length - 1);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(ACK);
        frame.write(STX);
        frame.write(body.length >> 8);
        frame.write(body.length);
        for (byte b : body) {
            if (b == STX || b == ETX || b == DLE) {
                frame.write(DLE);
            }
            frame.write(b);
        }
        frame.write(ETX);
        return frame.toByteArray();
    }

    /** The answer (data and status, hex) to the APDU FF INS P1 P2 Lc(2) data Le. */
    private String command(byte[] apdu) {
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        if (ins == 0x80 && p1 == 0xED) {
            return dfs(apdu[5], Arrays.copyOfRange(apdu, 6, Math.min(apdu.length, 5 + (p2 | (apdu[4] & 0xFF) << 8))));
        }
        int lc = apdu.length > 5 ? ((apdu[4] & 0xFF) << 8) | (apdu[5] & 0xFF) : 0;
        byte[] in = Arrays.copyOfRange(apdu, Math.min(6, apdu.length), Math.min(6 + lc, apdu.length));
        switch (ins) {
        case 0x81:
            return emv(p1, p2, in);
        case 0x01: // wait for the card's removal
            return removal();
        case 0x05: // display: four times code table, length, text
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i + 1 < in.length; i += 2 + (in[i + 1] & 0xFF)) {
                lines.append(i == 0 ? "" : " | ").append(new String(in, i + 2, in[i + 1] & 0xFF, StandardCharsets.ISO_8859_1));
            }
            person.show(lines.toString());
            return OK;
        case 0x09:
            return keypad(p2, in.length > 0 ? in[0] & 0xFF : 0);
        case 0x0D:
            return menu(in);
        case 0x00: // reader: terminal capabilities (the serial number), version
            return ascii(p1 == 0 ? System.getProperty("stubs.ped.serial", "STANDIN01") : System.getProperty("stubs.ped.firmware", "0100")) + OK;
        default: // screen saver, files: taken
            return OK;
        }
    }

    private String emv(int p1, int p2, byte[] in) {
        switch (p1) {
        case 0x01: // clear AIDs
            aids.clear();
            return OK;
        case 0x00: // submit AIDs (P2 00 contact; 02 contactless: taken): count, then length, AID, version, lowest version, priority, selection flag
            if (p2 != 0) {
                return OK;
            }
            for (int i = 1, n = 0; n < (in[0] & 0xFF) && i < in.length; n++) {
                int length = in[i] & 0xFF;
                aids.put(hex(in, i + 1, length), i + 1 + length + 4 < in.length ? in[i + 1 + length + 4] & 0xFF : 0xFF);
                i += 1 + length + 6;
            }
            return OK;
        case 0x07: // DOL: tag, length, ...
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < in.length;) {
                int start = i;
                if ((in[i++] & 0x1F) == 0x1F) {
                    while ((in[i++] & 0x80) != 0) {
                    }
                }
                tags.add(hex(in, start, i - start));
                i++;
            }
            dols.put(p2, tags);
            return OK;
        case 0x10:
            return start(in, p2);
        case 0x13:
            return pin(in);
        case 0x15:
            return complete(in);
        case 0x16: // stop: the remove card text (DF73)
            readTlvs(in, data);
            if (card != null) {
                person.show(data.containsKey("DF73") ? new String(hex(data.get("DF73")), StandardCharsets.ISO_8859_1) : "REMOVE CARD");
            }
            return OK;
        default: // keys, RIDs, payment systems, contactless, user interface, selection, PIN bypass: taken
            return OK;
        }
    }

    /** Start: the host's data, the card presented, its application: the Amount DOL's data (a tap: the contactless Online DOL's). */
    private String start(byte[] in, int p2) {
        data.clear();
        readTlvs(in, data);
        boolean ctls = p2 == 0x00 || p2 == 0x04;
        person.show("AMOUNT " + amount() + (ctls ? " - INSERT OR TAP CARD" : " - INSERT CARD"));
        for (;;) {
            String action;
            do {
                action = person.await(CARD_WAIT);
            } while (action != null && !action.matches("(?i)CARD\\s+.*|CANCEL"));
            if (action == null || action.equalsIgnoreCase("CANCEL")) {
                person.show("CANCELLED");
                return REFUSED;
            }
            card = action.split("\\s+");
            if (ctls || !tapped()) {
                break;
            }
            person.show("CONTACTLESS NOT ENABLED - INSERT CARD");
        }
        data.putAll(PresentedCard.tags(card));
        String rid = null;
        for (String[] scheme : SCHEMES) {
            if (rid == null && card[1].startsWith(scheme[0])) {
                rid = scheme[1];
            }
        }
        int priority = Integer.MAX_VALUE;
        for (Map.Entry<String, Integer> aid : aids.entrySet()) {
            if (rid != null && aid.getKey().startsWith(rid) && aid.getValue() < priority) {
                data.put("9F06", aid.getKey());
                priority = aid.getValue();
            }
        }
        if (!data.containsKey("9F06")) {
            person.show("NOT ACCEPTED");
            return REFUSED;
        }
        if (tapped()) { // read at once, no PIN: the card's decision
            card = null;
            data.put("9F39", "07");
            goOnline("1F0302", "0000000000", "0000");
            return dol(4) + OK;
        }
        return dol(0) + OK;
    }

    private boolean tapped() {
        return card.length > 2 && card[2].equalsIgnoreCase("CTLS");
    }

    /** The card's first decision, online (ARQC), after the cardholder verification (9F34) and the terminal's checks (95, 9B). */
    private void goOnline(String cvm, String tvr, String tsi) {
        data.put("9F34", cvm);
        data.put("95", tvr);
        data.put("9B", tsi);
        byte[] unpredictable = new byte[4];
        new SecureRandom().nextBytes(unpredictable);
        data.put("9F37", hex(unpredictable, 0, 4));
        data.put("9F36", String.format("%04X", ++atc & 0xFFFF));
        cryptogram("80");
        person.show("PROCESSING");
    }

    /** Transaction data: the PIN, the card's first decision (online): the Online DOL's data. */
    private String pin(byte[] in) {
        readTlvs(in, data);
        person.show("AMOUNT " + amount() + " - ENTER PIN");
        String action;
        do {
            action = person.await(CARD_WAIT);
        } while (action != null && !action.matches("(?i)PIN|BYPASS|CANCEL|REMOVE"));
        if (action == null || action.equalsIgnoreCase("CANCEL") || action.equalsIgnoreCase("REMOVE")) {
            if ("REMOVE".equalsIgnoreCase(action)) {
                card = null;
            }
            person.show("CANCELLED");
            return REFUSED;
        }
        boolean verified = action.equalsIgnoreCase("PIN");
        person.show(verified ? "PIN OK" : "PIN BYPASSED");
        goOnline(verified ? "010302" : "3F0000", verified ? "0000000000" : "0000080000", verified ? "6800" : "2800");
        return dol(1) + OK;
    }

    /** Complete: the issuer's answer, the card's second decision: the Response DOL's data. */
    private String complete(byte[] in) {
        readTlvs(in, data);
        boolean approved = "00".equals(new String(hex(data.getOrDefault("8A", "")), StandardCharsets.ISO_8859_1));
        cryptogram(approved ? "40" : "00");
        person.show(approved ? "APPROVED" : "DECLINED");
        return dol(2) + OK;
    }

    /** Waits for the person to take the card out (REMOVE); no card: at once. */
    private String removal() {
        if (card == null) {
            return OK;
        }
        String action;
        do {
            action = person.await(REMOVAL_WAIT);
        } while (action != null && !action.equalsIgnoreCase("REMOVE"));
        if (action == null) {
            return REFUSED;
        }
        card = null;
        person.show("CARD REMOVED");
        return OK;
    }

    /** Keypad: P2 00 a key (0D enter, 1B cancel), 01 digits (of the input type asked), 02 an amount (ASCII digits). */
    private String keypad(int p2, int type) {
        person.show(p2 == 0 ? "PRESS ENTER OR CANCEL" : p2 == 2 ? "ENTER AMOUNT" : type == 0x0F ? "ENTER ADDRESS" : type == 0x0E
                ? "ENTER POST CODE" : type == 0x22 ? "ENTER TABLE NUMBER" : type == 0x20 ? "ENTER WAITER ID" : type == 0x3A ? "ENTER AUTH CODE" : "ENTER NUMBER");
        String action = person.await(KEY_WAIT);
        if (action == null || action.equalsIgnoreCase("CANCEL")) {
            return p2 == 0 && action != null ? "1B" + OK : REFUSED;
        }
        if (p2 == 0) {
            return (action.equalsIgnoreCase("ENTER") ? "0D" : "1B") + OK;
        }
        return ascii(action.replaceAll("[^0-9]", "")) + OK;
    }

    /** A file command: length (little-endian: ACK, return code, data), ACK, return code 00 (FF refused), data. */
    private String dfs(byte sub, byte[] in) {
        String path = in.length > 0 && sub != 0x05 ? new String(in, 1, Math.min(in[0] & 0xFF, in.length - 1), StandardCharsets.ISO_8859_1) : "";
        String answer = "";
        boolean done = true;
        switch (sub) {
        case 0x03: // request to write: path, size (4 bytes)
            writing = path;
            written.reset();
            break;
        case 0x05: // a block of the file
            written.write(in, 0, in.length);
            break;
        case 0x06: // add the file written
            done = writing != null;
            if (done) {
                files.put(writing, written.toByteArray());
                person.show("FILE " + writing + " (" + written.size() + " bytes)");
                writing = null;
            }
            break;
        case 0x09:
            done = files.remove(path) != null;
            person.show(done ? "DELETED " + path : "NO FILE " + path);
            break;
        case 0x0B: // the names in the folder, each ended by 00, then 00
            StringBuilder names = new StringBuilder();
            for (String name : files.keySet()) {
                if (name.startsWith(path)) {
                    names.append(ascii(name.substring(path.length()))).append("00");
                }
            }
            names.append("00");
            answer = String.format("%02X", names.length() / 2) + names;
            break;
        default:
        }
        int length = 2 + answer.length() / 2;
        return String.format("%02X%02X06", length & 0xFF, length >> 8) + (done ? "00" : "FF") + answer;
    }

    /** Menu: the header and items shown, the item chosen (a number). */
    private String menu(byte[] in) {
        person.show("MENU " + new String(in, StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7E]+", " | "));
        String action = person.await(KEY_WAIT);
        if (action == null || !action.matches("\\d+")) {
            return REFUSED;
        }
        return String.format("%02X", Integer.parseInt(action)) + OK;
    }

    /** The data objects of the DOL the host configured under p2 that the pad has, as tag, length, value. */
    private String dol(int p2) {
        StringBuilder tlvs = new StringBuilder();
        for (String tag : dols.getOrDefault(p2, new ArrayList<>(data.keySet()))) {
            String value = data.get(tag);
            if (value != null) {
                int length = value.length() / 2;
                tlvs.append(tag).append(length > 127 ? "81" : "").append(String.format("%02X", length)).append(value);
            }
        }
        return tlvs.toString();
    }

    /** Sets the card's decision (9F27) and its cryptogram (9F26): a digest of the transaction's data. */
    private void cryptogram(String decision) {
        data.put("9F27", decision);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String tag : new String[] { "5A", "9F36", "9F27", "9F02", "9F03", "5F2A", "9A", "9C", "9F37", "95" }) {
                digest.update(hex(data.getOrDefault(tag, "")));
            }
            data.put("9F26", hex(digest.digest(), 0, 8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String amount() {
        String digits = data.getOrDefault("9F02", "0");
        long pence = Long.parseLong(digits.replaceAll("[^0-9]", "").isEmpty() ? "0" : digits.replaceAll("[^0-9]", ""));
        return String.format("%d.%02d", pence / 100, pence % 100);
    }

    /** Reads the data objects (tag, length, value) of a command's data into the map. */
    private static void readTlvs(byte[] in, Map<String, String> into) {
        for (int i = 0; i < in.length;) {
            int start = i;
            if ((in[i++] & 0x1F) == 0x1F) {
                while (i < in.length && (in[i++] & 0x80) != 0) {
                }
            }
            if (i >= in.length) {
                return;
            }
            String tag = hex(in, start, i - start);
            int length = in[i++] & 0xFF;
            if (length == 0x81 && i < in.length) {
                length = in[i++] & 0xFF;
            }
            length = Math.min(length, in.length - i);
            into.put(tag, hex(in, i, length));
            i += length;
        }
    }

    private static String ascii(String text) {
        return hex(text.getBytes(StandardCharsets.ISO_8859_1), 0, text.length());
    }

    private static String hex(byte[] bytes, int from, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < from + length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return hex.toString();
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
