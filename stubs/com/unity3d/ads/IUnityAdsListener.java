package com.unity3d.ads;

/**
 * Stand-in for Unity Ads' listener: told when an ad is ready and when it has finished.
 */
public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsFinish(String placementId);
}
