/*
 * Requests a label list from the server and turns it into a tabbed ViewPager. The first four tabs
 * are fixed and one more tab follows for each parsed tag. NetManager replies arrive in
 * handler_themetag, which parses the labels into lists and then calls createView. MyPagerAdapter
 * reads lists both for its titles and for choosing each page's fragment type. The empty panel
 * appears when the device is offline, a request fails or parsing fails, and tapping its text
 * repeats the request. Activity results with code 1001 go on to the map page fragment.
 */
package com.yl.axdh.fragment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.ldx.LdxBVMoreFragment;
import com.yl.axdh.activity.ldx.LdxDesignerFragment;
import com.yl.axdh.activity.ldx.LdxLockScreenFragment;
import com.yl.axdh.activity.ldx.LdxMainScreenFragment;
import com.yl.axdh.activity.ldx.LdxMapBgFragment;
import com.yl.axdh.activity.ldx.LdxNewHotFragment;
import com.yl.axdh.activity.ldx.LdxRecommedFragment2;
import com.yl.axdh.activity.ldx.LdxThreeBgFragment;
import com.yl.axdh.activity.ldx.LdxTwoBgFragment;
import com.yl.axdh.bean.Result;
import com.yl.axdh.bean.ThemeTag;
import com.yl.axdh.fragment.test.CategoryTabStrip;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.NetHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LdxFragment2 extends ForResultNestedCompatFragment {
	private Context context;
	private View ldxFragment;
	private NetManager netManager = null;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private CategoryTabStrip tabs;
	/**
	 * Filled by the handler and read by MyPagerAdapter, so it must hold the tags before createView
	 * builds the adapter.
	 */
	private List<ThemeTag> lists = null;
	/**
	 * Sent as the first argument of every label request.
	 */
	private String type = "0";
	/**
	 * Kept so onActivityResultNestedCompat can pass results to the map page.
	 */
	private LdxMapBgFragment mapFragment = null;
	private LinearLayout ll_empty;
	private LinearLayout ll_all;
	private TextView tv_empty;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		netManager = NetManager.getInstance();
		lists = new ArrayList<ThemeTag>();
		ldxFragment = inflater.inflate(R.layout.activity_fragment_ldx2, container, false);
		return ldxFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager)ldxFragment.findViewById(R.id.view_pager);
		tabs = (CategoryTabStrip) ldxFragment.findViewById(R.id.category_strip);
		ll_all = (LinearLayout)ldxFragment.findViewById(R.id.ll_all);
		ll_empty = (LinearLayout)ldxFragment.findViewById(R.id.ll_empty);
	    tv_empty = (TextView)ldxFragment.findViewById(R.id.tv_empty);
	    tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Repeats the same request as onViewCreated, with the reply going to the same
				// handler.
				netManager.doLdxLableByPage(type, "1", "100","0", handler_themetag);
			}
		});
	    // When offline no request is sent and the empty panel is shown at once.
	    if(!NetHelp.isNetWorkAvailable(context)){
	    	showEmpty();
		}else{
			netManager.doLdxLableByPage(type, "1", "100", "0", handler_themetag);
		}
	}
	
	private void showEmpty(){
		ll_all.setVisibility(View.GONE);
	    ll_empty.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The adapter copies the tab titles when it is built, so it is created only after lists has
	 * been filled.
	 */
	private void createView(List<ThemeTag>listT){
		// Set the PagerAdapter and bind the tab strip to the pager
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}
	
	/**
	 * Handles NetManager replies on the main thread: what 0 carries a Result in obj, what 1, 2 and
	 * 3 all show the empty panel, and any other value is ignored.
	 */
	public Handler handler_themetag = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the view is gone has nothing left to fill.
			if (getView() == null) {
				return;
			}
			// The network is checked again when the reply arrives, and being offline wins over any
			// reply.
			if(!NetHelp.isNetWorkAvailable(context)){
				showEmpty();
			}else{
				switch (msg.what) {
				case 0:
					Result res = (Result) msg.obj;
					if (res == null) {
						showEmpty();
					} else {
						// Only code "200" counts as success; any other code shows the empty panel.
						if (res.getCode().equals("200")) {
							String data = res.getData();
							try {
								// The content panel is shown before parsing; a JSONException
								// thrown later switches back to the empty panel.
								ll_all.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								JSONObject jobject = new JSONObject(data);
								// Expects data like
								// {"labelList":[{"id":"7","name":"A","moduleType":"1",...}]};
								// optString gives an empty string for any missing field.
								JSONArray jarr = jobject.getJSONArray("labelList");
								if (!jarr.equals("")) {
									for (int i = 0; i < jarr.length(); i++) {
										jobject = jarr.getJSONObject(i);
										ThemeTag bean = new ThemeTag();
										bean.setTagId(jobject.optString("id"));
										bean.setTagName(jobject.optString("name"));
										bean.setModuleType(jobject.optString("moduleType"));
										bean.setPhoneType(jobject.optString("phoneType"));
										bean.setPreImg(jobject.optString("preImg"));
										bean.setThemeType(jobject.optString("themeType"));
										bean.setType(jobject.optString("type"));
										lists.add(bean);
									}
									createView(lists);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showEmpty();
							}
						}else{
							showEmpty();
						}
					}
					break;
				case 1:
					showEmpty();
					break;
				case 2:
					showEmpty();
					break;
				case 3:
					showEmpty();
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * Titles are the four fixed ones followed by tag names in list order; for example, tags A and
	 * B give six pages with A at position 4.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<String> catalogs;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs = new ArrayList<String>();
			catalogs.add("推荐");
			catalogs.add("最新");
			catalogs.add("最热");
			catalogs.add("设计师");
			// 获取栏目
			if (lists.size() > 0) {
				for (int i = 0; i < lists.size(); i++) {
					catalogs.add(lists.get(i).getTagName());
				}
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		/**
		 * The four fixed titles map to fixed fragments. Any other title is matched against the
		 * first tag with that name, and its moduleType selects the class: "1"
		 * LdxMainScreenFragment, "2" LdxLockScreenFragment, "3" LdxTwoBgFragment, "4"
		 * LdxThreeBgFragment, "5" LdxMapBgFragment, and any other value LdxBVMoreFragment.
		 */
		@Override
		public Fragment getItem(int position) {
			String result = catalogs.get(position);
			String moduleType = "";
			String tagId = "";
			String themeType = "";
			if (result.equals("推荐") || result.equals("最新")
					|| result.equals("最热") || result.equals("设计师")) {
				if (result.equals("推荐")) {
					return LdxRecommedFragment2.newInstance("0");
				} else if (result.equals("最新")) {
					return LdxNewHotFragment.newInstance("1");
				} else if (result.equals("最热")) {
					return  LdxNewHotFragment.newInstance("2");
				} else if (result.equals("设计师")) {
					return LdxDesignerFragment.newInstance("3",result, themeType);
				}
			} else {
				if (lists.size() > 0) {
					for (int i = 0; i < lists.size(); i++) {
						if (lists.get(i).getTagName().equals(result)) {
							tagId = lists.get(i).getTagId();
							moduleType = lists.get(i).getModuleType();
							themeType = lists.get(i).getThemeType();
							if (moduleType.equals("1")) {
								return LdxMainScreenFragment.newInstance("3",tagId, themeType);
							} else if (moduleType.equals("2")) {
								return LdxLockScreenFragment.newInstance("3",tagId, themeType);
							} else if (moduleType.equals("3")) {
								return LdxTwoBgFragment.newInstance("3",tagId, themeType);
							} else if (moduleType.equals("4")) {
								return LdxThreeBgFragment.newInstance("3",tagId, themeType);
							} else if (moduleType.equals("5")) {
								 // Remembered so onActivityResultNestedCompat can pass activity
								 // results to this page.
								 mapFragment = LdxMapBgFragment.newInstance("4",tagId, "1");
								 return mapFragment;
							} else {
								return LdxBVMoreFragment.newInstance("最新","0");
							}
						}

					}
				}
			}
			// Reached only when no tag name matches the title.
			return null;
		}

	}
	
	@Override
	public void onActivityResultNestedCompat(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 1001 is passed on; other results stop here.
		if(resultCode==1001){
			// A recreated pager restores its pages without getItem, so the map page is looked up.
			if (mapFragment == null) {
				for (Fragment f : getChildFragmentManager().getFragments()) {
					if (f instanceof LdxMapBgFragment) {
						mapFragment = (LdxMapBgFragment) f;
					}
				}
			}
			mapFragment.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
