/*
 * Runs one purchase and then closes itself. onCreate reads the product from the intent and starts
 * BillingHelper setup, which calls back later; on success it starts the purchase with this
 * activity as the result listener. onPurchaseResult passes the outcome to PurchaseHandler and
 * finishes, and onDestroy disposes the helper. A failed setup or a BillingException from purchase
 * finishes the activity without calling PurchaseHandler.
 */
package jp.selmelor.billing.activity;

import android.app.Activity;
import android.os.Bundle;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.library.util.BillingHelper;
import jp.selmelor.library.util.BillingResult;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slideclipboardpro.dialog.PurchaseHandler;

/**
 * Buys the product named by the FeatureFlags.billingExtraKey extra through BillingHelper and
 * hands the result to PurchaseHandler, then finishes.
 */
public class BillingActivity extends Activity implements BillingHelper.BillingSupportedListener {

	/**
	 * Created in onCreate and used until onDestroy, so onDestroy relies on onCreate having run.
	 */
	private BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setup starts and captured by the listener below, which is why it is final; a
		// missing extra leaves it null.
		final String sku = getIntent().getStringExtra(FeatureFlags.billingExtraKey);
		// BaseConfig.isPrimary() picks which of the two FeatureFlags keys the helper gets.
		billingHelper = new BillingHelper(this, BaseConfig.isPrimary() ? FeatureFlags.PRIMARY_BILLING_KEY : FeatureFlags.SECONDARY_BILLING_KEY);
		billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					finish();
					return;
				}
				try {
					billingHelper.purchase(BillingActivity.this, sku, BillingActivity.this);
				} catch (BillingHelper.BillingException e) {
					finish();
				}
			}
		});
	}

	@Override
	public void onPurchaseResult(boolean purchased) {
		// The outcome is forwarded before finishing, so PurchaseHandler hears it even though the
		// activity then goes away.
		PurchaseHandler.notifyPurchase(purchased);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			billingHelper.dispose();
		} catch (BillingHelper.BillingException e) {
		}
	}
}
