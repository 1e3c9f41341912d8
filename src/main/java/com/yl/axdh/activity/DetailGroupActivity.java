/*
 * Lists the members of one contact group passed in as "group_info", and reloads the group each
 * time the screen resumes. The user comes from the in-memory cache or, failing that, from the
 * database, and is handed to the member adapter. Members are sorted in ascending order and shown
 * in a ListView; when there are none, an empty-state area replaces both the list and the menu
 * trigger. The add button and the pop-up menu open GroupMemberActivity with the current group and
 * a "flag" of "add" or "delete".
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.GroupMemberAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.GroupUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailGroupActivity extends BaseActivity {
	private Context context;
	private TextView tv_title;
	private LinearLayout ll_back, ll_show_pop,ll_no_contact_area;
	private ListView mGroupMemberListView;
	private Button btnAddMember;
	/**
	 * Null whenever the menu is closed; closePopTitleMenu resets it, which lets the trigger's
	 * toggle tell open from closed.
	 */
	private PopupWindow popupTitleMenu = null;
	private View popView = null;
	private LinearLayout mLLAddMember, mLLDeleteMember;
	// 用户
	private UserInfo userInfo = null;
	// 分组
	private Group groupInfo = null;
	/**
	 * Replaced by the group's own contact list in initData, so it is the same list the adapter
	 * shows and row indexes line up with it.
	 */
	private List<Contacts> groupMemberList = new ArrayList<Contacts>();
	

	private DBService dbService;
	// 获取分组成员的工具类
	private GroupUtils mGroupUtils;
	private GroupMemberAdapter groupMemberAdapter;
	private NetManager nm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_group_layout);
		context = this;

		// 初始化工具
		mGroupUtils = new GroupUtils(context);

		dbService = DBService.getInstance(context);
		nm = NetManager.getInstance();
		// 获取已经保存在缓存中的用户
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {// 如果缓存中没有，就从数据库中取
			userInfo = dbService.selectUserInfo();
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_show_pop = (LinearLayout) findViewById(R.id.ll_show_pop);
		ll_no_contact_area = (LinearLayout) findViewById(R.id.ll_no_group_member_view);
		btnAddMember = (Button) findViewById(R.id.btn_add_group_member);
		mGroupMemberListView = (ListView) findViewById(R.id.group_member_listview);

		// 初始化Adapter
		groupMemberAdapter = new GroupMemberAdapter(context, userInfo);
		mGroupMemberListView.setAdapter(groupMemberAdapter);
		
		// A second tap on the trigger closes the open menu instead of stacking another window on
		// top of it.
		ll_show_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupTitleMenu!= null && popupTitleMenu.isShowing()) {
					closePopTitleMenu();
				} else {
					showPopTitleMenu(ll_show_pop);
				}
			}
		});
		btnAddMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupMemberActivity.class);
				intent.putExtra("group_info", groupInfo);
				intent.putExtra("flag", "add");
				startActivity(intent);
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mGroupMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The size check keeps the index read from running against an empty list.
				if(groupMemberList != null && groupMemberList.size() > 0){
					// The detail screen expects the contact's position in ContactCache; -1 means
					// it was not found there, and nothing opens.
					int p = ContactCache.getInstance().getPosition(groupMemberList.get(arg2));
					if(p != -1){
						Intent i = new Intent(context , NewContactDetailActivity.class);
						i.putExtra("contact_diel", (Serializable)groupMemberList.get(arg2));
						i.putExtra("position", p);
						startActivity(i);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up members added or removed in GroupMemberActivity once the user
		// comes back.
		initData();

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// 获取传过来的分组信息
		groupInfo = (Group) getIntent().getSerializableExtra("group_info");
		if (groupInfo != null) {
			// The intent's copy may be out of date, so it is swapped for the group that
			// getGroupInfoById returns; later intents carry this refreshed object.
			groupInfo = mGroupUtils.getGroupInfoById(groupInfo);
		}

		tv_title.setText(groupInfo.getGroupName() + "");
		// 分组成员集合
		groupMemberList = groupInfo.getContacts();
		// 设置显示是否有联系人的界面
		if (groupMemberList != null && groupMemberList.size() > 0) {
			ll_no_contact_area.setVisibility(View.GONE);
			mGroupMemberListView.setVisibility(View.VISIBLE);
			ll_show_pop.setVisibility(View.VISIBLE);
			// 排序
			Collections.sort(groupMemberList, Contacts.mAscComparator);
			// The sort works in place, so groupMemberList keeps the same order the adapter
			// displays, and the item-click handler depends on that.
			groupMemberAdapter.setContacts(groupMemberList);
			groupMemberAdapter.notifyDataSetChanged();
		} else {
			ll_no_contact_area.setVisibility(View.VISIBLE);
			mGroupMemberListView.setVisibility(View.GONE);
			ll_show_pop.setVisibility(View.GONE);
		}
	}

	/** 标题栏right按钮菜单 */
	private void showPopTitleMenu(View view) {
		
		// 设置标题栏右边的按钮菜单
		popView = LayoutInflater.from(context).inflate(
				R.layout.group_member_pop_menu, null);
		// The last argument makes the window focusable. Together with setOutsideTouchable and the
		// background drawable set below, this lets a touch outside the window dismiss it.
		popupTitleMenu = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupTitleMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_gray_bg));
		popupTitleMenu.setOutsideTouchable(true);
		popupTitleMenu.showAsDropDown(view);

		// A new layout is inflated each time the menu is shown, so these listeners are attached
		// again to the new rows every time.
		mLLAddMember = (LinearLayout) popView.findViewById(R.id.ll_add_member);
		mLLDeleteMember = (LinearLayout) popView
				.findViewById(R.id.ll_delete_member);

		mLLAddMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭弹出菜单
				closePopTitleMenu();

				Intent intent = new Intent(context, GroupMemberActivity.class);
				intent.putExtra("group_info", groupInfo);
				intent.putExtra("flag", "add");
				startActivity(intent);
			}
		});
		mLLDeleteMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭弹出菜单
				closePopTitleMenu();

				Intent intent = new Intent(context, GroupMemberActivity.class);
				intent.putExtra("group_info", groupInfo);
				intent.putExtra("flag", "delete");
				startActivity(intent);
			}
		});
	}


	// 关闭,销毁弹出菜单
	private void closePopTitleMenu() {
		// Dismisses only a window that is showing, then drops both references so the next show
		// builds a new window.
		if (popupTitleMenu != null && popupTitleMenu.isShowing()) {
			popupTitleMenu.dismiss();
			popupTitleMenu = null;
			popView = null;
		}
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}
}
