/*
 * Shows a searchable, paged list of topics fetched from the server, and returns the topic the user
 * picks to the calling activity. Typing in the search box or pulling to refresh clears the shared
 * list, resets to page 1 and calls showData. showData tags each request with a sequence number so
 * that only the newest reply reaches handler_topic. That handler parses the JSON page, appends
 * Topic beans to the list and updates the adapter, the empty view and the footer. The totalPages
 * value from the reply decides whether onLoadMore fetches another page.
 */
package com.yl.axdh.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.TopicListAdapter;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.Topic;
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
 * 添加话题
 */
public class TopicListActivity extends Activity implements XListView.IXListViewListener{

	private Context context;
	private EditText et_topic;
	private Button btn_cancel;
	private XListView lv_topic;
	private NetManager netManager = null;
	private LinearLayout ll_empty;

	private TopicListAdapter adapter = null;
	private SharePreferenceUtil sharePreference;
	private List<Topic> list;
	private String pageSize = "10";
	/**
	 * pageIndex is 1-based and goes back to 1 whenever the list is cleared for a new query.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 0 until the first successful reply, so onLoadMore before then never fetches, because 1
	 * < 0 is false.
	 */
	private int totalPages = 0;
	private String title = "";
	private String topictime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_topic);
		context = this;
		netManager = new NetManager();
		sharePreference = new SharePreferenceUtil(context);
		list = new ArrayList<Topic>();
		initView();

		// handler_topic closes this dialog when any reply message arrives.
		GeneralDialogView.showProgress(context, "加载中...");
		showData(title);
	}

	public void initView(){
		et_topic = (EditText) findViewById(R.id.et_topic);
		lv_topic = (XListView) findViewById(R.id.lv_topic);
		lv_topic.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_topic.setSelector(new ColorDrawable(Color.TRANSPARENT));		
		lv_topic.setXListViewListener(this);
		lv_topic.setPullLoadEnable(true);//上拉加载更多

		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_empty.setVisibility(View.GONE);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_topic.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Clearing first makes the new query's results replace the old rows instead of
				// being appended to them.
				list.clear();
				pageIndex=1;
				title = et_topic.getText().toString().trim();
				showData(title);
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {	
			}
			@Override
			public void afterTextChanged(Editable arg0) {		
			}
		});
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.d("wj", position+"");
				// The code treats list positions as one ahead of list indices, so tapping the
				// first topic gives position 1 and reads list.get(0).
				Topic topic = list.get(position-1);
				Intent intent = new Intent();
				intent.putExtra("topicId", topic.getTopicId());
				intent.putExtra("topicTitle", topic.getTitle());
				// The caller receives result code 10001 with the extras topicId and topicTitle.
				TopicListActivity.this.setResult(10001, intent);
				TopicListActivity.this.finish();
			}
		});
	}

	/**
	 * Increases by one for every request, so only the latest request's handler forwards its reply.
	 */
	private int requestSeq = 0;

	public void showData(String data) {
		final int seq = ++requestSeq;
		netManager.doTopicListInfo(pageIndex,pageSize,data, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// For example, typing "ab" sends request 1 and then request 2; if the reply to 1
				// arrives later, 1 != 2 and it is dropped, so stale rows are not added to the
				// list.
				if (seq == requestSeq) {
					handler_topic.handleMessage(msg);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		list.clear();
		pageIndex=1;
		// A refresh drops the search filter even though the text box keeps its text.
		title="";
		showData(title);
		// Stops the refresh animations right after sending, not when the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// With totalPages 3 and pageIndex 3, no request is sent and the footer shows that there is
		// nothing more.
		if (pageIndex < totalPages) {
			pageIndex++;
			showData(title);
			onLoad();
		}else{
			lv_topic.stopRefresh();
			lv_topic.stopLoadMore();
			lv_topic.showFootNull();
		}
	}

	private void onLoad() {
		// Shows the previously stored time, or 刚刚 on first use, then stores the current time for
		// the next refresh.
		topictime = sharePreference.getString("topic_time", "刚刚");
		lv_topic.stopRefresh();
		lv_topic.stopLoadMore();
		lv_topic.setRefreshTime(topictime+"");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		sharePreference.putString("topic_time", time);
	}

	public Handler handler_topic = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			// Connectivity is checked when the reply arrives; when offline, the reply is discarded
			// after a toast.
			if(!NetHelp.isNetWorkAvailable(context)){
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				switch (msg.what) {
				case 0:
					// A message with what 0 carries a Result in obj.
					Result result = (Result) msg.obj;

					if(result==null){
						Toast.makeText(context, "获取话题信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}else
						if(result.getCode().equals("200")){
							String topicList = result.getData();
							try {
								JSONObject jsonObject = new JSONObject(topicList);
								// getInt and getJSONArray throw if the key is missing; the catch
								// below then leaves the list unchanged.
								totalPages = jsonObject.getInt("totalPages");
								JSONArray jarr = jsonObject.getJSONArray("topicList");
								// A page with no items hides the whole list, even when it is a
								// later page fetched by load-more.
								if (jarr.length()> 0) {
									lv_topic.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
								for (int i = 0; i < jarr.length(); i++) {
									Topic bean = new Topic();
									JSONObject jobj = jarr.getJSONObject(i);
									bean.setTopicId(jobj.optString("topicId"));
									bean.setTitle(jobj.optString("title"));
									bean.setTopicSmallImgUrl(jobj.optString("topicSmallImgUrl"));
									bean.setContent(jobj.optString("content"));
									list.add(bean);
								}
								if (adapter == null) {
									adapter = new TopicListAdapter(context);
									// The adapter always gets the same list object that rows are
									// appended to.
									adapter.freshDataList(list);
									lv_topic.setAdapter(adapter);
								}else{
									adapter.freshDataList(list);
									adapter.notifyDataSetChanged();
								}
								// With a single page, the footer shows the end at once; otherwise
								// load-more stays available.
								if (totalPages==1) {
									lv_topic.stopRefresh();
									lv_topic.stopLoadMore();
									lv_topic.showFootNull();
								}else{
									lv_topic.stopRefresh();
									lv_topic.stopLoadMore();
								}
								} else {
									lv_topic.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								// Parse errors are only logged, and the user sees no message.
								e.printStackTrace();
							}
						}else{
							Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					break;
				// Codes 1 and 3 show a generic failure, code 2 asks the user to check the network,
				// and any other code is ignored.
				case 1:
					Toast.makeText(context, "获取话题信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取话题信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:  
					Toast.makeText(context, "获取话题信息失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

}
