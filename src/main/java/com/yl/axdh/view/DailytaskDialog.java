package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.YoumengShareUtil;

/**
 * 每日任务的分享：打开分享面板
 */
public class DailytaskDialog extends Dialog {
	private Context context;
	private String userId;

	public DailytaskDialog(Context context, String userId, int theme) {
		super(context, theme);
		this.context = context;
		this.userId = userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dailytask_dialog);
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				UserInfo user = Constants.CacheConstants.USER;
				if (user == null) {
					user = DBService.getInstance(context).selectUserInfo();
				}
				new YoumengShareUtil(context, user.getIshowId(), userId).showShare();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
