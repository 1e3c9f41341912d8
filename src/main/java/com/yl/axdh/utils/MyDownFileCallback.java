package com.yl.axdh.utils;

/**
 * MyDownFile下载完成的回调（主线程）
 */
public interface MyDownFileCallback {

	/**
	 * @param filaName 本地文件路径，下载失败为""
	 * @param typeNum 调用者给的类型
	 * @param fileUrl 下载的地址
	 */
	void updateUI(String filaName, int typeNum, String fileUrl);
}
