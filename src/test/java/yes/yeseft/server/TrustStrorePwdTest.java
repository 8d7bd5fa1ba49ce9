/*
 * Copies the sample evtkm.properties into a temporary directory and checks what TrustStrorePwd
 * derives from it. The password is eight uppercase hex digits followed by "@YES", is the same on
 * every call, and changes once the stored random number changes. A directory without the file
 * gives null.
 */
package yes.yeseft.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The key store password follows the current random number of the key change. */
class TrustStrorePwdTest {

	@Test
	void passwordFollowsTheRandomNumber(@TempDir Path dir) throws Exception {
		Path evtkm = dir.resolve("evtkm.properties");
		Files.copy(Path.of("home/INSTANCE_01/properties/evtkm.properties"), evtkm);
		String before = new TrustStrorePwd(dir.toString()).generateTrustStorePassword();
		assertTrue(before.matches("[0-9A-F]{8}@YES"), before);
		// A second object reading the same file gives the same password, so the derivation is
		// repeatable.
		assertEquals(before, new TrustStrorePwd(dir.toString()).generateTrustStorePassword());

		// a key change stores a new random number (Base64)
		Files.writeString(evtkm, "CurrentIndex=1\nCurrentRandomNumber=NTgzMDE2NDQyNzAxOTM4NQ==\n");
		// The whole file is replaced, so only the new index and random number remain.
		assertNotEquals(before, new TrustStrorePwd(dir.toString()).generateTrustStorePassword());

		// A missing directory gives null rather than an exception.
		assertNull(new TrustStrorePwd(dir.resolve("missing").toString()).generateTrustStorePassword());
	}
}
