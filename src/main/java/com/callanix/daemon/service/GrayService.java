package com.callanix.daemon.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service of the :gray process, started beside WhiteService and BackgroundService
 * (TopActivity, DaemonService): it runs in the foreground so that its process is kept.
 */
public class GrayService extends Service {
    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(GRAY_SERVICE_ID, new Notification());
        // START_STICKY asks the system to recreate the service after its process has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started, never bound, so binding is refused with null.
        return null;
    }
}
