package com.renlelin.guard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service named in the daemon configuration for process2 (MyApplication1); the daemon pair keeps it
 * and Service1 alive. It only stays started, and is not bound.
 */
public class Service2 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed; the restart may bring a null
		// intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is only started.
		return null;
	}
}
