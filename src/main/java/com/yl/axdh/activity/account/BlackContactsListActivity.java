/*
 * Lets the user tick contacts from ContactCache and writes each ticked one into the local
 * blacklist table. Ticks are kept in the static BlackContactListAdapter.selectedMap, keyed by list
 * position. Row taps toggle entries in that map, and the add button scans it. Both exits handled
 * here clear the map and set result 10001 before finishing.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.BlackContactListAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.util.List;

/**
 * 从联系人列表中选择添加黑名单联系人
 * 
 */
public class BlackContactsListActivity extends BaseActivity {
	private LinearLayout ll_title_left_back;
	private LinearLayout ll_add_content;
	private ListView contacts_list;
	private List<Contacts> contactsTest;

	private Context context;
	private DBService dbService = null;
	private UserInfo userInfo = null;
	private BlackContactListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_contacts_list);
		context = this;

		dbService = new DBService(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		initAll();
	}

	@Override
	public void initView() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);
		ll_add_content = (LinearLayout) findViewById(R.id.ll_add_content);
		ll_add_content.setOnClickListener(this);
		contacts_list = (ListView) findViewById(R.id.contacts_list);
		contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the adapter storing its Holder as each row's tag. The tap toggles the
				// row's checkbox and records the new state under that row's position.
				BlackContactListAdapter.Holder vHollder = (BlackContactListAdapter.Holder) view.getTag();
				vHollder.checkbox.toggle();
				BlackContactListAdapter.selectedMap.put(position, vHollder.checkbox.isChecked());
			}

		});
	}

	@Override
	public void initData() {
		contactsTest = ContactCache.getInstance().getContactCache();
		adapter = new BlackContactListAdapter(context, contactsTest);
		contacts_list.setAdapter(adapter);
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			// The map is static and outlives this screen, so it is cleared before leaving.
			BlackContactListAdapter.selectedMap.clear();
			setResult(10001);
			BlackContactsListActivity.this.finish();
			break;
		case R.id.ll_add_content:
			boolean isHave = false;
			// Scans every contact position. A position missing from the map counts as unticked,
			// which is why null is checked before the Boolean is unboxed.
			for (int i = 0; i < contactsTest.size(); i++) {
				if (BlackContactListAdapter.selectedMap.get(i) != null && BlackContactListAdapter.selectedMap.get(i)) {
					isHave = true;
					BlackListBean b = new BlackListBean();
					b.setName(contactsTest.get(i).getName());
					b.setPhoneNumner(contactsTest.get(i).getPhoneNumber());

					// Each ticked contact becomes one insert, with its name and phone number
					// copied over.
					dbService.insertBlackList(b);
				}
			}
			// With at least one tick, the confirm dialog finishes the screen on OK. With none, a
			// plain alert keeps the user here to pick again.
			if (isHave) {
				showF("已添加到黑名单，请到黑名单中查看");
			} else {
				GeneralDialogView.showOneBtnAlertDialog(context, "温馨提示", "未添加联系人到黑名单，请添加", "确定").show();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * The dialog is not cancelable, so its button is the only way out. The button clears the
	 * ticks, sets the result and finishes.
	 */
	private void showF(String message){
		 GeneralDialogView.showOneBtnAlertDialog(context, "提示", message, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlackContactListAdapter.selectedMap.clear();
				setResult(10001);
				BlackContactsListActivity.this.finish();
				
			}
		}).setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
