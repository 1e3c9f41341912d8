/*
 * Presents three call-mode rows (always ask, free call, normal call) as a bottom sheet, pre-ticks
 * the one saved for the current user, and reports a tap by posting a Message to the caller's
 * Handler. onCreate lays out the window, wires the rows, then calls initHujiao, which reads the
 * preference stored under the user's id. The click listener sends what 0, 1 or 2 and dismisses, so
 * storing the new choice is left to whoever handles the message.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.yl.axdh.R;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.utils.SharePreferenceUtil;

public class ChooseCallModeDialog extends Dialog {

	private RelativeLayout rl_zongshixunwen,rl_mianfeidianhua,rl_putonghujiao;
	private CheckBox cb_zongshixunwen,cb_mianfeidianhua,cb_putonghujiao;
	private SharePreferenceUtil sharePreference;
	private Context context;
	private Handler handler;
	/**
	 * Must be non-null before the dialog is shown, since initHujiao builds the preference key from
	 * its user id.
	 */
	private UserInfo userInfo = null;

	public ChooseCallModeDialog(Context context, int theme,Handler handler,SharePreferenceUtil sharePreference,UserInfo userInfo) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		this.sharePreference = sharePreference;
		this.userInfo = userInfo;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, the only order Android accepts for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_call_mode_dialog);
		ViewGroup.LayoutParams params = getWindow().getAttributes();  
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)params;
    	lp.gravity = Gravity.BOTTOM;
    	lp.dimAmount = 0.5f;
    	getWindow().setAttributes(lp);
    	rl_zongshixunwen = (RelativeLayout) findViewById(R.id.rl_zongshixunwen);
    	rl_mianfeidianhua = (RelativeLayout) findViewById(R.id.rl_mianfeidianhua);
    	rl_putonghujiao = (RelativeLayout) findViewById(R.id.rl_putonghujiao);
    	cb_zongshixunwen = (CheckBox) findViewById(R.id.cb_zongshixunwen);
    	cb_mianfeidianhua = (CheckBox) findViewById(R.id.cb_mianfeidianhua);
    	cb_putonghujiao = (CheckBox) findViewById(R.id.cb_putonghujiao);
    	// Listeners go on the row layouts, so a tap anywhere in a row is reported; the checkboxes
    	// are set only from the stored preference, not by these taps.
    	rl_zongshixunwen.setOnClickListener(onClickListener);
    	rl_mianfeidianhua.setOnClickListener(onClickListener);
    	rl_putonghujiao.setOnClickListener(onClickListener);
    	initHujiao();
	}
	
	//初始化呼叫方式默认选择
	private void initHujiao() {
		// The key is the user id followed by a fixed suffix, so each account keeps its own
		// default; a missing entry comes back as null.
		String hujiaofangshi = sharePreference.getString(userInfo.getUserId()+"MORENHUJIAOFANGSHI", null);
		// Matches the saved value against the three entries of HUJIAOFANGSHI in order and ticks
		// exactly one box. An empty, missing or unmatched value falls back to the first option,
		// always ask.
		if(!TextUtils.isEmpty(hujiaofangshi)){
			if(hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[0])){
				cb_zongshixunwen.setChecked(true);
				cb_mianfeidianhua.setChecked(false);
				cb_putonghujiao.setChecked(false);
			} else if(hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[1])){
				cb_zongshixunwen.setChecked(false);
		    	cb_mianfeidianhua.setChecked(true);
		    	cb_putonghujiao.setChecked(false);
			}else if(hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[2])){
				cb_zongshixunwen.setChecked(false);
		    	cb_mianfeidianhua.setChecked(false);
		    	cb_putonghujiao.setChecked(true);
			}else{
				cb_zongshixunwen.setChecked(true);
				cb_mianfeidianhua.setChecked(false);
				cb_putonghujiao.setChecked(false);
			}
    	} else {
			cb_zongshixunwen.setChecked(true);
	    	cb_mianfeidianhua.setChecked(false);
	    	cb_putonghujiao.setChecked(false);
    	}
	}

//呼叫方式选择
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The what codes 0, 1 and 2 follow the same row order as the HUJIAOFANGSHI indexes
			// used in initHujiao, so a handler can map a code back to the stored string.
			switch (v.getId()) {
				case R.id.rl_zongshixunwen:
					Message msg = new Message();
					msg.what = 0;//总是询问
					handler.sendMessage(msg);
					dismiss();
					break;

				case R.id.rl_mianfeidianhua:
					Message msg1 = new Message();
					msg1.what = 1;//免费电话
					handler.sendMessage(msg1);
					dismiss();
					break;
					
				case R.id.rl_putonghujiao:
					Message msg2 = new Message();
					msg2.what = 2;//普通呼叫
					handler.sendMessage(msg2);
					dismiss();
					break;
				
				default:
					break;
			}
		}
	};
}
