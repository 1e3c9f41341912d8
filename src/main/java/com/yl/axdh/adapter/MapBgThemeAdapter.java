/*
 * Lists map background themes, four preview pictures per row, and turns taps into Handler messages
 * for the hosting screen. getView binds each MapBgTheme to a recycled row: it loads the previews
 * with Picasso, shows a plain or a discounted price, and labels the status button. Picture taps
 * post what = 5. The button either posts a purchase request (what = 2), or calls getData and
 * download to fetch the pictures on a worker thread and then posts what = 1. The shared listener
 * reports the end of the download as what = 3 and failure as what = 4, and restarts the list once
 * on error while the network is up.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yl.axdh.R;
import com.yl.axdh.bean.MapBgTheme;
import com.yl.axdh.bean.MultiFile;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.net.MultiFileDown;
import com.yl.axdh.utils.MultiFileDownListener;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.RecyclerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Message codes sent to handler: 1 after a download is started, 2 for a purchase request, 3 when
 * every file is done, 4 when the download fails, and 5 for a tapped preview picture.
 */
public class MapBgThemeAdapter extends BaseAdapter {

    /**
     * Shared by getData and the download thread. A later button press
     * replaces it while an earlier download may still be running.
     */
    private List<MultiFile> list_multifile = null;
    /** Whether this download has already been restarted once after an error. */
    private boolean retried = false;

    /**
     * Kept as fields, not locals. getData clears each path, then sets it when that URL is non-empty.
     */
    private String SDPath1 = "";// 路径一
    private String SDFileExtension1 = "";// 文件扩展名
    private String SDPath2 = "";// 路径二
    private String SDFileExtension2 = "";// 文件扩展名
    private String SDPath3 = "";// 路径三
    private String SDFileExtension3 = "";// 文件扩展名
    private String SDPath4 = "";// 路径四
    private String SDFileExtension4 = "";// 文件扩展名

    private Context context;
    private List<MapBgTheme> list;
    /**
     * Receives every message this adapter sends. Because sendMessage is used, the worker threads'
     * messages are handled on the handler's own looper thread.
     */
    private Handler handler = null;

    public MapBgThemeAdapter(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    /**
     * Only replaces the reference, so callers call notifyDataSetChanged afterwards for the list
     * view to redraw.
     */
    public void setDataList(List<MapBgTheme> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null list gives id 0. Otherwise the id is the position itself.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // getView is only asked for positions below getCount, so list is non-null here.
        final MapBgTheme bean = list.get(position);

        Holder holder;

        if (converView == null) {

            holder = new Holder();
            converView = LayoutInflater.from(context).inflate(R.layout.activity_ldx_mapbg_item, null);

            holder.ll_top = (LinearLayout) converView.findViewById(R.id.ll_top);
            holder.ll_bottom = (LinearLayout) converView.findViewById(R.id.ll_bottom);
            holder.fl_lockscreen = (FrameLayout) converView.findViewById(R.id.fl_lockscreen);
            holder.fl_mainscreen = (FrameLayout) converView.findViewById(R.id.fl_mainscreen);
            holder.fl_ldxcall = (FrameLayout) converView.findViewById(R.id.fl_ldxcall);
            holder.fl_freecall = (FrameLayout) converView.findViewById(R.id.fl_freecall);
            holder.iv_lockscreen = (RecyclerImageView) converView.findViewById(R.id.iv_lockscreen);
            holder.iv_mainscreen = (RecyclerImageView) converView.findViewById(R.id.iv_mainscreen);
            holder.iv_ldxcall = (RecyclerImageView) converView.findViewById(R.id.iv_ldxcall);
            holder.iv_freecall = (RecyclerImageView) converView.findViewById(R.id.iv_freecall);

            holder.tv_disprice = (TextView) converView.findViewById(R.id.tv_disprice);
            holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
            holder.btn_status = (Button) converView.findViewById(R.id.btn_status);

            // The row size is set only when a view is inflated, and recycled views keep it.
            // Example: a 1080-pixel-wide screen gives a height of (int)(1080 / 1.15) = 939.
            int width = FaceConversionUtil.getScreenSize(context)[0];
            int heigth = (int) (width / 1.15);
            LinearLayout.LayoutParams para;
            para = (LinearLayout.LayoutParams) holder.ll_top.getLayoutParams();
            para.width = width;
            para.height = heigth;
            holder.ll_top.setLayoutParams(para);

            // setPadding takes raw pixels, so this inset does not scale with screen density.
            holder.ll_top.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) holder.ll_bottom.getLayoutParams();
            params.width = width;
            params.height = heigth;
            holder.ll_bottom.setLayoutParams(params);

            holder.ll_bottom.setPadding(10, 10, 10, 10);
            converView.setTag(holder);

        } else {
            holder = (Holder) converView.getTag();
        }

        // Each preview is decoded at 200 x 356 in RGB_565, which takes two bytes per pixel instead
        // of four. A load failure shows photo_moren_long_icon.
        Picasso.with(context).load(bean.getFirstUrl()).resize(200, 356).config(Bitmap.Config.RGB_565).error(R.drawable.photo_moren_long_icon).into(holder.iv_lockscreen);

        Picasso.with(context).load(bean.getSecondUrl()).resize(200, 356).config(Bitmap.Config.RGB_565).error(R.drawable.photo_moren_long_icon).into(holder.iv_mainscreen);

        Picasso.with(context).load(bean.getThirdUrl()).resize(200, 356).config(Bitmap.Config.RGB_565).error(R.drawable.photo_moren_long_icon).into(holder.iv_ldxcall);

        Picasso.with(context).load(bean.getFourthUrl()).resize(200, 356).config(Bitmap.Config.RGB_565).error(R.drawable.photo_moren_long_icon).into(holder.iv_freecall);
        // 初始化价格显示
        if (bean.getIsdiscount().equals("0")) {
            // Without a discount only tv_price is shown. tv_disprice is hidden so that text left
            // from a recycled discounted row does not show.
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_disprice.setVisibility(View.GONE);

            // Only the exact strings "0" and "0.0" show the free label. A value such as "0.00" is
            // shown as a number with the currency suffix.
            if (bean.getPrice().equals("0") || bean.getPrice().equals("0.0")) {
                holder.tv_price.setText("免费");
            } else {
                holder.tv_price.setText(bean.getPrice() + "秀币");
            }

            holder.tv_price.setTextSize(14);
            holder.tv_price.setTextColor(Color.parseColor("#5c68ff"));
            // Clears the strike-through that the discount branch may have set on this recycled
            // TextView.
            holder.tv_price.getPaint().setFlags(0);

        } else {

            // With a discount both prices show: the discount in the highlight colour, and the old
            // price in grey with a strike-through.
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_disprice.setVisibility(View.VISIBLE);

            if (bean.getDiscount().equals("0") || bean.getDiscount().equals("0.0")) {
                holder.tv_disprice.setText("免费");
            } else {
                holder.tv_disprice.setText("特价：" + bean.getDiscount() + "秀币");
            }
            holder.tv_disprice.setTextColor(Color.parseColor("#5c68ff"));
            holder.tv_price.setTextColor(Color.parseColor("#818181"));
            holder.tv_price.setText(bean.getPrice() + "秀币");
            // ORs the flag into the existing paint flags, so the other flags stay as they were.
            holder.tv_price.getPaint().setFlags(holder.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
        }
        // 判断是否购买过
        if (bean.getIsOrder().equals("0")) { // 没有购买,
            // 价格是否为0
            if (bean.getRealprice().equals("0") || bean.getRealprice().equals("0.0")) {
                // For a theme not yet ordered, realprice decides the label, not price or discount.
                // "0" or "0.0" offers a direct download, and any other value offers a purchase.
                holder.btn_status.setText("一键下载");
            } else {
                holder.btn_status.setText("一键购买");
            }
        } else if (bean.getIsOrder().equals("1")) {// 购买过
            // For ordered themes both branches set the same label. An isOrder other than "0" or
            // "1" leaves whatever text the recycled button had.
            if (bean.getIsDownload().equals("0")) {

                holder.btn_status.setText("一键下载");
            } else {
                holder.btn_status.setText("一键下载");
            }
        }

        // Listeners are set on every bind, not only on inflate, so a recycled row reports the bean
        // at its current position.
        holder.fl_lockscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                msg.what = 5;
                Bundle bundle = new Bundle();
                // All four frames send the same message shape and differ only in which picture id
                // goes under themeId.
                bundle.putString("themeId", bean.getFirstPictureId());
                bundle.putString("flag", "mapbgldx");

                bundle.putSerializable("mapBgTheme", bean);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });
        holder.fl_mainscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("themeId", bean.getSecondPictureId());
                bundle.putString("flag", "mapbgldx");
                bundle.putSerializable("mapBgTheme", bean);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });
        holder.fl_ldxcall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("themeId", bean.getThirdPictureId());
                bundle.putString("flag", "mapbgldx");
                bundle.putSerializable("mapBgTheme", bean);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });

        holder.fl_freecall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("themeId", bean.getFourthPictureId());
                bundle.putString("flag", "mapbgldx");
                bundle.putSerializable("mapBgTheme", bean);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });

        holder.btn_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click re-reads isOrder and realprice from the bean, so it follows the same
                // rules as the label set above.
                if (bean.getIsOrder().equals("0")) {
                    if (bean.getRealprice().equals("0") || bean.getRealprice().equals("0.0")) {

                        // getData also assigns list_multifile, so this stores the same list. If
                        // all four URLs are empty the list is empty: no download starts, but what
                        // = 1 is still posted.
                        list_multifile = getData(bean);
                        if(list_multifile != null && list_multifile.size()>0){
                            download();
                        }

                        // Posted without waiting for the download, which goes on in its own
                        // thread. Its outcome arrives separately as what = 3 or what = 4.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("mapbgthemeId", bean.getId());
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    } else {
                        // A paid theme that is not ordered posts what = 2 with its id, name and
                        // realprice, so the host can run the purchase. Nothing is downloaded here.
                        Message msg = new Message();
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putString("saraPictureId", bean.getId());
                        bundle.putString("saraPictureName", bean.getName());
                        bundle.putString("saraPicturePrice", bean.getRealprice());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } else if (bean.getIsOrder().equals("1")) {
                    // Ordered themes download whatever their price is.
                    list_multifile = getData(bean);
                    if(list_multifile != null && list_multifile.size()>0){
                        download();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("mapbgthemeId", bean.getId());
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            }
        });

        return converView;
    }

    /**
     * Caches the row's views on the first inflate, so recycled rows skip findViewById.
     */
    class Holder {

        LinearLayout ll_top;
        LinearLayout ll_bottom;
        FrameLayout fl_lockscreen;
        FrameLayout fl_mainscreen;
        FrameLayout fl_ldxcall;
        FrameLayout fl_freecall;
        RecyclerImageView iv_lockscreen;
        RecyclerImageView iv_mainscreen;
        RecyclerImageView iv_ldxcall;
        RecyclerImageView iv_freecall;
        TextView tv_disprice;
        TextView tv_price;
        Button btn_status;

    }

    /**
     * Shows the progress dialog on the calling thread, then downloads on a new thread. A
     * DownException closes the dialog and posts what = 4.
     */
    private void download() {
        // Reset on every press, so each new download gets one restart in error().
        retried = false;
        GeneralDialogView.showProgress(context, "下载中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Reads the list_multifile field when the thread runs, not a copy taken at the
                    // press.
                    MultiFileDown down = new MultiFileDown(multiFileDownListener, list_multifile);
                    down.doStartDown();
                } catch (MultiFileDown.DownException e) {
                    e.printStackTrace();
                    GeneralDialogView.closeProgress();
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Shared by the first download and by any restart. Only singleDownEnd, error and allEnd act;
     * the other callbacks are empty.
     */
    private MultiFileDownListener multiFileDownListener = new MultiFileDownListener() {

        @Override
        public void singleDownLoading(List<MultiFile> lists, MultiFile lastFile) {

        }

        @Override
        public void singleDownLoadStart(List<MultiFile> lists, MultiFile lastFile) {

        }

        @Override
        public void singleDownEnd(List<MultiFile> lists, MultiFile lastFile) {
            if (lastFile != null) {
                // Builds the saved path from the file's folder and name, then has the media
                // scanner index it so gallery apps can list the picture.
                String fileName = lastFile.getSaveFolder() + File.separator + lastFile.getFileName();
                if (!fileName.equals("")) {
                    MediaScannerConnection.scanFile(context, new String[] { fileName }, null, null);
                }
            }

        }

        @Override
        public void netError(List<MultiFile> lists, MultiFile lastFile, String msg) {

        }

        @Override
        public void fileExists(MultiFile lastFile) {

        }

        @Override
        public void error(List<MultiFile> lists, MultiFile lastFile, String msg) {
            // Deletes the failed file if it is there, so the next attempt downloads it again.
            GeneralDialogView.closeProgress();
            if (lastFile != null) {
                String fileName = lastFile.getSaveFolder() + File.separator + lastFile.getFileName();
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                }
            }

            // With no network, or once a restart has failed too, posts what = 4 and stops.
            if (!NetHelp.isNetWorkAvailable(context) || retried) {
                Message msg2 = new Message();
                msg2.what = 4;
                handler.sendMessage(msg2);
            } else {
                // With network, restarts the whole list that failed once, not just the failed
                // file. The progress dialog is not shown again.
                retried = true;
                // Restarts with the list the downloader handed in, which may differ from the field
                // if a later press replaced it.
                final List<MultiFile> retryList = lists;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            MultiFileDown down = new MultiFileDown(multiFileDownListener, retryList);
                            down.doStartDown();
                        } catch (MultiFileDown.DownException e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
            }

        }

        @Override
        public void allEnd(List<MultiFile> arg0) {
            // Closes the dialog that download() opened, then posts what = 3 once the downloader
            // reports the whole list done.
            GeneralDialogView.closeProgress();
            Message msg = new Message();
            msg.what = 3;

            handler.sendMessage(msg);
        }

    };

    /**
     * Builds one MultiFile per non-empty URL, in first-to-fourth order, all saved in
     * LDX_BGPHONE_FOLDER. Each file is named after its picture id followed by the last four
     * characters of its URL. Example: URL ".../abc.png" with picture id "88" gives 88.png, while a
     * ".jpeg" URL gives 88jpeg with no dot.
     */
    public List<MultiFile> getData(MapBgTheme bean) {
        // Replaces the shared field before filling it, so the returned list is also the one that
        // download() will read.
        list_multifile = new ArrayList<MultiFile>();
        // Without this clearing, an empty URL in this bean would still pass the checks below using
        // the previous bean's file name.
        SDPath1 = "";
        SDPath2 = "";
        SDPath3 = "";
        SDPath4 = "";

        if (!bean.getFirstUrl().equals("")) {
            // Assumes each non-empty URL has at least four characters; a shorter one makes
            // substring throw StringIndexOutOfBoundsException.
            SDFileExtension1 = bean.getFirstUrl().substring(bean.getFirstUrl().length() - 4, bean.getFirstUrl().length());
            SDPath1 = bean.getFirstPictureId() + SDFileExtension1;
        }

        if (!bean.getSecondUrl().equals("")) {
            SDFileExtension2 = bean.getSecondUrl().substring(bean.getSecondUrl().length() - 4, bean.getSecondUrl().length());
            SDPath2 = bean.getSecondPictureId() + SDFileExtension2;
        }
        if (!bean.getThirdUrl().equals("")) {
            SDFileExtension3 = bean.getThirdUrl().substring(bean.getThirdUrl().length() - 4, bean.getThirdUrl().length());
            SDPath3 = bean.getThirdPictureId() + SDFileExtension3;
        }
        if (!bean.getFourthUrl().equals("")) {
            SDFileExtension4 = bean.getFourthUrl().substring(bean.getFourthUrl().length() - 4, bean.getFourthUrl().length());
            SDPath4 = bean.getFourthPictureId() + SDFileExtension4;
        }
        // Checks the path rather than the URL. The two agree because a path is only set when its
        // URL is non-empty.
        if (!SDPath1.equals("")) {
            MultiFile bean1 = new MultiFile(bean.getFirstUrl(), Constants.FolderConstants.LDX_BGPHONE_FOLDER, SDPath1);
            list_multifile.add(bean1);

        }
        if (!SDPath2.equals("")) {
            MultiFile bean2 = new MultiFile(bean.getSecondUrl(), Constants.FolderConstants.LDX_BGPHONE_FOLDER, SDPath2);
            list_multifile.add(bean2);
        }
        if (!SDPath3.equals("")) {
            MultiFile bean3 = new MultiFile(bean.getThirdUrl(), Constants.FolderConstants.LDX_BGPHONE_FOLDER, SDPath3);
            list_multifile.add(bean3);
        }
        if (!SDPath4.equals("")) {
            MultiFile bean4 = new MultiFile(bean.getFourthUrl(), Constants.FolderConstants.LDX_BGPHONE_FOLDER, SDPath4);
            list_multifile.add(bean4);
        }

        return list_multifile;
    }
}
