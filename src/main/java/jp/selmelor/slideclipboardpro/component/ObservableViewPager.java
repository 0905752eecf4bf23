/*
 * Lets the pager swipe only outside the selection and search modes in ServiceState. While either
 * mode is on, or a gesture is still marked active, both onInterceptTouchEvent and onTouchEvent
 * return false without calling the ViewPager code, so the pager neither takes touches from its
 * pages nor scrolls.
 */
package jp.selmelor.slideclipboardpro.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.selmelor.slideclipboardpro.data.ServiceState;

public class ObservableViewPager extends ViewPager {

	/**
	 * Set on down, move and pointer events of a blocked gesture and cleared on any other action,
	 * such as up or cancel, so a gesture begun in a mode stays blocked even if the mode ends
	 * midway.
	 */
	private boolean touchActive;

	public ObservableViewPager(Context context) {
		super(context);
	}

	public ObservableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean r=false;
		if (touchActive || ServiceState.getSelectionMode() || ServiceState.getSearchMode()) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					touchActive = true;
					break;

				default:
					touchActive = false;
			}
		} else {
			r=super.onInterceptTouchEvent(event);
		}
		return r;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r=false;
		if (touchActive || ServiceState.getSelectionMode() || ServiceState.getSearchMode()) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					touchActive = true;
					break;

				default:
					touchActive = false;
			}
		} else {
			r=super.onTouchEvent(event);
		}
		return r;
	}

}
