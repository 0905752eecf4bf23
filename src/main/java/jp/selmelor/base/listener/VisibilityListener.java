/*
 * Turns system UI visibility changes into a full-screen flag, stores it and hands it to the
 * subclass.
 */
package jp.selmelor.base.listener;

import android.view.View;

import jp.selmelor.slide.config.AppSettings;

/**
 * Follows the system bars: an app going full screen hides the status bar. The full-screen state
 * is stored in AppSettings before onVisibilityChanged(true) is called.
 */
public abstract class VisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Only the fullscreen bit counts: a change that hides only the navigation bar gives false.
		boolean fullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
		AppSettings.setFullScreen(fullScreen);
		onVisibilityChanged(fullScreen);
	}

	public abstract void onVisibilityChanged(boolean fullScreen);
}
