/*
 * Lays out themes two to a row for a list widget, where row p shows list indices 2p and 2p+1.
 * getCount rounds up, so with an odd count the last row has no right theme and its right view is
 * hidden. freshDataList must be called first, because getItem and getView read the list directly.
 * Both image views share the caller's listener and carry their list index as a tag, and Picasso
 * loads each picture at 200 by 356 pixels.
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
 * 全屏两列
 */
public class LdxFullBgTwoAdapter extends BaseAdapter {

	private Context context;
	private UserInfo userinfo = null;
	private DBService dbService = null;
	private List<ThemeLdx> lists;
	private Map<Integer, ThemeLdx> map = null;
	private OnClickListener listener;

	public LdxFullBgTwoAdapter(Context context, OnClickListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		map = new HashMap<Integer, ThemeLdx>();
	}

	public void freshDataList(List<ThemeLdx> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// Adding size % 2 rounds up: 5 themes give 2 + 1 = 3 rows.
		return lists == null ? 0 : lists.size() / 2 + lists.size() % 2;
	}

	@Override
	public Map<Integer, ThemeLdx> getItem(int position) {

		// For any position below getCount the left index is in range, so it is put without a
		// check. Key 1 is removed first so that a right theme from an earlier call does not
		// linger, and the same map is returned on every call.
		int left = 2 * position;
		int right = left + 1;
		map.put(0, lists.get(left));
		map.remove(1);
		if (right < lists.size() && lists.get(right) != null) {
			map.put(1, lists.get(right));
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
		int left = 2 * position;
		int right = left + 1;

		map.put(0, lists.get(left));
		ThemeLdx theme_left = lists.get(left);
		ThemeLdx theme_right = null;

		if (right < lists.size() && lists.get(right) != null) {
			theme_right = lists.get(right);
		}

		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_ldx_recommed_fulltwo_item, null);
			holder.ll_twofull = (LinearLayout) converView
					.findViewById(R.id.ll_twofull);
			// 动态适配高度
			int width = FaceConversionUtil.getScreenSize(context)[0];
			// Height is the width over 1.2, truncated: 1080 gives 900.
			int heigth = (int) (width / 1.2);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.ll_twofull
					.getLayoutParams();
			para.width = width;
			para.height = heigth;
			holder.ll_twofull.setLayoutParams(para);
			holder.ll_twofull.setPadding(10, 10, 10, 10);

			holder.iv_left_twofull = (ImageView) converView
					.findViewById(R.id.iv_left_twofull);
			holder.iv_right_twofull = (ImageView) converView
					.findViewById(R.id.iv_right_twofull);
			holder.iv_left_twofull.setOnClickListener(listener);
			holder.iv_right_twofull.setOnClickListener(listener);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		// Reset on every call for recycled views; with 5 themes, the last row's right tag is 5,
		// past the end of the list, while that view is hidden.
		holder.iv_left_twofull.setTag(left);
		holder.iv_right_twofull.setTag(right);
		// resize decodes the picture to 200 by 356 pixels, RGB_565 uses two bytes per pixel with
		// no alpha, and the error drawable shows if loading fails.
		Picasso.with(context).load(theme_left.getUseBeforePic()).resize(200,356)
				.config(Bitmap.Config.RGB_565)
				.error(R.drawable.photo_moren_long_icon)
				.into(holder.iv_left_twofull);

		// INVISIBLE keeps the left view in its place when there is no right theme.
		if (theme_right == null) {
			holder.iv_right_twofull.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_right_twofull.setVisibility(View.VISIBLE);
			Picasso.with(context).load(theme_right.getUseBeforePic()).resize(200,356)
					.config(Bitmap.Config.RGB_565)
					.error(R.drawable.photo_moren_long_icon)
					.into(holder.iv_right_twofull);
		}
		return converView;
	}

	class Holder {
		LinearLayout ll_twofull;
		ImageView iv_left_twofull, iv_right_twofull;
	}

}
