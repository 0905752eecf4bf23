/*
 * Names of intent extras and actions shared by the settings screen and the service;
 * onPreferenceChanged sends EXTRA_RELOAD as true.
 */
package jp.selmelor.base.data;

public final class IntentKeys {
	public static final String EXTRA_RELOAD = "jp.selmelor.extra.RELOAD";
	public static final String ACTION_RELOADED = "jp.selmelor.intent.action.RELOADED";
	public static final String EXTRA_PAUSE = "jp.selmelor.extra.PAUSE";
	public static final String EXTRA_RESUME = "jp.selmelor.extra.RESUME";
}
