/*
 * Checks the three ways a whiteboard session ends: the app hangs up after a confirm dialog, the
 * peer leaves the room, or a phone call rings. Each time the peer opens a new session with
 * callApp. It then destroys its board and idles so the leave events reach it. It clears its events
 * between rounds so that each check reads only what that round produced.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalrilio.AppDriver;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.renlelin.util.DialogSure;
import com.renlelin.util.PhoneService;

/** Ending a session, from this side, from the other side, and by an incoming phone call. */
@RunWith(RobolectricTestRunner.class)
public class EndCallTest {

	@Test
	public void eitherSideOrAPhoneCallEndsTheSession() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		// The phone listener TopActivity asks for, started as the device would
		Robolectric.buildService(PhoneService.class, new Intent(driver.app, PhoneService.class)).create();
		Peer wang = new Peer(20001);

		// The app hangs up: it asks first, then leaves the room and the peer sees it go
		InteractionActivity board = wang.callApp(driver, 10001);
		Peer.click(board.findViewById(R.id.main_header_back));
		assertEquals("您确定要结束通话吗？", DialogSure.dialogSure.dialog_text.getText().toString());
		Peer.click(DialogSure.dialogSure.findViewById(R.id.dialog_agree));
		assertTrue(board.isFinishing());
		// The peer tears down its own board before checking, and idling delivers the pending room
		// events.
		wang.board.destroy();
		Peer.idle();
		assertNotNull(wang.last(902, 16));

		// The peer hangs up: the board closes with a notice, and the app leaves the room too
		wang.events.clear();
		board = wang.callApp(driver, 10001);
		wang.ebd.EConnLeaveRoom(wang.room);
		Peer.idle();
		assertTrue(board.isFinishing());
		assertEquals("对方已结束通话。", DialogSure.dialogSure.dialog_text.getText().toString());
		wang.board.destroy();
		Peer.idle();
		// The peer tries to enter again with its session key and password. The 902/4 event it gets
		// back is what the test takes to mean the room was closed.
		wang.ebd.EConnEnterTempRoom("", wang.userid, wang.net.NConnGetSessionKey(wang.handle), wang.password, 0);
		Peer.idle();
		assertNotNull("the room is gone", wang.last(902, 4));

		// A phone call comes in during a session: the board closes and the room is left
		wang.events.clear();
		board = wang.callApp(driver, 10001);
		TelephonyManager phone = (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call state reaches the listener in PhoneService, which then ends the session
		// and shows the notice.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000009");
		Peer.idle();
		assertTrue(board.isFinishing());
		assertEquals("同步互动已断开。", DialogSure.dialogSure.dialog_text.getText().toString());
		wang.board.destroy();
		Peer.idle();
		assertNotNull(wang.last(902, 16));
	}
}
