/*
 * Shows every decodable image in a downloaded theme's drawable folder, one ImageView per picture,
 * stacked in ll_preview. The bitmaps are kept in maps so onDestroy can recycle them once the
 * screen is gone.
 */
package com.yl.axdh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.ThemeBaseActivity;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.SubjectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题预览：显示已下载主题包里的图片（extra "subjectId"）
 */
public class PreviewActivity extends ThemeBaseActivity {
	private String subjectId;
	private TextView tv_title;
	private LinearLayout ll_preview;
	private List<Bitmap> maps = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);
		APP.getInstance().addActivity(this);
		initAll();
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_preview = (LinearLayout) findViewById(R.id.ll_preview);
	}

	@Override
	protected void initData() {
		subjectId = getIntent().getStringExtra("subjectId");
	}

	@Override
	protected void initViewData() {
		SubjectBean sb = dbService.findTBTheme(subjectId);
		// With no stored theme record the generic title is used, but the images are still looked
		// up by the id.
		tv_title.setText(sb == null ? "主题预览" : sb.getThemeName());
		File[] pics = new File(ContentData.getSubjectInfoFileName(subjectId) + "/res/drawable").listFiles();
		// listFiles gives null when the folder is missing, and the screen stays empty.
		if (pics != null) {
			for (File pic : pics) {
				Bitmap bitmap = BitmapFactory.decodeFile(pic.getPath());
				// Files that are not images decode to null and are skipped.
				if (bitmap != null) {
					maps.add(bitmap);
					ImageView iv = new ImageView(this);
					iv.setImageBitmap(bitmap);
					ll_preview.addView(iv);
				}
			}
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.ll_app_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_app_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
		// Every decoded bitmap is in maps, so each is recycled once here.
		for (Bitmap bitmap : maps) {
			bitmap.recycle();
		}
	}
}
