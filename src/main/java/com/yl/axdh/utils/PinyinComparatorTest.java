/*
 * Sorts contacts by the first letter of the upper-cased pinyin of their names, putting contacts
 * whose pinyin is empty or blank first. sort orders the given list in place and returns that same
 * list.
 */
package com.yl.axdh.utils;

import com.yl.axdh.bean.Contacts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyinComparatorTest implements Comparator<Contacts> {
	
	public static List<Contacts> sort(List<Contacts> strList) {
		PinyinComparatorTest comp = new PinyinComparatorTest();
		// Collections.sort is stable and only the first letter is compared, so contacts sharing a
		// first letter keep their incoming order.
		Collections.sort(strList,comp);
		return strList;
    }
	
	@Override
	public int compare(Contacts lhs, Contacts rhs) {
		String str1="",str2="";
		String py1=PingYinUtil.getPingYin(lhs.getName()).toUpperCase();
		String py2=PingYinUtil.getPingYin(rhs.getName()).toUpperCase();
		// Math.min guards against an empty pinyin string, which then yields "" instead of
		// throwing.
		str1=py1.substring(0, Math.min(1, py1.length()));
		str2=py2.substring(0, Math.min(1, py2.length()));
		int flag = 0;
		if(isEmpty(str1)&&isEmpty(str2)){
			return flag;
		}
		// An empty letter sorts before any letter: ("", "A") gives -1, ("A", "") gives 1, and two
		// empty letters count as equal.
		if (isEmpty(str1)) {
			flag = -1;
		} else if (isEmpty(str2)) {
			flag = 1;
		} else if (str1 != null && str2 != null) {
			return str1.compareTo(str2);
		}
		return flag;
	}
	
	private boolean isEmpty(String str) {
		// trim() makes a whitespace-only first character count as empty.
		return "".equals(str.trim());
	}

}
