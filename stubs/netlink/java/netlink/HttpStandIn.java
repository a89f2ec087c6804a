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
		return path.contains("..") ? null : resource("www/" + path);
	}

	/** A file under stubs/netlink/data (on the test class path as netlink/...), or null. */
	static byte[] resource(String name) {
		try (InputStream in = HttpStandIn.class.getResourceAsStream("/netlink/" + name)) {
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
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

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = null;
		String type = "application/octet-stream";
		if (path.equals("download/getresource")) {
			Server s = Server.current;
			body = s != null ? s.resource(q.get("resourceid")) : null;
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
