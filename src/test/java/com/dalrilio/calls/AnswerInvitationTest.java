/*
 * Drives the invited side of a whiteboard call from end to end. The app is logged in as 10001, and
 * a Peer with id 20001 sends it invitations through ClsNet. The test clicks the app's dialogs and
 * checks the replies the peer receives. Four invitations run in order: refused, cancelled by the
 * caller, left to ring out, and accepted. Each step relies on the dialog and notification state
 * left by the one before.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renlelin.ClsNet;
import com.dalrilio.AppDriver;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;
import com.renlelin.util.DialogSure;

/** The invited side: 王老师 calls 李明, who refuses, misses one call, then accepts. */
@RunWith(RobolectricTestRunner.class)
public class AnswerInvitationTest {

	@Test
	public void acceptingTheCallDialogOpensTheBoard() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		Peer wang = new Peer(20001);

		wang.net.NConnSendEboardInvitation(wang.handle, 10001, 0, null);
		driver.idle();
		// DialogSure.dialogSure holds the dialog currently shown, so it is read again after every
		// new invitation.
		assertEquals("你的好友王老师呼叫您进行通话。", DialogSure.dialogSure.dialog_text.getText().toString());
		DialogSure.dialogSure.findViewById(R.id.dialog_refuse).performClick();
		driver.idle();
		// The peer's last invitation-reply event is decoded by Peer.agree: 0 here for the refusal,
		// 1 further down for the acceptance.
		assertEquals(0, Peer.agree(wang.last(900, ClsNet.NConnEvent_OnRcv_EboardInvitionReply)));

		// He hangs up before an answer: the dialog goes and a missed call is shown
		wang.net.NConnSendEboardInvitation(wang.handle, 10001, 0, null);
		driver.idle();
		// A reference is kept because the static field may point elsewhere once the dialog closes.
		DialogSure calling = DialogSure.dialogSure;
		wang.net.NConnSendEboardInvitationCancel(wang.handle, 10001);
		driver.idle();
		assertFalse(calling.isShowing());
		NotificationManager notes = top.notificationManager;
		// The missed-call notification reuses id 1, so each missed call adds another name to the
		// same notification, as the later check shows.
		assertEquals("王老师,给您来过呼叫。", shadowOf(notes).getNotification(1).extras.getCharSequence("android.text").toString());

		// Nobody answers: when the ringtone has played, the app says no and shows the missed call
		wang.events.clear();
		wang.net.NConnSendEboardInvitation(wang.handle, 10001, 0, null);
		driver.idle();
		calling = DialogSure.dialogSure;
		// Firing the ringtone player's completion listener ends the ringing at once, with no wait
		// for the sound to finish.
		shadowOf(Control.getSingleton().mMediaPlayer).invokeCompletionListener();
		driver.idle();
		assertFalse(calling.isShowing());
		assertEquals(0, Peer.agree(wang.last(900, ClsNet.NConnEvent_OnRcv_EboardInvitionReply)));
		assertEquals("王老师,王老师,给您来过呼叫。", shadowOf(notes).getNotification(1).extras.getCharSequence("android.text").toString());

		wang.net.NConnSendEboardInvitation(wang.handle, 10001, 0, null);
		driver.idle();
		DialogSure.dialogSure.findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		assertEquals(1, Peer.agree(wang.last(900, ClsNet.NConnEvent_OnRcv_EboardInvitionReply)));
		// The board opens only after the peer creates the room. driver.next then returns that
		// activity.
		wang.createRoomFor(10001);
		driver.idle();
		InteractionActivity board = (InteractionActivity) driver.next();
		assertEquals("王老师", ((TextView) board.findViewById(R.id.main_header_name)).getText().toString());
		assertEquals(wang.room, com.renlelin.util.OverallSituation.EBD_HANDLE);
	}
}
