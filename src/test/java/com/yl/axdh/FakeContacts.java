package com.yl.axdh;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * the phone's contacts for a test: rows of contact id, name, number, raw contact id, one row a
 * number. The app's own writes (a raw contact, its name, its numbers, renames and deletes) change
 * the rows; PEOPLE keeps each raw contact the app made or emptied of numbers: raw id -> contact
 * id, name (a contact the app makes has raw id = contact id).
 */
public class FakeContacts extends ContentProvider {
	public static final List<Object[]> ROWS = new ArrayList<Object[]>();
	public static final Map<String, String[]> PEOPLE = new HashMap<String, String[]>();
	private static int nextId = 100;

	@Override
	public boolean onCreate() {
		return true;
	}

	private static boolean rawContacts(Uri uri) {
		return uri.getPathSegments().get(0).equals("raw_contacts");
	}

	/** contact id and name of a raw contact */
	private static String[] contactOf(String raw) {
		if (PEOPLE.containsKey(raw)) {
			return PEOPLE.get(raw);
		}
		for (Object[] row : ROWS) {
			if (row[3].toString().equals(raw)) {
				return new String[] { row[0].toString(), row[1].toString() };
			}
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (rawContacts(uri) && uri.getPathSegments().size() > 1) {
			cursor.addRow(new Object[] { contactOf(uri.getLastPathSegment())[0] });
		} else if (rawContacts(uri)) {
			for (Object[] row : ROWS) {
				if (row[0].toString().equals(args[0])) {
					cursor.addRow(new Object[] { row[3] });
					return cursor;
				}
			}
			for (Map.Entry<String, String[]> e : PEOPLE.entrySet()) {
				if (e.getValue()[0].equals(args[0])) {
					cursor.addRow(new Object[] { e.getKey() });
					return cursor;
				}
			}
		} else {
			for (Object[] row : ROWS) {
				// a phones/filter/<number> lookup gives only that number's rows
				if (uri.getPath().contains("/filter/")
						&& !String.valueOf(row[2]).replaceAll("\\D", "").equals(uri.getLastPathSegment())) {
					continue;
				}
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = projection[i].equals("display_name") ? row[1] : projection[i].equals("data1") ? row[2]
							: projection[i].equals("raw_contact_id") ? row[3] : row[0];
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (rawContacts(uri)) {
			String id = String.valueOf(nextId++);
			PEOPLE.put(id, new String[] { id, null });
			return Uri.withAppendedPath(uri, id);
		}
		String raw = values.getAsString("raw_contact_id");
		String[] contact = contactOf(raw);
		if (values.getAsString("mimetype").endsWith("/name")) {
			contact[1] = values.getAsString("data1");
		} else {
			ROWS.add(new Object[] { contact[0], contact[1], values.getAsString("data1"), raw });
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		for (Iterator<Object[]> it = ROWS.iterator(); it.hasNext();) {
			Object[] row = it.next();
			if (row[0].toString().equals(args[0])) {
				PEOPLE.put(row[3].toString(), new String[] { row[0].toString(), row[1].toString() });
				it.remove();
				count++;
			}
		}
		if (rawContacts(uri)) {
			count = PEOPLE.values().removeIf(c -> c[0].equals(args[0])) ? 1 : 0;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count = 0;
		for (int i = 0; i < ROWS.size(); i++) {
			Object[] row = ROWS.get(i);
			if (row[0].toString().equals(args[0])) {
				ROWS.set(i, new Object[] { row[0], values.getAsString("data1"), row[2], row[3] });
				count++;
			}
		}
		for (String[] c : PEOPLE.values()) {
			if (c[0].equals(args[0])) {
				c[1] = values.getAsString("data1");
				count++;
			}
		}
		return count;
	}

	/** the names and numbers now on the phone, "name number" each */
	public static List<String> phoneBook() {
		List<String> book = new ArrayList<String>();
		for (Object[] row : ROWS) {
			book.add(row[1] + " " + row[2]);
		}
		return book;
	}
}
