/*
 * Runs SQL on the shared database from BaseDatabase.getDatabase, which opens it on first use.
 */
package jp.selmelor.base.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain access to the app database; query rows come back as their column values in text form.
 */
public final class DbAccess {

	public static List<String[]> query(String sql, String[] args) {
		List<String[]> rows = new ArrayList<>();
		Cursor cursor = BaseDatabase.getDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// getString gives numbers as text and gives null for a NULL column.
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
		} finally {
			// Closed in finally, so a read that fails still releases the cursor.
			cursor.close();
		}
		return rows;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public static long insert(String table, ContentValues values) {
		return BaseDatabase.getDatabase().insert(table, null, values);
	}

	public static int update(String table, ContentValues values, String where, String[] args) {
		return BaseDatabase.getDatabase().update(table, values, where, args);
	}

	/**
	 * A null where deletes every row; the return is the number of rows removed.
	 */
	public static int delete(String table, String where, String[] args) {
		return BaseDatabase.getDatabase().delete(table, where, args);
	}
}
