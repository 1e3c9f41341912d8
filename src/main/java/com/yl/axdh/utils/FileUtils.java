package com.yl.axdh.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 删除文件，或整个目录
	 */
	public static void deleteFileByName(String name) {
		delete(new File(name));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
