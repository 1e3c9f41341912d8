/*
 * Shows message rows, each with a rounded avatar loaded by Universal Image Loader, the other
 * user's nickname, a converted send time and a fixed content text. When the list is null or empty
 * and setView has supplied a view, the adapter reports one row and returns that view instead.
 * Tapping a row or its avatar sends the MessageBean to the handler, but only for message type "4".
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class MessageAdapter extends BaseAdapter {
    
    private Context context;
    private List<MessageBean> lists;
    private Handler handler = null;
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    
    /**
     * Shown as the only row while there is no data. It stays null until setView is called, and
     * then getCount reports no rows.
     */
    private View emView;
    
    /**
     * getCount depends on this view, so call notifyDataSetChanged afterwards if the list view is
     * already showing.
     */
    public void setView(View v) {
        this.emView = v;
    }
    
    public MessageAdapter(Context context, List<MessageBean> lists, Handler handler) {
        this.context = context;
        this.lists = lists;
        this.handler = handler;
        imageloader = ImageLoader.getInstance();
        // Initializes the process-wide ImageLoader singleton with its default configuration each
        // time an adapter is built.
        imageloader.init(ImageLoaderConfiguration.createDefault(context));
        // Avatars show message_icon_1 while loading, for a null or empty URI and on failure.
        // Bitmaps are cached in memory only and drawn with a corner radius of 20 pixels.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.message_icon_1).showImageOnFail(R.drawable.message_icon_1)
                .showImageOnLoading(R.drawable.message_icon_1).cacheInMemory(true).cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }
    
    @Override
    public int getCount() {
        // A null or empty list counts one row so that getView can return the empty view, if set.
        if (lists == null || lists.size() <= 0) {
            return emView == null ? 0 : 1;
        }
        return lists.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return lists.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = null;
        
        // Matches getCount: with no data only position 0 exists and it is the empty view.
        // convertView is ignored in that case.
        if (lists == null || lists.size() <= 0) {
            view = emView;
        } else {
            
            final MessageBean msg = lists.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_friend_item, null);// 找到item布局文件
                
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_msgtime = (TextView) convertView.findViewById(R.id.tv_msgtime);
                holder.tv_msgcontent = (TextView) convertView.findViewById(R.id.msg_content);
                
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            
            holder.tv_nickname.setText(msg.getToUserNikeName());
            
            // getCurrentTime must be epoch milliseconds as a decimal string, or Long.parseLong
            // throws NumberFormatException. The value is formatted in the device time zone before
            // TimeUtil converts it.
            holder.tv_msgtime.setText(TimeUtil.getConverTime(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(msg.getCurrentTime())))));
            
            imageloader.displayImage(msg.getToUserTitlePath(), holder.iv_icon, options);
            
            // Every row shows the same content text; nothing from the bean is used for it.
            holder.tv_msgcontent.setText("我们已经建立了通话关系哦");
            
            // The Message keeps what at 0, and the handler gets the bean through obj. Taps on
            // other message types do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (msg.getMessageType().equals("4")) {
                        Message msgss = new Message();
                        msgss.obj = msg;
                        handler.sendMessage(msgss);
                    }
                }
            });
            // Uses the same rule as the row tap, so the avatar responds as well when it takes the
            // click itself.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (msg.getMessageType().equals("4")) {
                        Message msgss = new Message();
                        msgss.obj = msg;
                        handler.sendMessage(msgss);
                    }
                }
            });
            
            view = convertView;
        }
        
        return view;
    }
    
    private class Holder {
        ImageView iv_icon;
        TextView tv_nickname;
        TextView tv_msgtime;
        TextView tv_msgcontent;
    }
    
}
