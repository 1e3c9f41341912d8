/*
 * Shows the square's vote posts and lets the user vote on one of two options. The list loads once
 * in onCreateView. A vote sends the row position and the option index with the request, and
 * NetManager hands them back in arg1 and arg2, so handler_vote can update that row's counts in
 * place without reloading.
 */
package com.yl.axdh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.friend.FriendCircleDetailActivity;
import com.yl.axdh.adapter.FollowItemAdapter;
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import java.util.List;

import org.json.JSONException;

/**
 * 广场的随大牛：所有人的投票，点选项投票，点开进入详情
 */
public class FollowFragment extends Fragment implements FollowItemAdapter.SDLClickListener {
	private UserInfo userinfo;
	private ListView lv_follow;
	private FollowItemAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_follow, container, false);
		// The cached user is used when present; otherwise the stored one is read from the
		// database. Its id is needed for both the list request and the vote request.
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(getActivity()).selectUserInfo();
		}
		lv_follow = (ListView) view.findViewById(R.id.lv_follow);
		adapter = new FollowItemAdapter(getActivity(), this, userinfo);
		adapter.clearData();
		lv_follow.setAdapter(adapter);
		lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), FriendCircleDetailActivity.class);
				// Rows are FriendCircle objects; only the id goes to the detail page.
				intent.putExtra("friendCircleId", ((FriendCircle) adapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
		// Type "1" asks for vote posts; the same call with "0" feeds FriendCircleFragment.
		NetManager.getInstance().doGuangChangList(userinfo.getUserId(), "1", handler_list);
		return view;
	}

	@Override
	public void doOption1(int position, String context, Object obj) {
		// Option one maps to index 0 and option two to index 1; handler_vote reads that index back
		// as arg2.
		vote(position, context, (FriendCircle) obj, 0);
	}

	@Override
	public void doOption2(int position, String context, Object obj) {
		vote(position, context, (FriendCircle) obj, 1);
	}

	private void vote(int position, String content, FriendCircle bean, int index) {
		GeneralDialogView.showProgress(getActivity(), "投票中...");
		NetManager.getInstance().doSDLTp(userinfo.getUserId(), bean.getId(), content, position, index, handler_vote);
	}

	/** 投票成功：所选选项和总票数加一，记下自己投的选项 */
	private Handler handler_vote = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// Replies can arrive after the fragment is detached; without an activity, no toast or
			// update is done.
			if (getActivity() == null) {
				return;
			}
			if (msg.what != 0) {
				Toast.makeText(getActivity(), "投票失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Result res = (Result) msg.obj;
			// With what 0, NetManager always supplies a Result, so res is not null here.
			if (!res.getCode().equals("200")) {
				Toast.makeText(getActivity(), res.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// arg1 is the adapter position the vote was cast from. For example, voting for option
			// two on row 3 arrives as arg1 3, arg2 1.
			FriendCircle bean = adapter.getCurrentList().get(msg.arg1);
			if (msg.arg2 == 0) {
				bean.setChooseC1Num(bean.getChooseC1Num() + 1);
				bean.setCurrentLoginUserIdVoteContent(bean.getContent1());
			} else {
				bean.setChooseC2Num(bean.getChooseC2Num() + 1);
				bean.setCurrentLoginUserIdVoteContent(bean.getContent2());
			}
			// The total rises by one together with the chosen option, and the user's own choice is
			// stored as that option's text.
			bean.setVoteNum(bean.getVoteNum() + 1);
			adapter.NotifyDataSetChanged(msg.arg1, bean);
		}
	};

	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			// The cast of obj runs only when what is 0, where NetManager guarantees a Result.
			if (msg.what != 0 || !((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(getActivity(), "获取随大牛列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Parsing happens before the adapter is cleared, so malformed data keeps the old
				// rows.
				List<FriendCircle> got = FriendCircle.listOf(((Result) msg.obj).getData());
				adapter.clearData();
				adapter.addDataList(got);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
