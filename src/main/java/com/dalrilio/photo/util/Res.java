/*
 * Looks up resource ids by name through the application Context saved by init. getLayoutID called
 * before init throws, because mContext is still null.
 */
package com.dalrilio.photo.util;

import android.content.Context;

/**
 * 按名称取资源id，需先调用init保存应用的Context
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 布局名称(如"list_say_me_item")对应的R.layout id，没有时为0
	 */
	public static int getLayoutID(String layoutName) {
		return mContext.getResources().getIdentifier(layoutName, "layout", mContext.getPackageName());
	}
}
