/*
 * Feeds a list widget with one image row per ThemeLdx, showing each theme's useBeforePic through
 * the shared Universal Image Loader in a screen-wide ImageView half as tall as it is wide. The
 * constructor prepares the loader and square-cornered display options. getView inflates and sizes
 * a row only when no recycled view is given, and rebinds the picture on every call.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

/*
   适配器滚动图的适配器
 */
public class LdxDesignerDetailPictureAdapter extends BaseAdapter
{
     private Context mContext;
	 private List<ThemeLdx> actPics;
	 private ImageLoader imageloader;
	 private DisplayImageOptions options;

	 public LdxDesignerDetailPictureAdapter(Context thhsmContext,List<ThemeLdx> actPics) 
	   {
		    super();
			this.mContext=thhsmContext;
			this.actPics=actPics;
			// Singleton loader; init must have run before displayImage is called on it.
			imageloader=ImageLoader.getInstance();
			imageloader.init(ImageLoaderConfiguration.createDefault(thhsmContext));
			// account_bg stands in for empty or failing URIs, images go to the memory cache only,
			// and a radius of 0 leaves the corners square.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.account_bg)
					.showImageOnFail(R.drawable.account_bg)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
         }	
		
		 @Override
		 public int getCount()
		 {
			 return actPics.size();
		  }
		
		 @Override
		 public Object getItem(int position)
		 {
			 // Returns the position rather than the ThemeLdx at that position.
			 return position;
		  }
		
		 @Override
		  public long getItemId(int position)
		  {
			 return position;
		  }
		 
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) 
		  {
				ViewHolder holder=null;
				ThemeLdx actPic=actPics.get(position);
				// Only fresh rows are sized and padded; a recycled view already has this layout
				// and its ViewHolder tag.
				if(convertView==null)
				{
					holder=new ViewHolder();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.image_htcd, null);
					holder.img=(ImageView) convertView.findViewById(R.id.iamgeview);
					//有通过计算来是图片的大小正好充满整屏
					int width=FaceConversionUtil.getScreenSize(mContext)[0];
					// Width over 2.0, truncated toward zero: both 1080 and 1081 give a height of
					// 540.
					int heigth=(int) (width/2.0);
					// The cast holds only while the ImageView sits in a LinearLayout in
					// image_htcd.
					LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) holder.img.getLayoutParams();
					para.width=width;
					para.height=heigth;
					holder.img.setLayoutParams(para);
					holder.img.setPadding(30, 0, 30, 0);
					convertView.setTag(holder);
				}
				else
				{
					holder=(ViewHolder) convertView.getTag();
				}
				// Rebinding on every call replaces whatever picture a recycled row showed last.
				imageloader.displayImage(actPic.getUseBeforePic(), holder.img,options);
	            return convertView;
		 }
         class ViewHolder
         {
	         ImageView img;
         }
		  
}
