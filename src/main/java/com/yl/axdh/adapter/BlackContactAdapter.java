/*
 * Lists blocked contacts by name and number, and each row has a delete area. A click on that area
 * is forwarded to the listener the activity passed in. Rows are recycled through a Holder kept in
 * the view tag.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.BlackContactActivity;
import com.yl.axdh.bean.BlackListBean;

import java.util.List;

public class BlackContactAdapter extends BaseAdapter {
    private Context context;
    private List<BlackListBean> list;
    private BlackContactActivity.TOnClickLinstener onTClickListener;

    public BlackContactAdapter(Context context, List<BlackListBean> list, BlackContactActivity.TOnClickLinstener onTClickListener) {
        this.context = context;
        this.list = list;
        this.onTClickListener = onTClickListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        final Holder holder;
        // Declared final so the click listener created below can capture this row's bean.
        final BlackListBean bean = list.get(positon);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_black_contact_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.mLlDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A contact with no name is shown with the fixed label 陌生号码.
        holder.tvName.setText(TextUtils.isEmpty(bean.getName()) ? "陌生号码" : bean.getName());
        holder.tvNumber.setText(bean.getPhoneNumner());
        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a click reports the data the row now shows.
        holder.mLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the number, or an empty string when the number is null or
                // empty, together with the row's position in the list.
                onTClickListener.onClick(TextUtils.isEmpty(bean.getPhoneNumner()) ? "" : bean.getPhoneNumner(), positon);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tvName;
        TextView tvNumber;
        LinearLayout mLlDelete;
    }
}
