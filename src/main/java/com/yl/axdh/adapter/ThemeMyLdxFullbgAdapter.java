/*
 * Shows a user's theme backgrounds as tiles, each a third of the screen wide, with a thumbnail,
 * two status labels and a delete button. Callers must pass the list through setDataList before the
 * adapter is attached, because getCount and getView read it directly. setIsShowDelete switches
 * every visible tile into delete mode, which shows the delete button and starts a wobble
 * animation. A tap on a delete button does not delete anything here: it posts message 10001 with
 * the row position and the theme's fields to the Handler given to the constructor.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yl.axdh.R;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

public class ThemeMyLdxFullbgAdapter extends BaseAdapter{
	private Context context;
	private List<ThemeLdx> lists;
	private UserInfo userinfo = null;
	private Handler handler;
	private DBService dbService = null;
	private boolean isShowDelete = false;
	
	public ThemeMyLdxFullbgAdapter(Context context,Handler handler) {
		this.context = context;
		this.lists = lists;
		this.handler = handler;
		dbService = DBService.getInstance(context);
		// Uses the user already cached in Constants and queries the database only when that cache
		// is null.
		userinfo = Constants.CacheConstants.USER;
		if(userinfo == null){
			userinfo = dbService.selectUserInfo();
		}
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setDataList(List<ThemeLdx> lists){
		this.lists = lists;
	}
	
	/**
	 * The redraw makes getView run again for each visible row, so the delete button and the
	 * animation follow the new flag.
	 */
	public void setIsShowDelete(boolean isShowDelete){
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
		if(converView == null){
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_myldx_fullbg_item, null);
			holder.rl_all = (RelativeLayout) converView.findViewById(R.id.rl_all);
			
			// Size is set only when a row view is first inflated; recycled views keep it. For
			// example, a 1080 px screen gives height 1080 / 1.8 = 600 and width 1080 / 3 = 360.
			int width = FaceConversionUtil.getScreenSize(context)[0];
			int heigth = (int) (width / 1.8);
			width = width / 3;
			
			// The cast requires rl_all's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.rl_all.getLayoutParams();  
	        para.width = width;
	        para.height = heigth;
	        holder.rl_all.setLayoutParams(para);
	        holder.rl_all.setPadding(10,10,10,10);
			
			holder.ll_delete = (LinearLayout) converView.findViewById(R.id.ll_delete);
			holder.tv_ldxbg = (TextView) converView.findViewById(R.id.tv_ldxbg);
			holder.tv_fellcall= (TextView) converView.findViewById(R.id.tv_fellcall);
			holder.iv_bg = (ImageView) converView.findViewById(R.id.iv_bg);
			converView.setTag(holder);
		}else{
			holder = (Holder) converView.getTag();
		}
		
		// Runs on every bind, including recycled views, so the ImageView is pointed at the current
		// row's picture. RGB_565 uses 2 bytes per pixel, and the drawable is shown if loading
		// fails.
		Picasso.with(context)  
			   .load(obj.getUseBeforePic())  
			   .resize(200,356)  
			   .config(Bitmap.Config.RGB_565)  
			   .error(R.drawable.photo_moren_long_icon) 
			   .into(holder.iv_bg);  
		
		// isUse must not be null: "0" shows the label and any other value hides it.
		if(obj.getIsUse().equals("0")){
			holder.tv_ldxbg.setVisibility(View.VISIBLE);
		}else{
			holder.tv_ldxbg.setVisibility(View.GONE);
		}
		
		// This flag works the other way round: "0" hides the label and anything else shows it.
		if(obj.getIsUserCallPic().equals("0")){
			holder.tv_fellcall.setVisibility(View.GONE);
		}else{
			holder.tv_fellcall.setVisibility(View.VISIBLE);
		}
		
		// Both branches set visibility because a recycled view may carry the previous row's state.
		if(isShowDelete){
			holder.ll_delete.setVisibility(View.VISIBLE);
		}else{
			holder.ll_delete.setVisibility(View.GONE);
		}
		
		// Called on every bind so recycled views either restart the wobble or drop a leftover one.
		shakeAnimation(holder.rl_all,isShowDelete);
		
		// Set again on each bind so the captured position and obj belong to the row now shown, not
		// to the row the view was first built for.
		holder.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The receiving Handler must test for 10001 and read themeId, isUse, themeUrl and
				// isUserCallPic from the Bundle.
				msg.what = 10001;
				msg.arg1 = position;
				Bundle bundle = new Bundle();
				bundle.putString("themeId", obj.getId());
				bundle.putString("isUse", obj.getIsUse());
				bundle.putString("themeUrl",obj.getAddress());
				bundle.putString("isUserCallPic", obj.getIsUserCallPic());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return converView;
	}
	
	/**
	 * When the flag is true, builds two endlessly repeating rotations about the point (120, 120)
	 * px. The first turns from 1.2 to -1.2 degrees over 150 ms. The second turns back from -1.2 to
	 * 1.2 degrees over 50 ms, starting 100 ms in.
	 */
	public void shakeAnimation(View view,boolean isUseAnimation) {
		if(isUseAnimation){
			final AnimationSet set = new AnimationSet(true);
			set.setRepeatMode(Animation.RESTART);
			RotateAnimation mra =new RotateAnimation (1.2f, -1.2f ,120f, 120f);
			mra.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// Finishes the sweep at two thirds of the time and then holds: input 0.5 gives
					// 0.75, and input 0.7 gives 1.05, which is capped at 1.
					float k =input/(2/3f);
					return k<1f?k:1f;
				}
			});
			mra.setRepeatCount(RotateAnimation.INFINITE);
			mra.setDuration(150);
			
			RotateAnimation mrb = new RotateAnimation (-1.2f, 1.2f ,120f, 120f);
			mrb.setRepeatCount(RotateAnimation.INFINITE);
			mrb.setDuration(50);
			mrb.setStartOffset(100);
			
			set.addAnimation(mra);
			set.addAnimation(mrb);
			view.startAnimation(set);
		}else{
			// Clears only if an animation is attached, so passing false for an idle view does
			// nothing.
			if(view.getAnimation() != null)
			{
				view.getAnimation().cancel();
				view.clearAnimation();
			}
		}
    }
	
	/**
	 * Caches the row's view lookups in the view tag so recycled rows skip findViewById.
	 */
	class Holder{
		private LinearLayout ll_delete;
		private RelativeLayout rl_all;
		private TextView tv_ldxbg;
		private TextView tv_fellcall;
		private ImageView iv_bg;
	}

}
