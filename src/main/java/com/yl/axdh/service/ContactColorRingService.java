/*
 * Reads the phone numbers from the contacts provider, strips spaces and hyphens, drops duplicates,
 * and sends them to the server comma-joined in one request. handler_color_ring parses the reply as
 * a JSON array of ContactColorBean objects and passes each one to the database. The service then
 * stops, whether or not the reply could be used.
 */
package com.yl.axdh.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yl.axdh.bean.ContactColorBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 联系人来电秀：把通讯录的号码发给服务器，返回的每个号码的来电秀存入CONTACT_COLOR_RING_TABLE
 */
public class ContactColorRingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cleaning happens before the set add, so "138 0000-1111" and "13800001111" become one
		// entry; the linked set keeps contact order.
		Set<String> numbers = new LinkedHashSet<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (!TextUtils.isEmpty(number)) {
					numbers.add(number.replace(" ", "").replace("-", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no numbers, no request is made and the service stops at once.
		if (numbers.isEmpty()) {
			stopSelf();
		} else {
			NetManager.getInstance().doContactColorRing(TextUtils.join(",", numbers), handler_color_ring);
		}
		return START_NOT_STICKY;
	}

	private Handler handler_color_ring = new Handler() {
		public void handleMessage(Message msg) {
			Result res = (Result) msg.obj;
			// Anything but what 0 with a non-empty code-200 reply is ignored; a parse error stops
			// the loop but keeps the rows already stored.
			if (msg.what == 0 && res != null && "200".equals(res.getCode()) && !TextUtils.isEmpty(res.getData())) {
				try {
					DBService dbService = DBService.getInstance(ContactColorRingService.this);
					JSONArray jarr = new JSONArray(res.getData());
					for (int i = 0; i < jarr.length(); i++) {
						// 号码已存在时更新，否则插入
						dbService.insertContactColorRing(new Gson().fromJson(jarr.getString(i), ContactColorBean.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			stopSelf();
		}
	};
}
