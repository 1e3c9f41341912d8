/*
 * Describes one download target; the constructor sets url, folder and file name once, and with no
 * setters these values never change after construction.
 */
package com.yl.axdh.bean;

/**
 * 多文件下载中的一个文件
 */
public class MultiFile {

	/** 下载地址 */
	private String url;
	/** 保存的文件夹 */
	private String saveFolder;
	/** 保存的文件名 */
	private String fileName;

	public MultiFile(String url, String saveFolder, String fileName) {
		this.url = url;
		this.saveFolder = saveFolder;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getSaveFolder() {
		return saveFolder;
	}

	public String getFileName() {
		return fileName;
	}
}
