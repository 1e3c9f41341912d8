/*
 * Checks whether a dialled string equals one of a fixed set of short service numbers held as
 * static strings.
 */
package com.yl.axdh.utils;

public class EmergencyCalls {
    
    static String call_110 ="110";
    static String call_119 ="119";
    static String call_120 ="120";
    static String call_122 ="122";
    static String call_12395 ="12395";
    static String call_121 ="121";
    static String call_117 ="117";
    static String call_103 ="103";
    static String call_108 ="108";
    static String call_184 ="184";
    static String call_95119 ="95119";
    static String call_999 ="999";
    static String call_12318 ="12318";
    static String call_12366 ="12366";
    static String call_10000 ="10000";
    static String call_10010 ="10010";
    static String call_10011 ="10011";
    static String call_10050 ="10050";
    static String call_10060 ="10060";
    static String call_10086 ="10086";
    static String call_114 ="114";
    static String call_112 ="112";
    static String call_12315 ="12315";
    static String call_12358 ="12358";
    static String call_12365 ="12365";
    static String call_12310 ="12310";
    static String call_12369 ="12369";
    public EmergencyCalls() {
	}
	
	/**
	 * Compares phone against all 27 numbers by exact string equality, so "110" matches but "110 "
	 * or a prefixed form returns false. A null phone throws NullPointerException from the first
	 * equals call.
	 */
	public static boolean isEmergencyCalls(String phone){
	    boolean is_flag = false;
	    if(phone.equals(call_110) || phone.equals(call_119) ||
	            phone.equals(call_120) || phone.equals(call_122) || 
	            phone.equals(call_12395) || phone.equals(call_121) || 
	            phone.equals(call_117) || phone.equals(call_103) || 
	            phone.equals(call_108) || phone.equals(call_184) || 
	            phone.equals(call_95119) || phone.equals(call_999) || 
	            phone.equals(call_12318) || phone.equals(call_12366) || 
	            phone.equals(call_10000) || phone.equals(call_10010) || 
	            phone.equals(call_10011) || phone.equals(call_10050) || 
	            phone.equals(call_10060) || phone.equals(call_10086) || 
	            phone.equals(call_114) || phone.equals(call_112) || 
	            phone.equals(call_12315) || phone.equals(call_12358) || 
	            phone.equals(call_12365) || phone.equals(call_12310) || 
	            phone.equals(call_12369)){
	        is_flag = true;
	    }
	    return is_flag;
	} 
}
