/*
 * Builds the half-screen incoming-call view. It loops the theme's local video and fills a caller
 * card with contact name, number and number region, plus a picture and sign stored for the
 * logged-in user. When the video path is empty or the file is missing, it reports to the listener
 * and returns before anything else is set up.
 */
package com.yl.axdh.ldx.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.ldx.service.CrListener;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.cr.CRVideo;

import java.io.File;

/**
 * 半屏视频来电秀：循环播放本地的视频，下面是来电名片；关闭时停止播放
 */
public class HalfVideoView extends LinearLayout {

	private CRVideo mCRVideo;
	private CrListener mCrListener;

	public HalfVideoView(Context context, UserInfo user, DBService dbService, ColorRingBean cr, String callNum,
			CrListener crListener) {
		super(context);
		mCrListener = crListener;
		LayoutInflater.from(context).inflate(R.layout.halfvideo_layout, this);
		String localPath = cr.getLocalPath(); // 视频在sd卡上的路径
		// Code 3 means no path and code 2 means a missing file. Either way no video starts and the
		// card stays unfilled.
		if (TextUtils.isEmpty(localPath) && mCrListener != null) {
			mCrListener.msgManage(3, cr);
			return;
		}
		if (!new File(localPath).exists()) {
			mCrListener.msgManage(2, cr);
			return;
		}
		mCRVideo = (CRVideo) findViewById(R.id.crvideo);
		mCRVideo.setLooper(true);
		mCRVideo.setVideoPath(localPath);
		mCRVideo.start();
		// Kept in a global so that code outside this view can reach the playing video.
		Constants.Constant.CURRENT_VIDEO = mCRVideo;

		// 名片
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		TextView tvGuiShuDi = (TextView) findViewById(R.id.tv_place);
		TextView tvSign = (TextView) findViewById(R.id.tv_sign);
		if (!TextUtils.isEmpty(callNum)) {
			tvName.setText(getContactNameByNumber(context, callNum));
			tvPhone.setText(callNum);
			// Numbers longer than seven digits are looked up by their first seven; shorter ones
			// show the unknown-number text. With no number at all, the place keeps the layout's
			// text.
			tvGuiShuDi.setText(callNum.length() > 7 ? Compare.getGuiShuDi(callNum.substring(0, 7), 0) : "未知号码");
		} else {
			tvName.setText("未知姓名");
			tvPhone.setText("未知号码");
		}
		// The picture and sign are shown unless this user's preference is set to false; an unset
		// key counts as on.
		if (new SharePreferenceUtil(context).getBoolean(user.getUserId() + "multimedia_state", true)) {
			ColorRingBean signBean = dbService.selectColorRingByUidAndTpye(user.getUserId(), "3");
			if (signBean != null && !TextUtils.isEmpty(signBean.getHeadPicPath())) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The loader is initialized before displaying; Universal Image Loader ignores
				// repeated init calls.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				imageLoader.displayImage(signBean.getHeadPicPath(), (CircleImageView) findViewById(R.id.iv_head));
			}
			// A missing or empty sign falls back to the default text.
			tvSign.setText(signBean != null && !TextUtils.isEmpty(signBean.getHeadSign()) ? signBean.getHeadSign()
					: "欢迎使用爱秀电话");
		}

		((Button) findViewById(R.id.btn_close)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCrListener != null) {
					mCrListener.videoStop(mCRVideo);
				}
			}
		});
	}

	/**
	 * 通讯录里的名字，没有时为号码
	 */
	private String getContactNameByNumber(Context context, String number) {
		String name = number;
		// The phone filter URI matches stored numbers against the given one. The first row's
		// display name wins, and no match or a null cursor keeps the number.
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.android.contacts/data/phones/filter/" + number),
				new String[] { Data.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}
}
