/*
 * Shows the detail screen of one item chosen by the "themeId" extra: it requests the detail from
 * NetManager, handler_theme parses the JSON reply into a ThemeLdx, and showData fills the price,
 * like and signature views and picks the icon of the single action button. Video items (type 1 or
 * 4) are set to play at once when the per-user mobile-data preference is on or the network is
 * WiFi, and otherwise only after the user confirms in a WIFIDialog. The start itself is deferred
 * to onWindowFocusChanged through the isNeedPlay flag. The action button moves through the state
 * held in isDownload ("0" or "" not downloaded, "1" downloaded, "2" in use): it downloads the mp3
 * on a worker thread and records it, sets the item as in use, or stops using it. Paid items whose
 * orderStatus is "0" open LdxOrderActivity first. Each reply handler treats what 0 as a result to
 * read, 2 as a timeout and 1 or 3 as an error.
 */
package com.yl.axdh.activity.ldx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.yl.axdh.R;
import com.yl.axdh.activity.LdxOrderActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants.CacheConstants;
import com.yl.axdh.constant.Constants.FolderConstants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.WIFIDialog;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.NetWorkUtil;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.VolumeUtils;
import com.yl.axdh.utils.YoumengShareLdxUtil;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.cr.CRVideo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：视频靓点详情的公共界面
 */
public class LdxDetailVideoActivity extends Activity implements OnClickListener {
	/**
	 * Taken from CacheConstants.USER, or from the database when the cache is null; its user id is
	 * sent with every request below.
	 */
	private UserInfo user = null;
	/**
	 * Shown only when a video item opens on a non-WiFi network while the mobile-data preference is
	 * off; both of its buttons dismiss it.
	 */
	private WIFIDialog dialog;
	private Context context;
	private YoumengShareLdxUtil youmengShare;
	private Button btn_open, btn_theme_setting;
	private ImageLoader imageLoader;
	private FrameLayout fl_detail;
	private RelativeLayout rl_price, rl_play_onoff, rl_progress;
	private CRVideo mCRVideo;//video播放控件
	private TextView tv_place, tv_price, tv_discount_price, tv_sign, tv_phone, tv_likecount;
	private CircleImageView iv_head;
	private ImageView iv_like;
	private LinearLayout ll_back, ll_zan, ll_share;
	/**
	 * Filled from the top-level "signContent" and "imgPath" of the detail reply. An empty value
	 * makes showData use the default signature text and the default head drawable.
	 */
	private String signContent = "", imgPath = "";
	/**
	 * Null until the first successful detail reply. Most click branches check it and show a toast
	 * while it is still null.
	 */
	private ThemeLdx themeLdx = null;
	private String themeId = "";
	private DBService dbService;
	private SharePreferenceUtil sharePreference;
	/**
	 * Toggled by btn_open; true while fl_detail and rl_price are visible.
	 */
	private boolean isOpen = true;
	private NetManager netManager;
	/**
	 * Effective price chosen in showData: the plain price when discount_flag is "0" and the
	 * discount price when it is "1". "0" or "0.0" counts as free, which skips the order step in
	 * onClick.
	 */
	private String theme_price = "";
	/**
	 * Passed unchanged to both the set-use request and the stop-use request.
	 */
	private String queryType = "1";
	/**
	 * Per-user preference read under the key userId + "b_3g4g_state"; when true, video plays
	 * without the WiFi check.
	 */
	private boolean b_3g4g_state = false;
	/**
	 * Local paths built as COLOR_RING_FOLDER + "/" + id + the last four characters of the remote
	 * address. For example, id "12" and an address ending "a.mp3" give ".../12.mp3". Both stay ""
	 * until an address is known.
	 */
	private String SDPath_mp4 = "", SDPath_mp3 = "";
	private String SDFileExtension_mp4, SDFileExtension_mp3;
	/**
	 * When "myldx", both back paths return result code 10003 with the "isLoad" extra.
	 */
	private String flag = "";
	/**
	 * Set to "true" after either a successful set-use or a successful stop-use, and sent back as
	 * "isLoad".
	 */
	private String isSettingUseLoad = "false";//记录设置状态-true表示设置成功
	private String dbType = "1";//号码类型
	/**
	 * Only "add" makes downData or the mp3 download handler send the add-download record;
	 * "download" just makes sure the mp3 file exists.
	 */
	private String type = "";//标记是下载还是添加下载记录
	private Dialog dialog_netHelp;
	/**
	 * One-shot request to start playback. onWindowFocusChanged consumes it on focus gain, and both
	 * focus loss and onStop clear it.
	 */
	private boolean isNeedPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldx_detail_video);
		// Cleared on create; only showData, the WiFi confirmation, the play overlay and the
		// set-use and stop-use branches raise it.
		isNeedPlay = false;
		APP.getInstance().addActivity(this);
		context = this;
		sharePreference = new SharePreferenceUtil(context);
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with the default configuration each time this screen is
		// created, before showData uses it for the head image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		themeId = getIntent().getStringExtra("themeId");
		flag = getIntent().getStringExtra("flag");
		// The cached user is tried first and the database second.
		user = CacheConstants.USER;
		if (null == user) {
			user = dbService.selectUserInfo();
		}
		initView();
		// With no network, no request is sent and the dialog's only button closes the screen, so
		// themeLdx stays null.
		if (NetHelp.isNetWorkAvailable(context)) {
			initData();
		} else {
			// The dialog is kept in a field so that its own button listener can dismiss it.
			dialog_netHelp = GeneralDialogView.showOneBtnAlertDialog(context, "温馨提示", "当前网络异常，请稍后重试", "确定", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog_netHelp.dismiss();
					finish();
				}
			});
		}
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		fl_detail = (FrameLayout) findViewById(R.id.fl_detail);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		// The detail frame is screen-wide and 1/1.3 as tall. For example, 1080 px wide gives 1080
		// / 1.3 = 830.77, truncated to 830. The cast requires fl_detail's parent to be a
		// LinearLayout.
		int[] num = FaceConversionUtil.getScreenSize(context);
		int width = num[0];
		int heigth = (int) (width / 1.3);
		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) fl_detail.getLayoutParams();
		para.width = (int) width;
		para.height = heigth;
		fl_detail.setLayoutParams(para);
		mCRVideo = (CRVideo) findViewById(R.id.crvideo);
		mCRVideo.setLooper(false);
		rl_play_onoff = (RelativeLayout) findViewById(R.id.rl_play_onoff);
		rl_play_onoff.setOnClickListener(this);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		rl_progress.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_likecount = (TextView) findViewById(R.id.tv_likecount);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		btn_theme_setting = (Button) findViewById(R.id.btn_theme_setting);
		btn_theme_setting.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		btn_open = (Button) findViewById(R.id.btn_open);
		btn_open.setOnClickListener(this);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
	}

	/**
	 * 初始化获取详情数据
	 */
	public void initData() {
		// The progress dialog is closed at the top of handler_theme, whatever reply code arrives.
		GeneralDialogView.showProgress(context, "加载中...");
		netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
	}

	/**
	 * 展示数据
	 */
	public void showData() {
		// Sharing depends on this object, which exists only after a successful detail reply has
		// reached showData.
		youmengShare = new YoumengShareLdxUtil(context, user.getPhoneNumber(), "video", themeLdx.getComeFrom(),themeLdx.getId());
		if (null != themeLdx.getMp3Address() && !themeLdx.getMp3Address().equals("")) {
			// The extension is the last four characters of the address, for example ".mp3"; the
			// substring needs an address at least four characters long.
			SDFileExtension_mp3 = themeLdx.getMp3Address().substring(themeLdx.getMp3Address().length() - 4, themeLdx.getMp3Address().length());
			SDPath_mp3 = FolderConstants.COLOR_RING_FOLDER + "/" + themeLdx.getId() + SDFileExtension_mp3;
		}
		if (null != themeLdx.getSilentAddress() && !themeLdx.getSilentAddress().equals("")) {
			SDFileExtension_mp4 = themeLdx.getSilentAddress().substring(themeLdx.getSilentAddress().length() - 4, themeLdx.getSilentAddress().length());
			SDPath_mp4 = FolderConstants.COLOR_RING_FOLDER + "/" + themeLdx.getId() + SDFileExtension_mp4;
		}
		// Read on every showData call, so a change to the preference takes effect on the next
		// detail load.
		b_3g4g_state = sharePreference.getBoolean(user.getUserId() + "b_3g4g_state", false);
		if (!imgPath.equals("")) {
			imageLoader.displayImage(imgPath, iv_head);
		} else {
			iv_head.setBackgroundResource(R.drawable.ldx_moren_head);
		}
		if (!signContent.equals("")) {
			tv_sign.setText("" + signContent);
		} else {
			tv_sign.setText("签名展示区：您好，我是爱秀电话");
		}
		if (null != user.getPhoneNumber() && !user.getPhoneNumber().equals("")) {
			tv_phone.setText(user.getPhoneNumber());
			// Only numbers longer than seven digits get a place lookup, on their first seven
			// digits. An eight-digit number is looked up, while a seven-digit one shows "未知号码".
			if (user.getPhoneNumber().length() > 7) {
				tv_place.setText(Compare.getGuiShuDi(user.getPhoneNumber().substring(0, 7), 0));
			} else {
				tv_place.setText("未知号码");
			}
		} else {
			tv_place.setText("未知号码");
		}
		// A discount_flag other than "0" or "1" leaves theme_price at its earlier value, which is
		// "" before any load, and keeps the layout's price views unchanged.
		if (themeLdx.getDiscountFlag().equals("0")) {// 不打折
			theme_price = themeLdx.getPrice();
			tv_price.setVisibility(View.VISIBLE);
			tv_discount_price.setVisibility(View.GONE);
			if (!(theme_price.equals("0") || theme_price.equals("0.0"))) {
				tv_price.setText(theme_price + "秀币");
			} else {
				tv_price.setText("免费");
			}
			tv_price.setTextSize(14);
			tv_price.setTextColor(Color.parseColor("#5c68ff"));
		} else if (themeLdx.getDiscountFlag().equals("1")) {// 打折
			theme_price = themeLdx.getThemeDiscount();
			tv_price.setVisibility(View.VISIBLE);
			tv_discount_price.setVisibility(View.VISIBLE);
			if (!(theme_price.equals("0") || theme_price.equals("0.0"))) {
				tv_discount_price.setText("特价：" + theme_price + "秀币");
			} else {
				tv_discount_price.setText("免费");
			}
			tv_price.setText(themeLdx.getPrice() + "秀币");
			// The strike-through flag is ORed into the existing paint flags, so the other flags
			// are kept while the original price is crossed out.
			tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (themeLdx.getLikeFlag().equals("0")) {
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_gray_icon);
			tv_likecount.setText(themeLdx.getLikeNum() + "");
			tv_likecount.setTextColor(Color.parseColor("#ffffff"));
		} else if (themeLdx.getLikeFlag().equals("1")) {
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
			tv_likecount.setText(themeLdx.getLikeNum() + "");
			tv_likecount.setTextColor(Color.parseColor("#f86da1"));
		}
		// Paid items keep the buy icon until orderStatus is "1". Free items go straight to the
		// icon for their isDownload state: download, use, or stop-use.
		if (!(theme_price.equals("0") || theme_price.equals("0.0"))) {
			if (themeLdx.getOrderStatus().equals("0")) {
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_buy_icon);
			} else if (themeLdx.getOrderStatus().equals("1")) {
				if (themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")) {
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_download_icon);
				} else if (themeLdx.getIsDownload().equals("1")) {
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
				} else if (themeLdx.getIsDownload().equals("2")) {
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
				}
			}
		} else {
			if (themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")) {
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_download_icon);
			} else if (themeLdx.getIsDownload().equals("1")) {
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
			} else if (themeLdx.getIsDownload().equals("2")) {
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
			}
		}
		// Types 1 and 4 are treated as video; every other type hides the player and both overlays.
		if (themeLdx.getType() == 1 || themeLdx.getType() == 4) { // 视频
			// 靓点视频显示
			mCRVideo.setVisibility(View.GONE);
			rl_play_onoff.setVisibility(View.VISIBLE);
			rl_progress.setVisibility(View.GONE);
			// When the preference or WiFi allows playback, the player is only made visible here,
			// and isNeedPlay asks onWindowFocusChanged to call startPlay on the next focus gain.
			if (b_3g4g_state) {
				mCRVideo.setVisibility(View.VISIBLE);
				rl_play_onoff.setVisibility(View.GONE);
				rl_progress.setVisibility(View.VISIBLE);
				isNeedPlay = true;
			} else {
				if (NetWorkUtil.getCurrentNetworkType(context).equals("WiFi")) {
					mCRVideo.setVisibility(View.VISIBLE);
					rl_play_onoff.setVisibility(View.GONE);
					rl_progress.setVisibility(View.VISIBLE);
					isNeedPlay = true;
				} else {
					// The first listener confirms playing over mobile data. The second only
					// dismisses the dialog and leaves the play overlay in place.
					dialog = new WIFIDialog(context, new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							mCRVideo.setVisibility(View.VISIBLE);
							rl_play_onoff.setVisibility(View.GONE);
							rl_progress.setVisibility(View.VISIBLE);
							isNeedPlay = true;
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					}, R.style.CustomProgressDialog);
					dialog.show();
				}
			}
		} else { // 图片
			mCRVideo.setVisibility(View.GONE);
			rl_play_onoff.setVisibility(View.GONE);
			rl_progress.setVisibility(View.GONE);
		}
		// For an item already downloaded or in use, type "download" makes downData fetch the mp3
		// only if the file is missing, and no add-download record is sent.
		if (themeLdx.getIsDownload().equals("1") || themeLdx.getIsDownload().equals("2")) {
			type = "download";
			downData();
		}
	}

	/**
	 * 下载音乐方法
	 */
	public void downData() {
		// This dialog does not return from the method, so the storage check below still runs.
		if (!NetHelp.isNetWorkAvailable(context)) {
			dialog_netHelp = GeneralDialogView.showOneBtnAlertDialog(context, "温馨提示", "当前网络异常，请稍后重试", "确定", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog_netHelp.dismiss();
					finish();
				}
			});
		}
		// Only with mounted external storage: a missing mp3 is downloaded, and an existing one
		// leads straight to the add-download record when type is "add".
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
			File file_mp3 = new File(SDPath_mp3);
			if (!file_mp3.exists()) {
				downLoad();
			} else {
				if (type.equals("add")) {
					netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(), handler_addload);
				}
			}
		} else {
			Toast.makeText(context, "SD卡不存在，请检查", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 音乐下载的方法
	 */
	public void downLoad() {
		// DownFile1 reports to downHandler_mp3, where what 2 continues with the record and what 3
		// deletes the file and shows a failure toast. An exception thrown on the worker thread is
		// only printed.
		final DownFile1 downFile = new DownFile1(downHandler_mp3);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					downFile.doLdxDown(themeLdx.getMp3Address(), SDPath_mp3);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 开始播放方法
	 */
	public void startPlay() {
		// Plays from the item's "address" field, so themeLdx must already be loaded.
		mCRVideo.setVideoPath(themeLdx.getAddress());
		mCRVideo.start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回键
			// The player is released only for video items, before the screen finishes.
			if (themeLdx != null && (themeLdx.getType() == 1 || themeLdx.getType() == 4) && mCRVideo != null) {
				mCRVideo.release(true);
			}
			// Same result as the back key in onKeyDown: code 10003 with isLoad, then finish.
			if (flag.equals("myldx")) {
				Intent intent1 = new Intent();
				intent1.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent1);
			}
			finish();
			break;
		case R.id.ll_share:// 分享
			if (themeLdx != null) {
				if (themeLdx.getType() == 1 || themeLdx.getType() == 4) {
					if (mCRVideo != null) {
						// Playback is paused before the share panel opens.
						if (mCRVideo.isPlaying()) {
							mCRVideo.pause();
						}
						youmengShare.showShare();
					}
				} else {
					youmengShare.showShare();
				}
			} else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_zan:// 赞
			if (themeLdx != null) {
				if (themeLdx.getLikeFlag().equals("0")) {
					// The like button stays unclickable until handler_ldxlike runs, so a second
					// tap cannot send a duplicate request while one is pending.
					ll_zan.setClickable(false);
					netManager.doLdxLikeNum(user.getUserId(), themeId, "1", handler_ldxlike);
				} else {
					Toast.makeText(context, "您已赞过", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_open:// 显示或隐藏详情
			if (themeLdx != null) {
				if (themeLdx.getType() == 1 || themeLdx.getType() == 4) { // 视频
					if (mCRVideo != null) {
						// Pauses when playing, and resumes only when details are hidden. Trace:
						// playing with details shown → pause and hide; the next tap → not playing
						// and isOpen false → start and show again.
						if (mCRVideo.isPlaying()) {
							mCRVideo.pause();
						} else {
							if (!isOpen) {
								mCRVideo.start();
							}
						}
					}
				}
				if (isOpen) {
					isOpen = false;
					fl_detail.setVisibility(View.INVISIBLE);
					rl_price.setVisibility(View.INVISIBLE);
				} else {
					isOpen = true;
					fl_detail.setVisibility(View.VISIBLE);
					rl_price.setVisibility(View.VISIBLE);
				}
			}else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_theme_setting:// 设置
			if (themeLdx != null) {
				// Free items skip the order step and go straight to the download, set-use or
				// stop-use action, chosen by isDownload.
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					if (themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")) {// 下载并设置
						type = "add";
						downData();
					} else if (themeLdx.getIsDownload().equals("1")) {
						isNeedPlay = true;
						netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(), queryType, handler_setuse);
					} else if (themeLdx.getIsDownload().equals("2")) {
						isNeedPlay = true;
						netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(), queryType, handler_setnouse);
					}
				} else {
					if (themeLdx.getOrderStatus().equals("0")) {
						// Playback is stopped before the order screen opens with request code
						// 1001; onActivityResult reloads the detail when that screen returns.
						btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_buy_icon);
						if (mCRVideo != null) {
							mCRVideo.stopPlayback();
						}
						Intent intent = new Intent(context, LdxOrderActivity.class);
						intent.putExtra("themeLdx", themeLdx);
						startActivityForResult(intent, 1001);
					} else if (themeLdx.getOrderStatus().equals("1")) {
						if (themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")) {
							type = "add";
							downData();
						} else if (themeLdx.getIsDownload().equals("1")) {
							isNeedPlay = true;
							netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(), queryType, handler_setuse);
						} else if (themeLdx.getIsDownload().equals("2")) {
							isNeedPlay = true;
							netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(), queryType, handler_setnouse);
						}
					}
				}
			}else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		// Starts playback directly and also raises isNeedPlay, so the next focus gain calls
		// startPlay again.
		case R.id.rl_play_onoff:// 播放第一帧图片
			mCRVideo.setVisibility(View.VISIBLE);
			rl_play_onoff.setVisibility(View.GONE);
			isNeedPlay = true;
			startPlay();
			break;
		case R.id.rl_progress:// 播放视频中的点击事件
			if (themeLdx != null) {
				if (themeLdx.getType() == 1 || themeLdx.getType() == 4) { // 视频
					// For video items, tapping the progress area toggles between pause and resume.
					if (mCRVideo.isPlaying()) {
						mCRVideo.pause();
					} else {
						mCRVideo.start();
					}
				}
			}else {
				Toast.makeText(context, "数据异常，播放出错", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng SSO handler registered for this request code, which
		// covers sign-in callbacks from sharing.
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// After the order screen, the detail is requested again so that the new orderStatus and
		// button icon are shown.
		if (requestCode == 1001) {
			@SuppressWarnings("unused")
			String ise = data.getStringExtra("isLoad");
			netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
		}
	}


	
	/**
	 * 下载的音乐吧回调（用于设置默认号码铃声）
	 */
	private Handler downHandler_mp3_ling = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes any progress dialog before acting on the download status.
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			case 2:
				// Once the mp3 has finished downloading, it is set as the ringtone from the same
				// path the set-use handler stored in the database.
				VolumeUtils.setMyRingtone(context, SDPath_mp3);
				break;
			// Status 3 here only deletes the file; there is no retry and no ringtone is set.
			case 3:
				// The file is removed only for video item types.
				if (themeLdx.getType() == 1 || themeLdx.getType() == 4) {
					File file_video = new File(SDPath_mp3);
					if (null != file_video) {
						if (file_video.exists()) {
							file_video.delete();
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 下载动态主题的音乐（用于彩铃设置）
	 */
	private Handler downHandler_mp3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes any progress dialog before acting on the download status.
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			case 2:
				if (type.equals("add")) {
					netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(), handler_addload);
				}
				break;
			case 3:
				// The file is removed only for video item types, but the failure toast below is
				// shown for every type.
				if (themeLdx.getType() == 1 || themeLdx.getType() == 4) {
					File file_video = null;
					file_video = new File(SDPath_mp3);
					if (null != file_video) {
						if (file_video.exists()) {
							file_video.delete();
						}
					}
				}
				// Status 3 deletes whatever is at SDPath_mp3 and reports the failure; the user can
				// tap again to download. Status 2 only goes on to add the download record when
				// type is "add".
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取详情回调
	 */
	public Handler handler_theme = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			// A reply is dropped with a toast if the network went away while the request was
			// pending.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "获取详情信息错误，请重新获取", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// On code "200", the data is a JSON object holding signContent, imgPath and a
					// "theme" object with the item fields.
					if (res.getCode().equals("200")) {
						String data = res.getData();
						// Each successful reply builds a new ThemeLdx, so a reload after the order
						// screen replaces all earlier item state.
						themeLdx = new ThemeLdx();
						try {
							JSONObject jobj = new JSONObject(data);
							signContent = jobj.optString("signContent");
							imgPath = jobj.optString("imgPath");
							JSONObject jsonObject = jobj.getJSONObject("theme");
							themeLdx.setId(jsonObject.optString("id"));
							themeLdx.setThemeName(jsonObject.optString("themeName"));
							themeLdx.setAddress(jsonObject.optString("address"));
							themeLdx.setPrice(jsonObject.optString("price"));
							// buyTimes and userId are read with getInt and getString, so a missing
							// key throws into the catch. The setters after it then do not run, but
							// showData still runs with the partly filled object.
							themeLdx.setBuyTimes(jsonObject.getInt("buyTimes"));
							themeLdx.setOrderStatus(jsonObject.optString("orderStatus"));
							themeLdx.setIsDownload(jsonObject.optString("isDownload"));
							themeLdx.setIsCurrentTheme(jsonObject.optString("isCurrentTheme"));
							themeLdx.setDescription(jsonObject.optString("description"));
							themeLdx.setType(jsonObject.optInt("type"));
							themeLdx.setDiscountFlag(jsonObject.optString("discount_flag"));
							themeLdx.setThemeDiscount(jsonObject.optString("theme_discount"));
							themeLdx.setComeFrom(jsonObject.optString("comeFrom"));
							themeLdx.setLookNum(jsonObject.optInt("lookNum"));
							themeLdx.setLikeNum(jsonObject.optInt("likeNum"));
							themeLdx.setUnLikeNum(jsonObject.optInt("unLikeNum"));
							// The server's "isZan" becomes likeFlag and "isCai" becomes
							// unLikeFlag; "0" means not yet liked.
							themeLdx.setLikeFlag(jsonObject.optString("isZan"));
							themeLdx.setUnLikeFlag(jsonObject.optString("isCai"));
							themeLdx.setHitShelveTime(jsonObject.optString("hit_Shelve_time_str"));
							themeLdx.setHeadImg(jsonObject.optString("headImg"));
							themeLdx.setComeUserId(jsonObject.getString("userId"));
							themeLdx.setPicType(jsonObject.optString("picType"));
							themeLdx.setSilentAddress(jsonObject.optString("silentAddress"));
							themeLdx.setMp3Address(jsonObject.optString("mp3Address"));
							themeLdx.setIsUserCallPic(jsonObject.optString("isUserCallPic"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (null != themeLdx) {
							showData();
						} else {
							Toast.makeText(context, "获取详情信息错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(context, "获取详情信息错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "获取详情信息错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 添加下载记录回调
	 */
	public Handler handler_addload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "添加下载记录出现错误，请重新获取", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (res.getCode().equals("200")) {
						// Success moves the item to isDownload "1" with the use icon, so the next
						// tap of the action button sets it in use.
						themeLdx.setIsDownload("1");
						btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
						Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(context, "添加下载记录出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "添加下载记录出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 设置当前使用回调
	 */
	public Handler handler_setuse = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (res.getCode().equals("200")) {
						// Success moves the item to isDownload "2" with the stop-use icon. It then
						// stores a ColorRingBean for number type dbType and makes the mp3 the
						// ringtone.
						isSettingUseLoad = "true";
						themeLdx.setIsDownload("2");
						btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
						ColorRingBean bean = new ColorRingBean();
						bean.setCurrentUserId(user.getUserId());
						bean.setColorRingType(dbType);
						bean.setPicType("");
						bean.setColorRingId(themeLdx.getId());
						bean.setServerPath(themeLdx.getAddress());
						bean.setSilentAddress(themeLdx.getSilentAddress());
						bean.setMp3Address(themeLdx.getMp3Address());
						// The local paths come from showData when it built them; otherwise they
						// are built here from the addresses using the same four-character rule.
						if (!SDPath_mp4.equals("")) {
							bean.setLocalPath(SDPath_mp4);
						} else if (null != themeLdx.getSilentAddress() && themeLdx.getSilentAddress().length() >= 4) {
							// This branch runs only when showData skipped the address. The
							// substring needs at least four characters.
							SDFileExtension_mp4 = themeLdx.getSilentAddress().substring(themeLdx.getSilentAddress().length() - 4, themeLdx.getSilentAddress().length());
							SDPath_mp4 = FolderConstants.COLOR_RING_FOLDER + "/" + themeLdx.getId() + SDFileExtension_mp4;
							bean.setLocalPath(SDPath_mp4);
						}
						if (!SDPath_mp3.equals("")) {
							bean.setLocalMp3Address(SDPath_mp3);
						} else if (null != themeLdx.getMp3Address() && themeLdx.getMp3Address().length() >= 4) {
							SDFileExtension_mp3 = themeLdx.getMp3Address().substring(themeLdx.getMp3Address().length() - 4, themeLdx.getMp3Address().length());
							SDPath_mp3 = FolderConstants.COLOR_RING_FOLDER + "/" + themeLdx.getId() + SDFileExtension_mp3;
							bean.setLocalMp3Address(SDPath_mp3);
						}
						// The stored record is keyed by user id and dbType ("1") and holds both
						// the server and local paths of the video and the mp3.
						dbService.updataColorRingByNumber(user.getUserId(), dbType, bean);
						// A missing mp3 is downloaded first, and downHandler_mp3_ling sets the
						// ringtone when it reports what 2. An existing file is set as the ringtone
						// at once.
						File file_mp3 = new File(SDPath_mp3);
						if (!file_mp3.exists()) {
							final DownFile1 downFile = new DownFile1(downHandler_mp3_ling);
							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										downFile.doLdxDown(themeLdx.getMp3Address(), SDPath_mp3);
									} catch (final Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();
						} else {
							VolumeUtils.setMyRingtone(context, SDPath_mp3);
						}
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 设置当前未使用回调
	 */
	public Handler handler_setnouse = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (res.getCode().equals("200")) {
						isSettingUseLoad = "true";
						// Success removes the local record for this item and moves it back to
						// isDownload "1" with the use icon.
						dbService.deleteColorRingById(user.getUserId(), themeLdx.getId());
						themeLdx.setIsDownload("1");
						btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 点赞回调
	 */
	public Handler handler_ldxlike = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The like button is re-enabled before any check, so it is usable again after a
			// failure or a dropped reply.
			ll_zan.setClickable(true);
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (res.getCode().equals("200")) {
						String data = res.getData();
						// The like flag is set before the count is parsed, so a later tap shows
						// "您已赞过" even if parsing fails.
						themeLdx.setLikeFlag("1");
						try {
							JSONObject jobj = new JSONObject(data);
							String like = jobj.optString("likeNum");
							int likeNum = Integer.valueOf(like);
							// Counts above 999 are capped in the label: 1000 shows "999+", and 999
							// shows "999".
							if (likeNum > 999) {
								tv_likecount.setText("999+");
							} else {
								tv_likecount.setText(likeNum + "");
							}
							iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
							tv_likecount.setTextColor(Color.parseColor("#f86da1"));
							// 动画效果
							Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.addlike_anim);
							iv_like.setAnimation(mAnimation);
							// fillAfter keeps the icon at the animation's final frame.
							mAnimation.setFillAfter(true);
							mAnimation.start();
							Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		Log.e("wj","==========onPause==========");
		// Playback is only paused here; an IllegalStateException from the player is printed and
		// ignored.
		if (null != mCRVideo) {
			try {
				if (mCRVideo.isPlaying()) {
					mCRVideo.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag means that returning to the screen does not start playback until
		// something raises the flag again.
		isNeedPlay = false;
		if (null != mCRVideo) {
			try {
				if (mCRVideo.isPlaying()) {
					mCRVideo.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The screen is removed from the APP list, then playback is stopped and the player
		// released.
		APP.getInstance().removeActivity(this);
		if (null != mCRVideo) {
			try {
				if (mCRVideo.isPlaying()) {
					mCRVideo.stopPlayback();
				}
				mCRVideo.release(true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听物理按键
		// Same steps as ll_back: stop video, return 10003 with isLoad when flag is "myldx", then
		// finish. The key event is not passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCRVideo != null) {
				if (mCRVideo.isPlaying())
					mCRVideo.stopPlayback();
			}
			if (flag.equals("myldx")) {
				Intent intent1 = new Intent();
				intent1.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent1);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * windows获取或失去焦点
	 * 获得焦点且需要播放时开始播放；隐藏activity再显示时，会默认播放，为了控制生命周期，所以在失去焦点时暂停播放。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("videoDetail", "hasFocus : "+hasFocus+"  /  isNeedPlay : "+isNeedPlay);
		// 当界面可见时，重新播放视频
		if(hasFocus){
			// The flag is consumed here, so each raise starts playback once, on the first focus
			// gain after it.
			if(isNeedPlay){
				isNeedPlay = false;
				startPlay();
			}
		}
		
		// Losing focus clears the flag and pauses, so a dialog or another window covering the
		// screen stops playback.
		if(!hasFocus){
			isNeedPlay = false;
			if (null != mCRVideo) {
				try {
					if (mCRVideo.isPlaying()) {
						mCRVideo.pause();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
