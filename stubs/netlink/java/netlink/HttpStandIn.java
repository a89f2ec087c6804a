// Stand-in for the school's HTTP servers (part of the NetLink stand-in, see ShadowClsNet): a small
// server on 127.0.0.1 (the JDK's com.sun.net.httpserver), port from the system property
// netlink.http.port (default 18765; a busy port falls back to a free one), started at NConnInit.
// NQueryUrl(name, param) answers http://127.0.0.1:PORT/name/param with the [placeholders] of
// data/urls.txt as query parameters. It serves the files under data/www (in text files "{base}"
// stands for its own address) and the files uploaded through the library (/download/getresource).
package netlink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class HttpStandIn {
	private static HttpServer server;
	private static Map<String, String> urls;

	private HttpStandIn() {
	}

	static synchronized void start() {
		if (server != null)
			return;
		try {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("netlink.http.port", 18765)), 0);
			} catch (BindException e) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
		} catch (IOException e) {
			throw new IllegalStateException("HTTP stand-in: " + e, e);
		}
		server.createContext("/", HttpStandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "http-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	static String host() {
		return "127.0.0.1";
	}

	static String base() {
		start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address of a name/param; a "..._version" param is the version its "..._url" file holds. */
	static String url(String name, String param) {
		if (param.endsWith("_version")) {
			byte[] f = file(name + "/" + param.substring(0, param.length() - 8) + "_url");
			Matcher m = Pattern.compile("<version value=\"([^\"]*)\"").matcher(f != null ? new String(f, StandardCharsets.UTF_8) : "");
			return m.find() ? m.group(1) : "";
		}
		String q = table().get(name + "/" + param);
		StringBuilder u = new StringBuilder(base()).append('/').append(name).append('/').append(param);
		if (q != null && !q.isEmpty()) {
			char sep = '?';
			for (String p : q.split(" ")) {
				u.append(sep).append(p).append("=[").append(p).append(']');
				sep = '&';
			}
		}
		return u.toString();
	}

	private static synchronized Map<String, String> table() {
		if (urls == null) {
			urls = new LinkedHashMap<String, String>();
			for (String line : new String(resource("urls.txt"), StandardCharsets.UTF_8).split("\n")) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				int sp = line.indexOf(' ');
				urls.put(sp < 0 ? line : line.substring(0, sp), sp < 0 ? "" : line.substring(sp + 1).trim());
			}
		}
		return urls;
	}

	/** A file under data/www, or null. */
	static byte[] file(String path) {
		return path.isEmpty() || path.endsWith("/") || path.contains("..") ? null : resource("www/" + path);
	}

	/** A file under stubs/netlink/data (on the test class path as netlink/...), or null. */
	static byte[] resource(String name) {
		try (InputStream in = HttpStandIn.class.getResourceAsStream("/netlink/" + name)) {
			return in == null ? null : readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** The names of the files in a folder under stubs/netlink/data. */
	static String[] list(String folder) {
		try {
			java.net.URL u = HttpStandIn.class.getResource("/netlink/" + folder);
			String[] l = u != null ? new java.io.File(u.toURI()).list() : null;
			return l != null ? l : new String[0];
		} catch (Exception e) {
			return new String[0];
		}
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		return m;
	}

	private static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The JSON answers, computed from what the NetLink stand-in holds; null: no such request. */
	private static String api(String path, Server.User u, Map<String, String> q) {
		Server s = Server.get();
		if (path.equals("search/get_school_inform_unread_count"))
			return "{\"result\":true,\"data\":\"" + ShadowClsNet.unreadInforms(u) + "\"}";
		if (path.equals("search/get_school_subjects")) {
			// the subjects the school's teachers teach, named as in data/files/subjects.xml
			String names = new String(resource("files/subjects.xml"), StandardCharsets.UTF_8);
			java.util.Set<String> ids = new java.util.TreeSet<String>();
			for (Server.User t : s.users.values())
				if (t.identity == 2 && t.school.equals(q.get("schoolid")) && !t.subject.isEmpty())
					ids.add(t.subject);
			StringBuilder b = new StringBuilder();
			for (String id : ids) {
				Matcher m = Pattern.compile("<subject id=\"" + Pattern.quote(id) + "\" name=\"([^\"]*)\"").matcher(names);
				if (m.find())
					b.append(b.length() > 0 ? "," : "").append("{\"id\":").append(id).append(",\"name\":").append(quote(m.group(1))).append('}');
			}
			return "{\"result\":true,\"data\":[" + b + "]}";
		}
		if (path.equals("search/get_class_record_course_count")) {
			// view "me": the user's classes, else the other classes of the user's school, with their recorded courses
			StringBuilder b = new StringBuilder();
			for (Server.Clazz c : s.classes.values())
				if ("me".equals(q.get("view")) ? u.classes.contains(c.id) : c.school.equals(u.school) && !u.classes.contains(c.id)) {
					int n = 0;
					for (Server.Course k : s.courses.values())
						n += k.type == 1 && k.classid == c.id ? 1 : 0;
					b.append(b.length() > 0 ? "," : "").append("{\"grade\":").append(c.grade).append(",\"class_no\":").append(c.no)
							.append(",\"count\":").append(n).append('}');
				}
			return "{\"result\":true,\"data\":[" + b + "]}";
		}
		return null;
	}

	/**
	 * The parts' own services (notices, class space, courses, office): each answers its paths, else
	 * null; u is the signed-in user of a search/ or mobile/ request, else null.
	 */
	private static String parts(String path, Server.User u, Map<String, String> q) {
		String json;
		if ((json = NoticeApi.answer(path, u, q)) != null)
			return json;
		if ((json = SpaceApi.answer(path, u, q)) != null)
			return json;
		if ((json = CourseApi.answer(path, u, q)) != null)
			return json;
		return OaApi.answer(path, u, q);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static String quote(String v) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toCharArray())
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		return b.append('"').toString();
	}

	/** A web page the app opens in a web view. */
	static String html(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A link that calls the app's script interface: javaScriptInterface.method(args), strings quoted, other values as they are. */
	static String call(String text, String method, Object... args) {
		StringBuilder a = new StringBuilder();
		for (Object v : args)
			a.append(a.length() > 0 ? "," : "").append(v instanceof String ? "'" + ((String) v).replace("\\", "\\\\").replace("'", "\\'") + "'" : v);
		return "<a href=\"#\" onclick=\"javaScriptInterface." + method + "(" + esc(a.toString()) + ");return false;\">" + esc(text) + "</a>";
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		// a POST's form fields join the query's; any other body is there as "body"
		String posted = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String form = ex.getRequestHeaders().getFirst("Content-Type");
		if (form != null && form.contains("x-www-form-urlencoded"))
			q.putAll(query(posted));
		else if (!posted.isEmpty())
			q.put("body", posted);
		byte[] body = null;
		String json;
		String type = "application/octet-stream";
		Server s = Server.current;
		if (path.equals("download/getresource")) {
			body = s != null ? s.resource(q.get("resourceid")) : null;
		} else if (path.startsWith("search/") || path.startsWith("mobile/")) {
			// pages and services that name the user by [userid] alone (class tests, lesson reviews)
			json = NoticeApi.page(path, q);
			Server.User u = s != null ? s.signedIn(q.get("userid"), q.get("sessionkey")) : null;
			// the parts' services that need no session (me_phalapi, the pages) answer without one
			if (json == null && u != null)
				json = api(path, u, q);
			if (json == null)
				json = parts(path, u, q);
			if (json == null && u == null)
				json = "{\"result\":false,\"data\":\"\"}";
			body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
			type = json != null && json.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		} else if ((json = parts(path, null, q)) != null) {
			body = json.getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			body = file(path);
			if (body != null && (path.endsWith(".xml") || path.endsWith("_url") || path.endsWith(".json"))) {
				type = path.endsWith(".json") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8";
				body = new String(body, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
