/*
 * Runs when the account has been signed in elsewhere. It marks the user's login-out status as "1"
 * in the database and opens a two-button alert that neither the back key nor an outside touch can
 * cancel. Both buttons stop JPush, uninitialise the UCS service, stop ConnectionYzxService and
 * ConnectionService, and call APP.exit1. One button then opens LoginActivity and finishes this
 * screen; the other ends the process with System.exit.
 */
package com.yl.axdh.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.service.ConnectionService;
import com.yl.axdh.service.ConnectionYzxService;
import com.yl.axdh.view.GeneralDialogView;
import com.yzx.api.UCSService;

public class ExitActivity extends BaseActivity {

	private Context context;
	private DBService dbService;
	private UserInfo user;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity_layout);
		context = this;
		
		dbService = DBService.getInstance(context);
		// The first status update uses only the cached user; the database fallback below runs
		// after that update.
		user = Constants.CacheConstants.USER;
		// 设置用户在线状态
		if (user != null) {
			dbService.updataUserLoginOutStatusById(user.getUserId(), "1");
		} else if (Constants.CacheConstants.USER != null) {
			dbService.updataUserLoginOutStatusById(Constants.CacheConstants.USER
					.getUserId(), "1");
		}
		
		if (user == null) {
			// Loading the user from the database here lets the button handlers update the status
			// even when the cache was empty at start.
			user = dbService.selectUserInfo();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// 退出
		dialog = GeneralDialogView.showAlertDialogTwoListener(
				context,
				"提示",
				"您的账号已在其他地方登录？",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Both handlers tear down in the same order: push first, then the UCS
						// service, then the two connection services, then APP.exit1.
						JPushInterface.stopPush(getApplicationContext());
						// 注销UCS服务
						UCSService.uninit();
						
						// 关闭瞬时连接服务
						Intent service = new Intent(context,
								ConnectionYzxService.class);
						stopService(service);
						// 关闭长连接服务
						Intent servicec = new Intent(context,
								ConnectionService.class);
						stopService(servicec);
						// 退出
						APP.getInstance().exit1();
						// 设置用户在线状态
						if (user != null) {
							dbService.updataUserLoginOutStatusById(
									user.getUserId(), "1");
						} else if (Constants.CacheConstants.USER != null) {
							dbService
									.updataUserLoginOutStatusById(
											Constants.CacheConstants.USER.getUserId(),
											"1");
						}

						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);
						finish();

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 设置用户在线状态
						if (user != null) {
							dbService.updataUserLoginOutStatusById(
									user.getUserId(), "1");
						} else if (Constants.CacheConstants.USER != null) {
							dbService
									.updataUserLoginOutStatusById(
											Constants.CacheConstants.USER.getUserId(),
											"1");
						}
						JPushInterface.stopPush(getApplicationContext());
						// 注销UCS服务
						UCSService.uninit();
						
						// 关闭瞬时连接服务
						Intent service = new Intent(context,
								ConnectionYzxService.class);
						stopService(service);
						// 关闭长连接服务
						Intent servicec = new Intent(context,
								ConnectionService.class);
						stopService(servicec);
						// 退出
						APP.getInstance().exit1();
						System.exit(0);
						if (Build.VERSION.SDK_INT > 7) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						} else {// android2.1
							ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(getPackageName());
						}

					}
				}, "退出", "重新登录");
		// With both calls set, the dialog stays open until one of its buttons is pressed.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {

	}

}
