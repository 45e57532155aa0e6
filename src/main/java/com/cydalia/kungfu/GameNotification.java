/*
 * Schedules and cancels two one-shot wake-up alarms that later fire the LoginFor24Notification and
 * LimitTimeSale receivers. Each setter and its canceller build an identical broadcast
 * PendingIntent (same receiver class, request code 0), so cancel matches the alarm set earlier.
 * Calling a setter again replaces the pending alarm rather than adding a second one.
 */
package com.cydalia.kungfu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GameNotification
{
	private static final long Second10 = 1000 * 10;
	private static final long Hour24 = 1000 * 60 * 60 * 24;
	private static final long Hour8 = 1000 * 60 * 60 * 8;
	private static final long Day7 = 1000 * 60 * 60 * 24 * 7;
	
	
	public static AlarmManager getAlarmManager(Context ctx)
	{
		return (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	}
	
	public static void setNotificationFor24HoursNoLogin(Context ctx)
	{
		AlarmManager am = getAlarmManager(ctx);
		Intent i = new Intent(ctx, LoginFor24Notification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		// RTC_WAKEUP counts wall-clock time and wakes the device; Hour24 is 86,400,000 ms, so the
		// reminder fires one day after this call.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+Hour24, pendingIntent);
	}	
	
	public static void cancelNotificationFor24HoursNoLogin(Context ctx)
	{
		AlarmManager am = getAlarmManager(ctx);
		Intent i = new Intent(ctx, LoginFor24Notification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		am.cancel(pendingIntent);
	}
	
	
	public static void setNotificationForTimeLimitSale(Context ctx)
	{
		AlarmManager am = getAlarmManager(ctx);
		Intent i = new Intent(ctx, LimitTimeSale.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+259200000L-3600000L, pendingIntent);//3 days minus 1 hour later
	}
	
	public static void cancelNotificationForTimeLimitSale(Context ctx)
	{
		AlarmManager am = getAlarmManager(ctx);
		Intent i = new Intent(ctx, LimitTimeSale.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		am.cancel(pendingIntent);
	}
}
