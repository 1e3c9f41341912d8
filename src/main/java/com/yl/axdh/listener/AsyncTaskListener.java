package com.yl.axdh.listener;

/**
 * 异步请求（AsyncTaskExecutor）的结果回调，在主线程调用
 */
public interface AsyncTaskListener {

	/**
	 * 请求成功
	 * @param type 请求类型
	 * @param id 调用者给的序号
	 * @param data 服务器返回的文本
	 */
	void onAsyncTaskSuccess(int type, int id, Object data);

	/**
	 * 网络超时
	 */
	void onAsyncTaskConnectionAborted(int type, int id);

	/**
	 * 请求失败
	 */
	void onAsyncTaskFailure(int type, String errorMessage);
}
