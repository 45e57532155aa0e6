/*
 * Hosts the Unity game and bridges it to Android services: ads, billing, analytics, local
 * reminders and stored settings. onCreate sets orientation and device-class flags, tells the Unity
 * object Platform whether the phone is good or bad, loads the ads-free flag, and starts the ad,
 * time, billing, disclaimer and analytics libraries. Most internal methods do not act at once;
 * they queue a message code on MyHandler, whose handleMessage runs each action on the main thread
 * and forwards ad requests to Platform's handler. Lifecycle callbacks pass each stage on to
 * Platform, Flurry and PurchaseHelper.
 */
package com.cydalia.kungfu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.d.flurryanalytics.FlurryHelper;
import com.dis.gpdisclaimer.ReliefActivity;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.fb.sdk.FbSdkApi;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Set in onCreate from the API level (true from 9 up) and read back by
	 * internalShouldHaveVideo; being static, it outlives this activity instance.
	 */
	public static boolean ShouldHaveVideo = false;
	/**
	 * Holds 8 only until onCreate overwrites it with the level read from Build.VERSION.SDK_INT, or
	 * with 5 if that read fails.
	 */
	public static int API_LEVEL = 8;

	/**
	 * Becomes true when the Unity Ads listener reports a placement ready; nothing in this class
	 * resets it, so it stays true afterwards.
	 */
	boolean vedioDownloadOver = false;
	private SharedPreferences prefs;
	private boolean adsFree;
	private PurchaseHelper purchaseHelper;
	private long endLoadingTime;

	/**
	 * Message codes for MyHandler; codes 100001 to 100015 are kept apart for coin-pack purchases,
	 * which the default branch handles.
	 */
	private final int HANDLER_RATING = 0;
	private final int HANDLER_FEATURE_VIEW_SHOW = 1;
	private final int HANDLER_FEATURE_VIEW_HIDE = 2;
	private final int HANDLER_FAKE_LOADING_HIDE = 3;
	private final int HANDLER_MOREGAMES = 4;
	private final int HANDLER_FEATURE_VIEW_SHOW_RIGHT = 9;
	private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 5;
	private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 6;
	private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 7;
	private final int HANDLER_BILLING_CREATE = 8;
	private final int HANDLER_VEDIO_PLAY_OVER = 10;

	/**
	 * Created while the activity is constructed, so it binds to the main thread's Looper and every
	 * queued action runs there.
	 */
	private MyHandler myHandler = new MyHandler();

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();

		int w = d.getWidth();
		int h = d.getHeight();

		// Fallback level for when SDK_INT cannot be read; 5 is below 9, so the failure path picks
		// the bad-phone and no-video branches.
		int apiLevel = 5;
		// read the device's SDK level
		try {
			Field field = Build.VERSION.class.getField("SDK_INT");
			// SDK_INT is static, so getInt ignores the Build.VERSION instance passed here.
			apiLevel = field.getInt(new Build.VERSION());
		} catch (Exception e) {
			e.printStackTrace();
		}

		MainActivity.API_LEVEL = apiLevel;

		// Both sides must reach 480 pixels: an 800x480 screen on API 10 gets landscape and
		// SetPhoneGood, while a 480x320 screen fails on height and gets SetPhoneBad.
		if ((apiLevel >= 9) && (w >= 480) && (h >= 480)) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage("Platform", "SetPhoneGood", "");
		} else {
			UnityPlayer.UnitySendMessage("Platform", "SetPhoneBad", "");
		}

		if (apiLevel >= 9) {
			ShouldHaveVideo = true;
		} else {
			ShouldHaveVideo = false;
		}

		// The private preferences file and the key are both named adsFree; a first run finds no
		// key and reads false.
		prefs = getSharedPreferences("adsFree", MODE_PRIVATE);
		adsFree = prefs.getBoolean("adsFree", false);

		Platform
				.setFull_Admob_ID("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		Platform.onCreate(this, true, false);

		// The finish callback does not talk to Unity directly; it queues HANDLER_VEDIO_PLAY_OVER
		// so that VedioPlayOver is sent from the main thread.
		UnityAds.initialize(this, "UNITY_GAME_ID", new IUnityAdsListener() {
			@Override
			public void onUnityAdsReady(String placementId) {
				vedioDownloadOver = true;
			}

			@Override
			public void onUnityAdsFinish(String placementId) {
				myHandler.sendEmptyMessage(HANDLER_VEDIO_PLAY_OVER);
			}
		});

		// With server time on, the listener later sets serverTime to the time-zone offset in
		// seconds plus the reported time; otherwise serverTime is set now to local epoch seconds.
		if (Var.isUsingServerTime) {
			Platform.getServerTime();
			Platform
					.setGetServerTimeListener(new Resources.GetServerTimeListener() {

						@Override
						public void onServerTimeRecived(long servertime) {
							DGlobalPrefences.serverTime = DGlobalPrefences
									.GetTimeZoneOffsetSecond()
									+ servertime;
						}
					});
		} else {
			DGlobalPrefences.serverTime = System.currentTimeMillis() / 1000;
		}
		Platform
				.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
					@Override
					public void onFullSCreenClosed() {
					}
				});

		// purchaseHelper must exist before internalCreateBilling, because the queued
		// HANDLER_BILLING_CREATE message calls purchaseHelper.createBilling, and onActivityResult
		// and onDestroy also use it.
		purchaseHelper = new PurchaseHelper(this);
		internalCreateBilling();

		ReliefActivity.showDialog(this);

		FbSdkApi.init(this);
		FlurryHelper.flurryInit(this);
	}

	/**
	 * Prints every running process with its pid, and for any process whose name contains
	 * freefight, logs and prints its memory figures from getProcessMemoryInfo.
	 */
	public void getmem_SELF() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfo;

		procInfo = am.getRunningAppProcesses();

		System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxx" + getPackageName());

		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo) {
			System.out
					.println(runningAppProcessInfo.processName
							+ String.format(",pid = %d",
									runningAppProcessInfo.pid));

			if (runningAppProcessInfo.processName.indexOf("freefight") != -1) {
				int[] myMempid = new int[] { runningAppProcessInfo.pid };
				Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(myMempid);

				StringBuffer strbuf = new StringBuffer();
				strbuf.append(" proccess Name:")
						.append(runningAppProcessInfo.processName)
						.append("\n pid:").append(runningAppProcessInfo.pid)
						.append("\n dalvikPrivateDirty:")
						.append(self_mi[0].dalvikPrivateDirty)
						.append("\n dalvikPss:").append(self_mi[0].dalvikPss)
						.append("\n dalvikSharedDirty:")
						.append(self_mi[0].dalvikSharedDirty)
						.append("\n nativePrivateDirty:")
						.append(self_mi[0].nativePrivateDirty)
						.append("\n nativePss:")
						.append(self_mi[0].nativePss / 1024)
						.append("\n nativeSharedDirty:")
						.append(self_mi[0].nativeSharedDirty)
						.append("\n otherPrivateDirty:")
						.append(self_mi[0].otherPrivateDirty)
						.append("\n otherPss:").append(self_mi[0].otherPss)
						.append("\n otherSharedDirty:")
						.append(self_mi[0].otherSharedDirty)
						.append("\n TotalPrivateDirty:")
						.append(self_mi[0].getTotalPrivateDirty())
						.append("\n TotalPss:")
						.append(self_mi[0].getTotalPss())
						.append("\n TotalSharedDirty:")
						.append(self_mi[0].getTotalSharedDirty());

				Log.e("TEST", strbuf.toString());
				System.out.println(strbuf.toString());

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PurchaseHelper gets the first chance at every result; only results it reports as
		// unhandled reach the superclass.
		if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Platform.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Platform.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Platform.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Platform.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Platform.onDestroy();
		purchaseHelper.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key closes the small full screen ad first
		if (keyCode == KeyEvent.KEYCODE_BACK && internalIsFullScreenSmallShowing()) {
			internalHideFullScreenSmall();
			UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "");
			// Returning true consumes the back press so the activity is not closed; the hide
			// itself runs later via the handler, while Unity is told at once so its state matches.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Each action is wrapped so an exception in one message is printed and dropped instead
			// of crashing the app.
			try {
				switch (msg.what) {
				case HANDLER_RATING:
					Intent ratingIntent = new Intent(Intent.ACTION_VIEW);
					String url = "market://details?id=" + getPackageName();

					ratingIntent.setData(Uri.parse(url));
					// Without an app that handles market links, startActivity throws and the user
					// sees a toast instead.
					try {
						startActivity(ratingIntent);
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "Market Not Work",
								Toast.LENGTH_LONG).show();
					}
					break;
				/** show feature view */
				case HANDLER_FEATURE_VIEW_SHOW:
					LogUtils.out("show feature view!");
					// Forwards only when Platform has an activity; the request goes to Platform's
					// own handler as code 5, with the bottom-centre rectangle as the message
					// object.
					if (Platform.getActivity() != null) {
						Platform
								.getHandler(MainActivity.this).sendMessage(
										Message
												.obtain(
														Platform
																.getHandler(MainActivity.this),
														5,
														Var.FEATURE_VIEW_RECT_BOTTOM_CENTER));
					}
					break;
				
				case HANDLER_FEATURE_VIEW_SHOW_RIGHT:

					if (Platform.getActivity() != null) {
						Platform
								.getHandler(MainActivity.this).sendMessage(
										Message
												.obtain(
														Platform
																.getHandler(MainActivity.this),
														5,
														Var.FEATURE_VIEW_RECT_BOTTOM_RIGHT));
					}
					break;
				/** hide feature view */
				case HANDLER_FEATURE_VIEW_HIDE:
					if (Platform.getActivity() != null) {
						Platform.getHandler(MainActivity.this).sendEmptyMessage(6);
					}
					break;
				case HANDLER_MOREGAMES:
					if (Platform.getActivity() != null) {
						Platform.getHandler(MainActivity.this).sendEmptyMessage(2);
					}
					break;
				/** show small full screen with exit */
				case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
					LogUtils.out("show full screen small exit!");
					if (Platform.getActivity() != null) {
						Message message = Platform.getHandler(MainActivity.this)
								.obtainMessage(17, 
										true);
								
						Platform.getHandler(MainActivity.this).sendMessage(
								message);
					}
					break;

				/** show small full screen */
				case HANDLER_FULL_SCREEN_SMALL_SHOW:
					if (Platform.getActivity() != null) {
						Platform.getHandler(MainActivity.this).sendEmptyMessage(9);
						Log.e( "scrren_small_show" , "HANDLER_FULL_SCREEN_SMALL_SHOW!");
					}
					break;
				case HANDLER_FULL_SCREEN_SMALL_HIDE:
					LogUtils.out("hide full screen small");
					if (Platform.getActivity() != null)
						Platform.getHandler(MainActivity.this).sendEmptyMessage(16);
					break;
				case HANDLER_BILLING_CREATE:
					LogUtils.out("handler billing create");
					purchaseHelper.createBilling();
					break;
				
				case HANDLER_VEDIO_PLAY_OVER:
					UnityPlayer.UnitySendMessage("Platform", "VedioPlayOver", "");
				break;
					
				default:
					// billing requests for the coin packs
					if ((msg.what >= 100001) && (msg.what <= 100015)) {
						// Example: code 100003 selects Var.coinSkus[2]; any code outside this
						// range that has no case above is ignored.
						purchaseHelper.callBilling(Var.coinSkus[msg.what - 100001]);
					}
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void internalCreateBilling() {
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}

	/**
	 * id is used directly as the message code: 100001 to 100015 start a coin purchase, but an id
	 * equal to one of the constants above triggers that action instead.
	 */
	public void internalBilling(int id) {
		myHandler.sendEmptyMessage(id);
	}

	public void internalShowFeatureView() {
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
	}
	
	public void internalShowFeatureViewRight()
	{
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW_RIGHT);
	}

 
	public void internalHideFeatureView() {
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
	}

	/**
	 * The ready and showing queries call Platform directly and return at once, unlike the queued
	 * show and hide requests.
	 */
	public boolean internalIsFulScreenSmallReady() {
		return Platform.isFullScreenSmallReady();
	}

	public boolean internalIsFullScreenSmallShowing() {
		return Platform.isFullScreenSmallShowing();
	}

	public void internalShowFullScreenExitSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
	}

	public void internalShowFullScreenSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
	}

	public void internalHideFullScreenSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
	}


	public boolean internalIsAdsFree() {
		return adsFree;
	}

	public long internalGetTimeLeft() {
		return endLoadingTime - System.currentTimeMillis();
	}

	public void internalHideFakeLoading() {
		Log.i("tag", "internalHideFakeLoading");
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);

	}

	/**
	 * Returns the shared static filled in by onCreate or, with server time on, by the listener
	 * once it fires.
	 */
	public long internalGetServerTime() {
		Log.i("tag", " get server time:" + DGlobalPrefences.serverTime);
		return DGlobalPrefences.serverTime;

	}

	public void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}
	
	
	public void internalStartPlayAds()
	{
		// Posted rather than sent, so AdsShowRunnable runs on the main thread; it shows nothing if
		// no ad is ready.
		myHandler.post(new AdsShowRunnable(this));
	}

	public void internalRating() {
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}
	
	public void flurryLog(String event, String value) {
		// The event name doubles as the parameter key: flurryLog("level", "3") logs event level
		// with the map {level=3}.
		flurryLogEventMap(event, event, value);
	}

	public void flurryLogEventMap(String mainEvent, String key, String value) {
		FlurryAgent.logEvent(mainEvent, Collections.singletonMap(key, value));
	}

	public int internalGetBonusCount() {
		// Both bonus methods use serverTime as the current time, so they depend on onCreate having
		// set it.
		return DGlobalPrefences
				.GetBonusDayCount(DGlobalPrefences.serverTime);
	}

	public void internalSetBonusCount() {
		DGlobalPrefences.SetBonusDay(DGlobalPrefences.serverTime);
	}

	public int sscGetAlready() {
		return DGlobalPrefences.GetBonusAlreadyGet();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public void internalSetNotLoginFor24Hours() {
		GameNotification.setNotificationFor24HoursNoLogin(this);
	}
	
	public void internalCancelNotLoginFor24Hours(){
		GameNotification.cancelNotificationFor24HoursNoLogin(this);
	}
	
	
	public void internalSetNotLoginForTimeLimitSale(){
		GameNotification.setNotificationForTimeLimitSale(this);
	}
	
	public void internalCancelNotLoginForTimeLimitSale() {
		GameNotification.cancelNotificationForTimeLimitSale(this);
	}
	
	public boolean checkNetworkState()
	{		
		boolean flag = false;
		
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	
		if (manager.getActiveNetworkInfo() != null) 
			flag = manager.getActiveNetworkInfo().isAvailable();  
	
		return flag;
	}
	
	public boolean internalShouldHaveVideo()
	{
		return ShouldHaveVideo;
	}
	
	public boolean internalIsVedioReady()
	{
		return vedioDownloadOver;
	}
	

	public void setAdsFree(boolean isAdsFree) {
		adsFree = isAdsFree;
		// commit writes synchronously, so the next onCreate reads the new value even if the
		// process ends soon after.
		prefs.edit().putBoolean("adsFree", isAdsFree).commit();
	}
}
