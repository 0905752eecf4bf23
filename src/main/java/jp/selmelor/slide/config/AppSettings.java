/*
 * Static state shared across the slide code. load() must run first: it stores the context that
 * getContext and every display size getter use, and it builds the settings object that getSettings
 * returns. The other fields are plain flags and view references that other classes set and read,
 * and the Handler is created on first use on the main looper.
 */
package jp.selmelor.slide.config;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.widget.ActionBarContainer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.settings.model.SlideConfig;

/**
 * State shared by the slide service, its drawers and the panel: the settings model, the service
 * context and the drawer state.
 */
public class AppSettings {

	protected static Context context;
	protected static SlideConfig preferences;
	private static Handler handler;

	private static boolean drawerOpened;
	private static boolean animating;
	private static boolean suspended;
	private static boolean fullScreen;
	private static boolean forceHide;
	private static boolean closePending;

	private static View slideView;
	private static ActionBar actionBar;
	private static ActionBarContainer actionBarContainer;

	/**
	 * Binds the context and loads the settings class named by FeatureFlags from the default
	 * SharedPreferences.
	 */
	public static void load(Context context) {
		// The context is stored before the settings are built, so it stays replaced even if
		// building throws.
		AppSettings.context = context;
		try {
			// Needs FeatureFlags.settingsClass set to a SlideConfig type with a public no-argument
			// constructor. Any other type fails the cast with ClassCastException, and a null class
			// throws NullPointerException.
			SlideConfig settings = (SlideConfig) FeatureFlags.settingsClass.newInstance();
			settings.load(PreferenceManager.getDefaultSharedPreferences(context));
			// Assigned only after loading has finished, so a failed load leaves the previous
			// settings in place.
			preferences = settings;
		} catch (InstantiationException | IllegalAccessException e) {
			// Reflection failures become an unchecked IllegalStateException, so callers need no
			// catch.
			throw new IllegalStateException(e);
		}
	}

	public static Context getContext() {
		return context;
	}

	public static SlideConfig getSettings() {
		return preferences;
	}

	public static Handler getHandler() {
		// Created on first use and bound to the main looper, so posted work runs on the UI thread
		// whatever thread calls this.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static boolean isDrawerVisible() {
		return drawerOpened;
	}

	public static void setDrawerOpened(boolean opened) {
		drawerOpened = opened;
	}

	/** A drawer that opens again cancels a close that is still pending. */
	public static void notifyDrawerOpened() {
		closePending = false;
	}

	public static void setAnimating(boolean animating) {
		AppSettings.animating = animating;
	}

	public static boolean isSuspended() {
		return suspended;
	}

	public static void setSuspended(boolean suspended) {
		AppSettings.suspended = suspended;
	}

	public static boolean isFullScreen() {
		return fullScreen;
	}

	public static void setFullScreen(boolean fullScreen) {
		AppSettings.fullScreen = fullScreen;
	}

	public static boolean isForceHide() {
		return forceHide;
	}

	public static boolean isClosePending() {
		return closePending;
	}

	public static void setClosePending(boolean closePending) {
		AppSettings.closePending = closePending;
	}

	/** The content view that SlideActivity handed over in split mode, or null. */
	public static View getSlideView() {
		return slideView;
	}

	/**
	 * Sets the view that getSlideView returns.
	 */
	public static void setRootView(View view) {
		slideView = view;
	}

	public static void setActionBar(ActionBar bar) {
		actionBar = bar;
	}

	public static void setActionBarContainer(ActionBarContainer container) {
		actionBarContainer = container;
	}

	/**
	 * Gives the shorter side of the full screen whatever the orientation: 1080 x 1920 and 1920 x
	 * 1080 both give 1080, and getBaseHeight gives the longer side, 1920.
	 */
	public static int getBaseWidth() {
		Point size = getRealSize();
		return Math.min(size.x, size.y);
	}

	public static int getBaseHeight() {
		Point size = getRealSize();
		return Math.max(size.x, size.y);
	}

	public static int getLandscapeHeight() {
		// In landscape the height is the short side, so this equals getBaseWidth.
		return getBaseWidth();
	}

	public static int getDisplayWidth() {
		// Same value as getUsableWidth.
		return getUsableSize().x;
	}

	public static int getRealWidth() {
		return getRealSize().x;
	}

	public static int getRealHeight() {
		return getRealSize().y;
	}

	public static int getUsableWidth() {
		return getUsableSize().x;
	}

	public static int getUsableHeight() {
		return getUsableSize().y;
	}

	private static Display getDisplay() {
		// Throws NullPointerException if load has not run, since context is then null.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * getRealSize includes the system decoration area, such as a navigation bar, while
	 * Display.getSize in getUsableSize leaves it out, so the usable sizes can be smaller.
	 */
	private static Point getRealSize() {
		Point size = new Point();
		getDisplay().getRealSize(size);
		return size;
	}

	private static Point getUsableSize() {
		Point size = new Point();
		getDisplay().getSize(size);
		return size;
	}
}
