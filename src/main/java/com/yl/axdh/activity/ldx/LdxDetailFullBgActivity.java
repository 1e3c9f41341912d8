/*
 * Shows one caller-display theme full screen, loaded from the server by id, and lets the user like
 * it, share it, open its uploader's profile, preview it, buy it, or set it as call display or
 * background. onCreate reads the intent and the user, then initData requests the details.
 * handler_theme parses the reply into themeLdx and calls showData, which fills the price, like and
 * source views and calls downData to show the image. downData and downLoad share the type, SDPath
 * and SDFileExtension fields: a missing local file is downloaded on a worker thread that reports
 * to downHandler, and an existing file is shown or recorded at once. The setting dialog posts
 * choices to handler, whose server calls are answered by handler_setuse or handler_setnouse; these
 * update themeLdx, the dialog's colours and the local database.
 */
package com.yl.axdh.activity.ldx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.LdxOrderActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.LdxFreeCall;
import com.yl.axdh.bean.MapBgTheme;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.WIFIDialog;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.NetWorkUtil;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.YoumengShareLdxUtil;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.LdxSettingDialog;
import com.yl.axdh.view.LdxShowDialog;
import com.yl.cr.CRMyGifView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LdxDetailFullBgActivity extends Activity implements
		OnClickListener {
	/**
	 * The activity itself, used for toasts, dialogs, preferences and starting other screens.
	 */
	private Context context;

	private Button btn_back;
	private LinearLayout ll_comefrom, ll_price, ll_theme_setting, ll_share,
			ll_look, ll_zan;
	private TextView tv_comefrom, tv_discount_price, tv_price, tv_price_word,
			tv_likecount;
	private ImageView iv_background, iv_like, iv_setting_icon;
	private CRMyGifView gif_view;
	private CircleImageView iv_comefrom_head;

	/**
	 * Taken from Constants.CacheConstants.USER, or from the database when that cache is null;
	 * every server request in this class sends its user id.
	 */
	private UserInfo user = null;
	/**
	 * Null until handler_theme gets a reply with code "200"; click handlers check it before use
	 * because a tap can arrive before the details load.
	 */
	private ThemeLdx themeLdx = null;
	/**
	 * Filled from the top-level fields of the detail reply, next to the nested "theme" object.
	 */
	private String signContent = "";
	private String imgPath = "";

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private DBService dbService; // 创建数据库Service对象
	private SharePreferenceUtil sharePreference;
	private NetManager netManager;
	/**
	 * Read from the intent extra "themeId"; the detail, like and preview requests use it, while
	 * other requests use themeLdx.getId().
	 */
	private String themeId = ""; // 主题id
	/**
	 * Chooses what happens once the file is on disk: "no" only displays it, "add" records a
	 * download on the server, "download" toasts completion, and "download1" does nothing more.
	 * downLoad also reads it: only "no" for a non-gif skips writing a file.
	 */
	private String type = "";
	/**
	 * Effective price chosen in showData, either the discount price for discounted themes or the
	 * list price otherwise; "0" or "0.0" counts as free in every check in this class.
	 */
	private String theme_price = "";
	/**
	 * Per-user preference stored under the key userId + "b_3g4g_state"; when true, downData
	 * downloads over mobile data without asking.
	 */
	private boolean b_3g4g_state = false;
	/**
	 * Built as LDX_BGPHONE_FOLDER + "/" + theme id + extension; for example, id "57" with an
	 * address ending ".jpg" gives ".../57.jpg". downData's exists check on this path decides
	 * between downloading and reusing.
	 */
	private String SDPath = ""; // 来电秀本地路径
	/**
	 * From the intent. "mapbgldx" takes price and order state from mapBgTheme instead of themeLdx,
	 * and "myldx" makes leaving the screen return result 10003.
	 */
	private String flag = "";
	/**
	 * Set to "true" after any successful set or unset, and returned as "isLoad" when flag is
	 * "myldx" so the caller knows something changed.
	 */
	private String isSettingUseLoad = "false";
	/**
	 * Colour ring type written and passed to the database when the theme is set as background.
	 */
	private String dbType = "2";
	/**
	 * Only assigned when the intent carries a "mapBgTheme" extra; every branch that reads it is
	 * guarded by flag "mapbgldx".
	 */
	private MapBgTheme mapBgTheme = null;
	private YoumengShareLdxUtil youmengShare;
	/**
	 * Last four characters of the address, for example ".gif" or ".png"; ".gif" selects the gif
	 * view and forces a real file download. A longer suffix such as ".jpeg" gives "jpeg".
	 */
	private String SDFileExtension;
	/**
	 * Kept as a field so that the dialog's own button listeners can dismiss it.
	 */
	private WIFIDialog dialog;
	/**
	 * 下载文件
	 */
	private Handler downHandler = new Handler() {
		// Receives DownFile1's result on the main thread and closes the progress shown by
		// downLoad; what 2 means the file was written and what 3 means it failed.
		public void handleMessage(Message msg) {
			// 关闭加载中提示框
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			// 下载成功
			case 2:
				// setMoiveFile returns null when the file can't be read as a movie; both that case
				// and an empty path fall back to the default long placeholder.
				if (SDFileExtension.equals(".gif")) {
					if (!SDPath.equals("")) {
						gif_view.setVisibility(View.VISIBLE);
						iv_background.setVisibility(View.GONE);
						Movie movie = gif_view.setMoiveFile(SDPath);
						if (movie == null) {
							gif_view.setVisibility(View.GONE);
							iv_background.setVisibility(View.VISIBLE);
							iv_background
									.setBackgroundResource(R.drawable.photo_moren_long_icon);
						}
					} else {
						gif_view.setVisibility(View.GONE);
						iv_background.setVisibility(View.VISIBLE);
						iv_background
								.setBackgroundResource(R.drawable.photo_moren_long_icon);
					}
				} else {
					gif_view.setVisibility(View.GONE);
					iv_background.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							"file:///" + SDPath,
							iv_background, options);
				}
				// The follow-up depends on the type set by the caller of downData. "add" reports
				// the download to the server, and handler_addload then marks it as downloaded.
				if (type.equals("add")) {
					netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(),
							handler_addload);
				} else if (type.equals("download")) {
					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				}
				// Asks the media scanner to index the new file so gallery apps can see it.
				MediaScannerConnection.scanFile(LdxDetailFullBgActivity.this,
						new String[] { SDPath }, null, null);
				break;
			// 下载失败
			case 3:
				// Deletes the partial file at the same path SDPath is built on. Otherwise
				// downData's exists check would treat the broken file as already downloaded.
				File file_video = new File(
						Constants.FolderConstants.LDX_BGPHONE_FOLDER + File.separator
								+ themeLdx.getId() + SDFileExtension);
				if (file_video != null && file_video.exists()) {
					file_video.delete();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 来电秀详情设置对话框
	 */
	LdxSettingDialog dialog_ldxsetting = null;
	/**
	 * 2，设置背景，3，设置来电秀
	 */
	private String queryType = "";
	/**
	 * 设置动作响应
	 */
	private Handler handler = new Handler() {
		// Receives choices from LdxSettingDialog: what 1 downloads the file, what 2 toggles the
		// theme as call display, and what 3 toggles it as background.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Map-background themes always report the download. Others report it only when
				// isDownload is "0" or empty; when the server already counts it, they just toast.
				if (flag.equals("mapbgldx")) {
					type = "add";
					downData();
				} else {
					if (themeLdx.getIsDownload().equals("0")
							|| themeLdx.getIsDownload().equals("")) {
						type = "add";
					} else {
						type = "download";
					}
					downData();
				}

			} else if (msg.what == 2) {
				// Stored in a field because handler_setuse and handler_setnouse read it later to
				// know which state to flip.
				queryType = "3";
				// An isUserCallPic of "1" means the theme is already the call display, so this
				// choice cancels it. Values other than "0", "1" or empty send no request.
				if (themeLdx.getIsUserCallPic().equals("1")) {
					// 已经设置上来电秀，此时点击为取消使用
					GeneralDialogView.showProgress(context, "设置中...");
					netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(),
							queryType, handler_setnouse);
				} else if (themeLdx.getIsUserCallPic().equals("")
						|| themeLdx.getIsUserCallPic().equals("0")) {
					GeneralDialogView.showProgress(context, "设置中...");
					netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(),
							queryType, handler_setuse);
				}
				// The file is also fetched with type "download1", which adds nothing when it
				// already exists. The server request and the download run independently.
				type = "download1";
				downData();

			} else if (msg.what == 3) {
				queryType = "2";
				// isDownload "2" means the theme is currently the background, so this choice
				// cancels it; any other value sets it.
				if (themeLdx.getIsDownload().equals("2")) {
					// 已经设置为背景，此时为取消背景
					GeneralDialogView.showProgress(context, "设置中...");
					netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(),
							queryType, handler_setnouse);
				} else {
					GeneralDialogView.showProgress(context, "设置中...");
					netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(),
							queryType, handler_setuse);
				}
				type = "download1";
				downData();

			}
		}
	};
	/**
	 * "isLoad" value returned by the order screen; it is passed back to the caller when flag is
	 * "mapbgldx".
	 */
	String isLoad = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: user has to be resolved before initData, because the detail request sends
		// its user id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldx_detail_fullbg);
		APP.getInstance().addActivity(this);
		context = LdxDetailFullBgActivity.this;
		sharePreference = new SharePreferenceUtil(context);
		dbService = DBService.getInstance(context); // 创建数据库Service对象
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		// Initialises ImageLoader with the default configuration on every create.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Failed or empty loads show the long placeholder; images are cached in memory only, not
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_moren_long_icon)
				.showImageOnFail(R.drawable.photo_moren_long_icon)
				.cacheInMemory(true).cacheOnDisk(false).build();

		themeId = getIntent().getStringExtra("themeId");
		flag = getIntent().getStringExtra("flag");
		// The extra is only cast when present, so mapBgTheme stays null for callers that don't
		// send it.
		if (getIntent().getSerializableExtra("mapBgTheme") != null) {
			mapBgTheme = (MapBgTheme) getIntent().getSerializableExtra(
					"mapBgTheme");
		}
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		// 初始化控件
		initView();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		tv_comefrom = (TextView) findViewById(R.id.tv_comefrom);
		tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_word = (TextView) findViewById(R.id.tv_price_word);
		tv_likecount = (TextView) findViewById(R.id.tv_likecount);
		iv_background = (ImageView) findViewById(R.id.iv_background);
		gif_view = (CRMyGifView) findViewById(R.id.gif_view);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		iv_setting_icon = (ImageView) findViewById(R.id.iv_setting_icon);
		iv_comefrom_head = (CircleImageView) findViewById(R.id.iv_comefrom_head);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_theme_setting = (LinearLayout) findViewById(R.id.ll_theme_setting);
		ll_theme_setting.setOnClickListener(this);
		ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
		ll_comefrom.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		ll_look = (LinearLayout) findViewById(R.id.ll_look);
		ll_look.setOnClickListener(this);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
	}

	public void initData() {
		// The progress is closed by handler_theme when the reply arrives, whatever the result.
		GeneralDialogView.showProgress(context, "加载中...");
		netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
	}

	/**
	 * 显示数据
	 */
	public void showData() {
		// 友盟第三方分享
		youmengShare = new YoumengShareLdxUtil(context, user.getPhoneNumber(),
				"pic", themeLdx.getComeFrom(), themeLdx.getId());
		// SDFileExtension and SDPath are first set here, so any downData call must come after a
		// successful detail load.
		SDFileExtension = themeLdx.getAddress().substring(
				themeLdx.getAddress().length() - 4,
				themeLdx.getAddress().length());
		SDPath = Constants.FolderConstants.LDX_BGPHONE_FOLDER + "/" + themeLdx.getId()
				+ SDFileExtension;

		b_3g4g_state = sharePreference.getBoolean(user.getUserId()
				+ "b_3g4g_state", false);

		// Example for a discounted theme: discount flag "1", theme_discount "3" and price "5" show
		// "3秀币" in tv_discount_price and a struck-through "5秀币" in tv_price, and theme_price
		// becomes "3". A flag other than "0" or "1" leaves theme_price at its earlier value.
		if (flag.equals("mapbgldx")) {
			if (mapBgTheme.getIsdiscount().equals("0")) {
				theme_price = mapBgTheme.getPrice();
				// A free theme hides the price row; the "免费" text is set on the hidden view.
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					ll_price.setVisibility(View.GONE);
					tv_price.setText("免费");
				} else {
					ll_price.setVisibility(View.VISIBLE);
					tv_price_word.setText("套图价格:");
					tv_price.setText(theme_price + "秀币");
					tv_price.setTextSize(12);
				}
			} else if (mapBgTheme.getIsdiscount().equals("1")) {
				theme_price = mapBgTheme.getDiscount();
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					ll_price.setVisibility(View.GONE);
					tv_discount_price.setText("免费");
				} else {
					ll_price.setVisibility(View.VISIBLE);
					tv_price_word.setText("套图价格:");
					tv_discount_price.setText(theme_price + "秀币");
					tv_price.setText(mapBgTheme.getPrice() + "秀币");
					// ORs the strike-through bit into the paint's existing flags so the other
					// flags are kept.
					tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		} else {
			if (themeLdx.getDiscountFlag().equals("0")) {
				theme_price = themeLdx.getPrice();
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					ll_price.setVisibility(View.GONE);
					tv_price.setText("免费");
				} else {
					ll_price.setVisibility(View.VISIBLE);
					tv_price_word.setText("价格:");
					tv_price.setText(theme_price + "秀币");
					tv_price.setTextSize(12);
				}
			} else if (themeLdx.getDiscountFlag().equals("1")) {
				theme_price = themeLdx.getThemeDiscount();
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					ll_price.setVisibility(View.GONE);
					tv_discount_price.setText("免费");
				} else {
					ll_price.setVisibility(View.VISIBLE);
					tv_price_word.setText("价格:");
					tv_discount_price.setText(theme_price + "秀币");
					tv_price.setText(themeLdx.getPrice() + "秀币");
					tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		}

		// 点赞
		if (themeLdx.getLikeFlag().equals("0")) {
			// A flag of "0" shows a grey icon with white text and "1" a red icon with pink text;
			// any other value leaves both views as they are.
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_gray_icon);
			tv_likecount.setText(themeLdx.getLikeNum() + "");
			tv_likecount.setTextColor(Color.parseColor("#ffffff"));
		} else if (themeLdx.getLikeFlag().equals("1")) {
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
			tv_likecount.setText(themeLdx.getLikeNum() + "");
			tv_likecount.setTextColor(Color.parseColor("#f86da1"));
		}
		// 显示来源信息
		if (themeLdx.getType() == 1 || themeLdx.getType() == 2) {
			ll_comefrom.setVisibility(View.GONE);
		} else {
			if (themeLdx.getComeFrom().equals("")
					|| themeLdx.getComeFrom().equals("官方发布")) {
				ll_comefrom.setVisibility(View.GONE);
			} else {
				ll_comefrom.setVisibility(View.VISIBLE);
				if (!themeLdx.getHeadImg().equals("")) {
					imageLoader.displayImage(themeLdx.getHeadImg(),
							iv_comefrom_head);
				} else {
					iv_comefrom_head
							.setBackgroundResource(R.drawable.account_head_icon);
				}
				tv_comefrom.setText("来源:" + themeLdx.getComeFrom());
			}
		}
		// 根据价格和购买状态显示购买或设置图标
		if (theme_price.equals("0") || theme_price.equals("0.0")) {
			// Free themes, and paid themes whose order state is "1", show the setting icon. Paid
			// themes with order state "0" show the buy icon, and ordered ones also hide the price
			// row.
			iv_setting_icon.setBackgroundResource(R.drawable.ldx_fulldetail_setting_icon);
		} else {
			if (flag.equals("mapbgldx")) {
				if (mapBgTheme.getIsOrder().equals("0")) {
					iv_setting_icon.setBackgroundResource(R.drawable.ldx_fulldetail_buy_icon);
				} else if (mapBgTheme.getIsOrder().equals("1")) {
					ll_price.setVisibility(View.GONE);
					iv_setting_icon.setBackgroundResource(R.drawable.ldx_fulldetail_setting_icon);
				}
			} else {
				if (themeLdx.getOrderStatus().equals("0")) {
					iv_setting_icon.setBackgroundResource(R.drawable.ldx_fulldetail_buy_icon);
				} else if (themeLdx.getOrderStatus().equals("1")) {
					ll_price.setVisibility(View.GONE);
					iv_setting_icon.setBackgroundResource(R.drawable.ldx_fulldetail_setting_icon);
				}
			}
		}
		// 下载来电秀
		type = "no";
		downData();
	}

	/**
	 * 下载来电秀
	 */
	public void downData() {
		// Everything depends on mounted external storage; without it nothing is shown and only a
		// toast appears.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(SDPath);
			if (!file.exists()) {
				// 3g和4g是否下载
				if (b_3g4g_state) {
					downLoad();
				} else {
					if (themeLdx.getType() == 1 || themeLdx.getType() == 4) {
						if (NetWorkUtil.getCurrentNetworkType(context).equals(
								"WiFi")) {
							downLoad();
						} else {
							// The first listener confirms and downloads, and the second only
							// dismisses the dialog.
							dialog = new WIFIDialog(context,
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dialog.dismiss();
											downLoad();
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dialog.dismiss();
										}
									}, R.style.CustomProgressDialog);
							dialog.show();
						}
					} else {
						downLoad();
					}
				}

			} else {
				// 已下载, 添加更新记录
				if (type.equals("add")) {
					netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(),
							handler_addload);
				} else if (type.equals("download")) {
					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				} else if (type.equals("download1")) {

				} else {
					if (SDFileExtension.equals(".gif")) {
						if (!SDPath.equals("")) {
							gif_view.setVisibility(View.VISIBLE);
							iv_background.setVisibility(View.GONE);
							Movie movie = gif_view.setMoiveFile(SDPath);
							if (movie == null) {
								gif_view.setVisibility(View.GONE);
								iv_background.setVisibility(View.VISIBLE);
								iv_background
										.setBackgroundResource(R.drawable.photo_moren_long_icon);
							}
						} else {
							gif_view.setVisibility(View.GONE);
							iv_background.setVisibility(View.VISIBLE);
							iv_background
									.setBackgroundResource(R.drawable.photo_moren_long_icon);
						}
					} else {
						gif_view.setVisibility(View.GONE);
						iv_background.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"file:///" + SDPath,
								iv_background, options);
					}
				}
			}
		} else {
			Toast.makeText(context, "SD卡不存在，请检查", Toast.LENGTH_SHORT).show();
		}
	}

	public void downLoad() {
		// Writes the file to SDPath on a new thread; DownFile1 reports to downHandler, which was
		// created on the main thread, so the UI updates run there. Exceptions escaping doLdxDown
		// are only printed.
		if (type.equals("add") || type.equals("download")
				|| type.equals("download1") || SDFileExtension.equals(".gif")) {
			// 加载中提示
			GeneralDialogView.showProgress(context, "正在加载，请稍后...");
			final DownFile1 downFile = new DownFile1(downHandler);
			Thread thread = new Thread() {
				public void run() {
					try {
						downFile.doLdxDown(themeLdx.getAddress(), SDPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		} else {
			// For type "no" with a non-gif, nothing is saved; ImageLoader loads the remote address
			// straight into the view, with the memory-only cache from options.
			imageLoader.displayImage(themeLdx.getAddress(),
					iv_background, options);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_share:// 分享
			// Sharing needs both a network and loaded details, because youmengShare is only built
			// in showData.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				if (themeLdx != null) {
					youmengShare.showShare();
				}
			}
			break;
		case R.id.ll_zan:// 点赞
			if (themeLdx != null) {
				if (themeLdx.getLikeFlag().equals("0")) {
					// The like row is disabled until handler_ldxlike answers, so repeated taps
					// send one request. Already-liked themes only toast.
					ll_zan.setClickable(false);
					netManager.doLdxLikeNum(user.getUserId(), themeId, "1",
							handler_ldxlike);
				} else {
					Toast.makeText(context, "您已赞过", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_back: // 返回
			// The result code depends on the caller: 10003 with isSettingUseLoad for "myldx", and
			// 1001 with isLoad for "mapbgldx". Other flags finish without setting a result.
			if (flag.equals("myldx")) {
				Intent intent = new Intent();
				intent.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent);
			} else if(flag.equals("mapbgldx")){
				Intent intent = new Intent();
				intent.putExtra("isLoad", isLoad);
				setResult(1001, intent);
			}
			finish();
			break;
		case R.id.ll_comefrom:// 头像
			if (themeLdx != null) {
				// Types 1 and 2 do nothing here; their source row is hidden by showData anyway.
				if (themeLdx.getType() == 1 || themeLdx.getType() == 2) {

				} else {
					GeneralDialogView.showProgress(context, "加载中...");
					netManager.doToUserDetail(user.getUserId(),
							themeLdx.getComeUserId(), handler_userinfo);
				}
			} else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		// 设置来电秀(免费设置)
		case R.id.ll_theme_setting:
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				// Paid, unordered themes open an order screen with request code 1001. Free or
				// ordered themes open the setting dialog, which reports back through handler.
				if (flag.equals("mapbgldx")) {
					if (mapBgTheme != null && themeLdx != null) {
						if (mapBgTheme.getIsOrder().equals("0")) {
							if (theme_price.equals("0")
									|| theme_price.equals("0.0")) {
								dialog_ldxsetting = new LdxSettingDialog(
										context, themeLdx.getIsDownload(),
										themeLdx.getIsUserCallPic(), handler,
										R.style.CustomProgressDialog);
								dialog_ldxsetting.show();
							} else {
								// The map-background order screen gets the set's id, name and
								// effective price.
								Intent intent = new Intent(context,
										LdxMapBgOrderActivity.class);
								intent.putExtra("saraPictureId",
										mapBgTheme.getId());
								intent.putExtra("saraPictureName",
										mapBgTheme.getName());
								intent.putExtra("saraPicturePrice",
										theme_price);
								startActivityForResult(intent, 1001);
							}
						} else if (mapBgTheme.getIsOrder().equals("1")) {
							dialog_ldxsetting = new LdxSettingDialog(context,
									themeLdx.getIsDownload(),
									themeLdx.getIsUserCallPic(), handler,
									R.style.CustomProgressDialog);
							dialog_ldxsetting.show();
						}
					} else {
						Toast.makeText(context, "数据异常，请重新获取",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (themeLdx != null) {
						if (themeLdx.getOrderStatus().equals("0")) {
							if (theme_price.equals("0")
									|| theme_price.equals("0.0")) {
								dialog_ldxsetting = new LdxSettingDialog(
										context, themeLdx.getIsDownload(),
										themeLdx.getIsUserCallPic(), handler,
										R.style.CustomProgressDialog);
								dialog_ldxsetting.show();
							} else {
								Intent intent = new Intent(
										LdxDetailFullBgActivity.this,
										LdxOrderActivity.class);
								// The regular order screen receives the whole themeLdx object.
								intent.putExtra("themeLdx", themeLdx);
								startActivityForResult(intent, 1001);
							}
						} else if (themeLdx.getOrderStatus().equals("1")) {
							dialog_ldxsetting = new LdxSettingDialog(context,
									themeLdx.getIsDownload(),
									themeLdx.getIsUserCallPic(), handler,
									R.style.CustomProgressDialog);
							dialog_ldxsetting.show();
						}
					} else {
						Toast.makeText(context, "数据异常，请重新获取",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// 查看
		case R.id.ll_look:
			if (themeLdx != null) {
				// The preview dialog gets the theme id and the remote address, not the local file.
				LdxShowDialog dialog_show = new LdxShowDialog(context,
						themeId, themeLdx.getAddress(),
						R.style.CustomProgressDialog);
				dialog_show.show();
			} else {
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 设置主题结果返回
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK's SSO callback runs first for any request code, so logins started from
		// sharing can finish.
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Request 1001 comes from both order screens. For map backgrounds, an isLoad of "true"
		// marks the set as ordered and downloaded and reruns showData, which swaps the buy icon
		// for the setting icon. Other themes reload their details from the server.
		if (requestCode == 1001) {
			isLoad = data.getStringExtra("isLoad");
			if (flag.equals("mapbgldx")) {
				if (isLoad.equals("true")) {
					mapBgTheme.setIsOrder("1");
					mapBgTheme.setIsDownload("1");
					showData();
				}
			} else {
				// 重新加载数据
				netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as btn_back, so the caller gets the same result either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag.equals("myldx")) {
				Intent intent = new Intent();
				intent.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent);
			} else if(flag.equals("mapbgldx")){
				Intent intent = new Intent();
				intent.putExtra("isLoad", isLoad);
				setResult(1001, intent);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the APP activity list that onCreate added it to.
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 好友等级
	 */
	String friendlevel = "";

	/**
	 * 查询主题详情
	 */
	public Handler handler_theme = new Handler() {
		// The network check runs when the reply arrives, so a reply that arrives while offline
		// only shows the network toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				// 请求成功
				case 0:
					// 取出返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "获取详情信息错误，请重新获取",
								Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							String data = res.getData();
							// 把获取到的数据存入类中
							themeLdx = new ThemeLdx();
							JSONObject jobj;
							try {
								jobj = new JSONObject(data);
								signContent = jobj.optString("signContent");
								imgPath = jobj.optString("imgPath");
								JSONObject jsonObject = jobj
										.getJSONObject("theme");
								themeLdx.setId(jsonObject.optString("id"));// 主题id
								themeLdx.setThemeName(jsonObject
										.optString("themeName"));// 主题名称
								themeLdx.setAddress(jsonObject
										.optString("address"));
								themeLdx.setPrice(jsonObject.optString("price"));
								themeLdx.setBuyTimes(jsonObject
										.getInt("buyTimes"));
								themeLdx.setOrderStatus(jsonObject
										.optString("orderStatus"));
								themeLdx.setIsDownload(jsonObject
										.optString("isDownload"));// 0:未下载，1：已下载未使用，2：已下载已使用,设置背景
								themeLdx.setIsCurrentTheme(jsonObject
										.optString("isCurrentTheme"));
								themeLdx.setDescription(jsonObject
										.optString("description"));
								themeLdx.setType(jsonObject.optInt("type"));
								themeLdx.setDiscountFlag(jsonObject
										.optString("discount_flag"));// 折扣标识(0:非折扣主题，1 折扣主题)
								themeLdx.setThemeDiscount(jsonObject
										.optString("theme_discount"));
								themeLdx.setComeFrom(jsonObject
										.optString("comeFrom"));
								themeLdx.setLookNum(jsonObject.optInt("lookNum"));// 查看人数
								themeLdx.setLikeNum(jsonObject.optInt("likeNum"));
								themeLdx.setUnLikeNum(jsonObject
										.optInt("unLikeNum"));
								themeLdx.setLikeFlag(jsonObject.optString("isZan"));
								themeLdx.setUnLikeFlag(jsonObject
										.optString("isCai"));
								themeLdx.setHitShelveTime(jsonObject
										.optString("hit_Shelve_time_str"));
								themeLdx.setHeadImg(jsonObject.optString("headImg"));
								themeLdx.setComeUserId(jsonObject
										.getString("userId"));
								themeLdx.setPicType(jsonObject
										.optString("picType"));
								themeLdx.setSilentAddress(jsonObject
										.optString("silentAddress"));
								themeLdx.setMp3Address(jsonObject
										.optString("mp3Address"));
								themeLdx.setIsUserCallPic(jsonObject
										.optString("isUserCallPic"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (themeLdx != null) {
								// showData runs after every successful reply, including reloads
								// after an order, so the views are rebuilt from the fresh
								// themeLdx.
								showData();
							} else {
								Toast.makeText(context, "获取详情信息错误",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 请求错误
				case 1:
					Toast.makeText(context, "获取详情信息错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				// 请求超时
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				// 数据解析出错
				case 3:
					Toast.makeText(context, "获取详情信息错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

	public Handler handler_userinfo = new Handler() {
		// Parses the uploader's profile and opens UserInfoDetailActivity; a parse failure returns
		// without opening anything.
		public void handleMessage(android.os.Message msg) {
			// 关闭加载提示框
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			// 请求成功
			case 0:
				// 取出返回的数据
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT)
							.show();
				} else {
					String code = res.getCode();
					String data = res.getData();
					if (code.equals("200")) {
						List<String> list_bigimg = new ArrayList<String>();
						List<String> list_smallimg = new ArrayList<String>();
						if (data == null || data.equals("")) {
							Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT)
									.show();
						} else {
							UserInfo object = new UserInfo();
							try {
								JSONObject jobject = new JSONObject(data);
								JSONObject jobj = jobject
										.getJSONObject("userDetail");
								object.setUserId(jobj.getString("id"));// 用户Id
								object.setNickName(jobj.getString("nickname"));// 昵称
								object.setAge(jobj.getString("age"));// 年龄
								object.setGender(jobj.getString("sex"));// 性别
								object.setBirthday(jobj
										.getString("birthday_str"));// 生日
								object.setConstellation(jobj
										.getString("constellation"));// 星座
								object.setDescription(jobj
										.getString("description"));// 描述
								object.setIshowId(jobj.getString("ishowid"));
								object.setLiveArea(jobj.getString("liveArea"));// 居住地
								object.setJobName(jobj.getString("job"));// 工作
								object.setEmotionName(jobj.getString("emotion"));// 情感状态
								object.setNativeplace(jobj
										.getString("nativePlace"));// 户籍
								object.setPhoneNumber(jobj.getString("phone"));// 手机号
								object.setHeadImg(jobj.getString("headimge"));// 头像地址
								object.setPasswd(jobj.getString("passwd"));// 密码
								object.setImei(jobj.getString("imsi"));
								object.setClientAccount(jobj.getString("client"));// 个信账号
								object.setClientPwd(jobj.getString("clientPwd"));// 个信密码
								object.setNetTelephoneTime(jobj
										.getString("netTelephoneTime"));
								object.setVoicePrice(jobj
										.getString("voicePrice"));// 语音价格
								object.setVoiceSign(jobj.getString("voiceUrl"));// 语音地址
								object.setVoiceTime(jobj.getString("voiceTime"));
								object.setIsBlack(jobj.getString("isBlack"));// 是否被拉黑:0未拉黑，1已拉黑
								object.setIsFocus(jobj
										.getString("isFocus")); // 是否关注，0:未关注，1：已关注
								object.setBackgroundImg(jobj
										.optString("backgroundImg"));// 背景图片
								object.setIsFans(jobj
										.optString("isFans"));// :是否关注我,0:未关注我，1：已关注我
								object.setUserLabel(jobj
										.optString("userLabel"));// 用户标签
								friendlevel = jobj.optString("friendlevel");// 0，为好友，1，为普通好友，2，为陌生人
								JSONArray jarr = jobj.getJSONArray("picList");
								// Each thumbnail URL is made by inserting "_s" before the last
								// extension: for example, "a/b.jpg" becomes "a/b_s.jpg". replace
								// changes every occurrence of that extension text in the URL.
								if (!jarr.equals("")) {
									for (int i = 0; i < jarr.length(); i++) {
										String bigurl = jarr.getString(i);
										int index = bigurl.lastIndexOf(".");
										String oldChar = bigurl.substring(
												index, bigurl.length());
										String newChar = "_s" + oldChar;
										String smallurl = bigurl.replace(
												oldChar, newChar);
										list_bigimg.add(bigurl);
										list_smallimg.add(smallurl);
									}
									object.setList_bigimg(list_bigimg);
									object.setList_smallimg(list_smallimg);
								}
								// Friend-circle images: each entry's "imgUrl" is collected, and an
								// entry without one gives an empty string.
								JSONArray jarr_fc = jobj
										.getJSONArray("cfplist");// 朋友圈图片
								List<String> list_fcphone = new ArrayList<String>();
								if (jarr_fc != null && !jarr_fc.equals("")) {
									for (int i = 0; i < jarr_fc.length(); i++) {
										JSONObject jobj_fc = jarr_fc
												.getJSONObject(i);
										list_fcphone.add(jobj_fc
												.optString("imgUrl"));
									}
									object.setList_fcphone(list_fcphone);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// The user's own theme opens the profile with "oneSelf_noupdate". For
							// others, friendlevel "0", "1" and "2" choose the friend,
							// ordinary-friend and stranger flags; any other value starts the
							// screen with no flag extra.
							if (user.getUserId()
									.equals(themeLdx.getComeUserId())) {
								Intent intent = new Intent(context,
										UserInfoDetailActivity.class);
								intent.putExtra("userinfo", object);
								intent.putExtra("flag", "oneSelf_noupdate");
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										UserInfoDetailActivity.class);
								intent.putExtra("userinfo", object);
								if (friendlevel.equals("0")) {// 0，为好友，1，为普通好友，2，为陌生人
									intent.putExtra("flag", "friend_tel");
								} else if (friendlevel.equals("1")) {
									intent.putExtra("flag", "friend_putong");
								} else if (friendlevel.equals("2")) {
									intent.putExtra("flag", "friendInfo");
								}
								context.startActivity(intent);
							}
						}
					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 请求错误
			case 1:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			// 请求超时
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			// 数据解析出错
			case 3:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 设置点赞返回
	 */
	public Handler handler_ldxlike = new Handler() {
		// Makes the like row clickable again before anything else, so it is restored on every
		// outcome.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ll_zan.setClickable(true);
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				// 请求成功
				case 0:
					// 取出返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "赞失败，请重试",
								Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							String data = res.getData();// 点过赞
							// The like flag is set as soon as the code is "200", before the count
							// is parsed, so a later tap only toasts "您已赞过".
							themeLdx.setLikeFlag("1");
							JSONObject jobject;
							String like = "";
							try {
								jobject = new JSONObject(data);
								like = jobject.optString("likeNum");
								int likeNum = Integer.valueOf(like);// 点赞数
								// Counts over 999 are capped in the text: for example, 1200 shows
								// "999+".
								if (likeNum > 999) {
									tv_likecount.setText("999+");
								} else {
									tv_likecount.setText(likeNum + "");
								}
								iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
								tv_likecount.setTextColor(Color
										.parseColor("#f86da1"));
								Animation mAnimation = AnimationUtils
										.loadAnimation(context,
												R.anim.addlike_anim);
								iv_like.setAnimation(mAnimation);
								// setFillAfter keeps the icon at the animation's final state after
								// it ends.
								mAnimation.setFillAfter(true);
								mAnimation.start();
								Toast.makeText(context, "赞+1",
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				// 请求错误
				case 1:
					Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				// 请求超时
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				// 数据解析出错
				case 3:
					Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

	/**
	 * 添加到下载记录
	 */
	public Handler handler_addload = new Handler() {
		// A successful record sets isDownload to "1", so the next download choice in the setting
		// dialog takes the "download" branch instead of reporting the download again.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				// 请求成功
				case 0:
					// 取出返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "添加下载记录出现错误，请重新获取",
								Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							// 标记为已下载
							themeLdx.setIsDownload("1");
							Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 请求错误
				case 1:
					Toast.makeText(context, "添加下载记录出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				// 请求超时
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				// 数据解析出错
				case 3:
					Toast.makeText(context, "添加下载记录出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

	/**
	 * 设置为使用返回
	 */
	public Handler handler_setuse = new Handler() {
		// Applies a successful set. queryType "3" saves an LdxFreeCall row and turns the dialog's
		// call option blue; "2" saves a ColorRingBean row under dbType and turns the background
		// option blue.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				// 请求成功
				case 0:
					// 取出返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取",
								Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							// Lets a "myldx" caller know through the back result that its list has
							// changed.
							isSettingUseLoad = "true";
							// 设为来电秀
							if (queryType.equals("3")) {
								themeLdx.setIsUserCallPic("1");
								dialog_ldxsetting.setFreeCallBlue();
								LdxFreeCall bean = new LdxFreeCall();
								bean.setCurrentUserId(user.getUserId());
								bean.setFreeCallThemeId(themeLdx.getId());
								if (!SDPath.equals("")) {
									bean.setLocalPath(SDPath);
								} else {
									// SDPath is rebuilt with the same formula as showData when it
									// is empty, so the saved record always has a local path.
									SDFileExtension = themeLdx.getAddress()
											.substring(
													themeLdx.getAddress()
															.length() - 4,
													themeLdx.getAddress()
															.length());
									SDPath = Constants.FolderConstants.LDX_BGPHONE_FOLDER
											+ "/" + themeLdx.getId()
											+ SDFileExtension;
									bean.setLocalPath(SDPath);
								}
								bean.setServerPath(themeLdx.getAddress());
								bean.setIsUserCallPic("1");
								dbService.updataLdxFreeCall(user.getUserId(),
										bean);
							}
							// 设为背景
							if (queryType.equals("2")) {
								// isDownload "2" marks the theme as the current background, so the
								// next background choice sends the cancel request.
								themeLdx.setIsDownload("2");
								dialog_ldxsetting.setLdxBgBule();
								ColorRingBean bean = new ColorRingBean();
								bean.setCurrentUserId(user.getUserId());
								bean.setColorRingType(dbType);
								bean.setPicType("1");
								bean.setColorRingId(themeLdx.getId());
								if (!SDPath.equals("")) {
									bean.setLocalPath(SDPath);
								} else {
									SDFileExtension = themeLdx.getAddress()
											.substring(
													themeLdx.getAddress()
															.length() - 4,
													themeLdx.getAddress()
															.length());
									SDPath = Constants.FolderConstants.LDX_BGPHONE_FOLDER
											+ "/" + themeLdx.getId()
											+ SDFileExtension;
									bean.setLocalPath(SDPath);
								}
								bean.setServerPath(themeLdx.getAddress());
								// Background records carry no audio, so all three audio fields are
								// stored empty.
								bean.setSilentAddress("");
								bean.setMp3Address("");
								bean.setLocalMp3Address("");
								dbService.updataColorRingByNumber(
										user.getUserId(), dbType, bean);
							}
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 请求错误
				case 1:
					Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				// 请求超时
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				// 数据解析出错
				case 3:
					Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

	/**
	 * 设置主题为未使用
	 */
	public Handler handler_setnouse = new Handler() {
		// Applies a successful cancel. queryType "3" keeps the call-display row but writes
		// isUserCallPic "0"; "2" deletes the colour ring row and sets isDownload back to "1".
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				// 请求成功
				case 0:
					// 取出返回的数据
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取",
								Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							isSettingUseLoad = "true";
							if (queryType.equals("3")) {
								// 取消设为来电秀
								themeLdx.setIsUserCallPic("0");
								dialog_ldxsetting.setFreeCallGray();
								LdxFreeCall bean = new LdxFreeCall();
								bean.setCurrentUserId(user.getUserId());
								bean.setFreeCallThemeId(themeLdx.getId());
								if (!SDPath.equals("")) {
									bean.setLocalPath(SDPath);
								} else {
									SDFileExtension = themeLdx.getAddress()
											.substring(
													themeLdx.getAddress()
															.length() - 4,
													themeLdx.getAddress()
															.length());
									SDPath = Constants.FolderConstants.LDX_BGPHONE_FOLDER
											+ "/" + themeLdx.getId()
											+ SDFileExtension;
									bean.setLocalPath(SDPath);
								}
								bean.setServerPath(themeLdx.getAddress());
								bean.setIsUserCallPic("0");
								dbService.updataLdxFreeCall(user.getUserId(),
										bean);
							}
							if (queryType.equals("2")) {
								// 将本地数据删除
								dbService.deleteColorRingById(user.getUserId(),
										themeLdx.getId());
								// Going back to "1" rather than "0" keeps the theme counted as
								// downloaded, so the download choice won't report it again.
								themeLdx.setIsDownload("1");
								dialog_ldxsetting.setLdxBgGray();
							}
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 请求错误
				case 1:
					Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				// 请求超时
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				// 数据解析出错
				case 3:
					Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};
}
