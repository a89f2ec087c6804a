/*
 * Sends three messages from 10001 to 10002, then works the long-press menu through three helpers.
 * find locates a message by exact content, longPress builds its row and long-clicks the detail
 * view, and Contacts.tapMenu picks an entry. Delete removes a message from the list and from
 * storage, and revoke replaces it with a notice and sends its item id to the peer. A message dated
 * three minutes back refuses revoke, and the peer's own revoke replaces his message in the chat.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChatSingle;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.bean.ChatSingleBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/** The long-press menu of a message: delete it, revoke one's own (only within two minutes); the friend's revoke reaches the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest {

	/**
	 * Linear search by exact content that returns the first index, or -1. Callers either assert on
	 * the result or pass it to getView, which fails on -1.
	 */
	private static int find(ChatSingle chat, String content) {
		for (int i = 0; i < chat.chatArrayList.size(); i++)
			if (chat.chatArrayList.get(i).getChatcontent().equals(content))
				return i;
		return -1;
	}

	private static void longPress(ChatSingle chat, String content) {
		// getView needs a parent, so a fresh FrameLayout is given; the row is used only for its
		// long click.
		View row = chat.adapter.getView(find(chat, content), null, new FrameLayout(chat));
		row.findViewById(R.id.messagedetail).performLongClick();
	}

	private static void send(AppDriver driver, ChatSingle chat, String text) {
		chat.msg_et.setText(text);
		chat.findViewById(R.id.send_btn).performClick();
		driver.idle();
	}

	@Test
	public void deleteAndRevokeMessages() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		Peer zhao = new Peer("10002");
		Contacts.member("我的好友", 10002).performClick();
		((FriendInfoActivity) driver.next()).findViewById(R.id.info_send_chat).performClick();
		ChatSingle chat = (ChatSingle) driver.next();
		send(driver, chat, "第一条");
		send(driver, chat, "第二条");
		send(driver, chat, "第三条");

		longPress(chat, "第一条");
		Contacts.tapMenu("删除");
		assertEquals(-1, find(chat, "第一条"));
		// Two stored rows remain for the 10001/10002 pair after one of the three is deleted.
		assertEquals(2, top.adapter.selectChatSingleCount(10001, 10002));

		// The item id is read before the revoke, because the revoked entry's item id becomes 0.
		long item = chat.chatArrayList.get(find(chat, "第二条")).getItemid();
		longPress(chat, "第二条");
		Contacts.tapMenu("撤销");
		driver.idle();
		int i = find(chat, "你撤回了一条消息");
		assertEquals(0, chat.chatArrayList.get(i).getItemid());
		View row = chat.adapter.getView(i, null, new FrameLayout(chat));
		assertEquals(View.VISIBLE, row.findViewById(R.id.listview_chexiao).getVisibility());
		assertEquals(item, zhao.speak(ClsNet.NConnEvent_OnRcv_CheXiao).itemid);

		// sent three minutes ago: too late to revoke
		ChatSingleBean third = chat.chatArrayList.get(find(chat, "第三条"));
		// The send time is set 180000 ms, three minutes, into the past in yyyy-MM-dd HH:mm:ss
		// form, which is beyond the two-minute limit.
		third.setChatdate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 180000)));
		longPress(chat, "第三条");
		Contacts.tapMenu("撤销");
		driver.idle();
		assertEquals("发送时间超过2分钟，无法撤销。", ShadowToast.getTextOfLatestToast());
		assertTrue(find(chat, "第三条") >= 0);

		// the friend takes back what he sent
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "发错了", "-3");
		driver.idle();
		// The peer's message is received first, so its item id can be read from the app's list and
		// passed to NConnCheXiao.
		long his = chat.chatArrayList.get(find(chat, "发错了")).getItemid();
		zhao.net.NConnCheXiao(zhao.handle, 1, his, 10001);
		driver.idle();
		assertEquals(-1, find(chat, "发错了"));
		assertNotNull(chat.chatArrayList.get(find(chat, "\"赵雪\"撤回了一条消息")));
		assertEquals("\"赵雪\"撤回了一条消息", ((TextView) chat.adapter.getView(find(chat, "\"赵雪\"撤回了一条消息"), null,
				new FrameLayout(chat)).findViewById(R.id.listview_chexiao)).getText().toString());
	}
}
