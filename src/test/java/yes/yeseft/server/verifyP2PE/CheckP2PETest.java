/*
 * Checks that the same CheckP2PE object, asked twice for instance 2, reports false while the
 * instance's properties folder holds only a copy of evtkm.properties, and true once a BKS key
 * store with a P2PE entry has been written there.
 */
package yes.yeseft.server.verifyP2PE;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.TrustStrorePwd;

/** The P2PE flag of an instance comes from its key store. */
class CheckP2PETest {

	@Test
	void flagFollowsTheKeyStoreEntry(@TempDir Path home) throws Exception {
		// The INSTANCE_02 folder matches setInstance(2) below, and MELVIRO_HOME points the check
		// at this temporary home instead of the shared one.
		Path props = Files.createDirectories(home.resolve("INSTANCE_02/properties"));
		Files.copy(Path.of("home/INSTANCE_01/properties/evtkm.properties"), props.resolve("evtkm.properties"));
		System.setProperty("MELVIRO_HOME", home.toString());
		CheckP2PE check = new CheckP2PE();
		check.setInstance(2);
		assertFalse(check.checkP2PEFlag().isP2PE_Flag(), "no key store yet");

		// BKS is a Bouncy Castle key store type, so the provider must be registered before
		// KeyStore.getInstance can find it.
		Security.addProvider(new BouncyCastleProvider());
		KeyStore store = KeyStore.getInstance("BKS");
		store.load(null, null);
		store.setKeyEntry("P2PE", new SecretKeySpec("true".getBytes(), "RAW"), null, null);
		try (FileOutputStream out = new FileOutputStream(props.resolve("jce.BKSkeystore").toFile())) {
			// The store's password comes from TrustStrorePwd for this properties folder, so the
			// check can open the file it finds there.
			store.store(out, new TrustStrorePwd(props.toString()).generateTrustStorePassword().toCharArray());
		}
		assertTrue(check.checkP2PEFlag().isP2PE_Flag());
	}
}
