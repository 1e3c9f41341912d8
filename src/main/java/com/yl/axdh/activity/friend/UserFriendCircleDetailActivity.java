/*
 * Shows one user's friend-circle posts, with delete allowed when that user is the viewer.
 * handler_list loads the posts into list, and the adapter reports item actions to handler: opening
 * a post's detail, or deleting, which asks for confirmation, remembers the row in deletePosition
 * and sends the delete request. handler_delete then removes that row from list on success.
 */
package com.yl.axdh.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.UserFriendCircleDetailAdapter;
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
 * 某用户的朋友圈：extra toUserId、toUserName。点开一条进入详情，自己的可删除
 */
public class UserFriendCircleDetailActivity extends BaseActivity {
	private Context context;
	private UserInfo userinfo;
	private String toUserId = "";
	private ListView lv_friendcircle;
	private LinearLayout ll_empty;
	private UserFriendCircleDetailAdapter adapter;
	private List<FriendCircle> list = new ArrayList<FriendCircle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_friendcircle_detail);
		APP.getInstance().addActivity(this);
		context = this;
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(context).selectUserInfo();
		}
		toUserId = getIntent().getStringExtra("toUserId");
		initTitle(getIntent().getStringExtra("toUserName") + "的朋友圈");
		initAll();
	}

	@Override
	public void initView() {
		lv_friendcircle = (ListView) findViewById(R.id.lv_friendcircle);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		// The adapter mode is "oneself" only when the viewer's id equals toUserId; a missing extra
		// leaves toUserId null, which gives "otheruser".
		adapter = new UserFriendCircleDetailAdapter(context, userinfo,
				userinfo.getUserId().equals(toUserId) ? "oneself" : "otheruser", handler);
		adapter.freshDataList(list);
		lv_friendcircle.setAdapter(adapter);
	}

	@Override
	public void initData() {
		GeneralDialogView.showProgress(context, "加载中...");
		NetManager.getInstance().doUserFriendCircle(userinfo.getUserId(), toUserId, handler_list);
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
	}

	/** 列表项的操作：1 打开聊的详情，2 删除，3 打开牛的详情 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 and 3 open the same detail screen; case 1 reads the id from the bundle and
			// case 3 from the FriendCircle carried in msg.obj.
			case 1:
				openDetail(msg.getData().getString("friendCircleId"));
				break;
			case 3:
				openDetail(((FriendCircle) msg.obj).getId());
				break;
			case 2:
				final String friendCircleId = msg.getData().getString("friendCircleId");
				// The row position is stored as soon as the dialog opens; the request itself is
				// sent only when the confirm button is pressed.
				deletePosition = msg.getData().getInt("position");
				GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "确定删除这条朋友圈吗？",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GeneralDialogView.showProgress(context, "删除中...");
								NetManager.getInstance().doDeleteFriendCircle(userinfo.getUserId(), friendCircleId,
										handler_delete);
							}
						}, "取消", "确定");
				break;
			}
		}
	};

	/**
	 * Row index read by handler_delete; -1 until a delete is started.
	 */
	private int deletePosition = -1;

	private void openDetail(String friendCircleId) {
		Intent intent = new Intent(context, FriendCircleDetailActivity.class);
		intent.putExtra("friendCircleId", friendCircleId);
		startActivity(intent);
	}

	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// A transport failure gets a generic toast, while a code other than "200" shows the
			// server's message.
			if (msg.what != 0) {
				Toast.makeText(context, "获取朋友圈失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Result res = (Result) msg.obj;
			if (!res.getCode().equals("200")) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Parsing happens before clear, so a malformed reply keeps the previous posts on
				// screen.
				List<FriendCircle> got = FriendCircle.listOf(res.getData());
				list.clear();
				list.addAll(got);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	private Handler handler_delete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			if (msg.what == 0 && ((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// Removes the row recorded when the delete was started, and shows the empty hint
				// if that was the last post.
				list.remove(deletePosition);
				adapter.notifyDataSetChanged();
				ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				Toast.makeText(context, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
