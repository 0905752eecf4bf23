/*
 * Reloads the shared slide settings so that later reads see the current preference values.
 */
package jp.selmelor.library.system;

import android.content.Context;

import jp.selmelor.slide.config.AppSettings;

public final class ShutdownHelper {

	/**
	 * Reads the settings again before the service rebuilds its views.
	 */
	public static void reset(Context context) {
		// Replaces AppSettings' context with the one given and builds a fresh settings object.
		AppSettings.load(context);
	}
}
