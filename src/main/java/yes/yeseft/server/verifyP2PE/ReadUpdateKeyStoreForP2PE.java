package yes.yeseft.server.verifyP2PE;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.util.CommonUtil;

/**
 * Reads the values kept as secret keys in an instance's key store
 * (MELVIRO_HOME/INSTANCE_nn/properties/jce.BKSkeystore, opened with the
 * trust store password of that instance), e.g. the P2PE flag ("true").
 */
public class ReadUpdateKeyStoreForP2PE {

	private static final Logger logger = Logger.getLogger(ReadUpdateKeyStoreForP2PE.class);

	private final String propertiesDir;

	public ReadUpdateKeyStoreForP2PE(int instance) {
		// The instance number is padded to two digits: 3 gives INSTANCE_03, 12 gives INSTANCE_12.
		propertiesDir = CommonUtil.getYesPayhome() + "/INSTANCE_" + new DecimalFormat("00").format(instance)
				+ "/properties";
	}

	/** The text stored under alias, or null when the store or the entry can't be read. */
	public String readKeyFromKeyStore(String alias) {
		String password = new TrustStrorePwd(propertiesDir).generateTrustStorePassword();
		// Without a password the store can't be opened.
		if (password == null) {
			logger.error("No key store password for " + propertiesDir);
			return null;
		}
		// The BKS store type comes from Bouncy Castle, which is registered only if it is not
		// already there.
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		try (FileInputStream in = new FileInputStream(propertiesDir + "/jce.BKSkeystore")) {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			keyStore.load(in, password.toCharArray());
			// The key password is null, matching KeyStoreUtility, which writes its entries without
			// one.
			Key key = keyStore.getKey(alias, null);
			// The key bytes become text in the platform's default charset.
			return key == null ? null : new String(key.getEncoded());
		} catch (Exception e) {
			logger.error("Unable to read " + alias + " from the key store in " + propertiesDir, e);
			return null;
		}
	}
}
