/*
 * Encodes bytes with Android's Base64, without line breaks, and returns the characters.
 */
package com.yl.axdh.utils;

/**
 * Base64编码（标准字母表，带补位，不换行）
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}
}
