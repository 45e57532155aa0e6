package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service and its purchase screen, which are not rebuilt
 * here. The screen answers every purchase unpaid; only a test's own call to setPaid makes it
 * answer paid, with a token that consume takes once.
 */
public class PlayStore extends Activity {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PRODUCT_ID = "productId";
	public static final String PURCHASE_TOKEN = "purchaseToken";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static boolean paid = false;
	private static final Set<String> unconsumed = new HashSet<String>();

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static Intent getBuyIntent(Context context, String sku) {
		return new Intent(context, PlayStore.class).putExtra(PRODUCT_ID, sku);
	}

	public static boolean consume(String token) {
		return unconsumed.remove(token);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		if (paid) {
			String token = UUID.randomUUID().toString();
			unconsumed.add(token);
			setResult(RESULT_OK, answer.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
					.putExtra(PURCHASE_TOKEN, token));
		} else {
			setResult(RESULT_CANCELED,
					answer.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED));
		}
		finish();
	}
}
