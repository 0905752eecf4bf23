/*
 * Opens the app database through an inner SQLiteOpenHelper made on the first getDatabase call and
 * reached through the static, last-made instance. When the file is first created, onCreate builds
 * the key/value table, inserts the initial pairs and then runs the initial statements in the order
 * they were added. Subclasses join the public string pieces into SQL text. Schema details set
 * after the first open never reach an existing file, because SQLiteOpenHelper runs onCreate only
 * when the database does not exist yet.
 */
package jp.selmelor.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.selmelor.base.data.BaseApp;

/**
 * The app database. A subclass states the schema in its constructor: the version, the statements
 * run when the database is created ({sql} or {sql, String[] args}) and the first key/value pairs of
 * KeyValueStore. The last instance made is the one DbAccess and KeyValueStore use; the database is
 * opened on the first access.
 */
public class BaseDatabase {

	/**
	 * Digits as Strings, for SQL text or the String[] arguments of queries.
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String THREE = "3";

	/**
	 * Each piece carries its own spaces: CREATE_TABLE + "t" + OPEN_PAREN + "id" + INTEGER +
	 * PRIMARY_KEY + CLOSE_PAREN gives CREATE TABLE t(id INTEGER PRIMARY KEY). COMMA, EQUALS and
	 * the parentheses add none.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE ";
	public static final String OPEN_PAREN = "(";
	public static final String CLOSE_PAREN = ")";
	public static final String INTEGER = " INTEGER";
	public static final String TEXT = " TEXT";
	public static final String PRIMARY_KEY = " PRIMARY KEY";
	public static final String AUTOINCREMENT = " AUTOINCREMENT";
	public static final String DEFAULT = " DEFAULT ";
	public static final String COMMA = ",";
	public static final String INSERT_INTO = "INSERT INTO ";
	public static final String VALUES = " VALUES";
	public static final String PLACEHOLDER = "?";
	public static final String SELECT = "SELECT ";
	public static final String FROM = " FROM ";
	public static final String WHERE = " WHERE ";
	public static final String EQUALS = "=";
	public static final String GREATER_THAN = ">";
	public static final String AND = " AND ";
	public static final String IN = " IN ";
	public static final String ORDER_BY = " ORDER BY ";
	public static final String DESC = " DESC";
	public static final String LIMIT = " LIMIT ";

	static final String DATABASE_NAME = "clipboard.db";

	/**
	 * Replaced by every constructor call; getDatabase throws a NullPointerException if no instance
	 * was made.
	 */
	private static BaseDatabase instance;

	/**
	 * Read when OpenHelper is constructed, at the first getDatabase call, so a subclass sets it in
	 * its constructor.
	 */
	protected int version = 1;
	protected final List<Object[]> initialStatements = new ArrayList<>();
	/**
	 * Kept in insertion order; adding a key again replaces its value but keeps its first place.
	 */
	private final Map<String, String> initialValues = new LinkedHashMap<>();
	/**
	 * Made once and kept, so later getDatabase calls reuse the same open database.
	 */
	private OpenHelper helper;

	public BaseDatabase() {
		instance = this;
	}

	protected void addInitialValue(String key, String value) {
		initialValues.put(key, value);
	}

	static SQLiteDatabase getDatabase() {
		if (instance.helper == null) {
			instance.helper = instance.new OpenHelper(BaseApp.getContext());
		}
		return instance.helper.getWritableDatabase();
	}

	/**
	 * An inner class, so onCreate can read the version, initialValues and initialStatements of
	 * this instance.
	 */
	private final class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Created first, so the initial pairs, and any later statement that uses the table,
			// find it.
			db.execSQL(KeyValueStore.CREATE_STATEMENT);
			for (Map.Entry<String, String> entry : initialValues.entrySet()) {
				db.insert(KeyValueStore.TABLE, null, KeyValueStore.toValues(entry.getKey(), entry.getValue()));
			}
			for (Object[] statement : initialStatements) {
				if (statement.length > 1) {
					// The second element holds the bind arguments; a String[] passes this cast
					// because Java arrays are covariant.
					db.execSQL((String) statement[0], (Object[]) statement[1]);
				} else {
					db.execSQL((String) statement[0]);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
