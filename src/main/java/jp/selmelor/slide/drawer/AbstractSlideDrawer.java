/*
 * Builds and drives a set of overlay windows for two vertical slide-out drawers: a primary one
 * anchored at the bottom and a secondary one at the top, each with a marker strip, a touch strip
 * and, optionally, an overlay over the navigation bar. setUp must run first. It sizes the strips,
 * creates the markers and overlays, and then calls createDrawers, which inflates both drawers into
 * one shared content window and attaches the touch views. The WindowManager.LayoutParams fields
 * are shared state. Opening, closing, configuration changes and expand toggles change them in
 * place and push them with updateViewLayout, but only while the view has a parent. addViews and
 * removeViewsFromWindow attach and detach every window, and the host event handler supplies all
 * listeners.
 */
package jp.selmelor.slide.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.selmelor.base.color.ColorUtils;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.base.display.DisplayUtils;
import jp.selmelor.base.overlay.AbstractSlideBasis;
import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.slide.activity.SwipeImageActivity;
import jp.selmelor.slide.component.MarkerView;
import jp.selmelor.slide.component.VerticalDrawerLayout;
import jp.selmelor.slide.component.VerticalDrawerLayout.DrawerLayoutParams;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.config.DrawerModes;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.R;

/**
 * Throughout the class, "primary" means the bottom drawer (loop index 0 in createDrawers) and
 * "secondary" means the top drawer (index 1). The lint suppression covers the fixed LEFT and RIGHT
 * gravities used to place windows.
 */
@SuppressLint("RtlHardcoded")
public abstract class AbstractSlideDrawer extends AbstractSlideBasis implements DrawerController {

	/**
	 * Both drawers are inflated from slide_vertical_drawer in createDrawers and stay null until
	 * then. Child index 1 of each is the view that openDrawer, isPrimaryOpen and isSecondaryOpen
	 * act on.
	 */
	@SuppressWarnings("WeakerAccess")
	protected VerticalDrawerLayout primaryDrawer, secondaryDrawer;

	/**
	 * Each panel is the R.id.drawer view inside its drawer. Its DrawerLayoutParams height comes
	 * from computeDrawerHeight, and its tag holds the matching mark layout.
	 */
	@SuppressWarnings("WeakerAccess")
	protected View primaryPanel, secondaryPanel;

	/**
	 * Each touch strip is an empty View in its own window, sized drawerWidth by drawerHeight. Its
	 * tag is the drawer it belongs to, and it forwards touches to host.drawerTouchListener.
	 */
	@SuppressWarnings("WeakerAccess")
	protected View primaryTouchView, secondaryTouchView;

	/**
	 * The marker strips the user sees. Each is either a MarkerView or a plain LinearLayout frame,
	 * depending on markUseSimple.
	 */
	@SuppressWarnings("WeakerAccess")
	protected LinearLayout primaryMarkLayout, secondaryMarkLayout;

	/**
	 * These are created only on KitKat and later, and only when slide-in-navigation-bar is
	 * enabled. Otherwise they stay null and every use of them is skipped.
	 */
	@SuppressWarnings("WeakerAccess")
	protected RelativeLayout primaryOverlay, secondaryOverlay;

	/**
	 * Chooses which drawer openActiveDrawer opens when the indication mode is BOTH.
	 * closeOpenDrawer rewrites it to the side that was last closed.
	 */
	@SuppressWarnings("WeakerAccess")
	protected boolean primaryActive = true;

	/**
	 * The content window covers the screen and starts with NOT_FOCUSABLE and NOT_TOUCHABLE, so
	 * input passes through it until a drawer opens. The touch params start at 0 by 0 and are sized
	 * in updateWindowParams.
	 */
	@SuppressWarnings("WeakerAccess")
	protected final WindowManager.LayoutParams
                contentParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT),
                primaryTouchParams = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT),
                secondaryTouchParams = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

	/**
	 * Mark windows are always NOT_TOUCHABLE, so touches pass through them. updateWindowParams
	 * replaces the TYPE_TOAST set here depending on settings and API level.
	 */
	@SuppressWarnings("WeakerAccess")
	protected WindowManager.LayoutParams
                primaryMarkParams = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT),
                secondaryMarkParams = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);

	/**
	 * Holds both vertical drawers. createDrawers builds a new one on every call, and
	 * removeViewsFromWindow with release set clears it.
	 */
	@SuppressWarnings("WeakerAccess")
	protected RelativeLayout contentLayout;

	@SuppressWarnings("WeakerAccess")
	protected LayoutInflater inflater;

	/**
	 * The primary overlay spans the full width and gets its height from the navigation bar height.
	 * The secondary overlay spans the full height and gets its width from the navigation bar
	 * width. FLAG_LAYOUT_NO_LIMITS lets the negative offsets set in updateNavigationBarOverlays
	 * move them outside the usable area.
	 */
	private final WindowManager.LayoutParams
                primaryOverlayParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT),
				secondaryOverlayParams = new WindowManager.LayoutParams(
                        0,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);

	/**
	 * Kept alongside the superclass's copy so this class can reach the handler's listener fields,
	 * its drawer field and resetState.
	 */
	private DrawerEventHandler host;

	/**
	 * Pixel size shared by the marks and the touch strips. setUp sets it and updateWindowParams
	 * copies it into the four strip params.
	 */
	private int drawerWidth, drawerHeight;

	/**
	 * Icon resources for the expand button, chosen once from the slide colour and reused by
	 * toggleExpand.
	 */
	private final int nextIcon, previousIcon;

	public AbstractSlideDrawer(final Context context, final LayoutInflater inflater) {
		super(context);

		// When ColorUtils.isLightColor reports true for the slide transparency and RGB, the _white
		// variants are picked. Otherwise the plain ones are used.
		boolean primaryColorIsLight = ColorUtils.isLightColor(
                AppSettings.getSettings().slideTransparent, AppSettings.getSettings().slideRgb);
		nextIcon = (primaryColorIsLight ?
                R.drawable.ic_action_next_item_white : R.drawable.ic_action_next_item);
		previousIcon = (primaryColorIsLight ?
                R.drawable.ic_action_previous_item_white : R.drawable.ic_action_previous_item);
		this.inflater = inflater;
		// The gravities are set only here, so offsets computed later are always measured from the
		// bottom edge for the primary overlay and the right edge for the secondary overlay.
		primaryOverlayParams.gravity = Gravity.BOTTOM;
		secondaryOverlayParams.gravity = Gravity.RIGHT;
	}

	/**
	 * Must be called before createDrawers and removeViewsFromWindow(…, true), because both read
	 * from the stored host.
	 */
	public void setEventHandler(final DrawerEventHandler host) {
		super.setEventHandler(host);
		this.host = host;
	}

    /**
     * Removes the listeners the host supplied from the touch strips and drawers. The null checks
     * allow calls before createDrawers has run. resetViews additionally clears the superclass
     * listeners.
     */
    public final void destroy(boolean resetViews) {
		if (resetViews) {
			super.clearListeners();
		}

		if (primaryTouchView != null) {
			primaryTouchView.setOnTouchListener(null);
		}
		if (secondaryTouchView != null) {
			secondaryTouchView.setOnTouchListener(null);
		}
		if (primaryDrawer != null) {
			primaryDrawer.setDrawerListener(null);
		}
		if (secondaryDrawer != null) {
			secondaryDrawer.setDrawerListener(null);
		}
	}

    /**
     * Re-attaches any window that exists but has no parent, for example after a suspended setUp or
     * a removal without release. The parent check stops a view being added twice, which
     * WindowManager rejects.
     */
    @Override
    public void addViews() {
		super.addViews();

		if (primaryOverlay != null && primaryOverlay.getParent() == null) {
			windowManager.addView(primaryOverlay, primaryOverlayParams);
		}
		if (secondaryOverlay != null && secondaryOverlay.getParent() == null) {
			windowManager.addView(secondaryOverlay, secondaryOverlayParams);
		}
		if (primaryTouchView != null && primaryTouchView.getParent() == null) {
			windowManager.addView(primaryTouchView, primaryTouchParams);
		}
		if (secondaryTouchView != null && secondaryTouchView.getParent() == null) {
			windowManager.addView(secondaryTouchView, secondaryTouchParams);
		}
		if (primaryMarkLayout != null && primaryMarkLayout.getParent() == null) {
			windowManager.addView(primaryMarkLayout, primaryMarkParams);
		}
		if (secondaryMarkLayout != null && secondaryMarkLayout.getParent() == null) {
			windowManager.addView(secondaryMarkLayout, secondaryMarkParams);
		}
		if (contentLayout != null && contentLayout.getParent() == null) {
			windowManager.addView(contentLayout, contentParams);
		}
	}

	/**
	 * callSuper lets the superclass detach its own views first. release also drops every view
	 * reference, so the next setUp builds everything again.
	 */
	public void removeViewsFromWindow(final boolean callSuper, final boolean release) {
		if (callSuper) {
			super.detach(release);
		}

		if (primaryOverlay != null && primaryOverlay.getParent() != null) {
			windowManager.removeView(primaryOverlay);
		}
		if (secondaryOverlay != null && secondaryOverlay.getParent() != null) {
			windowManager.removeView(secondaryOverlay);
		}
		if (primaryTouchView != null && primaryTouchView.getParent() != null) {
			windowManager.removeView(primaryTouchView);
		}
		if (secondaryTouchView != null && secondaryTouchView.getParent() != null) {
			windowManager.removeView(secondaryTouchView);
		}
		if (primaryMarkLayout != null && primaryMarkLayout.getParent() != null) {
			// Before a mark is removed while a drawer is showing, onDrawerClosed resets the
			// content window flags and the drawer state. When suspended, onDrawerClosed can itself
			// call back into this method with release false.
			if (AppSettings.isDrawerVisible()) {
				onDrawerClosed(primaryDrawer);
			}
			windowManager.removeView(primaryMarkLayout);
		}
		if (secondaryMarkLayout != null && secondaryMarkLayout.getParent() != null) {
			if (AppSettings.isDrawerVisible()) {
				onDrawerClosed(secondaryDrawer);
			}
			windowManager.removeView(secondaryMarkLayout);
		}
		if (contentLayout != null && contentLayout.getParent() != null) {
			windowManager.removeView(contentLayout);
		}

		if (release) {
			primaryOverlay = null;
			secondaryOverlay = null;
			primaryTouchView = null;
			secondaryTouchView = null;
			primaryMarkLayout = null;
			secondaryMarkLayout = null;
			contentLayout = null;
			// Outside-touch mode can shrink the content window to the drawer height, so the height
			// is reset for the next build.
			contentParams.height = WindowManager.LayoutParams.MATCH_PARENT;

			host.resetState();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from this context. CLEAR_TOP brings an
	 * existing instance forward and clears the activities above it.
	 */
	@Override
	public final void openLaunchActivity() {
		Intent intent = new Intent(context, FeatureFlags.mainActivityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public final void broadcastSwipeImage() {
		// The local broadcast uses the activity's class name as its action and is sent only until
		// the swipe image is recorded as shown.
		if (!SlidePreferences.isSwipeImageShown()) {
			android.support.v4.content.LocalBroadcastManager.getInstance(context)
					.sendBroadcast(new Intent(SwipeImageActivity.class.getName()));
		}
	}

	/**
	 * computeMarkOffset depends on display width and orientation, so every strip is moved to the
	 * new x offset. Each window is updated only while attached. This method reads all four strip
	 * views and both panels, so createDrawers must have run.
	 */
	public void onConfigurationChanged(final Configuration config) {
		int margin = computeMarkOffset();
		primaryMarkParams.x = margin;
		if (primaryMarkLayout.getParent() != null) {
			windowManager.updateViewLayout(primaryMarkLayout, primaryMarkParams);
		}
		secondaryMarkParams.x = margin;
		if (secondaryMarkLayout.getParent() != null) {
			windowManager.updateViewLayout(secondaryMarkLayout, secondaryMarkParams);
		}
		primaryTouchParams.x = margin;
		if (primaryTouchView.getParent() != null) {
			windowManager.updateViewLayout(primaryTouchView, primaryTouchParams);
		}
		secondaryTouchParams.x = margin;
		if (secondaryTouchView.getParent() != null) {
			windowManager.updateViewLayout(secondaryTouchView, secondaryTouchParams);
		}
		// The content window height follows the open drawer only in outside-touch mode. In other
		// modes it keeps its current height.
		if (AppSettings.isDrawerVisible() && AppSettings.getSettings().isSlideOutsideTouch()) {
			contentParams.height = computeDrawerHeight(isPrimaryOpen());
			windowManager.updateViewLayout(contentLayout, contentParams);
		}

		// Panel heights are recomputed for each side, because the landscape width setting can
		// change the collapsed height.
		DrawerLayoutParams primaryLp =
                (DrawerLayoutParams) primaryPanel.getLayoutParams();
		primaryLp.height = computeDrawerHeight(true);
		primaryPanel.setLayoutParams(primaryLp);

		DrawerLayoutParams secondaryLp =
                (DrawerLayoutParams) secondaryPanel.getLayoutParams();
		secondaryLp.height = computeDrawerHeight(false);
		secondaryPanel.setLayoutParams(secondaryLp);
	}

	@Override
	public final VerticalDrawerLayout getDrawer(final boolean isPrimary) {
		return isPrimary ? primaryDrawer : secondaryDrawer;
	}

	@Override
	public final boolean isPrimaryDrawer(final VerticalDrawerLayout drawer) {
		// Compares by identity, so any drawer that is not the primary one counts as secondary.
		return drawer == primaryDrawer;
	}

	@Override
	public final void openDrawer(final VerticalDrawerLayout drawer) {
		// Index 1 is the sliding child. isPrimaryOpen and isSecondaryOpen test the same index.
		drawer.openDrawer(drawer.getChildAt(1));
	}

	@Override
	public void onDrawerClosed(final VerticalDrawerLayout drawer) {
		drawer.setVisibility(View.INVISIBLE);
		AppSettings.setDrawerOpened(false);
		drawer.setKeepScreenOn(false);
		drawer.closeDrawers(false);

		// In BOTH mode, re-enable the other drawer's touch strip
		View touch;
		// onDrawerOpened hid the opposite touch strip. It is shown again only in BOTH mode,
		// because BOTTOM and TOP modes keep the unused strip hidden.
		if (isPrimaryDrawer(drawer)) {
			touch = secondaryTouchView;
		} else {
			touch = primaryTouchView;
		}
		if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTH)) {
			touch.setVisibility(View.VISIBLE);
		}

		// Clearing NOT_TOUCH_MODAL and setting NOT_FOCUSABLE and NOT_TOUCHABLE again makes the
		// full content window ignore input once more.
		contentParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		contentParams.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		if (AppSettings.getSettings().isSlideOutsideTouch()) {
			contentParams.flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		if (contentLayout.getParent() != null) {
			windowManager.updateViewLayout(contentLayout, contentParams);
		}

		AppSettings.setAnimating(false);
		// When suspended, the windows are detached but the references are kept (release false), so
		// addViews can attach them again later.
		if (AppSettings.isSuspended()) {
            removeViewsFromWindow(true, false);
        }

		// The drawer panel's tag is the mark layout set in createDrawers. It becomes visible only
		// if the user has not hidden marks, fullscreen does not suppress them, and marks are
		// enabled.
		if (!SlidePreferences.isMarksHidden()) {
			if (!AppSettings.getSettings().markFullscreenHidden || !AppSettings.isFullScreen()) {
				if (AppSettings.getSettings().markEnabled) {
					((View) drawer.findViewById(R.id.drawer).getTag()).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDrawerOpened(final VerticalDrawerLayout drawer,
			final boolean performHaptic) {
		drawer.setVisibility(View.VISIBLE);
		AppSettings.notifyDrawerOpened();
		AppSettings.setDrawerOpened(true);
		drawer.setKeepScreenOn(AppSettings.getSettings().slideSleepDisable);
		if (performHaptic) {
			if (AppSettings.getSettings().slideVibration) {
				((Vibrator) context.getSystemService(
                        Context.VIBRATOR_SERVICE)).vibrate(AppSettings.getSettings().slideVibrationStrength);
			}
		}

		// Hides the other side's touch strip so a second drawer cannot be pulled while this one is
		// open.
		boolean isPrimary = isPrimaryDrawer(drawer);
		if (isPrimary) {
			secondaryTouchView.setVisibility(View.INVISIBLE);
		} else {
			primaryTouchView.setVisibility(View.INVISIBLE);
		}

		// Making the content window touchable with NOT_TOUCH_MODAL keeps touches that fall outside
		// its bounds going to the windows behind it.
		contentParams.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		contentParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// In outside-touch mode the window shrinks to this drawer's height, sits at the same edge
		// as the drawer, and receives ACTION_OUTSIDE events through WATCH_OUTSIDE_TOUCH. The
		// layout's delegateTouchListener gets those events.
		if (AppSettings.getSettings().isSlideOutsideTouch()) {
			contentParams.height = computeDrawerHeight(isPrimary);
			contentParams.gravity = isPrimary ? Gravity.BOTTOM : Gravity.TOP;
			contentParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		if (contentLayout.getParent() != null) {
			windowManager.updateViewLayout(contentLayout, contentParams);
		}

		((View) drawer.findViewById(R.id.drawer).getTag()).setVisibility(View.INVISIBLE);
		AppSettings.setAnimating(false);
	}

	@Override
	public final void openActiveDrawer() {
		if (!isPrimaryOpen() && !isSecondaryOpen()) {

			if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM)) {
				primaryActive = true;
			} else if (AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)) {
				primaryActive = false;
			}

			if (primaryActive) {
				// onDrawerOpened runs before the slide starts, so the content window is already
				// touchable and sized. In outside-touch mode, the open call is deferred to a later
				// message on the AppSettings handler, after the window height change has been
				// submitted.
				onDrawerOpened(primaryDrawer, false);
				if (AppSettings.getSettings().isSlideOutsideTouch()) {
					AppSettings.getHandler().post(new Runnable() {
						@Override
						public void run() {
							openDrawer(primaryDrawer);
						}
					});
				} else {
					openDrawer(primaryDrawer);
				}
			} else {
				onDrawerOpened(secondaryDrawer, false);
				if (AppSettings.getSettings().isSlideOutsideTouch()) {
					AppSettings.getHandler().post(new Runnable() {
						@Override
						public void run() {
							openDrawer(secondaryDrawer);
						}
					});
				} else {
					openDrawer(secondaryDrawer);
				}
			}
		}
	}

	@Override
	public final void closeOpenDrawer() {
		if (isPrimaryOpen()) {
			primaryActive = true;
			primaryDrawer.closeDrawers(false);
		} else if (isSecondaryOpen()) {
			primaryActive = false;
			secondaryDrawer.closeDrawers(false);
		}
	}

	public final void setPrimaryActive(boolean active) {
		primaryActive = active;
	}

	@Override
	public final boolean isPrimaryOpen() {
		return VerticalDrawerLayout.isDrawerOpen(primaryDrawer.getChildAt(1));
	}

	@SuppressWarnings("WeakerAccess")
	protected final int computeDrawerHeight(final boolean isBottomDrawer) {
		return (isBottomDrawer && SlidePreferences.isPrimaryExpanded()
				|| !isBottomDrawer && SlidePreferences.isSecondaryExpanded()) ?
                WindowManager.LayoutParams.MATCH_PARENT :
				context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& AppSettings.getSettings().slideLandscapeChangeWidth ?
						(int) (AppSettings.getLandscapeHeight() * AppSettings.getSettings().slideLandscapeWidth.floatValue()) :
						(int) (AppSettings.getBaseHeight() * AppSettings.getSettings().slideWidth.floatValue());
	}

	@Override
	public final void updateNavigationBarOverlays() {
		// Navigation bar size is the real size minus the usable size. For example, a real height
		// of 1920 and a usable height of 1794 give 126 px at the bottom. A side bar shows up in
		// the width difference instead.
		final int navBarHeight = AppSettings.getRealHeight()
                - AppSettings.getUsableHeight();
		final int navBarWidth = AppSettings.getRealWidth()
                - AppSettings.getUsableWidth();

        // When drawing below the status bar on KitKat and later, the top drawer's top padding
        // becomes the status bar height plus its bottom padding. It is rebuilt from the bottom
        // padding, so repeated calls do not add up. In fullscreen, when the navigation bar height
        // differs from the status bar height, top padding equals bottom padding. The whole block
        // is skipped while usable height is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !AppSettings.getSettings().slideForegroundOnStatusbar && AppSettings.getUsableHeight() != 0) {

			if (!(AppSettings.isFullScreen()
                    && navBarHeight != DisplayUtils.getStatusBarHeight(context))) {
            	secondaryPanel.setPadding(secondaryPanel.getPaddingLeft(),
            			DisplayUtils.getStatusBarHeight(context) + secondaryPanel.getPaddingBottom(),
            			secondaryPanel.getPaddingRight(),
            			secondaryPanel.getPaddingBottom());
            } else {
            	secondaryPanel.setPadding(secondaryPanel.getPaddingLeft(),
            			secondaryPanel.getPaddingBottom(),
            			secondaryPanel.getPaddingRight(),
            			secondaryPanel.getPaddingBottom());
            }
		}

		// With BOTTOM gravity, y = -navBarHeight and NO_LIMITS place the strip over the navigation
		// bar, and the inner drawer's panel is resized to match. getChildAt(0) relies on
		// createDrawers having added the drawer. If the bar is on the side (height 0, width
		// non-zero), visibility is left as it was.
		if (primaryOverlay != null && AppSettings.getUsableHeight() != 0) {
			if (navBarHeight != 0) {
				primaryOverlay.setVisibility(View.VISIBLE);
				primaryOverlayParams.y = -navBarHeight;
				primaryOverlayParams.height = navBarHeight;
				if (primaryOverlay.getParent() != null) {
					windowManager.updateViewLayout(primaryOverlay, primaryOverlayParams);
				}
				((DrawerLayoutParams) primaryOverlay.getChildAt(0).findViewById(R.id.drawer).
						getLayoutParams()).height = navBarHeight;
				if (AppSettings.isDrawerVisible()) {
					// The refresh is posted so it runs after the new layout params have been
					// applied, and only while a drawer is showing.
					AppSettings.getHandler().post(new Runnable() {
						@Override
						public void run() {
							((VerticalDrawerLayout) primaryOverlay.getChildAt(0)).refresh();
						}
					});
				}
			} else if (navBarWidth == 0) {
				primaryOverlay.setVisibility(View.INVISIBLE);
			}
		}

		// The mirror case for a side navigation bar, using RIGHT gravity and x = -navBarWidth.
		// Here a zero width always hides the overlay.
		if (secondaryOverlay != null && AppSettings.getUsableWidth() != 0) {
			if (navBarWidth != 0) {
				secondaryOverlay.setVisibility(View.VISIBLE);
				secondaryOverlayParams.x = -navBarWidth;
				secondaryOverlayParams.width = navBarWidth;
				if (secondaryOverlay.getParent() != null) {
					windowManager.updateViewLayout(secondaryOverlay, secondaryOverlayParams);
				}
			} else {
				secondaryOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Entry point that builds everything, in this order: tutorial activity, strip size, window
	 * types, marks, navigation bar overlays, and finally createDrawers, which needs the overlays
	 * to exist. While suspended, the marks, touch strips and content window are configured but not
	 * attached.
	 */
	public final void setUp() {
		if (!SlidePreferences.isSwipeImageShown() && !DialogUtils.isShowing()) {
			Intent intent = new Intent(context, SwipeImageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}

		// For example, a base width of 1080 and markWidth 0.5 give a 540 px wide strip. Both
		// factors scale the base size, not the current orientation's size.
		drawerWidth = (int) (AppSettings.getBaseWidth() * AppSettings.getSettings().markWidth);
		drawerHeight = (int) (AppSettings.getBaseHeight() * AppSettings.getSettings().markHeight);
		updateWindowParams();

		// The simple form is a 5 dp tall frame holding a line inset by 1 dp on each side. Both are
		// tinted with SRC_ATOP colour filters and given markTransparent alpha. Both marks reuse
		// the same frameLp and lineLp objects.
		if (!AppSettings.getSettings().markUseSimple) {
			primaryMarkLayout = new MarkerView(context,
					drawerWidth,
					drawerHeight,
					AppSettings.getSettings().markOutsideRgb,
					AppSettings.getSettings().markTransparent,
					AppSettings.getSettings().markInsideRgb,
					AppSettings.getSettings().markTransparent,
					MarkerView.MarkerStyle.BOTTOM);
			secondaryMarkLayout = new MarkerView(context,
					drawerWidth,
					drawerHeight,
					AppSettings.getSettings().markOutsideRgb,
					AppSettings.getSettings().markTransparent,
					AppSettings.getSettings().markInsideRgb,
                    AppSettings.getSettings().markTransparent,
                    MarkerView.MarkerStyle.TOP);
			// ViewGroups skip onDraw unless willNotDraw is cleared, so this lets MarkerView paint
			// itself.
			primaryMarkLayout.setWillNotDraw(false);
			secondaryMarkLayout.setWillNotDraw(false);
		} else {
			int frameSize = DisplayUtil.dpToPx(context, 5);
			int frameMargin = DisplayUtil.dpToPx(context, 1);
			LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameSize);
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lineLp.setMargins(frameMargin, frameMargin, frameMargin, frameMargin);

			primaryMarkLayout = new LinearLayout(context);
			LinearLayout frame1 = new LinearLayout(context);
			frame1.setBackgroundResource(R.drawable.mark_frame);
			((GradientDrawable) frame1.getBackground()).setColorFilter(
					AppSettings.getSettings().markOutsideRgb, PorterDuff.Mode.SRC_ATOP);
			frame1.setLayoutParams(frameLp);
			frame1.getBackground().setAlpha(AppSettings.getSettings().markTransparent);
			View line1 = new View(context);
			line1.setBackgroundResource(R.drawable.mark_frame);
			((GradientDrawable) line1.getBackground()).setColorFilter(
					AppSettings.getSettings().markInsideRgb, PorterDuff.Mode.SRC_ATOP);
			line1.setLayoutParams(lineLp);
			line1.getBackground().setAlpha(AppSettings.getSettings().markTransparent);
			frame1.addView(line1);
			primaryMarkLayout.addView(frame1);
			primaryMarkLayout.setGravity(Gravity.CENTER);

			secondaryMarkLayout = new LinearLayout(context);
			LinearLayout frame = new LinearLayout(context);
			frame.setBackgroundResource(R.drawable.mark_frame);
			((GradientDrawable) frame.getBackground()).setColorFilter(
					AppSettings.getSettings().markOutsideRgb, PorterDuff.Mode.SRC_ATOP);
			frame.setLayoutParams(frameLp);
			frame.getBackground().setAlpha(AppSettings.getSettings().markTransparent);
			View line = new View(context);
			line.setBackgroundResource(R.drawable.mark_frame);
			((GradientDrawable) line.getBackground()).setColorFilter(
					AppSettings.getSettings().markInsideRgb, PorterDuff.Mode.SRC_ATOP);
			line.setLayoutParams(lineLp);
			line.getBackground().setAlpha(AppSettings.getSettings().markTransparent);
			frame.addView(line);
			secondaryMarkLayout.addView(frame);
			secondaryMarkLayout.setGravity(Gravity.CENTER);
		}
		primaryMarkParams.x = computeMarkOffset();
		primaryMarkParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// Before KitKat, the bottom mark also gets FLAG_LAYOUT_IN_SCREEN.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			primaryMarkParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}
		if (!AppSettings.isSuspended()) {
			windowManager.addView(primaryMarkLayout, primaryMarkParams);
		}

		secondaryMarkParams.x = computeMarkOffset();
		secondaryMarkParams.gravity = Gravity.TOP | Gravity.LEFT;
		if (!AppSettings.isSuspended()) {
			windowManager.addView(secondaryMarkLayout, secondaryMarkParams);
		}

		// Marks are hidden when fullscreen suppression applies or marks are disabled. Otherwise
		// they are hidden when the user hid them. Otherwise only the side unused by BOTTOM or TOP
		// mode is hidden, and BOTH leaves both visible.
		if (AppSettings.getSettings().markFullscreenHidden && AppSettings.isFullScreen()
				|| !AppSettings.getSettings().markEnabled) {
			primaryMarkLayout.setVisibility(View.INVISIBLE);
			secondaryMarkLayout.setVisibility(View.INVISIBLE);
		} else {
			if (SlidePreferences.isMarksHidden()) {
				primaryMarkLayout.setVisibility(View.INVISIBLE);
				secondaryMarkLayout.setVisibility(View.INVISIBLE);
			} else {
				if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM)) {
					secondaryMarkLayout.setVisibility(View.INVISIBLE);
				} else if (AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)) {
					primaryMarkLayout.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Overlays covering the navigation bar area
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppSettings.getSettings().isSlideInNavigationbar()) {
			primaryOverlay = new RelativeLayout(context);
			windowManager.addView(primaryOverlay, primaryOverlayParams);
			secondaryOverlay = new RelativeLayout(context);
			windowManager.addView(secondaryOverlay, secondaryOverlayParams);
		}

		createDrawers();
	}

	@SuppressLint("NewApi")
	public void updateWindowParams() {
		primaryTouchParams.width = drawerWidth;
		secondaryTouchParams.width = drawerWidth;
		primaryMarkParams.width = drawerWidth;
		secondaryMarkParams.width = drawerWidth;

		primaryTouchParams.height = drawerHeight;
		secondaryTouchParams.height = drawerHeight;
		primaryMarkParams.height = drawerHeight;
		secondaryMarkParams.height = drawerHeight;

		if (AppSettings.getSettings().slideForegroundOnStatusbar) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (AppSettings.getSettings().translucentBars) {
					contentParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					secondaryMarkParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					secondaryTouchParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				} else {
					contentParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					secondaryMarkParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					secondaryTouchParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}
			contentParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			primaryMarkParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			secondaryMarkParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			primaryTouchParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			secondaryTouchParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				contentParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				secondaryMarkParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				secondaryTouchParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			contentParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// From N_MR1 on, marks use TYPE_SYSTEM_ALERT. Earlier versions keep TYPE_TOAST.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				primaryMarkParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				secondaryMarkParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			} else {
				primaryMarkParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				secondaryMarkParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
			primaryTouchParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			secondaryTouchParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
	}

	public void createDrawers() {
		// Requires the host, because its listeners are read here. One RelativeLayout.LayoutParams
		// instance is shared by every inflated drawer.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		primaryTouchParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		primaryTouchParams.x = computeMarkOffset();
		secondaryTouchParams.gravity = Gravity.LEFT | Gravity.TOP;
		secondaryTouchParams.x = computeMarkOffset();

		VerticalDrawerLayout sideDrawer = null;
		// The navigation bar drawers use a transparent scrim and the slide colour and alpha, with
		// their panels pinned to the bottom.
		if (secondaryOverlay != null) {
			sideDrawer = (VerticalDrawerLayout) inflater
					.inflate(R.layout.slide_navigation_drawer_right, secondaryOverlay, false);
			sideDrawer.setScrimColor(Color.TRANSPARENT);
			sideDrawer.setLayoutParams(layoutParams);
			secondaryOverlay.addView(sideDrawer);
			View panel = sideDrawer.findViewById(R.id.drawer);
			((DrawerLayoutParams) panel.getLayoutParams()).gravity =
					Gravity.BOTTOM;
			panel.setBackgroundColor(AppSettings.getSettings().slideRgb);
			panel.getBackground().setAlpha(AppSettings.getSettings().slideTransparent);
		}

		VerticalDrawerLayout bottomDrawer = null;
		if (primaryOverlay != null) {
			bottomDrawer = (VerticalDrawerLayout) inflater
					.inflate(R.layout.slide_navigation_drawer, primaryOverlay, false);
			bottomDrawer.setScrimColor(Color.TRANSPARENT);
			bottomDrawer.setLayoutParams(layoutParams);
			primaryOverlay.addView(bottomDrawer);
			View panel = bottomDrawer.findViewById(R.id.drawer);
			((DrawerLayoutParams) panel.getLayoutParams()).gravity =
					Gravity.BOTTOM;
			panel.setBackgroundColor(AppSettings.getSettings().slideRgb);
			panel.getBackground().setAlpha(AppSettings.getSettings().slideTransparent);
		}
		contentLayout = new RelativeLayout(context);
		// Loop index 0 builds the primary (bottom) drawer and index 1 the secondary (top) drawer.
		// Each gets its touch strip, listeners, mark tag, gravity and height.
		for (int i = 0; i < 2; i++) {
			final VerticalDrawerLayout vertical = (VerticalDrawerLayout)
					inflater.inflate(R.layout.slide_vertical_drawer, contentLayout, false);
			vertical.setLayoutParams(layoutParams);
			// The screen-dimming scrim is kept only when slideScreenEffect is on and outside-touch
			// mode is off.
			if (!AppSettings.getSettings().slideScreenEffect || AppSettings.getSettings().isSlideOutsideTouch()) {
				vertical.setScrimColor(Color.TRANSPARENT);
			}
			if (primaryOverlay != null) {
				// toggleExpand reads index 0 of this array to resize the navigation bar drawer's
				// panel.
				vertical.setTag(new VerticalDrawerLayout[]{bottomDrawer, sideDrawer});
			}
			contentLayout.addView(vertical);
			View touchView = new View(context);
			// The touch strip's tag is its drawer, which is how the shared drawerTouchListener
			// knows which drawer to move.
			touchView.setTag(vertical);
			touchView.setOnTouchListener(host.drawerTouchListener);
			if (!AppSettings.isSuspended()) {
				windowManager.addView(touchView, i == 0 ? primaryTouchParams : secondaryTouchParams);
			}
			vertical.setDrawerListener(host.drawerStateListener);
			View drawer = vertical.findViewById(R.id.drawer);
			// The menu rows of the panel: expand, popup menu, and the toggle that shows the others
			for (int m = 0; m < 2 && FeatureFlags.MENU_BUTTONS; m++) {
				View row = drawer.findViewById(m == 0 ? R.id.menuTop : R.id.menuBottom);
				row.findViewById(R.id.menuBtn1).setOnClickListener(host.expandClickListener);
				row.findViewById(R.id.menuPopup).setOnClickListener(host.popupMenuListener);
				row.findViewById(R.id.menuToggle).setTag(true);
				row.findViewById(R.id.menuToggle).setOnClickListener(host.menuToggleListener);
			}
			drawer.setTag(i == 0 ? primaryMarkLayout : secondaryMarkLayout);
			((DrawerLayoutParams) drawer.getLayoutParams()).gravity =
					i == 0 ? Gravity.BOTTOM : Gravity.TOP;

			// Only the top drawer gets the status bar height added to its top padding, and only
			// when not drawing over the status bar on KitKat and later.
			if (!AppSettings.getSettings().slideForegroundOnStatusbar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (i == 1) {
					drawer.setPadding(drawer.getPaddingLeft(),
							DisplayUtils.getStatusBarHeight(context) + drawer.getPaddingBottom(),
							drawer.getPaddingRight(),
							drawer.getPaddingBottom());
				}
			}

			((DrawerLayoutParams) drawer.getLayoutParams()).height =
					computeDrawerHeight(i == 0);

			if (i == 0) {
				primaryTouchView = touchView;
				this.primaryDrawer = vertical;
				primaryPanel = drawer;
			} else {
				secondaryTouchView = touchView;
				this.secondaryDrawer = vertical;
				secondaryPanel = drawer;
			}
		}

		if (AppSettings.getSettings().isSlideOutsideTouch()) {
			contentLayout.setOnTouchListener(host.delegateTouchListener);
		}
		if (!AppSettings.isSuspended()) {
			// In outside-touch mode the content window starts at the primary drawer's height
			// rather than full screen.
			if (AppSettings.getSettings().isSlideOutsideTouch()) {
				contentParams.height = computeDrawerHeight(true);
			}
			windowManager.addView(contentLayout, contentParams);
		}
		// Touch strips are hidden in fullscreen only when both markFullscreenHidden and
		// slideFullscreenDisable are set. This is stricter than the rule for marks in setUp.
		if (AppSettings.getSettings().markFullscreenHidden && AppSettings.getSettings().slideFullscreenDisable
				&& AppSettings.isFullScreen()
				|| !AppSettings.getSettings().markEnabled) {
			secondaryTouchView.setVisibility(View.INVISIBLE);
			primaryTouchView.setVisibility(View.INVISIBLE);
		} else {
			if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM)) {
				secondaryTouchView.setVisibility(View.INVISIBLE);
			} else if (AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)) {
				primaryTouchView.setVisibility(View.INVISIBLE);
			}
		}

		// setAlpha changes the ColorDrawable created by the slide-colour call, so it must come
		// after that call.
		primaryPanel.setBackgroundColor(Color.TRANSPARENT);
		secondaryPanel.setBackgroundColor(Color.TRANSPARENT);
		primaryPanel.setBackgroundColor(AppSettings.getSettings().slideRgb);
		secondaryPanel.setBackgroundColor(AppSettings.getSettings().slideRgb);
		primaryPanel.getBackground().setAlpha(AppSettings.getSettings().slideTransparent);
		secondaryPanel.getBackground().setAlpha(AppSettings.getSettings().slideTransparent);

		// Called last because it sets the top panel's padding and the overlay drawers' heights,
		// which exist only from this point.
		updateNavigationBarOverlays();
	}

	private boolean isSecondaryOpen() {
		return VerticalDrawerLayout.isDrawerOpen(secondaryDrawer.getChildAt(1));
	}

	private int computeMarkOffset() {
		// The strip moves across the free width in proportion to the position setting, measured
		// from the LEFT gravity. For example, a display width of 1080, a strip of 540 and position
		// 0.5 give x = 270. Position 0 sits flush left and 1 sits flush right.
		float diff = AppSettings.getDisplayWidth() - drawerWidth;
		boolean landscape = context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		return (int) (diff * (landscape && AppSettings.getSettings().markLandscapeChangePosition ?
				AppSettings.getSettings().markLandscapePosition : AppSettings.getSettings().markPosition));
	}

	@Override
	public final void setMarksVisible(final boolean show, boolean persist) {
		if (show) {
			if (persist) {
				SlidePreferences.setMarksHidden(false);
			}

			if (!AppSettings.isSuspended()) {
				if (!AppSettings.getSettings().markFullscreenHidden || !AppSettings.isFullScreen()) {
					if (!SlidePreferences.isMarksHidden()) {
						if (AppSettings.getSettings().markEnabled) {
							if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM)) {
								if (host.drawer != primaryDrawer) {
									primaryMarkLayout.setVisibility(View.VISIBLE);
								}
							} else if (AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)) {
								if (host.drawer != secondaryDrawer) {
									secondaryMarkLayout.setVisibility(View.VISIBLE);
								}
							} else {
								if (host.drawer != primaryDrawer) {
									primaryMarkLayout.setVisibility(View.VISIBLE);
								}
								if (host.drawer != secondaryDrawer) {
									secondaryMarkLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		} else {
			if (persist) {
				SlidePreferences.setMarksHidden(true);
			}

			primaryMarkLayout.setVisibility(View.INVISIBLE);
			secondaryMarkLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void setTouchViewsVisible(final boolean status) {
		if (status) {
			if (!AppSettings.isSuspended()) {
				if (!AppSettings.getSettings().markFullscreenHidden || !AppSettings.getSettings().slideFullscreenDisable
						|| !AppSettings.isFullScreen()) {
					if (AppSettings.getSettings().markEnabled) {
						if (AppSettings.getSettings().slideIndication.equals(DrawerModes.BOTTOM)) {
							primaryTouchView.setVisibility(View.VISIBLE);
						} else if (AppSettings.getSettings().slideIndication.equals(DrawerModes.TOP)) {
							secondaryTouchView.setVisibility(View.VISIBLE);
						} else {
							primaryTouchView.setVisibility(View.VISIBLE);
							secondaryTouchView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else {
			primaryTouchView.setVisibility(View.INVISIBLE);
			secondaryTouchView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void toggleExpand() {
		if (FeatureFlags.LINKED_EXPAND) {
			SlidePreferences.setPrimaryExpanded(!SlidePreferences.isPrimaryExpanded());
			SlidePreferences.setSecondaryExpanded(!SlidePreferences.isSecondaryExpanded());
		} else {
			if (isPrimaryOpen()) {
				SlidePreferences.setPrimaryExpanded(!SlidePreferences.isPrimaryExpanded());
			}
			if (isSecondaryOpen()) {
				SlidePreferences.setSecondaryExpanded(!SlidePreferences.isSecondaryExpanded());
			}
		}

		int height = computeDrawerHeight(isPrimaryOpen());
		if (!FeatureFlags.LINKED_EXPAND) {
			// When exactly one drawer is open, only its panel is resized and the navigation bar
			// drawer's panel copies its width. The buttons show nextIcon for an expanded primary
			// and previousIcon for an expanded secondary.
			View panel = isPrimaryOpen() ? primaryPanel : null;
			if (isSecondaryOpen()) {
				panel = secondaryPanel;
			}
			if (panel != null) {
				DrawerLayoutParams lp = (DrawerLayoutParams) panel.getLayoutParams();
				if (isPrimaryOpen()) {
					// The collapsed height is the value from computeDrawerHeight. Expanded
					// means MATCH_PARENT.
					lp.height = SlidePreferences.isPrimaryExpanded() ?
							ViewGroup.LayoutParams.MATCH_PARENT : height;
				} else {
					lp.height = SlidePreferences.isSecondaryExpanded() ?
							ViewGroup.LayoutParams.MATCH_PARENT : height;
				}
				panel.setLayoutParams(lp);
				View mark = null;
				if (((VerticalDrawerLayout) panel.getParent()).getTag() != null) {
					mark = ((VerticalDrawerLayout[]) ((VerticalDrawerLayout)
							panel.getParent()).getTag())[0].findViewById(R.id.drawer);
				}
				if (mark != null) {
					DrawerLayoutParams view_lp = (DrawerLayoutParams) mark.getLayoutParams();
					view_lp.width = lp.width;
					mark.setLayoutParams(view_lp);
				}
				for (int i = 0; i < 2 && FeatureFlags.MENU_BUTTONS; ++i) {
					ImageButton button = (ImageButton) ((LinearLayout)
							panel.findViewById(i == 0 ? R.id.menuTop : R.id.menuBottom)
					).findViewById(R.id.menuBtn1);
					if (isPrimaryOpen()) {
						button.setImageResource(
								SlidePreferences.isPrimaryExpanded() ?
										nextIcon : previousIcon);
					} else {
						button.setImageResource(
								SlidePreferences.isSecondaryExpanded() ?
										previousIcon : nextIcon);
					}
				}
				// A compact content window follows the new height.
				setFullHeight(false);
				return;
			}
		}

		// Neither drawer is open on its own: update both panels
		for (int panelIndex = 0; panelIndex < 2; ++panelIndex) {
			View panel = panelIndex == 0 ? primaryPanel : secondaryPanel;
			DrawerLayoutParams lp = (DrawerLayoutParams) panel.getLayoutParams();
			if (panelIndex == 0) {
				lp.height = SlidePreferences.isPrimaryExpanded() ?
						ViewGroup.LayoutParams.MATCH_PARENT : height;
			} else {
				lp.height = SlidePreferences.isSecondaryExpanded() ?
						ViewGroup.LayoutParams.MATCH_PARENT : height;
			}
			panel.setLayoutParams(lp);
			View mark = null;
			if (((VerticalDrawerLayout) panel.getParent()).getTag() != null) {
				mark = ((VerticalDrawerLayout[]) ((VerticalDrawerLayout)
						panel.getParent()).getTag())[0].findViewById(R.id.drawer);
			}
			if (mark != null) {
				DrawerLayoutParams view_lp = (DrawerLayoutParams) mark.getLayoutParams();
				view_lp.width = lp.width;
				mark.setLayoutParams(view_lp);
			}

			for (int i = 0; i < 2 && FeatureFlags.MENU_BUTTONS; ++i) {
				ImageButton button = (ImageButton) ((LinearLayout)
						panel.findViewById(i == 0 ? R.id.menuTop : R.id.menuBottom)
				).findViewById(R.id.menuBtn1);
				if (panelIndex == 0) {
					button.setImageResource(
							SlidePreferences.isPrimaryExpanded() ?
									nextIcon : previousIcon);
				} else {
					button.setImageResource(
							SlidePreferences.isSecondaryExpanded() ?
									previousIcon : nextIcon);
				}
			}
		}
	}

	@Override
	public final void setFullHeight(final boolean full) {
		if (AppSettings.getSettings().isSlideOutsideTouch()) {
			contentParams.height = full ? WindowManager.LayoutParams.MATCH_PARENT
					: computeDrawerHeight(isPrimaryOpen());
			windowManager.updateViewLayout(contentLayout, contentParams);
		}
	}
}
