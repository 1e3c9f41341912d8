/*
 * A picker grid in which cell 0 is the camera cell. Every other cell shows the bitmap from
 * dataList, or a placeholder, plus a checked state read from selectedList. The adapter never
 * changes the selection itself. Each toggle click is passed to the OnItemClickListener with the
 * toggle, its position, the new checked state and the choosedbt marker, and what happens next is
 * up to the listener.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yl.axdh.R;
import com.yl.axdh.utils.img.ImageItem;

import java.util.ArrayList;

/**
 * 选图网格：第一格拍照，其余为相册图片，点选切换选中
 */
public class AllPhotoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedList;
	/**
	 * Optional. When it is null, a tap changes only the ToggleButton's own checked state.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}

	public AllPhotoAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The count includes cell 0, so dataList[0] occupies the camera slot and is never drawn as
		// a photo. For example, 10 entries give the camera cell plus 9 photos.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_friend_allphoto_item, parent, false);
		}
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		TextView tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final ImageView choosedbt = (ImageView) convertView.findViewById(R.id.choosedbt);
		// The camera cell clears the image because a recycled view may still hold a photo.
		if (position == 0) {
			tv_camera.setVisibility(View.VISIBLE);
			iv_photo.setImageDrawable(null);
			choosedbt.setVisibility(View.GONE);
		} else {
			tv_camera.setVisibility(View.GONE);
			ImageItem item = dataList.get(position);
			if (item.getBitmap() != null) {
				iv_photo.setImageBitmap(item.getBitmap());
			} else {
				iv_photo.setImageResource(R.drawable.photo_list_moren_icon);
			}
			// Membership is decided by ImageItem.equals. The checked state and marker are set on
			// every bind, so a recycled cell does not keep another photo's selection.
			boolean selected = selectedList.contains(item);
			toggle.setChecked(selected);
			choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
		// A new listener is set on each bind, so the captured position matches the item currently
		// shown rather than the one the recycled view first displayed.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// CompoundButton flips its state before calling the click listener, so
					// isChecked() here is the state after the tap.
					listener.onItemClick(toggle, position, toggle.isChecked(), choosedbt);
				}
			}
		});
		return convertView;
	}
}
