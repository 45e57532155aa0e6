package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for Unity Ads, an ad service that is not rebuilt here: an ad is ready once it is
 * initialized, and show plays nothing and tells the listener the video finished.
 */
public class UnityAds {
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId,
			IUnityAdsListener adsListener) {
		listener = adsListener;
		listener.onUnityAdsReady("video");
	}

	public static boolean isReady() {
		return listener != null;
	}

	public static void show(Activity activity) {
		listener.onUnityAdsFinish("video");
	}
}
