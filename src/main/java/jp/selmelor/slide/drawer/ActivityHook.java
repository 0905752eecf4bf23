/*
 * Abstract callback that is handed an Activity so extra behaviour can attach to it.
 */
package jp.selmelor.slide.drawer;

import android.app.Activity;

public abstract class ActivityHook {
	public abstract void attach(Activity activity);
}
