/*
 * Checks the key chain used when the end-to-end key changes. getKey builds key material from three
 * strings and getMasterKey turns it into a 24-byte triple-DES key. encrypt and decrypt must undo
 * each other under that key, both in the default mode and in CBC, CFB and OFB with PKCS5 padding.
 * The tests also fix how encrypt and calculateMAC treat keys of the wrong length. One test
 * encrypts on one thread while another thread decrypts with the same key.
 */
package yes.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** The key chain of the end-to-end key change (HandleEndToEndKeyChange, YESEFTTransactionManager). */
class CryptUtilsTest {

	@Test
	void keyChangeRoundTrip() {
		// short merchant id and random number: getKey pads them
		byte[] oldIkek = CryptUtils.getMasterKey(CryptUtils.getKey("22000001", "4001", "7731"));
		// Only the third argument differs from the old key's, and that change alone must give a
		// different master key.
		byte[] newIkek = CryptUtils.getMasterKey(CryptUtils.getKey("22000001", "4001", "9052"));
		// 24 bytes is the length of a three-key triple-DES key.
		assertEquals(24, oldIkek.length);
		assertFalse(Arrays.equals(oldIkek, newIkek));

		byte[] kek = Hex.fromString("0123456789ABCDEFFEDCBA9876543210");
		byte[] fromServer = new CryptUtils().encrypt(kek, oldIkek, CryptUtils.ALGO_3DES);
		// the terminal decrypts with its old key and keeps the KEK under its new key
		byte[] decrypted = CryptUtils.decrypt(fromServer, oldIkek, CryptUtils.ALGO_3DES);
		byte[] kept = new CryptUtils().encrypt(decrypted, newIkek, CryptUtils.ALGO_3DES);
		byte[] recovered = CryptUtils.decrypt(kept, newIkek, CryptUtils.ALGO_3DES);
		// Only the first 16 bytes, the KEK's own length, are compared, so any bytes the decryption
		// returns after them do not count.
		assertArrayEquals(kek, Arrays.copyOf(recovered, 16));
		// Decrypting under the old key must not give the KEK back, which shows the re-encryption
		// really moved it under the new key.
		assertFalse(Arrays.equals(kek, Arrays.copyOf(CryptUtils.decrypt(kept, oldIkek, CryptUtils.ALGO_3DES), 16)));
	}

	@Test
	void refusesKeysOfTheWrongLength() {
		// A 16-byte key is refused for ALGO_3DES with null, so callers must pass the 24-byte key
		// from getMasterKey.
		assertEquals(null, new CryptUtils().encrypt(new byte[8], new byte[16], CryptUtils.ALGO_3DES));
		// Three bytes of data under an 8-byte DES key come back as one whole 8-byte block.
		assertEquals(8, new CryptUtils().encrypt(new byte[3], new byte[8], CryptUtils.ALGO_DES).length);
		// 20 bytes is the SHA-1 digest length, however long the key is.
		assertEquals(20, new CryptUtils().calculateMAC(new byte[5], new byte[16], CryptUtils.ALGO_SHA1).length);
	}

	@Test
	void feedbackModesRoundTrip() {
		byte[] key = CryptUtils.getMasterKey(CryptUtils.getKey("22000001", "4001", "7731"));
		byte[] data = "offline capture 0001".getBytes();
		for (int mode : new int[] { CryptUtils.MODE_CBC, CryptUtils.MODE_CFB, CryptUtils.MODE_OFB }) {
			// The 20 bytes of data are padded to 24 by PKCS5Padding, three 8-byte blocks, and
			// decrypting with the same mode and padding must strip that padding again.
			byte[] encrypted = new CryptUtils().encrypt(data, key, CryptUtils.ALGO_3DES, mode, "PKCS5Padding");
			assertArrayEquals(data, CryptUtils.decrypt(encrypted, key, CryptUtils.ALGO_3DES, mode, "PKCS5Padding"), "mode " + mode);
		}
	}

	@Test
	void encryptsWhileAnotherThreadDecrypts() throws Exception {
		byte[] key = CryptUtils.getMasterKey(CryptUtils.getKey("22000001", "4001", "7731"));
		byte[] kek = Hex.fromString("0123456789ABCDEFFEDCBA9876543210");
		// Computed once, before the second thread starts; each later encryption must equal it, so
		// the default mode gives the same output for the same input and key.
		byte[] expected = new CryptUtils().encrypt(kek, key, CryptUtils.ALGO_3DES);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Future<?> decrypting = pool.submit(() -> {
				for (int n = 0; n < 20000; n++)
					CryptUtils.decrypt(expected, key, CryptUtils.ALGO_3DES);
			});
			for (int n = 0; n < 20000; n++)
				assertArrayEquals(expected, new CryptUtils().encrypt(kek, key, CryptUtils.ALGO_3DES), "encryption " + n);
			// get rethrows any exception from the decrypting thread, so a failure there also fails
			// the test.
			decrypting.get();
		} finally {
			pool.shutdownNow();
		}
	}
}
