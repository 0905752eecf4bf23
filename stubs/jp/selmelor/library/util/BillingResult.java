/*
 * Only response 0 counts as success.
 */
package jp.selmelor.library.util;

/** Part of the store connection stand-in: the result of BillingHelper's set-up. */
public class BillingResult {

	public static final int RESULT_OK = 0;

	private final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == RESULT_OK;
	}
}
