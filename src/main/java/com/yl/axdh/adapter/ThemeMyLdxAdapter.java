/*
 * Shows the user's own ThemeLdx items either as background images or as named videos, depending on
 * the type string given at construction. setIsShowDelete switches every row into a delete mode, in
 * which a delete button appears and the row shakes through shakeAnimation. Tapping the button
 * posts a Message to the supplied Handler with what = 10001, the position as arg1, and a Bundle
 * holding the theme id, use flag and address. Each row is sized from the screen width when it is
 * first inflated, and recycled rows keep that size.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

public class ThemeMyLdxAdapter extends BaseAdapter {

	private Context context;
	private List<ThemeLdx> lists;
	private UserInfo userinfo = null;
	private DBService dbService = null;
	/**
	 * Read on every getView call; change it through setIsShowDelete so that the rows are rebound.
	 */
	private boolean isShowDelete = false;
	/**
	 * Only "background" and "video" change the image views. Any other value leaves them as
	 * inflated.
	 */
	private String type = "";
	private Handler handler;

	private ImageLoader imageloader;
	private DisplayImageOptions options;

	public ThemeMyLdxAdapter(Context context, String type,
			List<ThemeLdx> lists, Handler handler) {
		this.context = context;
		this.lists = lists;
		this.type = type;
		// 获取handler的对象，用于回调
		this.handler = handler;
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon)
				.showImageOnFail(R.drawable.photo_list_moren_icon)
				.showImageOnLoading(R.drawable.photo_list_moren_icon)
				.cacheInMemory(true).cacheOnDisk(false)// 不强制把图片缓存SD卡
				.displayer(new RoundedBitmapDisplayer(20))// 设置图片的圆角度
				.build();
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows, and each rebind starts or cancels that row's
	 * shake animation.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		final ThemeLdx obj = lists.get(position);
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_myldx_item, null);
			holder.rl_all = (RelativeLayout) converView
					.findViewById(R.id.rl_all);

			// 设置条目尺寸
			int width = FaceConversionUtil.getScreenSize(context)[0];
			// For a screen 1080 pixels wide, the height is (int)(1080 / 2.40) = 450 and the width
			// is 540, half the screen per item. The cast requires rl_all's layout params to be
			// LinearLayout params.
			int heigth = (int) (width / 2.40); // 高度为屏幕宽度除以2.40
			width = width / 2;
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.rl_all
					.getLayoutParams();
			para.width = width;
			para.height = heigth;
			holder.rl_all.setLayoutParams(para);
			holder.rl_all.setPadding(10, 10, 10, 10);

			holder.ll_delete = (LinearLayout) converView
					.findViewById(R.id.ll_delete);

			holder.tv_ldxbg = (TextView) converView.findViewById(R.id.tv_ldxbg);
			holder.tv_fellcall = (TextView) converView
					.findViewById(R.id.tv_fellcall);
			holder.iv_bg = (ImageView) converView.findViewById(R.id.iv_bg);
			holder.fl_video = (FrameLayout) converView
					.findViewById(R.id.fl_video);
			holder.iv_video = (ImageView) converView
					.findViewById(R.id.iv_video);

			holder.tv_video_name = (TextView) converView
					.findViewById(R.id.tv_video_name);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		// The call-feel label is hidden for every row, in both display types.
		holder.tv_fellcall.setVisibility(View.GONE);
		if (type.equals("background")) {
			holder.iv_bg.setVisibility(View.VISIBLE);
			holder.fl_video.setVisibility(View.GONE);
			imageloader.displayImage(obj.getUseBeforePic(), holder.iv_bg,
					options);
			// An isUse of "0" shows tv_ldxbg and any other value hides it. Both branches are
			// needed because rows are recycled.
			if (obj.getIsUse().equals("0")) {
				holder.tv_ldxbg.setVisibility(View.VISIBLE);
			} else {
				holder.tv_ldxbg.setVisibility(View.GONE);
			}
		} else if (type.equals("video")) {
			holder.iv_bg.setVisibility(View.GONE);
			holder.fl_video.setVisibility(View.VISIBLE);
			holder.tv_video_name.setText(obj.getThemeName() + "");
			imageloader.displayImage(obj.getUseBeforePic(), holder.iv_video,
					options);
			if (obj.getIsUse().equals("0")) {
				holder.tv_ldxbg.setVisibility(View.VISIBLE);
			} else {
				holder.tv_ldxbg.setVisibility(View.GONE);
			}
		}

		// Delete-mode visibility is set on every bind, so recycled rows follow the current mode.
		if (isShowDelete) {
			holder.ll_delete.setVisibility(View.VISIBLE);
		} else {
			holder.ll_delete.setVisibility(View.GONE);
		}

		// This runs on each bind. In delete mode every bound row starts a fresh shake, and
		// otherwise any animation left on a recycled row is cancelled.
		shakeAnimation(holder.rl_all, isShowDelete);

		holder.ll_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler is used without a null check, so a non-null Handler must be passed
				// whenever delete mode can be shown.
				Message msg = new Message();
				msg.what = 10001;
				msg.arg1 = position;
				Bundle bundle = new Bundle();
				bundle.putString("themeId", obj.getId());
				bundle.putString("isUse", obj.getIsUse());
				bundle.putString("themeUrl", obj.getAddress());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return converView;
	}

	class Holder {
		FrameLayout fl_video;
		RelativeLayout rl_all;
		TextView tv_ldxbg, tv_fellcall, tv_video_name;
		ImageView iv_bg, iv_video;
		LinearLayout ll_delete;
	}

	/**
	 * 删除状态下的抖动动画效果
	 * 
	 * @param view
	 * @param isUseAnimation
	 */
	public void shakeAnimation(View view, boolean isUseAnimation) {
		if (isUseAnimation) {
			// Passing true makes the children use the set's own interpolator. The set holds two
			// infinitely repeating rotations of 1.2 degrees either way about the point (120, 120)
			// in view pixels.
			AnimationSet set = new AnimationSet(true);
			RotateAnimation mra = null;
			RotateAnimation mrb = null;
			set.setRepeatMode(AnimationSet.RESTART);

			mra = new RotateAnimation(1.2f, -1.2f, 120f, 120f);
			mra.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					float result = input / 0.6666667f;
					if (!(result < 1f)) {
						result = 1f;
					}
					return result;
				}
			});
			mra.setRepeatCount(Animation.INFINITE);
			// mra swings from 1.2 to -1.2 degrees over 150 ms.
			mra.setDuration(150);

			// mrb swings back from -1.2 to 1.2 degrees over 50 ms, starting 100 ms in, and its
			// rotation combines with mra's to give the shake.
			mrb = new RotateAnimation(-1.2f, 1.2f, 120f, 120f);
			mrb.setRepeatCount(Animation.INFINITE);
			mrb.setDuration(50);
			mrb.setStartOffset(100);

			set.addAnimation(mra);
			set.addAnimation(mrb);

			view.startAnimation(set);

		} else {
			// The animation is cancelled and cleared only if one is attached, so calling this with
			// false on a still view does nothing.
			if (view.getAnimation() != null) {
				view.getAnimation().cancel();
				view.clearAnimation();
			}
		}
	}

}
