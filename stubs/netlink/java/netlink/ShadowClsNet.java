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
