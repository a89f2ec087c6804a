/*
 * Seeds the server with two notices for teacher 20001, one in plain text and one as JSON. It then
 * logs in over a database set back to version 5 with both message tables dropped, so the app has
 * to upgrade it before it can store them. The 系统通知 and 评课消息 rows are found by name, their text and
 * unread markers are checked, and the system row is opened by clicking its list position.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.RecentlyActivity;
import com.dalrilio.RecentlySystomActivity;
import com.dalrilio.TopActivity;
import com.renlelin.adapter.DatabaseHelper;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * System notices the server kept for the teacher (an online teaching-research invitation, a
 * lesson-review notice) reach him at login as the 系统通知 and 评课消息 rows, kept in a database an older
 * version left; 系统通知 opens the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticesTest {

	/**
	 * Scans recentlyList in order and returns the first index whose getSayname matches; if none
	 * matches, the AssertionError names the missing row.
	 */
	private static int row(RecentlyActivity recent, String name) {
		for (int i = 0; i < recent.recentlyList.size(); i++)
			if (recent.recentlyList.get(i).getSayname().equals(name))
				return i;
		throw new AssertionError("no row " + name);
	}

	@Test
	public void noticesKeptForTheTeacherShowAtLogin() throws Exception {
		// Server fixture with two notices addressed to 20001, from 10001 and from 10002; the
		// second body is JSON carrying content, status, msgid, title and type.
		AppDriver.accounts("(friend 10001 10002)", "$1\nnotice 20001 10001 105 李明邀请您参加在线教研\n"
				+ "notice 20001 10002 107 {\"content\":\"周五第三节公开课评课\",\"status\":0,\"msgid\":3,\"title\":\"评课通知\",\"type\":1}");

		AppDriver driver = new AppDriver();
		// the database as version 5 left it, before the message tables: the app upgrades it
		DatabaseHelper helper = DatabaseHelper.getInstance(driver.app);
		// Creates the directory above DATABASE_NAME so getWritableDatabase can create the file.
		new java.io.File(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
		SQLiteDatabase old = helper.getWritableDatabase();
		old.execSQL("drop table recently_message_tb");
		old.execSQL("drop table recently_pk_message_tb");
		// After version 5 is set and the helper is closed, the next open by the helper compares
		// its own version against 5, so login goes through the upgrade path.
		old.setVersion(5);
		helper.close();
		TopActivity top = driver.loginAs("20001", "123456");
		top.findViewById(R.id.main_information).performClick();
		RecentlyActivity recent = OverallSituation.recentlyActivity;
		FrameLayout parent = new FrameLayout(top);

		int system = row(recent, "系统通知");
		View view = recent.friendAdapter.getView(system, null, parent);
		assertEquals("李明邀请您参加在线教研", ((TextView) view.findViewById(R.id.listview_item_autograph)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.num_iv).getVisibility());
		view = recent.friendAdapter.getView(row(recent, "评课消息"), null, parent);
		assertEquals(View.VISIBLE, view.findViewById(R.id.num_iv).getVisibility());
		// Exactly one unread lesson-review message must be counted.
		assertEquals(1, top.adapter.selectPKMessageCount());

		// In sliderLv the notice views come before the recent rows, so the click position adds
		// noticeViewList.size(); with two notice views, row 0 is position 2.
		recent.sliderLv.performItemClick(view, recent.noticeViewList.size() + system, 0);
		RecentlySystomActivity list = (RecentlySystomActivity) driver.next();
		ListView rows = (ListView) list.findViewById(R.id.sliderLv);
		// Starts after any header views so the first data row is rendered.
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("李明", ((TextView) first.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("李明邀请您参加在线教研", ((TextView) first.findViewById(R.id.listview_item_autograph)).getText().toString());
	}
}
