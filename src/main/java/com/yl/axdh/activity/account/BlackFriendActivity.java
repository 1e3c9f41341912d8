/*
 * Builds page 1 of the blacklist screen, listing users that the account has blocked on the server,
 * fetched 10 per page through NetManager.doBlackUserInfo. The constructor inflates the view, shows
 * a progress indicator and requests page 1. Replies arrive on handler_black, which parses the
 * JSON, appends the users to list and passes that list to BlackFriendAdapter. Pull-to-refresh
 * clears list and restarts at page 1, and load-more advances pageNo until totalPages is reached.
 * Tapping a row asks for confirmation and calls doOuyuDefirend; handler_defirend then removes that
 * user from list.
 */
package com.yl.axdh.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.BlackFriendAdapter;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单
 * 
 */

public class BlackFriendActivity implements XListView.IXListViewListener {
	private Context context;
	private View view1;
	private XListView listview;
	private BlackFriendAdapter adapter;
	private NetManager netManager = null;
	private DBService dbService = null;
	private UserInfo userInfo = null;
	/**
	 * pageNo starts at 1, and pageNum is the page size sent with each request. totalPages comes
	 * from the latest reply.
	 */
	private int pageNo = 1;
	private int totalPages = 0;
	private int pageNum = 10;
	private String updatetime = "";
	private LinearLayout ll_empty;


	private List<UserInfo> list;
	private Dialog dialog_defriend = null;
	/**
	 * Set on a row tap and read again when the unblock reply arrives.
	 */
	private int index = 0;// 点击座标
	private SharePreferenceUtil sharePreference;

	public BlackFriendActivity(Context context) {
		this.context = context;
		netManager = new NetManager();
		sharePreference = new SharePreferenceUtil(context);
		dbService = new DBService(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		list = new ArrayList<UserInfo>();
		initView();
		GeneralDialogView.showProgress(context, "加载中...");
		// userInfo must be non-null here, because getUserId is called on it directly.
		netManager.doBlackUserInfo(userInfo.getUserId(), pageNo, pageNum, handler_black);
	}

	public void initView() {
		view1 = LayoutInflater.from(context).inflate(R.layout.activity_black_friend, null);
		listview = (XListView) view1.findViewById(R.id.listview);
		// 去除listview上下边界回弹效果
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 去除默认点击样式
		listview.setSelector(R.color.transparent);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Subtracting 1 treats position 0 as a non-data row, so tapping position 3 targets
				// list.get(2).
				index = arg2 - 1;
				dialog_defriend = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "是否取消拉黑？", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (userInfo != null) {
							netManager.doOuyuDefirend(userInfo.getUserId(), list.get(index).getUserId(), "1", handler_defirend);
						} else {
							Toast.makeText(context, "当前用户信息为空，请重新登录", Toast.LENGTH_SHORT).show();
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On confirm, the dialog is dismissed later in handler_defirend rather
						// than here.
						dialog_defriend.dismiss();
					}
				}, "取消", "确定");
			}
		});
		ll_empty = (LinearLayout) view1.findViewById(R.id.ll_empty);
		ll_empty.setVisibility(View.GONE);

	}

	public View getView() {
		return view1;
	}

	@Override
	public void onRefresh() {
		// Clearing first makes the page-1 reply rebuild list instead of appending to the old rows.
		list.clear();
		pageNo = 1;
		showData();
		onload();
	}

	@Override
	public void onLoadMore() {
		// With totalPages 3, load-more fetches page 2 and then page 3. A further pull sends no
		// request and shows the no-more footer.
		if (pageNo < totalPages) {
			pageNo++;

			showData();
			onload();
		} else {
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.showFootNull();
		}
	}

	private void onload() {
		// Shows the time saved by the previous refresh, or the fallback text when none is saved,
		// then stores the current time for the next refresh.
		updatetime = sharePreference.getString("black_time", "刚刚");
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(updatetime + "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());// 获取系统当前时间。
		sharePreference.putString("black_time", time);
	}

	public void showData() {

		netManager.doBlackUserInfo(userInfo.getUserId(), pageNo, pageNum, handler_black);

	}

	private Handler handler_black = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			// Connectivity is checked when the reply arrives, and while offline the reply is
			// skipped with a network hint.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result result = (Result) msg.obj;
					if (result == null) {
						Toast.makeText(context, "获取好友信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					} else {
						if (result.getCode().equals("200")) {
							String data = result.getData();
							try {
								JSONObject jsonObject = new JSONObject(data);
								// data is a JSON object holding totalPages and a pageList array.
								// Each entry's blackUserId becomes the id that unblocking sends
								// later.
								totalPages = jsonObject.getInt("totalPages");
								JSONArray jarr = jsonObject.getJSONArray("pageList");
								if (jarr.length() > 0) {
									listview.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
									for (int i = 0; i < jarr.length(); i++) {
										UserInfo user = new UserInfo();
										JSONObject jobj = jarr.getJSONObject(i);
										user.setUserId(jobj.optString("blackUserId"));
										user.setAge(jobj.optString("age"));
										user.setDescription(jobj.optString("description"));
										user.setHeadImg(jobj.optString("headImge"));
										user.setNickName(jobj.optString("nickName"));
										user.setGender(jobj.optString("sex"));
										// Rows are appended, so onRefresh must clear list before
										// page 1 is requested again.
										list.add(user);
									}
									// The adapter is created for the first non-empty page and
									// reused afterwards, fed the same list object each time.
									if (adapter == null) {
										adapter = new BlackFriendAdapter(context);
										adapter.freshDataList(list);
										listview.setAdapter(adapter);
									} else {
										adapter.freshDataList(list);
										adapter.notifyDataSetChanged();
									}
									// With a single page, load-more can never fetch more, so the
									// no-more footer is shown at once.
									if (totalPages == 1) {
										listview.stopRefresh();
										listview.stopLoadMore();
										listview.showFootNull();
									} else {
										listview.stopRefresh();
										listview.stopLoadMore();
									}
								} else {
									listview.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(context, "获取好友信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "获取好友信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取好友信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 取消拉黑
	 */
	public Handler handler_defirend = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog_defriend.dismiss();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "取消拉黑错误", Toast.LENGTH_SHORT).show();
					} else {
						if (res.getCode().equals("200")) {
							Toast.makeText(context, "取消拉黑成功", Toast.LENGTH_SHORT).show();
							// index still points at the tapped row, so removing it from list and
							// notifying the adapter drops that row.
							list.remove(index);
							adapter.notifyDataSetChanged();
							if(list.size() == 0){
								listview.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
							}
						} else {
							// Replies whose code is not 200 show the server's own message.
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "取消拉黑错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "取消拉黑错误", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	};
}
