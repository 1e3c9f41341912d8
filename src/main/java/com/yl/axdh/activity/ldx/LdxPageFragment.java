/*
 * Base for paged list fragments: subclasses give the layout, the page request, the parsing of one
 * page into their own list, and how to show it. The base owns pageNo and totalPages, runs the
 * first load from onCreateView, and routes every reply through handler_page, which updates
 * totalPages, lets addPage append, then shows the list or the empty hint. Pull down clears and
 * reloads page 1; pull up requests the next page only while pageNo is below totalPages.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.cr.CRMyGifView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电秀各栏目的分页列表（与LdxMainScreenFragment相同的做法）：第一页带加载动画，下拉刷新第一页，
 * 上拉加载下一页（不超过totalPages），回到顶部；一条也没有时显示空提示
 */
public abstract class LdxPageFragment extends Fragment {
	protected Context context;
	protected NetManager netManager;
	protected UserInfo userInfo;
	/**
	 * Page last requested, starting at 1; advanced by pull-up and reset to 1 by pull-down.
	 */
	protected int pageNo = 1;
	/**
	 * Set from each reply's totalPages; 0 before the first reply, so pull-up does nothing until a
	 * page has arrived.
	 */
	protected int totalPages = 0;
	protected String pageSize = "10";
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mPullRefreshView;
	private View view;
	private LinearLayout ll_showProgress, ll_empty;
	private CRMyGifView iv_gif_progress;
	private RelativeLayout rl_top;

	/** 布局：R.id.gridview为下拉刷新的格子或列表 */
	protected abstract int layoutId();

	/** 请求第pageNo页，结果交给handler */
	protected abstract void request(Handler handler);

	/** 把一页数据加到列表里，返回这一页的条数 */
	protected abstract int addPage(JSONObject data) throws JSONException;

	protected abstract void clearList();

	protected abstract boolean isListEmpty();

	/** 第一次设置适配器，以后刷新 */
	protected abstract void showList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		netManager = NetManager.getInstance();
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = DBService.getInstance(context).selectUserInfo();
		}
		// The view is inflated, wired and loaded only once; later calls return the same view
		// without reloading.
		if (view == null) {
			view = inflater.inflate(layoutId(), container, false);
			initView();
			initData();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still be attached to its old container; a view with a parent cannot be
		// added to another, so it is detached first.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		ll_showProgress = (LinearLayout) view.findViewById(R.id.ll_showProgress);
		iv_gif_progress = (CRMyGifView) view.findViewById(R.id.iv_gif_progress);
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		mPullRefreshView = (PullToRefreshAdapterViewBase<? extends AbsListView>) view.findViewById(R.id.gridview);
		// A transparent selector removes the pressed highlight on items.
		mPullRefreshView.getRefreshableView().setSelector(new ColorDrawable(0));
		Button btn_top = (Button) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPullRefreshView.getRefreshableView().smoothScrollToPosition(0);
			}
		});
		((PullToRefreshBase<AbsListView>) (PullToRefreshBase<?>) mPullRefreshView)
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AbsListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
						// Clears first and calls showList so the emptied list is drawn at once,
						// then reloads page 1; the refresh indicator is closed right away rather
						// than on reply.
						clearList();
						showList();
						pageNo = 1;
						initData();
						mPullRefreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
						// Example: with totalPages 3, pull-up fetches pages 2 and 3, and at pageNo
						// 3 nothing is requested.
						if (pageNo < totalPages) {
							if (NetHelp.isNetWorkAvailable(context)) {
								// pageNo is advanced before request so the subclass asks for the
								// new page.
								pageNo++;
								request(handler_page);
							} else {
								Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
						mPullRefreshView.onRefreshComplete();
					}
				});
	}

	/** 第一页 */
	public void initData() {
		// Offline, only a toast is shown and no request is made.
		if (!NetHelp.isNetWorkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			// Shows the loading animation and hides rl_top and the empty hint until the reply
			// arrives.
			ll_showProgress.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
			request(handler_page);
		}
	}

	public Handler handler_page = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stops the animation and hides the overlay for every reply, first page or later.
			if (!iv_gif_progress.isPaused()) {
				iv_gif_progress.setPaused(true);
				ll_showProgress.setVisibility(View.GONE);
			}
			Result res = (Result) msg.obj;
			// A transport failure or missing result gets a generic toast; a code other than "200"
			// shows the server's message; in both cases the list is kept.
			if (msg.what != 0 || res == null) {
				Toast.makeText(context, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
			} else if (!res.getCode().equals("200")) {
				Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jobj = new JSONObject(res.getData());
					// optInt gives 0 when totalPages is absent, which blocks further pull-up.
					totalPages = jobj.optInt("totalPages");
					// A non-empty page shows the list; an empty page shows the empty hint only if
					// nothing was loaded before, so an empty later page leaves the list as is.
					if (addPage(jobj) > 0) {
						rl_top.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
						showList();
					} else if (isListEmpty()) {
						rl_top.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** 主题列表的一项，字段与LdxMainScreenFragment读的相同，另有picType */
	public static ThemeLdx parseTheme(JSONObject jsonObject) {
		// Missing string fields become empty strings and missing numbers 0, so picType is never
		// null here.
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
		themeLdx.setPicType(jsonObject.optString("picType"));
		return themeLdx;
	}

	/**
	 * 打开主题详情：类型1、4为视频，其余按picType，"1"全屏，"2"或空半屏
	 */
	public static void openDetail(Context context, ThemeLdx theme) {
		Class<?> cls;
		// E.g. type 4 opens the video screen whatever picType is; type 2 with picType "1" the
		// full-screen one; type 2 with picType "" the half-screen one. The flag is always "ldx".
		if (theme.getType() == 1 || theme.getType() == 4) {
			cls = LdxDetailVideoActivity.class;
		} else if (theme.getPicType().equals("1")) {
			cls = LdxDetailFullBgActivity.class;
		} else {
			cls = LdxDetailHalfBgActivity.class;
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("themeId", theme.getId());
		intent.putExtra("flag", "ldx");
		context.startActivity(intent);
	}
}
