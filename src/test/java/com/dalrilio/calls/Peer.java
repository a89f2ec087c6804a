package com.dalrilio.calls;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renlelin.ClsNet;
import cn.renlelin.Ebd;
import com.dalrilio.AppDriver;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The friend at the other end of a call: a second NetLink client (ClsNet) and whiteboard client
 * (Ebd) logged in as another account, as a second device would be. It keeps every event it gets.
 */
public class Peer {
	public final long userid;
	public final ClsNet net;
	public final Ebd ebd;
	public final long handle;
	public long room;
	public String password;
	/** The app's board in the last call, as the host runs it. */
	public ActivityController<InteractionActivity> board;
	public final List<Message> events = new ArrayList<Message>();

	public Peer(long userid) {
		this.userid = userid;
		// The handler is on the main looper, so events arrive only when the main looper idles, as
		// the tests do after each step.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because Android recycles a Message once handleMessage returns.
				events.add(Message.obtain(msg));
			}
		};
		net = new ClsNet(handler);
		net.NConnInit("", "*");
		// The peer always logs in with the password 123456.
		handle = net.NConnLogin(String.valueOf(userid), "123456", 0);
		ebd = new Ebd(handler);
	}

	/** The last event of this kind (what 900 NetLink, 902 whiteboard) and code, or null. */
	public byte[] last(int what, int code) {
		// Searched from the end, so the newest match wins. Clear events to keep an older match
		// from counting.
		for (int i = events.size() - 1; i >= 0; i--)
			if (events.get(i).what == what && events.get(i).arg1 == code)
				return (byte[]) events.get(i).obj;
		return null;
	}

	/** The last call-signalling message (902/32, type 111111) of this msgtype that came, or null. */
	public String message(String msgtype) {
		for (int i = events.size() - 1; i >= 0; i--) {
			Message m = events.get(i);
			if (m.what == 902 && m.arg1 == 32) {
				// A plain substring match on the JSON text, so the field must be written with no
				// spaces.
				String content = ebd.preasConnUserTransMsg((byte[]) m.obj).content;
				if (content.contains("\"msgtype\":\"" + msgtype + "\""))
					return content;
			}
		}
		return null;
	}

	/** Enters the room whose password came in this 5011 event, as the app does on 5011. */
	public void enter(byte[] passwordEvent) {
		ClsNet.TNConnEventData_EboardInvition inv = net.ParseTNConnEventData_EboardInvition(
				Arrays.copyOfRange(passwordEvent, ClsNet.MSGDATA.jlen, passwordEvent.length));
		room = ebd.EConnEnterTempRoom(net.NQueryEboardServerAddress(), userid, net.NConnGetSessionKey(handle),
				inv.roompassword, 0);
		idle();
	}

	/** Makes a room as the inviter does when the app agrees, and sends the app its password. */
	public void createRoomFor(long to) {
		room = ebd.EConnCreateTempRoom(net.NQueryEboardServerAddress(), userid, net.NConnGetSessionKey(handle), 0);
		idle();
		// The password comes in the 902/3 that follows the create. The idle() before this lets it
		// arrive.
		password = ebd.preasBoardRoomInfo(last(902, 3)).room_password;
		net.NConnSendEboardPassword(handle, to, 0, room, password, 1);
		idle();
	}

	/** A whiteboard session between the app (logged in) and this peer: it calls, the app accepts. */
	public InteractionActivity callApp(AppDriver driver, long appUser) throws Exception {
		net.NConnSendEboardInvitation(handle, appUser, 0, null);
		driver.idle();
		DialogSure.dialogSure.findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		createRoomFor(appUser);
		Intent asked = Shadows.shadowOf(driver.app).getNextStartedActivity();
		// Only a start of InteractionActivity is accepted. Any other screen fails the call.
		if (!asked.getComponent().getClassName().equals(InteractionActivity.class.getName()))
			throw new AssertionError("the app opened " + asked.getComponent().getClassName());
		// Built from the app's own intent, so the board gets the extras the app set. The
		// controller is kept so tests can destroy it.
		board = Robolectric.buildActivity(InteractionActivity.class, asked).setup();
		driver.idle();
		return board.get();
	}

	/** Sends a board action (tag, then four ints) as the peer's board would. */
	public void act(int tag, int... ints) {
		// One tag byte, then each int as 4 little-endian bytes: act(110, w, h, 0, 0) is 17 bytes,
		// act(105) just 1.
		ByteBuffer b = ByteBuffer.allocate(1 + 4 * ints.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) tag);
		for (int i : ints)
			b.putInt(i);
		ebd.EConnBroadEBoardAction(room, 10000, b.array(), b.capacity());
		idle();
	}

	/** The ints of the last board action with this tag that reached the peer (902/23), or null. */
	public int[] action(int tag) {
		for (int i = events.size() - 1; i >= 0; i--) {
			Message m = events.get(i);
			byte[] e = (byte[]) m.obj;
			// The length check keeps e[32] in range. Trailing bytes short of 4 are dropped by the
			// division below.
			if (m.what == 902 && m.arg1 == 23 && e.length > 32 && e[32] == tag) {
				ByteBuffer b = ByteBuffer.wrap(e, 33, e.length - 33).order(ByteOrder.LITTLE_ENDIAN);
				int[] ints = new int[b.remaining() / 4];
				for (int k = 0; k < ints.length; k++)
					ints[k] = b.getInt();
				return ints;
			}
		}
		return null;
	}

	/** Whether a 5012 reply says yes (1) or no (0). */
	public static int agree(byte[] replyEvent) {
		// A throwaway client used only to parse the reply.
		return new ClsNet(null).ParseTNConnEventData_EboardInvition(
				Arrays.copyOfRange(replyEvent, ClsNet.MSGDATA.jlen, replyEvent.length)).agree;
	}

	/** Taps a view and lets the app and the servers answer. */
	public static void click(View v) {
		v.performClick();
		idle();
	}

	static void idle() {
		// Runs everything due on the main looper, including events for the peer's handler.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps this friend's row in the contacts tab and starts the card it asks for. */
	public static FriendInfoActivity openCard(AppDriver driver, long userid) throws Exception {
		BaseExpandableListAdapter rows = OverallSituation.friendActivity.exAdapter;
		ViewGroup list = OverallSituation.friendActivity.frieng_list;
		for (int g = 0; g < rows.getGroupCount(); g++)
			for (int c = 0; c < rows.getChildrenCount(g); c++)
				if (((ClsNet.TNConnEventData_MyFriendInfo) rows.getChild(g, c)).userid == userid) {
					// getChildView builds the row as the list would. Clicking it starts the
					// friend's card.
					rows.getChildView(g, c, false, null, list).performClick();
					return (FriendInfoActivity) driver.next();
				}
		throw new AssertionError("no row for " + userid);
	}
}
