/*
 * Form for submitting a new flash-message template. The user enters a name and content, the
 * lengths are checked on save, and the pair is sent through NetManager with handler_add as the
 * callback. A text watcher keeps a character counter for the content. The back area, the cancel
 * button and the success dialog all return result code 1001 with an "isAddRefresh" flag, which
 * becomes true only after the server accepts the template.
 */
package com.yl.axdh.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

/**
 * 新增闪信模板
 */
public class AddFlashSignalModelActivity extends Activity  implements View.OnClickListener{
	private Context context;	
	private LinearLayout ll_app_back;
	
	private EditText et_name,et_content;
	private TextView tv_count;
	private Button btn_cancel,btn_save;	
	private UserInfo user = null;
	private DBService dbService = null;
	private NetManager netManager = null;
	private String name = "";
	private String content = "";
	
	//是否添加成功
	private boolean isAddRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_add_flashsignal);
		// Paired with removeActivity in onDestroy, so the app-wide activity list does not keep
		// this screen after it closes.
		APP.getInstance().addActivity(this);
		context = this;	
		dbService = DBService.getInstance(context);
		netManager = NetManager.getInstance();
		// Unlike the security screen, the user here comes straight from the database; its userId
		// is sent with the save request.
		user = dbService.selectUserInfo();
		initView();
	}
	private void initView() {
		ll_app_back = (LinearLayout)findViewById(R.id.ll_app_back);
		ll_app_back.setOnClickListener(this);
		et_name = (EditText)findViewById(R.id.et_name);
		et_content = (EditText)findViewById(R.id.et_content);
		tv_count = (TextView)findViewById(R.id.tv_count);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		et_content.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int textlength = editable.length();
				// The counter only changes up to 60. Past that a toast is shown and the counter
				// keeps its last value, e.g. typing the 61st character leaves "60/60" on screen.
				if(textlength > 60){
					Toast.makeText(context, "闪信内容不得超过60字...", Toast.LENGTH_SHORT).show();
				}else{
					// For 12 characters this reads "12/60".
					tv_count.setText(new StringBuilder(String.valueOf(textlength)).append("/60").toString());
				}
			}
		});
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The back area and cancel both return 1001 with the current flag, still false unless
			// a save has succeeded. The hardware back key is not overridden, so it closes the
			// screen without any setResult.
			case R.id.ll_app_back:
				Intent intent = new Intent();
				intent.putExtra("isAddRefresh", isAddRefresh);
				setResult(1001, intent);
				finish();
				break;
			case R.id.btn_cancel:
				Intent intent1 = new Intent();
				intent1.putExtra("isAddRefresh", isAddRefresh);
				setResult(1001, intent1);
				finish();
				break;
			case R.id.btn_save: // 保存提交
				// Both fields are trimmed before the checks, so input of only spaces counts as
				// empty, and outer spaces do not count toward the limits.
				name = et_name.getText().toString().trim();
				content = et_content.getText().toString().trim();
				if(name.equals("")){
					Toast.makeText(context, "闪信名称不能为空", Toast.LENGTH_SHORT).show();
				}else if(name.length() > 8){
					Toast.makeText(context, "闪信名称不能超过8字", Toast.LENGTH_SHORT).show();
				}else if(content.equals("")){
					Toast.makeText(context, "闪信内容不能为空", Toast.LENGTH_SHORT).show();
				}else if(content.length() > 70){
					Toast.makeText(context, "闪信内容不能超过70字", Toast.LENGTH_SHORT).show();
				}else{
					GeneralDialogView.showProgress(context, "添加中...");
					netManager.doAddFlashSignal(user.getUserId(), name, content,handler_add);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Stored so that the success dialog's own button listener can dismiss it.
	 */
	Dialog dialog = null;
	/** 处理请求添加结果 */
	public Handler handler_add = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = null;	
			GeneralDialogView.closeProgress();
			if(!NetHelp.isNetWorkAvailable(context)){
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			}else{
				super.handleMessage(msg);			
				switch (msg.what) {
					case 0:
						Result res = (Result) msg.obj;
						if (res == null) { //异常
							message = "添加失败，请稍后重试";
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						} else if (res.getCode().equals("200")) { //请求成功
							// On success the screen stays open until the dialog's close button is
							// pressed; only then is the flag set to true, the result returned and
							// the screen finished.
							dialog = GeneralDialogView.showOneBtnAlertDialog(context, "温馨提示", "闪信模板已提交，请等待审核", "关闭", new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();	
									isAddRefresh = true;								
									Intent intent1 = new Intent();
									intent1.putExtra("isAddRefresh", isAddRefresh);
									setResult(1001, intent1);
									finish();
								}								
							});
						} else {
							message = res.getMessage();
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					break;
					case 1:
						message = "添加失败，请稍后重试";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						message = "添加超时，请检查网络后重试";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
					case 3:
						message = "添加失败，请稍后重试";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APP.getInstance().removeActivity(this);
	}

}
