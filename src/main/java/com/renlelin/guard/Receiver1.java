/*
 * Broadcast receiver whose onReceive does nothing; the daemon configuration names it for process1.
 */
package com.renlelin.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
    }
}
