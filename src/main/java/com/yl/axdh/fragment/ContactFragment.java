package com.yl.axdh.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.activity.ContactModifyActivity;
import com.yl.axdh.activity.message.MessageActivity;
import com.yl.axdh.bean.MessageBean;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.OSPermission;

import java.util.List;

public class ContactFragment extends Fragment implements View.OnClickListener{

	/** 全局上下文 */
	private Context context;
	
	private DBService dbService;
	private List<MessageBean> listMessage;
	private UserInfo user = null;
	
	private Button btnMessageSign;
	private View parentView = null;
	private Fragment mycontactsFragment;
	private RelativeLayout mRlMessage;
	private ImageView mIvAddContact;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		dbService = DBService.getInstance(context);
		// Uses the cached user and falls back to the database. initDataMessage calls
		// user.getUserId(), so a user must exist by then.
		user = Constants.CacheConstants.USER;
		if(user==null){
			user = dbService.selectUserInfo();
		}
		parentView = inflater.inflate(R.layout.contact_fragment_layout, container, false);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tv_lianxiren = (TextView) parentView.findViewById(R.id.tv_lianxiren);
		tv_lianxiren.setOnClickListener(this);
		btnMessageSign = (Button) parentView.findViewById(R.id.message_sign);
		btnMessageSign.setVisibility(View.GONE);
		
		mIvAddContact = (ImageView) parentView.findViewById(R.id.iv_add_contact);
		mRlMessage = (RelativeLayout) parentView.findViewById(R.id.rl_ax_title_bar_right_relativelayout_message);
		
		mRlMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到消息界面
			    Intent intent = new Intent(context,MessageActivity.class);
			    startActivity(intent);
			}
		});
		
		mIvAddContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactModifyActivity.class);
				intent.putExtra("contact_modify_flag", 0);
				intent.putExtra("add_mobile", "");
				startActivity(intent);
			}
		});
		
		mycontactsFragment = new MyContactsFragment();
		// A new child fragment is created on each view creation. changeFragment adds it if it is
		// not yet attached and otherwise only shows it.
		changeFragment(0);
	}
	
	/**
	 * Only index 0 is handled. For any other index the transaction is opened but never committed.
	 */
	public void changeFragment(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (index == 0) {
			if (!mycontactsFragment.isAdded()) {
				transaction.add(R.id.contact_page_fragment, mycontactsFragment);
				transaction.commit();
			} else {
				transaction.show(mycontactsFragment);
				transaction.commit();
			}
		}
	}
	
	private TextView tv_lianxiren;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_lianxiren:
			
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		// Registers on every resume and unregisters in onStop. Unregistering an unregistered
		// receiver throws, which is why onStop catches exceptions.
		registerMessageReceiver();//注册消息接受广播
		initDataMessage();
		OSPermission.getPermission(context);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		try {
			context.unregisterReceiver(mMessageReceiver);//注销广播
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	private MessageReceiver mMessageReceiver;
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// For ordered broadcasts a higher priority receives earlier.
		filter.setPriority(1000);
		filter.addAction("com.yl.message.receiver.action");
		context.registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yl.message.receiver.action".equals(intent.getAction())) {
				initDataMessage();
			}
		}
	}
	
	/**
	 * Badge count is the number of messages whose isRead equals "1". Above 99 it shows "+99", and
	 * zero or no messages hides it. getIsRead() must not return null.
	 */
	private void initDataMessage() {
		if(listMessage!=null){
			listMessage.clear();
		}
		
		listMessage = dbService.selectAllMessage(user.getUserId());
		int msg_count = 0;
		if (listMessage != null && listMessage.size() > 0) {
			for (MessageBean b : listMessage) {
				if(b.getIsRead().equals("1")){
					msg_count++;
				}
			}
			if(msg_count==0){
				btnMessageSign.setVisibility(View.GONE);
			}else{
				if(msg_count>99){
					btnMessageSign.setVisibility(View.VISIBLE);
					btnMessageSign.setText("+99");
				}else{
					btnMessageSign.setVisibility(View.VISIBLE);
					btnMessageSign.setText(msg_count+"");
				}
			}
		} else {
			btnMessageSign.setVisibility(View.GONE);
		} 
	}
}
