/*
 * Shows one contact's name and number, taken from the launching intent, under a title bar where
 * only the back arrow is visible. Tapping the edit icon opens ContactModifyActivity with modify
 * flag 1, the same contact and its list position, and closes this screen so that returning from
 * the edit does not show stale details.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Contacts;

/**
 * 描述：联系人详情页面
 * 
 */
public class ContactDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mIbTitleLeftBack;
	private ImageButton mIbTitleLeft;
	private TextView mTvTitleText;
	private TextView mTvName;
	private TextView mTvNumber;
	private Context context;
	private ImageView iv_update;

	/**
	 * Index of the contact in the caller's list; it stays -1 when the intent has no "position"
	 * extra, and is passed on unchanged to the edit screen.
	 */
	private int position = -1;
	private Contacts contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_detail_layout_);
		context = this;
		Intent intent = getIntent();
		// The contact arrives under the key "contact_diel" and the position under "position"; both
		// are stored before initAll and initTitle run.
		contact = (Contacts) intent.getExtras().get("contact_diel");
		position = intent.getIntExtra("position", -1);
		initAll();
		initTitle();
	}

	@Override
	public void initView() {
		mTvName = (TextView) findViewById(R.id.tv_ax_contact_detail_name);
		mTvNumber = (TextView) findViewById(R.id.tv_ax_contact_detail_phone_number);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		iv_update.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewData() {
		if (contact != null) {
			// Appending "" turns a null name or number into the text "null" instead of handing
			// null to setText.
			mTvName.setText(contact.getName() + "");
			mTvNumber.setText(contact.getPhoneNumber() + "");
		}
	}

	@Override
	public void initEvent() {

	}

	
	private void initTitle(){
		mIbTitleLeftBack = (ImageButton) findViewById(R.id.ib_ax_title_bar_left_back_imagebutton);
		mIbTitleLeft = (ImageButton) findViewById(R.id.ib_ax_title_bar_left_imagebutton);
		mIbTitleLeftBack.setVisibility(View.VISIBLE);
		// GONE hides the second left button and also removes the space it would take.
		mIbTitleLeft.setVisibility(View.GONE);
			
		mTvTitleText = (TextView) findViewById(R.id.tv_ax_title_bar_center_text);
		mTvTitleText.setText("联系人详情");
			
		mIbTitleLeftBack.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
				
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_update:
			// 修改联系人
			Intent i = new Intent(context, ContactModifyActivity.class);
			i.putExtra("contact_modify_flag", 1);
			i.putExtra("contact", contact);
			i.putExtra("position", position);
			startActivity(i);
			// Finishing here lets the edit screen take this screen's place in the back stack.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
