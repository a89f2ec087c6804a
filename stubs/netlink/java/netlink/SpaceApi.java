// Part of the HTTP stand-in (HttpStandIn): the services of class space and albums (me_phalapi services)
// and the space pages.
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

	/** A user's album: purview 1 公开, 6 本市, 4 本校, 2 本班, 8 不公开; cover is a photo id. */
	static final class Group {
		int id, purview = 1;
		long userid;
		String name = "", content = "", cover = "";
	}

	static final class Photo {
		int id, groupid;
		long userid;
		String img, thumb, briefing = "";
	}

	static final class Space {
		final List<Post> posts = new ArrayList<Post>();
		final List<Table> tables = new ArrayList<Table>();
		final List<Group> groups = new ArrayList<Group>();
		final List<Photo> photos = new ArrayList<Photo>();
		int next = 1;
	}

	/** A service's answer when what it asks for is not there (ret 400). */
	private static final Object MISSING = new Object();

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

	/** A photo uploaded to the user's album (newest first); null if the album is not the user's. */
	static synchronized Photo photo(Server s, Server.User u, int groupid, String img, String thumb, String briefing) {
		Group g = group(of(s), groupid);
		if (g == null || g.userid != u.id)
			return null;
		Photo p = new Photo();
		p.id = of(s).next++;
		p.groupid = groupid;
		p.userid = u.id;
		p.img = img;
		p.thumb = thumb;
		p.briefing = briefing == null ? "" : briefing;
		of(s).photos.add(0, p);
		return p;
	}

	// ---- the me_phalapi services and the space pages ----

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		Server s = Server.current;
		if (s == null)
			return null;
		synchronized (SpaceApi.class) {
			if (path.equals("mobile/me_person_zone"))
				return page(s, s.users.get((long) num(q.get("userid"))), q.get("visitor"));
			if (path.equals("mobile/me_teacher_space") || path.equals("mobile/me_student_space"))
				return spaces(s, q.get("userid"));
			if (path.equals("mobile/me_delphoto"))
				return "{\"key\":" + deletePhotos(s, num(q.get("userid")), q.get("data")) + "}";
			if (!path.equals("mobile/me_phalapi") || q.get("service") == null)
				return null;
			Object data = service(s, q.get("service"), q);
			return data == null ? null : data == MISSING ? "{\"ret\":400,\"data\":\"\",\"msg\":\"not found\"}"
					: "{\"ret\":200,\"data\":" + data + ",\"msg\":\"\"}";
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
							.append(",\"userurl\":").append(HttpStandIn.quote(HttpStandIn.url("mobile", "me_person_zone")
									.replace("[userid]", String.valueOf(m.id)) + "&visitor=" + q.get("userid"))).append('}');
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
		if (service.startsWith("UserPhotoGroup.") || service.startsWith("UserPhoto."))
			return album(s, sp, service, q);
		return null;
	}

	/** The album services: userid is the album's owner. */
	private static Object album(Server s, Space sp, String service, Map<String, String> q) {
		long userid = num(q.get("userid"));
		Group g = group(sp, num(q.get("groupid")));
		boolean own = g != null && g.userid == userid;
		if (service.equals("UserPhotoGroup.CreateGroup")) {
			if (s.users.get(userid) == null || q.get("name") == null || q.get("name").trim().isEmpty())
				return MISSING;
			g = new Group();
			g.id = sp.next++;
			g.userid = userid;
			edit(g, q);
			sp.groups.add(g);
			return "\"" + g.id + "\"";
		}
		if (service.equals("UserPhotoGroup.SelectGroup"))
			return !own ? MISSING : "{\"fld_group_name\":" + HttpStandIn.quote(g.name) + ",\"fld_group_briefing\":" + HttpStandIn.quote(g.content)
					+ ",\"fld_purview\":" + g.purview + ",\"fld_cover\":" + HttpStandIn.quote(g.cover) + "}";
		if (service.equals("UserPhotoGroup.UpdateGroup")) {
			if (!own)
				return MISSING;
			edit(g, q);
			if (q.get("icon") != null)
				g.cover = q.get("icon");
			return true;
		}
		if (service.equals("UserPhotoGroup.DeleteGroup")) {
			if (!own)
				return MISSING;
			sp.groups.remove(g);
			for (Iterator<Photo> i = sp.photos.iterator(); i.hasNext();)
				if (i.next().groupid == g.id)
					i.remove();
			return true;
		}
		if (service.equals("UserPhoto.SelectAllPhoto")) {
			StringBuilder a = new StringBuilder();
			for (Photo p : sp.photos)
				if (p.groupid == num(q.get("groupid")))
					a.append(a.length() > 0 ? "," : "").append("{\"fld_sn\":").append(p.id).append(",\"fld_img\":").append(HttpStandIn.quote(p.img))
							.append(",\"fld_img_briefing\":").append(HttpStandIn.quote(p.briefing)).append('}');
			return "[" + a + "]";
		}
		if (service.equals("UserPhoto.UpdatePhoto")) {
			Photo p = photo(sp, num(q.get("photoid")));
			if (p == null || p.userid != userid)
				return MISSING;
			p.briefing = q.get("content") == null ? "" : q.get("content");
			return true;
		}
		if (service.equals("UserPhoto.DeletePhoto")) {
			// photolist: photo ids, comma-separated
			boolean any = false;
			for (String id : (q.get("photolist") == null ? "" : q.get("photolist")).split(","))
				any |= sp.photos.remove(photo(sp, num(id)));
			return any ? true : MISSING;
		}
		return null;
	}

	private static void edit(Group g, Map<String, String> q) {
		if (q.get("name") != null)
			g.name = q.get("name");
		if (q.get("content") != null)
			g.content = q.get("content");
		if (q.get("purview") != null)
			g.purview = num(q.get("purview"));
	}

	/** me_delphoto: the user's photos of these ids ("7,9,") deleted. */
	private static boolean deletePhotos(Server s, long userid, String ids) {
		boolean any = false;
		for (String id : (ids == null ? "" : ids).split(",")) {
			Photo p = photo(of(s), num(id));
			if (p != null && p.userid == userid)
				any |= of(s).photos.remove(p);
		}
		return any;
	}

	/**
	 * A user's space page (me_person_zone?userid=…[&visitor=…]): the albums, and for the owner 新建相册
	 * (add_album).
	 */
	private static String page(Server s, Server.User owner, String visitor) {
		if (owner == null)
			return null;
		boolean isUser = visitor == null || visitor.equals(String.valueOf(owner.id));
		String add = isUser ? HttpStandIn.call("新建相册", "add_album") : "";
		return HttpStandIn.html(owner.name + "的空间", "<h1>" + HttpStandIn.esc(owner.name) + "的相册</h1>" + albums(s, owner, isUser) + add);
	}

	/**
	 * 教师空间 / 学生空间 (me_teacher_space / me_student_space?userid=<asker>_<identity>): the spaces of the
	 * asker's school's teachers (2) or students (1), each with the albums the asker may see.
	 */
	private static String spaces(Server s, String userid) {
		String[] a = userid == null ? new String[0] : userid.split("_");
		Server.User me = a.length == 2 ? s.users.get((long) num(a[0])) : null;
		if (me == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (Server.User u : s.users.values())
			if (u.identity == num(a[1]) && u.school.equals(me.school))
				b.append("<h2>").append(HttpStandIn.esc(u.name)).append("</h2>").append(albums(s, u, u == me));
		return HttpStandIn.html(num(a[1]) == 2 ? "教师空间" : "学生空间", b);
	}

	/**
	 * A user's albums, each opening the app's album list through the page's script interface
	 * (getAlbumList with the album's photos). Others see the albums that are not 不公开.
	 */
	private static String albums(Server s, Server.User owner, boolean isUser) {
		String res = HttpStandIn.url("download", "getresource");
		StringBuilder b = new StringBuilder("<ul>\n");
		for (Group g : of(s).groups) {
			if (g.userid != owner.id || (!isUser && g.purview == 8))
				continue;
			StringBuilder photos = new StringBuilder();
			for (Photo p : of(s).photos)
				if (p.groupid == g.id)
					photos.append(photos.length() > 0 ? "," : "").append("{\"picture\":").append(HttpStandIn.quote(res.replace("[resourceid]", p.img)))
							.append(",\"thumbnail\":").append(HttpStandIn.quote(res.replace("[resourceid]", p.thumb))).append(",\"poid\":\"")
							.append(p.id).append("\"}");
			String data = photos.length() > 0 ? "[" + photos + "]" : "";
			b.append("<li>").append(HttpStandIn.call(g.name, "getAlbumList", data, g.id + "", isUser, owner.id + "", g.name)).append("</li>\n");
		}
		return b.append("</ul>").toString();
	}

	private static Group group(Space sp, int id) {
		for (Group g : sp.groups)
			if (g.id == id)
				return g;
		return null;
	}

	private static Photo photo(Space sp, int id) {
		for (Photo p : sp.photos)
			if (p.id == id)
				return p;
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
