/*
 * Encrypts text with AES under a key derived from a second string and returns the ciphertext as
 * Base64. One shared instance serves every caller.
 */
package com.altafen.utility;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of uploaded card info, keyed by a string (the card number).
 */
public class Encrypt {

	private static final Encrypt instance = new Encrypt();

	/**
	 * The context is ignored, and the same static instance is returned each time.
	 */
	public static Encrypt getInstance(Context context) {
		return instance;
	}

	public String getEncryptStringAA(String plain, String key) {
		try {
			// The key string's UTF-8 bytes are hashed with SHA-256 and cut to 16 bytes, which
			// gives a 128-bit AES key, so the same key string always yields the same key.
			byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
