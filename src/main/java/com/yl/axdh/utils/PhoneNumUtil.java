/*
 * Decides whether a string looks dialable using classifiers from Compare. Numbers accepted by
 * isAttr are judged by the length left after removing the prefix getAttr returns, and numbers
 * accepted by isCarr are judged by their country prefix or total length.
 */
package com.yl.axdh.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneNumUtil {

	public static boolean canCall(final String num) {
		boolean ret = false;
		// Empty input and any string containing * or # are rejected before either classifier runs.
		if (TextUtils.isEmpty(num) || num.contains("*") || num.contains("#")) {
			return ret;
		}
		if (Compare.isAttr(num)) {
			String atr = Compare.getAttr(num);
			// Pattern.quote makes the prefix match literally, and replaceFirst removes only its
			// first occurrence; if getAttr returns a 4-character prefix of a 12-character number,
			// 8 characters remain and the number passes.
			String remain = num.replaceFirst(Pattern.quote(atr), "");
			if (remain.length() >= 6 && remain.length() <= 8) {
				ret = true;
			}
		} else if (Compare.isCarr(num)) {
			// The +86 and 0086 forms are accepted with no length check.
			if (num.startsWith("+86")) {
				ret = true;
			} else if (num.startsWith("0086")) {
				ret = true;
			} else if (num.startsWith("86")) {
				if (num.startsWith("86") && num.length() >= 5) {
					// This requires exactly 13 characters in all, with 8 after index 5; for
					// example, "8613912345678" leaves "12345678" and passes.
					String c = num.substring(5, num.length());
					if (c.length() == 8) {
						ret = true;
					}
				}
			} else {
				// Without a country prefix, the number must be 11 or 12 characters long, which
				// leaves 8 or 9 after the first three.
				String c = num.substring(3, num.length());
				if (c.length() == 8) {
					ret = true;
				} else if (c.length() == 9) {
					ret = true;
				}
			}
		}
		return ret;
	}
}
