/*
 * Lays out a full-size content view with a drawer panel that slides over it vertically. Each
 * drawer's DrawerLayoutParams holds its visible fraction, onScreen: onLayout turns that fraction
 * into a top position, drawChild turns it into scrim alpha, and the ViewDragHelper callback turns
 * a dragged top back into the fraction. Drags and animated opens or closes go through
 * ViewDragHelper and computeScroll, while openDrawer and closeDrawers set the fraction directly
 * before the first layout. knownOpen changes, together with onOpened or onClosed, only when motion
 * stops fully open or fully closed.
 */
package jp.selmelor.slide.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A DrawerLayout that slides vertically. Child 0 is the content and fills the layout; child 1 is
 * the drawer panel, which comes in from the edge its DrawerLayoutParams.gravity names (TOP or
 * BOTTOM). A scrim in the scrim colour darkens the content as the drawer opens.
 */
public class VerticalDrawerLayout extends ViewGroup {

	/**
	 * onSlide fires on every drawer move, onStateChanged fires with each ViewDragHelper state, and
	 * onOpened or onClosed fires once per change of knownOpen.
	 */
	public interface DrawerListener {
		void onSlide(View drawerView);

		void onStateChanged(int newState);

		void onOpened(View drawerView);

		void onClosed(View drawerView);
	}

	/**
	 * gravity picks the edge: a vertical BOTTOM gravity means the bottom edge, and every other
	 * value, NO_GRAVITY included, means the top edge.
	 */
	public static class DrawerLayoutParams extends ViewGroup.MarginLayoutParams {
		public int gravity = Gravity.NO_GRAVITY;
		// Visible fraction of the drawer, 0 closed to 1 open; knownOpen is set once fully open.
		float onScreen;
		boolean knownOpen;

		public DrawerLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
			// Index 0 matches the only entry of LAYOUT_ATTRS, android:layout_gravity.
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		public DrawerLayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Params converted from another type keep their size but start with NO_GRAVITY, so such a
		 * drawer comes from the top.
		 */
		public DrawerLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};
	private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

	/**
	 * Moves the drawer during drags and animations, with DragCallback as its callback.
	 */
	private final ViewDragHelper dragHelper;
	private final int touchSlop;
	private final int[] location = new int[2];
	private DrawerListener listener;
	private int scrimColor = DEFAULT_SCRIM_COLOR;
	/**
	 * True from attach until the first onLayout. While it is true, open and close set onScreen
	 * directly, because the drawer has no position yet to animate from.
	 */
	private boolean firstLayout = true;
	/**
	 * Where the current gesture went down, in this layout's coordinates; used for the tap distance
	 * and the drag direction.
	 */
	private float downX, downY;

	public VerticalDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		// ViewDragHelper works in pixels per second, so the 400 dp/s floor is scaled by density. A
		// release slower than this counts as zero velocity, and onViewReleased then decides by
		// position.
		dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Reports the last completed state: during a drag or an animation it still gives the state
	 * from before it began.
	 */
	public static boolean isDrawerOpen(View drawer) {
		return ((DrawerLayoutParams) drawer.getLayoutParams()).knownOpen;
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	public void openDrawer(View drawer) {
		DrawerLayoutParams lp = (DrawerLayoutParams) drawer.getLayoutParams();
		// Made visible first, because onLayout and onViewPositionChanged hide the drawer while
		// onScreen is 0.
		drawer.setVisibility(VISIBLE);
		if (firstLayout) {
			// Not laid out yet: the drawer is placed open by the first layout.
			lp.onScreen = 1;
			if (!lp.knownOpen) {
				lp.knownOpen = true;
				if (listener != null) {
					listener.onOpened(drawer);
				}
			}
			requestLayout();
		} else {
			// Animates to the fully open top. computeScroll carries the motion on, and
			// onViewDragStateChanged sets knownOpen and calls onOpened once it stops.
			dragHelper.smoothSlideViewTo(drawer, drawer.getLeft(), drawerTop(lp, drawer.getHeight(), 1));
		}
		// Starts a draw pass, which is what calls computeScroll for the animation.
		invalidate();
	}

	/**
	 * As DrawerLayout's closeDrawers(peekingOnly); this layout has no peeking drawer, so only a
	 * call with peekingOnly false closes the drawer.
	 */
	public void closeDrawers(boolean peekingOnly) {
		// Needs a drawer at index 1; with fewer children getChildAt returns null and the next line
		// throws.
		View drawer = getChildAt(1);
		DrawerLayoutParams lp = (DrawerLayoutParams) drawer.getLayoutParams();
		// A drawer that is already fully closed needs nothing done and fires no callback.
		if (peekingOnly || lp.onScreen == 0) {
			return;
		}
		if (firstLayout) {
			lp.onScreen = 0;
			if (lp.knownOpen) {
				lp.knownOpen = false;
				if (listener != null) {
					listener.onClosed(drawer);
				}
			}
			requestLayout();
		} else {
			dragHelper.smoothSlideViewTo(drawer, drawer.getLeft(), drawerTop(lp, drawer.getHeight(), 0));
		}
		invalidate();
	}

	/**
	 * Lays the drawer out again after its size was changed from outside.
	 */
	public void refresh() {
		// requestLayout measures the drawer again and places it from its current onScreen.
		requestLayout();
		invalidate();
	}

	private static boolean isBottom(DrawerLayoutParams lp) {
		return (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
	}

	/**
	 * Gives the top edge for a visible fraction. Example: with layout height 1000, drawer height
	 * 300 and fraction 0.5, a bottom drawer gets 1000 - 150 = 850 and a top drawer gets -300 + 150
	 * = -150. The product is cut to an int, so only fractions 0 and 1 land exactly on the edges.
	 */
	private int drawerTop(DrawerLayoutParams lp, int drawerHeight, float onScreen) {
		return isBottom(lp) ? getHeight() - (int) (drawerHeight * onScreen)
				: -drawerHeight + (int) (drawerHeight * onScreen);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set again on every attach, so open or close calls made between attaching and the next
		// layout take the direct path.
		firstLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as given, whatever the mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				// The content always gets the layout's exact size.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				// Every child after the first is measured from its own width and height against
				// the full size: MATCH_PARENT gives the full size and WRAP_CONTENT gives at most
				// that.
				LayoutParams lp = child.getLayoutParams();
				child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width),
						getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				// Coordinates are relative to this layout, hence the sizes r - l and b - t rather
				// than the raw edges.
				child.layout(0, 0, r - l, b - t);
			} else {
				DrawerLayoutParams lp = (DrawerLayoutParams) child.getLayoutParams();
				int childHeight = child.getMeasuredHeight();
				// Uses the same formula as drawerTop, from the measured height, so a layout pass
				// during or after a drag keeps the drawer at its current fraction.
				int top = isBottom(lp) ? (b - t) - (int) (childHeight * lp.onScreen)
						: -childHeight + (int) (childHeight * lp.onScreen);
				child.layout(0, top, child.getMeasuredWidth(), top + childHeight);
				// A closed drawer is made INVISIBLE rather than GONE, so it is still measured and
				// keeps its height for the next open.
				child.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
			}
		}
		// From here on, open and close animate.
		firstLayout = false;
	}

	@Override
	public void computeScroll() {
		// Moves the drawer one animation step. While it returns true, another frame is requested,
		// which draws and so calls computeScroll again.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// Drawn right after the content and before the drawer, so the scrim darkens the content
		// but not the drawer.
		if (indexOfChild(child) == 0 && getChildCount() > 1) {
			View drawer = getChildAt(1);
			DrawerLayoutParams lp = (DrawerLayoutParams) drawer.getLayoutParams();
			// >>> 24 takes the colour's alpha as 0 to 255 even when the int is negative, and the
			// alpha scales with the visible fraction: alpha 200 at onScreen 0.5 gives 100.
			int alpha = (int) ((scrimColor >>> 24) * lp.onScreen);
			if (alpha > 0) {
				// The scrim covers only the part of the content the drawer leaves free.
				int save = canvas.save();
				if (isBottom(lp)) {
					// The clip ends at the drawer's edge.
					canvas.clipRect(0, 0, getWidth(), drawer.getTop());
				} else {
					canvas.clipRect(0, drawer.getBottom(), getWidth(), getHeight());
				}
				// Puts the scaled alpha back together with the colour's RGB bits.
				canvas.drawColor(alpha << 24 | (scrimColor & 0xffffff));
				canvas.restoreToCount(save);
			}
		}
		return result;
	}

	/**
	 * Also takes the touches of a touch strip in another window: their raw position places them
	 * in this layout. A drag away from the edge pulls the closed drawer in; a tap beside the open
	 * drawer closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawer at index 1 nothing is handled; returning false also means the rest of
		// the gesture is not delivered here.
		if (getChildCount() < 2) {
			return false;
		}
		View drawer = getChildAt(1);
		DrawerLayoutParams lp = (DrawerLayoutParams) drawer.getLayoutParams();
		getLocationOnScreen(location);
		// Works on a copy, which is recycled at the end, so the caller's event is never shifted.
		MotionEvent ev = MotionEvent.obtain(event);
		// rawX - x is the screen position of the view that got the event, and subtracting this
		// layout's screen position moves the event into this layout. Example: raw y 1900 at local
		// y 20, in a layout at screen y 0, gives y 1900.
		ev.offsetLocation(event.getRawX() - event.getX() - location[0], event.getRawY() - event.getY() - location[1]);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A closed drawer lies outside the layout, where the helper does not look for it.
				if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && lp.onScreen == 0
						&& (isBottom(lp) ? downY - y : y - downY) > touchSlop) {
					// Only an idle helper with a fully closed drawer starts a drag, and only once
					// the finger has moved more than the touch slop away from the edge: upward for
					// a bottom drawer, downward for a top one.
					drawer.setVisibility(VISIBLE);
					// captureChildView skips tryCaptureView and starts dragging the drawer with
					// the pointer at index 0.
					dragHelper.captureChildView(drawer, ev.getPointerId(0));
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap is an up within touchSlop of the down point. When it falls above or below
				// the open drawer and no drag or settle is running, the drawer closes.
				if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && lp.onScreen > 0
						&& (y < drawer.getTop() || y >= drawer.getBottom())
						&& Math.hypot(x - downX, y - downY) < touchSlop) {
					closeDrawers(false);
				}
				break;
			default:
				break;
		}
		// The helper sees every event, including those handled above, so its own drag and release
		// tracking stays complete.
		dragHelper.processTouchEvent(ev);
		ev.recycle();
		// Always consumes the event, so the whole gesture keeps arriving here.
		return true;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new DrawerLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the layout and get NO_GRAVITY.
		return new DrawerLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new DrawerLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params type is rejected, so ViewGroup converts it through
		// generateLayoutParams(LayoutParams), and the casts to DrawerLayoutParams hold.
		return p instanceof DrawerLayoutParams;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the drawer can be picked up by a touch; the content never moves.
			return indexOfChild(child) == 1;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A non-zero range lets the helper treat vertical motion as a drag.
			return child.getHeight();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Returning the current left keeps out all horizontal movement.
			return child.getLeft();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			DrawerLayoutParams lp = (DrawerLayoutParams) child.getLayoutParams();
			int open = drawerTop(lp, child.getHeight(), 1);
			int closed = drawerTop(lp, child.getHeight(), 0);
			// Holds the top between the open and closed positions, whichever of them is larger.
			// Example: for a bottom drawer of 300 in a 1000 layout, open is 700 and closed is
			// 1000, so a top of 650 becomes 700 and 1100 becomes 1000.
			return Math.max(Math.min(open, closed), Math.min(top, Math.max(open, closed)));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			DrawerLayoutParams lp = (DrawerLayoutParams) changedView.getLayoutParams();
			int height = changedView.getHeight();
			// The inverse of drawerTop: in that example a top of 850 gives (1000 - 850) / 300 =
			// 0.5, and at the clamped ends the result is exactly 1 or 0.
			lp.onScreen = isBottom(lp) ? (float) (getHeight() - top) / height : (float) (top + height) / height;
			// Hidden only at exactly 0, matching onLayout.
			changedView.setVisibility(lp.onScreen == 0 ? INVISIBLE : VISIBLE);
			if (listener != null) {
				listener.onSlide(changedView);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			DrawerLayoutParams lp = (DrawerLayoutParams) releasedChild.getLayoutParams();
			float towardsOpen = isBottom(lp) ? -yvel : yvel;
			// A bottom drawer opens upward, so its velocity sign is flipped. Any movement toward
			// open opens the drawer. With zero velocity, which includes releases under the minimum
			// velocity, it opens only past half: 0.6 opens and 0.5 closes.
			boolean open = towardsOpen > 0 || towardsOpen == 0 && lp.onScreen > 0.5f;
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(),
					drawerTop(lp, releasedChild.getHeight(), open ? 1 : 0));
			// Invalidating starts computeScroll, which carries the settle.
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 1) {
				View drawer = getChildAt(1);
				DrawerLayoutParams lp = (DrawerLayoutParams) drawer.getLayoutParams();
				// Compared exactly because settles end on the clamped edge tops, where onScreen is
				// exactly 0 or 1; a stop between them changes nothing.
				if (lp.onScreen == 0 && lp.knownOpen) {
					lp.knownOpen = false;
					if (listener != null) {
						listener.onClosed(drawer);
					}
				} else if (lp.onScreen == 1 && !lp.knownOpen) {
					lp.knownOpen = true;
					if (listener != null) {
						listener.onOpened(drawer);
					}
				}
			}
			// Called for every state, after any onOpened or onClosed.
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}
}
