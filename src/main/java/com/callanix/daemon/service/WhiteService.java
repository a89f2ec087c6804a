/*
 * Does the same watchdog job as the sibling service: a Timer task checks the running processes
 * every 5000 ms, with the first check at once, and starts DaemonService when the daemon process is
 * missing. Each run also prints markers and its result to stdout. onDestroy cancels the timer,
 * which ends the checks.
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

public class WhiteService extends Service {
    private static final String TAG = WhiteService.class.getSimpleName();
    private ActivityManager mActivityManager = null;// 用于获取进程的信息
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onCreate() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Printed on every run, which gives one stdout line per five-second tick.
                System.out.println("****WhiteService***");
                mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
                if (!getProcess(listOfProcesses)) {
                    startService(new Intent(WhiteService.this,DaemonService.class));
                }
            }
        };
        // The Timer thread may run the first check before super.onCreate returns, because the
        // delay is zero.
        mTimer.schedule(mTimerTask,0,5000);
        super.onCreate();
    }

    /**
     * Same check as in BackgroundService: exact match on "com.dalrilio:daemon"; the printed result
     * is for debugging only.
     */
    private boolean getProcess(List<ActivityManager.RunningAppProcessInfo> listOfProcesses) {
        boolean bool = false;
        for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
            if (process.processName.equals("com.dalrilio:daemon")) {
                bool = true;
            }
        }
        System.out.println("-***********"+bool);
        return bool;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: any intent makes onBind throw.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // A run already in progress is not interrupted by cancel and may still finish. No run
        // starts after this call.
        mTimer.cancel();
        Log.i(TAG,"WhiteService->onDestroy");
        super.onDestroy();
    }
}
