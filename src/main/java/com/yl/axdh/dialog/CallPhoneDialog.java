/*
 * Shows a bottom-anchored sheet that offers a free call or a normal call to one number, and turns
 * the user's tap into a Message posted to the caller's Handler. The constructor only stores the
 * target (a Contacts, a ContactCallLog or a bare number), the flag that picks the message codes,
 * and isCall. onCreate reads the current user from the cached Constants.CacheConstants.USER or
 * from the database, then builds the header text, the free-call button state and the
 * remaining-minutes line. The shared click listener maps each button to one of three actions:
 * dismissal, the settings screen, or a message whose what code depends on flag.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.account.AppSettingActivity;
import com.yl.axdh.bean.ContactCallLog;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;

public class CallPhoneDialog extends Dialog {

	private Button btn_free_phone,btn_general_phone,btn_cancel;
	private TextView tv_shezhi,tv_nickname,tv_time;
	private ContactCallLog callLog;
	private Contacts contact;
	private Handler handler;
	/**
	 * Selects the message codes sent on a call tap: "1" gives 6 for free and 7 for normal, "0"
	 * gives 2 and 1, and "2" gives 9 and 10; the constructor always overwrites this default.
	 */
	private String flag = "0";
	private String phoneStr = "";
	private Context context;
	private UserInfo userInfo = null;
	/**
	 * When false, the number is treated as badly formatted and the free-call button is disabled no
	 * matter who is being called.
	 */
	private boolean isCall = true;

	public CallPhoneDialog(Context context, int theme,Handler handler,ContactCallLog callLog,Contacts contact,String flag,String phoneStr,boolean isCall) {
		super(context, theme);
		this.context = context;
		this.callLog = callLog;
		this.handler = handler;
		this.contact = contact;
		this.flag = flag;
		this.phoneStr = phoneStr;
		this.isCall = isCall;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_callphone_dialog);
		// The attributes object is a WindowManager.LayoutParams, which is why the cast below
		// holds; the window is sized to fill the screen, anchored at the bottom, and dims what
		// lies behind it by half.
		ViewGroup.LayoutParams params = getWindow().getAttributes();  
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)params;
    	lp.gravity = Gravity.BOTTOM;
    	lp.dimAmount = 0.5f;
    	getWindow().setAttributes(lp);
    	// The code below calls methods on userInfo directly, so either the in-memory user or the
    	// database read must return a user.
    	if(Constants.CacheConstants.USER != null){
    		userInfo = Constants.CacheConstants.USER;
    	}else{
    		userInfo = DBService.getInstance(context).selectUserInfo();
    	}
    	tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    	tv_time = (TextView) findViewById(R.id.tv_tonghuashichang);
    	tv_shezhi = (TextView) findViewById(R.id.tv_shezhi);
    	tv_shezhi.setOnClickListener(onClickListener);
		btn_free_phone = (Button) findViewById(R.id.btn_free_phone);
    	btn_free_phone.setOnClickListener(onClickListener);
    	btn_general_phone = (Button) findViewById(R.id.btn_general_phone);
    	btn_general_phone.setOnClickListener(onClickListener);
    	btn_cancel = (Button) findViewById(R.id.btn_cancel);
    	btn_cancel.setOnClickListener(onClickListener);
    	if(isCall){
    		// Comparing the user's own number with phoneStr blocks free calls to oneself; the
    		// button is both disabled and restyled, so it neither fires nor looks tappable.
    		if(userInfo.getPhoneNumber().equals(phoneStr)){
    			btn_free_phone.setText("不支持拨打自己号码");
    			btn_free_phone.setClickable(false);
    			btn_free_phone.setEnabled(false);
    			btn_free_phone.setBackgroundResource(R.drawable.btn_no_selector);
    		}else{
    			btn_free_phone.setText("免费电话");
    			btn_free_phone.setClickable(true);
    			btn_free_phone.setEnabled(true);
    			btn_free_phone.setBackgroundResource(R.drawable.btn_selector);
    		}
    	}else{
    		btn_free_phone.setText("免费电话  不支持错误格式号码");
			btn_free_phone.setClickable(false);
			btn_free_phone.setEnabled(false);
			btn_free_phone.setBackgroundResource(R.drawable.btn_no_selector);
    	}
    	// The header prefers the contact, then the call log, then the raw number. A null name with
    	// number "-1" shows as unknown, a null name with any other number shows just the number,
    	// and a present name is joined to the number by a space.
    	if(contact != null){
    		if(contact.getName() == null && contact.getPhoneNumber().equals("-1")){
    			tv_nickname.setText("未知");
    		}else if(contact.getName() == null && !contact.getPhoneNumber().equals("-1")){
    			tv_nickname.setText(contact.getPhoneNumber());
    		}else{
    			tv_nickname.setText(contact.getName()+" "+contact.getPhoneNumber());
    		} 
    	}else if(callLog != null){
    		if(callLog.getName() == null && callLog.getNumber().equals("-1")){
    			tv_nickname.setText("未知");
    		}else if(callLog.getName() == null && !callLog.getNumber().equals("-1")){
    			tv_nickname.setText(callLog.getNumber());
    		}else{
    			tv_nickname.setText(callLog.getName()+" "+callLog.getNumber());
    		} 
    	}else{
    		tv_nickname.setText("未知"+" "+phoneStr);
    	}
    	// Turns the stored left-time string into whole units of 60, rounding half up: "150" gives
    	// remainder 30 and quotient 2, so 3 is shown; "149" gives remainder 29 and stays at 2. The
    	// string must parse as an integer; when it is empty, tv_time keeps its layout text.
    	if(!TextUtils.isEmpty(userInfo.getLeftTime())){
    		int yushu = Integer.valueOf(userInfo.getLeftTime())%60;
        	int calltime = Integer.valueOf(userInfo.getLeftTime())/60;	
        	if(yushu>=30){
        		calltime++;
        	}
        	if(userInfo != null){
        		tv_time.setText("通话时长还剩 "+calltime+" 分钟");
        	}else{
        		tv_time.setText("未知通话时长");
        	}
    	}
    	
	}

	/**
	 * Only replaces the field; the views keep the listener that onCreate attached, so the new one
	 * applies only if this is called before the dialog is first shown.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
    //个人设置，免费电话，普通电话以及取消
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_cancel:
				dismiss();
				break;
				
			case R.id.tv_shezhi:
				Intent intent = new Intent(CallPhoneDialog.this.context, AppSettingActivity.class);
				CallPhoneDialog.this.context.startActivity(intent);
				dismiss();
				break;
				
			case R.id.btn_free_phone:
				//0:其他页面，插入拨号记录，1:来电，直接免费电话
				Message msg = new Message();
				if(flag.equals("1")){
					msg.what = 6;//来电免费电话
					if(contact != null){
						msg.obj = contact;
					}
				}else if(flag.equals("0")){
					msg.what = 2;//插入拨号记录，免费电话
					if(contact != null){
						msg.obj = contact;
					}else if(callLog != null){
						msg.obj = callLog;
					}
				}else if(flag.equals("2")){
					msg.what = 9;//拨号记录，免费电话
					msg.obj = phoneStr;
				}
				handler.sendMessage(msg);
				dismiss();
				break;
				
			case R.id.btn_general_phone:
				// Mirrors the free-call branch with the normal-call codes 7, 1 and 10, and chooses
				// obj the same way.
				Message msg1 = new Message();
				if(flag.equals("1")){
					msg1.what = 7;//来电普通电话
					if(contact != null){
						msg1.obj = contact;
					}
				}else if(flag.equals("0")){
					msg1.what = 1;//插入拨号记录，普通电话
					if(contact != null){
						msg1.obj = contact;
					}else if(callLog != null){
						msg1.obj = callLog;
					}
				}else if(flag.equals("2")){
					msg1.what = 10;//拨号记录，普通电话
					msg1.obj = phoneStr;
				}
				handler.sendMessage(msg1);
				dismiss();
				break;
				
			default:
				break;
			}

		}
	};

}
