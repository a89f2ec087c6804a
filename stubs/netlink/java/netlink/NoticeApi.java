// Part of the HTTP stand-in (HttpStandIn): the services of notices, homework and class tests (search/..., mobile/... pages).
// They answer from the notices the NetLink stand-in keeps (Server.informs), as the app reads them
// (NoticeListActivity, NoticeDetailActivity).
package netlink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NoticeApi {
	private static final int PAGE = 10;
	/** When each reader opened each notice: notice id, then user id. */
	private static final Map<Integer, Map<Long, String>> readTimes = new HashMap<Integer, Map<Long, String>>();

	private NoticeApi() {
	}

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		if (u == null)
			return null;
		Server s = Server.get();
		synchronized (s) {
			if (path.equals("search/get_school_inform_list"))
				return list(s, u, "mysend".equals(q.get("view")), (int) Math.max(1, Server.parseLong(q.get("page"))));
			if (path.equals("search/get_school_inform_detail")) {
				Server.Inform f = find(s, q.get("informid"));
				if (f == null || f.from != u.id && !s.recipients(f).contains(u))
					return "{\"result\":false,\"data\":\"\"}";
				read(s, f, u);
				return "{\"result\":true,\"data\":" + detail(s, f) + "}";
			}
			if (path.equals("search/set_school_inform_readed")) {
				Server.Inform f = find(s, q.get("informid"));
				if (f != null && s.recipients(f).contains(u))
					read(s, f, u);
				return "{\"result\":" + (f != null) + ",\"data\":\"\"}";
			}
		}
		return null;
	}

	private static Server.Inform find(Server s, String id) {
		for (Server.Inform f : s.informs)
			if (String.valueOf(f.itemid).equals(id))
				return f;
		return null;
	}

	private static void read(Server s, Server.Inform f, Server.User u) {
		if (f.readers.add(u.id)) {
			Map<Long, String> m = readTimes.get(f.itemid);
			if (m == null)
				readTimes.put(f.itemid, m = new HashMap<Long, String>());
			m.put(u.id, Server.time());
		}
	}

	/** Who a notice went to: its classes' names, or the school's (grade's) teachers. */
	private static String sendto(Server s, Server.Inform f) {
		if (f.channeltype != 1)
			return s.schoolName(f.school) + (f.grade > 0 ? s.gradeName(f.grade) : "") + "教师";
		StringBuilder b = new StringBuilder();
		for (int c : f.classes) {
			Server.Clazz k = s.classes.get(c);
			b.append(b.length() > 0 ? "、" : "").append(k != null ? k.name : c + "");
		}
		return b.toString();
	}

	/** A page (from 1) of the notices the user received ("other") or sent ("mysend"), newest first. */
	private static String list(Server s, Server.User u, boolean sent, int page) {
		List<Server.Inform> l = new ArrayList<Server.Inform>();
		for (Server.Inform f : s.informs)
			if (sent ? f.from == u.id : s.recipients(f).contains(u))
				l.add(0, f);
		StringBuilder b = new StringBuilder();
		for (int i = (page - 1) * PAGE; i < Math.min(l.size(), page * PAGE); i++) {
			Server.Inform f = l.get(i);
			Server.User t = s.users.get(f.from);
			List<Server.User> to = s.recipients(f);
			int read = 0;
			for (Server.User r : to)
				if (f.readers.contains(r.id))
					read++;
			b.append(b.length() > 0 ? "," : "").append("{\"iformid\":").append(f.itemid).append(",\"teacherid\":\"").append(f.from)
					.append("\",\"teachername\":").append(HttpStandIn.quote(t != null ? t.name : "")).append(",\"sendto\":")
					.append(HttpStandIn.quote(sendto(s, f))).append(",\"title\":").append(HttpStandIn.quote(f.title))
					.append(",\"pubtime\":\"").append(Server.time(f.time)).append("\",\"hasread\":\"")
					.append(sent || f.readers.contains(u.id) ? 1 : 0).append("\",\"readcount\":\"").append(read)
					.append("\",\"allcount\":\"").append(to.size()).append("\"}");
		}
		return "{\"result\":true,\"totalpage\":" + (l.size() + PAGE - 1) / PAGE + ",\"totalcount\":" + l.size() + ",\"data\":[" + b + "]}";
	}

	/** The readers and non-readers among users, as [{username, readtime}]. */
	private static String users(Server.Inform f, List<Server.User> users, boolean read) {
		Map<Long, String> times = readTimes.get(f.itemid);
		StringBuilder b = new StringBuilder();
		for (Server.User r : users)
			if (f.readers.contains(r.id) == read) {
				String t = read && times != null && times.get(r.id) != null ? times.get(r.id) : "";
				b.append(b.length() > 0 ? "," : "").append("{\"username\":").append(HttpStandIn.quote(r.name)).append(",\"readtime\":\"")
						.append(t).append("\"}");
			}
		return "[" + b + "]";
	}

	private static String detail(Server s, Server.Inform f) {
		Server.User t = s.users.get(f.from);
		List<Server.User> to = s.recipients(f);
		StringBuilder classes = new StringBuilder();
		List<Server.User> teachers = new ArrayList<Server.User>();
		if (f.channeltype == 1) {
			for (int c : f.classes) {
				Server.Clazz k = s.classes.get(c);
				if (k == null)
					continue;
				List<Server.User> in = new ArrayList<Server.User>();
				for (Server.User r : to)
					if (r.classes.contains(c) && r.identity == 1)
						in.add(r);
				classes.append(classes.length() > 0 ? "," : "").append("{\"grade\":\"").append(k.grade).append("\",\"classno\":\"")
						.append(k.no).append("\",\"readed_users\":").append(users(f, in, true)).append(",\"unread_users\":")
						.append(users(f, in, false)).append('}');
			}
		}
		for (Server.User r : to)
			if (r.identity == 2)
				teachers.add(r);
		StringBuilder pics = new StringBuilder();
		for (String p : f.pics)
			pics.append(pics.length() > 0 ? "," : "").append(p);
		return "{\"title\":" + HttpStandIn.quote(f.title) + ",\"teachername\":" + HttpStandIn.quote(t != null ? t.name : "")
				+ ",\"pubtime\":\"" + Server.time(f.time) + "\",\"sendto\":" + HttpStandIn.quote(sendto(s, f)) + ",\"content\":"
				+ HttpStandIn.quote(f.content) + ",\"channeltype\":\"" + f.channeltype + "\",\"audio_resid\":\"" + f.audio
				+ "\",\"audio_duration\":\"" + f.seconds + "\",\"pic_resid\":\"" + pics + "\",\"attachments\":\"\",\"send_to_classes\":"
				+ (classes.length() > 0 ? "[" + classes + "]" : "\"\"") + ",\"send_to_teachers\":{\"readed_users\":"
				+ users(f, teachers, true) + ",\"unread_users\":" + users(f, teachers, false) + "}}";
	}
}
