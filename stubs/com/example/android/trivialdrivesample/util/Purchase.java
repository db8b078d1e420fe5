/* Stand-in for the billing helper's purchase, which is not rebuilt here: read from the store's JSON. */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) {
		try {
			JSONObject o = new JSONObject(jsonPurchaseInfo);
			mSku = o.optString("productId");
			mDeveloperPayload = o.optString("developerPayload");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
