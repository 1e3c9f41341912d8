package com.yl.axdh.utils;

/**
 * 图片下载完成的回调（在主线程）
 */
public interface MyDownFileCallback {
	/**
	 * @param filaName 本地文件名（缓存在内存时为""）
	 * @param typeNum 下载时给的编号
	 * @param fileUrl 图片地址
	 */
	void updateUI(String filaName, int typeNum, String fileUrl);
}
