/*
 * Dialog with WeChat, Sina Weibo and cancel entries. A share tap dismisses it, puts shareContent()
 * into the static YoumengShareUtil.mController, posts to the chosen platform and shows the result
 * in a toast. Subclasses change only the text, by overriding shareContent.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.yl.axdh.R;
import com.yl.axdh.utils.YoumengShareUtil;

/**
 * 每日任务的分享：把邀请分享到微信或微博（FriendCircleShareDialog 只换分享的内容）
 */
public class DailytaskDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String userId;

	public DailytaskDialog(Context context, String userId, int theme) {
		super(context, theme);
		this.context = context;
		this.userId = userId;
	}

	/** 分享的文字 */
	protected String shareContent() {
		return "快来和我一起玩吧，邀请人：" + userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_friendcircle_share);
		findViewById(R.id.ll_share_weixin).setOnClickListener(this);
		findViewById(R.id.ll_share_sina).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the dialog first; cancel then returns without sharing.
		dismiss();
		if (v.getId() == R.id.btn_cancel) {
			return;
		}
		YoumengShareUtil.mController.setShareContent(shareContent());
		// Any id other than the WeChat entry posts to Sina; in the callback, eCode 200 is shown as
		// success and any other code as failure.
		YoumengShareUtil.mController.postShare(context, v.getId() == R.id.ll_share_weixin ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						Toast.makeText(context, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
