/*
 * Chooses between a light and a dark AppCompat theme. isDarkTheme(Context) reads theme_mode and
 * slide_rgb from the default SharedPreferences, whatever type they were stored as. It passes them
 * to isDarkTheme(int, int), and resolveTheme turns that answer into a style resource.
 */
package jp.selmelor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.selmelor.base.color.ColorUtils;
import jp.selmelor.slideclipboardpro.R;

/**
 * Light or dark theme from the theme mode setting: 0 follows the panel colour, 1 light, 2 dark.
 */
public final class ThemeUtils {

	private static final String THEME_MODE_KEY = "theme_mode";
	private static final String BACKGROUND_COLOR_KEY = "slide_rgb";

	/**
	 * Any mode other than 1 or 2, such as 0 or 3, falls through to the colour test, so the theme
	 * is dark whenever ColorUtils does not call the background light.
	 */
	public static boolean isDarkTheme(int themeMode, int backgroundColor) {
		if (themeMode == 1) {
			return false;
		}
		if (themeMode == 2) {
			return true;
		}
		return !ColorUtils.isLightColor(255, backgroundColor);
	}

	public static boolean isDarkTheme(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return isDarkTheme(readInt(prefs, THEME_MODE_KEY), readInt(prefs, BACKGROUND_COLOR_KEY));
	}

	public static int resolveTheme(boolean dark) {
		return dark ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light;
	}

	// List preferences store Strings, colour preferences may store ints
	private static int readInt(SharedPreferences prefs, String key) {
		// Reads through getAll() so the value can be fetched whatever its stored type; getInt
		// would throw ClassCastException on a String value.
		Object value = prefs.getAll().get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// A missing key gives 0, which for theme_mode means following the panel colour.
		// Long.decode accepts decimal, 0x, # and leading-0 octal forms, and the long is then cut
		// to 32 bits, so "0xFF336699" keeps its ARGB bits as a negative int. A string that is not
		// a number throws NumberFormatException.
		return value == null ? 0 : (int) Long.decode(value.toString().trim()).longValue();
	}
}
