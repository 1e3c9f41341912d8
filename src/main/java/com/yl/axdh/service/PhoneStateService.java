/*
 * Runs as a foreground service that, when started with a call command, loads the current theme's
 * view from a jar on storage and shows it as a system overlay window over the call, then removes
 * that overlay when told the call is over. Commands arrive in onStartCommand as an integer
 * "numtype" extra: 1001 builds the call-out view, 1002 builds the call-in view, and 1003 tears
 * down. The theme view reports taps back through an IPhoneStatusListener, which toggles speaker
 * and mute on AudioManager, ends the call, or answers the ringing call by a fallback chosen from
 * the API level and the device model. Overlay list, window manager, theme view and GIF stream live
 * in static fields so that the static removeWin can reach them. onCreate must run before
 * removeWin, because it assigns windowManager. Contact names are looked up first in a separate
 * SQLite database and then in the system contacts provider.
 */
package com.yl.axdh.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.internal.telephony.ITelephony;
import com.lenovocw.common.log.Logs;
import com.lenovocw.common.useful.StringUtil;
import com.mmo.custom.IPhoneStatusListener;
import com.mmo.custom.ISimpleView;
import com.yl.axdh.db.DBHelperCopy;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PhoneStateService extends Service{

	/**
	 * Published in onCreate, so getInstance returns null until the service has been created.
	 */
	private static PhoneStateService _instance;
	/**
	 * Static so that the static removeWin can use it; it is assigned in onCreate.
	 */
	private static WindowManager windowManager;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Resolved once at class load; if the reflective lookup fails it stays null.
	 */
	private static IBinder binder;
	private DBHelperCopy dbCopy;
	/**
	 * Overlays added to the window manager; a new overlay is built only while this holds at most
	 * one entry, and removeWin replaces it with an empty list after removing them.
	 */
	private static List<View> views;
	/**
	 * Opened by getGifViewFromPath, handed to the theme view by setGifShow, and closed and cleared
	 * by removeWin.
	 */
	public static InputStream gifInput;
	/**
	 * screenHeight excludes the status bar; half-screen overlays use screenHeight/2.
	 */
	private int screenHeight,screenWidth;
	/**
	 * API level, used to choose how a call is answered.
	 */
	private int code;
	private AudioManager audioManager;
	/**
	 * Speaker and mute are toggles, so these record the current state; onCreate and command 1003
	 * reset both to false.
	 */
	private boolean isOpenSpeekerPhoneOn=false;
	private boolean isMute=false;
	private String callOutPhoneNum="";
	public static ISimpleView iv;
	/**
	 * Set when a listener action has already removed the overlay, so the following 1003 command
	 * skips removeWin and only clears the flag.
	 */
	private boolean isRemove=false;
	/**
	 * Container for the theme view; it is shared because a new one is created for each call
	 * command and onDestroy drops it.
	 */
	static LinearLayout ll;
	static{
		try{
			
			// ServiceManager is not public API, so it is reached by reflection; any failure is
			// swallowed and leaves binder null.
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");  
			Method getService = serviceManagerClass.getMethod("getService", String.class);  
	        // Fetches the raw telephony binder, which answerCall wraps as ITelephony.
	        binder = (IBinder) getService.invoke(null, Context.TELEPHONY_SERVICE);  
		}catch(Exception e){}	
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is driven only through startService commands.
		return null;
	}
	
	public static PhoneStateService  getInstance(){
		return _instance;
	}
	
	  /**
	   * Reads the internal status_bar_height resource id by reflection and converts it to pixels
	   * for this context; any failure prints the trace and returns 0, so the full display height
	   * is used.
	   */
	  public static int getStatusHeight(Context context) {  
	        int statusHeight = 0;  
	        try {  
	        	Class<?> c = Class.forName("com.android.internal.R$dimen");  
	        	Object obj = c.newInstance();  
	        	Field field = c.getField("status_bar_height");  
	        	int x = Integer.parseInt(field.get(obj).toString());  
	        	statusHeight = context.getResources().getDimensionPixelSize(x);  
	        } catch (Exception e1) {  
	            e1.printStackTrace();  
	        }  
	        return statusHeight;  
	    }
	  public void onCreate() {
		  super.onCreate();
		  Notification notification = new Notification();
		  // An empty Notification with id 1 puts the service in the foreground; onDestroy removes
		  // it.
		  startForeground(1, notification);
		  isMute=false;
		  isOpenSpeekerPhoneOn=false;
		  views=new ArrayList<View>();
		  dbCopy=new DBHelperCopy(getApplicationContext());
	      code = Build.VERSION.SDK_INT;  
	      DisplayMetrics dm= this.getResources().getDisplayMetrics();
	      screenWidth=dm.widthPixels;
	      // For example, a 1280-pixel display with a 50-pixel status bar gives screenHeight 1230,
	      // and a half-screen overlay is then 615 pixels high.
	      screenHeight=dm.heightPixels-getStatusHeight(getApplicationContext());
	      String model=android.os.Build.MODEL;
		  // One device model gets a fixed width of 640, which changes the GIF scaling in
		  // setGifShow.
		  if("HUAWEI P6-C00".equals(model)){
			  screenWidth=640;
		   }
	      _instance=this;
	      audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	      windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	      // Unmutes the microphone so the real state matches isMute=false.
	      audioManager.setMicrophoneMute(false);
	   }
	  
	  /**
	   * For the listed models it answers at once through answerTest and returns false, so the
	   * caller skips its own answer path; for all other models it returns true and does nothing
	   * else.
	   */
	  private boolean adaptivePhone(){
		  boolean b=true;
		  String phoneKind=android.os.Build.MODEL;
			Log.e("xmf", "手机型号："+phoneKind);
			if("HTC T329d".equals(phoneKind)||"HTC T328d".equals(phoneKind)||"HTC T328w".equals(phoneKind)||"HTC T329t".equals(phoneKind) ){
				 b=false;
				 answerTest(); 
				   }
			return b;
	  }
	  /**
	   * Answers by faking a wired headset: plug in, hook button down, hook button up, then unplug,
	   * each as an ordered broadcast that only receivers holding CALL_PRIVILEGED get. The plug
	   * must come first so that receivers treat the hook press as a headset button, and the final
	   * unplug restores the headset state.
	   */
	  public synchronized void answerTest(){
			
		   	try{
			   Intent localIntent1 = new Intent("android.intent.action.HEADSET_PLUG");
		       // Only receivers registered at runtime get this broadcast; receivers declared in a
		       // manifest do not.
		       localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		       localIntent1.putExtra("state", 1);
		       localIntent1.putExtra("microphone", 1);
		       localIntent1.putExtra("name", "Headset");
		       _instance.sendOrderedBroadcast(localIntent1,"android.permission.CALL_PRIVILEGED");
		       Intent localIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
		       KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		       localIntent2.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent1);
		       _instance.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
		       Intent localIntent3 = new Intent("android.intent.action.MEDIA_BUTTON");
		       KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		       localIntent3.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent2);
		       _instance.sendOrderedBroadcast(localIntent3, "android.permission.CALL_PRIVILEGED");
		       Intent localIntent4 = new Intent("android.intent.action.HEADSET_PLUG");
		       localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		       localIntent4.putExtra("state", 0);
		       localIntent4.putExtra("microphone", 1);
		       localIntent4.putExtra("name", "Headset");
		       _instance.sendOrderedBroadcast(localIntent4,"android.permission.CALL_PRIVILEGED");
		       
		}catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  /**
	   * Same plug, hook and unplug sequence as answerTest, but the broadcasts carry no receiver
	   * permission.
	   */
	  public synchronized void answerTest11(){
		     try{
		    	   	
	    	      Intent localIntent1 = new Intent("android.intent.action.HEADSET_PLUG");
	    	      localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	    	      localIntent1.putExtra("state", 1);
	    	      localIntent1.putExtra("microphone", 1);
	    	      localIntent1.putExtra("name", "Headset");
	    	      _instance.sendOrderedBroadcast(localIntent1, null);
	    	        
	    	      Intent localIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
	    	      KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
	    	      localIntent2.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent1);
	    	      _instance.sendOrderedBroadcast(localIntent2, null);
	    	     
	    	      Intent localIntent3 = new Intent("android.intent.action.MEDIA_BUTTON");
	    	      KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
	    	      localIntent3.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent2);
	    	      _instance.sendOrderedBroadcast(localIntent3, null);
	    	           
	    	      Intent localIntent4 = new Intent("android.intent.action.HEADSET_PLUG");
	    	      localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	    	      localIntent4.putExtra("state", 0);
	    	      localIntent4.putExtra("microphone", 1);
	    	      localIntent4.putExtra("name", "Headset");
	    	      _instance.sendOrderedBroadcast(localIntent4, null);
	           }catch (Exception e) {
	      	    e.printStackTrace();
	   	      }
	     }
	  
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			int numType=intent.getIntExtra("numtype", -1);
			switch(numType){
			case 1001:
					   callOutPhoneNum=intent.getStringExtra("callOutPhoneNum");
						// Stops overlays from piling up: nothing is built once two or more are
						// tracked.
						if(views==null||views.size()<=1){
						theme_DBService tFind=new theme_DBService(getApplicationContext());
						// Without a current theme, or without its jar, no overlay is shown for the
						// call.
						final SubjectBean sb=tFind.findTbThemeUseNow();	
						if(sb!=null){
							// The path is the base folder, the theme id and "/abc1.jar"; for
							// example theme id 7 gives base + "7/abc1.jar".
							final String jarPath=ContentData.BASE_SUBJECT_INFO+sb.getThemeId()+"/abc1.jar";
							if(new File(jarPath).exists()){
								ll=new LinearLayout(getApplicationContext());
								LinearLayout.LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,0);
								// A full flag of "1", or an empty one, gives full height; any
								// other value gives half of screenHeight. The window height below
								// follows the same rule.
								if(!StringUtil.isEmpty(sb.getFull())){
									if(sb.getFull().equals("1")){
										lp.height=LayoutParams.MATCH_PARENT;
									}else{
										lp.height=screenHeight/2;
									}
								}else{
									lp.height=LayoutParams.MATCH_PARENT;
								}
								ll.setLayoutParams(lp);
								// Loads the theme's view from the jar using its package name, path
								// and theme id; the listener receives the view's button events for
								// the rest of the call.
								iv=ContentData.getAllView(this, new IPhoneStatusListener() {
									
									@Override
									public void answerPhone() {
										   // If adaptivePhone has not already answered, API levels
										   // below 9 answer through the ITelephony binder and
										   // later ones through answerRingingCall.
										   if(adaptivePhone()){
												if(code<9){
													//2.3以下手机是这个方法
													   answerCall();
													 }else{
												        //2.3及2.3以上手机走的这个方法
														 answerRingingCall();
												     }
											   }
										
									}
									
									@Override
									public void callSpeaker() {
										// Each call flips the speaker and records the new state,
										// so two taps restore the original routing.
										if(isOpenSpeekerPhoneOn){
											audioManager.setSpeakerphoneOn(false);
											isOpenSpeekerPhoneOn=false;
										}else{
											audioManager.setSpeakerphoneOn(true);
											isOpenSpeekerPhoneOn=true;
										}
									}
									
									@Override
									public void callMute() {
										if(isMute){
											audioManager.setMicrophoneMute(false);
											isMute=false;
										}else{
											audioManager.setMicrophoneMute(true);
											isMute=true;
										}
										
									}
									
									@Override
									public void refusePhoneByMessage(String str) {
										
										
									}
									
									@Override
									public void refusePhone() {
										 // The flag is set before removal so that the 1003 command
										 // sent at call end does not remove the windows again.
										 isRemove=true;
										 PhoneStateService.removeWin();
										 endCall();
										
									}
									
									@Override
									public void displayKeyboard() {
										// Hides the overlay so the keypad underneath can be used,
										// without ending the call.
										isRemove=true;
										PhoneStateService.removeWin();
										
									}
								}, sb.getPackageName(), jarPath, sb.getThemeId(), this);
								LinearLayout.LayoutParams pp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								// The outgoing-call branch shows the call-out view; 1002 shows the
								// call-in view instead.
								ll.addView(iv.getCallOutView(),pp);
								wmParams = new WindowManager.LayoutParams();
								// A phone-type window draws above other apps; FLAG_NOT_FOCUSABLE
								// keeps it from taking key focus, so keys still go to the windows
								// behind it.
								wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
								wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
								// Anchored at the top, so a half-height overlay covers the upper
								// half of the screen.
								wmParams.gravity = Gravity.TOP;
								wmParams.width = LayoutParams.MATCH_PARENT;
								if(!StringUtil.isEmpty(sb.getFull())){
									if(sb.getFull().equals("1")){
										wmParams.height = LayoutParams.MATCH_PARENT;
									}else{
										wmParams.height = screenHeight/2;
									}
								}else{
									wmParams.height =LayoutParams.MATCH_PARENT;
								}
								wmParams.format = 1;
								windowManager.addView(ll,wmParams);
								// Tracked so that removeWin can remove it and so that the size
								// guard above counts it.
								views.add(ll);
								// Starts the theme's call timer once the window is shown.
								iv.getTimeView().start();
								if(iv.getPhoneView()!=null){
                                   // Shows the contact's name when one is found, otherwise the
                                   // number itself.
                                   iv.getPhoneView().setText(getContactNameByNumber(this, callOutPhoneNum));	
								}
							}
							
						}
					
						}
					break;
		            case 1002:
		       		 // Same flow as 1001 except that the theme is given the application context,
		       		 // the call-in view is shown, and the window width is left at its default.
		       		 callOutPhoneNum=intent.getStringExtra("callOutPhoneNum");
					if(views==null||views.size()<=1){
						 callOutPhoneNum=intent.getStringExtra("callOutPhoneNum");
						theme_DBService tFind=new theme_DBService(getApplicationContext());
						final SubjectBean sb=tFind.findTbThemeUseNow();
						 callOutPhoneNum=intent.getStringExtra("callOutPhoneNum");
						 if(sb!=null){
							final String jarPath1=ContentData.BASE_SUBJECT_INFO+sb.getThemeId()+"/abc1.jar";
							if(new File(jarPath1).exists()){
								ll=new LinearLayout(getApplicationContext());
								LinearLayout.LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,0);
								if(!StringUtil.isEmpty(sb.getFull())){
									if(sb.getFull().equals("1")){
										lp.height=LayoutParams.MATCH_PARENT;
									}else{
										lp.height=screenHeight/2;
									}
								}else{
									lp.height=LayoutParams.MATCH_PARENT;
								}
								ll.setLayoutParams(lp);
								iv=ContentData.getAllView(getApplicationContext(), new IPhoneStatusListener() {
									
									@Override
									public void answerPhone() {
										if(adaptivePhone()){
											if(code<9){
												   answerCall();
												 }else{
													 answerRingingCall();
												 }
										   }
										
									}
									
									@Override
									public void callSpeaker() {
										if(isOpenSpeekerPhoneOn){
											audioManager.setSpeakerphoneOn(false);
											isOpenSpeekerPhoneOn=false;
										}else{
											audioManager.setSpeakerphoneOn(true);
											isOpenSpeekerPhoneOn=true;
										}
									}
									
									@Override
									public void callMute() {
										if(isMute){
											audioManager.setMicrophoneMute(false);
											isMute=false;
										}else{
											audioManager.setMicrophoneMute(true);
											isMute=true;
										}
										
									}
									
									@Override
									public void refusePhoneByMessage(String str) {
										
										
									}
									
									@Override
									public void refusePhone() {
										 isRemove=true;
										 PhoneStateService.removeWin();
										 endCall();
										
									}
									
									@Override
									public void displayKeyboard() {
										isRemove=true;
										PhoneStateService.removeWin();
										
									}
								}, sb.getPackageName(), jarPath1, sb.getThemeId(), this);
								LinearLayout.LayoutParams pp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
								ll.addView(iv.getCallInView(),pp);
								wmParams = new WindowManager.LayoutParams();
								wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
								wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
								wmParams.gravity = Gravity.TOP;
								if(!StringUtil.isEmpty(sb.getFull())){
									if(sb.getFull().equals("1")){
										wmParams.height = LayoutParams.MATCH_PARENT;
									}else{
										wmParams.height = screenHeight/2;
									}
								}else{
									wmParams.height =LayoutParams.MATCH_PARENT;
								}
								wmParams.format = 1;
								windowManager.addView(ll,wmParams);
								views.add(ll);
								iv.getTimeView().start();
								if(iv.getPhoneView()!=null){
  		                           iv.getPhoneView().setText(getContactNameByNumber(this, callOutPhoneNum));	
								}
							}
						}
					}
						break;
				// Call ended: both toggle flags are cleared, and the overlay is removed unless a
				// listener action already removed it, in which case only the flag is reset.
				case 1003:
					isOpenSpeekerPhoneOn=false;
					isMute=false;
					if(!isRemove){
					PhoneStateService.removeWin();
		            }
					if(isRemove){
						isRemove=false;
					}
					break;
		       }
			// Every command is logged, including unknown ones.
			Logs.i("telxmf", "---telServers--numType is:"+numType+
					"---telnum is :"+callOutPhoneNum);
		}catch (Exception e) {
			e.printStackTrace();
		}
	     // START_NOT_STICKY: if the system kills the service, it is not restarted until a new
	     // command arrives.
	     return START_NOT_STICKY;
	}
		    	    
	/**
	 * 获取图片
	 * @param path 传图片的路径
	 * @return
	 */
	public static Bitmap queryBitmap_Sd(String path)
	{
	   Bitmap bitmap = null;
		try 
		{
			if (path != null && !"".equals(path))
			{
				File picture = new File(path);
				if (picture.exists())
				{
					Log.e("jyy", "queryBitmap_Sd:"+path);
					Drawable d = Drawable.createFromPath(path);
					bitmap = ((BitmapDrawable)d).getBitmap(); 
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	  
	/**
		 * 根据路径获取gif文件流	 
		 */
		public static void getGifViewFromPath(String path) {
			try {
				File f = new File(path);
				if(f.exists()){			
				  gifInput=new FileInputStream(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }  
		
      	/**
      	 * The database lookup returns "ERR" only when it throws; only then is the contacts
      	 * provider's phone filter queried, with the number as the default. If the database opens
      	 * but has no match, the number comes back and the provider is not asked.
      	 */
      	public static String getContactNameByNumber(Context context, String phoneNumber){
		   
			String name=getDBContactNameByNumber(phoneNumber);
			if("ERR".equals(name)){
			    name= phoneNumber;
			    Uri uri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ phoneNumber);
			    Cursor cursor = context.getContentResolver().query(
					uri,
					new String[] { "display_name" },
					null, null, null);
			    // Takes display_name from the first matching row only.
			    if (cursor.moveToFirst()) {
				 name = cursor.getString(0);
			      }
			    cursor.close();
			 }
			return name;
      	  }
      	
      	@SuppressLint("SdCardPath")
      	public static String getDBContactNameByNumber(String phoneNumber){
      		SQLiteDatabase db = null;
      		Cursor cursor = null;
		    String name= phoneNumber;
		   	try {
		   				   			   			
		   		if(phoneNumber.startsWith("+86")){
		   			phoneNumber = phoneNumber.substring(3);
		   		} else if(phoneNumber.startsWith("86")){
		   			phoneNumber = phoneNumber.substring(2);
		   		}
		   		
		   		db = SQLiteDatabase.openDatabase("/data/data/com.yl.signature/databases/phonesign", null, 1);
        		cursor = db.rawQuery("select name from contacts where replace(replace(replace(replace(number,'+86',''),'86',''),'-',''),' ','') = ? ",
	                    new String[]{phoneNumber});
				if(cursor.moveToFirst()){
					 name = cursor.getString(0);
				}
				
			} catch (Exception e) {
				// Any failure, such as a null number or a database or table that cannot be opened,
				// returns "ERR"; the finally block still closes whatever was opened.
				return "ERR";
			} finally {
				try {
					if(cursor !=null){
						cursor.close();
					}
				} catch (Exception e2) {
				}
				
				try {
					if(db !=null){
						db.close();
					}
				} catch (Exception e) {
				}
			}
		   	
			return name;
		}

		
	/**
	 * Ends the call through TelecomManager; a failure such as a missing permission is only
	 * printed.
	 */
	private void endCall() {

		try {
			// the platform's ITelephony has no endCall any more
			((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Removes every tracked overlay, starts a new empty list, closes the GIF stream and releases
	 * the theme view's GIF thread and decoder before dropping iv. Everything runs in one try, so
	 * an exception partway skips the remaining steps.
	 */
	public static void removeWin(){
		try{
			if (views != null && views.size() > 0) {
				for (int i = 0; i < views.size(); i++) {
					windowManager.removeView(views.get(i));
				}
				views = new ArrayList<View>();
			}	
			if(gifInput!=null){
				gifInput.close();
				gifInput=null;
			}
			if(iv!=null){
			    iv.setImageSignView(null, 33);
			    if(iv.getGifImageSignView()!=null){
			    	 iv.getGifImageSignView().clearAnimation();
			    	 iv.getGifImageSignView().destoryThread();
			    	 iv.getGifImageSignView().destroyDrawingCache();
			    	 iv.getGifImageSignView().showCover();
			    	 if(iv.getGifImageSignView().gifDecoder!=null){
				    	  iv.getGifImageSignView().gifDecoder.free();
				   		  iv.getGifImageSignView().gifDecoder = null;
			    	 }
			          
			    }
			   iv=null;
			}
			
	    }catch (Exception e) {
			e.printStackTrace();
		 }
	}


	 //将IBinder对象转换成ITelephony对象有多种的接电话功能  
     //Stub是一个抽象类，这里获取asInterface方法
  	 //继承Stub的类，就是实现了ITelephony.aidl，因此也能够适用于aidl定义的通信  
     private void answerCall() {
     	new Thread(){
     		public void run() {
     			try{
                     Logs.i("answerCall", "2.3以下");
     				ITelephony iTelephony = ITelephony.Stub.asInterface(binder);
         			iTelephony.silenceRinger();
         			iTelephony.answerRingingCall();
     			}catch (Exception e) {
     				e.printStackTrace();
     			}
     		};
     	}.start();
         
     }
	 	 
     /**
      * Sends only the hook button down and up broadcasts, without the headset plug and unplug
      * pair.
      */
     public synchronized void andswerRingCall17() { 
    	    try{   
    	    	   Logs.i("answerCall", "Android4.0以上的版本上");
    	    	  Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                  KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
    	          intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
    	          getApplicationContext().sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    	          Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
    	          KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
    	          intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent1);
    	          getApplicationContext().sendOrderedBroadcast(intent2, "android.permission.CALL_PRIVILEGED");  
    	          
    	      }catch (Exception e) {
    	    	    e.printStackTrace();
		       }
     }
     /**
      * On a worker thread it first tries TelecomManager.acceptRingingCall. If that throws, API 14
      * and above send hook down and up, and lower levels send the full plug, hook and unplug
      * sequence. If that fallback also throws, a single hook-up event with no receiver permission
      * is the last attempt.
      */
     public synchronized void answerRingingCall() {
 		   new Thread(){
 			  @Override
 			public void run() {
 				  try{
 					  // the platform's ITelephony has no answerRingingCall any more
 					  ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
 				  }catch (Exception e) {
 					 e.printStackTrace();
 					 try{
 						Logs.i("answerCall", "Android2.3及2.3以上的版本上");
 						Logs.i("answerCall", "code："+code);
 					  if(code>=14){
 					  try{
 						  Logs.i("answerCall", "Android4.0以上的版本上");
 						 Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
 			               KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
 			                intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
 			                getApplicationContext().sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
 			                Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
 			                KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
 			                intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent1);
 			                getApplicationContext().sendOrderedBroadcast(intent2, "android.permission.CALL_PRIVILEGED");	  
 			                Logs.i("answerCall", "Android4.0以上的版本调用接电话方法结束");
     			  }catch (Exception ex) {
     				    // The retry sends the same hook down and up pair again.
     				    ex.printStackTrace();
     				   Logs.i("answerCall", "Android4.0以上的版本上");
     				     Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			               KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			                intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			                getApplicationContext().sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
			                Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
			                KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			                intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent1);
			                getApplicationContext().sendOrderedBroadcast(intent2, "android.permission.CALL_PRIVILEGED");	  
     			     }
 					  }else{
 						 Intent localIntent1 = new Intent("android.intent.action.HEADSET_PLUG");
 					       localIntent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
 					       localIntent1.putExtra("state", 1);
 					       localIntent1.putExtra("microphone", 1);
 					       localIntent1.putExtra("name", "Headset");
 					       getApplicationContext().sendOrderedBroadcast(localIntent1,"android.permission.CALL_PRIVILEGED");
 					       Intent localIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
 					       KeyEvent localKeyEvent1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
 					       localIntent2.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent1);
 					       getApplicationContext().sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");     
 					       Intent localIntent3 = new Intent("android.intent.action.MEDIA_BUTTON");
 					       KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
 					       localIntent3.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent2);
 					       getApplicationContext().sendOrderedBroadcast(localIntent3, "android.permission.CALL_PRIVILEGED");
 					       Intent localIntent4 = new Intent("android.intent.action.HEADSET_PLUG");
 					       localIntent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
 					       localIntent4.putExtra("state", 0);
 					       localIntent4.putExtra("microphone", 1);
 					       localIntent4.putExtra("name", "Headset");
 					       getApplicationContext().sendOrderedBroadcast(localIntent4,"android.permission.CALL_PRIVILEGED");
 					  }
 					 }catch (Exception e1) {
	 					 e1.printStackTrace();
	 					 Logs.i("answerCall", "出错后4.1以上");
 					     Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			               KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			                intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			                getApplicationContext().sendOrderedBroadcast(intent, null); 
				   	}
 				   }
 				
 			  }
 		   }.start();
     }
     
     /**
      * iv must be set, since it is dereferenced without a check. For image size "1" the width
      * scales from a 480-pixel base: screenWidth 720 gives 720*80/480 = 120 and a height of
      * 120*8/5 = 192, using integer division.
      */
     public void setGifShow(){
    	 if(iv.getImageSize().equals("1")){
    		 int nums=screenWidth*80/480;
    		 int twoHeight=nums*8/5;
    		 Log.e("cest", "--nums--"+nums+"--twoHeight--"+twoHeight);
    		 iv.getGifImageSignView().setShowDimension(nums, twoHeight);
    	 }
    	 // Hands over the stream opened by getGifViewFromPath, which may be null.
    	 iv.getGifImageSignView().setGifImage(gifInput);
    	
     }
     
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	// Removes any overlays still showing before the container reference is dropped and the
    	// foreground notification is removed.
    	removeWin();
    	ll=null;
    	stopForeground(true);
     }
       
}
