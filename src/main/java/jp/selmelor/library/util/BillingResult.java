package jp.selmelor.library.util;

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
