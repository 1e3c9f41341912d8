/*
 * Builds WindowManager.LayoutParams for three floating-view shapes: half screen, full screen, and
 * a taller half screen. It also hands out a cached WindowManager to add those views with. Each
 * builder first measures the display and subtracts a status bar height, which it reads by
 * reflection from framework resources. It then stores the size and the new params in static
 * fields, so each call overwrites what the previous call left there.
 */
package com.yl.axdh.ldx.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class WindowManagerIm {

	/**
	 * Each builder assigns a new object here, so params returned by an earlier call are not
	 * changed by later ones.
	 */
	private static WindowManager.LayoutParams wmParams;
	
	private static WindowManager windowManager;
	
	private static int screenWidth;
	
	private static int screenHeight;
	
	/**
	 * 获取当前Windows管理
	 * @param context
	 * @return
	 */
	public static WindowManager getWindowManager(Context context){
		// The first context passed decides which service is cached; later calls return that
		// instance whatever context they pass.
		if(windowManager != null){
			return windowManager;
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager;
	}
	
	/****************弹半屏***********************/
	/**
	 * 获取Wm的LayoutParams
	 * @param context
	 * @return
	 */
	public static WindowManager.LayoutParams getWindowManagerHalfViewLayoutParams(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();    
		screenHeight = dm.heightPixels - getStatusHeight(context.getApplicationContext());     
		screenWidth = dm.widthPixels;
		if(wmParams != null){
			wmParams = null;
		}
		wmParams = new WindowManager.LayoutParams();   
		// All three builders set this same raw window type value.
		wmParams.type =2007;
		//LayoutParams.FLAG_NOT_FOCUSABLE不能获得按键输入焦点
	
		wmParams.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
	  
		wmParams.gravity = Gravity.CENTER|Gravity.TOP;
	
		// Example: a 1080x1920 display with a 72 px status bar gives screenHeight 1848, so this
		// view is 1020 wide, 924 + 100 = 1024 tall, and 30 px below the top.
		wmParams.width = (screenWidth - 60);
		wmParams.height = (screenHeight/2) + 100;
		wmParams.y = 30;
		//设置浮窗格式
		wmParams.format =  PixelFormat.RGBA_8888;
		
		return wmParams;
		
	}
	
	/************************弹全屏**************************/
	public static WindowManager.LayoutParams getWindowManagerFullViewLayoutParams(Context context){
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();    
		
		screenHeight = dm.heightPixels - getStatusHeight(context.getApplicationContext());   
		
		screenWidth = dm.widthPixels;
		
		if(wmParams != null){
			
			wmParams = null;
			
		}
		wmParams = new WindowManager.LayoutParams();   
		
		wmParams.type =2007;
        
		//LayoutParams.FLAG_NOT_FOCUSABLE不能获得按键输入焦点
	
 		wmParams.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
 		
 		// Only the full-screen params use NO_GRAVITY and leave y unset; the size is the full width
 		// by the display height minus the status bar.
 		wmParams.gravity = Gravity.NO_GRAVITY;
 		
		wmParams.width = screenWidth;
		
		wmParams.height = screenHeight;
     
		//设置浮窗格式
		
		wmParams.format =  PixelFormat.RGBA_8888;
		
		return wmParams;

	}
	
	/****************弹半屏***********************/
	/**
	 * 获取Wm的LayoutParams
	 * @param context
	 * @return
	 */
	public static WindowManager.LayoutParams getWindowManagerHalfVideoViewLayoutParams(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();    
		screenHeight = dm.heightPixels - getStatusHeight(context.getApplicationContext());   
		screenWidth = dm.widthPixels;
		if(wmParams != null){
			wmParams = null;
		}
		wmParams = new WindowManager.LayoutParams(); 
		wmParams.type =2007;
		//LayoutParams.FLAG_NOT_FOCUSABLE不能获得按键输入焦点
		wmParams.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;    
		wmParams.gravity = Gravity.TOP;
		wmParams.width = (screenWidth -60);
		// With the 1848 example this gives 924 + 150 = 1074, which is 50 px taller than the plain
		// half view.
		wmParams.height = (screenHeight/2) + 150;
		wmParams.y = 30;
		//设置浮窗格式     
		wmParams.format =  PixelFormat.RGBA_8888;
		return wmParams;	
	}
	
	/** 
     * 获取状态栏高度
     * @param context 
     * @return 
     */  
    public static int getStatusHeight(Context context){  
        // Stays 0 if the class or field lookup or any later step throws, so windows are then sized
        // to the whole display height.
        int statusHeight = 0;  
        try {  
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");     
            // The static field holds a resource id; it is turned into a string, parsed back to an
            // int, and only then resolved to pixels.
            int x = Integer.parseInt(field.get(obj).toString());  
            statusHeight = context.getResources().getDimensionPixelSize(x);  
        } catch (Exception e)   {  
            e.printStackTrace();  
        }   
        return statusHeight;  
    }
    
}
