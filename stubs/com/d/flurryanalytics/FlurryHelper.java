package com.d.flurryanalytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Stand-in for the Flurry set-up helper, which can't be had: it starts the real Flurry agent
 * with a placeholder key.
 */
public class FlurryHelper {
	public static void flurryInit(Context context) {
		new FlurryAgent.Builder().build(context, "FLURRY_API_KEY");
	}
}
