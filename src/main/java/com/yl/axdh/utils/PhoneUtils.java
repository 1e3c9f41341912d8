/*
 * Network and SMS helpers. getPhone returns a response body as a string, or "" on any exception.
 * In its finally block it closes the connection and stream and clears the process-wide proxy
 * properties it set. readInputStream drains a stream into a byte array, and sendMsgText_SD sends a
 * text message, splitting long bodies into parts.
 */
package com.yl.axdh.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.lenovocw.common.useful.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Properties;

public class PhoneUtils {
	
	public static String getPhone(String imsiStr,String imeiStr,String verCode,String MeiQiaUUID,String qudaohaoStr,String userNameStr) {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		String resulte  = "";
		if(StringUtil.isEmpty(imsiStr)) {}
		if(StringUtil.isEmpty(imeiStr)) {}
		if(StringUtil.isEmpty(verCode)) {}
		if(StringUtil.isEmpty(MeiQiaUUID)) {}
		if(StringUtil.isEmpty(qudaohaoStr)) {}
		if(StringUtil.isEmpty(userNameStr)) {}
		try {
			// System properties are shared by the whole process, so the proxy host and port set
			// here affect every HTTP connection until removeLocalProxy runs.
			Properties prop = System.getProperties(); // 获得系统属性集
			String proHost = "10.0.0.200"; // 代理服务器
			int proPort = 80; // 代理服务器端口
			prop.put("http.proxyHost", proHost);
			prop.put("http.proxyPort", proPort);
			conn.setConnectTimeout(10000);// 设置超时时间
			conn.setReadTimeout(10000);// 设置读取超时时间
			conn.setRequestMethod("GET");// 设置请求方法为GET
			int code = conn.getResponseCode();// 获取请求状态
			if (code == 200) {// 当返回值为200时，执行下面步骤		
				inStream = conn.getInputStream();// 获取输入流
				byte[] data = readInputStream(inStream);// 将输入流转换为字节数组
				// new String(data) decodes the bytes with the platform default charset.
				resulte = new String(data);// 转换为解析格式为string
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is reported through LogUtils and leaves resulte as "", so callers cannot
			// tell an error from an empty reply.
			LogUtils.LogForText(PhoneUtils.class,"获得手机号码信息异常", 0);
		} finally {
			try {
				if(conn != null) {
					conn.disconnect();// 关闭连接
				}
				if(inStream!=null){
					inStream.close();// 关闭输入流
				}
				// This runs on success and failure alike, so the proxy properties are cleared
				// after every request.
				removeLocalProxy();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resulte;
    }
	/** 
	 * 去除系统属性代理 
	 */  
	public static void removeLocalProxy(){  
	    Properties prop = System.getProperties();  
	    prop.remove("http.proxyHost");  
	    prop.remove("http.proxyPort");
	}
	
	/**
	 * 对输入流操作
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes it, so the
		// caller's stream is consumed and closed when this returns.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	
	/**
	 * 发送短信
	 */
	public static void sendMsgText_SD(Context context ,String phoneNum,String content){
		try {
			SmsManager sms = SmsManager.getDefault();
	        // 创建一个空的PendingIntent   
	        PendingIntent mPI = PendingIntent.getBroadcast(context, 0, new Intent(), 0);   
	        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
	        sentIntents.add(mPI);  
	        // 70 characters is the single-message limit for UCS-2 text such as Chinese, so longer
	        // bodies are split by divideMessage and sent as a multipart message.
	        if (content.length() > 70) {    
	            ArrayList<String> texts = sms.divideMessage(content);  
	            sms.sendMultipartTextMessage(phoneNum, null, texts, sentIntents, null);  
	        }    
	        else {  
	            sms.sendTextMessage(phoneNum, null, content, mPI, null);  
	        }
		} catch (Exception e) {
			// Send failures are only printed; the method reports nothing back to its caller.
			e.printStackTrace();
		}
        
    }
}
