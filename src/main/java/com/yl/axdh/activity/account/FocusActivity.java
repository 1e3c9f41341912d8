/*
 * Shows a paged list of the users the current account follows and opens a chosen user's detail
 * screen. onCreate resolves the current user, builds the views and requests page one. handler_fans
 * parses each reply, appends the users to the shared list and hands that list to the adapter.
 * Pull-to-refresh clears the list and asks for page one again, while load-more advances pageNo
 * until it reaches the totalPages value from the server. Tapping a row fetches that user's detail,
 * handler_userinfo turns it into a UserInfo and starts the detail screen for a result, and
 * onActivityResult drops the user from the list when that screen reports it.
 */
package com.yl.axdh.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.activity.HomeFragmentActivity;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.adapter.FansAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注人员列表
 */
public class FocusActivity extends BaseActivity implements XListView.IXListViewListener {

    private Context context;

    private LinearLayout ll_empty;
    private XListView listview;
    private FansAdapter adapter;
    private NetManager netManager = null;
    private DBService dbService = null;
    /**
     * The signed-in user whose follow list is shown; its id goes into every list and detail
     * request, so it must be non-null by the end of onCreate.
     */
    private UserInfo userInfo = null;
    /**
     * Every row loaded so far, across all pages; handler_fans appends to it and the adapter is
     * refreshed from this same list.
     */
    private List<UserInfo> list;
    private TextView tv_empty;
    /**
     * One-based page to request next; reset to 1 on refresh and increased only while it is below
     * totalPages.
     */
    private int pageNo = 1;
    /**
     * Page count taken from the last successful reply; stays 0 until the first reply, so load-more
     * does nothing before that.
     */
    private int totalPages = 0;
    /**
     * Page size sent with every request.
     */
    private int pageNum = 10;
    private SharePreferenceUtil sharePreference;
    /**
     * Refresh time shown in the list header, read back from preferences on each load.
     */
    private String focustime="";
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_list);
        context = this;
        netManager = new NetManager();
        sharePreference = new SharePreferenceUtil(context);
        dbService = new DBService(context);
        // The in-memory cached user is preferred; the database copy is read only when the cache is
        // empty.
        userInfo = Constants.CacheConstants.USER;
        if (userInfo == null)
            userInfo = dbService.selectUserInfo();
        list = new ArrayList<UserInfo>();
        initAll();
        initTitle("关注");
        GeneralDialogView.showProgress(context, "加载中...");
        // First request for page one; the progress dialog opened above is closed by handler_fans
        // when the reply arrives.
        netManager.doFanInfo(userInfo.getUserId(), "1", pageNo, pageNum,
                handler_fans);
    }

    @Override
    public void initView() {
        listview = (XListView) findViewById(R.id.listview);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setSelector(R.color.transparent);
        // This activity receives the list's refresh and load-more callbacks through onRefresh and
        // onLoadMore.
        listview.setXListViewListener(FocusActivity.this);
        listview.setPullLoadEnable(true);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_empty.setVisibility(View.GONE);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The empty-state text is clickable and is handled in onClick, which opens the home
        // screen.
        tv_empty.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                GeneralDialogView.showProgress(context, "加载中...");
                // The clicked row's position is one past its index in list, so position - 1
                // selects the matching user; the reply is handled by handler_userinfo.
                netManager.doToUserDetail(userInfo.getUserId(), list
                        .get(position - 1).getUserId(), handler_userinfo);
            }

        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_empty:
                Intent intent = new Intent(context, HomeFragmentActivity.class);
                // The "ouyu" flag is passed to the home screen when the empty-state text is
                // tapped.
                intent.putExtra("flag", "ouyu");
                startActivity(intent);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_fans = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            GeneralDialogView.closeProgress();
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (m.what) {
                case 0:
                    Result result = (Result) m.obj;
                    if (result == null) {
                        Toast.makeText(context, "获取关注信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only code "200" is parsed; any other code, or a null Result, shows the same
                    // failure toast and leaves the list unchanged.
                    if (result.getCode().equals("200")) {
                        String data = result.getData();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            // The server's page count sets how far onLoadMore may advance pageNo.
                            totalPages = jsonObject.getInt("totalPages");
                            JSONArray jarr = jsonObject.getJSONArray("users");
                            if (jarr.length() > 0) {
                                listview.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                for (int i = 0; i < jarr.length(); i++) {
                                    UserInfo user = new UserInfo();
                                    JSONObject jobj = jarr.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so a
                                    // user entry without some fields is still added rather than
                                    // failing the page.
                                    user.setUserId(jobj.optString("id"));
                                    user.setAge(jobj.optString("age"));
                                    user.setConstellation(jobj
                                            .optString("constellation"));
                                    user.setDescription(jobj
                                            .optString("description"));
                                    user.setHeadImg(jobj.optString("headimge"));
                                    user.setNickName(jobj.optString("nickname"));
                                    user.setGender(jobj.optString("sex"));
                                    user.setUserLabel(jobj.optString("userlabel"));
                                    user.setVoiceSign(jobj.optString("voiceDesc"));
                                    user.setVoicePrice(jobj.optString("voicePrice"));
                                    list.add(user);
                                }
                                // The adapter is created on the first non-empty page and reused
                                // afterwards, with each later page refreshing it from the same
                                // growing list.
                                if (adapter == null) {
                                    adapter = new FansAdapter(context);
                                    adapter.freshDataList(list);
                                    listview.setAdapter(adapter);
                                } else {
                                    adapter.freshDataList(list);
                                    adapter.notifyDataSetChanged();
                                }
                                // With a single page there is nothing more to load, so the empty
                                // footer is shown at once; otherwise only the indicators are
                                // stopped and load-more stays available.
                                if (totalPages == 1) {
                                    listview.stopRefresh();
                                    listview.stopLoadMore();
                                    listview.showFootNull();
                                } else {
                                    listview.stopRefresh();
                                    listview.stopLoadMore();
                                }
                            } else {
                                // An empty users array swaps the list for the empty-state view,
                                // whose text invites the user to go to the "偶遇" screen.
                                listview.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                                String html = "您还没有关注TA，赶紧去<span><font color=\"#5c68ff\">“偶遇”</span>看看";
                                tv_empty.setText(Html.fromHtml(html));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "获取关注信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "获取关注信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    Toast.makeText(context, "获取关注信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, "获取关注信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    String friendlevel = "";
    /**
     * Handles the reply to a single user's detail request. On success it builds a full UserInfo
     * and opens UserInfoDetailActivity with request code 10005; every other outcome only shows a
     * toast.
     */
    public Handler handler_userinfo = new Handler() {
        @Override
        public void handleMessage(Message m) {
            GeneralDialogView.closeProgress();
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (m.what) {
                case 0:
                    Result res = (Result) m.obj;
                    if (res == null) {
                        Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = res.getCode();
                    String data = res.getData();
                    // On a non-"200" code, the server's own message from the Result is shown.
                    if (code.equals("200")) {
                        List<String> list_bigimg = new ArrayList<String>();
                        List<String> list_smallimg = new ArrayList<String>();
                        // A null or empty data string counts as a missing detail and shows the
                        // "详情为空" toast instead of navigating.
                        if (data != null && !data.equals("")) {
                            UserInfo object = new UserInfo();
                            try {
                                JSONObject jobject = new JSONObject(data);
                                JSONObject jobj = jobject
                                        .getJSONObject("userDetail");
                                // These fields use getString, so a single missing key throws
                                // JSONException, which shows an error toast and returns without
                                // opening the detail screen.
                                object.setUserId(jobj.getString("id"));
                                object.setNickName(jobj.getString("nickname"));
                                object.setAge(jobj.getString("age"));
                                object.setGender(jobj.getString("sex"));
                                object.setBirthday(jobj
                                        .getString("birthday_str"));
                                object.setConstellation(jobj
                                        .getString("constellation"));
                                object.setDescription(jobj
                                        .getString("description"));
                                object.setIshowId(jobj.getString("ishowid"));
                                object.setLiveArea(jobj.getString("liveArea"));
                                object.setJobName(jobj.getString("job"));
                                object.setEmotionName(jobj
                                        .getString("emotion"));
                                object.setNativeplace(jobj
                                        .getString("nativePlace"));
                                object.setPhoneNumber(jobj.getString("phone"));
                                object.setHeadImg(jobj.getString("headimge"));
                                object.setPasswd(jobj.getString("passwd"));
                                object.setImei(jobj.getString("imsi"));
                                object.setClientAccount(jobj.getString("client"));
                                object.setClientPwd(jobj.getString("clientPwd"));
                                object.setNetTelephoneTime(jobj
                                        .getString("netTelephoneTime"));
                                object.setVoicePrice(jobj
                                        .getString("voicePrice"));
                                object.setVoiceSign(jobj.getString("voiceUrl"));
                                object.setVoiceTime(jobj.getString("voiceTime"));
                                object.setIsBlack(jobj.getString("isBlack"));
                                object.setIsFocus(jobj.getString("isFocus"));
                                // Only these last fields use optString, so their absence leaves an
                                // empty string instead of aborting.
                                object.setBackgroundImg(jobj
                                        .optString("backgroundImg"));
                                object.setIsFans(jobj.optString("isFans"));
                                object.setUserLabel(jobj.optString("userLabel"));
                                // Kept in a field and read after the try block to pick the flag
                                // passed to the detail screen.
                                friendlevel = jobj.optString("friendlevel");
                                JSONArray jarr = jobj.getJSONArray("picList");
								/* 大图 */
                                if (!jarr.equals("")) {
                                    for (int i = 0; i < jarr.length(); i++) {
                                        String bigurl = jarr.getString(i);
                                        // The thumbnail URL is built by inserting "_s" before the
                                        // extension: "a/pic.jpg" gives oldChar ".jpg", newChar
                                        // "_s.jpg" and smallurl "a/pic_s.jpg".
                                        int index = bigurl.lastIndexOf(".");
                                        String oldChar = bigurl.substring(
                                                index, bigurl.length());
                                        String newChar = new StringBuilder("_s")
                                                .append(oldChar).toString();
                                        String smallurl = bigurl.replace(
                                                oldChar, newChar);
                                        list_bigimg.add(bigurl);
                                        list_smallimg.add(smallurl);
                                    }
                                    object.setList_bigimg(list_bigimg);
                                    object.setList_smallimg(list_smallimg);
                                }
                                JSONArray jarr_fc = jobj.getJSONArray("cfplist");
                                List<String> list_fcphone = new ArrayList<String>();
                                if (jarr_fc != null && !jarr_fc.equals("")) {
                                    for (int i = 0; i < jarr_fc.length(); i++) {
                                        JSONObject jobj_fc = jarr_fc
                                                .getJSONObject(i);
                                        // Only the imgUrl of each cfplist entry is kept; optString
                                        // gives an empty string when it is absent.
                                        list_fcphone.add(jobj_fc
                                                .optString("imgUrl"));
                                    }
                                    object.setList_fcphone(list_fcphone);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(context,
                                    UserInfoDetailActivity.class);
                            intent.putExtra("userinfo", object);
                            // friendlevel "0", "1" and "2" map to the flags "friend_tel",
                            // "friend_putong" and "friendInfo"; any other value sends no flag.
                            if (friendlevel.equals("0")) {
                                intent.putExtra("flag", "friend_tel");
                            } else if (friendlevel.equals("1")) {
                                intent.putExtra("flag", "friend_putong");
                            } else if (friendlevel.equals("2")) {
                                intent.putExtra("flag", "friendInfo");
                            }
                            // Tells the detail screen it was opened from this list; the result
                            // comes back to onActivityResult under request code 10005.
                            intent.putExtra("load_friend", "FocusActivity");
                            startActivityForResult(intent, 10005);
                        } else {
                            Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        list.clear();
        pageNo = 1;
        showData();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Advances one page while more remain. For example, with pageNo 2 and totalPages 3 it
        // fetches page 3, and the next pull shows the empty footer.
        if (pageNo < totalPages) {
            pageNo = pageNo + 1;
            showData();
            onLoad();
        } else {
            listview.stopRefresh();
            listview.stopLoadMore();
            listview.showFootNull();
        }
    }

    /**
     * Requests the current pageNo; handler_fans appends the reply to list, so callers reset list
     * and pageNo first when they want a fresh list.
     */
    public void showData() {
        netManager.doFanInfo(userInfo.getUserId(), "1", pageNo, pageNum,
                handler_fans);
    }

    /**
     * Stops both list indicators as soon as a request is sent, then stores the current time for
     * the next load.
     */
    private void onLoad() {
        // The header shows the time saved by the previous load, or "刚刚" if none has been saved
        // yet; the current time is stored only after it is displayed.
        focustime = sharePreference.getString("focus_time","刚刚");
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(focustime+"");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        sharePreference.putString("focus_time", time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts only to results from the detail screen opened in handler_userinfo, and only when
        // that screen returned data.
        if (requestCode == 10005 && intent != null) {
            String isLoadFriend = intent.getStringExtra("isLoadFriend");
            String userId = intent.getStringExtra("userId");
            // "true" for isLoadFriend means the user with the returned userId should leave this
            // list.
            if ("true".equals(isLoadFriend)) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Removal refreshes the adapter from the same list, so the row disappears
                        // without a new request.
                        if (list.get(i).getUserId().equals(userId)) {
                            list.remove(list.get(i));
                            adapter.freshDataList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // When no rows are loaded, the list is reloaded from page one instead of
                    // searching it.
                    list.clear();
                    pageNo = 1;
                    showData();
                    onLoad();
                }
            }
        }
    }

}
