/*
 * Two-tab screen that swaps a fragment into the subject_page_fragment container: rb1 loads a
 * SubjectPageFragment and rb2 a MySubjectFragment. The selected tab gets the dazi layout params,
 * blue text and a blue indicator view. The other tab gets xiaozi, gray text and a gray indicator.
 * The first time the screen is created it builds a OnceDialog, tracked by the "zhutidialog" int in
 * the "superaixiubase" preferences. Back finishes the activity, the settings row opens
 * LdxiuSettingActivity, and resume and pause are reported to StatService.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.yl.axdh.R;
import com.yl.axdh.dialog.OnceDialog;
import com.yl.axdh.fragment.MySubjectFragment;
import com.yl.axdh.fragment.SubjectPageFragment;
import com.yl.axdh.utils.StringUtils;

public class SubjectFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout mBack;
	private LinearLayout mLdxSetting;
	private TextView rb1, rb2;
	/**
	 * Replaced in onCreate by the stored "zhutidialog" value.
	 */
	private int isfrist=-1;
	private View dian1,dian2;
	/**
	 * Layout params for the selected tab, with no margins.
	 */
	LinearLayout.LayoutParams dazi;
	
    private Context context;
	/**
	 * Layout params for the unselected tab; both sets use weight 1, so the two tabs split the row
	 * evenly.
	 */
	LinearLayout.LayoutParams xiaozi;
	private LinearLayout super_progress;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_activity);
		context = this;
		// The first-run dialog flag lives in this preferences file.
		share=context.getSharedPreferences("superaixiubase",MODE_PRIVATE);
        editor=share.edit();
        
        xiaozi = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        dazi = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        // The 5-pixel top margin on xiaozi is the only difference between the two param sets, so
        // the unselected tab sits slightly lower.
        xiaozi.setMargins(0, 5, 0, 0);
        dazi.setMargins(0, 0, 0, 0);
        xiaozi.gravity= Gravity.CENTER;
        dazi.gravity= Gravity.CENTER;
		
		// initView must run before initEvent and addFirstView, because both use the views it looks
		// up.
		initView();
		initViewData();
		initEvent();
		
		// Needs dazi and xiaozi, which is why the params are built before this call.
		addFirstView();
		
		try {
			// The default of 0 means a first launch reads 0 and builds the dialog. The 1 written
			// below then skips it on later launches.
			isfrist=share.getInt("zhutidialog",0);
			if(isfrist!=-1){
				if(isfrist==0){
					// The dialog instance is not kept by this activity.
					new OnceDialog(context,R.style.dialog2);
				}
			}
			// Written on every create, so the flag stays 1 after the first run.
			editor.putInt("zhutidialog",1);
			// commit writes synchronously, so the flag is saved before onCreate returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addFirstView() {
		String xiuzhuan=getIntent().getStringExtra("xiuzhuan");
		// Only when StringUtils.isEmpty reports the "xiuzhuan" extra empty is the first tab styled
		// and its fragment loaded. Otherwise the container keeps whatever the layout defines.
		if(StringUtils.isEmpty(xiuzhuan)){
			rb1.setLayoutParams(dazi);
			rb2.setLayoutParams(xiaozi);
			rb1.setTextColor(Color.parseColor("#5D68FF"));
			rb2.setTextColor(Color.parseColor("#818181"));
			dian1.setBackgroundColor(Color.parseColor("#5D68FF"));
			dian2.setBackgroundColor(Color.parseColor("#818181"));
			changeFragment(new SubjectPageFragment());
		}
	}

	protected void initView() {
		super_progress=(LinearLayout) findViewById(R.id.super_progress);
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		rb1 = (TextView) findViewById(R.id.rb1);
		rb2 = (TextView) findViewById(R.id.rb2);
		dian1=findViewById(R.id.dian1);
		dian2=findViewById(R.id.dian2);

		mLdxSetting = (LinearLayout) findViewById(R.id.ll_ldx_setting);
	}

	protected void initViewData() {
	}

	protected void initEvent() {
		mBack.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		mLdxSetting.setOnClickListener(this);
	}

	/**
	 * replace removes whatever fragment the container holds. Each tab click passes a new instance,
	 * so the previous tab's fragment state is dropped. The commit is asynchronous.
	 */
	public void changeFragment(Fragment targetFragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.subject_page_fragment, targetFragment, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_ldx_setting:
			startActivity(new Intent(context, LdxiuSettingActivity.class));
			break;
		// Same styling and fragment as addFirstView uses for the initial state.
		case R.id.rb1:
			rb1.setLayoutParams(dazi);
			rb2.setLayoutParams(xiaozi);
			rb1.setTextColor(Color.parseColor("#5D68FF"));
			rb2.setTextColor(Color.parseColor("#818181"));
			dian1.setBackgroundColor(Color.parseColor("#5D68FF"));
			dian2.setBackgroundColor(Color.parseColor("#818181"));
			changeFragment(new SubjectPageFragment());
			break;
		// Mirror of the rb1 case with the colors and params swapped.
		case R.id.rb2:
			rb1.setLayoutParams(xiaozi);
			rb2.setLayoutParams(dazi);
			rb1.setTextColor(Color.parseColor("#818181"));
			rb2.setTextColor(Color.parseColor("#5D68FF"));
			dian1.setBackgroundColor(Color.parseColor("#818181"));
			dian2.setBackgroundColor(Color.parseColor("#5D68FF"));
			changeFragment(new MySubjectFragment());
			break;
		}
	}

	public void onResume() {

		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onPause() {

		super.onPause();
		StatService.onPause(this);
	}
	
	
}
