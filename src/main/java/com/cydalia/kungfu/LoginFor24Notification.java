/*
 * Posts the come-back reminder when the 24-hour alarm broadcast arrives. onReceive delegates to
 * notificationMessage, which fills the shared my_notification layout with a fixed message and the
 * app icon. It then attaches a PendingIntent that reopens MainActivity and posts the result
 * through NotificationManager.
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
 * Fired by the alarm from GameNotification.setNotificationFor24HoursNoLogin.
 */
public class LoginFor24Notification extends BroadcastReceiver{

	/**
	 * Id 1 keeps this reminder separate from the sale reminder's id 2; a later post with id 1
	 * replaces the one still shown.
	 */
	private static final int NOTIFICATION_FLAG = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		notificationMessage(context);
		
	}
	
	private void notificationMessage(Context context){
		Intent appIntent = new Intent(context, MainActivity.class);
		PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification customNotification = new Notification();
		customNotification.icon = R.drawable.app_icon;
		customNotification.tickerText = "IMMORTAL FIGHT";
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.my_notification);
		contentView.setTextViewText(R.id.text_content, "You must have a good rest my lord, but the enemies are coming!");
		contentView.setImageViewResource(R.id.my_icon, R.drawable.app_icon);
		customNotification.contentView = contentView;
		
		customNotification.contentIntent = appPendingIntent;
		
		mNM.notify(NOTIFICATION_FLAG, customNotification);
	}
}
