/*
 * Holds one file name and one download url as two strings, both null until set.
 */
package com.yl.axdh.bean;

/**
 * 版本信息
 */
public class VersionBean {

	private String fileName;
	private String fileURL;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
}
