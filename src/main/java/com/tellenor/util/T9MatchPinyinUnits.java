/*
 * Decides whether a dialpad digit string matches a run of consecutive name units. For each unit it
 * tries every reading and every prefix length from longest to one letter, and recursion backtracks
 * when a choice leaves the rest unmatched. The first start unit that yields a full match wins.
 */
package com.tellenor.util;

import com.tellenor.model.PinyinUnit;

import java.util.List;

/**
 * 拨号盘 T9 匹配：输入的数字从某个片段的开头起，依次对上各片段拼音（或字母）的键位，
 * 每个片段可用全拼、首字母或拼音的前几个字母，例如 张三丰 可由 973（zsf）、94264（zhang）、
 * 9426726（zhangsan）匹配。
 */
public class T9MatchPinyinUnits
{
	/**
	 * 匹配成功返回 true，并把名字中匹配到的那一段（从第一个匹配片段到最后一个）写入 chineseKeyWord。
	 */
	public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits,
			String baseData, String search, StringBuffer chineseKeyWord)
	{
		chineseKeyWord.delete(0, chineseKeyWord.length());
		for (int i = 0; i < pinyinUnits.size(); i++)
		{
			int end = matchUnits(pinyinUnits, i, search, 0);
			if (end >= 0)
			{
				// For 张三丰 and "973": unit 0 matches with z, 三 with s and 丰 with f, so end is 3 and
				// the copied text is 张三丰.
				chineseKeyWord.append(baseData.substring(
						pinyinUnits.get(i).getStartPosition(), end));
				return true;
			}
		}
		return false;
	}

	/**
	 * 从第 index 个片段的开头匹配 search 的 searchIndex 之后的部分。成功返回匹配到的最后一个字符
	 * 在名字中的结束位置，失败返回 -1。
	 */
	private static int matchUnits(List<PinyinUnit> pinyinUnits, int index,
			String search, int searchIndex)
	{
		PinyinUnit unit = pinyinUnits.get(index);
		int left = search.length() - searchIndex;
		for (String pinyin : unit.getPinyins())
		{
			// 先试最长的（全拼），再试更短的前缀，最短为首字母
			for (int k = Math.min(pinyin.length(), left); k >= 1; k--)
			{
				if (!t9Equals(pinyin, search, searchIndex, k))
				{
					continue;
				}
				// 汉字整字算匹配；字母/数字段只算匹配到的那几个字符
				int end = unit.getStartPosition()
						+ (unit.isPinyin() ? unit.getOriginal().length() : k);
				// The whole remaining input is used up here, so the match ends at this unit.
				if (k == left)
				{
					return end;
				}
				if (index + 1 < pinyinUnits.size())
				{
					int nextEnd = matchUnits(pinyinUnits, index + 1, search,
							searchIndex + k);
					if (nextEnd >= 0)
					{
						return nextEnd;
					}
				}
			}
		}
		return -1;
	}

	// pinyin 的前 length 个字母按键位是否等于 search 从 searchIndex 起的 length 个字符
	private static boolean t9Equals(String pinyin, String search,
			int searchIndex, int length)
	{
		for (int i = 0; i < length; i++)
		{
			if (getT9Key(pinyin.charAt(i)) != search.charAt(searchIndex + i))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 字母对应的数字键（abc 2, def 3, ghi 4, jkl 5, mno 6, pqrs 7, tuv 8, wxyz 9），其他字符不变。
	 */
	private static char getT9Key(char chr)
	{
		switch (Character.toLowerCase(chr))
		{
		case 'a': case 'b': case 'c':
			return '2';
		case 'd': case 'e': case 'f':
			return '3';
		case 'g': case 'h': case 'i':
			return '4';
		case 'j': case 'k': case 'l':
			return '5';
		case 'm': case 'n': case 'o':
			return '6';
		case 'p': case 'q': case 'r': case 's':
			return '7';
		case 't': case 'u': case 'v':
			return '8';
		case 'w': case 'x': case 'y': case 'z':
			return '9';
		default:
			// Digits and other characters map to themselves, so digits in a name match the same
			// digits typed.
			return chr;
		}
	}
}
