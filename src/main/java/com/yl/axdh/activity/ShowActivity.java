/*
 * Shows one large picture. initData reads the image URL from the "userinfo" entry of the "user"
 * bundle, and initViewData downloads the file with MyDownFile and decodes it in the callback.
 */
package com.yl.axdh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserIndexInfoBean;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;

/**
 * 鉴赏：大图显示"user"里userinfo给出的图片
 */
public class ShowActivity extends BaseActivity {
	private ImageView iv_show;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		APP.getInstance().addActivity(this);
		initAll();
		initTitle("鉴赏");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

	@Override
	public void initView() {
		iv_show = (ImageView) findViewById(R.id.iv_show);
	}

	@Override
	public void initData() {
		Bundle bu = getIntent().getBundleExtra("user");
		// A missing bundle or entry leaves imageUrl null, and no download starts.
		if (bu != null && bu.getSerializable("userinfo") != null) {
			imageUrl = ((UserIndexInfoBean) bu.getSerializable("userinfo")).getImageUrl();
		}
	}

	@Override
	public void initViewData() {
		if (!TextUtils.isEmpty(imageUrl)) {
			new MyDownFile(new MyDownFileCallback() {
				@Override
				public void updateUI(String filaName, int typeNum, String fileUrl) {
					Bitmap bitmap = BitmapFactory.decodeFile(filaName);
					// The result is dropped if the file does not decode or the screen is already
					// closing.
					if (bitmap != null && !isFinishing()) {
						iv_show.setImageBitmap(bitmap);
					}
				}
			}).downFile(imageUrl, 0, false);
		}
	}

	@Override
	public void initEvent() {
	}
}
