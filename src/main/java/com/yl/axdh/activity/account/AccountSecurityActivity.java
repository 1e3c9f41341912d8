/*
 * Account and security settings screen. It resolves the user from the cache or the database and
 * shows the phone number passed in the "phone" extra. Taps are routed to the password,
 * phone-unbinding and blacklist screens, and unbinding is confirmed in a dialog first. Logout is
 * also confirmed by a dialog: it marks the user as logged out in the database, stops push, the
 * calling SDK and both connection services, closes the app's activities and opens the login
 * screen.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yl.axdh.R;
import com.yl.axdh.activity.LoginActivity;
import com.yl.axdh.activity.login.UpdatePwdActivity;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.service.ConnectionService;
import com.yl.axdh.service.ConnectionYzxService;
import com.yl.axdh.view.GeneralDialogView;
import com.yzx.api.UCSService;

/**
 * 账号与安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private DBService dbService;
    private String phone = "";
    private UserInfo user = null;
    private NetManager netManager = null;
    private TextView tv_phone;
    private Button btn_update_pwd,btn_exit;
    private RelativeLayout rl_phone_binding,rl_blacklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        context = this;

        dbService = DBService.getInstance(context);
        user = Constants.CacheConstants.USER;
        netManager = NetManager.getInstance();
        if(user == null){
            user = dbService.selectUserInfo();
        }
        // Read only here; initView copies it into tv_phone, so a caller that omits the extra
        // leaves the number field without a value.
        phone = getIntent().getStringExtra("phone");
        initTitle("账号与安全");
        // initView is called directly and runs after phone is read, because it writes phone into
        // tv_phone.
        initView();
    }

    @Override
    public void initData(){

    }

    @Override
    public void initView() {
        btn_update_pwd = (Button)findViewById(R.id.btn_update_pwd);
        btn_update_pwd.setOnClickListener(this);

        rl_phone_binding = (RelativeLayout)findViewById(R.id.rl_phone_binding);
        rl_phone_binding.setOnClickListener(this);

        rl_blacklist = (RelativeLayout)findViewById(R.id.rl_blacklist);
        rl_blacklist.setOnClickListener(this);

        btn_exit = (Button)findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
    }     
    @Override
    public void initEvent() {		
        
    }   
	
    @Override
    public void initViewData() {
    	
    }
    
    @Override
	public void onClick(View view) {
    	super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_update_pwd:  //修改密码
				Intent intent = new Intent(this,UpdatePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_phone_binding: //绑定手机			
				// The returned dialog is stored in the dialog field so the listener below can
				// dismiss it. BindPhoneActivity opens only from that listener, with "取消" and "继续"
				// passed as the two button labels.
				dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "解绑手机", "解绑手机号码后，原来电秀配置会被清除，是否需要这么做？", 
						new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								Intent intent = new Intent(context,BindPhoneActivity.class);
								startActivity(intent);
							}			
				}, "取消", "继续");
				break;
			case R.id.rl_blacklist:  //黑名单				
				Intent intent_blank = new Intent(this,BlackActivity.class);
				startActivity(intent_blank);
				break;
			case R.id.btn_exit:  //退出					
				exit_dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "提示", "确定退出爱秀电话吗？", 
							mOnDialogClickListener,"取消", "确定");				
				break;
			default:
				break;
		}
	}
    
    /**
     * Assigned in onClick before the unbind listener can run, which lets that listener call
     * dismiss on it.
     */
    Dialog dialog = null;
    
 	private Dialog exit_dialog;
 	//确认退出：标记登出、停止推送和连接服务，回到登录页
 	private View.OnClickListener mOnDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(exit_dialog != null){
				exit_dialog.dismiss();
			}
			// The user resolved in onCreate is tried first and the cached USER is the fallback;
			// with neither present, no database row is marked. "1" is the logout status written
			// for that id.
			if(user != null){
				dbService.updataUserLoginOutStatusById(user.getUserId(), "1");
			}else{
			 	if(Constants.CacheConstants.USER != null){
			 		 dbService.updataUserLoginOutStatusById(Constants.CacheConstants.USER.getUserId(), "1");
			 	}
			}
			
			// Background channels are stopped in this order: push, the SDK, then the two
			// connection services. All of this happens before exit1 closes the app's activities
			// and the login screen opens.
			JPushInterface.stopPush(AccountSecurityActivity.this.getApplicationContext());
			UCSService.uninit();
		    Intent service = new Intent(context,ConnectionYzxService.class);
			stopService(service);
			Intent servicec = new Intent(context, ConnectionService.class);
            stopService(servicec);			
			APP.getInstance().exit1();
			((Activity) context).finish();
			// startActivity still works after finish has been called on this activity, so opening
			// the login screen is the last step.
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	};   
    @Override 
      protected void onDestroy() {  
         super.onDestroy();
   }

}
