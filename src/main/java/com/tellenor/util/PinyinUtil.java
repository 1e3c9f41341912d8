/*
 * Splits a name into units with pinyin4j, then derives a sort key and an uppercase index letter
 * from them. chineseStringToPinyinUnit walks the string once and sends any pending letter/digit
 * run through addTextUnit whenever a Chinese character or a separator ends it. getSortKey and
 * getFirstLetter read only the first reading of each unit. The static block sets the shared output
 * format once, and every lookup uses it.
 */
package com.tellenor.util;

import com.tellenor.model.PinyinUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;

/**
 * 把名字拆成拼音片段：每个汉字一个片段（带它的所有读音），每段连续的字母/数字一个片段，
 * 其他字符（空格、标点等）不进片段。
 */
public class PinyinUtil
{
	private static final HanyuPinyinOutputFormat	mFormat	= new HanyuPinyinOutputFormat();

	static
	{
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, which keeps every reading within the letters that have T9 keys.
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static boolean isKanji(char chr)
	{
		// Only the basic CJK Unified Ideographs block, U+4E00 to U+9FA5, counts; other characters
		// are never looked up.
		return chr >= 0x4E00 && chr <= 0x9FA5;
	}

	/**
	 * 把 chineseString 拆成片段加到 pinyinUnits 后面。"张三 Tom" 得到 张(zhang)、三(san)、Tom(tom)。
	 */
	public static void chineseStringToPinyinUnit(String chineseString,
			List<PinyinUnit> pinyinUnits)
	{
		if (chineseString == null)
		{
			return;
		}
		// 当前这段字母/数字的起点，-1 为不在其中
		int textStart = -1;
		for (int i = 0; i < chineseString.length(); i++)
		{
			char chr = chineseString.charAt(i);
			// A character in the range with no reading gets null here and falls through to
			// isLetterOrDigit, which is true for Han characters, so it joins a text run instead.
			String[] pinyins = isKanji(chr) ? toPinyins(chr) : null;
			if (pinyins != null && pinyins.length > 0)
			{
				textStart = addTextUnit(chineseString, textStart, i, pinyinUnits);
				PinyinUnit unit = new PinyinUnit(true, i, String.valueOf(chr));
				for (String pinyin : pinyins)
				{
					// Readings that differ only in tone become equal once tones are dropped, so
					// each is kept only once.
					if (!unit.getPinyins().contains(pinyin))
					{
						unit.getPinyins().add(pinyin);
					}
				}
				pinyinUnits.add(unit);
			}
			else if (Character.isLetterOrDigit(chr))
			{
				if (textStart < 0)
				{
					textStart = i;
				}
			}
			else
			{
				textStart = addTextUnit(chineseString, textStart, i, pinyinUnits);
			}
		}
		// Closes a run that reaches the end: for "张三 Tom" the run starts at 3 and becomes "Tom"
		// over [3, 6).
		addTextUnit(chineseString, textStart, chineseString.length(), pinyinUnits);
	}

	/**
	 * 各片段的第一个读音，汉字后面跟原字，用空格隔开："zhang 张 san 三"。
	 */
	public static String getSortKey(List<PinyinUnit> pinyinUnits)
	{
		StringBuffer sortKey = new StringBuffer();
		for (PinyinUnit unit : pinyinUnits)
		{
			if (sortKey.length() > 0)
			{
				sortKey.append(" ");
			}
			// Every unit built by chineseStringToPinyinUnit has at least one reading, so get(0)
			// has an entry.
			sortKey.append(unit.getPinyins().get(0));
			if (unit.isPinyin())
			{
				sortKey.append(" ").append(unit.getOriginal());
			}
		}
		return sortKey.toString();
	}

	/**
	 * 第一个片段的首字母（大写）；没有片段时为 "#"。
	 */
	public static String getFirstLetter(List<PinyinUnit> pinyinUnits)
	{
		if (pinyinUnits.size() <= 0)
		{
			return "#";
		}
		// A name whose first unit is a digit run such as "8ball" gives "8", not a letter.
		return pinyinUnits.get(0).getPinyins().get(0).substring(0, 1).toUpperCase();
	}

	private static String[] toPinyins(char chr)
	{
		try
		{
			return PinyinHelper.toHanyuPinyinStringArray(chr, mFormat);
		}
		catch (BadHanyuPinyinOutputFormatCombination e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// 把 [start, end) 这段字母/数字作为一个片段加入列表（start 为 -1 时不加），返回 -1
	private static int addTextUnit(String str, int start, int end,
			List<PinyinUnit> pinyinUnits)
	{
		if (start >= 0)
		{
			String text = str.substring(start, end);
			PinyinUnit unit = new PinyinUnit(false, start, text);
			unit.getPinyins().add(text.toLowerCase());
			pinyinUnits.add(unit);
		}
		// Callers assign the result back to textStart, which resets the run marker.
		return -1;
	}
}
