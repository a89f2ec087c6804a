/*
 * Logs in as account 10001 while a second connection for 10002 sends to it, and checks that each
 * delivery lands where the current screen puts it. With the chat open, a text is added to
 * chatArrayList as the other side's bubble. A photo attachment becomes an "[img:" entry whose
 * thumbnail loads on first render and whose tap starts PhotoPreviewActivity, and a file entry
 * shows the progress dialog when tapped. Once the chat is closed, a text becomes row 0 of the
 * recent adapter with unread markers and one more notification, and a channel message puts its
 * group there and records the channel in group_new_msg.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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

import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What another account sends reaches the user: into the open chat, or, with the chat closed,
 * into the messages tab (a photo opens full size, a file is fetched), with a red dot and a notification; a class group message marks the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

	@Test
	public void messagesFromAnotherAccountArrive() throws Exception {
		AppDriver driver = new AppDriver();
		// Gives external storage StatFs figures (1 << 20 blocks, half free and available), so that
		// free-space queries against it return room rather than nothing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		TopActivity top = driver.loginAs("10001", "123456");
		// A separate connection for the second account; its net and handle send to 10001 the way
		// another user would.
		Peer zhao = new Peer("10002");
		RecentlyActivity recent = OverallSituation.recentlyActivity;

		// Opens the friend's info page and then the chat; driver.next() returns the activity that
		// the previous click started, so these steps must stay in this order.
		Contacts.member("我的好友", 10002).performClick();
		((FriendInfoActivity) driver.next()).findViewById(R.id.info_send_chat).performClick();
		ChatSingle chat = (ChatSingle) driver.next();
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "作业写完了吗", "-5");
		// Runs the queued main-looper work so the incoming message is delivered before the checks
		// read chatArrayList.
		driver.idle();
		assertEquals("作业写完了吗", chat.chatArrayList.get(chat.chatArrayList.size() - 1).getChatcontent());
		// The layout name marks the last entry as the other side's bubble, not only its text.
		assertEquals("list_say_he_item", chat.chatArrayList.get(chat.chatArrayList.size() - 1).getLayout());

		// a photo from his phone: the thumbnail is fetched for the bubble, a tap fetches and shows the full picture
		File full = new File(top.getCacheDir(), "his.jpg"), thumb = new File(top.getCacheDir(), "his-min.jpg");
		// Writes real 400x300 and 100x75 JPEGs so the full picture and the thumbnail fetched later
		// can be decoded.
		try (FileOutputStream a = new FileOutputStream(full); FileOutputStream b = new FileOutputStream(thumb)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, a);
			Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
		}
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "[attachment:" + full + "*" + thumb + "]", "-8");
		driver.idle();
		int last = chat.chatArrayList.size() - 1;
		assertTrue(chat.chatArrayList.get(last).getChatcontent().startsWith("[img:"));
		// This first render only starts the thumbnail request and its view is thrown away; idle
		// lets the fetch finish before the second render.
		chat.adapter.getView(last, null, new FrameLayout(chat)); // the bubble asks for the thumbnail
		driver.idle();
		ViewGroup bubble = (ViewGroup) chat.adapter.getView(last, null, new FrameLayout(chat)).findViewById(R.id.messageFile);
		// The last child of messageFile is the picture that gets tapped.
		bubble.getChildAt(bubble.getChildCount() - 1).performClick();
		driver.idle();
		assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(top.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// a file whose name has no extension: a tap fetches it
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "[file:说明]说明[/file]", "-9");
		driver.idle();
		bubble = (ViewGroup) chat.adapter.getView(chat.chatArrayList.size() - 1, null, new FrameLayout(chat)).findViewById(R.id.messageFile);
		// Tapping the file bubble starts a fetch, seen through the shared progress dialog showing
		// before idle lets the fetch complete.
		bubble.getChildAt(0).performClick();
		assertTrue(com.renlelin.util.LoadProgressDialog.customProgressDialog.isShowing());
		driver.idle();
		// Closing the chat sends the next text down the closed-chat path to the recent list.
		chat.findViewById(R.id.main_header_back).performClick();
		driver.idle();

		NotificationManager notifications = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counts notifications first so the check can expect exactly one more.
		int before = shadowOf(notifications).size();
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "在吗", "-6");
		driver.idle();
		View row = recent.friendAdapter.getView(0, null, new FrameLayout(top));
		assertEquals("赵雪", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.listview_item_autograph)).getText().toString());
		// Both num_iv on the row and the tab's main_information_point must be visible for an
		// unread direct message.
		assertEquals(View.VISIBLE, row.findViewById(R.id.num_iv).getVisibility());
		assertEquals(View.VISIBLE, top.main_information_point.getVisibility());
		assertEquals(before + 1, shadowOf(notifications).size());

		long classChannel = 100000000L + 1701;
		zhao.net.NConnSpeakInChannel(zhao.handle, classChannel, "班会改到周五", "-7");
		driver.idle();
		row = recent.friendAdapter.getView(0, null, new FrameLayout(top));
		assertEquals("初一(1)班", ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString());
		// The group row shows the sender's name joined to the text with " : ", and
		// main_friend_point is the dot checked below.
		assertEquals("赵雪 : 班会改到周五", ((TextView) row.findViewById(R.id.listview_item_autograph)).getText().toString());
		assertTrue(Control.getSingleton().group_new_msg.contains(classChannel));
		assertEquals(View.VISIBLE, top.main_friend_point.getVisibility());
	}
}
