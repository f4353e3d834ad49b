package com.torsavex.p6prolink;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encryptor Class
 * AES with a 128-bit key taken from the SHA-256 digest of the key text
 * ************************ */
public class Encryptor {

	/** Encryptor Methods */
	public byte[] encrypt(String text, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Returns null when the data does not decrypt under this key.
	 */
	public String decrypt(byte[] data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}


	private Cipher cipher(int mode, String key) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return cipher;
	}

}
