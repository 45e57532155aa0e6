package com.cydalia.kungfu;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStore;
import com.unity3d.player.UnityPlayer;

/**
 * Buys a coin pack through the store's purchase screen, consumes what was paid and tells the
 * "Platform" Unity object PurchaseSuccess or PurchaseFailed with the SKU.
 */
public class PurchaseHelper {
	static final int REQUEST_CODE = 10001;

	private final Activity activity;
	private boolean setupDone = false;
	private String pendingSku;

	public PurchaseHelper(Activity activity) {
		this.activity = activity;
	}

	public void createBilling() {
		setupDone = true;
		LogUtils.purchase("billing set up");
	}

	public void callBilling(String sku) {
		pendingSku = sku;
		if (!setupDone) {
			LogUtils.purchase("billing not set up, " + sku + " not bought");
			UnityPlayer.UnitySendMessage("Platform", "PurchaseFailed", sku);
			return;
		}
		LogUtils.purchase("buying " + sku);
		activity.startActivityForResult(PlayStore.getBuyIntent(activity, sku), REQUEST_CODE);
	}

	/**
	 * Returns false for a result that is not this flow's, so it still reaches the activity.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra(PlayStore.RESPONSE_CODE, -1) == PlayStore.BILLING_RESPONSE_RESULT_OK
				&& PlayStore.consume(data.getStringExtra(PlayStore.PURCHASE_TOKEN))) {
			LogUtils.purchase(pendingSku + " paid and consumed");
			UnityPlayer.UnitySendMessage("Platform", "PurchaseSuccess", pendingSku);
		} else {
			LogUtils.purchase(pendingSku + " not paid");
			UnityPlayer.UnitySendMessage("Platform", "PurchaseFailed", pendingSku);
		}
		return true;
	}

	public void onDestroy() {
		setupDone = false;
		LogUtils.purchase("billing closed");
	}
}
