/*
 * Builds a view, not an Activity, that lists pending friend applications read from the local
 * database and lets the user open or delete each one. The constructor resolves the current user
 * from the cached constant or, failing that, the database, then inflates the layout and loads the
 * list. A hosting screen embeds the result of getView and calls notifyDataChange to reload.
 * Tapping a row starts a network user-detail query whose reply arrives on handler_userinfo, which
 * parses the JSON into a UserInfo and opens the detail screen. Long-pressing a row asks for
 * confirmation, then removes the record from the database and from the list.
 */
package com.yl.axdh.activity.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.yl.axdh.adapter.FriendApplyAdapter2;
import com.yl.axdh.bean.ApplayMessageBean;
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

/**
 * 申请好友列表页面
 */
@SuppressLint("Instantiatable")
public class ApplyActivity2 implements View.OnClickListener {

	/**
	 * Root of the inflated layout; getView hands it to whichever container embeds this page.
	 */
	private View view2;
	private Context context;
	private UserInfo user;
	private DBService dbService;
	private ListView listview;
	private FriendApplyAdapter2 adapter;
	/**
	 * Rows shown by the adapter. The adapter is built over this same list, so removing from it and
	 * notifying updates the screen. It is replaced wholesale on each initData.
	 */
	private List<ApplayMessageBean> lists;
	private NetManager nm = null;
	/**
	 * Confirmation dialog for deletion, kept so that a second long-press dismisses the previous
	 * one before showing a new one.
	 */
	private Dialog dialog = null;
	private LinearLayout ll_empty;
	private TextView tv_empty;

	public ApplyActivity2(Context context) {
		this.context = context;
		dbService = DBService.getInstance(context);
		user = Constants.CacheConstants.USER;
		nm = NetManager.getInstance();
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		// Order matters: the views must be inflated before initData sets their visibility and
		// adapter. initData reads user.getUserId(), so a user must exist by this point.
		getInstance();
		initData();
	}

	/**
	 * 初始化界面
	 */
	public void getInstance() {
		// Inflates with no parent, so the root's layout params come from whatever container the
		// view is later added to.
		view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_message_tel_page2, null);
		tv_empty = (TextView) view2.findViewById(R.id.tv_empty);
		tv_empty.setOnClickListener(this);
		ll_empty = (LinearLayout) view2.findViewById(R.id.ll_empty);
		listview = (ListView) view2.findViewById(R.id.listviw);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes lists directly, which matches the adapter because both
				// share the same list.
				ApplayMessageBean applayMessageBean = lists.get(position);
				showProgress("加载中....");
				// The request carries both the viewer and the applicant ids. Its reply goes to
				// handler_userinfo, which also closes this progress dialog.
				nm.doToUserDetail(applayMessageBean.getCurrentUserId(),
						applayMessageBean.getToUserId(), handler_userinfo);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion needs the current user id, so with no user the long-press is consumed
				// and nothing else happens.
				if (user != null) {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(
							context, "提示", "是否删除该条消息？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (user != null) {
										// Deletes the application record by its own id first. Only
										// when that succeeds is the row taken off the list, while
										// the message entry keyed by the applicant id is deleted
										// whatever the result.
										boolean b = dbService
												.deleteApplayMessageByMsgId(
														user.getUserId(),
														lists.get(position)
																.getId(), "0");
										// 删除一个好友信息
										dbService.deleteMessageById(
												user.getUserId(),
												lists.get(position).getToUserId(), "3");
										if (b) {
											lists.remove(position);
											adapter.notifyDataSetChanged();
											// When the last row goes, the page switches to the
											// same empty state that initData shows.
											if (lists.size() <= 0) {
												ll_empty.setVisibility(View.VISIBLE);
												listview.setVisibility(View.GONE);
												String html = "没有新的申请呢，赶紧去<span><font color=\"#5c68ff\">偶遇</span>吧~";
												tv_empty.setText(Html.fromHtml(html));
											}
										}

									} else {
										Toast.makeText(context, "数据出错，请返回重试",
												1000).show();
									}
									dialog.dismiss();
								}
							}, "取消", "确定");
				}
				// Returning true consumes the long-press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * 获取页面视图
	 * 
	 * @return
	 */
	public View getView() {
		return view2;
	}

	/**
	 * Reloads the user's applications, sorts them by the bean's natural order and then reverses
	 * that, so rows appear opposite to compareTo. A new adapter is created on each load rather
	 * than updating the old one.
	 */
	private void initData() {
		if (lists != null) {
			// Clearing the old list empties the adapter's backing list too, before the reference
			// is replaced by the query result.
			lists.clear();
		}
		lists = dbService.selectAllApplayMessageByFrom(user.getUserId(), "0");
		if (lists != null && lists.size() > 0) {
			Collections.sort(lists);
			Collections.reverse(lists);
			listview.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			adapter = new FriendApplyAdapter2(context, lists);
			listview.setAdapter(adapter);
		} else {
			// A null or empty result hides the list and shows the hint, rendered from HTML so the
			// link word is coloured.
			ll_empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			String html = "没有新的申请呢，赶紧去<span><font color=\"#5c68ff\">偶遇</span>吧~";
			tv_empty.setText(Html.fromHtml(html));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_empty:
			// The hint text opens the home screen with a flag extra for that activity to read.
			Intent intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "ouyu");
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private Dialog mProgressDialol = null;

	/**
	 * Only one progress dialog lives at a time: any earlier one is cancelled and dropped before a
	 * new one is shown.
	 */
	public void showProgress(String title) {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context,
				title);
	}

	public void closeProgress() {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
	}

	// 查询用户信息
	String friendlevel = "";
	/**
	 * Built with the no-argument Handler constructor, so it runs on the creating thread's Looper.
	 * A what of 0 carries a Result, 1 and 3 show a generic error, and 2 shows a timeout message.
	 */
	private Handler handler_userinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed first so the progress dialog goes away on every outcome, including errors.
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
				// Any code other than 200 shows the server's own message instead.
				if (code.equals("200")) {// 200 成功
					List<String> list_bigimg = new ArrayList<String>();
					List<String> list_smallimg = new ArrayList<String>();
					if (data != null && !data.equals("")) {
						UserInfo object = new UserInfo();
						try {
							JSONObject jobject = new JSONObject(data);
							// getString throws for any missing key, so one absent required field
							// sends the whole parse to the catch below. The optString fields
							// default to empty instead.
							JSONObject jobj = jobject.getJSONObject("userDetail");
							object.setUserId(jobj.getString("id"));
							object.setNickName(jobj.getString("nickname"));
							object.setAge(jobj.getString("age"));
							object.setGender(jobj.getString("sex"));
							object.setBirthday(jobj.getString("birthday_str"));
							object.setConstellation(jobj.getString("constellation"));
							object.setDescription(jobj.getString("description"));
							object.setIshowId(jobj.getString("ishowid"));
							object.setLiveArea(jobj.getString("liveArea"));
							object.setJobName(jobj.getString("job"));
							object.setEmotionName(jobj.getString("emotion"));
							object.setNativeplace(jobj.getString("nativePlace"));
							object.setPhoneNumber(jobj.getString("phone"));
							object.setHeadImg(jobj.getString("headimge"));
							object.setPasswd(jobj.getString("passwd"));
							object.setImei(jobj.getString("imsi"));
							object.setClientAccount(jobj.getString("client"));
							object.setClientPwd(jobj.getString("clientPwd"));
							object.setNetTelephoneTime(jobj
									.getString("netTelephoneTime"));
							object.setVoicePrice(jobj.getString("voicePrice"));
							object.setVoiceSign(jobj.getString("voiceUrl"));
							object.setVoiceTime(jobj.getString("voiceTime"));
							object.setIsBlack(jobj.getString("isBlack"));
							object.setIsFocus(jobj.getString("isFocus"));
							object.setBackgroundImg(jobj.optString("backgroundImg"));
							object.setIsFans(jobj.optString("isFans"));
							object.setUserLabel(jobj.optString("userLabel"));
							// friendlevel is a field. When the key is missing it becomes empty,
							// and no flag extra is added to the intent below.
							friendlevel = jobj.optString("friendlevel");
							JSONArray jarr = jobj.getJSONArray("picList");
							if (!jarr.equals("")) {
								for (int i = 0; i < jarr.length(); i++) {
									String bigurl = jarr.getString(i);
									// Builds the small-image URL by inserting _s before the
									// extension, e.g. x/1.jpg gives oldChar .jpg and x/1_s.jpg.
									// replace swaps every occurrence of that text, not only the
									// last one.
									int index = bigurl.lastIndexOf(".");
									String oldChar = bigurl.substring(index,
											bigurl.length());
									String newChar = "_s" + oldChar;
									String smallurl = bigurl.replace(oldChar,
											newChar);
									list_bigimg.add(bigurl);
									list_smallimg.add(smallurl);
								}
								object.setList_bigimg(list_bigimg);
								object.setList_smallimg(list_smallimg);
							}
							// Only each entry's imgUrl is kept from cfplist, as an empty string
							// when absent.
							JSONArray jarr_fc = jobj.getJSONArray("cfplist");
							List<String> list_fcphone = new ArrayList<String>();
							if (jarr_fc != null && !jarr_fc.equals("")) {
								for (int i = 0; i < jarr_fc.length(); i++) {
									JSONObject jobj_fc = jarr_fc.getJSONObject(i);
									list_fcphone.add(jobj_fc
											.optString("imgUrl"));
								}
								object.setList_fcphone(list_fcphone);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(context,
								UserInfoDetailActivity.class);
						intent.putExtra("userinfo", object);
						// friendlevel 0, 1 and 2 map to three flag values for the detail screen;
						// any other value sends no flag.
						if (friendlevel.equals("0")) {
							intent.putExtra("flag", "friend_tel");
						} else if (friendlevel.equals("1")) {
							intent.putExtra("flag", "friend_putong");
						} else if (friendlevel.equals("2")) {
							intent.putExtra("flag", "friendInfo");
						}
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Public reload hook for the embedding screen; it reruns initData, which builds a fresh
	 * adapter.
	 */
	public void notifyDataChange() {
		initData();
	}
}
