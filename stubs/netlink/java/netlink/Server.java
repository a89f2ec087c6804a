// Stand-in for the school server behind the NetLink library (part of the NetLink stand-in, see
// ShadowClsNet): the accounts, schools, classes and friendships of stubs/netlink/data/accounts.txt,
// the logged-in sessions, and what the app sends (messages, requests, files), kept in memory for
// the later requests that read it back, and the whiteboard rooms. One per app run (see get()).
package netlink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Server {
	static final int EVENT = 900; // ClsNet.WM_NETCONN_EVENT

	static final class School {
		String id, city, name;
		int cityid;
	}

	static final class Clazz {
		int id, grade, no;
		String school, name;
	}

	static final class User {
		long id;
		String loginid, password, name, school = "", subject = "", mood = "", face = "", phone = "";
		String email = "", city = "";
		int identity, sex, jinbi, birthday, defaultface = 1;
		int appStatus; // NConnSetMyAppStatus: 1 busy (in or asked to a call), 0 free
		List<Integer> classes = new ArrayList<Integer>();
	}

	/** A chat message, notice or request, as TNConnEventData_SpeakInfo carries it. */
	static final class Speak {
		int msgtype, sendtime;
		long itemid, sendto, from, targetId;
		String content = "", targetInfo = "";
		String[][] attachments = new String[0][]; // {fileid, filename}
	}

	/** A channel (group) message, as TNConnEventData_ChannelSpeakInfo carries it. */
	static final class ChannelSpeak {
		long channelid, speaker;
		int itemid, time;
		String content;
	}

	/** A school notice: to classes (channeltype 1) or to a school's / grade's teachers (2). */
	static final class Inform {
		int itemid, time, channeltype, grade, seconds;
		long from;
		String school = "", title = "", content = "", audio = "";
		List<Integer> classes = new ArrayList<Integer>();
		List<String> pics = new ArrayList<String>(); // resource ids
		List<String[]> files = new ArrayList<String[]>(); // attached files: {resource id, file name}
		Set<Long> readers = new LinkedHashSet<Long>();
		Set<Long> deletedBy = new LinkedHashSet<Long>(); // recipients who took it off their list
	}

	/** A class test a teacher set: its knowledge point, question ids, and each student's answers. */
	static final class SeatWork {
		int id, time, seconds, subject, grade, tiku, point;
		long teacher;
		String school = "";
		List<Integer> classes = new ArrayList<Integer>();
		List<Integer> questions = new ArrayList<Integer>();
		Map<Long, String> answers = new HashMap<Long, String>();
	}

	/** A lesson-review (评课) invitation from the web platform (accounts.txt "review"): to teach (type 1) or to judge (2). */
	static final class Review {
		int msgid, type, time;
		long to, from;
		String typename, startevaluate, endevaluate, startsub, endsub, title, content;
		String file = "", filename = ""; // the attached file's resource id and name, or none
	}

	/** A recorded course (accounts.txt "course"): a class course (type 1), a boutique one (3) or a 名师名课 one (4), and who liked, bought, watched it. */
	static final class Course {
		long id, teacher;
		int type, grade, classid, subject, price, seconds;
		List<Integer> questions = new ArrayList<Integer>(); // the five asked after it, or none
		Map<Long, String> answers = new HashMap<Long, String>(); // "id:option~..." of each user who answered
		String video = "", title = "";
		Set<Long> likes = new LinkedHashSet<Long>(), buyers = new LinkedHashSet<Long>(), viewers = new LinkedHashSet<Long>();
	}

	/** A live class (accounts.txt "live") or a TV programme ("tv"), and who opened it (userid, time). */
	static final class Live {
		int id, grade, subject, status, purview = 1, minutes;
		long teacher;
		String begin, presenter = "", title;
		Map<Long, Integer> viewers = new LinkedHashMap<Long, Integer>();
	}

	static final class Session {
		Object net; // the cn.renlelin.ClsNet the app logged in through
		long userid;
		String key;
	}

	static Server current;
	private final Object app;

	/**
	 * The server of this app run: Robolectric builds a new Application for each test, and a new
	 * Application finds a new server, fresh from the accounts file (custom shadows get no @Resetter call).
	 */
	static synchronized Server get() {
		Object app = org.robolectric.RuntimeEnvironment.getApplication();
		if (current == null || (app != null && current.app != app))
			current = new Server(app);
		return current;
	}

	final Map<String, School> schools = new LinkedHashMap<String, School>();
	final Map<Integer, Clazz> classes = new LinkedHashMap<Integer, Clazz>();
	final Map<Integer, String> gradeNames = new HashMap<Integer, String>();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<Long, Map<Long, Integer>> friends = new HashMap<Long, Map<Long, Integer>>();
	final Map<Long, Session> sessions = new LinkedHashMap<Long, Session>();
	final List<Speak> chats = new ArrayList<Speak>();
	final List<ChannelSpeak> channelSpeaks = new ArrayList<ChannelSpeak>();
	/** Undelivered chats (301), notices (302), friend requests (300), per receiver. */
	final Map<Long, List<Speak>> offlineChat = new HashMap<Long, List<Speak>>();
	final Map<Long, List<Speak>> offlineNotice = new HashMap<Long, List<Speak>>();
	final Map<Long, List<Speak>> queries = new HashMap<Long, List<Speak>>();
	/** Friend requests not answered yet, by "from>to". */
	final Map<String, Speak> pending = new HashMap<String, Speak>();
	/** Channel messages a member has not received yet (307). */
	final Map<Long, List<ChannelSpeak>> offlineChannel = new HashMap<Long, List<ChannelSpeak>>();
	/** Students' requests to join a class (305), per class id. */
	final Map<Integer, List<Speak>> applies = new HashMap<Integer, List<Speak>>();
	final List<Inform> informs = new ArrayList<Inform>();
	final List<SeatWork> seatWorks = new ArrayList<SeatWork>();
	final Map<Long, Course> courses = new LinkedHashMap<Long, Course>();
	final Map<Integer, Review> reviews = new LinkedHashMap<Integer, Review>();
	final Map<Integer, Live> lives = new LinkedHashMap<Integer, Live>(), tvs = new LinkedHashMap<Integer, Live>();
	/** Files uploaded through the library, by resource id. */
	final Map<String, byte[]> resources = java.util.Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Check codes "sent" to phones (there is no SMS gateway), and the numbers verified with them. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Set<String> verified = new java.util.HashSet<String>();
	/** Whiteboard rooms (ShadowEbd), by room id. */
	final Map<Long, ShadowEbd.Room> rooms = new LinkedHashMap<Long, ShadowEbd.Room>();
	long nextHandle = 1000, nextItem = 1;
	int nextTask = 1;

	private Server(Object app) {
		this.app = app;
		load();
	}

	/** Reads accounts.txt: one record a line, fields split by blanks, "-" for an empty field. */
	private void load() {
		String path = System.getProperty("netlink.accounts");
		try (InputStream in = path != null ? new java.io.FileInputStream(path)
				: Server.class.getResourceAsStream("/netlink/accounts.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\s+");
				for (int i = 0; i < f.length; i++)
					if (f[i].equals("-"))
						f[i] = "";
				if (f[0].equals("school")) {
					School s = new School();
					s.id = f[1];
					s.cityid = Integer.parseInt(f[2]);
					s.city = f[3];
					s.name = f[4];
					schools.put(s.id, s);
				} else if (f[0].equals("grade")) {
					gradeNames.put(Integer.parseInt(f[1]), f[2]);
				} else if (f[0].equals("class")) {
					Clazz c = new Clazz();
					c.id = Integer.parseInt(f[1]);
					c.school = f[2];
					c.grade = Integer.parseInt(f[3]);
					c.no = Integer.parseInt(f[4]);
					c.name = f[5];
					classes.put(c.id, c);
				} else if (f[0].equals("user")) {
					User u = new User();
					u.id = Long.parseLong(f[1]);
					u.loginid = f[2];
					u.password = f[3];
					u.identity = Integer.parseInt(f[4]);
					u.sex = Integer.parseInt(f[5]);
					u.name = f[6];
					u.school = f[7];
					for (String c : f[8].split(","))
						if (!c.isEmpty())
							u.classes.add(Integer.parseInt(c));
					u.subject = f.length > 9 ? f[9] : "";
					u.jinbi = f.length > 10 ? Integer.parseInt(f[10]) : 0;
					u.phone = f.length > 11 ? f[11] : "";
					School s = schools.get(u.school);
					u.city = s != null ? s.city : "";
					users.put(u.id, u);
				} else if (f[0].equals("course")) {
					Course c = new Course();
					c.id = Long.parseLong(f[1]);
					c.teacher = Long.parseLong(f[2]);
					c.type = Integer.parseInt(f[3]);
					c.grade = Integer.parseInt(f[4]);
					c.classid = f[5].isEmpty() ? 0 : Integer.parseInt(f[5]);
					c.subject = Integer.parseInt(f[6]);
					c.price = Integer.parseInt(f[7]);
					c.seconds = Integer.parseInt(f[8]);
					for (String q : f[9].split(","))
						if (!q.isEmpty())
							c.questions.add(Integer.parseInt(q));
					c.video = f[10];
					c.title = f[11];
					courses.put(c.id, c);
					resources.put(c.video, HttpStandIn.resource("files/course.wav")); // a placeholder clip (silence) stands for the video
				} else if (f[0].equals("live") || f[0].equals("tv")) {
					Live l = new Live();
					boolean tv = f[0].equals("tv");
					l.id = Integer.parseInt(f[1]);
					l.teacher = tv ? 0 : Long.parseLong(f[2]);
					l.grade = tv ? 0 : Integer.parseInt(f[3]);
					l.subject = tv ? 0 : Integer.parseInt(f[4]);
					l.status = Integer.parseInt(f[tv ? 2 : 5]);
					l.begin = f[tv ? 3 : 6].replace('_', ' ');
					if (tv)
						l.minutes = Integer.parseInt(f[4]);
					else
						l.purview = Integer.parseInt(f[7]);
					l.presenter = tv ? f[5] : "";
					l.title = f[tv ? 6 : 8];
					(tv ? tvs : lives).put(l.id, l);
				} else if (f[0].equals("friend")) {
					befriend(Long.parseLong(f[1]), Long.parseLong(f[2]));
				} else if (f[0].equals("notice")) {
					long to = Long.parseLong(f[1]); // a system notice the web platform left for the user (302)
					list(offlineNotice, to).add(notice(to, Long.parseLong(f[2]), Integer.parseInt(f[3]), line.split("\\s+", 5)[4], now()));
				} else if (f[0].equals("review")) {
					Review v = new Review();
					v.msgid = Integer.parseInt(f[1]);
					v.to = Long.parseLong(f[2]);
					v.from = Long.parseLong(f[3]);
					v.type = Integer.parseInt(f[4]);
					v.typename = f[5];
					v.startevaluate = f[6];
					v.endevaluate = f[7];
					v.startsub = f[8];
					v.endsub = f[9];
					if (!f[10].isEmpty()) { // a file of data/files, kept as if uploaded
						v.filename = f[10];
						v.file = store(HttpStandIn.resource("files/" + f[10]), f[10]);
					}
					v.title = f[11];
					v.content = line.split("\\s+", 13)[12];
					v.time = now();
					reviews.put(v.msgid, v);
					// the invitation waits for the user as a 107 notice (302), as the app stores it
					list(offlineNotice, v.to).add(notice(v.to, v.from, 107, "{\"content\":" + HttpStandIn.quote(v.content) + ",\"status\":0,\"msgid\":"
							+ v.msgid + ",\"title\":" + HttpStandIn.quote(v.title) + ",\"type\":" + v.type + "}", v.time));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("NetLink stand-in: cannot read accounts", e);
		}
	}

	/** A notice from the web platform to a user (302 when it waits, 9102 when he is online). */
	Speak notice(long to, long from, int msgtype, String content, int sendtime) {
		Speak n = new Speak();
		n.sendto = to;
		n.from = from;
		n.msgtype = msgtype;
		n.content = content;
		n.sendtime = sendtime;
		n.itemid = nextItem++;
		return n;
	}

	void befriend(long a, long b) {
		friendsOf(a).put(b, 0);
		friendsOf(b).put(a, 0);
	}

	Map<Long, Integer> friendsOf(long id) {
		Map<Long, Integer> m = friends.get(id);
		if (m == null)
			friends.put(id, m = new LinkedHashMap<Long, Integer>());
		return m;
	}

	/** A login id is the account's login name or its number. */
	User byLogin(String loginid) {
		for (User u : users.values())
			if (u.loginid.equals(loginid) || String.valueOf(u.id).equals(loginid))
				return u;
		return null;
	}

	byte[] resource(String resid) {
		if (resid != null && resid.matches("[qa]\\d+\\.png") && NoticeApi.bank().containsKey(Integer.parseInt(resid.substring(1, resid.length() - 4))))
			return HttpStandIn.resource("files/question.png"); // a placeholder picture stands for a bank question's text (q) and answer (a)
		return resid != null ? resources.get(resid) : null;
	}

	/**
	 * Keeps an uploaded file. Its resource id, r-<n>-<time>-<size in bytes>-<extension>, carries the
	 * size as its fourth field (NoticeDetailActivity reads it) and ends with the file's extension
	 * (players and viewers need it).
	 */
	String store(byte[] data, String filename) {
		int dot = filename != null ? filename.lastIndexOf('.') : -1;
		String ext = dot >= 0 && filename.length() - dot <= 5 ? filename.substring(dot) : "";
		String resid = "r-" + (nextItem++) + "-" + now() + "-" + data.length + "-" + ext;
		resources.put(resid, data);
		return resid;
	}

	/** The user of a session key (HTTP requests carry [userid] and [sessionkey]), or null. */
	User signedIn(String userid, String key) {
		for (Session se : sessions.values())
			if (String.valueOf(se.userid).equals(userid) && se.key.equals(key))
				return users.get(se.userid);
		return null;
	}

	Session session(long handle) {
		return sessions.get(handle);
	}

	List<Session> sessionsOf(long userid) {
		List<Session> l = new ArrayList<Session>();
		for (Session s : sessions.values())
			if (s.userid == userid)
				l.add(s);
		return l;
	}

	static <K, V> List<V> list(Map<K, List<V>> m, K k) {
		List<V> l = m.get(k);
		if (l == null)
			m.put(k, l = new ArrayList<V>());
		return l;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String time(int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
	}

	// ---- schools, classes and channels ----

	String schoolName(String id) {
		School s = schools.get(id);
		return s != null ? s.name : "";
	}

	String gradeName(int grade) {
		String n = gradeNames.get(grade);
		return n != null ? n : grade + "";
	}

	/**
	 * A channel: type 1 class, 2 school, 3 grade (the keys TopActivity builds), 4 a grade's
	 * teachers, 5 a school's teachers (GroupMembersActivity, SendNoticeActivity_3).
	 */
	static final class Channel {
		int type, grade, classid;
		String school, name;

		long id() {
			long s = parseLong(school);
			return type * 100000000L + (type == 1 ? classid : type == 3 || type == 4 ? s * 100 + grade : s);
		}
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A class's id from what a channel record carries: the class number within the school's grade
	 * (TNConnEventData_SchoolChannelInfo.classid, which the app compares with class_no); an id passes.
	 */
	int classId(String school, int grade, int classno) {
		if (classes.containsKey(classno))
			return classno;
		for (Clazz k : classes.values())
			if (k.school.equals(school) && k.grade == grade && k.no == classno)
				return k.id;
		return classno;
	}

	Channel channel(int type, String school, int grade, int classid) {
		classid = classId(school, grade, classid);
		Channel c = new Channel();
		c.type = type;
		c.school = school;
		c.grade = type == 2 || type == 5 ? 0 : grade;
		c.classid = type == 1 ? classid : 0;
		Clazz cl = classes.get(classid);
		c.name = type == 1 ? (cl != null ? cl.name : classid + "") : type == 3 ? gradeName(grade) : type == 4
				? gradeName(grade) + "教师" : type == 5 ? schoolName(school) + "教师" : schoolName(school);
		return c;
	}

	/** The class, grade and school channels of the user's classes; then, for a teacher, the teachers' ones and his own school's. */
	List<Channel> channelsOf(User u) {
		Map<Long, Channel> m = new LinkedHashMap<Long, Channel>();
		for (int pass = 0; pass < (u.identity == 2 ? 2 : 1); pass++)
			for (int id : u.classes) {
				Clazz c = classes.get(id);
				if (c == null)
					continue;
				Channel[] l = pass == 0
						? new Channel[] { channel(1, c.school, c.grade, c.id), channel(3, c.school, c.grade, 0), channel(2, c.school, 0, 0) }
						: new Channel[] { channel(4, c.school, c.grade, 0), channel(5, c.school, 0, 0) };
				for (Channel ch : l)
					m.put(ch.id(), ch);
			}
		if (u.identity == 2 && !u.school.isEmpty()) { // his own school's teachers, where he may have no class (a key already there keeps its place)
			Channel ch = channel(5, u.school, 0, 0);
			m.put(ch.id(), ch);
		}
		return new ArrayList<Channel>(m.values());
	}

	Channel channelById(long id) {
		for (User u : users.values())
			for (Channel c : channelsOf(u))
				if (c.id() == id)
					return c;
		return null;
	}

	List<User> members(Channel ch) {
		List<User> l = new ArrayList<User>();
		for (User u : users.values())
			for (Channel c : channelsOf(u))
				if (c.id() == ch.id()) {
					l.add(u);
					break;
				}
		return l;
	}

	/** The users an inform goes to: the classes' members, or the school's (grade's) teachers. */
	List<User> recipients(Inform f) {
		List<User> l = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.id == f.from)
				continue;
			boolean in = f.channeltype != 1 && f.grade == 0 && u.identity == 2 && u.school.equals(f.school);
			for (int c : u.classes) {
				Clazz k = classes.get(c);
				if (f.channeltype == 1 ? f.classes.contains(c)
						: u.identity == 2 && k != null && k.school.equals(f.school) && (f.grade == 0 || k.grade == f.grade))
					in = true;
			}
			if (in)
				l.add(u);
		}
		return l;
	}

	Set<Integer> teachClasses(User u) {
		return u.identity == 2 ? new LinkedHashSet<Integer>(u.classes) : new LinkedHashSet<Integer>();
	}
}
