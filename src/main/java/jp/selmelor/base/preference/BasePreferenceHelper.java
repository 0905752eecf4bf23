/*
 * Both constructors load R.xml.preferences into the host, then run initPreferences, applySettings
 * and the listener registration in that order. Changes to the shared preferences come back through
 * onSharedPreferenceChanged, which passes on only keys found on the loaded screen. Exactly one of
 * activity and fragment is set, and getPreferenceScreen reads from that one. release ends the
 * registration, and the activity and fragment bases call it in onDestroy.
 */
package jp.selmelor.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import jp.selmelor.slideclipboardpro.R;

/**
 * Loads the settings screen into an activity or a fragment, lets subclasses adjust it, and tells
 * the listener about every stored change of a setting on the screen.
 */
public class BasePreferenceHelper implements SharedPreferences.OnSharedPreferenceChangeListener {

	protected Context context;
	private final PreferenceActivity activity;
	private final PreferenceFragment fragment;
	private final PreferenceListener listener;

	@SuppressWarnings("deprecation")
	public BasePreferenceHelper(PreferenceActivity activity, PreferenceListener listener) {
		this.activity = activity;
		this.fragment = null;
		this.context = activity;
		this.listener = listener;
		activity.addPreferencesFromResource(R.xml.preferences);
		// The hooks run from this constructor, before a subclass's field initializers and
		// constructor body, so they cannot rely on subclass fields.
		setUp();
	}

	public BasePreferenceHelper(PreferenceFragment fragment, PreferenceListener listener) {
		this.activity = null;
		this.fragment = fragment;
		// Needs an attached fragment, because getActivity gives null while it is detached.
		this.context = fragment.getActivity();
		this.listener = listener;
		fragment.addPreferencesFromResource(R.xml.preferences);
		setUp();
	}

	private void setUp() {
		initPreferences();
		applySettings();
		// Registered after applySettings, so values that method writes do not reach the listener.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/** Removes or adjusts preferences before the screen is shown. */
	public void initPreferences() {
	}

	/** Applies the stored state to the screen after initPreferences. */
	public void applySettings() {
	}

	public void release() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	public PreferenceScreen getPreferenceScreen() {
		return activity != null ? activity.getPreferenceScreen() : fragment.getPreferenceScreen();
	}

	public Preference findPreference(String key) {
		return getPreferenceScreen().findPreference(key);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the settings of this screen count; the flags kept in the same file do not.
		if (listener != null && key != null && findPreference(key) != null) {
			listener.onPreferenceChanged(key);
		}
	}
}
