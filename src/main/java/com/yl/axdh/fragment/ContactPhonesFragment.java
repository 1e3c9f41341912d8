/*
 * Fills the information tab of a contact's detail screen with one row view per phone number and
 * one per stored detail entry. After the area views are found, initData loads the contact's detail
 * rows from the database, initPhoneData adds a row for each number, and initAllData sorts the
 * detail rows by type into the mail, time and mark areas. initAllData relies on initData having
 * run first. The fragment also clears an ad-loading flag on resume and passes activity results to
 * the share SDK's single sign-on handler.
 */
package com.yl.axdh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.socialize.sso.UMSsoHandler;
import com.yl.axdh.R;
import com.yl.axdh.bean.ContactDetailInfo;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.YoumengShareUtil;
import com.yl.axdh.view.ContactMailView;
import com.yl.axdh.view.ContactMarkView;
import com.yl.axdh.view.ContactPhoneView;
import com.yl.axdh.view.ContactTimeView;

import java.util.List;

public class ContactPhonesFragment extends Fragment {

	private Context context;
	private DBService dbService;

	private LinearLayout mLlPhoneArea;
	private LinearLayout mLlMailArea;
	private LinearLayout mLlMarkArea;
	private LinearLayout mLlTimeArea;
	
	private View parentView;
	
	/**
	 * Detail rows for the contact, each with a type, content and mark; null until initData runs.
	 */
	private List<ContactDetailInfo> listAll = null;
	
	private Contacts contact;

	public ContactPhonesFragment(){
	}

	public ContactPhonesFragment(Contacts contact){
		this.contact = contact;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		dbService = DBService.getInstance(context);
		
		parentView = inflater.inflate(R.layout.contact_phones_fragment_layout, container, false);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mLlPhoneArea = (LinearLayout) parentView.findViewById(R.id.ll_contact_phone_area);
		mLlMailArea = (LinearLayout) parentView.findViewById(R.id.ll_contact_mail_area);
		mLlTimeArea = (LinearLayout) parentView.findViewById(R.id.ll_contact_time_area);
		mLlMarkArea = (LinearLayout) parentView.findViewById(R.id.ll_contact_mark_area);
		// Without a contact there is nothing to load, so all areas stay empty.
		if (contact == null) {
			return;
		}
		initData();
		initPhoneData();
		initAllData();
	}
	
	public void initData() {
		listAll = dbService.selectAllContactDetailInfoByContactId(contact.getId());
	}
	
	public void initPhoneData() {
		List<Contacts> list = Contacts.getMultipleNumbersContacts(contact);
		for (int i = 0; i < list.size(); i++) {
			ContactPhoneView phoneView = null;
			// The first number's view is built with 0 and every later one with 4, the same pattern
			// each section uses in initAllData.
			if (i == 0) {
				phoneView = new ContactPhoneView(context, 0, list.get(i));
			} else {
				phoneView = new ContactPhoneView(context, 4, list.get(i));
			}
			if (phoneView != null) {
				mLlPhoneArea.addView(phoneView);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Turns off the global ad-loading flag each time this tab resumes.
		Constants.Constant.NEED_LOAD_AD = false;
	}
	
	public void initAllData() {
		
		ContactMailView mailView = null;
		ContactTimeView timeView = null;
		ContactMarkView markView = null;
		
		if (listAll != null) {
			for (int i = 0; i < listAll.size(); i++) {
				String type = listAll.get(i).getType();
				
				// Type "1" rows go to the mail area, "2" to the time area and "3" to the mark
				// area; rows with an empty or other type are not shown.
				if(!TextUtils.isEmpty(type) && type.equals("1")){
					// The view variable also marks the first row of its section: while it is still
					// null the row gets 0, and later rows get 4. For types 1, 1, 3 the two mail
					// views get 0 and 4, and the mark view gets 0.
					if (mailView == null) {
						mailView = new ContactMailView(context, 0, listAll.get(i).getContent());
					} else {
						mailView = new ContactMailView(context, 4, listAll.get(i).getContent());
					}
					mLlMailArea.addView(mailView);
				}
				if(!TextUtils.isEmpty(type) && type.equals("2")){
					if (timeView == null) {
						timeView = new ContactTimeView(context, 0, listAll.get(i).getContent(), listAll.get(i).getMark());
					} else {
						timeView = new ContactTimeView(context, 4, listAll.get(i).getContent(), listAll.get(i).getMark());
					}
					mLlTimeArea.addView(timeView);
				}
				if(!TextUtils.isEmpty(type) && type.equals("3")){
					if (markView == null) {
						markView = new ContactMarkView(context, 0, listAll.get(i).getContent(), listAll.get(i).getMark());
					} else {
						markView = new ContactMarkView(context, 4, listAll.get(i).getContent(), listAll.get(i).getMark());
					}
					mLlMarkArea.addView(markView);
				}
			}
		}
	}
	
	
	
    @Override    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {     
        /**使用SSO授权必须添加如下代码 */
        super.onActivityResult(requestCode, resultCode, data);    
        // The share SDK's controller looks up an SSO handler for this request code; when none
        // matches, the result is ignored.
        UMSsoHandler ssoHandler = YoumengShareUtil.mController.getConfig().getSsoHandler(requestCode);    
        if(ssoHandler != null){    
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);    
        }    
    } 
}
