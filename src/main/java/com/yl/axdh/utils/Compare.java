/*
 * Finds where a number belongs from one table loaded by AssetsDatabaseManager. Numbers starting
 * with 0 are matched against area codes, four digits before three. Numbers starting with 1, once a
 * country prefix is removed, are matched by their first three digits.
 */
package com.yl.axdh.utils;

import com.yl.axdh.db.manager.AssetsDatabaseManager;

import java.util.Map;

/**
 * 号码归属：手机号段（去掉国家码后的前三位）对应运营商，固话区号对应城市。
 * 号段与区号表在 assets/attribution.txt，由 AssetsDatabaseManager 读入
 */
public class Compare {

	private static Map<String, String> table() {
		return AssetsDatabaseManager.getManager().getTable("attribution.txt");
	}

	/** 去掉国家码 +86、0086、86 */
	private static String local(String num) {
		if (num.startsWith("+86")) {
			return num.substring(3);
		} else if (num.startsWith("0086")) {
			return num.substring(4);
		} else if (num.startsWith("86")) {
			// This check comes last, so "+86" and "0086" lose their whole prefix; any other number
			// starting with 86 loses those two digits.
			return num.substring(2);
		}
		return num;
	}

	/** 是否手机号段：去掉国家码后前三位在号段表中 */
	public static boolean isCarr(String num) {
		String n = local(num);
		return n.startsWith("1") && n.length() >= 3 && table().containsKey(n.substring(0, 3));
	}

	/** 是否完整的手机号：手机号段且去掉国家码后为11位数字 */
	public static boolean isCarr2(String num) {
		String n = local(num);
		return isCarr(num) && n.length() == 11 && n.matches("[0-9]+");
	}

	/** 是否以固话区号开头 */
	public static boolean isAttr(String num) {
		return getAttr(num) != null;
	}

	/** 号码开头的固话区号（先比四位再比三位），没有时为 null */
	public static String getAttr(String num) {
		if (num == null || !num.startsWith("0")) {
			return null;
		}
		for (int len = 4; len >= 3; len--) {
			// For "07551234" it tries "0755" first and then "075".
			if (num.length() >= len && table().containsKey(num.substring(0, len))) {
				return num.substring(0, len);
			}
		}
		return null;
	}

	/**
	 * 归属地：固话为区号所在城市，手机为号段的运营商，都不是时为"未知"
	 * @param num 号码的前几位（调用处取前七位）
	 * @param type 调用处都传0
	 */
	public static String getGuiShuDi(String num, int type) {
		String place = doCompare(num);
		return place.equals("") ? "未知" : place;
	}

	/** 拨号盘显示已输入号码的归属：城市或运营商，看不出时为空 */
	public static String doCompare(String num) {
		// A "0086…" number fails here unless "0086" or "008" is in the table, and then falls
		// through to the mobile check on the number with its prefix removed.
		if (isAttr(num)) {
			return table().get(getAttr(num));
		} else if (isCarr(num)) {
			return table().get(local(num).substring(0, 3));
		}
		return "";
	}
}
