/*
 * Keeps one static SharedPreferences that subclasses read and write.
 */
package jp.selmelor.base.preference;

import android.content.SharedPreferences;

/**
 * Holds the app's default SharedPreferences for the static preference stores that extend it.
 */
public abstract class BasePreferences {

	/**
	 * Null until init runs in BaseApp.onCreate; a second init replaces it.
	 */
	protected static SharedPreferences preferences;

	public static void init(SharedPreferences sharedPreferences) {
		preferences = sharedPreferences;
	}

	/** The preferences stay bound for the whole process: there is nothing to release. */
	public static void releaseResources() {
	}
}
