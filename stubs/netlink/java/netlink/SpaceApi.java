// Part of the HTTP stand-in (HttpStandIn): the services of class space and albums (me_phalapi services).
// What they answer from is kept here per server run (Space): the class activities posted through the
// library's uploads (ShadowClsNet), the class timetables, the albums and their photos.
package netlink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class SpaceApi {
	private SpaceApi() {
	}

	/** A class activity: pictures (type 1) or a video (type 2), with its likers, newest first. */
	static final class Post {
		int sn, classid, type, time, viewnum;
		long userid;
		String content = "";
		List<String> img = new ArrayList<String>(), thumb = new ArrayList<String>(), video = new ArrayList<String>();
		List<Long> likers = new ArrayList<Long>();
		Set<Long> readers = new LinkedHashSet<Long>();
	}

	/** A class's table picture (type 1 课程表, 2 值日表, 3 作息时间表, 4 家长执勤表). */
	static final class Table {
		int sn, classid, type;
		String img;
	}

	static final class Space {
		final List<Post> posts = new ArrayList<Post>();
		final List<Table> tables = new ArrayList<Table>();
		int next = 1;
	}

	private static final Map<Server, Space> spaces = new WeakHashMap<Server, Space>();

	static synchronized Space of(Server s) {
		Space sp = spaces.get(s);
		if (sp == null)
			spaces.put(s, sp = new Space());
		return sp;
	}

	// ---- what the library's uploads keep (ShadowClsNet) ----

	/** A new class activity by the user; the other members of the class get it unread. */
	static synchronized Post post(Server s, Server.User u, int classid, int type, String content) {
		Post p = new Post();
		p.sn = of(s).next++;
		p.classid = classid;
		p.type = type;
		p.userid = u.id;
		p.time = Server.now();
		p.content = content == null ? "" : content;
		p.readers.add(u.id);
		of(s).posts.add(0, p);
		return p;
	}

	/** The class activities of a class that the user has not read. */
	static synchronized int unread(Server s, long userid, int classid) {
		int n = 0;
		for (Post p : of(s).posts)
			if (p.classid == classid && !p.readers.contains(userid))
				n++;
		return n;
	}

	static synchronized void read(Server s, long userid, int classid) {
		for (Post p : of(s).posts)
			if (p.classid == classid)
				p.readers.add(userid);
	}

	/** Keeps the class's table picture of this type, replacing the one before. */
	static synchronized void table(Server s, int classid, int type, String img) {
		Space sp = of(s);
		for (Iterator<Table> i = sp.tables.iterator(); i.hasNext();) {
			Table t = i.next();
			if (t.classid == classid && t.type == type)
				i.remove();
		}
		Table t = new Table();
		t.sn = sp.next++;
		t.classid = classid;
		t.type = type;
		t.img = img;
		sp.tables.add(t);
	}

	// ---- the me_phalapi services ----

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		if (!path.equals("mobile/me_phalapi") || q.get("service") == null)
			return null;
		Server s = Server.current;
		if (s == null)
			return null;
		synchronized (SpaceApi.class) {
			Object data = service(s, q.get("service"), q);
			return data == null ? null : "{\"ret\":200,\"data\":" + data + ",\"msg\":\"\"}";
		}
	}

	/** The service's data (JSON), or null: no such service. */
	private static Object service(Server s, String service, Map<String, String> q) {
		Space sp = of(s);
		if (service.equals("ClassActivity.Show")) {
			int classid = num(q.get("classid")), shownum = Math.max(1, num(q.get("shownum"))), page = Math.max(1, num(q.get("num")));
			List<Post> all = new ArrayList<Post>();
			for (Post p : sp.posts)
				if (p.classid == classid)
					all.add(p);
			StringBuilder a = new StringBuilder();
			for (int i = (page - 1) * shownum; i < Math.min(all.size(), page * shownum); i++)
				a.append(a.length() > 0 ? "," : "").append(json(s, all.get(i)));
			return "{\"count\":" + all.size() + ",\"array\":[" + a + "]}";
		}
		if (service.equals("ClassActivity.AddPraise") || service.equals("ClassActivity.DelPraise")) {
			Post p = find(sp, num(q.get("groupid")));
			long userid = num(q.get("userid"));
			if (p == null || s.users.get(userid) == null)
				return false;
			boolean liked = p.likers.contains(userid);
			if (service.endsWith("AddPraise") == liked)
				return false;
			if (liked)
				p.likers.remove(userid);
			else
				p.likers.add(0, userid);
			return true;
		}
		if (service.equals("ClassActivity.Delect"))
			return sp.posts.remove(find(sp, num(q.get("groupid"))));
		if (service.equals("ClassActivity.SchoolMate")) {
			// the class's members but the asker
			int classid = num(q.get("classid"));
			StringBuilder a = new StringBuilder();
			for (Server.User m : s.users.values())
				if (m.classes.contains(classid) && m.id != num(q.get("userid")))
					a.append(a.length() > 0 ? "," : "").append("{\"fld_userid\":").append(m.id).append(",\"fld_classid\":").append(classid)
							.append(",\"fld_face\":").append(HttpStandIn.quote(face(m))).append(",\"fld_name\":").append(HttpStandIn.quote(m.name))
							.append(",\"userurl\":").append(HttpStandIn.quote(HttpStandIn.url("mobile", m.identity == 2 ? "me_teacher_space" : "me_student_space")
									.replace("[userid]", String.valueOf(m.id)))).append('}');
			return "[" + a + "]";
		}
		if (service.equals("PhotoShow.ImgShow")) {
			for (Table t : sp.tables)
				if (t.classid == num(q.get("classid")) && t.type == num(q.get("type")))
					return "{\"fld_sn\":\"" + t.sn + "\",\"fld_img\":" + HttpStandIn.quote(t.img) + ",\"type\":" + t.type + "}";
			return "\"\"";
		}
		if (service.equals("PhotoShow.DelTable")) {
			// classid carries the table's fld_sn
			for (Iterator<Table> i = sp.tables.iterator(); i.hasNext();) {
				Table t = i.next();
				if (String.valueOf(t.sn).equals(q.get("classid")) && t.type == num(q.get("type"))) {
					i.remove();
					return 1;
				}
			}
			return 0;
		}
		return null;
	}

	private static String json(Server s, Post p) {
		p.viewnum++;
		Server.User u = s.users.get(p.userid);
		List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
		for (long id : p.likers) {
			Server.User l = s.users.get(id);
			names.add(l != null ? l.name : "");
			ids.add(String.valueOf(id));
		}
		return "{\"fld_sn\":" + p.sn + ",\"fld_userid\":" + p.userid + ",\"fld_name\":" + HttpStandIn.quote(u != null ? u.name : "")
				+ ",\"fld_face\":" + HttpStandIn.quote(u != null ? face(u) : "") + ",\"fld_time\":\"" + Server.time(p.time) + "\""
				+ ",\"fld_group_briefing\":" + HttpStandIn.quote(p.content) + ",\"fld_viewnum\":" + p.viewnum + ",\"fld_type\":" + p.type
				+ ",\"img\":" + array(p.img) + ",\"thumb\":" + array(p.thumb) + ",\"video\":" + array(p.video) + ",\"username\":" + array(names)
				+ ",\"userid\":" + array(ids) + "}";
	}

	/** A user's face: the uploaded picture's resource id, else the number of the built-in face. */
	static String face(Server.User u) {
		return u.face.isEmpty() ? String.valueOf(u.defaultface) : u.face;
	}

	private static String array(List<String> l) {
		StringBuilder b = new StringBuilder("[");
		for (String v : l)
			b.append(b.length() > 1 ? "," : "").append(HttpStandIn.quote(v));
		return b.append(']').toString();
	}

	private static Post find(Space sp, int sn) {
		for (Post p : sp.posts)
			if (p.sn == sn)
				return p;
		return null;
	}

	static int num(String v) {
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
