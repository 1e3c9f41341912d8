/*
 * Lists one contact's call records with type, number, time and duration in seconds, and shows a
 * clear-all button only under the last row. The button just sends empty message 0 to the handler;
 * the owner does the clearing. Data comes from setContacts, and a null list shows no rows.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.os.Handler;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.ContactCallLog;

import java.util.List;

/**
 * 联系人详情的通话记录：类型、号码、时间、时长；最后一行下面是“清空通话记录”，点击发 0
 */
public class ContactDeilCallLogsAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<ContactCallLog> logs;

	public ContactDeilCallLogsAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setContacts(List<ContactCallLog> logs) {
		this.logs = logs;
	}

	@Override
	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactCallLog log = logs.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_calllog_item, null);
		}
		// 本应用的免费通话记录没有类型，算呼出
		String type = log.getCallType() == CallLog.Calls.INCOMING_TYPE ? "呼入"
				: log.getCallType() == CallLog.Calls.MISSED_TYPE ? "未接" : "呼出";
		((TextView) convertView.findViewById(R.id.tv_call_type)).setText(type);
		((TextView) convertView.findViewById(R.id.tv_call_number)).setText(log.getNumber());
		((TextView) convertView.findViewById(R.id.tv_call_time)).setText(log.getCallTime());
		((TextView) convertView.findViewById(R.id.tv_call_duration)).setText(log.getCallDuration() + "秒");
		View clear = convertView.findViewById(R.id.btn_clear_logs);
		// Visibility is set on every bind so a recycled last-row view does not show the button
		// partway down the list.
		clear.setVisibility(position == logs.size() - 1 ? View.VISIBLE : View.GONE);
		// Every row gets the listener, but only the row where the button is visible can be tapped.
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});
		return convertView;
	}
}
