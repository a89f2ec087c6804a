/*
 * Keeps the app running in the background as a foreground service with a notification. onCreate
 * makes sure a low-importance channel exists, then starts the foreground state with a notification
 * on that channel. onBind returns null, so the service can only be started, not bound.
 */
package com.renlelin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalrilio.R;
import com.dalrilio.TopActivity;

/**
 * 程序在后台运行
 * */
public class JurisdictionService extends Service
{

	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Notification notification= new Notification(0, "", System.currentTimeMillis());  
		Intent notificationIntent = new Intent(this, TopActivity.class);  
        PendingIntent pi= PendingIntent.getActivity( this,0, notificationIntent,0); 
        notification.flags = notification.FLAG_AUTO_CANCEL;    
        // The base class's return value decides how the system treats the service after its
        // process is killed.
        return super.onStartCommand(intent, 1, startId);  
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() 
	{
		// Notification channels exist only from API 26, and older versions ignore the channel id
		// given to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("jurisdiction", "程序在后台运行", NotificationManager.IMPORTANCE_LOW));
		}
		Notification notification= new NotificationCompat.Builder(this, "jurisdiction").setSmallIcon(R.drawable.icon).build();
		// startForeground needs a nonzero id, and this id is reused every time the service is
		// created.
		startForeground(11111111, notification);	
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

}
