/*
 * Measures or deletes a file or a whole directory tree by walking it recursively.
 */
package com.yl.axdh.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 文件或目录（含子目录）的大小，按大小带单位：如 "0B"、"512B"、"1.50KB"、"2.25MB"、"1.00GB"
	 */
	public static String getAutoFileOrFilesSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024, so 1536 bytes gives "1.50KB", and anything from 1024^3 up
		// stays in GB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * A missing path counts as 0, and a directory sums its children. An unreadable directory gives
	 * a null list and adds nothing.
	 */
	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除文件，或目录及其中的一切
	 */
	public static void deleteFileByName(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// Children go first because a directory must be empty before it can be deleted. For a
		// plain or missing file the list is null, so only the delete runs.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
