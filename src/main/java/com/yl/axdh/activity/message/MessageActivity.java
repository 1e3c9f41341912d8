package com.yl.axdh.activity.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.MessageAdapter;
import com.yl.axdh.adapter.PyMsgAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息：系统消息(1)、关注消息(2)、通话申请(3)各带未读数（IS_READ 为 "1" 的条数），
 * 朋友圈消息（评论6、点赞7，显示即已读），通话好友(4)，点开进入各自的页面
 */
public class MessageActivity extends BaseActivity {

	private static final String[] PY_TYPES = { "6", "7" };

	private Context context;
	private DBService dbService;
	private UserInfo user;
	private Button btn_count_system, btn_count_friend, btn_count_tel;
	private ListView lv_py, lv_call;
	private List<MessageBean> list_py, list_call;
	private PyMsgAdapter adapter_py;
	private MessageAdapter adapter_call;
	private Dialog dialog = null;
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		initAll();
		registerMessageReceiver();
	}

	@Override
	public void initView() {
		initTitle("消息");
		btn_count_system = (Button) findViewById(R.id.btn_count_system);
		btn_count_friend = (Button) findViewById(R.id.btn_count_friend);
		btn_count_tel = (Button) findViewById(R.id.btn_count_tel);
		lv_py = (ListView) findViewById(R.id.lv_py);
		lv_py.setEmptyView(findViewById(R.id.tv_py_empty));
		lv_call = (ListView) findViewById(R.id.lv_call);
		lv_call.setEmptyView(findViewById(R.id.tv_call_empty));
	}

	@Override
	public void initData() {
		showCount(btn_count_system, "1");
		showCount(btn_count_friend, "2");
		showCount(btn_count_tel, "3");
		list_py = dbService.selectMessageByType(user.getUserId(), PY_TYPES);
		dbService.updataMessageRead(user.getUserId(), PY_TYPES, "0");
		if (list_py == null) {
			list_py = new ArrayList<MessageBean>();
		}
		Collections.sort(list_py);
		Collections.reverse(list_py);
		adapter_py = new PyMsgAdapter(context, list_py, handler_py);
		lv_py.setAdapter(adapter_py);
		list_call = dbService.selectMessageByType(user.getUserId(), "4");
		if (list_call == null) {
			list_call = new ArrayList<MessageBean>();
		}
		Collections.sort(list_call);
		Collections.reverse(list_call);
		adapter_call = new MessageAdapter(context, list_call, handler_call);
		lv_call.setAdapter(adapter_call);
	}

	/** 未读数：该类消息中 IS_READ 为 "1" 的条数，0 条不显示，超过99显示 +99 */
	private void showCount(Button btn, String type) {
		List<MessageBean> list = dbService.selectMessageByType(user.getUserId(), type);
		int count = 0;
		if (list != null) {
			for (MessageBean b : list) {
				if (b.getIsRead().equals("1")) {
					count++;
				}
			}
		}
		btn.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		btn.setText(count > 99 ? "+99" : count + "");
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		findViewById(R.id.rl_system_msg).setOnClickListener(this);
		findViewById(R.id.rl_friend_msg).setOnClickListener(this);
		findViewById(R.id.rl_tel_msg).setOnClickListener(this);
		findViewById(R.id.tv_py_clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_system_msg:
			startActivity(new Intent(context, SystemMessageActivity.class));
			break;
		case R.id.rl_friend_msg:
			startActivity(new Intent(context, FriendMessageActivity.class));
			break;
		case R.id.rl_tel_msg:
			// 通话申请页不标记已读，进入时在这里标记
			dbService.updataMessageRead(user.getUserId(), "3", "0");
			startActivity(new Intent(context, TelMessageActivity.class));
			break;
		case R.id.tv_py_clear:
			if (list_py.size() > 0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否清空所有朋友圈消息？",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (dbService.deleteMessageById(user.getUserId(), PY_TYPES)) {
									list_py.clear();
									adapter_py.notifyDataSetChanged();
								}
							}
						}, "取消", "清空");
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// 长按朋友圈消息：what 0，arg1 为位置，确认后删除
	private Handler handler_py = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				return;
			}
			final int position = msg.arg1;
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否删除该条消息？",
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (dbService.deleteMessageByMsgId(user.getUserId(), list_py.get(position).getMessageId())) {
								list_py.remove(position);
								adapter_py.notifyDataSetChanged();
							}
						}
					}, "取消", "确定");
		}
	};

	// 点通话好友：打开与他的通话消息
	private Handler handler_call = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(context, CallMsgPageActivity.class);
			intent.putExtra("messagebean", (MessageBean) msg.obj);
			startActivity(intent);
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yl.message.receiver.action");
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent.getAction())) {
				initData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
		unregisterReceiver(mMessageReceiver);
	}
}
