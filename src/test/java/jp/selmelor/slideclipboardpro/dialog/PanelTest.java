package jp.selmelor.slideclipboardpro.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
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

	protected ServiceController<SlideClipboardService> service;
	protected ClipSlideDrawer drawer;

	@Before
	public void openPanel() {
		ShadowSettings.setCanDrawOverlays(true);
		service = Robolectric.buildService(SlideClipboardService.class).create().startCommand(0, 1);
		idle();
		drawer = (ClipSlideDrawer) ServiceState.getPendingAction();
		drawer.openActiveDrawer();
		idle();
	}

	/** A purchase reported to the Amazon stand-in's registered listener by the test itself. */
	protected static void purchase() throws Exception {
		BaseConfig.amazonStore = true;
		ClipDialogs.showTrialDialog();
		press(AlertDialog.BUTTON_POSITIVE);
		BaseConfig.amazonStore = false;
		Field listener = PurchasingService.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((PurchasingListener) listener.get(null)).onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL));
	}

	@After
	public void stopService() {
		ServiceState.setAutoHide(false);
		if (ServiceState.getOverlayShown()) ListScreen.setSearchMode(false, drawer);
		if (ServiceState.getClipboardVisible()) ListScreen.setSelectionMode(false);
		ListScreen.updateNodeInfo(null);
		service.destroy();
	}

	protected void restart() {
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
		idle();
		for (int i = 0; i < list().getCount(); i++) {
			if (text.equals(list().getItemAtPosition(i).toString())) {
				list().setSelection(i);
				list().measure(View.MeasureSpec.makeMeasureSpec(list().getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list().getHeight(), View.MeasureSpec.EXACTLY));
				list().layout(list().getLeft(), list().getTop(), list().getRight(), list().getBottom());
				return list().getChildAt(i - list().getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + text);
	}

	protected static void tap(String text) {
		View row = row(text);
		list().performItemClick(row, list().getPositionForView(row), 0);
		idle();
	}

	protected static void copy(String text) {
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
		return ListScreen.getItems().get(tabs().getChildCount() - 1).id;
	}

	/** Runs the filter thread to its end. */
	protected static void awaitFilter() {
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
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}
}
