/*
 * Posts the limited-time-sale reminder when its alarm broadcast arrives, building a notification
 * with a custom layout whose tap reopens MainActivity. onReceive only delegates to
 * notificationMessage, which does all the work.
 */
package com.cydalia.kungfu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Fired by the alarm from GameNotification.setNotificationForTimeLimitSale; posts the sale reminder.
 */
public class LimitTimeSale extends BroadcastReceiver{

	/**
	 * Id 2 differs from the 24-hour reminder's id 1, so the two can show together, while a repeat
	 * of this one replaces its earlier copy.
	 */
	private static final int NOTIFICATION_FLAG = 2;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		notificationMessage(context);
		
	}
	
	private void notificationMessage(Context context){
		Intent appIntent = new Intent(context, MainActivity.class);
		PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification customNotification = new Notification();
		// The icon is the small status-bar image, and tickerText appears briefly when the
		// notification is first posted.
		customNotification.icon = R.drawable.app_icon;
		customNotification.tickerText = "IMMORTAL FIGHT";
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.my_notification);
		contentView.setTextViewText(R.id.text_content, "The limited time offer is coming to an end, do not miss it!");
		contentView.setImageViewResource(R.id.my_icon, R.drawable.app_icon);
		customNotification.contentView = contentView;
		
		// Tapping the notification fires this PendingIntent and opens MainActivity.
		customNotification.contentIntent = appPendingIntent;
		
		mNM.notify(NOTIFICATION_FLAG, customNotification);
	}
}
