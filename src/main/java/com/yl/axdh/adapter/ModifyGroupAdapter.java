/*
 * Binds a list of Group objects to rows inflated from modify_group_item_view and shows each
 * group's name. The list arrives through setList and may be null, in which case no rows are shown.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.Group;

import java.util.List;

public class ModifyGroupAdapter extends BaseAdapter {
    
    private List<Group> listGroup = null;
    private Context mContext;
    
    public ModifyGroupAdapter(Context context) {
        mContext = context;
    }
    
    /**
     * 设置数据
     * 
     * @param listGroupn
     */
    public void setList(List<Group> listGroupn) {
        // Replaces the reference only, so callers call notifyDataSetChanged afterwards.
        listGroup = listGroupn;
    }
    
    @Override
    public int getCount() {
        return listGroup != null ? listGroup.size() : 0;
    }
    
    @Override
    public Object getItem(int arg0) {
        // Returns null instead of throwing when no list has been set.
        return listGroup != null ? listGroup.get(arg0) : null;
    }
    
    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // getView is only asked for positions below getCount, so listGroup is non-null here.
        Group mgroup = listGroup.get(position);
        
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.modify_group_item_view, null);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.mNumer = (TextView) convertView.findViewById(R.id.tv_group_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        holder.mName.setText(mgroup.getGroupName());
        
        return convertView;
    }
    
    class Holder {
        TextView mName;
        TextView mNumer;
        
    }
    
}
