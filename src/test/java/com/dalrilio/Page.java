package com.dalrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the web view's browser does with a page of the server (Robolectric's WebView runs no script): reads the
 * page from its server and, for a tapped link, makes the call its onclick makes on the app's
 * script interface.
 */
public class Page {
	public final WebView web;
	public final String url;

	public Page(WebView web) {
		this.web = web;
		// The URL is fixed here, but html() fetches it again on every call, so each tap reads the
		// server's current page.
		this.url = shadowOf(web).getLastLoadedUrl();
	}

	public String html() throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps the link with this text: its javaScriptInterface call runs. */
	public void tap(String text) throws Exception {
		// Only links written exactly as onclick="javaScriptInterface.name(args);return
		// false;">text< match. Any other markup fails the assert below.
		Matcher m = Pattern.compile("onclick=\"javaScriptInterface\\.(\\w+)\\(([^\"]*)\\);return false;\">" + Pattern.quote(text) + "<").matcher(html());
		assertTrue("no link " + text, m.find());
		List<Object> args = new ArrayList<Object>();
		// The onclick value is HTML-unescaped first. Arguments are single-quoted strings with
		// backslash escapes, or true/false; numbers are not picked up.
		Matcher a = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|(true|false)").matcher(unescape(m.group(2)));
		while (a.find())
			args.add(a.group(1) != null ? a.group(1).replaceAll("\\\\(.)", "$1") : (Object) Boolean.valueOf(a.group(2)));
		Object js = shadowOf(web).getJavascriptInterface("javaScriptInterface");
		// The method is picked by name and argument count only, and every argument is passed as a
		// String or a Boolean.
		for (Method method : js.getClass().getMethods())
			if (method.getName().equals(m.group(1)) && method.getParameterCount() == args.size()
					&& method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) { // what the page's script can reach
				method.invoke(js, args.toArray());
				return;
			}
		throw new AssertionError("no script call " + m.group(1));
	}

	private static String unescape(String v) {
		// &amp; is replaced last so that &amp;lt; becomes &lt;, not <.
		return v.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
