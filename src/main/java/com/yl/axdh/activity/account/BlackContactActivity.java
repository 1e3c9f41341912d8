/*
 * Builds page 0 of the blacklist screen from the locally stored blacklist. The constructor
 * inflates the layout and loads the list from DBService right away. initData switches between the
 * list and the empty placeholder, and the host calls it again to reload after entries are added.
 * Each row callback deletes that number from the database and, only when the delete succeeds,
 * removes it from the in-memory list that backs the adapter.
 */
package com.yl.axdh.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.BlackContactAdapter;
import com.yl.axdh.bean.BlackListBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;

import java.util.List;

/**
 * 黑名单
 * 
 */
public class BlackContactActivity implements View.OnClickListener {

	private Context context;
	private View view2;
	private NetManager netManager = null;
	private DBService dbService = null;
	private UserInfo userInfo = null;
	private ListView listview;
	private BlackContactAdapter adapter = null;
	private List<BlackListBean> listBean = null;
	private LinearLayout mLlEmpty;

	public BlackContactActivity(Context context) {
		this.context = context;
		initView();
	}

	public void initView() {
		netManager = new NetManager();
		dbService = new DBService(context);
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}

		// The view is inflated with a null parent; the pager adapter attaches it later.
		view2 = LayoutInflater.from(context).inflate(R.layout.activity_black_contact, null);
		mLlEmpty = (LinearLayout) view2.findViewById(R.id.ll_empty);
		listview = (ListView) view2.findViewById(R.id.listview_black_list);
		initData();
	}

	/**
	 * 从数据库查询黑名单列表，并初始化数据
	 */
	public void initData() {
		// Each reload builds a new adapter. A null or empty result shows ll_empty instead of the
		// list.
		listBean = dbService.selectAllBlackList();
		if (listBean != null && listBean.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			mLlEmpty.setVisibility(View.GONE);
			adapter = new BlackContactAdapter(context, listBean, onClickLinstener);
			listview.setAdapter(adapter);
		} else {
			listview.setVisibility(View.GONE);
			mLlEmpty.setVisibility(View.VISIBLE);
		}
	}

	public View getView() {
		return view2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 黑名单列表中某一项被点击时的响应，从数据库删除该号码
	 */
	private TOnClickLinstener onClickLinstener = new TOnClickLinstener() {

		@Override
		public void onClick(View v) {

		}

		public void onClick(final String string, final int position) {
			// position indexes listBean, the same list the adapter holds. Removing the entry and
			// then notifying the adapter keeps the rows and the data aligned. The string argument
			// is not used here.
			boolean b = dbService.deleteBlackList(listBean.get(position).getPhoneNumner());
			if (b) {
				listBean.remove(position);
				// When the last entry is removed, the view switches to the empty placeholder.
				if (listBean == null || listBean.size() <= 0) {
					listview.setVisibility(View.GONE);
					mLlEmpty.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "删除失败，请稍后重试", 1000).show();
			}
		}

	};

	/**
	 * 列表项点击回调，带字符串和位置参数
	 */
	public interface TOnClickLinstener extends View.OnClickListener {
		void onClick(View view);

		void onClick(String string, int position);
	}
}
