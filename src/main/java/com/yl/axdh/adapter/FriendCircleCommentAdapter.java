/*
 * Lists comments on a friend-circle post, each with an avatar, a header of either "name:" or
 * "replier 回复 commenter:", a relative time, and the content with emoji converted. Tapping the
 * avatar asks NetManager for that user's details, and the reply arrives at handler_userinfo. The
 * handler parses the JSON into a UserInfo and opens UserInfoDetailActivity with a flag chosen from
 * whether it is the viewer's own profile or from the friendlevel field. The request needs the
 * viewer's nickname, head image, birthday and gender to be non-empty, and opening the detail needs
 * the same four fields of the fetched user.
 */
package com.yl.axdh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.bean.FriendCircleComment;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DateUtil;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleCommentAdapter extends BaseAdapter {

	private List<FriendCircleComment> list_friendCircleComment;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options_round;
	
	/**
	 * The viewing user; its id goes with every detail request and is compared with the fetched
	 * user's id.
	 */
	private UserInfo userinfo = null;
	
	private NetManager netManager = null;
	
	/**
	 * Written by the handler from each response (empty text when the key is absent) and read right
	 * afterwards to pick the intent flag.
	 */
	String friendlevel ="";
	
	public FriendCircleCommentAdapter(Context context,List<FriendCircleComment> list_friendCircleComment,UserInfo userinfo){
		super();
		this.context = context;
		this.list_friendCircleComment = list_friendCircleComment;
		this.userinfo = userinfo;
		this.netManager = NetManager.getInstance();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// account_head_icon is the placeholder; a radius of 200 makes the avatars appear round.
		options_round = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true).cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	} 
	
	@Override
	public int getCount() {
		return list_friendCircleComment == null ? 0 : list_friendCircleComment.size();
	}

	@Override
	public Object getItem(int position) {
		return list_friendCircleComment == null ? null : list_friendCircleComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list_friendCircleComment == null ? 0 : position;
	}

	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		final FriendCircleComment bean = list_friendCircleComment.get(position);
		Holder holder = null;
		if(converView==null){
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_friend_circle_comment_item, null);
			holder.iv_head = (ImageView)converView.findViewById(R.id.iv_head);
			holder.tv_nickname=(TextView)converView.findViewById(R.id.tv_nickname);
			holder.tv_time=(TextView)converView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView)converView.findViewById(R.id.tv_content);
			
			converView.setTag(holder);
		}else{
			holder = (Holder)converView.getTag();
		}
		
		// set on every bind so a recycled row opens the details of its current comment
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only empty strings block the request; a null field passes this check.
				if(userinfo!=null&&!"".equals(userinfo.getNickName())&&!"".equals(userinfo.getHeadImg())
						&&!"".equals(userinfo.getBirthday())&&!"".equals(userinfo.getGender())){
					GeneralDialogView.showProgress(context, "加载中...");
					// Looks up the reply author when there is one, otherwise the commenter, which
					// matches the avatar chosen further down.
					if(bean.getReplyUserId()!=null&&!bean.getReplyUserId().equals("")){
						netManager.doToUserDetail(userinfo.getUserId(), bean.getReplyUserId(),handler_userinfo);
					}else{
						netManager.doToUserDetail(userinfo.getUserId(), bean.getCommentUserId(),handler_userinfo);
					}
				}else{
					Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Date now = new Date();
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date before = null;
		// On a parse failure, before stays null and is still passed to DateUtil.dataFormat.
		try {
			before = sdf.parse(bean.getCreateDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result = DateUtil.dataFormat(now,before);
		
		holder.tv_time.setText(result);
		
		String html = "";
		// With a reply author "A" and a commenter "B" the header reads "A  回复  B:"; otherwise it
		// reads "B:". Nicknames are HTML-escaped so markup inside them shows literally, and
		// String.valueOf turns a null name into "null".
		if(bean.getReplyUserId()!=null&&!bean.getReplyUserId().equals("")){
			imageLoader.displayImage(bean.getReplyUserId_headImg(),  holder.iv_head, options_round);
			html = TextUtils.htmlEncode(String.valueOf(bean.getReplyUserId_nickname()))+"<span><font color=\"#23232B\">  回复  </span>"+TextUtils.htmlEncode(String.valueOf(bean.getCommentUserId_nickname()))+"<span><font color=\"#aaaaaa\">:</span>";
		}else{
			imageLoader.displayImage(bean.getCommentUserId_headImg(),  holder.iv_head, options_round);
			html = TextUtils.htmlEncode(String.valueOf(bean.getCommentUserId_nickname()))+"<span><font color=\"#23232B\">:</span>";
		}
		
		holder.tv_nickname.setText(Html.fromHtml(html));
		// Replaces emoji codes in the content with image spans.
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bean.getContent());
		holder.tv_content.setText(spannableString);
		
		return converView;
	}

	class Holder{
		TextView  tv_time,tv_nickname;
		ImageView iv_head;
		TextView tv_content;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, so
	 * results are handled there. The progress dialog opened on tap is closed first, whatever the
	 * message.
	 */
	public Handler handler_userinfo = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			// what 0 carries a Result; 1 and 3 show a lookup error, and 2 shows a timeout asking
			// the user to check the network.
			switch (msg.what) {
				case 0:
					Result res = (Result)msg.obj;
					
					if(res==null){
						Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
						return;
					}
					
					String code = res.getCode();
					String data = res.getData();
					
					// Code "200" means success; any other code shows the server's message.
					if(code.equals("200")){
						List<String> list_bigimg = new ArrayList<String>();
						List<String> list_smallimg = new ArrayList<String>();
						
						if(data!=null&&!data.equals("")){
							UserInfo object = new UserInfo();
							JSONObject jobject;
							try {
								jobject = new JSONObject(data);
								// Keys read with getString must be present, or a JSONException
								// jumps to the catch with the object only partly filled, and the
								// checks below still run on it. Keys read with optString default
								// to "".
								JSONObject jobj = jobject.getJSONObject("userDetail");
								object.setUserId(jobj.getString("id"));
								object.setNickName(jobj.getString("nickname"));
								object.setAge(jobj.getString("age"));
								object.setGender(jobj.getString("sex"));
								object.setBirthday(jobj.getString("birthday_str"));
								object.setConstellation(jobj.getString("constellation"));
								object.setDescription(jobj.getString("description"));
								object.setIshowId(jobj.getString("ishowid"));
								object.setLiveArea(jobj.getString("liveArea"));
								object.setJobName(jobj.getString("job"));
								object.setEmotionName(jobj.getString("emotion"));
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
								if(!jarr.equals("")){
									for (int i=0;i<jarr.length();i++) {
										// Derives the thumbnail URL by inserting "_s" before the
										// extension: "img/p.jpg" becomes "img/p_s.jpg".
										// String.replace rewrites every occurrence of that
										// extension text, not only the last one.
										String bigurl = jarr.getString(i);
										int index = bigurl.lastIndexOf(".");
										String oldChar = bigurl.substring(index,bigurl.length());
										String newChar = "_s"+oldChar;
										String smallurl = bigurl.replace(oldChar, newChar);
										list_bigimg.add(bigurl);
										list_smallimg.add(smallurl);
									}
									object.setList_bigimg(list_bigimg);
									object.setList_smallimg(list_smallimg);
								}
								
								// Collects the imgUrl of each cfplist entry, with "" for entries
								// lacking that key.
								JSONArray jarr_fc = jobj.getJSONArray("cfplist");
								List<String> list_fcphone = new ArrayList<String>();
								if(jarr_fc!=null&&!jarr_fc.equals("")){
									for (int i = 0; i < jarr_fc.length(); i++) {
										JSONObject jobj_fc = jarr_fc.getJSONObject(i);
										list_fcphone.add(jobj_fc.optString("imgUrl"));
									}
									object.setList_fcphone(list_fcphone);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if(object==null|| "".equals(object.getNickName()) || "".equals(object.getHeadImg())  || "".equals(object.getBirthday()) || "".equals(object.getGender())){
								Toast.makeText(context, "对方资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
							}else {
								// The viewer's own profile opens with flag "oneSelf_noupdate".
								if(!userinfo.equals("")&&object.getUserId().equals(userinfo.getUserId())){
									Intent intent = new Intent(context, UserInfoDetailActivity.class);
									intent.putExtra("userinfo", object);
									intent.putExtra("flag", "oneSelf_noupdate");
									context.startActivity(intent);
								}else{
									Intent intent = new Intent(context, UserInfoDetailActivity.class);
									intent.putExtra("userinfo", object);
									
									// friendlevel "0", "1" and "2" map to "friend_tel",
									// "friend_putong" and "friendInfo". Any other value starts the
									// activity with no flag extra.
									if(friendlevel.equals("0")){
										intent.putExtra("flag", "friend_tel");
									}else if(friendlevel.equals("1")){
										intent.putExtra("flag", "friend_putong");
									}else if(friendlevel.equals("2")){
										intent.putExtra("flag", "friendInfo");
									}
									
									context.startActivity(intent);
								}
							}
							
						}else{
							Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;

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
