/*
 * Reports the slide service as running exactly when ServiceHolder currently holds a service
 * instance, without asking the system.
 */
package jp.selmelor.base.util;

import android.content.Context;

import jp.selmelor.library.service.ServiceHolder;

public final class ServiceUtils {

	/**
	 * The slide service registers itself in ServiceHolder while it runs.
	 */
	public static boolean isServiceRunning(Context context) {
		return ServiceHolder.getInstance().service != null;
	}
}
