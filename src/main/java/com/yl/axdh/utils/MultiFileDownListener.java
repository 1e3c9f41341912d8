package com.yl.axdh.utils;

import com.yl.axdh.bean.MultiFile;

import java.util.List;

/**
 * 多文件下载（net/MultiFileDown）的回调，在下载线程里调用
 */
public interface MultiFileDownListener {

	/** 一个文件开始下载 */
	void singleDownLoadStart(List<MultiFile> lists, MultiFile lastFile);

	/** 一个文件下载中（每读一块） */
	void singleDownLoading(List<MultiFile> lists, MultiFile lastFile);

	/** 一个文件下载完成 */
	void singleDownEnd(List<MultiFile> lists, MultiFile lastFile);

	/** 文件已存在，不再下载 */
	void fileExists(MultiFile lastFile);

	/** 连不上服务器，下载停止 */
	void netError(List<MultiFile> lists, MultiFile lastFile, String msg);

	/** 下载出错，下载停止 */
	void error(List<MultiFile> lists, MultiFile lastFile, String msg);

	/** 全部文件完成 */
	void allEnd(List<MultiFile> lists);
}
