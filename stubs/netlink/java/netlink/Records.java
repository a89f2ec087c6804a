// Part of the NetLink stand-in (see ShadowClsNet): the records of the events, one method per
// struct of cn.renlelin.ClsNet, laid out field by field as its Parse*/parse* method reads them.
package netlink;

import java.util.List;

final class Records {
	private Records() {
	}

	/** TNConnEventData_LoginRenlelin (read from offset 32 by ParseTNConnEventDataLoginRenlelin). */
	static byte[] login(Server s, Server.User u, String key) {
		Wire w = new Wire().i64(u.id).i32(1).i32(u.identity).str(String.valueOf(u.id), 80).str(u.password, 80).str(key, 80)
				.str(u.email, 80).str(u.name, 80).str(u.city, 16).i32(u.jinbi).i32(0).i32(1).i32(u.defaultface)
				.str(u.face, 80);
		// friend groups: 20 slots of {groupid, itemnum, name[80]}; every account has group 0
		w.i32(0).i32(s.friendsOf(u.id).size()).str("我的好友", 80);
		w.zero(19 * 88);
		w.i32(1).i32(2).str(u.mood, 80).str("", 80).str("", 320).str("", 320); // one group; FRIENDCHECK_NEEDINFO
		w.str("", 32).str("", 32).str("", 32).str("", 32);
		Server.Clazz c = u.classes.isEmpty() ? null : s.classes.get(u.classes.get(0));
		w.str(u.school, 32).i32(0).i32(u.identity == 2 && c != null ? c.id : 0);
		return w.done();
	}

	/** TNConnEventData_UserBaseInfo, 248 bytes. */
	static byte[] baseInfo(Server s, Server.User u) {
		return new Wire().i64(u.id).i32(1).i32(u.identity).str(u.name, 32).str(u.face, 80).i32(u.defaultface)
				.i32(online(s, u)).i32(u.sex).i32(u.birthday).str(u.city, 16).str(u.mood, 80).i32(1).done(248);
	}

	static int online(Server s, Server.User u) {
		return s.sessionsOf(u.id).isEmpty() ? 5 : 1; // USERSTATUS_OFFLINE / _ONLINE
	}

	/** TNConnEventData_UserCardInfo, 1988 bytes: the base info, then the card fields (identity_status 1: in a class). */
	static byte[] cardInfo(Server s, Server.User u) {
		StringBuilder nos = new StringBuilder(), ids = new StringBuilder();
		int grade = 0;
		for (int id : u.classes) {
			Server.Clazz c = s.classes.get(id);
			if (c == null)
				continue;
			nos.append(nos.length() > 0 ? "," : "").append(c.no);
			ids.append(ids.length() > 0 ? "," : "").append(c.id);
			grade = c.grade;
		}
		return new Wire().bytes(baseInfo(s, u)).i32(u.identity).i32(u.classes.isEmpty() ? 0 : 1).i32(1).i32(0).i32(u.jinbi).i32(grade)
				.str(u.school, 32).str(s.schoolName(u.school), 80).str(nos.toString(), 320).str(ids.toString(), 320)
				.str(u.subject, 80).str("", 320).i32(0).str(u.email, 80).str(u.name, 80).str("", 80).str("", 80)
				.str("", 80).str("", 80).str(u.phone, 80).done(1988);
	}

	/** TNConnEventData_MyFriendInfo, 384 bytes. */
	static byte[] friendInfo(Server s, Server.User u, int group) {
		return new Wire().i64(u.id).i32(1).i32(u.identity).str(u.name, 80).str(u.face, 80).i32(u.defaultface)
				.i32(online(s, u)).i32(u.sex).i32(u.birthday).str(u.city, 16).str("", 80).str(u.mood, 80).i32(group)
				.i32(0).i32(1).i32(s.sessionsOf(u.id).isEmpty() ? 0 : u.appStatus).done(384);
	}

	/** TNConnEventData_SchoolChannelInfo, 216 bytes (channel_type in an 8-byte slot). */
	static byte[] channelInfo(Server s, Server.Channel c) {
		Server.Clazz k = s.classes.get(c.classid); // a class channel carries the class number (the app matches it with class_no)
		return new Wire().i64(c.type).i64(c.id()).str(s.schoolName(c.school), 80).str(c.name, 80).str(c.school, 32)
				.i32(c.grade).i32(k != null ? k.no : c.classid).done(216);
	}

	/** TNConnData_UserClassInfo, 20 bytes. */
	static byte[] classInfo(Server.Clazz c, int subject) {
		return new Wire().i32((int) Server.parseLong(c.school)).i32(c.grade).i32(c.no).i32(c.id).i32(subject).done(20);
	}

	/**
	 * TNConnData_UserSchoolInfo, 852 bytes: 40 teaching slots, then the student's class. The app takes
	 * identity status 1 as a member of the school (teacher) or class (student), so members get 1.
	 */
	static byte[] schoolInfo(Server s, Server.User u) {
		Wire w = new Wire().i64(u.id).i32((int) Server.parseLong(u.school)).i32(u.identity == 2 ? 1 : 0)
				.i32(u.identity == 2 ? 1 : 0);
		List<Integer> cl = u.identity == 2 ? u.classes : java.util.Collections.<Integer>emptyList();
		w.i32(cl.size());
		for (int i = 0; i < 40; i++) {
			Server.Clazz c = i < cl.size() ? s.classes.get(cl.get(i)) : null;
			w.bytes(c != null ? classInfo(c, (int) Server.parseLong(u.subject)) : new byte[20]);
		}
		Server.Clazz in = u.identity == 1 && !u.classes.isEmpty() ? s.classes.get(u.classes.get(0)) : null;
		w.i32(in != null ? 1 : 0).i32(in != null ? 1 : 0).bytes(in != null ? classInfo(in, 0) : new byte[20]);
		return w.done(852);
	}

	/** TNConnEventData_SpeakInfo, 3504 bytes, with five 400-byte attachment slots. */
	static byte[] speak(Server s, Server.Speak m) {
		Server.User f = s.users.get(m.from);
		Wire w = new Wire().i32(m.msgtype).i32(m.sendtime).i64(m.itemid).i64(m.sendto).i64(m.from)
				.str(f != null ? f.name : "", 32).str(f != null ? f.face : "", 80).i32(f != null ? f.defaultface : 1)
				.i32(f != null ? online(s, f) : 5).str(m.content, 1024).i64(m.targetId).str(m.targetInfo, 320);
		for (int i = 0; i < 5; i++) {
			String[] a = i < m.attachments.length ? m.attachments[i] : null;
			w.str(a != null ? a[1] : "", 320).str(a != null ? a[0] : "", 80);
		}
		return w.done(3504);
	}

	/** TNConnEventData_ChannelSpeakInfo, 1144 bytes at fixed offsets. */
	static byte[] channelSpeak(Server s, Server.ChannelSpeak m) {
		Server.User f = s.users.get(m.speaker);
		Server.Channel ch = s.channelById(m.channelid);
		return new Wire().i64(m.channelid).i32(m.itemid).i32(m.time).i64(m.speaker).str(f != null ? f.name : "", 24)
				.str(f != null ? f.face : "", 32).i64(f != null ? f.defaultface : 1).i64(0)
				.i64(ch != null ? s.members(ch).size() : 0).i32(0).i32(0).i32(0).i32(1).str(m.content, 1024).done(1144);
	}

	/** DownloadedFileInfo, 960 bytes: url, saveto, userdata. */
	static byte[] downloaded(String url, String saveto, String userdata) {
		return new Wire().str(url, 320).str(saveto, 320).str(userdata, 320).done(960);
	}

	/** TNConnEventData_ResourceInfo, 736 bytes (textid in an 8-byte slot). */
	static byte[] resource(int textid, long target, String resid, String filename, String userdata) {
		return new Wire().i64(textid).i64(target).str(resid, 80).str(filename, 320).str(userdata, 320).done(736);
	}

	/** TNConnEventData_SchoolInfo, 184 bytes; the name is UTF-8. */
	static byte[] school(Server.School sc) {
		return new Wire().i32(sc.cityid).i32((int) Server.parseLong(sc.id)).str(sc.id, 16).utf8(sc.name, 160).done(184);
	}

	/** TNConnEventData_TaskWorkProgressInfo, 444 bytes (taskid in an 8-byte slot). */
	static byte[] progress(int taskid, long size, boolean upload, String resid, String userdata) {
		return new Wire().i64(taskid).i64(size).i64(size).i64(size).i64(size).i32(upload ? 1 : 0).str(resid, 80)
				.str(userdata, 320).done(444);
	}

	/** TNConnEventData_SchoolInform, 2352 bytes: the first picture as the attachment, the voice as the audio file (its seconds as the name, as NoticeActivity shows it). */
	static byte[] inform(Server s, Server.Inform f) {
		Server.User u = s.users.get(f.from);
		StringBuilder cl = new StringBuilder();
		for (int c : f.classes)
			cl.append(cl.length() > 0 ? "/" : "").append(c);
		return new Wire().i32(1).i32(f.channeltype).i32(f.itemid).str(Server.time(f.time), 32).str(f.school, 32).i32(f.grade)
				.str(cl.toString(), 320).i64(f.from).str(u != null ? u.name : "", 32).str(u != null ? u.face : "", 80)
				.i32(u != null ? u.defaultface : 1).str(f.title.isEmpty() ? f.content : f.title + "\n" + f.content, 1024)
				.str(f.pics.isEmpty() ? "" : f.pics.get(0), 320).str(f.pics.isEmpty() ? "" : f.pics.get(0), 80).str(f.seconds + "", 320)
				.str(f.audio, 80).done(2352);
	}

	/** TNConnEventData_SeatWorkInfo, 2336 bytes, five question slots; my_* for the asking user (status 3 once answered); the class numbers joined by ",", as ChurchWorkActivity reads them. */
	static byte[] seatWork(Server s, Server.SeatWork w, long userid) {
		Server.User t = s.users.get(w.teacher);
		StringBuilder cl = new StringBuilder();
		for (int c : w.classes)
			cl.append(cl.length() > 0 ? "," : "").append(s.classes.containsKey(c) ? s.classes.get(c).no : c);
		String mine = w.answers.get(userid);
		Wire b = new Wire().i64(w.teacher).str(t != null ? t.name : "", 32).str(t != null ? t.face : "", 80)
				.i32(t != null ? t.defaultface : 1).i32(t != null ? online(s, t) : 5).i32(w.id).i32(w.time).i32(w.seconds).i32(0)
				.str(w.school, 16).i32(w.grade).str(cl.toString(), 320);
		for (byte[] slot : NoticeApi.slots(w.questions, mine))
			b.bytes(slot);
		int students = 0;
		for (Server.User u : s.users.values())
			if (u.identity == 1 && !java.util.Collections.disjoint(u.classes, w.classes))
				students++;
		return b.str(w.subject + "", 80).i32(w.point).i32(mine != null ? 3 : 2).i32(NoticeApi.score(w.questions, mine)).i32(mine != null ? 0 : w.seconds).i32(students)
				.i32(w.answers.size()).i32(w.tiku).done(2336);
	}

	/** One answer of "id:answer~id:answer". */
	static String answer(String answers, int id) {
		if (answers != null)
			for (String a : answers.split("~"))
				if (a.startsWith(id + ":"))
					return a.substring(a.indexOf(':') + 1);
		return "";
	}

	/** TNConnEventData_EboardInvition, 788 bytes. */
	static byte[] invitation(Server.User from, int infotype, boolean agree, int questionid, long roomid, String password, String msg) {
		return new Wire().i64(from.id).str(from.name, 32).str(from.face, 80).i32(from.defaultface).i32(infotype).i32(agree ? 1 : 0)
				.i32(questionid).i64(roomid).str(password, 320).str(msg, 320).i32(1).done(788);
	}
}
