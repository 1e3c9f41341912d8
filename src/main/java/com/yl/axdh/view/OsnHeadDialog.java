/*
 * Dialog with take-photo, pick-photo and cancel buttons. Each button dismisses the dialog, and the
 * first two start an intent through startForResult, which a subclass can override to change who
 * receives the result. The file and URIs sit in static fields so other classes can reach them
 * after the result returns.
 */
package com.yl.axdh.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.yl.axdh.R;

import java.io.File;

/**
 * 选头像：拍照（请求码 111，照片存到 picCamero）或从相册选（请求码 222）。结果回到打开它的界面，
 * 界面把图片裁剪到 imageUri（请求码 2），读出的图片放在 showBitmap。
 */
public class OsnHeadDialog extends Dialog {

	/** 拍照的文件（外部存储下的 temp.jpg） */
	public static File picCamero;
	/** 拍照和裁剪输出的位置 */
	public static Uri imageUri;
	/** 相册选中的图片 */
	public static Uri mImageCaptureUri;
	/** 裁剪后的图片 */
	public static Bitmap showBitmap;

	private Activity activity;

	public OsnHeadDialog(Context context, Handler handler, String type, String userId, String ishowId, int theme) {
		super(context, theme);
		// Only the context is kept, cast to Activity, so it must be an Activity.
		this.activity = (Activity) context;
	}

	/** 拍照、选图的结果回到打开它的界面 */
	protected void startForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.osn_head_dialog);
		// picCamero and imageUri are set again each time the dialog is created, so they point to
		// temp.jpg in the external storage root before any intent starts.
		picCamero = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		imageUri = Uri.fromFile(picCamero);
		findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full-size image to imageUri instead of
				// returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startForResult(intent, 111);
			}
		});
		findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startForResult(intent, 222);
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
