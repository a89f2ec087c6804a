package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChatSingle;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.R;
import com.dalrilio.RecentlyActivity;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: what another account sends reaches the user: into the open chat, or, with the chat closed,
 * into the messages tab with a red dot and a notification; a class group message marks the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	@Test
	public void messagesFromAnotherAccountArrive() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		Peer zhao = new Peer("10002");
		RecentlyActivity recent = OverallSituation.recentlyActivity;

		Contacts.member("我的好友", 10002).performClick();
		((FriendInfoActivity) driver.next()).findViewById(R.id.info_send_chat).performClick();
		ChatSingle chat = (ChatSingle) driver.next();
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "作业写完了吗", "-5");
		driver.idle();
		assertEquals("作业写完了吗", chat.chatArrayList.get(chat.chatArrayList.size() - 1).getChatcontent());
		assertEquals("list_say_he_item", chat.chatArrayList.get(chat.chatArrayList.size() - 1).getLayout());
		chat.findViewById(R.id.main_header_back).performClick();
		driver.idle();

		NotificationManager notifications = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
		int before = shadowOf(notifications).size();
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "在吗", "-6");
		driver.idle();
		View row = recent.friendAdapter.getView(0, null, new FrameLayout(top));
		assertEquals("赵雪", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.listview_item_autograph)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.num_iv).getVisibility());
		assertEquals(View.VISIBLE, top.main_information_point.getVisibility());
		assertEquals(before + 1, shadowOf(notifications).size());

		long classChannel = 1000000000000L + 1701;
		zhao.net.NConnSpeakInChannel(zhao.handle, classChannel, "班会改到周五", "-7");
		driver.idle();
		row = recent.friendAdapter.getView(0, null, new FrameLayout(top));
		assertEquals("初一(1)班", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("赵雪 : 班会改到周五", ((TextView) row.findViewById(R.id.listview_item_autograph)).getText().toString());
		assertTrue(Control.getSingleton().group_new_msg.contains(classChannel));
		assertEquals(View.VISIBLE, top.main_friend_point.getVisibility());
	}
}
