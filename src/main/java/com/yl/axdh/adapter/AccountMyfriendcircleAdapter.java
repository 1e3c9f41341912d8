/*
 * Binds a list of friend-circle posts to rows that show a thumbnail, a topic and a description.
 * The constructor sets up the shared ImageLoader and one DisplayImageOptions used for every
 * thumbnail. getView reuses inflated rows through a Holder stored as the view tag and fills each
 * row from the FriendCircle at that position. The list is held by reference, so the adapter shows
 * whatever that list contains.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.text.SpannableString;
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
import com.yl.axdh.bean.FriendCircle;
import com.yl.axdh.bean.FriendCirclePhoto;
import com.yl.axdh.utils.emoji.FaceConversionUtil;

import java.util.List;

public class AccountMyfriendcircleAdapter extends BaseAdapter {
    private Context context;
    private List<FriendCircle> lists;

    /* 图片 */
    private ImageLoader imageLoader;
    /**
     * Built once and shared by all rows. The same placeholder covers an empty URL, a failed load
     * and loading in progress, images are cached in memory only, and corners are rounded with
     * radius 20.
     */
    private DisplayImageOptions options;

    public AccountMyfriendcircleAdapter(Context context, List<FriendCircle> lists) {
        this.context = context;
        this.lists = lists;

        /* 图片 */
        imageLoader = ImageLoader.getInstance();
        // Called on the process-wide ImageLoader singleton each time an adapter is built, using
        // the library's default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_list_moren_icon)
                .showImageOnFail(R.drawable.photo_list_moren_icon)
                .showImageOnLoading(R.drawable.photo_list_moren_icon)
                .cacheInMemory(true).cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getView, which reads the
        // list without a null check.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lists == null ? 0 : position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder = null;
        FriendCircle bean = lists.get(position);
        if (converView == null) {
            holder = new Holder();
            converView = LayoutInflater.from(context).inflate(R.layout.activity_account_myfriendcircle_item, null);
            holder.iv_friendcircle = (ImageView) converView.findViewById(R.id.iv_friendcircle);
            holder.tv_friendcircle_topic = (TextView) converView.findViewById(R.id.tv_friendcircle_topic);
            holder.tv_friendcircle_description = (TextView) converView.findViewById(R.id.tv_friendcircle_description);
            converView.setTag(holder);
        } else {
            // Recycled row: its child views were found when it was first inflated, so only the
            // content below is rebound.
            holder = (Holder) converView.getTag();
        }

        /* 显示图片 */
        imageLoader.displayImage(((FriendCirclePhoto) bean.getFcPhotoList().get(0)).getImgUrl(), holder.iv_friendcircle, options);

        /* 显示话题 */
        if (bean.getTopicTitle() == null || bean.getTopicTitle().equals("")) {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of the post it showed before.
            holder.tv_friendcircle_topic.setVisibility(View.GONE);
        } else {
            holder.tv_friendcircle_topic.setVisibility(View.VISIBLE);
            // A topic of travel is shown as #travel#.
            holder.tv_friendcircle_topic.setText("#" + bean.getTopicTitle() + "#");
        }

        /* 显示内容 */
        if (bean.getDescription() == null || bean.getDescription().equals("")) {
            holder.tv_friendcircle_description.setVisibility(View.GONE);
        } else {
            holder.tv_friendcircle_description.setVisibility(View.VISIBLE);
            // The raw description goes through FaceConversionUtil's getExpressionString, and the
            // SpannableString it returns becomes the text.
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bean.getDescription());
            holder.tv_friendcircle_description.setText(spannableString);
        }

        return converView;
    }

    class Holder {
        ImageView iv_friendcircle;
        TextView tv_friendcircle_topic;
        TextView tv_friendcircle_description;
    }
}
