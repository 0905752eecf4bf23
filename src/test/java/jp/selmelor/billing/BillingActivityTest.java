/*
 * Robolectric test: marks a purchase through PurchaseHandler, then creates BillingActivity with
 * the billing extra set to AppConfig.cacheKey. It checks that the activity is already finishing
 * and that ServiceState's auto-hide flag is off.
 */
package jp.selmelor.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.selmelor.billing.activity.BillingActivity;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.PurchaseHandler;

/** BillingActivity as the purchase broadcast opens it. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

	@Test
	public void storeAnswerNotBoughtIsReportedAndTheActivityCloses() {
		PurchaseHandler.notifyPurchase(true);
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
				.putExtra(AppConfig.billingExtraKey, AppConfig.cacheKey);
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, buy).create().get();
		// Checked right after create(), so the activity must call finish() during onCreate.
		assertTrue(activity.isFinishing());
		assertFalse(ServiceState.getAutoHide());
	}
}
