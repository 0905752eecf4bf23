/*
 * Reads the service state afresh on each call through the application context, so it only works
 * after BaseApp.onCreate.
 */
package jp.selmelor.base.data;

import jp.selmelor.base.util.ServiceUtils;

/**
 * Whether the app is active, i.e. its slide service runs and can show its overlay dialogs.
 */
public final class BaseState {
	public static boolean isActive() {
		return ServiceUtils.isServiceRunning(BaseApp.getContext());
	}
}
