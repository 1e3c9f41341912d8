/*
 * Shows locally stored themes in a grid: the name, an in-use label for status "2", and a preview
 * decoded from the image's local file. When a theme's status is "3", its delete button is visible.
 * Confirming the dialog removes the theme's zip and info files and deletes its database record,
 * then sends message 222 to the handler so the owner can reload the list.
 */
package com.yl.axdh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.DownStaticEnum;
import com.yl.axdh.utils.FileUtils;
import com.yl.axdh.utils.PullGridView;
import com.yl.axdh.utils.SubjectBean;
import com.yl.axdh.utils.theme_DBService;

import java.io.File;
import java.util.List;

/**
 * 我的主题格子：编辑时（状态"3"）点击删除主题，删除后通知列表刷新（222）
 */
public class SubjectAdapter extends BaseAdapter {
	private List<SubjectBean> list;
	private Handler handler;
	private Context context;

	public SubjectAdapter(List<SubjectBean> list, Handler handler, Context context, PullGridView grid) {
		this.list = list;
		this.handler = handler;
		this.context = context;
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
		final SubjectBean sb = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(sb.getThemeName());
		((TextView) convertView.findViewById(R.id.tv_subject_status))
				.setText("2".equals(sb.getStatus()) ? DownStaticEnum.Theme_isUseingNow.getKey() : "");
		// Decodes the file on every bind, with no cache; an empty address and an unreadable file
		// both fall back to the no_photo image.
		Bitmap bitmap = ContentData.isEmpty(sb.getImageUrl()) ? null
				: BitmapFactory.decodeFile(ContentData.getFileName(sb.getImageUrl()));
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_subject);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.no_photo);
		}
		View delete = convertView.findViewById(R.id.tv_subject_delete);
		delete.setVisibility("3".equals(sb.getStatus()) ? View.VISIBLE : View.GONE);
		// The listener is replaced on each bind, so a reused cell deletes the bean now at its
		// position, captured as the final sb.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delete(sb);
							}
						}).show();
			}
		});
		return convertView;
	}

	private void delete(SubjectBean sb) {
		String zipName = ContentData.getSubjectZipsFileName(sb.getThemeId());
		// Each file is deleted only when its canonical path lies strictly under its base
		// directory, so a name that resolves outside that directory is left in place.
		if (inside(ContentData.BASE_SUBJECT_ZIP, zipName)) {
			FileUtils.deleteFileByName(zipName);
		}
		String infoName = ContentData.getSubjectInfoFileName(sb.getThemeId());
		if (inside(ContentData.BASE_SUBJECT_INFO, infoName)) {
			FileUtils.deleteFileByName(infoName);
		}
		if (new theme_DBService(context).deleteThemeById(sb.getThemeId())) {
			Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
		}
		// Sent whether or not the database delete succeeded, so the list is refreshed in both
		// cases.
		handler.sendEmptyMessage(222);
	}

	private static boolean inside(String base, String path) {
		try {
			// The separator is appended so that a sibling with the same prefix fails the test: for
			// base /a/zip, /a/zip/x.zip passes but /a/zipx does not. Any exception while resolving
			// the paths counts as outside.
			return new File(path).getCanonicalPath().startsWith(new File(base).getCanonicalPath() + File.separator);
		} catch (Exception e) {
			return false;
		}
	}
}
