/*
 * Sets the static application context and instance in onCreate and gives the default
 * SharedPreferences to BasePreferences, so static helpers can work without a component.
 */
package jp.selmelor.base.data;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import jp.selmelor.base.preference.BasePreferences;

/**
 * The application: keeps its context for code that runs outside a component, and hands the
 * default SharedPreferences to the preference stores.
 */
public class BaseApp extends Application {

	private static BaseApp instance;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both statics stay null until this runs, and getContext returns null before then.
		instance = this;
		context = getApplicationContext();
		BasePreferences.init(PreferenceManager.getDefaultSharedPreferences(context));
	}

	public static Context getContext() {
		return context;
	}

	public static BaseApp getInstance() {
		return instance;
	}
}
