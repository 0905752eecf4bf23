/*
 * Bridges the Amazon in-app purchasing callback to the hook's PurchaseResultListener: the store
 * calls onPurchaseResponse, which reduces the response's request status to one boolean.
 */
package jp.selmelor.library.billing;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Hands the store's purchase response to the hook's listener: bought only on a successful
 * response.
 */
public class PurchasingListenerAdapter implements PurchasingListener {

	private final ServiceHook hook;

	public PurchasingListenerAdapter(ServiceHook hook) {
		this.hook = hook;
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		// Every status other than SUCCESSFUL, such as FAILED or ALREADY_PURCHASED, reports false.
		// hook.listener must be set before the response arrives, or this line throws
		// NullPointerException.
		hook.listener.onPurchaseResult(response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL);
	}
}
