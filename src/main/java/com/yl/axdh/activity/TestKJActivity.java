/*
 * Builds a tabbed pager of theme categories fetched from the server. onCreate requests the tags
 * for type "2" through NetManager. handler_themetag parses the reply's JSON "list" into ThemeTag
 * items in lists, and once at least one arrives, createView adds a CategoryTabStrip bound to a
 * ViewPager. Each tab title is a tag name and each page is a NewsFragment built from its index.
 * Errors and failed replies show toasts.
 */
package com.yl.axdh.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeTag;
import com.yl.axdh.fragment.test.CategoryTabStrip;
import com.yl.axdh.fragment.test.NewsFragment;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 测试科技相关类
 */
public class TestKJActivity extends FragmentActivity {
	private Context context = null;
	// 实例网络请求对象
	private NetManager netManager = null;
	private CategoryTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private LinearLayout mTitleContent;
	/**
	 * Category type sent with the tag request.
	 */
	private String type = "2";
	/**
	 * Filled by handler_themetag; MyPagerAdapter copies names from it when constructed, so the
	 * adapter must be created after parsing, as createView does.
	 */
	private List<ThemeTag> lists = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_kj_layout);

		context = this;
		netManager = NetManager.getInstance();
		lists = new ArrayList<ThemeTag>();
		mTitleContent = (LinearLayout) findViewById(R.id.title_content);
		pager = (ViewPager) findViewById(R.id.view_pager);
	
		netManager.doLdxThemeTag(type, handler_themetag);
	}
	
	
	/**
	 * 设置标题
	 */
	private void createView(List<ThemeTag> listT) {
		
		// The listT argument is not read; the adapter takes names from the lists field.
		tabs = new CategoryTabStrip(context);

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		tabs.setViewPager(pager);
		mTitleContent.addView(tabs);
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Snapshot of the tag names at construction; later additions to lists do not change the
		 * tab count.
		 */
		private final List<String> catalogs = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			for(int i=0; i<lists.size();i++){
				catalogs.add(lists.get(i).getTagName());
			}
		}

		@Override
		public CharSequence getPageTitle(int position) { // 设置标题
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Fragment getItem(int position) { // 页面内容
			
			// The fragment receives only the page index, not the tag id, e.g. the third tab gets
			// 2.
			return NewsFragment.newInstance(position);
		}
	}
	

	// 请求主题标签
	public Handler handler_themetag = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed first so the progress dialog disappears on every reply, including failures
			// and offline cases.
			GeneralDialogView.closeProgress();
			// Connectivity is checked when the reply arrives; when offline, the message content is
			// ignored.
			if (!NetHelp.isNetWorkAvailable(context)) {
				Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						Toast.makeText(context, "获取主题标签失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					if (res.getCode().equals("200")) {
						String data = res.getData();
						try {
							JSONObject job = new JSONObject(data);
							// Expects {"list":[{"id":...,"themeClassify":...}]}; optString yields
							// an empty string for a missing key, so incomplete items are still
							// added.
							JSONArray jarr = job.getJSONArray("list");
							
							if(!jarr.equals("")) {
								for(int i=0; i<jarr.length();i++){
									JSONObject jobject = jarr.getJSONObject(i);
									ThemeTag bean = new ThemeTag();
									bean.setTagId(jobject.optString("id"));
									bean.setTagName(jobject.optString("themeClassify"));
									lists.add(bean);
								}
								// An empty list leaves the screen without tabs and shows no
								// message.
								if(lists.size() > 0){
									createView(lists);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "获取主题标签失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A code other than "200" shows the server's own message.
						Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				// Codes 1 and 3 report a failed fetch and code 2 a timeout; any other what value
				// is ignored.
				case 1:
					Toast.makeText(context, "获取主题标签失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "请求超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "获取主题标签，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	
}
