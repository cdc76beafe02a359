/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and returns a single Base64 line. The same
 * text always gives the same output.
 */
package com.jalvivan.dmp.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

/** DES then Base64: how the servers want numbers, codes and signatures sent. */
public class DesTool {

	/** The key shared with the servers. */
	private static final String KEY = "jalvivan";

	public static String encryptB64Des(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// The UTF-8 text is padded to whole 8-byte blocks. Up to 7 bytes gives one block, which is
		// 12 Base64 characters; 8 bytes gives two blocks, which is 24 characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
