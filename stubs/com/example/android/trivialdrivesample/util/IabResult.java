/* Stand-in for the billing helper's result, which is not rebuilt here: response 0 is success. */
package com.example.android.trivialdrivesample.util;

public class IabResult {
	int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
