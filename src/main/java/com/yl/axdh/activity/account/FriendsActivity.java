/*
 * Lists the friend-circle posts of the current user and opens a post's detail on tap. initData
 * requests the posts, passing the user's id as both arguments. handler_list replaces the contents
 * of the shared list with the parsed result and notifies the adapter built over that same list. It
 * then shows the empty view when the list is empty.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.friend.FriendCircleDetailActivity;
import com.yl.axdh.adapter.AccountMyfriendcircleAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的朋友圈：自己发的每一条（首图、话题、描述），点开进入详情
 */
public class FriendsActivity extends BaseActivity {
	private Context context;
	private UserInfo userinfo;
	private ListView lv_myfriendcircle;
	private LinearLayout ll_empty;
	private AccountMyfriendcircleAdapter adapter;
	/**
	 * The adapter is given this same list, so the list must be changed in place with clear and
	 * addAll rather than replaced, or the adapter would keep the old one.
	 */
	private List<FriendCircle> list = new ArrayList<FriendCircle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_myfriendcircle);
		APP.getInstance().addActivity(this);
		context = this;
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(context).selectUserInfo();
		}
		initTitle("我的朋友圈");
		initAll();
	}

	@Override
	public void initView() {
		lv_myfriendcircle = (ListView) findViewById(R.id.lv_myfriendcircle);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		adapter = new AccountMyfriendcircleAdapter(context, list);
		lv_myfriendcircle.setAdapter(adapter);
	}

	@Override
	public void initData() {
		GeneralDialogView.showProgress(context, "加载中...");
		NetManager.getInstance().doUserFriendCircle(userinfo.getUserId(), userinfo.getUserId(), handler_list);
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		lv_myfriendcircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, FriendCircleDetailActivity.class);
				// position maps straight onto list because the adapter is built over this same
				// list.
				intent.putExtra("friendCircleId", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// A non-zero what or a code other than "200" ends here with a toast and leaves the
			// current list untouched.
			if (msg.what != 0 || !((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(context, "获取朋友圈失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The data is parsed before the list is cleared, so a JSONException leaves the
				// previous items in place instead of an empty list.
				List<FriendCircle> got = FriendCircle.listOf(((Result) msg.obj).getData());
				list.clear();
				list.addAll(got);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even after a parse error, so the empty view reflects whatever list holds
			// at this point.
			adapter.notifyDataSetChanged();
			ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
