/*
 * Lists comments on a picture: the commenter's avatar if it is already on disk, a name, the
 * content and the creation date. Nothing is downloaded here. The avatar path comes from
 * MyDownFile.getFileName and is decoded on each bind.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.WyplComments;
import com.yl.axdh.utils.MyDownFile;

import java.util.List;

/**
 * 图片的评论列表：头像（已下载的）、名字、内容、时间
 */
public class WangYou_PingLun_Adapter extends BaseAdapter {
	private Context context;
	private List<WyplComments> list;

	public WangYou_PingLun_Adapter(Context context, List<WyplComments> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the list only; the caller triggers the redraw.
	 */
	public void setData(List<WyplComments> list) {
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
			// Inflated with the parent so the row gets layout params, but not attached to it, as
			// the adapter contract requires.
			convertView = LayoutInflater.from(context).inflate(R.layout.wangyou_pinglun_item, parent, false);
		}
		WyplComments comment = list.get(position);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_pl_head);
		Bitmap head = null;
		if (!TextUtils.isEmpty(comment.getUserImg())) {
			// Decoded synchronously on every bind, with no cache; a missing or unreadable file
			// gives null and the no_photo image.
			head = BitmapFactory.decodeFile(MyDownFile.getFileName(comment.getUserImg(), true));
		}
		if (head != null) {
			iv_head.setImageBitmap(head);
		} else {
			iv_head.setImageResource(R.drawable.no_photo);
		}
		((TextView) convertView.findViewById(R.id.tv_pl_name))
				.setText(TextUtils.isEmpty(comment.getName()) ? comment.getPhone() : comment.getName());
		((TextView) convertView.findViewById(R.id.tv_pl_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.tv_pl_time)).setText(comment.getCreatedate());
		return convertView;
	}
}
