/*
 * A mutable holder for one purchase request: the constructor sets only context, and sku and
 * listener stay null until the caller assigns them.
 */
package jp.selmelor.library.billing;

import android.content.Context;

/**
 * Carries one store purchase: the product, the context it is made from and who hears the result.
 */
public class ServiceHook {

	/**
	 * Receives true only for a successful purchase response; PurchasingListenerAdapter is the
	 * caller shown here.
	 */
	public interface PurchaseResultListener {
		void onPurchaseResult(boolean purchased);
	}

	public String sku;
	public PurchaseResultListener listener;
	public Context context;

	public ServiceHook(Context context) {
		this.context = context;
	}
}
