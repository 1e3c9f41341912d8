/*
 * Lists groups with their names and member counts, and opens DetailGroupActivity for the tapped
 * group. The list stays null until setList, and until then the adapter reports zero rows. setList
 * does not call notifyDataSetChanged, so a refresh is left to the caller.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.DetailGroupActivity;
import com.yl.axdh.bean.Group;

import java.util.List;

/**
 * 群组界面的adpter
 * 
 */
public class GroupAdapter extends BaseAdapter {

    /**
     * context
     */
    private Context mContext;

    /**
     * 组列表
     */
    private List<Group> listGroup = null;

    public GroupAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 设置数据
     * 
     * @param li
     */
    public void setList(List<Group> li) {
        listGroup = li;
    }

    @Override
    public int getCount() {
        return listGroup != null ? listGroup.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listGroup != null ? listGroup.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Group group = listGroup.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item_view, null);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.mNumer = (TextView) convertView.findViewById(R.id.tv_group_num);
            holder.mLlItem = (LinearLayout) convertView.findViewById(R.id.contact_head_view_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenating with an empty string turns a null group name into the text "null" rather
        // than throwing.
        holder.mName.setText(group.getGroupName() + "");
        // A group with no contact list shows a count of 0 instead of dereferencing null.
        if (group.getContacts() != null) {
            holder.mNumer.setText(group.getContacts().size() + "");
        } else {
            holder.mNumer.setText("0");
        }
        // A fresh listener is attached on every bind, so a recycled row opens the group it now
        // shows, not the one it was first built for.
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, DetailGroupActivity.class);
                // The Group is passed whole under the key "group_info", so DetailGroupActivity
                // must read the same key. putExtra requires Group to be Serializable or
                // Parcelable.
                intent.putExtra("group_info", group);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView mName, mNumer;
        LinearLayout mLlItem;
    }
}
