/*
 * Ignores the key and SKUs, reports set-up success and "not bought" at once; after dispose,
 * queries, purchases and a second dispose throw BillingException.
 */
package jp.selmelor.library.util;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the in-app billing helper: no store is reached. Set-up succeeds, and every
 * inventory query and purchase answers "not bought"; only a caller of the listener itself (a
 * test) can report a purchase.
 */
public class BillingHelper {

	public interface BillingSetupListener {
		void onSetupFinished(BillingResult result);
	}

	public interface BillingSupportedListener {
		void onPurchaseResult(boolean purchased);
	}

	public static class BillingException extends Exception {
	}

	private boolean disposed;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(BillingSetupListener listener) {
		listener.onSetupFinished(new BillingResult(BillingResult.RESULT_OK));
	}

	public void queryInventory(BillingSupportedListener listener) throws BillingException {
		if (disposed) {
			throw new BillingException();
		}
		listener.onPurchaseResult(false);
	}

	public void purchase(Activity activity, String sku, BillingSupportedListener listener) throws BillingException {
		if (disposed) {
			throw new BillingException();
		}
		listener.onPurchaseResult(false);
	}

	public void dispose() throws BillingException {
		if (disposed) {
			throw new BillingException();
		}
		disposed = true;
	}
}
