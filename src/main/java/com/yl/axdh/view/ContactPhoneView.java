/*
 * Shows one contact's phone number with a location label looked up from its first seven digits,
 * and turns taps into a call or an SMS compose screen. The constructor loads the current user and
 * three per-user preference flags, inflates the row layout and wires both listeners. Tapping the
 * row reads the user's saved default calling mode and either shows CallPhoneDialog, dials directly
 * through call(), or walks a free-call decision tree based on number eligibility, network state
 * and those flags. CallPhoneDialog reports the user's choice back through bottomHandler, which
 * runs the same tree. Most prompt paths dismiss the previous dialog stored in notCanCallDialog
 * before keeping a new one there.
 */
package com.yl.axdh.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.CallDialogActivity;
import com.yl.axdh.activity.HBCallDialogActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.CallPhoneDialog;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.EmergencyCalls;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.NetWorkUtil;
import com.yl.axdh.utils.PhoneNumUtil;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;

public class ContactPhoneView extends RelativeLayout {
	
	private DBService dbService;
	/**
	 * Taken from the cached user, or loaded from the database when the cache is empty; it must be
	 * non-null afterwards because its id builds every preference key and its number is compared
	 * against the dialed one.
	 */
	private UserInfo user;
	private Context context;
	private Contacts contacts;
	
	private RelativeLayout mRlPhoneClick;
	private ImageView mIvLeft;
	private ImageView mIvRigth;
	private TextView mTvPhoneContent;
	private TextView tvGuiShuDi;
	
	/**
	 * Applied only to the left icon in the inflated layout.
	 */
	private int visibility = View.INVISIBLE;
	
	private SendFlashUtils sendFlashUtils;
	private SharePreferenceUtil mSPU;
	/**
	 * The three flags default to true when the preference is missing and are read once in the
	 * constructor, so a later change to the preferences does not affect an existing view.
	 */
	private boolean b_4g_status = true;
	private boolean b_2g_status = true;
	private boolean b_hujiao_status = true;
	
	public ContactPhoneView(Context mContext, int visibility,  Contacts contact) {
		super(mContext);
		this.context=mContext;
		this.visibility = visibility;
		this.contacts = contact;
		this.dbService = DBService.getInstance(this.context);
		this.user= Constants.CacheConstants.USER;
		if(this.user == null) {
        	this.user = this.dbService.selectUserInfo();
        }
		this.mSPU =new SharePreferenceUtil(this.context);
		// Keys are the user id followed by a fixed suffix, for example id "123" gives
		// "123b_4g_status", so each user keeps separate settings.
		b_4g_status=mSPU.getBoolean(user.getUserId()+"b_4g_status", true);
		b_2g_status=mSPU.getBoolean(user.getUserId()+"b_2g_status", true);
		b_hujiao_status=mSPU.getBoolean(user.getUserId()+"b_hujiao_status", true);
		this.sendFlashUtils = new SendFlashUtils(this.context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.contact_detail_phone_view, this);
		mRlPhoneClick = (RelativeLayout) findViewById(R.id.rl_phone_click);
		mIvLeft = (ImageView) findViewById(R.id.iv_left_icon);
		mIvRigth = (ImageView) findViewById(R.id.iv_right_icon);
		mTvPhoneContent = (TextView) findViewById(R.id.tv_phone_content);
		tvGuiShuDi = (TextView) findViewById(R.id.tv_phone_text);
		
		mIvLeft.setVisibility(visibility);
		
		if(contacts != null) {
			mTvPhoneContent.setText(contacts.getPhoneNumber());
		}
		else {
			mTvPhoneContent.setText("");
		}
		
		
		String mStrPhone = contacts != null ? contacts.getPhoneNumber() : null;
		// Only numbers longer than seven characters get a lookup; "13812345678" passes "1381234"
		// to Compare.getGuiShuDi, while an empty, missing or seven-character number shows "未知".
		if(!TextUtils.isEmpty(mStrPhone) && mStrPhone.length()>7){
			tvGuiShuDi.setText(Compare.getGuiShuDi(mStrPhone.substring(0,7), 0));
		}else{
			tvGuiShuDi.setText("未知");
		}
		
		mRlPhoneClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Spaces and hyphens are stripped before any check, so "138 1234-5678" becomes
				// "13812345678"; paths that open CallDialogActivity pass the contact object
				// instead of this stripped string.
				String num_temp = contacts.getPhoneNumber();
				num_temp = num_temp.replace(" ", "");
				num_temp = num_temp.replace("-", "");
				final String ftemp = num_temp;
				String callName=contact.getName();
				// The saved mode picks the route: missing, empty or HUJIAOFANGSHI[0] shows the
				// chooser dialog, [1] runs the free-call checks, [2] dials directly, and any other
				// value does nothing.
				String hujiaofangshi = mSPU.getString(user.getUserId()+"MORENHUJIAOFANGSHI", null);
				if(TextUtils.isEmpty(hujiaofangshi)) {
					// bottomHandler is handed to the dialog so the user's choice comes back as
					// message 1 or 2, along with whether the number qualifies for a free call.
					CallPhoneDialog dialog = new CallPhoneDialog(context, R.style.CustomProgressDialog,
							bottomHandler, null, contact, "0", ftemp, PhoneNumUtil.canCall(ftemp));
					dialog.show();
				}else {
					if(hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[0])) {
						CallPhoneDialog dialog = new CallPhoneDialog(context, R.style.CustomProgressDialog,
								bottomHandler, null, contact, "0", ftemp, PhoneNumUtil.canCall(ftemp));
						dialog.show();
					} else if (hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[1])){
						// In the free-call mode, emergency and special numbers are refused with a
						// toast and never reach the network checks.
						if(!TextUtils.isEmpty(num_temp) && EmergencyCalls.isEmergencyCalls(ftemp)) {
							Toast.makeText(context, "紧急号码及特殊号码，请使用普通拨号", Toast.LENGTH_SHORT).show();
						} else if(user.getPhoneNumber().equals(ftemp)){
							notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "不支持拨打自己号码", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									call(ftemp);
									notCanCallDialog.dismiss();
								}
							}, "取消呼叫", "普通拨号");
							
							
						} else {
							// Eligibility is checked first; an ineligible number skips all network
							// checks and goes to the normal-dial prompt below.
							boolean isCanCall = PhoneNumUtil.canCall(ftemp);
							
							if(isCanCall) {
								// 可按免费拨打，再去判断网络环境
								if (NetHelp.isNetWorkAvailable(context)) {
									// 网络正常，再去判断网络环境
									if(!b_hujiao_status){
										Intent intent = new Intent(context,HBCallDialogActivity.class);
										intent.putExtra("callNumber", ftemp);
										if(TextUtils.isEmpty(callName)){
											callName="未知姓名";
										}
										intent.putExtra("callName",callName);
										context.startActivity(intent);
									}else{
										// The network type string is re-read for each comparison;
										// "WiFi" and "未知" both open CallDialogActivity with type
										// "0", and a type not listed in any branch produces no
										// action.
										if (NetWorkUtil.getCurrentNetworkType(context).equals("WiFi")||NetWorkUtil.getCurrentNetworkType(context).equals("未知")) {
											// wifi 走普通流量
											Intent i = new Intent(context, CallDialogActivity.class);
											i.putExtra("contact", contact);
											i.putExtra("type", "0");
											context.startActivity(i);
										} else if (NetWorkUtil.getCurrentNetworkType(context).equals("2G")) {
											// 2g不能打
											if(b_2g_status){
												Intent intent = new Intent(context,HBCallDialogActivity.class);
												intent.putExtra("callNumber", ftemp);											
												if(TextUtils.isEmpty(callName)){
													callName="未知姓名";
												}
												intent.putExtra("callName",callName);
												context.startActivity(intent);
											}else{
												// 提示不能拨打
												if (notCanCallDialog != null) {
													notCanCallDialog.dismiss();
												}
												final String s=callName;
												notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前网络状态不好，是否采用回拨呼叫", new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														Intent intent = new Intent(context,HBCallDialogActivity.class);
														intent.putExtra("callNumber", ftemp);											
														intent.putExtra("callName",TextUtils.isEmpty(s)?"未知姓名":s);
														context.startActivity(intent);
														notCanCallDialog.dismiss();
													}
												}, "取消呼叫", "发起回拨");
											}										
										} else if (NetWorkUtil.getCurrentNetworkType(context).equals("3G")
												|| NetWorkUtil.getCurrentNetworkType(context).equals("4G")) {
											// 3g,4g会产生流量费，提示，或者走普通电话
											if(b_4g_status){
												Intent i = new Intent(context, CallDialogActivity.class);
												i.putExtra("contact", contact);
												i.putExtra("type", "0");
												context.startActivity(i);
											}else{
												// 提示不能拨打
												if (notCanCallDialog != null) {
													notCanCallDialog.dismiss();
												}
												// The first listener continues with
												// CallDialogActivity, the second falls back to
												// call() for a normal dial.
												notCanCallDialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "使用流量拨打，会产生流量费，是否继续拨打", new OnClickListener() {
													@Override
													public void onClick(View arg0) {														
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
									// 网络不正常,提示采用普通呼叫
									if (notCanCallDialog != null) {
										// No usable network: the only way forward offered is a
										// normal dial.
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
								// 提示，不可按免费拨打
								// 弹出弹框
								if (notCanCallDialog != null) {
									// The number cannot be called for free, so the prompt offers
									// only cancel or a normal dial.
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
					} else if (hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[2])){
						call(ftemp);
					}
				}
			}
		});
		
		// Opens the SMS compose screen for the contact's number through an smsto URI with an empty
		// body.
		mIvRigth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("smsto:" + contacts.getPhoneNumber());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "");
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Shared by the click listener and bottomHandler; each button listener dismisses whatever
	 * dialog this field holds at click time, not necessarily the dialog that owns the button.
	 */
	Dialog notCanCallDialog =  null;
	/**
	 * Receives the choice made in CallPhoneDialog: what 1 dials the contact's number normally
	 * unless it is empty, what 2 runs the free-call decision tree, and other values are ignored.
	 * It binds to the looper of the thread that builds the view.
	 */
	public Handler bottomHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					Contacts c = (Contacts) msg.obj;
					String phone = c.getPhoneNumber();
					if (TextUtils.isEmpty(phone))
						Toast.makeText(context, "无号码，请检查后拨号", Toast.LENGTH_SHORT)
								.show();
					else {
						call(phone);
					}
					break;
				case 2:
					// Stripping happens before the empty check, so a number made only of spaces
					// and hyphens such as "- " becomes "" and shows the toast.
					c = (Contacts) msg.obj;
					String temm = c.getPhoneNumber();
					temm = temm.replace(" ", "");
					temm = temm.replace("-", "");
					final String temp = temm;
					final String callName=c.getName();
					if(TextUtils.isEmpty(temp)){
						Toast.makeText(context, "请输入号码", Toast.LENGTH_SHORT).show();
					}else{
						// Unlike the row tap, this path has no emergency-number or own-number
						// check before the eligibility test.
						final Contacts ct=c;
						boolean isCanCall = PhoneNumUtil.canCall(temp);
						if(isCanCall) {
							// 可按免费拨打，再去判断网络环境
							if (NetHelp.isNetWorkAvailable(context)) {
								// 网络正常，再去判断网络环境							
								if(!b_hujiao_status){
									Intent intent = new Intent(context,HBCallDialogActivity.class);
									intent.putExtra("callNumber", temp);
									if(TextUtils.isEmpty(callName)){
										intent.putExtra("callName","未知姓名");
									}else{
										intent.putExtra("callName",callName);
									}
									context.startActivity(intent);
								}else{
									if (NetWorkUtil.getCurrentNetworkType(context).equals("WiFi")||NetWorkUtil.getCurrentNetworkType(context).equals("未知")) {
										// wifi 走普通流量
										Intent i = new Intent(context, CallDialogActivity.class);
										i.putExtra("contact", ct);
										i.putExtra("type", "0");
										context.startActivity(i);
									} else if (NetWorkUtil.getCurrentNetworkType(context).equals("2G")) {
										// 2g不能打
										if(b_2g_status){
											Intent intent = new Intent(context,HBCallDialogActivity.class);
											intent.putExtra("callNumber", temp);
											if(TextUtils.isEmpty(callName)){
												intent.putExtra("callName","未知姓名");
											}else{
												intent.putExtra("callName",callName);
											}
											context.startActivity(intent);
										}else{
											// 提示不能拨打
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											final String s=callName;
											notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前网络状态不好，是否采用回拨呼叫", new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent(context,HBCallDialogActivity.class);
													intent.putExtra("callNumber", temp);											
													intent.putExtra("callName",TextUtils.isEmpty(s)?"未知姓名":s);
													context.startActivity(intent);
													notCanCallDialog.dismiss();
												}
											}, "取消呼叫", "发起回拨");
										}										
									} else if (NetWorkUtil.getCurrentNetworkType(context).equals("3G")
											|| NetWorkUtil.getCurrentNetworkType(context).equals("4G")) {
										// 3g,4g会产生流量费，提示，或者走普通电话
										if(b_4g_status){
											Intent i = new Intent(context, CallDialogActivity.class);
											i.putExtra("contact", ct);
											i.putExtra("type", "0");
											context.startActivity(i);
										}else{
											// 提示不能拨打
											if (notCanCallDialog != null) {
												notCanCallDialog.dismiss();
											}
											notCanCallDialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "使用流量拨打，会产生流量费，是否继续拨打", new OnClickListener() {
												@Override
												public void onClick(View arg0) {														
													Intent i = new Intent(context, CallDialogActivity.class);
													i.putExtra("contact", ct);
													i.putExtra("type", "0");
													context.startActivity(i);
													notCanCallDialog.dismiss();
												}
											}, new OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													call(temp);
													notCanCallDialog.dismiss();													
												}
											}, "普通呼叫", "继续呼叫");
										}											
									}
								}
							} else {
								// 网络不正常,提示采用普通呼叫
								if (notCanCallDialog != null) {
									notCanCallDialog.dismiss();
								}
								notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "当前网络状态不好，检查并更换网络，或采用普通呼叫", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										call(temp);
										notCanCallDialog.dismiss();
									}
								}, "取消呼叫", "普通呼叫");
							}							
						} else {
							// 提示，不可按免费拨打
							// 弹出弹框
							if (notCanCallDialog != null) {
								notCanCallDialog.dismiss();
							}
							
							notCanCallDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "该号码不支持免费通话，请采用普通拨号", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									call(temp);
									notCanCallDialog.dismiss();
								}
							}, "取消呼叫", "普通拨号");
						}				
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};


	/**
	 * Starts the system call with ACTION_CALL, which needs the CALL_PHONE permission, then
	 * requests a flash message through SendFlash for any non-empty number.
	 */
	private void call(String phone) {
		Uri uri = Uri.fromParts("tel", phone, null);
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(it);

		//普通拨号  发送闪信
		if(!TextUtils.isEmpty(phone)) {
			// 调用闪信
			new SendFlash().sendFlashFunction(phone);
		}
	}


	/**
	 * Each call() builds a new instance, so one stored number is not overwritten by another call;
	 * sendFlashFunction saves the number and posts an empty message, and the handler sends the
	 * flash later on the same looper, after the current click or message handling has returned.
	 */
	public class SendFlash {
		private String number;

		/** * 发送闪信 */
		public void sendFlashFunction(String number) {
			this.number = number;
			test.sendMessage(new Message());
		}

		// handler触发
		private Handler test = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!TextUtils.isEmpty(number)) {
					sendFlashUtils.sendFlash(context, number);
					// Records in a shared static flag that the app has sent a flash message.
					Constants.Constant.IS_APP_SENDED = true;
				}
			}
		};
	}


	/**
	 * Used when the view is inflated from XML; it only calls super, so no layout is inflated and
	 * no fields or listeners are set.
	 */
	public ContactPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
}
