/*
 * Shows an overlay window while a call rings and reacts to what the user does on it.
 * onStartCommand reads the numtype extra: 1002 stores the dialled number and calls startShow,
 * while 1003 and 1004 tear everything down. startShow picks a stored ring record for the user,
 * builds one of three views inside a ParentView, adds it to the WindowManager and records it in
 * the static views list. The views call back through crListener to close, download, hang up or
 * answer, and each callback ends in stopThisService, which stops playback, removes the windows and
 * stops the service. Downloads run on a worker thread and report back through downHandler.
 */
package com.yl.axdh.ldx.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.internal.telephony.ITelephony;
import com.umeng.socialize.utils.Log;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.ldx.util.WindowManagerIm;
import com.yl.axdh.ldx.view.FullBgView;
import com.yl.axdh.ldx.view.HalfBgView;
import com.yl.axdh.ldx.view.HalfVideoView;
import com.yl.axdh.ldx.view.ParentView;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.cr.CRVideo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗彩铃服务
 */
@SuppressLint("SimpleDateFormat")
public class CRService extends Service {
	/**
	 * 主要是可以同时显示多个弹框,用于管理所有的弹窗Window="android.view.View"传递过来的View控件
	 */
	private static List<View> views;
	/**
	 * 单例模式使用CRService
	 */
	private static CRService _instance;
	/**
	 * 拨打的手机号
	 */
	private String callOutPhoneNum = "";
	/**
	 * 窗口管理类WindowManager
	 */
	private static WindowManager windowManager;
	/**
	 * 布局大小的属性LayoutParams
	 */
	private WindowManager.LayoutParams wmParams;
	/**
	 * 窗口代理类通话布局parentView
	 */
	private ParentView parentView;
	/**
	 * 内部存储信息
	 */
	private SharePreferenceUtil sharePreference;
	/**
	 * 操作当前BeanUser
	 */
	private UserInfo user;
	/**
	 * 数据库操作类
	 */
	private DBService dbService;
	/**
	 * 音频服务的状态管理器
	 */
	private static AudioManager audioManager;
	/**
	 * 网络访问接口类
	 */
	private NetManager netManager = null;
	/**
	 * 当前彩铃使用对象
	 */
	private ColorRingBean currentUseColorRingBean = null;
	/**
	 * 彩铃显示类型，默认-1
	 */
	private int type = -1;

	/**
	 * Static and shared; removeWin closes it and sets it to null when the overlay windows are
	 * removed.
	 */
	public static InputStream gifInput;

	/**
	 * Telephony binder used only by answerCall; it stays null when the lookup in the static block
	 * fails.
	 */
	private static IBinder binder;
	/**
	 * 当前系统SDK版本
	 */
	int code = 0;

	/**
	 * 主要用于静音和接通电话Binder引用
	 */
	static {
		// The binder is looked up once by reflection on ServiceManager. Any failure is swallowed
		// and leaves it null, so answerCall then ends up in its catch block.
		try {
			Method method = Class.forName("android.os.ServiceManager")
					.getMethod("getService", String.class);
			binder = (IBinder) method.invoke(null,
					new Object[] { Context.TELEPHONY_SERVICE });
		} catch (Exception e) {

		}
	}

	/**
	 * The service is only started, never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns the instance stored in onCreate, or null before the service has been created.
	 */
	public static CRService getInstance() {
		return _instance;
	}
	/**
	 * 获取应用程序的StatusBar状态栏
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {

		// Reads the internal status_bar_height resource id by reflection and turns it into pixels
		// for the given context; any failure prints the stack trace and the method returns 0.
		int statusHeight = 0;
		try {
			Class<?> localClass = Class.forName("com.android.internal.R$dimen");
			Object localObject = localClass.newInstance();
			int i5 = Integer.parseInt(localClass
					.getField("status_bar_height").get(localObject)
					.toString());
			statusHeight = context.getResources()
					.getDimensionPixelSize(i5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusHeight;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化所有弹框列表
		views = new ArrayList<View>();
		// Stored so that getInstance can reach the running service.
		_instance = this;
		// 获取系统音频管理
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取WindowManager
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Makes sure the microphone is not left muted when the service starts.
		audioManager.setMicrophoneMute(false);
	}

	/**
	 * 开启服务startService
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each helper is created only on the first start command, and later commands reuse it.
		if (netManager == null) {
			netManager = NetManager.getInstance();
		}
		if (sharePreference == null) {
			sharePreference = new SharePreferenceUtil(getApplicationContext());
		}
		if (dbService == null) {
			dbService = DBService.getInstance(getApplicationContext());
		}
		/**
		 * 赋值给user从 Constants.CacheConstants.USER
		 */
		user = Constants.CacheConstants.USER;
		// Falls back to the database when no cached user is set. startShow reads user.getUserId(),
		// so a null user makes it throw, and the catch below turns that into stopThisService.
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		// Any exception from reading the intent or from startShow is logged and stops the
		// service. The command still returns START_NOT_STICKY.
		try {
			/**
			 * numtype：1002---拨打电话并显示彩铃 1003/1004---结束彩铃的Service
			 */
			int numType = intent.getIntExtra("numtype", -1);
			// 1003 and 1004 are handled the same way. Any other value, including -1 when the extra
			// is missing, does nothing and leaves the service running.
			switch (numType) {
			case 1002:
				callOutPhoneNum = intent.getStringExtra("callOutPhoneNum");
				startShow(callOutPhoneNum);
				break;
			case 1003:
				stopThisService();// 取消页即停止服务
				break;
			case 1004:
				stopThisService();// 取消页即停止服务
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			stopThisService();
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Callback handed to each overlay view. Every method ends by tearing down the overlay and
	 * stopping the service, except msgManage with a type other than 2 or 3.
	 */
	private CrListener crListener = new CrListener() {
		@Override
		public void videoStop(CRVideo mCRVideo) {
			// The given video is stopped here because stopThisService only stops the one held in
			// Constants.Constant.CURRENT_VIDEO.
			if (mCRVideo != null) {
				mCRVideo.stopPlayback();
			}
			stopThisService();//窗口从Viewpar中移除
		}

		@Override
		public void msgManage(int type, ColorRingBean colorRingBean) {
			// Type 2 starts a download of the given ring when a network is available and a bean is
			// given, then closes. Type 3 only closes. Other types are ignored and the overlay
			// stays up.
			if (type == 2) {
				// 如果有网的话才去下载，否者什么都不
				if (NetHelp.isNetWorkAvailable(getApplicationContext())) {
					if (colorRingBean != null) {
						// downLoad runs on its own thread, so the service may stop before the
						// download ends; the result arrives through downHandler.
						downLoad(colorRingBean);
					}
				}
				stopThisService();//窗口从Viewpar中移除
			}
			if (type == 3) {
				stopThisService();//窗口从Viewpar中移除
			}
		}

		/**
		 * 关闭本次彩铃
		 */
		@Override
		public void close() {
			stopThisService();//窗口从Viewpar中移除
		}

		/**
		 * 挂断电话并结束服务
		 */
		@Override
		public void guaDuan() {
			// The hang-up is attempted first, and the overlay is removed even if it fails.
			endCall();
			stopThisService();//窗口从Viewpar中移除
		}

		/**
		 * 接听电话，按系统版本选择接听方式
		 */
		@Override
		public void jieTing() {
			// Stores the SDK level in the code field, where answerRingingCall reads it too. Below
			// 9 the reflected ITelephony binder is used; otherwise TelecomManager is tried, with
			// broadcast fallbacks.
			code = android.os.Build.VERSION.SDK_INT;
			if (code < 9) {
				answerCall();
			} else {
				answerRingingCall();
			}
			stopThisService();//窗口从Viewpar中移除
		}
	};

	public void startShow(String phoneNum) {
		// Returns when two or more windows are recorded. With zero or one a new overlay is built
		// and added, so this method never grows the list past two.
		if (views != null && views.size() > 1) {
			return;
		} else {
			if (windowManager != null) {
				windowManager = null;
			}
			// The WindowManager is fetched again from the application context before each new
			// overlay.
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			if (dbService == null) {
				dbService = DBService.getInstance(getApplicationContext());
			}
			/**
			 * 如果有本地的彩铃就用本地的没有则现用vip彩铃，如果有就用vip彩铃没有则取系统默认电话铃声
			 */
			currentUseColorRingBean = dbService.selectColorRingByUidAndTpye(
					user.getUserId(), "1");

			// Lookup order: a record of type 1 gives the half-screen video (type 1). Otherwise a
			// record of type 2 with picType 1 gives full-screen image and text (3), and one with
			// picType 2 gives half-screen image and text (2).
			if (currentUseColorRingBean != null) {
				type = 1;
			} else {
				currentUseColorRingBean = dbService.selectColorRingByUidAndTpye(
						user.getUserId(), "2");
				if (currentUseColorRingBean != null
						&& currentUseColorRingBean.getPicType().equals("1")) {
					type = 3;
				} else if (currentUseColorRingBean != null
						&& currentUseColorRingBean.getPicType().equals("2")) {
					type = 2;
				}
			}

			// 没有彩铃，自动进入系统彩铃
			if (currentUseColorRingBean == null) {
				stopThisService();
				return;
			}

			// Only the old ParentView's children are cleared here. Its window, if one was added,
			// is still in views and is taken off screen by removeWin.
			if (parentView != null) {
				parentView.removeAllViews();
				parentView = null;
			}
			if (wmParams != null) {
				wmParams = null;
			}
			// Each content view fills its ParentView; the window's own size and position come from
			// the WindowManagerIm parameters chosen for that type.
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			switch (type) {
			case 1:// 1半屏视频
				// The half-screen types build the ParentView with 0, and the full-screen type
				// builds it with 1.
				parentView = new ParentView(getApplicationContext(), 0);
				parentView.addView(new HalfVideoView(
						getApplicationContext(), user, dbService,
						currentUseColorRingBean, callOutPhoneNum,crListener), pp);
				wmParams = WindowManagerIm
						.getWindowManagerHalfVideoViewLayoutParams(getApplicationContext());
				break;
			case 2:// 2半屏图文
				parentView = new ParentView(getApplicationContext(), 0);
				parentView.addView(new HalfBgView(getApplicationContext(),
						user, dbService, currentUseColorRingBean,
						callOutPhoneNum, crListener), pp);
				wmParams = WindowManagerIm
						.getWindowManagerHalfViewLayoutParams(getApplicationContext());
				break;
			case 3:// 3全屏图文
				parentView = new ParentView(getApplicationContext(), 1);
				parentView.addView(new FullBgView(getApplicationContext(),
						user, dbService, currentUseColorRingBean, callOutPhoneNum, crListener),
						pp);
				wmParams = WindowManagerIm
						.getWindowManagerFullViewLayoutParams(getApplicationContext());
				break;
			default:
				stopThisService();
				return;
			}
			// The window is added before it is recorded. If addView throws, the view never enters
			// views, and when called from onStartCommand the exception reaches its catch, which
			// stops the service.
			windowManager.addView(parentView, wmParams);
			views.add(parentView);
		}
	}

	/**
	 * Stops the shared current video, removes all recorded windows, closes gifInput and then asks
	 * the system to stop the service. It can be called repeatedly, since each step checks for null
	 * or an empty list first.
	 */
	public void stopThisService() {
		if (Constants.Constant.CURRENT_VIDEO != null) {
			Constants.Constant.CURRENT_VIDEO.stopPlayback();
			Constants.Constant.CURRENT_VIDEO = null;
		}
		removeWin();//窗口从Viewpar中移除
		parentView = null;
		stopSelf();//关闭当前服务所有的操作
	}

	/**
	 * removeWin posts here when closing gifInput throws, so removal is attempted again from this handler.
	 */
	Handler handlerRe = new Handler() {
		public void handleMessage(Message msg) {
			removeWin();
			super.handleMessage(msg);
		};
	};

	/**
	 * Each window is removed in its own try, so one failed removal does not keep the others on
	 * screen. The list is then replaced with an empty one.
	 */
	public void removeWin() {
		try {
			if (views != null && views.size() > 0) {
				for (int i = 0; i < views.size(); i++) {
					try {
						windowManager.removeView(views.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				views = new ArrayList<View>();
			}
			// gifInput is cleared only after close returns. If close throws, the field stays set,
			// and the handler retry runs removeWin again.
			if (gifInput != null) {
				gifInput.close();
				gifInput = null;
			}
		} catch (Exception ex) {
			Message msg = new Message();
			handlerRe.sendMessage(msg);
			ex.printStackTrace();
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The bean is kept in a shared constant so that downHandler can find its local path when a
	 * download fails.
	 */
	public void downLoad(final ColorRingBean bean) {
		Constants.Constant.CURRENT_DOWN_COLORRINGBEAN = bean;
		Log.i("ringlog", "彩铃本地文件为空  执行下载操作");
		final DownFile1 downFile = new DownFile1(downHandler);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Ring type 1 downloads from the silent address. Any other value, including
					// empty or null, downloads from the server path. Both are saved to the bean's
					// local path.
					if (!TextUtils.isEmpty(bean.getColorRingType())
							&& bean.getColorRingType().equals("1")) {
						downFile.doLdxDown(bean.getSilentAddress(),
								bean.getLocalPath());
					} else {
						downFile.doLdxDown(bean.getServerPath(),
								bean.getLocalPath());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};
		thread.start();
	}

	/**
	 * Handles messages from DownFile1. A message with what 2 clears the pending bean. A message
	 * with what 3 deletes the partly written local file, if it exists, and then clears the bean.
	 * Other codes are ignored.
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Constants.Constant.CURRENT_DOWN_COLORRINGBEAN = null;
				break;
			case 3:
				// 删除未下载完成的本地文件
				if (Constants.Constant.CURRENT_DOWN_COLORRINGBEAN != null) {
					File file = new File(
							Constants.Constant.CURRENT_DOWN_COLORRINGBEAN
									.getLocalPath());
					if (file != null) {
						if (file.exists()) {
							file.delete();
						}
					}
					Constants.Constant.CURRENT_DOWN_COLORRINGBEAN = null;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The platform's ITelephony has no endCall any more, so the call is ended through
	 * TelecomManager. A failure is only logged, and guaDuan stops the service regardless.
	 */
	private void endCall() {
		try {
			((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread. It silences the ringer and answers through the binder from the static
	 * block. If that binder is null, asInterface returns null and the call throws, so the failure
	 * is only logged.
	 */
	private void answerCall() {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.e("ringlog", "answerCall:1111");
					ITelephony mITelephony = ITelephony.Stub
							.asInterface(binder);
					mITelephony.silenceRinger();
					mITelephony.answerRingingCall();
					Log.e("ringlog", "answerCall:2222");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ringlog", "answerCall:3333");
				}
			}
		}.start();
	}

	/**
	 * Tries TelecomManager first (the platform's ITelephony has no answerRingingCall any more). On
	 * failure, API 14 and above send a headset-hook down/up pair as ordered broadcasts, repeating
	 * the pair once if sending throws. Older versions wrap the pair in headset plug-in and unplug
	 * broadcasts.
	 */
	public synchronized void answerRingingCall() {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.e("ringlog", "answerRingingCall:1111");
					((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ringlog", "answerRingingCall:2222");
					try {
						// code holds the SDK level written by jieTing. It is still 0 if this
						// method runs before jieTing ever has, and that case takes the
						// headset-plug branch.
						if (code >= 14) {
							try {
								Intent localintentdown = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								KeyEvent localkeydown = new KeyEvent(
										KeyEvent.ACTION_DOWN,
										KeyEvent.KEYCODE_HEADSETHOOK);
								localintentdown.putExtra(
										"android.intent.extra.KEY_EVENT",
										localkeydown);
								getApplicationContext()
										.sendOrderedBroadcast(
												localintentdown,
												"android.permission.CALL_PRIVILEGED");

								// 发送抬起接听键
								Intent localintentup = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								KeyEvent localkeyup = new KeyEvent(
										KeyEvent.ACTION_UP,
										KeyEvent.KEYCODE_HEADSETHOOK);
								localintentup.putExtra(
										"android.intent.extra.KEY_EVENT",
										localkeyup);
								getApplicationContext()
										.sendOrderedBroadcast(
												localintentup,
												"android.permission.CALL_PRIVILEGED");
							} catch (Exception e1) {
								e1.printStackTrace();
								Intent localintentdown1 = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								KeyEvent localkeydown1 = new KeyEvent(
										KeyEvent.ACTION_DOWN,
										KeyEvent.KEYCODE_HEADSETHOOK);
								localintentdown1.putExtra(
										"android.intent.extra.KEY_EVENT",
										localkeydown1);
								getApplicationContext()
										.sendOrderedBroadcast(
												localintentdown1,
												"android.permission.CALL_PRIVILEGED");

								// 发送抬起接听键
								Intent localintentup1 = new Intent(
										"android.intent.action.MEDIA_BUTTON");
								KeyEvent localkeyup1 = new KeyEvent(
										KeyEvent.ACTION_UP,
										KeyEvent.KEYCODE_HEADSETHOOK);
								localintentup1.putExtra(
										"android.intent.extra.KEY_EVENT",
										localkeyup1);
								getApplicationContext()
										.sendOrderedBroadcast(
												localintentup1,
												"android.permission.CALL_PRIVILEGED");

							}

						} else {
							// 发送耳机插入的广播
							Intent localIntent1 = new Intent(
									Intent.ACTION_HEADSET_PLUG);
							localIntent1.addFlags(0x40000000);// FLAG_RECEIVER_REGISTERED_ONLY
							localIntent1.putExtra("state", 1);// 插入：1 拔出：0
							localIntent1.putExtra("microphone", 1);
							localIntent1.putExtra("name", "Headset");
							getApplicationContext().sendOrderedBroadcast(
									localIntent1,
									"android.permission.CALL_PRIVILEGED");

							// 发送后按下的广播
							Intent localIntent2 = new Intent(
									"android.intent.action.MEDIA_BUTTON");
							KeyEvent localKeyEvent2 = new KeyEvent(
									KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_HEADSETHOOK);
							localIntent2.putExtra("android.intent.extra.KEY_EVENT",
									localKeyEvent2);
							getApplicationContext().sendOrderedBroadcast(
									localIntent2,
									"android.permission.CALL_PRIVILEGED");
							// 发送后抬起的广播
							Intent localIntent3 = new Intent(
									"android.intent.action.MEDIA_BUTTON");
							KeyEvent localKeyEvent3 = new KeyEvent(
									KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_HEADSETHOOK);
							localIntent3.putExtra("android.intent.extra.KEY_EVENT",
									localKeyEvent3);
							getApplicationContext().sendOrderedBroadcast(
									localIntent3,
									"android.permission.CALL_PRIVILEGED");

							// 发送耳机拔出的广播
							Intent localIntent4 = new Intent(
									Intent.ACTION_HEADSET_PLUG);
							localIntent4.addFlags(0x40000000);// FLAG_RECEIVER_REGISTERED_ONLY
							localIntent4.putExtra("state", 0);
							localIntent4.putExtra("microphone", 1);
							localIntent4.putExtra("name", "Headset");
							getApplicationContext().sendOrderedBroadcast(
									localIntent4,
									"android.permission.CALL_PRIVILEGED");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						// If the older-version sequence throws, a single headset-hook up event is
						// sent, and this time receivers need no permission.
						Intent localIntent3 = new Intent(
								"android.intent.action.MEDIA_BUTTON");
						KeyEvent localKeyEvent3 = new KeyEvent(
								KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
						localIntent3.putExtra("android.intent.extra.KEY_EVENT",
								localKeyEvent3);
						getApplicationContext().sendOrderedBroadcast(localIntent3,
								null);
					}

					// Reached only after TelecomManager failed, once whichever fallback ran has
					// finished or failed.
					Log.e("ringlog", "answerRingingCall:3333");
				}
			}
		}.start();

	}
}
