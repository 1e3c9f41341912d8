/*
 * Shows a designer's profile header and a swipeable carousel of that designer's themes, with a
 * half-screen tab and a panorama tab. onCreate requests the designer's profile and the first page
 * of half-screen themes. handler_userinfo parses the profile into designer_userinfo and calls
 * initData to fill the header. handler_designer_theme appends each page of themes to list and
 * rebuilds the ViewPager through initViewPager. Selecting the last loaded page fetches the next
 * page, and switching tabs resets paging to page 1. The follow button posts to handler_addguanzhu,
 * which updates the shared follow state on success.
 */
package com.yl.axdh.activity.ldx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yl.axdh.R;
import com.yl.axdh.activity.UserInfoDetailActivity;
import com.yl.axdh.adapter.LdxDesignerDetailViewPagerAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeLdx;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.CommonUtil;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.FastBlurUtil;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.ldxDesignerDetailTransformation;
import com.yl.cr.CRMyGifView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉大旋-设计师详情主页面
 */
public class LdxDesignerDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate; the handlers and Toasts use it, so it must be set before
     * any request is sent.
     */
    private Context context;
    private NetManager netManager = null;
    private DBService dbService = null;
    /**
     * The signed-in user, read from the local database in onCreate and again in onResume; its id
     * is sent with every profile and follow request.
     */
    private UserInfo oneself_userinfo = null;
    /**
     * Filled field by field by handler_userinfo; initData, the click checks and the follow handler
     * all read this same instance.
     */
    private UserInfo designer_userinfo = null;
    private ImageLoader imageLoader;

    private LinearLayout ll_back, ll_info, ll_guanzhu, ll_empty, ll_worknum, ll_showProgress;
    private CircleImageView iv_head;
    private ImageView  iv_sex, iv_constellation, iv_guanzhu, iv_bg;
    private TextView tv_age, tv_username, tv_looknum, tv_sign, tv_worknum, tv_full_background,tv_half_background;
    private CRMyGifView iv_gif_progress;
    /**
     * Page number of the theme list; 1 means first page, which makes the handler clear list before
     * appending.
     */
    private int pageNo=1;
    /**
     * Read from each theme response's "totalPages".
     */
    private int totalPages=0;
    /**
     * Page size sent to the theme request, as a string.
     */
    private String pageSize="10";
    /**
     * Taken from the "designerUserId" intent extra; getStringExtra yields null when the extra is
     * absent.
     */
    private String designerUserId="";//主页所属ID
    private RelativeLayout rl_full_background,rl_half_background,rl_sex_bg,rl_bg;
    private View view_full_background_line,view_half_background_line;
    private RelativeLayout rl_parent;
    private ViewPager viewPager;
    private LdxDesignerDetailViewPagerAdapter adapter_vp;
    /**
     * Every loaded theme of the current tab, pages appended in order; it is cleared when a page-1
     * response arrives.
     */
    private List<ThemeLdx> list;
    /**
     * The list the adapter reports for the current mode; onPageSelected indexes it by pager
     * position.
     */
    private List<ThemeLdx> list_vp;
    private int pagerWidth,pagerHeight;
    /**
     * Mode sent with each theme request: "1" panorama, "2" half-screen; it also picks the pager
     * height in initViewPager.
     */
    private String picType="2";//1：全景2：半屏
    /**
     * Mode of the last handled theme response; compared with currentType to tell a tab switch from
     * a later page.
     */
    private String preType="2";
    private String currentType="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are created before initView and before any request, because the handlers read
        // context, list and designer_userinfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldxdesignerdetail);

        context = LdxDesignerDetailActivity.this;
        netManager = new NetManager();
        dbService = new DBService(context);
        imageLoader = ImageLoader.getInstance();
        list = new ArrayList<ThemeLdx>();
        designer_userinfo = new UserInfo();
        // May be null if the database holds no user; the next line calls getUserId on it without a
        // check.
        oneself_userinfo = dbService.selectUserInfo();

        designerUserId = getIntent().getStringExtra("designerUserId");

        initView();
        // The progress dialog opened here is closed by handler_userinfo on every message it
        // receives.
        GeneralDialogView.showProgress(context, "加载中...");
        netManager.doToUserDetail(oneself_userinfo.getUserId(), designerUserId, handler_userinfo);
        // The first page is always half-screen, matching the defaults of picType, preType and
        // currentType.
        showData("2");
    }

    //查询用户作品信息(半屏传2，全景传1)
    public void showData(String picType) {
        // The parameter shadows the field picType; the callers shown pass the field. The response
        // arrives in handler_designer_theme, which reads pageNo again to decide whether to clear
        // list.
        netManager.doDesignerThemeInfo(designerUserId, pageNo, pageSize, picType, handler_designer_theme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so on first launch the profile request goes
        // out twice. Later resumes reload the own user and the designer's follow state after
        // returning from another screen.
        oneself_userinfo = dbService.selectUserInfo();
        netManager.doToUserDetail(oneself_userinfo.getUserId(), designerUserId, handler_userinfo);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_showProgress = (LinearLayout) findViewById(R.id.ll_showProgress);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_info.setOnClickListener(this);
        ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
        ll_guanzhu.setOnClickListener(this);
        iv_gif_progress = (CRMyGifView) findViewById(R.id.iv_gif_progress);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_constellation = (ImageView) findViewById(R.id.iv_constellation);
        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_full_background = (TextView) findViewById(R.id.tv_full_background);
        tv_half_background = (TextView) findViewById(R.id.tv_half_background);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_looknum = (TextView) findViewById(R.id.tv_looknum);
        rl_full_background = (RelativeLayout) findViewById(R.id.rl_full_background);
        rl_full_background.setOnClickListener(this);
        rl_half_background = (RelativeLayout) findViewById(R.id.rl_half_background);
        rl_half_background.setOnClickListener(this);
        rl_sex_bg = (RelativeLayout) findViewById(R.id.rl_sex_bg);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        view_full_background_line = (View) findViewById(R.id.view_full_background_line);
        view_half_background_line = (View) findViewById(R.id.view_half_background_line);
        // Touches anywhere in the parent layout are forwarded to the pager, which is only 70% of
        // the screen wide. This lets swipes beside it still turn pages.
        rl_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // viewPager is assigned after this listener is created, but it is read only when a
                // touch arrives, by which point initView has finished.
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // Called only after handler_userinfo has parsed a profile; the fields read here come from
        // that response.
        imageLoader.displayImage(designer_userinfo.getHeadImg(), iv_head);
        tv_username.setText(designer_userinfo.getNickName());
        // Caps the name's width at 6 ems.
        tv_username.setEms(6);
        // Gender "0" gets the male icon and "1" the female icon; any other value leaves the layout
        // defaults.
        if (designer_userinfo.getGender().equals("0")) {
            iv_sex.setBackgroundResource(R.drawable.gc_nan);
            rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nan);
        } else if (designer_userinfo.getGender().equals("1")) {
            iv_sex.setBackgroundResource(R.drawable.gc_nv);
            rl_sex_bg.setBackgroundResource(R.drawable.shape_sex_bg_nv);
        }
        // A missing, empty or "-1" age shows as blank text instead of a number.
        if (designer_userinfo.getAge() == null || designer_userinfo.getAge().equals("") || designer_userinfo.getAge().equals("-1")) {
            tv_age.setText("");
        } else {
            tv_age.setText(designer_userinfo.getAge());
        }
        if (designer_userinfo.getConstellation() != null && !designer_userinfo.getConstellation().equals("")) {
            CommonUtil.getConstellation(iv_constellation, designer_userinfo.getConstellation());
        }
        if (designer_userinfo.getDescription() != null || !designer_userinfo.getDescription().equals("")) {
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, designer_userinfo.getDescription());
            tv_sign.setText(spannableString);
        }
        // The view count comes from optString, which gives "" when the key is absent; that case
        // shows "0".
        if (!designer_userinfo.getLooknum().equals("")) {
            tv_looknum.setText("" + designer_userinfo.getLooknum());
        } else {
            tv_looknum.setText("0");
        }
        //关注按钮显示状态
        if(designer_userinfo.getIsFocus().equals("0")){
            // In this code isFocus "0" means already following, so the "off" drawable is shown.
            // "1" or an empty value shows the "on" drawable.
            guanzhuCancelShow();
        }else if(designer_userinfo.getIsFocus().equals("1") || designer_userinfo.getIsFocus().isEmpty()){
            guanzhuShow();
        }
    }

    /**
     * Drawable for the not-yet-following state.
     */
    public void guanzhuShow() {
        iv_guanzhu.setBackgroundResource(R.drawable.ldx_sjs_but_on);
    }

    /**
     * Drawable for the already-following state; also set by handler_addguanzhu after a successful
     * follow.
     */
    public void guanzhuCancelShow() {
        iv_guanzhu.setBackgroundResource(R.drawable.ldx_sjs_but_off);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ll_info opens the profile screen, ll_guanzhu sends a follow request, and the two tab
        // layouts restart theme loading in their mode.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_info://个人信息
                if (!NetHelp.isNetWorkAvailable(context)) {
                    Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both the viewer and the designer need a nickname, head image, birthday and
                // gender before the detail screen opens; the viewer's own profile is checked
                // first.
                if (oneself_userinfo == null || TextUtils.isEmpty(oneself_userinfo.getNickName())
                        || TextUtils.isEmpty(oneself_userinfo.getHeadImg())
                        || TextUtils.isEmpty(oneself_userinfo.getBirthday())
                        || TextUtils.isEmpty(oneself_userinfo.getGender())) {
                    Toast.makeText(context, "资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (designer_userinfo == null || TextUtils.isEmpty(designer_userinfo.getNickName())
                        || TextUtils.isEmpty(designer_userinfo.getHeadImg())
                        || TextUtils.isEmpty(designer_userinfo.getBirthday())
                        || TextUtils.isEmpty(designer_userinfo.getGender())) {
                    Toast.makeText(context, "对方资料未完善，无法查看信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Viewing one's own profile passes "oneSelf_noupdate". Otherwise friendlevel from
                // the profile response picks the flag: "0" gives "friend_tel", "1" gives
                // "friend_putong" and "2" gives "friendInfo". Any other value starts the screen
                // with no flag extra.
                if (!oneself_userinfo.equals("") && designer_userinfo.getUserId().equals(oneself_userinfo.getUserId())) {
                    Intent intent = new Intent(context, UserInfoDetailActivity.class);
                    intent.putExtra("userinfo", designer_userinfo);
                    intent.putExtra("flag", "oneSelf_noupdate");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UserInfoDetailActivity.class);
                    intent.putExtra("userinfo", designer_userinfo);
                    if (friendlevel.equals("0")) {
                        intent.putExtra("flag", "friend_tel");
                    } else if (friendlevel.equals("1")){
                        intent.putExtra("flag", "friend_putong");
                    } else if(friendlevel.equals("2")){
                        intent.putExtra("flag", "friendInfo");
                    }
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_guanzhu://关注user
                if (!NetHelp.isNetWorkAvailable(context)) {
                    Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Following oneself is refused before any blacklist or follow-state check.
                if(oneself_userinfo.getUserId().equals(designer_userinfo.getUserId())){
                    Toast.makeText(context,"自己无需关注自己", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断对方是否被拉黑
                if (!"0".equals(designer_userinfo.getIsBlack()) && !designer_userinfo.getIsBlack().isEmpty()) {
                    // Reached only when isBlack is neither "0" nor empty; otherwise the toast
                    // below appears and no request is sent. Inside, isFocus "0" stops with
                    // "already followed", while "1" or empty sends the follow request.
                    if(designer_userinfo.getIsFocus().equals("0")){
                        Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(designer_userinfo.getIsFocus().equals("1") || designer_userinfo.getIsFocus().isEmpty()){
                        netManager.doOuyuAddGunzhu(oneself_userinfo.getUserId(), designer_userinfo.getUserId(), handler_addguanzhu);
                    }
                }else{
                    Toast.makeText(context, "该用户已被拉黑", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.rl_half_background://半屏
                // The chosen tab gets the black 16sp text and a visible underline; the other gets
                // gray 14sp text and a hidden line.
                tv_full_background.setTextColor(getResources().getColor(R.color.title_designer_detail_gray));
                tv_full_background.setTextSize(14);
                tv_half_background.setTextColor(getResources().getColor(R.color.title_designer_detail_black));
                tv_half_background.setTextSize(16);

                view_full_background_line.setVisibility(View.INVISIBLE);
                view_half_background_line.setVisibility(View.VISIBLE);
                // Dropping the adapter and resetting pageNo to 1 makes the next response clear
                // list and build a new adapter. Setting currentType lets an empty first page clear
                // the old tab's pager.
                adapter_vp=null;
                pageNo=1;
                picType="2";
                currentType="2";
                showData(picType);//半屏2
                break;
            case R.id.rl_full_background://全景
                // Mirror of the half-screen case with the styles swapped and mode "1".
                tv_full_background.setTextColor(getResources().getColor(R.color.title_designer_detail_black));
                tv_full_background.setTextSize(16);
                tv_half_background.setTextColor(getResources().getColor(R.color.title_designer_detail_gray));
                tv_half_background.setTextSize(14);

                view_full_background_line.setVisibility(View.VISIBLE);
                view_half_background_line.setVisibility(View.INVISIBLE);
                adapter_vp=null;
                pageNo=1;
                picType="1";
                currentType="1";
                showData(picType);//全景1
                break;

        }
    }

    //添加关注
    public Handler handler_addguanzhu = new Handler(){
        // Receives the follow response; msg.what 0 carries a Result in msg.obj, 1 and 3 show a
        // follow error, and 2 shows a timeout.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the device is offline as the message arrives, the response is dropped and only
            // the network toast shows.
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case 2:
                    Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    Result res = (Result) msg.obj;
                    if (res == null) {
                        Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String code = res.getCode();
                    // Only code "200" counts as success. It sets isFocus to "0" so that a second
                    // tap hits the "already followed" branch in onClick without another request.
                    // Every other code shows the server's message.
                    if (code.equals("200")) {
                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                        if(designer_userinfo != null){
                            guanzhuCancelShow();
                            designer_userinfo.setIsFocus("0");
                            designer_userinfo.setFocusRelation(true);//是否关注
                        }
                    } else if (code.equals("801")) {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("901")) {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    //查询用户作品信息
    public Handler handler_designer_theme = new Handler() {
        // Receives each page of themes; msg.what 0 carries a Result, 1 and 3 show a retry message,
        // and 2 shows a network failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case 2:
                    Toast.makeText(context, "获取设计师作品失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Toast.makeText(context, "获取设计师作品失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    Result res = (Result) msg.obj;
                    if (res == null) {
                        Toast.makeText(context, "获取设计师作品失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (res.getCode().equals("200")) {
                        // Any pageNo below 2 is a first page, from onCreate or a tab switch, so
                        // results from the previous mode are discarded.
                        if(pageNo<2){
                            list.clear();
                        }
                        String data = res.getData();
                        try {
                            // "data" is a JSON object with "totalPages" and a "list" array. A
                            // missing "list" throws JSONException, which skips the rest of the try
                            // block including the preType update.
                            JSONObject jobj = new JSONObject(data);
                            totalPages = jobj.optInt("totalPages");
                            JSONArray jarr = jobj.getJSONArray("list");
                            // A page with items unhides the pager and background, appends each
                            // item in order, and rebuilds the pager in the current mode.
                            if(jarr.length()>0){
                                ll_empty.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                iv_bg.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jsonObject = jarr.getJSONObject(i);
                                    ThemeLdx themeLdx = getThemeLdx(jsonObject);
                                    list.add(themeLdx);
                                }
                                // Panorama uses the tall pager; "2" or an empty mode uses the
                                // square half-screen pager.
                                if (picType.equals("1")) {
                                    initViewPager(true);  //全景
                                } else if (picType.equals("2") || picType.isEmpty()) {
                                    initViewPager(false); //半屏
                                }
                            }else{
                                // An empty page right after a tab switch empties the pager, since
                                // the old tab's adapter is still attached. Both fields only ever
                                // hold the literals "1" or "2", which Java interns, so this
                                // reference comparison acts like a content comparison here.
                                if(currentType != preType){
                                    viewPager.setAdapter(null);
                                    iv_bg.setVisibility(View.GONE);
                                    ll_empty.setVisibility(View.VISIBLE);//显示无数据
                                }else{
                                    // An empty later page of the same tab keeps the items already
                                    // shown; the empty view appears only if nothing has been
                                    // loaded.
                                    if(list.size()==0){
                                        iv_bg.setVisibility(View.GONE);
                                        ll_empty.setVisibility(View.VISIBLE);//显示无数据
                                    }
                                }
                            }
                            // Records the mode just handled, so the next empty page of this tab is
                            // treated as a later page.
                            preType = currentType;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //图片切换时更新背景图，滑到最后一页时加载下一页
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            // A new listener replaces the old one on every successful response.
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // adapter_vp is null between a tab tap and the next response;
                                // during that window page changes update nothing.
                                if (adapter_vp != null) {
                                    imageLoader.displayImage(list_vp.get(position).getUseBeforePic(), iv_bg, adapter_vp.optionsBg);
                                    // Reaching the last loaded item fetches the next page. With 10
                                    // items, selecting position 9 raises pageNo to 2 and requests
                                    // page 2, and its items are appended. A list of one item never
                                    // triggers paging.
                                    if (list.size() != 1) {
                                        if (position == list.size() - 1) {
                                            pageNo++;
                                            showData(picType);
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    } else {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    Toast.makeText(context, "获取设计师作品失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    //模糊背景图
    public void setBlurBackground(int position) {
        // The source image is shrunk by this factor before blurring; the comment's rule is that a
        // larger value blurs more and costs more.
        int scaleRatio = 5; // 这是缩放的倍数，值越大图像越模糊，但越耗费性能
        // Loads the selected item's useBeforePic through FastBlurUtil and shows the blurred result
        // center-cropped. Selected pages use imageLoader instead.
        Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(list_vp.get(position).getUseBeforePic(), scaleRatio);
        this.iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_bg.setImageBitmap(blurBitmap2);
    }

    //初始化ViewPager
    private void initViewPager(boolean b) {
        // Keeps three pages on each side of the current one attached, so neighbouring cards stay
        // drawn during the transformation.
        viewPager.setOffscreenPageLimit(3);
        // The pager is 70% of the screen width. On a 1080x1920 screen that is 756px. Panorama
        // height is 3/5 of the screen height, 1152px, and half-screen height equals the width,
        // 756px.
        pagerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 7f / 10f);
        if(b){
            pagerHeight = (int) (getResources().getDisplayMetrics().heightPixels * 3f / 5f);   //ViewPager高度（全景）
        }else{
            pagerHeight = pagerWidth;  //（半屏）
        }

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(pagerWidth, pagerHeight);
        } else {
            lp.width = pagerWidth;
            lp.height = pagerHeight;
        }
        viewPager.setLayoutParams(lp);
        // A negative margin of 1/12 of the screen width, -90px on a 1080px screen, pulls
        // neighbouring pages in so their edges show beside the current one.
        viewPager.setPageMargin(-(int) (getResources().getDisplayMetrics().widthPixels * 1f / 12f));
        viewPager.setPageTransformer(true, new ldxDesignerDetailTransformation());
        // A null adapter, after a tab switch or on first load, gets a new one attached. Otherwise
        // the grown list is pushed into the existing adapter and only a refresh is needed, which
        // keeps the current position while paging.
        if(adapter_vp == null) {
            adapter_vp = new LdxDesignerDetailViewPagerAdapter(context);
            adapter_vp.freshData(list, b);
            viewPager.setAdapter(adapter_vp);
        }else{
            adapter_vp.freshData(list, b);
            adapter_vp.notifyDataSetChanged();
        }
        // With a freshly attached adapter the current item is 0; when paging it is the position
        // the user reached.
        int type = viewPager.getCurrentItem();
        list_vp = adapter_vp.getList(b);
        // When the adapter reports no usable items for this mode, the pager and background are
        // hidden and the empty view is shown.
        if(list_vp!=null && list_vp.size()>0 && list_vp.get(0)!=null){
            imageLoader.displayImage(list_vp.get(type).getUseBeforePic(), iv_bg, adapter_vp.optionsBg); //type 默认0
            ll_empty.setVisibility(View.GONE);
        }else{
            ll_empty.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            iv_bg.setVisibility(View.GONE);
        }
    }

    //该用户的详情
    String friendlevel = "";
    /**
     * Receives the designer's profile, both from onCreate and from every onResume. It closes the
     * loading dialog first, whatever message arrives. msg.what 0 carries a Result; 1, 2 and 3 only
     * show errors.
     */
    public Handler handler_userinfo = new Handler() {
        public void handleMessage(Message msg) {
            GeneralDialogView.closeProgress();
            switch (msg.what) {
                case 2:
                    Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    Result res = (Result) msg.obj;
                    if (res == null) {
                        Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String code = res.getCode();
                    String data = res.getData();
                    if (code.equals("200")) {
                        List<String> list_bigimg = new ArrayList<>();
                        List<String> list_smallimg = new ArrayList<>();
                        if (data == null || data.equals("")) {
                            Toast.makeText(context, "详情为空", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Fields read with getString are required: one missing key throws
                                // JSONException, which aborts the parse so initData is not called.
                                // Fields read with optString fall back to "".
                                JSONObject jobject = new JSONObject(data);
                                JSONObject jobj = jobject.getJSONObject("userDetail");
                                designer_userinfo.setUserId(jobj.getString("id"));
                                designer_userinfo.setNickName(jobj.getString("nickname"));
                                designer_userinfo.setAge(jobj.getString("age"));
                                designer_userinfo.setGender(jobj.getString("sex"));
                                designer_userinfo.setBirthday(jobj.getString("birthday_str"));
                                designer_userinfo.setConstellation(jobj.getString("constellation"));
                                designer_userinfo.setDescription(jobj.getString("description"));
                                designer_userinfo.setIshowId(jobj.getString("ishowid"));
                                designer_userinfo.setLiveArea(jobj.getString("liveArea"));
                                designer_userinfo.setJobName(jobj.getString("job"));
                                designer_userinfo.setEmotionName(jobj.getString("emotion"));
                                designer_userinfo.setNativeplace(jobj.getString("nativePlace"));
                                designer_userinfo.setPhoneNumber(jobj.getString("phone"));
                                designer_userinfo.setHeadImg(jobj.getString("headimge"));
                                designer_userinfo.setPasswd(jobj.getString("passwd"));
                                designer_userinfo.setImei(jobj.getString("imsi"));
                                designer_userinfo.setClientAccount(jobj.getString("client"));
                                designer_userinfo.setClientPwd(jobj.getString("clientPwd"));
                                designer_userinfo.setNetTelephoneTime(jobj.getString("netTelephoneTime"));
                                designer_userinfo.setVoicePrice(jobj.getString("voicePrice"));
                                designer_userinfo.setVoiceSign(jobj.getString("voiceUrl"));
                                designer_userinfo.setVoiceTime(jobj.getString("voiceTime"));
                                designer_userinfo.setIsBlack(jobj.getString("isBlack"));
                                designer_userinfo.setIsFocus(jobj.getString("isFocus"));//关注
                                designer_userinfo.setBackgroundImg(jobj.optString("backgroundImg"));
                                designer_userinfo.setIsFans(jobj.optString("isFans"));//是不是粉丝
                                designer_userinfo.setUserLabel(jobj.optString("userLabel"));
                                designer_userinfo.setLooknum(jobj.optString("lookNumbers"));//看过我的人数 人数
                                // Stored for onClick, which maps it to the flag passed to the user
                                // detail screen.
                                friendlevel = jobj.optString("friendlevel");

                                JSONArray jarr = jobj.getJSONArray("picList");
                                if (!jarr.equals("")) {
                                    for (int i = 0; i < jarr.length(); i++) {
                                        // Each small-image URL inserts "_s" before the last
                                        // extension. For "pic/a.jpg" the suffix is ".jpg" and the
                                        // result is "pic/a_s.jpg". replace changes every
                                        // occurrence of that suffix text. A URL without "." makes
                                        // substring throw StringIndexOutOfBoundsException, which
                                        // the JSONException catch does not handle.
                                        String bigurl = jarr.getString(i);
                                        int index = bigurl.lastIndexOf(".");
                                        String oldChar = bigurl.substring(index, bigurl.length());
                                        String newChar = "_s" + oldChar;
                                        String smallurl = bigurl.replace(oldChar, newChar);
                                        list_bigimg.add(bigurl);
                                        list_smallimg.add(smallurl);
                                    }
                                    designer_userinfo.setList_bigimg(list_bigimg);
                                    designer_userinfo.setList_smallimg(list_smallimg);
                                }

                                JSONArray jarr_fc = jobj.getJSONArray("cfplist");
                                List<String> list_fcphone = new ArrayList<>();
                                if (jarr_fc != null && !jarr_fc.equals("")) {
                                    for (int i = 0; i < jarr_fc.length(); i++) {
                                        // Each entry of "cfplist" is an object; only its "imgUrl"
                                        // is kept, and an entry without one adds "".
                                        JSONObject jobj_fc = jarr_fc.getJSONObject(i);
                                        list_fcphone.add(jobj_fc.optString("imgUrl"));
                                    }
                                    designer_userinfo.setList_fcphone(list_fcphone);
                                }
                                // The header is refreshed only after every required field parsed,
                                // so it never shows a half-filled profile.
                                initData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    Toast.makeText(context, "查询用户信息错误", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    //封装ThemeLdx
    public ThemeLdx getThemeLdx(JSONObject jsonObject) {
        // Every field is read with optString or optInt, so missing keys become "" or 0 and this
        // method does not throw on absent fields. picType is "1" for panorama and "2" for
        // half-screen.
        ThemeLdx themeLdx = new ThemeLdx();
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
        themeLdx.setUseBeforePic(jsonObject.optString("useBeforePic"));//原主题
        themeLdx.setHitShelveTime(jsonObject.optString("hit_Shelve_time_str"));
        themeLdx.setNickName(jsonObject.optString("nickName"));
        themeLdx.setSysModel(jsonObject.optString("sysModel"));
        themeLdx.setPicType(jsonObject.optString("picType"));//全景1，半屏2
        return themeLdx;
    }

    @Override
    public void initEvent() {   }

    @Override
    public void initViewData() {
    }

}
