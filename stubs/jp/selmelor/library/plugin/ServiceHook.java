/*
 * start ignores the SKUs and answers false at once.
 */
package jp.selmelor.library.plugin;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the billing plugin: there is no plugin to ask, so every check answers that
 * nothing is bought.
 */
public class ServiceHook {

	public interface ServiceCallbacks {
		void onPurchaseResult(boolean purchased);
	}

	public ServiceHook(Context context) {
	}

	public void start(Set<String> skus, ServiceCallbacks callbacks) {
		callbacks.onPurchaseResult(false);
	}
}
