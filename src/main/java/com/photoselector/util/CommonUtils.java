package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Starting the picker and preview screens, and the network check the class feed uses before
 * playing a video.
 */
public class CommonUtils {

	/** 打开页面，bundle 作为 extras 传入 */
	public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context such as a service or the application
		// needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开页面并等待结果; type goes in as the int extra "type" (PhotoSelectorActivity: 1 picks
	 * several pictures, any other value one).
	 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int type) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 当前是否为WiFi网络 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as not WiFi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Mobile data, or WiFi that is not yet connected, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
