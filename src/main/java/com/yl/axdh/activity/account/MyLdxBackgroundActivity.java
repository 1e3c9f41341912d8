/*
 * Builds a paged grid of the user's call background themes from a layout it inflates itself; the
 * host screen takes that layout through getView. The constructor gets the user from a cached
 * constant or the database, inflates the views and requests page 1. Each server reply goes through
 * a per-request wrapper that drops replies sent before the latest refresh, then reaches
 * handler_background, which appends the parsed items to the one list the adapter wraps. Pull-up
 * adds the next page, and pull-down or showData_refresh clears the list. handler is passed to the
 * adapter; its message 10001 opens a confirm dialog, and handler_delete applies the delete once
 * the server answers.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yl.axdh.R;
import com.yl.axdh.activity.ldx.LdxDetailHalfBgActivity;
import com.yl.axdh.adapter.ThemeMyLdxAdapter;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.cr.CRMyGifView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLdxBackgroundActivity {
	
	private View view2;	
	
	private TextView tv_hasPackage;//包月时长
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private LinearLayout ll_empty;//无数据时都调用此提示信息
	private LinearLayout ll_hasPackage;//有包月时都显示
	private LinearLayout ll_showProgress;//进度条
	private CRMyGifView iv_gif_progress;//加载进度条
	private Context context =null;
	
	private NetManager netManager = null;
	private DBService dbService = null;
	private UserInfo userInfo = null;
	/**
	 * Reset to 1 on every refresh; pull-up raises it only while it is below totalPages.
	 */
	private int pageNo = 1;
	/**
	 * Overwritten by each successful reply; while it is still 0, before the first reply, pull-up
	 * requests nothing.
	 */
	private int totalPages = 0;
	private String pageSize = "10";
	
	private List<ThemeLdx> list;
	private ThemeMyLdxAdapter adapter = null;
	
	private String picType = "2";	//查询图片类型
	private String queryType = "2";	//查询类型
	private boolean isShowDelete = false;
	private int requestGen = 0;	//刷新时递增，旧的回复被忽略

	/**
	 * 获得来电背景列表消息处理
	 */
	public Handler handler_background = new Handler() {
					
		// The Handler was created with no explicit looper, so it runs on the looper of the thread
		// that constructed this object.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The loading animation is hidden for every reply, success or failure, so the grid or
			// the empty view can take its place.
			if(!iv_gif_progress.isPaused()){
				iv_gif_progress.setPaused(true);
				ll_showProgress.setVisibility(LinearLayout.GONE);
			}
			GeneralDialogView.closeProgress();
			
			// This check comes after the spinner is hidden, so an offline reply clears the spinner
			// but leaves the list unchanged.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Result res;
			switch (msg.what) {
				// Only what 0 carries a Result; codes 1 to 3 only show a message, and code 2 also
				// points the user to the network.
				case 0: {
					String data;
					
					res = (Result) msg.obj;		
					if (res == null) {
						Toast.makeText(context, "获取背景图片失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (res.getCode().equals("200")) {
						data = res.getData();
						
						try {
							JSONObject jobj = new JSONObject(data);
							// Read from every page: with 3 pages, pull-up fetches pages 2 and 3
							// and then stops.
							totalPages = jobj.optInt("totalPages");
							
							String hasPackage = jobj.optString("hasPackage");	//是否包月
							String leftDay = jobj.optString("leftDay");	//剩余天数
							jobj.optString("isUsedTheme");
							jobj.optString("usedThemeName");
							
							// If themeList is missing this throws JSONException, and every view
							// update below is skipped.
							JSONArray jarr = jobj.getJSONArray("themeList");
							// An empty array on any page, including a later pull-up page, hides
							// the grid and shows the empty view.
							if(jarr.length() > 0){
								mPullRefreshGridView.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								JSONObject jsonObject = null;
								ThemeLdx themeLdx = null;
								for (int i = 0; i < jarr.length(); i++) {
									jsonObject = jarr.getJSONObject(i);
									
									themeLdx = new ThemeLdx();
									themeLdx.setId(jsonObject.optString("themeId"));
									themeLdx.setThemeName(jsonObject.optString("themeName"));
									themeLdx.setDescription(jsonObject.optString("themeDesc"));
									themeLdx.setType(jsonObject.optInt("themeType"));
									themeLdx.setUseBeforePic(jsonObject.optString("beforePic"));
									themeLdx.setIsUse(jsonObject.optString("isUse"));
									themeLdx.setAddress(jsonObject.optString("themeUrl"));
									themeLdx.setIsUserCallPic(jsonObject.optString("isUserCallPic"));
									
									// Items are appended rather than replaced, so pages build up
									// in request order.
									list.add(themeLdx);	
									
								}
								
								//是否是包月用户，显示包月时间
								if(hasPackage.equals("1")){
									ll_hasPackage.setVisibility(View.VISIBLE);
									tv_hasPackage.setText("剩余包月："+leftDay+"天");
								}else{
									tv_hasPackage.setText("");
									ll_hasPackage.setVisibility(View.GONE);
								}
								
								
								if(list.size()>0){
									// The adapter wraps this same list, so later pages only
									// notify it and the grid keeps its scroll position.
									if(adapter == null){
										// The adapter is created on the first non-empty reply and
										// is given handler, which receives its delete messages.
										adapter = new ThemeMyLdxAdapter(context,"background",list,handler);
										mPullRefreshGridView.setAdapter(adapter);
									}else{
										adapter.notifyDataSetChanged();
									}
								}
								
							}else{
								mPullRefreshGridView.setVisibility(View.GONE);
								
								ll_hasPackage.setVisibility(View.GONE);
								tv_hasPackage.setText("");
								
								ll_empty.setVisibility(View.VISIBLE);
								
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{		
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 1: {
					Toast.makeText(context, "获取背景图片失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 2: {
					Toast.makeText(context, "获取背景图片失败，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 3: {
					Toast.makeText(context, "获取背景图片失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};
	
	private Dialog dialog_delete = null;
	private int position = 0;
	private String isUse = "";
	private String themeId = "";
	private String themeUrl = "";
	
	/**
	 * 处理图片删除handler
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			//删除来电秀		
			if (msg.what == 10001) {

				// arg1 is the item's index in list; handler_delete later removes the entry at that
				// index.
				position = msg.arg1;
				Bundle bundle = msg.getData();
				
				// Kept in fields because the server reply comes later on handler_delete; a second
				// 10001 before that reply overwrites them.
				isUse = bundle.getString("isUse");
				themeId = bundle.getString("themeId");
				themeUrl = bundle.getString("themeUrl");

				// The first listener sends the delete request and leaves the dialog open until
				// handler_delete dismisses it; the second listener turns off delete mode and
				// dismisses the dialog.
				dialog_delete = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "确定要删除吗?",
						new View.OnClickListener() {
							public void onClick(View v) {

								if (userInfo != null) {
									netManager.doDeleteMyLdx(userInfo.getUserId(), themeId, handler_delete);
								} else {
									Toast.makeText(context,
											"当前用户信息为空，请重新登录",
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {

								//删除按钮不显示
								if(isShowDelete){
									isShowDelete = false;
								}
								adapter.setIsShowDelete(isShowDelete);
								
								dialog_delete.dismiss();
							}
						}, "取消", "确定");
			}
		}
	};

	/**
	 * 删除来电秀消息处理
	 */
	public Handler handler_delete = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes for every outcome, including the offline
			// return below.
			dialog_delete.dismiss();
			
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			switch (msg.what) {
				case 0: {
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "删除失败",
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (res.getCode().equals("200")) {
						Toast.makeText(context, "刪除成功", Toast.LENGTH_SHORT)
								.show();
						
						//将下载的图也删除了
						// 截取图片后缀名
						String SDFileExtension = themeUrl.substring(themeUrl.length()-4, themeUrl.length());
						String SDPath = Constants.FolderConstants.COLOR_RING_FOLDER + "/" + themeId +SDFileExtension;
						File file = new File(SDPath);
						// The local file is deleted only when external storage is mounted; the
						// server-side delete has already succeeded either way.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							if(file.exists()){
								file.delete();
							}
						}else{
							Toast.makeText(context, "SD卡不存在，请检查", Toast.LENGTH_SHORT).show();
						}

						//isUse为"0"时清空数据库中的路径设置
						if(isUse.equals("0")){
							// Clears this user's stored path for type "2" and the current picType.
							dbService.updataRingPathByUserId(userInfo.getUserId(), "2", picType, "", "","", "", "");
						}
						
						// Removes the entry by the index saved from message 10001; the adapter
						// wraps this same list.
						list.remove(position);
						
						//删除按钮不显示
						if(isShowDelete){
							isShowDelete = false;
						}
						adapter.setIsShowDelete(isShowDelete);
						
						// Once the last item is gone, the view switches to the empty state and
						// hides the package banner.
						if (list.size() == 0) {
							mPullRefreshGridView.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							
							ll_hasPackage.setVisibility(View.GONE);
							tv_hasPackage.setText("");
						}
						
					}else{		
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 1: {
					Toast.makeText(context, "删除来电秀失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 2: {
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 3: {
					Toast.makeText(context, "删除来电秀错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * initData reads userInfo.getUserId(), so the user found here must be non-null before a
	 * request is made.
	 */
	public MyLdxBackgroundActivity(Context context){
		this.context = context;
		
		netManager = new NetManager();
		dbService = new DBService(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();// 获取用户信息
		}
		
		list = new ArrayList<ThemeLdx>();
		
		initView();
		
		initData();
		
	}
	
	public void initView(){
		view2 = LayoutInflater.from(context).inflate(R.layout.activity_myldx_background, null);

		tv_hasPackage = (TextView)view2.findViewById(R.id.tv_hasPackage);
		mPullRefreshGridView = (PullToRefreshGridView)view2.findViewById(R.id.gridview);
		// The inner GridView; the long-click listener is set on it directly.
		gridView = mPullRefreshGridView.getRefreshableView();
		// A transparent selector removes the item highlight.
		gridView.setSelector(new ColorDrawable(0));//去掉GridView的item背景色
		
		ll_empty = (LinearLayout) view2.findViewById(R.id.ll_empty);
		ll_hasPackage = (LinearLayout) view2.findViewById(R.id.ll_hasPackage);
		ll_showProgress = (LinearLayout) view2.findViewById(R.id.ll_showProgress);
		iv_gif_progress = (CRMyGifView) view2.findViewById(R.id.iv_gif_progress);

		//设置上拉加载更多以及下啦刷新事件
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			//下啦刷新
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The generation is raised before initData, so the new request captures the new
				// value and replies still in flight are dropped.
				requestGen++;
				pageNo = 1;	//将当前页码设置为1
				initData();	
				
				//刷新完成
				mPullRefreshGridView.onRefreshComplete();
			}

			//上拉加载更多
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// For example, with pageNo 1 and totalPages 3, page 2 is requested; at page 3
				// nothing is sent. requestGen is not raised, so the reply appends.
				if(pageNo < totalPages){
					pageNo++;
					showData();
				}	
				
				//加载完成
				mPullRefreshGridView.onRefreshComplete();
			}
		});
		
		//点击事件
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				//删除按钮不显示
				if(isShowDelete){
					isShowDelete = false;
				}
				adapter.setIsShowDelete(isShowDelete);
				
				//跳转到背景的详细界面
				Intent intent = new Intent(context, LdxDetailHalfBgActivity.class);
				// The click position indexes list directly; the detail screen returns under
				// request code 10003, and context must be an Activity for the cast.
				intent.putExtra("themeId", list.get(position).getId());
				intent.putExtra("flag", "myldx");
				((Activity) context).startActivityForResult(intent,10003);	
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// Each long press toggles delete mode on or off.
				if(isShowDelete){
					isShowDelete = false;
				}else{
					isShowDelete = true;
				}
				adapter.setIsShowDelete(isShowDelete);
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		
	}
	
	public View getView() {
		return view2;
	}
	
	private Handler replyHandler(){
		// Captures the generation at the moment of the request. For example, page 2 is sent with
		// gen 0, the user pulls down (gen 1), and the late page 2 reply is then ignored instead of
		// being added to the cleared list.
		final int gen = requestGen;
		return new Handler(){
			public void handleMessage(Message msg){
				if(gen == requestGen){
					// Called directly, so parsing runs synchronously when this wrapper handles the
					// message.
					handler_background.handleMessage(msg);
				}
			}
		};
	}
	
	/**
	 * 请求数据
	 */
	public void initData(){
		

		// Shows the progress view and hides the grid and the empty view until handler_background
		// gets a reply.
		ll_showProgress.setVisibility(LinearLayout.VISIBLE);
		ll_empty.setVisibility(LinearLayout.GONE);
		mPullRefreshGridView.setVisibility(View.GONE);
		
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		
		// Does not clear the list or raise requestGen; callers that refresh do both first.
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, replyHandler());

	}
	
	/**
	 * 显示数据
	 */
	public void showData(){		
		
		// No progress view is shown here; the reply appends to the current list.
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, replyHandler());
		
	}
	
	/**
	 * 刷新数据
	 */
	public void showData_refresh(){		
		
		// Combines the pull-down reset with the view setup from initData, in the same order.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		requestGen++;
		pageNo = 1;
		
		ll_showProgress.setVisibility(LinearLayout.VISIBLE);
		ll_empty.setVisibility(LinearLayout.GONE);
		mPullRefreshGridView.setVisibility(View.GONE);
		
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, replyHandler());
		
	}
}
