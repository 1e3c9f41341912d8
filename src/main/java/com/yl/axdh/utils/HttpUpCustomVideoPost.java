/*
 * Uploads a video file and a thumbnail image to uploadUrl as one multipart POST on a background
 * thread, with a horizontal ProgressDialog shown while it runs. onPreExecute opens the dialog.
 * doInBackground builds the multipart entity, signs the request in an Authentication header, and
 * returns the response body, or null on any exception; as bytes are sent, its listener turns them
 * into a percent via publishProgress. onProgressUpdate moves the bar, and onPostExecute closes the
 * dialog and either passes the parsed result to the handler as message 0 or shows a failure toast.
 * totalSize is written in doInBackground before the request runs and is read by the listener while
 * the upload is in progress.
 */
package com.yl.axdh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yl.axdh.constant.Constants;
import com.yl.axdh.json.ResolveResult;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 视频文件上传
 */
public class HttpUpCustomVideoPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private Handler handler;
	private String uploadUrl;
	private String videoFilePath;
	private String thumbFilePath;
	private ProgressDialog pd;
	/**
	 * Full multipart length in bytes, used as the divisor for progress; it stays 0 until both
	 * parts have been added and measured.
	 */
	private long totalSize;

	public HttpUpCustomVideoPost(Context context, String videoFilePath, String thumbFilePath, String uploadUrl, Handler handler) {
		super();
		this.context = context;
		this.videoFilePath = videoFilePath;
		this.thumbFilePath = thumbFilePath;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the dialog is built here; onProgressUpdate and
		// onPostExecute reuse this same instance.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置悬浮框的样式为水平进度条
		pd.setMessage("文件上传中...");
		pd.setCancelable(true);// 设置是否可以通过点击Back键取消
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uploadUrl);
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Bytes sent as a percent, e.g. 5,000,000 of 20,000,000 gives 25. The
							// value is capped at 99, so the bar never shows completion while the
							// server response is still pending.
							int numh = (int) ((float) num / (float) totalSize * 100);
							numh = numh >= 100 ? 99 : numh;
							publishProgress(numh);
						}
					});
			// The form field names are "address" for the video and "useBeforePic" for the
			// thumbnail.
			multipartContent.addPart("address", new FileBody(new File(videoFilePath)));
			multipartContent.addPart("useBeforePic", new FileBody(new File(thumbFilePath)));

			// 设置消息实体长度
			totalSize = multipartContent.getContentLength();

			// 消息头加密部分
			String Appkey = Constants.Constant.APP_KEY;// 开发者的Appkey
			String AppSecret = Constants.Constant.APP_SECRET;// 开发者的AppSecret
			String userId = Constants.Constant.APP_USERID; // 当前登陆用户ID
			String Sign = "";
			//用当前时间
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmss");
			// The same timestamp string goes into both the hash and the header, so the two always
			// match.
			final String timestamp = timeformat.format(new Date());

			// Sign is computed only when both Appkey and AppSecret are non-empty; otherwise the
			// header carries an empty Sign.
			if (!TextUtils.isEmpty(Appkey) && !TextUtils.isEmpty(AppSecret)) {
				DesEncrypt en = new DesEncrypt();
				en.setKey("1q2w3e4r");
				// The AppSecret constant is held DES-encrypted and is decrypted with a fixed key
				// before it is hashed.
				AppSecret = en.decrypt(AppSecret);
				// 第一层sha-1加密
				String key1 = Appkey + timestamp + AppSecret;
				MessageDigest md = null;
				try {
					md = MessageDigest.getInstance("SHA-1");
				} catch (NoSuchAlgorithmException e2) {
					e2.printStackTrace();
				}
				// SHA-1 over Appkey + timestamp + decrypted AppSecret gives a 20-byte digest,
				// which Base64 turns into 28 characters.
				byte[] firstByte = md.digest(key1.getBytes());
				// 第二层base64
				byte[] secondByte = org.apache.commons.codec.binary.Base64
						.encodeBase64(firstByte, true);
				// 得到Sign
				Sign = new String(secondByte);
				// Chunked Base64 encoding (the true flag) appends a CRLF, which trim removes so
				// that it does not end up inside the header.
				Sign = Sign.trim();// 注意截取两边空格
			}

			//POST请求参数封装实体
			httpPost.setEntity(multipartContent);
			httpPost.addHeader("Accept", "applaction/json");
			//将消息体信息封装到消息体中
			httpPost.addHeader("Authentication", "Appkey="+ Appkey
					+ ";Sign=" + Sign
					+ ";timestamp=" + timestamp
					+ ";userId=" + userId);
			HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);

			// 获取服务器返回的数据
			serverResponse = EntityUtils.toString(httpResponse.getEntity());
			Log.e("dongli", "文件上传结果："+serverResponse);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Running this in finally closes the connections on both the success path and the
			// exception path.
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with values from 0 to 99 sent by the listener.
		pd.setProgress((int) progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (pd != null)
			pd.dismiss();
		System.out.println("result: " + result);
		// A null or empty result (the exception path) and a body without "200" both end in the
		// same toast. A body containing "200" anywhere counts as success and is parsed by
		// ResolveResult, then sent to the handler with what = 0.
		if(!TextUtils.isEmpty(result)){
			if(result.contains("200")){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = ResolveResult.resolveResult(result);
				handler.sendMessage(msg);
			}else{
				Log.e("dongli", "文件上传失败原因："+result);
				Toast.makeText(context, "上传失败！请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "上传失败！请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
