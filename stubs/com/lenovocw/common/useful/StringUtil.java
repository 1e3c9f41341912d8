// Stand-in for the lenovocw string helper: the empty check the app uses.
package com.lenovocw.common.useful;

public class StringUtil {

	// null 或只有空白为空
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
