/*
 * Handles the click and dismissal broadcasts of the new-message notification: a click passes its
 * type to NotificationBroadcastReceiver.openApp, a dismissal is only logged, and a missing type
 * extra reads as -1.
 */
package com.renlelin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * "您有新的消息"通知(type 2)的点击与清除：点击时把应用带到前台
 */
public class NewNotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int type = intent.getIntExtra("type", -1);
		if ("notification_clicked".equals(action)) {
			NotificationBroadcastReceiver.openApp(context, type);
		} else if ("notification_cancelled".equals(action)) {
			Log.e("yang", "新消息通知被清除 type:" + type);
		}
	}
}
