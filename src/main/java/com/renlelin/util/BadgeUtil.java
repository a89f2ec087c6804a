/*
 * Lazily created singleton whose three vendor-named methods all forward to one private setBadge,
 * so which method is called makes no difference.
 */
package com.renlelin.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 应用图标未读角标。ShortcutBadger按当前桌面(索尼、三星、华为等)发出对应的角标广播，
 * 桌面不支持角标时不做任何事。数量为0时清除角标。
 */
public class BadgeUtil {

	private static BadgeUtil badgeUtil = null;

	public static synchronized BadgeUtil getInstance() {
		if (badgeUtil == null) {
			badgeUtil = new BadgeUtil();
		}
		return badgeUtil;
	}

	public void sendToSony(Context context, int count) {
		setBadge(context, count);
	}

	public void sendToSamsumg(Context context, int count) {
		setBadge(context, count);
	}

	public void sendToHuawei(Context context, int count) {
		setBadge(context, count);
	}

	private void setBadge(Context context, int count) {
		// Any count of zero or below clears the badge instead of showing a number.
		if (count > 0) {
			ShortcutBadger.applyCount(context, count);
		} else {
			ShortcutBadger.removeCount(context);
		}
	}
}
