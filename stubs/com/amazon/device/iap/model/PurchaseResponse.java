// Stand-in for the Amazon In-App Purchasing SDK, which is not served from a public registry:
// only the members this app calls, answering "not bought" (see README).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

	public enum RequestStatus {
		/**
		 * The SDK also has INVALID_SKU, ALREADY_PURCHASED and NOT_SUPPORTED.
		 */
		SUCCESSFUL, FAILED
	}

	private final RequestStatus requestStatus;

	public PurchaseResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
