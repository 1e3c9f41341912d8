/*
 * Holds one piece of a split name: a single Chinese character with its readings, or a run of
 * letters and digits. The readings list starts empty and is filled by whoever builds the unit. Its
 * first entry is the one used for sorting and first letters.
 */
package com.tellenor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 名字的一个片段：一个汉字（带它的所有拼音），或一段连续的字母/数字。
 */
public class PinyinUnit implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/** true 为汉字片段 */
	private boolean				mPinyin;
	/** 片段在名字中的起始位置 */
	private int					mStartPosition;
	/** 名字中的原文 */
	private String				mOriginal;
	/** 汉字为它的各个拼音（小写，无声调），其他为原文的小写 */
	private List<String>		mPinyins			= new ArrayList<String>();

	public PinyinUnit(boolean pinyin, int startPosition, String original)
	{
		mPinyin = pinyin;
		mStartPosition = startPosition;
		mOriginal = original;
	}

	public boolean isPinyin()
	{
		return mPinyin;
	}

	public int getStartPosition()
	{
		return mStartPosition;
	}

	public String getOriginal()
	{
		return mOriginal;
	}

	/**
	 * Returns the field itself, not a copy, so callers add readings to it directly after
	 * construction.
	 */
	public List<String> getPinyins()
	{
		return mPinyins;
	}
}
