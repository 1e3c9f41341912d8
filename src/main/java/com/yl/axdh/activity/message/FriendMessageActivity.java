/*
 * Shows the current user's locally stored messages of type "2" from DBService, newest first, and
 * keeps that list in step with the database. Tapping a row asks NetManager for that user's
 * details. The reply arrives on handler_userinfo, which parses the JSON into a UserInfo and opens
 * UserInfoDetailActivity. A long press deletes one message, the clear-all button deletes every
 * message of the type, and a broadcast with the message action reloads the list through initData.
 * The user must be resolved in onCreate before initData runs, because initData dereferences it
 * without a check.
 */
package com.yl.axdh.activity.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.adapter.FriendMsgAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessageActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private LinearLayout ll_userinfo_setting_cancel;
	private LinearLayout ll_empty;
	private TextView tv_empty;
	private DBService dbService;
	/**
	 * Backing list shared by the adapter, the click handlers and initData; list positions index
	 * straight into it.
	 */
	private List<MessageBean> list_friend;
	private ListView lv_friend;
	private FriendMsgAdapter adapter_friend;
	private MessageReceiver mMessageReceiver;
	private LinearLayout mClearAll;
	/**
	 * One confirmation dialog at a time; the confirm callbacks read this field to dismiss
	 * themselves.
	 */
	private Dialog dialog = null;
	private UserInfo user;
	private NetManager nm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_friend);
		context = this;
		dbService = DBService.getInstance(context);
		nm = NetManager.getInstance();
		// Prefers the in-memory cached user and falls back to the database copy only when the
		// cache is empty.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		// initView must run first because initData writes to lv_friend, ll_empty and tv_empty.
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_userinfo_setting_cancel = (LinearLayout) findViewById(R.id.ll_userinfo_setting_cancel);
		ll_userinfo_setting_cancel.setOnClickListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setOnClickListener(this);
		lv_friend = (ListView) findViewById(R.id.lv_friend);
		mClearAll = (LinearLayout) findViewById(R.id.ll_clear_all);
		mClearAll.setOnClickListener(this);
		lv_friend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position is valid for list_friend because the adapter is built on that same
				// list object.
				MessageBean messageBean = list_friend.get(position);
				// The progress dialog opened here is closed at the start of handleMessage,
				// whatever result code comes back.
				showProgress("加载中....");
				nm.doToUserDetail(messageBean.getCurrentUserID(),
						messageBean.getToUserId(), handler_userinfo);
			}
		});
		lv_friend.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Any earlier dialog is dismissed before the field is overwritten, so the old one
				// is not left on screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否删除该条消息？", new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (user != null) {
							// Deletes by user id and message id; the row leaves the in-memory list
							// only when the database reports success, so screen and storage match.
							boolean b = dbService.deleteMessageByMsgId(user.getUserId(), list_friend.get(arg2).getMessageId());
							if (b) {
								list_friend.remove(arg2);
								adapter_friend.notifyDataSetChanged();
							}
						}else {
							// With no user, nothing is deleted, but the dialog is still dismissed
							// below.
							Toast.makeText(context, "数据出错，请返回重试", 1000).show();
						}
						dialog.dismiss();
					}
				}, "取消", "确定");
				// Returning true consumes the long press, so the item click listener does not also
				// start a detail request.
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// Marks this type's messages as read before loading them, so the reload reflects the new
		// read state.
		dbService.updataMessageRead(user.getUserId(), "2", "0");
		if (list_friend != null) {
			list_friend.clear();
		}
		// The query returns a new list object, so the adapter is rebuilt below rather than
		// notified.
		list_friend = dbService.selectMessageByType(user.getUserId(), "2");
		if (list_friend != null && list_friend.size() > 0) {
			lv_friend.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			// Sorts by MessageBean's natural order and then reverses it, giving descending order:
			// an ascending [a, b, c] becomes [c, b, a]. setSelection(0) then scrolls to the top.
			Collections.sort(list_friend);
			Collections.reverse(list_friend);
			adapter_friend = new FriendMsgAdapter(context,list_friend);
			lv_friend.setAdapter(adapter_friend);
			lv_friend.setSelection(0);
		}else {
			lv_friend.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			String html = "没有新的关注呢，赶紧去<span><font color=\"#5c68ff\">广场</span>吧~";
			tv_empty.setText(Html.fromHtml(html));
		}

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，避免重复注册的接收器无法注销
		if (mMessageReceiver == null) {
			registerMessageReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_userinfo_setting_cancel:
			finish();
			break;
		case R.id.tv_empty:
			// Tapping the empty message opens the home activity with the "TelMessage" flag.
			Intent intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "TelMessage");
			context.startActivity(intent);
			break;
		case R.id.ll_clear_all:
			// Clear-all does nothing when there are no messages.
			if (list_friend != null && list_friend.size() > 0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "是否清空所有关注消息？", new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Removes every type "2" message for the user; on failure the UI is
						// untouched and the dialog stays open, because the dismiss sits inside the
						// success branch.
						boolean b = dbService.deleteMessageById(user.getUserId(), "2");
						if (b) {
							list_friend.clear();
							adapter_friend.notifyDataSetChanged();
							lv_friend.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							String html = "没有新的关注呢，赶紧去<span><font color=\"#5c68ff\">广场</span>吧~";
							tv_empty.setText(Html.fromHtml(html));
							dialog.dismiss();
						}
					}
				}, "取消", "清空");
			}
			break;
		}
	}
	//*******************************************广播************************************//
		public void registerMessageReceiver() {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();

			// Priority only affects delivery order for ordered broadcasts.
			filter.setPriority(1000);
			filter.addAction("com.yl.message.receiver.action");
			try {
				// A failure is only logged, but mMessageReceiver is already set, so onResume will
				// not try to register again.
				registerReceiver(mMessageReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public class MessageReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast carrying this action triggers a full reload from the database.
				if ("com.yl.message.receiver.action".equals(intent.getAction())) {
					initData();
				}
			}
		}
		//********************************************用户详情*******************************//
		public Handler handler_userinfo = new Handler() {
			// msg.what 0 carries a Result; 1 and 3 show a generic error toast, and 2 shows a
			// timeout toast.
			public void handleMessage(Message msg) {
				closeProgress();
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "查询用户信息错误",
								Toast.LENGTH_SHORT).show();
						return;
					}

					String code = res.getCode();
					String data = res.getData();
					// Only code "200" counts as success; its data must be non-empty JSON holding a
					// "userDetail" object.
					if (code.equals("200")) {
						List<String> list_bigimg = new ArrayList<String>();
						List<String> list_smallimg = new ArrayList<String>();
						if (data == null || data.equals("")) {
							Toast.makeText(context, "详情为空",
									Toast.LENGTH_SHORT).show();
							return;
						}
						UserInfo object = new UserInfo();
						try {
							JSONObject jobject = new JSONObject(data);
							JSONObject jobj = jobject.getJSONObject("userDetail");
							// getString throws JSONException when a key is missing, which aborts
							// the whole parse through the catch below; the optString fields fall
							// back to an empty string instead.
							object.setUserId(jobj.getString("id"));// id
							object.setNickName(jobj.getString("nickname"));// 昵称
							object.setAge(jobj.getString("age"));// 年龄
							object.setGender(jobj.getString("sex"));// 性别
							object.setBirthday(jobj.getString("birthday_str"));// 生日
							object.setConstellation(jobj
									.getString("constellation"));// 星座
							object.setDescription(jobj.getString("description"));// 个人描述
							object.setIshowId(jobj.getString("ishowid"));// ID
							object.setLiveArea(jobj.getString("liveArea"));// 居住地
							object.setJobName(jobj.getString("job"));// 职业
							object.setEmotionName(jobj.getString("emotion"));// 情感
							object.setNativeplace(jobj.getString("nativePlace"));// 籍贯
							object.setPhoneNumber(jobj.getString("phone"));// 手机号
							object.setHeadImg(jobj.getString("headimge"));// 头像
							object.setPasswd(jobj.getString("passwd"));
							object.setImei(jobj.getString("imsi"));
							object.setClientAccount(jobj.getString("client"));
							object.setClientPwd(jobj.getString("clientPwd"));
							object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
							object.setVoicePrice(jobj.getString("voicePrice"));
							object.setVoiceSign(jobj.getString("voiceUrl"));
							object.setVoiceTime(jobj.getString("voiceTime"));
							object.setIsBlack(jobj.getString("isBlack"));
							object.setIsFocus(jobj.getString("isFocus"));
							object.setBackgroundImg(jobj.optString("backgroundImg"));//背景
							object.setIsFans(jobj.optString("isFans"));//我是否是他的粉丝
							object.setUserLabel(jobj.optString("userLabel"));
							// Kept in a field and read after parsing to choose the detail screen's
							// flag.
							friendlevel = jobj.optString("friendlevel");//此人与我是什么关系：0，电话好友
							JSONArray jarr = jobj.getJSONArray("picList");
							if (!jarr.equals("")) {
								for (int i = 0; i < jarr.length(); i++) {
									String bigurl = jarr.getString(i);
									// The small image URL adds "_s" before the last extension, for
									// example "p/a.jpg" gives ".jpg", then "_s.jpg", then
									// "p/a_s.jpg".
									int index = bigurl.lastIndexOf(".");
									String oldChar = bigurl.substring(
											index, bigurl.length());
									String newChar = "_s" + oldChar;
									String smallurl = bigurl.replace(oldChar,
											newChar);
									list_bigimg.add(bigurl);
									list_smallimg.add(smallurl);
								}
								object.setList_bigimg(list_bigimg);
								object.setList_smallimg(list_smallimg);
							}
							// Collects each cfplist entry's imgUrl, with an empty string where the
							// key is absent.
							JSONArray jarr_fc = jobj.getJSONArray("cfplist");
							List<String> list_fcphone = new ArrayList<String>();
							if (jarr_fc != null && !jarr_fc.equals("")) {
								for (int i = 0; i < jarr_fc.length(); i++) {
									JSONObject jobj_fc = jarr_fc.getJSONObject(i);
									list_fcphone.add(jobj_fc.optString("imgUrl"));
								}
								object.setList_fcphone(list_fcphone);
							}
						} catch (JSONException e) {
							// A parse error stops here without opening the detail screen; the
							// progress dialog was already closed.
							e.printStackTrace();
							return;
						}
						Intent intent = new Intent(context, UserInfoDetailActivity.class);
						intent.putExtra("userinfo", object);
						// Maps friendlevel "0", "1" and "2" to the detail screen's flag; any other
						// value sends no flag extra.
						if (friendlevel.equals("0")) {
							intent.putExtra("flag", "friend_tel");
						}else if (friendlevel.equals("1")) {
							intent.putExtra("flag", "friend_putong");
						}else if (friendlevel.equals("2")) {
							intent.putExtra("flag", "friendInfo");
						}
						context.startActivity(intent);
					} else {
						// A non-200 reply shows the server's own message text.
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case 1:
					Toast.makeText(context, "查询用户信息错误",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context,
							"请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "查询用户信息错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
		//********************************************用户详情****************over*******************//
		String friendlevel="";
		//*********************************************loading*********************************//
		private Dialog mProgressDialol = null;
		
		/**
		 * Cancels and drops any dialog still held before creating a new one, so only one progress
		 * dialog is referenced.
		 */
		public void showProgress(String title) {
			if (mProgressDialol != null) {
				if (mProgressDialol.isShowing()) {
					mProgressDialol.cancel();
				}
				mProgressDialol = null;
			}
			mProgressDialol = GeneralDialogView
					.showCustomProgressDialog(context, title);
		}
		
		/**
		 * Does nothing when no dialog is held, so the handler can call it on every reply.
		 */
		public void closeProgress() {
			if (mProgressDialol != null) {
				if (mProgressDialol.isShowing()) {
					mProgressDialol.cancel();
				}
				mProgressDialol = null;
			}
		}
}
