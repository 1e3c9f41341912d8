/*
 * Uploads one file as a multipart POST in the background, shows a horizontal progress dialog, and
 * hands the parsed result to a Handler. doInBackground builds the body and signs the request with
 * a SHA-1 of app key, timestamp and decrypted secret. It returns the response text, or null after
 * any exception. onPostExecute dismisses the dialog, reads data.url and sends message 7 on
 * success. On failure it shows only a toast and sends no Handler message.
 */
package com.yl.axdh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yl.axdh.constant.Constants;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片文件
 * 
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Context context;
	private ProgressDialog pd;
	/**
	 * Byte length of the multipart body, set before execute and read by the progress listener
	 * while the body streams.
	 */
	private long totalSize;
	private String filePath;
	private String uploadUrl;
	private Handler handler;
	
	public HttpMultipartPost(Context context, String filePath, String uploadUrl, Handler handler) {
		this.context = context;
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog shows a publishing message instead of an uploading one when the path contains
		// "addCircleFriend". filePath must be non-null here, since contains is called on it.
		if (this.filePath.contains("addCircleFriend")) {
			pd.setMessage("发布中...");
		} else {
			pd.setMessage("上传中...");
		}
		pd.setCancelable(true);
		pd.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();		
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uploadUrl);
		try {		
			
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				
				@Override
				public void transferred(long num) {
					// Percent written so far: 300 of 1200 bytes gives 25. The value is held at 99
					// so the bar never reads full before the dialog is dismissed.
					int numh = (int) ((float) num / totalSize * 100);
					if (numh >= 100) {
						numh = 99;//防止进度条显示100%
					}
					publishProgress(numh);
					
				}
			});
			
			multipartContent.addPart("file", new FileBody(new File(filePath)));
		
			// Computed right after the single part is added and before execute, so the listener
			// sees the final length.
			totalSize = multipartContent.getContentLength();
			
			String appKey = Constants.Constant.APP_KEY;//注意：使用自己的APP_KEY
			String appSecret = Constants.Constant.APP_SECRET;//注意：使用自己的APP_SECRET
			String userId = Constants.Constant.APP_USERID;
			String sign = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(new Date());
			// Signing happens only when both key and secret are non-empty; otherwise the header
			// carries an empty Sign.
			if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
				DesEncrypt desEncrypt = new DesEncrypt();
				desEncrypt.setKey("YOUR_KEY");
				appSecret = desEncrypt.decrypt(appSecret);
				
				String signSource = appKey + timeStamp + appSecret;
				
				MessageDigest md = null;
				try {
					md = MessageDigest.getInstance("SHA-1");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				byte[] digest = md.digest(signSource.getBytes());
				// Chunked Base64 appends a line break, which trim strips to keep the header on one
				// line.
				byte[] encoded = Base64.encodeBase64(digest, true);
				sign = new String(encoded).trim();
				
			}
			
			
			httpPost.setEntity(multipartContent);		
			httpPost.addHeader("Accept", "applaction/json");
			// Header value takes the form Appkey=<key>;Sign=<sign>;timestamp=<ts>;userId=<id>,
			// with the same timestamp that went into the hash.
			httpPost.addHeader("Authentication", "Appkey=" + appKey + ";" + "Sign=" + sign + ";" + "timestamp=" + timeStamp + ";" + "userId=" + userId);
			
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
			Log.e("xmf", "上传结果：" + serverResponse);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases connections whether or not execute threw; a caught exception leaves
			// serverResponse null.
			httpClient.getConnectionManager().shutdown();
		}
		
		return serverResponse;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((int) (progress[0]));
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (pd != null) {
			pd.dismiss();
		}
		System.out.println("result: " + result);
		String url = "";
		String data = "";
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when "data" is missing. A JSON null returns the text "null",
				// which leaves url empty.
				data = jsonObject.getString("data");
				if (data != null && !data.equals("null")) {
					JSONObject data_object = new JSONObject(data);
					url = data_object.getString("url");
				} else {
					url = "";
				}
			} else {
				Log.e("xmf", "上传失败原因：" + result);
				Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A parse error is only logged, and control falls through to the check below. That
			// check can still send message 7 with an empty url if the text contains "200".
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(result)) {
			// Success means the raw text contains "200" anywhere. The message carries the url,
			// plus the data text in a Bundle under "data" when that text is non-empty.
			if (result.contains("200")) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = url;
				if (!TextUtils.isEmpty(data)) {
					Bundle b = new Bundle();  
					b.putString("data", data);
					msg.setData(b);
				}
				handler.sendMessage(msg);
			} else {
				// A response without "200" is logged and toasted; no Handler message is sent.
				Log.e("xmf", "上传失败原因：" + result);
				Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
