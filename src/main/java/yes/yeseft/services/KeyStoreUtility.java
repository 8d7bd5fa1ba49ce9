package yes.yeseft.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import yes.yeseft.server.EVTTransactionManager;

/**
 * The key store of an instance, properties/jce.BKSkeystore under the instance directory (Bouncy
 * Castle BKS, opened with the instance's trust store password). The key change keeps its keys in
 * it as secret keys (EKEK, EFEK and, while the change runs, TempEKEK, TempEFEK), given and
 * returned as hex text; YESEFTTransactionManager reads EKEK and EFEK from it.
 */
public class KeyStoreUtility {

	private static final String KEY_STORE = "/properties/jce.BKSkeystore";

	private final Logger logger;

	public KeyStoreUtility(EVTTransactionManager eVTTransactionManager) {
		// The class's own logger is used when there is no manager or the manager has no logger.
		Logger managerLogger = eVTTransactionManager == null ? null : eVTTransactionManager.getLogger();
		logger = managerLogger != null ? managerLogger : Logger.getLogger(KeyStoreUtility.class);
	}

	private static KeyStore load(String melviroHome, String password) throws Exception {
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		KeyStore keyStore = KeyStore.getInstance("BKS");
		File file = new File(melviroHome + KEY_STORE);
		// With no store file yet, an empty store is used, so the first save creates the file; the
		// password is not checked in that case.
		if (!file.isFile()) {
			keyStore.load(null, null);
			return keyStore;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// A wrong password makes load throw.
			keyStore.load(in, password.toCharArray());
		}
		return keyStore;
	}

	private static void store(KeyStore keyStore, String melviroHome, String password) throws Exception {
		// Rewrites the whole file from keyStore, so only the entries in keyStore are kept.
		try (FileOutputStream out = new FileOutputStream(melviroHome + KEY_STORE)) {
			keyStore.store(out, password.toCharArray());
		}
	}

	/** The key kept under alias, as hex text; null when the store or the key is not there. */
	public String getSecretKey(String melviroHome, String alias, String password) {
		try {
			Key key = load(melviroHome, password).getKey(alias, null);
			return key == null ? null : HandleEndToEndKeyChange.toString(key.getEncoded());
		} catch (Exception e) {
			logger.error("Unable to read " + alias + " from the key store of " + melviroHome, e);
			return null;
		}
	}

	/**
	 * Keeps the four keys (hex text) under their aliases in the key store, creating it when it is
	 * not there yet; an empty key removes its alias. Other entries of the store stay.
	 */
	public void loadSecretKeyStore(String melviroHome, String alias1, String key1, String alias2, String key2,
			String alias3, String key3, String alias4, String key4, String password, Logger log) throws Exception {
		KeyStore keyStore = load(melviroHome, password);
		String[][] entries = { { alias1, key1 }, { alias2, key2 }, { alias3, key3 }, { alias4, key4 } };
		for (String[] entry : entries) {
			if (entry[1] == null || entry[1].length() == 0) {
				if (keyStore.containsAlias(entry[0]))
					keyStore.deleteEntry(entry[0]);
			} else {
				// The hex text becomes DESede key bytes, stored without a key password and without
				// a certificate chain.
				keyStore.setKeyEntry(entry[0], new SecretKeySpec(HandleEndToEndKeyChange.fromString(entry[1]), "DESede"), null, null);
			}
		}
		store(keyStore, melviroHome, password);
		log.error("Key store " + melviroHome + KEY_STORE + " holds " + alias1 + ", " + alias2 + ", " + alias3 + ", " + alias4);
	}

	/** Saves the key store under the new password. */
	public void changekeyStorePassword(String melviroHome, String oldPassword, String newPassword) throws Exception {
		// Reads with the old password and writes the same entries under the new one; with no store
		// file, an empty store is written.
		store(load(melviroHome, oldPassword), melviroHome, newPassword);
	}
}
