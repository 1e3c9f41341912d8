/*
 * Shows one row per friend message: the nickname, the message time in a converted form, and an
 * avatar that Universal Image Loader fetches and rounds. Rows reuse views through a Holder stored
 * as the view tag, and the constructor sets up the shared ImageLoader singleton before any row is
 * bound.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FriendMsgAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean> lists;
    private ImageLoader imageloader;
    private DisplayImageOptions options;

    public FriendMsgAdapter(Context context, List<MessageBean> msgList) {
        this.context = context;
        lists = msgList;
        // The ImageLoader is a process-wide singleton, so this init call configures it for every
        // caller with the default settings built from the context.
        imageloader = ImageLoader.getInstance();
        imageloader.init(ImageLoaderConfiguration.createDefault(context));
        // The same drawable stands in while loading, for a missing URI and on failure. Bitmaps are
        // kept in memory only, and the displayer rounds corners with a radius of 20.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.message_icon_1).showImageOnFail(R.drawable.message_icon_1)
                .showImageOnLoading(R.drawable.message_icon_1).cacheInMemory(true).cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        ImageView iv_icon;
        TextView tv_nickname;
        TextView tv_msgtime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        MessageBean msg = lists.get(position);
        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // its views are cached in a Holder tag for later binds.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_friend_item, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_msgtime = (TextView) convertView.findViewById(R.id.tv_msgtime);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_nickname.setText(msg.getToUserNikeName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCurrentTime must be a numeric string of epoch milliseconds, because Long.parseLong
        // throws NumberFormatException on null or text. The formatted "yyyy-MM-dd HH:mm:ss" string
        // is what TimeUtil.getConverTime receives.
        String date = format.format(new Date(Long.parseLong(msg.getCurrentTime())));
        holder.tv_msgtime.setText(TimeUtil.getConverTime(date));

        imageloader.displayImage(msg.getToUserTitlePath(), holder.iv_icon, options);

        return convertView;
    }
}
