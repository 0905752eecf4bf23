/*
 * Holds the context and WindowManager for subclasses and manages one invisible window whose view
 * receives system UI visibility changes. setEventHandler creates and adds that view, detach
 * removes it and addViews puts it back, and each checks first whether the view is attached.
 */
package jp.selmelor.base.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import jp.selmelor.base.listener.VisibilityListener;

/**
 * Base of an overlay made of WindowManager windows. It owns one empty window that only listens
 * to the system bars and reports them to the event handler.
 */
public abstract class AbstractSlideBasis {

	protected final Context context;
	protected final WindowManager windowManager;

	private View visibilityView;
	/**
	 * Zero size, no focus and no touch, so the window draws nothing and takes no input.
	 * TYPE_SYSTEM_ALERT windows need the overlay permission.
	 */
	private final WindowManager.LayoutParams visibilityParams = new WindowManager.LayoutParams(
			0, 0,
			WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			PixelFormat.TRANSLUCENT);

	public AbstractSlideBasis(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * A new view is made on each call; addViews and detach act only on the latest one.
	 */
	public void setEventHandler(VisibilityListener listener) {
		visibilityView = new View(context);
		visibilityView.setOnSystemUiVisibilityChangeListener(listener);
		windowManager.addView(visibilityView, visibilityParams);
	}

	/**
	 * The window stays attached and only stops reporting.
	 */
	public void clearListeners() {
		if (visibilityView != null) {
			visibilityView.setOnSystemUiVisibilityChangeListener(null);
		}
	}

	public void addViews() {
		// getParent is non-null while the view is attached, so a second call does not add it
		// twice.
		if (visibilityView != null && visibilityView.getParent() == null) {
			windowManager.addView(visibilityView, visibilityParams);
		}
	}

	public void detach(boolean release) {
		if (visibilityView != null && visibilityView.getParent() != null) {
			windowManager.removeView(visibilityView);
		}
		// detach(false) keeps the view for a later addViews; after detach(true), addViews does
		// nothing until setEventHandler runs again.
		if (release) {
			visibilityView = null;
		}
	}
}
