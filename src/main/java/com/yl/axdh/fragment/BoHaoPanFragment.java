/*
 * Dial-pad screen: a non-editable number field fed by a twelve-key pad, a call-history list, and a
 * T9 contact search that replaces the history whenever the field holds text. Call history merges
 * rows from the app database with system call-log rows that arrive later through `handler`, which
 * also receives call choices posted by CallPhoneDialog and the call-log adapter. Every call path
 * reads a per-user call-mode preference, the network type and three saved status flags, then opens
 * a choice dialog, a free-call or callback activity, or places a normal call through `call`. Each
 * resume may fetch a popup ad and refreshes the unread-message badge.
 */
package com.yl.axdh.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.ContactModifyActivity;
import com.yl.axdh.activity.HBCallDialogActivity;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.OrderPageActivity;
import com.yl.axdh.activity.ShowBannerActivity;
import com.yl.axdh.activity.account.DailytaskActivity;
import com.yl.axdh.activity.account.HelpCenterActivity;
import com.yl.axdh.activity.account.LuckyDrawActivity;
import com.yl.axdh.activity.account.MonthlyPaymentActivity;
import com.yl.axdh.activity.account.XiubiPayActivity;
import com.yl.axdh.activity.ldx.LdxRecommendLikeTagActivity;
import com.yl.axdh.activity.message.MessageActivity;
import com.yl.axdh.adapter.CallLogAdapter;
import com.yl.axdh.adapter.ContactSearchAdapter;
import com.yl.axdh.async.CallLogAsyncHandler;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.CallPhoneDialog;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.ContactsHelper;
import com.yl.axdh.utils.EmergencyCalls;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.NetWorkUtil;
import com.yl.axdh.utils.OSPermission;
import com.yl.axdh.utils.PhoneNumUtil;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the twelve dial keys and the three buttons of the empty-result
 * panel share one onClick, which switches on view id; the dial button, long press and list rows
 * use separate listeners defined below.
 */
public class BoHaoPanFragment extends Fragment implements OnClickListener {
	/**
	 * Static and reassigned to the host activity in every onCreateView; every toast, intent,
	 * dialog and receiver registration in this class is built from it, so nothing here may run
	 * before the first onCreateView.
	 */
	private static Context context;

	/**
	 * Bottom bar of the ad popup; it gets an upward slide animation and an empty click listener in
	 * showPopGuaDuan.
	 */
	private RelativeLayout rl_bottom;
	/**
	 * Created once per onCreateView; SendFlash uses it after each normal call to send the dialed
	 * number.
	 */
	private SendFlashUtils sendFlashUtils;
	private ContactSearchAdapter contactAdapter;
	/**
	 * Root view inflated in onCreateView; initTitle and initViews look up every view through it,
	 * so they can only run after onCreateView has returned, which is why onViewCreated calls them.
	 */
	private View ontactsFragmentView;

	/**
	 * These three buttons live in the ad popup and are only looked up and wired when
	 * showPopGuaDuan builds that popup.
	 */
	private Button mBtnChongBo;
	private Button mBtnQuXiao;
	private Button mBtnTuCao;
	

	// 标题
	private RelativeLayout mRlMessage;
	private TextView mTvTitleText;

	/**
	 * Holds the digits typed on the pad; input and delete edit it at the cursor, and its
	 * TextWatcher switches the screen between call history and contact search.
	 */
	private EditText mEtInputPhone;
	/**
	 * Created by initCallLog or lazily by the filter menu items, each time with `handler`, which
	 * has branches for system call-log lists (what 0) and for deleted system-row positions (what
	 * 5).
	 */
	private CallLogAsyncHandler cah = null;
	/**
	 * Backing list of the call-log adapter and the list that row clicks index into; it is cleared
	 * and refilled in place rather than replaced, so adapter and list keep pointing at the same
	 * object.
	 */
	private List<ContactCallLog> listAllCallLog = null;// 所有通话记录的集合
	/**
	 * Last batch of system rows taken from a what-0 message; it is appended to listAllCallLog,
	 * never shown on its own.
	 */
	private List<ContactCallLog> listSystemCallLog = null;// 系统通话记录的集合
	/**
	 * Rows read from the app database; they are added to listAllCallLog before the system query
	 * starts, so case 0 sorts both sources together.
	 */
	private List<ContactCallLog> listExpandCallLog = null;// 扩展通话记录的集合
	private CallLogAdapter callLogAdapter = null;// 通话记录适配器
	private NetManager netManager = null;// 网络访问管理器
	private UserInfo user = null;
	/**
	 * Set by call(); onResume reads it and resets it to false.
	 */
	private boolean isDoCall = false;
	ContactsHelper contactsHelper = null;
	/**
	 * The three flags are read from preferences keyed by user id plus a suffix, defaulting to
	 * true, and only in onCreateView. b_4g_status picks direct free call or a data-charge prompt
	 * on 3G/4G, b_2g_status picks direct callback or a prompt on 2G, and b_hujiao_status false
	 * sends every free call straight to HBCallDialogActivity without looking at the network.
	 */
	private boolean b_4g_status = true;
	private boolean b_2g_status = true;
	private boolean b_hujiao_status = true;

	/**
	 * Buttons of the panel shown when a T9 search returns zero or one contact; onClick handles all
	 * three.
	 */
	private LinearLayout btnWuXinJian;
	private LinearLayout btnWuSendSMS;
	private LinearLayout btnWuShareInvite;

	View itemBottomView = null;

	/**
	 * Shows Compare.doCompare of the typed text whenever the field is non-empty.
	 */
	private TextView mPhoneInfo;

	private ListView mListViewSearchContacts;
	private ListView mListViewCallLogs;
	/**
	 * Static so the static vHandler can toggle it; initViews reassigns it to the current view's
	 * number pad on every view creation.
	 */
	private static LinearLayout mLlNumberArea;

	/**
	 * Full contact list taken from ContactCache; it is parsed for T9 in onResume and restored to
	 * the adapter when the field becomes empty.
	 */
	private List<Contacts> contacts;
	/**
	 * Last T9 search result given to the adapter; search-list clicks index it by position, and the
	 * SMS button uses its only entry when it holds exactly one contact.
	 */
	private List<Contacts> contactsCache;

	/**
	 * Singleton cache of contacts; fetched in onResume, or lazily by the TextWatcher if the field
	 * is cleared before any resume.
	 */
	private ContactCache contactCache;

	private LinearLayout input_phone_number;
	private RelativeLayout ax_title_bar;

	private SharePreferenceUtil mSPU;
	/**
	 * Messages for the current user; initDataMessage reloads it and counts entries to fill the
	 * badge.
	 */
	private List<MessageBean> listMessage;
	private DBService dbService;

	private Button btnMessageSign;

	private RelativeLayout mRlMain;

	private MessageReceiver mMessageReceiver;

	/**
	 * Static host activity from HomeFragmentActivity.getInstance(); the keypad toggles and the
	 * TextWatcher call it to flip the dial tab and show or hide its dial controls.
	 */
	private static HomeFragmentActivity mHomeActivity;

	/**
	 * Panel with the new-contact, SMS and invite buttons; hidden at start, shown by
	 * setSearchContacts for zero or one result, hidden again when a list is touched or the text is
	 * deleted.
	 */
	private RelativeLayout mRlJiaHao;

	/**
	 * Built in onCreateView from the user's id fields; the invite button calls its showShare.
	 */
	private YoumengShareUtil youmengShareUtil;

	/**
	 * Static handler that ignores msg.what: every message flips the number pad between shown and
	 * hidden and tells the home activity to move the dial tab to match. It needs mLlNumberArea and
	 * mHomeActivity set by a created instance first, and as a no-argument Handler it is bound to
	 * the looper of the thread that first loads this class.
	 */
	public static Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLlNumberArea.getVisibility() == View.GONE) {
				mLlNumberArea.setVisibility(View.VISIBLE);
				mHomeActivity.settabBaohaoDown();
			} else if (mLlNumberArea.getVisibility() == View.VISIBLE) {
				mLlNumberArea.setVisibility(View.GONE);
				mHomeActivity.settabBaohaoUp();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Central message handler. What codes: 0 a system call-log list, 1 and 2 a normal or free call
	 * from a log row, 4 delete a row, 5 a deleted system-row position, 6 and 7 a free or normal
	 * call to a contact, 8 a clear confirmation, 9 and 10 a free or normal call to a raw number.
	 * There is no case 3, and unknown codes only reach super.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0: // 系统通话记录
				// Appends to whatever listAllCallLog already holds: for the unfiltered view that
				// is the app-database rows added by initCallLog, and after a filter item cleared
				// the list it is only this batch.
				listSystemCallLog = (List<ContactCallLog>) msg.obj;
				if (listSystemCallLog != null) {
					listAllCallLog.addAll(listSystemCallLog);
				}
				// Sorting with ContactCallLog's compareTo and then reversing gives descending
				// order of that comparison; doing it here, after each batch, orders the merged
				// list whichever source was added first.
				Collections.sort(listAllCallLog);
				Collections.reverse(listAllCallLog);
				callLogAdapter.setAdapterData(listAllCallLog);
				callLogAdapter.notifyDataSetChanged();
				break;

			// A normal call from a log row needs only a non-empty number; it skips the emergency,
			// own-number and free-call checks.
			case 1: { // 普通呼叫通话记录中的号码
				ContactCallLog c = (ContactCallLog) msg.obj;
				String phone = c.getNumber();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "无号码，请检查后拨号", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					call(phone);
				}
				break;
			}
			// Free call from a log row. The order of checks is: empty number gives a toast,
			// emergency or special number gives a toast and no call, the user's own number and
			// numbers PhoneNumUtil.canCall rejects get a dialog offering a normal call, and only
			// then is the route chosen by b_hujiao_status and the network type.
			case 2: { // 免费拨号
				ContactCallLog c2 = (ContactCallLog) msg.obj;
				final String phone1 = c2.getNumber();
				String name = c2.getName();
				if (TextUtils.isEmpty(phone1)) {
					Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(phone1)
						&& EmergencyCalls.isEmergencyCalls(phone1)) {
					Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
							Toast.LENGTH_SHORT).show();
				} else {
					// Compares the number exactly as stored on the row, before the dash and space
					// removal further down.
					if (user.getPhoneNumber().equals(phone1)) {
						// The dialog's listener places a normal call to the same number and then
						// dismisses whatever notCanCallDialog currently refers to.
						notCanCallDialog = GeneralDialogView
								.showAlertTwoBtnOneLinDialog(
										context,
										"提示",
										"不支持拨打自己号码",
										new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												call(phone1);
												notCanCallDialog.dismiss();
											}
										}, "取消呼叫", "普通拨号");
					} else {
						boolean isCanCall = PhoneNumUtil.canCall(phone1);// 手机是否支持免费拨号
						if (isCanCall) {
							String temp_number = c2.getNumber();// 被叫号码
							if (!TextUtils.isEmpty(temp_number)) {
								// Example: "138-0000 0000" becomes "13800000000"; the cleaned
								// value is written back to the row object, which is what
								// CallDialogActivity later receives.
								temp_number = temp_number.replace("-", "");
								temp_number = temp_number.replace(" ", "");
							}
							c2.setNumber(temp_number);
							// Final aliases so the anonymous dialog listeners below can capture
							// the row and the cleaned number.
							final ContactCallLog ctemp = c2;
							final String temp = temp_number;
							// With b_hujiao_status false the callback activity opens at once,
							// whatever the network type.
							if (!b_hujiao_status) { // 如果弹呼方式
														// 默认选择回拨通话
								Intent intent = new Intent(context,
										HBCallDialogActivity.class);
								intent.putExtra("callNumber", temp);
								intent.putExtra("callName", name);
								startActivity(intent);
							} else {
								// Network strings decide the route: "WiFi" or the unknown value
								// starts a free call directly, "2G" goes to callback, and "3G" or
								// "4G" goes to a free call or a prompt. Any other returned string
								// matches no branch here and starts nothing.
								if (NetWorkUtil.getCurrentNetworkType(context)
										.equals("WiFi")
										|| NetWorkUtil.getCurrentNetworkType(
												context).equals("未知")) { // 
																		// wifi状态或者未知网络
									currentPhoneNumber = c2.getNumber();// 被叫号码
									Intent i = new Intent(context,
											CallDialogActivity.class);
									i.putExtra("contactcallLog", c2);
									// The type extra tells CallDialogActivity which extra holds
									// the callee: "1" goes with contactcallLog, "0" with contact
									// and "2" with phone_number, matching every launch in this
									// class.
									i.putExtra("type", "1");
									startActivity(i);
								} else if (NetWorkUtil
										.getCurrentNetworkType(context).equals(
												"2G")) { // 2g网络
									// A good 2G status goes straight to callback; otherwise the
									// user is asked before the same callback activity opens.
									if (b_2g_status) { // 网络状态好
										Intent intent = new Intent(context,
												HBCallDialogActivity.class);
										intent.putExtra("callNumber", temp);
										intent.putExtra("callName", name);
										startActivity(intent);
									} else { // 网络状态不好
										// Dismissing the earlier dialog before replacing the
										// reference keeps at most one tracked dialog; the
										// listeners dismiss through the field, so they close
										// whichever dialog is current.
										if (notCanCallDialog != null) {
											notCanCallDialog.dismiss();
										}
										notCanCallDialog = GeneralDialogView
												.showAlertTwoBtnOneLinDialog(
														context,
														"提示",
														"当前网络状态不好，是否采用回拨呼叫",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																Intent intent = new Intent(
																		context,
																		HBCallDialogActivity.class);
																intent.putExtra(
																		"callNumber",
																		temp);
																intent.putExtra(
																		"callName",
																		name);
																startActivity(intent);
																notCanCallDialog
																		.dismiss();
															}
														}, "取消呼叫", "发起回拨");
									}
								} else if (NetWorkUtil.getCurrentNetworkType(
										context).equals("3G")
										|| NetWorkUtil.getCurrentNetworkType(
												context).equals("4G")) { // 3g或者4g网络
									// A good 3G/4G status starts the free call at once; otherwise
									// a two-listener dialog lets the user continue the free call
									// on mobile data or fall back to a normal call through
									// call(temp).
									if (b_4g_status) { // 网络状态好
										currentPhoneNumber = c2.getNumber();// 被叫号码
										Intent i = new Intent(context,
												CallDialogActivity.class);
										i.putExtra("contactcallLog", c2);
										i.putExtra("type", "1");
										startActivity(i);
									} else { // 网络状态不好
										if (notCanCallDialog != null) {
											notCanCallDialog.dismiss();
										}
										notCanCallDialog = GeneralDialogView
												.showAlertDialogTwoListener(
														context,
														"提示",
														"使用流量拨打，会产生流量费，是否继续拨打",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																currentPhoneNumber = ctemp
																		.getNumber();// 被叫号码
																Intent i = new Intent(
																		context,
																		CallDialogActivity.class);
																i.putExtra(
																		"contactcallLog",
																		ctemp);
																i.putExtra(
																		"type",
																		"1");
																startActivity(i);
																notCanCallDialog
																		.dismiss();
															}
														},
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																call(temp);
																notCanCallDialog
																		.dismiss();
															}
														}, "普通呼叫", "继续呼叫");
									}
								}
							}
						} else {
							// Numbers canCall rejects reach this dialog, whose only action is a
							// normal call to the original, uncleaned number.
							if (notCanCallDialog != null) {
								notCanCallDialog.dismiss();
							}
							notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context,
									"提示", "该号码不支持免费通话，请采用普通拨号",
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											call(phone1);
											notCanCallDialog.dismiss();
										}
									}, "取消呼叫", "普通拨号");

						}
					}
				}
				break;
			}
			// Deletion is split by the row's free flag. "0" hands the row id and position to cah,
			// and the list is only updated when a what-5 message brings back the position. "1"
			// deletes synchronously from the app database and removes the row at arg1 right away.
			// Any other flag value, or a null row, does nothing.
			case 4: { // 删除通话记录
				ContactCallLog c3 = (ContactCallLog) msg.obj;
				int position = msg.arg1;
				if (c3 != null) {
					if (!TextUtils.isEmpty(c3.getFree())) {
						if (c3.getFree().equals("0")) {
							cah.startDelete(position, c3.getCallLogId());
						} else if (c3.getFree().equals("1")) {
							if (dbService.deleteCalllogExpand(c3
									.getCallLogId())) {
								// arg1 must be the row's index in listAllCallLog, since that is
								// the list the adapter shows; setCurrentPosition(-1) then clears
								// the adapter's selected row.
								listAllCallLog.remove(position);
								Toast.makeText(context, "删除成功",
										Toast.LENGTH_SHORT).show();
								callLogAdapter.setCurrentPosition(-1);
								callLogAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context, "删除失败，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			}
			// msg.obj is an Integer position in listAllCallLog; -1 means nothing is removed and no
			// toast is shown. Unboxing a null obj would throw here.
			case 5: { // 删除系统通话记录
				int key = (Integer) msg.obj;
				if (key != -1) {
					listAllCallLog.remove(key);
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					callLogAdapter.setCurrentPosition(-1);
					callLogAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Free call to a contact. Unlike case 2 there is no emergency or own-number check;
			// spaces are stripped first, then dashes too once canCall accepts the number, and the
			// contact object itself is updated before it is passed as the contact extra with type
			// "0".
			case 6: { // 免费呼叫联系人
				Contacts contact = (Contacts) msg.obj;
				String temmm = contact.getPhoneNumber();
				final String phonenum = temmm.replace(" ", "");
				final String callName = contact.getName();
				if (TextUtils.isEmpty(phonenum)) {
					Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					return;
				}
				boolean isCanCall = PhoneNumUtil.canCall(phonenum);// 手机是否支持免费拨号
				if (isCanCall) {
					String temmmss = contact.getPhoneNumber();// 被叫号码
					temmmss = temmmss.replace(" ", "");
					temmmss = temmmss.replace("-", "");
					// Writes the cleaned number back into the Contacts object passed in the
					// message, so the caller's object changes too.
					contact.setPhoneNumber(temmmss);
					final Contacts contacttemp = contact;
					final String st = temmmss;
					// Same routing as case 2: callback when b_hujiao_status is false, otherwise by
					// network type and the two status flags.
					if (!b_hujiao_status) { // 如果弹呼方式
												// 默认选择回拨通话
						Intent intent = new Intent(context,
								HBCallDialogActivity.class);
						intent.putExtra("callNumber", st);
						intent.putExtra("callName", callName);
						startActivity(intent);

					} else {
						if (NetWorkUtil.getCurrentNetworkType(context).equals(
								"WiFi")
								|| NetWorkUtil.getCurrentNetworkType(context)
										.equals("未知")) { // 不是2G,3G网络
							currentPhoneNumber = contacttemp.getPhoneNumber();// 被叫号码
							Intent i = new Intent(context,
									CallDialogActivity.class);
							i.putExtra("contact", contacttemp);
							i.putExtra("type", "0");
							startActivity(i);
						} else if (NetWorkUtil.getCurrentNetworkType(context)
								.equals("2G")) { // 2g网络
							if (b_2g_status) { // 网络状态好
								Intent intent = new Intent(context,
										HBCallDialogActivity.class);
								intent.putExtra("callNumber", st);
								intent.putExtra("callName", callName);
								startActivity(intent);
							} else { // 网络状态不好
								if (notCanCallDialog != null) {
									notCanCallDialog.dismiss();
								}
								notCanCallDialog = GeneralDialogView
										.showAlertTwoBtnOneLinDialog(
												context,
												"提示",
												"当前网络状态不好，是否采用回拨呼叫",
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														Intent intent = new Intent(
																context,
																HBCallDialogActivity.class);
														intent.putExtra(
																"callNumber",
																st);
														intent.putExtra(
																"callName",
																callName);
														startActivity(intent);
														notCanCallDialog
																.dismiss();
													}
												}, "取消呼叫", "发起回拨");
							}
						} else if (NetWorkUtil.getCurrentNetworkType(context)
								.equals("3G")
								|| NetWorkUtil.getCurrentNetworkType(context)
										.equals("4G")) { // 3g或者4g网络
							if (b_4g_status) { // 网络状态好
								currentPhoneNumber = contacttemp
										.getPhoneNumber();// 被叫号码
								Intent i = new Intent(context,
										CallDialogActivity.class);
								i.putExtra("contact", contacttemp);
								i.putExtra("type", "0");
								startActivity(i);
							} else { // 网络状态不好
								if (notCanCallDialog != null) {
									notCanCallDialog.dismiss();
								}
								notCanCallDialog = GeneralDialogView
										.showAlertDialogTwoListener(
												context,
												"提示",
												"使用流量拨打，会产生流量费，是否继续拨打",
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														currentPhoneNumber = contacttemp
																.getPhoneNumber();// 被叫号码
														Intent i = new Intent(
																context,
																CallDialogActivity.class);
														i.putExtra("contact",
																contacttemp);
														i.putExtra("type", "0");
														startActivity(i);
														notCanCallDialog
																.dismiss();
													}
												}, new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														call(st);
														notCanCallDialog
																.dismiss();
													}
												}, "普通呼叫", "继续呼叫");
							}
						}
					}
				} else {
					if (notCanCallDialog != null) {
						notCanCallDialog.dismiss();
					}
					notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示",
							"该号码不支持免费通话，请采用普通拨号", new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									call(phonenum);
									notCanCallDialog.dismiss();
								}
							}, "取消呼叫", "普通拨号");
				}
				break;
			}
			// Normal call to a contact's number as stored, with no cleanup.
			case 7: { // 普通呼叫联系人
				Contacts contact1 = (Contacts) msg.obj;
				final String phonenum1 = contact1.getPhoneNumber();
				if (TextUtils.isEmpty(phonenum1)) {
					Toast.makeText(context, "无号码，请检查后拨号", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					call(phonenum1);

				}
				break;
			}
			// Only a confirmation toast; the clearing itself happens elsewhere.
			case 8: // 清除拨号盘回调handler
				Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
				break;
			// Free call to a raw number string, as typed or chosen from a dialog. It runs the same
			// checks as case 2, plus a NetHelp connectivity check, and looks up a display name in
			// the contact cache before routing.
			case 9: {
				final String phoneStr = (String) msg.obj;
				if (TextUtils.isEmpty(phoneStr)) {
					Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!TextUtils.isEmpty(phoneStr)
						&& EmergencyCalls.isEmergencyCalls(phoneStr)) {
					Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
							Toast.LENGTH_SHORT).show();
				} else {
					if (user.getPhoneNumber().equals(phoneStr)) {
						notCanCallDialog = GeneralDialogView
								.showAlertTwoBtnOneLinDialog(
										context,
										"提示",
										"不支持拨打自己号码",
										new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												call(phoneStr);
												notCanCallDialog.dismiss();
											}
										}, "取消呼叫", "普通拨号");
					} else {
						boolean isCanCall = PhoneNumUtil.canCall(phoneStr);// 手机是否支持免费拨号
						if (isCanCall) {
							if (NetHelp.isNetWorkAvailable(context)) {
								Contacts contacts_temp = null;
								String callName = "未知姓名";

								List<Contacts> listtemp = ContactCache
										.getInstance().getContactCache();
								// The loop does not break, so when several contacts hold exactly
								// this number the last one wins. Matching is plain string
								// equality, so "138 0000 0000" does not match "13800000000". The
								// name falls back to the placeholder when nothing matches or the
								// name is empty.
								if (listtemp != null && listtemp.size() > 0) {
									for (Contacts c : listtemp) {
										if (!TextUtils.isEmpty(c
												.getPhoneNumber())
												&& phoneStr.equals(c
														.getPhoneNumber())) {
											contacts_temp = c;
										}
									}
									if (contacts_temp != null) {
										if (!TextUtils.isEmpty(contacts_temp
												.getName())) {
											callName = contacts_temp.getName();
										} else {
											callName = "未知姓名";
										}
									} else {
										callName = "未知姓名";
									}
								} else {
									callName = "未知姓名";
								}
								// Final copy for the 2G prompt's listener; the direct branches use
								// callName itself.
								final String callNamet = callName;

								if (!b_hujiao_status) { // 如果弹呼方式
															// 默认选择回拨通话
									Intent intent = new Intent(context,
											HBCallDialogActivity.class);
									intent.putExtra("callNumber", phoneStr);
									intent.putExtra("callName", callName);
									startActivity(intent);
								} else {
									if (NetWorkUtil.getCurrentNetworkType(
											context).equals("WiFi")
											|| NetWorkUtil
													.getCurrentNetworkType(
															context).equals(
															"未知")) { // 不是2G,3G网络
										// Raw numbers go to CallDialogActivity as phone_number
										// with type "2".
										currentPhoneNumber = phoneStr;// 被叫号码
										Intent i = new Intent(context,
												CallDialogActivity.class);
										i.putExtra("phone_number", phoneStr);
										i.putExtra("type", "2");
										startActivity(i);
									} else if (NetWorkUtil
											.getCurrentNetworkType(context)
											.equals("2G")) { // 2g网络
										if (b_2g_status) { // 网络状态好
											Intent intent = new Intent(context,
													HBCallDialogActivity.class);
											intent.putExtra("callNumber",
													phoneStr);
											intent.putExtra("callName",
													callName);
											startActivity(intent);
										} else { // 网络状态不好
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView
													.showAlertTwoBtnOneLinDialog(
															context,
															"提示",
															"当前网络状态不好，是否采用回拨呼叫",
															new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			context,
																			HBCallDialogActivity.class);
																	intent.putExtra(
																			"callNumber",
																			phoneStr);
																	intent.putExtra(
																			"callName",
																			callNamet);
																	startActivity(intent);
																	notCanCallDialog
																			.dismiss();
																}
															}, "取消呼叫",
															"发起回拨");
										}
									} else if (NetWorkUtil
											.getCurrentNetworkType(context)
											.equals("3G")
											|| NetWorkUtil
													.getCurrentNetworkType(
															context).equals(
															"4G")) { // 3g或者4g网络
										if (b_4g_status) { // 网络状态好
											currentPhoneNumber = phoneStr;// 被叫号码
											Intent i = new Intent(context,
													CallDialogActivity.class);
											i.putExtra("phone_number", phoneStr);
											i.putExtra("type", "2");
											startActivity(i);
										} else { // 网络状态不好
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView
													.showAlertDialogTwoListener(
															context,
															"提示",
															"使用流量拨打，会产生流量费，是否继续拨打",
															new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	currentPhoneNumber = phoneStr;// 被叫号码
																	Intent i = new Intent(
																			context,
																			CallDialogActivity.class);
																	i.putExtra(
																			"phone_number",
																			phoneStr);
																	i.putExtra(
																			"type",
																			"2");
																	startActivity(i);
																	notCanCallDialog
																			.dismiss();
																}
															},
															new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	call(phoneStr);
																	notCanCallDialog
																			.dismiss();
																}
															}, "普通呼叫", "继续呼叫");
										}
									}
								}
							} else {
								// Without a usable network the only offer is a normal call.
								if (notCanCallDialog != null) {
									notCanCallDialog.dismiss();
								}
								notCanCallDialog = GeneralDialogView
										.showAlertTwoBtnOneLinDialog(context,
												"提示", "当前网络状态不好，检查并更换网络，或采用普通呼叫",
												new OnClickListener() {

													@Override
													public void onClick(View arg0) {
														call(phoneStr);
														notCanCallDialog
																.dismiss();
													}
												}, "取消呼叫", "普通呼叫");
							}

						} else {
							if (notCanCallDialog != null) {
								notCanCallDialog.dismiss();
							}
							notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示",
									"该号码不支持免费通话，请采用普通拨号", new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											call(phoneStr);
											notCanCallDialog.dismiss();
										}
									}, "取消呼叫", "普通拨号");

						}

					}
				}
				break;
			}

			// Normal call to a raw number; unlike cases 1 and 7, an empty or null string is passed
			// straight to call().
			case 10: {
				String phoneStr1 = (String) msg.obj;

				call(phoneStr1);

				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Single reference shared by every prompt in this class; each flow dismisses the previous
	 * dialog before reassigning it, and each listener dismisses through this field after acting.
	 */
	Dialog notCanCallDialog = null;
	/**
	 * Handed to the home activity in onViewCreated and dispatched on the clicked view's tag:
	 * "bohao" toggles the number pad, "mianfei" dials the typed number, "delete" removes the
	 * character before the cursor, and "bohaopan" only shows a test toast. A view without a tag
	 * would throw at toString.
	 */
	private View.OnClickListener mBottomClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String tag = arg0.getTag().toString();
			if (!TextUtils.isEmpty(tag)) {
				if (tag.equals("bohao")) {
					if (mLlNumberArea.getVisibility() == View.GONE) {
						mLlNumberArea.setVisibility(View.VISIBLE);
						mHomeActivity.setBaohaoDown();
					} else if (mLlNumberArea.getVisibility() == View.VISIBLE) {
						mLlNumberArea.setVisibility(View.GONE);
						mHomeActivity.setBaohaoUp();
					}
				} else if (tag.equals("mianfei")) { // 免费呼叫
					String phone = mEtInputPhone.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The call-mode preference is keyed by user id plus a fixed suffix. Empty,
						// or HUJIAOFANGSHI[0], opens CallPhoneDialog so the user chooses; [1] runs
						// the free-call checks inline; [2] and any other value place a normal
						// call.
						String hujiaofangshi = mSPU
								.getString(user.getUserId()
										+ "MORENHUJIAOFANGSHI",
										null);
						if (TextUtils.isEmpty(hujiaofangshi)) {
							// Finds a cached contact with exactly this number so the dialog can
							// show it; null is passed when none matches.
							Contacts contacts_temp = null;
							List<Contacts> listtemp = ContactCache
									.getInstance().getContactCache();
							if (listtemp != null && listtemp.size() > 0) {
								for (Contacts c : listtemp) {
									if (!TextUtils.isEmpty(c.getPhoneNumber())
											&& phone.equals(c.getPhoneNumber())) {
										contacts_temp = c;
									}
								}
							}
							// The dialog gets `handler`, so the user's choice comes back as one of
							// the message codes above; "2" marks a typed number, versus "0" for a
							// log row and "1" for a search result in the other callers.
							CallPhoneDialog dialog = new CallPhoneDialog(
									context, R.style.CustomProgressDialog,
									handler, null, contacts_temp, "2", phone,
									PhoneNumUtil.canCall(phone));// 手机是否支持免费拨号
							dialog.show();
						} else {
							if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[0])) {
								Contacts contacts_temp = null;
								List<Contacts> listtemp = ContactCache
										.getInstance().getContactCache();
								if (listtemp != null && listtemp.size() > 0) {
									for (Contacts c : listtemp) {
										if (!TextUtils.isEmpty(c
												.getPhoneNumber())
												&& phone.equals(c
														.getPhoneNumber())) {
											contacts_temp = c;
										}
									}
								}
								CallPhoneDialog dialog = new CallPhoneDialog(
										context, R.style.CustomProgressDialog,
										handler, null, contacts_temp, "2",
										phone, PhoneNumUtil.canCall(phone));// 手机是否支持免费拨号
								dialog.show();
							} else if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[1])) {
								if (!TextUtils.isEmpty(phone)
										&& EmergencyCalls
												.isEmergencyCalls(phone)) {
									Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
											Toast.LENGTH_SHORT).show();
								} else {
									// Same check order as handler case 9: emergency, own number,
									// canCall, network availability, then b_hujiao_status and
									// network type.
									if (user.getPhoneNumber().equals(phone)) {
										notCanCallDialog = GeneralDialogView
												.showAlertTwoBtnOneLinDialog(
														context,
														"提示",
														"不支持拨打自己号码",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																call(phone);
																notCanCallDialog
																		.dismiss();
															}
														}, "取消呼叫", "普通拨号");
									} else {
										boolean isCanCall = PhoneNumUtil
												.canCall(phone);// 手机是否支持免费拨号
										if (isCanCall) {
											if (NetHelp
													.isNetWorkAvailable(context)) {
												Contacts contacts_temp = null;
												List<Contacts> listtemp = ContactCache
														.getInstance()
														.getContactCache();
												// Starts empty but every branch below overwrites it,
												// so the callback activity always gets a name or the
												// placeholder.
												String callName = "";
												if (listtemp != null
														&& listtemp.size() > 0) {
													for (Contacts c : listtemp) {
														if (!TextUtils.isEmpty(c
																.getPhoneNumber())
																&& phone.equals(c
																		.getPhoneNumber())) {
															contacts_temp = c;
														}
													}

													if (contacts_temp != null) {
														if (!TextUtils
																.isEmpty(contacts_temp
																		.getName())) {
															callName = contacts_temp
																	.getName();
														} else {
															callName = "未知姓名";
														}
													} else {
														callName = "未知姓名";
													}
												} else {
													callName = "未知姓名";
												}
												final String callNamet = callName;
												if (!b_hujiao_status) { // 如果弹呼方式
																			// 默认选择回拨通话
													Intent intent = new Intent(
															context,
															HBCallDialogActivity.class);
													intent.putExtra(
															"callNumber", phone);
													intent.putExtra("callName",
															callName);
													startActivity(intent);
												} else {
													if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("WiFi")
															|| NetWorkUtil
																	.getCurrentNetworkType(
																			context)
																	.equals("未知")) { // 不是2G,3G网络
														currentPhoneNumber = phone;// 被叫号码
														Intent i = new Intent(
																context,
																CallDialogActivity.class);
														i.putExtra(
																"phone_number",
																phone);
														i.putExtra("type", "2");
														startActivity(i);
													} else if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("2G")) { // 2g网络
														if (b_2g_status) { // 网络状态好
															Intent intent = new Intent(
																	context,
																	HBCallDialogActivity.class);
															intent.putExtra(
																	"callNumber",
																	phone);
															intent.putExtra(
																	"callName",
																	callName);
															startActivity(intent);
														} else { // 网络状态不好
															if (notCanCallDialog != null) {
																notCanCallDialog
																		.dismiss();
															}
															notCanCallDialog = GeneralDialogView
																	.showAlertTwoBtnOneLinDialog(
																			context,
																			"提示",
																			"当前网络状态不好，是否采用回拨呼叫",
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					Intent intent = new Intent(
																							context,
																							HBCallDialogActivity.class);
																					intent.putExtra(
																							"callNumber",
																							phone);
																					intent.putExtra(
																							"callName",
																							callNamet);
																					startActivity(intent);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			"取消呼叫",
																			"发起回拨");
														}
													} else if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("3G")
															|| NetWorkUtil
																	.getCurrentNetworkType(
																			context)
																	.equals("4G")) { // 3g或者4g网络
														if (b_4g_status) { // 网络状态好
															currentPhoneNumber = phone;// 被叫号码
															Intent i = new Intent(
																	context,
																	CallDialogActivity.class);
															i.putExtra(
																	"phone_number",
																	phone);
															i.putExtra("type",
																	"2");
															startActivity(i);
														} else { // 网络状态不好
															if (notCanCallDialog != null) {
																notCanCallDialog
																		.dismiss();
															}
															notCanCallDialog = GeneralDialogView
																	.showAlertDialogTwoListener(
																			context,
																			"提示",
																			"使用流量拨打，会产生流量费，是否继续拨打",
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					currentPhoneNumber = phone;// 被叫号码
																					Intent i = new Intent(
																							context,
																							CallDialogActivity.class);
																					i.putExtra(
																							"phone_number",
																							phone);
																					i.putExtra(
																							"type",
																							"2");
																					startActivity(i);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					call(phone);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			"普通呼叫",
																			"继续呼叫");
														}
													}
												}
											} else {
												if (notCanCallDialog != null) {
													notCanCallDialog.dismiss();
												}
												notCanCallDialog = GeneralDialogView
														.showAlertTwoBtnOneLinDialog(
																context,
																"提示",
																"当前网络状态不好，检查并更换网络，或采用普通呼叫",
																new OnClickListener() {

																	@Override
																	public void onClick(
																			View arg0) {
																		call(phone);
																		notCanCallDialog
																				.dismiss();
																	}
																}, "取消呼叫",
																"普通呼叫");
											}

										} else {
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView
													.showAlertTwoBtnOneLinDialog(
															context,
															"提示",
															"该号码不支持免费通话，请采用普通拨号",
															new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	call(phone);
																	notCanCallDialog
																			.dismiss();
																}
															}, "取消呼叫", "普通拨号");
										}
									}

								}
							} else if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[2])) {
								// Both the third preference value and any unrecognised value place
								// a normal call.
								call(phone);
							} else {
								call(phone);
							}

						}

					}
				} else if (tag.equals("delete")) {
					// delete() removes one character left of the cursor; the home activity's
					// long-click listener clears the whole field.
					delete();
				} else if (tag.equals("bohaopan")) {
					Toast.makeText(context, "点击事件测试", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Sets up the shared services and per-user state. The user comes from the in-memory cache or
	 * else the database and must be non-null, since its id is used at once. The three status flags
	 * are read only here, so a change saved elsewhere is seen only after the view is recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mHomeActivity = HomeFragmentActivity.getInstance();
		netManager = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		mSPU = new SharePreferenceUtil(context);
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		sendFlashUtils = new SendFlashUtils(context);
		b_4g_status = mSPU.getBoolean(user.getUserId() + "b_4g_status", true);
		b_2g_status = mSPU.getBoolean(user.getUserId() + "b_2g_status", true);
		b_hujiao_status = mSPU.getBoolean(user.getUserId() + "b_hujiao_status",
				true);

		youmengShareUtil = new YoumengShareUtil(context, user.getIshowId(),
				user.getUserId());
		// Inflated without attaching; the fragment manager adds the returned view to the
		// container.
		ontactsFragmentView = inflater.inflate(R.layout.t9text, container,
				false);
		return ontactsFragmentView;
	}
	
	/**
	 * Views are wired only here, after onCreateView has stored the root view, and then the dial
	 * and long-press listeners are registered on the home activity's shared controls.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initViews();
		mHomeActivity.setBohaoClickClickListener(mBottomClickListener);

		mHomeActivity.setBohaoLongClickListener(new OnLongClickListener() {
			// Clears the typed number on long press. Returning false leaves the long press
			// unconsumed, so the view's click listener can still run afterwards.
			@Override
			public boolean onLongClick(View arg0) {
				mEtInputPhone.setText("");
				return false;
			}
		});

	}

	/**
	 * Each resume may request an ad, asks for permissions, empties the call history and reloads
	 * it, re-parses contacts for T9 search, re-registers the message receiver and recounts unread
	 * messages.
	 */
	@Override
	public void onResume() {

		doGetAd();

		OSPermission.getPermission(context);
		// Cleared in place on later resumes so the adapter keeps the same list reference; the new
		// rows arrive through initCallLog and handler case 0.
		if (listAllCallLog == null) {
			listAllCallLog = new ArrayList<ContactCallLog>();
		} else {
			listAllCallLog.clear();
		}
		contactCache = ContactCache.getInstance();
		contacts = contactCache.getContactCache();
		contactsHelper = ContactsHelper.getInstance(context);
		// The T9 helper is primed with the full contact list before any search; with an empty or
		// missing cache it keeps whatever it parsed earlier.
		if (contacts != null && contacts.size() > 0) {
			contactsHelper.parseContacts(contacts);
		}
		if (!isDoCall) {
			contactAdapter.setContacts(contacts);
			contactAdapter.notifyDataSetChanged();
		} else {
			isDoCall = false;
		}
		contactAdapter.setContacts(contacts);
		contactAdapter.notifyDataSetChanged();
		if (!isDoCall) { // 如果不是刚拨打电话，则更新通话记录
			initCallLog();
		} else {
			isDoCall = false;
		}
		// Registered on resume if not already registered, and unregistered in onStop.
		registerMessageReceiver();
		initDataMessage();
		Log.i("net_type",
				"当前网络类型 ： " + NetWorkUtil.getCurrentNetworkType(context));
		super.onResume();
	}

	/**
	 * Loads app-database rows synchronously, then starts an asynchronous system query with filter
	 * "0"; the merge, sort and adapter refresh happen when handler case 0 runs. Callers clear
	 * listAllCallLog first, otherwise rows would be added twice. A new query helper replaces any
	 * earlier one on each call.
	 */
	private void initCallLog() {
		// 扩展通话记录，从数据库中获取
		listExpandCallLog = dbService.selectAllCalllogExpand();
		if (listExpandCallLog != null) {
			listAllCallLog.addAll(listExpandCallLog);
		}
		cah = new CallLogAsyncHandler(context.getContentResolver(), context,
				handler);
		cah.startQueryCallLog("0"); // 系统通话记录，从系统通话记录数据库中获取
	}

	private void initViews() {

		mRlMain = (RelativeLayout) ontactsFragmentView.findViewById(R.id.main);
		btnMessageSign = (Button) ontactsFragmentView
				.findViewById(R.id.message_sign);
		btnMessageSign.setVisibility(View.GONE);
		callLogAdapter = new CallLogAdapter(context, handler, dbService);

		contactAdapter = new ContactSearchAdapter(context, 1);
		mEtInputPhone = (EditText) ontactsFragmentView.findViewById(R.id.phone);
		// TYPE_NULL keeps the soft keyboard from appearing, so text only changes through input,
		// delete and setText.
		mEtInputPhone.setInputType(InputType.TYPE_NULL);
		mEtInputPhone.addTextChangedListener(new TextWatcherChangedListener());
		// Assumes the twelve key ids are consecutive integers starting at dialNum1; each key's tag
		// holds the character that input() inserts.
		for (int i = 0; i < 12; i++) {
			View v = ontactsFragmentView.findViewById(R.id.dialNum1 + i);
			v.setOnClickListener(this);
		}

		mLlTitleLeftMenu = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.rl_ax_title_bar_left_relativelayout_menu);
		// Toggles the filter popup: a showing popup is closed, otherwise a new one is built under
		// the title-bar button.
		mLlTitleLeftMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindowTitleLeftMenu != null
						&& popupWindowTitleLeftMenu.isShowing()) {
					closePopTitleLeftMenu();
				} else {
					showPopTitleLeftMenu(mLlTitleLeftMenu);
				}
			}
		});

		mPhoneInfo = (TextView) ontactsFragmentView
				.findViewById(R.id.tv_phone_info);

		btnWuXinJian = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.btn_wu_xinjian);
		btnWuSendSMS = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.btn_wu_fasongxinxi);
		btnWuShareInvite = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.btn_wu_shareinvite);

		btnWuXinJian.setOnClickListener(this);
		btnWuSendSMS.setOnClickListener(this);
		btnWuShareInvite.setOnClickListener(this);

		mListViewSearchContacts = (ListView) ontactsFragmentView
				.findViewById(R.id.lv_ax_search_contact_list);
		mListViewSearchContacts.setAdapter(contactAdapter);

		mRlJiaHao = (RelativeLayout) ontactsFragmentView
				.findViewById(R.id.rl_add_contact);
		mRlJiaHao.setVisibility(View.GONE);

		mListViewCallLogs = (ListView) ontactsFragmentView
				.findViewById(R.id.lv_ax_tonghua_contact_list);
		mLlNumberArea = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.ll_ax_number_area);

		input_phone_number = (LinearLayout) ontactsFragmentView
				.findViewById(R.id.input_phone_number);

		input_phone_number.setVisibility(View.GONE);
		ax_title_bar = (RelativeLayout) ontactsFragmentView
				.findViewById(R.id.ax_title_bar);
		ax_title_bar.setVisibility(View.VISIBLE);

		mListViewCallLogs.setAdapter(callLogAdapter);
		mListViewSearchContacts.setTextFilterEnabled(true);
		mListViewCallLogs.setFocusableInTouchMode(true);

		// On ACTION_DOWN the number pad hides so the list has room; returning false lets the list
		// still scroll and handle item clicks.
		mListViewCallLogs.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					mLlNumberArea.setVisibility(View.GONE);
					mHomeActivity.settabBaohaoUp();
				}
				return false;
			}
		});
		mListViewSearchContacts.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					mLlNumberArea.setVisibility(View.GONE);
					mHomeActivity.setBaohaoUp();
				}
				return false;
			}
		});
		mRlJiaHao.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					mLlNumberArea.setVisibility(View.GONE);
					mHomeActivity.setBaohaoUp();
				}
				return false;
			}
		});

		// Clicking a history row. position indexes listAllCallLog directly, which matches because
		// that is the adapter's data. Without a network every mode only offers a normal call; with
		// one, the call-mode preference chooses between the choice dialog, inline free-call
		// routing and a normal call.
		mListViewCallLogs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				final ContactCallLog callLog = listAllCallLog.get(position);
				String hujiaofangshi = mSPU
						.getString(user.getUserId()
								+ "MORENHUJIAOFANGSHI", null);
				// Captured before any cleanup, so intents built from temp carry the number as
				// stored on the row.
				final String temp = callLog.getNumber();
				if (NetHelp.isNetWorkAvailable(context)) {
					if (TextUtils.isEmpty(hujiaofangshi)) {
						CallPhoneDialog dialog = new CallPhoneDialog(context,
								R.style.CustomProgressDialog, handler, callLog,
								null, "0", temp, PhoneNumUtil.canCall(temp));// 手机是否支持免费拨号
						dialog.show();
					} else {
						if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[0])) {
							CallPhoneDialog dialog = new CallPhoneDialog(
									context, R.style.CustomProgressDialog,
									handler, callLog, null, "0", temp,
									PhoneNumUtil.canCall(temp));// 手机是否支持免费拨号
							dialog.show();
						} else if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[1])) {
							if (!TextUtils.isEmpty(temp)
									&& EmergencyCalls.isEmergencyCalls(temp)) {
								Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
										Toast.LENGTH_SHORT).show();
							} else {
								if (user.getPhoneNumber().equals(temp)) {
									notCanCallDialog = GeneralDialogView
											.showAlertTwoBtnOneLinDialog(
													context,
													"提示",
													"不支持拨打自己号码",
													new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															call(temp);
															notCanCallDialog
																	.dismiss();
														}
													}, "取消呼叫", "普通拨号");
								} else {
									boolean isCanCall = PhoneNumUtil
											.canCall(temp);// 手机是否支持免费拨号
									if (isCanCall) {
										// Cleans the row's own number; paths that pass callLog
										// carry the cleaned value, while those that use temp do
										// not.
										String temp_number = callLog
												.getNumber();// 被叫号码
										if (!TextUtils.isEmpty(temp_number)) {
											temp_number = temp_number.replace(
													"-", "");
											temp_number = temp_number.replace(
													" ", "");
										}
										callLog.setNumber(temp_number);
										final ContactCallLog ctemp = callLog;
										// With b_hujiao_status false the callback activity opens
										// at once, with the row's stored name.
										if (!b_hujiao_status) { // 如果弹呼方式
																	// 默认选择回拨通话
											Intent intent = new Intent(context,
													HBCallDialogActivity.class);
											intent.putExtra("callNumber", temp);
											intent.putExtra("callName",
													callLog.getName());
											startActivity(intent);
										} else {
											if (NetWorkUtil
													.getCurrentNetworkType(
															context).equals(
															"WiFi")
													|| NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("未知")) { // 不是2G,3G网络
												currentPhoneNumber = callLog
														.getNumber();// 被叫号码
												Intent i = new Intent(context,
														CallDialogActivity.class);
												i.putExtra("contactcallLog",
														callLog);
												i.putExtra("type", "1");
												startActivity(i);
											} else if (NetWorkUtil
													.getCurrentNetworkType(
															context).equals("2G")) { // 2g网络
												if (b_2g_status) { // 网络状态好
													Intent intent = new Intent(
															context,
															HBCallDialogActivity.class);
													intent.putExtra(
															"callNumber", temp);
													intent.putExtra("callName",
															callLog.getName());
													startActivity(intent);
												} else { // 网络状态不好
													if (notCanCallDialog != null) {
														notCanCallDialog
																.dismiss();
													}
													notCanCallDialog = GeneralDialogView
															.showAlertTwoBtnOneLinDialog(
																	context,
																	"提示",
																	"当前网络状态不好，是否采用回拨呼叫",
																	new OnClickListener() {

																		@Override
																		public void onClick(
																				View arg0) {
																			Intent intent = new Intent(
																					context,
																					HBCallDialogActivity.class);
																			intent.putExtra(
																					"callNumber",
																					temp);
																			intent.putExtra(
																					"callName",
																					callLog.getName());
																			startActivity(intent);
																			notCanCallDialog
																					.dismiss();
																		}
																	},
																	"取消呼叫",
																	"发起回拨");
												}
											} else if (NetWorkUtil
													.getCurrentNetworkType(
															context).equals("3G")
													|| NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("4G")) { // 3g或者4g网络
												if (b_4g_status) { // 网络状态好
													currentPhoneNumber = callLog
															.getNumber();// 被叫号码
													Intent i = new Intent(
															context,
															CallDialogActivity.class);
													i.putExtra("contactcallLog",
															callLog);
													i.putExtra("type", "1");
													startActivity(i);
												} else { // 网络状态不好
													if (notCanCallDialog != null) {
														notCanCallDialog
																.dismiss();
													}
													notCanCallDialog = GeneralDialogView
															.showAlertDialogTwoListener(
																	context,
																	"提示",
																	"使用流量拨打，会产生流量费，是否继续拨打",
																	new OnClickListener() {

																		@Override
																		public void onClick(
																				View arg0) {
																			currentPhoneNumber = ctemp
																					.getNumber();// 被叫号码
																			Intent i = new Intent(
																					context,
																					CallDialogActivity.class);
																			i.putExtra(
																					"contactcallLog",
																					ctemp);
																			i.putExtra(
																					"type",
																					"1");
																			startActivity(i);
																			notCanCallDialog
																					.dismiss();
																		}
																	},
																	new OnClickListener() {

																		@Override
																		public void onClick(
																				View arg0) {
																			call(temp);
																			notCanCallDialog
																					.dismiss();
																		}
																	}, "普通呼叫",
																	"继续呼叫");
												}
											}
										}
									} else {
										if (notCanCallDialog != null) {
											notCanCallDialog.dismiss();
										}
										notCanCallDialog = GeneralDialogView
												.showAlertTwoBtnOneLinDialog(
														context,
														"提示",
														"该号码不支持免费通话，请采用普通拨号",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																call(temp);
																notCanCallDialog
																		.dismiss();
															}
														}, "取消呼叫", "普通拨号");

									}
								}
							}
						} else if (hujiaofangshi
								.equals(Constants.Constant.HUJIAOFANGSHI[2])) {
							call(temp);
						} else {
							call(temp);
						}

					}
				} else {

					if (notCanCallDialog != null) {
						notCanCallDialog.dismiss();
					}
					notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示",
							"当前网络状态不好，检查并更换网络，或采用普通呼叫", new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									call(temp);
									notCanCallDialog.dismiss();
								}
							}, "取消呼叫", "普通呼叫");
				}

			}
		});

		// 搜索结果的点击
		mListViewSearchContacts
				.setOnItemClickListener(new OnItemClickListener() {

					// Clicking a T9 result. position indexes contactsCache, the list
					// setSearchContacts last gave the adapter. The number is cleaned of spaces and
					// dashes before any check. Here a preference value other than empty or the
					// three known values does nothing, and activities start through the activity
					// context instead of the fragment.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Contacts contact = contactsCache.get(position);

						String num_temp = contact.getPhoneNumber();
						num_temp = num_temp.replace(" ", "");
						num_temp = num_temp.replace("-", "");
						final String ftemp = num_temp;
						String callName = contact.getName();
						String hujiaofangshi = mSPU
								.getString(user.getUserId()
										+ "MORENHUJIAOFANGSHI",
										null);
						if (TextUtils.isEmpty(hujiaofangshi)) {
							CallPhoneDialog dialog = new CallPhoneDialog(
									context, R.style.CustomProgressDialog,
									handler, null, contact, "1", ftemp,
									PhoneNumUtil.canCall(ftemp));// 手机是否支持免费拨号
							dialog.show();
						} else {
							if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[0])) {
								CallPhoneDialog dialog = new CallPhoneDialog(
										context, R.style.CustomProgressDialog,
										handler, null, contact, "1", ftemp,
										PhoneNumUtil.canCall(ftemp));// 手机是否支持免费拨号
								dialog.show();
							} else if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[1])) {
								if (!TextUtils.isEmpty(num_temp)
										&& EmergencyCalls
												.isEmergencyCalls(ftemp)) {
									Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号",
											Toast.LENGTH_SHORT).show();
								} else {
									if (user.getPhoneNumber().equals(ftemp)) {
										notCanCallDialog = GeneralDialogView
												.showAlertTwoBtnOneLinDialog(
														context,
														"提示",
														"不支持拨打自己号码",
														new OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																call(ftemp);
																notCanCallDialog
																		.dismiss();
															}
														}, "取消呼叫", "普通拨号");
									} else {
										boolean isCanCall = PhoneNumUtil
												.canCall(ftemp);// 手机是否支持免费拨号
										if (isCanCall) {
											if (NetHelp
													.isNetWorkAvailable(context)) {
												if (!b_hujiao_status) { // 如果弹呼方式
																			// 默认选择回拨通话
													Intent intent = new Intent(
															context,
															HBCallDialogActivity.class);
													intent.putExtra(
															"callNumber", ftemp);
													// An empty name is replaced by the placeholder
													// before it goes into the callback intent.
													if (TextUtils
															.isEmpty(callName)) {
														callName = "未知姓名";
													}
													intent.putExtra("callName",
															callName);
													context.startActivity(intent);
												} else {
													if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("WiFi")
															|| NetWorkUtil
																	.getCurrentNetworkType(
																			context)
																	.equals("未知")) { // 不是2G,3G网络
														Intent i = new Intent(
																context,
																CallDialogActivity.class);
														i.putExtra("contact",
																contact);
														i.putExtra("type", "0");
														context.startActivity(i);
													} else if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("2G")) { // 2g网络
														if (b_2g_status) { // 网络状态好
															Intent intent = new Intent(
																	context,
																	HBCallDialogActivity.class);
															intent.putExtra(
																	"callNumber",
																	ftemp);
															if (TextUtils
																	.isEmpty(callName)) {
																callName = "未知姓名";
															}
															intent.putExtra(
																	"callName",
																	callName);
															context.startActivity(intent);
														} else { // 网络状态不好
															if (notCanCallDialog != null) {
																notCanCallDialog
																		.dismiss();
															}
															// Final copy so the dialog listener can use the
															// name; the listener applies its own placeholder for
															// an empty value.
															final String s = callName;
															notCanCallDialog = GeneralDialogView
																	.showAlertTwoBtnOneLinDialog(
																			context,
																			"提示",
																			"当前网络状态不好，是否采用回拨呼叫",
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					Intent intent = new Intent(
																							context,
																							HBCallDialogActivity.class);
																					intent.putExtra(
																							"callNumber",
																							ftemp);
																					if (TextUtils
																							.isEmpty(s)) {
																						intent.putExtra(
																								"callName",
																								"未知姓名");
																					} else {
																						intent.putExtra(
																								"callName",
																								s);
																					}
																					context.startActivity(intent);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			"取消呼叫",
																			"发起回拨");
														}
													} else if (NetWorkUtil
															.getCurrentNetworkType(
																	context)
															.equals("3G")
															|| NetWorkUtil
																	.getCurrentNetworkType(
																			context)
																	.equals("4G")) { // 3g或者4g网络
														if (b_4g_status) { // 网络状态好
															Intent i = new Intent(
																	context,
																	CallDialogActivity.class);
															i.putExtra(
																	"contact",
																	contact);
															i.putExtra("type",
																	"0");
															context.startActivity(i);
														} else { // 网络状态不好
															if (notCanCallDialog != null) {
																notCanCallDialog
																		.dismiss();
															}
															notCanCallDialog = GeneralDialogView
																	.showAlertDialogTwoListener(
																			context,
																			"提示",
																			"使用流量拨打，会产生流量费，是否继续拨打",
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					Intent i = new Intent(
																							context,
																							CallDialogActivity.class);
																					i.putExtra(
																							"contact",
																							contact);
																					i.putExtra(
																							"type",
																							"0");
																					context.startActivity(i);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View arg0) {
																					call(ftemp);
																					notCanCallDialog
																							.dismiss();
																				}
																			},
																			"普通呼叫",
																			"继续呼叫");
														}
													}
												}
											} else {
												if (notCanCallDialog != null) {
													notCanCallDialog.dismiss();
												}
												notCanCallDialog = GeneralDialogView
														.showAlertTwoBtnOneLinDialog(
																context,
																"提示",
																"当前网络状态不好，检查并更换网络，或采用普通呼叫",
																new OnClickListener() {

																	@Override
																	public void onClick(
																			View arg0) {
																		call(ftemp);
																		notCanCallDialog
																				.dismiss();
																	}
																}, "取消呼叫",
																"普通呼叫");
											}
										} else {
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView
													.showAlertTwoBtnOneLinDialog(
															context,
															"提示",
															"该号码不支持免费通话，请采用普通拨号",
															new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	call(ftemp);
																	notCanCallDialog
																			.dismiss();
																}
															}, "取消呼叫", "普通拨号");
										}

									}
								}
							} else if (hujiaofangshi
									.equals(Constants.Constant.HUJIAOFANGSHI[2])) {
								call(ftemp);
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// SMS prefers the single search hit's stored number when exactly one contact matched,
		// otherwise it uses the typed digits; for example typing "5201" with one match "520 1000"
		// opens SMS to "520 1000". The empty sms_body extra starts the message blank.
		case R.id.btn_wu_fasongxinxi: // 发送短信
			mRlJiaHao.setVisibility(View.GONE);
			String phone3 = mEtInputPhone.getText().toString();
			if (TextUtils.isEmpty(phone3)) {
				Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
			} else {
				// 调用系统发送信息
				Uri uri;
				if (contactsCache != null && contactsCache.size() == 1
						&& !TextUtils.isEmpty(contactsCache.get(0).getPhoneNumber())) {
					uri = Uri
							.parse("smsto:" + contactsCache.get(0).getPhoneNumber());
				} else {
					uri = Uri.parse("smsto:" + phone3);
				}
				Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
				sms.putExtra("sms_body", "");
				startActivity(sms);

			}
			break;
		case R.id.btn_wu_shareinvite:
			youmengShareUtil.showShare();
			break;
		// Opens the contact editor with flag 0 and the typed digits as the mobile number.
		case R.id.btn_wu_xinjian: // 新建联系人
			mRlJiaHao.setVisibility(View.GONE);
			String phone2 = mEtInputPhone.getText().toString();
			if (TextUtils.isEmpty(phone2)) {
				Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context,
						ContactModifyActivity.class);
				intent.putExtra("contact_modify_flag", 0);
				intent.putExtra("add_mobile", phone2);
				startActivity(intent);
			}
			break;
		// Every dial key inserts its tag only while the field is shorter than limitLength, so the
		// field never exceeds 24 characters.
		case R.id.dialNum1:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum2:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum3:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum4:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum5:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum6:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum7:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum8:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum9:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialx:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialNum0:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		case R.id.dialj:
			if (mEtInputPhone.getText().length() < limitLength) {
				input(v.getTag().toString());
			}

			break;
		default:
			break;
		}
	}
	/**
	 * With 24 characters already entered, further key presses are ignored; delete() is not
	 * limited.
	 */
	int limitLength = 24;// 输入的号码的长度
	/**
	 * Title bar: the right area opens the message list and the centre text is fixed.
	 */
	private void initTitle() {
		mRlMessage = (RelativeLayout) ontactsFragmentView
				.findViewById(R.id.rl_ax_title_bar_right_relativelayout_message);
		mRlMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MessageActivity.class);
				startActivity(intent);
			}
		});

		mTvTitleText = (TextView) ontactsFragmentView
				.findViewById(R.id.tv_ax_title_bar_center_text);
		mTvTitleText.setText("拨号盘");
	}

	/**
	 * Runs the T9 search on contactsHelper, which onResume primed with parseContacts. If it
	 * throws, the empty list created above is kept. The result becomes both adapter data and
	 * contactsCache, so search-list positions match. Zero results or null show the panel with the
	 * new-contact button, exactly one shows the panel without it, and two or more hide the panel.
	 */
	public void setSearchContacts(String param) {
		// 按T9输入查找联系人
		List<Contacts> contactsTemp = new ArrayList<Contacts>();
		try {
			contactsTemp = contactsHelper.parseT9InputSearchContacts(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		contactAdapter.setContacts(contactsTemp);
		contactsCache = contactsTemp;
		contactAdapter.notifyDataSetChanged();
		if (contactsTemp == null) {
			mRlJiaHao.setVisibility(View.VISIBLE);
			btnWuXinJian.setVisibility(View.VISIBLE);
		} else {
			if (contactsTemp.size() <= 0) {
				mRlJiaHao.setVisibility(View.VISIBLE);
				btnWuXinJian.setVisibility(View.VISIBLE);
			} else if (contactsTemp.size() == 1) {
				mRlJiaHao.setVisibility(View.VISIBLE);
				btnWuXinJian.setVisibility(View.GONE);
			} else {
				mRlJiaHao.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clearing the field here fires the TextWatcher, which restores the history view; the ad flag
	 * is cleared and any ad popup closed, so leaving the screen never keeps one open.
	 */
	@Override
	public void onPause() {

		super.onPause();
		String temp_phone = mEtInputPhone.getText().toString();
		if (!TextUtils.isEmpty(temp_phone)) {
			mEtInputPhone.setText("");
		}
		Constants.Constant.NEED_LOAD_AD = false;
		closePopGuaDuan();
	};

	/**
	 * Unregistering is wrapped because it throws when the receiver was never registered or is
	 * null. Nulling the field lets registerMessageReceiver create a fresh receiver on the next
	 * resume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			context.unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMessageReceiver = null;
		String temp_phone = mEtInputPhone.getText().toString();
		if (!TextUtils.isEmpty(temp_phone)) {
			mEtInputPhone.setText("");
		}
	}

	/**
	 * 输入号码
	 * 
	 * @param str
	 */
	private void input(String str) {
		// Inserts str at the cursor and moves the cursor past it, since setText otherwise resets
		// the selection. Example: text "1234", cursor 2, key "9" gives "12" + "9" + "34" = "12934"
		// with the cursor at 3. The second getSelectionStart runs before setText, so it still
		// returns c.
		int c = mEtInputPhone.getSelectionStart();
		String p = mEtInputPhone.getText().toString();

		mEtInputPhone.setText(p.substring(0, c) + str
				+ p.substring(mEtInputPhone.getSelectionStart(), p.length()));
		mEtInputPhone.setSelection(c + 1, c + 1);
	}

	/**
	 * 删除
	 */
	private void delete() {
		// Removes the character left of the cursor; at position 0 nothing changes. Example:
		// "12934" with the cursor at 3 gives "12" + "34" = "1234" with the cursor at 2.
		int c = mEtInputPhone.getSelectionStart();
		if (c > 0) {
			String p = mEtInputPhone.getText().toString();

			mEtInputPhone.setText(p.substring(0, c - 1)
					+ p.substring(mEtInputPhone.getSelectionStart(), p.length()));
			mEtInputPhone.setSelection(c - 1, c - 1);
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 */
	private void call(String phone) {
		// Marks that a call was just placed, starts ACTION_CALL with a tel URI, which dials
		// without a confirmation screen and needs the CALL_PHONE permission, then sends the number
		// through SendFlash when it is non-empty.
		isDoCall = true;
		Uri uri = Uri.fromParts("tel", phone, null);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		startActivity(it);
		if (!TextUtils.isEmpty(phone)) {
			new SendFlash().sendFlashFunction(phone);
		}
	}

	/**
	 * TextWatcher < methods > for changing edittext content
	 */
	public class TextWatcherChangedListener implements TextWatcher {
		/**
		 * Text before the change, saved in beforeTextChanged so onTextChanged can skip a search
		 * when the text did not really change.
		 */
		private String startText = null;
		private String endText = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Log.i("ken", "输入框文字改变之后字数 : " + count);
			

			if (mEtInputPhone.getText().length() > 0) {
				input_phone_number.setVisibility(View.VISIBLE);
				ax_title_bar.setVisibility(View.GONE);
			} else {
				input_phone_number.setVisibility(View.GONE);
				ax_title_bar.setVisibility(View.VISIBLE);
			}

			// count is the number of characters inserted by this change, so 0 means a deletion or
			// a clear. For example, deleting the last digit of "5" gives count 0 and empty text:
			// the pad reappears, the panel hides and the history list returns.
			if (count == 0) { // 删除字或者清空全部字的时候触发
				mHomeActivity.setBohaoParentVisibility(View.GONE);
				if (mLlNumberArea.getVisibility() == View.GONE) {
					mLlNumberArea.setVisibility(View.VISIBLE);
				}
				mRlJiaHao.setVisibility(View.GONE);
			} else {
				mHomeActivity.setBohaoParentVisibility(View.VISIBLE);
				mHomeActivity.setBaohaoDown();
			}
			endText = s.toString();
			// Empty text restores the full contact list to the search adapter and shows the
			// history list.
			if (TextUtils.isEmpty(endText)) { // 没有搜索条件
				if (contactCache == null) {
					contactCache = ContactCache.getInstance();
				}
				contacts = contactCache.getContactCache();
				contactAdapter.setContacts(contacts);
				mListViewCallLogs.setVisibility(View.VISIBLE);
				mListViewSearchContacts.setVisibility(View.GONE);
			} else {
				mPhoneInfo.setText(Compare.doCompare(endText));
				mListViewCallLogs.setVisibility(View.GONE);
				mListViewSearchContacts.setVisibility(View.VISIBLE);
				// Skips the search when a setText leaves the same content, so the adapter is not
				// rebuilt needlessly.
				if (!endText.equals(startText)) {
					setSearchContacts(endText);
				}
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
	}

	/**
	 * 拨号后通过SendFlashUtils发送号码
	 * 
	 */
	public class SendFlash {
		private String number;
		/**
		 * Created without a looper argument, so it is bound to the thread that constructs the
		 * SendFlash, which is the thread running call().
		 */
		private Handler test = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!TextUtils.isEmpty(number)) {
					sendFlashUtils.sendFlash(context, number);
					Constants.Constant.IS_APP_SENDED = true;
				}

			}
		};

		/**
		 * 记录号码并通过handler发送
		 * 
		 * @param number
		 */
		public void sendFlashFunction(String number) {
			this.number = number;
			test.sendMessage(new Message());
		}
	}

	/**
	 * The non-null check keeps repeated onResume calls from registering a second receiver; onStop
	 * unregisters it and nulls the field. The filter is set to high priority for the app's own
	 * message action.
	 */
	public void registerMessageReceiver() {
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.yl.message.receiver.action");
		context.registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Any broadcast with the message action makes the badge recount from the database.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent
					.getAction())) {
				initDataMessage();
			}
		}
	}

	/**
	 * Counts messages whose isRead field equals "1" for the current user and fills the badge: none
	 * hides it, for example 7 shows "7", and 150 shows "+99".
	 */
	private void initDataMessage() {
		if (listMessage != null) {
			listMessage.clear();
		}
		listMessage = dbService.selectAllMessage(user.getUserId());
		int msg_count = 0;
		if (listMessage != null && listMessage.size() > 0) {
			for (MessageBean b : listMessage) {
				if (b.getIsRead().equals("1")) {
					msg_count = msg_count + 1;
				}
			}
			if (msg_count == 0) {
				btnMessageSign.setVisibility(View.GONE);
			} else if (msg_count > 99) {
				btnMessageSign.setVisibility(View.VISIBLE);
				btnMessageSign.setText("+99");
			} else {
				btnMessageSign.setVisibility(View.VISIBLE);
				btnMessageSign.setText(msg_count + "");
			}
		} else {
			btnMessageSign.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the result to the share SDK's single-sign-on handler for this request code when one
	 * exists, so authorisation started from the invite share can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds a fresh popup each time; the state from the last build is dropped when
	 * closePopTitleLeftMenu nulls the references. A background drawable is set because on older
	 * platform versions a PopupWindow only dismisses on an outside touch when it has one. The menu
	 * items are bound after the popup is shown, against the new popView.
	 */
	private void showPopTitleLeftMenu(View view) {
		popView = LayoutInflater.from(context).inflate(
				R.layout.bohaopan_pop_menu, null);
		// 创建一个PopuWidow对象
		popupWindowTitleLeftMenu = new PopupWindow(popView,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindowTitleLeftMenu.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.title_gray_bg));
		popupWindowTitleLeftMenu.setOutsideTouchable(true);

		popupWindowTitleLeftMenu.showAsDropDown(view);

		// 监听事件.
		initLeftMenuPopView();
	}

	private LinearLayout mLLMenuQuanBu;
	private LinearLayout mLLMenuHuChu;
	private LinearLayout mLLMenuHuRu;
	private LinearLayout mLLMenuMianFei;
	private LinearLayout mLLMenuWeiJie;
	private LinearLayout mLLMenuMoSheng;
	private LinearLayout mLLMenuQingChu;

	private LinearLayout mLlTitleLeftMenu;
	private PopupWindow popupWindowTitleLeftMenu = null;
	private View popView = null;

	/**
	 * Each filter item closes the menu, clears listAllCallLog and reloads one subset. "All" reuses
	 * initCallLog, the system-log items pass codes 1 to 4 to the query helper and fill the list
	 * through handler case 0, and the free item reads only the app database synchronously. The
	 * clear item asks for confirmation first.
	 */
	private void initLeftMenuPopView() {
		mLLMenuQuanBu = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_quanbu);
		mLLMenuHuChu = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_huchu);
		mLLMenuHuRu = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_huru);
		mLLMenuMianFei = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_mianfei);
		mLLMenuWeiJie = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_weijie);
		mLLMenuMoSheng = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_mosheng);
		mLLMenuQingChu = (LinearLayout) popView
				.findViewById(R.id.ll_calllog_left_menu_qingchu);

		mLLMenuQuanBu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				initCallLog();
			}
		});

		mLLMenuHuChu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				// The query helper is created on demand in case a filter is chosen before
				// initCallLog has run.
				if (cah == null) {
					cah = new CallLogAsyncHandler(
							context.getContentResolver(), context, handler);
					cah.startQueryCallLog("2");// 去系统数据库中获取呼出通话记录
				} else {
					cah.startQueryCallLog("2");// 去系统数据库中获取呼出通话记录
				}
			}
		});

		mLLMenuHuRu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				if (cah == null) {
					cah = new CallLogAsyncHandler(
							context.getContentResolver(), context, handler);
					cah.startQueryCallLog("1");// 去系统数据库中获取呼入通话记录
				} else {
					cah.startQueryCallLog("1");// 去系统数据库中获取呼入通话记录
				}
			}
		});

		// Reads only app-database rows, sorts them like case 0 and refreshes the adapter directly;
		// with no rows the adapter still gets the now empty list.
		mLLMenuMianFei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				if (listExpandCallLog != null) {
					listExpandCallLog.clear();
				}
				listExpandCallLog = dbService.selectAllCalllogExpand();
				if (listExpandCallLog != null) {
					listAllCallLog.addAll(listExpandCallLog);
					Collections.sort(listAllCallLog);
					Collections.reverse(listAllCallLog);
					callLogAdapter.setAdapterData(listAllCallLog);
					callLogAdapter.notifyDataSetChanged();
				} else {
					callLogAdapter.setAdapterData(listAllCallLog);
					callLogAdapter.notifyDataSetChanged();
				}
			}
		});

		mLLMenuWeiJie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				if (cah == null) {
					cah = new CallLogAsyncHandler(
							context.getContentResolver(), context, handler);
					cah.startQueryCallLog("3");// 去系统数据库中获取未接通话记录
				} else {
					cah.startQueryCallLog("3");// 去系统数据库中获取未接通话记录
				}

			}
		});

		mLLMenuMoSheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopTitleLeftMenu();
				listAllCallLog.clear();
				if (cah == null) {
					cah = new CallLogAsyncHandler(
							context.getContentResolver(), context, handler);
					cah.startQueryCallLog("4");// 去系统数据库中获取陌生通话记录
				} else {
					cah.startQueryCallLog("4");// 去系统数据库中获取陌生通话记录
				}

			}
		});
		// The menu is closed and the list emptied only if the user confirms; the adapter is
		// refreshed before the app rows and the system log are deleted.
		mLLMenuQingChu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shanchuDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示",
						"确定要删除所有通话记录？", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								closePopTitleLeftMenu();
								listAllCallLog.clear();
								dbService.deleteAllCalllogExpand();
								callLogAdapter.setAdapterData(listAllCallLog);
								callLogAdapter.notifyDataSetChanged();
								if (cah == null) {
									cah = new CallLogAsyncHandler(context
											.getContentResolver(), context,
											handler);
									cah.startDeleteAll();
								} else {
									cah.startDeleteAll();
								}
								if (shanchuDialog != null) {
									if (shanchuDialog.isShowing()) {
										shanchuDialog.dismiss();
									}
									shanchuDialog.dismiss();
									shanchuDialog = null;
								}
							}
						}, "取消", "确定");
			}
		});
	}

	/**
	 * Clears both references only when the popup is still showing. A popup already dismissed by an
	 * outside touch keeps its references, but the title button checks isShowing and builds a new
	 * one anyway.
	 */
	private void closePopTitleLeftMenu() {
		// 关闭popupWindow
		if (popupWindowTitleLeftMenu != null
				&& popupWindowTitleLeftMenu.isShowing()) {
			popupWindowTitleLeftMenu.dismiss();
			popupWindowTitleLeftMenu = null;
			popView = null;
		}
	}

	/**
	 * Confirmation dialog of the clear-all menu item; its listener dismisses it and nulls this
	 * field.
	 */
	private Dialog shanchuDialog = null;

	/**
	 * Handles the ad request started by doGetAd. The message is ignored entirely when no network
	 * is available at delivery. Code "200" with non-empty data is parsed as JSON, and only when
	 * isNum is "1" are the fields of the list's first element used; later elements are skipped. A
	 * popup appears only for a non-empty pic_url, other codes toast the server's message, and a
	 * missing isNum key throws JSONException, which is only printed.
	 */
	public Handler handler_ad = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (NetHelp.isNetWorkAvailable(context)) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 获取广告
					Result res = (Result) msg.obj;
					if (res != null) {
						if (res.getCode().equals("200")) {
							if (!TextUtils.isEmpty(res.getData())) {
								String id = "";
								String bgUrl = "";
								String linkUrl = "";
								String type = "";
								String adName = "";
								String otherdesc = "";
								String secondlabel = "";
								String secondlabelName = "";
								String secondlabelThemeType = "";

								try {
									JSONObject jobj = new JSONObject(
											res.getData());
									if (jobj.getString("isNum").equals("1")) { // isNum为1时显示弹窗广告
										JSONArray jarr = jobj
												.getJSONArray("list");
										for (int i = 0; i < jarr.length(); i++) {
											JSONObject jsonObject = jarr
													.getJSONObject(i);
											if (i == 0) {
												id = jsonObject
														.optString("id");
												bgUrl = jsonObject
														.optString("pic_url");
												linkUrl = jsonObject
														.optString("link_url");
												type = jsonObject
														.optString("type");
												adName = jsonObject
														.optString("name");
												otherdesc = jsonObject
														.optString("otherdesc");

												secondlabel = jsonObject
														.optString("secondlabel");
												secondlabelName = jsonObject
														.optString("secondlabelName");
												secondlabelThemeType = jsonObject
														.optString("secondlabelType");
											}
										}
										if (!TextUtils.isEmpty(bgUrl)) {
											showPopGuaDuan(id, bgUrl, linkUrl,
													type, adName, otherdesc,
													secondlabel,
													secondlabelName,
													secondlabelThemeType);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;

				}
			}

		}
	};

	/**
	 * Ad popup and its content view; closePopGuaDuan nulls both on every call.
	 */
	private PopupWindow popupWindowGuaDuanAd = null;
	private View popGuaDuanAdView = null;

	private RelativeLayout mRlGuaDuanMain;
	private LinearLayout mLlGuaDuanText;

	/**
	 * Last callee of a free call, set by the free-call paths; the ad popup's redial button reopens
	 * CallDialogActivity with it as type "2".
	 */
	private String currentPhoneNumber = "";

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		Log.i("dongli222", "StatusBarHeight() : " + result);
		return result;
	}

	TranslateAnimation animation_up = null;
	TranslateAnimation animation_down = null;

	/**
	 * Shows a full-screen focusable ad popup anchored at the top-left of mRlMain. The text slides
	 * down and the bottom bar slides up, and the image loads asynchronously into the main area's
	 * background. Clicking the main area opens a screen chosen by linkUrl and always closes the
	 * popup.
	 */
	private void showPopGuaDuan(final String id, String imageUrl,
			final String linkUrl, final String type, final String adName,
			String otherdesc, final String secondlabel,
			final String secondlabelName, final String secondlabelThemeType) {
		popGuaDuanAdView = LayoutInflater.from(context).inflate(
				R.layout.guaduan_ad_layout, null);
		popupWindowGuaDuanAd = new PopupWindow(popGuaDuanAdView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindowGuaDuanAd.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_gray_bg));
		popupWindowGuaDuanAd.setOutsideTouchable(false);

		// Shown before its child views are looked up; showAtLocation needs mRlMain to be attached
		// to a window.
		popupWindowGuaDuanAd.showAtLocation(mRlMain, Gravity.NO_GRAVITY, 0, 0);

		rl_bottom = (RelativeLayout) popGuaDuanAdView
				.findViewById(R.id.rl_bottom);
		mRlGuaDuanMain = (RelativeLayout) popGuaDuanAdView
				.findViewById(R.id.rl_guanduan_main);
		mLlGuaDuanText = (LinearLayout) popGuaDuanAdView
				.findViewById(R.id.ll_guanduan_text);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Pushes the text block below the status bar, since the full-screen popup starts at the
		// top edge.
		layoutParam.setMargins(0, getStatusBarHeight(), 0, 0);

		mLlGuaDuanText.setLayoutParams(layoutParam);

		// TranslateAnimation arguments are fromX, toX, fromY, toY in pixels, so the text starts
		// 160 px above its place and slides into it over 800 ms; the bottom bar below starts 160
		// px lower and rises.
		animation_down = new TranslateAnimation(0.0f, 0.0f, -160.0f, 0.0f);
		animation_down.setDuration(800);
		mLlGuaDuanText.setAnimation(animation_down);

		animation_up = new TranslateAnimation(0.0f, 0.0f, 160.0f, 0.0f);
		animation_up.setDuration(800);
		rl_bottom.setAnimation(animation_up);

		mBtnChongBo = (Button) popGuaDuanAdView
				.findViewById(R.id.btn_guaduan_chongbo);
		mBtnQuXiao = (Button) popGuaDuanAdView
				.findViewById(R.id.btn_guaduan_quxiao);
		mBtnTuCao = (Button) popGuaDuanAdView
				.findViewById(R.id.btn_guaduan_tucao);

		ImageLoader.getInstance().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// If the image fails, a bundled placeholder becomes the background, so the
						// popup is never left blank.
						mRlGuaDuanMain
								.setBackgroundResource(R.drawable.photo_list_moren_icon);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						try {
							Drawable d = new BitmapDrawable(arg2);
							mRlGuaDuanMain.setBackgroundDrawable(d);
						} catch (Exception e) {
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

		mRlGuaDuanMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 根据不同的跳转连接，进入不同的界面
				if (linkUrl != null && !linkUrl.equals("")) {
					if (linkUrl.equals("laidianshow")) { // 来电秀
						doLaiDianXiu();
					} else if (linkUrl.equals("time")) { // 时间
						doLefttime();
					} else if (linkUrl.equals("showb")) { // 秀币
						doXiubi();
					} else if (linkUrl.equals("baoyueyouhui")) { // 包月优惠
						doBaoyue();
					} else if (linkUrl.equals("wo")) { // 我

						doWo();
					} else if (linkUrl.equals("meirirenwu")) { // 每日任务
						doMRRW();
					} else if (linkUrl.equals("choujiang")) { // 抽奖
						doChoujiang();
					} else if (linkUrl.equals("secondlabel")) { // 精品来电秀，选择主题
						doSecondlabel(secondlabel, secondlabelName,
								secondlabelThemeType);
					} else {
						Intent intent = new Intent(context,
								ShowBannerActivity.class);
						intent.putExtra("adId", id);
						intent.putExtra("adName", adName);
						intent.putExtra("type", type);
						intent.putExtra("userid", user.getUserId());
						intent.putExtra("bannerUrl", linkUrl);
						startActivity(intent);

					}

				}
				closePopGuaDuan();
			}
		});

		mBtnChongBo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Redial opens a free call only when an earlier free call set currentPhoneNumber,
				// then clears the ad flag and closes the popup.
				if (!TextUtils.isEmpty(currentPhoneNumber)) {
					Intent i = new Intent(context, CallDialogActivity.class);
					i.putExtra("phone_number", currentPhoneNumber);
					i.putExtra("type", "2");
					startActivity(i);
				}
				Constants.Constant.NEED_LOAD_AD = false;
				closePopGuaDuan();
			}
		});

		mBtnQuXiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePopGuaDuan();
				Constants.Constant.NEED_LOAD_AD = false;
			}
		});

		mBtnTuCao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, HelpCenterActivity.class);
				startActivity(intent);
				Constants.Constant.NEED_LOAD_AD = false;
				closePopGuaDuan();
			}
		});

		// 拦截底部区域的点击，不关闭弹窗
		rl_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Reopens the home activity with a flag extra that selects one of its screens; the account
	 * shortcut below does the same with a different flag.
	 */
	public void doLaiDianXiu() {
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.putExtra("flag", "OuyuFragment_AD");
		context.startActivity(intent);
	}

	public void doLefttime() {
		Intent intent = new Intent(context, OrderPageActivity.class);
		startActivity(intent);

	}

	public void doXiubi() {
		Intent intent = new Intent(context, XiubiPayActivity.class);
		startActivity(intent);
	}

	public void doBaoyue() {
		Intent intent = new Intent(context, MonthlyPaymentActivity.class);
		startActivity(intent);

	}

	public void doWo() {
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.putExtra("flag", "Account");
		context.startActivity(intent);
	}

	public void doMRRW() {
		Intent intent = new Intent(context, DailytaskActivity.class);
		startActivity(intent);
	}

	public void doChoujiang() {
		Intent intent = new Intent(context, LuckyDrawActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes the ad's label id, theme type and label name to the tag screen as extras.
	 */
	public void doSecondlabel(String secondlabelId, String secondlabelName,
			String themeType) {
		Intent intent = new Intent(context, LdxRecommendLikeTagActivity.class);
		intent.putExtra("labelId", secondlabelId);
		intent.putExtra("themeType", themeType);
		intent.putExtra("labelName", secondlabelName);
		startActivity(intent);

	}

	/**
	 * Can be called when no popup exists, as onPause does every time; it dismisses only a showing
	 * popup, then drops the references and cancels both slide animations so the next
	 * showPopGuaDuan starts fresh.
	 */
	private void closePopGuaDuan() {
		// 关闭popupWindow
		if (popupWindowGuaDuanAd != null && popupWindowGuaDuanAd.isShowing()) {
			popupWindowGuaDuanAd.dismiss();
			popupWindowGuaDuanAd = null;
			popGuaDuanAdView = null;
		}
		popupWindowGuaDuanAd = null;
		popGuaDuanAdView = null;

		if (animation_down != null) {
			animation_down.cancel();
			animation_down = null;

		}
		if (animation_up != null) {
			animation_up.cancel();
			animation_up = null;
		}
	}

	/**
	 * Requests an ad only when the network is up and NEED_LOAD_AD is true. The flag is cleared
	 * before the request, so later resumes do not ask again until it is set back to true. The
	 * reply arrives in handler_ad.
	 */
	private void doGetAd() {
		if (NetHelp.isNetWorkAvailable(context)
				&& Constants.Constant.NEED_LOAD_AD) {
			Constants.Constant.NEED_LOAD_AD = false;
			if (netManager == null) {
				netManager = NetManager.getInstance();
			}
			netManager.doBannerBackgroundUrl("3", handler_ad);
		}
	}
}
