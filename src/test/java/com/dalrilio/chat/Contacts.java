package com.dalrilio.chat;

import android.view.View;
import android.widget.FrameLayout;

import com.dalrilio.FriendActivity;
import com.renlelin.util.OverallSituation;

import cn.renlelin.ClsNet;

/** What the user sees on the contacts tab: the groups' header rows and their member rows. */
public class Contacts {

	/**
	 * Null until the contacts tab has been created.
	 */
	static FriendActivity tab() {
		return OverallSituation.friendActivity;
	}

	/** The header row of a group (friend group or class/grade/school group) with this name. */
	static View group(String name) {
		FriendActivity f = tab();
		for (int g = 0; g < f.exAdapter.getGroupCount(); g++) {
			// Each header is inflated fresh under a throwaway parent, which needs
			// TopActivity.topActivity set, so call this after login.
			View v = f.exAdapter.getGroupView(g, true, null, new FrameLayout(com.dalrilio.TopActivity.topActivity));
			if (((android.widget.TextView) v.findViewById(com.dalrilio.R.id.group_name)).getText().toString().equals(name))
				return v;
		}
		throw new AssertionError("no group " + name);
	}

	/**
	 * Returns -1 when no group has that name.
	 */
	static int groupIndex(String name) {
		FriendActivity f = tab();
		for (int g = 0; g < f.exAdapter.getGroupCount(); g++) {
			View v = f.exAdapter.getGroupView(g, true, null, new FrameLayout(com.dalrilio.TopActivity.topActivity));
			if (((android.widget.TextView) v.findViewById(com.dalrilio.R.id.group_name)).getText().toString().equals(name))
				return g;
		}
		return -1;
	}

	/** The member row of a user in the named group, or null when the user is not listed there. */
	static View member(String group, long userid) {
		FriendActivity f = tab();
		// A missing group gives -1, which skips the loop and returns null.
		int g = groupIndex(group);
		for (int c = 0; g >= 0 && c < f.exAdapter.getChildrenCount(g); c++)
			if (((ClsNet.TNConnEventData_MyFriendInfo) f.exAdapter.getChild(g, c)).userid == userid)
				return f.exAdapter.getChildView(g, c, false, null, new FrameLayout(com.dalrilio.TopActivity.topActivity));
		return null;
	}

	/** Runs the main thread's queue until the condition holds (work done on other threads, such as image compression, posts back later). */
	static void until(com.dalrilio.AppDriver driver, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Waits up to 200 rounds of 25 ms, then does one last idle and check so late posts are
		// seen.
		for (int i = 0; i < 200 && !done.call(); i++) {
			driver.idle();
			Thread.sleep(25);
		}
		driver.idle();
		if (!done.call())
			throw new AssertionError("timed out");
	}

	/** Taps the i-th item of the dialog showing now (the chat's message menu, the pickers). */
	static void tapMenu(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView l = (android.widget.ListView) d.findViewById(com.dalrilio.R.id.dialog_list);
		// A row is either a plain TextView or a layout holding school_dialog_text; either way it
		// must match the text exactly.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString().equals(text)
					: v.findViewById(com.dalrilio.R.id.school_dialog_text) != null
							&& ((android.widget.TextView) v.findViewById(com.dalrilio.R.id.school_dialog_text)).getText().toString().equals(text)) {
				// Goes through the list's item listener, the same path a tap takes.
				l.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
