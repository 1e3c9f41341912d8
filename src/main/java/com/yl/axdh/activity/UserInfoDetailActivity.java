/*
 * Shows a user's profile from the UserInfo passed as the "userinfo" extra and lets the viewer act
 * on it. onCreate reads the extras and binds views in initView, and initScroll sets up the pinned
 * header. initData then picks which top and bottom bars appear from the "flag" extra and toUser's
 * isBlack value, and showData fills in the fields. Each action sends a NetManager request whose
 * reply arrives on its own Handler field, and that handler rewrites toUser's isFocus or isBlack
 * string and the bars in place. A voice signature plays through a MediaPlayer while a
 * CountDownTimer shows the seconds left.
 */
package com.yl.axdh.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.activity.account.UserInfoSettingActivity;
import com.yl.axdh.activity.friend.UserFriendCircleDetailActivity;
import com.yl.axdh.adapter.ImageAdapter;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.ApplayMessageBean;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.CommonUtil;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.CircleImageView;
import com.yl.axdh.utils.MyGridView;
import com.yl.axdh.utils.MyScrollView;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.utils.WordWrapView;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.utils.emoji.FaceConversionUtil;
import com.yl.axdh.view.GeneralDialogView;
import com.yl.axdh.view.ReportDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views bound in initView. Ids with no case in onClick, such as
 * btn_work or btn_city, fall to default and do nothing. As the scroll listener it receives
 * MyScrollView offsets in onScroll.
 */
public class UserInfoDetailActivity extends Activity implements View.OnClickListener, MyScrollView.OnScrollListener {

	private Context context;
	private ImageLoader imageloader;
	private CircleImageView iv_userhead;
	private FrameLayout framelayout_background;
	private TextView tv_age, tv_xiubi_price;
	private ImageView iv_gender, iv_constellation, iv_xiubi_price;
	private LinearLayout ll;
	
	/**
	 * Panel shown and hidden by showOuyuAnimation. Both the report and the defirend actions toggle
	 * it.
	 */
	private FrameLayout fl_romove;
	/**
	 * Pop-up panel for friend actions. showNetFriendAnimation toggles it, and tapping
	 * ll_netfriend_bgclick hides it.
	 */
	private FrameLayout fl_netfriend_animation;
	/**
	 * Alternative top and bottom action bars. initData and the reply handlers switch among them by
	 * visibility instead of rebuilding the layout.
	 */
	private LinearLayout ll_top_netfriend,ll_bottom_netfriend,ll_bottom_defirend,ll_bottom_ouyu;
	private LinearLayout ll_netfriend_bgclick,ll_netfriend_remove_relation,ll_netfriend_defriend,ll_netfriend_telephone,ll_netfriend_report,ll_netfriend_share,ll_telephone,ll_delete_friend,ll_defirend,ll_report;
	
	private TextView tv_netfriend_telephone,tv_netfriend_remove_relation;
	private ImageView iv_netfriend_telephone;
	private Button btn_gender, btn_emotional_state, btn_work, btn_hometown, btn_city, btn_sign, btn_ishow, btn_longtime;
	private WheelView wheelview_item;
	private ImageView iv_guanzhu;
	private TextView tv_remove_user, tv_defirend, tv_guanzhu, ll_longtime_line, ll_emotional_state_line, ll_work_line, ll_hometown_line, ll_city_line,tv_title;
	private RelativeLayout rl_friendcircle,inclue_top;
	private View view_friendcircle_block,view_bluk;
	private LinearLayout ll_guanzhu,ll_userinfo_setting_cancel,ll_longtime,ll_emotional_state,ll_work,ll_hometown,ll_city,ll_voicesign_time,ll_top_update,ll_top_share;
	private LinearLayout ll_label;
	/**
	 * Comma-separated entries of toUser's userLabel, filled by strToStrs in showData.
	 */
	private String[] label_strs;
	private TextView tv_voicesign_time;
	private MyGridView gridView,gridView_friendcircle;
	/**
	 * Adapter for the friend-circle thumbnails, created only when toUser has a non-empty fcphone
	 * list.
	 */
	private ImageAdapter adapter_fcphone = null;
	/**
	 * toUser is the profile on screen and its isFocus and isBlack strings are changed in place by
	 * the reply handlers. onActivityResult may replace it with the cached signed-in user.
	 * currentUser is the viewer, whose id is the first argument of every NetManager call here.
	 */
	private UserInfo toUser = null, currentUser = null;
	/**
	 * Confirmation dialogs kept in fields so their button listeners can dismiss them.
	 */
	private Dialog dialog_deleteauth = null,dialog_deletfriend = null;
	private WordWrapView view_wordwrap_label;
	/**
	 * Player for the voice signature. StartVoice recreates it on each play, and onDestroy releases
	 * it.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Shared NetManager instance that sends every server request of this screen and replies on the
	 * Handler passed in.
	 */
	private NetManager nm = null;
	private DBService dbService;
	/**
	 * Shared by the three defirend confirmations. handler_defirend dismisses it when the reply
	 * comes, so a confirmation must have been shown before that handler runs.
	 */
	private Dialog dialog_defriend = null;
	/**
	 * Out and in animations shared by both sliding panels.
	 */
	private Animation douwAnima, upAnima;
	/**
	 * Countdown shown on tv_voicesign_time while the voice plays. startPlayTime creates it and
	 * stopPlayTime cancels it.
	 */
	private TimeVoice time_play;
	/**
	 * Set true by StartVoice before it checks the value, and false in onDestroy.
	 */
	private boolean isStartRecord = true;
	/**
	 * Clip length in milliseconds from MediaPlayer.getDuration. record_playHandler may add one
	 * second to it, and the finish callbacks show it divided by 1000.
	 */
	private int playTime = 0;
	/**
	 * Layout mode from the Intent. The code compares it with "oneSelf_noupdate", "oneSelf",
	 * "friendInfo", "friend_tel", "friend_putong" and "xiufriend". It is not given a default when
	 * the extra is missing.
	 */
	private String flag = "" ;
	/**
	 * isFocus as it was when the screen opened. On exit with flag "xiufriend", any difference from
	 * the current isFocus sets NEED_REFRASH.
	 */
	private String saveGuanzhuState = "-1" ;
	/**
	 * Becomes true when the server reports a call friendship (code 701 or friendLevel "0"). The
	 * telephone and remove-relation actions then behave as with flag "friend_tel" even if the flag
	 * says otherwise.
	 */
	private boolean isTelFriendByAddGuanzhu = false ;
	private ImageAdapter adapter = null;
	/**
	 * Non-empty only when the Intent carried "call_message". After call permission is removed,
	 * this makes handler_deleteauth close CallMsgPageActivity and delete the stored type "4"
	 * messages.
	 */
	private String sCallMessage = "";
	/**
	 * Passed on unchanged to UserInfoSettingActivity when the viewer edits their own profile.
	 */
	private String soundRecord = "";
	private String soundPrice = "";
	/**
	 * Non-empty "load_friend" extra means the caller expects a result. Back, cancel and a
	 * successful auth removal then set result 10005 with isLoadFriend and the user id.
	 */
	private String load_friend = "";
	/**
	 * String "true" or "false" returned to the caller. It becomes "true" after a successful add,
	 * delete or auth removal.
	 */
	private String isLoadFriend = "false";
	private MyScrollView myScrollView;
	/**
	 * Share helper built from the viewer's ishowId and userId, not from toUser. It is used by both
	 * share buttons.
	 */
	private YoumengShareUtil youmengShare;

	/**
	 * Runs on the UI thread. StartVoice posts what 0 once playback starts, and what 1 cancels the
	 * countdown.
	 */
	private Handler record_playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 开始倒计时
					// A fractional second adds a whole second: 4300 ms becomes 5300 ms, so the
					// first tick shows 5 and the countdown outlasts the clip instead of ending
					// early.
					if (playTime % 1000 > 0) {
						playTime = playTime + 1000;
					}
					startPlayTime(playTime);
					break;
				case 1:// 停止倒计时
					stopPlayTime();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView binds the views, initScroll sets myScrollView, which
        // initData resizes, and the "userinfo" extra must be present because its isFocus is read
        // before initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouyu_detail);
        APP.getInstance().addActivity(this);
        context = this;
        nm = NetManager.getInstance();
        dbService= DBService.getInstance(context);
        // The cached user wins. The database copy is read only when the cache is empty, and
        // currentUser is needed right away by the share helper.
        currentUser = Constants.CacheConstants.USER;
        imageloader = ImageLoader.getInstance();
        if (currentUser == null)
            currentUser = dbService.selectUserInfo();
        youmengShare = new YoumengShareUtil(context, currentUser.getIshowId(), currentUser.getUserId());
        
        toUser = (UserInfo) getIntent().getSerializableExtra("userinfo");
        flag = getIntent().getStringExtra("flag");
        // Only extras that are present replace the "" defaults, so later equals("") and isEmpty
        // checks see an empty string rather than null.
        if(getIntent().getStringExtra("call_message")!=null){
        	sCallMessage = getIntent().getStringExtra("call_message");
        }
        if(getIntent().getStringExtra("soundRecord")!=null){
        	soundRecord = getIntent().getStringExtra("soundRecord");
        }
        if(getIntent().getStringExtra("soundPrice")!=null){
        	soundPrice = getIntent().getStringExtra("soundPrice");
        }
        if(getIntent().getStringExtra("load_friend")!=null){
        	load_friend = getIntent().getStringExtra("load_friend");
        }
        initView();
        initScroll();
        saveGuanzhuState = toUser.getIsFocus() ;
        // Stores toUser's current head image and nickname on the conversation between the two
        // users. It then broadcasts "com.yl.data.change.action" so other screens registered for
        // that action can reload.
        if(toUser!=null&&currentUser!=null){
        	dbService.updataMessageTitleNickName(currentUser.getUserId(), toUser.getUserId(), toUser.getHeadImg(), toUser.getNickName());
        	Intent i = new Intent("com.yl.data.change.action");
	        sendBroadcast(i);
        }
        initData();
    }

    /**
     * Picks the bars for the current isBlack value and flag, then hands over to showData. isBlack
     * "1" branches on flag; for a flag none of the branches names, the layout's own visibilities
     * stay. isBlack "0" shows only the defirend bar with share on top. A null or empty isBlack
     * hides every bottom bar.
     */
    public void initData() {
    	// The title falls back to the phone number when the nickname is null or empty.
    	if(toUser.getNickName()!=null&&!toUser.getNickName().equals("")){
    		tv_title.setText(toUser.getNickName());
    	}else{
    		tv_title.setText(toUser.getPhoneNumber());
    	}
    	if(toUser.getIsBlack()!=null&&!toUser.getIsBlack().equals("")){
    		if(toUser.getIsBlack().equals("1")){
    			// The viewer's own profile. Here, and in the null/empty isBlack case below, all
    			// bottom bars are hidden and the scroll view's layout params are replaced.
    			if(flag.equals("oneSelf_noupdate")){
    				ll_bottom_ouyu.setVisibility(View.GONE);
   	    			ll_bottom_netfriend.setVisibility(View.GONE);
   	    			ll_bottom_defirend.setVisibility(View.GONE);
   	    			ll_top_netfriend.setVisibility(View.GONE);
   	    			ll_top_update.setVisibility(View.GONE);
   	    			ll_top_share.setVisibility(View.VISIBLE);
   	    			// New params with MATCH_PARENT width, WRAP_CONTENT height and zero margins
   	    			// replace those from the XML. Any relative rules or margins the layout gave
   	    			// the scroll view are dropped while no bottom bar is shown.
   	    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
   	    			layoutParams.setMargins(0, 0, 0, 0);
   	    			myScrollView.setLayoutParams(layoutParams);
    			}else if(flag.equals("oneSelf")){
	    			ll_bottom_ouyu.setVisibility(View.GONE);
	    			ll_bottom_netfriend.setVisibility(View.GONE);
	    			ll_bottom_defirend.setVisibility(View.GONE);
	    			ll_top_netfriend.setVisibility(View.GONE);
	    			ll_top_share.setVisibility(View.GONE);
	    			ll_top_update.setVisibility(View.VISIBLE);
	    			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			layoutParams.setMargins(0, 0, 0, 0);
	    			myScrollView.setLayoutParams(layoutParams);
    			}else if(flag.equals("friendInfo")){
    				ll_bottom_ouyu.setVisibility(View.VISIBLE);
	    			ll_bottom_netfriend.setVisibility(View.GONE);
	    			ll_bottom_defirend.setVisibility(View.GONE);
	    			ll_top_netfriend.setVisibility(View.GONE);
	    			ll_top_update.setVisibility(View.GONE);
	    			ll_top_share.setVisibility(View.VISIBLE);
	    		}else if(flag.equals("friend_tel")){
	    			ll_top_netfriend.setVisibility(View.VISIBLE);
	    			ll_top_share.setVisibility(View.GONE);
	    			ll_top_update.setVisibility(View.GONE);
	    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
	    			ll_bottom_defirend.setVisibility(View.GONE);
	    			ll_bottom_ouyu.setVisibility(View.GONE);
	    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_call_white);
	    			tv_netfriend_telephone.setText("拨打电话");
	    			tv_netfriend_remove_relation.setText("解除通话权限");
	    		}else if(flag.equals("friend_putong")){//普通好友
	    			ll_top_netfriend.setVisibility(View.VISIBLE);
	    			ll_top_share.setVisibility(View.GONE);
	    			ll_top_update.setVisibility(View.GONE);
	    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
	    			ll_bottom_defirend.setVisibility(View.GONE);
	    			ll_bottom_ouyu.setVisibility(View.GONE);
	    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
	    			tv_netfriend_telephone.setText("申请通话");
	    			tv_netfriend_remove_relation.setText("解除好友关系");
	    		}
    			
    		}else if(toUser.getIsBlack().equals("0")){
    			ll_bottom_ouyu.setVisibility(View.GONE);
    			ll_bottom_netfriend.setVisibility(View.GONE);
    			ll_bottom_defirend.setVisibility(View.VISIBLE);
    			ll_top_netfriend.setVisibility(View.GONE);
    			ll_top_update.setVisibility(View.GONE);
    			ll_top_share.setVisibility(View.VISIBLE);
    		}
    	}else{
			ll_bottom_ouyu.setVisibility(View.GONE);
			ll_bottom_netfriend.setVisibility(View.GONE);
			ll_bottom_defirend.setVisibility(View.GONE);
			ll_top_netfriend.setVisibility(View.GONE);
			ll_top_update.setVisibility(View.GONE);
			ll_top_share.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			myScrollView.setLayoutParams(layoutParams);
    	}
    	showData();
    }

    /**
     * Binds every view with findViewById and registers this activity as the click listener. It
     * loads the two shared slide animations and must run before initScroll and initData, which use
     * the fields it sets.
     */
    public void initView() {
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	ll_userinfo_setting_cancel = (LinearLayout)findViewById(R.id.ll_userinfo_setting_cancel);
    	ll_userinfo_setting_cancel.setOnClickListener(this);
    	//top
    	ll_top_netfriend = (LinearLayout)findViewById(R.id.ll_top_netfriend);
		ll_top_netfriend.setOnClickListener(this);
		ll_top_update = (LinearLayout)findViewById(R.id.ll_top_update);
		ll_top_update.setOnClickListener(this);
		ll_top_share = (LinearLayout)findViewById(R.id.ll_top_share);
		ll_top_share.setOnClickListener(this);
		//中间
		fl_netfriend_animation = (FrameLayout) findViewById(R.id.fl_netfriend_animation);
    	ll_netfriend_bgclick = (LinearLayout)findViewById(R.id.ll_netfriend_bgclick);
    	ll_netfriend_bgclick.setOnClickListener(this);
    	//底部
		ll_bottom_ouyu = (LinearLayout)findViewById(R.id.ll_bottom_ouyu);
    	ll_bottom_netfriend = (LinearLayout)findViewById(R.id.ll_bottom_netfriend);
    	tv_netfriend_telephone = (TextView)findViewById(R.id.tv_netfriend_telephone);
    	iv_netfriend_telephone = (ImageView)findViewById(R.id.iv_netfriend_telephone);
    	ll_netfriend_telephone = (LinearLayout)findViewById(R.id.ll_netfriend_telephone);
    	ll_netfriend_telephone.setOnClickListener(this);
    	ll_bottom_defirend = (LinearLayout)findViewById(R.id.ll_bottom_defirend);
    	ll_delete_friend = (LinearLayout)findViewById(R.id.ll_delete_friend);
		ll_delete_friend.setOnClickListener(this);
		tv_netfriend_remove_relation = (TextView)findViewById(R.id.tv_netfriend_remove_relation);
		ll_netfriend_remove_relation = (LinearLayout)findViewById(R.id.ll_netfriend_remove_relation);
		ll_netfriend_remove_relation.setOnClickListener(this);
		ll_netfriend_defriend = (LinearLayout)findViewById(R.id.ll_netfriend_defriend);
		ll_netfriend_defriend.setOnClickListener(this);
		ll_netfriend_report = (LinearLayout) findViewById(R.id.ll_netfriend_report);
		ll_netfriend_report.setOnClickListener(this);
		ll_netfriend_share = (LinearLayout) findViewById(R.id.ll_netfriend_share);
		ll_netfriend_share.setOnClickListener(this);

        ll_emotional_state = (LinearLayout) findViewById(R.id.ll_emotional_state);
        ll_work = (LinearLayout) findViewById(R.id.ll_work);
        ll_hometown = (LinearLayout) findViewById(R.id.ll_hometown);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_longtime = (LinearLayout) findViewById(R.id.ll_longtime);

        ll_emotional_state_line = (TextView) findViewById(R.id.ll_emotional_state_line);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        ll_work_line = (TextView) findViewById(R.id.ll_work_line);
        ll_hometown_line = (TextView) findViewById(R.id.ll_hometown_line);
        ll_city_line = (TextView) findViewById(R.id.ll_city_line);
        ll_longtime_line = (TextView) findViewById(R.id.ll_longtime_line);

        view_wordwrap_label = (WordWrapView) findViewById(R.id.view_wordwrap_label);

        gridView = (MyGridView) findViewById(R.id.gridView);
        // A transparent ColorDrawable as selector, so tapped grid cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));

        iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
        framelayout_background = (FrameLayout) findViewById(R.id.framelayout_background);

        gridView_friendcircle = (MyGridView) findViewById(R.id.gridView_friendcircle);
        gridView_friendcircle.setSelector(new ColorDrawable(0));
        rl_friendcircle = (RelativeLayout) findViewById(R.id.rl_friendcircle);
        rl_friendcircle.setOnClickListener(this);
        view_friendcircle_block = (View) findViewById(R.id.view_friendcircle_block);

        btn_emotional_state = (Button) findViewById(R.id.btn_emotional_state);
        btn_work = (Button) findViewById(R.id.btn_work);
        btn_hometown = (Button) findViewById(R.id.btn_hometown);
        btn_city = (Button) findViewById(R.id.btn_city);
        btn_sign = (Button) findViewById(R.id.btn_sign);

        btn_emotional_state.setOnClickListener(this);
        btn_work.setOnClickListener(this);
        btn_hometown.setOnClickListener(this);
        btn_city.setOnClickListener(this);
    	btn_sign.setOnClickListener(this);

        btn_gender = (Button) findViewById(R.id.btn_gender);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_xiubi_price = (ImageView) findViewById(R.id.iv_xiubi_price);
        iv_constellation = (ImageView) findViewById(R.id.iv_constellation);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_xiubi_price = (TextView) findViewById(R.id.tv_xiubi_price);

        tv_remove_user = (TextView) findViewById(R.id.tv_remove_user);
        tv_remove_user.setOnClickListener(this);

        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
        ll_guanzhu.setOnClickListener(this);
        ll_telephone = (LinearLayout) findViewById(R.id.ll_telephone);
        ll_telephone.setOnClickListener(this);

        btn_ishow = (Button) findViewById(R.id.btn_ishow);
        btn_ishow.setOnClickListener(this);
        btn_longtime = (Button) findViewById(R.id.btn_longtime);
        btn_longtime.setOnClickListener(this);

        ll_voicesign_time = (LinearLayout) findViewById(R.id.ll_voicesign_time);
        ll_voicesign_time.setOnClickListener(this);
        tv_voicesign_time = (TextView) findViewById(R.id.tv_voicesign_time);

        fl_romove = (FrameLayout) findViewById(R.id.fl_romove);
        ll_defirend = (LinearLayout) findViewById(R.id.ll_defirend);
        ll_defirend.setOnClickListener(this);
        tv_defirend = (TextView) findViewById(R.id.tv_defirend);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        douwAnima = AnimationUtils.loadAnimation(context, R.anim.out_translate_top_home);
        upAnima = AnimationUtils.loadAnimation(context, R.anim.in_translate_top_home);
        
        // Any thumbnail opens the friend-circle page for toUser. The tapped position is not
        // passed, so this does the same as tapping rl_friendcircle.
        gridView_friendcircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(context,UserFriendCircleDetailActivity.class);
				intent.putExtra("toUserId", toUser.getUserId());
				intent.putExtra("toUserName", toUser.getNickName());
	       		startActivity(intent);
			}
		});
    }
    
    /**
     * Binds the scroll view and pinned header. The global-layout listener on rl_voice calls
     * onScroll after every layout pass, so the header is placed correctly before the user scrolls
     * and again after any relayout.
     */
    public void initScroll(){
    	myScrollView = (MyScrollView) findViewById(R.id.scrollview);
    	myScrollView.smoothScrollTo(0, 0);
		inclue_top = (RelativeLayout)findViewById(R.id.inclue_top);
		view_bluk =  findViewById(R.id.view_bluk);
		myScrollView.setOnScrollListener(this);
        findViewById(R.id.rl_voice).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
            public void onGlobalLayout() {
                onScroll(myScrollView.getScrollY());
                // Prints the scroll offset on each layout pass.
                System.out.println(myScrollView.getScrollY());
            }
        });
    }
    
    @Override
    public void onScroll(int scrollY) {
    	// The header is laid out at the larger of the scroll offset and view_bluk's top. With
    	// view_bluk at 300, scrollY 120 keeps it at 300, while scrollY 450 puts it at 450, so it
    	// follows the viewport's top edge once scrolled past.
    	int mBuyLayout2ParentTop = Math.max(scrollY, view_bluk.getTop());
    	inclue_top.layout(0, mBuyLayout2ParentTop, inclue_top.getWidth(), mBuyLayout2ParentTop + inclue_top.getHeight());
    	// The voice badge follows the same null, empty and "0" rules as showData. Within 80 px of
    	// the top it is VISIBLE. Past that it is INVISIBLE, which keeps its space, and with no
    	// voice it is GONE.
    	if(toUser.getVoiceSign()!=null&&!toUser.getVoiceSign().equals("")){//声音签名
    		if(toUser.getVoiceTime()!=null&&!toUser.getVoiceTime().equals("0")){//声音签名时长
    			if(scrollY<=80){
    				ll_voicesign_time.setVisibility(View.VISIBLE);
    			}else{
    				ll_voicesign_time.setVisibility(View.INVISIBLE);
    			}
        	}else{
        		ll_voicesign_time.setVisibility(View.GONE);
    			tv_voicesign_time.setVisibility(View.GONE);
        	}
    	}else{
    		ll_voicesign_time.setVisibility(View.GONE);
			tv_voicesign_time.setVisibility(View.GONE);
    	}
    }

    /**
     * Fills every profile field from toUser. Empty or null optional fields hide their row and
     * divider instead of showing blank text. Each branch sets both the shown and the hidden state,
     * so calling it again after onActivityResult redraws correctly.
     */
    public void showData() {
    	// The head image is loaded in either case. Only a non-null small-image list gets an
    	// adapter.
    	if (toUser.getList_smallimg() != null) {
            imageloader.displayImage(toUser.getHeadImg(), iv_userhead);
            adapter = new ImageAdapter(context, toUser.getList_smallimg());
            gridView.setAdapter(adapter);
        } else {
            imageloader.displayImage(toUser.getHeadImg(), iv_userhead);
        }
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tap opens the big-image viewer only when the big-image list is non-empty.
				// The position is passed on as an index into that list.
				if (toUser.getList_bigimg().size() > 0) {
					Intent intent = new Intent(context, ShowBigImage.class);
					intent.putStringArrayListExtra("bigimg", (ArrayList<String>) toUser.getList_bigimg());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
        
        if (toUser.getList_fcphone() != null && toUser.getList_fcphone().size() > 0) {
            rl_friendcircle.setVisibility(View.VISIBLE);
            view_friendcircle_block.setVisibility(View.VISIBLE);
            adapter_fcphone = new ImageAdapter(context, toUser.getList_fcphone());
            gridView_friendcircle.setAdapter(adapter_fcphone);
        } else {
            rl_friendcircle.setVisibility(View.GONE);
            view_friendcircle_block.setVisibility(View.GONE);
        }
    	// Gender "0" and "1" set text, colour and icon. Any other value leaves the button as the
    	// layout defined it.
    	if (toUser.getGender().equals("0")) {
            btn_gender.setText(" 男");
            btn_gender.setTextColor(Color.parseColor("#769dff"));
            iv_gender.setBackgroundResource(R.drawable.gc_nan);
        } else if (toUser.getGender().equals("1")) {
            btn_gender.setText(" 女");
            btn_gender.setTextColor(Color.parseColor("#ff9090"));
            iv_gender.setBackgroundResource(R.drawable.gc_nv);
        }
    	if(toUser.getAge()!=null&&!toUser.getAge().equals("")){
    		// An age of "-1" shows blank. Any other non-empty value gets the suffix and the gender
    		// colour, with "1" and unknown genders both taking the pink colour.
    		if(toUser.getAge().equals("-1")){
    			tv_age.setText("");
    		}else{
	    		tv_age.setText(toUser.getAge() + "岁");
	            if (toUser.getGender().equals("0")) {
	                tv_age.setTextColor(Color.parseColor("#769dff"));
	            } else {
	                tv_age.setTextColor(Color.parseColor("#ff9090"));
	            }
    		}
    	}else{
    		tv_age.setText("");
    	}
    	if (toUser.getConstellation() != null) {
            CommonUtil.getConstellation(iv_constellation,toUser.getConstellation());
        }
    	// Null, empty or "0" as the price shows the free label and hides the coin icon. Otherwise,
    	// for example, "5" shows the price per minute with the icon visible.
    	if(toUser.getVoicePrice()!=null&&!toUser.getVoicePrice().equals("")&&!toUser.getVoicePrice().equals("0")){
    		tv_xiubi_price.setText(" "+toUser.getVoicePrice()+"个秀币/分钟");
    		iv_xiubi_price.setVisibility(View.VISIBLE);
        }else{
        	tv_xiubi_price.setText(" 免费");
        	iv_xiubi_price.setVisibility(View.GONE);
        }
    	if(toUser.getEmotionName()!=null&&!toUser.getEmotionName().equals("")){
    		ll_emotional_state.setVisibility(View.VISIBLE);
    		ll_emotional_state_line.setVisibility(View.VISIBLE);
    		btn_emotional_state.setText(toUser.getEmotionName());
        }else{
        	ll_emotional_state.setVisibility(View.GONE);
        	ll_emotional_state_line.setVisibility(View.GONE);
        }
    	if(toUser.getJobName()!=null&&!toUser.getJobName().equals("")){
    		ll_work.setVisibility(View.VISIBLE);
    		ll_work_line.setVisibility(View.VISIBLE);
    		btn_work.setText(toUser.getJobName());
        }else{
        	ll_work.setVisibility(View.GONE);
        	ll_work_line.setVisibility(View.GONE);
        }
    	if(toUser.getNativeplace()!=null&&!toUser.getNativeplace().equals("")){
    		ll_hometown.setVisibility(View.VISIBLE);
    		ll_hometown_line.setVisibility(View.VISIBLE);
    		btn_hometown.setText(toUser.getNativeplace());
        }else{
        	ll_hometown.setVisibility(View.GONE);
        	ll_hometown_line.setVisibility(View.GONE);
        }
    	if(toUser.getLiveArea()!=null&&!toUser.getLiveArea().equals("")){
    		ll_city.setVisibility(View.VISIBLE);
    		ll_city_line.setVisibility(View.VISIBLE);
    		btn_city.setText(""+toUser.getLiveArea());
        }else{
        	ll_city.setVisibility(View.GONE);
        	ll_city_line.setVisibility(View.GONE);
        }
    	if (toUser.getIshowId() != null && !toUser.getIshowId().equals("")) {
            btn_ishow.setText("爱秀号/邀请码：" + toUser.getIshowId());
        } else {
            btn_ishow.setText("");
        }
    	if(toUser.getNetTelephoneTime() != null && !"".equals(toUser.getNetTelephoneTime())){
    		ll_longtime.setVisibility(View.VISIBLE);
    		ll_longtime_line.setVisibility(View.VISIBLE);
    		// The value is seconds. "0" is spelled out because getLeftTime_str returns "" for 0,
    		// and any other value goes through Integer.parseInt, so "3725" shows 1 hour 2 minutes
    		// 5 seconds.
    		if (toUser.getNetTelephoneTime().equals("0"))
                btn_longtime.setText("0小时0分钟0秒");
            else {
                String nettelphone = getLeftTime_str(Integer.parseInt(toUser.getNetTelephoneTime()));
                btn_longtime.setText(nettelphone + "");
            }
    	}else{
    		ll_longtime.setVisibility(View.GONE);
    		ll_longtime_line.setVisibility(View.GONE);
    	}
    	// The viewer's own profile never updates the isFocus button. For others, "0" shows the
    	// cancel icon and "1" the add icon, matching the request onClick will send.
    	if(!flag.equals("oneSelf") && !flag.equals("oneSelf_noupdate")){
    		if (toUser.getIsFocus().equals("0")) {
                guanzhuCancelShow();
                tv_guanzhu.setText("取消关注");
            } else if (toUser.getIsFocus().equals("1")) {
                guanzhuShow();
                tv_guanzhu.setText("添加关注");
            }
    	}
    	if(toUser.getDescription()!=null&&!toUser.getDescription().equals("")){
    		// FaceConversionUtil turns the description into a SpannableString that may carry image
    		// spans for expression codes.
    		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, toUser.getDescription());
    		btn_sign.setText(spannableString);
    		btn_sign.setTextColor(Color.parseColor("#000000"));
    	}else{
    		btn_sign.setText("这个人很懒，什么都没留下~");
    		btn_sign.setTextColor(Color.parseColor("#aaaaaa"));
    	}
    	if(toUser.getUserLabel()!=null&&!toUser.getUserLabel().equals("")){
    		// The old label views are removed before new ones are added, so a second call after
    		// editing does not duplicate labels.
    		label_strs = null;
            view_wordwrap_label.removeAllViews();
			ll_label.setVisibility(View.VISIBLE);
        		label_strs = strToStrs(toUser.getUserLabel());
                // Entries are styled by index: 0 pink, 1 green, 2 orange. Entries past index 2
                // keep default colours, and empty entries are skipped without changing the index.
                // So "a,,c" shows "a" pink and "c" orange.
                if(!label_strs[0].equals("")||!label_strs[1].equals("")||!label_strs[2].equals(""))
                for (int i = 0; i < label_strs.length; i++) {
                	if(label_strs[i]!=null&&!TextUtils.isEmpty(label_strs[i])){
	                    TextView textview = new TextView(this);
	                    textview.setText(label_strs[i]);
	                    textview.setTextSize(10);
	                    if (i == 0) {
							textview.setBackgroundResource(R.drawable.shape_btn_label_pink);
							textview.setTextColor(Color.parseColor("#ff6262"));
						} else if (i == 1) {
							textview.setBackgroundResource(R.drawable.shape_btn_label_green);
							textview.setTextColor(Color.parseColor("#00ce27"));
						} else if (i == 2) {
							textview.setBackgroundResource(R.drawable.shape_btn_label_orange);
							textview.setTextColor(Color.parseColor("#ff9500"));
						}
	                    view_wordwrap_label.addView(textview);
                	}
                }
    	}else{
    		ll_label.setVisibility(View.GONE);
    	}
    	
    	// When the voice exists and its time is not "0", the badge shows the length as seconds
    	// with the '' suffix.
    	if(toUser.getVoiceSign()!=null&&!toUser.getVoiceSign().equals("")){//声音签名
    		if(toUser.getVoiceTime()!=null&&!toUser.getVoiceTime().equals("0")){//声音签名时长
        		ll_voicesign_time.setVisibility(View.VISIBLE);
    			tv_voicesign_time.setVisibility(View.VISIBLE);
    			tv_voicesign_time.setText(toUser.getVoiceTime() + "''");
        	}else{
        		ll_voicesign_time.setVisibility(View.GONE);
    			tv_voicesign_time.setVisibility(View.GONE);
        	}
    	}else{
    		ll_voicesign_time.setVisibility(View.GONE);
			tv_voicesign_time.setVisibility(View.GONE);
    	}
    }

    /**
     * 将字符串转化为字符串数组
     */
    public String[] strToStrs(String str) {
        String[] strs = str.split(",");
        return strs;
    }

    /**
     * Icon for isFocus "1", where tapping ll_guanzhu sends the add request.
     */
    public void guanzhuShow() {
        iv_guanzhu.setBackgroundResource(R.drawable.ouyu_guanzhu);
    }

    /**
     * Icon for isFocus "0", where tapping ll_guanzhu sends the delete request.
     */
    public void guanzhuCancelShow() {
        iv_guanzhu.setBackgroundResource(R.drawable.ouyu_guanzhu_cancel);
    }

    /**
     * Dispatches by view id. Network actions only send a request here; the UI is updated later by
     * the matching Handler field, so the same button can be pressed again before the reply
     * arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.ll_userinfo_setting_cancel://返回
        		// Cancel does the same as the back key in onKeyDown. It flags a refresh when
        		// isFocus changed under flag "xiufriend", and returns result 10005 when
        		// "load_friend" was given.
        		if (flag.equals("xiufriend")) {
       			 if(!toUser.getIsFocus().equals(saveGuanzhuState)){
         			Constants.Constant.NEED_REFRASH = true;
         		 }
       		}
        		if(!load_friend.equals("")){
        			Intent intent1 = new Intent();
        			intent1.putExtra("isLoadFriend", isLoadFriend);
        			intent1.putExtra("userId", toUser.getUserId());
		            setResult(10005, intent1);
        		}
        		finish();
	    		break;
        	case R.id.ll_voicesign_time://音频
        		// The badge stays unclickable until playback completes, the countdown finishes, or
        		// StartVoice fails, so taps cannot start overlapping playback.
        		ll_voicesign_time.setClickable(false);
                StartVoice(toUser.getVoiceSign());
                break;
            case R.id.ll_guanzhu:
                // The current isFocus picks the request. Its reply handler flips isFocus, so the
                // next tap sends the opposite request.
                if (toUser.getIsFocus().equals("0")) {// 取消关注
                    nm.doOuyuDeleteGunzhu(currentUser.getUserId(), toUser.getUserId(), handler_deleteguanzhu);

                } else if (toUser.getIsFocus().equals("1")) {// 添加关注
                    nm.doOuyuAddGunzhu(currentUser.getUserId(), toUser.getUserId(), handler_addguanzhu);
                }
                break;
            case R.id.rl_friendcircle://朋友圈
            	Intent intent2 = new Intent(context, UserFriendCircleDetailActivity.class);
                intent2.putExtra("toUserId", toUser.getUserId());
                intent2.putExtra("toUserName", toUser.getNickName());
                startActivity(intent2);
                break;
            case R.id.ll_top_share://分享
				youmengShare.showShare();
				break;
			case R.id.ll_top_netfriend://好友
				showNetFriendAnimation();
				break;
            case R.id.ll_top_update:// 编辑资料
            	Intent intent = new Intent(context, UserInfoSettingActivity.class);
                intent.putExtra("userinfo", toUser);
                intent.putExtra("soundRecord", soundRecord);
                intent.putExtra("soundPrice", soundPrice);
                // Request code 10001 is handled in onActivityResult, which reloads toUser from the
                // cached user and calls initData.
                startActivityForResult(intent, 10001);
                break;
            case R.id.ll_telephone:// 申请通话
                	// Checks the relationship first. handler_isfriend_sendapply opens the topic
                	// dialog or switches to call mode, depending on friendLevel.
                	nm.doIsFriend(currentUser.getUserId(),toUser.getUserId(), handler_isfriend_sendapply);
            	break;
            case R.id.tv_remove_user:
                showOuyuAnimation();
                break;
            case R.id.ll_netfriend_telephone://好友-申请通话/拨打
            	// In call mode, from flag "friend_tel" or a server-reported call friendship, the
            	// check runs with the call handler. Otherwise it runs with the apply handler.
            	if (flag.equals("friend_tel") || isTelFriendByAddGuanzhu) {
            		nm.doIsFriend(currentUser.getUserId(), toUser.getUserId(), handler_isfriend_call);
            	}else{
            		nm.doIsFriend(currentUser.getUserId(), toUser.getUserId(), handler_isfriend_sendapply);
            	}
            	break;
            case R.id.ll_delete_friend://取消拉黑
				// Only isBlack "0" offers undoing, sending "1" to doOuyuDefirend. The second
				// listener only dismisses.
				if(toUser.getIsBlack().equals("0")){
					dialog_defriend = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "是否取消拉黑？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							nm.doOuyuDefirend(currentUser.getUserId(), toUser.getUserId(),"1", handler_defirend);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog_defriend.dismiss();
						}
					}, "取消","确定");
				}
				break;
			case R.id.ll_report://举报
				// Closes or opens fl_romove before showing the report dialog, whose context type
				// is "userInfo".
				showOuyuAnimation();
				ReportDialog report_dialog2 = new ReportDialog(context, currentUser.getUserId(),toUser.getUserId(),"userInfo", R.style.CustomProgressDialog);
				report_dialog2.show();
				break;
			case R.id.ll_defirend    ://拉黑
				// Only isBlack "1" offers this, sending "0". Both listeners toggle fl_romove, and
				// the reply handler dismisses dialog_defriend.
				if(toUser.getIsBlack().equals("1")){//拉黑
					dialog_defriend = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "拉黑后将不会收到对方发来的任何请求消息，可在“账户安全->黑名单”中解除。是否确认？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showOuyuAnimation();
							nm.doOuyuDefirend(currentUser.getUserId(), toUser.getUserId(),"0",handler_defirend);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showOuyuAnimation();
							dialog_defriend.dismiss();
						}
					}, "取消","确定");
				}
				break;
			case R.id.ll_netfriend_bgclick://好友-点击背景
				fl_netfriend_animation.setVisibility(View.GONE);
	            // The animation starts after the view is set to GONE, using the shared out
	            // animation.
	            fl_netfriend_animation.startAnimation(douwAnima);
				break;
			case R.id.ll_netfriend_remove_relation://好友-解除关系/解除通话权限
				// Toggles the friend panel, then asks for confirmation. Call mode removes the call
				// permission; otherwise the friendship is removed. Each choice shows a progress
				// dialog that its handler closes.
				showNetFriendAnimation();
				if(flag.equals("friend_tel")||isTelFriendByAddGuanzhu){
					dialog_deleteauth = GeneralDialogView.showAlertDialogTwoListener(context, "温馨提示", "您确定要解除通话权限吗？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog_deleteauth.dismiss();
							GeneralDialogView.showProgress(context, "加载中...");
							nm.doDeltetauth(currentUser.getUserId(), toUser.getUserId(), handler_deleteauth);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog_deleteauth.dismiss();
						}
					}, "取消","确定");
				}else{
					dialog_deletfriend = GeneralDialogView.showAlertDialogTwoListener(context, "温馨提示", "您确定要解除好友关系吗？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog_deletfriend.dismiss();
							GeneralDialogView.showProgress(context, "加载中...");
							nm.doDeletefriend(currentUser.getUserId(), toUser.getUserId(), handler_delete_putong_friend);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog_deletfriend.dismiss();
						}
					}, "取消","确定");
				}
				break;
			case R.id.ll_netfriend_report://好友-举报
				showNetFriendAnimation();
				ReportDialog report_dialog1 = new ReportDialog(context, currentUser.getUserId(),toUser.getUserId(),"userInfo", R.style.CustomProgressDialog);
				report_dialog1.show();
				break;
			case R.id.ll_netfriend_share://好友-分享
				youmengShare.showShare();
				break;
			case R.id.ll_netfriend_defriend://拉黑
				// Same as ll_defirend but from the friend panel, which it toggles instead of
				// fl_romove.
				if(toUser.getIsBlack().equals("1")){//拉黑
					dialog_defriend = GeneralDialogView.showAlertDialogTwoListener(context, "提示", "拉黑后将不会收到对方发来的任何请求消息，可在“账号安全->黑名单”中解除。是否确认？", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showNetFriendAnimation();
							nm.doOuyuDefirend(currentUser.getUserId(), toUser.getUserId(),"0",handler_defirend);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showNetFriendAnimation();
							dialog_defriend.dismiss();
						}
					}, "取消","确定");
				}
				break;
            default:
                break;
        }
    }

    /**
     * Reply to doOuyuAddGunzhu. what 0 carries a Result, 1 is an error, 2 a timeout and 3 an
     * exception. Offline, the reply is dropped with a network toast.
     */
    public Handler handler_addguanzhu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:// 成功
                        Result res = (Result) msg.obj;
                        if(res==null){
                        	Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = res.getCode();
                        String data = res.getData();
                        // On 200, data is JSON with a boolean "isFriend". true switches to friend
                        // bars in apply mode. false sets isFocus to "0" and, for flag "friendInfo"
                        // with isFans "1" or flag "friend_putong", shows the same friend bars. A
                        // JSON error keeps the success toast but changes no layout.
                        if (code.equals("200")) {
                        	isLoadFriend = "true";
                        	Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                            try {
								boolean isFriend = new JSONObject(data).getBoolean("isFriend");
								if(isFriend){//好友
									ll_top_netfriend.setVisibility(View.VISIBLE);
									ll_top_share.setVisibility(View.GONE);
									ll_top_update.setVisibility(View.GONE);
									ll_bottom_netfriend.setVisibility(View.VISIBLE);
									ll_bottom_ouyu.setVisibility(View.GONE);
									iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
									tv_netfriend_telephone.setText("申请通话");
									tv_netfriend_remove_relation.setText("解除好友关系");
								}else{
									if(toUser.getIsFocus().equals("1")){
			                            toUser.setIsFocus("0");
			                            guanzhuCancelShow();
			                            tv_guanzhu.setText("取消关注");
			                        }
									if(flag.equals("friendInfo")){
										if(toUser.getIsFans().equals("1")){//互为好友
											ll_top_netfriend.setVisibility(View.VISIBLE);
							    			ll_top_share.setVisibility(View.GONE);
							    			ll_top_update.setVisibility(View.GONE);
							    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
							    			ll_bottom_ouyu.setVisibility(View.GONE);
							    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
							    			tv_netfriend_telephone.setText("申请通话");
							    			tv_netfriend_remove_relation.setText("解除好友关系");
										}
									}else if(flag.equals("friend_putong")){//普通好友
										ll_top_netfriend.setVisibility(View.VISIBLE);
						    			ll_top_share.setVisibility(View.GONE);
						    			ll_top_update.setVisibility(View.GONE);
						    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
						    			ll_bottom_ouyu.setVisibility(View.GONE);
						    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
						    			tv_netfriend_telephone.setText("申请通话");
						    			tv_netfriend_remove_relation.setText("解除好友关系");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(code.equals("701")){//已经是通话好友
							isTelFriendByAddGuanzhu = true;
							ll_top_netfriend.setVisibility(View.VISIBLE);
			    			ll_top_share.setVisibility(View.GONE);
			    			ll_top_update.setVisibility(View.GONE);
			    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
			    			ll_bottom_ouyu.setVisibility(View.GONE);
                            Toast.makeText(context, "你们已经是通话好友", Toast.LENGTH_SHORT).show();
                            iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_call_white);
			    			tv_netfriend_telephone.setText("拨打电话");
			    			tv_netfriend_remove_relation.setText("解除通话权限");
                        } else if (code.equals("801")) {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (code.equals("901")) {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:// 错误
                    	Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 网络超时
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 关注异常
                    	Toast.makeText(context, "关注错误", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }

            }
        }
    };

    /**
     * Reply to doOuyuDeleteGunzhu, with the same what codes as the add handler. Both 200 and 1001
     * flip isFocus from "0" to "1", but only 200 marks isLoadFriend. 701 switches to call mode as
     * in the add handler.
     */
    public Handler handler_deleteguanzhu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:// 成功
                        Result res = (Result) msg.obj;
                        if(res==null){
                        	Toast.makeText(context, "取消关注错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = res.getCode();
                        if (code.equals("200")) {
                        	isLoadFriend = "true";
                            Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
                            if(toUser.getIsFocus().equals("0")){
                                toUser.setIsFocus("1");
                                guanzhuShow();
                                tv_guanzhu.setText("添加关注");
                               }
                        }else if(code.equals("701")){//已经是通话好友
							isTelFriendByAddGuanzhu = true;
							ll_top_netfriend.setVisibility(View.VISIBLE);
			    			ll_top_share.setVisibility(View.GONE);
			    			ll_top_update.setVisibility(View.GONE);
			    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
				    		ll_bottom_ouyu.setVisibility(View.GONE);
				    		Toast.makeText(context, "你们已经是通话好友", Toast.LENGTH_SHORT).show();
				    		iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_call_white);
			    			tv_netfriend_telephone.setText("拨打电话");
			    			tv_netfriend_remove_relation.setText("解除通话权限");
                        } else if (code.equals("801")) {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						} else if (code.equals("1001")) {
							Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
							if(toUser.getIsFocus().equals("0")){
                                toUser.setIsFocus("1");
                                guanzhuShow();
                                tv_guanzhu.setText("添加关注");
                               }
						} else {
							Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
						}
                        break;
                    case 1:// 错误
                    	Toast.makeText(context, "取消关注错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 网络超时
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 取消关注出现异常
                    	Toast.makeText(context, "取消关注错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reply to doDeletefriend. The progress dialog is closed first so it goes away even when
     * offline.
     */
    public Handler handler_delete_putong_friend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	GeneralDialogView.closeProgress();
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:// 成功
                        Result res = (Result) msg.obj;
                        if(res==null){
                        	Toast.makeText(context, "解除好友关系错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = res.getCode();
                        // On success the screen returns to the non-friend layout: share on top and
                        // the ouyu bar below. isFocus "0" is also reset to "1", so the button
                        // offers add again.
                        if (code.equals("200")) {
                            Toast.makeText(context, "解除好友关系成功", Toast.LENGTH_SHORT).show();
                            
                            ll_top_netfriend.setVisibility(View.GONE);
                			ll_top_share.setVisibility(View.VISIBLE);
                			ll_top_update.setVisibility(View.GONE);
                			ll_bottom_netfriend.setVisibility(View.GONE);
                			ll_bottom_ouyu.setVisibility(View.VISIBLE);
                			
                			if(toUser.getIsFocus().equals("0")){
                                toUser.setIsFocus("1");
                                guanzhuShow();
                                tv_guanzhu.setText("添加关注");
                            }
                        } else {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:// 错误
                    	Toast.makeText(context, "解除好友关系错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 网络超时
                        Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 出现异常
                    	Toast.makeText(context, "解除好友关系错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reply to doDeltetauth. The progress dialog is closed first, and a 200 reply finishes this
     * activity.
     */
    public Handler handler_deleteauth = new Handler() {// 解除通话权限
        @Override
        public void handleMessage(Message msg) {
        	GeneralDialogView.closeProgress();
            if (!NetHelp.isNetWorkAvailable(context)) {
                Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:// 成功
                        Result res = (Result) msg.obj;
                        if(res==null){
                        	Toast.makeText(context, "解除通话权限错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getCode().equals("200")) {
                        	isLoadFriend = "true";
                        	Toast.makeText(context, "解除通话权限成功", Toast.LENGTH_SHORT).show();
                        	// Only when opened from a call message: the call message screen is
                        	// closed and the stored type "4" messages between the two users are
                        	// deleted. The result is set and NEED_REFRASH raised before finish.
                        	if (!TextUtils.isEmpty(sCallMessage)) {
                        		APP.getInstance().closeOneActivity("CallMsgPageActivity");
                				dbService.deleteMessageById(currentUser.getUserId(),toUser.getUserId(), "4");
                			}
                        	if(!load_friend.equals("")){
                    			Intent intent1 = new Intent();
                    			intent1.putExtra("isLoadFriend", isLoadFriend);
                    			intent1.putExtra("userId", toUser.getUserId());
        		            	setResult(10005, intent1);
                    		}
                        	Constants.Constant.NEED_REFRASH = true;
                            finish();
                        } else {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:// 错误
                    	Toast.makeText(context, "解除通话权限错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 网络超时
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 出现异常
                    	Toast.makeText(context, "解除通话权限错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reply to doIsFriend before applying for a call. It reads "friendLevel" from the data JSON.
     */
    public Handler handler_isfriend_sendapply = new Handler() {// 申请通话
        @Override
        public void handleMessage(Message msg) {
            if (!NetHelp.isNetWorkAvailable(context)) {
            	Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:
                        Result res = (Result) msg.obj;
                        if (res == null){
                        	Toast.makeText(context, "是否是通话好友出现错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getCode().equals("200")) {
                        	String data = res.getData();
							String friendLevel = "";
							try {
								friendLevel = new JSONObject(data).getString("friendLevel");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Any level other than "0" opens the topic dialog, including "" when
							// the JSON lacks the key or fails to parse. "0" switches to call mode
							// and tells the viewer no application is needed.
							if (!friendLevel.equals("0")) {
								TopicDialog topicDialog = new TopicDialog(context, R.style.CustomProgressDialog);
					            topicDialog.show();
							}else{
								isTelFriendByAddGuanzhu = true;
								ll_top_netfriend.setVisibility(View.VISIBLE);
				    			ll_top_share.setVisibility(View.GONE);
				    			ll_top_update.setVisibility(View.GONE);
				    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
					    		ll_bottom_ouyu.setVisibility(View.GONE);
				    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_call_white);
				    			tv_netfriend_telephone.setText("拨打电话");
				    			tv_netfriend_remove_relation.setText("解除通话权限");
                    			Toast.makeText(context, "你们已经是通话好友，无需再次申请", Toast.LENGTH_SHORT).show();
							}
                        }else{
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                    	Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                    	Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reply to doOuyuDefirend. dialog_defriend is dismissed before anything else, so one of the
     * three confirmations must have set it.
     */
    public Handler handler_defirend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	dialog_defriend.dismiss();
            if (!NetHelp.isNetWorkAvailable(context)) {
            	Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:
                        Result res = (Result) msg.obj;
                        if (res == null) {
                        	if(toUser.getIsBlack().equals("1")){
                        		Toast.makeText(context, "拉黑出现错误", Toast.LENGTH_SHORT).show();
                        	}else{
                        		Toast.makeText(context, "取消拉黑出现错误", Toast.LENGTH_SHORT).show();
                        	}
                            return;
                        }
                        // On 200 isBlack is flipped and the bars follow: "1" becomes "0" with the
                        // defirend bar, and "0" becomes "1" with the ouyu bar. On failure isBlack
                        // is unchanged, so the error toasts choose their wording from the action
                        // that was attempted.
                        if (res.getCode().equals("200")) {
                        	if(toUser.getIsBlack().equals("1")){
                        		toUser.setIsBlack("0");
                        		Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
                        		ll_bottom_ouyu.setVisibility(View.GONE);
                    			ll_bottom_netfriend.setVisibility(View.GONE);
                    			ll_bottom_defirend.setVisibility(View.VISIBLE);
                    			ll_top_netfriend.setVisibility(View.GONE);
                    			ll_top_update.setVisibility(View.GONE);
                    			ll_top_share.setVisibility(View.VISIBLE);
                        	}else if(toUser.getIsBlack().equals("0")){
                        		toUser.setIsBlack("1");
                        		Toast.makeText(context, "取消拉黑成功", Toast.LENGTH_SHORT).show();
                        		ll_bottom_ouyu.setVisibility(View.VISIBLE);
                    			ll_bottom_netfriend.setVisibility(View.GONE);
                    			ll_bottom_defirend.setVisibility(View.GONE);
                    			ll_top_netfriend.setVisibility(View.GONE);
                    			ll_top_update.setVisibility(View.GONE);
                    			ll_top_share.setVisibility(View.VISIBLE);
                        	}
                        } else {
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                    	if(toUser.getIsBlack().equals("1")){
                    		Toast.makeText(context, "拉黑出现错误", Toast.LENGTH_SHORT).show();
                    	}else{
                    		Toast.makeText(context, "取消拉黑出现错误", Toast.LENGTH_SHORT).show();
                    	}
                        break;
                    case 2:
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                    	if(toUser.getIsBlack().equals("1")){
                    		Toast.makeText(context, "拉黑出现错误", Toast.LENGTH_SHORT).show();
                    	}else{
                    		Toast.makeText(context, "取消拉黑出现错误", Toast.LENGTH_SHORT).show();
                    	}
                    default:
                        break;
                }
            }
        }

    };

    /**
     * State used by TopicDialog's wheel. Its constructor sets inflater, and getTopic sets view and
     * numericWheelAdapter1.
     */
    View view = null;
    private NumericWheelAdapter numericWheelAdapter1;
    private LayoutInflater inflater = null;
    /**
     * Upper bound passed to NumericWheelAdapter, whose range here starts at 0.
     */
    private int max_position = 35;
    /**
     * Wheel item selected when the dialog opens.
     */
    private int mo_item = 15;
    /**
     * Age and sex read from the "user2" object of the last call check and passed on to
     * XYCallDialogActivity. They keep their previous values ("" at first) when that object or its
     * keys are missing.
     */
    String age_temp = "";
    String sex_temp = "";

    /**
     * Reply to doIsFriend before a call. friendLevel is parsed first, so a missing "user2" still
     * leaves a usable level while age_temp and sex_temp keep older values.
     */
    public Handler handler_isfriend_call = new Handler() {// 拨打电话
        @Override
        public void handleMessage(Message msg) {
            if (!NetHelp.isNetWorkAvailable(context)) {
            	Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case 0:
                        Result res = (Result) msg.obj;
                        if (res == null){
                        	Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getCode().equals("200")) {
                        	String data = res.getData();
							String friendLevel = "";
							try {
								JSONObject jobj = new JSONObject(data);
								friendLevel = jobj.getString("friendLevel");
								JSONObject jobject = jobj.getJSONObject("user2");
								age_temp = jobject.getString("age");
								sex_temp = jobject.getString("sex");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Level "0" starts the call screen with a MessageBean built from both
							// users. "1" shows apply mode with friend bars and the friendship
							// label. Any other value, including "", also shows apply mode but puts
							// share on top and clears isTelFriendByAddGuanzhu.
							if (friendLevel.equals("0")) {// 通话好友，直接拨打
								MessageBean bean = new MessageBean();
								bean.setCurrentUserID(currentUser.getUserId());
								bean.setToUserId(toUser.getUserId());
								bean.setToUserNikeName(toUser.getNickName());
								bean.setToUserTitlePath(toUser.getHeadImg());
								bean.setToUserYZXClient(toUser.getClientAccount());
								Intent intent1 = new Intent(context, XYCallDialogActivity.class);
								intent1.putExtra("messagebean", bean);
								intent1.putExtra("age", age_temp);
								intent1.putExtra("sex", sex_temp);
								startActivity(intent1);
							}else if (friendLevel.equals("1")) {
								Toast.makeText(context, "通话权限不足，请重新申请通话", Toast.LENGTH_SHORT).show();
								ll_top_netfriend.setVisibility(View.VISIBLE);
				    			ll_top_share.setVisibility(View.GONE);
				    			ll_top_update.setVisibility(View.GONE);
				    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
					    		ll_bottom_ouyu.setVisibility(View.GONE);
				    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
				    			tv_netfriend_telephone.setText("申请通话");
				    			tv_netfriend_remove_relation.setText("解除好友关系");
							}else{
								Toast.makeText(context, "通话权限不足，请重新申请通话", Toast.LENGTH_SHORT).show();
								ll_top_netfriend.setVisibility(View.GONE);
				    			ll_top_share.setVisibility(View.VISIBLE);
				    			ll_top_update.setVisibility(View.GONE);
				    			ll_bottom_netfriend.setVisibility(View.VISIBLE);
					    		ll_bottom_ouyu.setVisibility(View.GONE);
				    			iv_netfriend_telephone.setBackgroundResource(R.drawable.ouyu_telphone_shenqing_white);
				    			tv_netfriend_telephone.setText("申请通话");
				    			isTelFriendByAddGuanzhu = false;
							}
                        }else{
                        	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                    	Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                    	Toast.makeText(context, "是否是通话好友错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Full-screen dialog with a wheel of topics. OK sends a call application carrying the chosen
     * topic. As an inner class it writes the activity's ll, view, wheelview_item,
     * numericWheelAdapter1 and inflater fields.
     */
    class TopicDialog extends Dialog {
        private Context context;
        /**
         * Sent when the wheel has not been scrolled. Item 15 is shown at first, but topic changes
         * only when a scroll finishes.
         */
        private String topic = "请问你单身吗";
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The current wheel index is mapped to its topic text by the adapter's showTopic
                // and stored for the OK button.
                int n_item = wheelview_item.getCurrentItem() + 0;
                topic = numericWheelAdapter1.showTopic(n_item);
                Log.d("WJ", "xuanzhong :" + n_item + "   value:" + topic);
            }
        };

        public TopicDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
            // Sets the activity's inflater, which getTopic needs, so construction must come before
            // the dialog's onCreate.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_topic_dialog);
            // The window's attributes are a WindowManager.LayoutParams. The cast lets gravity and
            // a 0.7 dim be set after both sizes are made MATCH_PARENT.
            ViewGroup.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            getWindow().setAttributes(lp);
            ll = (LinearLayout) findViewById(R.id.ll);
            ll.addView(getTopic());
            Button btn_ok = (Button) findViewById(R.id.btn_sure);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nm.doSendapply(currentUser.getUserId(), toUser.getUserId(), topic, handler_sendapply);
                }
            });
            Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Inflates the wheel layout and builds a non-cyclic wheel over indices 0 to max_position.
         * It shows five rows and starts at mo_item, returning the view that onCreate adds to ll.
         */
        public View getTopic() {
            view = inflater.inflate(R.layout.wheel_topic, null);
            wheelview_item = (WheelView) view.findViewById(R.id.wheelview_item);
            numericWheelAdapter1 = new NumericWheelAdapter(context, 0, max_position, "topic");
            numericWheelAdapter1.setLabel("");
            wheelview_item.setViewAdapter(numericWheelAdapter1);
            wheelview_item.setCyclic(false);
            wheelview_item.addScrollingListener(scrollListener);
            wheelview_item.setVisibleItems(5);
            wheelview_item.setCurrentItem(mo_item + 0);
            return view;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            ((Activity) context).getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }

        /**
         * Reply to doSendapply. The dialog is dismissed first, whatever the outcome.
         */
        public Handler handler_sendapply = new Handler() {// 申请通话
            @Override
            public void handleMessage(Message msg) {
                dismiss();
                if (!NetHelp.isNetWorkAvailable(context)) {
                    Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
                } else {
                    switch (msg.what) {
                        case 0:// 成功
                            Result res = (Result) msg.obj;
                            if (res == null){
                            	Toast.makeText(context, "发送申请通话错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // On 200 the outgoing application is recorded locally. An existing
                            // type "0" row has its count raised by one ("2" becomes "3", empty
                            // becomes "1") and is deleted, and the row is then inserted again.
                            // With no row, a new bean starts at count "1".
                            if (res.getCode().equals("200")) {
                                Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    			ApplayMessageBean aBean = dbService.selectApplayMessageInfoById(currentUser.getUserId(), toUser.getUserId(), "0");
                                String count = "1";
                    			if(aBean!=null){
                    				count = aBean.getCount();
                        			if(TextUtils.isEmpty(count)){
                        				count = "1";
                        			}else{
                        				int tc = Integer.valueOf(count).intValue();
                        				tc++;
                        				count = tc + "";
                        			}
                    				dbService.deleteApplayMessageById(currentUser.getUserId(), toUser.getUserId(), "0");
                    			}else{
                    				aBean = new ApplayMessageBean();
                    			}
                    			if(toUser!=null){
                    				aBean.setCurrentUserId(currentUser.getUserId());
                    				aBean.setToUserId(toUser.getUserId());
                    				aBean.setToUserNikeName(toUser.getNickName());
                    				aBean.setToUserTitlePath(toUser.getHeadImg());
                    				aBean.setToUserYZXClient(toUser.getClientAccount());
                        			aBean.setFrom("0");
                        			aBean.setCount(count);
                        			aBean.setStatus("0");
                    			}
                    			dbService.insertApplayMessage(aBean);
                    			
                            } else {
                            	Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:// 错误
                        	Toast.makeText(context, "发送申请通话错误", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:// 网络超时
                        	Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:// 出现异常
                        	Toast.makeText(context, "发送申请通话错误", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Forwards the result to the share controller's SSO handler for its request code, then handles
     * 10001 from the profile editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 10001) {
        	List<String> list_smallimg = new ArrayList<String>();
            List<String> list_bigimg = new ArrayList<String>();
            // Without data, both lists stay empty and the label comes from the cached user. Each
            // returned list loses its last element before being stored, so [a, b, c] keeps [a, b].
            if(data!=null&&data.getStringArrayListExtra("list_smallimg")!=null){
            	list_smallimg = data.getStringArrayListExtra("list_smallimg");
                list_bigimg = data.getStringArrayListExtra("list_bigimg");
            }
            String userLabel = data != null ? data.getStringExtra("userLabel") : Constants.CacheConstants.USER.getUserLabel();
            // toUser becomes the cached signed-in user. The edited profile is the viewer's own,
            // and initData then redraws the screen from it.
            toUser = Constants.CacheConstants.USER;
            if (list_smallimg.size() > 0) {
    			list_smallimg.remove(list_smallimg.size()-1);
    			toUser.setList_smallimg(list_smallimg);
    		}
    		if (list_bigimg.size() > 0) {
    			list_bigimg.remove(list_bigimg.size()-1);
    			toUser.setList_bigimg(list_bigimg);
    		}
    		toUser.setUserLabel(userLabel);
    		initData();
        }
    }

    /**
     * Plays the clip at path with a fresh MediaPlayer after releasing the previous one. prepare()
     * runs synchronously, so getDuration is valid. Every exception path makes the badge clickable
     * again, since onClick disabled it.
     */
    public void StartVoice(String path) {
        if (mMediaPlayer != null) {
        	mMediaPlayer.reset();
        	mMediaPlayer.release();
        	mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
            	// On completion the badge is restored to the full length in whole seconds and the
            	// countdown is cancelled.
            	tv_voicesign_time.setText((playTime / 1000) + "''");
                ll_voicesign_time.setClickable(true);
                stopPlayTime();
            }
        });
        isStartRecord = true;
        if (isStartRecord) {
            try {
            	mMediaPlayer.setDataSource(path);
            	mMediaPlayer.prepare();
                playTime = mMediaPlayer.getDuration();
                mMediaPlayer.start();
                // Starts the countdown through record_playHandler, where the duration may be
                // rounded up.
                Message msg = new Message();
                msg.what = 0;
                record_playHandler.sendMessage(msg);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ll_voicesign_time.setClickable(true);
            } catch (SecurityException e) {
                e.printStackTrace();
                ll_voicesign_time.setClickable(true);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ll_voicesign_time.setClickable(true);
            } catch (IOException e) {
                e.printStackTrace();
                ll_voicesign_time.setClickable(true);
            }
        } else {
            isStartRecord = true;
            mMediaPlayer.stop();
        }

    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before release. The activity is then removed from the APP list that
        // addActivity joined in onCreate.
        stopPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isStartRecord = false;
        APP.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void stopPlay() {
        if (mMediaPlayer != null)
        	mMediaPlayer.stop();
    }

    /**
     * Creates a countdown of play milliseconds that ticks every 1000 ms and assigns it to
     * time_play.
     */
    private void startPlayTime(int play) {
        if (time_play != null)
            time_play = null;
        time_play = new TimeVoice(play, 1000);
        time_play.start();
    }

    private void stopPlayTime() {
        if (time_play != null) {
            time_play.cancel();
            time_play = null;
        }
    }

    /**
     * Countdown for the voice badge. Each tick shows the remaining whole seconds, so 5300 ms left
     * shows 5. onFinish shows the full length, re-enables the badge and stops the player.
     */
    class TimeVoice extends CountDownTimer {

        public TimeVoice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	tv_voicesign_time.setText((playTime / 1000) + "''");
        	ll_voicesign_time.setClickable(true);
            stopPlay();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	tv_voicesign_time.setText((millisUntilFinished / 1000) + "''");
        }

    }
    
    /**
     * Toggles fl_romove: visible becomes GONE with the out animation, otherwise VISIBLE with the
     * in animation.
     */
    public void showOuyuAnimation() {
        if (fl_romove.getVisibility() == View.VISIBLE) {
            fl_romove.setVisibility(View.GONE);
            fl_romove.startAnimation(douwAnima);
        } else {
            fl_romove.setVisibility(View.VISIBLE);
            fl_romove.startAnimation(upAnima);
        }
    }
    
    /**
     * Same toggle for the friend panel, using the same animation objects.
     */
    public void showNetFriendAnimation() {
        if (fl_netfriend_animation.getVisibility() == View.VISIBLE) {
            fl_netfriend_animation.setVisibility(View.GONE);
            fl_netfriend_animation.startAnimation(douwAnima);
        } else {
            fl_netfriend_animation.setVisibility(View.VISIBLE);
            fl_netfriend_animation.startAnimation(upAnima);
        }
    }

    /**
     * Sets iv_constellation from a constellation name given in Chinese. Names that match none of
     * the twelve leave the icon unchanged. showData uses CommonUtil.getConstellation instead.
     */
    public void getConstellation(String constellation) {
        if (constellation.equals("白羊座")) {
            iv_constellation.setBackgroundResource(R.drawable.aries_icon);
        } else if (constellation.equals("金牛座")) {
            iv_constellation.setBackgroundResource(R.drawable.taurus_icon);
        } else if (constellation.equals("双子座")) {
            iv_constellation.setBackgroundResource(R.drawable.gemini_icon);
        } else if (constellation.equals("巨蟹座")) {
            iv_constellation.setBackgroundResource(R.drawable.cancer_icon);
        } else if (constellation.equals("狮子座")) {
            iv_constellation.setBackgroundResource(R.drawable.leo_icon);
        } else if (constellation.equals("处女座")) {
            iv_constellation.setBackgroundResource(R.drawable.virgo_icon);
        } else if (constellation.equals("天秤座")) {
            iv_constellation.setBackgroundResource(R.drawable.libra_icon);
        } else if (constellation.equals("天蝎座")) {
            iv_constellation.setBackgroundResource(R.drawable.scorpio_icon);
        } else if (constellation.equals("射手座")) {
            iv_constellation.setBackgroundResource(R.drawable.sagittarius_icon);
        } else if (constellation.equals("摩羯座")) {
            iv_constellation.setBackgroundResource(R.drawable.capricornus_icon);
        } else if (constellation.equals("水瓶座")) {
            iv_constellation.setBackgroundResource(R.drawable.aquarius_icon);
        } else if (constellation.equals("双鱼座")) {
            iv_constellation.setBackgroundResource(R.drawable.pisces_icon);
        }
    }

    /**
     * Formats seconds as hours, minutes and seconds with Chinese units, returning "" for zero or
     * negative input. 45 gives 0 hours 0 minutes 45 seconds. 3725 gives hour 1, minute 62 % 60 = 2
     * and second 3725 - 3600 - 120 = 5.
     */
    public String getLeftTime_str(int leftTime) {
        String leftTime_str = "";
        if (leftTime > 0) {
            int minute = leftTime / 60;
            if (minute < 60) {
                int second = leftTime % 60;
                if (second > 0) {
                    if (minute >= 1)
                        leftTime_str = "0小时" + minute + "分钟" + second + "秒";
                    else
                        leftTime_str = "0小时0分钟" + second + "秒";
                } else {
                    leftTime_str = "0小时" +minute + "分钟0秒";
                }
            } else {
                int hour = minute / 60;
                minute = minute % 60;
                int second = leftTime - hour * 3600 - minute * 60;
                if (second > 0)
                    leftTime_str = hour + "小时" + minute + "分钟" + second+ "秒";
                else {
                    if (minute >= 1)
                        leftTime_str = hour + "小时" + minute + "分钟" + "0秒";
                    else
                        leftTime_str = hour + "小时" + "0分钟" + "0秒";
                }
            }
        }
        return leftTime_str;
    }
    /**
     * Back does the same as the cancel button: refresh flag, optional 10005 result, then finish.
     * It returns false, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 if (flag.equals("xiufriend")) {
        		 if(!toUser.getIsFocus().equals(saveGuanzhuState)){
          			Constants.Constant.NEED_REFRASH = true;
          		 }
        	}
        	 if(!load_friend.equals("")){
     			Intent intent1 = new Intent();
     			intent1.putExtra("isLoadFriend", isLoadFriend);
     			intent1.putExtra("userId", toUser.getUserId());
	            setResult(10005, intent1);
     		}
        	finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
