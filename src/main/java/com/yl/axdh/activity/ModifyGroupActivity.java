/*
 * Shows the user's groups in a list and lets them create, rename and delete groups. Every onResume
 * reloads listGroup from GroupUtils into the adapter. A tap opens GroupModifyDialog in rename
 * mode, the add button opens it in create mode, and a long press asks for confirmation before
 * calling deleteGroup. The inner dialog shares listGroup with the activity. After a successful
 * database write it edits that list in place and hands it back to the adapter, so row positions
 * must keep matching listGroup indexes.
 */
package com.yl.axdh.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.axdh.R;
import com.yl.axdh.adapter.ModifyGroupAdapter;
import com.yl.axdh.base.BaseActivity;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.net.manager.NetManager;
import com.yl.axdh.utils.GroupUtils;
import com.yl.axdh.view.GeneralDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组管理
 *
 */
public class ModifyGroupActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLlTianJia;
	private LinearLayout mLlWanCheng;
	private ListView mGroupListView;
	private ModifyGroupAdapter modifyGroupAdapter;
	private Context context;
	/**
	 * Taken from the cached Constants.CacheConstants.USER, or read from the database when the
	 * cache is null; every group query and write is scoped to this user.
	 */
	private UserInfo userInfo = null;
	private DBService dbService;
	private NetManager nm;
	private Dialog dialog;
	/**
	 * Starts empty so the click handlers see size 0 before the first load; initData replaces it
	 * with a new list on every resume.
	 */
	private List<Group> listGroup = new ArrayList<Group>();
	private GroupUtils groupUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_group_activity_layout);
		
		context = this;
		dbService = DBService.getInstance(context);
		nm = NetManager.getInstance();
		
		userInfo = Constants.CacheConstants.USER;
		if (userInfo == null) {
			userInfo = dbService.selectUserInfo();
		}
		groupUtils = new GroupUtils(context);
		modifyGroupAdapter = new ModifyGroupAdapter(context);
		
		mGroupListView = (ListView) findViewById(R.id.modify_group_list);
		mGroupListView.setAdapter(modifyGroupAdapter);
        
		mLlTianJia = (LinearLayout) findViewById(R.id.ll_tianjia);
	    mLlWanCheng = (LinearLayout)findViewById(R.id.ll_wancheng);
	    
	    mLlWanCheng.setOnClickListener(this);
	    mLlTianJia.setOnClickListener(this);
	    
	    mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position arg2 is used directly as an index into listGroup, so the
				// adapter must be showing this same list.
				if (listGroup != null && listGroup.size() > 0) {
					Dialog dialog = new GroupModifyDialog(context,1,listGroup.get(arg2),arg2);
					dialog.show();
				}
			}
		});
	    
	    mGroupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, final int arg2, long arg3) {
				 
				if (listGroup != null && listGroup.size() > 0) {
					// Cancels any confirmation dialog that is still open, so the field only ever
					// refers to one dialog and the confirm handler dismisses the right one.
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
					dialog = GeneralDialogView
							.showAlertTwoBtnOneLinDialog(
									context,
									"提示",
									"确定删除该分组?",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// arg2 is captured as final when the long press
											// happens, so the confirm button deletes the group
											// that was pressed.
											deleteGroup(userInfo, listGroup.get(arg2), arg2);	
											dialog.dismiss();
										}
									});
				}
				// Returning true consumes the long press, so the ordinary item click, which would
				// open the rename dialog, does not also fire.
				return true;
			}
		});
	    
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made elsewhere and also fills the list on
		// first start, since onCreate never loads it.
		initData();
	}
  
	@Override
	public void initView() {
	}
 
	@Override
	public void initViewData() {
	}
 

	@Override
	public void initEvent() {
	}
	 
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_wancheng:
			ModifyGroupActivity.this.finish();
			break;
		case R.id.ll_tianjia:
             // Flag 0 means create mode: there is no existing group and no position, hence null
             // and -1.
             Dialog dialog = new GroupModifyDialog(context,0,null,-1);
			 dialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void initData() {
		listGroup = groupUtils.getGroupInfo(userInfo);
		modifyGroupAdapter.setList(listGroup);
		modifyGroupAdapter.notifyDataSetChanged();	
	}
	
	  /**
	   * Deletes through GroupUtils and returns its result. Only on success is the row removed at
	   * position and the adapter refreshed; on failure the list is left unchanged and a toast is
	   * shown.
	   */
	  public boolean deleteGroup(UserInfo userInfo,Group groupInfo,int position){
		  boolean b  = groupUtils.deleteGroup(userInfo, groupInfo);
		  if(b){
			  listGroup.remove(position);	
			  modifyGroupAdapter.setList(listGroup);
			  modifyGroupAdapter.notifyDataSetChanged();
		  }else{
			  Toast.makeText(context, "删除失败,请稍后重试", Toast.LENGTH_SHORT).show(); 
		  }
		  return b;
	  }
		
    /**
     * Create/rename dialog. Flag 0 creates a new group; any other value renames groupInfo, and
     * positon is that group's index in listGroup (-1 when there is none).
     */
    class GroupModifyDialog extends Dialog {

		private Context context;
		private Group groupInfo;
		private EditText tv_group_name;
		private TextView tv_dialog_title;
		private Button alert_dialog_save;
		private Button alert_dialog_cancel;
		private int flag = -1;
		private int positon = -1;
		
		public GroupModifyDialog(Context context,int flag,Group groupInfo,int positon) {
			super(context, R.style.CustomProgressDialog);
			this.context = context;
			this.groupInfo = groupInfo;
			this.positon = positon;
			this.flag = flag;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.group_modify_dialog);
			// The window is stretched to full height and to 90% of the screen width, e.g. 1080 px
			// wide gives (int)(1080 * 0.90) = 972 px.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
			// getAttributes returns WindowManager.LayoutParams, so this cast holds and gives
			// access to gravity and dimAmount.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.50f;// 设置背景暗的程度
			getWindow().setAttributes(lp);
			
			alert_dialog_cancel = (Button) findViewById(R.id.alert_dialog_cancel);
			alert_dialog_cancel.setOnClickListener(onClickListener);
			alert_dialog_save = (Button) findViewById(R.id.alert_dialog_save);
			alert_dialog_save.setOnClickListener(onClickListener);
			tv_dialog_title = (TextView)findViewById(R.id.alert_dialog_title); 
			tv_group_name = (EditText)findViewById(R.id.et_group_name); 
			
			// In rename mode the current name is prefilled and the cursor is put at its end, so
			// the user can edit it straight away.
			if(flag == 0){
				tv_dialog_title.setText("新建组"); 
			}else{
				tv_dialog_title.setText("重命名组");
				if(groupInfo != null){
				  tv_group_name.setText(groupInfo.getGroupName());
				  tv_group_name.setSelection(tv_group_name.getText().length());
				}
			}
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.alert_dialog_cancel:// 如果是“取消”按钮,则直接消除dialog
					dismiss();
					break;
				case R.id.alert_dialog_save:
					// Empty input falls through to the "please enter a name" toast at the end.
					if(!TextUtils.isEmpty(tv_group_name.getText()) && tv_group_name.getText().length() > 0){
						// Names longer than 8 characters are rejected: 8 are accepted, 9 show the
						// toast and keep the dialog open.
						if(tv_group_name.getText().length() > 8){
							Toast.makeText(context, "组名不能大于8个字符", Toast.LENGTH_SHORT).show();
						}else{
							// In rename mode an unchanged name just closes the dialog without
							// writing. In create mode this test is always false, so the duplicate
							// check always runs.
							if(flag == 1 ? tv_group_name.getText().toString().equals(groupInfo.getGroupName()) : false){
								dismiss();
							}else{
								// A false result means the name is already taken for this user, so
								// only a true result lets the save go ahead.
								boolean isExist = groupUtils.decideGroupName(userInfo, tv_group_name.getText().toString());
								if(!isExist){
									Toast.makeText(context, "分组名已存在", Toast.LENGTH_SHORT).show(); 
								}else{
									// Creation stores the new group with this user's id, the
									// entered name and an empty contact-id string, then appends
									// the row returned by insertGroup.
									if(flag == 0){
										Group gt = new Group();
										gt.setUserId(userInfo.getUserId());
										gt.setGroupName(tv_group_name.getText().toString());
										gt.setContactIds("");
										Group g  = dbService.insertGroup(gt);
										listGroup.add(g);	
										modifyGroupAdapter.setList(listGroup);
										modifyGroupAdapter.notifyDataSetChanged();
										dismiss();
									}else{
										// Renames by user id and group id. On success the entry at
										// positon gets the new name and is removed and reinserted
										// at the same index, so the row order stays the same.
										boolean b = dbService.updateGroupNameById(userInfo.getUserId(), groupInfo.getGroupId(), tv_group_name.getText().toString());
										if(b){
											if(positon != -1){
												Group g = listGroup.get(positon);
												g.setGroupName(tv_group_name.getText().toString());
												listGroup.remove(positon);
												listGroup.add(positon, g);
												modifyGroupAdapter.setList(listGroup);
												modifyGroupAdapter.notifyDataSetChanged();
											}
										}else{
											Toast.makeText(context, "修改失败,请稍后重试", Toast.LENGTH_SHORT).show();   
										}
										// The dialog closes whether the rename succeeded or
										// failed.
										dismiss();
									}
								}
							}
						}
					}else{
						Toast.makeText(context, "请填写组名", Toast.LENGTH_SHORT).show(); 
					}
					break;
				default:
					break;
				}
			}
		};
	}
}
