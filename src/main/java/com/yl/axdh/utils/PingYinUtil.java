/*
 * Turns text into pinyin one char at a time. Chars in the basic CJK Unified Ideographs range
 * become their first listed reading in lowercase, toneless form, and every other char is kept as
 * it is.
 */
package com.yl.axdh.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字换成它的（第一个）拼音，其他字符照原样。
 */
public class PingYinUtil {

	/**
	 * Shared by all calls and set once in the static block. ü is written as v, so 女 gives nv.
	 */
	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，例如 "张三a1" 得到 "zhangsana1"。
	 */
	public static String getPingYin(String inputString) {
		StringBuffer output = new StringBuffer();
		for (char c : inputString.toCharArray()) {
			String pinyin = toPinyin(c);
			output.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return output.toString();
	}

	/**
	 * 首字母，例如 "张三a1" 得到 "zsa1"。
	 */
	public static String getFirstSpell(String chinese) {
		StringBuffer output = new StringBuffer();
		for (char c : chinese.toCharArray()) {
			String pinyin = toPinyin(c);
			// Takes the first letter of the first reading, so a char with several readings always
			// takes the initial of the reading pinyin4j lists first.
			output.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return output.toString();
	}

	// 汉字的第一个拼音，不是汉字时为 null
	private static String toPinyin(char c) {
		if (c < 0x4E00 || c > 0x9FA5) {
			return null;
		}
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return pinyins != null && pinyins.length > 0 ? pinyins[0] : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return null;
		}
	}
}
