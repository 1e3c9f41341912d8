/*
 * Shows users as rows with a head image, nickname, gender icon with age, and a signature rendered
 * with emoji. freshDataList swaps the list without notifying, so callers refresh afterwards.
 * Holder keeps the row's views and the age text's original colours, captured when the row is
 * inflated. This lets a recycled row go back to the default colour for a user of unknown gender.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

/**
 * 关注/粉丝列表：头像、昵称、性别年龄、个签
 */
public class FansAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FansAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton. A repeated init is ignored by the library,
		// so an earlier configuration stays in effect.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.account_head_icon)
				.showImageOnFail(R.drawable.account_head_icon).showImageOnLoading(R.drawable.account_head_icon)
				.cacheInMemory(true).build();
	}

	public void freshDataList(List<UserInfo> lists) {
		this.list = lists;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Holder holder;
		UserInfo user = list.get(position);
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_fans_item, null);
			holder.iv_head = (ImageView) converView.findViewById(R.id.iv_head);
			holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);
			holder.tv_username = (TextView) converView.findViewById(R.id.tv_username);
			holder.tv_age = (TextView) converView.findViewById(R.id.tv_age);
			// Captured before any colour change, so it is the layout's own colour. It is restored
			// for users of unknown gender.
			holder.defAgeColors = holder.tv_age.getTextColors();
			holder.tv_sign = (TextView) converView.findViewById(R.id.tv_sign);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		imageLoader.displayImage(user.getHeadImg(), holder.iv_head, options);
		holder.tv_username.setText(user.getNickName());
		// Gender "0" gets gc_nan with #769dff and "1" gets gc_nv with #ff9090. Anything else, null
		// included, clears the icon with resource 0 and restores the default colour.
		if ("0".equals(user.getGender())) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nan);
			holder.tv_age.setTextColor(Color.parseColor("#769dff"));
		} else if ("1".equals(user.getGender())) {
			holder.iv_sex.setBackgroundResource(R.drawable.gc_nv);
			holder.tv_age.setTextColor(Color.parseColor("#ff9090"));
		} else {
			holder.iv_sex.setBackgroundResource(0);
			holder.tv_age.setTextColor(holder.defAgeColors);
		}
		// An age that is null, empty or "-1" shows as empty text.
		if (user.getAge() == null || user.getAge().equals("") || user.getAge().equals("-1")) {
			holder.tv_age.setText("");
		} else {
			holder.tv_age.setText(user.getAge());
		}
		// A null or empty description hides the signature. Otherwise FaceConversionUtil converts
		// it to an expression string before it is shown.
		if (user.getDescription() == null || user.getDescription().equals("")) {
			holder.tv_sign.setVisibility(View.GONE);
		} else {
			holder.tv_sign.setVisibility(View.VISIBLE);
			holder.tv_sign.setText(FaceConversionUtil.getInstace().getExpressionString(context, user.getDescription()));
		}
		return converView;
	}

	class Holder {
		ImageView iv_head, iv_sex;
		TextView tv_username, tv_age, tv_sign;
		ColorStateList defAgeColors;
	}
}
