/*
 * Shows blocked friends as rows with avatar, nickname, gender icon, age and signature. The list
 * starts out null and is set through freshDataList, so the adapter reports no rows until then.
 * getView recycles rows through a Holder kept in the view tag and fills them from the UserInfo at
 * that position. Avatars load through the shared ImageLoader with options fixed in the
 * constructor.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

/**
 * 黑名单好友列表Adapter
 */

public class BlackFriendAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo> list;

    /* 图片 */
    private ImageLoader imageLoader;
    /**
     * The same account icon stands in for an empty URL, a failed load and loading in progress.
     * Images are cached in memory only, and corners are rounded with radius 10.
     */
    private DisplayImageOptions options;

    public BlackFriendAdapter(Context context) {
        this.context = context;

        /* 图片 */
        imageLoader = ImageLoader.getInstance();
        // Initialises the process-wide ImageLoader singleton with the default configuration on
        // each construction.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.account_head_icon)
                .showImageOnFail(R.drawable.account_head_icon)
                .showImageOnLoading(R.drawable.account_head_icon)
                .cacheInMemory(true).cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    /**
     * Only replaces the reference; nothing here refreshes the list view. New rows appear once the
     * caller has the view redraw, for example through notifyDataSetChanged.
     */
    public void freshDataList(List<UserInfo> lists) {
        this.list = lists;
    }

    @Override
    public int getCount() {
        // Zero while no list has been set, which keeps the list view from calling getView, since
        // getView reads the list without a check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder = null;
        UserInfo userBlack = list.get(position);
        if (converView == null) {
            holder = new Holder();
            converView = LayoutInflater.from(context).inflate(R.layout.activity_black_item, null);
            holder.iv_head = (ImageView) converView.findViewById(R.id.iv_head);//头像
            holder.iv_sex = (ImageView) converView.findViewById(R.id.iv_sex);//性别
            holder.tv_username = (TextView) converView.findViewById(R.id.tv_username);//用户
            holder.tv_age = (TextView) converView.findViewById(R.id.tv_age);//年龄
            holder.tv_sign = (TextView) converView.findViewById(R.id.tv_sign);//个签
            holder.ll_delete = (LinearLayout) converView.findViewById(R.id.ll_delete);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        /* 头像显示 */
        imageLoader.displayImage(userBlack.getHeadImg(), holder.iv_head, options);
        /* 姓名显示 */
        holder.tv_username.setText(userBlack.getNickName());

        String gender = userBlack.getGender();//性别
        // 性别显示
        if (gender.equals("0")) {
            holder.iv_sex.setBackgroundResource(R.drawable.ouyu_detail_male);
        } else if (gender.equals("1")) {
            holder.iv_sex.setBackgroundResource(R.drawable.ouyu_detail_female);
        }
        // 年龄显示
        if (userBlack.getAge() == null || userBlack.getAge().equals("") || userBlack.getAge().equals("-1")) {
            holder.tv_age.setText("");
        } else {
            holder.tv_age.setText(userBlack.getAge());
            // 男生是蓝色，女生是红色
            if (gender.equals("0")) {
                holder.tv_age.setTextColor(Color.parseColor("#769dff"));
            } else {
                holder.tv_age.setTextColor(Color.parseColor("#ff9090"));
            }
        }
        // 个签显示
        if (userBlack.getDescription() == null || userBlack.getDescription().equals("")) {
            // Hidden when empty and made visible otherwise, because a recycled row may have had it
            // hidden.
            holder.tv_sign.setVisibility(View.GONE);
        } else {
            holder.tv_sign.setVisibility(View.VISIBLE);
            // The signature goes through FaceConversionUtil's getExpressionString, which builds
            // the SpannableString that is shown.
            SpannableString spannableString = FaceConversionUtil.getInstace()
                    .getExpressionString(context, userBlack.getDescription());
            holder.tv_sign.setText(spannableString);
        }
        return converView;
    }

    class Holder {
        ImageView iv_head, iv_sex;
        TextView tv_username, tv_age, tv_sign;
        LinearLayout ll_delete;
    }
}
