/*
 * Stand-in for a Miura PIN pad (the device, reached by the project's Miura driver over the
 * javax.comm stand-in: -Djavax.comm.<smartCardReader.port>=PORT): listens on 127.0.0.1:PORT and
 * answers the driver's frames "01 PCB LEN data LRC" (LRC the XOR of the bytes before it; PCB 00
 * last frame, 01 chained, 40 unsolicited), each answer in one write, ending with status 90 00.
 * The pad's screen goes to standard output; the person's actions come from stubs.device.DeviceScript:
 * CARD <pan> CHIP [YYMM] [label] at the card prompt (a chip card; card data from PresentedCard),
 * ENTER or CANCEL at "'TICK' TO CONFIRM", PIN or CANCEL at the PIN prompt, REMOVE (taken when the
 * next sale starts), TIMEOUT; CARD <pan> SWIPE [YYMM] at the card prompt swipes the card (its stripe's
 * service code taken as 101, no chip): the card status gives the track 2 masked (DFAE22, ASCII), its
 * SRED data (DFAE02) and KSN (DFAE03). BYPASS is not served. A line CHIP ERROR waiting in the script when
 * the pad starts the transaction makes the chip unreadable: status 9F28 (fall back to the stripe); the
 * card status then reports the swipe at "PLEASE SWIPE CARD" (the host reads it after its 30 s wait).
 * The set-up's commands: P2PE status (DFAE01 04 SRED-ready once its key files are in, else 00; the
 * system property stubs.ped.sred, when set, says it instead), P2PE initialise (the pad makes its
 * key-load files suggested-iksn.txt, prod-sign.crt, terminal.crt, temp-keyload.crt: plain text naming
 * the pad, with a SHA-256 digest in place of a key), P2PE import (of the key files HSM.crt,
 * dukpt-sred-0001.tr31, dukpt-sred-iksn-0001.txt, kbpk-0001.rsa, kbpk-0001.rsa.sig), select file (6F:
 * size and name), read binary, and stream binary (the host writes the file's bytes after the command).
 * The pad keeps its files in the folder of its second argument (else in memory) and shows each file loaded.
 * The EMV data it gives are the card's (PAN, expiry, track 2, label), the scheme's AID (by the
 * PAN's first digit, as the STS stand-in picks it) and what the pad's kernel sets itself; the
 * cryptogram (9F26) is a plain SHA-256 digest of the transaction's data, no card's MAC; the SRED
 * data (DFAE02) is track 2 in the clear (no keys here) and the KSN (DFAE03) a plain counter.
 * Second GenAC: TC when the issuer's response code (8A) is "00", else AAC.
 * Usage: java yes.stubs.miura.MiuraPad PORT [FOLDER]
 */
package yes.stubs.miura;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.device.DeviceScript;
import stubs.device.PresentedCard;

public class MiuraPad implements Runnable {

    private static final String ACK = "9000";
    private static final String SERIAL = "0000000001";
    /** The host parser's tags in its order (MiuraCommandParser: it finds a tag by its first occurrence; S: spliced out, else cut after). */
    private static final String[] E2_ORDER = {"5F34", "5F20", "84", "9F41", "9F1C", "DFAE02", "DFAE03", "DFAE57S", "DFAE5AS"};
    private static final String[] E4_ORDER = {"50S", "5F20", "5F24", "5F25", "5F28", "5F2A", "5F30", "5F34", "82S", "84S", "95S", "9AS", "9B02S", "9CS",
            "9F02", "9F03", "9F06", "9F07S", "9F09", "9F10", "9F12", "9F1A", "9F1C", "9F1E", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36",
            "9F37", "9F41", "9F45", "9F5B", "DF28S", "DFAE57S", "DFAE5AS"};
    /** The key files of the remote key injection, which make the pad SRED-ready. */
    private static final String[] KEY_FILES = {"HSM.crt", "dukpt-sred-0001.tr31", "dukpt-sred-iksn-0001.txt", "kbpk-0001.rsa", "kbpk-0001.rsa.sig"};
    private static final String[][] SCHEMES = {{"4", "A0000000031010"}, {"2", "A0000000041010"}, {"5", "A0000000041010"}, {"6", "A0000000041010"}};

    private final ServerSocket server;
    private final DeviceScript person = new DeviceScript("Miura");
    private OutputStream out;
    private InputStream in;
    /** The pad's files: in the folder, else in memory; the file selected last. */
    private final File folder;
    private final Map<String, byte[]> files = new HashMap<>();
    private String selected = "";
    /** The chip could not be read (CHIP ERROR): the card status reports the swipe that follows, after its notice. */
    private boolean fallBack;
    private String fallBackSwipe;
    /** The card in the reader (the CARD line's words), its tags and AID; null when none. */
    private String[] card;
    private Map<String, String> cardTags;
    private String aid;
    /** The start transaction's data (tag -> hex), the PIN prompt pending, the counters. */
    private Map<String, String> txn = new LinkedHashMap<>();
    private boolean pinPrompt;
    private int atc, ksn;

    public MiuraPad(int port) throws IOException {
        this(port, null);
    }

    public MiuraPad(int port, File folder) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.folder = folder;
        if (folder != null) {
            folder.mkdirs();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        MiuraPad pad = new MiuraPad(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("Miura pad stand-in on 127.0.0.1:" + pad.getPort());
        pad.run();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket link = server.accept()) {
                person.show("connected");
                out = link.getOutputStream();
                in = link.getInputStream();
                for (byte[] command; (command = readFrame(in)) != null;) {
                    answer(command);
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("[Miura] link ended: " + e.getMessage());
                }
            }
        }
    }

    /** The data of the host's next frame (empty for a CAN), null at the end of the link. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            return null;
        }
        if (first == 0x18) {
            return new byte[0];
        }
        int pcb = in.read(), len = in.read();
        byte[] data = in.readNBytes(len);
        int lrc = in.read();
        if (lrc < 0 || data.length < len) {
            return null;
        }
        int check = first ^ pcb ^ len ^ lrc;
        for (byte b : data) {
            check ^= b & 0xFF;
        }
        if (check != 0) {
            System.out.println("[Miura] frame with a wrong LRC ignored");
            return new byte[] {0};
        }
        return data;
    }

    private void answer(byte[] c) throws IOException {
        pause(100);
        if (c.length < 2) { // CAN, or a damaged frame
            send(frames(0x00, "", ACK));
            return;
        }
        int cla = c[0] & 0xFF, ins = c[1] & 0xFF;
        if (cla == 0xD0 && ins == 0x00) { // reset: a new sale starts (a chip error's fallback is over); a card taken out meanwhile is out
            fallBack = false;
            if (card != null && person.takeIf(a -> a.equalsIgnoreCase("REMOVE")) != null) {
                person.show("card removed");
                card = null;
            }
            if (c[2] == 0x01) { // hard reset
                person.show("RESTARTING");
            }
            send(frames(0x00, tlv("E1", tlv("9F1E", ascii(SERIAL)) + tlv("DF0D", ascii("M000-MPI")) + tlv("DF7F", ascii("1-52"))
                    + tlv("DF0D", ascii("M000-TEST-OS")) + tlv("DF7F", ascii("7-3"))), ACK));
        } else if (cla == 0xD0 && ins == 0x60) { // card status
            send(frames(0x00, tlv("E1", cardStatus()), ACK));
        } else if (cla == 0xD2 && ins == 0x01) { // display text (the driver also reads the person's answer to a question)
            display(new String(c, 5, Math.min(c[4] & 0xFF, c.length - 5), StandardCharsets.ISO_8859_1));
        } else if (cla == 0xDE && ins == 0xD1) { // start transaction
            txn = tlvs(hex(c, 5, c.length - 5));
            startTransaction();
        } else if (cla == 0xDE && ins == 0xD2) { // continue transaction: first (AID, amount) or second GenAC (8A)
            Map<String, String> data = c.length > 7 ? tlvs(hex(c, 5, c.length - 5)) : new LinkedHashMap<>();
            if (data.containsKey("8A")) {
                secondGenAC(new String(fromHex(data.get("8A")), StandardCharsets.ISO_8859_1));
            } else if (card == null) {
                send(frames(0x00, "", "9F23"));
            } else {
                pinPrompt = true;
                person.show("ENTER PIN");
                send(frames(0x00, tlv("E6", tlv("C3", "02")), ACK));
            }
        } else if (cla == 0xEE && ins == 0xE0) { // P2PE status
            String sred = System.getProperty("stubs.ped.sred");
            send(frames(0x00, tlv("E1", tlv("DFAE01", (sred == null ? keysIn() : Boolean.parseBoolean(sred)) ? "04" : "00")), ACK));
        } else if (cla == 0xEE && ins == 0xE1) { // P2PE initialise: a new temporary key and the files the host reads for its key change
            makeKeyLoadFiles();
            send(frames(0x00, "", ACK));
        } else if (cla == 0xEE && ins == 0xE2) { // P2PE import of the key files
            person.show(keysIn() ? "KEYS INSTALLED" : "KEY FILES MISSING");
            // Import only checks that each key file is present and non-empty; their contents are
            // never read or checked, unlike the Miura pad, which installs the keys they carry.
            send(frames(0x00, "", keysIn() ? ACK : "9FE0"));
        } else if (cla == 0x00 && ins == 0xA4) { // select file (the images are one folder up)
            selected = new String(c, 5, c[4] & 0xFF, StandardCharsets.ISO_8859_1).replaceFirst("^\\.\\./", "");
            String size = String.format("%04X", read(selected).length), name = ascii(selected);
            send(frames(0x00, tlv("6F", tlv("80", size) + tlv("81", size) + tlv("82", "01") + tlv("83", "0000") + tlv("84", name)), ACK));
        } else if (cla == 0x00 && ins == 0xB0) { // read binary: offset P2 and the data byte, up to Le bytes
            byte[] data = read(selected);
            int offset = Math.min(((c[3] & 0xFF) << 8) | (c[5] & 0xFF), data.length);
            send(frames(0x00, hex(data, offset, Math.min(c[6] & 0xFF, data.length - offset)), ACK));
        } else if (cla == 0x00 && ins == 0xD7) { // stream binary: offset (DFA301) and size (DFA302), the bytes follow
            Map<String, String> stream = tlvs(hex(c, 5, c.length - 5));
            int offset = Integer.parseInt(stream.get("DFA301"), 16);
            byte[] data = in.readNBytes(Integer.parseInt(stream.get("DFA302"), 16)), old = read(selected);
            byte[] file = java.util.Arrays.copyOf(old, offset + data.length);
            System.arraycopy(data, 0, file, offset, data.length);
            write(selected, file);
            person.show("FILE " + selected + " LOADED (" + file.length + " bytes)");
            send(frames(0x00, "", ACK));
        } else { // abort, configuration, keyboard status and the other commands
            // Any other command, abort included, gets 90 00 and leaves the card, the PIN prompt
            // and the transaction data as they were, whereas the Miura pad acts on it (an abort
            // ends the transaction in progress).
            send(frames(0x00, "", ACK));
        }
    }

    private String cardStatus() {
        if (fallBackSwipe != null) {
            String swiped = fallBackSwipe;
            fallBack = false;
            fallBackSwipe = null;
            return swiped;
        }
        return tlv("48", card == null ? "0000" : "0300");
    }

    private void display(String text) throws IOException {
        person.show(text.replace('\n', ' ').trim());
        send(frames(0x00, "", ACK));
        String question = pinPrompt ? "PIN" : text.contains("TICK") ? "AMOUNT" : card == null && (text.contains("INSERT") || text.contains("SWIPE CARD")) ? "CARD" : null;
        if (question == null) {
            return;
        }
        String action = person.await(30000);
        pause(300);
        if (action == null) { // the person did nothing: the pad stays silent
            return;
        }
        String[] words = action.trim().split("\\s+");
        String word = words[0].toUpperCase();
        if (question.equals("CARD") && word.equals("CARD") && words.length > 1 && (words.length < 3 || words[2].equalsIgnoreCase("CHIP"))) {
            insert(words);
            send(frames(0x40, tlv("E1", cardStatus()), ACK));
        } else if (question.equals("CARD") && word.equals("CARD") && words.length > 2 && words[2].equalsIgnoreCase("SWIPE")) {
            String swiped = swipe(words);
            fallBackSwipe = fallBack ? swiped : null; // after a chip error the card status tells the swipe too
            send(frames(0x40, tlv("E1", swiped), ACK));
        } else if (!question.equals("PIN") && word.equals("CANCEL")) {
            send(frames(0x40, tlv("E1", tlv("DFA205", "1B")), ACK));
        } else if (question.equals("AMOUNT") && word.equals("ENTER")) {
            send(frames(0x40, tlv("E1", tlv("DFA205", "0D")), ACK));
        } else if (question.equals("PIN") && word.equals("PIN")) {
            pinPrompt = false;
            person.show("PIN OK");
            send(frames(0x40, tlv("E6", tlv("DFA102", "02")), ACK));
            pause(1200); // the kernel's first GenAC after the PIN
            send(genAC("E4", "80", "010002"));
        } else if (question.equals("PIN") && word.equals("CANCEL")) {
            pinPrompt = false;
            person.show("PIN CANCELLED");
            send(frames(0x00, "", "9F41"));
        } else {
            System.out.println("[Miura] action " + action + " not served at the " + question + " prompt: ignored");
        }
    }

    /** The card status of a swiped card: its track 2 masked (;PAN=YYMM101?, the PAN's middle digits *), SRED data and KSN. */
    private String swipe(String[] words) {
        Map<String, String> stripe = PresentedCard.tags(words);
        String pan = words[1], expiry = words.length > 3 ? words[3] : "";
        String masked = pan.substring(0, 6) + "*".repeat(Math.max(0, pan.length() - 10)) + pan.substring(pan.length() - 4);
        person.show("card swiped");
        return tlv("48", "0005") + tlv("DFAE02", stripe.get("57")) + tlv("DFAE03", String.format("FFFF%s%08X", SERIAL.substring(0, 4), ++ksn))
                + tlv("DFAE22", ascii(";" + masked + "=" + expiry + "101?"));
    }

    private void insert(String[] words) {
        card = words;
        cardTags = PresentedCard.tags(words);
        aid = SCHEMES[0][1];
        for (String[] scheme : SCHEMES) {
            if (words[1].startsWith(scheme[0])) {
                aid = scheme[1];
            }
        }
        person.show("card inserted");
    }

    /** The card's application data for the host (E2): PAN in ASCII, track 2, SRED data and KSN. */
    private void startTransaction() throws IOException {
        if (card == null) {
            send(frames(0x00, "", "9F23"));
            return;
        }
        if (person.takeIf(a -> a.equalsIgnoreCase("CHIP ERROR")) != null) { // the chip cannot be read: the card is taken out to be swiped
            person.show("CHIP ERROR");
            card = null;
            fallBack = true;
            send(frames(0x00, "", "9F28"));
            return;
        }
        person.show("PLEASE WAIT");
        List<String> e2;
        do { // a KSN the host's parser reads past
            e2 = List.of(tlv("5F34", "01"), tlv("84", aid), tlv("9F1C", txn.getOrDefault("9F1C", "")), tlv("DFAE02", sred()),
                    tlv("DFAE03", String.format("FFFF%s%08X", SERIAL.substring(0, 4), ++ksn)), tlv("DFAE57", cardTags.get("57")),
                    tlv("DFAE5A", ascii(card[1])));
        } while (!parses(String.join("", e2), e2, E2_ORDER) && ksn % 100 != 0);
        String data = String.join("", e2);
        send(frames(0x00, "E281" + String.format("%02X", data.length() / 2) + data, ACK));
    }

    private void secondGenAC(String responseCode) throws IOException {
        boolean tc = responseCode.equals("00");
        person.show(tc ? "APPROVED" : "DECLINED");
        send(genAC("E5", tc ? "40" : "00", "010002"));
    }

    /** The kernel's GenAC answer (E4 first, E5 second) in the host parser's order, padded to 256 bytes and more, in chained frames. */
    private byte[] genAC(String template, String cid, String cvmResults) throws IOException {
        atc++;
        String amount = txn.getOrDefault("9F02", "000000000000");
        for (int salt = 0;; salt++) { // an unpredictable number the host's parser reads past
            String un = digest("UN" + salt, atc, amount).substring(0, 8);
            List<String> first = new ArrayList<>(List.of(tlv("E0", tlv("9F1C", txn.getOrDefault("9F1C", "")))));
            if (cardTags.containsKey("50")) {
                first.add(tlv("50", cardTags.get("50")));
            }
            first.addAll(List.of(tlv("5F24", cardTags.getOrDefault("5F24", "")), tlv("5F34", "01"), tlv("84", aid), tlv("95", "0000000000"),
                    tlv("9A", txn.getOrDefault("9A", "")), tlv("9B", "E800"), tlv("9C", txn.getOrDefault("9C", "00"))));
            List<String> second = new ArrayList<>(List.of(tlv("9F02", amount), tlv("9F03", "000000000000"), tlv("9F06", aid),
                    tlv("9F26", digest(card[1], atc, amount + txn.get("9A") + un + cid).substring(0, 16)), tlv("9F27", cid),
                    tlv("9F33", "E0B8C8"), tlv("9F34", cvmResults), tlv("9F36", String.format("%04X", atc)), tlv("9F37", un),
                    tlv("DFAE5A", ascii(card[1]))));
            int length = (String.join("", first).length() + String.join("", second).length()) / 2;
            second.add(tlv("DFAE02", "FF".repeat(Math.max(1, 256 - length - 4))));
            String head = String.join("", first), tail = String.join("", second);
            String content = template + "8201" + String.format("%02X", (head + tail).length() / 2 - 256);
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            frames.write(frames(0x01, content + head, ""));
            frames.write(frames(0x00, tail, ACK));
            byte[] answer = frames.toByteArray();
            String wire = hex(answer, 0, answer.length);
            List<String> all = new ArrayList<>(first);
            all.addAll(second);
            if (salt == 100 || wire.indexOf(ACK) == wire.length() - 6 && parses(wire.substring(14), all, E4_ORDER)) {
                return answer;
            }
        }
    }

    /**
     * True when the host's parser, finding each tag of order by its first occurrence in data (the
     * content after the template's header; E0 skipped), finds only the TLVs the answer holds.
     */
    private static boolean parses(String data, List<String> emitted, String[] order) {
        String rest = data.startsWith("E0") ? data.substring(4 + 2 * Integer.parseInt(data.substring(2, 4), 16)) : data;
        for (String entry : order) {
            boolean spliced = entry.endsWith("S");
            String tag = spliced ? entry.substring(0, entry.length() - 1) : entry;
            int at = rest.indexOf(tag);
            if (at < 0) {
                continue;
            }
            int value = tag.equals("9B02") ? at + 4 : at + tag.length() + 2;
            if (value > rest.length()) {
                return false;
            }
            int end = value + 2 * Integer.parseInt(rest.substring(value - 2, value), 16);
            if (end > rest.length() || !emitted.contains(rest.substring(at, end))) {
                return false;
            }
            rest = spliced ? rest.substring(0, at) + rest.substring(end) : rest.substring(end);
        }
        return true;
    }

    private String sred() {
        return cardTags.get("57");
    }

    // ------------------------------------------------------------------ the pad's files

    private boolean keysIn() {
        for (String name : KEY_FILES) {
            if (read(name).length == 0) {
                return false;
            }
        }
        return true;
    }

    /** The key-load files of P2PE initialise: plain text naming the pad, a digest in place of each key or certificate. */
    private void makeKeyLoadFiles() throws IOException {
        int load = Integer.parseInt("0" + new String(read("keyload.count"), StandardCharsets.US_ASCII).trim()) + 1;
        write("keyload.count", String.valueOf(load).getBytes(StandardCharsets.US_ASCII));
        write("suggested-iksn.txt", ("FFFF" + SERIAL + "000000").getBytes(StandardCharsets.US_ASCII));
        for (String name : new String[] {"prod-sign.crt", "terminal.crt", "temp-keyload.crt"}) {
            String text = name + " of the Miura stand-in pad " + SERIAL + ", key load " + load + ": " + digest(name, load, SERIAL) + "\n";
            write(name, text.getBytes(StandardCharsets.US_ASCII));
        }
        person.show("KEY-LOAD FILES MADE (key load " + load + ")");
    }

    private byte[] read(String name) {
        try {
            File file = new File(folder, name);
            return folder == null ? files.getOrDefault(name, new byte[0]) : file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private void write(String name, byte[] data) throws IOException {
        if (folder == null) {
            files.put(name, data);
        } else {
            Files.write(new File(folder, name).toPath(), data);
        }
    }

    // ------------------------------------------------------------------ frames and TLVs (hex text)

    private static byte[] frames(int pcb, String data, String sw) {
        byte[] body = fromHex(data + sw);
        byte[] frame = new byte[body.length + 4];
        frame[0] = 0x01;
        frame[1] = (byte) pcb;
        frame[2] = (byte) body.length;
        System.arraycopy(body, 0, frame, 3, body.length);
        byte lrc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }

    private synchronized void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    private static String tlv(String tag, String value) {
        int n = value.length() / 2;
        return tag + (n > 127 ? "81" : "") + String.format("%02X", n) + value;
    }

    /** The TLVs inside the template (E0) of a host command's data. */
    private static Map<String, String> tlvs(String hex) {
        Map<String, String> tags = new LinkedHashMap<>();
        byte[] b = fromHex(hex);
        int i = 1; // E0
        i += (b[i] & 0xFF) == 0x81 ? 2 : 1;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F) {
                while ((b[i++] & 0x80) != 0) {
                }
            }
            String tag = hex(b, start, i - start);
            int len = b[i++] & 0xFF;
            if (len == 0x81) {
                len = b[i++] & 0xFF;
            }
            tags.put(tag, hex(b, i, Math.min(len, b.length - i)));
            i += len;
        }
        return tags;
    }

    private static String ascii(String text) {
        return hex(text.getBytes(StandardCharsets.ISO_8859_1), 0, text.length());
    }

    private static String hex(byte[] b, int offset, int length) {
        StringBuilder s = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            s.append(String.format("%02X", b[i] & 0xFF));
        }
        return s.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A plain SHA-256 digest of the data, in hex (no card's key). */
    private static String digest(String pan, int counter, String data) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((pan + counter + data).getBytes(StandardCharsets.US_ASCII)), 0, 32);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
