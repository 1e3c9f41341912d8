/*
 * Application start-up that reads the stored user from DBService into the static Constants cache
 * and copies its app key, secret and user id into the API constants. It then creates the local
 * storage folders, configures Universal Image Loader, initialises the assets database manager and
 * registers a connectivity receiver, in that order. The class also keeps a list of live
 * activities. Activities add and remove themselves through addActivity and removeActivity, and the
 * exit and close methods walk that list to finish them.
 */
package com.yl.axdh.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.db.manager.AssetsDatabaseManager;
import com.yl.axdh.receiver.OnLineReceiver;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class APP extends Application {

	private static APP instance;
	/**
	 * Holds only what activities add through addActivity. An activity that never calls
	 * removeActivity stays in the list after it is finished.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private DBService dbService;

	@Override
	public void onCreate() {
		super.onCreate();
		
		dbService = DBService.getInstance(getApplicationContext());
		// If no user is stored this is null, and the API constants keep whatever values they
		// already had.
		Constants.CacheConstants.USER = dbService.selectUserInfo();
		if(Constants.CacheConstants.USER != null){
			Log.i("ken8", "id : "+Constants.CacheConstants.USER.getUserId()+" - phone : "+Constants.CacheConstants.USER.getPhoneNumber()+" - nickname : "+Constants.CacheConstants.USER.getNickName()+" - headimg : "+Constants.CacheConstants.USER.getHeadImg());
			Constants.Constant.APP_KEY = Constants.CacheConstants.USER.getAppKey();
			Constants.Constant.APP_SECRET = Constants.CacheConstants.USER.getAppSecret();
			Constants.Constant.APP_USERID = Constants.CacheConstants.USER.getUserId();
		}
		
		createFolder();
		initImageLoader(getApplicationContext());
		// Must run before any code opens the bundled assets database through
		// AssetsDatabaseManager.
		AssetsDatabaseManager.initManager(getApplicationContext());
		// 联网时启动在线服务（此广播只送给运行时注册的接收者）
		registerReceiver(new OnLineReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		
		
	}

	
	/**
	 * The static field is assigned only here, so the first call builds an object with the
	 * constructor and later calls return that same object.
	 */
	public static APP getInstance() {
		if (instance == null)
			return instance = new APP();
		else
			return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes each listed activity and then ends the whole process with System.exit(0).
	 */
	public void exit() {
		for (Activity activity : activityList)
			activity.finish();
		System.exit(0);
	}
	/**
	 * Finishes every listed activity but leaves the process running. Entries leave the list only
	 * when activities call removeActivity.
	 */
	public void exit1() {
		for (Activity activity : activityList)
			activity.finish();
	}
	/**
	 * Matches on the simple class name. After a removal, i-- keeps the next element, which has
	 * shifted into index i, from being skipped. For example, with [A, B, B, C] and "B", i = 1
	 * removes the first B, then i goes back to 0 and then up to 1, so the second B is checked.
	 */
	public void closeOneActivity(String string) {
		for (int i = 0; i < activityList.size(); i++) {
				if(activityList.get(i).getClass().getSimpleName().equals(string)){
					// 找到这个activity
					activityList.get(i).finish();
					activityList.remove(i--);
				}
			
		}
	}
	/**
	 * Compares by reference and finishes every other listed activity without removing any entry
	 * from the list.
	 */
	public void exitAnthor(Activity activity1) {
		for (Activity activity : activityList){
			if(activity1!=activity){
				activity.finish();
			}
		}
	}
	
	/**
	 * 创建本地目录
	 */
	public void createFolder(){
		//下载根目录
		File file = new File(Constants.FolderConstants.DOWNLOAD_FOLDER);
		// Each folder is checked and created on its own, and mkdirs also creates missing parent
		// folders. The boolean result is not checked, so a failed create goes unnoticed here.
		if(!file.exists()){
			file.mkdirs();
		}
		//专题图标目录
		File t = new File(Constants.FolderConstants.TITLE_FOLDER);
		if(!t.exists()){
			t.mkdirs();
		}
		//专题根目录
		File s = new File(Constants.FolderConstants.SUBJECT_BASE);
		if(!s.exists()){
			s.mkdirs();
		}
		//专题信息目录
		File si = new File(Constants.FolderConstants.SUBJECT_INFO);
		if(!si.exists()){
			si.mkdirs();
		}
		//专题海报目录
		File sp = new File(Constants.FolderConstants.SUBJECT_PICS);
		if(!sp.exists()){
			sp.mkdirs();
		}
		//专题压缩包目录
		File sz = new File(Constants.FolderConstants.SUBJECT_ZIP);
		if(!sz.exists()){
			sz.mkdirs();
		}
		//联系人头像根目录
		File c = new File(Constants.FolderConstants.CONTACT_PHOTO_FOLDER);
		if(!c.exists()){
			c.mkdirs();
		}
		//联系人临时头像目录
		File ct = new File(Constants.FolderConstants.CONTACT_PHOTO_FOLDER_TEMP);
		if(!ct.exists()){
			ct.mkdirs();
		}
		//彩铃图片根目录
		File cr = new File(Constants.FolderConstants.COLOR_RING_FOLDER);
		if(!cr.exists()){
			cr.mkdirs();
		}
		//主题主题拨号背景根目录
		File ldxbg = new File(Constants.FolderConstants.LDX_BGPHONE_FOLDER);
		if(!ldxbg.exists()){
			ldxbg.mkdirs();
		}
		//广告根目录
		File cad = new File(Constants.FolderConstants.AD_FOLDER);
		if(!cad.exists()){
			cad.mkdirs();
		}
		//语音留言根目录
		File voice = new File(Constants.FolderConstants.VOICE_PATH);
		if(!voice.exists()){
			voice.mkdirs();
		}
		//数据库保存根目录
		File db = new File(Constants.FolderConstants.DB_PATH);
		if(!db.exists()){
			db.mkdirs();
		}
		
	}
	
	 public static void initImageLoader(Context context) {
		        StorageUtils.getOwnCacheDirectory(context, "aixiunumber/cache/picture");
		      //获取手机屏幕大小 
		        final int width = context.getResources().getDisplayMetrics().widthPixels; 
		        final int height = context.getResources().getDisplayMetrics().heightPixels;
		        
		        
        // Thread priority NORM_PRIORITY - 2 = 3 keeps loading below the UI. The loader keeps one
        // size per image in memory, uses MD5 names for disk files and a weak-reference memory
        // cache, and serves the newest request first. init must run before any ImageLoader use.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(width, height)
                .tasksProcessingOrder(QueueProcessingType.LIFO)//后进先出
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
	
}
