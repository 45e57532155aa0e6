package com.cydalia.kungfu;

import android.util.Log;

/**
 * Warning-level logs under fixed tags, so they can be filtered.
 */
public class LogUtils {
	public static void out(String xx) {

		Log.w("doodle", xx);
	}
	
	public static void purchase(String xx) {

		Log.w("purchase", xx);
	}
}
