/*
 * Groups app-wide constants and mutable globals into nested static classes: the logged-in user,
 * server and call settings, storage folders, contact icon palettes and one image-loading option
 * set. Fields in Constant are non-final statics, so any assignment is seen by every later reader.
 */
package com.yl.axdh.constant;

import android.os.Environment;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yl.axdh.R;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.UserInfo;

/**
 * 常量
 */
public class Constants {

	/**
	 * 缓存
	 */
	public static class CacheConstants {
		// 当前登录用户
		public static UserInfo USER = null;
	}

	/**
	 * Most fields here are writable statics shared across the process; only HUJIAOFANGSHI is
	 * final, and even its array contents can still be changed.
	 */
	public static class Constant {
		// 服务器地址：应用所有的请求地址都由它拼出
		public static String SERVER_URL = "http://203.0.113.10:18011";
		/**
		 * These three are assigned at runtime rather than fixed here; UserInfo keeps its own
		 * appKey and appSecret separately.
		 */
		public static String APP_KEY = "";
		public static String APP_SECRET = "";
		public static String APP_USERID = "";
		// 默认呼叫方式：0-总是询问 1-只使用免费电话拨打 2-只使用普通电话拨打
		public static final String[] HUJIAOFANGSHI = { "0", "1", "2" };
		public static boolean NEED_LOAD_AD = true;
		public static boolean NEED_REFRASH = false;
		// 本次呼出是否由应用拨打（已发闪信）
		public static boolean IS_APP_SENDED = false;
		/**
		 * Null until set, so readers must handle null.
		 */
		public static String CALL_OUT_PHONE_NUM = null;
		public static ColorRingBean CURRENT_DOWN_COLORRINGBEAN = null;
		public static VideoView CURRENT_VIDEO = null;
		// 是否有新版本："1" 有，"0" 没有
		public static String HAS_UPDATE = "0";
		public static int CURRENT_COLUME = 0;
	}

	/**
	 * 本地目录
	 */
	public static class FolderConstants {
		/**
		 * Computed once, when FolderConstants first loads, from the external storage path at that
		 * moment. Every folder below nests under it; for example, SUBJECT_PICS is BASE_FOLDER +
		 * "/subject/pics".
		 */
		public static final String BASE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/aixiunumber";
		public static final String DOWNLOAD_FOLDER = BASE_FOLDER + "/download";
		public static final String TITLE_FOLDER = BASE_FOLDER + "/title";
		public static final String SUBJECT_BASE = BASE_FOLDER + "/subject";
		public static final String SUBJECT_INFO = SUBJECT_BASE + "/info";
		public static final String SUBJECT_PICS = SUBJECT_BASE + "/pics";
		public static final String SUBJECT_ZIP = SUBJECT_BASE + "/zip";
		public static final String CONTACT_PHOTO_FOLDER = BASE_FOLDER + "/contactphoto";
		public static final String CONTACT_PHOTO_FOLDER_TEMP = CONTACT_PHOTO_FOLDER + "/temp";
		public static final String COLOR_RING_FOLDER = BASE_FOLDER + "/colorring";
		public static final String LDX_BGPHONE_FOLDER = BASE_FOLDER + "/ldxbg";
		public static final String AD_FOLDER = BASE_FOLDER + "/ad";
		public static final String VOICE_PATH = BASE_FOLDER + "/voice";
		public static final String DB_PATH = BASE_FOLDER + "/db";
	}

	/**
	 * 联系人头像的颜色与图标（按位置取其一）
	 */
	public static class ImageConstants {
		/**
		 * Five colors that match the five TITLE_ICONS entries index for index; keep both arrays
		 * the same length.
		 */
		public static final String[] TITILE_ICONS_COLORS = { "#3FA9F5", "#7AC943", "#FF931E", "#FF7BAC", "#9E7BFF" };
		public static final int[] TITLE_ICONS = { R.drawable.contact_icon_0, R.drawable.contact_icon_1,
				R.drawable.contact_icon_2, R.drawable.contact_icon_3, R.drawable.contact_icon_4 };
	}

	public static class ImageOptionsConstants {
		/**
		 * Built once at class load and shared by all users; it turns on both memory and disk
		 * caching.
		 */
		public static final DisplayImageOptions CONTACT_HEAD_OPTION = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
