/*
 * Backs a designer list in which each row shows a user's avatar, name, gender, age, constellation,
 * signature, work and view counts, up to three theme thumbnails and a follow button. The owner
 * fills rows through freshDataList, and getView then binds each UserInfo to a recycled Holder and
 * wires its click listeners. A row tap is passed to the caller's handlerItem, and a thumbnail tap
 * opens a detail activity through showPic. A follow tap sends a request through NetManager, and
 * the reply arrives in handler_addguanzhu. That handler uses clickPosition, the last row touched,
 * to mark that user followed and redraw the list.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.activity.ldx.LdxDetailFullBgActivity;
import com.yl.axdh.activity.ldx.LdxDetailHalfBgActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.CommonUtil;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class DesignerListAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_photo;
	/**
	 * Caller-supplied handler that receives row taps as what=1 messages carrying a designerUserId
	 * string.
	 */
	private Handler handlerItem;
	/**
	 * Signed-in user, used to refuse following oneself and as the follower id in follow requests.
	 */
	private UserInfo currentUser = null;
	private NetManager netManager = null;
	private DBService dbService;
	/**
	 * Row index of the last follow or thumbnail tap; it stays -1 until one happens, and
	 * handler_addguanzhu only updates a row when it is 0 or more.
	 */
	int clickPosition = -1;

	@SuppressWarnings("deprecation")
	public DesignerListAdapter(Context context, Handler handlerItem) {
		this.context = context;
		this.handlerItem = handlerItem;
		netManager = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		// Prefers the in-memory cached user and reads the database copy only when the cache holds
		// null.
		currentUser = Constants.CacheConstants.USER;
		if (currentUser == null) {
			currentUser = dbService.selectUserInfo();
		}

		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with default settings each time an adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Avatar options: the same placeholder for loading, failure or an empty URL, cached in
		// memory only, drawn unmodified.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true).cacheOnDisc(false)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Thumbnail options: their own placeholder, cached in memory and on disk, drawn with
		// 20-pixel rounded corners.
		options_photo = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon)
				.showImageOnFail(R.drawable.photo_list_moren_icon)
				.showImageOnLoading(R.drawable.photo_list_moren_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * Replaces the backing list by reference and does not redraw, so the caller must follow it
	 * with notifyDataSetChanged; handler_addguanzhu edits this same list object in place.
	 */
	public void freshDataList(List<UserInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows before the first
		// freshDataList.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return list == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// getView relies on a non-null list, which holds because the ListView only asks for
		// positions below getCount.
		final UserInfo toUser = list.get(position);
		Holder holder = null;
		// Only a new row inflates the layout and looks up its children; a recycled row reuses the
		// Holder stored in its tag.
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.fragment_ldx_designer_list_item, null);
			holder.ll_all = (LinearLayout) converView.findViewById(R.id.ll_all);
			holder.iv_head = (CircleImageView) converView
					.findViewById(R.id.iv_head);
			holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);
			holder.iv1 = (ImageView) converView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) converView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) converView.findViewById(R.id.iv3);
			holder.iv_guanzhu = (ImageView) converView
					.findViewById(R.id.iv_guanzhu);
			holder.rl_sex_bg = (RelativeLayout) converView
					.findViewById(R.id.rl_sex_bg);
			holder.iv_constellation = (ImageView) converView
					.findViewById(R.id.iv_constellation);
			holder.tv_username = (TextView) converView
					.findViewById(R.id.tv_username);
			holder.tv_age = (TextView) converView.findViewById(R.id.tv_age);
			holder.tv_sign = (TextView) converView.findViewById(R.id.tv_sign);
			holder.tv_worknum = (TextView) converView
					.findViewById(R.id.tv_worknum);
			holder.tv_looknum = (TextView) converView
					.findViewById(R.id.tv_looknum);
			holder.ll_worknum = (LinearLayout) converView
					.findViewById(R.id.ll_worknum);
			holder.iv_guanzhu = (ImageView) converView
					.findViewById(R.id.iv_guanzhu);
			holder.ll_guanzhu = (LinearLayout) converView
					.findViewById(R.id.ll_guanzhu);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		// Followed users get the off image and others the on image; the button stays clickable in
		// both cases, so tapping an already followed user still shows its state.
		if (toUser.getFocusRelation()) {
			holder.ll_guanzhu.setClickable(true);
			holder.iv_guanzhu
					.setBackgroundResource(R.drawable.ldx_sjs_but_off);
		} else {
			holder.ll_guanzhu.setClickable(true);
			holder.iv_guanzhu.setBackgroundResource(R.drawable.ldx_sjs_but_on);
		}

		// Listeners are reassigned on every bind so that a recycled row reports its current user,
		// not the one it first showed.
		holder.ll_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("designerUserId", toUser.getUserId());
				msg.setData(bundle);
				handlerItem.sendMessage(msg);
			}
		});

		holder.ll_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: network, self-follow, the isBlack field, then the existing
				// follow state. A request is sent only for an unfollowed user whose isBlack is
				// non-empty and not "0".
				if (!NetHelp.isNetWorkAvailable(context)) {
					Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (currentUser.getUserId().equals(toUser.getUserId())) {
						Toast.makeText(context, "自己无需关注自己", Toast.LENGTH_SHORT)
						.show();
					} else {
						if (!"0".equals(toUser.getIsBlack())
								&& !toUser.getIsBlack().isEmpty()) {
								if (toUser.getFocusRelation()) {
									Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
								} else {
									// Records the row before sending so the reply handler knows
									// which user to mark followed.
									clickPosition = position;
									netManager
											.doOuyuAddGunzhu(
													currentUser.getUserId(),
													toUser.getUserId(),
													handler_addguanzhu);
								} 
						} else {
							Toast.makeText(context, "该用户已被拉黑",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});

		imageLoader.displayImage(toUser.getHeadImg(), holder.iv_head, options);
		holder.tv_username.setText(toUser.getNickName());
		holder.tv_username.setEms(6);
		if (toUser.getGender().equals("0")) { // 男
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nan);
		} else if (toUser.getGender().equals("1")) { // 女
			holder.rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nv);
		}
		// An age that is null, empty or "-1" is shown as blank text.
		if (toUser.getAge() != null && !toUser.getAge().equals("")
				&& !toUser.getAge().equals("-1")) {
			holder.tv_age.setText(toUser.getAge());
		} else {
			holder.tv_age.setText("");
		}

		if (toUser.getConstellation() != null
				&& !toUser.getConstellation().equals("")) {
			CommonUtil.getConstellation(holder.iv_constellation,
					toUser.getConstellation());
		}

		if (toUser.getDescription() != null && !toUser.getDescription().equals("")) {
			// The signature goes through the emoji converter so face codes appear as images in the
			// TextView.
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, toUser.getDescription());
			holder.tv_sign.setText(spannableString);
		} else {
			holder.tv_sign.setText("");
		}

		// Thumbnails are bound only when a work count is present; a missing count hides the count
		// block and skips the thumbnail code.
		if (toUser.getWorknum() == null || toUser.getWorknum().equals("")) {
			holder.ll_worknum.setVisibility(View.GONE);
		} else {
			holder.ll_worknum.setVisibility(View.VISIBLE);
			// The count must parse as a decimal integer, and values above 999 are capped: "1500"
			// shows "999+", while "42" shows "42".
			if (Integer.valueOf(toUser.getWorknum()) > 999) {
				holder.tv_worknum.setText("999+");
			} else {
				holder.tv_worknum.setText("" + toUser.getWorknum());
			}

			int size = toUser.getThemelist().size();
			// Shows at most three thumbnails: a list of 5 gives lsize 3 and a list of 2 gives 2. A
			// list of 0 matches no branch, so the image views keep their previous state.
			int lsize = size < 4 ? size : 3;
			if (lsize == 1) {
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);
				holder.iv1.setClickable(true);
				// Each thumbnail passes the row position and its own theme index (0, 1 or 2) to
				// showPic.
				holder.iv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPic(position, 0); // 查看图片
					}
				});
				imageLoader.displayImage(
						toUser.getThemelist().get(0).getUseBeforePic(),
						holder.iv1, options_photo);
			} else if (lsize == 2) {
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.GONE);
				holder.iv1.setClickable(true);
				holder.iv2.setClickable(true);
				holder.iv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPic(position, 0); // 查看图片
					}
				});
				holder.iv2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPic(position, 1); // 查看图片
					}
				});
				imageLoader.displayImage(
						toUser.getThemelist().get(0).getUseBeforePic(),
						holder.iv1, options_photo);
				imageLoader.displayImage(
						toUser.getThemelist().get(1).getUseBeforePic(),
						holder.iv2, options_photo);
			} else if (lsize == 3) {
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
				holder.iv1.setClickable(true);
				holder.iv2.setClickable(true);
				holder.iv3.setClickable(true);
				holder.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(position, 0); // 查看图片
					}
				});

				holder.iv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(position, 1); // 查看图片
					}
				});

				holder.iv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(position, 2); // 查看图片
					}
				});
				imageLoader.displayImage(
						toUser.getThemelist().get(0).getUseBeforePic(),
						holder.iv1, options_photo);
				imageLoader.displayImage(
						toUser.getThemelist().get(1).getUseBeforePic(),
						holder.iv2, options_photo);
				imageLoader.displayImage(
						toUser.getThemelist().get(2).getUseBeforePic(),
						holder.iv3, options_photo);
			}
		}
		holder.iv1.setTag(1);
		holder.iv2.setTag(2);
		holder.iv3.setTag(3);

		// The view count is capped like the work count and left unchanged when it is missing.
		if (toUser.getLooknum() != null && !toUser.getLooknum().equals("")) {
			if (Integer.valueOf(toUser.getLooknum()) > 999) {
				holder.tv_looknum.setText("999+");
			} else {
				holder.tv_looknum.setText("" + toUser.getLooknum());
			}
		}

		return converView;
	}

	/**
	 * Opens a theme's detail screen: picType "1" goes to the full-background activity, and "2" or
	 * empty goes to the half-background one. Any other value opens nothing. Both routes pass the
	 * theme id and the flag "ldx". The method also overwrites clickPosition, which the follow
	 * reply handler reads.
	 */
	protected void showPic(int position, int i) {
		clickPosition = position;
		String pType = list.get(clickPosition).getThemelist().get(i)
				.getPicType();
		if (pType.equals("1")) {
			Intent intent = new Intent(context, LdxDetailFullBgActivity.class);
			intent.putExtra(
					"themeId",
					list.get(clickPosition).getThemelist().get(i).getId());
			intent.putExtra("flag", "ldx");
			context.startActivity(intent);
		} else if (pType.equals("2") || pType.isEmpty()) {
			Intent intent = new Intent(context, LdxDetailHalfBgActivity.class);
			intent.putExtra(
					"themeId",
					list.get(clickPosition).getThemelist().get(i).getId());
			intent.putExtra("flag", "ldx");
			context.startActivity(intent);
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class Holder {
		LinearLayout ll_all;
		RelativeLayout rl_sex_bg;
		CircleImageView iv_head;
		ImageView iv_sex, iv_constellation, iv_guanzhu;
		ImageView iv1, iv2, iv3;
		TextView tv_username, tv_age, tv_worknum, tv_looknum;
		LinearLayout ll_worknum, ll_looknum, ll_guanzhu;
		TextView tv_sign;
	}

	/**
	 * Receives the follow result from NetManager on the looper of the thread that built the
	 * adapter. what 0 carries a Result, 1 and 3 are failures, and 2 is a timeout.
	 */
	public Handler handler_addguanzhu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The network is checked again when the reply arrives; if it is down, the reply is
			// dropped and only a toast is shown.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res != null) {
						String code = res.getCode();
						res.getData();
						// Only "200" marks the user followed; every other code shows the server's
						// message.
						if (code.equals("200")) {// 业务功能正常
							Toast.makeText(context, "关注成功",
									Toast.LENGTH_SHORT).show();
							// The user at clickPosition is flagged followed, then removed and
							// re-inserted at the same index. notifyDataSetChanged then redraws
							// that row with the off button.
							if (clickPosition >= 0) {
								UserInfo toUser = list.get(clickPosition);
								if (toUser != null) {
									toUser.setFocusRelation(true);
									list.remove(clickPosition);
									list.add(clickPosition, toUser);
									notifyDataSetChanged();
								}
							}
						} else if (code.equals("801")) {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else if (code.equals("901")) {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, res.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}else{
						// A what=0 message with no Result is treated as a failure.
						Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

}
