package yes.util;

/**
 * Base64 coding for the key files and the encrypted offline log; the coding
 * itself is java.util.Base64 (MIME form: lines of 76, line breaks ignored
 * when decoding).
 */
public class Base64 {

	/** Stream option: decode what passes through. */
	public static final int DECODE = 0;
	/** Stream option: encode what passes through. */
	public static final int ENCODE = 1;

	/**
	 * The MIME decoder skips line breaks and any other character outside the Base64 alphabet, so
	 * wrapped files decode as they are. Bad padding still throws IllegalArgumentException.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	/**
	 * This uses the basic encoder, which writes one line with no breaks. OutputStream breaks
	 * lines, so the two give different text for input over 57 bytes.
	 */
	public static String encodeBytes(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Reads Base64 text from a stream and gives the decoded bytes (DECODE). */
	public static class InputStream extends java.io.FilterInputStream {
		public InputStream(java.io.InputStream in, int options) {
			super(java.util.Base64.getMimeDecoder().wrap(in));
			// DECODE is 0, so any options value without the ENCODE bit is accepted.
			if ((options & ENCODE) != 0)
				throw new UnsupportedOperationException("Base64.InputStream decodes only");
		}
	}

	/** Writes the Base64 text of the bytes written to it (ENCODE); close() ends it. */
	public static class OutputStream extends java.io.FilterOutputStream {
		public OutputStream(java.io.OutputStream out, int options) {
			// The MIME encoder writes CRLF after every 76 characters. The final padding is only
			// written when close() is called.
			super(java.util.Base64.getMimeEncoder().wrap(out));
			// The options must carry the ENCODE bit (1); DECODE alone (0) is refused.
			if ((options & ENCODE) == 0)
				throw new UnsupportedOperationException("Base64.OutputStream encodes only");
		}

		@Override
		public void write(byte[] b, int off, int len) throws java.io.IOException {
			// FilterOutputStream's own write(byte[],int,int) passes the bytes one at a time.
			// Forwarding the block hands it to the encoder in one call.
			out.write(b, off, len);
		}
	}
}
