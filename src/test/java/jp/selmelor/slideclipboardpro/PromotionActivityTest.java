/*
 * Robolectric tests that open PromotionActivity with a VIEW intent whose link carries result, code
 * and limit parameters. With result=true the activity shows a dialog holding the code and its
 * expiry, can copy the code to the clipboard, and finishes when the positive button is pressed.
 * Any other result makes it finish at once with a failure toast. The open helper runs the
 * activity's whole setup, so the dialog or toast already exists when a test reads it through
 * ShadowDialog or ShadowToast.
 */
package jp.selmelor.slideclipboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The link the promotion page returns to. */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

	/**
	 * One application context gives the resource strings, the clipboard service and the date
	 * formatting for both tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void codeIsShownWithItsExpiryAndCopied() {
		long limit = 1735689600000L;
		PromotionActivity activity = open("slideclipboard://promotion?result=true&code=CODE42&limit=" + limit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("CODE42", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		String expiry = ((TextView) dialog.findViewById(R.id.limit)).getText().toString();
		// The expected text uses the same DateUtils flags and the same context, so the check does
		// not depend on the test machine's locale or time zone. Only the end of the text is
		// compared, so any label placed before the date does not matter.
		assertTrue(expiry, expiry.endsWith(DateUtils.formatDateTime(app, limit, DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME)));
		dialog.findViewById(R.id.button).performClick();
		assertEquals("CODE42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals(app.getString(R.string.toast_promotion_code_copy), ShadowToast.getTextOfLatestToast());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click posted; without it the activity
		// would not yet be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutResultTrueItFails() {
		// The code and limit are valid here, so the result flag alone sends the activity down the
		// failure path.
		assertTrue(open("slideclipboard://promotion?result=false&code=CODE42&limit=1").isFinishing());
		assertEquals(app.getString(R.string.toast_promotion_code_failed), ShadowToast.getTextOfLatestToast());
	}

	private PromotionActivity open(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, PromotionActivity.class);
		// setup runs create, start, resume and the other lifecycle steps in order, so the activity
		// is fully shown before it is returned.
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
	}
}
