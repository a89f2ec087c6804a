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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "cn.renlelin.ClsNet", isInAndroidSdk = false)
public class ShadowClsNet {
	@RealObject
	Object real;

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

	/** The user this ClsNet is logged in as, or 0. */
	private long userid() {
		for (Server.Session se : s().sessions.values())
			if (se.net == real)
				return se.userid;
		return 0;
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
			for (java.util.Iterator<Server.Session> i = sv.sessions.values().iterator(); i.hasNext();)
				if (i.next().net == real)
					i.remove(); // a new login replaces this ClsNet's earlier one
			Server.Session se = new Server.Session();
			se.net = real;
			se.userid = u.id;
			se.key = UUID.randomUUID().toString().replace("-", "");
			sv.sessions.put(handle, se);
			ReflectionHelpers.setField(real, "userid", u.id);
			post(2, u.id, 0, 1, Collections.singletonList(Records.login(sv, u, se.key)));
			status(u, 9200, 1);
		}
		return handle;
	}

	@Implementation
	protected int NConnSetReady(long sid) {
		if (me(sid) != null)
			NConnGetUnreadSchoolClassActivityCount(sid); // once ready, the unread class activities (2021)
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
		Server.User u = s().users.get(se.userid);
		if (u != null && s().sessionsOf(u.id).isEmpty())
			status(u, 9200, 5);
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
		int n = 0;
		for (Server.SeatWork w : seatWorksOf(me))
			if (w.teacher != me.id && !w.answers.containsKey(me.id))
				n++;
		post(306, 0, 1, new Wire().i32(n).done());
		return true;
	}

	/** 308: one 4-byte record, the number of unread school notices. */
	@Implementation
	protected boolean NConnGetUnreadSchoolInformCount(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(308, 0, 1, new Wire().i32(unreadInforms(me)).done());
		return true;
	}

	/** Friends get 9203 (result = the app status, the user's base info). */
	@Implementation
	protected boolean NConnSetMyAppStatus(long sid, int status) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		me.appStatus = status;
		status(me, 9203, status);
		return true;
	}

	/** Tells the user's friends of a change: 9200 online status (result 1 online, 5 offline), 9203 app status. */
	private static void status(Server.User u, int code, int result) {
		for (long f : s().friendsOf(u.id).keySet())
			deliver(f, code, u.id, result, Records.baseInfo(s(), u));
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

	// ---- chat ----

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

	// ---- friends ----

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

	// ---- me and settings ----

	/** 1306: result 1, or 2 (NCONN_CMDRESULT_SET_PASS_OLDPASSERR). */
	@Implementation
	protected boolean NConnSetMyPassword(long sid, String oldpassword, String newpassword) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		boolean ok = me.password.equals(oldpassword);
		if (ok)
			me.password = newpassword;
		post(1306, me.id, ok ? 1 : 2);
		return true;
	}

	/**
	 * 1300. The parameters are read as the app passes them (SettingInformationActivity):
	 * name, -, sex, city, signature, identity, schoolid, grade, class number, subject, -. A
	 * student who picks another class asks to join it: the class's teachers get 9110 (SpeakInfo,
	 * target_info "schoolid,grade,classid"), or 305 when they ask; the class changes when a
	 * teacher agrees (NConnReplyStudentApply).
	 */
	@Implementation
	protected boolean NConnSetMyBaseInfo(long sid, String username, String mood, int sex, String birthday, String city,
			int grade, String schoolid, int identity, String classes, String subject, String description) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		setBase(me, username, sex, birthday, city, schoolid);
		if (grade == 1 || grade == 2)
			me.identity = grade;
		if (subject != null && !subject.isEmpty())
			me.subject = subject;
		Server.Clazz c = null;
		for (Server.Clazz k : s().classes.values())
			if (k.school.equals(me.school) && k.grade == identity && classes != null
					&& (String.valueOf(k.no).equals(classes.trim()) || String.valueOf(k.id).equals(classes.trim())))
				c = k;
		if (me.identity == 1 && c != null && !me.classes.contains(c.id))
			apply(me, c);
		post(1300, me.id, 1);
		return true;
	}

	/** 1300: name, -, sex, city, signature, -, schoolid (as the app passes them). */
	@Implementation
	protected boolean NConnSetMyBaseInfo2(long sid, String username, String mood, int sex, String birthday, String city,
			String schoolid, String description) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		setBase(me, username, sex, birthday, city, description);
		post(1300, me.id, 1);
		return true;
	}

	private void setBase(Server.User me, String name, int sex, String city, String mood, String schoolid) {
		if (name != null && !name.isEmpty())
			me.name = name;
		me.sex = sex;
		if (city != null)
			me.city = city;
		if (mood != null)
			me.mood = mood;
		if (schoolid != null && s().schools.containsKey(schoolid) && !schoolid.equals(me.school)) {
			me.school = schoolid;
			if (me.identity == 1)
				me.classes.clear();
		}
	}

	private void apply(Server.User me, Server.Clazz c) {
		Server.Speak a = new Server.Speak();
		a.msgtype = 201;
		a.sendtime = Server.now();
		a.itemid = s().nextItem++;
		a.from = me.id;
		a.sendto = c.id;
		a.content = me.name;
		a.targetInfo = c.school + "," + c.grade + "," + c.no; // as channel records carry a class
		List<Server.Speak> l = Server.list(s().applies, c.id);
		for (java.util.Iterator<Server.Speak> i = l.iterator(); i.hasNext();)
			if (i.next().from == me.id)
				i.remove();
		l.add(a);
		for (Server.User t : s().users.values())
			if (t.identity == 2 && t.classes.contains(c.id))
				deliver(t.id, 9110, me.id, 1, Records.speak(s(), a));
	}

	/** 1317: the teacher's classes ("schoolid,grade,class number,subject" each), result 1. */
	@Implementation
	protected boolean NConnSetMyTeachSchoolClassInfo(long sid, String[] classinfos, int count) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; classinfos != null && i < Math.min(count, classinfos.length); i++) {
			String[] f = classinfos[i].split(",");
			for (Server.Clazz c : s().classes.values())
				if (f.length >= 3 && c.school.equals(f[0]) && String.valueOf(c.grade).equals(f[1]) && String.valueOf(c.no).equals(f[2])) {
					l.add(c.id);
					me.school = c.school;
					if (f.length > 3)
						me.subject = f[3];
				}
		}
		me.classes = l;
		me.identity = 2;
		post(1317, me.id, 1);
		return true;
	}

	/** 2001: target = the student, result 1 (or 2, no such request); the student gets 9216 (result 1 joined, 3 refused). */
	@Implementation
	protected boolean NConnReplyStudentApply(long sid, long studentid, String schoolid, int grade, int classid, int result) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		classid = s().classId(schoolid, grade, classid);
		Server.Speak a = null;
		for (Server.Speak k : Server.list(s().applies, classid))
			if (k.from == studentid)
				a = k;
		Server.User st = s().users.get(studentid);
		if (a == null || st == null || !me.classes.contains(classid)) {
			post(2001, studentid, 2);
			return true;
		}
		Server.list(s().applies, classid).remove(a);
		if (result == 1) {
			st.classes.clear();
			st.classes.add(classid);
			st.school = s().classes.get(classid).school;
		}
		post(2001, studentid, 1);
		deliver(studentid, 9216, classid, result == 1 ? 1 : 3, Records.schoolInfo(s(), st));
		return true;
	}

	/** 2002: target = the student, result 1 (or 2, not the teacher's class or not in it). */
	@Implementation
	protected boolean NConnDeleteStudentFromClass(long sid, long studentid, String schoolid, int grade, int classid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.User st = s().users.get(studentid);
		classid = s().classId(schoolid, grade, classid);
		boolean ok = st != null && me.classes.contains(classid) && st.classes.remove(Integer.valueOf(classid));
		post(2002, studentid, ok ? 1 : 2);
		if (ok)
			deliver(studentid, 9217, classid, 1, Records.schoolInfo(s(), st));
		return true;
	}

	/** 2019: a teacher of the student's class resets the password to 123456; result 1, or 2. */
	@Implementation
	protected boolean NConnResetStudentPassword(long sid, long studentid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.User st = s().users.get(studentid);
		boolean ok = st != null && st.identity == 1 && !Collections.disjoint(st.classes, s().teachClasses(me));
		if (ok)
			st.password = "123456";
		post(2019, studentid, ok ? 1 : 2);
		return true;
	}

	/** 2023: the schools of a city (TNConnEventData_SchoolInfo records), target = the city. */
	@Implementation
	protected boolean NConnGetSchoolsInCity(long sid, int cityId) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (Server.School sc : s().schools.values())
			if (sc.cityid == cityId)
				l.add(Records.school(sc));
		post(2023, me.id, cityId, 1, l);
		return true;
	}

	/** 2113: one 1024-byte string record, "id:name;" for each known id asked. */
	@Implementation
	protected boolean NConnGetSchoolName(long sid, String schoolids) {
		if (me(sid) == null)
			return false;
		StringBuilder b = new StringBuilder();
		for (String id : (schoolids == null ? "" : schoolids).split("[,;]"))
			if (s().schools.containsKey(id.trim()))
				b.append(id.trim()).append(':').append(s().schoolName(id.trim())).append(';');
		post(2113, 0, 1, new Wire().str(b.toString(), 1024).done());
		return true;
	}

	/** 1305: result 1 and the new face's resource id (80 bytes); friends get 9202 (target = the user). */
	@Implementation
	protected int NConnSetMyCustomFace(long sid, String facefile) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		byte[] b = read(facefile);
		if (b.length == 0) {
			post(1305, me.id, 2);
			return 0;
		}
		me.face = s().store(b, facefile);
		me.defaultface = 0;
		post(1305, me.id, 1, new Wire().str(me.face, 80).done());
		for (long f : s().friendsOf(me.id).keySet())
			deliver(f, 9202, me.id, 1, Records.baseInfo(s(), me));
		return ++s().nextTask;
	}

	@Implementation
	protected boolean NConnSetMyFace(long sid, int defaultface) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		me.defaultface = defaultface;
		post(1305, me.id, 1, new Wire().str(me.face, 80).done());
		return true;
	}

	@Implementation
	protected boolean NConnSetMyEmail(long sid, String email) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		me.email = email == null ? "" : email;
		post(1302, me.id, 1);
		return true;
	}

	@Implementation
	protected boolean NConnSetMyRealName(long sid, String realname, String identity_card, String identity_card_resid,
			String techer_certificate, String techer_certificate_resid) {
		if (me(sid) == null)
			return false;
		post(1301, userid(), 1);
		return true;
	}

	@Implementation
	protected boolean NConnSetPrefer_DefaultChannel(long sid, long default_channelid) {
		if (me(sid) == null)
			return false;
		post(1311, default_channelid, 1);
		return true;
	}

	@Implementation
	protected boolean NConnSetPrefer_FriendCheck(long sid, int id) {
		if (me(sid) == null)
			return false;
		post(1310, id, 1);
		return true;
	}

	@Implementation
	protected boolean NConnSetPrefer_Skin(long sid, String skin) {
		if (me(sid) == null)
			return false;
		post(1309, 0, 1);
		return true;
	}

	// ---- phone, registration, forgotten password ----
	// There is no SMS gateway: the check code "sent" to a phone is kept here, and only a test's
	// own call reads it (checkCode).

	/** The last check code sent to a phone number (for tests, which play the phone). */
	public static String checkCode(String mobile) {
		return s().codes.get(mobile);
	}

	/** A notice the web platform sends a user while he is online (9102), as a lesson review's result (109); for tests, which play the platform. */
	public static void platformNotice(long to, long from, int msgtype, String content) {
		deliver(to, 9102, from, 1, Records.speak(s(), s().notice(to, from, msgtype, content, Server.now())));
	}

	private Server.User byPhone(String mobile) {
		for (Server.User u : s().users.values())
			if (!u.phone.isEmpty() && u.phone.equals(mobile))
				return u;
		return null;
	}

	/** 2030: result 1 when no account has the number bound, 2 when one has. */
	@Implementation
	protected boolean NConnCheckMobilePhoneAvailable(long sid, String mobile) {
		post(2030, 0, byPhone(mobile) == null ? 1 : 2);
		return true;
	}

	/** 2034: result 1 when an account has the number bound, 2 when none has. */
	@Implementation
	protected boolean NConnCheckMobilePhoneExists(long sid, String mobile) {
		post(2034, 0, byPhone(mobile) != null ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnSendCheckCodeToMobilePhone(long sid, String mobile, int checktype) {
		s().codes.put(mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
		s().verified.remove(mobile);
		post(2031, 0, 1);
		return true;
	}

	/** 2032: result 1 for the code last sent to the number, 2 otherwise. */
	@Implementation
	protected boolean NConnVerifyCheckCode(long sid, String mobile, int checktype, String checkcode) {
		boolean ok = checkcode != null && checkcode.equals(s().codes.get(mobile));
		if (ok)
			s().verified.add(mobile);
		post(2032, 0, ok ? 1 : 2);
		return true;
	}

	/** 2033: a verified, unbound number becomes a new account (login id = the number); target = its id. */
	@Implementation
	protected boolean NConnRegistNewUser(long sid, String mobile, String password, String username, int identity) {
		if (!s().verified.contains(mobile) || byPhone(mobile) != null || s().byLogin(mobile) != null) {
			post(2033, 0, 2);
			return true;
		}
		Server.User u = new Server.User();
		u.id = 10000;
		for (long id : s().users.keySet())
			u.id = Math.max(u.id, id + 1);
		u.loginid = u.phone = mobile;
		u.password = password;
		u.name = username == null || username.isEmpty() ? mobile : username;
		u.identity = identity;
		s().users.put(u.id, u);
		s().verified.remove(mobile);
		ReflectionHelpers.setField(real, "m_lOut_new_userid", u.id);
		post(2033, u.id, 1);
		return true;
	}

	/** 2035: binds a verified number to the user; result 1, or 2. */
	@Implementation
	protected boolean NConnBindMobilePhone(long sid, String mobile) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		boolean ok = s().verified.remove(mobile) && byPhone(mobile) == null;
		if (ok)
			me.phone = mobile;
		post(2035, 0, ok ? 1 : 2);
		return true;
	}

	/** 2037: sets the password of the account bound to a verified number; result 1, or 2. */
	@Implementation
	protected boolean NConnModifyPassword(long sid, String mobile, String newpassword) {
		Server.User u = byPhone(mobile);
		boolean ok = u != null && s().verified.remove(mobile);
		if (ok)
			u.password = newpassword;
		post(2037, 0, ok ? 1 : 2);
		return true;
	}

	// ---- files ----

	static boolean write(String path, byte[] data) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** 4000 (the progress, done) and 4005: the stored file written to saveto; result 1 and DownloadedFileInfo(resid, saveto, userdata), or 99. */
	@Implementation
	protected int NDownloadResourceFile(long sid, String resourceid, String saveto, String userdata) {
		int task = ++s().nextTask;
		byte[] b = s().resource(resourceid);
		boolean ok = b != null && write(saveto, b);
		if (ok) // the download's progress, done
			post(4000, 0, 1, Records.progress(task, b.length, false, resourceid, userdata));
		post(4005, task, ok ? 1 : 99, Records.downloaded(resourceid, saveto, userdata));
		return task;
	}

	/** 4004: the URL fetched and written to saveto; result 1 and DownloadedFileInfo(url, saveto, userdata), or 99. */
	@Implementation
	protected int NDownloadWebFile(long sid, String url, String saveto, String userdata, long filesize) {
		int task = ++s().nextTask;
		boolean ok = false;
		try (InputStream in = new URL(url).openStream()) {
			ok = write(saveto, in.readAllBytes());
		} catch (IOException | RuntimeException e) {
			ok = false;
		}
		post(4004, task, ok ? 1 : 99, Records.downloaded(url, saveto, userdata));
		return task;
	}

	/** 4006: the file kept; result 1 and ResourceInfo(textid, target, resource id, filename, userdata), or 99. */
	@Implementation
	protected int NConnUploadResourceFile(long sid, String filename, int textid, String target, String userdata) {
		if (me(sid) == null)
			return 0;
		int task = ++s().nextTask;
		byte[] b = read(filename);
		String resid = b.length > 0 ? s().store(b, filename) : "";
		post(4000, 0, 1, Records.progress(task, b.length, true, resid, userdata));
		post(4006, task, b.length > 0 ? 1 : 99, Records.resource(textid, Server.parseLong(target == null ? "" : target), resid, filename, userdata));
		return task;
	}

	@Implementation
	protected boolean NConnCancelUploadResourceFile(long sid, int taskid) {
		return true;
	}

	@Implementation
	protected boolean NCancelDownloadResourceFile(long sid, int taskid) {
		return true;
	}

	@Implementation
	protected boolean NConnStopDownloadTask(long sid, int taskid) {
		return true;
	}

	/** 4001: the user's face file (DownloadedFileInfo(face, saveto, userdata)), result 1 or 99. */
	@Implementation
	protected int NConnDownUserFace(long sid, long userid, String face, String saveto, String userdata) {
		int task = ++s().nextTask;
		byte[] b = s().resource(face);
		post(4001, userid, b != null && write(saveto, b) ? 1 : 99, Records.downloaded(face, saveto, userdata));
		return task;
	}

	/** 4002: a channel's image (DownloadedFileInfo(img, saveto, userdata)), result 1 or 99. */
	@Implementation
	protected int NConnDownChannelImg(long sid, long channelid, String img, String saveto, String userdata) {
		int task = ++s().nextTask;
		byte[] b = s().resource(img);
		post(4002, channelid, b != null && write(saveto, b) ? 1 : 99, Records.downloaded(img, saveto, userdata));
		return task;
	}

	/**
	 * Photos to the user's album (phototype: the album id); each file is "full*thumb", userdata the
	 * text. 4000, then 1315: result 1, or 99 when nothing was kept.
	 */
	@Implementation
	protected int NConnUploadMyPhotos(long sid, int phototype, String[] files, int count, String userdata) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		int task = ++s().nextTask;
		long size = 0;
		int kept = 0;
		for (int i = 0; files != null && i < Math.min(count, files.length); i++) {
			String[] f = files[i].split("\\*");
			String thumbfile = f.length > 1 ? f[1] : f[0];
			byte[] full = read(f[0]), thumb = read(thumbfile);
			if (full.length > 0 && thumb.length > 0
					&& SpaceApi.photo(s(), me, phototype, s().store(full, f[0]), s().store(thumb, thumbfile), userdata) != null) {
				size += full.length + thumb.length;
				kept++;
			}
		}
		post(4000, 0, 1, Records.progress(task, size, true, "", userdata == null ? "" : userdata));
		post(1315, phototype, kept > 0 ? 1 : 99);
		return task;
	}

	/**
	 * Posts a class activity: each file is "full*thumb" (two local images); 4000, then 312 (result 1,
	 * or 99 when no picture could be read), and 9407 to the class's other members.
	 */
	@Implementation
	protected int NConnUploadSchoolClassActivityPics(long sid, int classid, String[] files, int count, String content) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		int task = ++s().nextTask;
		List<String[]> pics = new ArrayList<String[]>();
		long size = 0;
		for (int i = 0; files != null && i < Math.min(count, files.length); i++) {
			String[] f = files[i].split("\\*");
			byte[] full = read(f[0]), thumb = read(f.length > 1 ? f[1] : f[0]);
			if (full.length > 0 && thumb.length > 0) {
				pics.add(new String[] { s().store(full, f[0]), s().store(thumb, f.length > 1 ? f[1] : f[0]) });
				size += full.length + thumb.length;
			}
		}
		post(4000, 0, 1, Records.progress(task, size, true, "", ""));
		if (!pics.isEmpty()) {
			SpaceApi.Post p = SpaceApi.post(s(), me, classid, 1, content);
			for (String[] r : pics) {
				p.img.add(r[0]);
				p.thumb.add(r[1]);
			}
			classActivityPosted(me, classid);
		}
		post(312, classid, pics.isEmpty() ? 99 : 1);
		return task;
	}

	/** Posts a class video with its cover: 4000, then 311 (result 1, or 99), and 9407 to the class's other members. */
	@Implementation
	protected int NConnUploadSchoolClassActivityVideo(long sid, int classid, String videofile, String coverfile, int duration,
			String content) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		int task = ++s().nextTask;
		byte[] video = read(videofile), cover = read(coverfile);
		boolean ok = video.length > 0 && cover.length > 0;
		post(4000, 0, 1, Records.progress(task, video.length + cover.length, true, "", ""));
		if (ok) {
			SpaceApi.Post p = SpaceApi.post(s(), me, classid, 2, content);
			p.video.add(s().store(video, videofile));
			p.thumb.add(s().store(cover, coverfile));
			classActivityPosted(me, classid);
		}
		post(311, classid, ok ? 1 : 99);
		return task;
	}

	/** 9407 to each other member of the class: its unread class activities. */
	private void classActivityPosted(Server.User me, int classid) {
		for (Server.User m : s().users.values())
			if (m.id != me.id && m.classes.contains(classid))
				deliver(m.id, 9407, 0, 1, new Wire().i32(classid).i32(SpaceApi.unread(s(), m.id, classid)).done(8));
	}

	/** A class's table picture (the app hands the class id first, then the table type 1-4): 310 result 1, or 99. */
	@Implementation
	protected int NConnUploadSchoolClassPics(long sid, int schoolid, int classid, String files) {
		if (me(sid) == null)
			return 0;
		byte[] b = read(files);
		if (b.length > 0)
			SpaceApi.table(s(), schoolid, classid, s().store(b, files));
		post(310, schoolid, b.length > 0 ? 1 : 99);
		return ++s().nextTask;
	}

	/**
	 * 202: the server's data file (stubs/netlink/data/files/NAME.xml) written to saveto; result 1
	 * and DownloadedFileInfo(name, saveto, ""), or 99 when there is no such file.
	 */
	@Implementation
	protected int NConnDownloadClientDataFile(long sid, String filename, String saveto) {
		int task = ++s().nextTask;
		byte[] b = HttpStandIn.resource("files/" + filename + ".xml");
		post(202, task, b != null && write(saveto, b) ? 1 : 99, Records.downloaded(filename, saveto, ""));
		return task;
	}

	/**
	 * 201: the server's data files and their versions (the value of each file's
	 * <version value=".."/>), one ApplicationResourceVersion record (name, scope "", version) each;
	 * for a name that is a data file, only that one (the app asks with its area, "sdrz": all).
	 */
	@Implementation
	protected boolean NConnGetClientDataFileVersion(long sid, String filename) {
		List<String> names = new ArrayList<String>();
		if (HttpStandIn.resource("files/" + filename + ".xml") != null)
			names.add(filename);
		else
			for (String f : HttpStandIn.list("files"))
				if (f.endsWith(".xml"))
					names.add(f.substring(0, f.length() - 4));
		List<byte[]> l = new ArrayList<byte[]>();
		for (String n : names) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<version value=\"([^\"]*)\"")
					.matcher(new String(HttpStandIn.resource("files/" + n + ".xml"), java.nio.charset.StandardCharsets.UTF_8));
			l.add(new Wire().str(n, 40).str("", 40).str(m.find() ? m.group(1) : "", 40).done(120));
		}
		post(201, userid(), 0, 1, l);
		return true;
	}

	/** 203: ApplicationResourceVersions (area, 10 server slots, count, 10 local slots, count): none served. */
	@Implementation
	protected boolean NConnGetApplicationResourceVersions(long sid) {
		post(203, 0, 1, new Wire().str("", 40).zero(1200).i32(0).zero(1200).i32(0).done(2448));
		return true;
	}

	/** 4009: the resource file (data/files/NAME.xml) written to saveto; ApplicationResourceFileInfo, result 1 or 99. */
	@Implementation
	protected int NConnDownloadApplicationResource(long sid, String area, int app_type, String scope, String name,
			String version, String saveto, String userdata) {
		int task = ++s().nextTask;
		byte[] b = HttpStandIn.resource("files/" + name + ".xml");
		post(4009, task, b != null && write(saveto, b) ? 1 : 99, new Wire().str(name, 40).str(area, 40).str(scope, 40)
				.str(version, 40).str(saveto, 320).done(480));
		return task;
	}

	// ---- school notices ----

	private Server.Inform inform(Server.User me, String school, String target, String classIds, String title, String content) {
		Server.Inform f = new Server.Inform();
		f.itemid = (int) s().nextItem++;
		f.time = Server.now();
		f.from = me.id;
		f.school = school == null ? "" : school;
		f.title = title == null ? "" : title;
		f.content = content == null ? "" : content;
		for (String c : (classIds == null ? "" : classIds).split("[,/]"))
			if (!c.trim().isEmpty())
				f.classes.add((int) Server.parseLong(c));
		f.channeltype = f.classes.isEmpty() ? 2 : 1;
		if (target != null && target.contains(":"))
			f.grade = (int) Server.parseLong(target.substring(target.indexOf(':') + 1));
		return f;
	}

	/**
	 * Keeps a notice and posts the upload progress (4000), then 2003 to the sender (target = the
	 * notice id, result 1, or 2 with no recipient) and 9111 (SchoolInform) to the recipients' sessions.
	 */
	private int send(Server.Inform f, String[] pics, int count, String voice, int seconds) {
		int task = ++s().nextTask;
		long size = 0;
		for (int i = 0; pics != null && i < Math.min(count, pics.length); i++) {
			byte[] b = read(pics[i]);
			if (b.length > 0) {
				f.pics.add(s().store(b, pics[i]));
				size += b.length;
			}
		}
		byte[] v = read(voice);
		if (v.length > 0) {
			f.audio = s().store(v, voice);
			f.seconds = seconds;
			size += v.length;
		}
		List<Server.User> to = s().recipients(f);
		post(4000, 0, 1, Records.progress(task, size, true, "", ""));
		if (to.isEmpty()) {
			post(2003, 0, 2);
			return task;
		}
		s().informs.add(f);
		post(2003, f.itemid, 1, Records.inform(s(), f));
		for (Server.User u : to)
			deliver(u.id, 9111, f.itemid, 1, Records.inform(s(), f));
		return task;
	}

	/** The arguments as SendNoticeActivity_3 passes them: school, "" or "school:grade", class ids, title, content, pictures, count, -, voice file, voice seconds. */
	@Implementation
	protected int NConnSendSchoolInform3(long sid, int informtype, String schoolid, String sendtoclasses, String effect_time,
			String content, String[] attachments, int attachment_count, String audio_name, String audio_id, int channeltype) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		return send(inform(me, String.valueOf(informtype), schoolid, sendtoclasses, effect_time, content), attachments,
				attachment_count, audio_id, channeltype);
	}

	@Implementation
	protected int NConnSendSchoolInform2(long sid, int informtype, String schoolid, String sendtoclasses, String effect_time,
			String content, String attachment_name, String attachment_id, String audio_name, String audio_id, int channeltype) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		Server.Inform f = inform(me, schoolid, "", sendtoclasses, "", content);
		byte[] b = read(attachment_id); // the file (a path here) goes with the notice under its name
		if (b.length > 0)
			f.files.add(new String[] { s().store(b, attachment_name), attachment_name });
		return send(f, new String[0], 0, audio_id, 0);
	}

	@Implementation
	protected int NConnSendSchoolInform(long sid, int informtype, int channeltype, String schoolid, int grade, int classid,
			String effect_time, String content, String attachment, int attachment_count, long[] touserids, int usercount,
			boolean need_sms, String userdata) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		return send(inform(me, schoolid, ":" + grade, classid > 0 ? classid + "" : "", "", content),
				attachment == null ? new String[0] : attachment.split(","), attachment_count, "", 0);
	}

	@Implementation
	protected int NConnSendSchoolInformToClasses(long sid, int informtype, String schoolid, int grade, String sendtoclasses,
			String effect_time, String content, String attachment, int channeltype, String userdata) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		return send(inform(me, schoolid, ":" + grade, sendtoclasses, "", content),
				attachment == null ? new String[0] : attachment.split(","), Integer.MAX_VALUE, "", 0);
	}

	private boolean mine(Server.User u, Server.Inform f) {
		return f.from == u.id || !f.deletedBy.contains(u.id) && s().recipients(f).contains(u);
	}

	/**
	 * 2005: the notices of a school (NoticeActivity passes the school id) that the user sent or
	 * received, newest first, 20 from the offset; header target = how many there are in all.
	 */
	@Implementation
	protected boolean NConnGetSchoolInforms(long sid, String classes_ids, boolean need_inform, int operation_time) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.Inform> l = new ArrayList<Server.Inform>();
		for (Server.Inform f : s().informs)
			if (f.school.equals(classes_ids) && mine(me, f))
				l.add(0, f);
		List<byte[]> r = new ArrayList<byte[]>();
		for (int i = Math.max(operation_time, 0); i < Math.min(l.size(), operation_time + 20); i++)
			r.add(Records.inform(s(), l.get(i)));
		post(2005, me.id, l.size(), 1, r);
		return true;
	}

	/** 2004: target = the notice, result 1 (the sender deletes it; a recipient takes it off his list), or 2. */
	@Implementation
	protected boolean NConnDeleteSchoolInform(long sid, int itemid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		boolean ok = false;
		for (java.util.Iterator<Server.Inform> i = s().informs.iterator(); i.hasNext();) {
			Server.Inform f = i.next();
			if (f.itemid == itemid && f.from == me.id) {
				i.remove();
				ok = true;
			} else if (f.itemid == itemid && s().recipients(f).contains(me)) {
				ok = f.deletedBy.add(me.id);
			}
		}
		post(2004, itemid, ok ? 1 : 2);
		return true;
	}

	/** Marks notices read: the ids given, or (as NoticeActivity passes) all of a school's. */
	@Implementation
	protected boolean NConnSetSchoolInformReaded(long sid, String itemids, boolean readed) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		java.util.Set<String> ids = new java.util.HashSet<String>(Arrays.asList((itemids == null ? "" : itemids).split(",")));
		for (Server.Inform f : s().informs)
			if (ids.contains(f.itemid + "") || ids.contains(f.school)) {
				if (readed)
					f.readers.add(me.id);
				else
					f.readers.remove(me.id);
			}
		return true;
	}

	static int unreadInforms(Server.User u) {
		int n = 0;
		for (Server.Inform f : s().informs)
			if (!f.readers.contains(u.id) && !f.deletedBy.contains(u.id) && s().recipients(f).contains(u))
				n++;
		return n;
	}

	// ---- class tests (the answers are scored from the question bank) ----

	private Server.SeatWork seatWork(Server.User me, String school, int grade, String classIds, int subject, String questions,
			int seconds, int tiku) {
		Server.SeatWork w = new Server.SeatWork();
		w.id = (int) s().nextItem++;
		w.time = Server.now();
		w.teacher = me.id;
		w.school = school == null ? "" : school;
		w.grade = grade;
		w.subject = subject;
		w.seconds = seconds;
		w.tiku = tiku;
		for (String c : (classIds == null ? "" : classIds).split("[,/]"))
			if (!c.trim().isEmpty())
				w.classes.add((int) Server.parseLong(c));
		for (String q : (questions == null ? "" : questions).split("[,~]"))
			if (!q.trim().isEmpty())
				w.questions.add((int) Server.parseLong(q.split(":")[0]));
		return w;
	}

	/** 2011: target = the test, result 1, or 2 when a class is not the teacher's; students see it in 306 and 2010. */
	private boolean sendSeatWork(Server.User me, Server.SeatWork w) {
		boolean ok = !w.classes.isEmpty() && s().teachClasses(me).containsAll(w.classes);
		if (ok)
			s().seatWorks.add(w);
		post(2011, w.id, ok ? 1 : 2, Records.seatWork(s(), w, me.id));
		return true;
	}

	@Implementation
	protected boolean NConnSendSeatWorkToSchoolClassIds(long sid, int schoolid, int grade, String classids, int subjectid,
			int knowledgepoint_id, int second_limit, String questions, int tiku) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.SeatWork w = seatWork(me, schoolid + "", grade, classids, subjectid, questions, second_limit, tiku);
		w.point = knowledgepoint_id;
		return sendSeatWork(me, w);
	}

	@Implementation
	protected boolean NConnSendSeatWork(long sid, boolean be_net_school, String schoolid, String sendtoclasses, int second_limit,
			String questions, int tiku) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		return sendSeatWork(me, seatWork(me, schoolid, 0, sendtoclasses, 0, questions, second_limit, tiku));
	}

	private List<Server.SeatWork> seatWorksOf(Server.User u) {
		List<Server.SeatWork> l = new ArrayList<Server.SeatWork>();
		for (Server.SeatWork w : s().seatWorks)
			if (w.teacher == u.id || !Collections.disjoint(u.classes, w.classes))
				l.add(0, w);
		return l;
	}

	private void seatWorks(Server.User me, List<Server.SeatWork> l, int from) {
		List<byte[]> r = new ArrayList<byte[]>();
		for (int i = Math.max(from, 0); i < Math.min(l.size(), from + 20); i++)
			r.add(Records.seatWork(s(), l.get(i), me.id));
		post(2010, me.id, l.size(), 1, r);
	}

	/** 2010: the user's tests (SeatWorkInfo), newest first; header target = how many in all. */
	@Implementation
	protected int NConnGetSeatWorks(long sid, String classes_ids, boolean need_inform, int operation_time) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		seatWorks(me, seatWorksOf(me), 0);
		return ++s().nextTask;
	}

	/** 2010, as ChurchWorkActivity asks: school, class (0 all), subject (0 all), offset. */
	@Implementation
	protected int NConnSearchSeatWorks(long sid, int classid, int subjectid, int pageno, int pagesize) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		List<Server.SeatWork> l = new ArrayList<Server.SeatWork>();
		for (Server.SeatWork w : seatWorksOf(me))
			if ((subjectid == 0 || w.classes.contains(subjectid)) && (pageno == 0 || w.subject == pageno))
				l.add(w);
		seatWorks(me, l, pagesize);
		return ++s().nextTask;
	}

	private Server.SeatWork seatWorkById(int id) {
		for (Server.SeatWork w : s().seatWorks)
			if (w.id == id)
				return w;
		return null;
	}

	/** 2014: the test (SeatWorkInfo), result 1, or 2 when it is not the user's. */
	@Implementation
	protected int NConnBeginSeatWorkTesting(long sid, int seatworkid, boolean be_record_course) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		Server.SeatWork w = seatWorkById(seatworkid);
		if (w == null || !seatWorksOf(me).contains(w))
			post(2014, seatworkid, 2);
		else
			post(2014, seatworkid, 1, Records.seatWork(s(), w, me.id));
		return ++s().nextTask;
	}

	@Implementation
	protected boolean NConnStartSeatWorkTestingCountDown(long sid, int seatworkid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(2018, seatworkid, seatWorkById(seatworkid) != null ? 1 : 2);
		return true;
	}

	/** 2015: the answers ("id:answer~...") kept; the test with them (SeatWorkInfo), result 1, or 2. */
	@Implementation
	protected int NConnSubmitMySeatWorkTestingAnswers(long sid, int seatworkid, String answers) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		Server.SeatWork w = seatWorkById(seatworkid);
		if (w == null || !seatWorksOf(me).contains(w)) {
			post(2015, seatworkid, 2);
		} else {
			w.answers.put(me.id, answers == null ? "" : answers);
			post(2015, seatworkid, 1, Records.seatWork(s(), w, me.id));
			deliver(w.teacher, 9401, seatworkid, 1, Records.baseInfo(s(), me));
		}
		return ++s().nextTask;
	}

	/** 2016: target = the test, result 1 (or 2, not the teacher's). */
	@Implementation
	protected boolean NConnDeleteSeatWork(long sid, int seatworkid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.SeatWork w = seatWorkById(seatworkid);
		boolean ok = w != null && w.teacher == me.id && s().seatWorks.remove(w);
		post(2016, seatworkid, ok ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnDeleteSeatWorks(long sid, String seatworkids) {
		if (me(sid) == null)
			return false;
		for (String id : (seatworkids == null ? "" : seatworkids).split(","))
			if (!id.trim().isEmpty())
				NConnDeleteSeatWork(sid, (int) Server.parseLong(id));
		return true;
	}

	/** 2012: no question bank here yet: no questions. */
	@Implementation
	protected int NConnGetRandSeatWorkQeustions(long sid, int quetion_type, String subject_name, int count) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		post(2012, me.id, 0, 1, none());
		return ++s().nextTask;
	}

	/** 2017: the course's five questions (QuestionInfo) with the answers given, which the course keeps; result 2: no such course. */
	@Implementation
	protected boolean NConnSubmitRecordCourseTestingAnswers(long sid, int courseid, int coursetype, String answers) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Course c = s().courses.get((long) courseid);
		if (c == null || c.questions.isEmpty()) {
			post(2017, courseid, 2);
			return true;
		}
		String mine = answers == null ? "" : answers;
		c.answers.put(me.id, mine);
		post(2017, me.id, courseid, 1, NoticeApi.slots(c.questions, mine));
		return true;
	}

	// ---- whiteboard invitations (relayed between users: 5000-5006 to the sender, 5010-5016 to the other) ----

	private int invite(long sid, long to, int answer, int event, int infotype, boolean agree, int questionid, long roomid,
			String password, String msg) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		boolean on = !s().sessionsOf(to).isEmpty();
		post(answer, to, on ? 1 : 2); // 2: NCONN_CMDRESULT_TRANSMIT_NOUSER
		if (on)
			deliver(to, event, me.id, 1, Records.invitation(me, infotype, agree, questionid, roomid, password, msg == null ? "" : msg));
		return ++s().nextTask;
	}

	@Implementation
	protected int NConnSendEboardInvitation(long sid, long touserid, int infotype, String msg) {
		return invite(sid, touserid, 5000, 5010, infotype, false, 0, 0, "", msg);
	}

	@Implementation
	protected int NConnSendEboardInvitationCancel(long sid, long touserid) {
		return invite(sid, touserid, 5005, 5015, 0, false, 0, 0, "", "");
	}

	@Implementation
	protected int NConnSendEboardPassword(long sid, long touserid, int infotype, long roomid, String roompassword, int questionid) {
		return invite(sid, touserid, 5001, 5011, infotype, true, questionid, roomid, roompassword, "");
	}

	@Implementation
	protected int NConnReplyEboardInvitation(long sid, long touserid, int infotype, boolean agree, int questionid) {
		return invite(sid, touserid, 5002, 5012, infotype, agree, questionid, 0, "", "");
	}

	@Implementation
	protected int NConnSendGroupEboardInvitation(long sid, long touserid, int infotype, long roomid, String roompassword, String msg) {
		return invite(sid, touserid, 5003, 5013, infotype, false, 0, roomid, roompassword, msg);
	}

	@Implementation
	protected int NConnSendGroupEboardInvitationCancel(long sid, long touserid) {
		return invite(sid, touserid, 5006, 5016, 0, false, 0, 0, "", "");
	}

	@Implementation
	protected int NConnReplyGroupEboardInvitation(long sid, long touserid, int infotype, long roomid, boolean agree, int questionid) {
		return invite(sid, touserid, 5004, 5014, infotype, agree, questionid, roomid, "", "");
	}

	// ---- mail, broadcasts, counts, points ----

	/** 1100: result 1; each receiver gets 9103 (SpeakInfo, msgtype 1, item id = the mail id). */
	@Implementation
	protected int NConnSendMail(long sid, long[] touserids, int usercount, String content) {
		Server.User me = me(sid);
		if (me == null)
			return 0;
		Server.Speak m = new Server.Speak();
		m.msgtype = 1;
		m.sendtime = Server.now();
		m.itemid = s().nextItem++;
		m.from = me.id;
		m.content = content == null ? "" : content;
		for (int i = 0; touserids != null && i < Math.min(usercount, touserids.length); i++) {
			m.sendto = touserids[i];
			deliver(touserids[i], 9103, me.id, 1, Records.speak(s(), m));
		}
		post(1100, m.itemid, 1);
		return (int) m.itemid;
	}

	@Implementation
	protected boolean NConnGetMail(long sid, int mailid) {
		if (me(sid) == null)
			return false;
		post(1101, mailid, 2);
		return true;
	}

	@Implementation
	protected boolean NConnDeleteMail(long sid, int mailid) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnSetMailReaded(long sid, int mailid, int readed) {
		return me(sid) != null;
	}

	@Implementation
	protected boolean NConnGetSysBroadcast(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(100, me.id, 0, 1, none());
		return true;
	}

	@Implementation
	protected boolean NConnGetSchoolBroadcast(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(113, me.id, 0, 1, none());
		return true;
	}

	/** No account here holds administrator rights: 3900 / 3901 answer 2. */
	@Implementation
	protected boolean NConnAdmin_BroadcastSystemMsg(long sid, String msg) {
		if (me(sid) == null)
			return false;
		post(3900, 0, 2);
		return true;
	}

	@Implementation
	protected boolean NConnAdmin_Recharge(long sid, long userid, int jb, int yb) {
		if (me(sid) == null)
			return false;
		post(3901, userid, 2);
		return true;
	}

	/** 2021: one MySchoolClassActivityCount (classid, unread) per class of the user. */
	@Implementation
	protected boolean NConnGetUnreadSchoolClassActivityCount(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (int c : me.classes)
			l.add(new Wire().i32(c).i32(SpaceApi.unread(s(), me.id, c)).done(8));
		post(2021, me.id, 0, 1, l);
		return true;
	}

	/** The class's activities read by the user: 2022 with the class id in target. */
	@Implementation
	protected boolean NConnSetAllSchoolClassActivityReaded(long sid, int classid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		SpaceApi.read(s(), me.id, classid);
		post(2022, classid, 1);
		return true;
	}

	/** 2110: type 1 likes a recorded course (once a user; 2 for none or a second like). */
	@Implementation
	protected boolean NConnDianZan(long sid, int type, long targetid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Course c = type == 1 ? s().courses.get(targetid) : null;
		post(2110, targetid, c != null && c.likes.add(me.id) ? 1 : 2);
		return true;
	}

	// ---- recorded courses (accounts.txt "course" records) ----

	static final int PAGE = 10; // courses a search answers at a time

	/** RecordCourseInfo2, 3208 bytes, as the user sees it (liked, can view, homework). */
	static byte[] course(Server s, Server.Course c, Server.User me) {
		Server.User t = s.users.get(c.teacher);
		Server.Clazz cl = s.classes.get(c.classid);
		boolean view = canView(c, me);
		Wire w = new Wire().i64(c.id).i64(c.teacher).str(t != null ? t.name : "", 80).str(c.title, 320)
				.str(subjectName(c.subject), 80).str("", 320).str(c.video, 80).str("", 32).str(c.title, 320)
				.i32(c.likes.size()).i32(c.likes.contains(me.id) ? 1 : 0).i32(c.price).i32(c.seconds)
				.str(t != null ? t.city : "", 16).str(s.gradeName(c.grade), 80).str(cl != null ? cl.name : "", 80)
				.i32(c.viewers.size()).i32(view ? 1 : 0).i32(c.type).i32(c.questions.isEmpty() ? 0 : 1);
		String mine = c.answers.get(me.id);
		for (byte[] slot : NoticeApi.slots(c.questions, mine))
			w.bytes(slot);
		// my_status: 1 questions to answer, 3 answered (JavaScriptInterface.homeworkDetails); my_score: the right answers
		return w.i32(c.questions.isEmpty() ? 0 : mine != null ? 3 : 1).i32(NoticeApi.right(c.questions, mine)).done(3208);
	}

	/** A course is free, the user's own, or bought. */
	static boolean canView(Server.Course c, Server.User me) {
		return c.price == 0 || c.teacher == me.id || c.buyers.contains(me.id);
	}

	/** A subject's name in data/files/subjects.xml. */
	static String subjectName(int id) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<subject id=\"" + id + "\" name=\"([^\"]*)\"")
				.matcher(new String(HttpStandIn.resource("files/subjects.xml"), java.nio.charset.StandardCharsets.UTF_8));
		return m.find() ? m.group(1) : "";
	}

	/** Posts a page of courses from offset: target the number that match. */
	private void coursePage(int code, Server.User me, List<Server.Course> l, int offset) {
		List<byte[]> r = new ArrayList<byte[]>();
		for (int i = Math.max(offset, 0); i < l.size() && r.size() < PAGE; i++)
			r.add(course(s(), l.get(i), me));
		post(code, me.id, l.size(), 1, r);
	}

	/** A class matches a class id, or a class number of the grade in the user's school. */
	private static boolean inClass(Server.Course c, Server.User me, int grade, int classno) {
		Server.Clazz cl = s().classes.get(c.classid);
		return cl != null && (cl.id == classno || cl.no == classno && cl.grade == grade && cl.school.equals(me.school));
	}

	/** The school of a course: its class's, else its teacher's. */
	static String courseSchool(Server.Course c) {
		Server.Clazz cl = s().classes.get(c.classid);
		Server.User t = s().users.get(c.teacher);
		return cl != null ? cl.school : t != null ? t.school : "";
	}

	/** 2109: one MySchoolClassRecordCourseCount (classid, count) per class of the user. */
	@Implementation
	protected boolean NConnGetMySchoolRecordCourseCount(long sid, boolean need_background) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<byte[]> l = new ArrayList<byte[]>();
		for (int c : me.classes) {
			int n = 0;
			for (Server.Course k : s().courses.values())
				n += k.type == 1 && k.classid == c ? 1 : 0;
			l.add(new Wire().i32(c).i32(n).done(8));
		}
		post(2109, me.id, 0, 1, l);
		return true;
	}

	/**
	 * 2100: the app passes (course type, city or area id, school id, grade, class, subject id, offset)
	 * in these slots: type 1 a class's courses (class id or class number), type 3 the boutique
	 * courses, "" or "0" matching any city, school or subject.
	 */
	@Implementation
	protected boolean NConnSearchEduRecordCourse(long sid, int grade, String subject, String keyword, int pageno, int pagesize,
			String city, int coursetype) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		int type = grade, g = pageno, classno = pagesize;
		String area = subject, school = keyword, sbj = city;
		List<Server.Course> l = new ArrayList<Server.Course>();
		for (Server.Course c : s().courses.values())
			if (c.type == type && (type != 1 || inClass(c, me, g, classno)) && matches(c, area, school, type == 1 ? 0 : g, sbj))
				l.add(c);
		coursePage(2100, me, l, coursetype);
		return true;
	}

	/**
	 * A course of the city or area (its id, or the city's whose areas' ids share its first four digits), the
	 * school, the grade and the subject asked for: "", "0" or 0 match any.
	 */
	static boolean matches(Server.Course c, String area, String school, int grade, String sbj) {
		Server.School sc = s().schools.get(courseSchool(c));
		return (grade == 0 || c.grade == grade) && (any(sbj) || sbj.equals(c.subject + "")) && (any(school) || school.equals(courseSchool(c)))
				&& (any(area) || sc != null && (area.equals(sc.cityid + "") || area.length() == 6 && (area.substring(0, 4) + "00").equals(sc.cityid + "")));
	}

	private static boolean any(String v) {
		return v == null || v.isEmpty() || v.equals("0");
	}

	/** 2114: the class courses of a school (the app passes the school id), from an offset. */
	@Implementation
	protected boolean NConnSearchSchoolRecordCourse(long sid, int classid, int pageno) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		List<Server.Course> l = new ArrayList<Server.Course>();
		for (Server.Course c : s().courses.values())
			if (c.type == 1 && courseSchool(c).equals(classid + ""))
				l.add(c);
		coursePage(2114, me, l, pageno);
		return true;
	}

	@Implementation
	protected boolean NConnEduGetRecordCourseInfo(long sid, long courseid) {
		if (me(sid) == null)
			return false;
		post(2102, courseid, 2);
		return true;
	}

	/**
	 * 2104: 1 bought (the price taken from the account's coins, then 9000 with the balance in
	 * target), 2 (NCONN_CMDRESULT_SIGNIN_COURSE_NOMONEY) too few coins, 3 (_NOCOURSE) no such course.
	 */
	@Implementation
	protected boolean NConnEduBuyRecordCourse(long sid, long courseid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Course c = s().courses.get(courseid);
		int result = c == null ? 3 : c.buyers.contains(me.id) ? 1 : me.jinbi < c.price ? 2 : 1;
		if (result == 1 && c.buyers.add(me.id)) {
			me.jinbi -= c.price;
			deliver(me.id, 9000, me.jinbi, 1);
		}
		post(2104, courseid, result);
		return true;
	}

	/** 2108: 1 logged (the course counts the user among its viewers), 2 no such course. */
	@Implementation
	protected boolean NConnEduAddRecordCourseViewLog(long sid, long courseid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		Server.Course c = s().courses.get(courseid);
		if (c != null)
			c.viewers.add(me.id);
		post(2108, courseid, c != null ? 1 : 2);
		return true;
	}

	@Implementation
	protected boolean NConnEduAppraiseRecordCourse(long sid, long courseid, int score, String content) {
		if (me(sid) == null)
			return false;
		post(2105, courseid, 2);
		return true;
	}

	@Implementation
	protected boolean NConnEduAppraiseAndPayForCourse(long sid, long courseid, int score, String content) {
		if (me(sid) == null)
			return false;
		post(2105, courseid, 2);
		return true;
	}

	@Implementation
	protected boolean NConnEduDeleteRecordCourseFromFavorite(long sid, long courseid) {
		if (me(sid) == null)
			return false;
		post(2107, courseid, 1);
		return true;
	}

	/** Uploads a course video: 4000 progress and 4006 (ResourceInfo with its resource id). */
	@Implementation
	protected int NConnEduRecordCourse_UploadFile(long sid, String filename, String userdata) {
		return NConnUploadResourceFile(sid, filename, 0, "", userdata);
	}

	@Implementation
	protected int NConnEduGoodCourseSimplify_UploadFile(long sid, String filename, String userdata) {
		return NConnUploadResourceFile(sid, filename, 0, "", userdata);
	}

	@Implementation
	protected boolean NConnEduRecordCourse_CancelUpload(long sid, int taskid) {
		return true;
	}

	/** 2106: recorded courses are the server's; saving one is refused (2). */
	@Implementation
	protected int NConnEduSaveRecordCourseFile(long sid, String title, String subject, String introduction, int price,
			String video_file_resid) {
		if (me(sid) == null)
			return 0;
		post(2106, 0, 2);
		return 0;
	}

	@Implementation
	protected boolean NConnEduSetCourse(long sid, @ClassName("cn.renlelin.ClsNet$EduCourseInfo") Object courseinfo) {
		if (me(sid) == null)
			return false;
		post(2301, 0, 2);
		return true;
	}

	@Implementation
	protected boolean NConnSearchEduCourse(long sid, int course_type, String subject, String keyword, int pageno) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(2300, me.id, 0, 1, none());
		return true;
	}

	@Implementation
	protected boolean NConnEduGetCourseInfo(long sid, long courseid) {
		if (me(sid) == null)
			return false;
		post(2305, courseid, 2);
		return true;
	}

	@Implementation
	protected boolean NConnEduSignInCourse(long sid, long courseid) {
		if (me(sid) == null)
			return false;
		post(2303, courseid, 3); // NCONN_CMDRESULT_SIGNIN_COURSE_NOCOURSE
		return true;
	}

	@Implementation
	protected boolean NConnEduDeleteCourse(long sid, long courseid) {
		if (me(sid) == null)
			return false;
		post(2306, courseid, 2);
		return true;
	}

	@Implementation
	protected boolean NConnGetMyCommingCourse(long sid) {
		Server.User me = me(sid);
		if (me == null)
			return false;
		post(2304, me.id, 0, 1, none());
		return true;
	}

	@Implementation
	protected int NConnEduCreateQuestion(long sid, String subject, String title, String content, String picfile, String sndfile,
			int award) {
		if (me(sid) == null)
			return 0;
		post(2600, 0, 2);
		return 0;
	}

	@Implementation
	protected boolean NConnEduGetQueationInfo(long sid, int questionid) {
		if (me(sid) == null)
			return false;
		post(2601, questionid, 2);
		return true;
	}

	// ---- direct (P2P) file transfer: no peer connection here; the other side is unreachable (5105) ----

	@Implementation
	protected String NConnP2PSendFileToUser(long sid, long touserid, boolean be_dir, String filename) {
		if (me(sid) == null)
			return "";
		post(5105, touserid, 2);
		return "";
	}

	@Implementation
	protected boolean NConnP2PAcceptFile(long sid, long fromuserid, String taskid, boolean accept, boolean resume, String saveto) {
		return false;
	}

	@Implementation
	protected boolean NConnP2PStartSend(long sid, long touserid, String taskid) {
		return false;
	}

	@Implementation
	protected boolean NConnP2PStop(long sid, long userid, String taskid) {
		return false;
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
