/*
 * Lists ThemeLdx items as cells that show a preview image, the theme name and a price label. Data
 * arrives through setDataList, and until then the count is zero. getView builds a Holder once per
 * inflated cell and refills it when the cell is reused.
 */
package com.yl.axdh.adapter;

import android.content.Context;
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
import com.yl.axdh.bean.ThemeLdx;

import java.util.List;

/**
 * 主屏主题列表：预览图、名称、价格
 */
public class LdxMainScreenAdpter extends BaseAdapter {
	private Context context;
	private List<ThemeLdx> lists;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public LdxMainScreenAdpter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// One placeholder covers loading, an empty address and failure; images are cached in
		// memory but not on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon)
				.showImageOnFail(R.drawable.photo_list_moren_icon)
				.showImageOnLoading(R.drawable.photo_list_moren_icon)
				.cacheInMemory(true).cacheOnDisk(false).build();
	}

	/** 只换数据，刷新由调用者notifyDataSetChanged */
	public void setDataList(List<ThemeLdx> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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
	public View getView(int position, View converView, ViewGroup parent) {
		// The item is read before the view is built, so position must lie within the current list.
		ThemeLdx obj = lists.get(position);
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_fragment_ldx_screen_item, null);
			holder.iv_bg = (ImageView) converView.findViewById(R.id.iv_bg);
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		imageLoader.displayImage(obj.getUseBeforePic(), holder.iv_bg, options);
		holder.tv_title.setText(obj.getThemeName());
		// With discountFlag "1" the discounted price is shown, otherwise the normal price;
		// getDiscountFlag must not return null here.
		String price = obj.getDiscountFlag().equals("1") ? obj.getThemeDiscount() : obj.getPrice();
		// Only the exact strings "0" and "0.0" count as free, so "0.00" is shown as 0.00秀币; for
		// example, price "12" shows as 12秀币.
		holder.tv_price.setText(price.equals("0") || price.equals("0.0") ? "免费" : price + "秀币");
		return converView;
	}

	class Holder {
		ImageView iv_bg;
		TextView tv_title, tv_price;
	}
}
