/*
 * Asks the server for the type-0 ad and takes one of three outcomes. If no ad is listed, it
 * deletes the stored type-0 ad. If the picture address matches the stored one and its local file
 * still exists, it only updates the stored record. Otherwise it downloads the picture on a new
 * thread and inserts the record once handler_down reports success. Both handlers share the adInfo
 * field, so handler_down relies on handler_ad having filled it first.
 */
package com.yl.axdh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.bean.Result;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * 开机广告：从服务器取广告（类型0），图片下载到广告目录，信息存入AD_INFO，下次启动时展示
 */
public class ADService extends Service {
	private static final String AD_TYPE = "0";
	private DBService dbService;
	private AdInfo adInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// dbService is read by both handlers; their messages arrive after this call, so it is
		// already set.
		dbService = DBService.getInstance(this);
		NetManager.getInstance().doBannerBackgroundUrl(AD_TYPE, handler_ad);
		// If the process is killed, the system does not restart the service to repeat the request.
		return START_NOT_STICKY;
	}

	private Handler handler_ad = new Handler() {
		public void handleMessage(Message msg) {
			Result res = (Result) msg.obj;
			if (msg.what != 0 || res == null || !"200".equals(res.getCode())) {
				stopSelf();
				return;
			}
			try {
				JSONObject jobj = new JSONObject(res.getData());
				JSONArray jarr = jobj.optJSONArray("list");
				// An ad counts only when isNum is exactly "1" and the list has entries; otherwise
				// the stored record is removed.
				if (!"1".equals(jobj.optString("isNum")) || jarr == null || jarr.length() == 0) {
					// 没有广告：删除本地广告
					dbService.deleteAdInfo(AD_TYPE);
					stopSelf();
					return;
				}
				// Only the first ad in the list is used.
				JSONObject ad = jarr.getJSONObject(0);
				adInfo = new AdInfo();
				adInfo.setAdId(ad.optString("id"));
				adInfo.setBgServerPath(ad.optString("pic_url"));
				adInfo.setUrlPath(ad.optString("link_url"));
				adInfo.setLocalhost(AD_TYPE);
				// For example, id "15" gives AD_FOLDER/ad_15.
				adInfo.setBgLocalhostPath(Constants.FolderConstants.AD_FOLDER + File.separator + "ad_" + adInfo.getAdId());
				AdInfo old = dbService.selectAdInfo(AD_TYPE);
				if (old != null && adInfo.getBgServerPath().equals(old.getBgServerPath())
						&& new File(old.getBgLocalhostPath()).exists()) {
					// 图片未变：只更新信息
					adInfo.setId(old.getId());
					adInfo.setBgLocalhostPath(old.getBgLocalhostPath());
					dbService.updateAdInfo(adInfo);
					stopSelf();
					return;
				}
				// The download runs off the main thread; its results come back through
				// handler_down, which was created with the service on the main thread.
				final DownFile1 downFile = new DownFile1(handler_down);
				new Thread() {
					public void run() {
						downFile.doLdxDown(adInfo.getBgServerPath(), adInfo.getBgLocalhostPath());
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				stopSelf();
			}
		}
	};

	private Handler handler_down = new Handler() {
		public void handleMessage(Message msg) {
			// Result 2 saves the ad that was just downloaded; result 3 stops without saving.
			if (msg.what == 2) {
				dbService.insertAdInfo(adInfo);
				stopSelf();
			} else if (msg.what == 3) {
				stopSelf();
			}
		}
	};
}
