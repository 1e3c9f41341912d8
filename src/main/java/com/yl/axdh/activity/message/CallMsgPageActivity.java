/*
 * Shows the call history with one contact, read from the local database, and lets the user place a
 * call to that contact. The contact arrives as a serialized MessageBean extra. onCreate builds the
 * adapter and registers a broadcast receiver. initData reloads the bean and its call records on
 * every resume, on return from the call screen and on each data-change broadcast. The call button
 * first asks the server whether the two users are call friends, and only then starts the call
 * dialog activity for a result.
 */
package com.yl.axdh.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.XYCallDialogActivity;
import com.yl.axdh.adapter.CallMsgPageAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.CallMessageBean;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录聊天详情
 * 
 */
public class CallMsgPageActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private UserInfo user;
	private DBService dbService;
	private MessageBean messageBean = null;
	private LinearLayout ll_userinfo_setting_cancel;
	private TextView tv_nickname;
	private ListView listview;
	private CallMsgPageAdapter adapter;
	private TextView tv_call;
	/**
	 * Starts empty so the adapter has a list before the first initData. It is later replaced by
	 * each database query and passed in with setLists.
	 */
	private List<CallMessageBean> listCallMessage = new ArrayList<CallMessageBean>();
	private NetManager nm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_call_page);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		nm = NetManager.getInstance();
		initView();
		// The extra is required: the adapter setup below reads the contact's avatar path from it.
		messageBean = (MessageBean) getIntent().getSerializableExtra(
				"messagebean");
		adapter = new CallMsgPageAdapter(context, listCallMessage,
				user.getHeadImg(), messageBean.getToUserTitlePath());
		adapter.setTitles(user.getHeadImg(), messageBean.getToUserTitlePath());
		listview.setAdapter(adapter);
		// Registered here and unregistered in onDestroy, so the receiver covers the whole life of
		// the activity.
		registerMessageReceiver();
	}

	@Override
	public void initView() {
		ll_userinfo_setting_cancel = (LinearLayout) findViewById(R.id.ll_userinfo_setting_cancel);
		ll_userinfo_setting_cancel.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_userinfo_setting_cancel:
			this.finish();
			break;
		case R.id.tv_call:
			if (messageBean == null) {
				Toast.makeText(context, "拨打错误，请返回重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Uses GeneralDialogView's shared progress dialog, which handler_isfriend closes
			// first.
			GeneralDialogView.showProgress(context, "查询中....");
			nm.doIsFriend(messageBean.getCurrentUserID(),
					messageBean.getToUserId(), handler_isfriend);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void initData() {
		if (messageBean != null) {
			// Refreshes the bean by contact id. If no record matches it becomes null and stays
			// null from then on, because the query needs the previous bean's id. After that only
			// the default title shows, and the call button reports an error.
			messageBean = dbService.selectMessageBean(user.getUserId(),
					messageBean.getToUserId(), "4");
		}
		if (messageBean != null) {
			if (listCallMessage != null) {
				// Empties the list the adapter may still hold before the new query replaces the
				// reference.
				listCallMessage.clear();
			}
			listCallMessage = dbService.selectAllCallMessage(user.getUserId(),
					messageBean.getToUserId());
			if (listCallMessage != null && listCallMessage.size() > 0) {
				tv_nickname
						.setText(TextUtils.isEmpty(messageBean.getToUserNikeName()) ? "通话好友"
								: messageBean.getToUserNikeName());
				adapter.setLists(listCallMessage);
				adapter.setTitles(user.getHeadImg(),
						messageBean.getToUserTitlePath());
				adapter.notifyDataSetChanged();
				// Scrolls to the last row of the reloaded list.
				listview.setSelection(listCallMessage.size() - 1);
			} else {
				tv_nickname
						.setText(TextUtils.isEmpty(messageBean.getToUserNikeName()) ? "通话好友"
								: messageBean.getToUserNikeName());
			}
		} else {
			tv_nickname.setText("通话好友");
		}
	}

	// 判断是否为通话好友
	public Handler handler_isfriend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// Network availability is checked only after the reply arrives. When the network is
			// down the reply is ignored and only a network hint is shown.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "是否是通话好友错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String code = res.getCode();
				if (code.equals("200")) {// 200 成功
					String data = res.getData();
					String friendLevel = "";
					String sex = "";
					String age = "";
					// On a parse failure friendLevel stays empty, so the flow falls to the
					// insufficient-permission dialog rather than calling.
					try {
						JSONObject jobj = new JSONObject(data);
						friendLevel = jobj.getString("friendLevel");
						JSONObject jobject = jobj.getJSONObject("user2");
						age = jobject.getString("age");
						sex = jobject.getString("sex");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only level 0 may call, and the bean must also have a non-empty
					// getToUserYZXClient value.
					if (friendLevel.equals("0")) {// 是通话好友才能打电话
						if (messageBean != null) {
							if (!TextUtils.isEmpty(messageBean
									.getToUserYZXClient())) {
								Intent intent = new Intent(context,
										XYCallDialogActivity.class);
								intent.putExtra("messagebean", messageBean);
								intent.putExtra("age", age);
								intent.putExtra("sex", sex);
								// Request code 1000 is never checked; onActivityResult reloads for
								// any returning result.
								CallMsgPageActivity.this.startActivityForResult(
										intent, 1000);
							} else {
								Toast.makeText(context, "拨打错误，请返回重试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "拨打错误，请返回重试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 不是通话好友的处理
						GeneralDialogView.showOneBtnAlertDialog(context, "提示",
								"通话权限不足，请重新申请通话", "确定");
					}
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}

	public void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		// Priority only affects delivery order for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction("com.yl.data.change.action");
		// A registration failure is only logged, and the page then gets no live updates.
		try {
			registerReceiver(mDataChangeBroadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BroadcastReceiver mDataChangeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A matching broadcast triggers a full reload from the database on the main thread.
			if ("com.yl.data.change.action".equals(action)) {
				initData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped because unregisterReceiver throws when the receiver was never registered, as
		// happens when the registration above failed.
		try {
			unregisterReceiver(mDataChangeBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
