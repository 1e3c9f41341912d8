/*
 * Lists CustomVideoBean entries as rows that show a local thumbnail, a name, an in-use marker and
 * a publishing status label. Row views are reused through a Holder stored as the view tag, and the
 * thumbnail goes through the shared ImageLoader. The constructor also resolves the current user
 * from Constants.CacheConstants.USER and falls back to DBService when that cache is null.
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
import com.yl.axdh.bean.CustomVideoBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

import java.util.List;

public class ThemeDiyLdxAdapter extends BaseAdapter {

	private Context context;
	private List<CustomVideoBean> lists;
	private UserInfo userinfo = null;
	private DBService dbService = null;
	private ImageLoader imageloader;
	private DisplayImageOptions options;
	

	public ThemeDiyLdxAdapter(Context context, List<CustomVideoBean> lists) {
		this.context = context;
		this.lists = lists;
		dbService = DBService.getInstance(context);
		userinfo = Constants.CacheConstants.USER;
		if (userinfo == null) {
			userinfo = dbService.selectUserInfo();
		}
		
		// The same placeholder, photo_list_moren_icon, shows while loading, for an empty URI and
		// on failure. Loaded images are cached in memory only.
		imageloader = ImageLoader.getInstance();
		imageloader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_list_moren_icon)
				.showImageOnFail(R.drawable.photo_list_moren_icon)// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.photo_list_moren_icon)// 设置图片在加载过程中显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false)// 不强制把图片缓存SD卡
				.build();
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
	public View getView(int position, View converView, ViewGroup parent) {
		CustomVideoBean obj = lists.get(position);
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.activity_mydiy_ldx_item, null);
			holder.iv_thumb = (ImageView) converView
					.findViewById(R.id.iv_video_thumb);
			holder.iv_use = (ImageView) converView.findViewById(R.id.iv_use);
			holder.tv_status = (TextView) converView.findViewById(R.id.tv_status);
			holder.tv_name= (TextView) converView.findViewById(R.id.tv_name);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		holder.tv_name.setText(obj.getName());
		
		// Only a use status of exactly 1 shows the marker. The GONE branch is needed so that a
		// recycled row does not keep the marker from an earlier item.
		if(obj.getUseStatus()==1){
			holder.iv_use.setVisibility(View.VISIBLE);
		}else{
			holder.iv_use.setVisibility(View.GONE);
		}
		
		imageloader.displayImage("file:///"+obj.getThumbPicPath(), holder.iv_thumb, options);
		
		// Each of the four known codes sets its own label, and any value outside 0 to 3 gets the
		// same label as 0, so a recycled row never keeps an old status text.
		int status = obj.getStatus();
		if(status ==0){//未发布
			holder.tv_status.setText("未发布");
		}else if(status ==1){//待审核
			holder.tv_status.setText("待审核");
		}else if(status ==2){//未通过
			holder.tv_status.setText("未通过");
		}else if(status ==3){//已审核
			holder.tv_status.setText("已审核");
		}else{
			holder.tv_status.setText("未发布");
		}
		return converView;
	}

	/**
	 * Holds the four child views looked up once per inflated row.
	 */
	class Holder {
		ImageView iv_thumb, iv_use;
		TextView tv_status,tv_name;
	}
}
