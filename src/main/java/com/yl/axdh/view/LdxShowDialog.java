/*
 * Full-screen preview of a theme picture. A local file in LDX_BGPHONE_FOLDER, named after the
 * theme id and the address's extension, is preferred. A local .gif that gives a Movie plays in
 * CRMyGifView; otherwise ImageLoader shows the local file or, if there is none, the remote
 * address.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Movie;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yl.axdh.R;
import com.yl.axdh.constant.Constants;
import com.yl.cr.CRMyGifView;

import java.io.File;

/**
 * 来电秀预览：全屏显示主题图片（已下载时用本地文件，GIF会动），点一下关闭
 */
public class LdxShowDialog extends Dialog {
	private String themeId;
	private String address;

	public LdxShowDialog(Context context, String themeId, String address, int theme) {
		super(context, theme);
		this.themeId = themeId;
		this.address = address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_ldx_show_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		ImageView iv_show = (ImageView) findViewById(R.id.iv_show);
		CRMyGifView gif_show = (CRMyGifView) findViewById(R.id.gif_show);
		// 本地文件与详情页下载的相同：主题id加地址的扩展名
		String ext = address.length() > 4 ? address.substring(address.length() - 4) : "";
		// For example, themeId "12" and an address ending in "a.gif" give 12.gif; an address of
		// four characters or fewer gives just the theme id.
		File file = new File(Constants.FolderConstants.LDX_BGPHONE_FOLDER, themeId + ext);
		Movie movie = null;
		// Only a suffix of exactly ".gif" in lower case is tried as an animation; a null Movie
		// falls back to the static image view.
		if (file.exists() && ext.equals(".gif")) {
			movie = gif_show.setMoiveFile(file.getPath());
		}
		if (movie != null) {
			gif_show.setVisibility(View.VISIBLE);
			iv_show.setVisibility(View.GONE);
		} else {
			gif_show.setVisibility(View.GONE);
			iv_show.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(file.exists() ? "file:///" + file.getPath() : address, iv_show);
		}
		// A tap anywhere on the root layout closes the preview.
		findViewById(R.id.rl_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
