/*
 * Shows the current user's messages of type "1" from the local database in a list, and reloads
 * them whenever the app's message broadcast arrives. onCreate resolves the user, binds the views,
 * loads the data and then registers the receiver, whose broadcasts call initData again. Clearing
 * all rows and deleting one row both go through a two-button confirmation dialog kept in the
 * shared dialog field. The adapter asks for a single deletion through the handler, and the
 * in-memory list changes only after the database call reports success.
 */
package com.yl.axdh.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.SystemMsgAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.util.List;

public class SystemMessageActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_userinfo_setting_cancel;
	private LinearLayout mClearAll;// 清除所有

	private ListView lv_sys;
	private LinearLayout ll_empty;

	/**
	 * Only one confirmation dialog is kept at a time: any earlier one is dismissed before a new
	 * one is stored here, and each confirm callback dismisses whatever this field holds when it
	 * runs.
	 */
	private Dialog dialog = null;

	/**
	 * Shared with the adapter, so every removal here must be followed by notifyDataSetChanged to
	 * keep the rows in step.
	 */
	private List<MessageBean> list_system;

	private SystemMsgAdapter adapter_system;

	private MessageReceiver mMessageReceiver;
	private Context context;
	private DBService dbService;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_system);
		APP.getInstance().addActivity(this);
		context = this;
		dbService = DBService.getInstance(context);
		// The cached user is preferred and the database is read only when the cache is null;
		// initData dereferences user right away, so one of the two sources must supply it.
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		// Views are bound before initData touches lv_sys and ll_empty, and the receiver is
		// registered last so a broadcast reload cannot run on unbound views.
		this.initView();
		this.initData();
		this.registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		// Any exception from unregistering is printed and swallowed, so that super.onDestroy still
		// runs.
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	public void initView() {
		ll_userinfo_setting_cancel = (LinearLayout) findViewById(R.id.ll_userinfo_setting_cancel);
		ll_userinfo_setting_cancel.setOnClickListener(this);

		lv_sys = (ListView) findViewById(R.id.lv_sys);

		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

		mClearAll = (LinearLayout) findViewById(R.id.ll_clear_all);
		mClearAll.setOnClickListener(this);
	}
	public void initData() {

		// This update runs on every reload, including each one a broadcast triggers, and always
		// before the query.
		dbService.updataMessageRead(user.getUserId(), "1", "0");
		list_system = dbService.selectMessageByType(user.getUserId(), "1");
		if (list_system != null && list_system.size() > 0) {
			lv_sys.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);

			// A new adapter is built on each load and given the handler, so that its rows can
			// request a single deletion.
			adapter_system = new SystemMsgAdapter(context, list_system, handler);
			lv_sys.setAdapter(adapter_system);
			// Scrolls to the newest row: with 5 messages, index 4 is selected.
			lv_sys.setSelection(list_system.size() - 1);
		} else {
			lv_sys.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.ll_userinfo_setting_cancel:
				finish();
				break;
			case R.id.ll_clear_all:// 全部清空
				// Clearing is ignored when the list is null or empty, and adapter_system is
				// assigned only when the list is non-empty, so the adapter exists by the time the
				// callback runs.
				if (list_system != null && list_system.size() > 0) {
					if (dialog != null) {
						dialog.dismiss();
					}

					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否清空所有系统消息？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean b = dbService.deleteMessageById(user.getUserId(),"1");
									if(b){
										// Only the rows are emptied here; the empty placeholder is
										// shown only by the next initData.
										list_system.clear();
										adapter_system.notifyDataSetChanged();
									}
									dialog.dismiss();
								}
							}, "取消", "清空");
				}

				break;

			default:
				break;
		}
	}

	///////////////////////////////////////////////////////////////
	//////////////////// 接收消息，更新UI 初始化数据 ///////////////////////
	///////////////////////////////////////////////////////////////////

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.yl.message.receiver.action");
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent.getAction())) {
				// 系统消息
				initData();
			}
		}
	}

	//显示删除单条消息的提示框
	private Handler handler = new Handler() {
		// Message code 0 carries the row position in arg1. The position is captured as final, so
		// confirming deletes whatever row sits at that index in list_system at click time.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 0:
					final int position = msg.arg1;
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否删除该条消息？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(user != null){
										// The message id is read from the list by position, and
										// the list entry is removed only after the database delete
										// returns true.
										boolean b = dbService.deleteMessageByMsgId(user.getUserId(),list_system.get(position).getMessageId());
										if(b){
											list_system.remove(position);
											adapter_system.notifyDataSetChanged();
										}
									}else{
										Toast.makeText(context, "数据出错，请返回重试", 1000).show();
									}
									dialog.dismiss();
								}
							}, "取消", "确定");
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
