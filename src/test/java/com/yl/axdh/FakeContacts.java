package com.yl.axdh;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** the phone's contacts for a test: rows of contact id, name, number, raw contact id */
public class FakeContacts extends ContentProvider {
	public static final List<Object[]> ROWS = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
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
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
