/*
 * Reads screen measures in pixels from the system resources and the default display.
 */
package jp.selmelor.base.display;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class DisplayUtils {

	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system has no such dimension, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The usable area, without the system bars.
	 */
	public static Point getDisplaySize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * The full panel size with the system bars included, unlike getDisplaySize; the difference
	 * between the two is the bar space.
	 */
	public static Point getRealDisplaySize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
		return size;
	}
}
