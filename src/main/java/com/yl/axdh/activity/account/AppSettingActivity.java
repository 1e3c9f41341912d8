/*
 * Shows the app's settings screen: buttons open the call-setting and message-reminder screens, a
 * row shows and changes the default call mode, and a dialog clears cached files. The default call
 * mode is kept in shared preferences under the user's id followed by "MORENHUJIAOFANGSHI".
 * initHujiao reads that key to pick a label, and the handler writes the key when a choice message
 * arrives, then calls initHujiao again to refresh the label. The clear-cache dialog lets the user
 * tick the image, video and voice folders, shows each folder's size, and hands each ticked folder
 * to deleteFilesByDirectory, which empties it on a new thread.
 */
package com.yl.axdh.activity.account;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.dialog.ChooseCallModeDialog;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.FileUtils;
import com.yl.axdh.utils.SharePreferenceUtil;
import com.yl.axdh.view.GeneralDialogView;

import java.io.File;

/**
 * 设置
 */
public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_call,btn_message,btn_cleancache;
	private TextView tv_current_fangshi;
	private RelativeLayout rl_hujiaofangshi;
	private Context context;
	/**
	 * Confirmation dialog for clearing the cache, kept as a field so the click listener passed
	 * into it can dismiss it later.
	 */
	private Dialog clear_dialog;
	private SharePreferenceUtil sharePreference;
	private DBService dbService;
	private UserInfo user;
	private NetManager netManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);
		context=this;
		sharePreference = new SharePreferenceUtil(context);
		dbService = DBService.getInstance(context);
		// Falls back to the database when the cached user is absent; the user must be resolved
		// before initAll because initHujiao builds its preference key from the user id.
		user = Constants.CacheConstants.USER;
		netManager = NetManager.getInstance();
        if (user == null) {
        	user=dbService.selectUserInfo();
        }
        initTitle("系统设置");
        initAll();
	}

	@Override
	public void initView() {
		btn_call=(Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		btn_message=(Button) findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);
		btn_cleancache=(Button) findViewById(R.id.btn_cleancache);
		btn_cleancache.setOnClickListener(this);
		rl_hujiaofangshi=(RelativeLayout) findViewById(R.id.rl_hujiaofangshi);
		rl_hujiaofangshi.setOnClickListener(this);
		tv_current_fangshi=(TextView) findViewById(R.id.tv_current_fangshi);
		// Runs here so the call-mode label is filled as soon as its view is found.
		initHujiao();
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
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 设置呼叫
		case R.id.btn_call:
			Intent intentCall = new Intent(context, CallSettingActivity.class);
			startActivity(intentCall);
			break;
		// 消息提醒
		case R.id.btn_message:
			Intent intentMessage = new Intent(this, MessageToRemindActivity.class);
			startActivity(intentMessage);
			break;
		// 清除缓存
		case R.id.btn_cleancache:
			// A new dialog is built on each click, so its checkboxes start fresh and its onCreate
			// recomputes the folder sizes.
			ClearDialog dialog = new ClearDialog(context, R.style.CustomProgressDialog);
			dialog.show();
			break;
		// 默认呼叫方式
		case R.id.rl_hujiaofangshi:
			// The dialog receives the handler, preferences and user, so a chosen mode can come
			// back through handler messages.
			ChooseCallModeDialog chooseCallModeDialog = new ChooseCallModeDialog(context, R.style.CustomProgressDialog,handler,sharePreference,user);
			chooseCallModeDialog.show();
			break;

		default:
			break;
		}
	}
	/**
	 * Labels in the same order as Constants.Constant.HUJIAOFANGSHI: index i of this array names
	 * the mode stored as HUJIAOFANGSHI[i].
	 */
	String[] tonghuaString = {"总是询问","只使用免费电话拨打","只使用普通电话拨打"};
	/**
	 * Maps the stored mode to a label. An empty or missing value stores HUJIAOFANGSHI[0] and shows
	 * label 0; a value equal to HUJIAOFANGSHI[1] shows "只使用免费电话拨打"; any unrecognised value shows
	 * label 0 but leaves the stored value unchanged.
	 */
	private void initHujiao() {
		String hujiaofangshi=sharePreference.getString(user.getUserId()+"MORENHUJIAOFANGSHI", null);
		if (TextUtils.isEmpty(hujiaofangshi)) {
			sharePreference.putString(user.getUserId()+"MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[0]);
			tv_current_fangshi.setText(tonghuaString[0]);
		}else {
			if (hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[0])) {
				tv_current_fangshi.setText(tonghuaString[0]);
			}else if (hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[1])) {
				tv_current_fangshi.setText(tonghuaString[1]);
			}else if (hujiaofangshi.equals(Constants.Constant.HUJIAOFANGSHI[2])) {
				tv_current_fangshi.setText(tonghuaString[2]);
			}
			else {
				tv_current_fangshi.setText(tonghuaString[0]);
			}
		}

	}

	/**
	 * Handler on the thread that creates the activity; message what values 0, 1 and 2 store the
	 * matching HUJIAOFANGSHI entry.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0-总是询问   1-只使用免费电话拨打 2-只使用普通电话拨打
			case 0:
				sharePreference.putString(user.getUserId()+"MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[0]);
				break;
			case 1:
				sharePreference.putString(user.getUserId()+"MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[1]);
				break;
			case 2:
				sharePreference.putString(user.getUserId()+"MORENHUJIAOFANGSHI", Constants.Constant.HUJIAOFANGSHI[2]);
				break;

			}
			// Runs for every message, so any other what value stores nothing and simply redraws
			// the label from the current preference.
			initHujiao();
		}
	};

	/**
	 * Builds three File handles from folder constants in onCreate; its OK button reads the
	 * checkboxes at click time, so the boxes ticked when the user confirms decide what is deleted.
	 */
	class ClearDialog extends Dialog {
		private CheckBox cbx_img, cbx_video, cbx_voice;
		private TextView tv_img, tv_video, tv_voice;
		private Context context;
		private File file_icon = null;
		private File file_voice = null;
		private File file_video = null;

		public ClearDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.layout_clear_dialog);

			android.view.ViewGroup.LayoutParams params = getWindow()
					.getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Width is 80% of the screen width, so a 1080 px wide screen gives 864 px; height
			// fills the parent.
			params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
			WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) params;
			lp.gravity = Gravity.CENTER;
			// Dims the screen behind the dialog to half.
			lp.dimAmount = 0.5f;
			getWindow().setAttributes(lp);

			file_icon = new File(Constants.FolderConstants.TITLE_FOLDER);
			file_voice = new File(Constants.FolderConstants.VOICE_PATH);
			file_video = new File(Constants.FolderConstants.COLOR_RING_FOLDER);

			cbx_img = (CheckBox) findViewById(R.id.cbx_img);
			cbx_video = (CheckBox) findViewById(R.id.cbx_video);
			cbx_voice = (CheckBox) findViewById(R.id.cbx_voice);
			tv_img = (TextView) findViewById(R.id.tv_img);
			tv_video = (TextView) findViewById(R.id.tv_video);
			tv_voice = (TextView) findViewById(R.id.tv_voice);

			// Sizes are computed once when the dialog is created and are not refreshed while it is
			// open.
			tv_img.setText("" + FileUtils.getAutoFileOrFilesSize(Constants.FolderConstants.TITLE_FOLDER));
			tv_video.setText("" + FileUtils.getAutoFileOrFilesSize(Constants.FolderConstants.COLOR_RING_FOLDER));
			tv_voice.setText("" + FileUtils.getAutoFileOrFilesSize(Constants.FolderConstants.VOICE_PATH));

			cbx_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Swaps the background drawable to mirror the checked state; the video and
					// voice boxes repeat the same pattern.
					if (!cbx_img.isChecked()) {
						cbx_img.setBackgroundResource(R.drawable.icon_chk);
					} else {
						cbx_img.setBackgroundResource(R.drawable.icon_chked);
					}
				}
			});
			

			cbx_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (!cbx_video.isChecked()) {
						cbx_video.setBackgroundResource(R.drawable.icon_chk);
					} else {
						cbx_video.setBackgroundResource(R.drawable.icon_chked);
					}
				}
			});
			
			cbx_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (!cbx_voice.isChecked()) {
						cbx_voice.setBackgroundResource(R.drawable.icon_chk);
					} else {
						cbx_voice.setBackgroundResource(R.drawable.icon_chked);
					}
				}
			});


			Button btn_ok = (Button) findViewById(R.id.alert_dialog_sure);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing videos needs an extra confirmation, whose message warns that it
					// affects ring playback; with video unticked, the same deletion runs at once.
					if (cbx_video.isChecked()) {
						clear_dialog = GeneralDialogView.showAlertTwoBtnOneLinDialog(context, "清除缓存", "若清理缓存视频，会影响动感彩铃的正常播放，是否继续？", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Closes both the confirmation and this clear dialog before the
								// progress is shown.
								clear_dialog.dismiss();
								dismiss();
								// The deletion calls only start threads, so the success toast and
								// closeProgress follow immediately without waiting for the files
								// to be removed.
								GeneralDialogView.showProgress(context, "清理中......");
								if (cbx_img.isChecked()) {
									deleteFilesByDirectory("img",
											file_icon);
								}
								if (cbx_video.isChecked()) {
									deleteFilesByDirectory("video",
											file_video);
								}
								if (cbx_voice.isChecked()) {
									deleteFilesByDirectory("voice",
											file_voice);
								}
								Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
								GeneralDialogView.closeProgress();
								
							}
						}, "取消", "清理");
					} else {
						dismiss();
						GeneralDialogView.showProgress(context, "清理中......");
						if (cbx_img.isChecked()) {
							deleteFilesByDirectory("img",
									file_icon);
						}
						if (cbx_video.isChecked()) {
							deleteFilesByDirectory("video",
									file_video);
						}
						if (cbx_voice.isChecked()) {
							deleteFilesByDirectory("voice",
									file_voice);
						}
						Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
						GeneralDialogView.closeProgress();
					}

				}
			});
			Button btn_cancel = (Button) findViewById(R.id.alert_dialog_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	};

	
	/**
	 * Starts one thread per call. Only the branch whose type matches "img", "voice" or "video"
	 * runs; any other type deletes nothing. Each branch removes only the direct entries of an
	 * existing directory, and a missing folder or non-directory path is skipped. File.delete does
	 * not remove a non-empty directory, so nested folders that still hold files stay.
	 */
	private void deleteFilesByDirectory(final String type, final File file) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type.equals("img") && file != null && file.exists() && file.isDirectory())
					for (File item : file.listFiles())
						item.delete();

				if (type.equals("voice") && file != null && file.exists() && file.isDirectory())
					for (File item : file.listFiles())
						item.delete();

				if (type.equals("video") && file != null && file.exists() && file.isDirectory())
					for (File item : file.listFiles())
						item.delete();

			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
