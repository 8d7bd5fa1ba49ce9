// Stand-in for the Verifone VX820 PIN pad running the XPI application (the XPI PIN pad family,
// PINPAD_NAME VX820-XPI-UK / Vx700-UK / VX820-XPI), reached by the serial drivers
// MelviRo.drivers.common.test and MelviRo.emv.ChipCardReader over the javax.comm stand-in: it
// listens on 127.0.0.1 at the port of its command line (the port javax.comm.<smartCardReader.port>
// names) and answers each frame STX, ASCII command, fields, ETX, LRC (XOR of the bytes after STX)
// with ACK then its own frame, never NAK: at once for the plain commands, the frame at least 400 ms
// after the ACK for those that wait for the person (C30 card, C32 PIN, C34, I02 removal, S70 PIN,
// S21/S13/S11 keys). The pad shows on standard output; the person's actions come from the device
// script (stubs.device.DeviceScript): CARD <pan> CHIP|SWIPE [YYMM] [label], PIN, BYPASS, CANCEL,
// REMOVE, OK/ENTER, KEY n. Card data come from stubs.device.PresentedCard; the application is the
// one of the AIDs loaded by D13 of the card's scheme (its label names it, else the first).
// There is no card, key or secure module here: the cryptograms (9F26), MACs (S66, S70) and PIN
// blocks are plain SHA-256 digests of the data they stand for (with the TAK loaded by S71), plain
// derived data, not the values of any card or key.
package yes.stubs.xpi;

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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.device.DeviceScript;
import stubs.device.PresentedCard;

public class XPIPinPad
{
	private static final int STX = 0x02, ETX = 0x03, ACK = 0x06, FS = 0x1C;
	/** Commands whose answer waits for the person: ACK first, the frame later. */
	private static final String INTERACTIVE = "C30 C32 C34 I02 D18 S21 S13 S11 S70 Z62 S20";
	private static final String[][] SCHEMES = {{"34", "A000000025"}, {"37", "A000000025"}, {"35", "A000000065"},
			{"4", "A000000003"}, {"2", "A000000004"}, {"5", "A000000004"}, {"6", "A000000004"}};

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(XPIPinPad.class);
	private final ServerSocket server;
	private final DeviceScript person = new DeviceScript("XPI PIN pad");
	/** The pad's serial number (S95, S66, S70): -Dstubs.xpi.serial, else this one. */
	private final String serial = String.format("%-16.16s", System.getProperty("stubs.xpi.serial", "XPI0000000000001"));
	/** Applications loaded by D13: AID (hex) -> name. */
	private final Map<String, String> applications = new LinkedHashMap<>();
	private String tak = "", tpk = "";
	private String[] card;
	private byte[] date = new byte[3], time = new byte[3];
	private int atc;

	public XPIPinPad(int port) throws IOException
	{
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Serves the host's links one after the other, on a thread of its own. */
	public XPIPinPad start()
	{
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket link = server.accept()) {
					person.show("LINK UP");
					serve(link.getInputStream(), link.getOutputStream());
				} catch (IOException e) {
					if (!server.isClosed())
						person.show("LINK DOWN: " + e.getMessage());
				}
			}
		}, "XPI PIN pad");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException
	{
		person.abort();
		server.close();
	}

	public static void main(String[] args) throws Exception
	{
		XPIPinPad pad = new XPIPinPad(Integer.parseInt(args[0])).start();
		pad.person.show("listening on 127.0.0.1:" + pad.getPort());
		Thread.currentThread().join();
	}

	/** Reads frames (a lone NAK or CAN of the host is skipped) and answers each. */
	private void serve(InputStream in, OutputStream out) throws IOException
	{
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			if (frame.size() == 0 && b != STX)
				continue;
			frame.write(b);
			byte[] f = frame.toByteArray();
			// the host writes a frame at once: it is complete when it ends ETX LRC and nothing follows
			if (f.length >= 4 && f[f.length - 2] == ETX && lrc(f, 1, f.length - 1) == f[f.length - 1] && !more(in)) {
				frame.reset();
				answer(f, out);
			}
		}
	}

	private static boolean more(InputStream in) throws IOException
	{
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return in.available() > 0;
	}

	private static byte lrc(byte[] b, int from, int to)
	{
		byte lrc = 0;
		for (int i = from; i < to; i++)
			lrc ^= b[i];
		return lrc;
	}

	private void answer(byte[] f, OutputStream out) throws IOException
	{
		byte[] body = Arrays.copyOfRange(f, 1, f.length - 2);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String cmd = text.length() >= 3 && Character.isDigit(text.charAt(1)) ? text.substring(0, 3) : text.substring(0, Math.min(text.length(), text.length() == 2 ? 2 : 1));
		if (text.length() == 2) { // a two-character display command: the ACK is the answer
			out.write(ACK);
			out.flush();
			return;
		}
		boolean interactive = Arrays.asList(INTERACTIVE.split(" ")).contains(cmd);
		logger.info("XPI PIN pad: host command " + cmd);
		long acked = System.currentTimeMillis();
		if (interactive) {
			out.write(ACK);
			out.flush();
		}
		String answer = reply(cmd, body);
		ByteArrayOutputStream a = new ByteArrayOutputStream();
		if (!interactive)
			a.write(ACK);
		a.write(STX);
		a.write(answer.getBytes(StandardCharsets.ISO_8859_1));
		a.write(ETX);
		byte[] bytes = a.toByteArray();
		int stx = interactive ? 0 : 1;
		a.write(lrc(bytes, stx + 1, bytes.length));
		long wait = acked + 400 - System.currentTimeMillis();
		if (interactive && wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		out.write(a.toByteArray());
		out.flush();
	}

	/** The answer's characters after STX (binary values as ISO-8859-1 characters). */
	private String reply(String cmd, byte[] body) throws IOException
	{
		switch (cmd) {
		case "E":
		case "S":
			person.show("XPI APPLICATION ACTIVE");
			return cmd + "00";
		case "S95":
			return "00" + String.format("%-16s", "XPI-UK STANDIN") + (char) FS + "05.00.01" + (char) FS + String.format("%-9s", "CORE0500")
					+ String.format("%-9s", "SECU0500") + serial + (char) FS + "ROMOS001" + "RAMOS001";
		case "D13":
			String aid = new String(body, 7, 16, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
			// after the AID: the partial-name flag (2), the AVNs 9F09 and DF36 (their 2 bytes as 4 hex digits each), the name (8 or more)
			String name = new String(body, 33, body.length - 33, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
			applications.put(aid.toUpperCase(), name);
			return cmd + "00";
		case "C30":
			return cardRead(body);
		case "C32":
			return emvTransaction(body);
		case "C34":
			return completeOnline(body);
		case "I02":
		case "I05":
			if (cmd.equals("I02") && card != null) {
				person.show("REMOVE CARD");
				String action;
				do
					action = person.await(19000);
				while (action != null && !action.equalsIgnoreCase("REMOVE"));
				card = action == null ? card : null;
			}
			return cmd + (card == null ? "0" : "1");
		case "S70":
			return pinAndMac(new String(body, 3, body.length - 3, StandardCharsets.ISO_8859_1));
		case "S66":
			return "00" + mac(new String(body, 3, body.length - 3, StandardCharsets.ISO_8859_1)) + serial;
		case "S71":
			return loadKeys(new String(body, 3, body.length - 3, StandardCharsets.ISO_8859_1));
		case "S21": // lang amount FS tip, cash-back and surcharge flags FS surcharge: no tip, no cash-back, the surcharge flag kept
			String[] s21 = new String(body, 4, body.length - 4, StandardCharsets.ISO_8859_1).split("\u001C", -1);
			person.show("AMOUNT " + s21[0] + (s21.length > 2 && s21[1].endsWith("1") ? " + " + s21[2] : "") + " OK?");
			String key = awaitKey();
			return key == null ? "03" : "00" + "0" + (char) FS + "0" + (char) FS + (s21.length > 1 && s21[1].length() == 3 ? s21[1].substring(2) : "0");
		case "S13":
		case "S11":
			person.show(new String(body, 3, body.length - 3, StandardCharsets.ISO_8859_1).replace((char) FS, '|'));
			String k = awaitKey();
			String rc = k == null ? "01" : k.matches("\\d+") ? String.format("%02d", Integer.parseInt(k)) : "00";
			return cmd.equals("S11") ? cmd + rc : rc;
		default:
			if (cmd.startsWith("D"))
				person.show("LOADING " + cmd);
			return cmd + "00";
		}
	}

	/** OK/ENTER -> "0", KEY n -> n, CANCEL or nothing -> null. */
	private String awaitKey()
	{
		String action;
		do
			action = person.await(45000);
		while (action != null && !action.matches("(?i)OK|ENTER|CANCEL|KEY \\d+"));
		if (action == null || action.equalsIgnoreCase("CANCEL"))
			return null;
		return action.toUpperCase().startsWith("KEY") ? action.substring(4).trim() : "0";
	}

	/** The TLV fields of a C3x request after its two length bytes: tag (C1, E1...) -> values in order. */
	private static Map<String, byte[]> fields(byte[] body)
	{
		Map<String, byte[]> fields = new LinkedHashMap<>();
		int n = 0;
		for (int i = 5; i + 1 < body.length; n++) {
			int len = body[i + 1] & 0xff;
			fields.put(String.format("%02X%d", body[i] & 0xff, n), Arrays.copyOfRange(body, i + 2, Math.min(body.length, i + 2 + len)));
			i += 2 + len;
		}
		return fields;
	}

	private static String tlv(String tag, byte[] value)
	{
		StringBuilder s = new StringBuilder();
		for (byte b : hex(tag))
			s.append((char) (b & 0xff));
		s.append((char) value.length);
		s.append(new String(value, StandardCharsets.ISO_8859_1));
		return s.toString();
	}

	private static byte[] hex(String hex)
	{
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static String toHex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	private static String withLength(String cmd, String rc, String data)
	{
		return cmd + rc + (char) (data.length() >> 8) + (char) (data.length() & 0xff) + data;
	}

	private static byte[] digest(String... parts)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (String p : parts)
				md.update(p.getBytes(StandardCharsets.ISO_8859_1));
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** C30: waits for the card; a chip card answers "00" with its tags, a swiped one "21" with its track 2. */
	private String cardRead(byte[] body)
	{
		Object[] f = fields(body).values().toArray();
		date = (byte[]) f[2];
		time = (byte[]) f[3];
		String language = f.length > 5 ? new String((byte[]) f[5], StandardCharsets.ISO_8859_1) : "0";
		long amount = f.length > 7 ? java.nio.ByteBuffer.wrap(Arrays.copyOf((byte[]) f[7], 4)).getInt() : 0;
		person.show(String.format("INSERT OR SWIPE CARD  %d.%02d", amount / 100, amount % 100));
		String action;
		do
			action = person.await(45000);
		while (action != null && !action.toUpperCase().matches("CARD \\d+ (CHIP|SWIPE).*|CANCEL"));
		if (action == null || action.equalsIgnoreCase("CANCEL")) {
			person.show("CANCELLED");
			return withLength("C30", "03", "");
		}
		card = action.trim().split("\\s+");
		Map<String, String> tags = PresentedCard.tags(card);
		String expiry = tags.containsKey("5F24") ? tags.get("5F24").substring(0, 4) : "";
		if (card[2].equalsIgnoreCase("SWIPE")) {
			String track2 = ";" + card[1] + "=" + expiry + language + "0?"; // the language is its third-to-last character
			card = null; // a swiped card is not kept in the reader
			return withLength("C30", "21", tlv("C2", track2.getBytes(StandardCharsets.ISO_8859_1)));
		}
		String rid = null;
		for (String[] scheme : SCHEMES)
			if (rid == null && card[1].startsWith(scheme[0]))
				rid = scheme[1];
		String label = tags.containsKey("50") ? new String(hex(tags.get("50")), StandardCharsets.ISO_8859_1) : null;
		String aid = null;
		for (Map.Entry<String, String> a : applications.entrySet())
			if (rid != null && a.getKey().startsWith(rid) && (aid == null || a.getValue().equalsIgnoreCase(label)))
				aid = a.getKey();
		if (aid == null) {
			person.show("CARD NOT SUPPORTED");
			card = null;
			return withLength("C30", "04", "");
		}
		StringBuilder data = new StringBuilder(tlv("4F", hex(aid)));
		data.append(tlv("50", (label != null ? label : applications.get(aid)).getBytes(StandardCharsets.ISO_8859_1)));
		for (String tag : new String[] {"57", "5A", "5F24"})
			if (tags.containsKey(tag))
				data.append(tlv(tag, hex(tags.get(tag))));
		data.append(tlv("9F39", new byte[] {0x05}));
		data.append(tlv("C2", language.getBytes(StandardCharsets.ISO_8859_1)));
		return withLength("C30", "00", data.toString());
	}

	/**
	 * C32: the chip transaction up to the first cryptogram: the PIN (PIN verified, BYPASS not
	 * entered, CANCEL/REMOVE/nothing cancels with "03"), then an ARQC and the requested tags the
	 * pad has (in the order asked).
	 */
	private String emvTransaction(byte[] body)
	{
		Map<String, byte[]> f = fields(body);
		byte[] amount = f.values().iterator().next();
		String requested = "";
		for (Map.Entry<String, byte[]> e : f.entrySet())
			if (e.getKey().startsWith("E1"))
				requested = toHex(e.getValue());
		if (card == null)
			return withLength("C32", "03", "");
		person.show("ENTER PIN");
		String action;
		do
			action = person.await(45000);
		while (action != null && !action.matches("(?i)PIN|BYPASS|CANCEL|REMOVE"));
		if (action == null || action.matches("(?i)CANCEL|REMOVE")) {
			if ("REMOVE".equalsIgnoreCase(action))
				card = null;
			person.show("CANCELLED");
			return withLength("C32", "03", "");
		}
		boolean verified = action.equalsIgnoreCase("PIN");
		person.show(verified ? "PIN OK" : "PIN BYPASSED");
		byte[] tvr = new byte[5];
		if (!verified)
			tvr[2] |= 0x08; // PIN entry required, PIN pad present, PIN not entered
		byte[] unpredictable = new byte[4];
		new SecureRandom().nextBytes(unpredictable);
		atc++;
		Map<String, byte[]> have = new LinkedHashMap<>();
		have.put("9F34", hex(verified ? "010302" : "3F0000"));
		have.put("9A", date);
		have.put("9F21", time);
		have.put("9F37", unpredictable);
		have.put("9F11", new byte[] {0x01}); // the label is ISO 8859-1 (code table 1)
		StringBuilder e2 = new StringBuilder();
		for (int i = 0; i < requested.length();) {
			int len = (Integer.parseInt(requested.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
			String tag = requested.substring(i, i + len);
			if (have.containsKey(tag))
				e2.append(tlv(tag, have.get(tag)));
			i += len;
		}
		byte[] tsi = {(byte) (verified ? 0x68 : 0x28), 0};
		person.show("PROCESSING");
		String data = tlv("C2", new byte[] {0}) + tlv("C2", new byte[] {0}) + tlv("95", tvr) + tlv("9B", tsi)
				+ tlv("9F27", new byte[] {(byte) 0x80}) + tlv("8A", new byte[0]) + tlv("9F26", cryptogram(0x80, amount))
				+ tlv("9F36", atc()) + tlv("E2", e2.toString().getBytes(StandardCharsets.ISO_8859_1));
		return withLength("C32", "00", data);
	}

	private byte[] atc()
	{
		return new byte[] {(byte) (atc >> 8), (byte) atc};
	}

	/** 9F26: a digest of the card, the decision and the amount (plain derived data, not a card's cryptogram). */
	private byte[] cryptogram(int decision, byte[] amount)
	{
		return Arrays.copyOf(digest(card == null ? "" : card[1], String.valueOf(decision), toHex(amount), String.valueOf(atc)), 8);
	}

	/** C34: the second cryptogram: TC (40) when the host's response code (8A) is "00", else AAC (00). */
	private String completeOnline(byte[] body)
	{
		String arc = "";
		for (Map.Entry<String, byte[]> e : fields(body).entrySet())
			if (e.getKey().startsWith("E1")) {
				byte[] v = e.getValue();
				for (int i = 0; i + 1 < v.length; i += 2 + (v[i + 1] & 0xff))
					if ((v[i] & 0xff) == 0x8A)
						arc = new String(v, i + 2, v[i + 1] & 0xff, StandardCharsets.ISO_8859_1);
			}
		int decision = "00".equals(arc) ? 0x40 : 0x00;
		person.show(decision == 0x40 ? "APPROVED" : "DECLINED");
		String data = tlv("95", new byte[5]) + tlv("9B", new byte[] {0x68, 0}) + tlv("9F27", new byte[] {(byte) decision})
				+ tlv("8A", arc.getBytes(StandardCharsets.ISO_8859_1)) + tlv("9F26", cryptogram(decision, new byte[0])) + tlv("9F36", atc());
		return withLength("C34", "00", data);
	}

	/** S70: lang, transaction id, amount FS PAN FS MAC data; the PIN: "00", account 1, MAC, PIN block, serial. */
	private String pinAndMac(String fields)
	{
		String[] f = fields.split("\u001C", -1);
		String pan = f.length > 1 ? f[1] : "";
		person.show("AMOUNT " + f[0].substring(Math.min(f[0].length(), 2)) + "  ENTER PIN");
		String action;
		do
			action = person.await(45000);
		while (action != null && !action.matches("(?i)PIN|CANCEL"));
		if (action == null || action.equalsIgnoreCase("CANCEL")) {
			person.show("CANCELLED");
			return "03";
		}
		person.show("PIN OK");
		String macData = f.length > 2 ? f[2] : "";
		String pinBlock = toHex(Arrays.copyOf(digest("PIN", pan, tpk), 8)); // plain digest, not an encrypted PIN
		return "00" + "1" + mac(macData) + pinBlock + serial;
	}

	/** The MAC of the data: the first 8 bytes of a SHA-256 digest of the TAK and the data (plain derived data). */
	private String mac(String macData)
	{
		logger.info("XPI PIN pad: MAC of \"" + macData + "\"");
		return new String(Arrays.copyOf(digest(tak, macData), 8), StandardCharsets.ISO_8859_1);
	}

	/** S71: lang, MAC FS FS FS TPK FS TAK FS FS FS MAC data: the keys given are loaded; "00". */
	private String loadKeys(String fields)
	{
		String[] f = fields.split("\u001C", -1);
		if (f.length > 4 && f[3].length() > 0)
			tpk = f[3];
		if (f.length > 4 && f[4].length() > 0)
			tak = f[4];
		person.show("KEYS LOADED");
		return "00";
	}
}
