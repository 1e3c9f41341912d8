/*
 * Loads the call-log entries for one phone number on AsyncQueryHandler's worker thread and sends
 * message 0 with at most 100 incoming, outgoing or missed entries, newest first. Unlike the
 * general handler, it sends nothing when the cursor is null or empty, or when the Handler is null.
 * It supports only single-row deletes, and completion always sends message 5 carrying the list
 * index stored in key.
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

public class CallLogAsyncHandlerTest extends AsyncQueryHandler {
	
	public static final int HANDLER_TYPE_QUERY = 0;
	public static final int HANDLER_TYPE_DELETE = 2;
	
	private List<ContactCallLog> list = null;
	/*ListView下标   */
	int key = -1;
	/*Handler */
	private Handler handler;

	public CallLogAsyncHandlerTest(ContentResolver cr, Context context,Handler handler) {
		super(cr);
		this.handler = handler;
	}
	/**
	 * 启动异步查询
	 */
	public void startQueryCallLog(String phone){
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
		// NUMBER must equal phone exactly, so the same number stored in another format, such as
		// with a country prefix, is not returned.
		startQuery(HANDLER_TYPE_QUERY, null, uri, projection, CallLog.Calls.NUMBER+"=?", new String[]{phone}, CallLog.Calls.DATE+ " desc");
		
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
				// Parsed from text; a non-numeric type throws NumberFormatException.
				int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
				// Other call types are skipped and do not count toward the 100 limit.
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
					// Milliseconds since the epoch, formatted in the device's default time zone.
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
					//填充
					if(!TextUtils.isEmpty(number) && ! number.equals("-1")){
						list.add(callLog);
					}
					// Stops after 100 kept entries even if the cursor has more.
					if(list.size() == 100){
						break;
					}
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			// With no Handler, the list is built and then discarded.
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		// Runs whether or not rows were found, and the cursor is closed afterwards.
		super.onQueryComplete(token, cookie, cursor);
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
		// The index is kept in the field until onDeleteComplete reads it; a second call before
		// completion replaces it.
		this.key = key;
		Uri uri = CallLog.Calls.CONTENT_URI;
		startDelete(0, null, uri, CallLog.Calls._ID + " = ?", new String[]{callLogId});
	}
	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {

			//执行成功后更新ListView
			Message msg = new Message();
			// Sent for every token and every result count, and handler must not be null here,
			// since it is used without the check that onQueryComplete makes.
			msg.what = 5;
			msg.obj = key;
			handler.sendMessage(msg);
		
		super.onDeleteComplete(token, cookie, result);
	}

	
}
