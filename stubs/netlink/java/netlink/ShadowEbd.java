// Stand-in for the native NetEbd library behind cn.renlelin.Ebd (a Robolectric shadow): the
// whiteboard rooms server. The rooms are kept in Server; every Ebd in a room gets the others'
// actions as the library posts them: SendMsgBytes(902, event, length, block), the block being the
// 32-byte MSGDATA header (userid = who did it, target = the room or page, result, itemcount,
// msglen) and then what VoeActivity reads at offset 32. The arguments are read as VoeActivity
// passes them: EConnInit(resource URL, file server, width, height, "*"), EConnCreateTempRoom(server,
// userid, session key, os), EConnEnterTempRoom(server, userid, session key, password, os),
// EConnEnterRoom(server, userid, session key, room id, os); the handle they return is the room id.
// Events: 3 entered (room info), 4 refused, 15 a user came in, 16 a user left, 13 the room closed,
// 21 user list (168 bytes a user), 23 a drawing action (its bytes as sent), 30 a string action,
// 32 a message to users (from, to, type, content[10240]), 36 and 27 a background picture's download
// (progress, then its file),
// 34 / 35 background set / failed.
package netlink;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "cn.renlelin.Ebd", isInAndroidSdk = false)
public class ShadowEbd {
	@RealObject
	Object real;

	private long userid;

	static final class Room {
		long id, owner, operator;
		String password;
		int page;
		boolean temp, started;
		final Map<Object, Long> members = new LinkedHashMap<Object, Long>(); // Ebd -> userid
	}


	private static void post(Object ebd, int event, byte[] block) {
		ReflectionHelpers.callInstanceMethod(ebd, "SendMsgBytes", ClassParameter.from(int.class, 902),
				ClassParameter.from(int.class, event), ClassParameter.from(int.class, block.length),
				ClassParameter.from(byte[].class, block));
	}

	private static byte[] block(long userid, long target, int result, byte[] body) {
		return new Wire().i64(userid).i64(target).i32(result).i32(body.length > 0 ? 1 : 0).i32(body.length).zero(4).bytes(body)
				.done();
	}

	/** To every other member of the room. */
	private void others(Room r, int event, byte[] block) {
		for (Object e : new ArrayList<Object>(r.members.keySet()))
			if (e != real)
				post(e, event, block);
	}

	private Room room(long handle) {
		Room r = Server.get().rooms.get(handle);
		return r != null && r.members.containsKey(real) ? r : null;
	}

	private static String clean(String s) {
		return s == null ? "" : s.replace("\0", "").trim();
	}

	@Implementation
	protected void EConnInit(String lnServerIP, String sInternalID, int dwServerPort, int nLogLVL, String sFileName) {
	}

	@Implementation
	protected void EConnUnInit() {
		for (Room r : new ArrayList<Room>(Server.get().rooms.values()))
			if (r.members.containsKey(real))
				EConnLeaveRoom(r.id);
	}

	/** Enters a room as a signed-in user (session key checked); 3 with the room's info, or 4. */
	private long enter(Room r, long user, String key) {
		Server.User u = Server.get().signedIn(String.valueOf(user), clean(key));
		if (r == null || u == null) {
			post(real, 4, block(user, 0, 2, new byte[0]));
			return 0;
		}
		userid = u.id;
		Server.get().rooms.put(r.id, r);
		r.members.put(real, u.id);
		byte[] info = new Wire().i64(r.id).str("", 260).str(r.password, 200).i64(r.operator).i64(r.owner).i32(r.page).zero(8000)
				.i32(Math.max(r.page + 1, 1)).i32(r.started ? 1 : 0).done(8496);
		post(real, 3, block(u.id, r.id, 1, info));
		others(r, 15, block(u.id, r.id, 1, user(u)));
		return r.id;
	}

	private static Room newRoom(long id, long owner, boolean temp) {
		Room r = new Room();
		r.id = id;
		r.owner = r.operator = owner;
		r.temp = temp;
		r.password = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
		return r;
	}

	@Implementation
	protected long EConnCreateTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, int in_nUserOS) {
		Room r = newRoom(Server.get().nextItem++, in_nMaxGroup, true);
		return enter(r, in_nMaxGroup, in_strUserFace);
	}

	@Implementation
	protected long EConnEnterTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, String in_strPWD,
			int in_nUserOS) {
		Room found = null;
		for (Room r : Server.get().rooms.values())
			if (r.temp && r.password.equals(clean(in_strPWD)))
				found = r;
		return enter(found, in_nMaxGroup, in_strUserFace);
	}

	/** A course's room: made by the first to enter it. */
	@Implementation
	protected long EConnEnterRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, long in_nRoomID, int in_nUserOS) {
		Room r = Server.get().rooms.get(in_nRoomID);
		return enter(r != null ? r : newRoom(in_nRoomID, in_nMaxGroup, false), in_nMaxGroup, in_strUserFace);
	}

	/** 16 to the others; an empty room goes. */
	@Implementation
	protected boolean EConnLeaveRoom(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		r.members.remove(real);
		others(r, 16, block(userid, r.id, 1, new byte[0]));
		if (r.members.isEmpty())
			Server.get().rooms.remove(r.id);
		return true;
	}

	private static byte[] user(Server.User u) {
		return new Wire().i64(u.id).str(u.name, 32).str(u.city, 16).str(u.face, 80).i32(1).i32(0).i32(0).i32(1).i32(0).i32(0)
				.done(168);
	}

	/** 21: the room's users, 168 bytes each. */
	@Implementation
	protected boolean EConnGetUserList(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		Wire w = new Wire();
		for (long id : r.members.values()) {
			Server.User u = Server.get().users.get(id);
			if (u != null)
				w.bytes(user(u));
		}
		byte[] list = w.done();
		post(real, 21, new Wire().i64(userid).i64(r.id).i32(1).i32(r.members.size()).i32(list.length).zero(4).bytes(list).done());
		return true;
	}

	@Implementation
	protected boolean EConnSetMyInfo(long in_nLongRoomID, String in_strUserName, String in_strUserFace, int in_nUserOS,
			String in_strUserMood) {
		return room(in_nLongRoomID) != null;
	}

	@Implementation
	protected boolean EConnAskMic(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		r.operator = userid;
		return true;
	}

	@Implementation
	protected boolean EConnSetMic(long in_nLongRoomID, long in_nAskerID) {
		Room r = room(in_nLongRoomID);
		if (r == null || r.owner != userid)
			return false;
		r.operator = in_nAskerID;
		return true;
	}

	@Implementation
	protected boolean EConnDriveOutUser(long in_nLongRoomID, long in_nUserID) {
		Room r = room(in_nLongRoomID);
		if (r == null || r.owner != userid)
			return false;
		for (Map.Entry<Object, Long> m : new ArrayList<Map.Entry<Object, Long>>(r.members.entrySet()))
			if (m.getValue() == in_nUserID) {
				post(m.getKey(), 13, block(userid, r.id, 1, new byte[0]));
				r.members.remove(m.getKey());
			}
		return true;
	}

	@Implementation
	protected int EConnDownLoadEboardBg(long in_nLongRoomID, int in_nActionType, String in_strActionParram) {
		return 0;
	}

	@Implementation
	protected boolean EConnGetEboardActionLog(long in_nLongRoomID, int in_nPageIndex) {
		return room(in_nLongRoomID) != null;
	}

	@Implementation
	protected boolean EConnStartRoom(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		r.started = true;
		return true;
	}

	@Implementation
	protected boolean EConnStopRoom(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		r.started = false;
		return true;
	}

	/** 13 to the others, and the room goes (its owner only). */
	@Implementation
	protected boolean EConnCloseRoom(long in_nLongRoomID) {
		Room r = room(in_nLongRoomID);
		if (r == null || r.owner != userid)
			return false;
		others(r, 13, block(userid, r.id, 1, new byte[0]));
		Server.get().rooms.remove(r.id);
		return true;
	}

	/** 23 to the others: the action's bytes as sent. */
	@Implementation
	protected boolean EConnBroadEBoardAction(long in_nLongRoomID, int in_nActionType, byte[] in_nbyActionParram,
			int in_nActionContentLength) {
		Room r = room(in_nLongRoomID);
		if (r == null || in_nbyActionParram == null)
			return false;
		others(r, 23, block(userid, r.id, 1,
				Arrays.copyOf(in_nbyActionParram, Math.min(in_nActionContentLength, in_nbyActionParram.length))));
		return true;
	}

	/** 30 to the others: the string, in Ebd.strcode. */
	@Implementation
	protected boolean EConnBroadEBoardStringAction(long in_nLongRoomID, int in_nActionType, String in_sbyActionParram) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		String s = in_sbyActionParram == null ? "" : in_sbyActionParram;
		others(r, 30, block(userid, r.id, 1, new Wire().str(s, s.length() * 2 + 1).done()));
		return true;
	}

	@Implementation
	protected boolean EConnEBoardClearPage(long in_nLongRoomID, int in_nPageIndex) {
		return room(in_nLongRoomID) != null;
	}

	@Implementation
	protected boolean EConnEBoardClosePage(long in_nLongRoomID, int in_nPageIndex) {
		return room(in_nLongRoomID) != null;
	}

	/**
	 * A page's background picture: every other member gets 36 (download started: task, size, 0
	 * done), then 27 (target = the page) with a copy of the file after msglen 0 as a path; the
	 * sender then gets 34, or 35 when the file cannot be read.
	 */
	private int background(long room, int page, String path) {
		Room r = room(room);
		if (r == null)
			return 0;
		byte[] b = ShadowClsNet.read(path);
		if (b.length == 0) {
			post(real, 35, block(userid, page, 2, new byte[0]));
			return 0;
		}
		String resid = Server.get().store(b, path);
		int task = ++Server.get().nextTask;
		for (Object e : new ArrayList<Object>(r.members.keySet())) {
			String copy = new File(System.getProperty("java.io.tmpdir"), "ebd-" + r.members.get(e) + "-" + resid).getPath();
			if (e != real)
				post(e, 36, block(userid, page, 1, new Wire().i32(task).i32(b.length).i32(0).done()));
			if (e != real && ShadowClsNet.write(copy, b))
				post(e, 27, new Wire().i64(userid).i64(page).i32(1).i32(0).i32(0).zero(4).str(copy, copy.length() * 3 + 1).done());
		}
		post(real, 34, block(userid, page, 1, new byte[0]));
		return task;
	}

	@Implementation
	protected int EConnSetEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath) {
		return background(in_nLongRoomID, in_nPageIndex, in_sBGPath);
	}

	@Implementation
	protected int EConnChangeEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath) {
		return background(in_nLongRoomID, in_nPageIndex, in_sBGPath);
	}

	/** Chat inside a room: 32 to the others (to 0). */
	@Implementation
	protected boolean EConnBroadcastUserSpeak(long in_nLongRoomID, String in_sContent) {
		return EConnBroadcastUserMsg(in_nLongRoomID, 0, in_sContent);
	}

	@Implementation
	protected boolean EConnBroadcastUserMsg(long in_nLongRoomID, int MsgType, String in_sContent) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		others(r, 32, block(userid, r.id, 1, message(0, MsgType, in_sContent)));
		return true;
	}

	/** 32 to one user of the room (the calls' signalling goes this way). */
	@Implementation
	protected boolean EConnTransmitMsgToUser(long in_nLongRoomID, long in_nToUserID, int MsgType, String in_sContent) {
		Room r = room(in_nLongRoomID);
		if (r == null)
			return false;
		boolean sent = false;
		for (Map.Entry<Object, Long> m : new ArrayList<Map.Entry<Object, Long>>(r.members.entrySet()))
			if (m.getValue() == in_nToUserID && m.getKey() != real) {
				post(m.getKey(), 32, block(userid, r.id, 1, message(in_nToUserID, MsgType, in_sContent)));
				sent = true;
			}
		return sent;
	}

	private byte[] message(long to, int type, String content) {
		return new Wire().i64(userid).i64(to).i32(type).str(content, 10240).done();
	}

	@Implementation
	protected boolean EConnCommitResDownloadProcess(long in_nLongRoomID, int in_nTaskId, int in_nFinishSize) {
		return room(in_nLongRoomID) != null;
	}
}
