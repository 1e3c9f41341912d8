package com.yl.axdh;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** the phone's call log for a test: rows of id, name, number, date (ms), duration (s), type */
public class FakeCallLog extends ContentProvider {
	public static final List<Object[]> ROWS = new ArrayList<Object[]>();
	private static final String[] COLUMNS = { "_id", "name", "number", "date", "duration", "type" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Object[] row : ROWS) {
			if (args == null || Arrays.asList(args).contains(row[2])) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		for (Iterator<Object[]> it = ROWS.iterator(); it.hasNext();) {
			if (Arrays.asList(args).contains(it.next()[2])) {
				it.remove();
				count++;
			}
		}
		return count;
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
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
