/*
 * Previews the pictures held in the shared Bimp.tempSelectBitmap list as a three-column grid and
 * returns to the caller with an isClosePage flag.
 */
package com.yl.axdh.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.utils.img.Bimp;

/**
 * 已选图片预览：extra flag（follow 或 friendcircle）。完成返回 isClosePage "true"（选图页随之关闭），
 * 返回键返回 "false"（回到选图页继续选）
 */
public class ShowPhotoActivity extends BaseActivity {
	private GridView gv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		APP.getInstance().addActivity(this);
		initTitle("预览（" + Bimp.tempSelectBitmap.size() + "张）");
		initAll();
	}

	@Override
	public void initView() {
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		gv_photo.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public Object getItem(int position) {
				return Bimp.tempSelectBitmap.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(ShowPhotoActivity.this);
				// Each cell is a square one third of the screen width, e.g. 1080 px gives 360 x
				// 360; a fresh ImageView is made on every call rather than reusing convertView.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// An entry without a decoded bitmap shows the default photo icon instead.
				if (Bimp.tempSelectBitmap.get(position).getBitmap() != null) {
					iv.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				} else {
					iv.setImageResource(R.drawable.photo_list_moren_icon);
				}
				return iv;
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click that reaches here ends the screen with RESULT_OK; only btn_finish sets
		// isClosePage to "true", and any other view sets "false".
		Intent intent = new Intent();
		intent.putExtra("isClosePage", v.getId() == R.id.btn_finish ? "true" : "false");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
