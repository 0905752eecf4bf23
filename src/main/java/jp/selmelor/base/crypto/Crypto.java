/*
 * Creates AES keys and encrypts or decrypts whole byte arrays, each in one doFinal call. A new
 * Cipher is obtained on every call, so the calls share no state.
 */
package jp.selmelor.base.crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under the app's generated key. The cipher is deterministic (ECB): the same text gives the
 * same stored value, which the database looks up by equality.
 */
public final class Crypto {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static Key generateKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
			// A 128-bit key encodes to 16 bytes; encrypt and decrypt accept raw keys of 16, 24 or
			// 32 bytes.
			generator.init(128);
			return generator.generateKey();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// PKCS5 padding rounds the output up to the next 16-byte block: 5 bytes give 16, and 16
		// bytes give 32.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
		// A wrong key or damaged data usually fails here with a padding error, which is a
		// GeneralSecurityException.
		return cipher.doFinal(data);
	}
}
