/*
 * Base class for the panel tests. Before each test it starts SlideClipboardService as Android does
 * and opens its clip drawer; after each test it clears some service state and destroys the
 * service. Robolectric does not run frames or touch timing, so the helpers idle the main looper,
 * call each drawer's computeScroll frame by frame, and build touch events and key presses by hand.
 * Most helpers read views through ServiceState and ListScreen, and dialogs through the latest
 * AlertDialog, so they work only while a panel is open.
 */
package jp.selmelor.slideclipboardpro.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.SlideClipboardService;
import jp.selmelor.slideclipboardpro.component.SlidingTabLayout;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.service.ClipSlideDrawer;

/** Starts the slide service as Android does and opens its drawer with the clip panel. */
public abstract class PanelTest {

	/**
	 * Both fields are set again by every openPanel, including the one restart() makes.
	 */
	protected ServiceController<SlideClipboardService> service;
	protected ClipSlideDrawer drawer;

	@Before
	public void openPanel() {
		// Overlay permission is granted before the service starts so that it can add its window.
		ShadowSettings.setCanDrawOverlays(true);
		// as after any touch of a finger
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		service = Robolectric.buildService(SlideClipboardService.class).create().startCommand(0, 1);
		idle();
		// After the start, the service's pending action is the clip drawer, which is opened here
		// and run to its end.
		drawer = (ClipSlideDrawer) ServiceState.getPendingAction();
		drawer.openActiveDrawer();
		settle();
	}

	/** A purchase reported to the Amazon stand-in's registered listener by the test itself. */
	protected static void purchase() throws Exception {
		// The flag is on only while the trial dialog is shown and its positive button pressed.
		BaseConfig.amazonStore = true;
		ClipDialogs.showTrialDialog();
		press(AlertDialog.BUTTON_POSITIVE);
		BaseConfig.amazonStore = false;
		// The listener is read from PurchasingService's static field and given a successful
		// purchase response directly.
		Field listener = PurchasingService.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((PurchasingListener) listener.get(null)).onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL));
	}

	@After
	public void stopService() {
		// Auto-hide and the node info are cleared before the service is destroyed.
		ServiceState.setAutoHide(false);
		ListScreen.updateNodeInfo(null);
		service.destroy();
	}

	protected void restart() {
		// A new service and drawer replace the old ones, so views and ServiceState are rebuilt
		// from storage.
		stopService();
		openPanel();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View view(int id) {
		return ServiceState.getRootView().findViewById(id);
	}

	protected static ViewGroup tabs() {
		return ((SlidingTabLayout) view(R.id.sliding_tabs)).tabStrip;
	}

	protected static ListView list() {
		return ListScreen.getListView();
	}

	/** The row of the clip with this text, scrolled into view. */
	protected static View row(String text) {
		// Idling first lets pending list updates reach the adapter before the search.
		idle();
		for (int i = 0; i < list().getCount(); i++) {
			if (text.equals(list().getItemAtPosition(i).toString())) {
				list().setSelection(i);
				// After setSelection the list is measured and laid out again, so the row's view
				// exists as a child. Its child index is the position minus the first visible
				// position.
				list().measure(View.MeasureSpec.makeMeasureSpec(list().getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list().getHeight(), View.MeasureSpec.EXACTLY));
				list().layout(list().getLeft(), list().getTop(), list().getRight(), list().getBottom());
				return list().getChildAt(i - list().getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A finger on the list at (x, y) of the list. */
	protected static void touch(int action, float x, float y) {
		int[] screen = new int[2];
		list().getLocationOnScreen(screen);
		// The event is made at screen coordinates and then shifted back, so raw values are on
		// screen and local values are in the list. For example, a list at screen y 100 and y 30
		// give raw y 130 and local y 30.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + screen[0], y + screen[1], 0);
		event.offsetLocation(-screen[0], -screen[1]);
		list().dispatchTouchEvent(event);
	}

	/** A finger put on the row's middle, held for so long, and lifted. */
	protected static void hold(String text, long millis) {
		View row = row(text);
		touch(MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		// The clock moves while the finger is down, so the hold time decides between a tap and a
		// long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		touch(MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		// Waiting the pressed-state time after lifting lets the posted click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	protected static void tap(String text) {
		hold(text, 10);
	}

	protected static void longPress(String text) {
		// The tap timeout plus the long-press timeout plus 50 ms passes the point at which a long
		// press fires.
		hold(text, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
	}

	/** Runs the drawers' animation to its end: Robolectric draws no frames, so each frame's computeScroll is called here. */
	protected void settle() {
		// 40 frames of 16 ms each run about 640 ms of animation on both drawers.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.getDrawer(true).computeScroll();
			drawer.getDrawer(false).computeScroll();
		}
	}

	/** The Back key, delivered to the panel's window as Android does. */
	protected static void back() {
		View window = ServiceState.getRootView().getRootView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static void copy(String text) {
		// Moving the clock 5 ms gives each copy a later time than the one before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		ClipboardHelper.setClipboardText(text);
		idle();
	}

	/** A new tab through the panel's add button; returns its id. */
	protected static long addTab(String name) {
		view(R.id.menuItemAdd).performClick();
		idle();
		choose(1);
		((EditText) shadowOf(dialog()).getView()).setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
		// The new tab is the last one, so its group is the ListScreen item at the tab count minus
		// one.
		return ListScreen.getItems().get(tabs().getChildCount() - 1).id;
	}

	/** Runs the filter thread to its end. */
	protected static void awaitFilter() {
		// 50 real sleeps of 20 ms, about one second, each followed by an idle, so results posted
		// back from the filter thread are handled.
		for (int i = 0; i < 50; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** The texts stored in the database for a tab. */
	protected static List<String> stored(long groupId) {
		List<String> texts = new ArrayList<>();
		for (ClipItem item : ClipRepository.loadItemsByGroup(groupId)) {
			texts.add(item.text);
		}
		return texts;
	}

	protected static AlertDialog dialog() {
		// The latest AlertDialog shown, so each helper acts on the dialog opened most recently.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static void choose(int item) {
		// Idles after the click so that any dialog opened by the choice is the latest one.
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}
}
