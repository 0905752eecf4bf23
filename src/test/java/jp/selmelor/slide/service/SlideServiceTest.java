/*
 * Starts the overlay service the way the app does and checks the windows it adds to the window
 * manager: marks, touch strips and the content window holding the two vertical drawers. start()
 * sends the start action as an ordered broadcast, takes the service intent the receiver recorded
 * and runs it through a ServiceController; later commands are passed on the same way by
 * deliverNextCommand(). Robolectric draws no frames, so settle() steps the main looper in 16 ms
 * slices and calls computeScroll itself until the drawer animations end. setUp() resets the static
 * AppSettings state and grants the overlay permission, and tearDown() destroys the service so its
 * windows do not carry into the next test.
 */
package jp.selmelor.slide.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.selmelor.base.activity.PermissionOverlayActivity;
import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.data.IntentKeys;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.slide.activity.OpenSlideActivity;
import jp.selmelor.slide.activity.SlideActivity;
import jp.selmelor.slide.activity.SwipeImageActivity;
import jp.selmelor.slide.component.MarkerView;
import jp.selmelor.slide.component.VerticalDrawerLayout;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.AssistActivity;
import jp.selmelor.slideclipboardpro.MainActivity;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.SlideClipboardService;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.dialog.PurchaseHandler;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;

/** The slide overlay service as the app starts and commands it. */
@RunWith(RobolectricTestRunner.class)
public class SlideServiceTest {

	/**
	 * Assigned in setUp rather than at declaration, alongside the static state reset there.
	 */
	private Application app;
	/**
	 * Stays null until a test builds the service; stopRemovesEveryWindow destroys it itself and
	 * clears it so tearDown does not destroy it a second time.
	 */
	private ServiceController<SlideClipboardService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted by default so start() reaches the service; the no-permission test clears it
		// again.
		ShadowSettings.setCanDrawOverlays(true);
		// AppSettings keeps static state that outlives any one service instance, so each test
		// starts with closed drawers, not suspended, and no pending close.
		AppSettings.setDrawerOpened(false);
		AppSettings.setSuspended(false);
		AppSettings.setClosePending(false);
		// A dialog another test class left showing would count as on screen
		DialogUtils.show(new BaseDialogBuilder(app)).dismiss();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		// The split-mode test sets this static flag; clearing it lets the other tests build the
		// normal overlay.
		FeatureFlags.FF_VERTICAL_SPLIT_MODE = false;
	}

	/**
	 * commit() writes synchronously, so the value is stored before the service reads it; any value
	 * that is not a Boolean is cast to String and would throw ClassCastException if it were some
	 * other type.
	 */
	private void pref(String key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
		}
	}

	/** Broadcasts an action to the app's SupportReceiver as Android delivers it. */
	private void support(String action) {
		// Passing null as the permission means the broadcast is not restricted to receivers
		// holding one; the idle lets the receiver run before the caller looks for what it started.
		app.sendOrderedBroadcast(new Intent("jp.selmelor.intent.action." + action), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AbstractSlideDrawerAccess start() {
		// The receiver only records a service start in Robolectric, so the service is built from
		// that recorded intent.
		support("SERVICE_START");
		// The first command uses start id 1; deliverNextCommand and the reload commands use later
		// ids.
		controller = Robolectric.buildService(SlideClipboardService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Runs work the service posted while starting, such as adding windows and launching the
		// tutorial, before the caller inspects them.
		shadowOf(Looper.getMainLooper()).idle();
		return new AbstractSlideDrawerAccess(controller.get().slideView);
	}

	/** The command the app sent last, run by the service. */
	private void deliverNextCommand() {
		// getNextStartedService consumes the intent the app recorded last; if nothing was recorded
		// it returns null and the service runs a command without an intent.
		controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		settle();
	}

	private static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists the views currently added to the window manager, so a removed window no
		// longer appears and attached() can test membership.
		return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0; each call makes a
		// separate event rather than one continuous gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool, so it must not be touched after this line.
		event.recycle();
	}

	private static void tap(View strip) {
		// Down and up at the same point, 10,10, means no movement, so the strip sees a tap rather
		// than a swipe.
		touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
		touch(strip, MotionEvent.ACTION_UP, 10, 10);
		settle();
	}

	/** Runs the drawer animations to their end: Robolectric draws no frames, so each frame's computeScroll is called here. */
	private static void settle() {
		// Forty 16 ms frames move the clock on by 640 ms in all; an animation longer than that
		// would stop partway.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The list is copied because computeScroll can add or remove windows, which would
			// change the list while it is being walked.
			for (View window : new ArrayList<>(windows())) {
				// Only the direct children of each window get computeScroll; for a window that is
				// not a ViewGroup the loop runs zero times.
				for (int i = 0; window instanceof ViewGroup && i < ((ViewGroup) window).getChildCount(); i++) {
					((ViewGroup) window).getChildAt(i).computeScroll();
				}
			}
		}
	}

	/** Finds the overlay windows by what they are: strips carry their drawer, panels their mark. */
	static final class AbstractSlideDrawerAccess {
		final jp.selmelor.slide.drawer.AbstractSlideDrawer slide;
		/**
		 * Both drawers are read once at construction; a reload makes the service build new ones,
		 * so tests create a new access object after it.
		 */
		final VerticalDrawerLayout bottom, top;

		AbstractSlideDrawerAccess(jp.selmelor.slide.drawer.AbstractSlideDrawer slide) {
			this.slide = slide;
			bottom = slide.getDrawer(true);
			top = slide.getDrawer(false);
		}

		/**
		 * A strip is recognised because its tag is this drawer instance, compared by identity;
		 * null comes back when no window has that tag, for example after a pause or a stop.
		 */
		View strip(VerticalDrawerLayout drawer) {
			for (View window : windows()) {
				if (window.getTag() == drawer) {
					return window;
				}
			}
			return null;
		}

		View panel(VerticalDrawerLayout drawer) {
			// The mark view is kept as the tag of this panel, which is how mark() reaches it.
			return drawer.findViewById(R.id.drawer);
		}

		View mark(VerticalDrawerLayout drawer) {
			return (View) panel(drawer).getTag();
		}

		WindowManager.LayoutParams content() {
			// The content window is the parent of the drawer layouts; its parameters are
			// WindowManager parameters because it was added as a window, so its flags and height
			// can be read.
			return (WindowManager.LayoutParams) ((View) bottom.getParent()).getLayoutParams();
		}

		boolean open(VerticalDrawerLayout drawer) {
			// The drawer layout's child at index 1 is passed to the static isDrawerOpen.
			return VerticalDrawerLayout.isDrawerOpen(drawer.getChildAt(1));
		}
	}

	private static boolean attached(View view) {
		// contains compares with equals, which for views is identity, so the view must be the very
		// instance that was added.
		return windows().contains(view);
	}

	@Test
	public void startAddsMarksStripsContentAndTutorial() {
		// With plain marks, the mark windows are MarkerView instances, as checked below.
		pref("mark_use_simple", false);
		AbstractSlideDrawerAccess s = start();

		assertTrue(attached(s.mark(s.bottom)) && attached(s.mark(s.top)));
		assertTrue(s.mark(s.bottom) instanceof MarkerView);
		assertEquals(View.VISIBLE, s.mark(s.top).getVisibility());
		View strip = s.strip(s.bottom);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.VISIBLE, s.strip(s.top).getVisibility());
		// The expected width is the base width times markWidth, truncated to int; for example, a
		// base width of 720 and markWidth 0.1 give 72.
		assertEquals((int) (AppSettings.getBaseWidth() * AppSettings.getSettings().markWidth), strip.getLayoutParams().width);
		assertTrue(attached((View) s.bottom.getParent()));
		// The tutorial start is read from the service's shadow, because the service itself starts
		// it, not the application.
		assertEquals(SwipeImageActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startWithoutOverlayPermissionAsksForIt() {
		ShadowSettings.setCanDrawOverlays(false);
		support("SERVICE_START");
		// Without the permission the receiver starts no service and opens the permission activity
		// instead.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(PermissionOverlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modeDecidesMarksAndStrips() {
		// With "top", only the top drawer's mark and strip are visible; the bottom ones stay
		// attached but INVISIBLE.
		pref("slide_indication", "top");
		pref("mark_use_simple", true);
		AbstractSlideDrawerAccess s = start();
		// With simple marks on, the mark is some other view, not a MarkerView.
		assertFalse(s.mark(s.top) instanceof MarkerView);
		assertEquals(View.VISIBLE, s.mark(s.top).getVisibility());
		assertEquals(View.VISIBLE, s.strip(s.top).getVisibility());
		assertEquals(View.INVISIBLE, s.mark(s.bottom).getVisibility());
		assertEquals(View.INVISIBLE, s.strip(s.bottom).getVisibility());
	}

	@Test
	public void marksHiddenByPreferenceKeepTheStrips() {
		// Stored before start, so the service builds its marks hidden while the strips still show
		// and take touches.
		SlidePreferences.setMarksHidden(true);
		AbstractSlideDrawerAccess s = start();
		assertEquals(View.INVISIBLE, s.mark(s.bottom).getVisibility());
		assertEquals(View.INVISIBLE, s.mark(s.top).getVisibility());
		assertEquals(View.VISIBLE, s.strip(s.bottom).getVisibility());
	}

	@Test
	public void tapOnStripOpensAndClosingRestores() {
		pref("slide_touch_open", true);
		pref("slide_vibration", true);
		// A one-element array lets the anonymous receiver set a flag the test can read.
		final boolean[] tutorialClosed = {false};
		// Registered before start so the tutorial-close broadcast, sent once the drawer opens, is
		// not missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				tutorialClosed[0] = true;
			}
		}, new IntentFilter(SwipeImageActivity.class.getName()));
		AbstractSlideDrawerAccess s = start();

		tap(s.strip(s.bottom));
		assertTrue(s.open(s.bottom));
		// The shadow Vibrator records a positive duration because slide_vibration is on.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
		assertEquals(View.INVISIBLE, s.mark(s.bottom).getVisibility());
		assertEquals(View.INVISIBLE, s.strip(s.top).getVisibility());
		// While a drawer is open the content window must take touches, so FLAG_NOT_TOUCHABLE is
		// cleared; after closing it is set again so touches reach the apps below.
		assertEquals(0, s.content().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		assertTrue(tutorialClosed[0]);
		assertNotNull(s.panel(s.bottom).findViewById(R.id.clipPager));

		// closeOpenDrawer only starts the animation; settle runs it to the end before the state is
		// checked.
		s.slide.closeOpenDrawer();
		settle();
		assertFalse(s.open(s.bottom));
		assertEquals(View.VISIBLE, s.mark(s.bottom).getVisibility());
		assertEquals(View.VISIBLE, s.strip(s.top).getVisibility());
		assertTrue((s.content().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
	}

	@Test
	public void tapWithoutTouchOpenDoesNotOpen() {
		pref("slide_touch_open", false);
		AbstractSlideDrawerAccess s = start();
		// The top strip is tapped here; with slide_touch_open off the tap must leave the drawer
		// closed.
		tap(s.strip(s.top));
		assertFalse(s.open(s.top));
		assertEquals(View.VISIBLE, s.mark(s.top).getVisibility());
	}

	@Test
	public void menuButtonsExpandToggleRowsAndPopup() {
		pref("slide_touch_open", true);
		AbstractSlideDrawerAccess s = start();
		tap(s.strip(s.bottom));
		// menuTop is the menu row inside the open bottom panel; all the buttons below are found
		// within it.
		View row = s.panel(s.bottom).findViewById(R.id.menuTop);

		// The first click stretches both the panel and the content window to MATCH_PARENT; the
		// second click puts the panel back to a fixed positive height.
		row.findViewById(R.id.menuBtn1).performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, s.panel(s.bottom).getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, s.content().height);
		row.findViewById(R.id.menuBtn1).performClick();
		assertTrue(s.panel(s.bottom).getLayoutParams().height > 0);

		// menuToggle collapses the row, hiding the buttons and setting its label to "+"; a second
		// click shows them again.
		row.findViewById(R.id.menuToggle).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.menuBtn1).getVisibility());
		assertEquals("+", ((TextView) row.findViewById(R.id.menuOpenCloseTextView)).getText().toString());
		row.findViewById(R.id.menuToggle).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.menuBtn1).getVisibility());

		// popup_hide: hide marks, settings, end
		popupItem(row, 0);
		// Item 0 stores the marks-hidden flag in SlidePreferences.
		assertTrue(SlidePreferences.isMarksHidden());
		popupItem(row, 1);
		// Item 1 closes the drawer and starts the settings screen from the application context.
		assertFalse(s.open(s.bottom));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		popupItem(row, 2);
		// Item 2 ends the service through stopSelf.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	/**
	 * Snapshots the windows, opens the popup, and treats the first window that was not there
	 * before as the popup menu; the row at the given position is clicked with an id equal to the
	 * position, and an AssertionError is thrown when no new window appears.
	 */
	private void popupItem(View row, int position) {
		List<View> before = new ArrayList<>(windows());
		row.findViewById(R.id.menuPopup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (View window : windows()) {
			if (!before.contains(window)) {
				ListView list = find(window, ListView.class);
				list.performItemClick(list.getChildAt(position), position, position);
				settle();
				return;
			}
		}
		throw new AssertionError("no popup menu");
	}

	/**
	 * Depth-first, pre-order search that returns the view itself when it matches, the first match
	 * among its descendants otherwise, and null when the tree holds none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void slideSelectOpensTheChosenTab() {
		// With slide_item_switching on, a sideways move on a strip shows a dialog for choosing the
		// group.
		pref("slide_item_switching", true);
		ClipGroup work = new ClipGroup();
		work.name = "Work";
		work.createdTime = System.currentTimeMillis();
		// The group is stored before start so the choice dialog lists it, at position 1.
		ClipRepository.insertGroup(work);
		AbstractSlideDrawerAccess s = start();
		View strip = s.strip(s.bottom);
		touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
		// The move from x 10 to x 75 while still down opens the choice dialog during the gesture,
		// with row 1 already checked.
		touch(strip, MotionEvent.ACTION_MOVE, 75, 10);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Work", choices.getItemAtPosition(1).toString());
		assertEquals(1, choices.getCheckedItemPosition());
		// Lifting at the same point opens the drawer on the chosen tab, which is tab 1.
		touch(strip, MotionEvent.ACTION_UP, 75, 10);
		settle();
		assertTrue(s.open(s.bottom));
		assertEquals(1, ServiceState.getTabPager().getCurrentItem());
	}

	@Test
	public void openSlideCommandOpensTheChosenDrawerOrToasts() {
		AbstractSlideDrawerAccess s = start();
		// The same shortcut intent is launched twice; each launch records a service command that
		// deliverNextCommand hands to the service, and with this mode it opens the top drawer.
		Intent shortcut = new Intent(app, OpenSlideActivity.class).putExtra(FeatureFlags.EXTRA_OPEN_MODE, 1);
		Robolectric.buildActivity(OpenSlideActivity.class, shortcut).create();
		deliverNextCommand();
		assertTrue(s.open(s.top));

		s.slide.closeOpenDrawer();
		settle();
		pref("slide_indication", "bottom");
		// A reload with start id 3 rebuilds the drawers under the new "bottom" indication, so a
		// new access object is made.
		controller.withIntent(new Intent().putExtra(IntentKeys.EXTRA_RELOAD, true)).startCommand(0, 3);
		s = new AbstractSlideDrawerAccess(controller.get().slideView);
		Robolectric.buildActivity(OpenSlideActivity.class, shortcut).create();
		deliverNextCommand();
		assertFalse(s.open(s.top));
		// With the top drawer not offered, the same shortcut leaves it closed and only shows the
		// toast.
		assertEquals(app.getString(R.string.toast_cannot_open_slide), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assistOpensTheDrawerAndATapOutsideClosesIt() {
		// Enabled beforehand so the assist activity itself starts the service; no start()
		// broadcast is used here.
		PreferenceStore.setEnabled(true);
		Intent assist = new Intent(Intent.ACTION_ASSIST).setClass(app, AssistActivity.class);
		Robolectric.buildActivity(AssistActivity.class, assist).create();
		controller = Robolectric.buildService(SlideClipboardService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		settle();
		AbstractSlideDrawerAccess s = new AbstractSlideDrawerAccess(controller.get().slideView);
		assertTrue(s.open(s.bottom));

		// ACTION_OUTSIDE on the content window stands for a touch outside it, which closes the
		// drawer.
		touch((View) s.bottom.getParent(), MotionEvent.ACTION_OUTSIDE, 0, 0);
		settle();
		assertFalse(s.open(s.bottom));
		// The second assist launch reaches the service that is already running, so its command
		// goes through deliverNextCommand.
		Robolectric.buildActivity(AssistActivity.class, assist).create();
		deliverNextCommand();
		assertTrue(s.open(s.bottom));
	}

	@Test
	public void systemDialogsAndScreenOffClose() {
		AbstractSlideDrawerAccess s = start();
		// openActiveDrawer opens the bottom drawer here, as the bottom checks below show.
		s.slide.openActiveDrawer();
		settle();
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast alone is not enough: the drawer closes only once the command recorded
		// after it has been run by the service.
		deliverNextCommand();
		assertFalse(s.open(s.bottom));

		s.slide.openActiveDrawer();
		settle();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		deliverNextCommand();
		assertFalse(s.open(s.bottom));
	}

	@Test
	public void pauseRemovesWindowsAndResumeRestores() {
		AbstractSlideDrawerAccess s = start();
		// The same strip instance is kept so resume is checked to re-add these views, not new
		// ones.
		View strip = s.strip(s.bottom);
		support("SERVICE_PAUSE");
		deliverNextCommand();
		assertFalse(attached(strip) || attached(s.mark(s.bottom)) || attached((View) s.bottom.getParent()));
		support("SERVICE_RESUME");
		deliverNextCommand();
		assertTrue(attached(strip) && attached(s.mark(s.bottom)) && attached((View) s.bottom.getParent()));
	}

	@Test
	public void pauseWithAnOpenDrawerWaitsUntilItCloses() {
		AbstractSlideDrawerAccess s = start();
		s.slide.openActiveDrawer();
		settle();
		// With the suspended flag set and a drawer open, the pause command leaves the windows in
		// place.
		AppSettings.setSuspended(true);
		controller.withIntent(new Intent().putExtra(IntentKeys.EXTRA_PAUSE, true)).startCommand(0, 2);
		assertTrue(attached(s.strip(s.bottom)));
		// The mark is read while still attached, because after the close it can no longer be found
		// through the strip.
		View mark = s.mark(s.bottom);
		s.slide.closeOpenDrawer();
		settle();
		assertFalse(attached(mark));
	}

	@Test
	public void reloadRebuildsWithSavedSettings() {
		AbstractSlideDrawerAccess s = start();
		View oldStrip = s.strip(s.bottom);
		pref("slide_indication", "top");
		// A reload reads the saved preferences again; the old strip is removed and new windows
		// follow the "top" indication.
		controller.withIntent(new Intent().putExtra(IntentKeys.EXTRA_RELOAD, true)).startCommand(0, 2);
		s = new AbstractSlideDrawerAccess(controller.get().slideView);
		assertFalse(attached(oldStrip));
		assertEquals(View.INVISIBLE, s.strip(s.bottom).getVisibility());
		assertEquals(View.VISIBLE, s.mark(s.top).getVisibility());
	}

	@Test
	public void configurationChangeReplacesMarksAndStrips() {
		pref("mark_position", "1.0");
		AbstractSlideDrawerAccess s = start();
		// The mark's x is read before the rotation so it can be compared after it.
		int x = ((WindowManager.LayoutParams) s.mark(s.top).getLayoutParams()).x;
		RuntimeEnvironment.setQualifiers("land");
		// The service is called directly with the new landscape configuration; afterwards the mark
		// moves right and its strip lines up at the same x.
		controller.get().onConfigurationChanged(app.getResources().getConfiguration());
		assertTrue(((WindowManager.LayoutParams) s.mark(s.top).getLayoutParams()).x > x);
		assertEquals(((WindowManager.LayoutParams) s.mark(s.top).getLayoutParams()).x,
				((WindowManager.LayoutParams) s.strip(s.top).getLayoutParams()).x);
	}

	@Test
	public void stopRemovesEveryWindow() {
		start();
		support("SERVICE_STOP");
		// stopService is only recorded, so the test destroys the service itself and clears the
		// controller to keep tearDown from destroying it again.
		assertEquals(SlideClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		controller = null;
		// Destroying the service must leave no window at all in the window manager.
		assertTrue(windows().isEmpty());
	}

	@Test
	public void splitModeHandsOverToSlideActivityAndRestarts() {
		FeatureFlags.FF_VERTICAL_SPLIT_MODE = true;
		// In split mode, create alone starts SlideActivity instead of adding windows.
		Robolectric.buildService(SlideClipboardService.class).create();
		Intent activity = shadowOf(app).getNextStartedActivity();
		assertEquals(SlideActivity.class.getName(), activity.getComponent().getClassName());
		// The activity sets the slide view in AppSettings and starts the service again; that
		// recorded start is built below and then adds its strip.
		Robolectric.buildActivity(SlideActivity.class, activity).setup();
		assertNotNull(AppSettings.getSlideView());
		controller = Robolectric.buildService(SlideClipboardService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AbstractSlideDrawerAccess s = new AbstractSlideDrawerAccess(controller.get().slideView);
		assertTrue(attached(s.strip(s.bottom)));
	}

	@Test
	public void billingAtStartRecordsNotBought() {
		// A purchase notified before start must still leave getAutoHide false once the service has
		// started.
		PurchaseHandler.notifyPurchase(true);
		start();
		assertFalse(ServiceState.getAutoHide());
	}
}
