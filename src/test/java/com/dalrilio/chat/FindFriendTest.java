/*
 * Walks the add-friend search opened from the contacts list header. An empty query leaves only the
 * footer with 查找无数据, a name query finds friend 赵雪 labelled 聊天, and a number query finds stranger
 * 10003 labelled 加好友, whose button sends a request that the peer receives from 10001. The screen
 * is then reopened without giving any view focus, and search must still work.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AddFriendlAddActivity;
import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/** 新的朋友 → search by name or number; a stranger gets 加好友 (the request reaches him), a friend 聊天; an empty search finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {

	/**
	 * Sets the query, presses find, then drains the looper, so the results and the footer are
	 * updated before the caller reads them.
	 */
	private static void search(AppDriver driver, AddFriendlAddActivity find, String text) {
		((EditText) find.findViewById(R.id.add_text)).setText(text);
		find.findViewById(R.id.add_find).performClick();
		driver.idle();
	}

	private static String footer(AddFriendlAddActivity find) {
		return ((TextView) find.findViewById(R.id.refresh_list_footer_text)).getText().toString();
	}

	@Test
	public void findAndAddAFriend() throws Exception {
		AppDriver driver = new AppDriver();
		Peer sun = new Peer("10003");
		TopActivity top = driver.loginAs("10001", "123456");
		ListView contacts = (ListView) top.findViewById(R.id.frieng_list);
		// Position 0 of the contacts list is its header row; clicking it opens
		// AddFriendlAddActivity.
		View header = contacts.getAdapter().getView(0, null, contacts);
		contacts.performItemClick(header, 0, 0);
		AddFriendlAddActivity find = (AddFriendlAddActivity) driver.next();
		// Focus is given to the query field on this first visit only; the second visit leaves it
		// unset.
		shadowOf(find).setCurrentFocus(find.findViewById(R.id.add_text));
		ListView results = (ListView) find.findViewById(R.id.add_list);

		search(driver, find, "");
		assertEquals("查找无数据。", footer(find));
		assertEquals(1, results.getAdapter().getCount()); // the footer alone

		search(driver, find, "赵");
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("赵雪", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("聊天", ((TextView) row.findViewById(R.id.listview_item_add)).getText().toString());
		// A single match loads everything, so the footer switches to the all-loaded text.
		assertEquals("已经全部加载完毕。", footer(find));

		search(driver, find, "10003");
		row = results.getAdapter().getView(0, null, results);
		assertEquals("孙浩", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("加好友", ((TextView) row.findViewById(R.id.listview_item_add)).getText().toString());
		row.findViewById(R.id.listview_item_add).performClick();
		driver.idle();
		// Success shows both as the toast and as the stranger's AddFriendQuery event naming 10001
		// as sender.
		assertEquals("已发送加好友申请!", ShadowToast.getTextOfLatestToast());
		ClsNet.TNConnEventData_SpeakInfo request = sun.speak(ClsNet.NConnEvent_OnRcv_AddFriendQuery);
		assertNotNull(request);
		assertEquals(10001, request.fromuserid);

		// Back, and in again: on a device no view holds focus until one is touched.
		find.findViewById(R.id.main_header_back).performClick();
		driver.idle();
		// A fresh header view is built from the adapter for the second click.
		contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
		find = (AddFriendlAddActivity) driver.next();
		results = (ListView) find.findViewById(R.id.add_list);
		search(driver, find, "赵");
		row = results.getAdapter().getView(0, null, results);
		assertEquals("赵雪", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
	}
}
