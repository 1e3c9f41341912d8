/*
 * Keeps one boolean flag in the private "splash" SharedPreferences file. It reads false until
 * setFirst writes true, and with a null context every call does nothing and reads false.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class IsFirstSharePrefernce {
	private static final String SPF_NAME = "splash";
	private static final String IS_First ="isfirst";
	private SharedPreferences preferences;
	/**
	 * With a null context, preferences stays null, and both methods check for that instead of
	 * throwing.
	 */
	public IsFirstSharePrefernce(Context context){
		if(context!=null){
		preferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
		}
	}
	/**
	 * 读取启动标志，未设置时为false
	 * @return boolean 返回类型
	 */
	public boolean isFirst(){
		return preferences!=null?preferences.getBoolean(IS_First, false):false;
	}
	
	/**
	 * 将启动标志改为true
	 */
	public void setFirst(){
		if(preferences!=null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(IS_First, true);
			// commit writes synchronously, so the flag is stored before setFirst returns.
			editor.commit();
		}
	}
}
