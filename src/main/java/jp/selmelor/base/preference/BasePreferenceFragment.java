/*
 * Releases the helper in onDestroy, so its preference change listener ends with the fragment.
 */
package jp.selmelor.base.preference;

import android.preference.PreferenceFragment;

/**
 * A settings fragment; its helper loads the preferences and reports changes to the activity.
 */
public class BasePreferenceFragment extends PreferenceFragment {

	protected BasePreferenceHelper helper;

	@Override
	public void onDestroy() {
		if (helper != null) {
			helper.release();
		}
		super.onDestroy();
	}
}
