/*
 * Static date helpers built on Calendar and shared SimpleDateFormat instances, all in the default
 * time zone. They produce relative-time labels, week boundary, current date and month-start
 * strings, string-to-millisecond conversion and a seconds-to-midnight count. Week and current-date
 * strings pad month and day through towStr, while getMonth and getYesterdayDate leave them
 * unpadded.
 */
package com.yl.axdh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

		public static SimpleDateFormat	HH_mm_ss						= new SimpleDateFormat("HH:mm:ss");
		public static SimpleDateFormat	MM_dd_HH_mm_ss					= new SimpleDateFormat("MM-dd HH:mm:ss");
		// 格式:yyyy-MM-dd
		public static SimpleDateFormat			yyyy_MM_dd						= new SimpleDateFormat("yyyy-MM-dd");
		public static SimpleDateFormat	yyyy_MM_dd_HH_mm_ss				= new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		public static SimpleDateFormat	yyyy_MM_dd_HH_mm				= new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		// 格式:yyyyMMddHHmmss
		public static SimpleDateFormat	yyyyMMddHHmmss					= new SimpleDateFormat(
				"yyyyMMddHHmmss");

		// 格式:yyyy年MM月dd日

		public static SimpleDateFormat	yyyyMMddHHmm				= new SimpleDateFormat(
				"yyyy年MM月dd日");

		// 格式:MM月dd日
		public static SimpleDateFormat	MMddHHmm				= new SimpleDateFormat(
				"MM月dd日");
		// 格式:yyyy
		public static SimpleDateFormat	sdf_yyyy				= new SimpleDateFormat(
				"yyyy");

		/**
		 * Millisecond spans used by dataFormat; a week, 604,800,000, still fits in an int.
		 */
		public static int				MILLSECOND_OF_SECOND	= 1000;

		public static int				MILLSECOND_OF_MINUTE	= 1000 * 60;

		public static int				MILLSECOND_OF_HOUR		= 1000 * 60 * 60;

		public static int				MILLSECOND_OF_DAY		= 1000 * 60 * 60 * 24;

		public static int				MILLSECOND_OF_WEEK		= 1000 * 60 * 60 * 24 * 7;



		/**
		 * 当前时间距次日零点的秒数
		 * 
		 * @return 秒数
		 */
		public static int nowToNextDaySeconds() {
			// Only hours, minutes and seconds are reset, so the current milliseconds carry over
			// and the difference is whole seconds: at 23:59:30.250 the target is 00:00:00.250 next
			// day, 30,000 ms, giving 30. The cast applies before the division.
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			c.add(Calendar.DATE, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MINUTE, 0);
			long sec = c.getTimeInMillis();
			return (int) (sec - now) / 1000;
			
		}
	
		/**
		 * 日期与当前时间距离计算。
		 * 
		 * @param now
		 * @param before
		 * @return 在一周内显示. 如:1天前,2小时前,5分钟前,刚刚
		 *         否则:显示具体日期.如：03月02日
		 */
		public static String dataFormat(Date now, Date before) {
			// Calendar years are compared first, so a date late in the previous year shows with
			// its year even a day later. Within the year, a future date or one a week or more old
			// shows month and day. Otherwise whole days, hours or minutes, floored: 90 minutes is
			// 5,400,000 ms, giving "1小时前", and under a minute gives "刚刚".
			long diff = now.getTime() - before.getTime();
			int befor_year = Integer.valueOf(sdf_yyyy.format(before));
			int now_year = Integer.valueOf(sdf_yyyy.format(now));
			// 不是当年的消息。
			if (now_year != befor_year) {
				return yyyyMMddHHmm.format(before);
			}
			if (diff < 0 || diff >= MILLSECOND_OF_WEEK) {
				return MMddHHmm.format(before);
			} else {
				if (diff >= MILLSECOND_OF_DAY) {
					return diff / MILLSECOND_OF_DAY + "天前";
				} else if (diff >= MILLSECOND_OF_HOUR) {
					return diff / MILLSECOND_OF_HOUR + "小时前";
				} else if (diff >= MILLSECOND_OF_MINUTE) {
					return diff / MILLSECOND_OF_MINUTE + "分钟前";
				} else {
					return "刚刚";
				}
			}
		}

		/**
		 * 获取周的第一天
		 * 
		 * 
		 */
		public static String getFirstDateOfWeek(Date d) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// DAY_OF_WEEK runs Sunday=1 to Saturday=7; this maps Monday to 1 and Sunday to 7, so
			// adding 1-dd lands on Monday. Wednesday is 4, becomes 3 and moves back 2 days; Sunday
			// moves back 6.
			int dd = c.get(Calendar.DAY_OF_WEEK);
			if (dd == 1) {
				dd = 7;
			} else if (dd > 1) {
				dd--;
			}
			c.add(Calendar.DATE, 1 - dd);

			return c.get(Calendar.YEAR) + "-"
					+ (towStr(c.get(Calendar.MONTH) + 1)) + "-"
					+ (towStr(c.get(Calendar.DATE)));
		}

		/**
		 * 获取周的最后一天
		 * 
		 * */
		public static String getLastDateOfWeek() {
			Calendar c = Calendar.getInstance();
			int dd = c.get(Calendar.DAY_OF_WEEK);
			if (dd == 1) {
				dd = 7;
			} else if (dd > 1) {
				dd--;
			}
			// Same weekday mapping for the current date; adding 7-dd lands on Sunday, and a Sunday
			// stays put.
			c.add(Calendar.DATE, 7 - dd);
			return c.get(Calendar.YEAR) + "-"
			+ (towStr(c.get(Calendar.MONTH) + 1)) + "-"
			+ (towStr(c.get(Calendar.DATE)));
		}

		/**
		 * 获取当前日期
		 * 
		 * */
		public static String getStrDate() {
			Calendar c = Calendar.getInstance();
			return c.get(Calendar.YEAR) + "-"
			+ (towStr(c.get(Calendar.MONTH) + 1)) + "-"
			+ (towStr(c.get(Calendar.DATE)));
		}
		/**
		 * 如果小于10，拼接0
		 * @param n
		 * @return
		 */
		public static String towStr(int n){
			// Pads only values below 10: 3 gives "03", 12 stays "12".
			if (n < 10){
				return "0" + n;
			}
			return n + "";
		}

		/**
		 * 获取相对当前月偏移若干个月后的该月第一天
		 * 
		 * @param month
		 *            为正:后面的第月，否则是前面的月
		 * 
		 * */
		public static String getMonth(int month) {
			Calendar c = Calendar.getInstance();
			// Calendar.add rolls the year, so an offset of 1 in December gives January of the next
			// year; the day is always 1.
			c.add(Calendar.MONTH, month);
			return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
					+ "-" + 1;
		}

		/**
		 * 将日期字符串转换为毫秒数
		 * 
		 * @param aCurrent
		 *            日期 2011-11-11 00:00:00
		 * @return
		 */
		public static long getTimeMillis(String aCurrent) {
			// Expects the yyyy-MM-dd HH:mm:ss pattern; unparsable input is printed and 0 is
			// returned.
			long time = 0;
			try {
				Date parse = yyyy_MM_dd_HH_mm_ss.parse(aCurrent);
				time = parse.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return time;
		}
		
		public static String getYesterdayDate(int day) {

			Calendar c = Calendar.getInstance();

			// Offsets today by the given number of days, negative for the past and 0 for today.
			c.add(Calendar.DATE, day);

			return (c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
					+ "-" + c.get(Calendar.DATE));

		}
		
		public static void main(String[] args) {
			// Builds today's 14:30 to 15:30 window and prints the seconds left when the current
			// time falls inside it.
			String str = getYesterdayDate(0);
			
			String begin = str + " 14:30:00";
			String end = str + " 15:30:00";
			
			long beginTime = DateUtil.getTimeMillis(begin);
			long endTime = DateUtil.getTimeMillis(end);
			long currentTime = System.currentTimeMillis();
			
			if(currentTime >= beginTime && currentTime <= endTime){
				System.out.println((endTime - currentTime) / 1000);
			}
			
		}
		
		public static String date2String(Date date, String pattern) {
			// A null date or a null or empty pattern gives an empty string; each call builds its
			// own formatter.
			if (pattern == null || "".equals(pattern) || date == null)
				return "";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(date);
		}
}
