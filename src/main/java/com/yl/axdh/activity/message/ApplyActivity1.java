/*
 * Builds a list of pending application messages for the current user from the local database and
 * hands it out as a View through getView, rather than being a screen itself. The constructor
 * resolves the user (cached constant first, database second), inflates and wires the views, then
 * loads the rows; initData needs both the views and the user, so this order must hold. A tap asks
 * NetManager for the other user's details, and handler_userinfo parses the reply and opens the
 * detail screen. A long press deletes a row after confirmation. The adapter posts to handler to
 * update a row's status or start an accept, and handler_accept stores a new message, drops the row
 * and opens the call message page.
 */
package com.yl.axdh.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.adapter.FriendApplyAdapter1;
import com.yl.axdh.bean.ApplayMessageBean;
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class ApplyActivity1  implements View.OnClickListener{
	private Context context = null;
	private ListView listview = null;
	/**
	 * The list shared by the listeners, the handlers and the adapter. initData and handler case 0
	 * replace it with a new object, so the adapter is rebuilt each time it changes.
	 */
	private List<ApplayMessageBean> lists = null;
	private FriendApplyAdapter1 adapter = null;
	private DBService dbService = null;
	/**
	 * Can stay null if neither source has a user. initData and the handlers read user.getUserId()
	 * with no check.
	 */
	private UserInfo user = null;
	private View view1 = null;
	private LinearLayout ll_empty = null;
	private TextView tv_empty = null;
	private NetManager nm = null;
	private Dialog dialog = null;

	public ApplyActivity1(Context context) {
		this.context = context;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		// Views must exist before initData, which toggles ll_empty, listview and tv_empty.
		getInstance();
		initData();
	}

	public void getInstance() {
		view1 = LayoutInflater.from(context).inflate(R.layout.activity_message_tel_page1, null);
		tv_empty = (TextView) view1.findViewById(R.id.tv_empty);
		tv_empty.setOnClickListener(this);

		ll_empty = (LinearLayout) view1.findViewById(R.id.ll_empty);
		listview = (ListView) view1.findViewById(R.id.listviw);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position indexes lists directly, which holds while the adapter wraps
				// this same list object.
				ApplayMessageBean applayMessageBean = lists.get(position);
				showProgress("加载中....");
				// The progress dialog shown here is closed in handler_userinfo, whatever the
				// outcome.
				nm.doToUserDetail(applayMessageBean.getCurrentUserId(), applayMessageBean.getToUserId(), handler_userinfo);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				if (user != null) {
					// Dismissing the old dialog keeps only one confirmation open at a time.
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context,
						"提示", "是否删除该条消息？", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (user != null) {
									// The database row goes first. The in-memory list and the
									// adapter change only when the delete reports success.
									boolean b =
										dbService.deleteApplayMessageByMsgId(user.getUserId(),
											lists.get(arg2).getId(), "1");
									if (b) {
										lists.remove(arg2);
										adapter.notifyDataSetChanged();
										// Removing the last row switches the view to the empty
										// state, as initData does when it finds no rows.
										if (lists.size() <= 0) {
											ll_empty.setVisibility(View.VISIBLE);
											listview.setVisibility(View.GONE);
											String html =
												"没有新的申请呢，赶紧去<span><font color=\"#5c68ff\">广场</span>吧~";
											tv_empty.setText(Html.fromHtml(html));
										}
									}
								} else {
									Toast.makeText(context, "数据出错，请返回重试", 1000).show();
								}
								dialog.dismiss();
							}
					}, "取消", "确定");
				}
				return true;
			}
		});

	}

	public View getView() {
		return view1;
	}

	private void initData() {
		// The old list is the adapter's backing list, so clearing it also empties what the old
		// adapter shows before the new list replaces it.
		if (lists != null) {
			lists.clear();
		}
		lists = dbService.selectAllApplayMessageByFrom(user.getUserId(), "1");
		if (lists != null && lists.size() > 0) {
			// Sorts by the bean's natural order, then reverses it. A natural order of [a, b, c] is
			// shown as [c, b, a].
			Collections.sort(lists);
			Collections.reverse(lists);
			ll_empty.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new FriendApplyAdapter1(context, lists, handler);
			listview.setAdapter(adapter);
		} else {
			ll_empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			String html = "没有新的申请呢，赶紧去<span><font color=\"#5c68ff\">偶遇</span>吧~";
			tv_empty.setText(Html.fromHtml(html));
		}
	}

	/**
	 * Gets messages from FriendApplyAdapter1. what 0 carries a bean whose status is updated, and
	 * then the list reloads. what 1 carries a bean plus its row index in arg1 and starts an accept
	 * request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ApplayMessageBean bean = (ApplayMessageBean) msg.obj;
				dbService.updataApplayMessageStatus(user.getUserId(), bean.getToUserId(), "1", "1");
				// This reload skips the sort and reverse that initData applies.
				lists = dbService.selectAllApplayMessageByFrom(user.getUserId(), "1");
				if (lists != null && lists.size() > 0) {
					ll_empty.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter = new FriendApplyAdapter1(context, lists, handler);
					listview.setAdapter(adapter);
				} else {
					ll_empty.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					String html = "没有新的申请呢，赶紧去<span><font color=\"#5c68ff\">偶遇</span>吧~";
					tv_empty.setText(Html.fromHtml(html));
				}
				break;
			case 1:
				// currentMessage and position hold the accepted row until handler_accept reads
				// them.
				currentMessage = (ApplayMessageBean) msg.obj;
				position = msg.arg1;
				showProgress("等待");
				nm.doAccept(user.getUserId(), currentMessage.getToUserId(), handler_accept);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the empty-state text opens the home screen with the flag "ouyu".
		case R.id.tv_empty:
			Intent intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "ouyu");
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * At most one progress dialog is kept. showProgress and closeProgress both cancel and null it.
	 */
	private Dialog mProgressDialol = null;

	/**
	 * 显示Dialog
	 * 
	 * @param title
	 */
	public void showProgress(String title) {
		// Any dialog still showing is cancelled before a new one is made, so two requests in a row
		// never stack dialogs.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, title);
	}

	/**
	 * 取消Dialog
	 */
	public void closeProgress() {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
	}

	ApplayMessageBean currentMessage = null;
	/**
	 * -1 means no row index is known. Removal from the list is then skipped.
	 */
	int position = -1;
	private CallMessageBean callMessageBean = null;
	public Handler handler_accept = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Connectivity is checked when the reply arrives. When offline, the message is
			// ignored, and only the progress is closed and a toast shown.
			if (NetHelp.isNetWorkAvailable(context)) {
				super.handleMessage(msg);
				closeProgress();
				// what 0 carries a Result in obj. 1 and 3 show a failure toast, and 2 shows a
				// timeout toast.
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "请求失败，请稍后重试!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Success needs code "200" and non-empty data. Anything else only shows a
					// toast and changes no state.
					if (res.getCode().equals("200")) {
						String data = res.getData();
						if (!TextUtils.isEmpty(data)) {
							// Any earlier type "4" message for this peer is deleted before a new
							// one is inserted, so each peer has one such entry.
							dbService.deleteMessageById(user.getUserId(),
								currentMessage.getToUserId(), "4");
							MessageBean messageBean = new MessageBean();
							messageBean.setCurrentUserID(user.getUserId());// 用户本人
							messageBean.setMessageType("4");
							messageBean.setMessageContent("已建立通话关系");
							messageBean.setIsRead("0");// 未读
							messageBean.setToUserId(currentMessage.getToUserId());
							messageBean.setToUserNikeName(currentMessage.getToUserNikeName());
							messageBean.setToUserTitlePath(currentMessage.getToUserTitlePath());
							messageBean.setToUserYZXClient(currentMessage.getToUserYZXClient());
							dbService.insertMessage(messageBean);

							if (position != -1) {
								dbService.deleteApplayMessageById(currentMessage
									.getCurrentUserId(), currentMessage.getToUserId());
								// Removes by the index saved in handler case 1. The database row
								// for the application is deleted just above.
								lists.remove(position);
								adapter.notifyDataSetChanged();
							}
							currentMessage = null;
							// 发消息给自已
							callMessageBean = new CallMessageBean();
							callMessageBean.setCurrentUserId(user.getUserId());
							callMessageBean.setToUserId(messageBean.getToUserId());
							callMessageBean.setContent("我接受了你的通话申请，赶快给我打电话吧");
							callMessageBean.setFrom("0");
							dbService.insertCallMessage(callMessageBean);
							Intent intent = new Intent(context, CallMsgPageActivity.class);
							intent.putExtra("messagebean", messageBean);
							context.startActivity(intent);
							// The context must be an Activity, or the cast throws
							// ClassCastException. The hosting screen closes once the call page
							// starts.
							Activity activity = (Activity) context;
							activity.finish();
						} else {
							Toast.makeText(context, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				closeProgress();
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Set from the reply while parsing. "0", "1" and "2" pick the flag extra, and any other value
	 * adds no flag. optString yields "" when the key is absent, so an old value is never reused.
	 */
	String friendlevel = "";
	public Handler handler_userinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
					return;
				}
				String code = res.getCode();
				String data = res.getData();

				if (code.equals("200")) {
					List<String> list_bigimg = new ArrayList<String>();
					List<String> list_smallimg = new ArrayList<String>();
					// A reply of code "200" with empty data opens nothing.
					if (data == null || data.equals("")) {
						Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
						return;
					}
					UserInfo object = new UserInfo();
					try {
						// getString throws JSONException when a required key is missing. The catch
						// below then shows a toast and returns before navigating. The optString
						// fields default to "".
						JSONObject jobject = new JSONObject(data);
						JSONObject jobj = jobject.getJSONObject("userDetail");
						object.setUserId(jobj.getString("id"));// id
						object.setNickName(jobj.getString("nickname"));// 昵称
						object.setAge(jobj.getString("age"));// 年龄
						object.setGender(jobj.getString("sex"));// 性别
						object.setBirthday(jobj.getString("birthday_str"));// 生日
						object.setConstellation(jobj.getString("constellation"));
						object.setDescription(jobj.getString("description"));// 描述
						object.setIshowId(jobj.getString("ishowid"));// id号
						object.setLiveArea(jobj.getString("liveArea"));// 地区
						object.setJobName(jobj.getString("job"));// 工作
						object.setEmotionName(jobj.getString("emotion"));// 情感
						object.setNativeplace(jobj.getString("nativePlace"));// 籍贯
						object.setPhoneNumber(jobj.getString("phone"));// 手机号
						object.setHeadImg(jobj.getString("headimge"));// 头像
						object.setPasswd(jobj.getString("passwd"));// 密码
						object.setImei(jobj.getString("imsi"));
						object.setClientAccount(jobj.getString("client"));
						object.setClientPwd(jobj.getString("clientPwd"));
						object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
						object.setVoicePrice(jobj.getString("voicePrice"));
						object.setVoiceSign(jobj.getString("voiceUrl"));
						object.setVoiceTime(jobj.getString("voiceTime"));
						object.setIsBlack(jobj.getString("isBlack"));
						object.setIsFocus(jobj.getString("isFocus"));
						object.setBackgroundImg(jobj.optString("backgroundImg"));
						object.setIsFans(jobj.optString("isFans"));
						object.setUserLabel(jobj.optString("userLabel"));
						friendlevel = jobj.optString("friendlevel");
						// picList图片部分
						JSONArray jarr = jobj.getJSONArray("picList");
						if (!jarr.equals("")) {
							for (int i = 0; i < jarr.length(); i++) {
								String bigurl = jarr.getString(i);
								// Derives a thumbnail URL by inserting "_s" before the last
								// extension. For "a/pic.jpg", index points at ".jpg", newChar is
								// "_s.jpg", and replace gives "a/pic_s.jpg". replace changes every
								// occurrence of that extension text in the URL.
								int index = bigurl.lastIndexOf(".");
								String oldChar = bigurl.substring(index, bigurl.length());
								String newChar = "_s" + oldChar;
								String smallurl = bigurl.replace(oldChar, newChar);
								list_bigimg.add(bigurl);
								list_smallimg.add(smallurl);
							}
							object.setList_bigimg(list_bigimg);
							object.setList_smallimg(list_smallimg);
						}
						// cfplist图片地址
						JSONArray jarr_fc = jobj.getJSONArray("cfplist");
						List<String> list_fcphone = new ArrayList<String>();
						// Only the imgUrl of each cfplist object is kept, as "" when absent.
						if (jarr_fc != null && !jarr_fc.equals("")) {
							for (int i = 0; i < jarr_fc.length(); i++) {
								JSONObject jobj_fc = jarr_fc.getJSONObject(i);
								list_fcphone.add(jobj_fc.optString("imgUrl"));
							}
							object.setList_fcphone(list_fcphone);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(context, UserInfoDetailActivity.class);
					intent.putExtra("userinfo", object);
					// Uses equals on the field, which is never null after parsing because
					// optString returns "" at worst.
					if (friendlevel.equals("0")) {
						intent.putExtra("flag", "friend_tel");
					} else if (friendlevel.equals("1")) {
						intent.putExtra("flag", "friend_putong");
					} else if (friendlevel.equals("2")) {
						intent.putExtra("flag", "friendInfo");
					}
					context.startActivity(intent);
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Public way to reload the list from the database. It runs the same path the constructor uses.
	 */
	public void notifyDataChange() {
		initData();
	}
}
