/*
 * Shows picture cells with like and comment counts, downloading each picture in the background.
 * getView tags the cell's ImageView with the picture address and shows either a cached bitmap or a
 * placeholder. It starts at most one download per address at a time. The callback decodes the
 * saved file, caches it in bitmaps, and finds the cell by that tag in the grid to set the picture
 * directly, without rebinding the grid.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;
import com.yl.axdh.utils.PullGridView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 秀拍图片网格：图片、赞数和评论数；图片后台下载，下完放到网格里标记为其地址的图上
 */
public class WangYou_SignstrueShowAdapter extends BaseAdapter {
	private Context context;
	private PullGridView gridView;
	private List<SignatureShowBean> list;
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private Set<String> downing = new HashSet<String>();
	private MyDownFile myDownFile;

	public WangYou_SignstrueShowAdapter(Context context, PullGridView gridView, List<SignatureShowBean> list) {
		this.context = context;
		this.gridView = gridView;
		this.list = list;
		myDownFile = new MyDownFile(new MyDownFileCallback() {
			@Override
			public void updateUI(String filaName, int typeNum, String fileUrl) {
				// Cleared first, so an address whose download yielded no file can be requested
				// again on a later bind.
				downing.remove(fileUrl);
				if (filaName == null || "".equals(filaName)) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(filaName);
				if (bitmap != null) {
					bitmaps.put(fileUrl, bitmap);
					// A cell that has scrolled away has been re-tagged with another address, so
					// the lookup fails and the bitmap waits in the map for the next bind.
					View view = WangYou_SignstrueShowAdapter.this.gridView.findViewWithTag(fileUrl);
					if (view instanceof ImageView) {
						((ImageView) view).setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	public void setList(List<SignatureShowBean> list) {
		this.list = list;
	}

	/**
	 * 回收已下载的图片
	 */
	public void recycleBitmap() {
		// The isRecycled check keeps each bitmap from being recycled twice.
		for (Bitmap bitmap : bitmaps.values()) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wysc_grid_item, parent, false);
		}
		SignatureShowBean bean = list.get(position);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// The tag is set before the download starts so the callback can find this cell by address.
		iv_pic.setTag(bean.getUrl());
		Bitmap bitmap = bitmaps.get(bean.getUrl());
		if (bitmap != null) {
			iv_pic.setImageBitmap(bitmap);
		} else {
			iv_pic.setImageResource(R.drawable.no_photo);
			if (downing.add(bean.getUrl())) {
				myDownFile.downFile(bean.getUrl(), position, false);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_zan)).setText("赞 " + bean.getHouseCount());
		((TextView) convertView.findViewById(R.id.tv_pinglun)).setText("评论 " + bean.getCommentsCount());
		return convertView;
	}
}
