/*
 * Shows the call history of one contact in the contact detail screen by merging two sources,
 * looked up by all of the contact's phone numbers: extended call records from the app's own
 * database and entries from the system call log. onCreateView prepares the shared list and
 * services. onViewCreated sets up the adapter and runs initData, which fills listPhones, queries
 * both sources, then sorts and shows the merged list. A clear request that arrives on the handler
 * deletes these numbers' records from both stores and then runs initData again.
 */
package com.yl.axdh.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yl.axdh.R;
import com.yl.axdh.adapter.ContactDeilCallLogsAdapter;
import com.yl.axdh.async.CallLogAsyncHandlerTest;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.db.DBService;
import com.yl.axdh.view.GeneralDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/*
 * 联系人详情界面通话记录Fragment
 */
public class ContactCallLogsFragment extends Fragment{

	private Context context;
	private DBService dbService;
	
	private ListView logsListView;
	private LinearLayout mNoLogs;
	
	CallLogAsyncHandlerTest callLogAsyncHandler = null;
	
	ContactDeilCallLogsAdapter adapter = null;
	
	private View parentView;
	
	private Dialog dialog = null;
	
	/**
	 * Merged list that the adapter shows; it is kept across view recreation and cleared before
	 * each reload, so the two sources are not added twice.
	 */
	private List<ContactCallLog> listAllCallLog = null;
	
	private List<ContactCallLog> listSystemCallLog = null;
	private List<ContactCallLog> listExpandCallLog = null;
	
	/**
	 * Contact whose history is shown; when it is null, initData does nothing and the list stays
	 * empty.
	 */
	private Contacts contact;

	public ContactCallLogsFragment(){
	}

	public ContactCallLogsFragment(Contacts contact){
		this.contact = contact;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		dbService = DBService.getInstance(context);
		
		if (listAllCallLog == null) {
			listAllCallLog = new ArrayList<ContactCallLog>();
		} else {
			listAllCallLog.clear();
		}
		
		callLogAsyncHandler = new CallLogAsyncHandlerTest(context.getContentResolver(), context, null);
		
		parentView = inflater.inflate(R.layout.contac_calllogs_fragment_layout, container, false);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logsListView = (ListView) parentView.findViewById(R.id.lv_contact_callogs_list);
		mNoLogs = (LinearLayout) parentView.findViewById(R.id.ll_no_logs);
		mNoLogs.setVisibility(View.GONE);

		adapter = new ContactDeilCallLogsAdapter(context, handler);
		logsListView.setAdapter(adapter);
		
		initData();
	}
	
	/**
	 * Numbers of the contact, filled by initData and reused by the clear handler, so deletion
	 * targets the same numbers that were queried.
	 */
	List<String> listPhones = new ArrayList<String>();
	
	private void initData() {
		if (contact != null) {
			if (listAllCallLog != null) {
				listAllCallLog.clear();
			}
			
			// Each entry returned carries one of the contact's numbers; empty numbers are skipped
			// so they never become query arguments.
			List<Contacts> list = Contacts.getMultipleNumbersContacts(contact);
			for (int i = 0; i < list.size(); i++) {
				String n = list.get(i).getPhoneNumber();
				if (!TextUtils.isEmpty(n)) {
					listPhones.add(n);
				}
			}
			
			// With no numbers the app database query is skipped and getSystemCallLogs returns
			// null, so both null checks below leave the list empty and the no-logs hint is shown.
			if (listPhones != null && listPhones.size() > 0) {
				listExpandCallLog = dbService.selectCalllogExpandByNumber(listPhones);
			}

			listSystemCallLog = getSystemCallLogs(listPhones);
			
			if (listExpandCallLog != null) {
				listAllCallLog.addAll(listExpandCallLog);
			}
			if (listSystemCallLog != null) {
				listAllCallLog.addAll(listSystemCallLog);
			}
			
			
			// Sorting by ContactCallLog's own ordering and then reversing puts records from both
			// sources into one sequence, in the opposite of that ordering.
			Collections.sort(listAllCallLog);
			Collections.reverse(listAllCallLog);
			
			// Both branches hand the list to the adapter, so a list emptied by clearing also
			// empties the screen.
			if (listAllCallLog != null && listAllCallLog.size() > 0) {
				mNoLogs.setVisibility(View.GONE);
				adapter.setContacts(listAllCallLog);
				adapter.notifyDataSetChanged();
			} else {
				mNoLogs.setVisibility(View.VISIBLE);
				adapter.setContacts(listAllCallLog);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public List<ContactCallLog> initExpandCallLog(List<String> lPhones) {
		
		List<ContactCallLog> list = new ArrayList<ContactCallLog>();
		List<ContactCallLog> listExpandCallLog = dbService.selectCalllogExpandByNumber(contact.getPhoneNumber());  //根据联系人number查询出对应插队得到通话记录集合
		
		List<Contacts> list1 = Contacts.getMultipleNumbersContacts(contact);
		List<String> listPhones = new ArrayList<String>();
		for (int i = 0; i < list1.size(); i++) {
			String n = list1.get(i).getPhoneNumber();
			if (!TextUtils.isEmpty(n)) {
				listPhones.add(n);
			}
		}
		
		if (listPhones != null) {
			int size = listPhones.size();
		}
		
		return null;
	}
	

	
	/**
	 * Builds the same OR selection as getSystemCallLogs and deletes every matching row of the
	 * system call log, then logs how many rows were removed.
	 */
	private void clearAllCallLogs(List<String> phones) {
		if (phones != null && phones.size() > 0) {
			int len = -1;
			int lastWhere = -1;
			String[] selectionArgs = new String[phones.size()];
			String strWhere = "";
			for (int i = 0; i < listPhones.size(); i++) {
				lastWhere = listPhones.size() - 1;
				selectionArgs[i] = listPhones.get(i);
				if (i == lastWhere) {
					strWhere += CallLog.Calls.NUMBER + " = ?";
				} else {
					strWhere += CallLog.Calls.NUMBER + " = ?" + " OR ";
				}
			}
			ContentResolver cr = context.getContentResolver();
			//删除系统通话记录中这些号码的记录
			len = cr.delete(CallLog.Calls.CONTENT_URI, strWhere, selectionArgs);
			Log.i("delete", "受影响条数  : " + len);
		}
	}
	
	/**
	 * Queries the system call log for rows whose number equals any of the given numbers, using the
	 * provider's default sort order; returns null when there are no numbers.
	 */
	private List<ContactCallLog> getSystemCallLogs(List<String> listPhones) {
		
		if (listPhones != null && listPhones.size() > 0) {
			int lastWhere = -1;
			String[] selectionArgs = new String[listPhones.size()];
			String strWhere = "";
			// For two numbers a and b this builds the selection "number = ? OR number = ?" with
			// the arguments {a, b}, so the numbers are bound as placeholders rather than placed in
			// the SQL text.
			for (int i = 0; i < listPhones.size(); i++) {
				lastWhere = listPhones.size() - 1;
				selectionArgs[i] = listPhones.get(i);  //将contact对应的电话集合作为查询参数
				if (i == lastWhere) {
					strWhere += CallLog.Calls.NUMBER + " = ?";
				} else {
					strWhere += CallLog.Calls.NUMBER + " = ?" + " OR ";
				}
			}
			// 定义信息集合数组
			List<ContactCallLog> callList = new ArrayList<ContactCallLog>();
			//获得ContentResolver对ContentProvider的引用
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, strWhere, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
			
			if (cursor == null) {
				return callList;
			}
			
			if (cursor.moveToFirst()) {
				do {
					//获取通话记录的类型
					String strType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
					// The type column is parsed as an integer; only incoming, outgoing and missed
					// calls are kept, and rows of any other type are skipped.
					int type = Integer.parseInt(strType);
					if(type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.OUTGOING_TYPE || type == CallLog.Calls.MISSED_TYPE) {
						//创建通话记录对象
						ContactCallLog callLog=new ContactCallLog();
						
						//获得id
						String callLogId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
						//获得联系人
						String contactName = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
						//获得电话号码
						String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
						//获得通话日期
						SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						// DATE holds milliseconds since the epoch; it is formatted as yyyy-MM-dd
						// HH:mm:ss in the device's default time zone.
						Date date = new Date(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
						String callTime = sfd.format(date);
						//获得通话时长
						String duration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
						
						callLog.setCallLogId(callLogId);  //通话id
						callLog.setName(contactName);  //联系人名字
						callLog.setNumber(number);  //联系人电话
						callLog.setCallType(type);  //通话类型
						callLog.setCallTime(callTime);  //通话时间
						callLog.setCallDuration(duration);  //通话时长
						callLog.setFree("0");
						
						// Records with an empty number or the value -1 are built but not added,
						// and they do not count toward the limit below.
						if (!TextUtils.isEmpty(number) && !number.equals("-1")) {
							callList.add(callLog); 
						}

						// At most 100 records are returned; the cursor is closed before this early
						// return, just as it is at the end of the method.
						if(callList.size() == 100) {
							cursor.close();
							return callList;
						}
					}
					
				} while (cursor.moveToNext());
			}
			cursor.close();
			return callList;
		}
		return null;
	}
	
	
	/**
	 * Handler given to the adapter; a message with what 0 asks to clear this contact's history.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows a two-button confirmation dialog. Its listener deletes the records of
				// every number in listPhones from the system call log and from the app database,
				// reloads so the list shows what remains, and closes the dialog.
				dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(
						context, "提示", "是否清空所有通话记录？",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contact != null) {
									
									//删除系统的通话记录数据库中的记录
									clearAllCallLogs(listPhones);
									
									//删除插队数据库和集合中通话记录
									dbService.deleteCalllogExpandByNumber(listPhones);
									
									initData();
								}
								dialog.dismiss();
							}
						}, "取消", "确定");

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
}
