/*
 * Shows a server-hosted topic page in a WebView and lets the user record a short voice reply to
 * that topic, preview it and upload it. The page drives the native side through the JavaScript
 * bridge named "myweb": it shows or hides the record bar, sets the title, opens user profiles,
 * shows progress or alert dialogs, and receives new voice entries back through refresh. A long
 * press on the record bar checks the local profile and then starts RecordTask, which reads
 * microphone PCM on a background thread, encodes it with VoAACEncoder and appends it to a
 * timestamped file while a 59-second countdown runs on the UI thread. Lifting the finger clears
 * the shared isStartRecord flag to end that loop and, if enough time passed, opens
 * VoiceFinishDialog, whose publish button posts the file with HttpMultipartPost and whose success
 * handler calls refresh. The activity and the dialog share the mMediaPlayer field, so stopPlay
 * runs before a new player is stored there.
 */
package com.yl.axdh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sinaapp.bashell.VoAACEncoder;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants.CacheConstants;
import com.yl.axdh.constant.Constants.FolderConstants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.HttpMultipartPost;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the WebView, the recording state and the preview player; onClick reacts only to the title
 * back button and the share button.
 */
public class VXiuDetailActivity extends Activity implements OnClickListener {
	private TextView tv_title_center;
	private TextView tv_share;
	private LinearLayout ll_title_left_back;
	private MyWebView mywebview;
	private NetManager netManager = null;
	private Context context;
	private UserInfo user = null;
	private DBService dbService;
	private Button btn_voicetime;
	private LinearLayout mLlRecordingArea;
	private ImageView iv_voice_icon;
	private ImageView iv_record_icon_icon;
	private TextView tv_recording_text;
	private LinearLayout llPressStartRecord;
	private AnimationDrawable animationDrawable = null;
	// 录音时长
	private int voiceLongTime = 0;
	/**
	 * Topic id from the launching intent's "topicId" extra; it goes into both the page URL and the
	 * upload URL.
	 */
	private String topicId = "";
	/**
	 * Current recording countdown; startTime replaces it and stopTime cancels and clears it.
	 */
	private TimeCount time;
	// 录音文件路径
	private String mRecordFileName;

	/**
	 * Loop flag for RecordTask: set true once the microphone is running and cleared by stopRecord
	 * to end the read loop. VoiceFinishDialog reuses it as the go-ahead for starting preview
	 * playback.
	 */
	private boolean isStartRecord;
	/**
	 * Microphone handle, created and released entirely inside RecordTask.doInBackground; null
	 * whenever no take is running.
	 */
	private AudioRecord recordInstance;
	/**
	 * Output stream for the current recording file: opened in startRecord on the UI thread, then
	 * written and closed by RecordTask on its own thread.
	 */
	private FileOutputStream fos;

	/**
	 * Formats the current time as 14 digits for the recording file name, so two takes started
	 * within the same second map to the same file.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Sample rate in Hz for both AudioRecord and the encoder. At 16-bit mono, one 2048-byte read
	 * holds 1024 samples, which is 128 ms of audio.
	 */
	private int SAMPLERATE = 8000;

	/**
	 * Host of the server base URL, parsed once when the activity is constructed; isAppPage
	 * compares link hosts against it, ignoring case.
	 */
	private final String PAGE_HOST = Uri.parse(com.yl.axdh.constant.Constants.Constant.SERVER_URL).getHost();

	private static final String ASSET_PREFIX = "file:///android_asset/";

	/**
	 * Decides whether a URL stays inside this WebView. Bundled asset pages pass, and so do http or
	 * https URLs whose host matches the server host. Everything else fails, including null, other
	 * schemes such as tel or mailto, and other hosts. For example, an http link to the server host
	 * passes, while the same path under ftp fails.
	 */
	private boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		// The asset prefix is tested first because such URLs use the file scheme and would
		// otherwise fail the http/https test; the bundled error page loaded in onReceivedError
		// relies on this.
		if (url.startsWith(ASSET_PREFIX)) {
			return true;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && PAGE_HOST.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Carries start (0) and stop (1) signals from RecordTask's background thread to the thread
	 * that created this handler, the UI thread, where the countdown timer and the label it updates
	 * belong.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 计时
				startTime();
				break;
			case 1:
				// 停止计时
				stopTime();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 声音上传 **/
	@SuppressLint("HandlerLeak")
	private Handler voicemHandler = new Handler() {
		// For message 7, shows the upload-success toast while the activity is not finishing. The
		// dialog's upload passes the dialog's own handler of the same name instead of this one.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 7:
					if (this != null) {
						if (!((Activity) context).isFinishing()) {
							String uploadVoicePath = (String) msg.obj;
							Toast.makeText(VXiuDetailActivity.this, "录音文件上传成功", Toast.LENGTH_SHORT).show();
						}

					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spuare_vxiu_ditail);
		APP.getInstance().addActivity(this);
		context = this;
		this.dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		// The cached user is preferred and the local database is the fallback. The user must be
		// non-null from here on, because the share helper and the page URL both read its ids.
		user = CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		youmengShare = new YoumengShareUtil(context, user.getIshowId(), user.getUserId());
		topicId = getIntent().getStringExtra("topicId");
		initTitle();
		this.initWebView();
	}

	private void initTitle() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);

		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopRecord clears isStartRecord, so a running RecordTask leaves its loop and releases
		// the microphone and the file; stopPlay releases the preview player.
		this.stopPlay();
		this.stopRecord();
		// 停止所有播放
		this.stopAllPlay();
		APP.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		// After the superclass call, stopAllPlay tells the page to halt its own audio, which
		// mMediaPlayer does not control.
		super.onPause();
		// 停止所有播放
		this.stopAllPlay();
	}

	private void initWebView() {
		mywebview = (MyWebView) findViewById(R.id.vxiu_ditail_webview);
		llPressStartRecord = (LinearLayout) findViewById(R.id.ll_press_start_record);
		iv_record_icon_icon = (ImageView) findViewById(R.id.iv_record_icon_icon);
		tv_recording_text = (TextView) findViewById(R.id.tv_recording_text);
		// The record bar starts hidden and stays hidden until the page calls set_btn_visible("0").
		this.set_btn_visible("1");
		mLlRecordingArea = (LinearLayout) findViewById(R.id.ll_recording_area);
		mLlRecordingArea.setVisibility(View.GONE);
		iv_voice_icon = (ImageView) findViewById(R.id.iv_voice_icon);
		btn_voicetime = (Button) findViewById(R.id.btn_voicetime);
		this.setIsRecording(false);
		WebSettings webSetting = mywebview.getSettings();
		// JavaScript must be enabled so the page can call the "myweb" bridge and so the
		// javascript: URLs used by stopAllPlay and refresh can run.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		// 设置支持缩放
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		mywebview.setInitialScale(25);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		// The page is chosen by topicId and the current userId; both are concatenated into the
		// query as they are, with no URL encoding.
		mywebview.loadUrl(com.yl.axdh.constant.Constants.Constant.SERVER_URL + "/ishowMH/admin/topicManage/topicUserDetail.do?topicId=" + topicId + "&userId=" + user.getUserId());
		// Every public method marked @JavascriptInterface becomes callable from page script as a
		// member of "myweb". Those calls arrive on a WebView background thread, which is why the
		// methods that touch views post their work with runOnUiThread.
		mywebview.addJavascriptInterface(this, "myweb");
		mywebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// In-app URLs are reloaded in this WebView and any other URL is handed to the
				// system with ACTION_VIEW; if no app can open it, the exception is only logged.
				// Returning true in both cases keeps the WebView from loading the URL itself.
				if (isAppPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the record bar is hidden and the bundled error page is shown in
				// place of the failed page.
				set_btn_visible("1");
				mywebview.loadUrl("file:///android_asset/error.html");
			}
		});
		mywebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tv_title_center.setText(title);
			}
		});
		// Consuming the long press suppresses the WebView's default long-press handling, such as
		// text selection.
		mywebview.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		llPressStartRecord.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// A long press starts recording only when the local profile has a nickname, head
				// image, birthday and gender; otherwise the user is prompted to complete the
				// profile.
				boolean dodouser = doUserState();
				if (!dodouser) {
					goUserSettingPage();
				} else {
					startRecord();
				}
				return true;
			}
		});
		// This touch listener returns false so the view still runs its own long-click detection;
		// the listener itself reacts only to the finger lifting or the gesture being cancelled.
		llPressStartRecord.setOnTouchListener(new MyClickListener());
	}

	/**
	 * 设置文字和助手人物图片
	 * 
	 */
	public void setIsRecording(boolean b) {
		// Switches the record bar's text color and icon between the active and idle look; it
		// touches views, so it must run on the UI thread.
		if (b) {
			tv_recording_text.setTextColor(Color.parseColor("#5C68FF"));
			iv_record_icon_icon.setImageResource(R.drawable.sound_icon_blue);
		} else {
			tv_recording_text.setTextColor(Color.parseColor("#666666"));
			iv_record_icon_icon.setImageResource(R.drawable.sound_icon_icon_icon);
		}
	}

	@JavascriptInterface
	public void set_title_bar_text(final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A page title of exactly "404.html" is replaced by the error heading; any other
				// value, including an empty string, is shown unchanged.
				if (title.equals("404.html")) {
					tv_title_center.setText("页面出错");
				} else {
					tv_title_center.setText(title);
				}
			}
		});

	}

	/**
	 * Level string from the last userDetail_ouyu payload; it picks the flag extra for the profile
	 * screen.
	 */
	String friendlevel = "";
	/**
	 * Prompt dialog from goUserSettingPage, kept in a field so that its button listeners can
	 * dismiss it.
	 */
	Dialog dialog = null;
	/**
	 * Filled from the profile reply in handler_getuserinfo and forwarded, with soundPrice, to the
	 * settings screen.
	 */
	private String soundRecord = "";
	private String soundPrice = "";

	/**
	 * Called by the page with one user's JSON; builds a UserInfo from it and opens that user's
	 * detail screen. Keys read with getString are required: if any is missing, the JSONException
	 * is logged and nothing opens. Keys read with optString fall back to an empty string. A null
	 * or empty argument does nothing.
	 */
	@JavascriptInterface
	public void userDetail_ouyu(final String data) {
		List<String> list_bigimg = new ArrayList<String>();
		List<String> list_smallimg = new ArrayList<String>();
		if (data != null && !data.equals("")) {
			UserInfo object = new UserInfo();
			try {
				JSONObject jobj = new JSONObject(data);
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
				JSONArray jarr = jobj.getJSONArray("picList");
				if (!jarr.equals("")) {
					for (int i = 0; i < jarr.length(); i++) {
						// Each picture URL gets a thumbnail URL by inserting "_s" before its
						// extension: "a/b.jpg" gives oldChar ".jpg" and then "a/b_s.jpg". replace
						// swaps every occurrence of that extension text, not only the last one.
						String bigurl = jarr.getString(i);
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

				// "cfplist" is also required; each entry contributes only its "imgUrl", or an
				// empty string when that key is absent.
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
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent(context, UserInfoDetailActivity.class);
			intent.putExtra("userinfo", object);
			// A friendlevel of "0" maps to the flag "friend_tel" and "1" maps to "friend_putong".
			// Anything else, including the empty value from a missing key, maps to "friendInfo".
			if (friendlevel.equals("0")) {
				intent.putExtra("flag", "friend_tel");
			} else if (friendlevel.equals("1")) {
				intent.putExtra("flag", "friend_putong");
			} else {
				intent.putExtra("flag", "friendInfo");
			}
			startActivity(intent);
		}
	}

	@JavascriptInterface
	public void set_btn_visible(final String visi) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only "0" shows and enables the record bar. "1", an empty or null value and any
				// other text all hide it and make it unfocusable and unclickable.
				if (TextUtils.isEmpty(visi)) {
					llPressStartRecord.setVisibility(View.GONE);
					llPressStartRecord.setFocusable(false);
					llPressStartRecord.setClickable(false);
				}
				if ("0".equals(visi)) {
					llPressStartRecord.setVisibility(View.VISIBLE);
					llPressStartRecord.setFocusable(true);
					llPressStartRecord.setClickable(true);
				} else if ("1".equals(visi)) {
					llPressStartRecord.setVisibility(View.GONE);
					llPressStartRecord.setFocusable(false);
					llPressStartRecord.setClickable(false);
				} else {
					llPressStartRecord.setVisibility(View.GONE);
					llPressStartRecord.setFocusable(false);
					llPressStartRecord.setClickable(false);
				}
			}
		});

	}

	/**
	 * Runs the page's stopAllPlay function through a javascript: URL.
	 */
	public void stopAllPlay() {
		mywebview.loadUrl("javascript:stopAllPlay()");
	}

	/**
	 * Pushes an uploaded voice entry into the page through addUserVoice. quote escapes quotes,
	 * backslashes and control characters, so data such as a"b arrives as the literal "a\"b"
	 * instead of ending the string early. The dialog's upload handler calls it on the UI thread,
	 * and the page can call it too.
	 */
	@JavascriptInterface
	public void refresh(String data) {
		// 以转义后的字符串字面量传给页面脚本
		mywebview.loadUrl("javascript:addUserVoice(" + JSONObject.quote(data) + ")");
	}

	/**
	 * Lifting the finger ends a take and evaluates it through stopVoice, which may open the
	 * preview dialog. A cancelled gesture stops the take and hides the animation with no length
	 * check and no dialog.
	 */
	class MyClickListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				stopVoice();
				setIsRecording(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopAnimation();
				stopRecord();
				setIsRecording(false);
				break;
			default:
				break;
			}
			return false;
		}
	}

	/** 开始录音 **/
	public void startRecord() {
		// 首先判断是否存在SD卡、
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "请插入SD卡！", Toast.LENGTH_SHORT).show();
		} else {
			// The file path is the voice folder plus "aixiu", the 14-digit timestamp and ".aac";
			// the folder is created first if it is missing. If the file cannot be opened for
			// writing, the FileNotFoundException branch shows a toast and returns before any task,
			// animation or state change.
			String nowTime = sdf.format(new Date());
			try {
				// 文件夹如果不存在先创建文件夹
				File file = new File(FolderConstants.VOICE_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				mRecordFileName = FolderConstants.VOICE_PATH + "/aixiu" + nowTime + ".aac";
				File fileRecordFileName = new File(mRecordFileName);
				if (!fileRecordFileName.exists()) {
					try {
						fileRecordFileName.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Opening the stream truncates any existing file with that name. fos must be set
				// before RecordTask runs, because the background loop writes to it.
				fos = new FileOutputStream(mRecordFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "录音文件创建失败", Toast.LENGTH_SHORT).show();
				return;
			}
			System.out.println("fos = " + fos);
			// The task starts before the animation. isStartRecord becomes true only later, on the
			// background thread, once the microphone is running.
			RecordTask task = new RecordTask();
			task.execute();
			startAnimation();
			setIsRecording(true);
		}
	}

	/**
	 * Records until isStartRecord goes false, then shuts down in this order: stop and release the
	 * microphone, signal the UI thread to stop the timer, free the encoder, close the file.
	 */
	class RecordTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			VoAACEncoder vo = new VoAACEncoder();
			vo.Init(SAMPLERATE, 16000, (short) 1, (short) 1);

			int bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// 如果小于2048，长度强制设为2048
			if (bufferSize < 2048) {
				bufferSize = 2048;
			}
			// Each read fills at most this 2048-byte buffer: 1024 mono 16-bit samples, which is
			// 128 ms at 8000 Hz, so the loop runs about eight times a second.
			byte[] tempBuffer = new byte[2048];
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recordInstance.startRecording();
			// The flag is raised only after startRecording, and message 0 then starts the
			// countdown on the UI thread.
			isStartRecord = true;
			Message msg = new Message();
			msg.what = 0;
			recordHandler.sendMessage(msg);
			while (isStartRecord) {
				int bufferRead = recordInstance.read(tempBuffer, 0, 2048);
				// Every buffer goes through the encoder, but the encoded bytes are written only
				// when the read returned data; a zero or negative read writes nothing.
				byte[] ret = vo.Enc(tempBuffer);
				if (bufferRead > 0) {
					System.out.println("ret:" + ret.length);
					try {
						fos.write(ret);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only after isStartRecord has been cleared, normally by stopRecord.
			recordInstance.stop();
			recordInstance.release();
			recordInstance = null;
			Message msg1 = new Message();
			msg1.what = 1;
			recordHandler.sendMessage(msg1);
			vo.Uninit();
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
	}

	/**
	 * Each call creates a fresh 59-second countdown with one-second ticks, and any older reference
	 * is dropped.
	 */
	private void startTime() {
		if (time != null) {
			time = null;
		}
		// 获取总时长
		time = new TimeCount(59000, 1000);
		time.start();
	}

	/**
	 * Cancels and clears the countdown; it does nothing when no timer is set.
	 */
	private void stopTime() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	/**
	 * Drives the on-screen countdown label and the automatic stop. Its callbacks run on the UI
	 * thread because recordHandler creates it there.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Running out resets the label and ends the take as if the finger had lifted.
			btn_voicetime.setText("01:00");
			stopVoice();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Example: 52000 ms left gives voiceLongTime 52 and the label "00:52"; 7000 ms left
			// takes the zero-padded branch and gives "00:07".
			voiceLongTime = (int) (millisUntilFinished / 1000);
			if (millisUntilFinished / 1000 <= 9) {
				btn_voicetime.setText("00:0" + millisUntilFinished / 1000);
			} else {
				btn_voicetime.setText("00:" + millisUntilFinished / 1000);
			}
		}
	}

	/** 录音界面手指抬起时 **/
	public void stopVoice() {
		// Acts only while a take is running. It stops the take and, if the file exists, turns the
		// remaining seconds into elapsed seconds. Both length branches reset the counters and the
		// label.
		if (isStartRecord) {
			stopRecord();
			File fileUrl = new File(mRecordFileName);
			if (fileUrl.exists()) {
				// Example: 52 seconds left means 8 elapsed, which reaches the 2-second minimum and
				// opens the preview dialog; 59 left means 1 elapsed, so the user is asked to
				// record again.
				voiceLongTime = 60 - voiceLongTime;
				if (voiceLongTime >= 2) {
					voiceLongTime = 0;
					btn_voicetime.setText("01:00");
					voiceTime = 0;
					VoiceFinishDialog voiceFinishDialog = new VoiceFinishDialog(context, R.style.CustomProgressDialog);
					voiceFinishDialog.show();
				} else {
					voiceLongTime = 0;
					btn_voicetime.setText("01:00");
					voiceTime = 0;
					Toast.makeText(context, "录音时长较短，请重新录音", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VXiuDetailActivity.this, "没有上传的上传文件！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/** 停止录音 **/
	public void stopRecord() {
		// Clearing the flag is only a signal: RecordTask finishes its current read, then releases
		// the microphone and closes the file on its own thread.
		isStartRecord = false;
		stopAnimation();
		setIsRecording(false);
	}

	// 停止播放录音
	private MediaPlayer mMediaPlayer;

	/**
	 * Stops and releases whatever player mMediaPlayer holds and clears the field, so a second call
	 * finds null and does nothing.
	 */
	public void stopPlay() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history and finishes the activity only when there is no
		// earlier page.
		if (mywebview.canGoBack()) {
			mywebview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_title_left_back:
			finish();
			break;
		case R.id.tv_share:
			youmengShare.showShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Share helper created in onCreate from the current user's two ids; onActivityResult forwards
	 * login results through its static controller.
	 */
	private YoumengShareUtil youmengShare;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(requestCode);
		// Results for which no login handler is found are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 判断本地user是否有数据
	 */
	@JavascriptInterface
	public boolean doUserState() {
		// Reloads the user from the database on every call, replacing the field, and reports
		// whether the profile is complete. It first closes any progress dialog. It returns false
		// when no user is stored, or when the nickname, head image, birthday or gender equals the
		// empty string.
		close_progress();
		user = dbService.selectUserInfo();
		if (user == null || "".equals(user.getNickName()) || "".equals(user.getHeadImg()) || "".equals(user.getBirthday()) || "".equals(user.getGender())) {
			return false;
		}
		return true;
	}

	@JavascriptInterface
	public void goUserSettingPage() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One button only dismisses the prompt. The other shows a loading dialog, requests
				// the user's full info through NetManager with handler_getuserinfo as the
				// callback, and then dismisses the prompt.
				dialog = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "请先完善个人资料，才能查看信息", new OnClickListener() {
					public void onClick(View arg0) {
						show_progress("加载中...");
						netManager.doUserInfoByAccount(user.getUserId(), handler_getuserinfo);
						dialog.dismiss();
					}
				}, new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, "取消", "完善");
			}
		});
	}

	/**
	 * 重新取登录用户个人信息数据
	 */
	public Handler handler_getuserinfo = new Handler() {
		// Handles the profile reply: it closes the loading dialog and, if the network is down,
		// only shows a toast. For what 0 with code "200" it overwrites the current user's fields
		// and opens the settings screen with the user, soundRecord and soundPrice. Other codes
		// show the server message, and what 1, 2 and 3 show failure or timeout toasts.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			close_progress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res != null) {
						String code = res.getCode();
						if (code.equals("200")) {
							String data = res.getData();
							JSONObject jobj;
							try {
								jobj = new JSONObject(data);
								user.setUserId(jobj.optString("userId"));
								user.setAge(jobj.optString("age"));
								user.setBackgroundImg(jobj.optString("backgroundPhath"));
								user.setBirthday(jobj.optString("birthday_str"));
								user.setConstellation(jobj.optString("constellation"));
								user.setDescription(jobj.optString("description"));
								user.setEmotionName(jobj.optString("emotion"));
								user.setIshowId(jobj.optString("ishowId"));
								user.setJobName(jobj.optString("job"));
								user.setLiveArea(jobj.optString("liveArea"));
								user.setNativeplace(jobj.optString("nativePlace"));
								user.setNickName(jobj.optString("nickname"));
								user.setPhoneNumber(jobj.optString("phone"));
								user.setGender(jobj.optString("sex"));
								user.setHeadImg(jobj.optString("headimge"));
								user.setVoicePrice(jobj.optString("voicePrice"));
								user.setVoiceSign(jobj.optString("voiceDesc"));
								user.setVoiceTime(jobj.optString("voiceTime"));
								user.setNetTelephoneTime(jobj.optString("netTelephoneTime"));
								user.setUserLabel(jobj.optString("userLabel"));
								user.setLeftshowb(jobj.optString("leftShowb"));
								user.setLeftTime(jobj.optString("leftTime"));
								user.setWorknum(jobj.optString("worksNumber"));
								user.setLooknum(jobj.optString("lookNumbers"));
								soundRecord = jobj.optString("soundRecord");
								soundPrice = jobj.optString("soundPrice");
								// Scalar keys above default to empty, but "list" and "cfplist" are
								// required: if either is missing, the exception is logged and the
								// settings screen does not open. Thumbnails follow the same "_s"
								// rule as in userDetail_ouyu.
								JSONArray jarr = jobj.getJSONArray("list");
								List<String> list_bigimg = new ArrayList<String>();
								List<String> list_smallimg = new ArrayList<String>();
								if (!jarr.equals("")) {
									for (int i = 0; i < jarr.length(); i++) {
										String bigurl = jarr.getString(i);
										int index = bigurl.lastIndexOf(".");
										String oldChar = bigurl.substring(index, bigurl.length());
										String newChar = "_s" + oldChar;
										String smallurl = bigurl.replace(oldChar, newChar);
										list_bigimg.add(bigurl);
										list_smallimg.add(smallurl);
									}
									user.setList_bigimg(list_bigimg);
									user.setList_smallimg(list_smallimg);
								}
								JSONArray jarr_fc = jobj.getJSONArray("cfplist");
								List<String> list_fcphone = new ArrayList<String>();
								if (jarr_fc != null && !jarr_fc.equals("")) {
									for (int i = 0; i < jarr_fc.length(); i++) {
										JSONObject jobj_fc = jarr_fc.getJSONObject(i);
										list_fcphone.add(jobj_fc.optString("imgUrl"));
									}
									user.setList_fcphone(list_fcphone);
								}

								Intent intent = new Intent(context, UserInfoSettingActivity.class);
								intent.putExtra("userinfo", user);
								intent.putExtra("soundRecord", soundRecord);
								intent.putExtra("soundPrice", soundPrice);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "获取用户信息失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "获取用户信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取用户信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};
	/**
	 * The single loading dialog; show_progress replaces it and close_progress cancels and clears
	 * it.
	 */
	private Dialog mProgressDialol = null;

	@JavascriptInterface
	public void show_progress(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any loading dialog already showing is cancelled before the new one is created,
				// so at most one is referenced at a time.
				if (mProgressDialol != null) {
					if (mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
				mProgressDialol = GeneralDialogView.showCustomProgressDialog(context, title);
			}
		});
	}

	@JavascriptInterface
	public void close_progress() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialol != null) {
					if (mProgressDialol.isShowing()) {
						mProgressDialol.cancel();
					}
					mProgressDialol = null;
				}
			}
		});
	}

	/**
	 * 
	 * @param title
	 *            弹出框标题
	 * @param msg
	 *            弹出框内容
	 * @param btnText
	 *            弹出框按钮值
	 */
	@JavascriptInterface
	public void show_dialog(final String title, final String msg, final String btnText) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty title, message or button text falls back to the default strings
				// given here.
				GeneralDialogView.showOneBtnAlertDialog(context, TextUtils.isEmpty(title) ? "提示" : title, TextUtils.isEmpty(msg) ? "确定" : msg,
						TextUtils.isEmpty(btnText) ? "确定" : btnText);
			}
		});
	}

	// 开启录音动画
	private void startAnimation() {
		// Stopping first ensures only one animation runs and resets the icon before the animated
		// drawable is set.
		stopAnimation();
		mLlRecordingArea.setVisibility(View.VISIBLE);
		iv_voice_icon.setImageResource(R.drawable.voice_recording_icon_animation);
		// The drawable is read back from the ImageView after the resource is set; that is how the
		// AnimationDrawable instance to start is obtained.
		animationDrawable = (AnimationDrawable) iv_voice_icon.getDrawable();
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	// 关闭录音动画
	private void stopAnimation() {
		// Also resets the icon and hides the recording area; it works the same when no animation
		// is running.
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
		animationDrawable = null;
		iv_voice_icon.setImageResource(R.drawable.voice_recording_icon_0);
		mLlRecordingArea.setVisibility(View.GONE);
	}

	int voiceTime = 0;
	/**
	 * Preview length in milliseconds, taken from the player in StartVoice and rounded up in
	 * record_playHandler before the countdown starts.
	 */
	private int playTime = 0;

	/**
	 * Preview dialog shown after a long-enough take. The head image or the play button plays the
	 * file, and "发布" uploads it for the topic. "重录", the back key or a touch on the root layout
	 * each dismiss it without uploading.
	 */
	class VoiceFinishDialog extends Dialog {
		private Context context;
		// 时间
		private Button btn_voice_play_time;
		// 播放
		private Button btn_voice_play;

		private ImageView iv_sound_icon;

		private ImageView iv_head;

		private LinearLayout ll_all;

		private Button btn_cancel;

		private Button btn_ok;

		private ImageLoader imageloader;

		private DisplayImageOptions options;

		/**
		 * Take length in whole seconds as text, shown during playback and sent as voiceLength in
		 * the upload URL.
		 */
		private String signTime = "0";

		private AnimationDrawable animationDrawable_voicefinish = null;

		public VoiceFinishDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_voicefinish_dialog);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The width is 90 percent of the screen, for example 972 px on a 1080-pixel-wide
			// display, and the height fills the screen.
			params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.8f;
			getWindow().setAttributes(lp);
			imageloader = ImageLoader.getInstance();
			imageloader.init(ImageLoaderConfiguration.createDefault(context));
			// The head image is cached in memory only and drawn with rounded corners of radius
			// 300.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(300)).build();
			btn_ok = (Button) findViewById(R.id.alert_dialog_commit);
			btn_cancel = (Button) findViewById(R.id.alert_dialog_cancel);
			btn_cancel.setText("重录");
			btn_ok.setText("发布");
			iv_sound_icon = (ImageView) findViewById(R.id.iv_sound_icon);
			iv_sound_icon.setBackgroundResource(R.drawable.voice_icon1);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			btn_voice_play = (Button) findViewById(R.id.btn_voice_play);
			btn_voice_play_time = (Button) findViewById(R.id.btn_voice_play_time);
			btn_voice_play.setVisibility(View.VISIBLE);
			btn_voice_play_time.setVisibility(View.GONE);
			// The length is measured once, when the dialog is created, from the file of the last
			// take.
			signTime = getVoiceTime(mRecordFileName);
			imageloader.displayImage(VXiuDetailActivity.this.user.getHeadImg(), iv_head, options);
			iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					play();
				}
			});
			btn_voice_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					play();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopPlay();
					stopPlayTime();
					// The publish button is re-enabled by the dialog's voicemHandler as soon as
					// any reply arrives.
					btn_ok.setClickable(false);
					stopAnimation_voicefinish();
					// The upload URL carries userId, the length in seconds as voiceLength, and
					// topicId.
					String reqestUrl = com.yl.axdh.constant.Constants.Constant.SERVER_URL + "/ishowMH/admin/topicManage/uploadVoiceTopic.do?userId=" + user.getUserId() + "&voiceLength=" + signTime + "&topicId=" + topicId;
					// voicemHandler here resolves to the dialog's own handler, which shadows the
					// activity's field of the same name; that is why success calls refresh.
					HttpMultipartPost post = new HttpMultipartPost(context, mRecordFileName, reqestUrl, voicemHandler);
					post.execute();
					dismiss();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-record stops the preview, resets the label and icon, and dismisses; the
					// file stays on disk, and the next long press creates a new one.
					stopPlay();
					stopPlayTime();
					stopAnimation_voicefinish();
					btn_voicetime.setText("01:00");
					iv_voice_icon.setImageResource(R.drawable.voice_recording_icon_0);
					voiceTime = 0;
					dismiss();
				}
			});
			ll_all = (LinearLayout) findViewById(R.id.ll_all);
			ll_all.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					stopPlay();
					stopPlayTime();
					btn_voicetime.setText("01:00");
					iv_voice_icon.setImageResource(R.drawable.voice_recording_icon_0);
					voiceTime = 0;
					dismiss();
					return false;
				}
			});

		}

		/**
		 * Sets isStartRecord as the go-ahead read by StartVoice's worker. It then swaps the play
		 * button for the length label and starts the speaker animation before playback begins.
		 */
		public void play() {
			isStartRecord = true;
			btn_voice_play.setVisibility(View.GONE);
			btn_voice_play_time.setVisibility(View.VISIBLE);
			btn_voice_play_time.setText(signTime + "");
			startAnimation_voicefinish();
			StartVoice();
		}

		private void startAnimation_voicefinish() {
			stopAnimation_voicefinish();
			iv_sound_icon.setImageResource(R.drawable.voice_finish_icon_animation);
			animationDrawable_voicefinish = (AnimationDrawable) iv_sound_icon.getDrawable();
			if (animationDrawable_voicefinish != null) {
				animationDrawable_voicefinish.start();
			}
		}

		private void stopAnimation_voicefinish() {
			if (animationDrawable_voicefinish != null) {
				if (animationDrawable_voicefinish.isRunning()) {
					animationDrawable_voicefinish.stop();
				}
			}
			animationDrawable_voicefinish = null;
			iv_sound_icon.setImageResource(R.drawable.voice_icon1);
		}

		/**
		 * Releases any previous player, then creates and prepares a new one from the recorded file
		 * and keeps it in mMediaPlayer so stopPlay can end it. A worker thread then starts
		 * playback if the go-ahead flag is set and asks record_playHandler to start the countdown;
		 * if the flag is clear, it stops the player and sets the flag again for next time.
		 */
		public void StartVoice() {

			stopPlay();
			final MediaPlayer player = MediaPlayer.create(context, Uri.parse(mRecordFileName));
			mMediaPlayer = player;
			// Duration in milliseconds; record_playHandler rounds it up before using it as the
			// countdown length.
			playTime = mMediaPlayer.getDuration();
			// On natural completion the player is released and the play button comes back.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaplayer) {
					// 播放完后的监听
					stopPlay();
					stopPlayTime();
					stopAnimation_voicefinish();
					btn_voice_play.setVisibility(View.VISIBLE);
					btn_voice_play_time.setVisibility(View.GONE);
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (isStartRecord) {
						File file = new File(mRecordFileName);
						if (!file.exists()) {
							Toast.makeText(context, "没有录音文件！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								player.start();
								Message msg = new Message();
								msg.what = 0;
								record_playHandler.sendMessage(msg);
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					} else {
						isStartRecord = true;
						try {
							player.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		}

		/**
		 * Created when the dialog is constructed on the UI thread, so the countdown it starts runs
		 * there. Message 0 adds 1000 to any partial second: 3200 ms becomes 4200, while 3000 ms
		 * stays 3000.
		 */
		private Handler record_playHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 计时 频繁刷新
					if (playTime % 1000 > 0) {
						playTime += 1000;
					}
					startPlayTime(playTime);
					break;
				case 1:
					// 停止计时
					stopPlayTime();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		/** 声音上传 **/
		@SuppressLint("HandlerLeak")
		private Handler voicemHandler = new Handler() {
			// Re-enables publish for any message. Only message 7, while the activity is still
			// running, shows the success toast and passes the bundle's non-empty "data" string to
			// refresh.
			public void handleMessage(Message msg) {
				btn_ok.setClickable(true);
				try {
					switch (msg.what) {
					case 7:
						if (this != null) {
							if (!((Activity) context).isFinishing()) {
								Toast.makeText(context, "录音文件上传成功", Toast.LENGTH_SHORT).show();
								Bundle b = msg.getData();
								if (b != null) {
									String data = b.getString("data");
									if (!TextUtils.isEmpty(data)) {
										refresh(data);
									}
								}
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		/**
		 * Creates a countdown of the given milliseconds ticking every second; any earlier
		 * reference is replaced.
		 */
		private void startPlayTime(int play) {
			if (time_play != null) {
				time_play = null;
			}
			// 获取总时长
			time_play = new TimeVoice(play, 1000);
			time_play.start();
		}

		private void stopPlayTime() {
			if (time_play != null) {
				time_play.cancel();
				time_play = null;
			}
		}

		private TimeVoice time_play;

		/**
		 * Drives the preview label during playback and, when it runs out, restores the play button
		 * and ends playback.
		 */
		class TimeVoice extends CountDownTimer {
			public TimeVoice(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				btn_voice_play.setVisibility(View.VISIBLE);
				btn_voice_play_time.setVisibility(View.GONE);
				stopPlay();
				stopAnimation_voicefinish();
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				// Example: 4200 ms left shows 4 followed by two single quotes.
				btn_voice_play_time.setText(millisUntilFinished / 1000 + "''");
			}
		}

		/**
		 * The back key stops the preview, resets the buttons and dismisses the dialog, returning
		 * false; every other key goes to the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				VXiuDetailActivity.this.stopPlay();
				stopPlayTime();
				stopAnimation_voicefinish();
				btn_voice_play.setVisibility(View.VISIBLE);
				btn_voice_play_time.setVisibility(View.GONE);
				dismiss();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}

		@Override
		protected void onStop() {
			// Clearing the flag makes a preview worker that has not yet started playback stop the
			// player instead.
			super.onStop();
			isStartRecord = false;
		}

		/**
		 * Measures the file's length by preparing a throwaway player through the shared
		 * mMediaPlayer field, reading its duration in milliseconds, then releasing it and clearing
		 * the field. The result is rounded up to whole seconds: 3200 ms becomes 4200 and then "4",
		 * while 3000 ms gives "3". Exceptions from setDataSource or prepare are only logged.
		 */
		public String getVoiceTime(final String VoicePath) {
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(VoicePath);
				mMediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int showplayTime = mMediaPlayer.getDuration();
			mMediaPlayer.release();
			mMediaPlayer = null;
			if (showplayTime % 1000 > 0) {
				showplayTime += 1000;
			}
			showplayTime = showplayTime / 1000;
			return showplayTime + "";
		}
	}

}
