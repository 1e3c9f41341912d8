/*
 * Renders ThemeLdx items in one of three list modes chosen by flag. "hot" shows a view count,
 * "new" hides both the count and the rank badge, and "top10hot" shows rank badges for the first
 * three positions. Price views are set only when the item's system model is "android". The item
 * type then picks either the regular price block, with an optional struck-through original price
 * and a discount price, or a separate diy price tag. freshDataList swaps data without notifying,
 * so the caller must call notifyDataSetChanged afterwards. Row views are reused through a Holder
 * in the view tag, and the background image loads through LruImageLoader.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.LruImageLoader;

import java.util.List;

/**
 * 铃动秀主题主页adapter
 */
public class ThemeLdxAdapter extends BaseAdapter {

	private Context context;
	private List<ThemeLdx> lists;
	/**
	 * The hot mode applies until a constructor or freshDataList supplies another flag.
	 */
	private String flag = "hot";
	private UserInfo userinfo = null;
	private DBService dbService = null;
	private LruImageLoader lruImageLoader;

	/**
	 * Leaves lists null, so getCount reports 0 until freshDataList supplies data.
	 */
	public ThemeLdxAdapter(Context context) {
		this.context = context;
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		lruImageLoader = LruImageLoader.getInstance(context);
	}

	public ThemeLdxAdapter(Context context, String flag, List<ThemeLdx> lists) {
		this.context = context;
		this.lists = lists;
		this.flag = flag;
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		lruImageLoader = LruImageLoader.getInstance(context);
	}

	/**
	 * Replaces both the list and the mode together. Nothing is redrawn until the caller notifies
	 * the adapter.
	 */
	public void freshDataList(String flag, List<ThemeLdx> lists) {
		this.lists = lists;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and getView is never
		// reached with a null list.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists == null ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists == null ? 0 : position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ThemeLdx obj = lists.get(position);
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_fragment_ldx_item, null);
			holder.iv_bg = (ImageView) converView.findViewById(R.id.iv_bg);
			holder.iv_top_list = (ImageView) converView.findViewById(R.id.iv_top_list);
			holder.rl_looknum = (RelativeLayout) converView
					.findViewById(R.id.rl_looknum);
			holder.ll_video = (LinearLayout) converView
					.findViewById(R.id.ll_video);
			holder.ll_discount_price = (LinearLayout) converView
					.findViewById(R.id.ll_discount_price);
			holder.ll_price = (LinearLayout) converView
					.findViewById(R.id.ll_price);
			holder.ll_diy_price = (LinearLayout) converView
					.findViewById(R.id.ll_diy_price);
			holder.tv_looknum = (TextView) converView
					.findViewById(R.id.tv_looknum);
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) converView
					.findViewById(R.id.tv_description);
			holder.tv_old_price = (TextView) converView
					.findViewById(R.id.tv_old_price);
			holder.tv_discount_price = (TextView) converView
					.findViewById(R.id.tv_discount_price);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
			holder.tv_diy_price = (TextView) converView
					.findViewById(R.id.tv_diy_price);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		holder.iv_bg.setTag(obj.getUseBeforePic());
		lruImageLoader.load(holder.iv_bg, obj.getUseBeforePic(),
				R.drawable.photo_list_moren_icon, R.drawable.photo_list_moren_icon);
		
		// 显示热门
		if (flag.equals("hot")) {
			// Both the count and the badge are set in each mode branch because a recycled row may
			// come from another mode. A flag matching none of the three leaves them as the view
			// last had them.
			holder.rl_looknum.setVisibility(View.VISIBLE);
			holder.iv_top_list.setVisibility(View.GONE);
			holder.tv_looknum.setText(obj.getLookNum() + "");
		} // 最近更新
		else if (flag.equals("new")) {
			holder.rl_looknum.setVisibility(View.GONE);
			holder.iv_top_list.setVisibility(View.GONE);
		}// top10排行
		else if (flag.equals("top10hot")) {
			holder.rl_looknum.setVisibility(View.GONE);
			holder.iv_top_list.setVisibility(View.VISIBLE);
			// Positions 0, 1 and 2 get badge icons one to three. From position 3 on, the
			// background is cleared with resource 0, so a recycled top-three row loses its badge.
			if (position == 0) {
				holder.iv_top_list.setBackgroundResource(R.drawable.ldx_top1_icon);
			} else if (position == 1) {
				holder.iv_top_list.setBackgroundResource(R.drawable.ldx_top2_icon);
			} else if (position == 2) {
				holder.iv_top_list.setBackgroundResource(R.drawable.ldx_top3_icon);
			} else {
				holder.iv_top_list.setBackgroundResource(0);
			}
		}
		// android
		if (obj.getSysModel().equals("android")) {
			// The video indicator shows only for type 1.
			if(obj.getType()==1){
				holder.ll_video.setVisibility(View.VISIBLE);
			}else{
				holder.ll_video.setVisibility(View.GONE);
			}
			
			// Types 1, 2 and 6 use the regular price blocks and hide the diy tag. Type 6 shows the
			// nick name as title and the theme name as description, while types 1 and 2 show the
			// theme name and its description.
			if (obj.getType()==1 || obj.getType()==2 || obj.getType()==6) {
				if(obj.getType()==6){
					holder.tv_title.setText(obj.getNickName() + "");
					holder.tv_description.setText(obj.getThemeName() + "");
				}else{
					holder.tv_title.setText(obj.getThemeName() + "");
					holder.tv_description.setText(obj.getDescription() + "");
				}
				holder.ll_diy_price.setVisibility(View.GONE);
				//不折扣
				if (obj.getDiscountFlag().equals("0")) {
					// A discount flag of "0" shows the single price. A price string of "0" shows
					// the free label, and any other string is shown with the coin suffix, e.g.
					// "12" becomes "12秀币".
					holder.ll_discount_price.setVisibility(View.GONE);
					holder.ll_price.setVisibility(View.VISIBLE);
					if (obj.getPrice().equals("0")) {
						holder.tv_price.setText("免费");
					} else {
						holder.tv_price.setText(obj.getPrice() + "秀币");
					}
				}//折扣
				else if(obj.getDiscountFlag().equals("1")){
					//折扣价
					holder.ll_price.setVisibility(View.GONE);
					// A flag of "1" shows the original price and the discount price from
					// getThemeDiscount, which also reads "0" as free. Any other flag value leaves
					// both price blocks as they were.
					holder.ll_discount_price.setVisibility(View.VISIBLE);
					if (obj.getPrice().equals("0")) {
						holder.tv_old_price.setText("原价:免费");
					} else {
						holder.tv_old_price.setText("原价:" + obj.getPrice() + "秀币");
					}
					// Strike-through is added to the existing paint flags.
					holder.tv_old_price.getPaint().setFlags(holder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
					if (obj.getThemeDiscount().equals("0")) {
						holder.tv_discount_price.setText("免费");
					} else {
						holder.tv_discount_price.setText(obj.getThemeDiscount() + "秀币");
					}
				}
			} else if(obj.getType()==3 || obj.getType()==4){
				// Types 3 and 4 show the nick name and theme name and hide both regular price
				// blocks in favour of the diy tag.
				holder.tv_title.setText(obj.getNickName() + "");
				holder.tv_description.setText(obj.getThemeName() + "");
				holder.ll_price.setVisibility(View.GONE);
				holder.ll_discount_price.setVisibility(View.GONE);
				holder.ll_diy_price.setVisibility(View.VISIBLE);
				if(obj.getDiscountFlag().equals("0")){
					// The price must parse as an integer here. A value of 0 gives the free label
					// on the red background, and any other value shows the price on the blue
					// background.
					int price = Integer.valueOf(obj.getPrice());
					if(price==0){
						holder.tv_diy_price.setText("免费");
						holder.tv_diy_price.setBackgroundResource(R.drawable.ldx_diy_price_red);
					}else{
						holder.tv_diy_price.setText(obj.getPrice()+"秀币");
						holder.tv_diy_price.setBackgroundResource(R.drawable.ldx_diy_price_blue);
					}
				} else {
					// With any discount flag other than "0", the diy tag is hidden too, so types 3
					// and 4 then show no price at all.
					holder.ll_diy_price.setVisibility(View.GONE);
				}
			}
		}
		return converView;
	}

	class Holder {
		ImageView iv_bg,iv_top_list;
		RelativeLayout rl_looknum;
		LinearLayout ll_video, ll_discount_price, ll_price, ll_diy_price;
		TextView tv_looknum, tv_title, tv_description, tv_old_price,
				tv_discount_price, tv_price, tv_diy_price;
	}
}
