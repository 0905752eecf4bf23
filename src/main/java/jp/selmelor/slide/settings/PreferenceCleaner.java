/*
 * Hides settings the device cannot use. After base setup it decides whether a navigation bar
 * exists, checked only on KitKat and later by comparing the usable and real display sizes. Without
 * one, it commits false for the navigation-bar preference and removes that item. Below KitKat it
 * also clears and removes the KitKat-only item and, below Ice Cream Sandwich, the ICS-only one.
 */
package jp.selmelor.slide.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import jp.selmelor.base.display.DisplayUtils;
import jp.selmelor.base.preference.BasePreferenceHelper;
import jp.selmelor.base.preference.PreferenceListener;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slide.data.FeatureFlags;

public class PreferenceCleaner extends BasePreferenceHelper {

	public PreferenceCleaner(PreferenceActivity activity, PreferenceListener listener) {
		super(activity, listener);
	}

	public PreferenceCleaner(PreferenceFragment fragment, PreferenceListener listener) {
		super(fragment, listener);
	}

	@Override
	public void initPreferences() {
		super.initPreferences();
		boolean valid_navigationbar = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// A navigation bar is present when the usable display is smaller than the real one
			Context ctx = this.context;
            Point screen_display_size = DisplayUtils.getDisplaySize(ctx);
            Point real_display_size = DisplayUtils.getRealDisplaySize(ctx);
			// If either usable dimension is 0, the fallback tests HONEYCOMB, which always holds in
			// this KitKat branch, so a bar is assumed. Example: usable 1080x1794 against real
			// 1080x1920 gives true; equal sizes give false.
			valid_navigationbar = (screen_display_size.y > 0 && screen_display_size.x > 0) ?
					!(screen_display_size.y == real_display_size.y && screen_display_size.x == real_display_size.x) :
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		}
		if(!valid_navigationbar){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
			{
				// The value is committed before the item is looked up, so the stored setting
				// becomes false even when the item or its category is not found.
				sp.edit().putBoolean(FeatureFlags.PREF_NAVIGATION_BAR, false).commit();
				PreferenceCategory parent = (PreferenceCategory)getPreferenceScreen().findPreference(StringHelper.decode(""));
				Preference pref = getPreferenceScreen().findPreference(FeatureFlags.PREF_NAVIGATION_BAR);
				if(parent != null && pref != null){
					parent.removePreference(pref);
				}

			}
			// Below KitKat the detection block never runs, so every such device reaches this
			// branch.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				sp.edit().putBoolean(FeatureFlags.PREF_REQUIRES_KITKAT, false).commit();
				PreferenceCategory parent = (PreferenceCategory)findPreference(StringHelper.decode(""));
				if(parent != null){
					parent.removePreference(findPreference(FeatureFlags.PREF_REQUIRES_KITKAT));
				}
				// Nested so that below Ice Cream Sandwich both the KitKat-only and the ICS-only
				// settings are cleared.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					sp.edit().putBoolean(FeatureFlags.PREF_REQUIRES_ICS, false).commit();
					if(parent != null){
						parent.removePreference(findPreference(FeatureFlags.PREF_REQUIRES_ICS));
					}
				}
			}
		}
	}

}
