/*
 * Backs a read-only designer list by binding each UserInfo to a recycled row. Each row shows an
 * avatar, name, gender icon, age badge, constellation, signature, work count and view count. The
 * owner supplies data through freshDataList, and the ListView pulls rows through getCount and
 * getView; this adapter handles no clicks and makes no network calls.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.CommonUtil;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class DesignerMoreAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public DesignerMoreAdapter(Context context) {
		this.context = context;

		// Initialises the shared ImageLoader with default settings on every construction.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Avatars use one placeholder for loading, failure or an empty URL, are cached in memory
		// only, and are drawn with 10-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon)
				.showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true).cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/**
	 * Replaces the list by reference without redrawing; the caller triggers notifyDataSetChanged.
	 */
	public void freshDataList(List<UserInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		final UserInfo userInfo = list.get(position);
		Holder holder = null;
		// New rows inflate the layout and cache their child lookups in a Holder; recycled rows
		// read it back from the tag.
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_ldx_designer_more_item, null);
			holder.iv_head = (ImageView) converView.findViewById(R.id.iv_head);
			holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);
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
			holder.ll_looknum = (LinearLayout) converView
					.findViewById(R.id.ll_looknum);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		imageLoader.displayImage(userInfo.getHeadImg(), holder.iv_head, options);
		holder.tv_username.setText(userInfo.getNickName());
		if (userInfo.getGender().equals("0")) {
			holder.iv_sex.setBackgroundResource(R.drawable.ouyu_detail_male);
		} else if (userInfo.getGender().equals("1")) {
			holder.iv_sex.setBackgroundResource(R.drawable.ouyu_detail_female);
		}
		// An age that is null, empty or "-1" shows as blank. Otherwise gender "0" gets blue text
		// on a blue badge, and any other gender gets red.
		if (userInfo.getAge() != null && !userInfo.getAge().equals("") && !userInfo.getAge().equals("-1")) {
			holder.tv_age.setText(userInfo.getAge());
			if (userInfo.getGender().equals("0")) {
				holder.tv_age.setTextColor(Color.parseColor("#769dff"));
				holder.tv_age.setBackgroundResource(R.drawable.age_blue_bg);
			} else {
				holder.tv_age.setTextColor(Color.parseColor("#ff9090"));
				holder.tv_age.setBackgroundResource(R.drawable.age_red_bg);
			}
		}else{
			holder.tv_age.setText("");
		}

		// When the constellation is missing, its icon is hidden but still keeps its space in the
		// layout.
		if(userInfo.getConstellation() != null && !userInfo.getConstellation().equals("")){
			holder.iv_constellation.setVisibility(View.VISIBLE);
			CommonUtil.getConstellation(holder.iv_constellation, userInfo.getConstellation());
		} else {
			holder.iv_constellation.setVisibility(View.INVISIBLE);
		}
		
		if (userInfo.getDescription() != null && !userInfo.getDescription().equals("")) {
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, userInfo.getDescription());
			holder.tv_sign.setText(spannableString);
		} else {
			holder.tv_sign.setText("");
		}

		// Work and view counts hide their whole block when missing and cap at 999, so "2048" shows
		// "999+"; each must parse as a decimal integer.
		if (userInfo.getWorknum() == null || userInfo.getWorknum().equals("")) {
			holder.ll_worknum.setVisibility(View.GONE);
		} else {
			holder.ll_worknum.setVisibility(View.VISIBLE);
			int worknum = Integer.valueOf(userInfo.getWorknum());
			if (worknum > 999) {
				holder.tv_worknum.setText("999+");
			} else {
				holder.tv_worknum.setText(""+userInfo.getWorknum());
			}
		}

		if (userInfo.getLooknum() == null || userInfo.getLooknum().equals("")) {
			holder.ll_looknum.setVisibility(View.GONE);
		} else {
			holder.ll_looknum.setVisibility(View.VISIBLE);
			int looknum = Integer.valueOf(userInfo.getLooknum());
			if (looknum > 999) {
				holder.tv_looknum.setText("999+");
			} else {
				holder.tv_looknum.setText(""+userInfo.getLooknum());
			}
		}

		return converView;
	}

	/**
	 * Cached child views of one row.
	 */
	class Holder {
		ImageView iv_head, iv_sex, iv_constellation;
		TextView tv_username, tv_age, tv_worknum, tv_looknum;
		LinearLayout ll_worknum, ll_looknum;
		TextView tv_sign;
	}

}
