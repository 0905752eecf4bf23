/*
 * Robolectric tests for ShareActivity, which takes text/plain sent by ACTION_SEND and stores it in
 * a tab. The activity offers a single-choice dialog that lists every group from ClipRepository.
 * Pressing OK stores the text in the chosen group, and when SlideClipboardService is running the
 * text also goes into the panel's in-memory group list. A missing text or any action other than
 * ACTION_SEND ends the activity with a failure toast. Only the running-panel test starts the
 * service, and the @After method destroys it again.
 */
package jp.selmelor.slideclipboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.dialog.ListScreen;

/** Text shared from another app goes into the chosen tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Stays null unless a test starts the service, so stopService destroys a service only when one
	 * was started and no running service carries over into the next test.
	 */
	private ServiceController<SlideClipboardService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void sharedTextGoesIntoTheChosenTab() {
		ClipGroup second = new ClipGroup();
		second.name = "second";
		ClipRepository.insertGroup(second);
		List<ClipGroup> tabs = ClipRepository.loadGroups();
		// One group already exists before the insert, so the new group "second" is the second of
		// the two.
		assertEquals(2, tabs.size());
		ShareActivity activity = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "shared"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		// The dialog lists one row per group, and the first row is checked before the user picks
		// one.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		// Clicks the row at position 1 with id 1, which is the group named "second".
		dialog.getListView().performItemClick(null, 1, 1);
		clickOk(dialog);
		// The text goes into the chosen group's stored items, not into the first group.
		assertTrue(ClipRepository.loadItemsByGroup(tabs.get(1).id).contains(text("shared")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedTextGoesIntoTheRunningPanel() {
		// startCommand passes flags 0 and start id 1, as Android does when it first starts the
		// service.
		service = Robolectric.buildService(SlideClipboardService.class).create().startCommand(0, 1);
		share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "into panel"));
		clickOk((AlertDialog) ShadowDialog.getLatestDialog());
		// The dialog is confirmed without a new choice, so the first group keeps the text. The
		// test checks both the in-memory group list held by ListScreen and the database.
		ClipGroup first = ListScreen.getItems().get(0);
		assertTrue(first.items.contains(text("into panel")));
		assertTrue(ClipRepository.loadItemsByGroup(first.id).contains(text("into panel")));
	}

	@Test
	public void noTextOrAnotherActionFails() {
		assertTrue(share(new Intent(Intent.ACTION_SEND)).isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_share_faild), ShadowToast.getTextOfLatestToast());
		// Reset clears the first toast, so the next assertion can only pass on the toast from the
		// second share.
		ShadowToast.reset();
		assertTrue(share(new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_TEXT, "x")).isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_share_faild), ShadowToast.getTextOfLatestToast());
	}

	private static ShareActivity share(Intent intent) {
		// Every intent gets the text/plain type. The failing cases therefore differ only by the
		// missing extra or the wrong action.
		intent.setType("text/plain").setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle runs the work that the OK click posted before the test reads storage or the
		// activity's state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ClipItem text(String text) {
		ClipItem item = new ClipItem();
		item.text = text;
		return item;
	}
}
