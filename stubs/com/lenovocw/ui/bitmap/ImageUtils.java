// Stand-in for the lenovocw bitmap helper: scales a bitmap to the given size.
package com.lenovocw.ui.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

	// 缩放到 w x h, 空图返回 null
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / width, (float) h / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
