/*
 * Reads the system call log on AsyncQueryHandler's worker thread and reports back to the given
 * Handler. A query sends message 0 with a list of at most 100 incoming, outgoing or missed calls,
 * newest first, whose number is neither empty nor "-1". The list is empty when the query returns
 * no rows or a null cursor. Deletes by id, by number or of all rows report by token: deleting one
 * row sends message 5 carrying the list index recorded in key, and the other deletes send message
 * 0 with no object.
 */
package com.yl.axdh.async;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;

import com.yl.axdh.bean.ContactCallLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogAsyncHandler extends AsyncQueryHandler {
	
	public static final int HANDLER_TYPE_QUERY = 0;
	public static final int HANDLER_TYPE_DELETE = 2;
	
	/**
	 * A new list is built for each query and handed to the Handler in msg.obj.
	 */
	private List<ContactCallLog> list = null;
	/*ListView下标   */
	int key = -1;
	/*Handler */
	private Handler handler;

	public CallLogAsyncHandler(ContentResolver cr, Context context,Handler handler) {
		super(cr);
		this.handler = handler;
	}
	/**
	 * 启动异步查询
	 */
	public void startQueryCallLog(String type){
		//系统通话记录uri
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = new String[]{
				CallLog.Calls._ID,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.NUMBER,
				CallLog.Calls.DATE,
				CallLog.Calls.DURATION,
				CallLog.Calls.TYPE
		};
		// type must not be null. "0" selects all calls, "4" selects rows whose name is NULL or
		// '-1', and any other value is matched against the type column, so "3" gives missed calls.
		if(type.equals("0")){
			startQuery(HANDLER_TYPE_QUERY, null, uri, projection, null, null, CallLog.Calls.DATE + " desc");
		}else if(type.equals("4")){
			startQuery(HANDLER_TYPE_QUERY, null, uri, projection, "name is NULL or name = '-1'", null, CallLog.Calls.DATE+ " desc");
		}else{
			startQuery(HANDLER_TYPE_QUERY, null, uri, projection, "type = ?", new String[]{type}, CallLog.Calls.DATE+ " desc");
		}
	}
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if(cursor != null && cursor.getCount() > 0){
			/*查询结果数   */
			int cursor_count = cursor.getCount();
			/*初始化 */
			list = new ArrayList<ContactCallLog>();
			cursor.moveToFirst();
			for(int i = 0 ; i < cursor_count ; i++){
				cursor.moveToPosition(i);
				// The type column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException.
				int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
				// Rows of any other type are skipped and do not count toward the 100 limit.
				if(type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.OUTGOING_TYPE || type == CallLog.Calls.MISSED_TYPE){
					ContactCallLog callLog = new ContactCallLog();
					//通话记录id
					String callLogId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
					//通话联系人
					String contactName = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)); 
					//电话号码
					String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					//通话日期
					SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					// DATE holds milliseconds since the epoch and is formatted in the device's
					// default time zone.
					Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));   
					String callTime = sfd.format(date);
					//通话时长
					String duration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
					//数据赋值
					callLog.setCallLogId(callLogId);
					callLog.setName(contactName);
					callLog.setNumber(number);
					callLog.setCallType(type);
					callLog.setCallTime(callTime);
					callLog.setCallDuration(duration);
					callLog.setFree("0");
					//填充
					if(!TextUtils.isEmpty(number) && ! number.equals("-1")){
						list.add(callLog);
					}
					// Checked right after an add, so the loop stops once 100 kept rows are
					// collected, even if more remain.
					if(list.size() == 100){
						break;
					}
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			handler.sendMessage(msg);
		}else{
			// A null or empty cursor still sends message 0 with an empty list, so the receiver
			// always gets a list.
			list = new ArrayList<ContactCallLog>();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			handler.sendMessage(msg);
		}
		super.onQueryComplete(token, cookie, cursor);
		// Closed after super returns, so the cursor is released on both branches.
		if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * 启动异步删除单个通话记录
	 * @param key
	 * @param callLogId
	 */
	public void startDelete(int key, String callLogId){
		// Only one pending index is kept; a second call before the first delete completes replaces
		// it.
		this.key = key;
		Uri uri = CallLog.Calls.CONTENT_URI;
		// Token 0 tells onDeleteComplete to send message 5 carrying key.
		startDelete(0, null, uri, CallLog.Calls._ID + " = ?", new String[]{callLogId});
	}
	
	/**
	 * 启动异步删除某号码的通话记录
	 * @param number
	 */
	public void startDeleteByNumber(String number){
		Uri uri = CallLog.Calls.CONTENT_URI;
		// Token 1 makes onDeleteComplete send message 0.
		startDelete(1, null, uri, CallLog.Calls.NUMBER + " = ?", new String[]{number});
	}
	
	/**
	 * 启动异步删除全部通话记录
	 */
	public void startDeleteAll(){
		Uri uri = CallLog.Calls.CONTENT_URI;
		// Token 2 falls into the final branch of onDeleteComplete, which also sends message 0.
		startDelete(2, null, uri, null, null);
	}
	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		// result, the deleted row count, is not checked, so the same message goes out even when no
		// row matched.
		if(token == 0){
			//执行成功后更新ListView
			Message msg = new Message();
			msg.what = 5;
			msg.obj = key;
			handler.sendMessage(msg);
		}else if(token == 1){
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
		super.onDeleteComplete(token, cookie, result);
	}
	
	
	

}
