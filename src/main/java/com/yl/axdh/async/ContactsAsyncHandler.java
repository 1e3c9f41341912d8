/*
 * Edits the device contacts through the ContentResolver. add, update_name, deleteAllPhones and
 * addContactPhones make their provider calls directly on the calling thread. delete instead hands
 * the removal of a contact's raw contacts to AsyncQueryHandler. onDeleteComplete then posts what
 * 2, with the deleted row count and the list position, to the Handler given to that delete call,
 * carried in the cookie.
 */
package com.yl.axdh.async;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * 手机联系人的增删改。删除联系人是异步的，结果以 what 2 发给 delete 传入的 Handler：arg1 为删除的
 * 行数，obj 为联系人在列表中的位置。其余操作直接执行并返回结果。
 */
public class ContactsAsyncHandler extends AsyncQueryHandler {

	public static final int HANDLER_TYPE_DELETE = 2;

	private ContentResolver resolver;
	/* 删除的联系人在列表中的位置 */
	private int key = -1;
	/* 删除结果的接收者 */
	private Handler deleteHandler;

	public ContactsAsyncHandler(ContentResolver cr, Context context, Handler handler) {
		super(cr);
		this.resolver = cr;
	}

	/**
	 * 新建联系人，返回联系人 id，失败返回 -1
	 */
	public long add(String name) {
		// An empty raw contact is inserted first; its id then links the name row, and any later
		// phone rows, to it.
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
		if (rawContactUri == null) {
			return -1;
		}
		long rawContactId = ContentUris.parseId(rawContactUri);
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);

		long contactId = -1;
		// The provider links the raw contact to an aggregate contact; reading CONTACT_ID back
		// gives that contact's id, or -1 if no row comes back.
		Cursor cursor = resolver.query(rawContactUri,
				new String[] { RawContacts.CONTACT_ID }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactId = cursor.getLong(0);
			}
			cursor.close();
		}
		return contactId;
	}

	/**
	 * 修改联系人名字，返回修改的行数
	 */
	public int update_name(String contactId, int position, String name) {
		ContentValues values = new ContentValues();
		values.put(StructuredName.DISPLAY_NAME, name);
		// Matches only the contact's structured-name rows, so other data kinds keep their values;
		// returns 0 when the contact has no such row.
		return resolver.update(Data.CONTENT_URI, values,
				Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
				new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE });
	}

	/**
	 * 删除联系人的全部号码
	 */
	public void deleteAllPhones(String contactId) {
		resolver.delete(Data.CONTENT_URI,
				Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
				new String[] { contactId, Phone.CONTENT_ITEM_TYPE });
	}

	/**
	 * 给联系人加一个号码（记在它的第一个 raw contact 下）
	 */
	public void addContactPhones(String contactId, String number) {
		long rawContactId = -1;
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID }, RawContacts.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rawContactId = cursor.getLong(0);
			}
			cursor.close();
		}
		// With no raw contact for this id, nothing is inserted.
		if (rawContactId == -1) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver.insert(Data.CONTENT_URI, values);
	}

	/**
	 * 启动异步删除联系人，position 为它在列表中的位置
	 */
	public void delete(String contactId, int position, Handler handler) {
		this.key = position;
		this.deleteHandler = handler;
		// Position and handler travel in the cookie, so each completion reports to the handler of
		// its own call even when several deletes overlap.
		startDelete(HANDLER_TYPE_DELETE, new Object[] { position, handler }, RawContacts.CONTENT_URI,
				RawContacts.CONTACT_ID + " = ?", new String[] { contactId });
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		Message msg = new Message();
		msg.what = HANDLER_TYPE_DELETE;
		msg.arg1 = result;
		// Slot 0 of the cookie is the Integer position and slot 1 the Handler, as packed by
		// delete.
		msg.obj = ((Object[]) cookie)[0];
		((Handler) ((Object[]) cookie)[1]).sendMessage(msg);
		super.onDeleteComplete(token, cookie, result);
	}
}
