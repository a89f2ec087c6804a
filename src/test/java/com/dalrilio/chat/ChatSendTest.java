/*
 * Exercises each way 10001 sends a chat message and how its status moves. Every send appends a
 * ChatSingleBean to chatArrayList, and the test reads the newest one. success is 2 before
 * driver.idle() and 0 after, 1 marks a refused send, and a confirmed item has a positive item id.
 * Peer 10002 confirms each arrival through its speak and last events. The steps share one friend
 * chat and then the class group chat, so they must run in order: the removal from the class and
 * the rejoin build on the earlier state.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrilio.AppDriver;
import com.dalrilio.ChatSingle;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.R;
import com.photoselector.model.PhotoModel;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.util.OverallSituation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import cn.renlelin.ClsNet;

/**
 * In a chat with a friend the user sends text with an emoji, a voice clip, a photo from the album and one from the camera; each
 * shows pending, then confirmed, and reaches the friend. In the class group a send the server
 * refuses (the user was taken out of the class) shows the red "!", and 重发 sends it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	/**
	 * The newest message is the list's tail; this throws if the chat is empty.
	 */
	private static ChatSingleBean last(ChatSingle chat) {
		return chat.chatArrayList.get(chat.chatArrayList.size() - 1);
	}

	@Test
	public void sendTextVoicePhotoAndResendARefusedOne() throws Exception {
		AppDriver driver = new AppDriver();
		// Registers 1<<20 blocks with 1<<19 = 524288 free and available, so any free-space query
		// on external storage sees half of it free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Peer zhao = new Peer("10002");
		driver.loginAs("10001", "123456");

		Contacts.member("我的好友", 10002).performClick();
		FriendInfoActivity card = (FriendInfoActivity) driver.next();
		card.findViewById(R.id.info_send_chat).performClick();
		ChatSingle chat = (ChatSingle) driver.next();

		// text and an emoji from the face panel
		shadowOf(chat).setCurrentFocus(chat.msg_et); // the user taps into the text field
		chat.msg_et.setText("你好");
		// The caret is placed after the two characters, so the first face-panel emoji is appended
		// and the text becomes 你好[emot:1].
		chat.msg_et.setSelection(2);
		chat.findViewById(R.id.expression).performClick();
		// Calls the activity's onItemClick directly for position 0, the first emoji, with null
		// views.
		chat.onItemClick(null, null, 0, 0);
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("你好[emot:1]", last(chat).getChatcontent());
		assertEquals(2, last(chat).getSuccess());
		driver.idle();
		assertEquals(0, last(chat).getSuccess());
		assertTrue(last(chat).getItemid() > 0);
		assertEquals("你好[emot:1]", zhao.speak(ClsNet.NConnEvent_OnRcv_Chat).content);
		// two lines sent before the first is confirmed: both are confirmed
		chat.msg_et.setText("在吗");
		// Both lines are sent before any idle, so two confirmations are outstanding at once; the
		// second-to-last and the last entries must each reach 0.
		chat.findViewById(R.id.send_btn).performClick();
		chat.msg_et.setText("有空吗");
		chat.findViewById(R.id.send_btn).performClick();
		driver.idle();
		assertEquals(0, chat.chatArrayList.get(chat.chatArrayList.size() - 2).getSuccess());
		assertEquals(0, last(chat).getSuccess());

		// a voice clip: hold 按住说话 for two seconds (the phone has its card in)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted first. The clip that results has during 2, and its content
		// starts with OverallSituation.VIDEO.
		AppDriver.holdToTalk(chat.findViewById(R.id.send_k));
		assertTrue(last(chat).getChatcontent().startsWith(OverallSituation.VIDEO));
		assertEquals(2, last(chat).getDuring());
		driver.idle();
		assertEquals(0, last(chat).getSuccess());
		assertEquals(2, zhao.speak(ClsNet.NConnEvent_OnRcv_Chat_Audio).target_id);

		// a photo from the album
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/class.jpg");
		// A real 640x480 JPEG is written under DCIM, so the path handed back by the picker names a
		// decodable file.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chat.findViewById(R.id.iv_album).performClick();
		// The picker's intent is answered directly with a photos extra, as if the user had chosen
		// that file; receiveResult delivers it to the chat.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(picture.getPath()));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		final ChatSingle c = chat;
		// Waits until the last entry is an [attachment: message with success 0. The last value in
		// randomTypeMap is then used as the key into uploadSizeMap, whose progress must read
		// 100.0% once spaces are removed.
		Contacts.until(driver, () -> last(c).getChatcontent().startsWith("[attachment:") && last(c).getSuccess() == 0);
		assertEquals("100.0%", OverallSituation.uploadSizeMap.get(String.valueOf(
				OverallSituation.randomTypeMap.values().toArray()[OverallSituation.randomTypeMap.size() - 1])).replace(" ", ""));
		// The peer receives the photo as an [img: message, not in the [attachment: form shown
		// locally.
		assertTrue(zhao.speak(ClsNet.NConnEvent_OnRcv_Chat).content.startsWith("[img:"));

		// a photo from the camera
		chat.findViewById(R.id.iv_Photograph).performClick();
		// The shutter is followed by idle so the capture finishes before OK is tapped.
		com.dalrilio.CameraActivity camera = (com.dalrilio.CameraActivity) driver.next();
		camera.findViewById(R.id.btn_shutter_camera).performClick();
		driver.idle();
		camera.findViewById(R.id.btn_shutter_ok).performClick();
		// The message count is recorded and the wait is for a new entry, because content alone
		// could match the earlier album photo.
		final int before = chat.chatArrayList.size();
		Contacts.until(driver, () -> c.chatArrayList.size() > before && last(c).getSuccess() == 0);
		assertTrue(last(chat).getChatcontent().startsWith("[attachment:"));
		chat.findViewById(R.id.main_header_back).performClick();
		driver.idle();

		// the class group: a message while the user is in the class, then one after the teacher took him out
		Contacts.group("初一(1)班").findViewById(R.id.group_msg).performClick();
		chat = (ChatSingle) driver.next();
		chat.msg_et.setText("大家好");
		chat.findViewById(R.id.send_btn).performClick();
		driver.idle();
		assertEquals(0, last(chat).getSuccess());
		assertNotNull(zhao.last(ClsNet.NConnEvent_OnRcv_ChannelSpeak));

		Peer teacher = new Peer("20001");
		// The teacher's peer removes 10001 from the class. After idle the next group send is
		// refused: success 1 and the red chat_fail icon.
		teacher.net.NConnDeleteStudentFromClass(teacher.handle, 10001, "371101", 7, 1701);
		driver.idle();
		chat.msg_et.setText("还在吗");
		chat.findViewById(R.id.send_btn).performClick();
		driver.idle();
		assertEquals(1, last(chat).getSuccess());
		// The row for the refused message is built with a throwaway parent, so its views can be
		// checked and long-pressed later.
		View row = chat.adapter.getView(chat.chatArrayList.size() - 1, null, new FrameLayout(chat));
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_fail).getVisibility());

		// he asks to join again from his other phone, the teacher agrees, and he resends
		Peer other = new Peer("10001");
		// A second session for 10001 applies again through base info, the teacher accepts, and
		// that session logs out before the resend.
		other.net.NConnSetMyBaseInfo(other.handle, "李明", "", 1, "", "日照市", 1, "371101", 7, "1", "", "");
		teacher.net.NConnReplyStudentApply(teacher.handle, 10001, "371101", 7, 1701, 1);
		other.logout();
		driver.idle();
		// Resend comes from the long-press menu. The last entry must keep its text and end
		// confirmed with an item id.
		row.findViewById(R.id.messagedetail).performLongClick();
		Contacts.tapMenu("重发");
		driver.idle();
		assertEquals("还在吗", last(chat).getChatcontent());
		assertEquals(0, last(chat).getSuccess());
		assertTrue(last(chat).getItemid() > 0);
	}
}
