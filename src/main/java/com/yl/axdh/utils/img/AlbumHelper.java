/*
 * Reads every image row from the external MediaStore, newest first, and groups the rows into
 * ImageBucket objects keyed by folder display name. The singleton keeps the context passed to
 * init, so init must run before getImagesBucketList or the query has no context.
 */
package com.yl.axdh.utils.img;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机中的图片，按相册分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	/**
	 * LinkedHashMap keeps buckets in the order of their first image, so the folder holding the
	 * newest image comes first.
	 */
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** 每次都重新读取（refresh 不影响结果） */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		{
			// Cleared on each call so rows from an earlier scan are not added to the buckets
			// again.
			buckets.clear();
			Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
			if (cur != null) {
				while (cur.moveToNext()) {
					// Column 2 is BUCKET_DISPLAY_NAME in the projection above; column 0 is _ID and
					// column 1 is DATA, the file path.
					String name = cur.getString(2);
					ImageBucket bucket = buckets.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						buckets.put(name, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = cur.getString(1);
					bucket.imageList.add(item);
				}
				cur.close();
			}
		}
		// Returns a new list, and the next call builds new bucket objects, so a list already
		// handed out does not change.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
