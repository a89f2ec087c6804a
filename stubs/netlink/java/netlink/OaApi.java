// Part of the HTTP stand-in (HttpStandIn): the services of the office (OA) interface, the func urls
// of data/www/modules_interface/oa_interface_url (paths oa/NAME). The organisations, their members
// and the system notifications come from data/oa.txt; the documents, tasks and reports are what the
// app sent, kept for the server of this app run. Every request carries [userid] and [sessionkey]:
// a key that is not the user's session gets {"result":false}.
package netlink;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OaApi {
	private static final int PAGE = 10;

	static final class Org {
		int id, parent;
		String name;
		Map<Long, String> members = new LinkedHashMap<Long, String>(); // userid → authoritys
		Set<Long> principals = new LinkedHashSet<Long>();
	}

	/** One step a user took on a document: process 11 draft … 14 approve, 18 signed. */
	static final class Step {
		long userid;
		int process;
		String time, result;
	}

	static final class Doc {
		int id, doctype, orgid, docOrgid, status, papersType, shenpiWay = 1;
		long from, handler; // handler: who the document waits for (status below 18)
		String title = "", content = "", time = "", papersNumber = "", papersSrc = "", sendtoOrgs = "", sendtoUsers = "";
		JSONArray attachment = new JSONArray();
		List<Long> huiqian = new ArrayList<Long>();
		List<Step> steps = new ArrayList<Step>();
		Map<Long, Step> accepts = new LinkedHashMap<Long, Step>();
	}

	static final class Task {
		int id, tasktype, subtype, status = 1;
		long from;
		String title = "", content = "", score = "", begintime = "", finishtime = "", sendtime = "";
		JSONArray attachment = new JSONArray();
		Map<Long, Integer> sendto = new LinkedHashMap<Long, Integer>(); // userid → 0 new, 1 accepted, 2 refused, 3 reported
	}

	static final class Report {
		int id, taskid, status = 1; // 1 reported, 2 scored
		long from;
		String content = "", planTime = "", factTime = "", time = "", score = "";
		JSONArray attachment = new JSONArray();
	}

	static final class SysInform {
		String id, time, title, content, attachName = "", attachResid = "";
		Set<Long> readers = new LinkedHashSet<Long>();
	}

	/** What the OA server of one app run holds. */
	static final class State {
		final Server server;
		final Map<Integer, Org> orgs = new LinkedHashMap<Integer, Org>();
		final List<SysInform> informs = new ArrayList<SysInform>();
		final Map<Integer, Doc> docs = new LinkedHashMap<Integer, Doc>();
		final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
		final Map<Integer, Report> reports = new LinkedHashMap<Integer, Report>();
		int next = 1;

		State(Server s) {
			server = s;
			for (String line : new String(HttpStandIn.resource("oa.txt"), StandardCharsets.UTF_8).split("\n")) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\s+");
				if (f[0].equals("org")) {
					Org o = new Org();
					o.id = Integer.parseInt(f[1]);
					o.parent = Integer.parseInt(f[2]);
					o.name = f[3];
					orgs.put(o.id, o);
				} else if (f[0].equals("member")) {
					Org o = orgs.get(Integer.parseInt(f[1]));
					o.members.put(Long.parseLong(f[2]), f[3]);
					if (f[4].equals("1"))
						o.principals.add(Long.parseLong(f[2]));
				} else if (f[0].equals("sysinform")) {
					SysInform i = new SysInform();
					i.id = f[1];
					i.time = f[2].replace('_', ' ');
					i.title = f[3];
					i.content = f[4];
					if (f.length > 5) {
						i.attachName = f[5];
						i.attachResid = s.store(HttpStandIn.resource("files/" + f[5]), f[5]);
					}
					informs.add(i);
				}
			}
		}
	}

	private static State state;

	private OaApi() {
	}

	static synchronized State state() {
		Server s = Server.get();
		if (state == null || state.server != s)
			state = new State(s);
		return state;
	}

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		if (!path.startsWith("oa/"))
			return null;
		synchronized (OaApi.class) {
			State st = state();
			Server.User me = st.server.signedIn(q.get("userid"), q.get("sessionkey"));
			if (me == null)
				return "{\"result\":false,\"data\":\"\"}";
			try {
				JSONObject body = q.containsKey("body") ? new JSONObject(q.get("body")) : new JSONObject();
				Object r = call(st, path.substring(3), me, q, body);
				return r == null ? null : r.toString();
			} catch (JSONException | RuntimeException e) {
				return "{\"result\":false,\"data\":" + HttpStandIn.quote(String.valueOf(e.getMessage())) + "}";
			}
		}
	}

	private static Object call(State st, String name, Server.User me, Map<String, String> q, JSONObject b) throws JSONException {
		long my = me.id;
		switch (name) {
		case "get_my_orginfo": {
			JSONArray orgs = new JSONArray();
			for (Org o : st.orgs.values())
				if (o.members.containsKey(my))
					orgs.put(new JSONObject().put("orgid", o.id).put("authoritys", o.members.get(my))
							.put("be_principal", o.principals.contains(my)).put("be_admin", false)
							.put("exist_leader", !managers(st, my).isEmpty())
							.put("exist_subordinate", !managed(st, my).isEmpty()));
			return ok(new JSONObject().put("userid", my).put("organizations", orgs));
		}
		case "get_daiban_count": {
			int rcv = 0;
			for (Task t : st.tasks.values())
				if (t.status == 1 && Integer.valueOf(0).equals(t.sendto.get(my)))
					rcv++;
			int sys = 0;
			for (SysInform i : st.informs)
				if (!i.readers.contains(my))
					sys++;
			return ok(new JSONObject().put("oa_inform", "" + waiting(st, my, 11)).put("oa_task_rcv", "" + rcv)
					.put("oa_affaire", "" + waiting(st, my, 12)).put("oa_upfile", "" + waiting(st, my, 13))
					.put("oa_downfile", "" + waiting(st, my, 14)).put("sys_inform", "" + sys));
		}
		case "get_doc_list": {
			String key = q.containsKey("srhkey") ? q.get("srhkey") : "";
			String view = q.get("viewtype");
			JSONArray rows = new JSONArray();
			for (Doc d : st.docs.values())
				if (String.valueOf(d.doctype).equals(q.get("doctype")) && d.title.contains(key)
						&& ("all".equals(view) ? involved(st, d, my) : view.startsWith("wait") ? waits(st, d, my) : done(st, d, my)))
					rows.put(new JSONObject().put("id", "" + d.id).put("title", d.title).put("from", name(st, d.from))
							.put("sendto", sendto(st, d)).put("sendtime", d.time).put("status", "" + d.status));
			return page(rows, q.get("page"));
		}
		case "get_doc_detail": {
			Doc d = st.docs.get(Integer.parseInt(q.get("docid")));
			if (d == null || !involved(st, d, my))
				return fail();
			JSONArray process = new JSONArray();
			for (Step s : d.steps)
				process.put(step(st, s).put("process", s.process).put("result", s.result).put("status", 1));
			if (d.status < 18)
				process.put(new JSONObject().put("userid", d.handler).put("username", name(st, d.handler)).put("updatetime", "")
						.put("process", d.status).put("result", "").put("status", 0));
			JSONArray accepts = new JSONArray();
			for (Step s : d.accepts.values())
				accepts.put(new JSONObject().put("userid", s.userid).put("username", name(st, s.userid)).put("receivetime", s.time)
						.put("reply", s.result));
			Org o = st.orgs.get(d.docOrgid);
			return ok(new JSONObject().put("id", d.id).put("doctype", d.doctype).put("orgid", d.orgid).put("doc_orgid", d.docOrgid)
					.put("title", d.title).put("content", d.content).put("orgname", o != null ? o.name : "")
					.put("sendto", sendto(st, d)).put("sendto_orgids", d.sendtoOrgs).put("sendto_userids", d.sendtoUsers)
					.put("doctime", d.time).put("papers_type", d.papersType).put("papers_number", d.papersNumber)
					.put("papers_src", d.papersSrc).put("shenpi_way", d.shenpiWay).put("process", process)
					.put("accept_users", accepts.length() > 0 ? accepts : "")
					.put("attachment", d.attachment.length() > 0 ? d.attachment : ""));
		}
		case "doc_crt": {
			Doc d = new Doc();
			d.id = st.next++;
			d.doctype = b.getInt("doctype");
			d.from = my;
			d.status = 11;
			d.handler = my;
			fill(d, b);
			// "process": on to the chosen user; anything else keeps it as my draft
			if ("process".equals(b.optString("nextprocess")) && !pass(st, d, my, b.optLong("fld_next_process_userid"), ""))
				return ok(false);
			st.docs.put(d.id, d);
			return ok(true);
		}
		case "doc_edit": {
			Doc d = st.docs.get(Integer.parseInt(b.getString("docid")));
			if (d == null || d.handler != my || d.status > 12)
				return ok(false);
			fill(d, b);
			return ok(pass(st, d, my, b.optLong("fld_next_process_userid"), ""));
		}
		case "doc_shenyue": {
			Doc d = st.docs.get(Integer.parseInt(b.getString("docid")));
			String opinion = b.optString("fld_shenyue_result").trim();
			if (d == null || d.handler != my || d.status != 13 || opinion.isEmpty())
				return ok(false);
			d.shenpiWay = b.optInt("fld_shenpifangshi", 1);
			d.huiqian.clear();
			for (String id : b.optString("fld_huiqian_users_id").split(","))
				if (!id.trim().isEmpty())
					d.huiqian.add(Long.parseLong(id.trim()));
			long next = d.shenpiWay == 3 && !d.huiqian.isEmpty() ? d.huiqian.get(0) : b.optLong("fld_next_process_userid");
			return ok(pass(st, d, my, next, opinion));
		}
		case "doc_pizhun": {
			Doc d = st.docs.get(Integer.parseInt(b.getString("docid")));
			if (d == null || d.handler != my || d.status != 14)
				return ok(false);
			String result = b.optString("fld_pizhun_result");
			// 逐级审批 ("process"): on to the approver chosen next; 会签 ("yijian"): on to the next
			// countersigner, the last one's opinion closes it; else published
			long next = 0;
			int i = d.huiqian.indexOf(my);
			if ("process".equals(b.optString("nextprocess")))
				next = b.optLong("fld_next_process_userid");
			else if ("yijian".equals(b.optString("nextprocess")) && i >= 0 && i + 1 < d.huiqian.size())
				next = d.huiqian.get(i + 1);
			if ((next != 0 || "process".equals(b.optString("nextprocess"))) && st.server.users.get(next) == null)
				return ok(false);
			d.steps.add(step(my, 14, result));
			d.handler = next;
			if (next == 0)
				d.status = 18;
			return ok(true);
		}
		case "doc_qianshou": {
			Doc d = st.docs.get(Integer.parseInt(b.getString("docid")));
			if (d == null || d.status != 18 || !receiver(st, d, my) || d.accepts.containsKey(my))
				return ok(false);
			d.accepts.put(my, step(my, 18, b.optString("fld_content")));
			return ok(true);
		}
		case "get_sysinform_list": {
			JSONArray rows = new JSONArray();
			for (int i = st.informs.size() - 1; i >= 0; i--) {
				SysInform s = st.informs.get(i);
				rows.put(new JSONObject().put("id", s.id).put("sendtime", s.time).put("title", s.title).put("content", s.content)
						.put("attachment_name", s.attachName).put("attachment_resid", s.attachResid));
			}
			return page(rows, q.get("page"));
		}
		case "set_all_sysinform_readed":
			for (SysInform s : st.informs)
				s.readers.add(my);
			return ok(true);
		case "get_org_tree":
			return ok(tree(st, 0).getJSONObject(0));
		case "get_org_userlist": {
			JSONArray rows = new JSONArray();
			Org o = st.orgs.get(Integer.parseInt(q.get("orgid")));
			if (o != null)
				for (long id : o.members.keySet())
					rows.put(new JSONObject().put("userid", "" + id).put("username", name(st, id)));
			return page(rows, "1");
		}
		case "get_my_manage_members": {
			JSONArray rows = new JSONArray();
			for (long id : managed(st, my))
				rows.put(new JSONObject().put("_userid", "" + id).put("_username", name(st, id)));
			return page(rows, "1");
		}
		case "get_next_doc_process_user": {
			// who holds the authority of the asked process for this doctype
			int doctype = Integer.parseInt(q.get("doctype")), process = Integer.parseInt(q.get("next_process"));
			String code = "1" + (doctype - 10) + "1" + (process - 10);
			Set<Long> ids = new LinkedHashSet<Long>();
			for (Org o : st.orgs.values())
				for (Map.Entry<Long, String> m : o.members.entrySet())
					if ((m.getValue() + ",").contains(code + ","))
						ids.add(m.getKey());
			JSONArray rows = new JSONArray();
			for (long id : ids)
				rows.put(new JSONObject().put("_userid", "" + id).put("_username", name(st, id)));
			return page(rows, "1");
		}
		case "task_crt":
		case "task_edit": {
			Task t;
			if (name.equals("task_edit")) {
				t = st.tasks.get(Integer.parseInt(b.getString("taskid")));
				if (t == null || t.from != my)
					return ok(false);
			} else {
				t = new Task();
				t.id = st.next++;
				t.from = my;
			}
			Set<Long> mine = managed(st, my);
			Map<Long, Integer> to = new LinkedHashMap<Long, Integer>();
			for (String id : b.optString("fld_sendto_users").split(","))
				if (!id.trim().isEmpty()) {
					if (!mine.contains(Long.parseLong(id.trim())))
						return ok(false);
					to.put(Long.parseLong(id.trim()), 0);
				}
			String title = b.optString("fld_title").trim();
			if (to.isEmpty() || title.isEmpty())
				return ok(false);
			t.sendto = to;
			t.tasktype = b.optInt("fld_type");
			t.subtype = b.optInt("fld_subtype");
			t.title = title;
			t.content = b.optString("fld_content");
			t.score = b.optString("fld_score");
			t.begintime = b.optString("fld_begintime");
			t.finishtime = b.optString("fld_finishtime");
			t.sendtime = b.optString("sendtime", Server.time());
			t.attachment = attachments(b.optString("fujian"));
			t.status = "process".equals(b.optString("nextprocess")) ? 1 : 0;
			st.tasks.put(t.id, t);
			return ok(true);
		}
		case "task_accept":
		case "task_refuse": {
			Task t = st.tasks.get(Integer.parseInt(b.getString("taskid")));
			if (t == null || !Integer.valueOf(0).equals(t.sendto.get(my)))
				return ok(false);
			t.sendto.put(my, name.equals("task_accept") ? 1 : 2);
			return ok(true);
		}
		case "get_task_detail": {
			Task t = st.tasks.get(Integer.parseInt(q.get("taskid")));
			if (t == null || t.from != my && !t.sendto.containsKey(my))
				return fail();
			JSONArray to = new JSONArray();
			for (Map.Entry<Long, Integer> e : t.sendto.entrySet())
				to.put(new JSONObject().put("userid", "" + e.getKey()).put("username", name(st, e.getKey())).put("status", "" + e.getValue()));
			return ok(new JSONObject().put("title", t.title).put("from_username", name(st, t.from)).put("score", t.score)
					.put("begintime", t.begintime).put("finishtime", t.finishtime).put("content", t.content)
					.put("tasktype", "" + t.tasktype).put("subtype", "" + t.subtype)
					.put("attachment", t.attachment.length() > 0 ? t.attachment : "").put("sendto_users", to));
		}
		case "get_mysend_tasklist":
		case "get_myreceive_tasklist": {
			boolean sent = name.equals("get_mysend_tasklist");
			JSONArray rows = new JSONArray();
			for (Task t : st.tasks.values())
				if ((sent ? t.from == my : t.status == 1 && t.sendto.containsKey(my)) && t.title.contains(key(q))) {
					JSONObject row = new JSONObject().put("taskid", "" + t.id).put("tasktype", "" + t.tasktype)
							.put("subtype", "" + t.subtype).put("title", t.title).put("begintime", t.begintime)
							.put("finishtime", t.finishtime).put("status", "" + t.status);
					JSONArray to = new JSONArray();
					for (Map.Entry<Long, Integer> e : t.sendto.entrySet())
						to.put(new JSONObject().put("userid", "" + e.getKey()).put("status", "" + e.getValue()));
					rows.put(row.put("sendto_users", to));
				}
			return page(rows, q.get("page"));
		}
		case "get_mysend_reportlist":
		case "get_myreceive_reportlist": {
			// sent: the reports I made; received: the reports on the tasks I sent
			boolean sent = name.equals("get_mysend_reportlist");
			JSONArray rows = new JSONArray();
			for (Report r : st.reports.values()) {
				Task t = st.tasks.get(r.taskid);
				if ((sent ? r.from == my : t.from == my) && t.title.contains(key(q)))
					rows.put(new JSONObject().put("taskid", "" + t.id).put("tasktype", "" + t.tasktype).put("subtype", "" + t.subtype)
							.put("tasktitle", t.title).put("reportid", "" + r.id).put("reporttime", r.time)
							.put("status", "" + r.status).put("from_username", name(st, r.from)));
			}
			return page(rows, q.get("page"));
		}
		case "report_crt": {
			Task t = st.tasks.get(Integer.parseInt(b.getString("taskid")));
			Integer mine = t != null ? t.sendto.get(my) : null;
			if (mine == null || mine != 1 && mine != 3 || b.optString("fld_content").trim().isEmpty())
				return ok(false);
			t.sendto.put(my, 3);
			Report r = new Report();
			r.id = st.next++;
			r.taskid = t.id;
			r.from = my;
			r.content = b.optString("fld_content");
			r.planTime = b.optString("fld_plan_time");
			r.factTime = b.optString("fld_fact_time");
			r.time = r.factTime.isEmpty() ? Server.time() : r.factTime;
			r.attachment = attachments(b.optString("fujian"));
			st.reports.put(r.id, r);
			return ok(true);
		}
		case "get_report_detail": {
			Report r = st.reports.get(Integer.parseInt(q.get("reportid")));
			if (r == null || r.from != my && st.tasks.get(r.taskid).from != my)
				return fail();
			return ok(new JSONObject().put("reporttime", r.time).put("content", r.content).put("score", r.score)
					.put("attachment", r.attachment.length() > 0 ? r.attachment : ""));
		}
		case "report_mark": {
			Report r = st.reports.get(Integer.parseInt(b.getString("reportid")));
			Task t = r != null ? st.tasks.get(r.taskid) : null;
			int score;
			try {
				score = Integer.parseInt(b.getString("score").trim());
			} catch (NumberFormatException e) {
				return ok(false);
			}
			if (t == null || t.from != my || score < 0 || score > Integer.parseInt(t.score.trim()))
				return ok(false);
			r.score = "" + score;
			r.status = 2;
			return ok(true);
		}
		}
		return null;
	}

	/** The document goes on to its next process, waiting for next; the step done is recorded. */
	private static boolean pass(State st, Doc d, long my, long next, String result) {
		if (st.server.users.get(next) == null)
			return false;
		d.steps.add(step(my, d.status, result));
		d.status = d.status == 11 ? 12 : d.status + 1;
		d.handler = next;
		return true;
	}

	private static void fill(Doc d, JSONObject b) {
		d.orgid = b.optInt("orgid", d.orgid);
		d.docOrgid = b.optInt("fld_doc_orgid", d.docOrgid);
		if (d.docOrgid == 0)
			d.docOrgid = d.orgid; // no sending unit chosen: the drafter's organisation
		d.title = b.optString("fld_title", d.title);
		d.content = b.optString("fld_content", d.content);
		d.time = b.optString("fld_time_publish", Server.time());
		d.sendtoOrgs = b.optString("fld_sendto_orgs", d.sendtoOrgs);
		d.sendtoUsers = b.optString("fld_sendto_users", d.sendtoUsers);
		d.papersNumber = b.optString("fld_papers_number", d.papersNumber);
		d.papersSrc = b.optString("fld_papers_src", d.papersSrc);
		d.papersType = b.optInt("fld_papers_type", d.papersType);
		if (b.has("fujian"))
			d.attachment = attachments(b.optString("fujian"));
	}

	private static JSONArray attachments(String fujian) {
		try {
			return fujian.startsWith("[") ? new JSONArray(fujian) : new JSONArray();
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static Step step(long userid, int process, String result) {
		Step s = new Step();
		s.userid = userid;
		s.process = process;
		s.time = Server.time();
		s.result = result;
		return s;
	}

	private static JSONObject step(State st, Step s) throws JSONException {
		return new JSONObject().put("userid", s.userid).put("username", name(st, s.userid)).put("updatetime", s.time);
	}

	/** The receivers of a sent document: the users and the members of the organisations it names. */
	private static boolean receiver(State st, Doc d, long my) {
		if (("," + d.sendtoUsers + ",").replace(" ", "").contains("," + my + ","))
			return true;
		for (int o : orgsOf(st, my))
			if (("," + d.sendtoOrgs + ",").replace(" ", "").contains("," + o + ","))
				return true;
		return false;
	}

	private static boolean acted(Doc d, long my) {
		for (Step s : d.steps)
			if (s.userid == my)
				return true;
		return false;
	}

	private static boolean waits(State st, Doc d, long my) {
		return d.status < 18 ? d.handler == my : receiver(st, d, my) && !d.accepts.containsKey(my);
	}

	private static boolean done(State st, Doc d, long my) {
		return !waits(st, d, my) && (acted(d, my) || d.accepts.containsKey(my));
	}

	private static boolean involved(State st, Doc d, long my) {
		return d.from == my || acted(d, my) || d.status < 18 && d.handler == my || d.status == 18 && receiver(st, d, my);
	}

	private static int waiting(State st, long my, int doctype) {
		int n = 0;
		for (Doc d : st.docs.values())
			if (d.doctype == doctype && waits(st, d, my))
				n++;
		return n;
	}

	private static String sendto(State st, Doc d) {
		StringBuilder b = new StringBuilder();
		for (String id : d.sendtoOrgs.split(","))
			if (!id.trim().isEmpty() && st.orgs.containsKey(Integer.parseInt(id.trim())))
				b.append(b.length() > 0 ? "," : "").append(st.orgs.get(Integer.parseInt(id.trim())).name);
		for (String id : d.sendtoUsers.split(","))
			if (!id.trim().isEmpty())
				b.append(b.length() > 0 ? "," : "").append(name(st, Long.parseLong(id.trim())));
		return b.toString();
	}

	private static List<Integer> orgsOf(State st, long my) {
		List<Integer> l = new ArrayList<Integer>();
		for (Org o : st.orgs.values())
			if (o.members.containsKey(my))
				l.add(o.id);
		return l;
	}

	/** The members of the organisations I lead. */
	private static Set<Long> managed(State st, long my) {
		Set<Long> s = new LinkedHashSet<Long>();
		for (Org o : st.orgs.values())
			if (o.principals.contains(my))
				for (long id : o.members.keySet())
					if (id != my)
						s.add(id);
		return s;
	}

	/** The principals of my organisations, me aside. */
	private static Set<Long> managers(State st, long my) {
		Set<Long> s = new LinkedHashSet<Long>();
		for (Org o : st.orgs.values())
			if (o.members.containsKey(my))
				for (long id : o.principals)
					if (id != my)
						s.add(id);
		return s;
	}

	private static JSONArray tree(State st, int parent) throws JSONException {
		JSONArray a = new JSONArray();
		for (Org o : st.orgs.values())
			if (o.parent == parent)
				a.put(new JSONObject().put("id", "" + o.id).put("name", o.name).put("children", tree(st, o.id)));
		return a;
	}

	private static String name(State st, long id) {
		Server.User u = st.server.users.get(id);
		return u != null ? u.name : "";
	}

	private static String key(Map<String, String> q) {
		return q.containsKey("srhkey") ? q.get("srhkey") : "";
	}

	private static JSONObject page(JSONArray rows, String page) throws JSONException {
		int p = Math.max(1, page == null || page.isEmpty() ? 1 : Integer.parseInt(page));
		JSONArray data = new JSONArray();
		for (int i = (p - 1) * PAGE; i < Math.min(rows.length(), p * PAGE); i++)
			data.put(rows.get(i));
		return ok(data).put("totalcount", "" + rows.length()).put("totalpage", "" + Math.max(1, (rows.length() + PAGE - 1) / PAGE));
	}

	private static JSONObject ok(Object data) throws JSONException {
		if (data instanceof Boolean)
			return new JSONObject().put("result", data);
		return new JSONObject().put("result", true).put("data", data);
	}

	private static JSONObject fail() throws JSONException {
		return new JSONObject().put("result", false).put("data", "");
	}
}
