/*
 * Binds a list of FriendCircle posts to list rows, drawing each row either as a photo-and-text
 * post with likes and comments (type "0") or as a two-option vote post (type "1"). The host screen
 * supplies the posts through freshDataList and a Handler that receives row taps and delete
 * requests as Messages. Like, vote and profile lookups go out through NetManager with one of this
 * adapter's own handlers as the callback. Those handlers close the progress dialog, change
 * friendCircleList in place and call notifyDataSetChanged so getView redraws the changed row.
 * Like, vote and profile actions first check that the logged-in userinfo has a nickname, head
 * image, birthday and gender filled in.
 */
package com.yl.axdh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.activity.friend.LikeListActivitiy;
import com.yl.axdh.activity.friend.TopicDetailActivity2;
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.FriendCircleComment;
import com.yl.axdh.bean.FriendCircleLike;
import com.yl.axdh.bean.FriendCirclePhoto;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.CommonUtil;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.DateUtil;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.FriendCircleShareDialog;
import com.yl.axdh.view.GeneralDialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ListView recycles row views, so getView resets visibility, text and listeners on every call.
 * Anything set in only one branch stays on the view when it is next used for another row.
 */
public class UserFriendCircleDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set by freshDataList and indexed by row position. The result handlers change its elements in
	 * place, so positions carried in Messages must match this list's order.
	 */
	private List<FriendCircle> friendCircleList;
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	/**
	 * options_round draws like avatars with a 200 corner radius, so the small squares come out
	 * round. options_head draws head images unchanged. All three sets cache in memory only.
	 */
	private DisplayImageOptions options_round,options_head;
	/**
	 * Supplied by the host screen. It receives what 1 (chat post tapped, id in the bundle), 2
	 * (delete, with id and position) and 3 (vote post tapped, FriendCircle in obj).
	 */
	private Handler handler;
	/**
	 * The logged-in user. It supplies ids for network calls, feeds the profile-completeness check
	 * before actions, and tells the user's own posts from other people's.
	 */
	private UserInfo userinfo;
	private NetManager netManager=null;
	/**
	 * "oneself" shows the delete control on every row and "otheruser" hides it. Any other value
	 * leaves the control as the recycled row had it.
	 */
	private String flag_user="";
	/**
	 * Parses each post's createDate. One instance is shared by every row and used only from
	 * getView.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Side length in pixels of each like avatar. createLikeView recomputes it as one twelfth of
	 * the screen width, so a 1080 px wide screen gives 90.
	 */
	private int iv_size;
	/**
	 * Builds the three image option sets once so every getView call can reuse them. The handler
	 * fields below are initialised before this body runs.
	 */
	public UserFriendCircleDetailAdapter(Context context,UserInfo userinfo,String flag_user,Handler handler) {
		this.context=context;
		this.userinfo=userinfo;
		this.flag_user=flag_user;
		this.handler=handler;
		
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with default settings before any
		// displayImage call in this class.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				 .showImageForEmptyUri(R.drawable.photo_list_moren_icon)			 
				 .showImageOnFail(R.drawable.photo_list_moren_icon)
			     .showImageOnLoading(R.drawable.photo_list_moren_icon)
			     .cacheInMemory(true)
			     .cacheOnDisc(false)
			     .displayer(new RoundedBitmapDisplayer(20))
			     .build();
		
		options_round = new DisplayImageOptions.Builder()
		 .showImageForEmptyUri(R.drawable.account_head_icon)			 
		 .showImageOnFail(R.drawable.account_head_icon)
		 .showImageOnLoading(R.drawable.account_head_icon)
	     .cacheInMemory(true)
	     .cacheOnDisc(false)
	     .displayer(new RoundedBitmapDisplayer(200))
	     .build();
		
		options_head = new DisplayImageOptions.Builder()
		 .showImageForEmptyUri(R.drawable.account_head_icon)			 
		 .showImageOnFail(R.drawable.account_head_icon)
		 .showImageOnLoading(R.drawable.account_head_icon)
	     .cacheInMemory(true)
	     .cacheOnDisc(false)
	     .displayer(new SimpleBitmapDisplayer())
	     .build();
	}
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the ListView can be attached before
		// freshDataList is called.
		return friendCircleList==null?0:friendCircleList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendCircleList==null?null:friendCircleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is replaced.
		return friendCircleList==null?0:position;
	}
	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged afterwards for the list
	 * to redraw.
	 */
	public void freshDataList(List<FriendCircle> list){
		friendCircleList=list;
	}

	/**
	 * Fills the row from the FriendCircle at position according to its type. It also wires every
	 * listener afresh, so each listener captures this call's bean rather than a previous row's.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// There is no null check here because getCount returns 0 for a null list.
		final FriendCircle bean = friendCircleList.get(position);
		Holder holder = null;
		// Child lookups run once per inflated view. Reused views fetch the cached Holder from
		// their tag.
		if(converView==null){
			holder=new Holder();
			converView=LayoutInflater.from(context).inflate(R.layout.activity_user_friendcircle_detail_item, null);
			holder.ll_all=(LinearLayout) converView.findViewById(R.id.ll_all);
			holder.ll_niu=(LinearLayout) converView.findViewById(R.id.ll_niu);
			holder.ll_liao=(LinearLayout) converView.findViewById(R.id.ll_liao);
			holder.tv_comment_total=(TextView) converView.findViewById(R.id.tv_comment_total);
			holder.ll_comment=(LinearLayout) converView.findViewById(R.id.ll_comment);
			holder.ll_share=(LinearLayout) converView.findViewById(R.id.ll_share);
			holder.ll_delete=(LinearLayout) converView.findViewById(R.id.ll_delete);
			holder.ll_zan_withdaniel=(LinearLayout) converView.findViewById(R.id.ll_zan_withdaniel);
			holder.iv_head=(CircleImageView) converView.findViewById(R.id.iv_head);
			holder.iv_xiubi_price = (ImageView) converView.findViewById(R.id.iv_xiubi_price);
			holder.iv_sex=(ImageView) converView.findViewById(R.id.iv_sex);
			holder.iv_constellation=(ImageView) converView.findViewById(R.id.iv_constellation);
			holder.tv_username=(TextView) converView.findViewById(R.id.tv_username);
			holder.tv_age=(TextView) converView.findViewById(R.id.tv_age);
			holder.rl_content=(RelativeLayout) converView.findViewById(R.id.rl_content);
			holder.tv_topic_title=(TextView) converView.findViewById(R.id.tv_topic_title);
			holder.tv_content_time=(TextView) converView.findViewById(R.id.tv_content_time);
			holder.tv_content=(TextView) converView.findViewById(R.id.tv_content);
			holder.iv_zan_withdaniel = (ImageView) converView.findViewById(R.id.iv_zan_withdaniel);
			holder.ll_zan_list=(LinearLayout) converView.findViewById(R.id.ll_zan_list);
			holder.ll_comment_list=(LinearLayout) converView.findViewById(R.id.ll_comment_list);
			holder.rl_sex_bg = (RelativeLayout) converView.findViewById(R.id.rl_sex_bg);
			holder.iv1=(ImageView) converView.findViewById(R.id.iv1);
			holder.iv2=(ImageView) converView.findViewById(R.id.iv2);
			holder.iv3=(ImageView) converView.findViewById(R.id.iv3);
			holder.iv4=(ImageView) converView.findViewById(R.id.iv4);
			holder.iv_niu_head=(CircleImageView) converView.findViewById(R.id.iv_niu_head);
			holder.iv_niu_xiubi_price = (ImageView) converView.findViewById(R.id.iv_niu_xiubi_price);
			holder.rl_niu_sex_bg = (RelativeLayout) converView.findViewById(R.id.rl_niu_sex_bg);
			holder.iv_niu_sex=(ImageView) converView.findViewById(R.id.iv_niu_sex);
			holder.iv_niu_constellation=(ImageView) converView.findViewById(R.id.iv_niu_constellation);
			holder.tv_niu_username=(TextView) converView.findViewById(R.id.tv_niu_username);
			holder.tv_niu_age=(TextView) converView.findViewById(R.id.tv_niu_age);
			holder.tv_withdaniel_total=(TextView) converView.findViewById(R.id.tv_withdaniel_total);
			holder.tv_niu_content_time=(TextView) converView.findViewById(R.id.tv_niu_content_time);
			holder.tv_niu_content=(TextView) converView.findViewById(R.id.tv_niu_content);
			
			holder.mTvOption1=(TextView) converView.findViewById(R.id.tv_option1);
			holder.mTvOption2=(TextView) converView.findViewById(R.id.tv_option2);	
			holder.option1_area= (LinearLayout) converView.findViewById(R.id.ll_option1_area);
			holder.option2_area= (LinearLayout) converView.findViewById(R.id.ll_option2_area);
			
			holder.tv_option1_vote= (TextView) converView.findViewById(R.id.tv_option1_vote);
			holder.tv_option2_vote= (TextView) converView.findViewById(R.id.tv_option2_vote);
			holder.tv_baifen1 = (TextView) converView.findViewById(R.id.tv_baifen1_vote);
			holder.tv_baifen2= (TextView) converView.findViewById(R.id.tv_baifen2_vote);
			holder.iv_content_pic = (ImageView) converView.findViewById(R.id.iv_content_pic);
			
			holder.ll_op1_click_area = (LinearLayout) converView.findViewById(R.id.ll_op1_click_area);
			holder.ll_op2_click_area = (RelativeLayout) converView.findViewById(R.id.ll_op2_click_area);
			
			holder.vote_area1 = (RelativeLayout) converView.findViewById(R.id.ll_vote_area1);
			holder.vote_area2 = (LinearLayout) converView.findViewById(R.id.ll_vote_area2);
			converView.setTag(holder);
		}else{
			holder=(Holder) converView.getTag();
		}
		
		// Type "0" shows the chat block and hides the vote count, and type "1" does the reverse.
		// Any other type leaves both blocks as the recycled view had them.
		if(bean.getType().equals("0")){	//聊	
			holder.ll_niu.setVisibility(View.GONE);
			holder.ll_liao.setVisibility(View.VISIBLE);
			holder.tv_withdaniel_total.setVisibility(View.GONE);
			// Up to four thumbnails show. Unused slots among the first three are INVISIBLE, so
			// they still take up space and the shown images keep their place, while iv4 is GONE.
			// For example, 2 photos show iv1 and iv2, keep iv3's space and hide iv4.
			if(bean.getFcPhotoList().size()==1){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.INVISIBLE);
				holder.iv3.setVisibility(View.INVISIBLE);
				holder.iv4.setVisibility(View.GONE);
				imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1, options);
			}else if(bean.getFcPhotoList().size()==2){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.INVISIBLE);
				holder.iv4.setVisibility(View.GONE);
				imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2, options);
			}else if(bean.getFcPhotoList().size()==3){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
				holder.iv4.setVisibility(View.GONE);
				imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(2).getThumbnailUrl(), holder.iv3, options);
			}else if(bean.getFcPhotoList().size()>=4){
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
				holder.iv4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(2).getThumbnailUrl(), holder.iv3, options);
				imageLoader.displayImage(bean.getFcPhotoList().get(3).getThumbnailUrl(), holder.iv4, options);
			}else{
				holder.iv1.setVisibility(View.GONE);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);
				holder.iv4.setVisibility(View.GONE);
			}
				
			imageLoader.displayImage(bean.getHeadImge(), holder.iv_head, options_head);
			holder.tv_username.setText(bean.getNickName());
			holder.tv_username.setMaxEms(6);
			// Sex values "0" and "1" pick the icon and badge background. Any other value keeps the
			// ones left from the recycled row.
			if(bean.getSex().equals("0")){
				holder.iv_sex.setBackgroundResource(R.drawable.gc_nan);
				holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
			}else if(bean.getSex().equals("1")){
				holder.iv_sex.setBackgroundResource(R.drawable.gc_nv);	
				holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
			}
			// An age that is null, empty or "-1" shows blank text instead of the value.
			if(bean.getAge()!=null&&!bean.getAge().equals("")&&!bean.getAge().equals("-1"))
				holder.tv_age.setText(bean.getAge());
			else 
				holder.tv_age.setText("");
			if(bean.getConstellation()!=null&&!bean.getConstellation().equals(""))
				CommonUtil.getConstellation(holder.iv_constellation,bean.getConstellation());
			
			// The price icon shows only for a non-empty price other than "0". For example "5"
			// shows it, while "0", empty or null hide it.
			if(bean.getVoicePrice()!=null&&!bean.getVoicePrice().equals("")){
				if(!bean.getVoicePrice().equals("0")){
					holder.iv_xiubi_price.setVisibility(View.VISIBLE);
				}else {
					holder.iv_xiubi_price.setVisibility(View.GONE);
				}
			}else {
				holder.iv_xiubi_price.setVisibility(View.GONE);
			}
			
			
			// The text block shows when either the topic title or the description is non-empty.
			// The title is wrapped in # marks, so "sun" becomes "#sun#".
			if((bean.getTopicTitle()!=null&&!bean.getTopicTitle().equals(""))||
					(bean.getDescription()!=null&&!bean.getDescription().equals(""))){
				holder.rl_content.setVisibility(View.VISIBLE);
				if(bean.getTopicTitle()!=null&&!bean.getTopicTitle().equals(""))
					holder.tv_topic_title.setText("#"+bean.getTopicTitle()+"#");
				else 
					holder.tv_topic_title.setText("");
				
				Date now = new Date();//当前时间
				Date before = null;
				try {
					// If parsing fails, the stack trace is printed and before stays null when it
					// is handed to DateUtil.dataFormat.
					before = sdf.parse(bean.getCreateDate());//获取前一时间
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String result = DateUtil.dataFormat(now, before);
				holder.tv_content_time.setText(result);
				// The description is turned into a SpannableString by FaceConversionUtil before it
				// is shown.
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bean.getDescription());
				holder.tv_content.setText(spannableString);
			}else {
				holder.rl_content.setVisibility(View.GONE);
			}
			// isDianZan "0" leaves the like area clickable with a gray icon, and "1" marks it as
			// already liked with a red icon. The click listener below checks this value again and
			// toasts instead of liking twice.
			if(bean.getIsDianZan().equals("0")){
				holder.ll_zan_withdaniel.setClickable(true);
				holder.ll_zan_withdaniel.setFocusable(true);
				holder.iv_zan_withdaniel.setBackgroundResource(R.drawable.friend_circle_zan_gray_icon);
			}else if(bean.getIsDianZan().equals("1")){
				holder.ll_zan_withdaniel.setClickable(false);
				holder.ll_zan_withdaniel.setFocusable(false);
				holder.iv_zan_withdaniel.setBackgroundResource(R.drawable.friend_circle_zan_red_icon);
			}
			// Like and comment rows are rebuilt on every call, because a recycled container still
			// holds the previous post's child views. An empty list hides the container.
			if(bean.getFcLikeList().size()>0){
				holder.ll_zan_list.setVisibility(View.VISIBLE);
				holder.ll_zan_list.setGravity(Gravity.CENTER_VERTICAL);
				createLikeView(bean, holder.ll_zan_list);
			}else{
				holder.ll_zan_list.setVisibility(View.GONE);
			}
			if(bean.getFcCommentList().size()>0){
				holder.ll_comment_list.setVisibility(View.VISIBLE);
				createCommontView(bean, holder.ll_comment_list);
			}else{
				holder.ll_comment_list.setVisibility(View.GONE);
			}
		}else if(bean.getType().equals("1")){	//牛
			holder.ll_niu.setVisibility(View.VISIBLE);
			holder.ll_liao.setVisibility(View.GONE);
			holder.tv_withdaniel_total.setVisibility(View.VISIBLE);
			
			// Vote posts use their own header views (the niu ones) rather than the chat header, so
			// both sets must be filled separately.
			imageLoader.displayImage(bean.getHeadImge(), holder.iv_niu_head, options_head);
			holder.tv_niu_username.setText(bean.getNickName());
			holder.tv_niu_username.setMaxEms(6);
			holder.iv_niu_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
				}
			});
			if(bean.getSex().equals("0")){
				holder.iv_niu_sex.setBackgroundResource(R.drawable.gc_nan);
				holder.rl_niu_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
			}else if(bean.getSex().equals("1")){
				holder.iv_niu_sex.setBackgroundResource(R.drawable.gc_nv);	
				holder.rl_niu_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
			}
			if(bean.getAge()!=null&&!bean.getAge().equals("")&&!bean.getAge().equals("-1")){
				holder.tv_niu_age.setText(bean.getAge());
			}else {
				holder.tv_niu_age.setText("");
			}
			if(bean.getConstellation()!=null&&!bean.getConstellation().equals(""))
				CommonUtil.getConstellation(holder.iv_niu_constellation,bean.getConstellation());
			
			if(bean.getVoicePrice()!=null&&!bean.getVoicePrice().equals("")){
				if(!bean.getVoicePrice().equals("0")){
					holder.iv_niu_xiubi_price.setVisibility(View.VISIBLE);
				}else {
					holder.iv_niu_xiubi_price.setVisibility(View.GONE);
				}
			}else {
				holder.iv_niu_xiubi_price.setVisibility(View.GONE);
			}
			
			// Vote posts always show the time and description, unlike chat posts, whose text block
			// can be hidden.
			Date now = new Date();//当前时间
			Date before = null;
			try {
				before = sdf.parse(bean.getCreateDate());//获取前一时间
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String result = DateUtil.dataFormat(now, before);
			holder.tv_niu_content_time.setText(result);
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bean.getDescription());
			holder.tv_niu_content.setText(spannableString);
			// Vote rows reuse the like button's icon slot for the vote icon. The count beside it
			// is blank when no votes have been cast.
			holder.iv_zan_withdaniel.setBackgroundResource(R.drawable.friend_circle_withdaniel_icon);
			if(bean.getVoteNum()==0)
				holder.tv_withdaniel_total.setText("");
			else 
				holder.tv_withdaniel_total.setText(String.valueOf(bean.getVoteNum()));
			
			// The first photo's full image, not its thumbnail, fills the content picture, and only
			// when its URL is non-empty. Otherwise the picture view is not touched.
			if(bean.getFcPhotoList()!=null&&!bean.getFcPhotoList().isEmpty()&&!TextUtils.isEmpty(bean.getFcPhotoList().get(0).getImgUrl()))
			{
				ImageLoader.getInstance().displayImage(bean.getFcPhotoList().get(0).getImgUrl(), holder.iv_content_pic);
			}
			// Each option text appears twice: once on the clickable choice and once in the results
			// panel.
			holder.mTvOption1.setText(bean.getContent1());
			holder.mTvOption2.setText(bean.getContent2());
			
			holder.tv_option1_vote.setText(bean.getContent1());
			holder.tv_option2_vote.setText(bean.getContent2());
			
			// The tags carry the row position so the click handlers can send it with the vote,
			// letting handler_toupiao find the post again.
			holder.ll_op1_click_area.setTag(Integer.valueOf(position));
			holder.ll_op2_click_area.setTag(Integer.valueOf(position));
			
			holder.ll_op1_click_area.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Voting needs a complete profile. A null userinfo, or an empty nickname, head
					// image, birthday or gender, only shows a toast.
					if(userinfo==null||"".equals(userinfo.getNickName())
					 ||"".equals(userinfo.getHeadImg())||"".equals(userinfo.getBirthday())
					 ||"".equals(userinfo.getGender())){
						
						Toast.makeText(context, "资料未完善，无法进行投票", Toast.LENGTH_SHORT).show();
					}else{
						GeneralDialogView.showProgress(context, "投票中...");					
						// The final argument 0 marks option one. handler_toupiao treats arg2 of 0
						// as option one when it raises the counters.
						netManager.doSDLTp(userinfo.getUserId(), bean.getId(), bean.getContent1(),((Integer)v.getTag()).intValue(), 0, handler_toupiao);
					}
				}
			});
			
			holder.ll_op2_click_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(userinfo==null||"".equals(userinfo.getNickName())
							 ||"".equals(userinfo.getHeadImg())||"".equals(userinfo.getBirthday())
							 ||"".equals(userinfo.getGender())){
								
								Toast.makeText(context, "资料未完善，无法进行投票", Toast.LENGTH_SHORT).show();
							}else{
								GeneralDialogView.showProgress(context, "投票中...");					
								// Same request for option two, marked by 1.
								netManager.doSDLTp(userinfo.getUserId(), bean.getId(), bean.getContent2(),((Integer)v.getTag()).intValue(), 1, handler_toupiao);								
							}
				}
			});
			
			// Three states follow. The author sees results and cannot vote. A user who already
			// voted sees results with their choice marked. Anyone else gets clickable options with
			// the results hidden.
			String currentLoginUserIdVoteContent = bean.getCurrentLoginUserIdVoteContent();		
			if(userinfo.getUserId().equals(bean.getUserId())){ //判断发表 帖子，帖子的UserID 和当前登录的UserID 是否相等 
				holder.ll_op1_click_area.setClickable(false);
				holder.ll_op2_click_area.setClickable(false);
				holder.vote_area2.setVisibility(View.VISIBLE);
				
				// Option one's percentage is truncated and option two takes the rest, so the two
				// always add up to 100. For c1=1, c2=2 and n=3, that gives 33.33 truncated to 33%
				// and 67%.
				double c1 = bean.getChooseC1Num();
				double c2 = bean.getChooseC2Num();
				double n = bean.getVoteNum();			
				if(n != 0){
					double baifen1 = c1/n * 100;
					double baifen2 = c2/n * 100;
					
					int baifen_temp_1 = (int) baifen1;	
					int baifen_temp_2 = 100 - baifen_temp_1;
					holder.tv_baifen1.setText(baifen_temp_1+"%");	
					holder.tv_baifen2.setText(baifen_temp_2+"%");	
					// The leading option always gets weight 0.4 and a choose background, and the
					// other gets weight 0.6 and black. A tie, such as 1 and 1, falls to the else
					// branch and marks option two.
					if(baifen1>baifen2){
						holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f));
						holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f));
						
						holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
						holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
					}else{
						holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f));
						holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f));
						
						holder.option1_area.setBackgroundColor(Color.parseColor("#000000"));
						holder.option2_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_zuo);
					}
				}else{		
					holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f));
					holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f));
					
					holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
					holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
					holder.tv_baifen1.setText("0"+"%");	
					holder.tv_baifen2.setText("0"+"%");
				}
			}else if(!userinfo.getUserId().equals(bean.getUserId()) && !TextUtils.isEmpty(currentLoginUserIdVoteContent)){
				holder.ll_op1_click_area.setClickable(false);
				holder.ll_op2_click_area.setClickable(false);
				holder.vote_area2.setVisibility(View.VISIBLE);
				double c1 = bean.getChooseC1Num();
				double c2 = bean.getChooseC2Num();
				double n = bean.getVoteNum();			
				if(n != 0){
					double baifen1 = c1/n * 100;
					double baifen2 = c2/n * 100;	
					int baifen_temp_1 = (int) baifen1;	
					int baifen_temp_2 = 100 - baifen_temp_1;
					holder.tv_baifen1.setText(baifen_temp_1+"%");	
					holder.tv_baifen2.setText(baifen_temp_2+"%");	
				}else{
					holder.tv_baifen1.setText("0"+"%");	
					holder.tv_baifen2.setText("0"+"%");
				}
				// Any stored choice other than content1 marks option two.
				if(currentLoginUserIdVoteContent.equals(bean.getContent1())){		
					holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f));
					holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f));
					
					holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
					holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
				}else {
					holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.6f));
					holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f));
				
					holder.option1_area.setBackgroundColor(Color.parseColor("#000000"));
					holder.option2_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_zuo);
				}
			}else if(!userinfo.getUserId().equals(bean.getUserId()) && TextUtils.isEmpty(currentLoginUserIdVoteContent)){
				holder.ll_op1_click_area.setClickable(true);
				holder.ll_op2_click_area.setClickable(true);
				holder.vote_area2.setVisibility(View.GONE);
			}
			
			
		}
		if(flag_user.equals("oneself")){
			holder.ll_delete.setVisibility(View.VISIBLE);
		}else if(flag_user.equals("otheruser")){
			holder.ll_delete.setVisibility(View.GONE);
		}
		
		// The position tags let the delete and like listeners report which row was tapped.
		holder.ll_delete.setTag(Integer.valueOf(position));
		holder.ll_zan_withdaniel.setTag(Integer.valueOf(position));
		
		// A zero comment count shows no number rather than 0.
		if(bean.getCommentNum()==0){
			holder.tv_comment_total.setText("");
		}else{
			holder.tv_comment_total.setText(String.valueOf(bean.getCommentNum()));
		}
		// Share passes 0 for chat posts and 1 for all other types. It also passes the first
		// thumbnail, or an empty string when there are no photos.
		holder.ll_share.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				if(bean.getType().equals("0")){	//聊
					FriendCircleShareDialog dialog = new FriendCircleShareDialog(context, userinfo.getUserId(), bean.getId(), bean.getUserId(),bean.getFcPhotoList().isEmpty()?"":bean.getFcPhotoList().get(0).getThumbnailUrl(), bean.getNickName(),bean.getDescription(),0,R.style.CustomProgressDialogLoginSend);		
					dialog.show();
				}else{
					FriendCircleShareDialog dialog = new FriendCircleShareDialog(context, userinfo.getUserId(), bean.getId(), bean.getUserId(),bean.getFcPhotoList().isEmpty()?"":bean.getFcPhotoList().get(0).getThumbnailUrl(), bean.getNickName(),bean.getDescription(),1,R.style.CustomProgressDialogLoginSend);		
					dialog.show();
				}
			}
		});
		// Row taps go to the host. Chat posts send what 1 with the id in a Bundle, vote posts send
		// what 3 with the whole FriendCircle in obj, and other types send nothing.
		holder.ll_all.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				if(bean.getType().equals("0")){	//聊
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("friendCircleId", bean.getId());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if(bean.getType().equals("1")){	//牛
					Message msg = new Message();
					msg.what = 3;
					msg.obj=bean;
					handler.sendMessage(msg);
				}
			}
		});
		// Delete sends what 2 with the post id and row position, and leaves the actual removal to
		// the host.
		holder.ll_delete.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("friendCircleId", bean.getId());
				bundle.putInt("position", (Integer) arg0.getTag());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		
		holder.iv_head.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {			
			}
		});
		// Opens the topic screen with this post's topic id and title.
		holder.tv_topic_title.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {		
				Intent intent = new Intent(context,TopicDetailActivity2.class);
				intent.putExtra("topicId", bean.getTopicId());
				intent.putExtra("topicTitle", bean.getTopicTitle());
				context.startActivity(intent);
			}
		});
		// Only chat posts react to a like tap. A complete profile is required, and an
		// already-liked post just shows a toast.
		holder.ll_zan_withdaniel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(bean.getType().equals("0")){			//聊
					if(userinfo==null||"".equals(userinfo.getNickName())
							 ||"".equals(userinfo.getHeadImg())||"".equals(userinfo.getBirthday())
							 ||"".equals(userinfo.getGender())){
							
						Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
					}else{
						if(bean.getIsDianZan().equals("0")){
							GeneralDialogView.showProgress(context, "加载中...");
							// The row position goes with the request so handler_zan can update the
							// right post.
							netManager.doZan(userinfo.getUserId(), bean.getId(), (Integer)arg0.getTag(), handler_zan);
						}else if(bean.getIsDianZan().equals("1")){
							Toast.makeText(context, "你已点赞", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		});
		return converView;
	}
	
	
	/**
	 * Fills ll_zan_list with up to eight round avatars of users who liked the post. It then adds a
	 * button that shows the like total and opens the full like list.
	 */
	@SuppressLint("ResourceAsColor")
	private void createLikeView(final FriendCircle bean,LinearLayout ll_zan_list){
		// Old children are removed first because the container comes from a recycled row.
		if(ll_zan_list != null && ll_zan_list.getChildCount()>0){
			ll_zan_list.removeAllViews();
		}
		final List<FriendCircleLike> lfc = bean.getFcLikeList();
		int lsize = lfc.size();
		// Likes are capped at eight avatars: 9 or more give 8, and anything up to 8 is shown in
		// full.
		if(lsize>=9)
			lsize = 8;
		for(int i=0;i<lsize;i++){
			
		    ImageView imageView = new ImageView(context);   
		    iv_size = (int) (context.getResources().getDisplayMetrics().widthPixels *1f/12);
		    imageView.setLayoutParams(new LayoutParams(iv_size,iv_size));   
		    imageView.setPadding(5, 5, 5, 5);
		    imageView.setScaleType(ScaleType.CENTER_INSIDE);  
		    imageLoader.displayImage(lfc.get(i).getLikeUserId_headImge(), imageView, options_round);
		    // Copied to a final local so each listener opens the profile of its own liker.
		    final int index = i;
		    imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(userinfo==null||"".equals(userinfo.getNickName())
							 ||"".equals(userinfo.getHeadImg())||"".equals(userinfo.getBirthday())
							 ||"".equals(userinfo.getGender())){
							
						Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
					}else{
						GeneralDialogView.showProgress(context, "加载中...");
						// The result arrives in handler_userinfo, which opens the profile screen.
						netManager.doToUserDetail(userinfo.getUserId(), lfc.get(index).getLikeUserId(), handler_userinfo);
					}
				}
			});
		    ll_zan_list.addView(imageView);   
		}
		
		Button btn=new Button(context);
		btn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		btn.setBackgroundResource(R.drawable.friend_circle_zan_bg);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(5, 0, 0, 0);
		// The button shows getLikeNum, which can be larger than the number of avatars drawn.
		btn.setText(bean.getLikeNum()+"");
		btn.setTextColor(Color.parseColor("#818181"));	
		btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				if(userinfo==null||"".equals(userinfo.getNickName())
						 ||"".equals(userinfo.getHeadImg())||"".equals(userinfo.getBirthday())
						 ||"".equals(userinfo.getGender())){
						
						Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(context,LikeListActivitiy.class);
						intent.putExtra("circleFriendId", bean.getId());
						context.startActivity(intent);
					}

			}
		});
		ll_zan_list.addView(btn);
		
	}
	
	/**
	 * Adds up to three comment rows to ll_content. A comment with a reply user shows the reply
	 * user's name, the reply label, the commenter's name and the text. A plain comment shows only
	 * the commenter's name and the text.
	 */
	private void createCommontView(final FriendCircle bean,LinearLayout ll_content){
		if(ll_content != null && ll_content.getChildCount()>0){
			ll_content.removeAllViews();
		}
		// The cast requires ll_content's layout params to be LinearLayout.LayoutParams, which
		// means its parent must be a LinearLayout.
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ll_content.getLayoutParams();
		lp.topMargin=2;
		ll_content.setLayoutParams(lp);
		ll_content.setPadding(10, 0, 10, 0);
		List<FriendCircleComment> list_fccomment = bean.getFcCommentList();
		int list_s ;
		// Lists of 0 to 3 comments show in full, and 4 or more show only the first three.
		if(list_fccomment.size()<4)
			list_s = list_fccomment.size();
		else 
			list_s = 3;
		for(int j=0;j<list_s;j++){	
			FriendCircleComment obj = list_fccomment.get(j);
			// A non-empty reply user id selects the four-part reply layout.
			if(obj.getReplyUserId()!=null&&!obj.getReplyUserId().equals("")){	//有回复
				
				LinearLayout layout2 = new LinearLayout(context);			
				// Each comment row is a horizontal strip with a fixed height of 60 px.
				layout2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,60));
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layout2.setPadding(0, 0, 0, 0);
				
				TextView textview = new TextView(context);
				textview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,60));
				textview.setPadding(0, 0, 0, 0);
				textview.setText(obj.getReplyUserId_nickname());
				
				// Names longer than six characters are cut with an ellipsis on a single line, and
				// shorter ones show in full.
				textview.setMaxEms(6);
				if(obj.getReplyUserId_nickname().length()>6){
					textview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textview.setSingleLine(true);
				}else{
					textview.setEllipsize(null); // 展示全部
					textview.setSingleLine(true);
				}			
				textview.setGravity(Gravity.CENTER_VERTICAL);
				textview.setTextSize(13.0f);
				textview.setTextColor(Color.parseColor("#3E6D9D"));
				layout2.addView(textview);
				
				TextView tv = new TextView(context);	//回复
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,60));
				tv.setPadding(0, 0, 0, 0);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText("回复");
				tv.setTextSize(13.0f);
				tv.setTextColor(Color.parseColor("#23232B"));
				layout2.addView(tv);
				
				TextView textview2 = new TextView(context);
				textview2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,60));
				textview2.setPadding(0, 0, 0, 0);
				textview2.setGravity(Gravity.CENTER_VERTICAL);
				textview2.setText(obj.getCommentUserId_nickname()+": ");
				textview2.setMaxEms(6);
				if(obj.getCommentUserId_nickname().length()>6){
					textview2.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textview2.setSingleLine(true);
				}else{
					textview2.setEllipsize(null); // 展示全部
					textview2.setSingleLine(true);
				}
				textview2.setTextSize(13.0f);
				textview2.setTextColor(Color.parseColor("#3E6D9D"));
				layout2.addView(textview2);
				
				// The comment text fills the remaining width and is cut to one line with an
				// ellipsis.
				TextView textview3 = new TextView(context);
				textview3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,60));
				textview3.setPadding(0, 0, 0, 0);
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, obj.getContent());
				textview3.setText(spannableString);
				textview3.setTextSize(13.0f);
				textview3.setSingleLine();
				textview3.setEllipsize(TextUtils.TruncateAt.END);
				textview3.setGravity(Gravity.CENTER_VERTICAL);
				textview3.setTextColor(Color.parseColor("#23232B"));
				layout2.addView(textview3);
					
				ll_content.addView(layout2);
			}else{							//无回复
				
				// Without a reply, only the commenter's name and the text share the row.
				LinearLayout layout1 = new LinearLayout(context);	
				layout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,60));
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.setPadding(0, 0, 0, 0);
				TextView textview = new TextView(context);
				textview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
				textview.setPadding(0, 0, 0, 0);
				textview.setGravity(Gravity.CENTER_VERTICAL);
				textview.setText(obj.getCommentUserId_nickname()+": ");
				
				textview.setMaxEms(6);
				if(obj.getCommentUserId_nickname().length()>6){	
					textview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textview.setSingleLine(true);
				}else{
					textview.setEllipsize(null); // 展示全部
					textview.setSingleLine(true);
				}
				textview.setTextSize(13.0f);
				textview.setTextColor(Color.parseColor("#3E6D9D"));
				layout1.addView(textview);
				TextView textview1 = new TextView(context);
				textview1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				textview1.setPadding(0, 0, 0, 0);
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, obj.getContent());
				textview1.setText(spannableString);
				textview1.setGravity(Gravity.CENTER_VERTICAL);
				textview1.setTextSize(13.0f);
				textview1.setTextColor(Color.parseColor("#23232B"));
				textview1.setSingleLine();
				textview1.setEllipsize(TextUtils.TruncateAt.END);
				layout1.addView(textview1);		
				
				ll_content.addView(layout1);
			
			}
		}
		
	}
	
	/**
	 * Holds the child views of one inflated row. It is stored as the view's tag so the lookups
	 * happen only once per view.
	 */
	class Holder{
		LinearLayout ll_all,ll_delete,ll_share,ll_zan_withdaniel,ll_comment;
		CircleImageView iv_head;
		ImageView iv_sex,iv_constellation;
		TextView tv_username,tv_age,tv_topic_title,tv_content,tv_content_time;
		
		LinearLayout ll_zan_list,ll_comment_list;
		LinearLayout ll_zan,ll1,ll2;
		
		LinearLayout ll_niu,ll_liao;
		CircleImageView iv_niu_head;
		ImageView iv_niu_sex,iv_niu_constellation,iv_zan_withdaniel;
		TextView tv_niu_username,tv_niu_age,tv_niu_content_time;
		TextView tv_niu_content,tv_withdaniel_total,tv_comment_total;
		TextView mTvOption1,mTvOption2,tv_option1_vote,tv_option2_vote,tv_baifen1,tv_baifen2;
		LinearLayout option1_area,option2_area,vote_area2;
		RelativeLayout vote_area1;
		RelativeLayout rl_content,rl_niu_sex_bg,ll_op2_click_area, rl_sex_bg;
		ImageView iv_xiubi_price,iv_niu_xiubi_price,iv1,iv2,iv3,iv4 ,iv_content_pic;
		
		LinearLayout ll_op1_click_area;
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds the adapter. It closes the progress dialog first, treats what 0 as a server
	 * Result and what 1 to 3 as failures, and shows only a network toast when no network is
	 * available.
	 */
	public Handler handler_zan=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if(NetHelp.isNetWorkAvailable(context)){
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if(res==null){
						Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}else{
						// On code 200 the post at arg1 is updated locally rather than reloaded.
						// Its liked flag is set, its like count goes up by one, and a new like
						// from the current user is added at the front so that avatar appears
						// first.
						if(res.getCode().equals("200")){
							Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
							int index = Integer.valueOf(msg.arg1);
							// An index of -1 skips the local update.
							if(index!=-1){
								friendCircleList.get(index).setIsDianZan("1");
								friendCircleList.get(index).setLikeNum(friendCircleList.get(index).getLikeNum()+1);
								FriendCircleLike like=new FriendCircleLike();
								like.setCircleFriendId(friendCircleList.get(index).getId());
								like.setLikeUserId(userinfo.getUserId());
								like.setLikeUserId_headImge(userinfo.getHeadImg());
								if(friendCircleList.get(index).getFcLikeList().size()>0)
									friendCircleList.get(index).getFcLikeList().add(0,like);
								else
									friendCircleList.get(index).getFcLikeList().add(like);
								// Redraws the rows, so getView rebuilds the like list from the
								// changed data.
								UserFriendCircleDetailAdapter.this.notifyDataSetChanged();
							}
						}else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "点赞超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else{
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Applies a successful vote locally. arg1 is the row position, and arg2 is the option: 0 for
	 * option one, anything else for option two.
	 */
	public Handler handler_toupiao=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if(NetHelp.isNetWorkAvailable(context)){
				switch (msg.what) {
				case 0:
					Result result = (Result) msg.obj;
					if(result==null){
						Toast.makeText(context, "投票失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}else{
						if(result.getCode().equals("200")){
							int pos = msg.arg1;
							int ind = msg.arg2;
							// Raising the chosen counter and the total together keeps getView's
							// percentages consistent. Setting the vote content moves the row into
							// the already-voted state.
							if(ind==0){
								friendCircleList.get(pos).setChooseC1Num(friendCircleList.get(pos).getChooseC1Num()+1);
								friendCircleList.get(pos).setVoteNum(friendCircleList.get(pos).getVoteNum()+1);
								friendCircleList.get(pos).setCurrentLoginUserIdVoteContent(friendCircleList.get(pos).getContent1());
							}else{
								friendCircleList.get(pos).setChooseC2Num(friendCircleList.get(pos).getChooseC2Num()+1);
								friendCircleList.get(pos).setVoteNum(friendCircleList.get(pos).getVoteNum()+1);
								friendCircleList.get(pos).setCurrentLoginUserIdVoteContent(friendCircleList.get(pos).getContent2());
							}
							
							UserFriendCircleDetailAdapter.this.notifyDataSetChanged();
						}else{
							Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1:
					Toast.makeText(context, "获取随大牛列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "获取随大牛列表超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取随大牛列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}else{
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Friend level from the most recent profile lookup, used to choose the flag passed to the
	 * profile screen.
	 */
	String friendlevel="";
	/**
	 * Parses the profile JSON from a liker lookup into a new UserInfo, and opens
	 * UserInfoDetailActivity when that profile is complete.
	 */
	public Handler handler_userinfo=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				if(res==null){
					Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				}else{
					String code = res.getCode();
					String data = res.getData();
					if(code.equals("200")){
						List<String> list_bigimg=new ArrayList<String>();
						List<String> list_smallimg=new ArrayList<String>();
						if(data==null || data.equals("")){	
							Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
						}else{	
							UserInfo object=new UserInfo();
							try {
								// Keys read with getString are required: a missing one throws
								// JSONException, which is caught below and leaves the remaining
								// fields unset. Keys read with optString default to empty.
								JSONObject jobject = new JSONObject(data);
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
								friendlevel=jobj.optString("friendlevel");
								JSONArray jarr=jobj.getJSONArray("picList");
								if(!jarr.equals("")){
									for (int i = 0; i < jarr.length(); i++) {
										String bigurl=jarr.getString(i);
										// The small image URL is the big one with _s inserted
										// before the extension. For "a/b.jpg", the tail ".jpg"
										// becomes "_s.jpg", giving "a/b_s.jpg".
										int index=bigurl.lastIndexOf(".");
										String oldChar=bigurl.substring(index, bigurl.length());
										String newChar="_s"+oldChar;
										String smallurl=bigurl.replace(oldChar, newChar);
										list_bigimg.add(bigurl);
										list_smallimg.add(smallurl);
									}
									object.setList_bigimg(list_bigimg);
									object.setList_smallimg(list_smallimg);
								}
								// Each cfplist entry adds its imgUrl value, which is empty when
								// the key is absent.
								JSONArray jarr_fc=jobj.getJSONArray("cfplist");
								List<String> list_fcphone=new ArrayList<String>();
								if(jarr_fc!=null&&!jarr_fc.equals("")){
									for (int j = 0; j < jarr_fc.length(); j++) {
										JSONObject jobj_fc = jarr_fc.getJSONObject(j);									
										list_fcphone.add(jobj_fc.optString("imgUrl"));
									}
									object.setList_fcphone(list_fcphone);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The profile opens only when nickname, head image, birthday and
							// gender are all non-empty. Otherwise a toast says the other user's
							// profile is incomplete.
							if(object!=null&&!"".equals(object.getNickName())&&!"".equals(object.getHeadImg())&&!"".equals(object.getBirthday())&&!"".equals(object.getGender())){
								// The user's own profile opens with the oneSelf_noupdate flag.
								// Other profiles get a flag from friendlevel: 0 gives friend_tel,
								// 1 gives friend_putong, 2 gives friendInfo, and any other level
								// adds no flag.
								if(!userinfo.equals("")&&object.getUserId().equals(userinfo.getUserId())){
									Intent intent = new Intent(context,UserInfoDetailActivity.class);
									intent.putExtra("userinfo", object);
									intent.putExtra("flag", "oneSelf_noupdate");
									context.startActivity(intent);
								}else{
									Intent intent = new Intent(context,UserInfoDetailActivity.class);
									intent.putExtra("userinfo",object);
									if(friendlevel.equals("0")){
										intent.putExtra("flag","friend_tel");
									}
									else if(friendlevel.equals("1")){
										intent.putExtra("flag","friend_putong");
									}
									else if(friendlevel.equals("2")){
										intent.putExtra("flag","friendInfo");
									}
									context.startActivity(intent);
								}
								
							}else{
								Toast.makeText(context, "对方资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						// A non-200 code shows the server's own message.
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Codes 1 and 3 show a generic lookup error, and code 2 shows a timeout message.
			case 1:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
