/*
 * Shows one theme, fetched by the themeId passed in the starting intent, and lets the user
 * download it, set it as current, stop using it, buy it, like it, share it or open its author's
 * profile. onCreate requests the detail, handler_theme parses the JSON reply into themeLdx, and
 * showData fills the preview views and picks the action button's image from the price, order
 * status and download state. downData and downLoad then either show a cached file, fetch the file
 * on a background thread that reports to downHandler, or load the image straight from its URL.
 * Each server request started from onClick answers on its own Handler, which closes the progress
 * dialog and moves themeLdx and the button to the next state. The fields type, SDPath and
 * SDFileExtension carry state between these steps, so showData must run before downData or
 * downHandler.
 */
package com.yl.axdh.activity.ldx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.LdxOrderActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.ColorRingBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.WIFIDialog;
import com.yl.axdh.net.DownFile1;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.Compare;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.utils.YoumengShareLdxUtil;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.cr.CRMyGifView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LdxDetailHalfBgActivity extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, used for toasts, dialogs, the image loader and starting other screens,
	 * including from the handlers.
	 */
	private Context context = null;
	private SharePreferenceUtil mSharePreferenceUtil;
	private DBService dbService;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private NetManager netManager;
	
	private UserInfo user = null;
	/**
	 * Stays null until the first successful detail reply; the click branches check it and show an
	 * error toast instead of using it.
	 */
	private ThemeLdx themeLdx = null;
	
	private TextView tv_sign,tv_comefrom,tv_phone,tv_place,tv_discount_price,tv_price,tv_likecount,tv_phone1,tv_place1;
	private Button btn_theme_setting,btn_open,btn_close;
	private CircleImageView iv_head,iv_comefrom_head,iv_head1;
	private ImageView iv_background,iv_like;
	private LinearLayout ll_comefrom,ll_back,ll_share,ll_zan;
	private CRMyGifView gif_view;
	//分享
	private YoumengShareLdxUtil youmengShare;
	/**
	 * signContent and imgPath come from the top level of the detail reply; an empty string makes
	 * showData fall back to the default sign text and the default head image.
	 */
	private String signContent = "";
	private String imgPath = "";
	/**
	 * Passed unchanged as the query type to both the set-use and the set-no-use requests.
	 */
	private String queryType = "2";
	//传值用
	private String themeId = "";
	/**
	 * Only the value "myldx" matters: on back, it makes the screen return result code 10003 with
	 * isSettingUseLoad.
	 */
	private String flag = "";
	
	//下载
	private WIFIDialog dialog;
	/**
	 * Last four characters of the theme address, e.g. ".gif" for an address ending in "b.gif"; it
	 * chooses between GIF playback and plain image display and forms the end of SDPath.
	 */
	private String SDFileExtension;
	/**
	 * Read per user from preferences under the key userId + "b_3g4g_state", defaulting to false.
	 */
	private boolean b_3g4g_state = false;
	/**
	 * Local cache path: color ring folder + "/" + theme id + extension, e.g. ".../42.gif" for id
	 * "42"; it stays empty until showData or handler_setuse builds it.
	 */
	private String SDPath = "";
	/**
	 * Starts empty, becomes "download" when the server reports the theme as downloaded or in use,
	 * and becomes "add" when the user taps download; "add" makes a finished or already present
	 * file get reported to the server.
	 */
	private String type = "";
	/**
	 * The price used by the button logic: the full price when the discount flag is "0" and the
	 * discount price when it is "1"; "0" or "0.0" counts as free.
	 */
	private String theme_price = "";
	/**
	 * Set to "true" after a successful set-use or set-no-use and handed back to a caller that
	 * opened this screen with flag "myldx".
	 */
	private String isSettingUseLoad = "false";
	private FrameLayout fl_detail;
	private RelativeLayout rl_detail;
	/**
	 * Stored as the color ring type of the local record written by handler_setuse, and used as its
	 * lookup key.
	 */
	private String dbType = "2";
	/**
	 * Receives DownFile1's result on the main thread: what 2 means the file is at SDPath, what 3
	 * means the download failed; any other value only closes the progress dialog.
	 */
	private Handler downHandler=new Handler(){ //下载界面数据 ，
	    @Override  
	        public void handleMessage(Message msg) {  
	        GeneralDialogView.closeProgress();
	        switch (msg.what) {  
	        case 2:	
	        	// GIFs are played from the file by the gif view; when it returns no Movie, the
	        	// default background is shown instead.
	        	if(SDFileExtension.equals(".gif")){
					if (!SDPath.equals("")) {
						gif_view.setVisibility(View.VISIBLE);
						iv_background.setVisibility(View.GONE);
						Movie m = gif_view.setMoiveFile(SDPath);
						if(m == null){
							gif_view.setVisibility(View.GONE);
							iv_background.setVisibility(View.VISIBLE);
							iv_background.setBackgroundResource(R.drawable.ldx_moren_bg);
						}
					} else {
						gif_view.setVisibility(View.GONE);
						iv_background.setVisibility(View.VISIBLE);
						iv_background.setBackgroundResource(R.drawable.ldx_moren_bg);
					}
				}else{
					gif_view.setVisibility(View.GONE);
					iv_background.setVisibility(View.VISIBLE);
					// Other formats are loaded from the local file URI with the rounded-corner
					// options set in onCreate.
					imageLoader.displayImage("file:///" + SDPath, iv_background, options);
				}
	        	
	        	// Only a download the user asked for ("add") is recorded with the server; fetches
	        	// made just to show the preview only display the file.
	        	if(type.equals("add")){
	        		netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(), handler_addload);
				}
	        	
	        break;  
	        case 3:  
				// File.separator is "/" on Android, so this is the same file as SDPath. Whatever
				// is there is removed and the failure reported; the user can tap again to download.
				File file_video = new File(
						Constants.FolderConstants.COLOR_RING_FOLDER
								+ File.separator + themeLdx.getId()
								+ SDFileExtension);
				if (file_video != null && file_video.exists()) {
					file_video.delete();
				}
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
	        break;  
	        }
	        super.handleMessage(msg);  
	        }  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are set up before the detail request, because its reply fills them; the user comes
		// from the in-memory cache first and from the database otherwise, and it must be non-null,
		// since initData reads its id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldx_detail_halfbg);
		APP.getInstance().addActivity(this);
		context = this;
		mSharePreferenceUtil=new SharePreferenceUtil(context);
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		// Display options: the default background for an empty URI or a failed load, memory cache
		// only, and 20 px rounded corners.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ldx_moren_bg)
		.showImageOnFail(R.drawable.ldx_moren_bg)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		//获取列表传过来的id
		themeId = getIntent().getStringExtra("themeId");
		flag = getIntent().getStringExtra("flag");
		
		user = Constants.CacheConstants.USER;
		if(user == null){
			user = dbService.selectUserInfo();
		}
		initView();
		initData();
	}

	//初始化控件
	public void initView(){
		fl_detail = (FrameLayout) findViewById(R.id.fl_detail);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
		//设置详情大小
		int width = FaceConversionUtil.getScreenSize(context)[0];
		int heigth = width/1;
		LinearLayout.LayoutParams para;//获取当前布局参数
		para = (LinearLayout.LayoutParams) fl_detail.getLayoutParams(); 
		para.width = width;
		para.height = heigth;
		fl_detail.setLayoutParams(para);  
		fl_detail.setPadding(25, 40, 25, 25);
		
		LinearLayout.LayoutParams params;//获取当前布局参数
		params = (LinearLayout.LayoutParams) rl_detail.getLayoutParams(); 
		params.width = width;
		params.height = heigth;
		rl_detail.setLayoutParams(params);  
		rl_detail.setPadding(25, 40, 25, 25);
		// The views ending in "1" are a second copy of head, phone and place, which showData fills
		// with the same values as the first set.
		tv_comefrom = (TextView) this.findViewById(R.id.tv_comefrom);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_place = (TextView) this.findViewById(R.id.tv_place);
		tv_sign = (TextView) this.findViewById(R.id.tv_sign);
		tv_discount_price = (TextView) this.findViewById(R.id.tv_discount_price);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_likecount = (TextView) this.findViewById(R.id.tv_likecount);
		iv_background = (ImageView) this.findViewById(R.id.iv_background);
		iv_like = (ImageView) this.findViewById(R.id.iv_like);
		iv_head = (CircleImageView) this.findViewById(R.id.iv_head);
		iv_comefrom_head = (CircleImageView) this.findViewById(R.id.iv_comefrom_head);
		gif_view = (CRMyGifView) this.findViewById(R.id.gif_view);
		btn_close = (Button) this.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		btn_theme_setting = (Button) this.findViewById(R.id.btn_theme_setting);
		btn_theme_setting.setOnClickListener(this);
		ll_comefrom = (LinearLayout) this.findViewById(R.id.ll_comefrom);
		ll_comefrom.setOnClickListener(this);
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_share = (LinearLayout) this.findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		ll_zan = (LinearLayout) this.findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
		
		tv_phone1 = (TextView) this.findViewById(R.id.tv_phone1);
		tv_place1 = (TextView) this.findViewById(R.id.tv_place1);
		iv_head1 = (CircleImageView) this.findViewById(R.id.iv_head1);
		
		btn_open = (Button) this.findViewById(R.id.btn_open);
		btn_open.setOnClickListener(this);
	}
	
	//主题详情数据
	public void initData(){
		// The dialog is closed by handler_theme whatever the reply is.
		GeneralDialogView.showProgress(context, "加载中...");
		netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
	}
	
	/**
	 * Runs on the main thread after a successful detail reply; the theme address must be at least
	 * four characters, or the substring that takes the extension throws.
	 */
	public void showData(){
		
		
		//分享设置
		youmengShare = new YoumengShareLdxUtil(context, user.getPhoneNumber(), "pic",themeLdx.getComeFrom(),themeLdx.getId());
		SDFileExtension = themeLdx.getAddress().substring(
				themeLdx.getAddress().length() - 4,themeLdx.getAddress().length());
		SDPath = Constants.FolderConstants.COLOR_RING_FOLDER + "/"
				+ themeLdx.getId() + SDFileExtension;
		b_3g4g_state = mSharePreferenceUtil
				.getBoolean(user.getUserId()+"b_3g4g_state", false);
		if (!imgPath.equals("")) {
			imageLoader.displayImage(imgPath, iv_head1);
		}else{
			iv_head1.setBackgroundResource(R.drawable.ldx_moren_head);
		}
		if (user.getPhoneNumber() != null && !user.getPhoneNumber().equals("")) {
			tv_phone1.setText(user.getPhoneNumber());
			// For phones longer than seven characters, the first seven are passed to
			// Compare.getGuiShuDi and its result is shown as the place, e.g. "13812345678" gives
			// "1381234"; shorter or empty numbers show the unknown-number text.
			if (user.getPhoneNumber().length() > 7) {
				tv_place1.setText(Compare
						.getGuiShuDi(user.getPhoneNumber().substring(0, 7), 0));
			} else {
				tv_place1.setText("未知号码");
			}
		} else {
			tv_place1.setText("未知号码");
		}

		if (!imgPath.equals("")) {
			imageLoader.displayImage(imgPath, iv_head);
		}else{
			iv_head.setBackgroundResource(R.drawable.ldx_moren_head);
		}
		
		if(!signContent.equals("")){
			tv_sign.setText(""+signContent);
		}else{
			tv_sign.setText("签名展示区：您好，我是爱秀电话");
		}
		if (user.getPhoneNumber() != null && !user.getPhoneNumber().equals("")) {
			tv_phone.setText(user.getPhoneNumber());
			if (user.getPhoneNumber().length() > 7) {
				tv_place.setText(Compare
						.getGuiShuDi(user.getPhoneNumber().substring(0, 7), 0));
			} else {
				tv_place.setText("未知号码");
			}
		} else {
			tv_place.setText("未知号码");
		}
		//判断价格
		if(themeLdx.getDiscountFlag().equals("0")){
			theme_price = themeLdx.getPrice();
			tv_price.setVisibility(View.VISIBLE);
			tv_discount_price.setVisibility(View.GONE);
			if (theme_price.equals("0") || theme_price.equals("0.0")) {
				tv_price.setText("免费");
			} else {
				tv_price.setText(theme_price+"秀币");
			}
			tv_price.setTextSize(14);
			tv_price.setTextColor(Color.parseColor("#5c68ff"));
		}else if(themeLdx.getDiscountFlag().equals("1")){
			theme_price = themeLdx.getThemeDiscount();
			tv_price.setVisibility(View.VISIBLE);
			tv_discount_price.setVisibility(View.VISIBLE);
			if (theme_price.equals("0") || theme_price.equals("0.0")) {
				tv_discount_price.setText("免费");
			} else {
				tv_discount_price.setText("特价："+theme_price+"秀币");
			}
			tv_price.setText(themeLdx.getPrice()+"秀币");
			// The strike-through bit is ORed into the paint's existing flags, so the other flags
			// are kept.
			tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		//判断是否点赞
		if(themeLdx.getLikeFlag().equals("0")){
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_gray_icon);
			tv_likecount.setText(""+themeLdx.getLikeNum());
			tv_likecount.setTextColor(Color.parseColor("#ffffff"));
		}else if(themeLdx.getLikeFlag().equals("1")){
			iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
			tv_likecount.setText(""+themeLdx.getLikeNum());
			tv_likecount.setTextColor(Color.parseColor("#f86da1"));
		}
		// Types 1 and 2 hide the source row with INVISIBLE, which keeps its space; the other types
		// show the author's head and name, and tapping the row opens their profile.
		if(themeLdx.getType() == 1 || themeLdx.getType() == 2){
			ll_comefrom.setVisibility(View.INVISIBLE);
		}else{
			ll_comefrom.setVisibility(View.VISIBLE);
			if (!themeLdx.getHeadImg().equals("")) {
				imageLoader.displayImage(themeLdx.getHeadImg(), iv_comefrom_head);
			}else{
				iv_comefrom_head.setBackgroundResource(R.drawable.account_head_icon);
			}
			tv_comefrom.setText("来源:" + themeLdx.getComeFrom());
		}
		
		//判断免单
		if (theme_price.equals("0") || theme_price.equals("0.0")) {
			if(themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")){
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_download_icon);
			}else if(themeLdx.getIsDownload().equals("1")){
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
			}else if(themeLdx.getIsDownload().equals("2")){
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
			}
		}else{
			//购买
			if(themeLdx.getOrderStatus().equals("0")){
				btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_buy_icon);
			}else if(themeLdx.getOrderStatus().equals("1")){
				if(themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")){
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_download_icon);
				}else if(themeLdx.getIsDownload().equals("1")){
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
				}else if(themeLdx.getIsDownload().equals("2")){
					btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
				}
			}
			
		}
		// Already downloaded themes are marked so that downLoad saves a missing file to disk
		// instead of showing it online only.
		if(themeLdx.getIsDownload().equals("1") || themeLdx.getIsDownload().equals("2")){
			type = "download";
		}
		// Called on every detail reply, so the background preview always gets loaded or shown.
		downData();
	}
	
	//判断是否下载
	public void downData(){
		// Needs mounted external storage, and otherwise only shows a toast. A missing file goes to
		// downLoad; an existing file with type "add" is only reported to the server, because the
		// preview is already on screen; any other existing file is shown from disk.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(SDPath);
			if (!file.exists()) {
				downLoad();
			}else{
				
				if(type.equals("add")){
					netManager.doLdxAddLoad(user.getUserId(), themeLdx.getId(), handler_addload);
				}else{
					if(SDFileExtension.equals(".gif")){
						if (!SDPath.equals("")) {
							gif_view.setVisibility(View.VISIBLE);
							iv_background.setVisibility(View.GONE);
							Movie m = gif_view.setMoiveFile(SDPath);
							if(m == null){
								gif_view.setVisibility(View.GONE);
								iv_background.setVisibility(View.VISIBLE);
								iv_background.setBackgroundResource(R.drawable.ldx_moren_bg);
							}
						} else {
							gif_view.setVisibility(View.GONE);
							iv_background.setVisibility(View.VISIBLE);
							iv_background.setBackgroundResource(R.drawable.ldx_moren_bg);
						}
					}else{
						gif_view.setVisibility(View.GONE);
						iv_background.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file:///" + SDPath, iv_background, options);
					}
				}
			}
		} else {
			Toast.makeText(context, "SD卡不存在，请检查", Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	public void downLoad(){
		// User downloads ("add") and downloaded themes ("download") are written to SDPath on a new
		// thread, and DownFile1 reports to downHandler, which closes the dialog and shows the
		// file.
		if(type.equals("add") || type.equals("download")){
    		GeneralDialogView.showProgress(context, "正在加载，请稍后...");
    		final DownFile1 downFile = new DownFile1(downHandler);
    		Thread thread=new Thread(){
    	        @Override
    	        public void run() {
    	            try
    	            {
    	            	// This runs off the main thread; all view changes happen later in
    	            	// downHandler.
    	            	downFile.doLdxDown(themeLdx.getAddress(), SDPath);
    	            }
    	            catch (Exception e)
    	            {
    	                e.printStackTrace();
    	            }
    	        }
    		};
    		thread.start();
		}else{
			// For a plain preview, only GIFs are fetched to disk, because the gif view plays from
			// a file path; static images load straight from the URL with memory caching only.
			if(SDFileExtension.equals(".gif")){
	    		GeneralDialogView.showProgress(context, "正在加载，请稍后...");
	    		final DownFile1 downFile = new DownFile1(downHandler);
	    		Thread thread=new Thread(){
	    	        @Override
	    	        public void run() {
	    	            try
	    	            {
	    	            	downFile.doLdxDown(themeLdx.getAddress(), SDPath);
	    	            }
	    	            catch (Exception e)
	    	            {
	    	                e.printStackTrace();
	    	            }
	    	        }
	    		};
	    		thread.start();
			}else{// 直接在线显示，不下载
				imageLoader.displayImage(themeLdx.getAddress(),iv_background,options);
			}
		}
	}
	
	
	/**
	 * Reply to the detail request. What 0 carries a Result, 1 and 3 are errors and 2 is a timeout.
	 * If the network is unavailable when the reply arrives, it is dropped with a network toast.
	 */
	public Handler handler_theme=new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);
	    	GeneralDialogView.closeProgress();
	    	if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
	        switch (msg.what) {
	        case 0:
		            Result res = (Result) msg.obj;
		            if(res == null){
		            	Toast.makeText(context, "获取详情信息错误，请重新获取", Toast.LENGTH_SHORT).show();
		        		return;
		            }
		            String code = res.getCode();
		        	String data = res.getData();
		        		// Code "200" means data holds signContent, imgPath and a theme object;
		        		// optString and optInt give "" or 0 for missing keys, but
		        		// getInt("buyTimes") and getString("userId") throw when those keys are
		        		// missing, and the fields after the one that throws are left unset.
		        		if(code.equals("200")){
		        			// A fresh object replaces the previous one, so the reload after a
		        			// purchase resets every state from the server.
		        			themeLdx = new ThemeLdx();
		        			JSONObject jsonObject = null;
							try {
								JSONObject jobj = new JSONObject(data);
								signContent = jobj.optString("signContent");
								imgPath = jobj.optString("imgPath");
								jsonObject = jobj.getJSONObject("theme");
								themeLdx.setId(jsonObject.optString("id"));
								themeLdx.setThemeName(jsonObject.optString("themeName"));
								themeLdx.setAddress(jsonObject.optString("address"));
								themeLdx.setPrice(jsonObject.optString("price"));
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
								// isZan feeds the like flag checked by the like button, and isCai
								// the unlike flag.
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
							if(themeLdx != null){
								showData();
							}else{
								Toast.makeText(context, "获取详情信息错误", Toast.LENGTH_SHORT).show();
							}
		        		}else{
		        			Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * Reply to recording a user download; on "200" the theme becomes downloaded ("1") and the
	 * button shows use, so the next tap sets it as current.
	 */
	public Handler handler_addload=new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);
	    	GeneralDialogView.closeProgress();
	    	if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
	        switch (msg.what) {
	        case 0:
		            Result res = (Result) msg.obj;
		            if(res == null){
		            	Toast.makeText(context, "添加下载记录出现错误，请重新获取", Toast.LENGTH_SHORT).show();
		        		return;
		            }
		            String code = res.getCode();
		        	if(code.equals("200")){
		        		themeLdx.setIsDownload("1");
		        		btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
		        		Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
		        	}else{
		        		Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * Reply to setting the theme as current; on "200" the theme becomes in use ("2"), the button
	 * shows stop-use, and a local record is saved for this user and dbType.
	 */
	public Handler handler_setuse=new Handler(){  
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
		            if(res == null){
		            	Toast.makeText(context, "设置为当前正在使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
		        		return;
		            }
		            String code = res.getCode();
		        	if(code.equals("200")){
		        		isSettingUseLoad = "true";
		        		themeLdx.setIsDownload("2");
		        		btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_stopuse_icon);
		        		ColorRingBean bean = new ColorRingBean();
						bean.setCurrentUserId(user.getUserId());
						bean.setColorRingType(dbType);
						bean.setPicType("2");
						bean.setColorRingId(themeLdx.getId());
						// When SDPath is empty, it is rebuilt the same way as in showData, so the
						// record always points at the cache path.
						if(!SDPath.equals("")){
							bean.setLocalPath(SDPath);
						}else{
							SDFileExtension = themeLdx.getAddress().substring(
									themeLdx.getAddress().length() - 4,themeLdx.getAddress().length());
							SDPath = Constants.FolderConstants.COLOR_RING_FOLDER + "/"
									+ themeLdx.getId() + SDFileExtension;
							bean.setLocalPath(SDPath);
						}
                        // The record keeps the server address for the image, picType "2", and
                        // blank silent and mp3 addresses.
                        bean.setServerPath(themeLdx.getAddress());
                        bean.setSilentAddress("");
                        bean.setMp3Address("");
                        bean.setLocalMp3Address("");
                        dbService.updataColorRingByNumber(user.getUserId(), dbType, bean);
		        		Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
		        	}else{
		        		Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * Reply to stopping use; on "200" the local record for this user and theme id is deleted and
	 * the theme returns to downloaded ("1"), so the next tap sets it as current again.
	 */
	public Handler handler_setnouse=new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);
	    	GeneralDialogView.closeProgress();
	    	if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
	        switch (msg.what) {
	        case 0:
	            Result res = (Result) msg.obj;
	            if(res == null){
	            	Toast.makeText(context, "设置当前使用的主题为未使用出现错误，请重新获取", Toast.LENGTH_SHORT).show();
	        		return;
	            }
	            String code = res.getCode();
	        	if(code.equals("200")){
	        		isSettingUseLoad = "true";
	        		dbService.deleteColorRingById(user.getUserId(), themeLdx.getId());
	        		themeLdx.setIsDownload("1");
	        		btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_use_icon);
	        		Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
	        	}else{
	        		Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * Taken from the author's profile reply; "0", "1" and "2" each choose the flag passed to the
	 * profile screen.
	 */
	String friendlevel = "";
	 //用户数据
	 public Handler handler_userinfo=new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	        	GeneralDialogView.closeProgress();
	        	switch (msg.what) {  
	        case 0:  
	        	Result res = (Result) msg.obj;
	        	if(res == null){
	        		Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
	    			return;
	        	}
	        	String code = res.getCode();
	        	String data = res.getData();
	        	if(code.equals("200")){
	        		List<String> list_bigimg = new ArrayList<String>();
	        		List<String> list_smallimg = new ArrayList<String>();
	        		if(data == null || data.equals("")){
	        			Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
		        		return;
	        		}
	        		UserInfo object = new UserInfo();
	        		try {
	    				JSONObject jobject = new JSONObject(data);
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
	        			if(!jarr.equals("")){
	        				for (int i = 0; i < jarr.length(); i++) {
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
	        			// Only the imgUrl of each cfplist entry is kept, in order.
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
					// When the author is the current user, the profile opens as own and not
					// editable; otherwise friendlevel picks the flag, and any other value starts
					// the screen without one.
					if(user.getUserId().equals(themeLdx.getComeUserId())){
						Intent intent = new Intent(context,UserInfoDetailActivity.class);
						intent.putExtra("userinfo", object);
						intent.putExtra("flag","oneSelf_noupdate");
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,UserInfoDetailActivity.class);
						intent.putExtra("userinfo", object);
						if(friendlevel.equals("0")){
							intent.putExtra("flag","friend_tel");
						}else if(friendlevel.equals("1")){
							intent.putExtra("flag","friend_putong");
						}else if(friendlevel.equals("2")){
							intent.putExtra("flag","friendInfo");
						}
						context.startActivity(intent);
					}
	        	}else{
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
	  * Reply to a like; the like row, disabled on tap to block repeat requests, is enabled again
	  * first so it works whatever the outcome.
	  */
	 public Handler handler_ldxlike=new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	super.handleMessage(msg);
	    	ll_zan.setClickable(true);
	        if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
	        switch (msg.what) {
	        case 0:
	            Result res = (Result) msg.obj;
	            if(res == null){
	            	Toast.makeText(context, "赞失败，请重试", Toast.LENGTH_SHORT).show();
	        		return;
	            }
	            String code = res.getCode();
	        	if(code.equals("200")){
	        		String data = res.getData();
	        		// The flag is set before the count is parsed, so a second tap is refused with
	        		// the already-liked toast.
	        		themeLdx.setLikeFlag("1");
	        		try {
						JSONObject jobj = new JSONObject(data);
						String like = jobj.optString("likeNum");
						int likeNum = Integer.valueOf(like);
						// Counts above 999 show as "999+", e.g. 1000 gives "999+" and 999 gives
						// "999".
						if(likeNum > 999){
							tv_likecount.setText("999+");
						}else{
							tv_likecount.setText(likeNum+"");
						}
						iv_like.setBackgroundResource(R.drawable.ldx_detail_like_red_icon);
						tv_likecount.setTextColor(Color.parseColor("#f86da1"));
						
						 // fillAfter keeps the icon at the animation's last frame.
						 Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.addlike_anim);
						 iv_like.setAnimation(mAnimation);
						 mAnimation.setFillAfter(true);
						 mAnimation.start();
						
						Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	}else{
	        		Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT).show();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Same result as the hardware back key, so both exits report isSettingUseLoad to a
			// "myldx" caller.
			if(flag.equals("myldx")){
				Intent intent1=new Intent();
				intent1.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent1);
			}
			finish();
			break;
		case R.id.ll_share:
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(themeLdx != null){
				youmengShare.showShare();
			}
			break;
		case R.id.ll_zan:
			// Only a theme whose like flag is "0" sends a request, with themeId and "1"; the row
			// stays disabled until handler_ldxlike answers.
			if(themeLdx != null){
				if(themeLdx.getLikeFlag().equals("0")){
					ll_zan.setClickable(false);
					netManager.doLdxLikeNum(user.getUserId(), themeId, "1", handler_ldxlike);
				}else{
					Toast.makeText(context, "您已赞过", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_comefrom:
			if(themeLdx != null){
				// Types 1 and 2 do nothing here, matching the hidden source row in showData.
				if(themeLdx.getType() == 1 || themeLdx.getType() == 2){
				}else{
					GeneralDialogView.showProgress(context, "加载中...");
					netManager.doToUserDetail(user.getUserId(), themeLdx.getComeUserId(), handler_userinfo);
				}
			}else{
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_open:
			rl_detail.setVisibility(View.GONE);
			fl_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_close:	
			fl_detail.setVisibility(View.GONE);
			rl_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_theme_setting:
			if(themeLdx != null){
				//手动选中背景
				if (theme_price.equals("0") || theme_price.equals("0.0")) {
					if(themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")){
						// Setting "add" before downData makes a finished download, or an already
						// present file, get reported through handler_addload.
						type = "add";
						downData();
					}else if(themeLdx.getIsDownload().equals("1")){
						GeneralDialogView.showProgress(context, "设置中...");
						netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(), queryType, handler_setuse);
					}else if(themeLdx.getIsDownload().equals("2")){
						GeneralDialogView.showProgress(context, "设置中...");
						netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(), queryType, handler_setnouse);
					}
				}else{
					//购买
					if(themeLdx.getOrderStatus().equals("0")){
						btn_theme_setting.setBackgroundResource(R.drawable.ldx_detail_buy_icon);
						//点击跳转至购买
						Intent intent1 = new Intent(context,LdxOrderActivity.class);
						intent1.putExtra("themeLdx", themeLdx);
						startActivityForResult(intent1,1001);
					}else if(themeLdx.getOrderStatus().equals("1")){
						if(themeLdx.getIsDownload().equals("0") || themeLdx.getIsDownload().equals("")){
							type = "add";
							downData();
						}else if(themeLdx.getIsDownload().equals("1")){
							GeneralDialogView.showProgress(context, "设置中...");
							netManager.doLdxSetUseNew(user.getUserId(), themeLdx.getId(), queryType, handler_setuse);
						}else if(themeLdx.getIsDownload().equals("2")){
							GeneralDialogView.showProgress(context, "设置中...");
							netManager.doLdxSetNoUse(user.getUserId(), themeLdx.getId(), queryType, handler_setnouse);
						}
					}
				}
			}else{
				Toast.makeText(context, "数据异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are first passed to the sharing SSO handler registered for this request code, if
		// there is one.
		UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// After the order screen, the detail is fetched again whatever the result code was, and
		// handler_theme rebuilds themeLdx and the views.
		if (requestCode == 1001) {
			data.getStringExtra("isLoad");
			netManager.doLdxDetail(user.getUserId(), themeId, handler_theme);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same exit as the back button; returning false after finish ends the key handling
			// here.
			if(flag.equals("myldx")){
				Intent intent1=new Intent();
				intent1.putExtra("isLoad", isSettingUseLoad);
				setResult(10003, intent1);
			}
			finish();
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	@Override
	protected void onDestroy() {
		// Takes the activity off the APP list it was added to in onCreate.
		APP.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
