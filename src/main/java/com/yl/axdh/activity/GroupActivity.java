/*
 * Shows the user's contact groups, with a footer row that counts contacts not in any group.
 * GroupUtils recomputes both in onResume, so changes made in ModifyGroupActivity appear when the
 * user returns. The user comes from the in-memory cache or, if that is empty, from the database.
 * The edit row opens ModifyGroupActivity and the cancel row finishes.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.GroupAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity {

	private Context context;
	private ListView mGroupListView;
	private GroupAdapter groupAdapter;
	private View mFootView;
	private LinearLayout mLlBianJi, mLlCancel;
	private TextView tv_weifenzu_num;

	// 用户
	private UserInfo userInfo = null;
	private DBService dbService;
	// 获取分组的工具类
	private GroupUtils mGroupUtils;

	// 分组集合
	private List<Group> listGroup = new ArrayList<Group>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_activity_layout);
		context = this;
		// 初始化工具
		mGroupUtils = new GroupUtils(context);

		dbService = DBService.getInstance(context);
		// 获取已经保存在缓存中的用户
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {// 如果缓存中没有，就从数据库中取
			userInfo = dbService.selectUserInfo();
		}

		groupAdapter = new GroupAdapter(context);
		mFootView = LayoutInflater.from(context).inflate(
				R.layout.contact_zhineng_group_foot_view, null);
		tv_weifenzu_num = (TextView) mFootView
				.findViewById(R.id.tv_weifenzu_num);
		mGroupListView = (ListView) findViewById(R.id.group_list);
		// The footer is added before setAdapter, which older ListView versions require.
		mGroupListView.addFooterView(mFootView);
		mGroupListView.setAdapter(groupAdapter);

		// 点击编辑
		mLlBianJi = (LinearLayout) findViewById(R.id.ll_bianji);
		mLlBianJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转分组列表管理界面
				Intent intent = new Intent(context,
						ModifyGroupActivity.class);
				startActivity(intent);
			}
		});
		// 取消按钮
		mLlCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		mLlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未分组的联系人数
		tv_weifenzu_num.setText(mGroupUtils.getNoGroupContacts(userInfo).size()
				+ "");
		listGroup.clear();

		listGroup = mGroupUtils.getGroupInfo(userInfo);
		// When getGroupInfo returns null or an empty list, setList is skipped and the adapter
		// keeps the list it was last given; notifyDataSetChanged still runs.
		if (listGroup != null && listGroup.size() > 0) {
			groupAdapter.setList(listGroup);
		}
		groupAdapter.notifyDataSetChanged();

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}

}
