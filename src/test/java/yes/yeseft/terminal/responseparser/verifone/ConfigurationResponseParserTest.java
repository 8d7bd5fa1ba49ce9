package yes.yeseft.terminal.responseparser.verifone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The file size that VerifoneDataLoaderCommand.readFileContent takes from a VIPA select-file reply. */
class ConfigurationResponseParserTest {

	@Test
	void fileSizeFromSelectFileReply() {
		// NAD PCB LEN | 6F len | 80 04 <size 0x00001234> | SW 9000 | LRC
		byte[] reply = { 0x01, 0x00, 0x0A, 0x6F, 0x06, (byte) 0x80, 0x04, 0x00, 0x00, 0x12, 0x34,
				(byte) 0x90, 0x00, (byte) 0xD5 };
		// The size is the four bytes after tag 80 and length 04, read big-endian: 00 00 12 34 is
		// 4660.
		assertEquals(0x1234, new ConfigurationResponseParser().parserResponseData(reply));
	}
}
