/*
 * Shows the current user's video call-show themes as a paged, pull-to-refresh grid. It is not an
 * Activity itself: it inflates a layout and hands it out through getView, and it uses the given
 * Context, which must be an Activity. The constructor resolves the user, builds the views and
 * requests page 1; NetManager replies reach handler_video, which parses the JSON into ThemeLdx
 * items, appends them to list and rebuilds the adapter. handler receives message 10001 and opens a
 * delete confirmation, and the delete reply reaches handler_delete, which removes the item.
 * pageNo, totalPages, list and isShowDelete are shared by all handlers and listeners.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.yl.axdh.activity.ldx.LdxDetailVideoActivity;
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

public class MyLdxVideoActivity {
	private Context context;
	private NetManager netManager = null;
	private DBService dbService = null;
	private UserInfo userInfo = null;
	private View view1;
	private LinearLayout ll_hasPackage, ll_empty;
	private TextView tv_hasPackage;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private List<ThemeLdx> list;
	private ThemeMyLdxAdapter adapter = null;

	/**
	 * pageNo is 1-based and totalPages comes from each reply, so with totalPages 3, pull-ups load
	 * pages 2 and 3 and then stop.
	 */
	private int pageNo = 1;
	private int totalPages = 0;
	/**
	 * pageSize and queryType are sent as strings, and picType is sent empty, on every doMyLdxInfo
	 * call.
	 */
	private String pageSize = "10";
	private String picType = "";
	private String queryType = "1";

	// 加载进度条
	private LinearLayout ll_showProgress;
	private CRMyGifView iv_gif_progress;

	/**
	 * Every change to this flag is pushed into the adapter through setIsShowDelete, so the two
	 * stay in step.
	 */
	private boolean isShowDelete = false;

	// 主界面的操作结果刷新数据
	public Handler handler_video = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading animation and row are hidden on every reply, including the failure codes
			// and the offline case.
			if (!iv_gif_progress.isPaused()) {
				iv_gif_progress.setPaused(true);
				ll_showProgress.setVisibility(View.GONE);
			}

			GeneralDialogView.closeProgress();
			// Connectivity is checked when the reply arrives, so while offline even a successful
			// reply is ignored and only the network toast shows.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "获取动感彩铃失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					} else if (res.getCode().equals("200")) {
						String data = res.getData();
						JSONObject jobj;
						try {
							jobj = new JSONObject(data);
							// Each page's totalPages replaces the last one; if the key is missing
							// it becomes 0, and pull-up then never loads more.
							totalPages = jobj.optInt("totalPages");
							String hasPackage = jobj.optString("hasPackage");
							String leftDay = jobj.optString("leftDay");
							jobj.optString("isUsedTheme");
							jobj.optString("usedThemeName");
							// A missing "themeList" is handled like an empty one, so the empty
							// view is shown.
							JSONArray jarr = jobj.optJSONArray("themeList");
							// The check is per page, so an empty later page also hides the grid
							// and shows the empty view, whatever list already holds.
							if (jarr != null && jarr.length() > 0) {
								mPullRefreshGridView.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);

								for (int i = 0; i < jarr.length(); i++) {
									JSONObject jsonObject = jarr
											.getJSONObject(i);
									ThemeLdx themeLdx = new ThemeLdx();

									String id = jsonObject.optString("themeId");
									themeLdx.setId(id);
									String themeName = jsonObject
											.optString("themeName");
									themeLdx.setThemeName(themeName);
									String themeDesc = jsonObject
											.optString("themeDesc");
									themeLdx.setDescription(themeDesc);
									int themeType = jsonObject
											.optInt("themeType");
									themeLdx.setType(themeType);
									String beforePic = jsonObject
											.optString("beforePic");
									themeLdx.setUseBeforePic(beforePic);
									String isUse = jsonObject
											.optString("isUse");
									themeLdx.setIsUse(isUse);
									String themeUrl = jsonObject
											.optString("themeUrl");
									themeLdx.setAddress(themeUrl);
									String isUserCallPic = jsonObject
											.optString("isUserCallPic");
									themeLdx.setIsUserCallPic(isUserCallPic);

									// Items are appended, so pages accumulate in list until a
									// pull-down or showData_refresh clears it.
									list.add(themeLdx);

								}
								if (hasPackage.equals("1")) {
									ll_hasPackage.setVisibility(View.VISIBLE);
									tv_hasPackage.setText("剩余包月：" + leftDay
											+ "天");
								} else {
									ll_hasPackage.setVisibility(View.GONE);
									tv_hasPackage.setText("");
								}
								// A new adapter is built over the whole list for each page, with
								// handler passed in so the adapter can be reached through its
								// messages. firstVisible is read first and restored after
								// setAdapter for pages after the first, so a user at item 8 stays
								// there.
								if (list.size() > 0) {
									int firstVisible = gridView.getFirstVisiblePosition();
									adapter = new ThemeMyLdxAdapter(context,
											"video", list, handler);
									mPullRefreshGridView.setAdapter(adapter);
									if (pageNo > 1) {
										gridView.setSelection(firstVisible);
									}
								}
							} else {
								mPullRefreshGridView.setVisibility(View.GONE);
								ll_hasPackage.setVisibility(View.GONE);
								tv_hasPackage.setText("");
								ll_empty.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Codes 1 to 3 are failures reported by NetManager; only code 2 points the user at
				// the network.
				case 1:
					Toast.makeText(context, "获取动感彩铃失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "获取动感彩铃失败，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取动感彩铃失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}
	};

	private Dialog dialog_delete = null;
	private int position = 0;
	private String isUse = "";
	private String themeId = "";
	private String themeUrl = "";

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10001 carries the position in arg1 and isUse, themeId and themeUrl in its
			// bundle. They are kept in fields because handler_delete reads them once the reply
			// comes back.
			if (msg.what == 10001) {
				position = msg.arg1;
				Bundle bundle = msg.getData();

				isUse = bundle.getString("isUse");
				themeId = bundle.getString("themeId");
				themeUrl = bundle.getString("themeUrl");

				// The first listener sends the delete request for the saved themeId. The second
				// leaves delete mode and dismisses the dialog.
				dialog_delete = GeneralDialogView.showAlertDialogTwoListener(
						context, "提示", "确定要删除吗?", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (userInfo != null) {
									netManager.doDeleteMyLdx(userInfo
											.getUserId(), themeId,
											handler_delete);
								} else {
									Toast.makeText(context, "当前用户信息为空，请重新登录",
											Toast.LENGTH_SHORT).show();
								}

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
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
			// The confirmation dialog is closed on every reply, before the network check.
			dialog_delete.dismiss();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
								.show();
					} else if (res.getCode().equals("200")) {
						Toast.makeText(context, "刪除成功", Toast.LENGTH_SHORT)
								.show();

						if (themeUrl != null && !themeUrl.equals("")) {

							// The extension is the last four characters of themeUrl, so "clip.mp4"
							// gives ".mp4" and the cached file is COLOR_RING_FOLDER/themeId.mp4. A
							// themeUrl shorter than four characters makes substring throw.
							String SDFileExtension = themeUrl.substring(
									themeUrl.length() - 4, themeUrl.length());
							String SDPath = Constants.FolderConstants.COLOR_RING_FOLDER
									+ "/" + themeId + SDFileExtension;
							File file = new File(SDPath);
							// The local copy is removed only when external storage is mounted;
							// otherwise the user is told, and the server-side delete still counts.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								if (file.exists()) {
									file.delete();
								}
							} else {
								Toast.makeText(context, "SD卡不存在，请检查",
										Toast.LENGTH_SHORT).show();
							}
						}

						// When the deleted theme's isUse is "0", the user's stored ring path is
						// overwritten with "1" and empty strings.
						if (isUse.equals("0")) {
							dbService.updataRingPathByUserId(
									userInfo.getUserId(), "1", "", "", "", "",
									"", "");
						}

						// position is the index saved when the dialog opened, so a list changed
						// since then removes whichever item now sits there.
						list.remove(position);
						if (isShowDelete) {
							isShowDelete = false;
						}
						adapter.setIsShowDelete(isShowDelete);
						// When the last item is deleted, the view switches to the empty layout and
						// the package line is hidden.
						if (list.size() == 0) {
							mPullRefreshGridView.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							ll_hasPackage.setVisibility(View.GONE);
							tv_hasPackage.setText("");
						}

					} else {
						Toast.makeText(context, res.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case 1:
					Toast.makeText(context, "删除来电秀失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "删除来电秀错误", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}

		}
	};

	/**
	 * The user must be resolved, from the cache or else the database, before initData, which reads
	 * userInfo.getUserId().
	 */
	public MyLdxVideoActivity(Context context) {
		this.context = context;

		netManager = new NetManager();
		dbService = new DBService(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		list = new ArrayList<ThemeLdx>();

		initView();
		initData();
	}

	public void initView() {
		view1 = LayoutInflater.from(context).inflate(
				R.layout.activity_myldx_video, null);
		tv_hasPackage = (TextView) view1.findViewById(R.id.tv_hasPackage);
		ll_empty = (LinearLayout) view1.findViewById(R.id.ll_empty);
		ll_hasPackage = (LinearLayout) view1.findViewById(R.id.ll_hasPackage);

		ll_showProgress = (LinearLayout) view1
				.findViewById(R.id.ll_showProgress);
		iv_gif_progress = (CRMyGifView) view1
				.findViewById(R.id.iv_gif_progress);

		mPullRefreshGridView = (PullToRefreshGridView) view1
				.findViewById(R.id.gridview);
		// The inner GridView is used for the selector, scroll position and long-press, while item
		// clicks are set on the pull-to-refresh wrapper.
		gridView = mPullRefreshGridView.getRefreshableView();

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 设置下拉刷新监听器
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// Pull-down clears the list and reloads page 1 with the full loading
						// state; onRefreshComplete runs right away, not when the reply arrives.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						pageNo = 1;
						initData();
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The next page is fetched only while pageNo < totalPages, using showData
						// so the grid stays visible during the load.
						if (pageNo < totalPages) {
							pageNo++;
							showData();
						}
						mPullRefreshGridView.onRefreshComplete();

					}
				});

		// 为GridView设置Item点击事件监听器
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tap leaves delete mode and opens the detail screen for that item's themeId
				// under request code 10003, which needs context to be an Activity.
				if (isShowDelete) {
					isShowDelete = false;
				}
				adapter.setIsShowDelete(isShowDelete);
				Intent intent = new Intent(context,
						LdxDetailVideoActivity.class);
				intent.putExtra("themeId", list.get(position).getId());
				intent.putExtra("flag", "myldx");
				((Activity) context).startActivityForResult(intent, 10003);

			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each long-press flips delete mode on or off, and returning true keeps the tap
				// from also counting as a click.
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

	public View getView() {
		return view1;
	}

	@SuppressWarnings("deprecation")
	public void initData() {
		// The first load shows the animated loading row and hides both the grid and the empty view
		// until handler_video runs.
		ll_showProgress.setVisibility(View.VISIBLE);
		ll_empty.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.GONE);
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, 
				handler_video);
	}

	public void showData() {
		// Sends the request for the current pageNo with no change to visibility, so earlier pages
		// stay on screen while the next one loads.
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, 
				handler_video);
	}

	@SuppressWarnings("deprecation")
	public void showData_refresh() {
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageNo = 1;
		ll_showProgress.setVisibility(View.VISIBLE);
		ll_empty.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.GONE);
		iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
		netManager.doMyLdxInfo(userInfo.getUserId(), queryType, picType, pageNo, pageSize, 
				handler_video);
	}

}
