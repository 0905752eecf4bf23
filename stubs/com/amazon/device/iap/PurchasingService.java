// Stand-in for the Amazon In-App Purchasing SDK, which is not served from a public registry:
// only the members this app calls, answering "not bought" (see README).
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.PurchaseResponse;

public final class PurchasingService {

	private static PurchasingListener listener;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/**
	 * No store is reached: every purchase fails. Only a caller of the listener itself (a test)
	 * can report a successful one.
	 */
	public static void purchase(String sku) {
		// Answers at once and returns nothing; the SDK returns a RequestId and answers later.
		if (listener != null) {
			listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED));
		}
	}
}
