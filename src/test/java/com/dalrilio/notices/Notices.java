package com.dalrilio.notices;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.renlelin.util.OverallSituation;

import java.util.concurrent.Callable;

/** The steps the notice tests share: the contacts tab's header rows, a list's rows, waiting for replies from other threads. */
class Notices {

	/** Another phone: the account logs in on its own ClsNet and sends a notice (title, text) to a class, as SendNoticeActivity_3 passes it. */
	static void sendFromAnotherPhone(String account, String title, String content, int classid) {
		// No pictures, no voice, 0 seconds.
		sendFromAnotherPhone(account, title, content, classid, new String[0], "", 0);
	}

	/** The same with pictures and a voice clip (files on this machine) of so many seconds. */
	static void sendFromAnotherPhone(String account, String title, String content, int classid, String[] pictures, String voice, int seconds) {
		cn.renlelin.ClsNet net = new cn.renlelin.ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = net.NConnLogin(account, "123456", 1);
		// The class id is sent with a trailing comma, as a list, and the picture count is taken
		// from the array.
		net.NConnSendSchoolInform3(handle, 371101, "", classid + ",", title, content, pictures, pictures.length, "", voice, seconds);
		// The sender's session is closed, leaving only the app's own.
		net.NConnDestory(handle);
	}

	/** Taps a header row of the contacts tab (0 new friends, 1 notices, 2 class tests). */
	static void tapHeader(int id) {
		android.widget.ExpandableListView l = OverallSituation.friendActivity.frieng_list;
		// Only header views are searched; each header's view id is its number.
		for (int i = 0; i < l.getHeaderViewsCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (v.getId() == id) {
				// The id is also passed as the item id.
				l.performItemClick(v, i, id);
				return;
			}
		}
		throw new AssertionError("no header " + id);
	}

	/** The row of a list whose text view shows this text (or a text that holds it). */
	static View row(ListView l, int textId, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			TextView t = (TextView) v.findViewById(textId);
			// Rows without the view are skipped, and the first row whose text contains the given
			// text wins.
			if (t != null && t.getText().toString().contains(text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the grid cell (btn_task) that shows this text. */
	static void tapCell(android.widget.GridView g, String text) {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			TextView t = (TextView) v.findViewById(com.dalrilio.R.id.btn_task);
			if (t.getText().toString().equals(text)) {
				t.performClick();
				return;
			}
			// The texts seen so far go into the failure message.
			seen.append(' ').append(t.getText());
		}
		throw new AssertionError("no cell " + text + " among" + seen);
	}

	/** What the HTTP stand-in serves at this address (a page the WebView loaded). */
	static String fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Runs the main thread's queue until the condition holds (HTTP replies come back from other threads). */
	static void until(AppDriver driver, Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 25 ms, about five seconds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			driver.idle();
			Thread.sleep(25);
		}
		// A last idle and check, so a reply that lands during the final sleep still counts.
		driver.idle();
		if (!done.call())
			throw new AssertionError("timed out");
	}
}
