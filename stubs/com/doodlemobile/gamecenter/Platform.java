package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Stand-in for the maker's ad, more-games and server-time SDK, which can't be had. It keeps the
 * activity, logs under the tag "Platform" what it would show and keeps whether the small full
 * screen shows. Server time is this machine's clock.
 */
public class Platform {
	private static Activity activity;
	private static Handler handler;
	private static boolean fullScreenSmallShowing;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.FullScreenCloseListener fullScreenCloseListener;

	public static void setFull_Admob_ID(String id) {
	}

	public static void onCreate(Activity act, boolean full, boolean feature) {
		activity = act;
		fullScreenSmallShowing = false;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Log.i("Platform", "more games shown");
					break;
				case 5:
					Log.i("Platform", "feature view shown at " + msg.obj);
					break;
				case 6:
					Log.i("Platform", "feature view hidden");
					break;
				case 9:
				case 17:
					fullScreenSmallShowing = true;
					Log.i("Platform", "small full screen shown"
							+ (msg.what == 17 ? " with exit" : ""));
					break;
				case 16:
					fullScreenSmallShowing = false;
					Log.i("Platform", "small full screen hidden");
					fullScreenCloseListener.onFullSCreenClosed();
					break;
				}
			}
		};
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Activity act) {
		return handler;
	}

	public static boolean isFullScreenSmallReady() {
		return activity != null;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	/** Answers the listener later, with this machine's UTC clock in seconds. */
	public static void getServerTime() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
			}
		});
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
		activity = null;
	}
}
