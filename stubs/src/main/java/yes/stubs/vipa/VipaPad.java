package yes.stubs.vipa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import stubs.device.DeviceScript;
import stubs.device.PresentedCard;

/**
 * Stand-in for the Verifone VX820 PIN pad with its VIPA application (the "VIPA pad"), which can't
 * be had here. It listens on 127.0.0.1 at the port of its command line, where the javax.comm
 * stand-in connects the driver's serial port (-Djavax.comm.COMx=PORT), and answers the frames of
 * VerifoneSerialDriver: host to pad "01 00 LEN CLA INS P1 P2 [Lc data] LRC", pad to host
 * "01 PCB LEN [template] SW1 SW2 LRC" (LRC: XOR of every byte before it), each answer in one write.
 * What the person does at the pad comes from stubs.device.DeviceScript (CARD, PIN, BYPASS, CANCEL,
 * REMOVE, an entry); what the pad shows goes to standard output.
 * <ul>
 * <li>D0 00: soft reset, hard reset, serial number (E1{9F1E}), reset reader; DD 20: the versions
 * (E0{DF8101 EOS, DF8102 OS, DF8103 CTLS, DF8104 VIPA}, ASCII).</li>
 * <li>D0 60 0B 01 (card status on) and C0 A0 (contactless start, 9000 at once): the pad waits for
 * the card; CARD ... CHIP sends the notification E6{48 0300}, CARD ... CTLS while contactless is
 * started sends the tap data E0{9F6B, 5A, 5F24, 57, 50, 84, 9F26, 9F27 80, 9F39 07}, CANCEL sends 9F41.
 * The remove prompt D2 01 0E 01 sends E6{48 0000} when the person removes the card (REMOVE).</li>
 * <li>DE D1 (start EMV): the card's data E0{C3 00, C1 00, 9F06, 84, 4F, 50, 5A, 5F24, 57, 9F36};
 * DE D2 (continue): E0{C3 02, C5 03} at once, then, on PIN or BYPASS, a frame of PCB 40
 * E0{9F27 80, 9F26, 95, 9B, 9F34, 9F37, 9F36} (9F41 on CANCEL); DE D2 with the host's 8A: E0{9F27 40
 * when 8A is "00", else 00; 9F26, 95, 9B}.</li>
 * <li>D2 14 (keyed card): three entries, the PAN, the expiry YYMM (both BCD, DFDB01 and DFDB03)
 * and the security code (DFDB02, ASCII); D2 F1 (address P2 of DFA206 7F, post code 7E): one
 * entry (DF8301, ASCII).</li>
 * <li>The file commands of the configuration loader (00 A4 04 select, 00 A4 05 create, 00 C0 size,
 * 00 B0 read, 00 D6 update, 00 AB delete) on the pad's files: in memory, or in the folder of the
 * second argument, which keeps them (and versions.properties) across starts. A hard reset
 * (D0 00 01 00) installs what they hold: a line "EOS_Version=", "OS_Version=", "CTLS_Version=" or
 * "VIPA_Version=" (the plain firmware files of a firmware package) sets the version DD 20 reports. The VIPA
 * application's own CARDAPP.CFG, GUIAPP.CFG, MAPP.CFG and CONTL_HINTS.CFG are there from the start (empty).</li>
 * <li>Every other command: 9000.</li>
 * </ul>
 * The card data come from PresentedCard; the application identifier is the scheme's of the PAN
 * (4 Visa, 2/5/6 Mastercard, 34/37 Amex, 35 JCB). There is no card and no key here: the cryptogram
 * 9F26 is a SHA-256 digest of the PAN, amount, counter and decision, plain derived data, not a MAC.
 *
 * Start: java -cp "target/classes:target/lib/*" yes.stubs.vipa.VipaPad PORT [FOLDER]
 */
public class VipaPad {

	private static final Logger logger = Logger.getLogger(VipaPad.class);
	private static final String[][] SCHEMES = { { "34", "A000000025" }, { "37", "A000000025" }, { "35", "A000000065" },
			{ "4", "A0000000031010" }, { "2", "A0000000041010" }, { "5", "A0000000041010" }, { "6", "A0000000041010" } };
	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private static final byte[] CANCELLED = { (byte) 0x9F, 0x41 };

	private final ServerSocket server;
	private final File folder;
	private final DeviceScript person = new DeviceScript("VX820");
	private final Map<String, byte[]> files = new TreeMap<>();
	private final Properties versions = new Properties();
	private final SecureRandom random = new SecureRandom();
	private OutputStream out;
	private String selected = "";
	private volatile String[] card;
	private volatile boolean chipIn, ctlsStarted;
	private Thread cardWait;
	private String amount = "000000000000";
	private int atc;

	public VipaPad(int port, File folder) throws IOException {
		this.folder = folder;
		for (String name : new String[] { "CARDAPP.CFG", "GUIAPP.CFG", "MAPP.CFG", "CONTL_HINTS.CFG" })
			files.put(name, new byte[0]);
		versions.setProperty("EOS", "EOS-1.0");
		versions.setProperty("OS", "OS-1.0");
		versions.setProperty("CTLS", "CTLS-1.0");
		versions.setProperty("VIPA", "VIPA-1.0");
		if (folder != null) {
			folder.mkdirs();
			for (File f : folder.listFiles())
				if (f.isFile() && !f.getName().equals("versions.properties"))
					files.put(f.getName(), Files.readAllBytes(f.toPath()));
			File v = new File(folder, "versions.properties");
			if (v.isFile())
				try (InputStream in = new FileInputStream(v)) {
					versions.load(in);
				}
		}
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: VipaPad PORT [FOLDER]");
			System.exit(2);
		}
		VipaPad pad = new VipaPad(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		System.out.println("VIPA pad stand-in on 127.0.0.1:" + pad.getPort());
		pad.serve();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves the driver's connections one after the other, until the server socket is closed. */
	public void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				out = s.getOutputStream();
				InputStream in = s.getInputStream();
				for (byte[] frame; (frame = readFrame(in)) != null;)
					answer(frame);
			} catch (IOException e) {
				if (!server.isClosed())
					logger.error("VIPA pad connection: " + e.getMessage());
			}
		}
	}

	public void close() throws IOException {
		person.abort();
		server.close();
	}

	/** The next frame "01 PCB LEN body LRC" as CLA INS P1 P2 [Lc data]; bytes outside a frame are skipped. */
	private static byte[] readFrame(InputStream in) throws IOException {
		int b;
		while ((b = in.read()) != 0x01)
			if (b < 0)
				return null;
		int pcb = in.read(), len = in.read();
		byte[] body = in.readNBytes(len);
		int lrc = in.read();
		if (pcb < 0 || len < 0 || body.length < len || lrc < 0)
			return null;
		int x = 0x01 ^ pcb ^ len;
		for (byte c : body)
			x ^= c;
		if ((x & 0xFF) != lrc)
			logger.error("VIPA pad: LRC " + lrc + " does not match " + (x & 0xFF) + " of " + hex(body));
		return body;
	}

	private void answer(byte[] c) throws IOException {
		if (c.length < 4) {
			send(0, OK);
			return;
		}
		int cla = c[0] & 0xFF, ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
		byte[] data = c.length > 5 ? Arrays.copyOfRange(c, 5, Math.min(c.length, 5 + (c[4] & 0xFF))) : new byte[0];
		String cmd = String.format("%02X%02X", cla, ins);
		switch (cmd) {
		case "D000":
			if (p1 == 0 && p2 == 1)
				send(0, concat(tlv("E1", tlv("9F1E", System.getProperty("stubs.vipa.serial", "82000001").getBytes())), OK));
			else {
				if (p1 == 1) {
					person.show("RESTARTING");
					install();
				}
				send(0, OK);
			}
			return;
		case "DD20":
			send(0, concat(tlv("E0", concat(tlv("DF8101", versions.getProperty("EOS").getBytes()), tlv("DF8102", versions.getProperty("OS").getBytes()),
					tlv("DF8103", versions.getProperty("CTLS").getBytes()), tlv("DF8104", versions.getProperty("VIPA").getBytes()))), OK));
			return;
		case "D060":
			send(0, OK);
			if (p1 == 0x0B && p2 == 1)
				waitForCard();
			return;
		case "D0FF":
			person.abort();
			send(0, OK);
			return;
		case "D201":
			if (p1 == 0x0E) {
				person.show("REMOVE CARD");
				send(0, OK);
				waitForRemoval();
			} else {
				person.show(new String(data, StandardCharsets.ISO_8859_1).replaceAll("[\\x09\\x0D]+", " ").trim());
				send(0, OK);
			}
			return;
		case "D214":
			keyedCard();
			return;
		case "D2F1":
			entry(data.length > 0 && data[data.length - 3] == 0x7E ? "ENTER POST CODE" : "ENTER ADDRESS");
			return;
		case "DED1":
			startEmv(tags(data));
			return;
		case "DED2":
			Map<String, byte[]> t = tags(data);
			if (t.containsKey("8A") || t.containsKey("C0"))
				hostDecision(t);
			else
				pinAndCryptogram(t);
			return;
		case "C0A0":
			amount = hex(tags(data).getOrDefault("9F02", new byte[6]));
			ctlsStarted = true;
			person.show("PRESENT CARD " + Long.parseLong(amount) / 100.0);
			send(0, OK);
			waitForCard();
			return;
		case "C0A1":
			byte[] c0 = tags(data).get("C0");
			person.show(c0 != null && c0.length > 0 && c0[0] == 1 ? "APPROVED" : "DECLINED");
			send(0, OK);
			return;
		case "C0C0":
			ctlsStarted = false;
			if (!chipIn)
				person.abort();
			send(0, OK);
			return;
		case "00A4":
			fileSelect(new String(data, StandardCharsets.ISO_8859_1), p1 == 5);
			return;
		case "00C0":
			byte[] f = files.get(new String(data, StandardCharsets.ISO_8859_1));
			send(0, f == null ? new byte[] { 0x6A, (byte) 0x82 }
					: concat(tlv("6F", tlv("80", new byte[] { 0, (byte) (f.length >> 16), (byte) (f.length >> 8), (byte) f.length })), OK));
			return;
		case "00B0":
			fileRead(((p1 & 0x7F) << 16) | (p2 << 8) | (data[0] & 0xFF), c[c.length - 1] & 0xFF);
			return;
		case "00D6":
			fileWrite(((p1 & 0x7F) << 16) | (p2 << 8) | (data[0] & 0xFF), Arrays.copyOfRange(data, 1, data.length));
			return;
		case "00AB":
			files.remove(new String(data, StandardCharsets.ISO_8859_1));
			if (folder != null)
				new File(folder, new String(data, StandardCharsets.ISO_8859_1)).delete();
			send(0, OK);
			return;
		default:
			send(0, OK);
		}
	}

	// ------------------------------------------------------------------ card

	/** Waits (on its own thread) for the card the person presents, unless a wait is already on. */
	private synchronized void waitForCard() {
		if (chipIn || (cardWait != null && cardWait.isAlive()))
			return;
		person.show("INSERT CARD");
		cardWait = new Thread(() -> {
			try {
				for (String action; (action = person.await(0)) != null;) {
					String[] words = action.trim().split("\\s+");
					if (words[0].equalsIgnoreCase("CANCEL")) {
						send(0, CANCELLED);
						return;
					}
					if (!words[0].equalsIgnoreCase("CARD") || words.length < 2)
						continue;
					String mode = words.length > 2 ? words[2].toUpperCase() : "CHIP";
					for (int i = 0; mode.equals("CTLS") && !ctlsStarted && i < 20; i++)
						sleep(100); // the person taps once the contactless reader is started
					if (mode.equals("CTLS") && !ctlsStarted) {
						person.show("INSERT CARD");
						continue;
					}
					card = words;
					sleep(300); // the pad reads the card
					Map<String, String> data = PresentedCard.tags(words);
					if (mode.equals("CTLS")) {
						ctlsStarted = false;
						String pan = words[1], expiry = data.containsKey("5F24") ? data.get("5F24").substring(0, 4) : "";
						String track = pan + "D" + expiry;
						byte[] cryptogram = digest(pan, amount, "80");
						send(0, concat(tlv("E0", concat(tlv("9F6B", unhex(track.length() % 2 == 0 ? track : track + "F")), cardTags(data),
								tlv("84", unhex(aid(pan))), tlv("9F26", cryptogram), tlv("9F27", new byte[] { (byte) 0x80 }),
								tlv("9F39", new byte[] { 0x07 }), tlv("9F36", counter()))), OK));
						person.show("PROCESSING");
					} else if (mode.equals("SWIPE")) {
						send(0x40, concat(tlv("E6", concat(tlv("48", new byte[] { 0, 5 }), tlv("57", unhex(data.get("57"))))), OK));
					} else {
						chipIn = true;
						send(0x40, concat(tlv("E6", tlv("48", new byte[] { 3, 0 })), OK));
					}
					return;
				}
			} catch (IOException e) {
				logger.error("VIPA pad: card notification not sent: " + e.getMessage());
			}
		}, "VX820 card");
		cardWait.setDaemon(true);
		cardWait.start();
	}

	/** After the remove prompt: E6{48 0000} once the card is out (at once when none is in). */
	private void waitForRemoval() {
		Thread t = new Thread(() -> {
			try {
				if (chipIn) {
					String action;
					do
						action = person.await(60000);
					while (action != null && !action.equalsIgnoreCase("REMOVE"));
				}
				chipIn = false;
				card = null;
				send(0x40, concat(tlv("E6", tlv("48", new byte[] { 0, 0 })), OK));
			} catch (IOException e) {
				logger.error("VIPA pad: removal not sent: " + e.getMessage());
			}
		}, "VX820 removal");
		t.setDaemon(true);
		t.start();
	}

	private byte[] cardTags(Map<String, String> data) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : data.entrySet())
			b.writeBytes(tlv(e.getKey(), unhex(e.getValue())));
		return b.toByteArray();
	}

	private static String aid(String pan) {
		for (String[] s : SCHEMES)
			if (pan.startsWith(s[0]))
				return s[1];
		return "A0000000000000";
	}

	private byte[] counter() {
		atc++;
		return new byte[] { (byte) (atc >> 8), (byte) atc };
	}

	/** SHA-256 digest of the PAN, amount, counter and decision, first 8 bytes: plain derived data, not a card's MAC. */
	private byte[] digest(String pan, String amount, String decision) {
		try {
			MessageDigest d = MessageDigest.getInstance("SHA-256");
			d.update((pan + amount + atc + decision).getBytes(StandardCharsets.US_ASCII));
			return Arrays.copyOf(d.digest(), 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ EMV

	private void startEmv(Map<String, byte[]> t) throws IOException {
		if (!chipIn || card == null) {
			send(0, new byte[] { (byte) 0x9F, 0x23 }); // no card in the slot
			return;
		}
		amount = hex(t.getOrDefault("9F02", new byte[6]));
		String aid = aid(card[1]);
		send(0, concat(tlv("E0", concat(tlv("C3", new byte[] { 0 }), tlv("C1", new byte[] { 0 }), tlv("9F06", unhex(aid)),
				tlv("84", unhex(aid)), tlv("4F", unhex(aid)), cardTags(PresentedCard.tags(card)), tlv("9F36", counter()))), OK));
	}

	/** First continue: the PIN prompt at once, then the card's first decision once the person has entered (or bypassed) the PIN. */
	private void pinAndCryptogram(Map<String, byte[]> t) throws IOException {
		send(0, concat(tlv("E0", concat(tlv("C3", new byte[] { 2 }), tlv("C5", new byte[] { 3 }))), OK));
		person.show("ENTER PIN " + Long.parseLong(amount) / 100.0);
		String action;
		do
			action = person.await(60000);
		while (action != null && !action.matches("(?i)PIN|BYPASS|CANCEL|REMOVE"));
		sleep(300); // the pad shows the PIN screen before its answer
		if (action == null || !action.matches("(?i)PIN|BYPASS")) {
			if ("REMOVE".equalsIgnoreCase(action))
				chipIn = false;
			person.show("CANCELLED");
			send(0, CANCELLED);
			return;
		}
		boolean pin = action.equalsIgnoreCase("PIN");
		person.show(pin ? "PIN OK" : "PIN BYPASSED");
		byte[] unpredictable = new byte[4];
		random.nextBytes(unpredictable);
		send(0x40, concat(tlv("E0", concat(tlv("9F27", new byte[] { (byte) 0x80 }), tlv("9F26", digest(card[1], amount, "80")),
				tlv("95", new byte[] { 0, 0, (byte) (pin ? 0 : 0x08), 0, 0 }), tlv("9B", new byte[] { (byte) (pin ? 0x68 : 0x28), 0 }),
				tlv("9F34", pin ? new byte[] { 0x01, 0x03, 0x02 } : new byte[] { 0x3F, 0, 0 }), tlv("9F37", unpredictable),
				tlv("9F36", new byte[] { (byte) (atc >> 8), (byte) atc }))), OK));
		person.show("PROCESSING");
	}

	/** The host's answer: TC when its response code (8A) is "00", else AAC. */
	private void hostDecision(Map<String, byte[]> t) throws IOException {
		boolean approved = Arrays.equals(t.get("8A"), "00".getBytes());
		String decision = approved ? "40" : "00";
		person.show(approved ? "APPROVED" : "DECLINED");
		send(0, concat(tlv("E0", concat(tlv("9F27", unhex(decision)), tlv("9F26", digest(card == null ? "" : card[1], amount, decision)),
				tlv("95", new byte[5]), tlv("9B", new byte[] { 0x68, 0 }))), OK));
	}

	// ------------------------------------------------------------------ keyed entries

	private void keyedCard() throws IOException {
		person.show("KEY CARD NUMBER");
		String pan = person.await(120000);
		String expiry = pan == null || pan.equalsIgnoreCase("CANCEL") ? null : ask("EXPIRY DATE YYMM");
		String cvv = expiry == null ? null : ask("SECURITY CODE");
		if (cvv == null) {
			send(0, CANCELLED);
			return;
		}
		send(0, concat(tlv("E0", concat(tlv("DFDB01", unhex(pan.length() % 2 == 0 ? pan : pan + "F")), tlv("DFDB03", unhex(expiry)),
				tlv("DFDB02", cvv.getBytes(StandardCharsets.US_ASCII)))), OK));
	}

	private String ask(String prompt) {
		person.show(prompt);
		String entry = person.await(120000);
		return entry == null || entry.equalsIgnoreCase("CANCEL") ? null : entry;
	}

	private void entry(String prompt) throws IOException {
		String text = ask(prompt);
		send(0, text == null ? CANCELLED : concat(tlv("E0", tlv("DF8301", text.getBytes(StandardCharsets.ISO_8859_1))), OK));
	}

	// ------------------------------------------------------------------ files

	private void fileSelect(String name, boolean create) throws IOException {
		if (!files.containsKey(name) && !create) {
			send(0, new byte[] { 0x6A, (byte) 0x82 });
			return;
		}
		if (create)
			store(name, new byte[0]);
		selected = name;
		send(0, OK);
	}

	private void fileRead(int offset, int length) throws IOException {
		byte[] f = files.getOrDefault(selected, new byte[0]);
		byte[] part = Arrays.copyOfRange(f, Math.min(offset, f.length), Math.min(offset + length, f.length));
		send(0, concat(part, OK));
	}

	private void fileWrite(int offset, byte[] data) throws IOException {
		byte[] f = files.getOrDefault(selected, new byte[0]);
		byte[] g = Arrays.copyOf(f, Math.max(f.length, offset + data.length));
		System.arraycopy(data, 0, g, offset, data.length);
		store(selected, g);
		send(0, OK);
	}

	/**
	 * What a hard reset installs: a file the pad holds whose lines name a component's version
	 * ("EOS_Version=...", "OS_Version=", "CTLS_Version=", "VIPA_Version=", as the plain firmware
	 * files of a firmware package do) sets that version, which DD 20 then reports.
	 */
	private void install() throws IOException {
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			Properties p = new Properties();
			p.load(new java.io.ByteArrayInputStream(f.getValue()));
			for (String component : new String[] { "EOS", "OS", "CTLS", "VIPA" }) {
				String version = p.getProperty(component + "_Version");
				if (version != null && !version.trim().equals(versions.getProperty(component))) {
					versions.setProperty(component, version.trim());
					person.show(component + " " + version.trim() + " INSTALLED (" + f.getKey() + ")");
				}
			}
		}
		if (folder != null)
			try (OutputStream o = new java.io.FileOutputStream(new File(folder, "versions.properties"))) {
				versions.store(o, "versions the VIPA pad stand-in reports");
			}
	}

	private void store(String name, byte[] content) throws IOException {
		files.put(name, content);
		if (folder != null)
			Files.write(new File(folder, name).toPath(), content);
	}

	// ------------------------------------------------------------------ wire

	private synchronized void send(int pcb, byte[] body) throws IOException {
		byte[] frame = new byte[body.length + 4];
		frame[0] = 0x01;
		frame[1] = (byte) pcb;
		frame[2] = (byte) body.length;
		System.arraycopy(body, 0, frame, 3, body.length);
		byte lrc = 0;
		for (int i = 0; i < frame.length - 1; i++)
			lrc ^= frame[i];
		frame[frame.length - 1] = lrc;
		out.write(frame);
		out.flush();
	}

	/** The TLVs of a command's data, inside its E0 template (whose length byte is not trusted: the data runs to Lc). */
	private static Map<String, byte[]> tags(byte[] data) {
		Map<String, byte[]> tags = new LinkedHashMap<>();
		int i = data.length > 1 && (data[0] & 0xFF) == 0xE0 ? ((data[1] & 0xFF) == 0x81 ? 3 : 2) : 0;
		while (i < data.length) {
			int start = i;
			if ((data[i++] & 0x1F) == 0x1F)
				while (i < data.length && (data[i++] & 0x80) != 0)
					;
			if (i >= data.length)
				break;
			String tag = hex(Arrays.copyOfRange(data, start, i));
			int len = data[i++] & 0xFF;
			if (len == 0x81)
				len = data[i++] & 0xFF;
			tags.put(tag, Arrays.copyOfRange(data, i, Math.min(i + len, data.length)));
			i += len;
		}
		return tags;
	}

	private static byte[] tlv(String tag, byte[] value) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(unhex(tag));
		if (value.length > 127)
			b.write(0x81);
		b.write(value.length);
		b.writeBytes(value);
		return b.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.writeBytes(p);
		return b.toByteArray();
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	private static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
