/*
 * Uploads one to four image files as a single multipart POST in the background, shows a horizontal
 * progress dialog, and reports the outcome to a Handler. onPreExecute builds the dialog on the UI
 * thread. doInBackground builds the body, signs the request and returns the raw response text, or
 * null after any exception. onProgressUpdate moves the bar, and onPostExecute parses the JSON and
 * sends message 7 on success or 8 on failure. totalSize is written in the background before the
 * request runs and is read by the progress listener while the body streams.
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
import com.yl.axdh.utils.img.ImageItem;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
public class HttpMultipartMorePost extends AsyncTask<String, Integer, String> {

	private Context context;
	private ProgressDialog pd;
	/**
	 * Byte length of the whole multipart body, written just before the request is sent so the
	 * progress listener can divide by it.
	 */
	private long totalSize;
	private ArrayList<ImageItem> filePath_list;
	private String uploadUrl;
	private Handler handler;
	
	public HttpMultipartMorePost(Context context, ArrayList<ImageItem> filePath_list, String uploadUrl, Handler handler) {
		this.context = context;
		this.filePath_list = filePath_list;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("上传中...");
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
					// Percent of bytes written so far: 512 of 2048 bytes gives 25. The value is
					// capped at 99, so the bar reaches its end only when onPostExecute dismisses
					// the dialog.
					int numh = (int) ((float) num / totalSize * 100);
					if (numh >= 100) {
						numh = 99;//防止进度条显示100%
					}
					publishProgress(numh);
					
				}
			});
			
			// Each list entry becomes a part under the same field name "file", in list order;
			// sizes one to four are handled, and any other size adds no part.
			if (filePath_list.size() == 1) {
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(0).imagePath)));				
			} else if (filePath_list.size() == 2) {
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(0).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(1).imagePath)));
			} else if (filePath_list.size() == 3) {
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(0).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(1).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(2).imagePath)));
			} else if (filePath_list.size() == 4) {
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(0).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(1).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(2).imagePath)));
				multipartContent.addPart("file", new FileBody(new File(filePath_list.get(3).imagePath)));
			}
			
			String appKey = Constants.Constant.APP_KEY;//注意：使用自己的APP_KEY
			String appSecret = Constants.Constant.APP_SECRET;//注意：使用自己的APP_SECRET
			String userId = Constants.Constant.APP_USERID;
			String sign = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(new Date());
			// The signature is built only when both key and secret are non-empty; otherwise sign
			// stays empty and the header still carries the other fields.
			if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
				DesEncrypt desEncrypt = new DesEncrypt();
				desEncrypt.setKey("YOUR_KEY");
				// The stored secret is DES-decrypted before use, and the plain value goes only
				// into the hash, never into the header.
				appSecret = desEncrypt.decrypt(appSecret);
				
				// SHA-1 input is key, 14-digit timestamp and secret concatenated in that order, so
				// the server must rebuild it with the same timestamp sent in the header.
				String signSource = appKey + timeStamp + appSecret;
				
				MessageDigest md = null;
				try {
					md = MessageDigest.getInstance("SHA-1");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				byte[] digest = md.digest(signSource.getBytes());
				// Chunked Base64 ends the output with a line break, which trim removes so the
				// header value stays on one line.
				byte[] encoded = Base64.encodeBase64(digest, true);
				sign = new String(encoded).trim();
				
			}
			
			
		
			// Measured after every part has been added, so the length covers all the files.
			totalSize = multipartContent.getContentLength();
			
			httpPost.setEntity(multipartContent);		
			httpPost.addHeader("Accept", "applaction/json");
			// Header value takes the form Appkey=<key>;Sign=<sign>;timestamp=<ts>;userId=<id>.
			httpPost.addHeader("Authentication", "Appkey=" + appKey + ";" + "Sign=" + sign + ";" + "timestamp=" + timeStamp + ";" + "userId=" + userId);
			
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
			Log.e("xmf", "上传结果：" + serverResponse);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request threw, releasing the client's connections; an
			// exception above leaves serverResponse null, which onPostExecute treats as failure.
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
		// The dismiss is wrapped so that an exception from the dialog cannot stop the result from
		// reaching the Handler.
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("result: " + result);
		String url = "";
		String data = "";
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when "data" is absent, which sends control to the failure
				// branch. A JSON null comes back as the text "null", and the next check treats it
				// as having no url.
				data = jsonObject.getString("data");
				if (data != null && !data.equals("null")) {
					JSONObject data_object = new JSONObject(data);
					url = data_object.getString("url");
				} else {
					url = "";
				}
			} else {
				// A null or empty response sends failure message 8 with an empty url, shows a
				// toast and returns before the success check.
				Log.e("xmf", "上传失败原因：" + result);
				Message msg = new Message();
				msg.what = 8;
				msg.obj = url;
				handler.sendMessage(msg);
				Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key also reports failure and returns, so the code below
			// runs only after a clean parse.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 8;
			msg.obj = url;
			handler.sendMessage(msg);
			Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(result)) {
			// Success is judged by the raw text containing "200" anywhere, so a body holding
			// "code":200 passes. Message 7 carries the url, plus the data object text in a Bundle
			// under "data" when that text is non-empty.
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
				// A parsed response without "200" sends failure message 8 with whatever url was
				// read.
				Log.e("xmf", "上传失败原因：" + result);
				Message msg = new Message();
				msg.what = 8;
				msg.obj = url;
				handler.sendMessage(msg);
				Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = url;
			handler.sendMessage(msg);
			Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
