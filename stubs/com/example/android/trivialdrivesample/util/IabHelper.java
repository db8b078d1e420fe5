/* Stand-in for the in-app billing helper and the store behind it, which are not rebuilt here.
 * It checks no key and answers unpaid: an item is owned only once the store's answer to a purchase,
 * handed to handleActivityResult, says it was paid, and the store keeps it until it is consumed. */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	public static final String ACTION_BUY = "com.example.android.trivialdrivesample.util.BUY";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	// the items owned in the store, by sku
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Ignores both arguments, while the sample's helper keeps the key to check purchase
	 * signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Reports success at once, without binding to the billing service as the sample's helper does.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	public void dispose() {
		mPurchaseListener = null;
	}

	/**
	 * Calls back on the caller's thread before returning, where the sample's helper queries on a
	 * background thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory(sOwned));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_BUY).putExtra("productId", sku)
				.putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) return false;

		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			mPurchaseListener.onIabPurchaseFinished(
					new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response), null);
			return true;
		}
		Purchase purchase = new Purchase(purchaseData);
		sOwned.put(purchase.getSku(), purchase);
		mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned = sOwned.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase,
				new IabResult(owned ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED));
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
