/*
 * Renders each post of a feed list into a reused row with the poster's avatar, name, sex, age and
 * sign badges, relative time, up to four photo thumbnails, a topic-tagged description, a strip of
 * liker avatars and up to three comment lines. The caller supplies the list through freshDataList
 * and the signed-in user through the constructor or freshUserInfo, and getView reads both on every
 * bind. A tap does one of three things: it starts an activity directly, posts a message carrying
 * the post id to the handler passed in, or starts a NetManager request whose reply arrives on
 * handler_zan or handler_userinfo. handler_zan writes a successful like back into the shared list
 * items and then calls notifyDataSetChanged, so the row redraws from the changed data.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and never copied. handler_zan edits its items in place, so the caller's
	 * list sees those changes too.
	 */
	private List<FriendCircle> friendCircleList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_round;// 该选项主要是修改头像选项
	private DisplayImageOptions options_head;// 该选项主要是修改头像选项
	/**
	 * Outer handler. It receives what=1 with the post id when the body of a row is tapped.
	 */
	private Handler handler;
	/**
	 * The signed-in user. Its profile fields gate most taps, and its id is sent with every
	 * request.
	 */
	private UserInfo userinfo;

	public FriendCircleAdapter(Context context, UserInfo userinfo, Handler handler) {
		this.context = context;
		this.userinfo = userinfo;
		this.handler = handler;
		// These two fields are declared further down with = null initializers. Field initializers
		// run before the constructor body, so these assignments are the ones that remain.
		mapString = new HashMap<String, Object>();
		netManager = NetManager.getInstance();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Photo thumbnails are rounded at radius 20 and cached in memory and on disk. One
		// placeholder drawable covers the empty, failing and loading cases.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon) // 空图片时显示的图片
				.showImageOnFail(R.drawable.photo_list_moren_icon)
				.showImageOnLoading(R.drawable.photo_list_moren_icon)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		// Used for liker avatars in createLikeView, with radius 200 rounding and a memory cache
		// only.
		options_round = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		// Used for the poster's avatar in the CircleImageView, passed through the plain displayer
		// with no rounding, and cached in memory only.
		options_head = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.displayer(new SimpleBitmapDisplayer())
				.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the adapter can be attached to a list view before
		// freshDataList is first called.
		return friendCircleList == null ? 0 : friendCircleList.size();
	}

	@Override
	public Object getItem(int position) {

		return friendCircleList == null ? null : friendCircleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id. There is no stable id per post.
		return friendCircleList == null ? 0 : position;
	}

	public void freshDataList(List<FriendCircle> list) {
		// This only swaps the reference. The list redraws once notifyDataSetChanged is called,
		// which this method does not do itself.
		this.friendCircleList = list;
	}

	public void freshUserInfo(UserInfo userinfo) {
		// Every click listener reads this field when tapped rather than when bound, so taps on
		// rows already on screen use the new user.
		this.userinfo = userinfo;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// getCount returns 0 while the list is null, so the list view does not request rows until
		// a list has been set.
		final FriendCircle bean = friendCircleList.get(position);

		final Holder holder;
		// A reused row keeps every visibility, text, image and listener from the item it last
		// showed. Any property set in one branch below needs a matching setting in the other
		// branches.
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_friend_circle_item, null);
			holder.iv_head = (CircleImageView) converView.findViewById(R.id.iv_head);
			holder.iv_xiubi_price = (ImageView) converView.findViewById(R.id.iv_xiubi_price);
			holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);
			holder.iv_constellation = (ImageView) converView.findViewById(R.id.iv_constellation);
			holder.iv_zan = (ImageView) converView.findViewById(R.id.iv_zan);
			holder.tv_username = (TextView) converView.findViewById(R.id.tv_username);
			holder.tv_age = (TextView) converView.findViewById(R.id.tv_age);
			holder.tv_content = (TextView) converView.findViewById(R.id.tv_content);
			holder.tv_content_time = (TextView) converView.findViewById(R.id.tv_content_time);
			holder.tv_comment_total = (TextView) converView.findViewById(R.id.tv_comment_total);
			holder.tv_topic_title = (TextView) converView.findViewById(R.id.tv_topic_title);// 话题标签
			holder.tv_topic_content = (TextView) converView.findViewById(R.id.tv_topic_content);// 朋友圈描述
			holder.rl_all = (RelativeLayout) converView.findViewById(R.id.rl_all);
			holder.rl_content = (RelativeLayout) converView.findViewById(R.id.rl_content);
			holder.ll_comment = (LinearLayout) converView.findViewById(R.id.ll_comment);
			holder.ll_share = (LinearLayout) converView.findViewById(R.id.ll_share);
			holder.ll_zan = (LinearLayout) converView.findViewById(R.id.ll_zan);
			holder.ll_zan_list = (LinearLayout) converView.findViewById(R.id.ll_zan_list);
			holder.ll_comment_list = (LinearLayout) converView.findViewById(R.id.ll_comment_list);
			holder.rl_sex_bg = (RelativeLayout) converView.findViewById(R.id.rl_sex_bg);

			holder.iv1 = (ImageView) converView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) converView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) converView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) converView.findViewById(R.id.iv4);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		
		// The photo slots depend on the count. With 1 photo, slot one shows, slots two and three
		// are INVISIBLE so they keep their width, and slot four is GONE. With 5 or more photos all
		// four slots fill and the rest are not shown.
		if(bean.getFcPhotoList().size() == 0){
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
			holder.iv3.setVisibility(View.GONE);
			holder.iv4.setVisibility(View.GONE);
		}
		if(bean.getFcPhotoList().size() == 1){
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.INVISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
			holder.iv4.setVisibility(View.GONE);
			imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1,
					options);
		}
		if(bean.getFcPhotoList().size() == 2){
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
			holder.iv4.setVisibility(View.GONE);
			imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2,
					options);
		}
		if(bean.getFcPhotoList().size() == 3){
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.GONE);
			imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(2).getThumbnailUrl(), holder.iv3,
					options);
		}
		if(bean.getFcPhotoList().size() >= 4){
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getFcPhotoList().get(0).getThumbnailUrl(), holder.iv1,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(1).getThumbnailUrl(), holder.iv2,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(2).getThumbnailUrl(), holder.iv3,
					options);
			imageLoader.displayImage(bean.getFcPhotoList().get(3).getThumbnailUrl(), holder.iv4,
					options);
		}
		
		// The row position rides on the tag of ll_zan so the like listener can pass it to doZan.
		// handler_zan later treats msg.arg1 as an index into friendCircleList.
		holder.ll_zan.setTag(position);

		imageLoader.displayImage(bean.getHeadImge(), holder.iv_head, options_head);

		holder.tv_username.setText(bean.getNickName());
		// The name is limited to about six ems of width.
		holder.tv_username.setMaxEms(6);

		// Sex "0" and "1" each select a matching icon and badge background.
		if (bean.getSex().equals("0")) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nan);
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
		} else if (bean.getSex().equals("1")) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nv);
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
		}

		// A null, empty or "-1" age clears the text, so the row shows no age left over from its
		// previous item.
		if (bean.getAge() != null && !bean.getAge().equals("") && !bean.getAge().equals("-1")) {
			holder.tv_age.setText(bean.getAge());
		} else {
			holder.tv_age.setText("");
		}

		if (bean.getConstellation() != null && !bean.getConstellation().equals("")) {
			CommonUtil.getConstellation(holder.iv_constellation, bean.getConstellation());
		}
		
		// The price icon shows for any voice price other than null, empty or "0".
		if (bean.getVoicePrice() != null && !bean.getVoicePrice().equals("") && !bean.getVoicePrice().equals("0")) {
			holder.iv_xiubi_price.setVisibility(View.VISIBLE);
		} else {
			holder.iv_xiubi_price.setVisibility(View.GONE);
		}

		// createDate must match yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is printed,
		// before stays null, and it is passed to DateUtil.dataFormat as it is.
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date before = null;
		try {
			before = sdf.parse(bean.getCreateDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String result = DateUtil.dataFormat(now, before);

		holder.tv_content_time.setText(result);

		// A zero comment count shows blank text instead of "0".
		if (bean.getCommentNum() == 0) {
			holder.tv_comment_total.setText("");
		} else {
			holder.tv_comment_total.setText(bean.getCommentNum()+"");
		}

		// 设置标签和描述
		if (bean.getTopicTitle().equals("") && bean.getDescription().equals("")) {
			// Only both fields being empty hides the block. A topic title alone still shows,
			// followed by the converted empty description.
			holder.rl_content.setVisibility(View.GONE);
		} else {
			holder.rl_content.setVisibility(View.VISIBLE);
			// The description is turned into a SpannableString by FaceConversionUtil before any
			// topic prefix is joined in front of it.
			SpannableString spannableString2 = FaceConversionUtil.getInstace().getExpressionString(context, bean.getDescription());
			if(!bean.getTopicTitle().equals("")){
				SpannableString spannableString1 = new SpannableString("#"+bean.getTopicTitle()+"#  ");  
				// The colour span covers both # marks and the title but not the two trailing
				// spaces. For the title "abc" the prefix is "#abc#  ", 7 characters long, and the
				// span runs from 0 to 5.
				spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#3E6D9D")), 0,  
						bean.getTopicTitle().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(spannableString1);
				builder.append(spannableString2);
				holder.tv_topic_content.setText(builder);
			}else{
				holder.tv_topic_content.setText(spannableString2);
			}
			
			
		}

		// "0" means not yet liked, shown with a gray icon. "1" means already liked, shown with a
		// red icon.
		if (bean.getIsDianZan().equals("0")) {
			holder.ll_zan.setClickable(true);
			holder.ll_zan.setFocusable(true);
			holder.iv_zan.setBackgroundResource(R.drawable.friend_circle_zan_gray_icon);
		} else if (bean.getIsDianZan().equals("1")) {
			holder.ll_zan.setClickable(false);
			holder.ll_zan.setFocusable(false);
			holder.iv_zan.setBackgroundResource(R.drawable.friend_circle_zan_red_icon);
		}

		// createLikeView clears and rebuilds the strip on each bind, so a reused row does not
		// stack avatars from earlier items.
		if (bean.getFcLikeList().size() > 0) {
			holder.ll_zan_list.setVisibility(View.VISIBLE);
			holder.ll_zan_list.setGravity(Gravity.CENTER_VERTICAL);
			createLikeView(bean, holder.ll_zan_list);
		} else {
			holder.ll_zan_list.setVisibility(View.GONE);
		}

		if (bean.getFcCommentList().size() > 0) {
			holder.ll_comment_list.setVisibility(View.VISIBLE);
			createCommontView(bean, holder.ll_comment_list);
		} else {
			holder.ll_comment_list.setVisibility(View.GONE);
		}

		holder.tv_topic_content.setOnClickListener(new OnClickListener() {// 小标题
					@Override
					public void onClick(View arg0) {
						// Opening the topic needs a complete profile. TextUtils.isEmpty rejects
						// fields that are null as well as fields that are empty.
						if (userinfo != null && !TextUtils.isEmpty(userinfo.getNickName())
								&& !TextUtils.isEmpty(userinfo.getHeadImg())
								&& !TextUtils.isEmpty(userinfo.getBirthday())
								&& !TextUtils.isEmpty(userinfo.getGender())) {
							Intent intent = new Intent(context, TopicDetailActivity2.class);
							intent.putExtra("topicId", bean.getTopicId());
							intent.putExtra("topicTitle", bean.getTopicTitle());
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
						}
					}
				});
		

		// 评论/点赞/分享/详情
		holder.rl_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// what=1 with the post id under friendCircleId in the bundle is all the outer
				// handler receives for this tap.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("friendCircleId", bean.getId());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		holder.iv_head.setOnClickListener(new OnClickListener() {// 用户头像
					@Override
					public void onClick(View arg0) {
						if (userinfo != null && !TextUtils.isEmpty(userinfo.getNickName())
								&& !TextUtils.isEmpty(userinfo.getHeadImg())
								&& !TextUtils.isEmpty(userinfo.getBirthday())
								&& !TextUtils.isEmpty(userinfo.getGender())) {
							GeneralDialogView.showProgress(context, "加载中...");
							// The reply goes to handler_userinfo, which closes this progress
							// dialog whatever the outcome.
							netManager.doToUserDetail(userinfo.getUserId(),bean.getUserId(), handler_userinfo);
						} else {
							Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
						}
					}
				});

		holder.ll_zan.setOnClickListener(new OnClickListener() {// 赞
					@Override
					public void onClick(View arg0) {
						// This check uses "".equals, which rejects only empty strings, so a null
						// field passes it. The head and topic taps use TextUtils.isEmpty instead.
						if (userinfo != null && !"".equals(userinfo.getNickName())
								&& !"".equals(userinfo.getHeadImg())
								&& !"".equals(userinfo.getBirthday())
								&& !"".equals(userinfo.getGender())) {
							// Only an unliked item starts a request. The progress dialog shown
							// here is closed in handler_zan.
							if (bean.getIsDianZan().equals("0")) {
								GeneralDialogView.showProgress(context, "加载中...");
								netManager.doZan(userinfo.getUserId(), bean.getId(),(Integer) arg0.getTag(), handler_zan);
							} else if (bean.getIsDianZan().equals("1")) {
								Toast.makeText(context, "你已点赞", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
						}

					}
				});

		holder.ll_share.setOnClickListener(new OnClickListener() {// 分享
					@Override
					public void onClick(View arg0) {
						// With no photos an empty string is passed as the image. Otherwise the
						// first thumbnail is passed.
						FriendCircleShareDialog dialog = new FriendCircleShareDialog(context,userinfo.getUserId(), bean.getId(), bean.getUserId(),
								bean.getFcPhotoList().isEmpty() ? "" : bean.getFcPhotoList().get(0).getThumbnailUrl(), bean.getNickName(), bean.getDescription(),
								0, R.style.CustomProgressDialogLoginSend);
						dialog.show();
					}
				});

		return converView;
	}

	/**
	 * Caches the child views of a row. They are found once when the row is inflated and reached
	 * again through the view tag on later binds.
	 */
	class Holder {
		CircleImageView iv_head;
		ImageView iv_xiubi_price;
		ImageView iv_sex;
		ImageView iv_constellation;
		ImageView iv_zan;
		TextView tv_username;
		TextView tv_age;
		TextView tv_content;
		TextView tv_content_time;
		TextView tv_comment_total;
		TextView tv_topic_title;// 标签
		TextView tv_topic_content;
		RelativeLayout rl_all;
		RelativeLayout rl_content;
		LinearLayout ll_comment;
		LinearLayout ll_share;
		LinearLayout ll_zan;
		LinearLayout ll_zan_list;
		LinearLayout ll_comment_list;
		RelativeLayout rl_sex_bg;
		
		//第一部分图片
		LinearLayout ll1;
		LinearLayout ll2;
		private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
		private ImageView iv4;
	}

	/**
	 * The edge of a liker avatar in pixels, one twelfth of the screen width. A screen 1080 pixels
	 * wide gives 90.
	 */
	private int iv_size;

	/**
	 * Rebuilds the like strip from scratch. It clears the old children, adds up to eight round
	 * liker avatars in list order, and ends with a button showing the like total that opens
	 * LikeListActivitiy. Tapping an avatar fetches that liker's profile, and the reply goes to
	 * handler_userinfo.
	 */
	@SuppressLint("ResourceAsColor")
	private void createLikeView(final FriendCircle bean, LinearLayout layout) {

		if (layout != null && layout.getChildCount() > 0) {
			layout.removeAllViews();
		}

		final List<FriendCircleLike> lfc = bean.getFcLikeList();

		int size = lfc.size();
		// Avatars are capped at eight: 5 likes give 5 avatars and 12 give 8. The button text comes
		// from getLikeNum, which is kept apart from the list size.
		int lsize = size < 9 ? size : 8;

		for (int i = 0; i < lsize; i++) {

			final ImageView imageView = new ImageView(context);
			iv_size = (int) (context.getResources().getDisplayMetrics().widthPixels * 1.0f / 12);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iv_size, iv_size);
			imageView.setLayoutParams(lp);
			// The right padding of 10 spaces the avatars apart within the fixed square.
			imageView.setPadding(0, 5, 10, 5);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			imageLoader.displayImage(lfc.get(i).getLikeUserId_headImge(), imageView, options_round);
			// A final copy of the loop index lets the listener pick its own liker when tapped.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (userinfo != null && !"".equals(userinfo.getNickName())
							&& !"".equals(userinfo.getHeadImg())
							&& !"".equals(userinfo.getBirthday())
							&& !"".equals(userinfo.getGender())) {
						GeneralDialogView.showProgress(context, "加载中...");
						netManager.doToUserDetail(userinfo.getUserId(), lfc.get(index).getLikeUserId(), handler_userinfo);
					} else {
						Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
					}
				}
			});

			layout.addView(imageView);
		}

		Button btn = new Button(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.friend_circle_zan_bg);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(5, 0, 0, 0);
		// The count is turned into a string by concatenation, so 0 shows as "0".
		btn.setText(bean.getLikeNum()+"");
		btn.setTextColor(Color.parseColor("#818181"));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userinfo != null && !"".equals(userinfo.getNickName())
						&& !"".equals(userinfo.getHeadImg())
						&& !"".equals(userinfo.getBirthday())
						&& !"".equals(userinfo.getGender())) {
					Intent intent = new Intent(context, LikeListActivitiy.class);
					intent.putExtra("circleFriendId", bean.getId());
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(btn);
	}

	/**
	 * Rebuilds the comment area with at most three lines in list order, each a horizontal row 60
	 * pixels high. A comment with no replyUserId shows the commenter's name and the content.
	 * Otherwise the row shows the reply user's name, the reply word, the commenter's name and the
	 * content.
	 */
	private void createCommontView(FriendCircle bean, LinearLayout layout) {

		if (layout != null && layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		// The cast needs the layout params of ll_comment_list to be LinearLayout.LayoutParams,
		// which means its parent must be a LinearLayout. Otherwise it throws ClassCastException.
		LinearLayout.LayoutParams layout_param = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layout_param.topMargin = 2;
		layout.setLayoutParams(layout_param);
		layout.setPadding(10, 0, 10, 0);

		List<FriendCircleComment> list_fccomment = bean.getFcCommentList();

		// Four or more comments show three. With 5 comments, only indexes 0 to 2 are built.
		int list_s = list_fccomment.size() < 4 ? list_fccomment.size() : 3;

		for (int j = 0; j < list_s; j++) {

			FriendCircleComment obj = list_fccomment.get(j);
			if (obj.getReplyUserId() == null || obj.getReplyUserId().equals("")) {

				LinearLayout layout1 = new LinearLayout(context);
				ViewGroup.LayoutParams layout_param1 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 60);
				layout1.setLayoutParams(layout_param1);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.setPadding(0, 0, 0, 0);

				TextView textview = new TextView(context);
				ViewGroup.LayoutParams layout_param11 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				textview.setLayoutParams(layout_param11);
				textview.setPadding(0, 0, 0, 0);
				textview.setGravity(Gravity.CENTER_VERTICAL);
				textview.setText(obj.getCommentUserId_nickname() + ": ");
				textview.setMaxEms(6);
				// A name longer than six characters gets a trailing ellipsis and a shorter one
				// gets none. Both stay on one line.
				if (obj.getCommentUserId_nickname().length() > 6) {
					textview.setEllipsize(TruncateAt.valueOf("END"));
					textview.setSingleLine(true);
				} else {
					textview.setEllipsize(null);
					textview.setSingleLine(true);
				}
				textview.setTextSize(13);
				textview.setTextColor(Color.parseColor("#3E6D9D"));
				layout1.addView(textview);

				TextView textview1 = new TextView(context);
				ViewGroup.LayoutParams layout_param12 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				textview1.setLayoutParams(layout_param12);
				textview1.setPadding(0, 0, 0, 0);
				// The content is converted like the description and kept to one line with an end
				// ellipsis. It fills the width the name leaves.
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, obj.getContent());
				textview1.setText(spannableString);
				textview1.setGravity(Gravity.CENTER_VERTICAL);
				textview1.setTextSize(13);
				textview1.setTextColor(Color.parseColor("#23232B"));
				textview1.setSingleLine();
				textview1.setEllipsize(TextUtils.TruncateAt.END);
				layout1.addView(textview1);
				layout.addView(layout1);

			} else {
				// A reply row lays out four fixed-height views in this order: reply user name,
				// reply word, commenter name with a colon, content.
				LinearLayout layout2 = new LinearLayout(context);
				ViewGroup.LayoutParams layout_param2 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 60);
				layout2.setLayoutParams(layout_param2);
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layout2.setPadding(0, 0, 0, 0);

				TextView textview = new TextView(context);
				ViewGroup.LayoutParams layout_param21 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 60);
				textview.setLayoutParams(layout_param21);
				textview.setPadding(0, 0, 0, 0);
				textview.setText(obj.getReplyUserId_nickname());
				textview.setMaxEms(6);
				// The same six-character ellipsis rule is applied separately to each name in the
				// row.
				if (obj.getReplyUserId_nickname().length() > 6) {
					textview.setEllipsize(TruncateAt.valueOf("END"));
					textview.setSingleLine(true);
				} else {
					textview.setEllipsize(null);
					textview.setSingleLine(true);
				}
				textview.setGravity(Gravity.CENTER_VERTICAL);
				textview.setTextSize(13);
				textview.setTextColor(Color.parseColor("#3E6D9D"));
				layout2.addView(textview);

				TextView tv = new TextView(context);
				ViewGroup.LayoutParams layout_param_tv = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 60);
				tv.setLayoutParams(layout_param_tv);
				tv.setPadding(0, 0, 0, 0);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText("回复");
				tv.setTextSize(13);
				tv.setTextColor(Color.parseColor("#23232B"));
				layout2.addView(tv);

				TextView textview2 = new TextView(context);
				ViewGroup.LayoutParams layout_param22 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 60);
				textview2.setLayoutParams(layout_param22);
				textview2.setPadding(0, 0, 0, 0);
				textview2.setGravity(Gravity.CENTER_VERTICAL);
				textview2.setText(obj.getCommentUserId_nickname() + ": ");
				textview2.setMaxEms(6);
				if (obj.getCommentUserId_nickname().length() > 6) {
					textview2.setEllipsize(TruncateAt.valueOf("END"));
					textview2.setSingleLine(true);
				} else {
					textview2.setEllipsize(null);
					textview2.setSingleLine(true);
				}
				textview2.setTextSize(13);
				textview2.setTextColor(Color.parseColor("#3E6D9D"));
				layout2.addView(textview2);

				TextView textview3 = new TextView(context);
				ViewGroup.LayoutParams layout_param33 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 60);
				textview3.setLayoutParams(layout_param33);
				textview3.setPadding(0, 0, 0, 0);
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, obj.getContent());
				textview3.setText(spannableString);

				textview3.setTextSize(13);
				textview3.setSingleLine();
				textview3.setEllipsize(TextUtils.TruncateAt.END);
				textview3.setGravity(Gravity.CENTER_VERTICAL);
				textview3.setTextColor(Color.parseColor("#23232B"));

				layout2.addView(textview3);

				layout.addView(layout2);
			}
		}

	}

	// 朋友圈赞
	private Map<String, Object> mapString = null;
	private NetManager netManager = null;

	/**
	 * Receives the outcome of doZan. what 0 carries a Result in obj, 1 and 3 are failures, and 2
	 * is a timeout. The progress dialog is always closed first, and when the network is
	 * unavailable only the network toast is shown.
	 */
	public Handler handler_zan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GeneralDialogView.closeProgress();
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {

				switch (msg.what) {
					case 0:
						Result res = (Result) msg.obj;
						if (res == null) {
							Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							// Only code "200" counts as success. Any other code shows the server's
							// message as it is.
							if (res.getCode().equals("200")) {// 点赞成功

								Toast.makeText(context, "赞+1", Toast.LENGTH_SHORT).show();
								// 修改显示状态
								final int index = Integer.valueOf(msg.arg1);
								if (index != -1) {
									friendCircleList.get(index).setIsDianZan("1");// 本地修改赞状态
									friendCircleList.get(index).setLikeNum(friendCircleList.get(index).getLikeNum() + 1);// 本地修改总赞数

									FriendCircleLike like = new FriendCircleLike();
									like.setCircleFriendId(friendCircleList.get(index).getId());
									like.setLikeUserId(userinfo.getUserId());
									like.setLikeUserId_headImge(userinfo.getHeadImg());

									// Both branches leave the new like at index 0, so it becomes
									// the first avatar createLikeView draws.
									if(friendCircleList.get(index).getFcLikeList().size()>0){
										friendCircleList.get(index).getFcLikeList().add(0,like);// 本地增加赞的人
									}else{
										friendCircleList.get(index).getFcLikeList().add(like);// 本地增加赞的人
									}

									// The redraw makes getView read isDianZan "1" and show the red
									// icon and the new avatar without a refetch.
									FriendCircleAdapter.this.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show(); //提示server端错误信息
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
				}
			}

		}
	};

	// 查看用户信息---start
	String friendlevel = "";
	/**
	 * Receives the outcome of doToUserDetail with the same what codes as handler_zan. On code
	 * "200" it builds a UserInfo from the userDetail object in data and opens
	 * UserInfoDetailActivity, with a flag chosen from friendlevel.
	 */
	public Handler handler_userinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralDialogView.closeProgress();
			switch (msg.what) {
				case 0:
					Result result = (Result) msg.obj;
					if (result == null) {
						Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
						return;
					}
					String code = result.getCode();
					String data = result.getData();
					if (code.equals("200")) {
						List<String> list_bigimg = new ArrayList<String>();
						List<String> list_smallimg = new ArrayList<String>();
						if (data != null && !data.equals("")) {

							UserInfo object = new UserInfo();
							try {
								// getString throws JSONException for a missing key, which jumps to
								// the catch and leaves every later field unset. optString instead
								// yields an empty string.
								JSONObject jobject = new JSONObject(data);
								JSONObject jobj = jobject.getJSONObject("userDetail");

								object.setUserId(jobj.getString("id"));// 用户id
								object.setNickName(jobj.getString("nickname"));
								object.setAge(jobj.getString("age"));
								object.setGender(jobj.getString("sex"));
								object.setBirthday(jobj.getString("birthday_str"));
								object.setConstellation(jobj.getString("constellation"));
								object.setDescription(jobj.getString("description"));// 个性签名
								object.setIshowId(jobj.getString("ishowid"));
								object.setLiveArea(jobj.getString("liveArea"));// 居住地
								object.setJobName(jobj.getString("job"));// 工作
								object.setEmotionName(jobj.getString("emotion"));// 情感
								object.setNativeplace(jobj.getString("nativePlace"));// 籍贯
								object.setPhoneNumber(jobj.getString("phone"));// 电话号码
								object.setHeadImg(jobj.getString("headimge"));// 头像地址

								object.setPasswd(jobj.getString("passwd"));// 密码
								object.setImei(jobj.getString("imsi"));
								object.setClientAccount(jobj.getString("client"));
								object.setClientPwd(jobj.getString("clientPwd"));
								object.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
								object.setVoicePrice(jobj.getString("voicePrice"));// 修币
								object.setVoiceSign(jobj.getString("voiceUrl"));
								object.setVoiceTime(jobj.getString("voiceTime"));
								object.setIsBlack(jobj.getString("isBlack"));
								object.setIsFocus(jobj.getString("isFocus"));
								object.setBackgroundImg(jobj.optString("backgroundImg"));// 背景图片
								object.setIsFans(jobj.optString("isFans"));// 是否互为粉丝
								object.setUserLabel(jobj.optString("userLabel"));// 用户标签

								// Stored in a field and read below to pick the flag for the
								// intent.
								friendlevel = jobj.optString("friendlevel");

								JSONArray jarr = jobj.getJSONArray("picList");
								if (!jarr.equals("")) {
									for (int i = 0; i < jarr.length(); i++) {
										// Each picture URL must contain a dot. The small URL adds
										// _s before the extension: "p/a.jpg" has suffix ".jpg" and
										// becomes "p/a_s.jpg".
										String bigurl = jarr.getString(i);
										int index = bigurl.lastIndexOf(".");
										String suffix = bigurl.substring(index, bigurl.length());
										String prefix = "_s";
										String smallurl = bigurl.replace(suffix, prefix + suffix);
										list_bigimg.add(bigurl);
										list_smallimg.add(smallurl);
									}
									object.setList_bigimg(list_bigimg);
									object.setList_smallimg(list_smallimg);
								}

								// Only the imgUrl of each entry is kept. A missing key adds an
								// empty string.
								JSONArray jarr_fc = jobj.getJSONArray("cfplist");
								List<String> list_fcphone = new ArrayList<String>();
								if (jarr_fc != null && !jarr_fc.equals("")) {
									for (int i = 0; i < jarr_fc.length(); i++) {
										JSONObject jobj_fc = jarr_fc.getJSONObject(i);
										list_fcphone.add(jobj_fc.optString("imgUrl"));
									}
									object.setList_fcphone(list_fcphone);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The other user's profile must have a name, head image, birthday and
							// gender before it is shown.
							if (object == null || "".equals(object.getNickName()) || "".equals(object.getHeadImg())
									|| "".equals(object.getBirthday()) || "".equals(object.getGender())) {
								Toast.makeText(context, "对方资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
								return;
							}

							// Another user's profile gets a flag from friendlevel: "0" gives
							// friend_tel, "1" gives friend_putong and "2" gives friendInfo. Any
							// other value sends no flag. The user's own profile opens with
							// oneSelf_noupdate.
							if (userinfo.equals("") || !object.getUserId().equals(userinfo.getUserId())) {
								Intent intent = new Intent(context, UserInfoDetailActivity.class);
								intent.putExtra("userinfo", object);
								if (friendlevel.equals("0")) {
									intent.putExtra("flag", "friend_tel");
								} else if (friendlevel.equals("1")) {
									intent.putExtra("flag", "friend_putong");
								} else if (friendlevel.equals("2")) {
									intent.putExtra("flag", "friendInfo");
								}
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, UserInfoDetailActivity.class);
								intent.putExtra("userinfo", object);
								intent.putExtra("flag", "oneSelf_noupdate");
								context.startActivity(intent);
							}
						} else {
							Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show(); //提示server端错误信息
					}
					break;
				// Codes 1 and 3 show the same query error. Code 2 asks the user to check the
				// network.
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
		};
	};
// 查看用户信息---end

}
