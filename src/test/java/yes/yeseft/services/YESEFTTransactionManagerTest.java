package yes.yeseft.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.util.Base64;
import yes.util.CryptUtils;
import yes.yeseft.server.TrustStrorePwd;

/** The offline transaction store of an instance, encrypted with the keys of its key store. */
class YESEFTTransactionManagerTest {

	/**
	 * TID, MID and RANDOM give the IKEK. The manager must be built with the same TID and MID, or
	 * the keys cannot be unwrapped.
	 */
	static final String TID = "22000001", MID = "4001", RANDOM = "5830164427019385";

	/** An instance directory as the first key change leaves it: EKEK and EFEK in the key store. */
	static String instance(Path dir) throws Exception {
		Path props = Files.createDirectories(dir.resolve("properties"));
		Files.createDirectories(dir.resolve("conf"));
		Files.copy(Path.of("home/INSTANCE_01/conf/YESEFTTransactionLogEmpty.xml"),
				dir.resolve("conf/YESEFTTransactionLogEmpty.xml"), StandardCopyOption.REPLACE_EXISTING);
		Properties evtkm = new Properties();
		evtkm.setProperty("CurrentIndex", "1");
		// The random number is stored in Base64, and RANDOM itself builds the IKEK.
		evtkm.setProperty("CurrentRandomNumber", Base64.encodeBytes(RANDOM.getBytes()));
		evtkm.setProperty("KeyReaderIndicator", "1");
		try (FileOutputStream out = new FileOutputStream(props.resolve("evtkm.properties").toFile())) {
			evtkm.store(out, null);
		}
		// the keys as HandleEndToEndKeyChange keeps them: KEK under the IKEK of TID, MID and the random number, FEK under KEK
		byte[] kek = new byte[16], fek = new byte[24];
		new SecureRandom().nextBytes(kek);
		new SecureRandom().nextBytes(fek);
		// The chain runs IKEK to EKEK to KEK to EFEK to FEK, so FEK can be reached only after KEK
		// is recovered under the IKEK.
		byte[] ikek = CryptUtils.getMasterKey(CryptUtils.getKey(TID, MID, RANDOM));
		byte[] ekek = new CryptUtils().encrypt(kek, ikek, CryptUtils.ALGO_3DES);
		byte[] efek = new CryptUtils().encrypt(fek, CryptUtils.getMasterKey(kek), CryptUtils.ALGO_3DES);
		// The BKS key store type needs the Bouncy Castle provider registered.
		Security.addProvider(new BouncyCastleProvider());
		KeyStore store = KeyStore.getInstance("BKS");
		store.load(null, null);
		store.setKeyEntry("EKEK", new SecretKeySpec(ekek, "DESede"), null, null);
		store.setKeyEntry("EFEK", new SecretKeySpec(efek, "DESede"), null, null);
		// The password comes from this properties directory, so the manager can regenerate it to
		// open the store.
		String password = new TrustStrorePwd(props.toString()).generateTrustStorePassword();
		try (FileOutputStream out = new FileOutputStream(props.resolve("jce.BKSkeystore").toFile())) {
			store.store(out, password.toCharArray());
		}
		return dir.toString();
	}

	@Test
	void storesTotalsRemovesAndSurvivesRestartEncrypted(@TempDir Path dir) throws Exception {
		String base = instance(dir);
		YESEFTTransactionManager store = new YESEFTTransactionManager(base, TID, MID);
		store.encryptFile();
		assertEquals(0, store.getTransactionLogCount());
		// Arguments go: record, approved, debit, amount. A1 counts as a debit, B2 as a credit, and
		// C3 only as a declined count, its 999 added to no total.
		store.addYESEFTTransaction("<Txn><Ref>A1</Ref><Amnt>1250</Amnt></Txn>", true, true, 1250);
		store.addYESEFTTransaction("<Txn><Ref>B2</Ref><Amnt>300</Amnt></Txn>", true, false, 300);
		store.addYESEFTTransaction("<Txn><Ref>C3</Ref></Txn>", false, true, 999);
		// Removing A1 takes it from the log but not from the totals. After restart, the debits
		// still read 1250 and two records remain, B2 first.
		store.removeYESEFTTransaction(0);

		YESEFTTransactionManager restarted = new YESEFTTransactionManager(base, TID, MID);
		restarted.encryptFile();
		assertEquals(2, restarted.getTransactionLogCount());
		assertEquals("<Txn><Ref>B2</Ref><Amnt>300</Amnt></Txn>", restarted.getYESEFTTransaction(0));
		assertEquals(1250, restarted.getTotalDebits());
		assertEquals(1, restarted.getTotalDebitNoTrans());
		assertEquals(300, restarted.getTotalCredits());
		assertEquals(1, restarted.getTotalCreditNoTrans());
		assertEquals(1, restarted.getTotalDeclinedNoTrans());
		// Both the log and its backup hold only Base64 characters, never plain XML.
		for (String name : new String[] { "YESEFTTransactionLog.xml", "YESEFTTransactionLog-tmp.xml" }) {
			String onDisk = Files.readString(dir.resolve("conf").resolve(name));
			assertTrue(onDisk.matches("[A-Za-z0-9+/=\\r\\n]+"), name + " is not Base64 ciphertext");
		}
	}

	@Test
	void damagedTransactionFileIsRestoredFromTheBackup(@TempDir Path dir) throws Exception {
		String base = instance(dir);
		YESEFTTransactionManager store = new YESEFTTransactionManager(base, TID, MID);
		store.encryptFile();
		store.addYESEFTTransaction("<Txn><Ref>A1</Ref></Txn>", true, true, 100);
		// Overwriting only the main file leaves the backup intact for the restart to restore from.
		Files.writeString(dir.resolve("conf/YESEFTTransactionLog.xml"), "damaged");

		YESEFTTransactionManager restarted = new YESEFTTransactionManager(base, TID, MID);
		restarted.encryptFile();
		assertEquals(1, restarted.getTransactionLogCount());
		assertEquals(100, restarted.getTotalDebits());
		assertEquals(Files.readString(dir.resolve("conf/YESEFTTransactionLog-tmp.xml")),
				Files.readString(dir.resolve("conf/YESEFTTransactionLog.xml")));
	}
}
