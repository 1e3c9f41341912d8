/*
 * Lets the user request a verification code for the account's phone number and type it in, while
 * confirm and cancel are left to listeners supplied by the caller. Tapping the request button
 * calls NetManager.getCodeByUpdatePwd1 with the phone number and handler_code, and the handler
 * shows a toast with the outcome. On result code "200" the handler also starts TimeCount, which
 * keeps the button disabled through a 120-second countdown. The caller's confirm listener reads
 * the typed code through getCode, and showProgress and closeProgress keep at most one progress
 * dialog open.
 */
package com.yl.axdh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.view.ClearEditText;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 自定义的消息提示框
 */
public class SendMsgDialog extends Dialog {
	private Context context;
	private Dialog mProgressDialol = null;
	private Button btn_yzm,btn_sure,btn_cancel;
	private UserInfo user;
	/**
	 * mPositiveClick goes on the confirm button and nPositiveClick on the cancel button; neither
	 * is wrapped, so closing the dialog is up to them.
	 */
	private View.OnClickListener mPositiveClick,nPositiveClick;
	private TextView tv_userphone;
	private ClearEditText et_code;
	private TimeCount time;
	private NetManager nm = null;
	
	public SendMsgDialog(Context context, UserInfo user, View.OnClickListener mPositiveClick,View.OnClickListener nPositiveClick,int theme) {
		super(context, theme);
		this.context = context;
		nm = NetManager.getInstance();
		this.user = user;
		this.mPositiveClick = mPositiveClick;
		this.nPositiveClick = nPositiveClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_sendmsg_dialog);
		ViewGroup.LayoutParams params = getWindow().getAttributes();  
    	params.height = WindowManager.LayoutParams.MATCH_PARENT;
    	// Width is 90% of the screen width in pixels, for example 972 on a 1080-pixel screen; no
    	// gravity is set, so the theme decides placement.
    	params.width = (int)(context.getResources().getDisplayMetrics().widthPixels*0.9);
    	WindowManager.LayoutParams lp = (WindowManager.LayoutParams)params;
    	lp.dimAmount=0.8f;
    	getWindow().setAttributes(lp);
    	
    	tv_userphone = (TextView) findViewById(R.id.tv_userphone);
    	tv_userphone.setText("手机号码："+user.getPhoneNumber());
    	
    	et_code = (ClearEditText) findViewById(R.id.et_code);
    	
    	btn_yzm = (Button) findViewById(R.id.btn_yzm);
    	btn_yzm.setOnClickListener(onClickListener);
    	
    	btn_sure = (Button) findViewById(R.id.btn_sure);
    	btn_sure.setOnClickListener(mPositiveClick);
    	
    	btn_cancel = (Button) findViewById(R.id.btn_cancel);
    	btn_cancel.setOnClickListener(nPositiveClick);
	}
	
	/**
	 * Only replaces the field; btn_yzm keeps the listener attached in onCreate, so a new one
	 * applies only if it is set before the dialog is first shown.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btn_yzm:
					// The request reports back through handler_code rather than by returning a
					// value, so the outcome is handled later on that handler's thread.
					nm.getCodeByUpdatePwd1(user.getPhoneNumber(),handler_code);
					break;

				default:
					break;
			}
		}
	};
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * dialog, which must therefore be a looper thread, normally the main thread where views and
	 * toasts may be used. Code 0 carries a Result, codes 1 and 3 report a wrong code, and code 2
	 * reports a timeout.
	 */
	public Handler handler_code = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Result res = (Result) msg.obj;
				// A null Result is treated like a wrong code, and no countdown starts.
				if (res == null) {
					Toast.makeText(context, "验证码错误，请重新获取验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (res.getCode().equals("200")) {
					Toast.makeText(context, "验证码已发送，请查看", Toast.LENGTH_SHORT).show();
					// A new TimeCount is made for each successful send, running 120000 ms in 1000
					// ms steps.
					time = new TimeCount(120000, 1000);
					time.start();
				} else {
					Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(context, "验证码错误，请重新获取验证码！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "请求超时，请检查网络后重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "验证码错误，请重新获取验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 验证码倒计时类
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btn_yzm.setEnabled(true);
			btn_yzm.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btn_yzm.setEnabled(false);
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后获取");
		}
	}
	public String getCode(){
		// Returns the trimmed input text, which is empty when nothing was typed.
		String code = et_code.getText().toString().trim();
		return code;
	}
	public void closeProgress() {
		// Cancels the progress dialog only if it is still showing and clears the reference either
		// way, so repeated calls do nothing.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing())
				mProgressDialol.cancel();
			mProgressDialol = null;
		}
	}

	public void showProgress(String title) {
		// Any earlier progress dialog is closed first, so at most one is open at a time.
		if (mProgressDialol != null) {
			if (mProgressDialol.isShowing())
				mProgressDialol.cancel();
			mProgressDialol = null;
		}
		mProgressDialol = GeneralDialogView.showCustomProgressDialog(context,title);
	}

}
