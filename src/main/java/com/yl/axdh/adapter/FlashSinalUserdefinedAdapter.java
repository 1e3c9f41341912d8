/*
 * Lists the user's custom flash-signal entries, showing each entry's name and review status, and
 * marks the currently chosen entry with an indicator icon. The flag given at construction decides
 * where the chosen id comes from. With 0 it is the group's flash-signal id. With 1 or 2 it is a
 * string in shared preferences keyed by the user id plus "-1" or "-2", of which only the first
 * "%"-separated part is compared. Rows are recycled through a Holder kept in the view tag.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.axdh.R;
import com.yl.axdh.bean.FlashSignal;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.utils.SharePreferenceUtil;

import java.util.List;

public class FlashSinalUserdefinedAdapter extends BaseAdapter{
	private List<FlashSignal> list;
	private Context context;
	private Group groupInfo;
	/**
	 * Selects the source of the chosen id: 0 for the group, 1 and 2 for preference keys. Any other
	 * value never touches iv_state, so a recycled row keeps whatever visibility it had.
	 */
	private int flag;
	private SharePreferenceUtil mSPU;
	private UserInfo userInfo;
	
	public FlashSinalUserdefinedAdapter(Context context,UserInfo userInfo,List<FlashSignal> list,Group groupInfo,int flag) {
		super();
		this.context = context;
		this.list = list;
		this.groupInfo = groupInfo;
		this.flag = flag;
		this.userInfo=userInfo;
		mSPU = new SharePreferenceUtil(context);
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list==null?0:position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Reuses converView when possible; the Holder stored as its tag avoids repeated
		// findViewById calls.
		FlashSignal bean = list.get(position);
		Holder holder = null;
		if(converView==null){
			holder = new Holder();
			converView = LayoutInflater.from(context).inflate(R.layout.activity_flashsignal_userdefined_item, null);
			holder.iv_state = (ImageView)converView.findViewById(R.id.iv_state);
			holder.tv_model_name=(TextView) converView.findViewById(R.id.tv_model_name);
			holder.tv_state=(TextView) converView.findViewById(R.id.tv_state);
			converView.setTag(holder);
		}else{
			holder = (Holder)converView.getTag();
		}
		holder.tv_model_name.setText(bean.getName());
		// Status "1" shows usable, "0" under review and "2" rejected. Any other value leaves the
		// text from the row this view last showed.
		if(bean.getStatus().equals("1")){
			holder.tv_state.setText("可使用");
		}else if(bean.getStatus().equals("0")){
			holder.tv_state.setText("审核中");
		}else if(bean.getStatus().equals("2")){
			holder.tv_state.setText("被驳回");
		}
		
		//群聊的自定义形象
		if(flag==0){
			if(groupInfo!=null){
				// The mark shows only when the group has both a non-empty signal id and non-empty
				// content, and that id equals this entry's id.
				if(!TextUtils.isEmpty(groupInfo.getFlashSignalId()) && !TextUtils.isEmpty(groupInfo.getFlashSignalContent())){
					if(groupInfo.getFlashSignalId().equals(bean.getId())){
						holder.iv_state.setVisibility(View.VISIBLE);
					}else{
						holder.iv_state.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.iv_state.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
		}
		
		//自定义形象状态处理
		if(flag==1){
			// For user id "42" the key is "42-1". A stored value "7%abc" splits into "7" and
			// "abc", so only the entry whose id is "7" gets the visible mark.
			String flash = mSPU.getString(userInfo.getUserId()+"-1",null);
			if(!TextUtils.isEmpty(flash)){
				String[] str = flash.split("%");
				if(!TextUtils.isEmpty(str[0]) && str[0].equals(bean.getId())){
					holder.iv_state.setVisibility(View.VISIBLE);
				}else{
					holder.iv_state.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
		}
		
		if(flag==2){
			// Same rule as flag 1, but the key suffix is "-2", so each mode keeps its own
			// selection.
			String flash = mSPU.getString(userInfo.getUserId()+"-2",null);	
			if(!TextUtils.isEmpty(flash)){
				String[] str = flash.split("%");
				if(!TextUtils.isEmpty(str[0]) && str[0].equals(bean.getId())){
					holder.iv_state.setVisibility(View.VISIBLE);
				}else{
					holder.iv_state.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
		}
		return converView;
	}

	/**
	 * Caches the row's views so rebinding a recycled row needs no lookups.
	 */
	class Holder{
		ImageView iv_state;
		TextView tv_model_name,tv_state;
	}
}
