/*
 * Shared helpers for themes: the info, picture and zip folders and the file names built in them, a
 * soft-reference bitmap cache, a blocking image download, setting a theme's mp3 as the ringtone,
 * and loading a theme's call screen from a plugin jar. The folder constants end in "/" so names
 * can be appended directly, and zhutiSdFile creates all three folders.
 */
package com.yl.axdh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import com.mmo.custom.IPhoneStatusListener;
import com.mmo.custom.ISimpleView;
import com.yl.axdh.constant.Constants;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公用数据：主题目录、图片缓存等
 */
public class ContentData {
	public static int myAppVerCode = 0;

	// 主题目录（以"/"结尾，后接主题ID或文件名）
	public static final String BASE_SUBJECT_INFO = Constants.FolderConstants.SUBJECT_INFO + "/";
	public static final String BASE_SUBJECT_PICS = Constants.FolderConstants.SUBJECT_PICS + "/";
	public static final String BASE_SUBJECT_ZIP = Constants.FolderConstants.SUBJECT_ZIP + "/";

	// 没有SD卡时，图片按地址缓存在内存
	public static Map<String, SoftReference<Bitmap>> superIndexImageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 图片地址对应的本地文件
	 */
	public static String getFileName(String url) {
		// Keeps the part after the last "/", so ".../a/b.png" gives BASE_SUBJECT_PICS + "b.png";
		// URLs with the same last part share one file.
		return BASE_SUBJECT_PICS + url.substring(url.lastIndexOf("/") + 1);
	}

	public static String getSubjectZipsFileName(String themeId) {
		return BASE_SUBJECT_ZIP + themeId + ".zip";
	}

	public static String getSubjectInfoFileName(String themeId) {
		return BASE_SUBJECT_INFO + themeId;
	}

	/**
	 * 图片解不出来时删掉文件，下次重新下载
	 */
	public static void bmpIsNullDel(Bitmap bitmap, String fileName) {
		if (bitmap == null && !isEmpty(fileName)) {
			new File(fileName).delete();
		}
	}

	/**
	 * 建立主题的各个目录
	 */
	public static void zhutiSdFile() {
		new File(BASE_SUBJECT_INFO).mkdirs();
		new File(BASE_SUBJECT_PICS).mkdirs();
		new File(BASE_SUBJECT_ZIP).mkdirs();
	}

	/**
	 * 把主题包里的铃声（主题目录下的mp3）设为来电铃声
	 */
	public static void music_SetLingYin(Context context, String subjectId) {
		// listFiles returns null when the theme folder is missing; otherwise the first mp3 it
		// lists, in no set order, becomes the ringtone.
		File[] files = new File(getSubjectInfoFileName(subjectId)).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".mp3")) {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(f));
					return;
				}
			}
		}
	}

	// 图片文字签名的最大字数
	public static int maxTextLength = 30;

	/**
	 * 列表为null或为空
	 */
	public static boolean isListNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 界面已不在（为null或正在关闭）
	 */
	public static boolean isActivityISNull(Activity activity) {
		return activity == null || activity.isFinishing();
	}

	/**
	 * 下载一张图片（在调用者的线程里执行），失败返回null
	 */
	public static Bitmap getPicOneDown(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 20 s for data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which the caller sees just like
			// a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 载入主题插件 jarPath（入口类为 包名.SimpleView，实现ISimpleView），得到来去电界面；
	 * 插件用主题目录下的资源，按键交给listener。载入不了时返回null
	 */
	public static ISimpleView getAllView(Context context, IPhoneStatusListener listener, String packageName,
			String jarPath, String themeId, Context loaderContext) {
		try {
			// The optimized dex goes into the app's private "dex" folder. Using loaderContext's
			// class loader as parent lets the plugin's ISimpleView be the host's own interface, so
			// the cast below works.
			DexClassLoader loader = new DexClassLoader(jarPath, context.getDir("dex", Context.MODE_PRIVATE)
					.getAbsolutePath(), null, loaderContext.getClassLoader());
			Class<?> viewClass = loader.loadClass(packageName + ".SimpleView");
			// The plugin class needs a public constructor taking Context, IPhoneStatusListener and
			// String; the string passed is the theme's info folder.
			return (ISimpleView) viewClass.getConstructor(Context.class, IPhoneStatusListener.class, String.class)
					.newInstance(context, listener, getSubjectInfoFileName(themeId));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
