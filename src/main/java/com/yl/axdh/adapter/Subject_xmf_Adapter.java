/*
 * Shows theme-store cells with a name, a status label and a preview that is fetched in the
 * background. getView asks MyDownFile for each address at most once, tracked in asked. The
 * download callback decodes the saved file, or takes the bitmap from
 * ContentData.superIndexImageCache, then stores it in bitmaps under its address and calls
 * notifyDataSetChanged so the cell is rebound. recycleBitmap frees the decoded bitmaps when the
 * owner no longer needs them.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.DownStaticEnum;
import com.yl.axdh.utils.MyDownFile;
import com.yl.axdh.utils.MyDownFileCallback;
import com.yl.axdh.utils.SubjectBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主题商店的主题格子：图片、名称、状态（正在使用/已下载）
 */
public class Subject_xmf_Adapter extends BaseAdapter {
	private List<SubjectBean> list;
	private Context context;
	/**
	 * Bitmaps ready to show, keyed by image address.
	 */
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private Set<String> asked = new HashSet<String>();
	/**
	 * Addresses whose bitmap came from the shared cache; recycleBitmap leaves these alone because
	 * the cache still refers to them.
	 */
	private Set<String> shared = new HashSet<String>();
	private MyDownFile myDownFile;

	public Subject_xmf_Adapter(List<SubjectBean> list, Handler handler, Context context, GridView grid) {
		this.list = list;
		this.context = context;
		myDownFile = new MyDownFile(new MyDownFileCallback() {
			@Override
			public void updateUI(String filaName, int typeNum, String fileUrl) {
				Bitmap bitmap = null;
				boolean fromCache = false;
				// A file name means a fresh download to decode; an empty one means the image is
				// looked up in the shared cache by address, where get() may return null, in which
				// case the check below skips the update.
				if (!ContentData.isEmpty(filaName)) {
					bitmap = BitmapFactory.decodeFile(filaName);
					ContentData.bmpIsNullDel(bitmap, filaName);
				} else if (ContentData.superIndexImageCache.containsKey(fileUrl)) {
					bitmap = ContentData.superIndexImageCache.get(fileUrl).get();
					fromCache = true;
				}
				if (bitmap != null && bitmaps != null) {
					bitmaps.put(fileUrl, bitmap);
					if (fromCache) {
						shared.add(fileUrl);
					} else {
						shared.remove(fileUrl);
					}
					notifyDataSetChanged();
				}
			}
		});
	}

	public void setData(List<SubjectBean> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.subject_item, parent, false);
		}
		SubjectBean sb = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(sb.getThemeName());
		TextView status = (TextView) convertView.findViewById(R.id.tv_subject_status);
		if ("2".equals(sb.getStatus())) {
			status.setText(DownStaticEnum.Theme_isUseingNow.getKey());
		} else if ("1".equals(sb.getStatus())) {
			status.setText("已下载");
		} else {
			status.setText("");
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_subject);
		String url = sb.getImageUrl();
		if (bitmaps.containsKey(url)) {
			iv.setImageBitmap(bitmaps.get(url));
		} else {
			iv.setImageResource(R.drawable.no_photo);
			// asked.add returns true only for a new address, so each image is requested once even
			// as cells scroll back into view; an address stays in asked after a load yields no
			// bitmap, so it is not requested again.
			if (!ContentData.isEmpty(url) && asked.add(url)) {
				myDownFile.downFile(url, position, false);
			}
		}
		return convertView;
	}

	/**
	 * 回收图片
	 */
	public void recycleBitmap() {
		// Only bitmaps decoded by this adapter are recycled; those taken from the shared cache are
		// just dropped from the map.
		for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
			if (!shared.contains(entry.getKey())) {
				entry.getValue().recycle();
			}
		}
		bitmaps.clear();
		shared.clear();
	}
}
