/*
 * Turns three strings into a 64-character hex SHA-256 digest.
 */
package jp.selmelor.base.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyHasher {

	/** SHA-256 of the three parts joined, as lower-case hex. */
	public static String hash(String first, String second, String third) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// The parts are joined with no separator, so ("ab","c","") and ("a","bc","") hash alike; a
		// null part becomes the text null.
		byte[] bytes = digest.digest((first + second + third).getBytes(Charset.forName("UTF-8")));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0..255 keeps every byte at exactly two hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
