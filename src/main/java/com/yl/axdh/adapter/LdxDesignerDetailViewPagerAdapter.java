/*
 * Backs a ViewPager of theme pages. freshData splits the given themes by picType into two lists,
 * and pType picks which list drives the page count, the page contents and the activity opened on
 * tap. Each page shows the theme's useBeforePic with rounded corners and a price block chosen from
 * its discount flag, discount and price. After freshData the caller must call
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every page is then
 * rebuilt.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.activity.ldx.LdxDetailFullBgActivity;
import com.yl.axdh.activity.ldx.LdxDetailHalfBgActivity;
import com.yl.axdh.bean.ThemeLdx;

import java.util.ArrayList;
import java.util.List;

/*
 *   设计师主题详情
 */
public class LdxDesignerDetailViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ThemeLdx> lists1 = new ArrayList<ThemeLdx>();
	private List<ThemeLdx> lists2 = new ArrayList<ThemeLdx>();
	private ImageLoader imageloader;
	private boolean pType;
	public DisplayImageOptions options;
	public DisplayImageOptions optionsBg;
	/**
	 * These view fields are reassigned by every instantiateItem call, so they only ever point at
	 * the page built most recently.
	 */
	private ImageView iv_vp_biger;
	private LinearLayout ll_normal, ll_free, ll_special;
	private TextView tv_normal_price, tv_special, tv_original;

	private String discount_flag, theme_discount, price;

	public LdxDesignerDetailViewPagerAdapter(Context thhsmContext) {
		super();
		this.mContext = thhsmContext;

		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration
				.createDefault(thhsmContext));
		// Page pictures use account_bg for empty or failing URIs, memory and disk caching, and
		// corners rounded with a 20-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_bg)
				.showImageOnFail(R.drawable.account_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		// Same fallback and caching as options, without a rounding displayer.
		optionsBg = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.account_bg)
				.showImageOnFail(R.drawable.account_bg).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Both lists are cleared first, so each call replaces the data rather than appending to it.
	 * Example: picTypes "1", "2", "", "3" put the first theme in lists1, the second and third in
	 * lists2, and the fourth in neither.
	 */
	public void freshData(List<ThemeLdx> list, boolean pType) {
		lists1.clear();
		lists2.clear();
		this.pType = pType;
		for (int i = 0; i < list.size(); i++) {
			// picType==1 放入 lists1，picType==2 或为空放入 lists2
			String picType = list.get(i).getPicType();
			if (picType.equals("1")) {
				lists1.add(list.get(i));

			}
			if (picType.equals("2") || picType.isEmpty()) {
				lists2.add(list.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return pType ? lists1.size() : lists2.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 回收之前的item
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
		// re-creates all of them.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.ldx_designer_viewpager, null);
		iv_vp_biger = (ImageView) view.findViewById(R.id.iv_vp_biger);
		iv_vp_biger.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The listener captures position but reads pType and the lists only when tapped, so it
		// acts on whatever freshData stored last.
		iv_vp_biger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pType) {
					Intent intent = new Intent(mContext,
							LdxDetailFullBgActivity.class);
					intent.putExtra("themeId", lists1.get(position).getId());
					intent.putExtra("flag", "ldx");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							LdxDetailHalfBgActivity.class);
					intent.putExtra("themeId", lists2.get(position).getId());
					intent.putExtra("flag", "ldx");
					mContext.startActivity(intent);
				}
			}
		});
		ll_normal = (LinearLayout) view.findViewById(R.id.ll_normal);
		ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
		ll_special = (LinearLayout) view.findViewById(R.id.ll_special);
		tv_normal_price = (TextView) view.findViewById(R.id.tv_normal_price);
		tv_special = (TextView) view.findViewById(R.id.tv_special);
		tv_original = (TextView) view.findViewById(R.id.tv_original);
		/*
		 * 没有折扣判断就是0和价格
		 */
		if (pType) {
			discount_flag = lists1.get(position).getDiscountFlag();
			theme_discount = lists1.get(position).getThemeDiscount();
			price = lists1.get(position).getPrice();
		} else {
			discount_flag = lists2.get(position).getDiscountFlag();
			theme_discount = lists2.get(position).getThemeDiscount();
			price = lists2.get(position).getPrice();
		}

		// Flag "0" with a price of "0" or empty shows the free block, otherwise the normal block
		// with the price. Flag "1" with a discount of "0" or empty shows free, otherwise the
		// special block, e.g. discount "6" and price "10" show 6 and 10. Any other flag leaves the
		// blocks as the layout inflates them.
		if (discount_flag.equals("0")) {
			if (price.equals("0") || price.isEmpty()) {
				ll_normal.setVisibility(View.GONE);
				ll_special.setVisibility(View.GONE);
				ll_free.setVisibility(View.VISIBLE);
			} else {
				ll_normal.setVisibility(View.VISIBLE);
				ll_special.setVisibility(View.GONE);
				ll_free.setVisibility(View.GONE);
				tv_normal_price.setText(price);
			}
		} else if (discount_flag.equals("1")) {
			if (theme_discount.equals("0") || theme_discount.isEmpty()) {
				ll_normal.setVisibility(View.GONE);
				ll_special.setVisibility(View.GONE);
				ll_free.setVisibility(View.VISIBLE);
			} else {
				ll_normal.setVisibility(View.GONE);
				ll_special.setVisibility(View.VISIBLE);
				ll_free.setVisibility(View.GONE);
				tv_special.setText(theme_discount);
				tv_original.setText(price);
			}
		}
		if (pType) {
			imageloader.displayImage(lists1.get(position).getUseBeforePic(),
					iv_vp_biger, options);
		} else {
			imageloader.displayImage(lists2.get(position).getUseBeforePic(),
					iv_vp_biger, options);
		}
		// The same view is added and returned, so isViewFromObject can match the page by identity.
		container.addView(view);
		return view;
	}

	/**
	 * 获取主题列表
	 * 
	 * @param type
	 *            true：picType 为 1 的列表 false：picType 为 2 或为空的列表
	 */
	public List<ThemeLdx> getList(boolean type) {
		// Returns the live list, which the next freshData clears and refills.
		return type ? lists1 : lists2;
	}

}
