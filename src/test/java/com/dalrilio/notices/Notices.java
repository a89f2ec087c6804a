package com.dalrilio.notices;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.renlelin.util.OverallSituation;

import java.util.concurrent.Callable;

/** The steps the notice tests share: the contacts tab's header rows, a list's rows, waiting for replies from other threads. */
class Notices {

	/** Taps a header row of the contacts tab (0 new friends, 1 notices, 2 class tests). */
	static void tapHeader(int id) {
		android.widget.ExpandableListView l = OverallSituation.friendActivity.frieng_list;
		for (int i = 0; i < l.getHeaderViewsCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (v.getId() == id) {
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
			if (t != null && t.getText().toString().contains(text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	/** Runs the main thread's queue until the condition holds (HTTP replies come back from other threads). */
	static void until(AppDriver driver, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			driver.idle();
			Thread.sleep(25);
		}
		driver.idle();
		if (!done.call())
			throw new AssertionError("timed out");
	}
}
