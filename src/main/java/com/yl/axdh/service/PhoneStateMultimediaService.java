/*
 * Runs in the foreground during phone calls. For a start or incoming call, it asks the server for
 * a caller card (a signature text and an image) and shows it as an overlay over the top half of
 * the screen, then removes the overlay after ten seconds or when the call ends. onStartCommand
 * dispatches on the "numtype" extra and starts the network request. The reply comes back on
 * handler_mulltimediaInfo, which chooses the card and passes it to showPage. Overlays are tracked
 * in a static list that is shared by showPage and the static removeWin, both synchronized on the
 * class. Static helpers also resolve a contact name for a number, first from a SQLite database and
 * then from the system contacts.
 */
package com.yl.axdh.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovocw.common.log.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PhoneStateMultimediaService extends Service {
	
	private DBService dbService;
	private UserInfo user;
	
	private WindowManager.LayoutParams wmParams;
	/**
	 * Static so that the static removeWin can remove the overlays that showPage added.
	 */
	private static WindowManager windowManager;
	/**
	 * Every overlay currently attached to the window manager; removeWin empties it by replacing it
	 * with a new list.
	 */
	private static List<View> views;
	
	private static PhoneStateMultimediaService _instance;
	static LinearLayout ll;
	
	private DisplayImageOptions options;
	private ImageLoader imageloader;
	
	/**
	 * Usable height, i.e. display height minus status bar height; each overlay takes half of it.
	 */
	private int screenHeight;
	
	public static InputStream gifInput=null;
	
	private AudioManager audioManager;
	
	private String callOutPhoneNum = "";
	

	/**
	 * Returns null until onCreate has run.
	 */
	public static PhoneStateMultimediaService getInstance(){
		return _instance;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static int getStatusHeight(Context context)
	{
	  int statusHeight = 0;
	    Class<?> localClass;
	    try {
	    	// Reads the status_bar_height resource id by reflection on the internal R$dimen class;
	    	// any failure is logged and the result stays 0.
	    	localClass = Class.forName("com.android.internal.R$dimen");
	      	Object localObject = localClass.newInstance();
	      	int resourceId = Integer.parseInt(localClass.getField("status_bar_height")
	          .get(localObject).toString());
	      	statusHeight = context.getResources().getDimensionPixelSize(resourceId);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  return statusHeight;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		 	Notification notification = new Notification();
	        // Notification id 1; running in the foreground keeps the service alive during a call,
	        // and onDestroy removes the notification.
	        startForeground(1, notification);  
		
		netManager = NetManager.getInstance();
		
		dbService = DBService.getInstance(getApplicationContext());
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		views=new ArrayList<View>();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: heightPixels 1920 with a 75-pixel status bar gives 1845, so each overlay is 922
		// pixels tall after integer division.
		screenHeight = dm.heightPixels-getStatusHeight(getApplicationContext());//状态栏高度
		
		_instance = this;
		
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        
        // Unmutes the microphone each time the service is created.
        audioManager.setMicrophoneMute(false);
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// 1001 (outgoing) and 1002 (incoming) request the card for callOutPhoneNum; 1003
			// removes the overlays; any other value, including the -1 default, does nothing.
			final int numType=intent.getIntExtra("numtype", -1);
			switch (numType) {
			case 1001:
				/************  呼出电话闪屏*******************************/
				callOutPhoneNum = intent.getStringExtra("callOutPhoneNum");
				
				// 查询多媒体信息*******************************************
				netManager.doMultimediaInfo2(user.getPhoneNumber(), callOutPhoneNum, handler_mulltimediaInfo);
				// The ten-second removal timer starts at the request, not when the overlay
				// appears, so a reply slower than ten seconds is shown after the timer has already
				// fired.
				closePage();
				break;
			case 1002:
				/*********************电话呼入*******************/
				callOutPhoneNum = intent.getStringExtra("callOutPhoneNum");
				
				netManager.doMultimediaInfo2(user.getPhoneNumber(), callOutPhoneNum, handler_mulltimediaInfo);
				closePage();
				break;
			case 1003:
				/*************电话挂断****************************/
				PhoneStateMultimediaService.removeWin();
				break;
				
			default:
				break;
			}
			
			Logs.i("telxmf", "---telServers--numType is:" + numType  + "---telnum is :" + callOutPhoneNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return START_NOT_STICKY;
	}
	

	/**
	 * Field initializers run at construction, before onCreate assigns the instance.
	 */
	NetManager netManager = null;
	// 获取网络资讯信息
	public Handler handler_mulltimediaInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries a Result; 1 to 3 show the empty default overlay; any other code is
			// ignored.
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					showPage("", "");// 展示默认页面
					return;
				}
				String code = res.getCode();
				String data = res.getData();
				if(code.equals("200")){
					JSONObject jobj;
					try {
						jobj = new JSONObject(data);
						String toSignContent = jobj.optString("to_signContent");
						String toImgPath = jobj.optString("to_imgUrl");
						
						String currentSignContent = jobj.optString("current_signContent");
						String currentImgPath = jobj.optString("current_imgUrl");
						
						// The "to" card wins when both its text and image are present, then the
						// "current" card; otherwise an empty default overlay is shown.
						if(!TextUtils.isEmpty(toSignContent) && !TextUtils.isEmpty(toImgPath)){
							showPage(toSignContent, toImgPath);
						}else if(!TextUtils.isEmpty(currentSignContent) && !TextUtils.isEmpty(currentImgPath)){
							showPage(currentSignContent, currentImgPath);
						}else{
							showPage("", "");// 展示默认页面
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						showPage("", "");// 展示默认页面
					}
				}else{
					showPage("", "");// 展示默认页面
				}
				
				break;
			case 1:
			case 2:
			case 3:
				showPage("", "");// 展示默认页面
				break;

			default:
				break;
			}
		}
	};
	
	public void showPage(String signContent, String imgPath) {
			
			// Class-level lock shared with the static synchronized removeWin, so adding and
			// removing overlays never interleave.
			synchronized (PhoneStateMultimediaService.class) {
			 // Adds only while at most one overlay is tracked: with 0 tracked the call adds one,
			 // with 1 tracked it adds a second, and with 2 tracked it skips. At most two overlays
			 // are therefore stacked.
			 if (views==null || views.size() <= 1) {
				ll=new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
				lp.height=screenHeight/2;
				ll.setLayoutParams(lp);
				
				LinearLayout.LayoutParams pp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// With an empty text or image, the half-screen layout is added with no content.
				if(!TextUtils.isEmpty(signContent) && !TextUtils.isEmpty(imgPath)){
					View view = initView(signContent, imgPath);
					ll.addView(view,pp);
				}
				
				wmParams = new WindowManager.LayoutParams();				
				wmParams.type = 2007; // TYPE_SYSTEM_OVERLAY
				// Not focusable, so key input keeps going to the window underneath.
				wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
				wmParams.gravity = Gravity.TOP;
				wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				wmParams.height = screenHeight/2;
				wmParams.format = 1;
				windowManager.addView(ll, wmParams);
				views.add(ll);
				
			 }
			}
			
			
	}

	private View initView(String signContent, String imgPath){
		// The loader is fetched and initialised on every call; the options fall back to the
		// multimedia icon for an empty or failed image and cache in memory only.
		imageloader= ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.multimedia_icon)
			.showImageOnFail(R.drawable.multimedia_icon)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.build();
		
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_multimedia_phone_page, null);
		//信息头像
		ImageView iv_multimedia_head = (ImageView) view.findViewById(R.id.iv_multimedia_head);
		//信息签名
		TextView tv_multimedia_sign = (TextView) view.findViewById(R.id.tv_multimedia_sign);
		tv_multimedia_sign.setText(signContent+"");
		//头像
		imageloader.displayImage(imgPath, iv_multimedia_head, options);
		
		return view;
	}
	
	public static synchronized void removeWin() {
		try{
			// Removes every tracked overlay, then resets the list so the next showPage check sees
			// zero views.
			if (views!=null && views.size()>0) {
				for (int i=0;i<views.size();i++) {
					windowManager.removeView(views.get(i));
				}
				views=new ArrayList<View>();
			}
			// Also closes and clears the shared gifInput stream if one is set; any exception in
			// removal or closing is only logged.
			if(gifInput != null){
				gifInput.close();
				gifInput=null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void closePage(){
		new Thread(){
			@Override
			public void run() {
				try {
					// Sleeps 10 seconds off the main thread; an interrupt skips the removal.
					sleep(10*1000);
					PhoneStateMultimediaService.removeWin();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 根据电话号码取得联系人姓名
	 */
	public static String getContactNameByNumber(Context context, String strNum){
		String strReturn = getDBContactNameByNumber(strNum);
		// "ERR" means the database lookup failed, so the system contacts provider is searched with
		// the raw number, falling back to the number itself. A successful lookup with no match
		// already returns the number, and the provider is then never queried.
		if ("ERR".equals(strReturn)) {
			strReturn = strNum;
			//电话URI
			Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + strNum);
			//联系人名字数组
			String[] projection = new String[] {android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME};
			Cursor cursor = context.getContentResolver().query(personUri, projection, null, null, null);
			if(cursor.moveToFirst()){
				strReturn = cursor.getString(0);
			}
			cursor.close();
		}
		return strReturn;
	}
	//查询签名数据库联系人
	@SuppressLint("SdCardPath")
	public static String getDBContactNameByNumber(String phoneNum){
		String name = phoneNum;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			// Drops a leading "+86" or "86", e.g. "+86123" becomes "123", so it compares with the
			// stored numbers normalised the same way.
			if(phoneNum.startsWith("+86")){
				phoneNum = phoneNum.substring(3);
			} else if(phoneNum.startsWith("86")){
				phoneNum = phoneNum.substring(2);
			}
			db = SQLiteDatabase.openDatabase("/data/data/com.yl.signature/databases/phonesign", null, SQLiteDatabase.OPEN_READONLY);
			// Stored numbers are compared with "+86", "86", "-" and spaces removed, e.g. "+86
			// 138-00" becomes "13800".
			cursor = db.rawQuery("select name from contacts where replace(replace(replace(replace(number,'+86',''),'86',''),'-',''),' ','') = ? ", new String[]{phoneNum});
			if(cursor.moveToFirst()){
				name = cursor.getString(0);
			}
		} catch(Exception ex){
			// Any failure (including a null number or a missing database file) returns the "ERR"
			// marker that getContactNameByNumber checks; the finally block still closes the cursor
			// and database.
			return "ERR";
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return name;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// true also removes the foreground notification posted in onCreate.
		this.stopForeground(true);
	}
	
}
