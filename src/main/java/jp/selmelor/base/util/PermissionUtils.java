/*
 * Tells whether the app may draw overlay windows: below API 23 (M) the answer is always true, and
 * from M on it comes from Settings.canDrawOverlays.
 */
package jp.selmelor.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {

	/**
	 * Before Android M the manifest permission is enough to draw overlays.
	 */
	public static boolean hasOverlayPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}
}
