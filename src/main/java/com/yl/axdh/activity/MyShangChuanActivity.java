/*
 * Shows the signed-in user's own uploaded pictures in a paged pull-to-refresh grid, and lets them
 * delete one, open one, or add a new one from the camera or gallery. Loading works like this: a
 * MSG_ON_MORE message to mHandler increments pageNo and starts an AsyncTaskExecutor request. The
 * result comes back through onAsyncTaskSuccess, which parses it into reconBeanList and posts a
 * success message. mHandler then binds or refreshes the adapter. A new picture is cropped to a
 * 10:16 ratio, saved as thqm.jpg in the app's files directory and posted by HttpMultipartPost. The
 * upload's completion message to picmHandler triggers updateUrl, which resets paging and reloads
 * from page 1. reconBeanList is shared with the detail screen through
 * GlobalDefiner.MyImageDetailRecomBeanList.
 */
package com.yl.axdh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovocw.common.useful.StringUtil;
import com.lenovocw.ui.bitmap.ImageUtils;
import com.yl.axdh.R;
import com.yl.axdh.adapter.CropOptionAdapter;
import com.yl.axdh.adapter.WangYou_SignstrueShowAdapter;
import com.yl.axdh.base.ThemeBaseActivity;
import com.yl.axdh.bean.CropOption;
import com.yl.axdh.bean.SignatureShowBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.listener.AsyncTaskListener;
import com.yl.axdh.utils.AsyncTaskExecutor;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.GlobalDefiner;
import com.yl.axdh.utils.HttpConnect;
import com.yl.axdh.utils.HttpMultipartPost;
import com.yl.axdh.utils.MapBean;
import com.yl.axdh.utils.PullGridView;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.MyMessageShow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我上传的
 */
public class MyShangChuanActivity extends ThemeBaseActivity implements AsyncTaskListener,
        AdapterView.OnItemClickListener, PullGridView.OnRefreshListener {

    private final String TAG = "MySignatureShowActivity";
    private boolean isOnlyOnePage = true;
    /**
     * Number of the last page requested. It starts at 0, so the first MSG_ON_MORE asks for page 1.
     * A failed request decrements it, so the next load-more asks for the same page again.
     */
    private int pageNo = 0;
    /**
     * Items per page. It goes into the request URL and also sets where the grid scrolls after a
     * later page arrives.
     */
    private int pageSize = 12;
    /**
     * Page count taken from the last response. A value of 0 means unknown, and load-more is not
     * capped until a response supplies totalPages.
     */
    private int totalPage = 0;
    private PullGridView photoGrid;
    List<MapBean> dataList = null;
    int dataListSize = 0;
    /**
     * Items currently shown. A page-1 response clears it and later pages append to it. onResume
     * may replace it with the shared GlobalDefiner list, and onItemClick publishes it there.
     */
    private List<SignatureShowBean> reconBeanList = new ArrayList<SignatureShowBean>();
    /**
     * Cached list size. onItemClick compares taps against it, so a position past the loaded items,
     * such as a footer cell, opens nothing.
     */
    private int reconmmendBeanListSize = 0;
    /**
     * Becomes null after relcleAll. It is recreated by onResume or by the next page-1 success in
     * mHandler.
     */
    WangYou_SignstrueShowAdapter recommendAdapter = null;
    public final int MSG_ON_MORE = 1, MSG_ON_REFRESH = 2;
    private boolean isfirst = true;
    /**
     * Preferences opened in helpMenu. helpTS reads them, so helpMenu has to run first.
     */
    private SharedPreferences share;
    /**
     * All grid and placeholder updates happen in this handler. It is created without an explicit
     * Looper, so it runs on the thread that built the activity, which is the main thread. Network
     * callbacks only post messages to it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case MSG_ON_REFRESH: // 刷新
                    updateUrl();
                    break;
                case MSG_ON_MORE: // 加载更多
                    // pageNo is incremented before the cap check. For example, with totalPage = 3
                    // and pageNo = 3, it becomes 4, 4 > 3, so the grid state is set and no request
                    // is sent. pageNo stays at 4 afterwards.
                    pageNo++;
                    if ((totalPage != 0) && (pageNo > totalPage)) {
                        if (photoGrid != null) {
                            photoGrid.setState(5);
                        }
                    } else {
                        // type is sent as orderType. For page 2 the query ends in
                        // "&pageNo=2&pageSize=12". userInfo must be non-null here, otherwise the
                        // call throws and the catch below swallows it.
                        String url = String.format("%s?userId=%s&orderType=%s&pageNo=%d&pageSize=%d",
                                Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/getSignPicsList.do",
                                userInfo.getUserId(), type, pageNo, pageSize);
                        Log.e("xmf", "url--" + url);
                        queryRecommendList(MyShangChuanActivity.this, url);
                        if (isfirst) {
                            isfirst = false;
                        }
                        // The pull indicator is closed as soon as the request starts, without
                        // waiting for its response.
                        photoGrid.onRefreshComplete();
                    }
                    break;
                case 257: // 请求成功
                    // arg1 carries the task type that was passed to queryRecommendList, so only
                    // responses from that request are bound here.
                    if (msg.arg1 == 337) {
                        // Page 1 always builds a fresh adapter, because updateUrl and relcleAll
                        // may have dropped the old one. Later pages reuse the existing adapter
                        // with the extended list.
                        if (pageNo == 1) {
                            recommendAdapter = new WangYou_SignstrueShowAdapter(MyShangChuanActivity.this, photoGrid, reconBeanList);
                            reconmmendBeanListSize = reconBeanList.size();
                            photoGrid.setAdapter(recommendAdapter);
                        } else {
                            if (recommendAdapter != null) {
                                recommendAdapter.setList(reconBeanList);
                                recommendAdapter.notifyDataSetInvalidated();
                                reconmmendBeanListSize = reconBeanList.size();
                            }
                            photoGrid.onRefreshComplete();
                            // Scrolls to the first item of the page that just arrived. With pageNo
                            // = 3 and pageSize = 12, that is position 24.
                            photoGrid.setSelection(pageSize * (pageNo - 1));
                        }
                        // The empty-state view follows the list size after every successful load,
                        // including a page-1 reply that carried no items.
                        if (reconBeanList.size() <= 0) {
                            meiyouxiupai.setVisibility(View.VISIBLE);
                        } else {
                            meiyouxiupai.setVisibility(View.GONE);
                        }
                        ll_progressBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 258: // 连接中断
                case 259: // 请求失败
                    ll_progressBar.setVisibility(View.INVISIBLE);
                    MyMessageShow.MyDialogOneButton(MyShangChuanActivity.this, "\u4fe1\u606f\u63d0\u793a",
                            "\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", true);
                    // Undoes the increment made in MSG_ON_MORE, so a retry requests the same page
                    // instead of skipping it.
                    pageNo--;
                    photoGrid.onRefreshComplete();
                    break;
                case 4097:
                case 4098:
                case 4099:
                    // Any of these three codes closes the screen only when arg1 is 1. Any other
                    // arg1 is ignored.
                    if (msg.arg1 == 1)
                        finish();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Filled in onCreate from the database user, or else the cached user. Both stay empty if
     * neither exists.
     */
    String PHONENUM = "";
    String userId = "";

    /**
     * Frees the adapter's bitmaps and detaches it from the grid. After this the adapter reference
     * is null, so a second call does nothing, and onResume or the next page-1 success builds a new
     * one.
     */
    private void relcleAll() {
        try {
            if (recommendAdapter != null) {
                Log.e(TAG, " *** onPause()  null != recommendAdapte ");
                recommendAdapter.recycleBitmap();
                recommendAdapter = null;
                photoGrid.setAdapter(recommendAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The back button and the header back view already call this
        // before finishing, and the null guard makes the repeat a no-op.
        relcleAll();
    }

    private UserInfo userInfo = null;
    private Context context;
    private DBService dbService;
    private LinearLayout loading;
    private Button loadingButton;
    private LinearLayout head;
    FrameLayout helplayout;
    private TextView button;
    private LinearLayout footer;
    private LinearLayout all_linear;
    public LinearLayout check_sun_linear;
    /**
     * Created lazily on the first delete and reused afterwards.
     */
    private ProgressDialog pd;
    /**
     * Kept so the confirm button's listener can dismiss the dialog it belongs to.
     */
    private Dialog mDialog;

    /**
     * 删除图片
     * 
     * @param nums
     */
    private void delPic(final int nums) {
        // The dialog is not cancelable, so the user cannot trigger another delete while this
        // request is running.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("\u5220\u9664\u56fe\u7247\u4e2d\uff0c\u8bf7\u7a0d\u540e... ...");
            pd.setCancelable(false);
        }
        pd.show();
        // The HTTP call runs on a plain background thread. Its result reaches the UI only through
        // delHandler, as what 111, arg1 set to the position, and obj set to the response text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty if the request throws, and delHandler treats an empty result as a
                // failed delete.
                String result = "";
                try {
                    Map<String, String> pa = new HashMap<String, String>();
                    // The picture id is read by index from the shared list on this background
                    // thread. The index is the grid position captured at long-press time.
                    pa.put("picId", reconBeanList.get(nums).getId());
                    pa.put("userId", userId);
                    result = HttpConnect.postHttpString(Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/delUserPic.do", pa);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent whether or not the request succeeded, so the progress dialog is always
                // dismissed.
                delHandler.obtainMessage(111, nums, 0, result).sendToTarget();
            }
        }).start();
    };

    /**
     * Runs on the main thread. It always closes the progress dialog first, then interprets the
     * server reply.
     */
    private Handler delHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pd != null) {
                pd.cancel();
            }
            try {
                String result = (String) msg.obj;
                if (result != null && !"".equals(result)) {
                    JSONObject jsonobj = new JSONObject(result);
                    // Only code "200" removes the item. The removal uses the same position that
                    // was sent, and the list and cached size are then refreshed together.
                    if ("200".equals(jsonobj.getString("code"))) {
                        // arg1 is an int, so this calls remove by index, not remove by object.
                        reconBeanList.remove(msg.arg1);
                        if (recommendAdapter != null) {
                            recommendAdapter.setList(reconBeanList);
                            recommendAdapter.notifyDataSetInvalidated();
                            reconmmendBeanListSize = reconBeanList.size();
                            if (reconBeanList.size() <= 0) {
                                meiyouxiupai.setVisibility(View.VISIBLE);
                            } else {
                                meiyouxiupai.setVisibility(View.GONE);
                            }
                        }
                        Toast.makeText(MyShangChuanActivity.this, "\u56fe\u7247\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        // getString throws when "message" is absent. The catch below then shows
                        // the default failure text. An empty message also falls back to that text.
                        String msgs = jsonobj.getString("message");
                        if (StringUtil.isEmpty(msgs)) {
                            msgs = "\u56fe\u7247\u5220\u9664\u5931\u8d25";
                        }
                        Toast.makeText(MyShangChuanActivity.this, msgs, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyShangChuanActivity.this, "\u56fe\u7247\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MyShangChuanActivity.this, "\u56fe\u7247\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }

        };
    };
    private String name;
    private LinearLayout wysc_bottom;
    private LinearLayout meiyouxiupai;// 没有修拍
    private TextView check_linear_content;
    private LinearLayout check_linear;
    private TextView check_new;
    private TextView check_time;
    /**
     * Sent as the orderType query parameter on every list request.
     */
    private String type = "2";
    /**
     * Loading overlay. updateUrl shows it, and it is hidden again on success or failure.
     */
    private LinearLayout ll_progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdsc_activity);
        context = this;
        dbService = DBService.getInstance(context);
        // User identity comes from the local database first, then from the in-memory cached user.
        // The upload path repeats this lookup when userId is still empty.
        userInfo = dbService.selectUserInfo();
        if (userInfo != null) {
            PHONENUM = userInfo.getPhoneNumber();
            userId = userInfo.getUserId();
        } else {
            if (Constants.CacheConstants.USER != null) {
                PHONENUM = Constants.CacheConstants.USER.getPhoneNumber();
                userId = Constants.CacheConstants.USER.getUserId();
            }
        }
        Intent intent = getIntent();
        boolean showB = true;
        // "name" becomes the header title. "showB" decides whether the bottom bar shows and
        // defaults to true when absent.
        if (intent != null) {
            name = intent.getStringExtra("name");
            showB = intent.getBooleanExtra("showB", true);
        }
        // The order matters. initView finds photoGrid and footer, initViewData uses them, and
        // initData only posts a message. That message is handled after onCreate returns, by which
        // time initEvent has attached the listeners.
        initView();
        initViewData();
        initData();
        initEvent();
        if (showB) {
            wysc_bottom.setVisibility(View.VISIBLE);
        } else {
            wysc_bottom.setVisibility(View.GONE);
        }
        // helpMenu assigns share, and helpTS reads it, so these two calls cannot be swapped.
        helpMenu();
        helpTS();
    }

    /**
     * Shows a one-time hint view. It appears while the stored flag is false, and tapping it sets
     * the flag to true and hides it for good.
     */
    private void helpTS() {
        helpTiShi = (TextView) findViewById(R.id.helpTiShi);
        helpTiShi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = share.edit();
                edit.putBoolean("sharedisfirstapkmypic", true);
                edit.commit();
                helpTiShi.setVisibility(View.GONE);
            }
        });
        // A missing key reads as false, so a first launch shows the hint.
        boolean isfirstapk = share.getBoolean("sharedisfirstapkmypic", false);
        if (!isfirstapk) {
            helpTiShi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the first resume after onCreate there is no adapter yet, so one is created over the
     * still-empty list. On later resumes, if the shared GlobalDefiner list is not reported null,
     * it is adopted, so this screen and the detail screen hold the same list object.
     */
    public void onResume() {
        super.onResume();
        Log.e(TAG, " *** onResume() ");
        if (recommendAdapter == null) {
            Log.e(TAG, " *** onResume()  null == recommendAdapte ");
            recommendAdapter = new WangYou_SignstrueShowAdapter(this, photoGrid, reconBeanList);
            photoGrid.setAdapter(recommendAdapter);
        } else {
            boolean isListNull = ContentData.isListNull(GlobalDefiner.MyImageDetailRecomBeanList);
            if (isListNull) {
                recommendAdapter.setList(reconBeanList);
                recommendAdapter.notifyDataSetChanged();
            } else {
                // Adopting the shared list also means the later updateUrl clears it, because both
                // references point to the same list.
                reconBeanList = GlobalDefiner.MyImageDetailRecomBeanList;
                recommendAdapter.setList(reconBeanList);
                recommendAdapter.notifyDataSetChanged();
                meiyouxiupai.setVisibility(View.GONE);
            }

        }
    }

    public void onPause() {
        super.onPause();
        Log.e(TAG, " *** onPause() ");
        if (recommendAdapter != null) {
            Log.e(TAG, " *** onPause()  null != recommendAdapte ");
        }
    }

    @Override
    public void initData() {
        // Posted rather than handled directly. It becomes the page-1 request once the message
        // queue reaches it.
        mHandler.sendEmptyMessage(MSG_ON_MORE);
    }

    @Override
    public void initView() {
        // Must run first, because it assigns check_sun_linear, which the check_linear listener
        // below and onItemClick both use.
        xiaLa();
        meiyouxiupai = (LinearLayout) findViewById(R.id.ll_meiyougerenxiupai);
        meiyouxiupai.setVisibility(View.GONE);
        photoGrid = (PullGridView) findViewById(R.id.subjectGrid);
        loading = (LinearLayout) findViewById(R.id.loading);
        loadingButton = (Button) findViewById(R.id.loadingButton);
        head = (LinearLayout) findViewById(R.id.head);
        footer = (LinearLayout) findViewById(R.id.footer);
        ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        hd_common_typename = (TextView) findViewById(R.id.hd_common_typename);
        // name comes from the intent and may be null, which leaves the title blank.
        hd_common_typename.setText(name);
        main_header_back = (LinearLayout) findViewById(R.id.main_header_back);
        wysc_bottom = (LinearLayout) findViewById(R.id.wysc_bottom);
        check_linear_content = (TextView) findViewById(R.id.check_mylinear_content);
        check_linear = (LinearLayout) findViewById(R.id.mycheck_linear);
        // Toggles the dropdown panel between visible and gone on each tap.
        check_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_sun_linear.getVisibility() == View.VISIBLE) {
                    check_sun_linear.setVisibility(View.GONE);
                } else {
                    check_sun_linear.setVisibility(View.VISIBLE);
                }
            }
        });
        main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bitmaps are released before finishing, just as the back key does in onKeyDown.
                relcleAll();
                finish();
            }
        });
    }

    @Override
    public void initViewData() {
        // The grid's own footer view is placed full width inside the footer container, using the
        // layout weight given here.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        footer.addView(photoGrid.getFooterView(), p);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        photoGrid.setonRefreshListener(this);
        photoGrid.setOnItemClickListener(this);

        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    mDialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "\u4fe1\u606f\u63d0\u793a",
                            "\u786e\u5b9a\u5220\u9664\u6b64\u5f20\u56fe\u7247\uff1f", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // Deletes the position captured at long-press time. If the list
                            // changed while the dialog was open, that index may point at a
                            // different item.
                            delPic(position);
                        }
                    }, "\u53d6\u6d88", "\u786e\u5b9a");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap on the grid also collapses the dropdown panel.
        check_sun_linear.setVisibility(View.GONE);
        // Positions at or beyond the cached size are ignored. For example, with 12 loaded items,
        // taps at positions 12 and up open nothing.
        if (position < reconmmendBeanListSize) {
            SignatureShowBean mBean = reconBeanList.get(position);
            Intent intent = new Intent(this, MyImageDetailActivity.class);
            intent.putExtra("id", mBean.getId());
            intent.putExtra("url", mBean.getUrl());
            intent.putExtra("description", mBean.getSigncontent());
            intent.putExtra("currentIndex", position);
            intent.putExtra("pinlun_num", mBean.getCommentsCount());
            intent.putExtra("dianzai_num", mBean.getHouseCount());
            intent.putExtra("is_dianzai", mBean.getIsLiked());
            // The whole list is published so the detail screen can use it alongside currentIndex.
            // onResume later picks the same list back up.
            GlobalDefiner.MyImageDetailRecomBeanList = reconBeanList;
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        Log.e("SHAN", "____ onRefresh  ");
        // Both pull callbacks only post messages, so refresh and load-more run in queue order on
        // mHandler.
        mHandler.sendEmptyMessage(MSG_ON_REFRESH);
    }

    @Override
    public void onMore() {
        Log.e("SHAN", "____ onMore ");
        mHandler.sendEmptyMessage(MSG_ON_MORE);
    }

    @Override
    public void onAsyncTaskSuccess(int type, int index, Object data) {
        Log.e(TAG, "onAsyncTaskSuccess  type = " + type);
        switch (type) {
        // The task type here matches the value passed in queryRecommendList. Replies from any
        // other type are ignored.
        case 337: // 推荐列表
            String result = (String) data;
            Log.e(TAG, "onAsyncTaskSuccess  " + result);
            if (result != null && !result.equals("")) {
                // A page-1 reply clears the list before parsing, so a refresh replaces the items
                // instead of appending to them. This also happens when the reply's code is not
                // "200", and that case still posts success, which leaves an empty grid.
                if (pageNo == 1) {
                    reconBeanList.clear();
                }
                try {
                    JSONObject jsonobj1 = new JSONObject(result);
                    if (jsonobj1.optString("code").equals("200")) {
                        String str_data = jsonobj1.optString("data");
                        // "data" is read as text and then parsed again. That works whether the
                        // server sends a nested object, whose optString is its JSON text, or a
                        // string that contains JSON.
                        JSONObject jsonobj = new JSONObject(str_data);
                        String totalPages = jsonobj.optString("totalPages");
                        // An empty or missing totalPages keeps the previous totalPage value.
                        if (totalPages != null && !totalPages.equals("")) {
                            totalPage = Integer.parseInt(totalPages);
                        }
                        Log.e(TAG, "resultList == totalPage =" + totalPage);
                        JSONArray jarr = new JSONArray(jsonobj.optString("signPicsList"));
                        for (int i = 0; i < jarr.length(); i++) {
                            // Each field is read with optString, so a missing key becomes an empty
                            // string instead of throwing.
                            JSONObject jobj = jarr.getJSONObject(i);
                            SignatureShowBean bean = new SignatureShowBean();
                            bean.setCommentsCount(jobj.optString("commentsCount"));
                            bean.setCreatephone(jobj.optString("createphone"));
                            bean.setHotpoint(jobj.optString("hotpoint"));
                            bean.setHouseCount(jobj.optString("houseCount"));
                            bean.setId(jobj.optString("id"));
                            bean.setIsCommented(jobj.optString("isCommented"));
                            bean.setIsLiked(jobj.optString("isLiked"));
                            bean.setIsuseing(jobj.optString("isuseing"));
                            bean.setLikedCount(jobj.optString("likedCount"));
                            bean.setLikedUserId(jobj.optString("likedUserId"));
                            bean.setName(jobj.optString("name"));
                            bean.setOrderType(jobj.optString("orderType"));
                            bean.setPiclegal(jobj.optString("piclegal"));
                            bean.setPrice(jobj.optString("price"));
                            bean.setRecTime(jobj.optString("recTime"));
                            bean.setSignlegal(jobj.optString("signlegal"));
                            bean.setStatus(jobj.optString("status"));
                            bean.setUrl(jobj.optString("url"));
                            bean.setUserId(jobj.optString("userId"));
                            reconBeanList.add(bean);
                        }
                        // The cached size is updated here, before the success message is handled,
                        // so onItemClick already sees the new bound.
                        reconmmendBeanListSize = reconBeanList.size();
                    }

                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // A JSON error posts the failure message, and the break skips the success
                    // message below.
                    mHandler.sendMessage(mHandler.obtainMessage(259, type, 0));
                    break;
                }
                Message msg = mHandler.obtainMessage(257, type, 0);
                mHandler.sendMessage(msg);
            } else {
                Log.e(TAG, "result == null");
                // An empty reply is handled like a network failure, which means pageNo is rolled
                // back.
                Message msg = mHandler.obtainMessage(259, type, 0);
                mHandler.sendMessage(msg);
            }
            break;
        }
    }

    @Override
    public void onAsyncTaskConnectionAborted(int type, int result) {
        Log.e(TAG, "onAsyncTaskConnectionAborted  type = " + type);
        // A connection abort and a failure share one branch in mHandler: hide the loader, show the
        // dialog, roll back pageNo.
        Message msg = mHandler.obtainMessage(258, type, 0);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onAsyncTaskFailure(int type, String errorMessage) {
        Log.e(TAG, "onAsyncTaskFailure   type = " + type);
        Message msg = mHandler.obtainMessage(259, type, 0);
        mHandler.sendMessage(msg);
    }

    /**
     * 337 is the task type that the executor echoes back to onAsyncTaskSuccess, and it is also
     * what mHandler checks in arg1. The URL carries all the paging parameters.
     */
    public void queryRecommendList(Context context, String url) {
        AsyncTaskExecutor mAsyncTask = new AsyncTaskExecutor();
        Object[] objects = new Object[] { context, url, null, this, 337, 0, };
        mAsyncTask.execute(objects);
    }

    /**
     * Tapping anywhere on the outer container collapses the dropdown panel.
     */
    private void xiaLa() {
        all_linear = (LinearLayout) findViewById(R.id.all_linear);
        all_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_sun_linear.setVisibility(View.GONE);
            }
        });
        check_sun_linear = (LinearLayout) findViewById(R.id.check_my_linear);
        check_new = (TextView) findViewById(R.id.check_new);
        check_time = (TextView) findViewById(R.id.check_time);
    }

    private void helpMenu() {
        // share must be set before helpTS runs. df builds the timestamped camera file names.
        share = getSharedPreferences("superaixiubase", 0);
        df = new SimpleDateFormat("yyyyMMddHHmmss");

        douwAnima = AnimationUtils.loadAnimation(MyShangChuanActivity.this, R.anim.out_translate_top);
        upAnima = AnimationUtils.loadAnimation(MyShangChuanActivity.this, R.anim.in_translate_top);
        helplayout = (FrameLayout) findViewById(R.id.helplayout);
        button = (TextView) findViewById(R.id.help);

        // The help button turns from 0 to 45 degrees when the menu opens and back when it closes.
        // fillAfter keeps the final angle after each 500 ms animation.
        rotAnimi1 = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnimi1.setInterpolator(new LinearInterpolator());
        rotAnimi1.setFillAfter(true);
        rotAnimi1.setDuration(500);
        rotAnim2 = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnim2.setInterpolator(new LinearInterpolator());
        rotAnim2.setFillAfter(true);
        rotAnim2.setDuration(500);

        LinearLayout bgclick = (LinearLayout) findViewById(R.id.bgclick);

        findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every menu action first closes the floating menu with the same three steps as
                // the background click.
                button.startAnimation(rotAnim2);
                helplayout.setVisibility(View.GONE);
                helplayout.startAnimation(douwAnima);

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    // df produces 14 digits, so the file name is those digits followed by
                    // "temp.jpg" in the external storage root. imageUri is repointed to this file,
                    // and the crop step later writes its output into the same file.
                    picCamero = new File(Environment.getExternalStorageDirectory() + "/" + df.format(new Date()) + "temp.jpg");
                    imageUri = Uri.fromFile(picCamero);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, START_PAIZHAO);
                } else {
                    Toast.makeText(MyShangChuanActivity.this,
                            "\u4f60\u7684\u624b\u673a\u6ca1\u6709SD\u5361\uff0c\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff01",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.bendipic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                button.startAnimation(rotAnim2);
                helplayout.setVisibility(View.GONE);
                helplayout.startAnimation(douwAnima);

                // The gallery pick also requires mounted external storage. The chooser's result
                // comes back under START_PHONEIMG.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9"), START_PHONEIMG);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MyShangChuanActivity.this,
                                "\u4f60\u7684\u624b\u673a\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff01", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MyShangChuanActivity.this,
                            "\u4f60\u7684\u624b\u673a\u6ca1\u6709SD\u5361\uff0c\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff01",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.wysc_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                button.startAnimation(rotAnim2);
                helplayout.setVisibility(View.GONE);
                helplayout.startAnimation(douwAnima);
                // Opens the other upload screen with fixed extras, then finishes this one so it
                // does not stay on the back stack.
                Intent intent = new Intent(MyShangChuanActivity.this, WangYouShangChuanActivity.class);
                intent.putExtra("showB", false);
                intent.putExtra("id", "139");
                intent.putExtra("name", "\u7f51\u53cb\u79c0\u62cd");
                startActivity(intent);
                finish();
            }
        });
        bgclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.startAnimation(rotAnim2);
                helplayout.setVisibility(View.GONE);
                helplayout.startAnimation(douwAnima);
            }
        });

        findViewById(R.id.help_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (helplayout.getVisibility() == View.VISIBLE) {
                    button.startAnimation(rotAnim2);
                    helplayout.setVisibility(View.GONE);
                    helplayout.startAnimation(douwAnima);
                } else {
                    button.startAnimation(rotAnimi1);
                    helplayout.setVisibility(View.VISIBLE);
                    helplayout.startAnimation(upAnima);
                }
            }
        });
    }

    /**
     * These request codes route results in onActivityResult. CROP_FROM_CAMERA below is used for
     * gallery crops too.
     */
    private static final int START_PAIZHAO = 111;
    private static final int START_PHONEIMG = 222;
    private RotateAnimation rotAnimi1;
    private RotateAnimation rotAnim2;
    private Animation douwAnima;
    private Animation upAnima;
    private SimpleDateFormat df;

    private File picCamero = null;
    // 照相保存图片地址
    @SuppressLint("SdCardPath")
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

    private Bitmap showBitmap;
    private static final int CROP_FROM_CAMERA = 2;
    private Uri mImageCaptureUri;

    /**
     * Resets paging to page 0 with an unknown page count, then empties both lists and drops the
     * adapter. The posted MSG_ON_MORE then asks for page 1, and its success builds a new adapter.
     */
    private void updateUrl() {
        try {
            meiyouxiupai.setVisibility(View.GONE);
            pageNo = 0;
            totalPage = 0;
            isfirst = true;
            ll_progressBar.setVisibility(View.VISIBLE);
            if (reconBeanList != null) {
                reconBeanList.clear();
            }
            // If the shared list is the same object as reconBeanList, as it is after onItemClick
            // or onResume adopt it, it is simply cleared a second time.
            if (GlobalDefiner.MyImageDetailRecomBeanList != null) {
                GlobalDefiner.MyImageDetailRecomBeanList.clear();
            }
            if (recommendAdapter != null) {
                recommendAdapter.setList(reconBeanList);
                recommendAdapter.notifyDataSetChanged();
                relcleAll();
            }
            mHandler.sendEmptyMessage(MSG_ON_MORE);// 加载数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives messages from HttpMultipartPost. Only what 7 is acted on, and it toasts and reloads
     * the grid from page 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler picmHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                meiyouxiupai.setVisibility(View.GONE);
                switch (msg.what) {
                case 7: // 上传完成
                    // The refresh is skipped when the activity is already finishing.
                    if (!(MyShangChuanActivity.this == null || MyShangChuanActivity.this.isFinishing())) {
                        Toast.makeText(MyShangChuanActivity.this, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
                        updateUrl();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Result stages: the camera result is cropped in place, a gallery pick goes to doCrop2, and a
     * crop result is decoded from imageUri, saved as thqm.jpg in the app files directory and
     * uploaded. Every stage first hides the empty-state view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            meiyouxiupai.setVisibility(View.GONE);
            switch (requestCode) {
            case START_PAIZHAO:
                Log.e("xmf", "requestCode:" + requestCode + ";resultCode:" + resultCode);
                if (RESULT_OK == resultCode) {
                    // The crop writes over the photo file itself at 400x640, and its result
                    // arrives as CROP_FROM_CAMERA.
                    cropImageUri(imageUri, 400, 640, CROP_FROM_CAMERA);
                } else {
                    // A cancelled capture deletes the timestamped file the camera was given.
                    if (picCamero.exists()) {
                        picCamero.delete();
                    }
                }
                break;
            case START_PHONEIMG:
                if (data != null) {
                    mImageCaptureUri = data.getData();
                    doCrop2(null);
                }
                break;
            case CROP_FROM_CAMERA:
                meiyouxiupai.setVisibility(View.GONE);
                if (data != null) {
                    if (imageUri != null) {
                        // The cropped image is read back from imageUri, because the crop was asked
                        // to write a file rather than return data.
                        showBitmap = decodeUriAsBitmap(imageUri);
                        if (picCamero != null && picCamero.exists()) {
                            picCamero.delete();
                        }
                        try {
                            File picture = new File(this.getFilesDir().getPath(), "/thqm.jpg");
                            // A failed decode is turned into an exception, which skips both the
                            // save and the upload. The catch below logs it.
                            if (showBitmap == null) {
                                throw new IllegalStateException("bitmap is null");
                            }
                            // Saved at JPEG quality 100 under a fixed name, so each upload
                            // overwrites the previous file.
                            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(picture));
                            showBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.flush();
                            stream.close();
                            File file = new File(this.getFilesDir() + "/thqm.jpg");
                            if (file.exists()) {
                                // 上传图片
                                Log.e("xmf", "\u4e0a\u4f20\u6240\u6709\u4eba\u7684\u56fe\u7247");
                                // userId and phone number are resolved again here, because the
                                // values read in onCreate may have been empty. When no user is
                                // found, a toast is shown but the upload still proceeds with empty
                                // values.
                                if (StringUtil.isEmpty(userId)) {
                                    userInfo = dbService.selectUserInfo();
                                    if (userInfo != null) {
                                        userId = userInfo.getUserId();
                                    } else {
                                        if (Constants.CacheConstants.USER != null) {
                                            userId = Constants.CacheConstants.USER.getUserId();
                                        } else {
                                            Toast.makeText(context, "\u7528\u6237\u4fe1\u606f\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                String phoneNum = "";
                                if (userInfo != null) {
                                    phoneNum = userInfo.getPhoneNumber();
                                } else {
                                    userInfo = dbService.selectUserInfo();
                                    if (userInfo != null) {
                                        phoneNum = userInfo.getPhoneNumber();
                                    } else {
                                        if (Constants.CacheConstants.USER != null) {
                                            phoneNum = Constants.CacheConstants.USER.getPhoneNumber();
                                        } else {
                                            Toast.makeText(context, "\u7528\u6237\u4fe1\u606f\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                // Built by plain concatenation, with phone number, user id and
                                // type "xiupai" as query parameters.
                                String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum="
                                        + phoneNum + "&userId=" + userId + "&type=xiupai";
                                Log.e("xmf", "\u56fe\u7247\u7b7e\u540dURL\uff1a" + url);
                                // The upload runs through HttpMultipartPost, which reports back to
                                // picmHandler. That handler's what 7 triggers the reload.
                                HttpMultipartPost post = new HttpMultipartPost(this, getFilesDir() + "/thqm.jpg", url, picmHandler);
                                post.execute();
                            } else {
                                Toast.makeText(this, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This fixed-name temp file is removed whether or not the upload started.
                        File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                        if (picture.exists()) {
                            picture.delete();
                        }
                    }
                } else {
                    if (picCamero != null && picCamero.exists()) {
                        picCamero.delete();
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a crop activity for a 10:16 crop at the given size; 400x640 keeps that ratio, since
     * 400/640 = 10/16. The output is written back to the input uri, and return-data false means no
     * bitmap comes back in the result intent.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 16);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the uri cannot be opened, or when the stream does not decode to a bitmap.
     * The stream is closed in every case.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Crops a gallery pick. With no crop activity installed, it shrinks the image itself and
     * uploads it directly. With one, it starts that activity. With several, it lets the user
     * choose. mImageCaptureUri must already hold the picked image.
     */
    private void doCrop2(Bitmap bitPic) {
        if (bitPic != null) {
            Log.e("xmf", "  null != bitPic ");
        }
        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        Bitmap bitmap = null;
        if (bitPic != null) {
            bitmap = bitPic;
        } else {
            // This intent was just created and carries no extras, so with a null argument the
            // bitmap stays null.
            bitmap = (Bitmap) intent.getParcelableExtra("data");
        }
        if (bitmap != null) {
            intent.setType("image/*");
            intent.putExtra("data", bitmap);
        } else {
            intent.setDataAndType(intent.getData(), "image/*");
        }

        // size picks the path: 0 means decode locally, 1 means start the only crop activity, and
        // more means show a chooser.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0x10000);
        int size = list.size();
        if (size == 0) {
            ContentResolver cr = this.getContentResolver();
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 and a sample size of 3 keep the decoded bitmap small before it is
                // resized.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inSampleSize = 3;
                // 将图像文件生成位图
                InputStream is = cr.openInputStream(mImageCaptureUri);
                Bitmap photo;
                try {
                    photo = (Bitmap) BitmapFactory.decodeStream(is, null, opt);
                } finally {
                    is.close();
                }

                // 190x304 keeps the same 10:16 ratio as the cropped uploads, since 190/304 =
                // 0.625.
                photo = ImageUtils.resizeImage(photo, 190, 304);
                if (photo != null) {
                    try {
                        File picture = new File(this.getFilesDir().getPath(), "/thqm.jpg");
                        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(picture));
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();
                        // 与裁剪后一样上传
                        String url = Constants.Constant.SERVER_URL + "/ishowMH/admin/showFlash/uploadNoSet.do?phoneNum="
                                + PHONENUM + "&userId=" + userId + "&type=xiupai";
                        new HttpMultipartPost(this, picture.getPath(), url, picmHandler).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    if (picture.exists()) {
                        picture.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            intent.setDataAndType(mImageCaptureUri, "image/*");
            intent.putExtra("crop", "true");
            // 宽高比例
            intent.putExtra("aspectX", 10);
            intent.putExtra("aspectY", 16);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 640);
            intent.putExtra("scale", true);
            // The crop output goes to imageUri. The CROP_FROM_CAMERA branch of onActivityResult
            // decodes from there, so both paths meet at the same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face
                                                      // detection

            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, CROP_FROM_CAMERA);
            } else {
                // Each option copies the crop intent and pins it to one activity, so the chosen
                // row starts exactly that app.
                for (ResolveInfo res : list) {
                    CropOption co = new CropOption();
                    co.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    co.appIntent = new Intent(intent);
                    co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(co);
                }

                CropOptionAdapter adapter = new CropOptionAdapter(getApplicationContext(), cropOptions);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("\u9009\u62e9\u88c1\u526a\u5de5\u5177");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the chooser clears the picked uri, so a later local decode in
                        // this method has nothing left to open.
                        if (mImageCaptureUri != null) {
                            mImageCaptureUri = null;
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back releases the adapter's bitmaps and finishes. Returning true stops the default back
        // handling from running as well.
        case KeyEvent.KEYCODE_BACK:
            relcleAll();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
