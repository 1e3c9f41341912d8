/*
 * Hosts three swipeable pages in a ViewPager, each built by one of the MyLdx view classes, with a
 * tab row of three labels and three underline views. Both swipes and tab taps go through show1,
 * show2 and show3, which record the page in flagPage, move the pager and highlight the matching
 * tab. On the first visit a guide overlay hides the main content until it is tapped. A result with
 * request code 10003 and isLoad "true" refreshes the pages chosen by flagPage. The activity
 * registers itself with APP on create and unregisters on destroy.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.MyLdxBackgroundActivity;
import com.yl.axdh.activity.account.MyLdxFullBackgroundActivity;
import com.yl.axdh.activity.account.MyLdxVideoActivity;
import com.yl.axdh.adapter.BasePagerAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 我的联动秀界面
 * 
 */
public class MyLdxiuActivity extends Activity implements View.OnClickListener {
    private Context context;// 本activity实例
    private NetManager netManager;// 网络工具类实例
    private UserInfo user = null;// 获取用户信息
    private DBService dbService;// 数据库操作类
    private SharePreferenceUtil sharePreference;// 共享参数
    private MyLdxVideoActivity view1; 
    private MyLdxBackgroundActivity view2;
    private MyLdxFullBackgroundActivity view3; 
    private RelativeLayout rl_title_right_setting;// 跳转到联动秀设置
    private ViewPager viewpager; 
    private ArrayList<View> views; 
    private BasePagerAdapter pageAdapter;
    private LinearLayout ll_app_back,// 返回
            ll_first_show;// 首次进入时显示的引导层，点击后隐藏
    private TextView tv_video, tv_background, tv_fullbg; 
    private View view_video_line, view_background_line ,view_fullbg_line; 
    private LinearLayout ll_all;
    /**
     * Holds "video", "background" or "fullbg". Only the show methods set it, and onActivityResult
     * reads it to decide which pages to refresh; the default matches the page shown at start.
     */
    private String flagPage = "video";
    
    private boolean isFirstIntoMyldx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myldxiu);
        APP.getInstance().addActivity(this);
 
        context = this;
        netManager = NetManager.getInstance();
        sharePreference = new SharePreferenceUtil(context);
        dbService = DBService.getInstance(context);
        user = Constants.CacheConstants.USER;
        if (user == null) {
            user = dbService.selectUserInfo();
        }
         
        ll_all = (LinearLayout)findViewById(R.id.ll_all);
        ll_first_show = (LinearLayout)findViewById(R.id.ll_first_show);
         
        initView();
        
        // The flag is stored as true as soon as the overlay is first shown, so the guide appears
        // only once, even if the user leaves without tapping it.
        isFirstIntoMyldx =  sharePreference.getBoolean("first_myldx", false); 
        if(!isFirstIntoMyldx){
        	sharePreference.putBoolean("first_myldx", true);
        	ll_first_show.setVisibility(View.VISIBLE);
        	ll_all.setVisibility(View.GONE);
        	ll_first_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					ll_first_show.setVisibility(View.GONE);
		        	ll_all.setVisibility(View.VISIBLE);
				}
			});
        }else{
        	ll_first_show.setVisibility(View.GONE);
        	ll_all.setVisibility(View.VISIBLE);
        }  
    }

    private void initView() {
        ll_app_back = (LinearLayout) findViewById(R.id.ll_app_back);
        ll_app_back.setOnClickListener(this);
        rl_title_right_setting = (RelativeLayout) findViewById(R.id.rl_title_right_setting);
        rl_title_right_setting.setOnClickListener(this);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_video.setOnClickListener(this);
        tv_background = (TextView) findViewById(R.id.tv_background);
        tv_background.setOnClickListener(this);
        tv_fullbg = (TextView) findViewById(R.id.tv_fullbg);
        tv_fullbg.setOnClickListener(this);
        
        view_video_line = (View) findViewById(R.id.view_video_line);
        view_background_line = (View) findViewById(R.id.view_background_line);
        view_fullbg_line = (View) findViewById(R.id.view_fullbg_line);

        // The order of adds sets the page indexes 0, 1 and 2 that the show methods and the page
        // listener rely on.
        views = new ArrayList<View>();
        view1 = new MyLdxVideoActivity(context);
        views.add(view1.getView());
       
        view2 = new MyLdxBackgroundActivity(context);
        views.add(view2.getView());
        
        view3 = new MyLdxFullBackgroundActivity(context);
        views.add(view3.getView());
 
        pageAdapter = new BasePagerAdapter(views);
        viewpager.setAdapter(pageAdapter);
        // With three pages, a limit of 2 keeps every page's view alive whichever page is current.
        viewpager.setOffscreenPageLimit(2);
       
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewpager.setCurrentItem(0);
        pageAdapter.notifyDataSetChanged();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 
        /**
         * Maps a page reached by swiping to the matching show method, so the tab highlight and
         * flagPage follow the pager.
         */
        public void onPageSelected(int page) {
            switch (page) {
            case 0:
                show1();
                break;
            case 1:
                show2();
                break;
            case 2:
                show3();
                break;
            } 
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) { 
        }

        public void onPageScrollStateChanged(int arg0) { 
        }
    }

    public void show1() { 
    	// The active tab text is set to #5c68ff and the other two to #818181, and only the active
    	// tab's underline stays visible; show2 and show3 follow the same pattern.
    	flagPage = "video";
        viewpager.setCurrentItem(0);
        tv_video.setTextColor(Color.parseColor("#5c68ff"));
        tv_background.setTextColor(Color.parseColor("#818181"));
        tv_fullbg.setTextColor(Color.parseColor("#818181"));
        view_video_line.setVisibility(View.VISIBLE);
        view_background_line.setVisibility(View.GONE);
        view_fullbg_line.setVisibility(View.GONE);
    }

    private void show2() { 
    	flagPage = "background";
        viewpager.setCurrentItem(1);
        tv_video.setTextColor(Color.parseColor("#818181"));
        tv_background.setTextColor(Color.parseColor("#5c68ff"));
        tv_fullbg.setTextColor(Color.parseColor("#818181"));
        view_video_line.setVisibility(View.GONE);
        view_background_line.setVisibility(View.VISIBLE);
        view_fullbg_line.setVisibility(View.GONE);
    }
    
    private void show3() { 
    	flagPage = "fullbg";
        viewpager.setCurrentItem(2);
        tv_video.setTextColor(Color.parseColor("#818181"));
        tv_background.setTextColor(Color.parseColor("#818181"));
        tv_fullbg.setTextColor(Color.parseColor("#5c68ff"));
        view_video_line.setVisibility(View.GONE);
        view_background_line.setVisibility(View.GONE);
        view_fullbg_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_app_back:// 返回
            finish();
            break;
        case R.id.tv_video://视频
        	show1();
            break;
        case R.id.tv_background://动态
        	show2();
            break;
        case R.id.rl_title_right_setting:// 跳转到联动秀设置
            Intent intent = new Intent(context, LdxiuSettingActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_fullbg://个人背景   
            show3();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A missing intent or any isLoad other than "true" changes nothing. On the video page only
        // view1 reloads; on either the background or the full-background page both view2 and view3
        // reload.
        if (requestCode == 10003) {// 重新加载数据
            if (intent != null && "true".equals(intent.getStringExtra("isLoad"))) { 
            	if (flagPage.equals("video")) {
					view1.showData_refresh(); 
				} else if (flagPage.equals("background")) { 
					view2.showData_refresh(); 
					 view3.showData_refresh(); 
				} else if (flagPage.equals("fullbg")) {  
					view2.showData_refresh(); 
					 view3.showData_refresh(); 
				}
            }
        } 
    }

    /**
     * Pairs with addActivity in onCreate, so APP does not keep a reference to this finished
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        APP.getInstance().removeActivity(this);
    }
    
 
}
