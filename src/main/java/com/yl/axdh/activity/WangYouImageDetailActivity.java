/*
 * Shows one picture from the shared list GlobalDefiner.ImageDetailRecomBeanList full size, and
 * lets the user swipe through that list, like or unlike the picture, page through its comments and
 * post a new comment. The launching Intent supplies the start index, and the like and comment
 * counts shown come from that shared list. After a successful like, unlike or comment the new
 * count is written back into the list. Network work runs on plain threads, AsyncTasks or
 * AsyncTaskExecutor, and each result is posted to mHandler as a Message whose what code picks the
 * UI update on the main thread. Three MyDownFile instances, each with its own callback, fetch the
 * big picture, the comment avatars and the poster's own avatar.
 */
package com.yl.axdh.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lenovocw.common.useful.StringUtil;
import com.yl.axdh.R;
import com.yl.axdh.adapter.WangYou_PingLun_Adapter;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.bean.UserIndexInfoBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.bean.WyplComments;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.json.JsonParse;
import com.yl.axdh.listener.AsyncTaskListener;
import com.yl.axdh.myerror.MyErroUtil;
import com.yl.axdh.utils.AsyncTaskExecutor;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.GlobalDefiner;
import com.yl.axdh.utils.HttpConnect;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.MyMessageShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for async results, clicks, fling gestures and comment-list
 * scrolling, so each of those callbacks reads and writes the fields below directly.
 */
public class WangYouImageDetailActivity extends ActivityGroup implements AsyncTaskListener, View.OnClickListener, GestureDetector.OnGestureListener, AbsListView.OnScrollListener {
	final String TAG = "ImageDetailActivity";
	private Context context;// 上下文

	private LinearLayout mProBaRelativeLayout; // 背景进度ProgressBar
	private TextView mProBarTextView; // 进度显示文字

	private GestureDetector mGestureDetector; // 手势探测器【手势滑动】

	/**
	 * Updated on every text change by editTextWatcher; reaching maxNum only raises a toast, and
	 * nothing in this class truncates the input.
	 */
	int textNum = 0;	//输入评论框内字数
	private int maxNum = 60;		//可评论的最大字数
	// 喜欢
	private TextView dz_btn_content;
	// 设置新的个人签名
	private TextView iv_setsign;
	// 现在精品
	private TextView iv_see_first;
	// 当前的图片
	private ImageView iv_current;

	// 查看更多
	private View moreView;
	private LinearLayout show_pinlun_linear;

	// 显示喜欢N号
	private LinearLayout dianzai_show_linear;
	// 显示评论，喜欢。背景框
	private LinearLayout dianzai_show_linear2;

	// 个人资料图标
	private ImageView wy_user_img;
	// 个人ID_
	private TextView wy_user_id;
	private LinearLayout wy_user_linear;
	private TextView wy_contect;

	private LinearLayout iv_back;

	private TextView pinlun_txt;

	private TextView dianzai_txt;

	private TextView submit_txt;
	private TextView dianzai_userall_txt;

	private LinearLayout dz_btn_txt;

	// 评论内容
	private EditText content_edit;

	// 评论显示列表
	private ListView wy_pl_listView;
	/**
	 * Backing list for wypl_Adapter; page 1 replaces its contents and later pages append to it.
	 */
	private List<WyplComments> wyplDataList;
	// 我要评论
	private LinearLayout wy_pl_linear;
	// 加载数据
	private LinearLayout wy_progressbarb;
	// 发布评论加载
	private RelativeLayout fbpl_progressbarb;

	// 评论的适配器
	private WangYou_PingLun_Adapter wypl_Adapter;
	private DBService dbService;
	private UserInfo userInfo;

	/**
	 * pageNo is the 1-based page that pingLun requests, pageSize is fixed at 15, and totalPages
	 * and totalCount stay -1 until the first comment response arrives; listPos holds the first
	 * visible row while the list is idle.
	 */
	private int pageNo, pageSize, listPos, totalPages, totalCount;
	/**
	 * updateFlag is set when a page request finishes and cleared when the next page is requested,
	 * so at most one scroll-triggered load is pending; isTost makes the "no more comments" toast
	 * appear once per load cycle.
	 */
	private boolean updateFlag, isTost;
	/**
	 * lastItem is the adapter position of the last visible row and count is the number of loaded
	 * comments; the footer view sits at position count, so equality means the footer has scrolled
	 * into view.
	 */
	private int lastItem, count;
	private MyDownFile myDownFile = null, plDownFile = null, userDownFile = null;
	/**
	 * Private what codes for mHandler, in the same switch as the numeric codes from
	 * onAsyncTaskSuccess and the MSG_ constants.
	 */
	private final int SHOWPINLUN = 111, CLOSEPINLUN = 222, FABIAOPINLUN = 333, DIANZAiNUM = 444;
	/**
	 * Holds the Intent string "false" when the picture is not yet liked; any other value starts
	 * the button in its cancel state.
	 */
	private String is_dianzai = "false";
	private final int DIANZAiCANCLENUM = 666;
	private boolean showMyLiFlag = false;
	/**
	 * Screen y position of pinlun_txt, captured when the comment panel opens, when submitting and
	 * when loading more, and reset to 0 on a swipe.
	 */
	private int weiZhi = 0; // 布局出现的位置
	private int displayWidth = 0, displayHeight = 0;

	// 喜欢和评论
	private int pinlun_num = 0, dianzai_num = 0;
	
	// 推荐的信息
	private UserIndexInfoBean userInfoBean;

	// 推荐数据
	List<SignatureShowBean> reconmmendBeanList = null;

	// 接收的参数
	String url = null, id = null, description = null;

	/**
	 * focusNum becomes the picture's hotpoint plus one after a successful signature upload.
	 */
	private int focusNum = 0, savedNum = 0; // 关注度

	/**
	 * currentIndex is the picture shown, expectedIndex is the target of a swipe, and totalIndex is
	 * the list size used for wrap-around; -1 means no index or list was supplied.
	 */
	private int expectedIndex = -1, currentIndex = -1, totalIndex = -1;


	/**
	 * MSG_SET_SIGN is sent by the signature dialog and MSG_ON_FLING by onFling, with arg1 giving
	 * the direction.
	 */
	public final int MSG_SET_SIGN = 1, MSG_CANCLE_SET = 2, MSG_ON_FLING = 3;
	public final int MSG_START_INTENT = 17; // 开启Intent
	public final int REQUESTCODE = 18;

	/**
	 * Fling thresholds compared in onFling: the finger must travel more than 150 pixels
	 * horizontally at more than 150 pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 150; // 滑动的最小距离
	private static final int FLING_MIN_VELOCITY = 150; // 滑动的最小速率
	private static final int Y_FLING_MIN_DISTANCE = 200; // 滑动的最小距离
	private static final int Y_FLING_MIN_VELOCITY = 200; // 滑动的最小速率
	/**
	 * Reset on create and on every swipe; the cast to int keeps only the low 32 bits of the
	 * millisecond clock.
	 */
	private int updateTime; // 心跳时间
	/**
	 * Callback for the big picture: it re-enables the action buttons that shixiao(false) disabled
	 * during loading, then decodes the downloaded file into iv_current.
	 */
	private MyDownFileCallback myDownFileCallback = new MyDownFileCallback()
	{
		@Override
		public void updateUI(String filaName, int typeNum, String fileUrl) {
			
			shixiao(true);
			updateDate( filaName,fileUrl);
		}
		
	};
	private MyDownFileCallback plDownFileCallback = new MyDownFileCallback()
	{
		@Override
		public void updateUI(String filaName, int typeNum, String fileUrl) {
			// Skips the list refresh once the activity is finishing; each finished avatar download
			// just redraws the comment list so rows can pick up the new image.
			if(null != WangYouImageDetailActivity.this && !WangYouImageDetailActivity.this.isFinishing()){
				wypl_Adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Callback for the poster's own avatar, downloaded after a comment is posted successfully.
	 */
	private MyDownFileCallback userDownFileCallback = new MyDownFileCallback()
	{
		@SuppressLint("NewApi")
		@Override
		public void updateUI(String filaName, int typeNum, String fileUrl) {
			if(null != WangYouImageDetailActivity.this && !WangYouImageDetailActivity.this.isFinishing()){
				if(filaName != null && !"".equals(filaName))
				{
					try {
						// When decoding throws, the file is deleted so the broken image is not
						// left on storage, and a failure toast is shown.
						wy_user_img.setImageBitmap(BitmapFactory.decodeFile(filaName));
					} catch (Exception e) {
						e.printStackTrace();
						File picture = new File(filaName);
						if(picture.exists())
						{
							picture.delete();
						}
						MyMessageShow.MyToast(WangYouImageDetailActivity.this, "下载图片失败");
					}
				}else
				{
					MyMessageShow.MyToast(WangYouImageDetailActivity.this, "下载图片失败");
				}
			}
		}
	};
	
	/**
	 * Reads the picture and its counts from the Intent and the shared list, builds the views,
	 * starts the big-picture download and restores the like button state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyErroUtil.setMyError(this);
		userInfoBean = new UserIndexInfoBean();

		setContentView(R.layout.wangyou_imagedetail_act);
		context = this;
		dbService = DBService.getInstance(this);
		userInfo = dbService.selectUserInfo();
		wyplDataList = new ArrayList<WyplComments>();
		// Comment paging starts at page 1 with 15 per page; -1 totals mean no comment response has
		// been seen yet.
		pageSize = 15;
		pageNo = 1;
		listPos = 0;
		totalCount = -1;
		totalPages = -1;
		isTost = true;
		// The display size is fixed at 480 by 800 here rather than measured.
		displayWidth = 480;
		displayHeight = 800;

		myDownFile = new MyDownFile(myDownFileCallback);
		plDownFile = new MyDownFile(plDownFileCallback);
		userDownFile = new MyDownFile(userDownFileCallback);
		// 获取接收的参数
		Intent intent = getIntent();
		// Counts default to 0 and stay 0 when no Intent is present.
		dianzai_num = 0;
		pinlun_num = 0;
		if (intent != null) {
			url = intent.getStringExtra("url");
			id = intent.getStringExtra("id");
			description = intent.getStringExtra("description");
			expectedIndex = currentIndex = intent.getIntExtra("currentIndex",
					-1);
			is_dianzai = intent.getStringExtra("is_dianzai");
			// Counts are stored as strings in the shared bean and parsed here; a non-numeric value
			// makes Integer.valueOf throw NumberFormatException.
			SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
					.get(currentIndex);
			pinlun_num = Integer.valueOf(bean.getCommentsCount());
			dianzai_num = Integer.valueOf(bean.getHouseCount());
		}
		// totalIndex is the list size used by MSG_ON_FLING to wrap from the last picture back to
		// the first.
		if (GlobalDefiner.ImageDetailRecomBeanList != null) {
			reconmmendBeanList = GlobalDefiner.ImageDetailRecomBeanList;
			totalIndex = reconmmendBeanList.size();

		}

		// initView must run first, because initViewData and initEvent use the views it looks up.
		initView(); // 初始化view
		initViewData(); // 初始化viewData
		initEvent(); // 初始化监听器
		// Runs after the counts are read so the like and comment rows appear only when their count
		// is above zero.
		showHid();
		// initViewData disabled the like button; this re-enables it with the label and background
		// matching is_dianzai, and onClick later reads that label to choose between liking and
		// cancelling.
		if (is_dianzai.equals("false")) {
			dz_btn_txt.setEnabled(true);
			dz_btn_content.setText("赞");
			dz_btn_txt.setBackgroundResource(R.drawable.faxian_ylq_xml);
		} else {
			dz_btn_txt.setEnabled(true);
			dz_btn_content.setText("取消");
			dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
		}

		// The activity is passed as the OnGestureListener; the detector receives every touch from
		// dispatchTouchEvent, which is how swipes reach onFling.
		mGestureDetector = new GestureDetector(this);
		updateTime = (int) System.currentTimeMillis(); // 每次进来都重新计时

	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports page pauses and resumes to the statistics service; the two calls are kept in
		// matching lifecycle methods.
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 初始化view
	 * 
	 */
	public void initView() {
		// The loading footer is inflated without a parent and attached to the comment list in
		// initViewData.
		moreView = getLayoutInflater().inflate(R.layout.progressbar, null);
		dz_btn_content = (TextView) findViewById(R.id.dz_btn_content);

		iv_see_first = (TextView) findViewById(R.id.iv_see_first);
		iv_setsign = (TextView) findViewById(R.id.iv_setsign);
		iv_current = (ImageView) findViewById(R.id.iv_current);
		show_pinlun_linear = (LinearLayout) findViewById(R.id.show_pinlun_linear);

		dianzai_show_linear = (LinearLayout) findViewById(R.id.dianzai_show_linear);
		dianzai_show_linear2 = (LinearLayout) findViewById(R.id.dianzai_show_linear2);

		mProBaRelativeLayout = (LinearLayout) findViewById(R.id.rl_layout_progressbarb);
		mProBarTextView = (TextView) findViewById(R.id.tv_pb);

		wy_user_linear = (LinearLayout) findViewById(R.id.wy_user_linear);
		wy_user_img = (ImageView) findViewById(R.id.wy_user_img);
		wy_user_id = (TextView) findViewById(R.id.wy_user_id);
		wy_contect = (TextView) findViewById(R.id.wy_contect);
		// The progress overlay starts hidden; initViewData shows it again while the first picture
		// downloads.
		mProBaRelativeLayout.setVisibility(View.INVISIBLE);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);

		pinlun_txt = (TextView) findViewById(R.id.pinlun_txt);
		dianzai_txt = (TextView) findViewById(R.id.dianzai_txt);
		submit_txt = (TextView) findViewById(R.id.submit_txt);
		dianzai_userall_txt = (TextView) findViewById(R.id.dianzai_userall_txt);
		dz_btn_txt = (LinearLayout) findViewById(R.id.dz_btn_txt);
		content_edit = (EditText) findViewById(R.id.content_edit);
		wy_pl_listView = (ListView) findViewById(R.id.wy_pl_listView);
		wy_pl_linear = (LinearLayout) findViewById(R.id.wy_pl_linear);
		wy_progressbarb = (LinearLayout) findViewById(R.id.wy_progressbarb);
		fbpl_progressbarb = (RelativeLayout) findViewById(R.id.fbpl_progressbarb);
	}

	/**
	 * 初始化viewData
	 */
	public void initViewData() {
		// The like button starts disabled with the cancel background; onCreate then sets its real
		// state after this method returns.
		dz_btn_txt.setEnabled(false);
		dz_btn_txt.setBackgroundResource(R.drawable.detail_down_1);
		dianzai_userall_txt.setText("");
		pinlun_txt.setText(pinlun_num + "条评论");
		if (pinlun_num == 0) {
			dianzai_txt.setText(dianzai_num + "");
		} else {
			dianzai_txt.setText(dianzai_num + "");
		}
		// 显示进度条若干秒
		mProBaRelativeLayout.setVisibility(View.VISIBLE);
		userInfoBean.setImageUrl(url);
		// Disables submit, like, sign and view actions until one of the download callbacks calls
		// shixiao(true).
		shixiao(false);
		// 下载大图
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// With external storage mounted the picture goes to a file through myDownFile, whose
			// callback decodes it; otherwise ShowGif_Net downloads it straight into a Bitmap in
			// memory.
			myDownFile.downFile(url, 1, false);
		} else {
			new ShowGif_Net().execute(url);
		}
		wypl_Adapter = new WangYou_PingLun_Adapter(this, wyplDataList);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		wy_pl_listView.addFooterView(moreView);

		wy_pl_listView.setAdapter(wypl_Adapter);

		wy_pl_listView.setDivider(null);
		moreView.setVisibility(View.GONE);
		wy_pl_listView.setOnScrollListener(this);
	}

	/**
	 * 初始化监听器
	 */
	public void initEvent() {
		// iv_current gets no click listener here, so onClick's iv_current branch is reached only
		// if another listener is registered elsewhere.
		iv_back.setOnClickListener(this);
		iv_setsign.setOnClickListener(this);
		iv_see_first.setOnClickListener(this);
		submit_txt.setOnClickListener(this);
		dz_btn_txt.setOnClickListener(this);
		show_pinlun_linear.setOnClickListener(this);
		content_edit.addTextChangedListener(editTextWatcher);
	}

	/**
	 * 异步下载返回数据
	 */
	@Override
	public void onAsyncTaskSuccess(int type, int index, Object data) {
		// The overlay is hidden for every result type before the type is examined.
		mProBaRelativeLayout.setVisibility(View.INVISIBLE);
		switch (type) {
		// Type 291 is the request made by getBitmapByUrl; its Bitmap goes to the handler as what
		// 257 with arg1 carrying the type.
		case 291: { // 通过Id得到图片
			Message msg = mHandler.obtainMessage(257, type, 0,
					data);
			mHandler.sendMessage(msg);
		}
			break;

		// Type 345 is the request from collectImageById: the JSON code and message are extracted,
		// arg2 is 200 on success and 0 otherwise, and an empty response is reported as failure
		// code 259.
		case 345: { // 提交收藏
			String result = (String) data;
			mProBaRelativeLayout.setVisibility(View.INVISIBLE);
			if (result != null && !result.equals("")) {
				String value = JsonParse.parseToGetValue("code", result);
				String message = JsonParse.parseToGetValue("message", result);
				if (value.equals("200")) {
					Message msg = mHandler.obtainMessage(257,
							type, 200, message);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(257,
							type, 0, message);
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(
						259, type, 0);
				mHandler.sendMessage(msg);
			}
		}
			break;
		// Type 384 is the request from setPicSign: the raw response text is forwarded, and the
		// handler toasts it and checks it for 成功.
		case 384: { // 设置个人签名
			String result = (String) data;
			mProBaRelativeLayout.setVisibility(View.INVISIBLE);
			if (result != null && !result.equals("")) {
				Message msg = mHandler.obtainMessage(257, type, 0,
						result);
				mHandler.sendMessage(msg);
			} else {
				Message msg = mHandler.obtainMessage(
						259, type, 0);
				mHandler.sendMessage(msg);
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 网络超时
	 */
	@Override
	public void onAsyncTaskConnectionAborted(int type, int result) {
		// A connection timeout becomes what 258, which shows the same retry dialog as a request
		// failure.
		Message msg = mHandler.obtainMessage(
				258, type, 0);
		mHandler.sendMessage(msg);
	}

	/**
	 * 网络请求失败
	 */
	@Override
	public void onAsyncTaskFailure(int type, String errorMessage) {
		// Any failure becomes what 259 with the request type in arg1; the error message is
		// dropped.
		Message msg = mHandler.obtainMessage(259,
				type, 0);
		mHandler.sendMessage(msg);
	}

	/**
	 * handler 更新进度条
	 */
	private Handler mHandler = new Handler() {
		// Created during field initialisation on the main thread, so every message is handled
		// there, including those posted by the background threads in toPingLun, dianZan and
		// cancleDianZan.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Messages are processed only when ContentData.isActivityISNull reports false for this
			// activity.
			if (!ContentData
					.isActivityISNull(WangYouImageDetailActivity.this)) {

				switch (msg.what) {
				// Closing hides both the comment panel and its loading spinner.
				case CLOSEPINLUN: { // 取消评论界面
					if (wy_pl_linear.getVisibility() == View.VISIBLE) {
						wy_progressbarb.setVisibility(View.GONE);
						wy_pl_linear.setVisibility(View.GONE);
					}
				}
					break;

				// Opening always fetches from page 1; the spinner is shown only when pageNo was
				// already 1, otherwise pageNo is reset first and the request runs without the
				// spinner.
				case SHOWPINLUN: {// 开启评论界面
					if (wy_pl_linear.getVisibility() != View.VISIBLE) {
						int[] location = new int[2];
						pinlun_txt.getLocationOnScreen(location);
						weiZhi = location[1];
						Log.e("weiZhi", "weiZhi is :" + weiZhi);

						wy_pl_linear.setVisibility(View.VISIBLE);

						if (1 == pageNo) {
							wy_progressbarb.setVisibility(View.VISIBLE);
							new pingLun().execute();
						} else {
							pageNo = 1;
							new pingLun().execute();
						}
					}
				}
					break;

				case 257: { // Image替换
					mProBaRelativeLayout.setVisibility(View.GONE);
					if (msg.arg1 == 291) {
						Bitmap bitmap = (Bitmap) msg.obj;
						iv_current.setImageBitmap(bitmap);
					}
					if (msg.arg1 == 384) {
						Toast.makeText(WangYouImageDetailActivity.this,
								(String) msg.obj, Toast.LENGTH_LONG).show();
						// On a response containing 成功, the picture's hotpoint in the shared list
						// is incremented, this screen closes and HomeFragmentActivity starts.
						if (((String) msg.obj).contains("成功")) {

							if (currentIndex != -1) {
								SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
										.get(currentIndex);
								focusNum = Integer.valueOf(bean.getHotpoint()) + 1;
								GlobalDefiner.ImageDetailRecomBeanList.get(
										currentIndex).setHotpoint(
										focusNum + "");
							}

							Toast.makeText(WangYouImageDetailActivity.this,
									"设置个人签名成功！", Toast.LENGTH_SHORT).show();

							finish();
							startActivity(new Intent(
									WangYouImageDetailActivity.this,
									HomeFragmentActivity.class));
						}
					}
				}
					break;
				// While this overlay is visible, swipes and taps on the signature button are
				// ignored, because MSG_ON_FLING and onClick both check its visibility.
				case MSG_SET_SIGN: { // 设置个人签名
					mProBaRelativeLayout.setVisibility(View.VISIBLE);
					mProBarTextView.setText("上传中...");
					String newSign = (String) msg.obj;
					if (newSign != null && !newSign.equals("")) {
					}
				}
					break;
				// arg1 1 moves to the next picture and -1 to the previous; a swipe is ignored
				// while no index was given or while the overlay shows a picture still loading.
				case MSG_ON_FLING: {
					if (currentIndex == -1) {
						break;
					}
					if (mProBaRelativeLayout.getVisibility() == View.VISIBLE) {
						break;
					}
					pageNo = 1;
					if (msg.arg1 == 1) { // 下一张
						expectedIndex += 1;
						// Wraps around: with totalIndex 5, next from index 4 gives 5, which
						// exceeds 4 and becomes 0; previous from 0 gives -1, which becomes 4.
						expectedIndex = expectedIndex > totalIndex - 1 ? 0
								: expectedIndex; // 判断是否到最后一张
					} else if (msg.arg1 == -1) {
						expectedIndex -= 1;
						expectedIndex = expectedIndex < 0 ? totalIndex - 1
								: expectedIndex;
					}
					// With a single-picture list the wrapped index equals currentIndex, so nothing
					// reloads.
					if (expectedIndex != currentIndex
							&& reconmmendBeanList != null) {
						// The like button is reset to its unliked label and disabled for the new
						// picture; is_dianzai is not consulted again here.
						dz_btn_txt.setEnabled(false);
						dz_btn_content.setText("赞");
						dz_btn_txt
								.setBackgroundResource(R.drawable.detail_down_1);
						// This first showHid call still uses the old picture's counts; the call
						// further down repeats it after the new counts are parsed.
						showHid();
						setclear();
						updateTime = (int) System.currentTimeMillis();
						weiZhi = 0;
						currentIndex = expectedIndex;
						iv_current.setImageBitmap(null);
						// The old picture's comments are cleared and the panel hidden, so the next
						// SHOWPINLUN starts empty.
						wyplDataList.clear();
						wypl_Adapter.setData(wyplDataList);
						wypl_Adapter.notifyDataSetChanged();
						wy_pl_linear.setVisibility(View.GONE);

						// Actions stay disabled until the new picture's download callback
						// re-enables them.
						shixiao(false);
						url = reconmmendBeanList.get(currentIndex)
								.getUrl();
						userInfoBean.setImageUrl(url);
						description = reconmmendBeanList.get(currentIndex)
								.getSigncontent();
						id = reconmmendBeanList.get(currentIndex).getId();
						// 显示进度条若干秒
						mProBaRelativeLayout.setVisibility(View.VISIBLE);
						mProBarTextView.setText("正在加载...");
						// 显示喜欢和评论数据

						SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
								.get(currentIndex);

						pinlun_num = Integer.valueOf(bean.getCommentsCount());
						dianzai_num = Integer.valueOf(bean.getHouseCount());
						// 显示喜欢和评论数据
						pinlun_txt.setText(pinlun_num + "条评论");
						if (pinlun_num == 0) {
							dianzai_txt.setText(dianzai_num + "");
						} else {
							dianzai_txt.setText(dianzai_num + "");
						}
						showHid();
						// 下载大图
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							myDownFile.downFile(url, 1, false);
						} else {
							new ShowGif_Net().execute(url);
						}
					}
				}
					break;

				case 258: { // 服务器链接超时
					mProBaRelativeLayout.setVisibility(View.GONE);
					MyMessageShow.MyDialogOneButton(
							WangYouImageDetailActivity.this, "信息提示",
							"网络不给力啊，请稍后再试！", true);
				}

					break;

				case 259: { // 服务器数据请求失败
					mProBaRelativeLayout.setVisibility(View.GONE);
					MyMessageShow.MyDialogOneButton(
							WangYouImageDetailActivity.this, "信息提示",
							"网络不给力啊，请稍后再试！", true);
				}
					break;
				// Handles the result of toPingLun. The strings "1" and "0" are treated as timeout
				// and connection-error markers, and every path restores the input box, hides the
				// spinner and re-enables submit so the user can post again.
				case FABIAOPINLUN: {

					close_progress();
					String result = (String) msg.obj;
					if (!StringUtil.isEmpty(result)) {
						if ("1".equals(result)) {
							content_edit.setVisibility(View.VISIBLE);
							fbpl_progressbarb.setVisibility(View.GONE);
							submit_txt.setEnabled(true);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络超时，发表失败", Toast.LENGTH_SHORT).show();
						} else if ("0".equals(result)) {
							content_edit.setVisibility(View.VISIBLE);
							fbpl_progressbarb.setVisibility(View.GONE);
							submit_txt.setEnabled(true);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络连接错误，发表失败", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonobj = new JSONObject(result);
								if ("200".equals(jsonobj.getString("code"))) {

									// After a successful post, page 1 is reloaded so the new
									// comment appears, and the comment count is read from the
									// shared bean, incremented and written back.
									pageNo = 1;
									new pingLun().execute();

									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex);
										pinlun_num = Integer.valueOf(bean
												.getCommentsCount()) + 1;
										GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex)
												.setCommentsCount(pinlun_num + "");
									}
									show_pinlun_linear.setVisibility(View.VISIBLE);
									pinlun_txt.setVisibility(View.VISIBLE);
									pinlun_txt.setText(pinlun_num + "条评论");
									if (dianzai_num > 0) {
										String msgs = dianzai_txt.getText()
												.toString();
										if (msgs.indexOf(",") > -1) {

										} else {
											dianzai_txt.setText(msgs + "");
										}
									}
									showMyLiFlag = true;
									// The posted text is copied into wy_contect before
									// content_edit is cleared further down; reversing those steps
									// would show an empty comment.
									wy_contect.setText(content_edit.getText()
											.toString());
									wy_user_id.setText(userInfo.getUserId());
									String murl = userInfo.getHeadImg();
									// A gif avatar URL is requested as jpg. indexOf must exceed 1,
									// so "a.gif" (index 1) is left unchanged while "ab.gif" (index
									// 2) becomes "ab.jpg".
									if(murl.indexOf(".gif") >1 || murl.indexOf(".GIF") >1)
									{
										murl = murl.replace(".gif", ".jpg");
										murl = murl.replace(".GIF", ".jpg");
									}
									userDownFile.downFile(murl,1,true);
									content_edit.setVisibility(View.VISIBLE);
									fbpl_progressbarb.setVisibility(View.GONE);
									submit_txt.setEnabled(true);
									content_edit.setText("");
									Toast.makeText(
											WangYouImageDetailActivity.this,
											jsonobj.getString("message"),
											Toast.LENGTH_SHORT).show();

								} else {
									content_edit.setVisibility(View.VISIBLE);
									fbpl_progressbarb.setVisibility(View.GONE);
									submit_txt.setEnabled(true);
									Toast.makeText(
											WangYouImageDetailActivity.this,
											jsonobj.getString("message"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								content_edit.setVisibility(View.VISIBLE);
								fbpl_progressbarb.setVisibility(View.GONE);
								submit_txt.setEnabled(true);
								Toast.makeText(WangYouImageDetailActivity.this, "发表失败",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}

						}
					} else {
						content_edit.setVisibility(View.VISIBLE);
						fbpl_progressbarb.setVisibility(View.GONE);
						submit_txt.setEnabled(true);
						Toast.makeText(WangYouImageDetailActivity.this, "发表失败",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				// Handles the result of dianZan; every path re-enables the like button, and
				// failure paths also hide the like row.
				case DIANZAiNUM: {

					String result = (String) msg.obj;
					if (!StringUtil.isEmpty(result)) {
						if ("1".equals(result)) {
							dz_btn_txt.setEnabled(true);

							dianzai_show_linear.setVisibility(View.GONE);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络超时，点赞失败", Toast.LENGTH_SHORT).show();
						} else if ("0".equals(result)) {
							dianzai_show_linear.setVisibility(View.GONE);
							dz_btn_txt.setEnabled(true);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络连接错误，点赞失败", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonobj = new JSONObject(result);
								if ("200".equals(jsonobj.getString("code"))) {

									// The new like count is the shared bean's count plus one, not
									// dianzai_num plus one, and it is written back into the shared
									// list.
									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex);
										dianzai_num = Integer.valueOf(bean
												.getHouseCount()) + 1;
										GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex)
												.setHouseCount(dianzai_num + "");
									}
									dz_btn_txt.setEnabled(true);
									// Switching the label makes the next tap on this button go to
									// cancleDianZan, because onClick branches on this text.
									dz_btn_content.setText("取消");
									dz_btn_txt
											.setBackgroundResource(R.drawable.detail_down_1);

									if (pinlun_num == 0) {
										dianzai_txt.setText(dianzai_num +"");
									} else {
										dianzai_txt.setText(dianzai_num +"");
									}
									show_pinlun_linear.setVisibility(View.VISIBLE);
									dianzai_show_linear.setVisibility(View.VISIBLE);
									dianzai_show_linear2.setVisibility(View.VISIBLE);
									String showmsg = dianzai_userall_txt
											.getText().toString();
									dianzai_userall_txt.setText(showmsg);

								} else {
									dz_btn_txt.setEnabled(true);
									Toast.makeText(
											WangYouImageDetailActivity.this,
											jsonobj.getString("message"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								dianzai_show_linear.setVisibility(View.GONE);
								Toast.makeText(WangYouImageDetailActivity.this,
										"点赞失败", Toast.LENGTH_SHORT).show();
								dz_btn_txt.setEnabled(true);
								e.printStackTrace();
							}

						}
					} else {
						dianzai_show_linear.setVisibility(View.GONE);
						dz_btn_txt.setEnabled(true);
						Toast.makeText(WangYouImageDetailActivity.this, "点赞失败",
								Toast.LENGTH_SHORT).show();
					}

				}
					break;
				// Handles the result of cancleDianZan; every path re-enables the button.
				case DIANZAiCANCLENUM: {
					String result = (String) msg.obj;
					if (!StringUtil.isEmpty(result)) {
						if ("1".equals(result)) {
							dz_btn_txt.setEnabled(true);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络超时，取消失败", Toast.LENGTH_SHORT).show();
						} else if ("0".equals(result)) {
							dz_btn_txt.setEnabled(true);
							Toast.makeText(WangYouImageDetailActivity.this,
									"网络连接错误，取消失败", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonobj = new JSONObject(result);
								if ("200".equals(jsonobj.getString("code"))) {
									// 更新喜欢数
									if (currentIndex != -1) {
										SignatureShowBean bean = GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex);
										// The count is decremented and saved before showHid runs,
										// so going from 1 like to 0 hides the like rows.
										dianzai_num = Integer.valueOf(bean
												.getHouseCount()) - 1;
										GlobalDefiner.ImageDetailRecomBeanList
												.get(currentIndex)
												.setHouseCount(dianzai_num + "");
									}
									showHid();
									dz_btn_txt.setEnabled(true);
									dz_btn_content.setText("赞");
									dz_btn_txt
											.setBackgroundResource(R.drawable.faxian_ylq_xml);

									if (pinlun_num == 0) {
										dianzai_txt.setText(dianzai_num + "");
									} else {
										dianzai_txt.setText(dianzai_num + "");
									}
									String showmsg = dianzai_userall_txt
											.getText().toString();
									dianzai_userall_txt.setText(showmsg);

								} else {
									dz_btn_txt.setEnabled(true);
									Toast.makeText(
											WangYouImageDetailActivity.this,
											jsonobj.getString("message"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								Toast.makeText(WangYouImageDetailActivity.this,
										"取消失败", Toast.LENGTH_SHORT).show();
								dz_btn_txt.setEnabled(true);
								e.printStackTrace();
							}

						}
					} else {
						dz_btn_txt.setEnabled(true);
						Toast.makeText(WangYouImageDetailActivity.this, "取消失败",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				case 4097:
				case 4098:
				// For these codes only arg1 == 1 closes the screen; other values are ignored.
				case 4099: { // arg1 为 1 时关闭界面
					if (msg.arg1 == 1) {
						finish();
					}
				}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * onClick事件
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initView.
		if (v == iv_back) {

			finish();

		} else if (v == iv_setsign) { // 签名
			// Ignored while the overlay is visible, so the dialog cannot open during a load or an
			// upload.
			if (mProBaRelativeLayout.getVisibility() != View.VISIBLE) {
				// 打开对话框进行文字签字
				openDialog(this, mHandler, description);
			}
		} else if (v == iv_current) { // 切换下一张

		} else if (v == iv_see_first) { // 鉴赏

			// userInfoBean carries the current picture's URL, updated on every swipe, to
			// ShowActivity together with the flag "1".
			Intent it = new Intent(WangYouImageDetailActivity.this,
					ShowActivity.class);
			Bundle bu = new Bundle();
			bu.putSerializable("userinfo", userInfoBean);
			it.putExtra("user", bu);
			it.putExtra("isshow", "1");
			startActivity(it);

		} else if (v == submit_txt) {
			int[] location = new int[2];
			pinlun_txt.getLocationOnScreen(location);
			weiZhi = location[1];
			Log.e("weiZhi", "pinlun_txt is x:" + location[0] + ";y is:"
					+ location[1]);
			toPingLun(); // 评论
		} else if (v == dz_btn_txt) {
			// The label alone decides the action: the unliked label sends a like request, any
			// other label sends a cancel request.
			if ("赞".equals(dz_btn_content.getText().toString())) {
				dianZan();
			} else {
				cancleDianZan();
			}
		} else if (v == show_pinlun_linear) {
			// Toggles the comment panel by posting SHOWPINLUN or CLOSEPINLUN, so the opening
			// page-1 load runs on the handler.
			if (wy_pl_linear.getVisibility() != View.VISIBLE) {
				mHandler.obtainMessage(SHOWPINLUN, 1, 0).sendToTarget();
			} else {
				mHandler.obtainMessage(CLOSEPINLUN, -1, 0).sendToTarget();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Child views receive the event first, then the gesture detector sees every event. The
		// non-short-circuit | makes sure the detector runs even when a child has already handled
		// the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		return handled | mGestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Moving the finger left by more than 150 pixels asks for the next picture: from x 400 to
		// x 200 gives 200 > 150. Moving right asks for the previous one. Vertical movement is not
		// checked.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling left
			Message msg = mHandler.obtainMessage(MSG_ON_FLING, 1, 0);
			mHandler.sendMessage(msg);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling right
			Message msg = mHandler.obtainMessage(MSG_ON_FLING, -1, 0);
			mHandler.sendMessage(msg);
		}
		return true;
	}

	/**
	 * 打开设置个人签名的对话框
	 * 
	 * @param context
	 */
	public void openDialog(final Context context, final Handler handler,
			String description) {
		// Builds the signature dialog from dialog_picsign, pre-filled with the current description
		// when one exists.
		final Dialog dialog = new Dialog(this, R.style.dialog2);
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = factory.inflate(R.layout.dialog_picsign, null);
		final EditText et_textsign = (EditText) dialogView
				.findViewById(R.id.et_textsign);
		et_textsign.setHint("输入文字签名（" + ContentData.maxTextLength + "字内）");
		et_textsign.setMaxLines(ContentData.maxTextLength);
		TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

		if (description != null) {
			et_textsign.setText(description);
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(dialogView, params);
		dialog.show();
		final Dialog dog = dialog;
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dog != null) {
					dog.dismiss();
					// OK dismisses the dialog and sends the typed text as MSG_SET_SIGN with arg1
					// 1; cancel only dismisses.
					Message msg = handler.obtainMessage(MSG_SET_SIGN, 1, 0, et_textsign
							.getText().toString());
					handler.sendMessage(msg);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dog != null) {
					dog.dismiss();
				}
			}
		});
	}

	/**
	 * 异步获取图片信息
	 */
	public void getBitmapByUrl(Context context, int index, String url) {
		// AsyncTaskExecutor receives context, URL, a null slot, this activity as listener, the
		// type code and the index; type 291 matches the case in onAsyncTaskSuccess that posts the
		// Bitmap.
		AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();
		Object[] objects = new Object[] { context, url, null, this,
				291, index };
		mAsyncTask.execute(objects);
	}

	/**
	 * 提交收藏
	 */
	public void collectImageById(Context context, int index, String url) {
		// Same argument layout with type code 345, which onAsyncTaskSuccess answers by reading the
		// JSON code and message.
		AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();
		Object[] objects = new Object[] { context, url, null, this,
				345, index };
		mAsyncTask.execute(objects);
	}

	/**
	 * 设置个人签名
	 */
	public void setPicSign(Context context, int index, String url) {
		// Same argument layout with type code 384, whose response text the handler checks for 成功.
		AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();
		Object[] objects = new Object[] { context, url, null, this,
				384, index };
		mAsyncTask.execute(objects);
	}

	/**
	 * 更新图片信息
	 */
	private void updateDate(String filaName,String fileUrl) {
		// The overlay is hidden before decoding, so it also disappears when the download produced
		// no file.
		mProBaRelativeLayout.setVisibility(View.GONE);

		if(filaName != null && !"".equals(filaName))
		{
			try {
				iv_current.setImageBitmap(BitmapFactory.decodeFile(filaName));
			} catch (Exception e) {
				e.printStackTrace();
				File picture = new File(filaName);
				if(picture.exists())
				{
					picture.delete();
				}			
				MyMessageShow.MyToast(this, "下载图片失败");
			}
		}else
		{
			MyMessageShow.MyToast(this, "下载图片失败");
		}
	}

	/**
	 * Fallback used when external storage is not mounted: ContentData.getPicOneDown downloads the
	 * picture into a Bitmap in the background, and onPostExecute shows it.
	 */
	class ShowGif_Net extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			return ContentData.getPicOneDown(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {

				// Actions are re-enabled before the result is checked, so they return even when
				// the download failed.
				shixiao(true);
				if (result != null && !"".equals(result)) {
					mProBaRelativeLayout.setVisibility(View.GONE);
					iv_current.setImageBitmap(result);
				} else {
					mProBaRelativeLayout.setVisibility(View.GONE);
					MyMessageShow.MyToast(WangYouImageDetailActivity.this, "下载图片失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 发表评论

	private void toPingLun() {
		// Empty text only shows a toast and sends nothing.
		final String msg = content_edit.getText().toString();
		if (StringUtil.isEmpty(msg)) {
			Toast.makeText(WangYouImageDetailActivity.this, "评论内容不能为空!",
					Toast.LENGTH_SHORT).show();
		} else {
			if (userInfo == null) {
				userInfo = dbService.selectUserInfo();
			}
			// The input box is hidden and submit disabled until FABIAOPINLUN restores both on
			// every outcome, so a second tap cannot start a parallel post.
			content_edit.setVisibility(View.GONE);
			fbpl_progressbarb.setVisibility(View.VISIBLE);
			submit_txt.setEnabled(false);
			show_progress("评论中\n请稍后...");
			new Thread(new Runnable() {
				public void run() {
					String res_message = "";
					Map<String, String> pa = new HashMap<String, String>();
					try {

						pa.put("pictureId", WangYouImageDetailActivity.this.id);
						pa.put("userId", userInfo.getUserId());
						pa.put("userImg", userInfo.getHeadImg());
						pa.put("content", msg);
						res_message = HttpConnect
								.postHttpString(
										Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/addPicComment.do",
										pa);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// res_message stays empty when the request throws, and the handler reports
					// that as a failed post.
					mHandler.obtainMessage(FABIAOPINLUN, res_message)
							.sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * Disables the like button, then posts the picture id and user id on a background thread; the
	 * response goes to the handler as DIANZAiNUM.
	 */
	private void dianZan() {

		/**
		 * 开启点赞
		 * 
		 */
		dz_btn_txt.setEnabled(false);
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}

		new Thread(new Runnable() {
			public void run() {
				String res_message = "";
				Map<String, String> pa = new HashMap<String, String>();
				try {
					pa.put("picId", WangYouImageDetailActivity.this.id);
					pa.put("userId", userInfo.getUserId());
					res_message = HttpConnect
							.postHttpString(
									Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/picGoodPoint.do",
									pa);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(DIANZAiNUM, res_message)
						.sendToTarget();
			}
		}).start();
	}

	/**
	 * Same flow as dianZan against the delete endpoint; the response goes to the handler as
	 * DIANZAiCANCLENUM.
	 */
	private void cancleDianZan() {

		/**
		 * 取消点赞
		 * 
		 */
		dz_btn_txt.setEnabled(false);
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		new Thread(new Runnable() {
			public void run() {
				String res_message = "";
				Map<String, String> pa = new HashMap<String, String>();
				try {
					pa.put("picId", WangYouImageDetailActivity.this.id);
					pa.put("userId", userInfo.getUserId());
					res_message = HttpConnect
							.postHttpString(
									Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/delGoodPoint.do",
									pa);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(DIANZAiCANCLENUM, res_message)
						.sendToTarget();
			}
		}).start();
	}

	/**
	 * At most one progress dialog is referenced at a time; show_progress and close_progress both
	 * cancel the current one and clear the field.
	 */
	private Dialog mProgressDialol = null;

	/*
	 *********************************************************************
	 * 用途:显示进度框
	 ********************************************************************
	 */
	public void show_progress(String title) {
		// An open dialog is cancelled before a new one is created, so repeated calls do not stack
		// dialogs.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}

		// An empty title falls back to the default comment-posting text.
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context,
				TextUtils.isEmpty(title) ? "评论中\n请稍后..." : title);
	}

	/*
	 *********************************************************************
	 * 用途:关闭进度框
	 ********************************************************************
	 */
	public void close_progress() {
		// Does nothing when no dialog is open, so it can run on every FABIAOPINLUN result.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing()) {
				mProgressDialol.cancel();
			}
			mProgressDialol = null;
		}
	}

	/**
	 * Requests page pageNo of the current picture's comments in the background; onPostExecute
	 * merges the page into wyplDataList.
	 */
	class pingLun extends AsyncTask<String, Integer, String> {

		public pingLun() {
		}

		@Override
		protected String doInBackground(String... params) {
			String res_message = "";
			Map<String, String> pa = new HashMap<String, String>();
			try {
				pa.put("picId", WangYouImageDetailActivity.this.id);
				pa.put("pageIndex", pageNo + "");
				pa.put("pageSize", pageSize + "");

				res_message = HttpConnect.postHttpString(
						Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/getCommentList.do", pa);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns an empty string when the request throws, and onPostExecute then leaves the
			// list and pageNo unchanged.
			return res_message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// updateFlag is set before any early return, so scrolling can request another page
				// even after a failed or empty response.
				updateFlag = true;
				if(null == WangYouImageDetailActivity.this || WangYouImageDetailActivity.this.isFinishing())
				{
					return;
				}
				wy_progressbarb.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
				if (!StringUtil.isEmpty(result)) {
					// The "1" and "0" markers and a non-200 code each roll pageNo back by one, so
					// reaching the bottom again retries the same page: a failed page 3 leaves
					// pageNo 2, and the next scroll asks for 3 again.
					if ("1".equals(result)) {
						pageNo = pageNo - 1;
					} else if ("0".equals(result)) {
						pageNo = pageNo - 1;
					} else {
						JSONObject jsonobj = new JSONObject(result);
						if ("200".equals(jsonobj.getString("code"))) {
							String str_data = jsonobj.optString("data");
							JSONObject jobj = new JSONObject(str_data);
							JSONArray jarr = new JSONArray(jobj
									.optString("commentList"));
							totalCount = Integer.valueOf(jobj
									.optString("total"));

							// A total of 0 shows a toast and closes the panel without reading
							// totalPages.
							if (totalCount == 0) {

								Toast.makeText(WangYouImageDetailActivity.this,
										"该图片暂时没有评论", Toast.LENGTH_SHORT)
										.show();
								wy_pl_linear.setVisibility(View.GONE);
								return;
							}
							totalPages = Integer.valueOf(jobj
									.optString("totalPages"));
							if (jarr != null && jarr.length() > 0) {
								JSONObject obj = null;
								List<WyplComments> dataList = new ArrayList<WyplComments>();
								for(int i=0;i < jarr.length();i++) {
									obj = jarr.getJSONObject(i);
									WyplComments bean = new WyplComments();
									bean.setCity(obj.optString("city"));
									bean.setContent(obj.optString("content"));
									bean.setCreatedate(obj
											.optString("createdate"));
									bean.setId(obj.optString("id"));

									bean.setName(obj.optString("name"));
									bean.setPhone(obj.optString("phone"));
									bean.setPictureId(obj
											.optString("pictureId"));
									bean.setStatus(obj.optString("status"));
									bean.setToUserId(obj.optString("toUserId"));
									bean.setUserId(obj.optString("userId"));
									bean.setUserImg(obj.optString("userImg"));
									dataList.add(bean);

								}
								if (dataList != null) {
									if (dataList.size() > 0) {
										// Page 1 replaces the list and later pages append; count
										// then gives the footer position checked in
										// onScrollStateChanged.
										if (1 == pageNo) {

											wyplDataList.clear();
										}
										wyplDataList.addAll(dataList);
										count = wyplDataList.size();
										wypl_Adapter.setData(wyplDataList);
										wypl_Adapter.notifyDataSetChanged();
										// Avatars are requested for every comment in the list,
										// including earlier pages, each time a page arrives, and
										// gif URLs are swapped to jpg by the same rule used after
										// posting.
										for(WyplComments comment : wyplDataList)
										{
											String murl = comment.getUserImg();
											if( murl.indexOf(".gif") > 1 || murl.indexOf(".GIF") >1)
											{
												murl = murl.replace(".gif", ".jpg");
												murl = murl.replace(".GIF", ".jpg");
											}
											plDownFile.downFile(murl,1,true);
										}
									}

								}
							}

						} else {
							pageNo = pageNo - 1;
						}

					}

				}

				int[] location = new int[2];
				pinlun_txt.getLocationOnScreen(location);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * 滑动到最低部，加载更多
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row: first visible 10 with 6 rows visible gives 15.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// listPos is reset to 0 and keeps the first visible position only when scrolling stops.
		listPos = 0;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			listPos = view.getFirstVisiblePosition();
		}
		// After page 1 with 15 comments, count is 15 and the footer sits at position 15, so
		// lastItem 15 in the idle state means the bottom was reached.
		if (updateFlag && lastItem == count
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Log.i("xmf", "拉到最底部");
			// Loads the next page while pages remain; otherwise the no-more toast appears once,
			// until the next load sets isTost again.
			if (pageNo < totalPages) {
				pageNo++;
				updateFlag = false;
				isTost = true;

				int[] location = new int[2];
				pinlun_txt.getLocationOnScreen(location);
				weiZhi = location[1];
				new pingLun().execute();
			} else {
				if (isTost) {
					isTost = false;

					Toast.makeText(WangYouImageDetailActivity.this, "没有更多评论了",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Hides the comment and like rows, then shows them by count: with 0 comments and 2 likes, the
	 * container and like rows appear while the comment label stays hidden.
	 */
	private void showHid() {
		show_pinlun_linear.setVisibility(View.GONE);
		dianzai_show_linear.setVisibility(View.GONE);
		pinlun_txt.setVisibility(View.GONE);
		dianzai_show_linear2.setVisibility(View.GONE);

		if (pinlun_num > 0) {

			show_pinlun_linear.setVisibility(View.VISIBLE);
			pinlun_txt.setVisibility(View.VISIBLE);
		}
		if (dianzai_num > 0) {
			dianzai_show_linear2.setVisibility(View.VISIBLE);
			show_pinlun_linear.setVisibility(View.VISIBLE);
			dianzai_show_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills in placeholders for the poster summary while the next picture loads.
	 */
	public void setclear() {
		wy_contect.setText("加载中");
		wy_user_id.setText("加载中");

		wy_user_img.setBackgroundResource(R.drawable.no_photo);
	}

	/**
	 * Sets submit, like, sign and view together: false while a picture is loading and true again
	 * in the download callbacks.
	 */
	public void shixiao(boolean flag) {
		submit_txt.setEnabled(flag);
		dz_btn_txt.setEnabled(flag);
		iv_setsign.setEnabled(flag);
		iv_see_first.setEnabled(flag);

	}

	// 评论字数达到上限时提示
	TextWatcher editTextWatcher = new TextWatcher() {
		// The length is measured after each change, so every edit at or beyond 60 characters shows
		// the limit toast again, including a 61st character.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				
			textNum = content_edit.getText().toString().length();
			if (textNum>=maxNum) {
				Toast.makeText(WangYouImageDetailActivity.this,
						"已达上限" + maxNum + "字", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
