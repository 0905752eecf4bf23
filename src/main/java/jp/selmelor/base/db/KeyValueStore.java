/*
 * Stores and reads single String values in a two-column table that BaseDatabase creates on first
 * open. key is the primary key, so each key has at most one row.
 */
package jp.selmelor.base.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * String values under String keys, kept in a table of the app database.
 */
public final class KeyValueStore {

	static final String TABLE = "key_value";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	static final String CREATE_STATEMENT = "CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)";

	/**
	 * Used by both insert and update, so update also rewrites the key column with the same value.
	 */
	static ContentValues toValues(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(KEY, key);
		values.put(VALUE, value);
		return values;
	}

	/** The value stored under key, or null. */
	public static String get(String key) {
		Cursor cursor = BaseDatabase.getDatabase().query(TABLE, new String[] {VALUE}, KEY + "=?", new String[] {key}, null, null, null);
		try {
			// A missing key and a stored NULL both give null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static long insert(String key, String value) {
		// Fails for a key that is already present and returns -1, because key is the primary key.
		return BaseDatabase.getDatabase().insert(TABLE, null, toValues(key, value));
	}

	public static long update(String key, String value) {
		// Returns the number of rows changed, which is 0 when the key is absent; nothing is
		// inserted then.
		return BaseDatabase.getDatabase().update(TABLE, toValues(key, value), KEY + "=?", new String[] {key});
	}
}
