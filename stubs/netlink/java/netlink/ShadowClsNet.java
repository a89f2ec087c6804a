// Stand-in for the native NetLink library behind cn.renlelin.ClsNet (a Robolectric shadow: every
// native method of ClsNet runs here). Each request is answered as the library answers it: by
// posting, through the same ClsNet's SendMsgBytes(900, event code, 0, block), the event that the
// app waits for; the block is the 32-byte MSGDATA header and then the records (Records, Wire).
// The answers are computed from the accounts file and from what the app sent before (Server).
// The HTTP side (NQueryUrl, NQuery*Address, downloads of web files) is HttpStandIn.
package netlink;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "cn.renlelin.ClsNet", isInAndroidSdk = false)
public class ShadowClsNet {
	@RealObject
	Object real;

	@Resetter
	public static void reset() {
		Server.current = null;
		HttpStandIn.stop();
	}

	private static Server s() {
		return Server.get();
	}

	// ---- posting events ----

	static void post(Object net, int code, byte[] block) {
		ReflectionHelpers.callInstanceMethod(net, "SendMsgBytes", ClassParameter.from(int.class, Server.EVENT),
				ClassParameter.from(int.class, code), ClassParameter.from(int.class, 0),
				ClassParameter.from(byte[].class, block));
	}

	private void post(int code, long userid, long target, int result, List<byte[]> records) {
		post(real, code, Wire.event(userid, target, result, records));
	}

	private void post(int code, long target, int result, byte[]... records) {
		post(code, userid(), target, result, Arrays.asList(records));
	}

	/** Posts an event to every session of a user (the app's own ClsNet and the services' ones). */
	static void deliver(long userid, int code, long target, int result, byte[]... records) {
		for (Server.Session se : s().sessionsOf(userid))
			post(se.net, code, Wire.event(userid, target, result, Arrays.asList(records)));
	}

	private Server.Session session;

	private long userid() {
		return session != null ? session.userid : 0;
	}

	/** The logged-in user of this handle, or null (no event is posted then, and false returned). */
	private Server.User me(long sid) {
		Server.Session se = s().session(sid);
		return se != null && se.net == real ? s().users.get(se.userid) : null;
	}

	private static List<byte[]> none() {
		return Collections.<byte[]>emptyList();
	}

	// ---- connection and login ----

	@Implementation
	protected void NConnInit(String _strOption, String _tmpstr) {
		Wire.strcode = ReflectionHelpers.getStaticField(real.getClass(), "strcode");
		HttpStandIn.start();
		post(9, 0, 1); // NConnEvent_OnInitResult: configuration read
		post(7, 0, 1); // NConnEvent_OnGetCurrentVersion: ready to log in
	}

	@Implementation
	protected void NConnUnInit() {
	}

	@Implementation
	protected long NConnLogin(String loginid, String password, int identity_type) {
		Server sv = s();
		long handle = ++sv.nextHandle;
		Server.User u = sv.byLogin(loginid == null ? "" : loginid.trim());
		if (u == null) {
			post(2, 0, 0, 2, none()); // NCONN_CMDRESULT_LOGIN_USER_ERR
		} else if (!u.password.equals(password)) {
			post(2, u.id, 0, 3, none()); // NCONN_CMDRESULT_LOGIN_PASS_ERR
		} else {
			session = new Server.Session();
			session.net = real;
			session.userid = u.id;
			session.key = UUID.randomUUID().toString().replace("-", "");
			sv.sessions.put(handle, session);
			ReflectionHelpers.setField(real, "userid", u.id);
			post(2, u.id, 0, 1, Collections.singletonList(Records.login(sv, u, session.key)));
		}
		return handle;
	}

	@Implementation
	protected int NConnSetReady(long sid) {
		return me(sid) != null ? 1 : 0;
	}

	@Implementation
	protected boolean NConnNull() {
		return false;
	}

	@Implementation
	protected boolean NConnThreadNull() {
		return false;
	}

	@Implementation
	protected boolean NConnDestory(long sid) {
		Server.Session se = s().session(sid);
		if (se == null || se.net != real)
			return false;
		s().sessions.remove(sid);
		if (se == session)
			session = null;
		return true;
	}

	@Implementation
	protected int NConnGetStatus(long sid) {
		return me(sid) != null ? 2 : 3; // ConnStatus_Connected / _Disconnect
	}

	@Implementation
	protected String NConnGetServerTime(long sid) {
		return Server.time();
	}

	@Implementation
	protected String NConnGetSessionKey(long sid) {
		Server.Session se = s().session(sid);
		return se != null ? se.key : "";
	}

	@Implementation
	protected boolean NConnWriteDebugLog(String filename, String content) {
		return true;
	}

	// ---- the user's own data (asked right after login) ----

	@Implementation
	protected boolean NConnGetUserCardInfo(long sid, long userid) {
		if (me(sid) == null)
			return false;
		Server.User u = s().users.get(userid);
		if (u == null)
			post(112, userid, 2);
		else
			post(112, userid, 1, Records.cardInfo(s(), u));
		return true;
	}

	@Implementation
	protected boolean NConnGetUserBaseInfo(long sid, long userid) {
		if (me(sid) == null)
			return false;
		Server.User u = s().users.get(userid);
		if (u == null)
			post(111, userid, 2);
		else
			post(111, userid, 1, Records.baseInfo(s(), u));
		return true;
	}

	@Implementation
	protected boolean NConnGetUserSchoolInfo(long sid, long userid) {
		if (me(sid) == null)
			return false;
		Server.User u = s().users.get(userid);
		if (u == null)
			post(200, userid, 2);
		else
			post(200, userid, 1, Records.schoolInfo(s(), u));
		return true;
	}

	@Implementation
	protected boolean NConnGetMyFriends(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (Map.Entry<Long, Integer> f : s().friendsOf(me.id).entrySet()) {
			Server.User u = s().users.get(f.getKey());
			if (u != null)
				l.add(Records.friendInfo(s(), u, f.getValue()));
		}
		post(101, me.id, 0, 1, l);
		return true;
	}

	@Implementation
	protected boolean NConnGetMySchoolChannels(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (Server.Channel c : s().channelsOf(me))
			l.add(Records.channelInfo(s(), c));
		post(106, me.id, 0, 1, l);
		return true;
	}

	@Implementation
	protected boolean NConnGetMyChannels(long sid) {
		return NConnGetMySchoolChannels(sid);
	}

	/** 107: header target = the channel id; records TNConnEventData_MyFriendInfo. */
	@Implementation
	protected boolean NConnGetSchoolChannelMembers(long sid, int channel_type, String schoolid, int grade, int classid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Channel ch = s().channel(channel_type, schoolid, grade, classid);
		List<byte[]> l = new ArrayList<byte[]>();
		for (Server.User u : s().members(ch)) {
			Integer g = s().friendsOf(me.id).get(u.id);
			l.add(Records.friendInfo(s(), u, g != null ? g : -1));
		}
		post(107, me.id, ch.id(), 1, l);
		return true;
	}

	/** 2020: records of 4 bytes, the ids of the classes the teacher manages. */
	@Implementation
	protected boolean NConnGetMyManageClassIds(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (int id : s().teachClasses(me))
			l.add(new Wire().i32(id).done());
		post(2020, me.id, 0, 1, l);
		return true;
	}

	/** 300: the friend requests waiting for this user (TNConnEventData_SpeakInfo, msgtype 200). */
	@Implementation
	protected boolean NConnGetOfflineQuery(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(300, me.id, 0, 1, speaks(Server.list(s().queries, me.id)));
		return true;
	}

	@Implementation
	protected boolean NConnGetOfflineChat(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.Speak> l = Server.list(s().offlineChat, me.id);
		post(301, me.id, 0, 1, speaks(l));
		l.clear();
		return true;
	}

	@Implementation
	protected boolean NConnGetOfflineNotice(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.Speak> l = Server.list(s().offlineNotice, me.id);
		post(302, me.id, 0, 1, speaks(l));
		l.clear();
		return true;
	}

	@Implementation
	protected boolean NConnGetOfflineChannelSpeaks(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.ChannelSpeak> l = Server.list(s().offlineChannel, me.id);
		List<byte[]> r = new ArrayList<byte[]>();
		for (Server.ChannelSpeak m : l)
			r.add(Records.channelSpeak(s(), m));
		post(307, me.id, 0, 1, r);
		l.clear();
		return true;
	}

	@Implementation
	protected boolean NConnGetOfflineMail(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(304, me.id, 0, 1, none());
		return true;
	}

	/** 305: the join requests for one class (SpeakInfo; target_info "schoolid,grade,classid"). */
	@Implementation
	protected boolean NConnGetStudentEntryApplys(long sid, String schoolid, int grade, int classno) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.Speak> l = new ArrayList<Server.Speak>();
		for (Server.Clazz c : s().classes.values())
			if (c.school.equals(schoolid) && c.grade == grade && (c.no == classno || c.id == classno))
				l.addAll(Server.list(s().applies, c.id));
		post(305, me.id, 0, 1, speaks(l));
		return true;
	}

	private List<byte[]> speaks(List<Server.Speak> l) {
		List<byte[]> r = new ArrayList<byte[]>();
		for (Server.Speak m : l)
			r.add(Records.speak(s(), m));
		return r;
	}

	/** 306: one 4-byte record, the number of class tests the user has not done. */
	@Implementation
	protected boolean NConnGetHomeWorkCount(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(306, 0, 1, new Wire().i32(0).done());
		return true;
	}

	/** 308: one 4-byte record, the number of unread school notices. */
	@Implementation
	protected boolean NConnGetUnreadSchoolInformCount(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(308, 0, 1, new Wire().i32(0).done());
		return true;
	}

	@Implementation
	protected boolean NConnSetMyAppStatus(long sid, int status) {
		return me(sid) != null;
	}

	@Implementation
	protected int NConnUploadMyMachineInfo(long sid, String machineinfo) {
		if (me(sid) == null)
			return 0;
		post(1314, 0, 1);
		return ++s().nextTask;
	}

	/** 2036: result 1 bound (record: the phone number, 80 bytes), 2 not bound. */
	@Implementation
	protected boolean NConnGetMyBindPhone(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		if (me.phone.isEmpty())
			post(2036, 0, 2);
		else
			post(2036, 0, 1, new Wire().str(me.phone, 80).done());
		return true;
	}

	// ---- chat (notes/messages-friends.md J2-J4) ----

	/**
	 * Reads a local file the app sends. Content "[attachment:full*thumb]" (two local images) is
	 * uploaded as "rN.ext" and "rN-thumbnail.ext" and reaches the receivers as "[img:rN.ext]".
	 */
	private String upload(String content, int task) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[attachment:(.*)\\*(.*)\\]").matcher(content);
		if (!m.find())
			return content;
		byte[] full = read(m.group(1)), thumb = read(m.group(2));
		String resid = s().store(full, m.group(1));
		int dot = resid.lastIndexOf('.');
		s().resources.put(dot < 0 ? resid + "-thumbnail" : resid.substring(0, dot) + "-thumbnail" + resid.substring(dot), thumb);
		post(4000, 0, 1, Records.progress(task, full.length + thumb.length, true, resid, ""));
		return content.substring(0, m.start()) + "[img:" + resid + "]" + content.substring(m.end());
	}

	static byte[] read(String path) {
		try {
			return path != null && new File(path).isFile() ? Files.readAllBytes(new File(path).toPath()) : new byte[0];
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/**
	 * Sends a private message. The sender gets {@code answer} (1102 text, 1104 audio): result 1,
	 * or 2 for an unknown receiver, and the stored message as a SpeakInfo record whose target_info
	 * is the request's userdata (the app's provisional item id). The receiver's sessions get
	 * {@code code} (9104 / 9105), or 301 at its next NConnGetOfflineChat; the sender's other
	 * sessions get {@code mine} (9120 / 9121).
	 */
	private int chat(long sid, long to, int msgtype, String content, int seconds, String userdata, int answer, int code, int mine) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		int task = ++s().nextTask;
		Server.Speak m = new Server.Speak();
		m.msgtype = msgtype;
		m.sendtime = Server.now();
		m.from = me.id;
		m.sendto = to;
		m.targetId = seconds;
		m.content = content;
		m.targetInfo = userdata == null ? "" : userdata;
		if (!s().users.containsKey(to)) {
			post(answer, to, 2, Records.speak(s(), m));
			return task;
		}
		m.content = msgtype == 12 ? s().store(read(content), content) : upload(content, task);
		m.itemid = s().nextItem++;
		s().chats.add(m);
		post(answer, to, 1, Records.speak(s(), m));
		m.targetInfo = "";
		if (s().sessionsOf(to).isEmpty())
			Server.list(s().offlineChat, to).add(m);
		else
			deliver(to, code, me.id, 1, Records.speak(s(), m));
		for (Server.Session se : s().sessionsOf(me.id))
			if (se.net != real)
				post(se.net, mine, Wire.event(me.id, to, 1, Collections.singletonList(Records.speak(s(), m))));
		return task;
	}

	@Implementation
	protected int NConnSendChatSpeak(long sid, long touserid, String content, String userdata) {
		return chat(sid, touserid, 11, content, 0, userdata, 1102, 9104, 9120);
	}

	@Implementation
	protected int NConnSendChatAudio(long sid, long touserid, String audiofile, int seconds, String userdata) {
		return chat(sid, touserid, 12, audiofile, seconds, userdata, 1104, 9105, 9121);
	}

	/** 1106: the stored private messages between the user and filterid, newest first from start. */
	@Implementation
	protected int NConnGetChatSpeaks(long sid, long filterid, int start, int itemcount) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		List<Server.Speak> l = new ArrayList<Server.Speak>();
		for (Server.Speak m : s().chats)
			if ((m.from == me.id && m.sendto == filterid) || (m.from == filterid && m.sendto == me.id))
				l.add(0, m);
		l = l.subList(Math.min(start, l.size()), Math.min(start + Math.max(itemcount, 0), l.size()));
		post(1106, me.id, filterid, 1, speaks(l));
		return ++s().nextTask;
	}

	/** 103: the last message with each contact (SpeakInfo), newest first. */
	@Implementation
	protected boolean NConnGetRecentContactsWithSpeakInfo(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Map<Long, Server.Speak> last = new java.util.LinkedHashMap<Long, Server.Speak>();
		for (int i = s().chats.size() - 1; i >= 0; i--) {
			Server.Speak m = s().chats.get(i);
			long other = m.from == me.id ? m.sendto : m.sendto == me.id ? m.from : 0;
			if (other != 0 && !last.containsKey(other))
				last.put(other, m);
		}
		post(103, me.id, 0, 1, speaks(new ArrayList<Server.Speak>(last.values())));
		return true;
	}

	/** 102: the users the user has exchanged messages with (UserBaseInfo). */
	@Implementation
	protected boolean NConnGetRecentContacts(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		java.util.Set<Long> ids = new java.util.LinkedHashSet<Long>();
		for (int i = s().chats.size() - 1; i >= 0; i--) {
			Server.Speak m = s().chats.get(i);
			if (m.from == me.id || m.sendto == me.id)
				ids.add(m.from == me.id ? m.sendto : m.from);
		}
		List<byte[]> l = new ArrayList<byte[]>();
		for (long id : ids)
			if (s().users.containsKey(id))
				l.add(Records.baseInfo(s(), s().users.get(id)));
		post(102, me.id, 0, 1, l);
		return true;
	}

	@Implementation
	protected boolean NConnRemoveRecentContacts(long sid, long userid) {
		if (me(sid) == null)
			return false;
		post(1209, userid, 1);
		return true;
	}

	/**
	 * Recalls one's own message: 2111 to the sender (target = the item id, result 1, or 2 when it
	 * is not the sender's); the peer (or, in a channel, every other member) gets 9118 with the
	 * recalled message as a SpeakInfo record (msgtype 1 private, 2 channel, as asked).
	 */
	@Implementation
	protected boolean NConnCheXiao(long sid, int msgtype, long itemid, long target) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Speak found = null;
		for (Server.Speak m : s().chats)
			if (m.itemid == itemid && m.from == me.id)
				found = m;
		Server.ChannelSpeak cs = null;
		for (Server.ChannelSpeak m : s().channelSpeaks)
			if (m.itemid == itemid && m.speaker == me.id)
				cs = m;
		if (found == null && cs == null) {
			post(2111, itemid, 2);
			return true;
		}
		Server.Speak r = new Server.Speak();
		r.msgtype = msgtype;
		r.sendtime = Server.now();
		r.itemid = itemid;
		r.from = me.id;
		r.sendto = target;
		post(2111, itemid, 1, Records.speak(s(), r));
		if (found != null) {
			s().chats.remove(found);
			Server.list(s().offlineChat, found.sendto).remove(found);
			deliver(found.sendto, 9118, itemid, 1, Records.speak(s(), r));
		} else {
			s().channelSpeaks.remove(cs);
			Server.Channel ch = s().channelById(cs.channelid);
			if (ch != null)
				for (Server.User u : s().members(ch)) {
					Server.list(s().offlineChannel, u.id).remove(cs);
					if (u.id != me.id)
						deliver(u.id, 9118, itemid, 1, Records.speak(s(), r));
				}
		}
		return true;
	}

	@Implementation
	protected boolean NConnSetCheXiaoMsgReaded(long sid, long itemid) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnRemoveOfflineChat(long sid, int itemid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		for (java.util.Iterator<Server.Speak> i = Server.list(s().offlineChat, me.id).iterator(); i.hasNext();)
			if (i.next().itemid == itemid)
				i.remove();
		return true;
	}

	@Implementation
	protected boolean NConnSetMsgReaded(long sid, long userid, int msgtype) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnSetMsgReadedById(long sid, int msgtype, long itemid) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnSetMsgReadedByIdArr(long sid, int msgtype, long[] itemids, int count) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnSetNoticeReaded(long sid, int noticeid) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnSetNoticeReadedByTarget(long sid, int msgtype, int target) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnShakeFriendChatWindow(long sid, long friendid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		deliver(friendid, 9106, me.id, 1, Records.baseInfo(s(), me));
		return true;
	}

	// ---- channels (class, grade and school groups) ----

	private boolean member(Server.User u, long channelid) {
		for (Server.Channel c : s().channelsOf(u))
			if (c.id() == channelid)
				return true;
		return false;
	}

	/** 1000 / 1001 / 1002: target = the channel id, result 1, or 2 (NOCHANNEL) for a channel not the user's. */
	@Implementation
	protected boolean NConnTryEnterChannel(long sid, long channelid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(1000, channelid, member(me, channelid) ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnEnterChannel(long sid, long channelid, String password) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(1001, channelid, member(me, channelid) ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnLeaveChannel(long sid, long channelid) {
		if (me(sid) == null)
			return false;
		post(1002, channelid, 1);
		return true;
	}

	/**
	 * Speaks in a channel. The sender gets {@code answer} (1003 text, 1009 audio): target = the
	 * channel, result 1 or 2 (NOCHANNEL), and a SpeakInfo record (item id, sendto = channel,
	 * target_info = userdata). Every other session of the members gets 9100
	 * (ChannelSpeakInfo) for text, 9116 (SpeakInfo, content = the audio's resource id, target_id =
	 * seconds) for audio; members with no session get it at their next NConnGetOfflineChannelSpeaks.
	 */
	private int speak(long sid, long channelid, String content, int seconds, String userdata, boolean audio) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		int task = ++s().nextTask;
		Server.Speak m = new Server.Speak();
		m.msgtype = audio ? 22 : 21;
		m.sendtime = Server.now();
		m.from = me.id;
		m.sendto = channelid;
		m.targetId = seconds;
		m.targetInfo = userdata == null ? "" : userdata;
		m.content = content;
		int answer = audio ? 1009 : 1003;
		Server.Channel ch = s().channelById(channelid);
		if (ch == null || !member(me, channelid)) {
			post(answer, channelid, 2, Records.speak(s(), m));
			return task;
		}
		Server.ChannelSpeak cs = new Server.ChannelSpeak();
		cs.channelid = channelid;
		cs.speaker = me.id;
		cs.time = m.sendtime;
		cs.itemid = (int) s().nextItem++;
		cs.content = m.content = audio ? s().store(read(content), content) : upload(content, task);
		m.itemid = cs.itemid;
		s().channelSpeaks.add(cs);
		post(answer, channelid, 1, Records.speak(s(), m));
		m.targetInfo = "";
		for (Server.User u : s().members(ch)) {
			if (s().sessionsOf(u.id).isEmpty()) {
				if (!audio)
					Server.list(s().offlineChannel, u.id).add(cs);
				continue;
			}
			for (Server.Session se : s().sessionsOf(u.id))
				if (se.net != real)
					post(se.net, audio ? 9116 : 9100, Wire.event(u.id, channelid, 1,
							Collections.singletonList(audio ? Records.speak(s(), m) : Records.channelSpeak(s(), cs))));
		}
		return task;
	}

	@Implementation
	protected int NConnSpeakInChannel(long sid, long channelid, String content, String userdata) {
		return speak(sid, channelid, content, 0, userdata, false);
	}

	@Implementation
	protected int NConnSendChannelAudio(long sid, long channelid, String audiofile, int seconds, String userdata) {
		return speak(sid, channelid, audiofile, seconds, userdata, true);
	}

	/** 1008: the channel's stored messages (ChannelSpeakInfo), newest first from start. */
	@Implementation
	protected int NConnGetChannelSpeaks(long sid, long channelid, int start, int itemcount) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		List<byte[]> l = new ArrayList<byte[]>();
		int skip = start;
		for (int i = s().channelSpeaks.size() - 1; i >= 0 && l.size() < itemcount; i--) {
			Server.ChannelSpeak m = s().channelSpeaks.get(i);
			if (m.channelid == channelid && skip-- <= 0)
				l.add(Records.channelSpeak(s(), m));
		}
		post(1008, me.id, channelid, 1, l);
		return ++s().nextTask;
	}

	// ---- friends (J8-J10) ----

	/**
	 * 1200: the users whose login id, number or name contains loginid (UserBaseInfo records), 20
	 * from the offset the app passes as usertype; header target 1 when more remain.
	 */
	@Implementation
	protected boolean NConnSearchUser(long sid, String loginid, String username, int pageno, int pagesize,
			boolean only_online, int usertype) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		String key = loginid == null || loginid.trim().isEmpty() ? username : loginid;
		key = key == null ? "" : key.trim();
		List<Server.User> hits = new ArrayList<Server.User>();
		for (Server.User u : s().users.values())
			if (!key.isEmpty() && u.id != me.id && (u.loginid.contains(key) || String.valueOf(u.id).contains(key) || u.name.contains(key))
					&& (!only_online || !s().sessionsOf(u.id).isEmpty()))
				hits.add(u);
		int from = Math.max(usertype, 0), to = Math.min(from + 20, hits.size());
		List<byte[]> l = new ArrayList<byte[]>();
		for (int i = from; i < to; i++)
			l.add(Records.baseInfo(s(), hits.get(i)));
		post(1200, me.id, to < hits.size() ? 1 : 0, 1, l);
		return true;
	}

	/**
	 * 1201: target = the user asked, result 3 (WAIT: the request is on its way), 5 (NOUSER) or 6
	 * (EXISTS). The user asked gets 9108 (SpeakInfo, msgtype 200, content = the message), or 300
	 * at its next NConnGetOfflineQuery.
	 */
	@Implementation
	protected boolean NConnAddFriend(long sid, long userid, String loginid, String message, int friendgroup, String remarkname) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.User to = userid != 0 ? s().users.get(userid) : s().byLogin(loginid == null ? "" : loginid);
		if (to == null || to.id == me.id) {
			post(1201, userid, 5);
			return true;
		}
		if (s().friendsOf(me.id).containsKey(to.id)) {
			post(1201, to.id, 6);
			return true;
		}
		Server.Speak q = new Server.Speak();
		q.msgtype = 200;
		q.sendtime = Server.now();
		q.itemid = s().nextItem++;
		q.from = me.id;
		q.sendto = to.id;
		q.content = message == null ? "" : message;
		s().pending.put(me.id + ">" + to.id, q);
		post(1201, to.id, 3);
		if (s().sessionsOf(to.id).isEmpty())
			Server.list(s().queries, to.id).add(q);
		else
			deliver(to.id, 9108, me.id, 1, Records.speak(s(), q));
		return true;
	}

	/**
	 * 1208: target = the asking user, result 1, or 2 when no request is pending. Agreeing (1 or 2)
	 * makes them friends: both get 9208 with the new friend (MyFriendInfo); refusing (3) sends
	 * the asking user 9109 with result 3 and the refusing user's base info.
	 */
	@Implementation
	protected boolean NConnReplyAddFriendQuery(long sid, long fromuserid, int result, int friendgroup, String remarkname) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Speak q = s().pending.remove(fromuserid + ">" + me.id);
		Server.list(s().queries, me.id).remove(q);
		Server.User from = s().users.get(fromuserid);
		if (q == null || from == null) {
			post(1208, fromuserid, 2);
			return true;
		}
		post(1208, fromuserid, 1);
		if (result == 1 || result == 2) {
			s().befriend(me.id, fromuserid);
			deliver(me.id, 9208, fromuserid, 1, Records.friendInfo(s(), from, 0));
			deliver(fromuserid, 9208, me.id, 1, Records.friendInfo(s(), me, 0));
		} else {
			deliver(fromuserid, 9109, me.id, result, Records.baseInfo(s(), me));
		}
		return true;
	}

	/** 1203: target = the friend, result 1 (or 2, not a friend); the friend gets 9210 (target = the user). */
	@Implementation
	protected boolean NConnDeleteFriend(long sid, long userid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		boolean was = s().friendsOf(me.id).remove(userid) != null;
		s().friendsOf(userid).remove(me.id);
		post(1203, userid, was ? 1 : 2);
		if (was)
			deliver(userid, 9210, me.id, 1, Records.baseInfo(s(), me));
		return true;
	}

	@Implementation
	protected boolean NConnMoveFriend(long sid, long friendid, int groupid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		boolean ok = s().friendsOf(me.id).containsKey(friendid);
		if (ok)
			s().friendsOf(me.id).put(friendid, groupid);
		post(1204, friendid, ok ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnSetFriendRemarkName(long sid, long friendid, String remarkname) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(1202, friendid, s().friendsOf(me.id).containsKey(friendid) ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnSetFriendGroup(long sid, int groupid, String groupname) {
		if (me(sid) == null)
			return false;
		post(1207, groupid, 1);
		return true;
	}

	@Implementation
	protected boolean NConnGetMyBlackList(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(104, me.id, 0, 1, none());
		return true;
	}

	@Implementation
	protected boolean NConnAddBlackList(long sid, long blackid) {
		if (me(sid) == null)
			return false;
		post(1205, blackid, 1);
		return true;
	}

	@Implementation
	protected boolean NConnRemoveFromBlackList(long sid, long userid) {
		if (me(sid) == null)
			return false;
		post(1206, userid, 1);
		return true;
	}

	/** 1210: result 1 when friendid no longer has the user as a friend (the app then refuses to send). */
	@Implementation
	protected boolean NConnBeIgnoredByFriend(long sid, long friendid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(1210, friendid, s().friendsOf(friendid).containsKey(me.id) ? 2 : 1);
		return true;
	}

	@Implementation
	protected boolean NConnReplyQuery(long sid, int queryid, int result) {
		if (me(sid) == null)
			return false;
		post(1107, queryid, 1);
		return true;
	}

	// ---- addresses (HttpStandIn) ----

	@Implementation
	protected String NQueryUrl(String name, String param) {
		return HttpStandIn.url(name, param);
	}

	@Implementation
	protected String NQueryEboardServerAddress() {
		return HttpStandIn.host();
	}

	@Implementation
	protected String NQueryFileServerAddress() {
		return HttpStandIn.base();
	}

	@Implementation
	protected String NQueryIceServerAddress() {
		return HttpStandIn.host();
	}

	@Implementation
	protected String NQueryVoipServerAddress() {
		return HttpStandIn.host();
	}

	@Implementation
	protected String NQueryUrl_GetPassword() {
		return HttpStandIn.url("page", "get_password");
	}

	@Implementation
	protected String NQueryUrl_HomePage() {
		return HttpStandIn.url("page", "home");
	}

	@Implementation
	protected String NQueryUrl_RegNewUser() {
		return HttpStandIn.url("page", "register");
	}

	@Implementation
	protected String NQueryUrl_SetupFile() {
		return HttpStandIn.url("download", "setup");
	}

	@Implementation
	protected long NQuery_SetupFileSize() {
		return 0;
	}
}
