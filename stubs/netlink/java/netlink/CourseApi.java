// Part of the HTTP stand-in (HttpStandIn): the services of live courses and TV, answered from the
// live classes and TV programmes the NetLink stand-in holds (accounts.txt "live" and "tv" records)
// and from who opened them; and the recorded courses' pages. Lists go a page of 10 at a time; a status
// asked for is 1 not started, 2 live, 3 over (TV: 4 the current ones), one less in the items.
package netlink;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourseApi {
	private static final int PAGE = 10;

	private CourseApi() {
	}

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		Server s = Server.current;
		if (s == null || u == null && path.startsWith("search/"))
			return null; // the search/ services are the signed-in user's
		synchronized (s) {
			if (path.equals("search/get_live_course_list")) {
				int status = num(q.get("status")), grade = num(q.get("grade")), subject = num(q.get("subjectid"));
				List<Server.Live> l = new ArrayList<Server.Live>();
				for (Server.Live c : s.lives.values())
					if ((status == 0 || c.status == status - 1) && (grade == 0 || c.grade == grade) && (subject == 0 || c.subject == subject))
						l.add(c);
				return page(s, l, num(q.get("page")));
			}
			if (path.equals("search/get_live_course_similar")) {
				Server.Live c = s.lives.get(num(q.get("id")));
				List<Server.Live> l = new ArrayList<Server.Live>();
				for (Server.Live o : s.lives.values())
					if (c != null && o != c && (o.grade == c.grade || o.subject == c.subject))
						l.add(o);
				return page(s, l, num(q.get("page")));
			}
			if (path.equals("search/get_live_course_detail") || path.equals("search/get_live_tv_detail")) {
				boolean tv = path.endsWith("tv_detail");
				Server.Live c = (tv ? s.tvs : s.lives).get(num(q.get("id")));
				if (c == null)
					return "{\"result\":false,\"data\":\"\"}";
				c.viewers.put(u.id, Server.now()); // opening it is watching it
				String stream = "rtmp://" + HttpStandIn.host() + (tv ? "/tv/" : "/live/") + c.id;
				String it = item(s, c);
				return "{\"result\":true,\"data\":" + it.substring(0, it.length() - 1) + ",\"intro\":\"\",\"duration\":\"" + c.minutes
						+ "\",\"view_num\":\"" + c.viewers.size() + "\",\"rtmp_url\":" + HttpStandIn.quote(stream) + "}}";
			}
			if (path.equals("search/get_live_tv_list")) {
				boolean current = num(q.get("status")) == 4;
				List<Server.Live> l = new ArrayList<Server.Live>();
				for (Server.Live c : s.tvs.values())
					if (current == (c.status != 2))
						l.add(c);
				return page(s, l, num(q.get("page")));
			}
			if (path.equals("mobile/me_get_broadcast_view"))
				return viewers(s, s.lives.get(num(q.get("id"))), q.get("countyid"), num(q.get("page")));
			if (path.startsWith("mobile/record_course_") || path.equals("mobile/me_course_detail") || path.equals("mobile/me_master_list"))
				return recorded(s, path, q);
		}
		return null;
	}

	/**
	 * The recorded courses' pages: 点播课详情 (me_course_detail, action userid_courseid_belive), 名师名课 (me_master_list,
	 * the 名师名课 courses of action userid_city_school_grade_subject), 点播课积分榜 (record_course_ranking, the courses by
	 * views, then likes) and a class's 学习记录 of a course (record_course_viewlog: who watched it). A course plays
	 * through the page's script interface (playCurriculum), its questions open with homeworkDetails.
	 */
	private static String recorded(Server s, String path, Map<String, String> q) {
		String[] a = (q.get("action") + "_0_0_0_0").split("_");
		Server.User me = s.users.get(Server.parseLong(q.get("action") != null ? a[0] : q.get("userid")));
		StringBuilder b = new StringBuilder();
		if (path.endsWith("_detail")) {
			Server.Course c = s.courses.get(Server.parseLong(a[1]));
			if (c == null || me == null)
				return HttpStandIn.html("点播课详情", "<p>该课程已不存在。</p>");
			b.append("<h1>").append(HttpStandIn.esc(c.title)).append("</h1><p>").append(about(s, c)).append("</p><p>").append(play("播放", c, me));
			String mine = c.answers.get(me.id);
			if (!c.questions.isEmpty())
				b.append(' ').append(HttpStandIn.call("课后作业", "homeworkDetails")).append(mine == null ? "" : " 答对" + NoticeApi.right(c.questions, mine)
						+ "/" + c.questions.size() + "题");
			return HttpStandIn.html("点播课详情", b.append("</p>"));
		}
		if (path.endsWith("_viewlog")) {
			Server.Course c = s.courses.get(Server.parseLong(q.get("courseid")));
			Server.Clazz k = c == null ? null : s.classes.get(s.classId(ShadowClsNet.courseSchool(c), c.grade, num(q.get("classid"))));
			if (k == null)
				return HttpStandIn.html("学习记录", "<p>暂无学习记录。</p>");
			List<String> seen = new ArrayList<String>(), not = new ArrayList<String>();
			for (Server.User u : s.users.values())
				if (u.identity == 1 && u.classes.contains(k.id))
					(c.viewers.contains(u.id) ? seen : not).add(HttpStandIn.esc(u.name));
			return HttpStandIn.html("学习记录", "<p>" + HttpStandIn.esc(k.name) + "</p><p>已观看（" + seen.size() + "人）：" + String.join("、", seen)
					+ "</p><p>未观看（" + not.size() + "人）：" + String.join("、", not) + "</p>");
		}
		List<Server.Course> l = new ArrayList<Server.Course>();
		for (Server.Course c : s.courses.values())
			if (path.endsWith("_ranking") || c.type == 4 && ShadowClsNet.matches(c, a[1], a[2], num(a[3]), a[4]))
				l.add(c);
		if (path.endsWith("_ranking"))
			l.sort(java.util.Comparator.comparingInt((Server.Course c) -> -c.viewers.size()).thenComparingInt(c -> -c.likes.size()));
		for (Server.Course c : l)
			b.append("<li>").append(me != null ? play(c.title, c, me) : HttpStandIn.esc(c.title)).append(' ').append(about(s, c)).append("</li>\n");
		return HttpStandIn.html(path.endsWith("_ranking") ? "点播课积分榜" : "名师名课", l.isEmpty() ? "<p>暂无课程。</p>" : "<ol>\n" + b + "</ol>");
	}

	/** A recorded course's teacher, grade and subject, length, price, views and likes. */
	private static String about(Server s, Server.Course c) {
		Server.User t = s.users.get(c.teacher);
		return HttpStandIn.esc((t != null ? t.name : "") + " " + s.gradeName(c.grade) + ShadowClsNet.subjectName(c.subject) + " " + c.seconds / 60 + "分"
				+ c.seconds % 60 + "秒 " + c.price + "金币 观看" + c.viewers.size() + " 点赞" + c.likes.size());
	}

	/** A link that plays the course for the user (playCurriculum: can view, course id, video, price). */
	private static String play(String text, Server.Course c, Server.User me) {
		return HttpStandIn.call(text, "playCurriculum", ShadowClsNet.canView(c, me), c.id + "", c.video, c.price + "");
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Page p (from 1) of a list, with totalpage and totalcount. */
	private static String page(Server s, List<Server.Live> l, int p) {
		StringBuilder b = new StringBuilder();
		for (int i = Math.max(p - 1, 0) * PAGE; i < l.size() && i < Math.max(p, 1) * PAGE; i++)
			b.append(b.length() > 0 ? "," : "").append(item(s, l.get(i)));
		return "{\"result\":true,\"totalpage\":" + (l.size() + PAGE - 1) / PAGE + ",\"totalcount\":" + l.size() + ",\"data\":[" + b + "]}";
	}

	private static String item(Server s, Server.Live c) {
		Server.User t = s.users.get(c.teacher);
		return "{\"id\":\"" + c.id + "\",\"title\":" + HttpStandIn.quote(c.title) + ",\"grade\":\"" + c.grade + "\",\"subjectid\":\""
				+ c.subject + "\",\"username\":" + HttpStandIn.quote(t != null ? t.name : c.presenter) + ",\"begintime\":\"" + c.begin
				+ "\",\"logo_img\":\"\",\"purview\":\"" + c.purview + "\",\"status\":\"" + c.status + "\"}";
	}

	/**
	 * Who opened a live class, newest first, a page at a time, of one region (countyid, "0" all):
	 * the regions are the cities of the viewers' schools, "全部" first.
	 */
	private static String viewers(Server s, Server.Live c, String county, int p) {
		Map<String, String> names = new LinkedHashMap<String, String>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		names.put("0", "全部");
		counts.put("0", 0);
		List<String> rows = new ArrayList<String>();
		List<Long> ids = new ArrayList<Long>(c != null ? c.viewers.keySet() : new ArrayList<Long>());
		java.util.Collections.reverse(ids);
		for (long id : ids) {
			Server.User v = s.users.get(id);
			Server.School sc = s.schools.get(v.school);
			String region = sc != null ? sc.cityid + "" : "";
			names.put(region, sc != null ? sc.city : "");
			counts.put(region, counts.containsKey(region) ? counts.get(region) + 1 : 1);
			counts.put("0", counts.get("0") + 1);
			if (county == null || county.equals("0") || county.equals(region))
				rows.add("{\"county\":" + HttpStandIn.quote(names.get(region)) + ",\"fld_userid\":\"" + v.id + "\",\"fld_name\":"
						+ HttpStandIn.quote(v.name) + ",\"fld_time\":\"" + Server.time(c.viewers.get(id)) + "\"}");
		}
		StringBuilder b = new StringBuilder(), r = new StringBuilder();
		for (String k : names.keySet())
			r.append(r.length() > 0 ? "," : "").append("{\"fld_officalname\":").append(HttpStandIn.quote(names.get(k)))
					.append(",\"count\":").append(counts.get(k)).append(",\"fld_countyid\":\"").append(k).append("\"}");
		for (int i = Math.max(p - 1, 0) * PAGE; i < rows.size() && i < Math.max(p, 1) * PAGE; i++)
			b.append(b.length() > 0 ? "," : "").append(rows.get(i));
		return "{\"result\":true,\"data\":[" + b + "],\"county\":[" + r + "],\"pages\":" + (rows.size() + PAGE - 1) / PAGE
				+ ",\"totol\":" + rows.size() + "}";
	}
}
