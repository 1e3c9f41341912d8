/*
 * Shows the user's daily tasks and, for each one, either a "do task" row or a "go to lucky draw"
 * row. Every onResume clears the list, shows a progress dialog and asks NetManager for the task
 * list, with the handler as the reply target. The handler parses the JSON array into DailytaskBean
 * entries, and initViewData then maps each task type "1" to "8" onto its pair of rows. Clicks send
 * the user to the screen where the task is done or to LuckyDrawActivity.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.DailytaskBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.DailytaskDialog;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 每日任务
 */
public class DailytaskActivity extends BaseActivity implements View.OnClickListener {
	private Context context = null;
	private LinearLayout mLlFaBuZuoRenWu;// 发布聊一聊任务
	private LinearLayout mLlFaBuQuChouJiang;// 发布聊一聊任务完成后抽奖
	private TextView mTvFaBu;// 发布聊一聊使用到的文本字段

	private LinearLayout mLlPingLunZuoRenWu;// 评论聊一聊任务
	private LinearLayout mLlPingLunQuChouJiang;// 评论聊一聊完成后抽奖
	private TextView mTvPingLun;// 评论聊一聊使用到的文本字段

	private LinearLayout mLlTouPiaoZuoRenWu;// 随蛋牛投票做任务
	private LinearLayout mLlTouPiaoQuChouJiang;// 随蛋牛投票任务完成后抽奖
	private TextView mTvTouPiao;// 随蛋牛投票使用到的文本字段

	private LinearLayout mLlGuanZhuZuoRenWu;// 关注好友做任务
	private LinearLayout mLlGuanZhuQuChouJiang;// 关注好友完成后抽奖
	private TextView mTvGuanZhu;// 关注好友使用到的文本字段

	private LinearLayout mLlShenQingZuoRenWu;// 通话申请做任务
	private LinearLayout mLlShenQingQuChouJiang;// 通话申请完成后抽奖
	private TextView mTvShenQing;// 通话申请使用到的文本字段

	private LinearLayout mLlChongZhiZuoRenWu;// 每日首次充值做任务
	private LinearLayout mLlChongZhiQuChouJiang;// 每日首次充值完成后抽奖
	private TextView mTvChongZhi;// 每日首次充值使用到的文本字段

	private LinearLayout mLlFenXiangZuoRenWu;// 分享任务去做
	private LinearLayout mLlFenXiangQuChouJiang;// 分享任务完成后抽奖
	private TextView mTvFenXiang;// 分享任务使用到的文本字段

	private LinearLayout mLlHuJiaoZuoRenWu;// 好友呼叫/主动呼叫任务去做
	private LinearLayout mLlHuJiaoQuChouJiang;// 好友呼叫/主动呼叫任务去完成后抽奖
	private TextView mTvHuJiao;// 好友呼叫/主动呼叫任务使用到的文本字段
	/**
	 * Hidden by initView and made visible only by initViewData when at least one task came back,
	 * so a failed or empty load keeps the task list off screen.
	 */
	private ScrollView scrollView;// 控件

	private UserInfo userInfo = null;
	private NetManager netManager = null;
	private DBService dbService = null;

	/**
	 * Filled only by the handler and emptied by initData at the start of each request;
	 * initViewData reads it.
	 */
	private List<DailytaskBean> listBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailytask);
		context = this;
		netManager = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		listBean = new ArrayList<DailytaskBean>();
		initTitle("每日任务");
		// initView and initEvent are called directly here, and initData is left to onResume, which
		// runs after onCreate and fetches the tasks.
		initView();
		initEvent();
	}

	@Override
	public void initView() {
		scrollView = (ScrollView) findViewById(R.id.day_task_sv);
		scrollView.setVisibility(View.GONE);

		mLlFaBuZuoRenWu = (LinearLayout) findViewById(R.id.ll_fabuliaoyiliao_zuorenwu);
		mLlFaBuQuChouJiang = (LinearLayout) findViewById(R.id.ll_fabuliaoyiliao_quchoujiang);
		mTvFaBu = (TextView) findViewById(R.id.tv_flag_fabuliaoyiliao);

		mLlPingLunZuoRenWu = (LinearLayout) findViewById(R.id.ll_pinglunliaoyiliao_zuorenwu);
		mLlPingLunQuChouJiang = (LinearLayout) findViewById(R.id.ll_pinglunliaoyiliao_quchoujiang);
		mTvPingLun = (TextView) findViewById(R.id.tv_flag_pinglunliaoyiliao);

		mLlTouPiaoZuoRenWu = (LinearLayout) findViewById(R.id.ll_suidaniutoupiao_zuorenwu);
		mLlTouPiaoQuChouJiang = (LinearLayout) findViewById(R.id.ll_suidaniutoupiao_quchoujiang);
		mTvTouPiao = (TextView) findViewById(R.id.tv_flag_suidaniutoupiao);

		mLlGuanZhuZuoRenWu = (LinearLayout) findViewById(R.id.ll_guanzhuhaoyou_zuorenwu);
		mLlGuanZhuQuChouJiang = (LinearLayout) findViewById(R.id.ll_guanzhuhaoyou_quchoujiang);
		mTvGuanZhu = (TextView) findViewById(R.id.tv_flag_guanzhuhaoyou);

		mLlShenQingZuoRenWu = (LinearLayout) findViewById(R.id.ll_tonghuashenqing_zuorenwu);
		mLlShenQingQuChouJiang = (LinearLayout) findViewById(R.id.ll_tonghuashenqing_quchoujiang);
		mTvShenQing = (TextView) findViewById(R.id.tv_flag_tonghuashenqing);

		mLlChongZhiZuoRenWu = (LinearLayout) findViewById(R.id.ll_chongzhi_zuorenwu);
		mLlChongZhiQuChouJiang = (LinearLayout) findViewById(R.id.ll_chongzhi_quchoujiang);
		mTvChongZhi = (TextView) findViewById(R.id.tv_flag_chongzhi);

		mLlFenXiangZuoRenWu = (LinearLayout) findViewById(R.id.ll_fenxiang_zuorenwu);
		mLlFenXiangQuChouJiang = (LinearLayout) findViewById(R.id.ll_fenxiang_quchoujiang);
		mTvFenXiang = (TextView) findViewById(R.id.tv_flag_fenxiang);

		mLlHuJiaoZuoRenWu = (LinearLayout) findViewById(R.id.ll_hujiao_zuorenwu);
		// The draw row for the call task uses the id ll_hujiao_quzhoujiang, and onClick matches
		// that same id.
		mLlHuJiaoQuChouJiang = (LinearLayout) findViewById(R.id.ll_hujiao_quzhoujiang);
		mTvHuJiao = (TextView) findViewById(R.id.tv_flag_hujiao);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads task status every time the screen comes back into view, for
		// example after finishing a task on another screen.
		initData();
	}

	@Override
	public void initData() {
		if (listBean != null) {
			// Cleared first because the handler appends to the list; without this each resume
			// would add a second copy of every task.
			listBean.clear();
		}
		GeneralDialogView.showProgress(context, "获取每日任务,请稍后...");
		// The reply comes back through handler, whose message code and Result decide what happens
		// next.
		netManager.doDailyTask(userInfo.getUserId(), handler);
	}

	@Override
	public void initEvent() {
		mLlFaBuZuoRenWu.setOnClickListener(this);
		mLlFaBuQuChouJiang.setOnClickListener(this);
		mLlPingLunZuoRenWu.setOnClickListener(this);
		mLlPingLunQuChouJiang.setOnClickListener(this);
		mLlTouPiaoZuoRenWu.setOnClickListener(this);
		mLlTouPiaoQuChouJiang.setOnClickListener(this);
		mLlGuanZhuZuoRenWu.setOnClickListener(this);
		mLlGuanZhuQuChouJiang.setOnClickListener(this);
		mLlShenQingZuoRenWu.setOnClickListener(this);
		mLlShenQingQuChouJiang.setOnClickListener(this);
		mLlChongZhiZuoRenWu.setOnClickListener(this);
		mLlChongZhiQuChouJiang.setOnClickListener(this);
		mLlFenXiangZuoRenWu.setOnClickListener(this);
		mLlFenXiangQuChouJiang.setOnClickListener(this);
		mLlHuJiaoZuoRenWu.setOnClickListener(this);
		mLlHuJiaoQuChouJiang.setOnClickListener(this);
	}

	@Override
	public void initViewData() {
		// With an empty list nothing is drawn, the scroll view stays hidden and only an error
		// toast appears.
		if (listBean != null && listBean.size() > 0) {
			for (int i = 0; i < listBean.size(); i++) {
				DailytaskBean bean = listBean.get(i);
				if (bean != null) {
					//发布聊一聊
					if (bean.getType().equals("1")) {
						// Only "0" counts as not done: grey text and the do-task row. Any other
						// value, including a missing field that optString turns into an empty
						// string, gets red text and the draw row.
						if (bean.getResult().equals("0")) {
							mTvFaBu.setTextColor(Color.parseColor("#818181"));
							mLlFaBuZuoRenWu.setVisibility(View.VISIBLE);
							mLlFaBuQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvFaBu.setTextColor(Color.parseColor("#FF0000"));
							mLlFaBuZuoRenWu.setVisibility(View.GONE);
							mLlFaBuQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//评论聊一聊
					if (bean.getType().equals("2")) {
						if (bean.getResult().equals("0")) {
							mTvPingLun.setTextColor(Color.parseColor("#818181"));
							mLlPingLunZuoRenWu.setVisibility(View.VISIBLE);
							mLlPingLunQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvPingLun.setTextColor(Color.parseColor("#FF0000"));
							mLlPingLunZuoRenWu.setVisibility(View.GONE);
							mLlPingLunQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//随蛋牛投票
					if (bean.getType().equals("3")) {
						if (bean.getResult().equals("0")) {
							mTvTouPiao.setTextColor(Color.parseColor("#818181"));
							mLlTouPiaoZuoRenWu.setVisibility(View.VISIBLE);
							mLlTouPiaoQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvTouPiao.setTextColor(Color.parseColor("#FF0000"));
							mLlTouPiaoZuoRenWu.setVisibility(View.GONE);
							mLlTouPiaoQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//关注好友
					if (bean.getType().equals("4")) {
						if (bean.getResult().equals("0")) {
							mTvGuanZhu.setTextColor(Color.parseColor("#818181"));
							mLlGuanZhuZuoRenWu.setVisibility(View.VISIBLE);
							mLlGuanZhuQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvGuanZhu.setTextColor(Color.parseColor("#FF0000"));
							mLlGuanZhuZuoRenWu.setVisibility(View.GONE);
							mLlGuanZhuQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//通话申请做任务
					if (bean.getType().equals("5")) {
						if (bean.getResult().equals("0")) {
							mTvShenQing.setTextColor(Color.parseColor("#818181"));
							mLlShenQingZuoRenWu.setVisibility(View.VISIBLE);
							mLlShenQingQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvShenQing.setTextColor(Color.parseColor("#FF0000"));
							mLlShenQingZuoRenWu.setVisibility(View.GONE);
							mLlShenQingQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//每日充值做任务
					if (bean.getType().equals("6")) {
						if (bean.getResult().equals("0")) {
							mTvChongZhi.setTextColor(Color.parseColor("#818181"));
							mLlChongZhiZuoRenWu.setVisibility(View.VISIBLE);
							mLlChongZhiQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvChongZhi.setTextColor(Color.parseColor("#FF0000"));
							mLlChongZhiZuoRenWu.setVisibility(View.GONE);
							mLlChongZhiQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//分享
					if (bean.getType().equals("7")) {
						if (bean.getResult().equals("0")) {
							mTvFenXiang.setTextColor(Color.parseColor("#818181"));
							mLlFenXiangZuoRenWu.setVisibility(View.VISIBLE);
							mLlFenXiangQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvFenXiang.setTextColor(Color.parseColor("#FF0000"));
							mLlFenXiangZuoRenWu.setVisibility(View.GONE);
							mLlFenXiangQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
					//呼叫好友/呼叫毒蜜牛
					if (bean.getType().equals("8")) {
						if (bean.getResult().equals("0")) {
							mTvHuJiao.setTextColor(Color.parseColor("#818181"));
							mLlHuJiaoZuoRenWu.setVisibility(View.VISIBLE);
							mLlHuJiaoQuChouJiang.setVisibility(View.GONE);
						} else {
							mTvHuJiao.setTextColor(Color.parseColor("#FF0000"));
							mLlHuJiaoZuoRenWu.setVisibility(View.GONE);
							mLlHuJiaoQuChouJiang.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Shown only after every bean has been applied, so the rows are never seen in their
			// layout-default state.
			scrollView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(context, "每日任务错误，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		// Do-task rows open HomeFragmentActivity with a "flag" extra that picks the tab:
		// "SquareFragment" for post and comment, "follow" for vote, "ouyu" for follow and call
		// request, "Account" for top-up.
		case R.id.ll_fabuliaoyiliao_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "SquareFragment");
			startActivity(intent);
			break;
		case R.id.ll_fabuliaoyiliao_quchoujiang:
			// Every draw row opens the same LuckyDrawActivity with no extras, so the draw screen
			// cannot tell which task led to it.
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_pinglunliaoyiliao_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "SquareFragment");
			startActivity(intent);
			break;
		case R.id.ll_pinglunliaoyiliao_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_suidaniutoupiao_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "follow");
			startActivity(intent);
			break;
		case R.id.ll_suidaniutoupiao_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_guanzhuhaoyou_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "ouyu");
			startActivity(intent);
			break;
		case R.id.ll_guanzhuhaoyou_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_tonghuashenqing_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "ouyu");
			startActivity(intent);
			break;
		case R.id.ll_tonghuashenqing_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_chongzhi_zuorenwu:
			intent = new Intent(context, HomeFragmentActivity.class);
			intent.putExtra("flag", "Account");
			startActivity(intent);
			break;
		case R.id.ll_chongzhi_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_fenxiang_zuorenwu:
			// The share task opens a dialog instead of another screen, passing the user id and a
			// dialog style.
			DailytaskDialog dialog = new DailytaskDialog(context, userInfo.getUserId(), R.style.CustomProgressDialogLoginSend);
			dialog.show();
			break;
		case R.id.ll_fenxiang_quchoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_hujiao_zuorenwu:
			// The call task goes to FriendsActivity instead of a HomeFragmentActivity tab.
			intent = new Intent(context, FriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_hujiao_quzhoujiang:
			intent = new Intent(context, LuckyDrawActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread and can update views and show toasts directly.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed before any check, so it goes away on every reply,
			// including failures.
			GeneralDialogView.closeProgress();
			// If the network is down when the reply arrives, the reply is dropped and only a
			// network toast is shown.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			// Code 0 carries a Result object in msg.obj; codes 1 to 3 all show the same generic
			// error toast.
			case 0:
				Result result = (Result) msg.obj;
				if (result == null) {
					Toast.makeText(context, "每日任务错误，请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					// Only server code "200" leads to parsing; any other code shows the server's
					// own message, and the list stays empty.
					if (result.getCode().equals("200")) {
						String data = result.getData();
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONArray jsonArray = new JSONArray(data);
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										DailytaskBean bean = new DailytaskBean();
										// optString gives an empty string for a missing key, so an
										// entry without "taskType" matches no row and is skipped
										// by initViewData.
										String type = jsonObject.optString("taskType");
										String re = jsonObject.optString("result");
										bean.setType(type);
										bean.setResult(re);
										listBean.add(bean);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Called even when data is empty, so an empty payload reaches
						// initViewData's empty-list branch and shows the error toast.
						initViewData();
					} else {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				// Codes 1, 2 and 3 do the same thing and leave the list and scroll view unchanged.
				Toast.makeText(context, "每日任务错误，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "每日任务错误，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "每日任务错误，请稍后重试", Toast.LENGTH_SHORT).show();
				break;

			default:

				break;
			}
		}
	};
}
