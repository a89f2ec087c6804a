/*
 * Keeps the screen awake and the keyguard off while started: onStart takes a dim wake lock and a
 * keyguard lock, and onDestroy restores both. onCreate must run first, since it fetches the two
 * system services onStart uses.
 */
package com.renlelin.util;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class ScreenService extends Service {

    public PowerManager.WakeLock wakeLock;
    private PowerManager pm;

    KeyguardManager mKeyguardManager=null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not offered; the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        super.onCreate();
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId) {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, not only keeps it on. A
        // second onStart releases the earlier wakeLock before replacing it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = this.pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");//WakeLock对象,
        wakeLock.acquire();
        // Re-enabling the earlier keyguard lock first keeps repeated starts from leaving an older
        // lock still disabling the keyguard.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
        mKeyguardLock.disableKeyguard();
    }
    @Override
    public void onDestroy() {
    	// Both locks are set only in onStart, so this relies on onStart having run.
    	mKeyguardLock.reenableKeyguard();
    	wakeLock.release();//释放
        super.onDestroy();
    }
}
