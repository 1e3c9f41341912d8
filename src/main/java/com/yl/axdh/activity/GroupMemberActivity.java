/*
 * Lets the user tick contacts to add to a group or remove from it, then applies the choice through
 * GroupUtils. initData loads the candidates, either ungrouped contacts or the group's current
 * members, sorts a copy and clears the ticks. The full list and the search list share that copy
 * and one click handler, so a tick made in search results also shows in the full list. The confirm
 * button collects the ticked contacts in list order and passes them to the add or delete call.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.GroupMemberManageAdapter;
import com.yl.axdh.adapter.GroupMemberManageSearchAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.GroupUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组成员管理：extra "group_info" 为分组，"flag" 为 "add"（从未分组的联系人中勾选加入）或
 * "delete"（勾选要移出分组的成员，移出后回到未分组 "-1"）。勾选状态按联系人 id 存在 selectedMap。
 */
public class GroupMemberActivity extends BaseActivity {

	/**
	 * Static, so every instance of this screen shares it; it is cleared on each load and after
	 * confirming.
	 */
	public static Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

	private Context context;
	private UserInfo userInfo;
	private GroupUtils groupUtils;
	private Group groupInfo;
	private String flag;
	private List<Contacts> contacts;
	private EditText et_search;
	private ListView lv_member, lv_search;
	private GroupMemberManageAdapter adapter;
	private GroupMemberManageSearchAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_activity_layout);
		APP.getInstance().addActivity(this);
		context = this;
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = DBService.getInstance(context).selectUserInfo();
		}
		groupUtils = new GroupUtils(context);
		initAll();
		// flag is set in initData, so this title depends on that having run before this line.
		initTitle("add".equals(flag) ? "添加成员" : "删除成员");
	}

	@Override
	public void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		lv_member = (ListView) findViewById(R.id.lv_group_member);
		lv_search = (ListView) findViewById(R.id.lv_group_member_search);
		findViewById(R.id.btn_group_member_ok).setOnClickListener(this);
	}

	@Override
	public void initData() {
		groupInfo = (Group) getIntent().getSerializableExtra("group_info");
		flag = getIntent().getStringExtra("flag");
		List<Contacts> source = "add".equals(flag) ? groupUtils.getNoGroupContacts(userInfo)
				: groupUtils.getGroupInfoById(groupInfo).getContacts();
		// The copy keeps sorting from reordering the list held by GroupUtils or the group; a null
		// source becomes an empty list.
		contacts = source == null ? new ArrayList<Contacts>() : new ArrayList<Contacts>(source);
		Collections.sort(contacts, Contacts.mAscComparator);
		selectedMap.clear();
	}

	@Override
	public void initViewData() {
		adapter = new GroupMemberManageAdapter(context, userInfo);
		// Both adapters get the same list object.
		adapter.setContacts(contacts);
		lv_member.setAdapter(adapter);
		searchAdapter = new GroupMemberManageSearchAdapter(context, 0);
		searchAdapter.setContacts(contacts);
		lv_search.setAdapter(searchAdapter);
	}

	@Override
	public void initEvent() {
		AdapterView.OnItemClickListener toggle = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contacts c = (Contacts) parent.getItemAtPosition(position);
				// A missing entry reads as null, so the first tap stores true and the next one
				// stores false.
				selectedMap.put(c.getId(), !Boolean.TRUE.equals(selectedMap.get(c.getId())));
				adapter.notifyDataSetChanged();
				searchAdapter.notifyDataSetChanged();
			}
		};
		lv_member.setOnItemClickListener(toggle);
		lv_search.setOnItemClickListener(toggle);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean searching = s.length() > 0;
				lv_member.setVisibility(searching ? View.GONE : View.VISIBLE);
				lv_search.setVisibility(searching ? View.VISIBLE : View.GONE);
				// Clearing the box shows the full list again without filtering.
				if (searching) {
					// 全是数字按号码找，否则按名字找
					(TextUtils.isDigitsOnly(s) ? searchAdapter.getFilter() : searchAdapter.getFilterName()).filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_group_member_ok) {
			List<Contacts> selected = new ArrayList<Contacts>();
			// Iterates the loaded list rather than the map, so stray ids in the map are ignored
			// and the order follows the sorted list.
			for (Contacts c : contacts) {
				if (Boolean.TRUE.equals(selectedMap.get(c.getId()))) {
					selected.add(c);
				}
			}
			if ("add".equals(flag)) {
				groupUtils.addContactToGroup(context, userInfo, selected, groupInfo);
			} else {
				groupUtils.deleteContactFromGroup(context, userInfo, selected, groupInfo);
			}
			selectedMap.clear();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
