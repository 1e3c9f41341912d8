/*
 * Binds a list of FriendCircle posts to rows of follow_list_item_view, each showing author
 * details, post text with emoji, a thumbnail and a two-option vote. getView puts each row in one
 * of three vote states: the viewer owns the post, has already voted, or has not voted; only the
 * last leaves the option areas clickable and hides the result area. Option taps go to the
 * SDLClickListener passed in at construction, and share taps open a share dialog. Avatar taps send
 * a user-detail request through NetManager; handler_userinfo receives the reply, parses its JSON
 * and opens UserInfoDetailActivity. The list is filled through setDataList, addDataList, clearData
 * and NotifyDataSetChanged, and mapString caches converted post text by post id.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.bean.FriendCircle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowItemAdapter extends BaseAdapter {

	private Context context;
	private SDLClickListener sdlClickListener;
	private List<FriendCircle> mList = null;
	private UserInfo userinfo;
	private NetManager netManager = null;
	/**
	 * Cache of emoji-converted post text keyed by post id, filled lazily in getView. Nothing in
	 * this class removes entries, so clearData keeps them and a post id keeps its first converted
	 * text.
	 */
	Map<String,Object> mapString = new HashMap<String, Object>();
	/**
	 * Set while parsing a user-detail reply in handler_userinfo and read right after to choose the
	 * detail page flag. optString gives "" when the key is absent.
	 */
	String friendlevel = "";
	/**
	 * Receives vote taps: the row position, the option's visible text (content1 or content2) and
	 * the row's FriendCircle as obj.
	 */
	public interface SDLClickListener {
		public void doOption1(int position, String context, Object obj);

		public void doOption2(int position, String context, Object obj);
	}

	/**
	 * Java runs the field initializers below before this body, so assigning imageLoader and the
	 * options here is not undone by their "= null" declarations.
	 */
	public FollowItemAdapter(Context context,
			SDLClickListener sdlClickListener, UserInfo userinfo) {
		this.context = context;
		this.sdlClickListener = sdlClickListener;
		this.userinfo = userinfo;
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.photo_list_moren_icon)
				.showImageOnLoading(R.drawable.photo_list_moren_icon)// 设置下载过程中显示的图片
				.cacheInMemory(true)// 是否緩存都內存中
				.cacheOnDisc(true).build();

		// Avatar options use a separate placeholder and keep avatars out of the disk cache, unlike
		// the post thumbnail options.
		options_head = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true).cacheOnDisc(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every field that any branch sets is set again on each call; otherwise
	 * a reused row would keep values from another post. The click listeners are also replaced each
	 * time so they capture this call's position and mBean.
	 */
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		Holder holder;
		final FriendCircle mBean = mList.get(position);

		// Lookups run once per inflated row and the Holder is stored as the view tag for reuse.
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.follow_list_item_view,  null);
			holder.mIvHead = (CircleImageView) converView.findViewById(R.id.iv_head);
			holder.mIvContentPic = (ImageView) converView.findViewById(R.id.iv_content_pic);
			holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);
			holder.rl_sex_bg = (RelativeLayout) converView.findViewById(R.id.rl_sex_bg);
			holder.iv_constellation = (ImageView) converView.findViewById(R.id.iv_constellation);
			holder.iv_xiubi_price = (ImageView) converView.findViewById(R.id.iv_xiubi_price);
			holder.mTvName = (TextView) converView.findViewById(R.id.tv_username);
			holder.mTvAge = (TextView) converView.findViewById(R.id.tv_age);
			holder.mTvContent = (TextView) converView.findViewById(R.id.tv_content);
			holder.mTvOption1 = (TextView) converView.findViewById(R.id.tv_option1);
			holder.mTvOption2 = (TextView) converView.findViewById(R.id.tv_option2);

			holder.tv_content_time = (TextView) converView.findViewById(R.id.tv_content_time);
			
			
			holder.tv_bili_total = (TextView) converView.findViewById(R.id.tv_bili_total);
			holder.tv_comment_total = (TextView) converView.findViewById(R.id.tv_comment_total);
			
			holder.vote_area1 = (RelativeLayout) converView.findViewById(R.id.ll_vote_area1);
			holder.vote_area2 = (LinearLayout) converView.findViewById(R.id.ll_vote_area2);
			
			holder.ll_zan = (LinearLayout) converView.findViewById(R.id.ll_zan);
			
			holder.option1_area = (LinearLayout) converView.findViewById(R.id.ll_option1_area);
			holder.option2_area = (LinearLayout) converView.findViewById(R.id.ll_option2_area);
			holder.ll_op1_click_area = (LinearLayout) converView.findViewById(R.id.ll_op1_click_area);
			holder.ll_op2_click_area = (RelativeLayout) converView.findViewById(R.id.ll_op2_click_area);
			holder.ll_share = (LinearLayout) converView.findViewById(R.id.ll_share);
			
			holder.tv_option1_vote = (TextView) converView.findViewById(R.id.tv_option1_vote);
			holder.tv_option2_vote = (TextView) converView.findViewById(R.id.tv_option2_vote);
			holder.tv_baifen1 = (TextView) converView.findViewById(R.id.tv_baifen1_vote);
			holder.tv_baifen2 = (TextView) converView.findViewById(R.id.tv_baifen2_vote);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		holder.mTvName.setText(mBean.getNickName());
		holder.mTvName.setMaxEms(6);
		
		// A count of zero shows blank rather than "0"; the same applies to comments below.
		if (mBean.getVoteNum() == 0) {
			holder.tv_bili_total.setText("");
		}else {
			holder.tv_bili_total.setText(""+mBean.getVoteNum());
		}
		if (mBean.getFcCommentList().size() == 0) {
			holder.tv_comment_total.setText("");
		}else {
			holder.tv_comment_total.setText(String.valueOf(mBean.getFcCommentList().size()));
		}
		
		
		if (mBean.getSex().equals("0")) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nan);
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
		}else if (mBean.getSex().equals("1")) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nv);
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
		}
		
		// Empty and "-1" both count as no age and show blank.
		if (mBean.getAge() != null && !mBean.getAge().equals("") && !mBean.getAge().equals("-1")) {
			holder.mTvAge.setText(mBean.getAge());
		}else {
			holder.mTvAge.setText("");
		}
		if (mBean.getConstellation() != null && !mBean.getConstellation().equals("")) {
			holder.iv_constellation.setVisibility(View.VISIBLE);
			CommonUtil.getConstellation(holder.iv_constellation,mBean.getConstellation());
		}else {
			holder.iv_constellation.setVisibility(View.GONE);
		}
		// The price icon shows only for a non-empty price other than "0".
		if (mBean.getVoicePrice() != null && !mBean.getVoicePrice().equals("") && !mBean.getVoicePrice().equals("0")) {
			holder.iv_xiubi_price.setVisibility(View.VISIBLE);
		}else {
			holder.iv_xiubi_price.setVisibility(View.GONE);
		}
		// Relative time such as elapsed minutes comes from DateUtil comparing now with the
		// creation time. If parsing fails, before stays null and is passed on as null.
		Date now = new Date(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date before = null;
		try {
			before = sdf.parse(mBean.getCreateDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result = DateUtil.dataFormat(now, before);
		holder.tv_content_time.setText(result);
		// Converting emoji is done once per post id; later binds reuse the cached SpannableString.
		if (mapString != null && mapString.get(mBean.getId()) != null) {
			holder.mTvContent.setText((SpannableString)mapString.get(mBean.getId()));
		}else {
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, mBean.getDescription());
			holder.mTvContent.setText(spannableString);
			mapString.put(mBean.getId(), spannableString);
		}
		
		holder.mTvOption1.setText(mBean.getContent1());// 投票按钮的
		holder.mTvOption2.setText(mBean.getContent2());
		
		holder.tv_option1_vote.setText(mBean.getContent1());// 投票后的titl
		holder.tv_option2_vote.setText(mBean.getContent2());
		
		// Placeholders are set before any load so a recycled row does not show the previous post's
		// images. The content picture is loaded only when the first photo has a non-empty
		// thumbnail URL; otherwise the placeholder stays.
		holder.mIvHead.setImageResource(R.drawable.account_head_icon);
		holder.mIvContentPic.setImageResource(R.drawable.photo_list_moren_icon);
		
		imageLoader.displayImage(mBean.getHeadImge(), holder.mIvHead, options_head);
		if (mBean.getFcPhotoList() != null && !mBean.getFcPhotoList().isEmpty()) {
			if (!TextUtils.isEmpty(((FriendCirclePhoto) mBean.getFcPhotoList().get(0)).getThumbnailUrl())) {
				imageLoader.displayImage(((FriendCirclePhoto) mBean.getFcPhotoList().get(0)).getThumbnailUrl(), holder.mIvContentPic, options);
			}
		}
		
		// Final copy so the anonymous listeners can read this row's option TextViews.
		final Holder holder1 = holder;
		holder.ll_op1_click_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sdlClickListener != null) {
					sdlClickListener.doOption1(position, holder1.mTvOption1.getText().toString(),mBean);
				}
			}
		});

		holder.ll_op2_click_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sdlClickListener != null) {
					sdlClickListener.doOption2(position, holder1.mTvOption2.getText().toString(),mBean);
				}
			}
		});
		//分享
		holder.ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without photos the dialog gets "" as thumbnail. The sharer's id comes from the
				// logged-in userinfo, and the post id, author id and text come from this post.
				String thumbnailUrl = "";
				if (mBean.getFcPhotoList() != null && !mBean.getFcPhotoList().isEmpty()) {
					thumbnailUrl = ((FriendCirclePhoto) mBean.getFcPhotoList().get(0)).getThumbnailUrl();
				}
				FriendCircleShareDialog dialog = new FriendCircleShareDialog(context, userinfo.getUserId(),
						mBean.getId(), mBean.getUserId(),
						thumbnailUrl, mBean.getNickName(),mBean.getDescription(), 1,
						R.style.CustomProgressDialogLoginSend);
				dialog.show();
			}
		});
		//点赞
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
			// The vote content the logged-in user chose for this post; empty means they have not
			// voted. The three branches below cover the owner, a voter and a non-voter.
			String currentLoginUserIdVoteContent = mBean.getCurrentLoginUserIdVoteContent();
		  // The author sees results and cannot vote on their own post.
		  if (userinfo.getUserId().equals(mBean.getUserId())) {
			holder.ll_op1_click_area.setClickable(false);
			holder.ll_op2_click_area.setClickable(false);
			holder.vote_area2.setVisibility(View.VISIBLE);
			double c1 = mBean.getChooseC1Num();
			double c2 = mBean.getChooseC2Num();
			double n = mBean.getVoteNum();
			// With no votes the division is skipped, and both labels show 0%.
			if (n != 0) {
				double baifen1 = c1 / n * 100;
				double baifen2 = c2 / n * 100;
				// Only option 1 is truncated; option 2 is set to 100 minus option 1, so the two
				// labels always sum to 100. Example: c1=1, c2=2, n=3 gives 33.33 and 66.67, shown
				// as 33% and 67%.
				int baifen_temp_1 = (int) baifen1;
				int baifen_temp_2 =  (100 - baifen_temp_1);
				holder.tv_baifen1.setText(String.valueOf(baifen_temp_1)+"%");
				holder.tv_baifen2.setText(String.valueOf(baifen_temp_2)+"%");
				// Compares the untruncated values, so a tie such as 50/50 goes to the else branch.
				// In the example above 33.33 < 66.67, so option 1 gets weight 0.6 and option 2
				// gets 0.4 with the choose_zuo background.
				if (baifen1 > baifen2) { 
					holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));
					holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
					holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
					holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
				}else {
					holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
					holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));
					holder.option1_area.setBackgroundColor(Color.parseColor("#000000"));
					holder.option2_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_zuo);
				}
			}else {
				holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));
				holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
				holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
				holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
				holder.tv_baifen1.setText("0%");
				holder.tv_baifen2.setText("0%");
			}
		} else if (!userinfo.getUserId().equals(mBean.getUserId()) && !TextUtils.isEmpty(currentLoginUserIdVoteContent)) { // 用户投过票后
			holder.ll_op1_click_area.setClickable(false);
			holder.ll_op2_click_area.setClickable(false);
			holder.vote_area2.setVisibility(View.VISIBLE);
			double c1 = mBean.getChooseC1Num();
			double c2 = mBean.getChooseC2Num();
			double n = mBean.getVoteNum();
			if (n != 0) {
				double baifen1 = c1 / n * 100;
				double baifen2 = c2 / n * 100;
				int baifen_temp_1 = (int) baifen1;
				int baifen_temp_2 =  (100 - baifen_temp_1);
				holder.tv_baifen1.setText(String.valueOf(baifen_temp_1)+"%");
				holder.tv_baifen2.setText(String.valueOf(baifen_temp_2)+"%");
			}else {
				holder.tv_baifen1.setText("0%");
				holder.tv_baifen2.setText("0%");
			}
			
			
			// Matching is by option text, so any vote content that differs from content1 is
			// treated as option 2.
			if (currentLoginUserIdVoteContent.equals(mBean.getContent1())) {
				// 投了第一个选项
				holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));

				holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
				holder.option1_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_you);
				holder.option2_area.setBackgroundColor(Color.parseColor("#000000"));
			}else {// 投了第二个选项
				holder.option1_area.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
				holder.option2_area.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));
				holder.option1_area.setBackgroundColor(Color.parseColor("#000000"));
				holder.option2_area.setBackgroundResource(R.drawable.cow_cell_icon_choose_zuo);
			}
			
		}
		 else if (!userinfo.getUserId().equals(mBean.getUserId()) && TextUtils.isEmpty(currentLoginUserIdVoteContent)) {
			// 用户没有投过票
			holder.ll_op1_click_area.setClickable(true);
			holder.ll_op2_click_area.setClickable(true);
			// Not voted yet: results stay hidden and both option areas accept taps again, which
			// also resets a recycled row that was locked.
			holder.vote_area2.setVisibility(View.GONE);
		}

		
		// Checks run in order: network first, then whether the logged-in user's own profile has a
		// nickname, head image, birthday and gender. Only then does it show progress and request
		// the tapped author's details, with the reply going to handler_userinfo.
		holder.mIvHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetHelp.isNetWorkAvailable(context)) {
					Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if (userinfo == null || "".equals(userinfo.getNickName()) || "".equals(userinfo.getHeadImg())
						|| "".equals(userinfo.getBirthday()) || "".equals(userinfo.getGender())) {
					Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
				}else {
					GeneralDialogView.showProgress(context, "加载中...");
					netManager.doToUserDetail(userinfo.getUserId(), mBean.getUserId(), handler_userinfo);
				}
			}
		});
		
		return converView;
	}

	/**
	 * Empties the list in place, or creates one if none was set. It does not call
	 * notifyDataSetChanged, so the caller must refresh.
	 */
	public void clearData() {
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<FriendCircle>();
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not notify.
	 */
	public void setDataList(List<FriendCircle> tempList) {
		this.mList = tempList;
	}

	/**
	 * Appends to the current list, creating it first if needed, and refreshes the view.
	 */
	public void addDataList(List<FriendCircle> tempList) {
		if (mList == null) {
			mList = new ArrayList<FriendCircle>();
		}
		mList.addAll(tempList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes the caller makes show up in the adapter.
	 */
	public List<FriendCircle> getCurrentList() {
		return mList;
	}
	
	/**
	 * Replaces the item at position in place; position must be within the list. If no list was
	 * set, it only refreshes.
	 */
	public void NotifyDataSetChanged(int position,FriendCircle friendCircle) {
		if (mList != null) {
			mList.remove(position);
			mList.add(position, friendCircle);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class Holder {
		CircleImageView mIvHead;
		ImageView mIvContentPic;
		ImageView iv_sex,iv_constellation,iv_xiubi_price;
		RelativeLayout rl_sex_bg;
		TextView mTvName;
		TextView mTvAge;
		TextView mTvContent;
		TextView mTvOption1, mTvOption2;
		TextView tv_option1_vote, tv_option2_vote,tv_baifen1,tv_baifen2,tv_comment_total,tv_bili_total;
		TextView tv_content_time;
		RelativeLayout vote_area1;
		LinearLayout vote_area2;
		LinearLayout option1_area;
		LinearLayout option2_area;
		
		LinearLayout ll_zan;
		LinearLayout ll_op1_click_area;
		RelativeLayout ll_op2_click_area;
		LinearLayout ll_share;
	}

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the adapter. handleMessage runs there and can show toasts and start activities.
	 */
	public Handler handler_userinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog that the avatar click opened, whatever the
			// result.
			GeneralDialogView.closeProgress();
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "查询用户信息错误",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "查询用户信息错误",Toast.LENGTH_SHORT).show();
				break;
			// what 0 carries a Result; what 1, 2 and 3 only show error toasts. A non-"200" code
			// shows the server's message.
			case 0:
				Result res = (Result) msg.obj;
				if (res == null) {
					Toast.makeText(context, "查询用户信息错误",Toast.LENGTH_SHORT).show();
					return;
				}
				String code = res.getCode();
				String data = res.getData();
				if (code.equals("200")) {
					List<String> list_bigimg = new ArrayList<String>();
					List<String> list_smallimg = new ArrayList<String>();
					if (data != null && !data.equals("")) {
						UserInfo object = new UserInfo();
						// getString throws when a key is missing and the exception is caught
						// below. Fields set before the failure stay on object, and the
						// completeness check that follows decides whether it is shown.
						try {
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
							object.setNativeplace(jobj.getString("nativePlace")); // 老家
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
									// Each thumbnail URL adds "_s" before the last extension; for
									// example "p/1.jpg" becomes "p/1_s.jpg". replace changes every
									// occurrence of that extension text in the URL.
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
							
							// Only each entry's imgUrl is kept, with "" when an entry lacks it.
							JSONArray jarr_fc = jobj.getJSONArray("cfplist");
							List<String> list_fcphone = new ArrayList<String>();
							if (jarr_fc != null &&!jarr_fc.equals("")) {
								
								for (int i = 0; i < jarr_fc.length(); i++) {
									JSONObject jobj_fc = jarr_fc.getJSONObject(i);
									list_fcphone.add(jobj_fc.optString("imgUrl"));
								}
								object.setList_fcphone(list_fcphone);
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The tapped user's profile must have a nickname, head image, birthday and
						// gender before the detail page opens.
						if (object != null && !"".equals(object.getNickName())
								&& !"".equals(object.getHeadImg())
								&& !"".equals(object.getBirthday())
								&& !"".equals(object.getGender())) {
							//判断用户是否属于自己
							if (!userinfo.equals("") && object.getUserId().equals(userinfo.getUserId())) {//等于自己
								
								Intent intent = new Intent(context, UserInfoDetailActivity.class);
								intent.putExtra("userinfo", object);
								intent.putExtra("flag", "oneSelf_noupdate");// 自己
								context.startActivity(intent);
								return;
							}
							// 根据 friendlevel 选择详情页的显示方式
							Intent intent = new Intent(context, UserInfoDetailActivity.class);
							intent.putExtra("userinfo", object);
							// friendlevel "0", "1" and "2" map to three display flags. Any other
							// value, including "", starts the activity with no flag extra.
							if (friendlevel.equals("0")) {
								intent.putExtra("flag", "friend_tel");
							}else if (friendlevel.equals("1")) {
								intent.putExtra("flag", "friend_putong");
							}else if (friendlevel.equals("2"))
							{
								intent.putExtra("flag", "friendInfo");
							}
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "对方资料未完善，无法查看信息",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "详情为空",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, res.getMessage(),Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
