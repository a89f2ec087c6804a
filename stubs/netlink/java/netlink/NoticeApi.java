// Part of the HTTP stand-in (HttpStandIn): the services of notices, homework and class tests (search/..., mobile/... pages).
// They answer from the notices the NetLink stand-in keeps (Server.informs), as the app reads them
// (NoticeListActivity, NoticeDetailActivity).
package netlink;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NoticeApi {
	private static final int PAGE = 10;
	/** When each reader opened each notice: notice id, then user id. */
	private static final Map<Integer, Map<Long, String>> readTimes = new HashMap<Integer, Map<Long, String>>();

	private static Map<Integer, String[]> bank;

	private NoticeApi() {
	}

	// ---- the question bank (data/files/questions.xml) and the class tests' pages ----

	/** The questions: id, then {knowledge point, right option, text}. */
	static synchronized Map<Integer, String[]> bank() {
		if (bank == null) {
			bank = new LinkedHashMap<Integer, String[]>();
			Matcher m = Pattern.compile("<question id=\"(\\d+)\" point=\"(\\d+)\" answer=\"([A-D])\" text=\"([^\"]*)\"")
					.matcher(new String(HttpStandIn.resource("files/questions.xml"), StandardCharsets.UTF_8));
			while (m.find())
				bank.put(Integer.parseInt(m.group(1)), new String[] { m.group(2), m.group(3), m.group(4) });
		}
		return bank;
	}

	/** TNConnEventData_QuestionInfo of a bank question, with the answer given in answers ("id:option~...", null: not answered yet). */
	static byte[] question(int id, String answers) {
		String[] q = bank().get(id);
		String mine = Records.answer(answers, id);
		boolean right = q != null && answers != null && q[1].equals(mine);
		return new Wire().i32(id).i32(q != null ? Integer.parseInt(q[0]) : 0).i32(1).i32(4).i32(1).i32(1).str("q" + id + ".png", 80).str("a" + id + ".png", 80)
				.str(q != null && answers != null ? q[1] : "", 80).str(mine, 80).i32(right ? 1 : 0).done(348);
	}

	/** The five question slots of a class test or a course, with the answers given (null: not answered yet); the slots past the questions stay empty. */
	static List<byte[]> slots(List<Integer> questions, String answers) {
		List<byte[]> l = new ArrayList<byte[]>();
		for (int i = 0; i < 5; i++)
			l.add(i < questions.size() ? question(questions.get(i), answers) : new byte[348]);
		return l;
	}

	/** How many of the questions the answers given get right. */
	static int right(List<Integer> questions, String answers) {
		int right = 0;
		for (int id : questions) {
			String[] q = bank().get(id);
			if (answers != null && q != null && q[1].equals(Records.answer(answers, id)))
				right++;
		}
		return right;
	}

	/** The score of the answers given: the share of the questions answered right, out of 100. */
	static int score(List<Integer> questions, String answers) {
		return questions.isEmpty() ? 0 : right(questions, answers) * 100 / questions.size();
	}

	private static String html(String body) {
		return HttpStandIn.html("", body);
	}

	private static Server.SeatWork seatWork(Server s, String id) {
		for (Server.SeatWork w : s.seatWorks)
			if (String.valueOf(w.id).equals(id))
				return w;
		return null;
	}

	/**
	 * The pages and services that name the user by [userid] alone (no session key), or null: me_choose
	 * (a knowledge point's questions to pick; the page hands their ids to subject_id), me_answer (a
	 * test's questions; getstrid() hands "id:option~..." to subject_answer), me_detail (the answers).
	 */
	static String page(String path, Map<String, String> q) {
		Server s = Server.current;
		if (s == null)
			return null;
		if (path.equals("mobile/me_choose")) {
			StringBuilder b = new StringBuilder();
			for (Map.Entry<Integer, String[]> e : bank().entrySet())
				if (e.getValue()[0].equals(q.get("cgid")))
					b.append("<p><input type=\"checkbox\" name=\"q\" value=\"").append(e.getKey()).append("\" checked>")
							.append(e.getValue()[2]).append("</p>");
			return html(b.length() == 0 ? "<p>该知识点无题。</p>" : b + "<button onclick=\"var ids=[];"
					+ "document.querySelectorAll('input[name=q]:checked').forEach(function(c){ids.push(c.value)});"
					+ "javaScriptChurchWork.subject_id(ids.join(','))\">选定</button>");
		}
		if (path.equals("mobile/me_answer") || path.equals("mobile/me_detail")) {
			Server.SeatWork w;
			synchronized (s) {
				w = seatWork(s, q.get("skid"));
			}
			if (w == null)
				return html("<p>该检测已不存在。</p>");
			boolean answer = path.equals("mobile/me_answer");
			String mine = w.answers.get(Server.parseLong(q.get("userid")));
			StringBuilder b = new StringBuilder();
			if (!answer && w.teacher == Server.parseLong(q.get("userid"))) // the teacher: each student's score
				return scores(s, w);
			for (int id : w.questions) {
				String[] k = bank().get(id);
				b.append("<div class=\"q\" data-id=\"").append(id).append("\"><p>").append(k != null ? k[2] : id + "").append("</p>");
				for (char o = 'A'; o <= 'D'; o++)
					if (answer)
						b.append("<label><input type=\"radio\" name=\"").append(id).append("\" value=\"").append(o).append("\">").append(o)
								.append("</label>");
				if (!answer)
					b.append("<p>我的答案：").append(Records.answer(mine, id)).append(" 正确答案：").append(k != null ? k[1] : "")
							.append("</p>");
				b.append("</div>");
			}
			return html(answer ? b + "<script>function getstrid(){var a=[];document.querySelectorAll('.q').forEach(function(d){"
					+ "var c=d.querySelector('input:checked');a.push(d.getAttribute('data-id')+':'+(c?c.value:''))});"
					+ "javaScriptChurchWork.subject_answer(a.join('~'))}</script>" : b + "<p>得分：" + score(w.questions, mine) + "</p>");
		}
		if (path.equals("search/get_pingke_teacher_msg") || path.equals("search/get_pingke_invite_msg")) { // a lesson-review invitation, to its user, with its file
			Server.Review r;
			Server.User from;
			byte[] file;
			synchronized (s) {
				r = s.reviews.get((int) Server.parseLong(q.get("id")));
				from = r == null ? null : s.users.get(r.from);
				file = r == null ? null : s.resource(r.file);
			}
			if (r == null || r.to != Server.parseLong(q.get("userid")) || r.type != (path.endsWith("teacher_msg") ? 1 : 2))
				return "{\"keys\":false,\"data\":\"\",\"file\":\"\"}";
			return "{\"keys\":true,\"data\":{\"title\":" + HttpStandIn.quote(r.title) + ",\"name\":" + HttpStandIn.quote(from != null ? from.name : "")
					+ ",\"addtime\":\"" + Server.time(r.time) + "\",\"typename\":" + HttpStandIn.quote(r.typename) + ",\"startevaluate\":\""
					+ r.startevaluate + "\",\"endevaluate\":\"" + r.endevaluate + "\",\"content\":" + HttpStandIn.quote(r.content)
					+ ",\"startsub\":\"" + r.startsub + "\",\"endsub\":\"" + r.endsub + "\"},\"file\":" + (file == null ? "\"\""
					: "[{\"file\":\"" + r.file + "\",\"size\":\"" + String.format("%.1f KB", file.length / 1024.0) + "\",\"filename\":"
							+ HttpStandIn.quote(r.filename) + "}]") + "}";
		}
		if (path.equals("mobile/me_testscores")) { // 成绩累计: a student's score in each test; a teacher's tests with their average
			long user = Server.parseLong(q.get("userid"));
			StringBuilder b = new StringBuilder();
			synchronized (s) {
				for (Server.SeatWork w : s.seatWorks) {
					if (w.teacher == user) {
						int sum = 0;
						for (String a : w.answers.values())
							sum += score(w.questions, a);
						b.append("<p>").append(Server.time(w.time)).append(" 提交").append(w.answers.size()).append("人 平均")
								.append(w.answers.isEmpty() ? 0 : sum / w.answers.size()).append("分</p>");
					} else if (w.answers.containsKey(user)) {
						b.append("<p>").append(Server.time(w.time)).append(" ").append(score(w.questions, w.answers.get(user))).append("分</p>");
					}
				}
			}
			return html(b.length() == 0 ? "<p>暂无成绩。</p>" : b.toString());
		}
		if (path.equals("mobile/school_seatwork_answers")) { // 检测结果: each student's score in the test
			synchronized (s) {
				Server.SeatWork w = seatWork(s, q.get("seatworkid"));
				return w == null ? html("<p>该检测已不存在。</p>") : scores(s, w);
			}
		}
		if (path.equals("mobile/school_seatwork_ranking")) { // 检测成绩: the school's students by their average score in its tests
			Map<Long, int[]> sums = new LinkedHashMap<Long, int[]>();
			StringBuilder b = new StringBuilder();
			synchronized (s) {
				for (Server.SeatWork w : s.seatWorks)
					if (w.school.equals(q.get("schoolid")))
						for (Map.Entry<Long, String> e : w.answers.entrySet()) {
							int[] n = sums.computeIfAbsent(e.getKey(), k -> new int[2]);
							n[0] += score(w.questions, e.getValue());
							n[1]++;
						}
				List<Long> ids = new ArrayList<Long>(sums.keySet());
				ids.sort(java.util.Comparator.comparingInt(id -> -sums.get(id)[0] / sums.get(id)[1]));
				int rank = 0;
				for (long id : ids) {
					int[] n = sums.get(id);
					b.append("<p>").append(++rank).append(". ").append(s.users.get(id).name).append(" 检测").append(n[1]).append("次 平均")
							.append(n[0] / n[1]).append("分</p>");
				}
			}
			return html(b.length() == 0 ? "<p>暂无成绩。</p>" : b.toString());
		}
		return null;
	}

	/** Each student's score in a class test. */
	private static String scores(Server s, Server.SeatWork w) {
		StringBuilder b = new StringBuilder();
		synchronized (s) {
			for (Map.Entry<Long, String> e : w.answers.entrySet()) {
				Server.User st = s.users.get(e.getKey());
				b.append("<p>").append(st != null ? st.name : e.getKey() + "").append("：").append(score(w.questions, e.getValue()))
						.append("分</p>");
			}
		}
		return html(b.length() == 0 ? "<p>还没有学生提交。</p>" : b.toString());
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
			if (sent ? f.from == u.id : !f.deletedBy.contains(u.id) && s.recipients(f).contains(u))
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
		StringBuilder pics = new StringBuilder(), files = new StringBuilder();
		for (String p : f.pics)
			pics.append(pics.length() > 0 ? "," : "").append(p);
		for (String[] a : f.files)
			files.append(files.length() > 0 ? "," : "").append("{\"resid\":\"").append(a[0]).append("\",\"filename\":").append(HttpStandIn.quote(a[1])).append('}');
		return "{\"title\":" + HttpStandIn.quote(f.title) + ",\"teachername\":" + HttpStandIn.quote(t != null ? t.name : "")
				+ ",\"pubtime\":\"" + Server.time(f.time) + "\",\"sendto\":" + HttpStandIn.quote(sendto(s, f)) + ",\"content\":"
				+ HttpStandIn.quote(f.content) + ",\"channeltype\":\"" + f.channeltype + "\",\"audio_resid\":\"" + f.audio
				+ "\",\"audio_duration\":\"" + f.seconds + "\",\"pic_resid\":\"" + pics + "\",\"attachments\":" + (files.length() > 0 ? "[" + files + "]" : "\"\"") + ",\"send_to_classes\":"
				+ (classes.length() > 0 ? "[" + classes + "]" : "\"\"") + ",\"send_to_teachers\":{\"readed_users\":"
				+ users(f, teachers, true) + ",\"unread_users\":" + users(f, teachers, false) + "}}";
	}
}
