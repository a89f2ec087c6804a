/*
 * Sorts the notification broadcasts by action: a click calls openApp with the type extra (-1 when
 * absent), a dismissal is only logged. openApp is package-private so the new-message receiver can
 * share it.
 */
package com.renlelin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 通知栏消息(TopActivity.showNotification)的点击与清除。点击时像点桌面图标一样把应用带到前台：
 * 应用在运行就回到原来的界面，否则从启动页开始。
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int type = intent.getIntExtra("type", -1);
		if ("notification_clicked".equals(action)) {
			openApp(context, type);
		} else if ("notification_cancelled".equals(action)) {
			Log.e("yang", "通知被清除 type:" + type);
		}
	}

	static void openApp(Context context, int type) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A package without a launch activity does nothing; NEW_TASK below is required to start an
		// activity from a receiver's context.
		if (launch == null) {
			return;
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launch.putExtra("type", type);
		context.startActivity(launch);
	}
}
