/*
 * Drives ClipDialogs.showTrialDialog on the panel that PanelTest sets up and checks the dialog's
 * message, what each button does and what the call returns. The positive button opens
 * BillingActivity, and the dialog keeps returning true under either store setting until purchase()
 * is run. The negative button stores a check value in ClipRepository. After enableEncryption the
 * neutral button turns both toolbar preferences off. A broadcast to ActionReceiver raises the same
 * dialog.
 */
package jp.selmelor.slideclipboardpro.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.receiver.ActionReceiver;
import jp.selmelor.billing.activity.BillingActivity;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;

/** The trial dialog on the running panel, the purchase answers and the trial alarm. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest extends PanelTest {

	/**
	 * Message of whatever dialog PanelTest.dialog() returns at this moment, as a String so it can
	 * be compared with a resource text.
	 */
	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void theTrialDialogStaysInTheWayUntilAPurchaseIsReported() throws Exception {
		assertTrue(ClipDialogs.showTrialDialog());
		assertEquals(ServiceState.getContext().getString(R.string.dialog_message_trial), message());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
		// The billing screen is told which product to offer through the billingExtraKey extra,
		// which must carry AppConfig.cacheKey.
		assertEquals(AppConfig.cacheKey, billing.getStringExtra(AppConfig.billingExtraKey));

		// A positive press under either store setting buys nothing, so the dialog must keep coming
		// back. amazonStore is shared static state, so it is set back to false afterwards.
		BaseConfig.amazonStore = true;
		assertTrue(ClipDialogs.showTrialDialog());
		press(AlertDialog.BUTTON_POSITIVE);
		BaseConfig.amazonStore = false;
		assertTrue(ClipDialogs.showTrialDialog());
		press(AlertDialog.BUTTON_POSITIVE);

		// Only once purchase() has run does showTrialDialog answer false.
		purchase();
		assertFalse(ClipDialogs.showTrialDialog());
	}

	@Test
	public void theTrialRecordsItsStartButItsLengthIsUnknown() {
		assertTrue(ClipDialogs.showTrialDialog());
		// No check value exists before the negative press. The press is expected to throw a
		// LinkageError, yet the trial start is stored before that point, as the assertNotNull
		// afterwards shows.
		assertNull(ClipRepository.getLastCheckValue());
		assertThrows(LinkageError.class, new ThrowingRunnable() {
			@Override
			public void run() {
				press(AlertDialog.BUTTON_NEGATIVE);
			}
		});
		assertNotNull(ClipRepository.getLastCheckValue());
	}

	@Test
	public void afterTheTrialTheDialogOffersToSwitchTheToolbarOff() {
		// With encryption enabled first, the same call shows the trial-end message, whose neutral
		// button turns the toolbar off.
		ClipRepository.enableEncryption();
		assertTrue(ClipDialogs.showTrialDialog());
		assertEquals(ServiceState.getContext().getString(R.string.dialog_message_trial_end), message());
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(ServiceState.getPreferences().toolbar);
		assertFalse(ServiceState.getPreferences().toolbarKeyboard);
	}

	@Test
	public void theTrialAlarmShowsTheTrialDialogOnTheRunningPanel() {
		// The explicit class sends the broadcast straight to ActionReceiver. The dialog is checked
		// only after idle(), so any queued main-thread work has run by then.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConfig.themeKey).setClass(RuntimeEnvironment.getApplication(), ActionReceiver.class));
		idle();
		assertTrue(dialog().isShowing());
		assertEquals(ServiceState.getContext().getString(R.string.dialog_message_trial), message());
	}
}
