/*
 * Shows the square's chat posts and opens a post's detail page when a row asks for it. The
 * fragment owns list and passes it to the adapter. handler_list refills it in place on each reply
 * and then calls notifyDataSetChanged.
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
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.friend.FriendCircleDetailActivity;
import com.yl.axdh.adapter.FriendCircleAdapter;
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 广场的朋友圈：所有人的聊，点开进入详情
 */
public class FriendCircleFragment extends Fragment {
	private UserInfo userinfo;
	private ListView lv_friendcircle;
	private FriendCircleAdapter adapter;
	private List<FriendCircle> list = new ArrayList<FriendCircle>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_circle, container, false);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(getActivity()).selectUserInfo();
		}
		lv_friendcircle = (ListView) view.findViewById(R.id.lv_friendcircle);
		// The adapter reports row taps through handler rather than through an item click listener.
		adapter = new FriendCircleAdapter(getActivity(), userinfo, handler);
		adapter.freshDataList(list);
		lv_friendcircle.setAdapter(adapter);
		// Type "0" selects chat posts; FollowFragment sends "1" for vote posts.
		NetManager.getInstance().doGuangChangList(userinfo.getUserId(), "0", handler_list);
		return view;
	}

	/** 列表项点开：1 详情 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; the post id comes in the message's Bundle under
			// friendCircleId.
			if (msg.what == 1) {
				Intent intent = new Intent(getActivity(), FriendCircleDetailActivity.class);
				intent.putExtra("friendCircleId", msg.getData().getString("friendCircleId"));
				startActivity(intent);
			}
		}
	};

	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what != 0 || !((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(getActivity(), "获取朋友圈失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// listOf runs before clear, so a JSON error leaves the previous items in list.
				List<FriendCircle> got = FriendCircle.listOf(((Result) msg.obj).getData());
				list.clear();
				list.addAll(got);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "获取朋友圈失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after success and after a parse error alike, redrawing whatever list now holds.
			adapter.notifyDataSetChanged();
		}
	};
}
