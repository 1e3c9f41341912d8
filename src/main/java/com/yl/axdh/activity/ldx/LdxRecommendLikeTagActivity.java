/*
 * Shows the theme grid for one label. The title comes from the "labelName" extra, and the back
 * view finishes the activity. On first creation it puts a LdxThemeGridFragment into
 * fl_label_content with query type "3", the intent's "themeType" and "labelId", and the "hot"
 * flag. The activity registers with APP when created and unregisters when destroyed.
 */
package com.yl.axdh.activity.ldx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;

/**
 * 一个二级标签的来电秀（labelId、labelName、themeType）：按标签分页的主题格子
 */
public class LdxRecommendLikeTagActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldx_label);
		APP.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("labelName"));
		findViewById(R.id.ll_app_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// earlier fragment itself, so no new one is built and its restored state is kept.
		if (savedInstanceState == null) {
			LdxThemeGridFragment fragment = new LdxThemeGridFragment();
			fragment.setArguments(LdxThemeGridFragment.args("3", getIntent().getStringExtra("themeType"),
					getIntent().getStringExtra("labelId"), "hot"));
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_label_content, fragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
