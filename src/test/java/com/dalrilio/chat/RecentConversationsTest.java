/*
 * Checks the recent-conversations list from start to finish. A peer sends a chat to account 10001
 * while 10001 is logged out. When 10001 logs in, the message must appear as one row, with an
 * unread dot on both the row and the messages tab. Tapping the row opens the chat, which holds
 * that single message. Going back clears the row's dot. Clicking the row's holder removes the row
 * and also the stored chat between the two accounts.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChatSingle;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab lists the chats kept offline for the user, with a red dot; a tap opens the chat, a swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
public class RecentConversationsTest {

	@Test
	public void offlineChatsShowWithADotOpenAndDelete() throws Exception {
		AppDriver driver = new AppDriver();
		Peer zhao = new Peer("10002");
		// The receiver, 10001, has not logged in yet, so this message can only reach him after his
		// login below.
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "明天带尺子", "-1");
		zhao.logout();

		TopActivity top = driver.loginAs("10001", "123456");
		com.dalrilio.RecentlyActivity recent = OverallSituation.recentlyActivity;
		assertEquals(1, recent.recentlyList.size());
		FrameLayout parent = new FrameLayout(top);
		View row = recent.friendAdapter.getView(0, null, parent);
		assertEquals("赵雪", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("明天带尺子", ((TextView) row.findViewById(R.id.listview_item_autograph)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.num_iv).getVisibility());
		assertEquals(View.VISIBLE, top.main_information_point.getVisibility());

		// Positions in sliderLv count the notice views first, so the first chat row sits at
		// noticeViewList.size().
		recent.sliderLv.performItemClick(row, recent.noticeViewList.size(), 0);
		ChatSingle chat = (ChatSingle) driver.next();
		assertEquals(1, chat.chatArrayList.size());
		assertEquals("明天带尺子", chat.chatArrayList.get(0).getChatcontent());
		chat.findViewById(R.id.main_header_back).performClick();
		driver.idle();

		// The row is rebuilt from the adapter so the assertion sees the state after the chat was
		// read, not the view made before it.
		row = recent.friendAdapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.num_iv).getVisibility());
		row.findViewById(R.id.holder).performClick();
		assertEquals(0, recent.recentlyList.size());
		// selectChatSingle must return nothing for the 10001–10002 pair, so the delete also
		// cleared the stored messages, not only the list row.
		assertTrue(top.adapter.selectChatSingle(10001, 10002, 0, 10).isEmpty());
	}
}
