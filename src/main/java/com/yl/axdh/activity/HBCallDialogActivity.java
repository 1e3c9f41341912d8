/*
 * Shows a full-screen calling screen while it asks the server to place a call to the number passed
 * in the intent extras, with a ring tone and an animated call icon running meanwhile. onCreate
 * loads the user (cached or from the database), the per-user ring setting and the
 * callNumber/callName extras, then hands off to initAll. doCall plays the ring, posts to the test
 * handler to send a flash, and calls NetManager.doCall with the user's own phone number.
 * callHandler receives the result: it updates the remaining time and call log, or stops the ring
 * and shows an alert. The background comes from a stored call picture, a server URL or a
 * doUserCallPic request answered in handler_callpic; pausing stops everything and finishes the
 * screen.
 */
package com.yl.axdh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.reason.UcsReason;
import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.constant.Constants.CacheConstants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.SendFlashUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yzx.api.UCSCall;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HBCallDialogActivity extends BaseActivity implements CallStateListener {
	private TextView tv_call_name, tv_call_phone;
	private String TAG = "hb_call";
	String callerNumber = "";
	/**
	 * Defaults to true and is replaced in onCreate by a per-user preference keyed by userId plus
	 * "b_ring_status"; with no user it stays true.
	 */
	private boolean b_ring_status = true; // 响铃开关

	private Context context;
	private NetManager nm;
	private NetManager netManager = null;
	private RelativeLayout mRlGD;

	private Dialog dialog = null;
	/**
	 * Replay budget for the ring tone: starting from 10, the completion listener restarts it at
	 * counts 10 down to 2 and stops at 1, so the tone plays 10 times in all.
	 */
	private int ringCount = 10;
	private MediaPlayer mMediaPlayer = null;
	private AnimationDrawable animationDrawable = null;
	private ImageView iv_bg, iv_call,iv_src;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String callName, callNumber;
	private DBService dbService;
	private UserInfo user;
	private SharePreferenceUtil mSPU;
	private SendFlashUtils sendFlashUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hb_call_dialog_layout);
	
		context = this;
		sendFlashUtils = new SendFlashUtils(context);
		mSPU = new SharePreferenceUtil(context);
		nm = NetManager.getInstance();
		// Paired with removeCallStateListener in onDestroy.
		UCSCall.addCallStateListener(this);
		UCSCall.hangUp("");
		dbService = DBService.getInstance(context);
		// The cached user is preferred and the database is the fallback; user can still be null,
		// which later branches check.
		user = CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}

		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.call_dialog_bg2)
				.showImageOnFail(R.drawable.call_dialog_bg2).cacheInMemory(true).cacheOnDisk(true)
				.build();

		// Without a user no key can be built, so the ring stays on.
		if (user != null) {
			b_ring_status = mSPU.getBoolean(String.valueOf(user.getUserId()) + "b_ring_status", true);
		}
		// Either extra may be null; initView shows "未知" in its place.
		callNumber = getIntent().getStringExtra("callNumber");
		callName = getIntent().getStringExtra("callName");
		initAll();
	}

	@Override
	public void initView() {
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		iv_src = (ImageView) findViewById(R.id.iv_src);
		iv_src.setVisibility(View.GONE);

		mRlGD = (RelativeLayout) findViewById(R.id.rl_called_gd);
		tv_call_name = (TextView) findViewById(R.id.call_name);
		tv_call_phone = (TextView) findViewById(R.id.call_phone);
		if (!TextUtils.isEmpty(callNumber)) {
			tv_call_phone.setText(callNumber);
		} else {
			tv_call_phone.setText("未知");
		}
		if (!TextUtils.isEmpty(callName)) {
			tv_call_name.setText(callName);
		} else {
			tv_call_name.setText("未知");
		}
		iv_call = (ImageView) findViewById(R.id.iv_call);
		// The animation keeps running until stopRing calls stopAnimation_call.
		startAnimation_call();
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// callerNumber is the value used for dialing, the call log and cancelCallBack; callNumber
		// only drives the labels and the flash send.
		callerNumber = intent.getExtras().getString("callNumber");
		if (!TextUtils.isEmpty(callerNumber)) {
			doCall(callerNumber, callHandler);
		} else {
			Toast.makeText(context, "号码为空,请返回重试!", Toast.LENGTH_SHORT).show();
		}

		// Picture choice: a saved record with isUserCallPic "1" uses its local file first, then
		// its server URL, and otherwise asks the server; other values use the default background;
		// no record also asks the server.
		if (user != null && !user.getUserId().equals("")) {
			LdxFreeCall bean = dbService.selectLdxFreeCall(user.getUserId());
			if (bean != null) {
				if (bean.getIsUserCallPic().equals("1")) {
					if (!bean.getLocalPath().equals("")) {
						iv_src.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file:///" + bean.getLocalPath(), iv_bg, options);
					} else if (!bean.getServerPath().equals("")) {
						imageLoader.displayImage(bean.getServerPath(), iv_bg, options);
						iv_src.setVisibility(View.VISIBLE);
					} else {
						netManager.doUserCallPic(user.getUserId(), handler_callpic);
					}
				} else {
					iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
				}
			} else {
				netManager.doUserCallPic(user.getUserId(), handler_callpic);
			}
		} else {
			iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
		}
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		mRlGD.setOnClickListener(mGDClickListener);

	}

	private View.OnClickListener mGDClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Cancels the callback for callerNumber before closing the screen.
			UCSCall.cancelCallBack(context, callerNumber);
			finish();
		}
	};

	/**
	 * The ring starts before any check, so each failure branch below has to call stopRing itself;
	 * beijiao is non-empty here because initData only calls this after TextUtils.isEmpty.
	 */
	private void doCall(String beijiao, Handler h) {
		startRing();
		if (!TextUtils.isEmpty(beijiao)) {
			// An empty message is enough, since the test handler ignores its content and sends the
			// flash to callNumber on the main thread.
			test.sendMessage(new Message());
		}
		// 号码为-1时无法建立连接
		if (beijiao.equals("-1")) {
			Toast.makeText(context, "未知号码，无法建立连接...", Toast.LENGTH_SHORT).show();
			stopRing();
			return;
		}

		// Caller number order: the loaded user's phone, then CacheConstants.USER's phone; if
		// neither is set, a toast is shown, the ring stops and no request is sent.
		if (user != null) {
			String user_phone = user.getPhoneNumber();
			if (TextUtils.isEmpty(user_phone)) {
				if (CacheConstants.USER != null) {
					if (TextUtils.isEmpty(CacheConstants.USER.getPhoneNumber())) {
						Toast.makeText(context, "用户信息为空", Toast.LENGTH_SHORT).show();
						stopRing();
					} else {
						nm.doCall(CacheConstants.USER.getPhoneNumber(), beijiao, callHandler);
						return;
					}
				} else {
					Toast.makeText(context, "用户信息为空", Toast.LENGTH_SHORT).show();
					stopRing();
				}
			} else {
				nm.doCall(user_phone, beijiao, callHandler);
				return;
			}
		} else {
			if (CacheConstants.USER != null) {
				if (TextUtils.isEmpty(CacheConstants.USER.getPhoneNumber())) {
					Toast.makeText(context, "用户信息为空", Toast.LENGTH_SHORT).show();
					stopRing();
					return;
				} else {
					nm.doCall(CacheConstants.USER.getPhoneNumber(), beijiao, callHandler);
					return;
				}
			} else {
				Toast.makeText(context, "用户信息为空", Toast.LENGTH_SHORT).show();
				stopRing();
				return;
			}
		}
	}

	/**
	 * what 0 carries a Result (null means the request failed); 1, 2 and 3 are failures that only
	 * show a message and stop the ring.
	 */
	public Handler callHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					showDialog(context, "提示", "拨号失败，请检查网络后重试", "确定");
					stopRing();
				} else {
					if (res != null) {
						String code = res.getCode();
						Log.i("ken5", "登录返回数据状态码-----:" + code);
						// Any code other than "200" stops the ring and shows the server's message;
						// if the data JSON has leftTime, it is still written to the user, the
						// database and the cache.
						if (!code.equals("200")) {
							stopRing();
							showDialog(context, "提示", res.getMessage(), "确定");
							try {
								if (!TextUtils.isEmpty(res.getData())) {
									JSONObject object = new JSONObject(res.getData());
									if (object.has("leftTime")) {
										String leftTime = object.getString("leftTime");
										Log.i("ken", leftTime + "");
										user.setLeftTime(leftTime);
										dbService.updataUserTimeById(user.getUserId(), leftTime);
										CacheConstants.USER = user;
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								stopRing();
							}
						} else if (code.equals("200")) {
							// On success the ring keeps playing until its replay budget runs out
							// or onPause stops it; the call is logged under callName and
							// callerNumber.
							ContactCallLog log = new ContactCallLog();
							log.setName(callName);
							log.setNumber(callerNumber);
							dbService.insertCalllogExpand(log);
							try {
								// Here leftTime is required: if it is missing, getString throws
								// JSONException and the ring is stopped.
								JSONObject object = new JSONObject(res.getData());
								String leftTime = object.getString("leftTime");
								Log.i("ken", leftTime + "");
								user.setLeftTime(leftTime);
								dbService.updataUserTimeById(user.getUserId(), leftTime);
								CacheConstants.USER = user;
							} catch (JSONException e) {
								e.printStackTrace();
								stopRing();
							}
						} else if (res.getCode().equals("2") || res.getCode().equals("24")
								|| res.getCode().equals("99")) {
							showDialog(context, "提示", res.getMessage(), "确定");
							stopRing();
						} else if (res.getCode().equals("401")) {
							showDialog(context, "提示", res.getMessage(), "确定");
							stopRing();
						} else {
							showDialog(context, "提示", res.getMessage(), "确定");
							stopRing();
						}
					}
				}
				break;

			case 1:
				showDialog(context, "提示", "拨号失败，请稍后重试！", "确定");
				stopRing();
				break;

			case 2:
				showDialog(context, "提示", "拨号超时，请检查网络后重试！", "确定");
				stopRing();
				break;

			case 3:
				showDialog(context, "提示", "拨号失败，请稍后重试！", "确定");
				stopRing();
				break;
			}
			// Runs after every case, including unknown what values, which change nothing.
			super.handleMessage(msg);
		}
	};

	/**
	 * The previous alert is dismissed first, so the dialog field holds at most one open alert.
	 */
	private void showDialog(Context context, String title, String msg, String btnText) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = GeneralDialogView.showOneBtnAlertDialog(context, title, msg, btnText);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the whole attempt: ring and animation stop, the ad flag is set
		// and the activity finishes.
		stopRing();
		Constants.Constant.NEED_LOAD_AD = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and dismisses any open alert so none outlives the
		// activity.
		UCSCall.removeCallStateListener(this);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private Handler test = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flash is sent only when the callNumber extra is non-empty.
			if (!TextUtils.isEmpty(callNumber)) {
				sendFlashUtils.sendFlash(context, callNumber);
			}

		}
	};

	@Override
	public void onAlerting(String callId) {
	}

	@Override
	public void onAnswer(String callId) {
	}

	/**
	 * Of the call-state callbacks, only this one and onHangUp do anything, and both only log.
	 */
	@Override
	public void onCallBackSuccess() {
		Log.i(TAG, "回拨成功");
	}

	@Override
	public void onChatRoomIncomingCall(String roomId, String caller, String callee, String callType, String extra) {

	}

	@Override
	public void onChatRoomModeConvert(String roomId) {

	}

	@Override
	public void onChatRoomState(String roomId, ArrayList members) {

	}

	@Override
	public void onConferenceModeConvert(String conferenceId) {

	}

	@Override
	public void onConferenceState(String conferenceId, ArrayList members) {

	}

	@Override
	public void onDTMF(int key) {

	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {

	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		String message = "挂断";
		// reason is dereferenced directly, so a null reason would throw here.
		Log.i("back_call", message + "---" + reason.getReason());

	}

	@Override
	public void onIncomingCall(String callId, String caller, String callee, String callType, String extra) {

	}

	/******************************* 电话振铃开始 ************************************/

	private void startRing() {
		// When the user has turned ringing off, no player is created and stopRing only resets the
		// icon.
		if (b_ring_status) {
			mMediaPlayer = MediaPlayer.create(context, R.raw.ring);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Restarts the same player from the completion callback rather than looping,
					// so the count bounds the number of plays.
					if (ringCount <= 1) {
						stopRing();
					} else {
						mMediaPlayer.start();
						ringCount--;
					}
				}
			});
			mMediaPlayer.start();
		}
	}

	private void stopRing() {
		// Releasing and then nulling the field means a second call skips this block and never
		// touches a released player.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
		stopAnimation_call();
	}

	private void startAnimation_call() {
		// Stopping first keeps at most one AnimationDrawable referenced in the field.
		stopAnimation_call();
		iv_call.setImageResource(R.drawable.call_dialog_animation);
		// The cast relies on call_dialog_animation being an animation-list drawable; a null
		// drawable leaves the icon still.
		animationDrawable = (AnimationDrawable) iv_call.getDrawable();
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	private void stopAnimation_call() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		animationDrawable = null;
		// Resets to the still call icon whether or not an animation was running.
		iv_call.setImageResource(R.drawable.call_dialog_call_icon4);
	}

	/******************************* 电话振铃结束 ************************************/

	public Handler handler_callpic = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Closes any progress dialog before handling the reply; with no network the default
			// background is used and a toast shown, whatever the message.
			GeneralDialogView.closeProgress();
			if (NetHelp.isNetWorkAvailable(context)) {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
					} else {
						String data = "", code = "", isUserCallPic = "", url = "",
								userCallPicThemeName = "";
						code = res.getCode();
						if (code.equals("200")) {
							data = res.getData();
							JSONObject jobj = null;
							try {
								jobj = new JSONObject(data);
								// optString returns "" for missing keys, and a parse failure
								// leaves isUserCallPic as "", so both fall through to the default
								// background.
								isUserCallPic = jobj.optString("isUserCallPic");
								url = jobj.optString("url");
								userCallPicThemeName = jobj.optString("userCallPicThemeName");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (isUserCallPic.equals("1")) {
								imageLoader.displayImage(url, iv_bg, options);
								iv_src.setVisibility(View.VISIBLE);
							} else {
								iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
							}
						} else {
							iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
						}
					}
					break;

				case 1:
					// Failure codes 1, 2 and 3 all fall back to the default background without a
					// message.
					iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
					break;

				case 2:
					iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
					break;

				case 3:
					iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
					break;
				}
			} else {
				iv_bg.setBackgroundResource(R.drawable.call_dialog_bg2);
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
