/*
 * Shows the users who liked one friend-circle post, chosen by the "circleFriendId" extra, as a
 * grid of head images. initData asks NetManager for the like list, and handler_like parses the
 * JSON "list" into FriendCircleLike beans, then builds the adapter or shows the empty view.
 * Tapping an image requests that user's details. handler_userinfo parses "userDetail" into a
 * UserInfo and opens UserInfoDetailActivity with a flag taken from friendlevel, or with the
 * own-profile flag. Both handlers close the progress dialog shown before each request and read
 * msg.what: 0 carries a Result, 1 and 3 mean failure, 2 means timeout.
 */
package com.yl.axdh.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.adapter.LikeHeadImageAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.FriendCircleLike;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.MyGridView;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeListActivitiy extends BaseActivity{

	private Context context;
	
	private MyGridView gridView_like;
	private LikeHeadImageAdapter gridView_adapter = null;
	

	private NetManager netManager = null;
	private DBService dbService;
	/**
	 * The current user comes from the cache, with the database as fallback. Its id is sent with
	 * detail requests and compared to tell the user's own profile from someone else's.
	 */
	private UserInfo userinfo = null;
	private String circleFriendId = "";
	/**
	 * Shared with the adapter, so a grid position maps directly to an entry and its likeUserId.
	 */
	private List<FriendCircleLike> list = null;
	private LinearLayout ll_empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_like);
		context = this;
		netManager = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		
		circleFriendId = getIntent().getStringExtra("circleFriendId");
		list = new ArrayList<FriendCircleLike>();
		
		initTitle("赞");
		
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);  
		gridView_like = (MyGridView)findViewById(R.id.gridView_like);
		gridView_like.setSelector(R.color.transparent);  
		gridView_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				GeneralDialogView.showProgress(context, "加载中...");
				// Progress is closed in handler_userinfo when the reply arrives.
				netManager.doToUserDetail(userinfo.getUserId(), list.get(position).getLikeUserId(), handler_userinfo);
			}
		});
		  
	}

	@Override
	public void initEvent() {
		
		
	}

	@Override
	public void initData() {
		// The progress dialog shown here is closed at the top of handler_like.
		GeneralDialogView.showProgress(context, "加载中...");
		netManager.doAllLikeInfo(circleFriendId, handler_like);
		
	}

	@Override
	public void initViewData() {
		
		

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

	}
	
	
	/**
	 * 获取赞列表
	 */
	public Handler handler_like = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			// Checked after the reply arrives: when offline, the message is ignored and only a
			// network warning is shown.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
				case 0:
					Result result = (Result) msg.obj;
					if (result == null) {
						Toast.makeText(context, "获取点赞列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Code "200" means success; data is a JSON object whose "list" array holds one
					// object per like.
					if (result.getCode().equals("200")) {
						String data = result.getData();
						try {
							JSONObject jobj_dt = new JSONObject(data);
							JSONArray jarr = jobj_dt.getJSONArray("list");
							if(jarr.length() > 0){
								gridView_like.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								// optString yields "" for absent fields, so a partial entry still
								// becomes a bean.
								for(int i = 0; i < jarr.length(); i++){
									FriendCircleLike bean = new FriendCircleLike();
									JSONObject jobj = jarr.getJSONObject(i);
									bean.setId(jobj.optString("id"));
									bean.setCircleFriendId(jobj.optString("circleFriendId"));
									bean.setCreateDate(jobj.optString("createDate"));
									bean.setLikeUserId(jobj.optString("likeUserId"));	
									bean.setLikeUserId_headImge(jobj.optString("likeUserId_headImge"));
									// Entries are appended without clearing, so the list grows
									// with each successful reply.
									list.add(bean);	
								}
								gridView_adapter = new LikeHeadImageAdapter(context, list);
								gridView_like.setAdapter(gridView_adapter);
							}else{
								ll_empty.setVisibility(View.VISIBLE);
								gridView_like.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Codes 1 and 3 are treated as generic failures and 2 as a timeout.
				case 1:
					Toast.makeText(context, "获取点赞列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "获取点赞列表超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取点赞列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	
	
	
	/**
	 * Set from the most recent detail reply and read when choosing the flag for the profile
	 * screen.
	 */
	String friendlevel = "";


	// 用户详情
	public Handler handler_userinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			GeneralDialogView.closeProgress();
			Result res = null;
			String code,
			data;
			switch (msg.what) {
			case 0:
				res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
					return;
				}
				code = res.getCode();
				data = res.getData();
				if (code.equals("200")) {

					List<String> list_bigimg;
					List<String> list_smallimg;
					// A success code with empty data is reported as an empty profile rather than
					// opened.
					if (data == null || data.equals("")) {
						Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// 请求服务端成功且接受的数据不为空
						UserInfo object = new UserInfo();
						list_bigimg = new ArrayList<String>();
						list_smallimg = new ArrayList<String>();
						try {
							JSONObject jobject = new JSONObject(data);
							// Each getString key is required: a missing one throws JSONException,
							// which ends in the error toast below. Keys read with optString may be
							// absent.
							JSONObject jobj = jobject
									.getJSONObject("userDetail");
							object.setUserId(jobj.getString("id"));
							object.setNickName(jobj.getString("nickname"));
							object.setAge(jobj.getString("age"));
							object.setGender(jobj.getString("sex"));
							object.setBirthday(jobj.getString("birthday_str"));
							object.setConstellation(jobj
									.getString("constellation"));
							object.setDescription(jobj
									.getString("description"));
							object.setIshowId(jobj.getString("ishowid"));
							object.setLiveArea(jobj.getString("liveArea"));
							object.setJobName(jobj.getString("job"));
							object.setEmotionName(jobj
									.getString("emotion"));
							object.setNativeplace(jobj.getString("nativePlace"));
							object.setPhoneNumber(jobj.getString("phone"));
							object.setHeadImg(jobj.getString("headimge"));
							object.setPasswd(jobj.getString("passwd"));
							object.setImei(jobj.getString("imsi"));
							object.setClientAccount(jobj.getString("client"));
							object.setClientPwd(jobj.getString("clientPwd"));
							object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
							object.setVoicePrice(jobj.getString("voicePrice"));
							object.setVoiceSign(jobj.getString("voiceUrl"));
							object.setVoiceTime(jobj.getString("voiceTime"));
							
							object.setIsBlack(jobj.getString("isBlack"));
							object.setIsFocus(jobj.getString("isFocus"));
							object.setBackgroundImg(jobj.optString("backgroundImg"));
							object.setIsFans(jobj.optString("isFans"));
							object.setUserLabel(jobj.optString("userLabel"));
							
							friendlevel = jobj.optString("friendlevel");

							JSONArray jarr = jobj.getJSONArray("picList");
							if (!jarr.equals("")) {
								for (int i = 0; i < jarr.length(); i++) {
									String bigurl = jarr.getString(i);
									// The small image URL inserts "_s" before the last extension;
									// for example, "p/a.jpg" becomes "p/a_s.jpg". replace changes
									// every occurrence of that extension text.
									int index = bigurl.lastIndexOf(".");
									String oldChar = bigurl.substring(index,
											bigurl.length());
									String newChar = "_s" + oldChar;
									String smallurl = bigurl.replace(oldChar,
											newChar);
									list_bigimg.add(bigurl);
									list_smallimg.add(smallurl);
								}
								object.setList_bigimg(list_bigimg);
								object.setList_smallimg(list_smallimg);
							}
							
							// Collects the "imgUrl" of each cfplist object, using "" when the
							// field is absent.
							JSONArray jarr_fc = jobj.getJSONArray("cfplist");
							List<String> list_fcphone = new ArrayList(); 
							if(jarr_fc != null && !jarr_fc.equals("")){
								for(int x = 0;x < jarr_fc.length(); x++){
									JSONObject jobj_fc = jarr_fc.getJSONObject(x);
									list_fcphone.add(jobj_fc.optString("imgUrl"));
								}
								object.setList_fcphone(list_fcphone);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// A profile opens only when its nickname, head image, birthday and gender
						// are all non-empty.
						if(object == null || "".equals(object.getNickName()) || "".equals(object.getHeadImg()) || "".equals(object.getBirthday()) || "".equals(object.getGender())){
							Toast.makeText(context, "对方资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// For another user, friendlevel "0", "1" or "2" selects the flag, and any
						// other value adds none. The user's own profile always gets
						// "oneSelf_noupdate".
						if (userinfo.equals("")
								|| !object.getUserId().equals(userinfo.getUserId())) {
							Intent intent = new Intent(context,UserInfoDetailActivity.class);
							intent.putExtra("userinfo", object);
							if(friendlevel.equals("0")){
								intent.putExtra("flag", "friend_tel");
							}else if(friendlevel.equals("1")){
								intent.putExtra("flag", "friend_putong");
							}else if(friendlevel.equals("2")){
								intent.putExtra("flag", "friendInfo");
							}
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,UserInfoDetailActivity.class);
							intent.putExtra("userinfo", object);
							intent.putExtra("flag", "oneSelf_noupdate");
							context.startActivity(intent);
						}
					}
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			// Codes 1 and 3 are generic errors; 2 is a timeout.
			case 1:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
	

	
	
}
