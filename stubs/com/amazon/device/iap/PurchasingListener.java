// Stand-in for the Amazon In-App Purchasing SDK, which is not served from a public registry:
// only the members this app calls, answering "not bought" (see README).
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
	void onPurchaseResponse(PurchaseResponse response);
}
