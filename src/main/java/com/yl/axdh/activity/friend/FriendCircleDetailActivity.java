/*
 * Shows one friend-circle post fetched by id and lets the user comment on it, like it, or open its
 * like list. initData sends the detail request, and handler_detail parses the reply into bean and
 * fills the views. Comment and like requests both report to handler_comment, which on success
 * calls initData again, so every change is shown by reloading the whole post rather than by
 * editing the views in place.
 */
package com.yl.axdh.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yl.axdh.R;
import com.yl.axdh.adapter.FriendCircleCommentAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 朋友圈详情：extra friendCircleId。内容、点赞（点赞列表）、评论列表，发表评论
 */
public class FriendCircleDetailActivity extends BaseActivity {
	private Context context;
	private UserInfo userinfo;
	private String friendCircleId;
	/**
	 * Post from the last successful detail load; it stays null until then, and the like branch of
	 * onClick checks for that.
	 */
	private FriendCircle bean;
	private TextView tv_username, tv_content, tv_zan_num, tv_vote;
	private ListView lv_comment;
	private EditText et_comment;
	private Button btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle_detail);
		APP.getInstance().addActivity(this);
		context = this;
		// Uses the cached logged-in user and falls back to the database copy; this user's id is
		// sent with every request here.
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = DBService.getInstance(context).selectUserInfo();
		}
		friendCircleId = getIntent().getStringExtra("friendCircleId");
		initTitle("详情");
		initAll();
	}

	@Override
	public void initView() {
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		tv_vote = (TextView) findViewById(R.id.tv_vote);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

	@Override
	public void initData() {
		// Also called from handler_comment after a successful comment or like, so each call
		// refetches the full post and rebuilds the comment list.
		GeneralDialogView.showProgress(context, "加载中...");
		NetManager.getInstance().doFriendCircleDetail(userinfo.getUserId(), friendCircleId, handler_detail);
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		btn_send.setOnClickListener(this);
		findViewById(R.id.ll_zan).setOnClickListener(this);
		tv_zan_num.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			// Input is trimmed first, so text of only spaces counts as empty and gets the prompt
			// instead of a request.
			String content = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			GeneralDialogView.showProgress(context, "发送中...");
			NetManager.getInstance().doCommentFriendCircle(userinfo.getUserId(), friendCircleId, content, handler_comment);
			break;
		case R.id.ll_zan:
			// A like request goes out only once the post is loaded and its isDianZan is "0";
			// before the first load, or for any other value, the user just sees the already-liked
			// toast.
			if (bean != null && "0".equals(bean.getIsDianZan())) {
				NetManager.getInstance().doZan(userinfo.getUserId(), friendCircleId, -1, handler_comment);
			} else {
				Toast.makeText(context, "你已点赞", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_zan_num:
			Intent intent = new Intent(context, LikeListActivitiy.class);
			// The like list is handed the same id under the key circleFriendId, not
			// friendCircleId.
			intent.putExtra("circleFriendId", friendCircleId);
			startActivity(intent);
			break;
		}
	}

	private Handler handler_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// A transport failure (what not 0) and a server code other than "200" get the same
			// toast, and the views keep what they showed before.
			if (msg.what != 0 || !((Result) msg.obj).getCode().equals("200")) {
				Toast.makeText(context, "获取详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			bean = new Gson().fromJson(((Result) msg.obj).getData(), FriendCircle.class);
			tv_username.setText(bean.getNickName());
			// A non-empty topic title is put in front as #title# plus two spaces, e.g. title 旅行
			// and description hi become "#旅行#  hi"; the whole string then goes through the emoji
			// converter.
			tv_content.setText(FaceConversionUtil.getInstace().getExpressionString(context,
					(TextUtils.isEmpty(bean.getTopicTitle()) ? "" : "#" + bean.getTopicTitle() + "#  ") + bean.getDescription()));
			tv_zan_num.setText("赞 " + bean.getLikeNum());
			// Type "1" posts carry two options with vote counts, shown as e.g. "A 3票 / B 5票"; for
			// any other type the vote line is hidden.
			if ("1".equals(bean.getType())) {
				tv_vote.setVisibility(View.VISIBLE);
				tv_vote.setText(bean.getContent1() + " " + bean.getChooseC1Num() + "票 / " + bean.getContent2() + " "
						+ bean.getChooseC2Num() + "票");
			} else {
				tv_vote.setVisibility(View.GONE);
			}
			lv_comment.setAdapter(new FriendCircleCommentAdapter(context, bean.getFcCommentList(), userinfo));
		}
	};

	/** 评论或点赞之后重新读取详情 */
	private Handler handler_comment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// Success clears the input box and reloads; a server refusal shows the server's own
			// message; a transport failure shows a generic one.
			if (msg.what == 0 && ((Result) msg.obj).getCode().equals("200")) {
				et_comment.setText("");
				initData();
			} else if (msg.what == 0) {
				Toast.makeText(context, ((Result) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
