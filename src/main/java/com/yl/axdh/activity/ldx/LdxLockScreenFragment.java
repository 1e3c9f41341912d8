/*
 * Shows a paged, pull-to-refresh grid of lock-screen themes, fetched through NetManager with the
 * query type, label id and theme type given to newInstance. onCreateView sets up the user, views
 * and list, then initData requests page 1; pulling up asks for the next page through showData
 * while pageNo is below totalPages. Every request gets its callback Handler from forward, which
 * passes the reply on to handler_more only if requestGen is unchanged since the request, so a
 * pull-down refresh drops replies to older requests. handler_more parses the JSON page, appends
 * themes to the shared lists shown by the adapter, and switches the progress, empty and
 * back-to-top views.
 */
package com.yl.axdh.activity.ldx;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yl.axdh.R;
import com.yl.axdh.adapter.LdxLockScreenAdpter;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.cr.CRMyGifView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LdxLockScreenFragment extends Fragment {
    private Context context;
    private View lockScreenFragment = null;
    private UserInfo userInfo = null;
    /**
     * These three query values are read from the arguments in onCreate and sent unchanged with
     * every page request.
     */
    private String queryType = "";
    private String topLabelId = "";
    private String queryThemeType = "";
    private NetManager netManager = null;
    private DBService dbService = null;
    /**
     * Collects themes across all loaded pages; a pull-down clears it before page 1 is loaded
     * again, and item clicks index into it by grid position.
     */
    private List<ThemeLdx> lists;
    private LdxLockScreenAdpter adapter_themeLdx;
    private LinearLayout ll_showProgress;
    private CRMyGifView iv_gif_progress;
    /**
     * pageNo counts from 1; totalPages stays 0 until the first reply arrives, so pulling up does
     * nothing before then.
     */
    private int pageNo = 1;
    private int totalPages = 0;
    private String pageSize = "10";
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView gridView;
    private LinearLayout ll_empty;
    private RelativeLayout rl_top;
    private Button btn_top;
    /**
     * A generation counter that only a pull-down refresh increments; forward compares replies
     * against it so that stale ones are ignored.
     */
    private int requestGen = 0;

    /**
     * Stores the three strings as fragment arguments so onCreate can read them back, also when the
     * framework recreates the fragment.
     */
    public static LdxLockScreenFragment newInstance(String queryType, String topLabelId, String queryThemeType) {
        LdxLockScreenFragment fragment = new LdxLockScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("queryType", queryType);
        bundle.putString("topLabelId", topLabelId);
        bundle.putString("queryThemeType", queryThemeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be built through newInstance
        // or given the same arguments some other way.
        queryType = getArguments().getString("queryType");
        topLabelId = getArguments().getString("topLabelId");
        queryThemeType = getArguments().getString("queryThemeType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        dbService = DBService.getInstance(context);
        netManager = NetManager.getInstance();
        // The user comes from the in-memory cache and falls back to the database;
        // userInfo.getUserId is called on every request, so a user must exist by then.
        userInfo = Constants.CacheConstants.USER;
        if (userInfo == null) {
            userInfo = dbService.selectUserInfo();
        }
        lists = new ArrayList<ThemeLdx>();
        // The root view is inflated only once and reused on later onCreateView calls.
        if (lockScreenFragment == null) {
            lockScreenFragment = inflater.inflate(R.layout.activity_fragment_ldx_lockscreen, container, false);
        }
        initView();
        pageNo = 1;
        initData();
        // A reused root view may still be attached to its old container, and returning a view that
        // already has a parent makes adding it throw, so it is detached first.
        ViewGroup parent = (ViewGroup) lockScreenFragment.getParent();
        if (parent != null) {
            parent.removeView(lockScreenFragment);
        }
        return lockScreenFragment;
    }

    public void initView() {
        ll_showProgress = (LinearLayout) lockScreenFragment.findViewById(R.id.ll_showProgress);
        iv_gif_progress = (CRMyGifView) lockScreenFragment.findViewById(R.id.iv_gif_progress);
        ll_empty = (LinearLayout) lockScreenFragment.findViewById(R.id.ll_empty);
        mPullRefreshGridView = (PullToRefreshGridView) lockScreenFragment.findViewById(R.id.gridview);
        gridView = mPullRefreshGridView.getRefreshableView();
        // A transparent selector hides the default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(0));
        rl_top = (RelativeLayout) lockScreenFragment.findViewById(R.id.rl_top);
        btn_top = (Button) lockScreenFragment.findViewById(R.id.btn_top);
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridView.smoothScrollToPosition(0);
            }
        });
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clearing the list and notifying right away empties the grid before the new page
                // 1 arrives; bumping requestGen makes any reply still pending from earlier
                // requests be dropped.
                lists.clear();
                if (adapter_themeLdx != null) {
                    adapter_themeLdx.notifyDataSetChanged();
                }
                requestGen++;
                pageNo = 1;
                initData();
                // The refresh indicator is closed at once rather than when data arrives; initData
                // shows its own progress overlay instead.
                mPullRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Example: totalPages 3 and pageNo 2 gives pageNo 3 and a request; at pageNo 3
                // nothing is requested. Without network pageNo stays the same and showData only
                // shows the network toast.
                if (pageNo < totalPages) {
                    if (NetHelp.isNetWorkAvailable(context)) {
                        pageNo++;
                    }
                    showData();
                }
                mPullRefreshGridView.onRefreshComplete();
            }
        });
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into lists, which the adapter is given as
                // its data.
                if (lists != null && lists.size() > 0) {
                    Intent intent = new Intent(context, LdxDetailFullBgActivity.class);
                    intent.putExtra("themeId", lists.get(position).getId());
                    intent.putExtra("flag", "ldx");
                    startActivity(intent);
                } else {
                    showException();
                }
            }
        });
    }

    public void initData() {
        // Unlike showData, this shows the progress overlay and hides the top button and the empty
        // view while the page loads.
        if (!NetHelp.isNetWorkAvailable(context)) {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            ll_showProgress.setVisibility(View.VISIBLE);
            rl_top.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            iv_gif_progress.setMovieResource(R.raw.loading_gif_icon);
            // forward(requestGen) captures the current generation, so the reply is handled only if
            // no pull-down happens before it arrives.
            netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, queryThemeType, queryType, topLabelId, forward(requestGen));
        }
    }

    /**
     * Example: a request sent at generation 0 is still pending when the user pulls down, making
     * requestGen 1; its reply then reaches this handler with gen 0 and is discarded, while the
     * reply to the new page-1 request is handled. Accepted messages are passed straight to
     * handler_more.handleMessage on the same thread.
     */
    private Handler forward(final int gen) {
        return new Handler() {
            public void handleMessage(Message msg) {
                if (gen == requestGen) {
                    handler_more.handleMessage(msg);
                }
            }
        };
    }

    public Handler handler_more = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Whatever the outcome, the loading animation is paused and the overlay hidden when a
            // reply arrives.
            if (!iv_gif_progress.isPaused()) {
                iv_gif_progress.setPaused(true);
                ll_showProgress.setVisibility(View.GONE);
            }
            // Network is checked again on arrival; if it is gone, the reply is ignored and only
            // the network toast is shown.
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                // what 0 carries a Result in obj; 1, 2 and 3 are failure codes that only show a
                // toast, and any other value is ignored.
                switch (msg.what) {
                    case 0:
                        Result res = (Result) msg.obj;
                        if (res == null) {
                            Toast.makeText(context, "获取锁屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only code "200" is parsed; any other code shows the server's message.
                        if ((res.getCode()).equals("200")) {
                            String data = res.getData();
                            ThemeLdx themeLdx = null;
                            try {
                                JSONObject jobj = new JSONObject(data);
                                // optInt gives 0 when totalPages is missing, which stops further
                                // pull-up loading; getJSONArray throws if themeList is missing,
                                // and the exception is only logged.
                                totalPages = jobj.optInt("totalPages");
                                JSONArray jarr = jobj.getJSONArray("themeList");
                                // A non-empty page is appended to what was already loaded, so
                                // pages build up in order.
                                if (jarr.length() > 0) {
                                    rl_top.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject jsonObject = jarr.getJSONObject(i);
                                        themeLdx = new ThemeLdx();
                                        themeLdx.setId(jsonObject.optString("id"));
                                        themeLdx.setThemeName(jsonObject.optString("themeName"));
                                        themeLdx.setAddress(jsonObject.optString("address"));
                                        themeLdx.setPrice(jsonObject.optString("price"));
                                        themeLdx.setBuyTimes(jsonObject.optInt("buyTimes"));
                                        themeLdx.setOrderStatus(jsonObject.optString("orderStatus"));
                                        themeLdx.setIsDownload(jsonObject.optString("isDownload"));
                                        themeLdx.setIsCurrentTheme(jsonObject.optString("isCurrentTheme"));
                                        themeLdx.setDescription(jsonObject.optString("description"));
                                        themeLdx.setType(jsonObject.optInt("type"));

                                        themeLdx.setDiscountFlag(jsonObject.optString("discount_flag"));
                                        themeLdx.setThemeDiscount(jsonObject.optString("theme_discount"));
                                        themeLdx.setLookNum(jsonObject.optInt("lookNum"));

                                        themeLdx.setUseBeforePic(jsonObject.optString("useBeforePic"));
                                        themeLdx.setHitShelveTime(jsonObject.optString("hit_Shelve_time_str"));
                                        themeLdx.setNickName(jsonObject.optString("nickName"));
                                        themeLdx.setSysModel(jsonObject.optString("sysModel"));
                                        lists.add(themeLdx);
                                    }
                                    // The adapter is created on the first non-empty page and
                                    // reused afterwards, being handed the same list again before
                                    // each notify.
                                    if (adapter_themeLdx == null) {
                                        adapter_themeLdx = new LdxLockScreenAdpter(context);
                                        adapter_themeLdx.setDataList(lists);
                                        mPullRefreshGridView.setAdapter(adapter_themeLdx);
                                    } else {
                                        adapter_themeLdx.setDataList(lists);
                                        adapter_themeLdx.notifyDataSetChanged();
                                    }
                                } else {//返回结果为空
                                    // An empty page shows the empty view only if nothing has been
                                    // loaded yet; for example, an empty page 3 after 20 items
                                    // leaves the grid as it is.
                                    if (lists == null || lists.size() == 0) {
                                        rl_top.setVisibility(View.GONE);
                                        ll_empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case 1:
                        Toast.makeText(context, "获取锁屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "获取锁屏失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, "获取锁屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Used for paging; it sends the request without showing the progress overlay, and the reply
     * goes through the same generation check.
     */
    public void showData() {
        if (!NetHelp.isNetWorkAvailable(context)) {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            netManager.doLdxCommingShowByPage(userInfo.getUserId(), pageNo, pageSize, queryThemeType, queryType, topLabelId, forward(requestGen));
        }
    }

    /**
     * 数据异常或无数据
     */
    public void showException() {
        // Called when an item is tapped while the list is empty; it shows the network toast when
        // offline and a data error toast otherwise.
        if (!NetHelp.isNetWorkAvailable(context)) {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
