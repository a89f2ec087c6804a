/*
 * Drives the inviting side of a whiteboard call. The app, logged in as 10001, invites the Peer
 * 10002 from that friend's card screen. The peer refuses, then the inviter cancels, then nobody
 * answers within the time limit, and finally the peer agrees. While an invitation is pending, the
 * card's button is disabled and a progress dialog counts down. Each ending must re-enable the
 * button, except acceptance, which closes the card and opens the board.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;
import com.dalrilio.AppDriver;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.OverallSituation;

/** The inviting side: 李明 invites his friend 赵雪 to the whiteboard from her card. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	@Test
	public void inviteFromTheCardOpensTheBoardOnceTheFriendAgrees() throws Exception {
		AppDriver driver = new AppDriver();
		// The peer is created before the login so it is already connected when the app starts.
		Peer zhao = new Peer(10002);
		driver.loginAs("10001", "123456");
		FriendInfoActivity card = Peer.openCard(driver, 10002);
		View interact = card.findViewById(R.id.info_Interaction);
		assertEquals(View.VISIBLE, interact.getVisibility());

		// She refuses: the countdown goes, the button is back
		interact.performClick();
		driver.idle();
		assertNotNull(CustomProgressDialog.customProgressDialog);
		assertNotNull(zhao.last(900, ClsNet.NConnEvent_OnRcv_EboardInvition));
		assertFalse(interact.isEnabled());
		// A false answer is a refusal; the true answer further down accepts.
		zhao.net.NConnReplyEboardInvitation(zhao.handle, 10001, 0, false, 1);
		driver.idle();
		assertEquals("对方拒绝了您的邀请。", ShadowToast.getTextOfLatestToast());
		assertTrue(interact.isEnabled());

		// Cancelled by the inviter: she gets 5015
		interact.performClick();
		driver.idle();
		CustomProgressDialog.customProgressDialog.findViewById(R.id.progress_refuse).performClick();
		driver.idle();
		assertNotNull(zhao.last(900, ClsNet.NConnEvent_OnRcv_EboardInvitionCancel));
		assertTrue(interact.isEnabled());

		// Nobody answers for 30 seconds: the invitation is withdrawn
		zhao.events.clear();
		interact.performClick();
		driver.idle();
		// Polls every half second for up to 70 × 500 ms = 35 s of real time, past the 30-second
		// limit. It stops early once the button is enabled again.
		for (int i = 0; i < 70 && !interact.isEnabled(); i++) {
			Thread.sleep(500);
			driver.idle();
		}
		assertTrue(interact.isEnabled());
		assertNull(CustomProgressDialog.customProgressDialog);
		// The earlier clear means this cancel event can only come from the timeout.
		assertNotNull(zhao.last(900, ClsNet.NConnEvent_OnRcv_EboardInvitionCancel));

		// She agrees: a room is made, she gets its password, and the board opens with her name
		interact.performClick();
		driver.idle();
		zhao.net.NConnReplyEboardInvitation(zhao.handle, 10001, 0, true, 1);
		driver.idle();
		byte[] password = zhao.last(900, ClsNet.NConnEvent_OnRcv_EboardPassword);
		assertNotNull(password);
		assertTrue(card.isFinishing());
		InteractionActivity board = (InteractionActivity) driver.next();
		assertEquals("赵雪", ((TextView) board.findViewById(R.id.main_header_name)).getText().toString());
		// The password received is used to join the room, and the join event plus the matching
		// handle show both sides are in the same room.
		zhao.enter(password);
		assertNotNull(zhao.last(902, 3));
		assertEquals(OverallSituation.EBD_HANDLE, zhao.room);
	}
}
