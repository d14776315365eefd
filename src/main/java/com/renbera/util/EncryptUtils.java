package com.renbera.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest of a password before it is stored on the device, so the typed password is never
 * kept.
 */
public class EncryptUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @return the SHA-256 digest of the UTF-8 bytes as 64 lower-case hex digits; "" for null.
	 */
	public static String sha256Hex(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
			char[] out = new char[hash.length * 2];
			for (int i = 0; i < hash.length; i++) {
				out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[hash[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java and Android runtime has SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
