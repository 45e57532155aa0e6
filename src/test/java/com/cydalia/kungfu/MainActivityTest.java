/*
 * Runs MainActivity under Robolectric against the billing, Platform, Flurry, Unity and
 * DGlobalPrefences classes, and checks what it logs, shows, schedules and stores. Most tests start
 * through launch(), which builds the activity and then drains the main looper, so that posted work
 * such as Platform's server-time answer has run before anything is asserted. Results are read back
 * from ShadowLog: UnityPlayer messages under the tag "Unity", Platform's handler under "Platform"
 * and purchase steps under "purchase". RecordedFlurry shadows FlurryAgent and keeps one static
 * list for every test, and PlayStore's paid flag is static too.
 */
package com.cydalia.kungfu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.vending.billing.PlayStore;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordedFlurry.class, instrumentedPackages = "com.flurry.android")
public class MainActivityTest {
	static void idle() {
		// The main looper is Robolectric's paused looper, so Platform's handler messages and the
		// Runnable posted by getServerTime run only when this is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launch() {
		// setup() takes the new activity through create, start, postCreate, resume and visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static boolean logged(String tag, String message) {
		// The whole message must match, so a message naming another SKU or argument does not
		// count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Plays Android's part: runs the store's purchase screen and hands its answer back. */
	static void answerPurchase(MainActivity activity) {
		// This is the buy intent that callBilling started; if none was started it is null and the
		// next line throws.
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		// Only create is needed, because PlayStore's onCreate sets its result and finishes, and
		// that result follows whatever setPaid last set.
		Activity store = Robolectric.buildActivity(PlayStore.class, buy.intent).create().get();
		// The result comes back with the request code of buy.intent, which is 10001, so
		// PurchaseHelper.handleActivityResult takes it.
		shadowOf(activity).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	/** Hands each call on to the real Flurry and keeps it, with what Flurry answered. */
	@Implements(FlurryAgent.class)
	public static class RecordedFlurry {
		/**
		 * This list is shared by all tests and grows with every launch; only the lifecycle test
		 * clears it.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected static void onStartSession(Context context) {
			// The call is passed to the real FlurryAgent first, so the session really starts and
			// isSessionActive reflects it.
			Shadow.directlyOn(FlurryAgent.class, "onStartSession", ClassParameter.from(Context.class, context));
			calls.add("onStartSession");
		}

		@Implementation
		protected static void onEndSession(Context context) {
			Shadow.directlyOn(FlurryAgent.class, "onEndSession", ClassParameter.from(Context.class, context));
			calls.add("onEndSession");
		}

		@Implementation
		protected static FlurryEventRecordStatus logEvent(String id, Map<String, String> params) {
			FlurryEventRecordStatus status = Shadow.directlyOn(FlurryAgent.class, "logEvent",
					ClassParameter.from(String.class, id), ClassParameter.from(Map.class, params));
			// Each entry is the id, then the params map's toString, then the status, for example
			// "Level{stage=3} kFlurryEventRecorded".
			calls.add(id + params + " " + status);
			return status;
		}
	}

	@Test
	public void launch_runsOnCreateWhole() {
		MainActivity activity = launch();
		// Each of these four checks looks for an effect of a different step of onCreate, so
		// together they show onCreate ran to its end.
		assertTrue(logged("Unity", "Platform.SetPhoneBad()"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(activity.internalShouldHaveVideo());
	}

	@Test
	public void lifecycle_opensAndClosesSessions() {
		// Earlier launches have already added onStartSession, so the list is emptied before
		// comparing it whole.
		RecordedFlurry.calls.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(Arrays.asList("onStartSession"), RecordedFlurry.calls);
		assertTrue(FlurryAgent.isSessionActive());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("onStartSession", "onEndSession"), RecordedFlurry.calls);
		// Platform.onDestroy sets its activity to null, which shows the activity's onDestroy
		// reached Platform.
		assertNull(Platform.getActivity());
	}

	@Test
	public void rating_opensMarketOrToasts() {
		MainActivity activity = launch();
		activity.internalRating();
		idle();
		assertEquals("market://details?id=com.cydalia.kungfu", shadowOf(activity).getNextStartedActivity().getDataString());
		// With checkActivities(true), starting an intent that no activity resolves throws, and the
		// activity is expected to answer with the toast instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.internalRating();
		idle();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void featureView_showsAndHides() {
		MainActivity activity = launch();
		// These three calls queue messages 5, 5 and 6 on Platform's handler, and they are logged
		// only after idle.
		activity.internalShowFeatureView();
		activity.internalShowFeatureViewRight();
		activity.internalHideFeatureView();
		idle();
		assertTrue(logged("Platform", "feature view shown at " + Var.FEATURE_VIEW_RECT_BOTTOM_CENTER));
		assertTrue(logged("Platform", "feature view shown at " + Var.FEATURE_VIEW_RECT_BOTTOM_RIGHT));
		assertTrue(logged("Platform", "feature view hidden"));
	}

	@Test
	public void moreGames_showsPage() {
		launch().internalMoreGames();
		idle();
		assertTrue(logged("Platform", "more games shown"));
	}

	@Test
	public void fullScreenSmall_showsHidesAndTakesBackKey() {
		MainActivity activity = launch();
		// It is ready because Platform has held an activity since onCreate.
		assertTrue(activity.internalIsFulScreenSmallReady());
		activity.internalShowFullScreenExitSmall();
		idle();
		assertTrue(logged("Platform", "small full screen shown with exit"));
		activity.internalHideFullScreenSmall();
		activity.internalShowFullScreenSmall();
		idle();
		// The handler takes messages in order, so hide (16) and then show (9) leave the small
		// screen showing.
		assertTrue(activity.internalIsFullScreenSmallShowing());
		// While the small screen shows, back is consumed: it hides the screen and tells Unity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertFalse(activity.internalIsFullScreenSmallShowing());
		assertTrue(logged("Unity", "Platform.HideFullScreenSmallFromAndroid()"));
		// The log is cleared so the next check sees only what this second back press logs.
		ShadowLog.clear();
		// Nothing is showing now, so a full down-and-up back press gets the default handling and
		// finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(logged("Unity", "Platform.HideFullScreenSmallFromAndroid()"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchase_unpaidFailsAndPaidSucceeds() {
		MainActivity activity = launch();
		// The ids 100001 to 100015 map to coinSkus[0] to coinSkus[14], so 100001 buys coins_1; the
		// store answers unpaid, which ends in PurchaseFailed.
		activity.internalBilling(100001);
		idle();
		answerPurchase(activity);
		assertTrue(logged("Unity", "Platform.PurchaseFailed(" + Var.coinSkus[0] + ")"));
		// Paid answers carry RESULT_OK, response 0 and a fresh token that consume accepts once,
		// which ends in PurchaseSuccess(coins_15).
		PlayStore.setPaid(true);
		activity.internalBilling(100015);
		idle();
		answerPurchase(activity);
		// Paid is reset before asserting so that it is reset even if the assertion fails.
		PlayStore.setPaid(false);
		assertTrue(logged("Unity", "Platform.PurchaseSuccess(" + Var.coinSkus[14] + ")"));
	}

	@Test
	public void purchase_errorPaths() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// These ids lie just outside 100001 to 100015, and neither may open the store.
		activity.internalBilling(100000);
		activity.internalBilling(100016);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		Intent other = new Intent("other");
		// Request code 7 is not 10001, so handleActivityResult returns false; the check on "paid"
		// covers both "not paid" and "paid and consumed".
		activity.startActivityForResult(other, 7);
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowLog.getLogsForTag("purchase").stream().noneMatch(item -> item.msg.contains("paid")));
		// After destroy, a buy is expected to fail at once with PurchaseFailed(coins_2), which is
		// callBilling's path when setup is not done.
		controller.pause().stop().destroy();
		activity.internalBilling(100002);
		idle();
		assertTrue(logged("Unity", "Platform.PurchaseFailed(" + Var.coinSkus[1] + ")"));
	}

	@Test
	public void adsFree_lastsToNextLaunch() {
		// Each launch is a new activity, so the flag has to be stored to be seen by the next
		// launch.
		launch().setAdsFree(true);
		MainActivity activity = launch();
		assertTrue(activity.internalIsAdsFree());
		activity.setAdsFree(false);
		assertFalse(launch().internalIsAdsFree());
	}

	@Test
	public void video_playsAndTellsUnity() {
		MainActivity activity = launch();
		// UnityAds.initialize has called onUnityAdsReady, and show reports the finish at once,
		// which leads to VedioPlayOver.
		assertTrue(activity.internalIsVedioReady());
		activity.internalStartPlayAds();
		idle();
		assertTrue(logged("Unity", "Platform.VedioPlayOver()"));
	}

	@Test
	public void loading_hasNoTimeLeft() {
		MainActivity activity = launch();
		activity.internalHideFakeLoading();
		idle();
		assertTrue(activity.internalGetTimeLeft() <= 0);
	}

	@Test
	public void serverTime_isLocalSeconds() {
		// Platform answers in UTC seconds, and local time adds the zone offset: 1000 in a zone of
		// +3600 gives 4600, with 2 seconds of slack.
		long local = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
		assertEquals(local, launch().internalGetServerTime(), 2);
	}

	@Test
	public void dailyBonus_countsConsecutiveDays() {
		MainActivity activity = launch();
		// Day 20000 starts on a multiple of 86400, so +100 stays on day 20000; with no stored day
		// the count is 0.
		long day = 20000 * 86400L;
		DGlobalPrefences.serverTime = day + 100;
		assertEquals(0, activity.internalGetBonusCount());
		assertEquals(0, activity.sscGetAlready());
		activity.internalSetBonusCount();
		// A second call on the same day changes nothing, so the count stays 1.
		activity.internalSetBonusCount();
		assertEquals(1, activity.internalGetBonusCount());
		assertEquals(1, activity.sscGetAlready());
		// Day 20001 is the day after the last bonus day, so the count still reads 1 and already
		// reads 0; taking the bonus makes it 2.
		DGlobalPrefences.serverTime = day + 86400 + 100;
		assertEquals(1, activity.internalGetBonusCount());
		assertEquals(0, activity.sscGetAlready());
		activity.internalSetBonusCount();
		assertEquals(2, activity.internalGetBonusCount());
		// Day 20003 is two days after the last bonus day, so the count reads 0 and the next take
		// restarts at 1.
		DGlobalPrefences.serverTime = day + 3 * 86400;
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		// A new launch keeps the stored days, and +5000 is still day 20003, so the count is 1 and
		// the bonus is already taken.
		activity = launch();
		DGlobalPrefences.serverTime = day + 3 * 86400 + 5000;
		assertEquals(1, activity.internalGetBonusCount());
		assertEquals(1, activity.sscGetAlready());
	}

	@Test
	public void checkNetworkState_followsActiveNetwork() {
		MainActivity activity = launch();
		assertTrue(activity.checkNetworkState());
		// With no active network, the check is expected to return false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.checkNetworkState());
	}

	@Test
	public void reminders_alarmPostsNotificationAndCancels() {
		MainActivity activity = launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		activity.internalSetNotLoginFor24Hours();
		// The 24-hour reminder uses notification id 1, and the time-limit sale fires after 71
		// hours with id 2.
		assertReminder(activity, alarms, 24, 1);
		activity.internalCancelNotLoginFor24Hours();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		activity.internalSetNotLoginForTimeLimitSale();
		assertReminder(activity, alarms, 71, 2);
		activity.internalCancelNotLoginForTimeLimitSale();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	static void assertReminder(MainActivity activity, ShadowAlarmManager alarms, long hours, int id) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 24 hours is 86,400,000 ms ahead, allowed to be within 5 seconds.
		assertEquals(System.currentTimeMillis() + hours * 3600000, alarm.getTriggerAtMs(), 5000);
		// Firing sends the alarm's PendingIntent, and idle lets its receiver post the
		// notification.
		alarms.fireAlarm(alarm);
		idle();
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		assertEquals(R.layout.my_notification, notification.contentView.getLayoutId());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void analytics_recordsFlurryEvents() {
		MainActivity activity = launch();
		activity.flurryLog("BuyCoins", "coins_1");
		activity.flurryLogEventMap("Level", "stage", "3");
		// flurryLog sends the event under the id with the map {id=value}.
		assertTrue(RecordedFlurry.calls.contains("BuyCoins{BuyCoins=coins_1} kFlurryEventRecorded"));
		assertTrue(RecordedFlurry.calls.contains("Level{stage=3} kFlurryEventRecorded"));
	}
}
