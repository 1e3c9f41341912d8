/*
 * Builds and drives a paged, pull-to-refresh grid of the current user's full-screen call-show
 * backgrounds as a plain view the host embeds via getView(); it is not itself an Activity. The
 * constructor resolves the user, inflates the layout and sends the first query, whose reply
 * arrives on handler_background and is appended to the shared list behind the adapter. A long
 * press toggles delete mode in the adapter, which posts to handler; that shows a confirm dialog
 * whose OK sends the delete request, and handler_delete then removes the local file, syncs the
 * database and drops the grid entry. The context must be an Activity, because a tap casts it to
 * start the detail screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yl.axdh.R;
import com.yl.axdh.activity.ldx.LdxDetailFullBgActivity;
import com.yl.axdh.adapter.ThemeMyLdxFullbgAdapter;
import com.yl.axdh.bean.LdxFreeCall;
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

/**
 * 我的来电秀全屏背景
 * 
 */
public class MyLdxFullBackgroundActivity {
	/**
	 * Used for inflation, toasts, the database and the network check; the item-tap listener casts
	 * it to Activity.
	 */
	private Context context;

	private NetManager netManager = null;
	private DBService dbService = null;
	/**
	 * Taken from the in-memory cache first, then from the database; the list queries call
	 * getUserId on it without a check, so a user must exist before construction.
	 */
	private UserInfo userInfo = null;
	private ThemeMyLdxFullbgAdapter adapter = null;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private LinearLayout ll_empty;
	private RelativeLayout rl_top;
	private LinearLayout ll_showProgress;

	private TextView tv_hasPackage;

	private LinearLayout ll_hasPackage;

	private CRMyGifView iv_gif_progress;

	private View view3;

	/**
	 * One list shared by paging, the adapter and deletion; grid positions and the delete message's
	 * arg1 index straight into it.
	 */
	private List<ThemeLdx> list;

	/**
	 * totalPages stays 0 until a reply parses, so pull-up loads nothing before the first
	 * successful page.
	 */
	private int pageNo = 1, totalPages = 0;
	/**
	 * Sent as strings on every query; picType is also passed to the database sync after a delete.
	 */
	private String pageSize = "9", picType = "1", queryType = "2";
	/**
	 * A long press flips it, while a tap, a dialog cancel and a successful delete clear it; each
	 * change is pushed to the adapter.
	 */
	private boolean isShowDelete = false;

	public MyLdxFullBackgroundActivity(Context context) {
		this.context = context;

		netManager = new NetManager();
		dbService = new DBService(context);

		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}

		list = new ArrayList<ThemeLdx>();

		// initView must run first, because initData touches the progress, empty and top views it
		// looks up.
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		view3 = LayoutInflater.from(context).inflate(
				R.layout.activity_myldx_fullbg, null);

		tv_hasPackage = (TextView) view3.findViewById(R.id.tv_hasPackage);
		ll_empty = (LinearLayout) view3.findViewById(R.id.ll_empty);
		ll_hasPackage = (LinearLayout) view3.findViewById(R.id.ll_hasPackage);
		rl_top = (RelativeLayout) view3.findViewById(R.id.rl_top);
		ll_showProgress = (LinearLayout) view3
				.findViewById(R.id.ll_showProgress);
		iv_gif_progress = (CRMyGifView) view3
				.findViewById(R.id.iv_gif_progress);

		mPullRefreshGridView = (PullToRefreshGridView) view3
				.findViewById(R.id.gridview);
		gridView = mPullRefreshGridView.getRefreshableView();
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The reply handler appends to list, so clearing here makes page 1 replace
						// the old items instead of following them.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						pageNo = 1;
						initData();
						
						// The pull indicator closes at once, before the query reply arrives.
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// With totalPages 3 and pageNo 1, a pull-up asks for page 2; at pageNo 3
						// nothing is requested.
						if (pageNo < totalPages) {
							pageNo++;
							showData();
						}
						
						mPullRefreshGridView.onRefreshComplete();
					}
				});

		mPullRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A tap leaves delete mode before the detail screen opens.
						if (isShowDelete) {
							isShowDelete = false;
						}
						adapter.setIsShowDelete(isShowDelete);

						Intent intent = new Intent(context,
								LdxDetailFullBgActivity.class);
						// The chosen theme's id goes to the detail screen; its result returns to
						// the host Activity under request code 10003.
						intent.putExtra("themeId", list.get(position).getId());
						intent.putExtra("flag", "myldx");
						((Activity)context).startActivityForResult(intent, 10003);
					}
				});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (isShowDelete) {
					isShowDelete = false;
				} else {
					isShowDelete = true;
				}
				adapter.setIsShowDelete(isShowDelete);
				return true;
			}
		});
	}

	/**
	 * 返回当前view
	 */
	public View getView() {
		return view3;
	}

	/**
	 * 显示加载进度并查询我的全屏背景列表
	 */
	public void initData() {
		// Shows the loading animation and hides the empty and top views until the reply handler
		// decides which to show.
		ll_showProgress.setVisibility(View.VISIBLE);
		ll_empty.setVisibility(View.GONE);
		rl_top.setVisibility(View.GONE);
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType,
				pageNo, pageSize, handler_background);
	}

	/**
	 * 查询当前页的全屏背景列表
	 */
	public void showData() {
		// Used by pull-up after pageNo was already advanced; unlike initData it shows no progress
		// view.
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType,
				pageNo, pageSize, handler_background);
	}

	/**
	 * 刷新页面
	 */
	public void showData_refresh() {
		// Works like a pull-down, but also shows the loading animation, for callers outside the
		// pull gesture.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageNo = 1;
		ll_showProgress.setVisibility(View.VISIBLE);
		ll_empty.setVisibility(View.GONE);
		rl_top.setVisibility(View.GONE);
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType,
				pageNo, pageSize, handler_background);
	}

	/**
	 * 处理全屏背景列表的查询结果
	 */
	public Handler handler_background = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed reply leaves pageNo on the last page that loaded.
			int requestedPageNo = pageNo;
			// Example: a pull-up asked for page 2, so pageNo drops to 1 here and returns to 2 only
			// if the reply's theme list parses; otherwise the next pull-up asks for page 2 again.
			if (pageNo > 1) {
				pageNo--;
			}
			// Every reply stops the animation and hides the progress view, whatever its outcome.
			if (!iv_gif_progress.isPaused()) {
				iv_gif_progress.setPaused(true);
				ll_showProgress.setVisibility(View.GONE);
			}
			GeneralDialogView.closeProgress();

			// Checked before msg.what, so with no network even a good reply is dropped and pageNo
			// stays decremented.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}

			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "获取全屏背景图片失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					if (res.getCode().equals("200")) {
						String data = res.getData();
						JSONObject jobj;
						try {
							jobj = new JSONObject(data);
							// Refreshed on every parsed reply, so the pull-up bound follows the
							// server's latest count.
							totalPages = jobj.optInt("totalPages");
							String hasPackage = jobj.optString("hasPackage");
							String leftDay = jobj.optString("leftDay");
							jobj.optString("isUsedTheme");
							jobj.optString("usedThemeName");
							JSONArray jarr = jobj.getJSONArray("themeList");
							// Placed after getJSONArray, so a missing or malformed themeList
							// throws first and pageNo is not restored.
							pageNo = requestedPageNo;

							// A non-empty page shows the top bar and appends each theme after the
							// items already loaded.
							if (jarr.length() > 0) {
								rl_top.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);

								for (int i = 0; i < jarr.length(); i++) {
									JSONObject jsonObject = jarr
											.getJSONObject(i);
									ThemeLdx themeLdx = new ThemeLdx();
									themeLdx.setId(jsonObject
											.optString("themeId")); // ID
									themeLdx.setThemeName(jsonObject
											.optString("themeName")); // 名称
									themeLdx.setDescription(jsonObject
											.optString("themeDesc")); // 描述
									themeLdx.setType(jsonObject
											.optInt("themeType")); // 类型
									themeLdx.setUseBeforePic(jsonObject
											.optString("beforePic")); // 缩略图
									themeLdx.setIsUse(jsonObject
											.optString("isUse")); // 是否使用
									themeLdx.setAddress(jsonObject
											.optString("themeUrl")); // 地址
									themeLdx.setIsUserCallPic(jsonObject.optString("isUserCallPic"));
									list.add(themeLdx);
								}

								// Only the value "1" shows the remaining-days banner built from
								// leftDay.
								if (hasPackage.equals("1")) {
									ll_hasPackage.setVisibility(View.VISIBLE);
									tv_hasPackage.setText("剩余包月：" + leftDay
											+ "天");
								} else {
									ll_hasPackage.setVisibility(View.GONE);
									tv_hasPackage.setText("");
								}

								// The adapter is created on the first non-empty page and given
								// handler, which it uses to post delete requests back to this
								// class.
								if (adapter == null) {
									adapter = new ThemeMyLdxFullbgAdapter(
											context, handler);
									adapter.setDataList(list);
									mPullRefreshGridView.setAdapter(adapter);
								} else {
									adapter.setDataList(list);
									adapter.notifyDataSetChanged();
								}
							} else {
								// An empty page shows the empty layout only if no earlier page
								// filled the list, so an empty last page keeps the grid.
								if (list == null || list.size() == 0) {
									rl_top.setVisibility(View.GONE);
									ll_hasPackage.setVisibility(View.GONE);
									tv_hasPackage.setText("");
									ll_empty.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Cases 1 to 3 only show a toast; other codes do nothing.
			case 1:
				Toast.makeText(context, "获取全屏背景图片失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(context, "获取全屏背景图片失败，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "获取全屏背景图片失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};
	/**
	 * Filled from the adapter's delete message and read later by handler_delete, so a newer
	 * message replaces any pending delete's values.
	 */
	private Dialog dialog_delete = null;
	private int position = 0;
	private String isUse = "";
	private String isUserCallPic = "";
	private String themeId = "";
	private String themeUrl = "";

	/**
	 * 删除来电秀
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the list position and the bundle carries the theme's flags, id and url.
			if (msg.what == 10001) {
				position = msg.arg1;
				Bundle bundle = msg.getData();
				isUse = bundle.getString("isUse");
				isUserCallPic = bundle.getString("isUserCallPic");
				themeId = bundle.getString("themeId");
				themeUrl = bundle.getString("themeUrl");
				dialog_delete = GeneralDialogView
						.showAlertDialogTwoListener(context, "提示", "确定要删除吗?",
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// OK only sends the request; the dialog stays open until
										// handler_delete dismisses it.
										if (userInfo != null) {
											netManager.doDeleteMyLdx(userInfo.getUserId(), themeId,
													handler_delete);
										} else {
											Toast.makeText(context,
													"当前用户信息为空，请重新登录", Toast.LENGTH_SHORT)
													.show();
										}
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Cancel leaves delete mode and closes the dialog without
										// a request.
										if (isShowDelete) {
											isShowDelete = false;
										}
										adapter.setIsShowDelete(isShowDelete);
										dialog_delete.dismiss();
									}
								}, "取消", "确定");
			}
		}
	};

	public Handler handler_delete = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The confirm dialog closes first, whatever the outcome, including the no-network
			// return below.
			dialog_delete.dismiss();

			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}

			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (res.getCode().equals("200")) {
					Toast.makeText(context, "刪除成功", Toast.LENGTH_SHORT).show();

					// 删除图片
					String SDFileExtension = themeUrl.substring(themeUrl.length()-4, themeUrl.length());
					// The last four characters of themeUrl give the extension: a url ending in
					// "a.jpg" yields folder/themeId.jpg.
					String SDPath = Constants.FolderConstants.LDX_BGPHONE_FOLDER + "/" + themeId + SDFileExtension;
					File file = new File(SDPath);

					// The file is removed only when external storage is mounted; otherwise a toast
					// is shown, but the database sync and list removal below still run.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (file.exists()) {
							file.delete();
						}
					} else {
						Toast.makeText(context, "SD卡不存在，请检查", Toast.LENGTH_SHORT)
								.show();
					}

					// When isUse is "0" the stored background path for this user and picType is
					// blanked in the database.
					if (isUse.equals("0")) {
						// 同步数据库信息--背景图
						dbService.updataRingPathByUserId(
								userInfo.getUserId(), "2", picType, "",
								"", "", "", "");
					}
					// 同步修改来电秀中的彩信是否被删除
					if (isUserCallPic.equals("1")) {
						// Blanks the free-call record's paths and sets its flag to "0" for this
						// theme.
						LdxFreeCall bean = new LdxFreeCall();
						bean.setCurrentUserId(userInfo.getUserId());
						bean.setFreeCallThemeId(themeId);
						bean.setLocalPath("");
						bean.setServerPath("");
						bean.setIsUserCallPic("0");
						dbService.updataLdxFreeCall(userInfo.getUserId(), bean);
					}
					
					// Removes by the position captured when the dialog opened, so the list must
					// not have been reloaded in between.
					list.remove(position);
					if (isShowDelete) {
						isShowDelete = false;
					}
					adapter.setIsShowDelete(isShowDelete);

					// Deleting the last item switches to the empty layout and hides the package
					// banner.
					if (list.size() == 0) {
						rl_top.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						ll_hasPackage.setVisibility(View.GONE);
						tv_hasPackage.setText("");
					}
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Cases 1 to 3 only report the failure; the list and files stay unchanged.
			case 1:
				Toast.makeText(context, "删除来电秀失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(context, "删除来电秀错误", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
}
