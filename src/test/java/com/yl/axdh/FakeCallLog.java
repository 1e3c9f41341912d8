/*
 * Plays the phone's call log provider in tests. Tests fill the shared static ROWS. query returns a
 * cursor of the rows that pass matches, newest first when asked for "date desc". delete removes
 * matching rows from ROWS itself. Both go through the same matches rules, so a selection behaves
 * alike in each. insert and update change nothing.
 */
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
	/**
	 * Static, so it is shared by every instance and kept between calls. Each row needs a Long at
	 * index 3, because query casts the date when it sorts.
	 */
	public static final List<Object[]> ROWS = new ArrayList<Object[]>();
	private static final String[] COLUMNS = { "_id", "name", "number", "date", "duration", "type" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// Sorting a copy leaves ROWS in the order the test added its rows, so a later query with
		// no order still sees that order.
		List<Object[]> rows = new ArrayList<Object[]>(ROWS);
		if ("date desc".equalsIgnoreCase(order)) {
			// Compares b to a so the largest date comes first, e.g. dates 5 and 9 list as 9, 5.
			rows.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
		}
		for (Object[] row : rows) {
			if (matches(row, selection, args)) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** the selections the app uses: none (all), "type = ?", strangers (no name), "_id = ?", else by number */
	private static boolean matches(Object[] row, String selection, String[] args) {
		if (selection == null) {
			return true;
		} else if (selection.startsWith("type")) {
			// Compares as strings, so a type stored as the Integer 2 matches the argument "2".
			return args[0].equals(String.valueOf(row[5]));
		} else if (selection.startsWith("name is NULL")) {
			// A stranger is a row with no name or the name "-1".
			return row[1] == null || "-1".equals(row[1]);
		} else if (selection.startsWith("_id")) {
			return args[0].equals(String.valueOf(row[0]));
		}
		// Any other selection matches when the row's number is among the args; with null args
		// every row matches.
		return args == null || Arrays.asList(args).contains(row[2]);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		// Removing through the iterator keeps the loop valid while it deletes.
		for (Iterator<Object[]> it = ROWS.iterator(); it.hasNext();) {
			if (matches(it.next(), selection, args)) {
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
