/*
 * Binds each call record to a row with a coloured type label, the name or number, and an info
 * line. The info line joins the number, the result of Compare.getGuiShuDi and the call time. Apart
 * from logs, the only state is currentPosition, the row whose bottom panel is open. A tap on the
 * more view flips it and redraws, and a delete tap passes the record to the owner's handler, which
 * performs the deletion. With no logs set, the list shows no rows.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.Compare;

import java.util.List;

/**
 * 拨号页的通话记录：类型（呼入、呼出、未接，本应用的免费通话记"免费"）、名字（没有时为号码）、
 * 号码归属地和时间。点行右边的展开键展开这一行的删除（同一时间只展开一行，currentPosition，-1 为没有），
 * 删除发 4：obj 为这条记录，arg1 为位置
 */
public class CallLogAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<ContactCallLog> logs;
	/**
	 * This stores an index, not a record. After logs changes, the open panel stays at the same
	 * index unless setCurrentPosition resets it.
	 */
	private int currentPosition = -1;

	public CallLogAdapter(Context context, Handler handler, DBService dbService) {
		this.context = context;
		this.handler = handler;
	}

	public void setAdapterData(List<ContactCallLog> logs) {
		this.logs = logs;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactCallLog log = logs.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calllog_list_item, null);
		}
		TextView type = (TextView) convertView.findViewById(R.id.tv_calllog_type);
		// The free flag is checked first, so a free call shows "免费" whatever its type. Any type
		// other than missed or incoming is labelled as outgoing.
		if ("1".equals(log.getFree())) {
			type.setText("免费");
			type.setTextColor(Color.parseColor("#FB8C00"));
		} else if (log.getCallType() == CallLog.Calls.MISSED_TYPE) {
			type.setText("未接");
			type.setTextColor(Color.parseColor("#E53935"));
		} else if (log.getCallType() == CallLog.Calls.INCOMING_TYPE) {
			type.setText("呼入");
			type.setTextColor(Color.parseColor("#1E88E5"));
		} else {
			type.setText("呼出");
			type.setTextColor(Color.parseColor("#43A047"));
		}
		// A null number becomes "", so the name fallback and the lookup always get a string. An
		// empty name also falls back to the number.
		String number = log.getNumber() == null ? "" : log.getNumber();
		((TextView) convertView.findViewById(R.id.tv_calllog_name))
				.setText(TextUtils.isEmpty(log.getName()) ? number : log.getName());
		((TextView) convertView.findViewById(R.id.tv_calllog_info))
				.setText(number + " " + Compare.getGuiShuDi(number, 0) + "  " + log.getCallTime());
		// Set on every bind so a recycled view does not keep another row's open panel.
		convertView.findViewById(R.id.ll_calllog_bottom).setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.tv_calllog_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it, for example current 3, tap 3 gives -1. Tapping
				// another row moves the single open slot there, for example current 3, tap 5 gives
				// 5.
				currentPosition = position == currentPosition ? -1 : position;
				notifyDataSetChanged();
			}
		});
		convertView.findViewById(R.id.btn_calllog_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 is the index at bind time, while obj identifies the record itself.
				Message msg = new Message();
				msg.what = 4;
				msg.obj = log;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
