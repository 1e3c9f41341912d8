/*
 * Sends the parent's camera and gallery intents through the Fragment, so the results arrive in the
 * Fragment's onActivityResult. The context must still be an Activity, because the parent
 * constructor casts it.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 侧边栏换头像：与 OsnHeadDialog 相同（同样的 picCamero、imageUri、mImageCaptureUri、showBitmap），
 * 只是拍照、选图的结果回到打开它的 Fragment。
 */
public class FragmentHeadDialog extends OsnHeadDialog {

	private Fragment fragment;

	public FragmentHeadDialog(Fragment fragment, int theme, Context context) {
		super(context, null, null, null, null, theme);
		this.fragment = fragment;
	}

	@Override
	protected void startForResult(Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}
}
