/*
 * Shows a paged grid of uploaded pictures and lets the user add a new one from the camera or the
 * gallery. Loading runs as a loop: updateUrl clears the list and posts MSG_ON_MORE, and mHandler
 * builds the page URL and starts an AsyncTaskExecutor. The results come back through
 * onAsyncTaskSuccess, which parses them into reconmmendBeanList and posts a result code to
 * mHandler, and mHandler then refreshes the adapter. Taking a photo or picking one leads through a
 * crop step (or a downscale when no cropper exists) to a multipart upload, and a successful upload
 * reloads the list through picmHandler. pageNo, totalPage, type and reconmmendBeanList are shared
 * by all of these paths.
 */
package com.yl.axdh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.ui.bitmap.ImageUtils;
import com.yl.axdh.R;
import com.yl.axdh.adapter.CropOptionAdapter;
import com.yl.axdh.adapter.WangYou_SignstrueShowAdapter;
import com.yl.axdh.base.ThemeBaseActivity;
import com.yl.axdh.bean.CropOption;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.listener.AsyncTaskListener;
import com.yl.axdh.utils.AsyncTaskExecutor;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.GlobalDefiner;
import com.yl.axdh.utils.HttpMultipartPost;
import com.yl.axdh.utils.MapBean;
import com.yl.axdh.utils.PullGridView;
import com.yl.axdh.view.MyMessageShow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WangYouShangChuanActivity extends ThemeBaseActivity implements AsyncTaskListener,
		AdapterView.OnItemClickListener, PullGridView.OnRefreshListener {
	/**
	 * Log tag used by most log calls in this activity.
	 */
	private final String TAG = "SignatureShowActivity";	
	private PullGridView photoGrid;
	private LinearLayout loading;
	private LinearLayout footer;
	private LinearLayout ll_progressBar;
	private LinearLayout wysc_bottom;
	/**
	 * Last page requested; 0 means nothing has been requested yet, because MSG_ON_MORE increments
	 * before it builds the URL, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Page count reported by the server; it stays 0 until the first response, and 0 turns off the
	 * end-of-list check in MSG_ON_MORE.
	 */
	private int totalPage = 0;
	
	String id = "139";
	List<MapBean> dataList = null;
	int dataListSize = 0;
	/**
	 * Backing list for the grid; each page's beans are appended here, and it is cleared on page 1
	 * or by updateUrl.
	 */
	private List<SignatureShowBean> reconmmendBeanList = new ArrayList<SignatureShowBean>();
	/**
	 * Copy of the list size taken after each load; onItemClick checks taps against it, so a
	 * position beyond the loaded items is ignored.
	 */
	private int reconmmendBeanListSize = 0;
	WangYou_SignstrueShowAdapter recommendAdapter = null;
	private String name;
	private Context context;
	private DBService dbService;
	private UserInfo userInfo;

	/**
	 * What codes for mHandler: load the next page, or reload from the first page.
	 */
	public final int MSG_ON_MORE = 1;
	public final int MSG_ON_REFRESH = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The user comes from the shared cache when it is set, otherwise from the database; later
		// URLs read its user id and phone number.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wysc_activity);
		Log.e(TAG, " *** onCreate() ");
		context = this;
		dbService = DBService.getInstance(context);
		//初始化用户信息
		userInfo = Constants.CacheConstants.USER;
		if(userInfo==null){
			userInfo = dbService.selectUserInfo();
		}
		
		Intent it = getIntent();
		boolean showB = false;
		if (null != it) {
			id = it.getStringExtra("id");
			name = it.getStringExtra("name");
			showB = it.getBooleanExtra("showB", true);
		}
		showB = false;
		id = "139";
		// initView must run before initViewData and initEvent because those use photoGrid and
		// footer, which initView looks up; helpMenu runs last and wires the upload menu.
		initView();
		initViewData();
		initEvent();

		if(showB){
			wysc_bottom.setVisibility(View.VISIBLE);
		}else{
			wysc_bottom.setVisibility(View.GONE);
		}
		helpMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1 through updateUrl, and the first page arrives later
		// through mHandler.
		initData();
		Log.e(TAG, " *** onResume() ");
		if (recommendAdapter == null) {
			Log.e(TAG, " *** onResume()  null == recommendAdapte ");
			recommendAdapter = new WangYou_SignstrueShowAdapter(this,photoGrid, reconmmendBeanList);
			photoGrid.setAdapter(recommendAdapter);
		} else {
			// Takes over the shared list that was handed to the detail screen, but only when it
			// holds items.
			if (!ContentData.isListNull(GlobalDefiner.ImageDetailRecomBeanList)) {
				reconmmendBeanList = GlobalDefiner.ImageDetailRecomBeanList;
				recommendAdapter.setList(reconmmendBeanList);
				recommendAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's bitmaps and detaches it from the grid.
		relcleAll();
	}

	@Override
	public void initData() {
		updateUrl();
	}

	@Override
	public void initView() {
		// xiaLa sets up the two sort tabs before the rest of the views are looked up.
		xiaLa();
		photoGrid = (PullGridView) findViewById(R.id.subjectGrid);
		loading = (LinearLayout) findViewById(R.id.loading);
		footer = (LinearLayout) findViewById(R.id.footer);
		ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		hd_common_typename = (TextView) findViewById(R.id.hd_common_typename);
		hd_common_typename.setText(name);
		main_header_back = (LinearLayout) findViewById(R.id.main_header_back);
		wysc_bottom= (LinearLayout) findViewById(R.id.wysc_bottom);
		// The header back button frees the grid bitmaps before it closes, in the same way as the
		// hardware back key in onKeyDown.
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relcleAll();
				finish();
			}
		});
	}

	@Override
	public void initViewData() {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Puts the grid's own footer view into the footer container at full width, and hides the
		// loading layout.
		footer.addView(photoGrid.getFooterView(), p);
		loading.setVisibility(View.GONE);
	}

	@Override
	public void initEvent() {
		photoGrid.setonRefreshListener(this);
		photoGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// The guard keeps taps at or beyond the loaded count, such as on footer or placeholder
		// cells, from indexing past the list.
		if(position < reconmmendBeanListSize){
			 SignatureShowBean mBean = reconmmendBeanList.get(position);
			  Intent intent = new Intent(this, WangYouImageDetailActivity.class);
			  intent.putExtra("id", mBean.getId());
			  intent.putExtra("url", mBean.getUrl());
			  intent.putExtra("description",mBean.getSigncontent());
			  //点击对象在所有数据队列中的对应的位置
			  intent.putExtra("currentIndex", position);
			  intent.putExtra("pinlun_num", mBean.getCommentsCount());
			  intent.putExtra("dianzai_num", mBean.getHouseCount());
			  intent.putExtra("is_dianzai", mBean.getIsLiked());
			  //传递集合 对象到下一个ImageDetailActivity
			  GlobalDefiner.ImageDetailRecomBeanList = reconmmendBeanList;
			  startActivity(intent);
		}
	}

	/**
	 * Restarts paging: pageNo goes to 0, both lists are emptied, the old adapter is recycled, and
	 * MSG_ON_MORE is posted, which requests page 1. The request is only queued, so a caller that
	 * changes type right after this call still affects the URL that is built.
	 */
	private void updateUrl() {
		try {
			pageNo = 0;
			ll_progressBar.setVisibility(View.VISIBLE);
			if (reconmmendBeanList != null) {
				reconmmendBeanList.clear();
			}
			if (GlobalDefiner.ImageDetailRecomBeanList != null) {
				GlobalDefiner.ImageDetailRecomBeanList.clear();
			}

			// The adapter is told about the empty list before relcleAll recycles its bitmaps and
			// detaches it; page 1 later makes a new adapter in the 257 branch.
			if (recommendAdapter != null) {
				recommendAdapter.setList(reconmmendBeanList);
				recommendAdapter.notifyDataSetChanged();
				relcleAll();
			}
			mHandler.sendEmptyMessage(MSG_ON_MORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles the adapter's bitmaps, drops it, and sets the grid adapter to null so no view keeps
	 * using recycled bitmaps; it does nothing when the adapter is already null.
	 */
	private void relcleAll() {
		try {
			if (recommendAdapter != null) {
				Log.e(TAG, " *** onPause()  null != recommendAdapte ");
				recommendAdapter.recycleBitmap();
				recommendAdapter = null;
				photoGrid.setAdapter(recommendAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All list and view updates go through this handler, which is built in a field initializer and
	 * so attaches to the looper of the thread that creates the activity; network callbacks reach
	 * the views only as messages posted here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_ON_MORE:
					// Example: with totalPage 3 and pageNo 3, the next call raises pageNo to 4,
					// which is past 3, so the grid is set to state 5 and no request is made. A
					// totalPage of 0 skips the check entirely.
					pageNo++;
					if (totalPage != 0 && pageNo > totalPage) {
						if (photoGrid != null) {
							photoGrid.setState(5);
						}
						return;
					}
					// With type "1" and pageNo 2 this builds ".../getSignPicsList.do?userId=<user
					// id>&orderType=1&pageNo=2&pageSize=12".
					String url = String.format("%s?userId=%s&orderType=%s&pageNo=%d&pageSize=%d", Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/getSignPicsList.do",userInfo.getUserId(),type,pageNo,pageSize);
					Log.e("xmf", "url--"+url);
					queryRecommendList(WangYouShangChuanActivity.this, url);
					break;
				case MSG_ON_REFRESH:
					updateUrl();
					break;
				// arg1 holds the task type that onAsyncTaskSuccess put in the message, and only
				// the list task's type is handled here.
				case 257:// 请求成功
					if (msg.arg1 == 337) {// 推荐列表
						// Page 1 gets a new adapter because updateUrl recycled and dropped the old
						// one; later pages reuse the current adapter and only refresh it.
						if (pageNo == 1) {
							recommendAdapter = new WangYou_SignstrueShowAdapter(WangYouShangChuanActivity.this,photoGrid,
									reconmmendBeanList);
							reconmmendBeanListSize = reconmmendBeanList.size();
							photoGrid.setAdapter(recommendAdapter);
							photoGrid.onRefreshComplete();
						} else {
							if (recommendAdapter != null) {
								recommendAdapter.setList(reconmmendBeanList);
								reconmmendBeanListSize = reconmmendBeanList.size();
								recommendAdapter.notifyDataSetChanged();
							}
							photoGrid.onRefreshComplete();
						}
						ll_progressBar.setVisibility(View.INVISIBLE);
					}
					break;
				case 258:// 连接中断
				case 259:// 请求失败
					ll_progressBar.setVisibility(View.INVISIBLE);
					MyMessageShow.MyDialogOneButton(WangYouShangChuanActivity.this, "信息提示",
							"网络不给力啊，请稍后再试！", true);
					// Undoes the increment made by MSG_ON_MORE, so the next request asks for the
					// same page again.
					pageNo = pageNo - 1;
					photoGrid.onRefreshComplete();
					break;
					case 4097:
					case 4098:
					case 4099:
						// These codes close the screen only when arg1 is 1; other arg1 values
						// leave it open.
						if (msg.arg1 == 1) {
							finish();
						}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onRefresh() {
		Log.e("SHAN", "____ onRefresh  ");
		mHandler.sendEmptyMessage(MSG_ON_REFRESH);
	}

	@Override
	public void onMore() {
		Log.e("SHAN", "____ onMore ");
		mHandler.sendEmptyMessage(MSG_ON_MORE);
	}

	@Override
	public void onAsyncTaskSuccess(int type, int id, Object data) {
		Log.e(TAG, "onAsyncTaskSuccess  type = " + type);
		switch (type) {
		case 337:
			String result = (String) data;
			Log.e(TAG, "onAsyncTaskSuccess  " + result);
			if (result != null && !result.equals("")) {
				if (pageNo == 1) {
					reconmmendBeanList.clear();
				}
				int what = 257;
				try {
					JSONObject jsonobj1 = new JSONObject(result);
					// Any code other than "200" is treated as a failure; the data field is read as
					// a string and parsed again as an object that holds the array and the page
					// count.
					if(jsonobj1.optString("code").equals("200")){
						String str_data = jsonobj1.optString("data");
						JSONObject jsonobj = new JSONObject(str_data);
						JSONArray jarr = new JSONArray(jsonobj.optString("signPicsList"));
						String totalPages = jsonobj.optString("totalPages");
						// A missing or empty totalPages leaves the previous totalPage in place.
						if (totalPages != null && !totalPages.equals("")) {
							totalPage = Integer.parseInt(totalPages);
						}

						// Each array element becomes a bean through optString, so a missing key
						// does not throw or skip the item.
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							SignatureShowBean bean = new SignatureShowBean();
							
							bean.setCommentsCount(jobj.optString("commentsCount"));
							bean.setCreatephone(jobj.optString("createphone"));
							bean.setHotpoint(jobj.optString("hotpoint"));
							bean.setHouseCount(jobj.optString("houseCount"));
							bean.setId(jobj.optString("id"));
							bean.setIsCommented(jobj.optString("isCommented"));
							bean.setIsLiked(jobj.optString("isLiked"));
							bean.setIsuseing(jobj.optString("isuseing"));
							bean.setLikedCount(jobj.optString("likedCount"));
							bean.setLikedUserId(jobj.optString("likedUserId"));
							bean.setName(jobj.optString("name"));
							bean.setOrderType(jobj.optString("orderType"));
							bean.setPiclegal(jobj.optString("piclegal"));
							bean.setPrice(jobj.optString("price"));
							bean.setRecTime(jobj.optString("recTime"));
							bean.setSignlegal(jobj.optString("signlegal"));
							bean.setStatus(jobj.optString("status"));
							bean.setUrl(jobj.optString("url"));
							bean.setUserId(jobj.optString("userId"));
							reconmmendBeanList.add(bean);
						}
						reconmmendBeanListSize = reconmmendBeanList.size();
					} else {
						what = 259;
					}
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
					what = 259;
				}
				Log.e(TAG, "resultList == totalPage =" + totalPage);
				// The task type goes in arg1, which is what the 257 branch of mHandler checks.
				Message msg = mHandler.obtainMessage(
						what, type, 0);
				mHandler.sendMessage(msg);
			} else {
				Log.e(TAG, "result == null");
				Message msg = mHandler.obtainMessage(
						259, type, 0);
				mHandler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	public void onAsyncTaskConnectionAborted(int type, int id) {
		Log.e(TAG, "onAsyncTaskConnectionAborted  type = " + type);
		Message msg = mHandler.obtainMessage(
				258, type, 0);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onAsyncTaskFailure(int type, String errorMessage) {
		Log.e(TAG, "onAsyncTaskFailure   type = " + type);
		Message msg = mHandler.obtainMessage(
				259, type, 0);
		mHandler.sendMessage(msg);
	}

	/** 推荐列表 */
	public void queryRecommendList(Context context, String url) {
		// Starts a new executor for each request; this activity is passed in as the listener, and
		// 337 is the type value that onAsyncTaskSuccess and the 257 branch match.
		AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();
		Object[] objects = new Object[] { context, url,
				null, this, 337, 0 };
		mAsyncTask.execute(objects);
	}
	

    private TextView button;
    
    
    private Animation upAnima;
    private Animation douwAnima;
    FrameLayout helplayout;

	private LinearLayout all_linear;
    
    /** 下拉 */
	private void xiaLa() {
		// The empty listener makes this layout clickable, so taps on it are consumed there.
		all_linear= (LinearLayout) findViewById(R.id.all_linear);
		all_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

			}
		});
		check_new = (TextView) findViewById(R.id.check_new);
		check_time = (TextView) findViewById(R.id.check_time);
		check_time_bottom = (TextView) findViewById(R.id.check_time_bottom);
		check_new_bottom = (TextView) findViewById(R.id.check_new_bottom);
		
		check_time_bottom2 = (TextView) findViewById(R.id.check_time_bottom2);
		check_new_bottom2 = (TextView) findViewById(R.id.check_new_bottom2);
		
		check_new2 = (TextView) findViewById(R.id.check_new2);
		check_time2 = (TextView) findViewById(R.id.check_time2);
		
		// Starts with the first set of tab views shown and the "2" variants hidden, which matches
		// the default type "1".
		check_new.setVisibility(View.VISIBLE);
		check_time.setVisibility(View.VISIBLE);
		check_new2.setVisibility(View.GONE);
		check_time2.setVisibility(View.GONE);
        check_time_bottom.setVisibility(View.VISIBLE);
        check_new_bottom.setVisibility(View.VISIBLE);
        
        check_time_bottom2.setVisibility(View.GONE);
        check_new_bottom2.setVisibility(View.GONE);
        
        check_time_frame= (FrameLayout) findViewById(R.id.check_time_frame);
        check_new_frame= (FrameLayout) findViewById(R.id.check_new_frame);
		// Switches to order type "0" and swaps the tab views. The reload runs only when the type
		// actually changes; updateUrl only queues MSG_ON_MORE, so type is already "0" when the URL
		// is built.
		check_new_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				check_time_bottom.setVisibility(View.GONE);
		        check_new_bottom.setVisibility(View.GONE);
		        
				check_time_bottom2.setVisibility(View.VISIBLE);
		        check_new_bottom2.setVisibility(View.VISIBLE);
				
				check_new.setVisibility(View.GONE);
				check_time.setVisibility(View.GONE);

				check_new2.setVisibility(View.VISIBLE);
				check_time2.setVisibility(View.VISIBLE);
		        if(!"0".equals(type)){
		        	updateUrl();
		        	type="0";
		        	pageNo=0;
		        }
			}
		});
		// Same as the tab above, for order type "1".
		check_time_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				check_new.setVisibility(View.VISIBLE);
				check_time.setVisibility(View.VISIBLE);
				
				check_new2.setVisibility(View.GONE);
				check_time2.setVisibility(View.GONE);
				check_time_bottom.setVisibility(View.VISIBLE);
		        check_new_bottom.setVisibility(View.VISIBLE);
		        
		        check_time_bottom2.setVisibility(View.GONE);
		        check_new_bottom2.setVisibility(View.GONE);
		        if(!"1".equals(type)){
		        	updateUrl();
		        	type="1";
		        	pageNo=0;
		        }
			}
		});
	}
    
    private TextView check_time;
    private TextView check_time_bottom;
    private TextView check_new;
    private TextView check_new_bottom;
    
    private TextView check_time2;
    private TextView check_time_bottom2;
    private TextView check_new2;
    private TextView check_new_bottom2;
    
    private FrameLayout check_time_frame;
    private FrameLayout check_new_frame;
	/**
	 * Timestamp format for camera file names, which gives fourteen digits followed by "temp.jpg".
	 */
	private SimpleDateFormat df;
	/**
	 * Order type sent as orderType in the list URL; the sort tabs switch it between "1" and "0".
	 */
	private String type="1";
    private RotateAnimation rotAnim1;
	private RotateAnimation rotAnim2;
    private void helpMenu() {
		// The two rotations turn the help button between 0 and 45 degrees around its centre, and
		// fillAfter keeps the final angle after each run ends.
		df = new SimpleDateFormat("yyyyMMddHHmmss");
		douwAnima = AnimationUtils.loadAnimation(this, R.anim.out_translate_top);
		upAnima = AnimationUtils.loadAnimation(this, R.anim.in_translate_top);
		helplayout = (FrameLayout) findViewById(R.id.helplayout);
		button = (TextView) findViewById(R.id.help);
		rotAnim1 = new RotateAnimation(0f, +45f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		rotAnim1.setInterpolator(new LinearInterpolator()); // 不停顿
		rotAnim1.setFillAfter(true);
		rotAnim1.setDuration(500);
		rotAnim2 = new RotateAnimation(45f, 0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		rotAnim2.setInterpolator(new LinearInterpolator()); // 不停顿
		rotAnim2.setFillAfter(true);
		rotAnim2.setDuration(500);
		
		LinearLayout bgclick= (LinearLayout) findViewById(R.id.bgclick);
		// Camera entry: closes the menu, then asks the camera to write into a timestamped file in
		// external storage; imageUri points to that file and is later used as both crop input and
		// crop output.
		findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				button.startAnimation(rotAnim1);
				helplayout.setVisibility(View.GONE);
				helplayout.startAnimation(douwAnima);
				// 调用系统相机
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					picCamero = new File(Environment.getExternalStorageDirectory() + "/" +  df.format(new Date()) + "temp.jpg");
					imageUri = Uri.fromFile(picCamero);
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, START_PAIZHAO);
				} else {
					Toast.makeText(WangYouShangChuanActivity.this, "你的手机没有SD卡，不支持该功能！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Gallery entry: closes the menu and opens a chooser for ACTION_PICK on images; the picked
		// URI comes back under START_PHONEIMG.
		findViewById(R.id.bendipic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				button.startAnimation(rotAnim1);
				helplayout.setVisibility(View.GONE);
				helplayout.startAnimation(douwAnima);
				// 手机里获得图片
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction("android.intent.action.PICK");
						startActivityForResult(Intent.createChooser(intent, "选择"), START_PHONEIMG);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(WangYouShangChuanActivity.this, "你的手机不支持该功能！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(WangYouShangChuanActivity.this, "你的手机没有SD卡，不支持该功能！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//我的秀拍
		findViewById(R.id.wysc_activity).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					button.startAnimation(rotAnim1);
					helplayout.setVisibility(View.GONE);
					helplayout.startAnimation(douwAnima);
					// 判断手机是否绑定
						if (userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {
							Intent wInetnt = new Intent(WangYouShangChuanActivity.this, MyShangChuanActivity.class);
							wInetnt.putExtra("showB", false);
							wInetnt.putExtra("name", "我的秀拍");
							startActivity(wInetnt);
							finish();
						} else {
							Toast.makeText(WangYouShangChuanActivity.this, "没有绑定手机号", Toast.LENGTH_SHORT).show();
						}
			}
		});
		
		bgclick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				button.startAnimation(rotAnim1);
				helplayout.setVisibility(View.GONE);
				helplayout.startAnimation(douwAnima);
			}
		});
		
		// Toggles the upload menu and runs the rotation that matches its new state, so the button
		// angle follows whether the menu is open.
		findViewById(R.id.help_click).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(helplayout.getVisibility()==View.VISIBLE){
					button.startAnimation(rotAnim1);
					helplayout.setVisibility(View.GONE);
					helplayout.startAnimation(douwAnima);
				}else{
					button.startAnimation(rotAnim2);
					helplayout.setVisibility(View.VISIBLE);
					helplayout.startAnimation(upAnima);
				}
			}
		});
	}

	/**
	 * Request codes for onActivityResult; CROP_FROM_CAMERA is used for every crop result, whether
	 * the image came from the camera or the gallery.
	 */
	final private static int START_PAIZHAO=111;
	final private static int START_PHONEIMG=222;
	final private static int CROP_FROM_CAMERA = 2;
	private Bitmap showBitmap;
	private File picCamero = null;
	@SuppressLint("SdCardPath")
	final private static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	/**
	 * Default crop output URI; the camera action replaces it with the file it creates, and the
	 * gallery path crops into whatever value it holds at that point.
	 */
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /** 返回选中照片 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 // Drives the upload flow: a camera result goes to cropping, a gallery result goes to doCrop2,
   	 // and a crop result is compressed and uploaded.
   	 super.onActivityResult(requestCode, resultCode, data);
   	 switch (requestCode) {
   	 case START_PAIZHAO:// 拍照
		 try {
					 Log.e("xmf", "requestCode:"+requestCode + ";resultCode:"+resultCode);
					 if (RESULT_OK == resultCode) {
						 // 400 by 640 keeps the 10:16 aspect ratio that cropImageUri also
						 // requests.
						 cropImageUri(imageUri, 400, 640, CROP_FROM_CAMERA);
					 }else {
						 // On a cancelled or failed capture, the empty temporary file is removed.
						 if (picCamero.exists()) {// 判断图片是否存在
							 picCamero.delete();// 删除图片
						 }
					 }
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
   		 break;
   	 case START_PHONEIMG:// 获取本地
   		 try {
   			 if (data != null) {
   				 mImageCaptureUri = data.getData();
   				 doCrop2(null);
   			 }
   		 } catch (Exception e) {
   			 e.printStackTrace();
   		 }
   		 break;
   	 case CROP_FROM_CAMERA:
   		 try {
   			 // No result intent is handled as a cancelled crop: the camera file is removed and
   			 // nothing is uploaded.
   			 if (data == null) {
   				 if (picCamero != null && picCamero.exists()) {// 判断图片是否存在
   					 picCamero.delete();// 删除图片
   				 }
   				 return;
   			 }
   			 
   			 if (imageUri != null) {
   				 // The cropped image is read back from imageUri, because the crop intent asks for
   				 // output in the file instead of returned data.
   				 showBitmap = decodeUriAsBitmap(imageUri);
   				 if (picCamero != null && picCamero.exists()) {// 判断图片是否存在
   					 picCamero.delete();// 删除图片
   				 }
   				 try {
   					 // The upload is always staged as thqm.jpg in the app's files directory at
   					 // JPEG quality 100, so each new upload overwrites the previous one.
   					 File picture = new File(getFilesDir().getPath(), "/" + "thqm.jpg");
   					 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture));
   					// 把数据写入文件
   					 try {
   						 showBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	   					bos.flush();
   					 } finally {
						bos.close();
   					 }
   				 File file = new File(getFilesDir() + "/thqm.jpg");
   				 if (file.exists()) {
   					 Log.e("xmf", "上传所有人的图片");
	   				 String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do"+"?phoneNum="+userInfo.getPhoneNumber()+"&userId="+userInfo.getUserId()+"&type=xiupai";
					 Log.e("xmf", "图片签名URL："+url);
	   				 // The upload runs asynchronously and reports to picmHandler; this method does
	   				 // not wait for it.
	   				 HttpMultipartPost post = new HttpMultipartPost(this, getFilesDir()+ "/thqm.jpg", url, picmHandler);
	   				 post.execute();
   				 }else {
	   				 Toast.makeText(WangYouShangChuanActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
   				 }
   				 } catch (Exception e) {
   					 e.printStackTrace();
   				 }
   				 // Removes temp.jpg from the root of external storage, the same file name as the
   				 // default crop target.
   				 File file2 = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
   				 if (file2.exists()) {// 判断图片是否存在
   					 file2.delete();// 删除图片
   				 }
   			 }
   		 } catch (Exception e) {
   			 e.printStackTrace();
   		 }
   		 break;
   	 default:
   		 break;
   	 }
    }
	@SuppressLint("HandlerLeak")
	private Handler picmHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 7:// 上传成功
						// Skips the toast and the reload once the activity is finishing.
						if (isFinishing()) {return;}
						Toast.makeText(WangYouShangChuanActivity.this,"图片上传成功",  Toast.LENGTH_SHORT).show();
						updateUrl();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Uri mImageCaptureUri;
   /**
    * Sends uri to a crop activity with the same uri as output, so the crop overwrites its own
    * input; aspect and output size are fixed by the extras.
    */
   private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 10);// 宽高比例
		intent.putExtra("aspectY", 16);
		intent.putExtra("outputX", outputX);// 裁剪图片宽
		intent.putExtra("outputY", outputY);// 裁剪图片高
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null when the URI cannot be opened; when the stream opens but cannot be decoded, the
	 * result of BitmapFactory is returned, which can also be null. The stream is closed in either
	 * case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
	    Bitmap bitmap = null;
	    try {
	        InputStream in = getContentResolver().openInputStream(uri);
	        try {
	            bitmap = BitmapFactory.decodeStream(in);
	        } finally {
	            closeQuietly(in);
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return null;
	    }
	    return bitmap;
	}

	/**
	 * Closes the stream and only logs a close failure, so cleanup never throws.
	 */
	private static void closeQuietly(InputStream in) {
	    if (in != null) {
	        try {
	            in.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
   /**
    * Finds the crop handlers for images and branches on how many there are: none means downscale
    * and upload directly, one means launch it, and more means let the user choose.
    * mImageCaptureUri must already hold the picked image.
    */
   private void doCrop2(Bitmap bitPic) {
   	if (bitPic != null) {
   		Log.e("xmf","  null != bitPic ");
   	}
   	final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
   	Intent intent = new Intent("com.android.camera.action.CROP");//调用系统自带的剪切功能
   	Bitmap tmpmap = null;
   	if (bitPic != null) {
   		tmpmap = bitPic;
   	}else {
   		// This reads from the crop intent just created, which has no "data" extra of its own, so
   		// without a bitmap argument the intent gets only the image type that queryIntentActivities
   		// matches against.
   		tmpmap = (Bitmap) intent.getParcelableExtra("data");
   	}
   	
   	if (tmpmap != null) {
   		intent.setType("image/*");
   		intent.putExtra("data", tmpmap); 
   	}else {
   		intent.setDataAndType(intent.getData(), "image/*");
   	}
   	List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
   	int size = list.size();// 得到系统能处理的 剪切功能数量
   	// Fallback with no cropper: sample size 3 reads every third pixel on each axis (about one
   	// ninth of the pixels, for example 1200x1920 becomes 400x640) in RGB_565 at two bytes per
   	// pixel, before resizing to 190x304, which is also 10:16.
   	if (size == 0) {// 没有可用的剪切工具时直接压缩保存并上传
   		ContentResolver cr = this.getContentResolver();
   		try {
   			BitmapFactory.Options opt = new BitmapFactory.Options();
   			opt.inPreferredConfig = Bitmap.Config.RGB_565;
   			opt.inPurgeable = true;
   			opt.inInputShareable = true;
   			opt.inSampleSize = 3;//压缩图片
   			Bitmap photo = null;
   			InputStream is = cr.openInputStream(mImageCaptureUri);//这个就是将用户选定的图片转成流bitmap图像
   			try {
   				photo = (Bitmap) BitmapFactory.decodeStream(is, null, opt);
   			} finally {
   				closeQuietly(is);
   			}
   					   			
   			photo = ImageUtils.resizeImage(photo, 190, 304);//工具类将bitmap进行压缩处理
   			if (photo != null) {
   				try {
   					File picture = new File(getFilesDir().getPath(), "/" + "thqm.jpg");
   					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture));
   					photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
   					bos.flush();
   					bos.close();
   					// 与裁剪后一样上传
   					String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do"+"?phoneNum="+userInfo.getPhoneNumber()+"&userId="+userInfo.getUserId()+"&type=xiupai";
   					// Uploads from the same staging file and to the same endpoint as the cropped
   					// path, so picmHandler reloads the list the same way.
   					new HttpMultipartPost(this, picture.getPath(), url, picmHandler).execute();
   				} catch (Exception e) {
   					e.printStackTrace();
   				}
   				
   				File file2 = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				 
				 if (file2.exists()) {// 判断图片是否存在
					 file2.delete();// 删除图片
				 }
				 
   			}
   			
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   		
   	}else {
   		// Same crop settings as cropImageUri, but the input is the picked gallery image and the
   		// output goes to imageUri.
   		intent.setDataAndType(mImageCaptureUri, "image/*");
   		intent.putExtra("crop", "true");
   		intent.putExtra("aspectX", 10);// 宽高比例
   		intent.putExtra("aspectY", 16);
   		intent.putExtra("outputX", 400);// 裁剪图片宽
   		intent.putExtra("outputY", 640);// 裁剪图片高
   		intent.putExtra("scale", true);
   		//设置输出路径
   		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
   		intent.putExtra("return-data", false);
   		
   		intent.putExtra("outputFormat",
   				Bitmap.CompressFormat.JPEG.toString());
   		intent.putExtra("noFaceDetection", true); // no face detection
   		
   		// With exactly one handler, the crop intent is sent straight to that component, so no
   		// chooser appears.
   		if (size == 1) {
   			Intent i = new Intent(intent);
   			ResolveInfo res = (ResolveInfo) list.get(0);
   			
   			i.setComponent(new ComponentName(res.activityInfo.packageName,
   					res.activityInfo.name));
   			startActivityForResult(i, CROP_FROM_CAMERA);
   		} else {
   			// Builds one chooser entry per handler, each with its own copy of the intent pinned to
   			// that component.
   			for (ResolveInfo res : list) {
   				
   				final CropOption co = new CropOption();
   				
   				co.title = getPackageManager().getApplicationLabel(
   						res.activityInfo.applicationInfo);
   				co.icon = getPackageManager().getApplicationIcon(
   						res.activityInfo.applicationInfo);
   				co.appIntent = new Intent(intent);
   				
   				co.appIntent.setComponent(new ComponentName(
   						res.activityInfo.packageName, res.activityInfo.name));
   				
   				cropOptions.add(co);
   				
   			}
   			
   			CropOptionAdapter adapter = new CropOptionAdapter(
   					getApplicationContext(), cropOptions);
   			
   			AlertDialog.Builder builder = new AlertDialog.Builder(this);
   			builder.setTitle("选择裁剪工具");
   			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int item) {
   					startActivityForResult(cropOptions.get(item).appIntent,
   							CROP_FROM_CAMERA);
   				}
   			});
   			
   			// Cancelling the chooser drops the picked URI, so no crop or upload follows.
   			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
   				@Override
   				public void onCancel(DialogInterface dialog) {
   					
   					if (mImageCaptureUri != null) {
   						mImageCaptureUri = null;
   					}
   				}
   			});
   			
   			AlertDialog alert = builder.create();
   			alert.show();
   		}
   	}
   }
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		boolean flag;
   		// Key code 4 is the back key; it frees the grid bitmaps, closes the screen and consumes
   		// the event, while every other key goes to the default handling.
   		if (keyCode == 4) {
   			relcleAll();
   			finish();
   			flag = true;
   		} else {
   			flag = super.onKeyDown(keyCode, event);
   		}

   		return flag;
   	}
}
