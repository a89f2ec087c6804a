/*
 * Watches for the daemon process and restarts it: from onCreate until onDestroy, a Timer thread
 * checks the running app processes and starts DaemonService whenever none has the daemon name.
 * onDestroy cancels that timer.
 */
package com.callanix.daemon.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belsavan.service.DaemonService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundService extends Service {
    private static final String TAG = BackgroundService.class.getSimpleName();
    /**
     * Set again on every timer run, and only from the Timer thread.
     */
    private ActivityManager mActivityManager = null;// 用于获取进程的信息
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onCreate() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every 5000 ms, with the first run at once, and restarts
                // DaemonService whenever the "com.dalrilio:daemon" process is not running.
                mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
                if (!getProcess(listOfProcesses)) {
                    startService(new Intent(BackgroundService.this,DaemonService.class));
                }
            }
        };
        // Runs with no delay and then every 5000 ms. The schedule uses a fixed delay, so a slow
        // run pushes the later runs back.
        mTimer.schedule(mTimerTask,0,5000);
        super.onCreate();
    }

    /**
     * Returns true if any entry's processName exactly equals the daemon name. Scanning goes on
     * after a match. An empty list gives false, which makes the caller start DaemonService.
     */
    private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> listOfProcesses) {
        boolean bool = false;
        for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
            if (process.processName.equals("com.dalrilio:daemon")) {
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started: onBind throws for every intent.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        // Without this cancel, the Timer thread would keep polling after the service is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
}
