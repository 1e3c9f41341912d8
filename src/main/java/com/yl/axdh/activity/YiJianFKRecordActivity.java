/*
 * Shows the signed-in user's feedback history. onCreate resolves the user, shows a progress dialog
 * and sends the record request with handler_record as the callback. The handler closes the dialog
 * and parses the "feedlist" array of a successful Result into Feedback objects. It then shows
 * either the list container or the empty-state layout. The feedback button opens the compose
 * screen and closes this one.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.FeedbackRecordAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Feedback;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈记录
 */
public class YiJianFKRecordActivity extends BaseActivity {
	private Context context;	
	private LinearLayout ll_empty;
	private Button btn_feedback;
	private RelativeLayout rl_feedback;
	private ListView lv_record;
	//网络请求
	private NetManager nm;
	private UserInfo userinfo = null;
	private DBService dbService;
	private List<Feedback> lists;
	private FeedbackRecordAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_record_layout);
		context = this;
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		// The cached user is used first, and the database is read only when the cache is empty;
		// the request below takes its userId from whichever one was found.
		userinfo = Constants.CacheConstants.USER;
		if(userinfo == null){
			userinfo = dbService.selectUserInfo();
		}	
		lists = new ArrayList<Feedback>();
		initAll();
		initTitle("反馈记录");
		GeneralDialogView.showProgress(context, "加载中...");
		// Sent last in onCreate, because the reply handler writes to lv_record, rl_feedback and
		// ll_empty, which must already be bound by then.
		nm.doFeedbackRecord(userinfo.getUserId(),handler_record);
	}
	@Override
	public void initView() {
		lv_record = (ListView)findViewById(R.id.lv_record);
		lv_record.setSelector(R.color.transparent);//去掉点击颜色
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		rl_feedback = (RelativeLayout)findViewById(R.id.rl_feedback);
		btn_feedback = (Button)findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		
	}

	@Override
	public void initEvent() {	
		
	}
	
	@Override
	public void initViewData() {
		
	}
	
	/**
	 * 按钮点击事件监听
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_feedback:		//我要反馈		
				Intent intent = new Intent(context, YiJianFKActivity.class);
				startActivity(intent);
				// Finishing here removes this list from the back stack, so going back from the
				// compose screen does not return to it.
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Branches on msg.what: 0 carries a Result in msg.obj, 1 and 3 show a generic failure toast,
	 * and 2 shows a timeout toast. Any other value only closes the progress dialog.
	 */
	private Handler handler_record = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);		
			GeneralDialogView.closeProgress();
			String message = null;
			// Connectivity is checked when the reply arrives, not when the request was sent, so a
			// reply delivered while offline only shows the network toast, even if it succeeded.
			if(!NetHelp.isNetWorkAvailable(context)){
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				switch (msg.what) {
				case 0:
					Result res = (Result)msg.obj;
					if(res == null){
						message = "获取反馈记录失败，请稍后重试";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}else if(res.getCode().equals("200")){ //请求成功
						String data = res.getData();
						try {
							// data must be a JSON object holding a "feedlist" array; otherwise the
							// JSONException is caught below and both layouts keep their previous
							// visibility.
							JSONArray jarr = new JSONObject(data).getJSONArray("feedlist");
							if(jarr.length()>0){
							rl_feedback.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
							//将数组解析到对象中
							for(int i=0;i<jarr.length();i++){
								Feedback obj = new Feedback();
								JSONObject jsonObject = jarr.getJSONObject(i);
								// optString returns an empty string for a missing key, so an entry
								// without "admin_reply" gets "" as its reply instead of failing
								// the parse.
								obj.setId(jsonObject.optString("id"));
								obj.setFeedback(jsonObject.optString("feedback"));
								obj.setDateDetail(jsonObject.optString("dateDetail"));
								obj.setCreateTime(jsonObject.optString("createTime_str"));
								obj.setPhone(jsonObject.optString("phone"));
								obj.setAccountId(jsonObject.optString("accountId"));
								obj.setAdminReply(jsonObject.optString("admin_reply"));
								obj.setReplyTime(jsonObject.optString("reply_time_str"));
								obj.setReplyTimeDetail(jsonObject.optString("reply_time_detail"));
								obj.setStatus(jsonObject.optString("status"));
								lists.add(obj);
							}							
							// The adapter is built once, after the loop, from the full list and
							// the user's avatar, so a single setAdapter shows every parsed record.
							adapter = new FeedbackRecordAdapter(context,lists,userinfo.getHeadImg());
							lv_record.setAdapter(adapter);
							}else{
								// An empty array, e.g. {"feedlist":[]}, hides the list container
								// and shows the empty-state layout instead.
								rl_feedback.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}			
					}else{
						message = res.getMessage();
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}					
					break;
				case 1:
					message = "获取反馈记录失败，请稍后重试";
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					message = "请求超时，请检查网络后重试";
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					message = "获取反馈记录失败，请稍后重试";
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					break;
				}		
			}
		};
	};	
	/**
	 * 按返回键的点击事件
	 */
	@Override
	public void onBackPressed() {
		// Back only closes the screen and sets no result for the caller.
		finish();
	}	
}
