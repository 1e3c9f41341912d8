/*
 * Lets a logged-in user change their password by entering the old password and the new one twice.
 * The user comes from Constants.CacheConstants.USER or, when that is null, from the database, and
 * text watchers enable submit only while all three fields hold at least 8 characters. onClick
 * rejects empty fields, mismatched entries, an unchanged password and a new password without a
 * digit. It then encrypts all three and sends them with the user id through NetManager.doEditPwd.
 * handler_editpwd closes the progress dialog and finishes the screen on a "200" result with
 * non-empty data, and otherwise shows a toast.
 */
package com.yl.axdh.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.DesEncrypt;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 修改密码
 *
 */
public class UpdatePwdActivity extends BaseActivity {

	private Context context;
	private String oldpwd = "";
	private String newpwd = "";
	private String renewpwd = "";
	private NetManager nm = null;
	private UserInfo user;
	private DesEncrypt des = null;
	private DBService dbService;
	
	private ClearEditText et_oldpwd;
	private ClearEditText et_newpwd;
	private ClearEditText et_renewpwd;
	private Button btn_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		context = this;
		des = new DesEncrypt();
		nm = NetManager.getInstance();
		dbService = DBService.getInstance(context);
		// The cached user is preferred and the database is read only as a fallback. Submit calls
		// user.getUserId, so a user must be found by then.
		user = Constants.CacheConstants.USER;
		if (user == null) {
			user = dbService.selectUserInfo();
		}
		initTitle("密码修改");
		et_oldpwd = (ClearEditText) findViewById(R.id.et_oldpwd);
		et_newpwd = (ClearEditText) findViewById(R.id.et_newpwd);
		et_renewpwd = (ClearEditText) findViewById(R.id.et_renewpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// The button starts disabled until setClickable sees all three lengths reach 8.
		btn_submit.setEnabled(false);
		et_oldpwd.addTextChangedListener(new TextWatcherChangedListener());
		et_newpwd.addTextChangedListener(new TextWatcherChangedListener());
		et_renewpwd.addTextChangedListener(new TextWatcherChangedListener());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 能否点击的监听
	 */
	public void setClickable(){
		oldpwd = et_oldpwd.getText().toString().trim();
		newpwd = et_newpwd.getText().toString().trim();
		renewpwd = et_renewpwd.getText().toString().trim();
		// Disabled styling uses the gray background with "#787878" text, while enabled styling
		// uses blue with white text.
		if(oldpwd.length() >= 8 && newpwd.length() >= 8 && renewpwd.length() >= 8){
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundResource(R.drawable.shape_voice_btn_blue);
			btn_submit.setTextColor(Color.parseColor("#ffffff"));
		}else{
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.shape_gray_btn);
			btn_submit.setTextColor(Color.parseColor("#787878"));
		}
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs before the submit case is handled.
		super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_submit:
        	oldpwd = et_oldpwd.getText().toString().trim();
    		newpwd = et_newpwd.getText().toString().trim();
    		renewpwd = et_renewpwd.getText().toString().trim();
    		if (oldpwd.equals("") || newpwd.equals("") || renewpwd.equals("")) {
    			Toast.makeText(context, "原密码新密码都不能为空", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		if (newpwd.equals(renewpwd)) {
    			// Compared as plaintext before encryption, so re-entering the current password is
    			// rejected.
    			if (oldpwd.equals(newpwd)) {
    				GeneralDialogView.showOneBtnAlertDialog(context, "提示", "原密码与新密码一致！", "确认");
    				return;
    			}
    			boolean bo1 = getNumber(newpwd);
	    		boolean bo2 = getNumber(renewpwd);
	    		// 是否包含数字且不少于8位
	    	    if (bo1 && newpwd.length() >= 8  && bo2 && renewpwd.length() >= 8) {
	    	    	// All three are encrypted in place and hold ciphertext until setClickable
	    	    	// reads the fields again.
	    	    	oldpwd = des.encrypt(oldpwd);
	    			newpwd = des.encrypt(newpwd);
	    			renewpwd = des.encrypt(renewpwd);
	    			GeneralDialogView.showProgress(context, "正在修改密码，请稍后...");
					nm.doEditPwd(user.getUserId(), oldpwd, newpwd, renewpwd, handler_editpwd);
	    	    }else {
	    	    	Toast.makeText(context, "密码为字母数字混合8-16位", Toast.LENGTH_SHORT).show();
	    	    	return;
	    		}
    		}else{
    			GeneralDialogView.showOneBtnAlertDialog(context, "提示", "两次密码输入不一致，请重新输入！", "确认");
    			return;
    		}
			break;
		default:
			break;
		}
        
	}
	
	/**
	 * 修改密码
	 */
	public Handler handler_editpwd = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		GeneralDialogView.closeProgress();
    		// The network is checked first; when offline, the result in msg is ignored.
    		if (!NetHelp.isNetWorkAvailable(context)) {
    			Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
    		}else{
    			switch (msg.what) {
    			case 0:// 请求成功
    				Result res = (Result) msg.obj;
    				if (res == null) {
    					Toast.makeText(context, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
    					return;
    				}
    				if (res.getCode().equals("200")) {
    					String data = res.getData();
    					// A "200" result with empty data shows nothing and keeps the screen open.
    					// No stored user data is changed here either way.
    					if (!TextUtils.isEmpty(data)) {
    						Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
    						finish();
    					}
    				} else {
    					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
    				}
    				break;
    			case 1:
    				Toast.makeText(context, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
    				break;
    			case 2:
    				Toast.makeText(context, "登录超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
    				break;
    			case 3:
    				Toast.makeText(context, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
    				break;
    			}
    		}
    		
    	};
    };
    
    /**
	 * 判断是否含有数字
	 * @param str
	 * @return
	 */
	public static boolean getNumber(String str){
        int count = 0;
        for(int i = 0; i < str.length(); i ++){
            char ch = str.charAt(i);
            if(Character.isDigit(ch)){
                return true;
            }
            count++;
        }
        return false;
    }
	
	public class TextWatcherChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setClickable();
		}
	}

	/**
	 * The BaseActivity hooks are left empty; all setup happens in onCreate.
	 */
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initEvent() {
		
	}

	@Override
	public void initViewData() {
		
	}

}
