/*
 * Feeds a list widget with one image row per AdInfo, loading each item's bgServerPath through the
 * shared Universal Image Loader into a screen-wide ImageView half as tall as it is wide, with
 * 30-pixel rounded corners. The constructor sets up the loader and the display options once.
 * getView inflates and sizes a row only when no recycled view is passed in, otherwise taking its
 * ViewHolder from the tag, and it rebinds the image on every call.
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
import com.yl.axdh.bean.AdInfo;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

/*
  适配器滚动图的适配器
 */
public class GunPictureAdapter extends BaseAdapter
{
     private Context mContext;
	 private List<AdInfo> actPics;
	 private ImageLoader imageloader;
	 private DisplayImageOptions options;

	 public GunPictureAdapter(Context thhsmContext,List<AdInfo> actPics) 
	   {
		    super();
			this.mContext=thhsmContext;
			this.actPics=actPics;
			
			// ImageLoader is a process-wide singleton, and init must have run on it before any
			// displayImage call.
			imageloader=ImageLoader.getInstance();
			imageloader.init(ImageLoaderConfiguration.createDefault(thhsmContext));
          
			// Empty or failing URIs fall back to account_bg, bitmaps are cached in memory only,
			// and RoundedBitmapDisplayer(30) rounds the corners with a 30-pixel radius.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.account_bg)
					.showImageOnFail(R.drawable.account_bg)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.displayer(new RoundedBitmapDisplayer(30))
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
			 // Returns the position itself, not the AdInfo; a caller that needs the item must read
			 // the list it passed in.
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
				AdInfo actPic=actPics.get(position);
				// Size and padding are set only when a row is first inflated; a recycled row
				// already carries them, so only its image needs rebinding.
				if(convertView==null)
				{
					holder=new ViewHolder();
					convertView=LayoutInflater.from(mContext).inflate(R.layout.image_htcd, null);
					holder.img=(ImageView) convertView.findViewById(R.id.iamgeview);
					//有通过计算来是图片的大小正好充满整屏
					int width=FaceConversionUtil.getScreenSize(mContext)[0];
					// Height is half the width, truncated: a 1080-pixel-wide screen gives a 1080
					// by 540 image.
					int heigth=(int) (width/2.0);
					// The cast holds only while the ImageView's parent in image_htcd is a
					// LinearLayout.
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
				// Runs for new and recycled rows alike, so a reused view drops the picture of the
				// row it showed before.
				imageloader.displayImage(actPic.getBgServerPath(), holder.img,options);
	            return convertView;
		 }
         class ViewHolder
         {
	         ImageView img;
         }
		  
}
