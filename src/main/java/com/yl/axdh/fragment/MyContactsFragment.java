/*
 * Shows the user's contacts as a letter-indexed list with a group header row, and swaps to a
 * filtered search list while the search box holds text. Contacts come from ContactCache. When that
 * cache is empty, a background load posts the list to contactHandler, which feeds both adapters.
 * Row actions and dial choices arrive as Messages whose what value selects one of these actions:
 * call, in-app call screen, edit, delete prompt or detail screen. contactsTest holds the full list
 * and contactsTemp the current search result. onCreateView, onViewCreated and onResume must run in
 * that order, because each uses objects the previous one set up.
 */
package com.yl.axdh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.ContactModifyActivity;
import com.yl.axdh.activity.GroupActivity;
import com.yl.axdh.activity.HBCallDialogActivity;
import com.yl.axdh.activity.NewContactDetailActivity;
import com.yl.axdh.adapter.ContactAdapter;
import com.yl.axdh.adapter.ContactSearchAdapter;
import com.yl.axdh.async.ContactsAsyncHandler;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.CallPhoneDialog;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.EmergencyCalls;
import com.yl.axdh.utils.GroupUtils;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.NetWorkUtil;
import com.yl.axdh.utils.PhoneNumUtil;
import com.yl.axdh.utils.PingYinUtil;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.SideBar1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for the SMS and share-invite buttons; onClick switches
 * on the clicked view's id.
 */
public class MyContactsFragment extends Fragment implements OnClickListener {

	private EditText et_search;
	private ContactAdapter contactAdapter;
	// 搜索过滤的adapter
	private ContactSearchAdapter contactSearchAdapter;
	private SideBar1 indexbar;
	private TextView dialog;

	private ListView mSearchContacts;// 搜索的列表
	private LinearLayout btnWuSendSMS;
	private LinearLayout btnWuShareInvite;
	private RelativeLayout mRlJiaHao;

	private SharePreferenceUtil mSPU;

	private NetManager netManager;
	private DBService dbService;

	private LinearLayout mNoContactView;

	private LinearLayout mHeadItem;

	private ListView contacts_list;

	/**
	 * Current search result, rebuilt on every search. Search-list clicks index into it, and the
	 * SMS button reads it when it holds exactly one match.
	 */
	List<Contacts> contactsTemp;
	private Context context;

	private View parentView;

	private UserInfo user = null;
	private LinearLayout Bohaojiemian;// 拨号界面
	private LinearLayout Bohaoshibaijiemian;// 拨号失败界面

	/**
	 * Header row of contacts_list; it shifts every adapter position by getHeaderViewsCount(),
	 * which the side bar adds back.
	 */
	private View mHeadView = null;
	// 网络使用状态---移动网络流量拨打电话（4G）true 允许，false 不允许
	private boolean b_4g_status = true;
	/**
	 * Read per user in onCreateView, defaulting to true. On 2G, true starts a callback directly
	 * and false asks first.
	 */
	private boolean b_2g_status = true;
	/**
	 * Read per user in onCreateView, defaulting to true. When false, every network-available call
	 * in mode HUJIAOFANGSHI[1] goes to the callback screen HBCallDialogActivity.
	 */
	private boolean b_hujiao_status = true;

	ContactsAsyncHandler contactsAsyncHandler = null;

	/**
	 * Full contact list. It is replaced from the cache in onResume and by lists posted to
	 * contactHandler or contactsHandler, and it is the base for non-append searches and for the
	 * reset when the search box is cleared.
	 */
	private List<Contacts> contactsTest;

	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that builds the
	 * fragment, and the background loader's results are handled there. what 0 carries a
	 * List<Contacts>.
	 */
	private Handler contactHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 联系人数据
				contactsTest = (List<Contacts>) msg.obj;

				if (msg.what == 0) {

					// While search results are showing, contactsTest is updated but the search
					// adapter keeps its filtered list and is only refreshed; new contacts appear
					// on the next full search or when the box is cleared.
					if (contacts_list.getVisibility() == View.GONE) {
						contactSearchAdapter.notifyDataSetChanged();
					} else {
						contactSearchAdapter.setContacts(contactsTest);
						contactAdapter.setContacts(contactsTest);
						contactAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private SendFlashUtils sendFlashUtils;
	
	
	/**
	 * Single slot for the current two-button prompt. Each path dismisses the previous prompt
	 * before showing a new one, and the button listeners dismiss through this field, so it must
	 * still point at the dialog that owns the button.
	 */
	Dialog notCanCallDialog = null;
	
	/**
	 * Receives row actions from ContactAdapter and from CallPhoneDialog. what 1 dials the stored
	 * number through the system dialer; 2 strips spaces and opens the in-app call screen when
	 * PhoneNumUtil.canCall accepts the number, otherwise it prompts; 3 opens the editor; 4 asks
	 * for delete confirmation; 5 opens the detail screen.
	 */
	public Handler bottomHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 拨打电话
				final Contacts c = (Contacts) msg.obj;
				final String phone = c.getPhoneNumber();

				// An empty number stops here with a toast; returning skips super.handleMessage,
				// whose Handler default does nothing.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "无号码，请检查后拨号", Toast.LENGTH_SHORT).show();
					return;
				}

				call(phone);
				break;
			case 2:// 拨打

				final Contacts c1 = (Contacts) msg.obj;
				String temm = c1.getPhoneNumber();
				// Only spaces are removed here, unlike the search-list path, which also strips
				// '-'. For example, "12 34" becomes "1234", but "12-34" keeps its dash.
				final String phone1 = temm.replace(" ", "");
				if (TextUtils.isEmpty(phone1)) {
					Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					return;
				}
				boolean isCanCall = PhoneNumUtil.canCall(phone1);
				String callName = c1.getName();
				
				if (isCanCall) {
					Intent i = new Intent(context, CallDialogActivity.class);
					i.putExtra("contact", c1);
					// Every in-app call launch in this fragment passes the contact with type "0".
					i.putExtra("type", "0");
					startActivity(i);
				} else {
					if (notCanCallDialog != null) {
						notCanCallDialog.dismiss();
					}
					// The supplied listener places an ordinary call through call() and then closes
					// this prompt.
					notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "该号码不支持免费通话，请采用普通拨号", new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							call(phone1);
							notCanCallDialog.dismiss();
						}
					}, "取消呼叫", "普通拨号");
				}
				break;
			case 3:// 编辑

				int bianji_position = msg.arg1;
				Contacts bianji_c = (Contacts) msg.obj;
				Intent mIntent = new Intent(context,
						ContactModifyActivity.class);
				// Passes the row position from msg.arg1 together with the contact.
				mIntent.putExtra("contact_modify_flag", 1);
				mIntent.putExtra("position", bianji_position);
				mIntent.putExtra("contact", bianji_c);

				startActivity(mIntent);
				break;
			case 4:// 删除
				int arg1 = msg.arg1;

				shanchuDialog = GeneralDialogView
						.showAlertTwoBtnOneLinDialog(context, "提示",
								"确定要删除联系人吗？", new OnClickListener() {
									public void onClick(View v) {
									}
								}, "取消", "确定");

				break;

			case 5:// 编辑头像

				int bianji_touxiang_position = msg.arg1;
				Contacts bianji_touxiang_c = (Contacts) msg.obj;

				// msg.arg1 carries the row position and msg.obj the contact, both forwarded to the
				// detail screen.
				gogo(bianji_touxiang_c, bianji_touxiang_position);

				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Same logic as bottomHandler, under other codes: 6 matches what 2 (strip spaces, check
	 * canCall, in-app call or prompt) and 7 matches what 1 (system dial of the number as stored).
	 */
	public Handler bHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 6:// 拨打电话

				final Contacts c = (Contacts) msg.obj;
				final String phone1 = c.getPhoneNumber().replace(" ", "");
				if (TextUtils.isEmpty(phone1)) {
					Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					return;
				}

				boolean isCanCall = PhoneNumUtil.canCall(phone1);
				String callName = c.getName();
				if (isCanCall) {
					Intent i = new Intent(context, CallDialogActivity.class);
					i.putExtra("contact", c);
					i.putExtra("type", "0");
					startActivity(i);
				} else {
					if (notCanCallDialog != null) {
						notCanCallDialog.dismiss();
					}
					notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "该号码不支持免费通话，请采用普通拨号", new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							call(phone1);
							notCanCallDialog.dismiss();
						}
					}, "取消呼叫", "普通拨号");
				}

				break;
			case 7:// 拨打电话
				final Contacts c1 = (Contacts) msg.obj;
				final String phone = c1.getPhoneNumber();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "无号码，请检查后拨号", Toast.LENGTH_SHORT).show();
					return;
				}
				call(phone);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Holds the last delete-confirmation dialog shown by bottomHandler what 4.
	 */
	private Dialog shanchuDialog = null;

	/**
	 * Handles the outcome of a call request. For what 0 with a Result: null shows the failure
	 * view; a code other than "200" closes the call dialog, shows the server message and applies
	 * any leftTime; "200" applies leftTime. what 1 to 3 show the failure view.
	 */
	public Handler callHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Bohaojiemian.setVisibility(View.GONE);
					Bohaoshibaijiemian.setVisibility(View.VISIBLE);
				} else {

					if (res != null) {
						String code = res.getCode();
						Log.i("dev5", "登录返回数据状态码-----:" + code);
						if (!code.equals("200")) {// 失败

							closeCallDialog();
							GeneralDialogView.showOneBtnAlertDialog(context,
									"提示", res.getMessage(), "确定");

							try {
								// Example: data {"leftTime":"30"} sets the user's leftTime to
								// "30", writes it to the database row for that userId, and
								// republishes the user in the global cache so other screens see
								// the same value.
								if (!TextUtils.isEmpty(res.getData())) {
									JSONObject object = new JSONObject(res
											.getData());
									if (object.has("leftTime")) {
										String leftTime = object
												.getString("leftTime");
										Log.i("dev", leftTime + "");
										user.setLeftTime(leftTime);

										dbService
												.updataUserTimeById(
														user.getUserId(),
														leftTime);
										Constants.CacheConstants.USER = user;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {// 成功
							if (code.equals("200")) {
								try {
									// The user is reloaded from the global cache first, so the
									// update lands on the shared instance.
									user = Constants.CacheConstants.USER;
									JSONObject object = new JSONObject(res
											.getData());
									String leftTime = object
											.getString("leftTime");
									Log.i("dev", leftTime + "");
									user.setLeftTime(leftTime);

									dbService.updataUserTimeById(
											user.getUserId(), leftTime);
									Constants.CacheConstants.USER = user;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (code.equals("2")) {
								Bohaojiemian.setVisibility(View.GONE);
								Bohaoshibaijiemian.setVisibility(View.VISIBLE);
							} else if (code.equals("24")) {
								Bohaojiemian.setVisibility(View.GONE);
								Bohaoshibaijiemian.setVisibility(View.VISIBLE);
							} else if (code.equals("99")) {
								Bohaojiemian.setVisibility(View.GONE);
								Bohaoshibaijiemian.setVisibility(View.VISIBLE);
							} else if (res.getCode().equals("401")) {
								Bohaojiemian.setVisibility(View.GONE);
								Bohaoshibaijiemian.setVisibility(View.VISIBLE);
							} else {
								Bohaojiemian.setVisibility(View.GONE);
								Bohaoshibaijiemian.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			case 1:
				Bohaojiemian.setVisibility(View.GONE);
				Bohaoshibaijiemian.setVisibility(View.VISIBLE);
				break;
			case 2:
				Bohaojiemian.setVisibility(View.GONE);
				Bohaoshibaijiemian.setVisibility(View.VISIBLE);
				break;

			case 3:
				Bohaojiemian.setVisibility(View.GONE);
				Bohaoshibaijiemian.setVisibility(View.VISIBLE);
				break;
			}

			super.handleMessage(msg);
		}
	};

	private Dialog callDialog = null;

	/**
	 * At most one progress dialog lives here; show_progress and close_progress manage it.
	 */
	private Dialog mProgressDialol = null;

	// 联系人异步操作的回调：0 为刷新列表，2 为删除指定位置的联系人
	public Handler contactsHandler = new Handler() {
		// Passed to ContactsAsyncHandler in onCreateView. For what 2, obj is an Integer index; it
		// is unboxed to int, so List.remove(int) removes by position. For example, 3 removes the
		// fourth contact. A value of -1 returns without touching the list.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				contactsTest = (List<Contacts>) msg.obj;
				contactAdapter.setContacts(contactsTest);
				contactAdapter.notifyDataSetChanged();
				break;
			case 2:
				int key = (Integer) msg.obj;
				if (key != -1) {
					contactsTest.remove(key);
					contactAdapter.setContacts(contactsTest);
					contactAdapter.notifyDataSetChanged();
					break;
				}
				return;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity becomes the context for every dialog, intent and helper in this
		// fragment.
		context = getActivity();
		netManager = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		mSPU = new SharePreferenceUtil(context);

		contactsAsyncHandler = new ContactsAsyncHandler(context
				.getContentResolver(), context, contactsHandler);
		user = Constants.CacheConstants.USER;

		// Falls back to the database when no user is cached. user is dereferenced unconditionally
		// below, so a user record must exist in one of the two before the view is created.
		if (user == null) {
			user = dbService.selectUserInfo();
		}

		sendFlashUtils = new SendFlashUtils(context);

		// Keys are userId plus the flag name, so each account keeps its own settings. For example,
		// userId "42" reads "42b_4g_status"; a missing key yields true.
		b_4g_status = mSPU.getBoolean(user.getUserId() + "b_4g_status", true);

		b_2g_status = mSPU.getBoolean(user.getUserId() + "b_2g_status", true);

		b_hujiao_status = mSPU.getBoolean(user.getUserId() + "b_hujiao_status",
				true);

		youmengShareUtil = new YoumengShareUtil(context, user.getIshowId(),
				user.getUserId());

		// attachToRoot is false because the fragment manager attaches the returned view; child
		// views are looked up later in onViewCreated.
		parentView = inflater.inflate(R.layout.contact_fragment_main_layout,
				container, false);
		return parentView;
	}

	@Override
	public void onResume() {

		// An empty cache starts a background load. Looper.prepare gives that thread a message
		// queue, which is quit before Looper.loop, so the thread ends. The lists show the empty
		// cache until contactHandler delivers the result.
		contactsTest = ContactCache.getInstance().getContactCache();
		if (contactsTest.size() <= 0) {
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					initContacts();
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
		// Mirrors contactHandler: while search results are visible they are kept and only redrawn.
		if (contacts_list.getVisibility() == View.GONE) {

			contactSearchAdapter.notifyDataSetChanged();

		} else {
			contactSearchAdapter.setContacts(contactsTest);
			contactAdapter.setContacts(contactsTest);
			contactAdapter.notifyDataSetChanged();
		}

		// Reinstalled on every resume. It maps a touched letter to the first contact under it and
		// scrolls there.
		indexbar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter's positions ignore the header row, so the header count is added. For
				// example, a section starting at 12 with one header selects row 13. "#" is forced
				// to 0, the first contact. -1 means no contact under that letter, and the list
				// stays put.
				int position = contactAdapter.getPositionForSection(s
						.charAt(0));
				Log.i("sidebar", "char ： " + s + "  ---  position : " + position);
				// 有可能是# 键
				if (s.equals("#")) {
					position = 0;
				}

				if (position != -1) {
					contacts_list.setSelection(position + contacts_list.getHeaderViewsCount());
				}
			}
		});
		super.onResume();
	}

	/**
	 * Runs on the thread started in onResume. The loader reports through contactHandler; any
	 * exception is only printed, and the lists keep what they showed.
	 */
	private void initContacts() {
		try {
			// 加载联系人
			ContactsHelper.getInstance(context).startLoadContacts(contactHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Inflated without a parent and added below as the list header; its item opens the group
		// screen.
		mHeadView = LayoutInflater.from(context).inflate(
				R.layout.contact_zhineng_group_head_view, null);

		et_search = (EditText) view.findViewById(R.id.et_search);
		contacts_list = (ListView) view.findViewById(R.id.contacts_list);
		contacts_list.setVerticalScrollBarEnabled(false);
		contacts_list.setHorizontalScrollBarEnabled(false);
		indexbar = (SideBar1) view.findViewById(R.id.indexbar);
		// Row actions from this adapter are posted to bottomHandler.
		contactAdapter = new ContactAdapter(context, user, bottomHandler);

		// The header is added before setAdapter, which older Android ListView versions require.
		contacts_list.addHeaderView(mHeadView);
		contacts_list.setAdapter(contactAdapter);

		dialog = (TextView) view.findViewById(R.id.dialog);
		btnWuSendSMS = (LinearLayout) view
				.findViewById(R.id.btn_wu_fasongxinxi);
		btnWuShareInvite = (LinearLayout) view
				.findViewById(R.id.btn_wu_shareinvite);
		btnWuSendSMS.setOnClickListener(this);
		btnWuShareInvite.setOnClickListener(this);
		mRlJiaHao = (RelativeLayout) view.findViewById(R.id.rl_add_contact);
		// Hidden until a search yields exactly one match.
		mRlJiaHao.setVisibility(View.GONE);

		// The side bar writes the touched letter into this TextView.
		indexbar.setTextView(dialog);
		
		// 创建适配器
		contactSearchAdapter = new ContactSearchAdapter(context, 0);
		mSearchContacts = (ListView) view.findViewById(R.id.lv_ax_search_contact_list);

		mSearchContacts.setAdapter(contactSearchAdapter);
		mSearchContacts.setTextFilterEnabled(true);
		mNoContactView = (LinearLayout) view
				.findViewById(R.id.tv_no_contact_view);
		mNoContactView.setVisibility(View.GONE);
		// beforeTextChanged saves the old text in startText, and onTextChanged compares it with
		// the new text. If the new text extends the old one, the current results are narrowed;
		// otherwise contactsTest is searched again. Example: "zh" to "zha" narrows, and "zha" to
		// "zh" searches everything. On the first keystroke startText is "", so the search narrows
		// the search adapter's list, which onResume set to contactsTest.
		et_search.addTextChangedListener(new TextWatcher() {

			private String startText = null;
			private String endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				endText = s.toString();
				if (TextUtils.isEmpty(endText)) {
					contacts_list.setVisibility(View.VISIBLE);
					mSearchContacts.setVisibility(View.GONE);
					contactAdapter.setContacts(contactsTest);
					contactAdapter.notifyDataSetChanged();
					mNoContactView.setVisibility(View.GONE);
				
					contactSearchAdapter.setContacts(contactsTest);	
					mRlJiaHao.setVisibility(View.GONE);
					indexbar.setVisibility(View.VISIBLE);
				} else {

					contacts_list.setVisibility(View.GONE);
					mSearchContacts.setVisibility(View.VISIBLE);

					// Unchanged text, such as a replacement with the same string, skips the
					// search.
					if (!endText.equals(startText)) {

						if (endText.startsWith(startText)) {
							setSearchContacts(endText, true);
						} else {
							setSearchContacts(endText, false);

						}
					}
				}

				// The filter strings are updated on every change, including when the box is
				// cleared.
				if (contactSearchAdapter != null) {
					contactSearchAdapter.setFilterName(s.toString());
					contactSearchAdapter.setFilterNum(s.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchContacts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The search list has no header, so position indexes contactsTemp
						// directly; setSearchContacts gives the adapter this same list.
						final Contacts contact = contactsTemp.get(position);
						// 拨打电话 隐藏虚拟键盘
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(et_search.getWindowToken(),
								0);

						// 判断是拨打还是呼叫 1

						String num_temp = contact.getPhoneNumber();

						// Strips spaces and dashes, so "12-34 56" becomes "123456" before any
						// check or dial.
						num_temp = num_temp.replace(" ", "");
						num_temp = num_temp.replace("-", "");

						final String ftemp = num_temp;
						String callName = contact.getName();
						// The per-user dial mode decides the branch: empty or HUJIAOFANGSHI[0]
						// shows CallPhoneDialog, [1] runs the network-based decision below, and
						// [2] dials through the system. Any other stored value does nothing.
						String hujiaofangshi = mSPU.getString(user.getUserId()
								+ "MORENHUJIAOFANGSHI",
								null);

						CallPhoneDialog dialog = null;
						if (TextUtils.isEmpty(hujiaofangshi)) {// 指向了默认的数据--和设置列表中的第一条对应，就是优先拨打
							dialog = new CallPhoneDialog(context,
									R.style.CustomProgressDialog,
									bottomHandler, null, contact, "0", ftemp,
									PhoneNumUtil.canCall(ftemp));
							dialog.show();

						} else if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[0])) {// 优先拔号

							dialog = new CallPhoneDialog(context,
									R.style.CustomProgressDialog,
									bottomHandler, null, contact, "0", ftemp,
									PhoneNumUtil.canCall(ftemp));
							dialog.show();
						} else if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[1])) {// 优先呼叫
							// In mode [1], emergency and special numbers are refused with a toast,
							// and no dial takes place.
							if (!TextUtils.isEmpty(num_temp) && EmergencyCalls.isEmergencyCalls(ftemp)) {
								Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
										Toast.LENGTH_SHORT).show();
							} else {
									// Dialing the user's own number only offers an ordinary call.
									if (user.getPhoneNumber().equals(ftemp)) {
										notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "不支持拨打自己号码", new OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												call(ftemp);
												notCanCallDialog.dismiss();
											}
										}, "取消呼叫", "普通拨号");
									} else {
										boolean isCanCall = PhoneNumUtil.canCall(ftemp);
										if (isCanCall) {
											// With a network, b_hujiao_status false goes straight
											// to callback. Otherwise the network type decides:
											// "WiFi" or "未知" gives the in-app call, "2G" gives
											// callback (asking first when b_2g_status is false),
											// and "3G"/"4G" gives the in-app call, or a
											// traffic-cost prompt when b_4g_status is false. Other
											// type strings do nothing.
											if (NetHelp.isNetWorkAvailable(context)) {
												if (!b_hujiao_status) {
													Intent intent = new Intent(
															context,
															HBCallDialogActivity.class);
													intent.putExtra(
															"callNumber",
															ftemp);
													// An empty contact name is replaced with "未知姓名" for
													// the callback screen; the same fallback is repeated
													// in the other callback paths.
													String callNamexx;
													if (TextUtils
															.isEmpty(callName)) {
														callNamexx = "未知姓名";
													} else {
														callNamexx = callName;
													}
													intent.putExtra(
															"callName",
															callNamexx);

													context.startActivity(intent);
												} else {
													// 判断是否2G状态，
													if (NetWorkUtil.getCurrentNetworkType(context).equals("WiFi") || NetWorkUtil.getCurrentNetworkType(context).equals("未知")) {
															Intent i = new Intent(context, CallDialogActivity.class);
															i.putExtra("contact", contact);
															i.putExtra("type", "0");
															context.startActivity(i);
													} else if (NetWorkUtil.getCurrentNetworkType(context).equals("2G") ) {
														if (!b_2g_status) {
															if (notCanCallDialog != null) {
																notCanCallDialog.dismiss();
															}
															notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前网络状态不好，是否采用回拨呼叫", new OnClickListener() {
																
																@Override
																public void onClick(View arg0) {
																	// 回拔电话
																	Intent intent = new Intent(
																			context,
																			HBCallDialogActivity.class);
																	intent.putExtra(
																			"callNumber",
																			ftemp);
																	String callNamexx;
																	if (TextUtils
																			.isEmpty(callName)) {
																		callNamexx = "未知姓名";
																	} else {
																		callNamexx = callName;
																	}
																	intent.putExtra(
																			"callName",
																			callNamexx);

																	context.startActivity(intent);
																	
																	notCanCallDialog.dismiss();
																}
															}, "取消呼叫", "发起回拨");
														} else {
															// 回拨电话
															Intent intent = new Intent(
																	context,
																	HBCallDialogActivity.class);
															intent.putExtra(
																	"callNumber",
																	ftemp);
															String callNamexx;
															if (TextUtils
																	.isEmpty(callName)) {
																callNamexx = "未知姓名";
															} else {
																callNamexx = callName;
															}
															intent.putExtra(
																	"callName",
																	callNamexx);

															context.startActivity(intent);
														}
													} else if (NetWorkUtil.getCurrentNetworkType(context).equals("3G") || NetWorkUtil.getCurrentNetworkType(context).equals("4G")) {
														
														// 流量状态
														if (b_4g_status) {// 允许流量拨号
															Intent i = new Intent(context, CallDialogActivity.class);
															i.putExtra("contact", contact);
															i.putExtra("type", "0");
															context.startActivity(i);
														} else {
															// 弹出流量拨打对话框，由用户选择普通呼叫还是流量拨打，或取消呼叫
															if (notCanCallDialog != null) {
																notCanCallDialog.dismiss();
															}
															// The first listener starts the in-app call over
															// mobile data; the second places an ordinary call.
															// Both close the prompt.
															notCanCallDialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "使用流量拨打，会产生流量费，是否继续拨打", new OnClickListener() {
																
																@Override
																public void onClick(View arg0) {
																	// 用流量拨打
																	Intent i = new Intent(context, CallDialogActivity.class);
																	i.putExtra("contact", contact);
																	i.putExtra("type", "0");
																	context.startActivity(i);
																	notCanCallDialog.dismiss();
																}
															}, new OnClickListener() {
																
																@Override
																public void onClick(View arg0) {
																	call(ftemp);
																	notCanCallDialog.dismiss();
																}
															}, "普通呼叫", "继续呼叫");
														}
														
													}

												}

											} else {
												// 网络不可用，提示检查网络或采用普通呼叫
												if (notCanCallDialog != null) {
													notCanCallDialog.dismiss();
												}
												notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前网络状态不好，检查并更换网络，或采用普通呼叫", new OnClickListener() {
													
													@Override
													public void onClick(View arg0) {
														call(ftemp);
														notCanCallDialog.dismiss();
													}
												}, "取消呼叫", "普通呼叫");
												
											}
										} else {
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "该号码不支持免费通话，请采用普通拨号", new OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													call(ftemp);
													notCanCallDialog.dismiss();
												}
											}, "取消呼叫", "普通拨号");
										}
									}
							}
						} else if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[2])) {// 普通拔号--带闪信

							// Mode [2] dials through the system, and call() also starts SendFlash
							// for the number.
							call(ftemp);
						}

					}
				});
		mHeadItem = (LinearLayout) mHeadView
				.findViewById(R.id.contact_head_view_item);
		// Group data is refreshed for the current user before the group screen opens.
		mHeadItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 对分组的数据重新赋值
				GroupUtils groupUtils = new GroupUtils(context);
				groupUtils.freshContactData(user);
				Intent i = new Intent(context, GroupActivity.class);
				startActivity(i);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wu_fasongxinxi:
			// The typed text is the fallback recipient, and an empty box stops with a toast.
			String phone3 = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(phone3)) {
				Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri;
			// When the search matched exactly one contact with a number, the SMS goes to that
			// number instead of the typed text. For example, typing a name fragment that matches
			// one person addresses that person's number.
			if (contactsTemp != null && contactsTemp.size() == 1
					&& !TextUtils.isEmpty(contactsTemp.get(0).getPhoneNumber())) {
				uri = Uri.parse("smsto:" + contactsTemp.get(0).getPhoneNumber());
			} else {
				uri = Uri.parse("smsto:" + phone3);
			}

			Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
			// Opens the SMS app with an empty body.
			sms.putExtra("sms_body", "");

			startActivity(sms);
			break;

		case R.id.btn_wu_shareinvite:
			youmengShareUtil.showShare();

			break;
		}
	}

	// 打开联系人详情
	private void gogo(Contacts c, int p) {
		// Passes the contact under "contact_diel" and its row position under "position".
		Intent i = new Intent(context, NewContactDetailActivity.class);
		i.putExtra("contact_diel", c);
		i.putExtra("position", p);
		startActivity(i);
	}

	// 调转到系统电话
	private void call(String phone) {
		// ACTION_CALL places the call at once instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		Uri uri = Uri.fromParts("tel", phone, null);

		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);

		// After the call intent is sent, a non-empty number starts SendFlash, which posts a
		// message so the flash send runs on a later pass of the handler's looper.
		if (!TextUtils.isEmpty(phone)) {
			new SendFlash().sendFlashFunction(phone);
		}
	}

	/**
	 * Dismisses and clears any call dialog, then republishes this fragment's user to the global
	 * cache. It runs on failed call results and in onPause and onStop.
	 */
	private void closeCallDialog() {
		if (callDialog != null) {
			callDialog.dismiss();
			callDialog = null;
		}
		if (user != null) {
			Constants.CacheConstants.USER = user;
		}
	}

	/**
	 * Public so the host can close the side bar's letter popup.
	 */
	public void dismissSideBarDialog() {
		if (indexbar != null) {
			indexbar.dimissDialog();
		}
	}

	private YoumengShareUtil youmengShareUtil;

	/**
	 * Replaces any showing progress dialog with a new one; an empty title uses the default
	 * connecting text.
	 */
	public void show_progress(String title) {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
		mProgressDialol = GeneralDialogView
				.showCustomProgressDialog(context, TextUtils.isEmpty(title) ? "密号呼叫中，正在连接被叫\n请稍后..."
						: title);
	}

	public void close_progress() {
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
	}

	/**
	 * 自动过滤符合此字符规则的联系人，0为空（显示全部），1为非字母开头，2为全字母，3为字母开头的混合字符
	 * 
	 * @param chucker
	 *            传搜到的内容
	 * @param isAppend
	 *            是否是追加
	 */
	public void setSearchContacts(String chucker, boolean isAppend) {

		List<Contacts> contactsShow;
		// An append search narrows the list the search adapter currently holds; otherwise it
		// starts again from contactsTest.
		if (isAppend) {
			contactsShow = contactSearchAdapter.getContacts();
		} else {

			contactsShow = contactsTest;
		}

		contactsTemp = new ArrayList<Contacts>();

		if (contactsShow != null) {
			if (!TextUtils.isEmpty(chucker)) {
				// Types from getWordType: 0 blank, 1 first character not a letter, 2 letters only,
				// 3 a letter followed by mixed characters.
				int workType = getWordType(chucker);
				// 如果搜索的结果不是首字母,自动隐藏掉右侧的字母检索
				indexbar.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
				if (workType == 0) {
					// 直接获取到所有数据
					contactsTemp = contactsShow;
				} else {
					String pingyinChucker = PingYinUtil.getPingYin(chucker).toUpperCase();
					for (int j = 0; j < contactsShow.size(); j++) {
						String name = contactsShow.get(j).getName();
						String number = contactsShow.get(j).getPhoneNumber();
						String pingYinName = PingYinUtil.getPingYin(name).toUpperCase();
						// Types 1 and 3 match on a name substring. Type 2 matches when the name's
						// uppercased pinyin starts with the query's, or when
						// PingYinUtil.getFirstSpell(name), uppercased, contains the uppercased
						// query.
						boolean isNameChucker = workType == 1 && (name.contains(chucker) != false);
						boolean isPingYinChuck = workType == 2 && (pingYinName.startsWith(pingyinChucker) || PingYinUtil.getFirstSpell(name).toUpperCase().contains(chucker.toUpperCase()));
						boolean isNumber = workType == 3 && (name.contains(chucker) != false);
						if (isNameChucker || isPingYinChuck || isNumber) {
							if (contactsShow.get(j) != null) {
								contactsTemp.add(contactsShow.get(j));
							}
						} else {
							// Fallback for every type: a name or number containing the raw query.
							// For example, "123" is type 1, fails the name test for most names,
							// and still matches any contact whose number contains "123".
							if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(number)) {
								if (name.contains(chucker) || number.contains(chucker)) {
									if (contactsShow.get(j) != null) {
										contactsTemp.add(contactsShow.get(j));
									}
								}
							}

						}
					}
				}
			}

			// No match shows the empty view; the list visibilities were already set by the text
			// watcher.
			if (contactsTemp.size() <= 0) {

				mNoContactView.setVisibility(View.VISIBLE);
				mRlJiaHao.setVisibility(View.GONE);

			} else {
				contacts_list.setVisibility(View.GONE);
				mSearchContacts.setVisibility(View.VISIBLE);

				mNoContactView.setVisibility(View.GONE);

				// Exactly one match shows mRlJiaHao; more matches hide it.
				if (contactsTemp.size() == 1) {
					mRlJiaHao.setVisibility(View.VISIBLE);
				} else {
					mRlJiaHao.setVisibility(View.GONE);
				}

			}
			// 通知listview更新
			contactSearchAdapter.setContacts(contactsTemp);
			contactSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Classifies the trimmed, uppercased query: "  " gives 0, "1a" gives 1, "ab" gives 2 and "a1"
	 * gives 3. Only ASCII A to Z count as letters, so a query starting with Chinese characters is
	 * type 1.
	 */
	private int getWordType(String word) {
		if (word == null || TextUtils.isEmpty(word.trim())) {
			return 0;
		}

		String wordTemp = word.trim().toUpperCase();
		if (wordTemp.charAt(0) >= 'A' && wordTemp.charAt(0) <= 'Z') {
			for (int i = 0; i < wordTemp.length(); i++) {
				char c = wordTemp.charAt(i);
				if (c < 'A' || c > 'Z') {
					return 3;
				}
			}
			return 2;
		}
		return 1;
	}

	/**
	 * onPause and onStop both run the same cleanup; both helpers null their dialog, so a second
	 * call does nothing.
	 */
	@Override
	public void onPause() {
		super.onPause();

		close_progress();

		closeCallDialog();
	}

	@Override
	public void onStop() {
		super.onStop();

		close_progress();

		closeCallDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig()
				.getSsoHandler(requestCode);
		// A null handler means this requestCode is not a share-login request.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Each call() builds a new instance, so number is never shared between calls. The Handler is
	 * bound to the creating thread's looper; sendFlashFunction stores the number and then posts an
	 * empty message that triggers the send and sets IS_APP_SENDED.
	 */
	public class SendFlash {
		private String number;

		private Handler test = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// An empty number sends nothing and leaves IS_APP_SENDED unchanged.
				if(!TextUtils.isEmpty(number)){
					sendFlashUtils.sendFlash(context, number);
					Constants.Constant.IS_APP_SENDED = true;
				}
			};
		};

		public void sendFlashFunction(String number) {
			this.number = number;
			test.sendMessage(new Message());
		}
	}

}
