/*
 * A single callback; BaseServicePreferenceActivity implements it to reload a running service.
 */
package jp.selmelor.base.preference;

/**
 * Told by a preference helper that a setting of its screen changed and was stored.
 */
public interface PreferenceListener {
	void onPreferenceChanged(String key);
}
