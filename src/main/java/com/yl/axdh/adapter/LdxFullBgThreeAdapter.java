/*
 * Lays out themes three to a row for a list widget, where row p shows list indices 3p, 3p+1 and
 * 3p+2 in the left, center and right ImageViews. freshDataList must be called before the widget
 * asks for views, because getItem and getView read the list directly. Every image view shares the
 * listener passed to the constructor and carries its list index as a tag, which lets that listener
 * tell which theme was tapped.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.yl.axdh.R;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 全屏三列
 */
public class LdxFullBgThreeAdapter extends BaseAdapter {

	private Context context;
	private UserInfo userinfo = null;
	private DBService dbService = null;
	private List<ThemeLdx> lists;
	private Map<Integer, ThemeLdx> map = null;
	private OnClickListener listener;

	public LdxFullBgThreeAdapter(Context context, OnClickListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		// Uses the cached user in Constants.CacheConstants.USER and reads the database only when
		// that is null.
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		// This one map is reused by getItem for every row.
		map = new HashMap<Integer, ThemeLdx>();
	}

	public void freshDataList(List<ThemeLdx> lists) {
		// Keeps the caller's list itself; the widget shows the change after notifyDataSetChanged.
		this.lists = lists;
	}

	/**
	 * Rounds up to whole rows: 7 themes give 7 / 3 = 2 plus 1 for the remainder, so 3 rows, while
	 * 6 themes give exactly 2.
	 */
	@Override
	public int getCount() {
		// 每行三个，向上取整
		return lists == null ? 0 : lists.size() / 3 + (lists.size() % 3 == 0 ? 0 : 1);
	}

	@Override
	public Map<Integer, ThemeLdx> getItem(int position) {

		// Row p covers list indices 3p, 3p+1 and 3p+2. Map keys 0, 1 and 2 are the columns. The
		// same map instance is returned on every call, and keys not set this time are left
		// absent.
		int left = 3 * position;
		int center = left + 1;
		int right = center + 1;
		map.clear();
		if (left < lists.size() && lists.get(left) != null) {
			map.put(0, lists.get(left));
		}
		if (center < lists.size() && lists.get(center) != null) {
			map.put(1, lists.get(center));
		}
		if (right < lists.size() && lists.get(right) != null) {
			map.put(2, lists.get(right));
		}
		return map;
	}

	@Override
	public long getItemId(int position) {
		return lists == null ? 0 : position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Holder holder;
		// Same index arithmetic as getItem: row 2 covers indices 6, 7 and 8, and a column whose
		// index is past the end of the list keeps a null theme.
		int left = 3 * position;
		int center = left + 1;
		int right = center + 1;
		ThemeLdx theme_left = null;
		ThemeLdx theme_center = null;
		ThemeLdx theme_right = null;

		if (left < lists.size() && lists.get(left) != null) {
			map.put(0, lists.get(left));
			theme_left = lists.get(left);
		}
		if (center < lists.size() && lists.get(center) != null) {
			theme_center = lists.get(center);
		}
		if (right < lists.size() && lists.get(right) != null) {
			theme_right = lists.get(right);
		}

		// Sizing, padding and listener wiring happen only on inflation, and recycled rows keep
		// them.
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_ldx_recommed_fullthree_item, null);
			holder.ll_full = (LinearLayout) converView
					.findViewById(R.id.ll_full);
			// 动态适配高度
			int width = FaceConversionUtil.getScreenSize(context)[0];
			// Row height is the width over 1.8, truncated: 1080 gives 600.
			int heigth = (int) (width / 1.8);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.ll_full
					.getLayoutParams();
			para.width = width;
			para.height = heigth;
			holder.ll_full.setLayoutParams(para);
			holder.ll_full.setPadding(10, 0, 10, 10);

			holder.iv_left_full = (ImageView) converView
					.findViewById(R.id.iv_left_full);
			holder.iv_center_full = (ImageView) converView
					.findViewById(R.id.iv_center_full);
			holder.iv_right_full = (ImageView) converView
					.findViewById(R.id.iv_right_full);
			holder.iv_left_full.setOnClickListener(listener);
			holder.iv_center_full.setOnClickListener(listener);
			holder.iv_right_full.setOnClickListener(listener);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		// Tags are reset on every call because a recycled view may now be showing a different row;
		// with 7 themes, row 2 tags its views 6, 7 and 8 although only index 6 exists.
		holder.iv_left_full.setTag(left);
		holder.iv_center_full.setTag(center);
		holder.iv_right_full.setTag(right);
		// INVISIBLE rather than GONE keeps the other columns in their places.
		if (theme_left == null) {
			holder.iv_left_full.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_left_full.setVisibility(View.VISIBLE);
			// RGB_565 decodes at two bytes per pixel with no alpha, fit scales the picture to the
			// view's measured size, noFade skips the fade-in, and photo_moren_long_icon shows if
			// loading fails.
			Picasso.with(context).load(theme_left.getUseBeforePic())
					.config(Bitmap.Config.RGB_565).noFade().fit()
					.error(R.drawable.photo_moren_long_icon)
					.into(holder.iv_left_full);
		}
		if (theme_center == null) {
			holder.iv_center_full.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_center_full.setVisibility(View.VISIBLE);
			Picasso.with(context).load(theme_center.getUseBeforePic())
					.config(Bitmap.Config.RGB_565).noFade().fit()
					.error(R.drawable.photo_moren_long_icon)
					.into(holder.iv_center_full);
		}
		if (theme_right == null) {
			holder.iv_right_full.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_right_full.setVisibility(View.VISIBLE);
			Picasso.with(context).load(theme_right.getUseBeforePic())
					.config(Bitmap.Config.RGB_565).noFade().fit()
					.error(R.drawable.photo_moren_long_icon)
					.into(holder.iv_right_full);
		}
		return converView;
	}

	class Holder {
		LinearLayout ll_full;
		ImageView iv_left_full, iv_center_full, iv_right_full;
	}

}
