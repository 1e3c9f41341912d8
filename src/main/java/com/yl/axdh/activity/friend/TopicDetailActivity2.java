/*
 * Lists the friend-circle posts under one topic. The adapter is bound in initView to the empty
 * list field, and handler_list later refills that same list object in place, notifies the adapter
 * and toggles the empty hint. The adapter reports taps through handler, which opens the post's
 * detail screen.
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
import com.yl.axdh.adapter.FriendCircleAdapter;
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
 * 话题：extra topicId、topicTitle，话题下的朋友圈
 */
public class TopicDetailActivity2 extends BaseActivity {
	private Context context;
	private UserInfo userinfo;
	private String topicId;
	private ListView lv_topic_friendcircle;
	private LinearLayout ll_empty;
	private FriendCircleAdapter adapter;
	/**
	 * Passed to the adapter once in initView; handler_list only clears and refills this object,
	 * never replaces it.
	 */
	private List<FriendCircle> list = new ArrayList<FriendCircle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		APP.getInstance().addActivity(this);
		context = this;
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(context).selectUserInfo();
		}
		topicId = getIntent().getStringExtra("topicId");
		// The title wraps the topicTitle extra in #, e.g. 旅行 becomes #旅行#.
		initTitle("#" + getIntent().getStringExtra("topicTitle") + "#");
		initAll();
	}

	@Override
	public void initView() {
		lv_topic_friendcircle = (ListView) findViewById(R.id.lv_topic_friendcircle);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		adapter = new FriendCircleAdapter(context, userinfo, handler);
		adapter.freshDataList(list);
		lv_topic_friendcircle.setAdapter(adapter);
	}

	@Override
	public void initData() {
		GeneralDialogView.showProgress(context, "加载中...");
		NetManager.getInstance().doTopicFriendCircle(userinfo.getUserId(), topicId, handler_list);
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
	}

	/** 列表项点开：1 详情 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; the post id comes from the message bundle and goes to the
			// detail screen as friendCircleId.
			if (msg.what == 1) {
				Intent intent = new Intent(context, FriendCircleDetailActivity.class);
				intent.putExtra("friendCircleId", msg.getData().getString("friendCircleId"));
				startActivity(intent);
			}
		}
	};

	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// On failure the list and empty hint are left as they were.
			if (msg.what != 0 || !((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(context, "获取话题失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Parsing runs before clear, so a JSONException keeps the previous items; the
				// adapter is still notified and the empty hint recomputed either way.
				List<FriendCircle> got = FriendCircle.listOf(((Result) msg.obj).getData());
				list.clear();
				list.addAll(got);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			// An empty reply shows the empty hint instead of a blank list.
			ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
