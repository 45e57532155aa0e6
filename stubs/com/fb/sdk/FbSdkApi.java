package com.fb.sdk;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK wrapper, a sign-in service that is not rebuilt here: does nothing.
 */
public class FbSdkApi {
	public static void init(Activity activity) {
	}
}
