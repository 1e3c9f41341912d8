/*
 * Builds a user's grouped and ungrouped contact lists by joining database rows that map a contact
 * id to a group id with the in-memory ContactCache list, matched by contact id. Moving contacts
 * between groups writes DBService first and then mirrors the change into ContactExpandCache's map.
 * The group id "-1" marks a contact with no group throughout. Flash content for a called number
 * comes from a group's own record, or from preference entries keyed by the user id plus "-1" or
 * "-2", stored as '%'-separated text. The returned lists for groups and ungrouped contacts are
 * fields of this object, reused by every call.
 */
package com.yl.axdh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.Group;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactCache;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.db.DBService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUtils {

	/**
	 * Set from DBService.getInstance in the constructor. getFlashSignalInfoByNumber overwrites it
	 * with a new DBService(context), and every later call on this object uses that replacement.
	 */
	private DBService dbService;
	
	/**
	 * noGroup and listGroup are returned directly and cleared at the start of their methods, so a
	 * list a caller still holds is emptied and refilled by the next call.
	 */
	public List<Contacts> noGroup = new ArrayList<Contacts>();
	public List<Contacts> haveGroup = new ArrayList<Contacts>();
	public List<Group> listGroup = new ArrayList<Group>();
	
	public GroupUtils(Context context) {
		super();
		dbService = DBService.getInstance(context);
	}
	
	/**
	 * 取得未分组用户信息
	 * @param userInfo
	 * @return
	 */
	public List<Contacts> getNoGroupContacts(UserInfo userInfo){
		
		// Clearing first means the same list object comes back on every path, empty when there are
		// no rows or no cached contacts.
		noGroup.clear();
		
		// "-1" selects the expand rows of contacts that belong to no group.
		List<ContactsExpandInfo> listContactsExpandInfo = dbService.selectContactsExpandGroupInfo(userInfo.getUserId(), "-1");
		if(listContactsExpandInfo != null && listContactsExpandInfo.size() > 0){
			
			// Builds an id-to-contact map from the cache; with duplicate ids the later contact
			// replaces the earlier one.
			Map<String,Contacts> mapContacts = null;
			if (ContactCache.getInstance().getContactCache() != null) {
				List<Contacts> list_temp = ContactCache.getInstance().getContactCache();
				mapContacts = new HashMap<String,Contacts>();
				for (int i = 0; i < list_temp.size(); i++) {
					Contacts temp = list_temp.get(i);
					mapContacts.put(temp.getId(), temp);
				}
			}
			// With no cached contacts there is nothing to resolve the rows against, so the empty
			// list is returned.
			if (mapContacts == null || mapContacts.size() <= 0) {
				return noGroup;
			}
			
			for(int i = 0; i < listContactsExpandInfo.size(); i++){
				ContactsExpandInfo contactsExpandInfo = listContactsExpandInfo.get(i);
				// Rows whose contact id is not in the cache are skipped; the result keeps the
				// database row order.
				Contacts temp = mapContacts.get(contactsExpandInfo.getContactId());
				if (temp != null) {
					noGroup.add(temp);
				}
			}
		}
		return noGroup;
	}
	
	/**
	 * 取得分组的信息
	 * @param userInfo
	 * @return
	 */
	public List<Group> getGroupInfo(UserInfo userInfo){
		
		// When the contact cache is null or empty, the raw database list is returned instead of
		// listGroup: its groups get no contacts set, and a group with id "-1" is not skipped as it
		// is below.
		listGroup.clear();
		List<Group> listGroupTemp = dbService.selectAllGroup(userInfo.getUserId());
		
		if (listGroupTemp != null && listGroupTemp.size() > 0) {
			Map<String, Contacts> mapContacts = null;
			if (ContactCache.getInstance().getContactCache() != null) {
				List<Contacts> list_temp = ContactCache.getInstance().getContactCache();
				if (list_temp == null || list_temp.size() <= 0) {
					return listGroupTemp;
				}
				mapContacts = new HashMap<String, Contacts>();
				for (int i = 0; i < list_temp.size(); i++) {
					Contacts temp = list_temp.get(i);
					mapContacts.put(temp.getId(), temp);
				}
			}

			if (mapContacts == null || mapContacts.size() <= 0) {
				return listGroupTemp;
			}

			for (int i = 0; i < listGroupTemp.size(); i++) {
				Group groupTemp = listGroupTemp.get(i);
				// The "-1" bucket is left out here; getNoGroupContacts covers those contacts.
				if (!groupTemp.getGroupId().equals("-1")) {
					// One database query runs per group, so the cost grows with the number of
					// groups.
					List<ContactsExpandInfo> listContactsExpandInfo = dbService.selectContactsExpandGroupInfo(userInfo.getUserId(), groupTemp.getGroupId() + "");
					List<Contacts> listContactsTemp = new ArrayList<Contacts>();
					listContactsTemp.clear();
					if (listContactsExpandInfo != null && listContactsExpandInfo.size() > 0) {
						for (int j = 0; j < listContactsExpandInfo.size(); j++) {
							ContactsExpandInfo contactsExpandInfo = listContactsExpandInfo.get(j);
							Contacts temp = mapContacts.get(contactsExpandInfo.getContactId());
							if (temp != null) {
								listContactsTemp.add(temp);
							}
						}
					} else {
						groupTemp.setContacts(listContactsTemp);
					}
					// Every group added to listGroup gets a non-null contact list. For example, a
					// group with rows for contacts a and b, of which only a is cached, ends up
					// with contacts [a]; a group with no rows gets [].
					groupTemp.setContacts(listContactsTemp);
					listGroup.add(groupTemp);
				}
			}
			return listGroup;
		}
		return listGroup;
	}
	
	/**
	 * 取得分组的信息
	 * @param groupInfo
	 * @return
	 */
	public Group getGroupInfoById(Group groupInfo){
		
		// Fills in the contacts of the given group in place and returns the same object; the user
		// id comes from the group itself. With no cached contacts, or a group id of "-1", the
		// group comes back unchanged.
		Map<String,Contacts> mapContacts = null;
		if (ContactCache.getInstance().getContactCache() != null) {
			List<Contacts> list_temp = ContactCache.getInstance().getContactCache();
			mapContacts = new HashMap<String,Contacts>();
			for (int i = 0; i < list_temp.size(); i++) {
				Contacts temp = list_temp.get(i);
				mapContacts.put(temp.getId(), temp);
			}
		}
		if (mapContacts == null || mapContacts.size() <= 0) {
			return groupInfo;
		}
		
		if(!groupInfo.getGroupId().equals("-1")){
			List<ContactsExpandInfo> listContactsExpandInfo = dbService.selectContactsExpandGroupInfo(groupInfo.getUserId(), groupInfo.getGroupId()+"");
			List<Contacts> listContactsTemp = new ArrayList<Contacts>();
			listContactsTemp.clear();
			if(listContactsExpandInfo != null && listContactsExpandInfo.size() > 0){
				for(int j = 0; j < listContactsExpandInfo.size(); j++){
					ContactsExpandInfo contactsExpandInfo = listContactsExpandInfo.get(j);
					Contacts temp = mapContacts.get(contactsExpandInfo.getContactId());
					if (temp != null) {
						listContactsTemp.add(temp);
					}
				}
			}else{
				groupInfo.setContacts(listContactsTemp);
			}
			groupInfo.setContacts(listContactsTemp);
		}
		return groupInfo;
	}
	
	/**
	 * 用户分组操作
	 * @param userInfo
	 * @param listContact
	 * @param groupInfo
	 * @return
	 */
	public boolean addContactToGroup(Context context, UserInfo userInfo, List<Contacts> listContact, Group groupInfo){
		
		// Returns false only for missing arguments or an empty list. Otherwise it returns true
		// even when some or all of the database updates fail.
		if(userInfo == null || listContact == null || listContact.size() <= 0 || groupInfo == null){
            
			return false;
        }else{
        	// Each contact is updated in the database first, and the cache changes only when that
        	// update reports success.
        	for(int i = 0; i < listContact.size(); i++){
        		boolean flag = dbService.updataContactsExpandGroupById(userInfo.getUserId(), listContact.get(i).getId(), groupInfo.getGroupId());
    			if(flag){
    				// An existing cache entry is changed in place. Otherwise a new entry is
    				// created, so that later cache lookups, such as in freshContactData, find the
    				// contact.
    				ContactsExpandInfo  contactsExpandInfo = ContactExpandCache.getInstance().getMapCache().get(listContact.get(i).getId());
    				if(contactsExpandInfo != null){
    					contactsExpandInfo.setGroupId(groupInfo.getGroupId());
    					ContactExpandCache.getInstance().getMapCache().put(listContact.get(i).getId(), contactsExpandInfo);
        			}else{
        				ContactsExpandInfo  expandInfoTemp = new ContactsExpandInfo();
        				expandInfoTemp.setUserId(userInfo.getUserId());
        				expandInfoTemp.setContactId(listContact.get(i).getId());
        				expandInfoTemp.setGroupId(groupInfo.getGroupId());
        				ContactExpandCache.getInstance().getMapCache().put(listContact.get(i).getId(), expandInfoTemp);
        			}
    			}
        	}
        	return true;
        }
	}
	
	/**
	 * Works like addContactToGroup but always writes "-1", ungrouping the contacts; groupInfo is
	 * only checked for null, and its id is not used.
	 */
	public boolean deleteContactFromGroup(Context context, UserInfo userInfo, List<Contacts> listContact, Group groupInfo){
		
		if(userInfo == null || listContact == null || listContact.size() <= 0 || groupInfo == null){
            
			return false;
        }else{
        	for(int i = 0; i < listContact.size(); i++){
        		boolean flag = dbService.updataContactsExpandGroupById(userInfo.getUserId(), listContact.get(i).getId(), "-1");
    			if(flag){
    				ContactsExpandInfo  contactsExpandInfo = ContactExpandCache.getInstance().getMapCache().get(listContact.get(i).getId());
    				if(contactsExpandInfo != null){
    					contactsExpandInfo.setGroupId("-1");
    					ContactExpandCache.getInstance().getMapCache().put(listContact.get(i).getId(), contactsExpandInfo);
        			}else{
        				ContactsExpandInfo  expandInfoTemp = new ContactsExpandInfo();
        				expandInfoTemp.setUserId(userInfo.getUserId());
        				expandInfoTemp.setContactId(listContact.get(i).getId());
        				expandInfoTemp.setGroupId("-1");
        				ContactExpandCache.getInstance().getMapCache().put(listContact.get(i).getId(), expandInfoTemp);
        			}
    			}
        	}
        	return true;
        }
	}
	
	/**
	 * 更新分组闪信
	 * @param userId
	 * @param groupId
	 * @param fId
	 * @param fContent
	 * @return
	 */
	public boolean updateGroupFlashSignalInfo(String userId, String groupId, String fId, String fContent){
		
		// Passes straight through; the result is DBService's own success flag.
		return dbService.updateGroupFlashSignal(userId, groupId, fId, fContent);
	}
	
	/**
	 * 判定用户输入的分组名称是否已经存在
	 * @param userInfo
	 * @param groupName
	 * @return false can not use the name ; true can use the name 
	 */
	public boolean decideGroupName(UserInfo userInfo, String groupName){
		
		// Matching uses String.equals, so it is exact and case-sensitive, and groupName must not
		// be null once any group has a non-empty name. Stored empty names are ignored, so an empty
		// groupName is accepted.
		List<Group> allGroup = dbService.selectAllGroup(userInfo.getUserId());
		if(allGroup != null && allGroup.size() > 0){
			for(int i = 0; i < allGroup.size(); i++){
				if((allGroup.get(i).getGroupName()) != null && (!TextUtils.isEmpty(allGroup.get(i).getGroupName())) && (groupName.equals(allGroup.get(i).getGroupName()))){
					return false; //已经存在的名称
				}
			}
		}
		return true;
	}
	
	public boolean deleteGroup(UserInfo userInfo, Group groupInfo){
		
		if(userInfo != null && groupInfo != null){
			// Members are reset to "-1" only after the group row itself is deleted.
			boolean groupBool = dbService.deleteGroup(userInfo.getUserId() + "", groupInfo.getGroupId() + "");
			if(groupBool){
				// Only the contacts attached to groupInfo are reset, so it should first be filled
				// by getGroupInfo or getGroupInfoById; contacts missing from that list keep the
				// deleted group's id.
				List<Contacts> cList = groupInfo.getContacts();
				if(cList != null && cList.size() > 0){
					for(int i = 0; i < cList.size(); i++){
						boolean flag = dbService.updataContactsExpandGroupById(userInfo.getUserId(), cList.get(i).getId(), "-1");
						// Only an existing cache entry is updated; unlike addContactToGroup, no
						// entry is created when it is missing.
						ContactsExpandInfo contactsExpandInfo = ContactExpandCache.getInstance().getMapCache().get(cList.get(i).getId());
						if(flag && contactsExpandInfo != null){
							contactsExpandInfo.setGroupId("-1");
						}
					}
				}
			}
			// Reflects the group deletion alone, not whether each member reset succeeded.
			return groupBool;
		}
		return false;
	}
	
	/**
	 * 删除闪信
	 * @param userId
	 * @param fId
	 * @return
	 */
	public boolean deleteGroupFlashSignal(String userId, String fId){
		
		return dbService.deleteGroupFlashSignal(userId, fId);
	}
	
	public boolean flashIsUsed(Context context, UserInfo userInfo, String fId){
		
		if(userInfo != null && !TextUtils.isEmpty(fId)){
			SharePreferenceUtil mSPU = new SharePreferenceUtil(context);
			// The stored value is split on '%' and its first piece is compared with fId; for
			// example "12%hello" matches fId "12".
			String flash = mSPU.getString(userInfo.getUserId() + "-1", null);
			
			if(!TextUtils.isEmpty(flash)){
			   String[] strings = flash.split("%");
			   if (strings != null && strings.length >= 1) {
				   if (strings[0].equals(fId)) {
					   return true;
				   }
			   } 
			}
			// The same check runs against the userId + "-2" entry.
			String flash1 = mSPU.getString(userInfo.getUserId() + "-2", null);
			if(!TextUtils.isEmpty(flash1)){
			   String[] strings = flash1.split("%");
			   if (strings != null && strings.length >= 1) {
				   if (strings[0].equals(fId)) {
					   return true;
				   }
			   }
		    }
			
			// Last, any group whose flash signal id equals fId counts as a use.
			List<Group> allGroup = dbService.selectAllGroup(userInfo.getUserId());
			if(allGroup != null && allGroup.size() > 0){
				for(int i = 0; i < allGroup.size(); i++){
					if((allGroup.get(i).getFlashSignalId()) != null && (!TextUtils.isEmpty(allGroup.get(i).getFlashSignalId())) && (allGroup.get(i).getFlashSignalId().equals(fId))){
						return true; //闪信已被分组使用
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 根据通话时候的号码，来查询相应的闪信内容(呼叫时)
	 */
	public String getFlashSignalInfoByNumber(Context context, UserInfo userInfo, String callNumber){
		
		if(TextUtils.isEmpty(callNumber)){
			return null;
		}else{
			if(userInfo == null){
				return null;
			}else{
				SharePreferenceUtil mSPU = new SharePreferenceUtil(context);
				// The field is replaced here and stays replaced after this call.
				dbService = new DBService(context);
				List<Contacts> list_temp = ContactCache.getInstance().getContactCache();
				if (list_temp != null && list_temp.size() > 0) {
					Contacts contact_temp = null;
					// Numbers must match exactly. The loop does not stop at a match, so when
					// several cached contacts share the number, the last one wins.
					for (int i = 0; i < list_temp.size(); i++) {
						if (!TextUtils.isEmpty(list_temp.get(i).getPhoneNumber()) && callNumber.equals(list_temp.get(i).getPhoneNumber())) {
							contact_temp = list_temp.get(i);
						}
					}
					// A number that is not a cached contact gets the second '%' piece of the
					// userId + "-1" entry. For example "12%hello" gives "hello", "12%a%b" gives
					// "a", and a value without '%' gives null.
					if (contact_temp == null) {
						String flash = mSPU.getString(userInfo.getUserId() + "-1", null);
						if(!TextUtils.isEmpty(flash)){
						   String[] strings = flash.split("%");
						   if (strings != null && strings.length >= 2) {
							   return strings[1];
						   } 
						}
						return null;
					}
					
					// A known contact with no expand row falls back to the userId + "-2" entry.
					ContactsExpandInfo  contactsExpandInfo = dbService.selectContactsExpandInfoById(userInfo.getUserId(), contact_temp.getId());
					if(contactsExpandInfo == null){
						String flash = mSPU.getString(userInfo.getUserId() + "-2", null);
						if(!TextUtils.isEmpty(flash)){
						   String[] strings = flash.split("%");
						   if (strings != null && strings.length >= 2) {
							   return strings[1];
						   } 
						}
						return null;
					}
	
					if (contactsExpandInfo != null) {
						String group_id = contactsExpandInfo.getGroupId();
	
						// A contact with no group, meaning an empty id or "-1", also uses the "-2"
						// entry.
						if (TextUtils.isEmpty(group_id) || group_id.equals("-1")) {
							String flash = mSPU.getString(userInfo.getUserId() + "-2", null);
							if(!TextUtils.isEmpty(flash)){
							   String[] strings = flash.split("%");
							   if (strings != null && strings.length >= 2) {
								   return strings[1];
							   } 
							}
							return null;
						} else{
							
							// A grouped contact uses only the group's own content; a missing group
							// or empty content gives null, with no fallback to the preference
							// entries.
							Group groupinfo = dbService.selectGroupById(userInfo.getUserId() + "", group_id + "");
							if (groupinfo == null) {
								return null;
							} else {
								if (TextUtils.isEmpty(groupinfo.getFlashSignalContent())) {
									return null;
								} else {
									return groupinfo.getFlashSignalContent();
								}
							}
						}
					} else {
						return null;
					}
				}
			}
			// Reached when the contact cache is null or empty, so no lookup happens at all.
			return null;
		}
	}
	
	public void freshContactData(UserInfo userInfo){
		
		// Makes sure every cached contact has an expand entry with a group id. A contact with no
		// entry, or with an empty group id, is written as "-1" to the database and then to the
		// cache. userInfo must be non-null.
		if(ContactCache.getInstance().getContactCache() != null){
			List<Contacts> list_temp = ContactCache.getInstance().getContactCache();
			if(list_temp != null){
				for(int i = 0; i < list_temp.size(); i++){
					ContactsExpandInfo contactsExpandInfo = ContactExpandCache.getInstance().getMapCache().get(list_temp.get(i).getId());
					if(contactsExpandInfo == null){
						boolean flag = dbService.updataContactsExpandGroupById(userInfo.getUserId() + "", list_temp.get(i).getId(), "-1");
						if(flag){
							ContactsExpandInfo cei = new ContactsExpandInfo();
							cei.setUserId(userInfo.getUserId());
							cei.setContactId(list_temp.get(i).getId());
							cei.setGroupId("-1");
							ContactExpandCache.getInstance().addContactCache(list_temp.get(i).getId(), cei);
						}
					}else{
						// Contacts that already have a non-empty group id are left as they are.
						if(contactsExpandInfo != null && TextUtils.isEmpty(contactsExpandInfo.getGroupId())){
							boolean flag = dbService.updataContactsExpandGroupById(userInfo.getUserId() + "", list_temp.get(i).getId(), "-1");
							if(flag){
								ContactsExpandInfo cei = new ContactsExpandInfo();
								cei.setUserId(userInfo.getUserId());
								cei.setContactId(list_temp.get(i).getId());
								cei.setGroupId("-1");
								ContactExpandCache.getInstance().addContactCache(list_temp.get(i).getId(), cei);
							}
						}
					}
				}
			}
		}
	}
	
}
