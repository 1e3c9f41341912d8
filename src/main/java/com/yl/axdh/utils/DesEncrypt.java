/*
 * Encrypts UTF-8 text with DES in ECB mode with PKCS5 padding and returns it as Base64 without
 * line breaks, and decrypt reverses the steps. Any failure, such as a key under eight bytes or
 * malformed input, is printed and gives null.
 */
package com.yl.axdh.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密：密文为Base64文本
 */
public class DesEncrypt {
	private String key = "YOUR_KEY";

	public void setKey(String key) {
		this.key = key;
	}

	public String encrypt(String text) {
		try {
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String decrypt(String text) {
		try {
			byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A new cipher is built on each call, so a key set with setKey applies from the next call.
	 * DESKeySpec uses the first eight key bytes.
	 */
	private Cipher cipher(int mode) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
