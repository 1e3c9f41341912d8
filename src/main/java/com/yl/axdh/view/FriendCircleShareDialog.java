/*
 * Keeps the parent's buttons and posting flow and overrides only shareContent. For example, type
 * 1, nickName "A" and description "hi" give "牛｜A：hi"; any type other than 0 gives 牛.
 */
package com.yl.axdh.view;

import android.content.Context;

/**
 * 分享一条朋友圈到微信或微博：type 0 聊，1 牛。做法同 DailytaskDialog，只是分享的内容不同
 */
public class FriendCircleShareDialog extends DailytaskDialog {
	private String friendCircleId, toUserId, imgUrl, nickName, description;
	private int type;

	public FriendCircleShareDialog(Context context, String userId, String friendCircleId, String toUserId, String imgUrl,
			String nickName, String description, int type, int theme) {
		super(context, userId, theme);
		this.friendCircleId = friendCircleId;
		this.toUserId = toUserId;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.description = description;
		this.type = type;
	}

	@Override
	protected String shareContent() {
		return (type == 0 ? "聊" : "牛") + "｜" + nickName + "：" + description;
	}
}
