/*
 * Abstract base for activities. onCreate stores the context, opens a theme_DBService, creates a
 * Volley request queue and fills the shared ContentData.myAppVerCode once. Subclasses implement
 * four init hooks, which initAll runs in a fixed order; the base onCreate does not call initAll,
 * so a subclass must. Resume and pause are reported to StatService, the queue is stopped on
 * destroy, and destroyBitmaps releases cached bitmaps referenced by an adapter's entries.
 */
package com.yl.axdh.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.yl.axdh.adapter.CommonAdapter;
import com.yl.axdh.bitmap.Egg_BitmapManager;
import com.yl.axdh.utils.ContentData;
import com.yl.axdh.utils.MapBean;
import com.yl.axdh.utils.StringUtils;
import com.yl.axdh.utils.theme_DBService;

import java.util.List;
import java.util.Map;

/**
 * Activity基类
 * 
 */
public abstract class ThemeBaseActivity extends Activity implements View.OnClickListener {

	public Context context;
	public RequestQueue requestQueue;
	public LinearLayout main_header_back;
	public TextView helpTiShi,hd_common_typename;
	
	protected theme_DBService dbService;
	

	public void getMyAppVerCode(){
		// The static is filled only while it is 0 or less, so after one success every later
		// activity skips the lookup; a failed lookup leaves it unset for the next try.
		if (ContentData.myAppVerCode <= 0) {
			try {
				ContentData.myAppVerCode = this.getPackageManager()
						.getPackageInfo(this.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs views, then data, then view data, then events; call it after setContentView so the view
	 * lookups find their views.
	 */
	public void initAll() {
		initView();
		initData();
		initViewData();
		initEvent();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.dbService = new theme_DBService(this);
		// One queue per activity instance, stopped in onDestroy.
		this.requestQueue = Volley.newRequestQueue(this);
		getMyAppVerCode();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initViewData();

	protected abstract void initEvent();

	@Override
	public void onClick(View v) {
		
	}
	

	public void onResume() {
		
		super.onResume();
		StatService.onResume(this);
	}
	public void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 回收内存
	 * @param adapter
	 */
	public void destroyBitmaps(CommonAdapter adapter) {
		// The adapter's own list is cleared in place, so the adapter holds nothing until it is
		// refilled.
		List datas=adapter.list;
		if(datas!=null){
			for (Object data : datas) {
				// Entries of other types get no cache cleanup but are still removed by clear().
				if(data instanceof MapBean){
					MapBean map=(MapBean)data;
					setNull(map);
				}
			}
			datas.clear();
		}
		// Only a request to the collector; it does not force a collection.
		System.gc();//调用系统的垃圾回收器
	}
	
	/**
	 * 移除缓存的图片并清除map
	 * @param data
	 */
	@SuppressWarnings("rawtypes")
	private void setNull(MapBean data) {
		if(data!=null){
			// Evicts the bitmap cached under the bean's key, then clears the bean's own map.
			if(!StringUtils.isEmpty(data.getKey())){
				Egg_BitmapManager.getInstance().remove(data.getKey());
			}
			setNull(data.getMap());
		}
	}

	/**
	 * 清除map
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	private void setNull(Map map) {
		if(map!=null){
			map.clear();
		}
	}
	
}
