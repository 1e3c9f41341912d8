/*
 * Sends a POST through HttpConnect on a background thread and reports the outcome to the listener
 * on the main thread.
 */
package com.yl.axdh.utils;

import android.os.AsyncTask;

import com.yl.axdh.listener.AsyncTaskListener;

import java.util.Map;

/**
 * 异步请求：execute(new Object[] { context, url, 参数Map或null, listener, type, id })，
 * 结果在主线程交给listener
 */
public class AsyncTaskExecutor extends AsyncTask<Object, Integer, String> {
	private AsyncTaskListener listener;
	private int type;
	private int id;

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... objects) {
		// Indexes 3 to 5 hold the listener, type and id; they are kept in fields for
		// onPostExecute. Index 0, the context, is not read.
		listener = (AsyncTaskListener) objects[3];
		type = (Integer) objects[4];
		id = (Integer) objects[5];
		return HttpConnect.postHttpString((String) objects[1], (Map<String, String>) objects[2]);
	}

	@Override
	protected void onPostExecute(String result) {
		// "1" goes to the aborted callback, "0" to failure with a network error message, and any
		// other value is passed on as the response.
		if ("1".equals(result)) {
			listener.onAsyncTaskConnectionAborted(type, id);
		} else if ("0".equals(result)) {
			listener.onAsyncTaskFailure(type, "网络连接错误");
		} else {
			listener.onAsyncTaskSuccess(type, id, result);
		}
	}
}
