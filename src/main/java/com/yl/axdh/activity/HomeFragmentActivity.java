/*
 * Hosts the main screen: a content frame whose fragment the bottom tabs swap, a sliding side menu
 * holding MenuFragment, and a dial bar that replaces the tab bar while it is shown. Other code
 * reaches this screen through the static getInstance and installs listeners on the dial bar
 * buttons with the setter methods. The setBaohao and settabBaohao methods only change arrow
 * labels. The "flag" extra chooses the start page, partly by simulating tab clicks at the end of
 * onCreate, so those clicks replace the first fragment.
 */
package com.yl.axdh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yl.axdh.R;
import com.yl.axdh.app.APP;
import com.yl.axdh.fragment.AccountFragment;
import com.yl.axdh.fragment.BoHaoPanFragment;
import com.yl.axdh.fragment.ContactFragment;
import com.yl.axdh.fragment.MenuFragment;
import com.yl.axdh.fragment.MySubjectFragment;
import com.yl.axdh.fragment.OuYuFragment;
import com.yl.axdh.fragment.SquareFragment;
import com.yl.axdh.fragment.VXiuFragment;
import com.yl.axdh.fragment.WangyouFragment;
import com.yl.axdh.fragment2.LdxFragment2;
import com.yl.axdh.service.ConnectionService;
import com.yl.axdh.service.ConnectionYzxService;

/**
 * 主界面：底部标签栏切换各页，先显示拨号页；拨号页的拨号、免费电话、删除按钮在这里的拨号栏中，
 * 点击交给拨号页设置的监听处理。extra "flag"选择打开时显示的页
 */
public class HomeFragmentActivity extends FragmentActivity {
	/**
	 * Holds the most recently created screen; it is null before the first onCreate and after that
	 * screen is destroyed.
	 */
	private static HomeFragmentActivity instance;
	private String flag;
	private View ll_bohao_parent;
	private View ll_home_tabs;
	private Button btn_bohao_bohao;
	private Button btn_bohao_mianfei;
	private Button btn_bohao_delete;
	private TextView tv_tab_bohao;
	private SlidingMenu slidingMenu;

	public static HomeFragmentActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		APP.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		flag = getIntent().getStringExtra("flag");
		ll_bohao_parent = findViewById(R.id.ll_bohao_parent);
		ll_home_tabs = findViewById(R.id.ll_home_tabs);
		btn_bohao_bohao = (Button) findViewById(R.id.btn_bohao_bohao);
		btn_bohao_mianfei = (Button) findViewById(R.id.btn_bohao_mianfei);
		btn_bohao_delete = (Button) findViewById(R.id.btn_bohao_delete);
		tv_tab_bohao = (TextView) findViewById(R.id.tv_tab_bohao);
		// 登录后连接云通讯：长连接服务监听连接，瞬时连接服务用用户的云通讯账号连接；退出登录时停止
		startService(new Intent(this, ConnectionService.class));
		startService(new Intent(this, ConnectionYzxService.class));
		// Every other flag starts on the dialpad, and the tab clicks at the end of onCreate may
		// replace it right away.
		if ("SquareFragment".equals(flag) || "follow".equals(flag)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new SquareFragment()).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new BoHaoPanFragment()).commit();
		}
		// 拨号标签：在拨号页时收起/展开键盘，否则内容区换成拨号页
		tv_tab_bohao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof BoHaoPanFragment) {
					// Message 0 goes to the dialpad's static handler instead of rebuilding the
					// page.
					BoHaoPanFragment.vHandler.sendEmptyMessage(0);
				} else {
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new BoHaoPanFragment()).commit();
				}
			}
		});
		// 联系人标签：内容区换成联系人页
		findViewById(R.id.tv_tab_lianxiren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new ContactFragment()).commit();
			}
		});
		// 侧边栏：菜单页
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.layout_menu_frame);
		// The menu layout is set and attached before MenuFragment is committed into menu_frame.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		// 偶遇、我的标签：flag "ouyu"、"OuyuFragment_AD" 打开偶遇页，"Account" 打开个人中心
		findViewById(R.id.tv_tab_ouyu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new OuYuFragment()).commit();
			}
		});
		findViewById(R.id.tv_tab_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new AccountFragment()).commit();
			}
		});
		// 来电秀、网友、声音标签；flag "TelMessage"（消息页无人时）打开网友页
		setTab(R.id.tv_tab_ldx, LdxFragment2.class);
		setTab(R.id.tv_tab_wangyou, WangyouFragment.class);
		setTab(R.id.tv_tab_vxiu, VXiuFragment.class);
		if ("TelMessage".equals(flag)) {
			// flag holds one value, so at most one of these simulated clicks runs.
			findViewById(R.id.tv_tab_wangyou).performClick();
		}
		if ("ouyu".equals(flag) || "OuyuFragment_AD".equals(flag)) {
			findViewById(R.id.tv_tab_ouyu).performClick();
		} else if ("Account".equals(flag)) {
			findViewById(R.id.tv_tab_account).performClick();
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 侧边栏"我的主题"：内容区换成我的主题 */
	public void changeToMyFragment() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, new MySubjectFragment()).commit();
	}

	/** 点标签时内容区换成该页 */
	private void setTab(int tabId, final Class<? extends Fragment> page) {
		findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each page class needs a public no-argument constructor; if creating it
					// fails, the error is printed and the current page stays.
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_content, page.newInstance()).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 拨号栏按钮的点击（按钮的tag区分：bohao、mianfei、delete） */
	public void setBohaoClickClickListener(View.OnClickListener listener) {
		// One listener serves all three buttons and replaces any set before.
		btn_bohao_bohao.setOnClickListener(listener);
		btn_bohao_mianfei.setOnClickListener(listener);
		btn_bohao_delete.setOnClickListener(listener);
	}

	/** 删除按钮的长按 */
	public void setBohaoLongClickListener(View.OnLongClickListener listener) {
		btn_bohao_delete.setOnLongClickListener(listener);
	}

	/** 拨号栏显示时替换标签栏 */
	public void setBohaoParentVisibility(int visibility) {
		ll_bohao_parent.setVisibility(visibility);
		// Both INVISIBLE and GONE bring the tab bar back; only VISIBLE hides it.
		ll_home_tabs.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** 拨号栏：键盘展开 */
	public void setBaohaoDown() {
		btn_bohao_bohao.setText("拨号盘 ▼");
	}

	/** 拨号栏：键盘收起 */
	public void setBaohaoUp() {
		btn_bohao_bohao.setText("拨号盘 ▲");
	}

	/** 标签栏：键盘展开 */
	public void settabBaohaoDown() {
		tv_tab_bohao.setText("拨号 ▼");
	}

	/** 标签栏：键盘收起 */
	public void settabBaohaoUp() {
		tv_tab_bohao.setText("拨号 ▲");
	}

	@Override
	protected void onDestroy() {
		APP.getInstance().removeActivity(this);
		// A newer screen may already have replaced instance by the time this one is destroyed, so
		// it is cleared only when it still points here.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
