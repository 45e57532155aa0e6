/*
 * Writes warning-level log lines under two fixed tags, general and purchase.
 */
package com.cydalia.kungfu;

import android.util.Log;

public class LogUtils {
	public static void out(String message) {

		Log.w("doodle", message);
	}
	
	public static void purchase(String message) {

		Log.w("purchase", message);
	}
}
