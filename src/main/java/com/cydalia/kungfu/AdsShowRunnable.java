/*
 * Shows a Unity Ads video for the given activity when one is ready, and prints and swallows any
 * exception.
 */
package com.cydalia.kungfu;

import com.unity3d.ads.UnityAds;

class AdsShowRunnable implements Runnable {
	final MainActivity activity;

	AdsShowRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (UnityAds.isReady()) {
				UnityAds.show(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
