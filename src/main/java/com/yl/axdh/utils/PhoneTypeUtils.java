/*
 * Phone-number helpers: geShiPhnoeNum trims a raw number to at most 11 digits, isMobileNO tests it
 * against an 11-digit mobile pattern, and getPhoneModel returns the device model string.
 */
package com.yl.axdh.utils;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneTypeUtils {
	public static String getPhoneModel() {
		return Build.MODEL;
	}
	public static String geShiPhnoeNum(String forPhoneNum){
		// Null and empty input both become "".
		if (StringUtils.isEmpty(forPhoneNum)) {
			return "";
		}
		try{
			// Separators and the plus sign are dropped first so the prefix checks see bare digits;
			// "+86 138-0013-8000" becomes "8613800138000", and the 86 branch then leaves
			// "13800138000".
			forPhoneNum=forPhoneNum.replace("-","").replace(" ","").replace("+","");
			// This runs before the prefix check, so a number starting "8617951" loses both
			// prefixes.
			if(forPhoneNum.startsWith("86")){
				forPhoneNum=forPhoneNum.substring(2);
			}
			// Only a leading 17951/12593 prefix is removed.
			if(forPhoneNum.startsWith("17951")||forPhoneNum.startsWith("12593")){
				forPhoneNum=forPhoneNum.substring(5,forPhoneNum.length());
			}
			// Anything still longer than 11 characters keeps only its last 11.
			if(forPhoneNum.length()>11){
				forPhoneNum=forPhoneNum.substring(forPhoneNum.length()-11);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return forPhoneNum;
	}
	public static boolean isMobileNO(String mobiles){     
        // matches() must cover the whole string, so only exactly 11 digits pass, starting with 1
        // and a second digit from 1,3,4,5,7,8; "13800138000" matches and "12800138000" does not.
        Pattern pattern = Pattern.compile("1[134578]\\d{9}$");     
        Matcher matcher = pattern.matcher(mobiles);     
        return matcher.matches();  
    }   
}
