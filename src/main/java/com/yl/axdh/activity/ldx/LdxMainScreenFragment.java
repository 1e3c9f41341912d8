/*
 * Shows a paged, pull-to-refresh grid of themes fetched from the network, filtered by the three
 * strings given to newInstance. onCreateView and a pull-down set pageNo to 1 and call initData,
 * which also shows a loading animation. A pull-up advances pageNo and calls showData. Both send
 * the same paged request, and handler_more receives the reply. handler_more parses it, replaces
 * the list on page 1 and appends on later pages, sets totalPages to bound later pull-ups, and
 * creates or refreshes the adapter. Tapping an item opens a detail screen for that theme's id.
 */
package com.yl.axdh.activity.ldx;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yl.axdh.R;
import com.yl.axdh.adapter.LdxMainScreenAdpter;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.cr.CRMyGifView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主屏主题列表页面
 */
public class LdxMainScreenFragment extends Fragment {

	private NetManager netManager = null;
	private UserInfo userInfo = null;
	/**
	 * Root view, inflated once and kept across onCreateView calls, so the views and adapter
	 * survive when the fragment's view is rebuilt.
	 */
	private View mainScreenFragment = null;
	private Context context;
	private LinearLayout ll_showProgress;
	private CRMyGifView iv_gif_progress;
	private LinearLayout ll_empty;
	private DBService dbService;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private Button btn_top;
	
	private LdxMainScreenAdpter adapter_themeLdx;
	/**
	 * Items shown in the grid, filled by handler_more and indexed by grid position in the item
	 * click listener.
	 */
	private List<ThemeLdx> lists;
	
	/**
	 * These filters come from the fragment arguments and are sent unchanged with every page
	 * request.
	 */
	private String queryType = "";
	private String topLabelId = "";
	private String queryThemeType = ""; 

	//分页数据传递参数
	private int pageNo = 1;
	/**
	 * Stays 0 until the first successful reply, so a pull-up before then sends nothing.
	 */
	private int totalPages = 0;
	private String pageSize = "10";
	
	private RelativeLayout rl_top;
	
	/**
	 * The filters go into the arguments bundle rather than fields, so Android restores them when
	 * it recreates the fragment.
	 */
	public static LdxMainScreenFragment newInstance(String queryType, String topLabelId, String queryThemeType) {
		LdxMainScreenFragment fragment = new LdxMainScreenFragment();
		Bundle bundle = new Bundle();
		bundle.putString("queryType", queryType);
		bundle.putString("topLabelId", topLabelId);
		bundle.putString("queryThemeType", queryThemeType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragment must be built through newInstance; otherwise getArguments returns null and
		// these reads throw.
		queryType = getArguments().getString("queryType");
		topLabelId = getArguments().getString("topLabelId");
		queryThemeType = getArguments().getString("queryThemeType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		// Uses the cached user first and falls back to the database; each request reads
		// userInfo.getUserId, so a user must exist by this point.
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		// A fresh list each time the view is built; every reply passes the current list to the
		// adapter, so the adapter follows the new list.
		lists = new ArrayList<ThemeLdx>();
		if(mainScreenFragment == null){
			mainScreenFragment = inflater.inflate(R.layout.activity_fragment_ldx_mainscreen, container, false);
		}
		initView();
		
		pageNo = 1;
		initData();
		// The cached root view may still be attached to a previous container, and returning it
		// without detaching would make Android throw when it adds the view again.
		ViewGroup parent = (ViewGroup) mainScreenFragment.getParent();
		if (parent != null) {
			parent.removeView(mainScreenFragment);
		}
		return mainScreenFragment;
	}

	public void initView() {
		ll_showProgress = (LinearLayout) mainScreenFragment.findViewById(R.id.ll_showProgress);
		iv_gif_progress = (CRMyGifView) mainScreenFragment.findViewById(R.id.iv_gif_progress);
		ll_empty = (LinearLayout) mainScreenFragment.findViewById(R.id.ll_empty);
		
		mPullRefreshGridView = (PullToRefreshGridView) mainScreenFragment
				.findViewById(R.id.gridview);
		gridView = mPullRefreshGridView.getRefreshableView();
		// A transparent selector removes the grid's press highlight.
		gridView.setSelector(new ColorDrawable(0));
		
		rl_top = (RelativeLayout) mainScreenFragment.findViewById(R.id.rl_top);
		
		btn_top = (Button) mainScreenFragment.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gridView.smoothScrollToPosition(0);
			}
		});

		// 下拉刷新，上拉加载更多
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pulling down requests page 1 again, and a successful response replaces
						// the loaded pages.
						pageNo = 1;
						initData();
						// Called right after sending the request, so the pull indicator closes
						// before the reply arrives.
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Loads only while pages remain; for example, with totalPages 3 and pageNo
						// 3, nothing is sent. When offline, pageNo stays unchanged and showData
						// only shows the network toast.
						if (pageNo < totalPages) {
							if (NetHelp.isNetWorkAvailable(context)) {
								pageNo++;
							}
							showData();
						}
						mPullRefreshGridView.onRefreshComplete();
					}
				});

		// 点击列表项打开对应主题详情
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes lists directly; an empty list shows the error toast
				// instead.
				if(lists != null && lists.size() > 0){
					Intent intent = new Intent(context, LdxDetailFullBgActivity.class);
					intent.putExtra("themeId", lists.get(position).getId());
					intent.putExtra("flag", "ldx");
					startActivity(intent);
				}else{
					showException();
				}
			}
		});
	}
	
	/**
	 * 初始化数据第一页
	 */
	public void initData() {
		// Unlike showData, this path shows the loading overlay and hides the top button and empty
		// view before requesting, so it is used for page 1.
		if (!NetHelp.isNetWorkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			ll_showProgress.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
			netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, queryThemeType, queryType, topLabelId, handler_more);
		}
	}
	
	/**
	 * 从网络加载更多数据显示
	 */
	public void showData() {
		if (!NetHelp.isNetWorkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, queryThemeType, queryType, topLabelId, handler_more);
		}
	}
	/** 提示网络或数据异常 **/
	public void showException(){
		if (!NetHelp.isNetWorkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	public Handler handler_more = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the loading animation and hides its overlay on any reply, success or failure.
			if(!iv_gif_progress.isPaused()){
				iv_gif_progress.setPaused(true);
				ll_showProgress.setVisibility(View.GONE);
			}
			// A reply that arrives while the device reports no network is dropped, and only the
			// network toast is shown.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				// Code 0 carries a Result in msg.obj; codes 1 to 3 are failures that differ only
				// in their toast, and other codes are ignored.
				switch (msg.what) {
				case 0://网络请求成功
					Result res = (Result)msg.obj;
					if(res == null){
						Toast.makeText(context, "获取主屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					// Success requires the string "200"; any other code shows the server's
					// message.
					if (res.getCode().equals("200")) {
						String data = res.getData();
						try {
							JSONObject jobj = new JSONObject(data);
							// optInt gives 0 when totalPages is missing, which disables further
							// pull-ups.
							totalPages = jobj.optInt("totalPages");
							JSONArray jarr = jobj.getJSONArray("themeList");
							// Page 1 clears the old items first, so a pull-down after three loaded
							// pages leaves only the new first page.
							if (pageNo == 1) {
								lists.clear();
								if (adapter_themeLdx != null) {
									adapter_themeLdx.setDataList(lists);
									adapter_themeLdx.notifyDataSetChanged();
								}
							}
							if(jarr.length() > 0){
								rl_top.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								// Each JSON object becomes one ThemeLdx; a missing field becomes
								// an empty string or 0 through the opt getters.
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject jsonObject = jarr.getJSONObject(i);
									ThemeLdx themeLdx = new ThemeLdx();
									themeLdx.setId(jsonObject.optString("id"));
									themeLdx.setThemeName(jsonObject.optString("themeName"));
									themeLdx.setAddress(jsonObject.optString("address"));
									themeLdx.setPrice(jsonObject.optString("price"));
									themeLdx.setBuyTimes(jsonObject.optInt("buyTimes"));
									themeLdx.setOrderStatus(jsonObject.optString("orderStatus"));
									themeLdx.setIsDownload(jsonObject.optString("isDownload"));
									themeLdx.setIsCurrentTheme(jsonObject.optString("isCurrentTheme"));
									themeLdx.setDescription(jsonObject.optString("description"));
									themeLdx.setType(jsonObject.optInt("type"));
									themeLdx.setDiscountFlag(jsonObject.optString("discount_flag"));
									themeLdx.setThemeDiscount(jsonObject.optString("theme_discount"));
									themeLdx.setLookNum(jsonObject.optInt("lookNum"));
									themeLdx.setUseBeforePic(jsonObject.optString("useBeforePic"));
									themeLdx.setHitShelveTime(jsonObject.optString("hit_Shelve_time_str"));
									themeLdx.setNickName(jsonObject.optString("nickName"));
									themeLdx.setSysModel(jsonObject.optString("sysModel"));
									lists.add(themeLdx);
								}
								// The adapter is created and attached on the first non-empty page,
								// and only refreshed after that.
								if (adapter_themeLdx == null) {
									adapter_themeLdx = new LdxMainScreenAdpter(context);
									adapter_themeLdx.setDataList(lists);
									mPullRefreshGridView.setAdapter(adapter_themeLdx);
								}else{
									adapter_themeLdx.setDataList(lists);
									adapter_themeLdx.notifyDataSetChanged();
								}
							}else{
								// An empty page shows the empty view only when nothing is loaded;
								// an empty later page keeps the existing items on screen.
								if(lists ==null || lists.size() == 0){
									rl_top.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// A parse error is only logged; items added before the failure stay in
							// the list, and a page-1 list has already been cleared.
							e.printStackTrace();
						}
					}else{
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "获取主屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "获取主屏失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取主屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};
}
