/*
 * Formats the current time in fixed patterns and turns stored timestamps into short list labels.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.yl.axdh.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static String getSysCurTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 当前年月日，格式 yyyyMMdd
	 */
	public static String getCurrentYearMonthDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 的时间转成列表里显示的时间：
	 * 今天显示 HH:mm，昨天显示 昨天 HH:mm，今年显示 MM-dd HH:mm，更早显示 yyyy-MM-dd
	 */
	public static String getConverTime(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (Exception e) {
			// Text that doesn't match the pattern is returned unchanged.
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Checked before the year test so that a time on the last day of the previous year, read
		// on the first day of this year, still shows 昨天.
		if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		// Reached only for the same year: 0 means today, and a negative count (a later day this
		// year) falls to the MM-dd HH:mm form.
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
