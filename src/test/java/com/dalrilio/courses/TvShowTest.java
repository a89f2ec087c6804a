/*
 * Opens the TV screen from the discover tab as student 10001. It checks that the first current
 * programme, 名师课堂, is shown and handed to the player. Tapping a programme not yet begun must show
 * the 直播尚未开始 prompt. A history programme must play its recording and hide the prompt again. List
 * and text helpers come from LiveClassesTest; lists finds the screen's refresh lists by walking
 * the whole view tree.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.databinding.TvshowItemBinding;
import com.renlelin.animation.DocRefreshListView;
import com.renlelin.video.TVShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TV from the discover tab: the first current programme plays by itself; one not started does
 * not play; a history programme plays its recording.
 */
@RunWith(RobolectricTestRunner.class)
public class TvShowTest {

	@Test
	public void currentAndHistoryProgrammes() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.found_coach).performClick();
		TVShowActivity tv = (TVShowActivity) driver.next();
		View screen = tv.getWindow().getDecorView();
		// The first programme is picked with no tap, so the test waits until the title shows 名师课堂.
		Courses.await(driver, () -> LiveClassesTest.text(screen, R.id.txt_current_tvName).equals("名师课堂"));
		assertEquals("1", LiveClassesTest.text(screen, R.id.txt_current_audience));
		assertEquals("rtmp://127.0.0.1/tv/901", LiveClassesTest.playing(tv));
		// lists returns the lists in tree order, so index 0 is the current programmes' list.
		ListView current = lists(screen).get(0);
		assertEquals(2, LiveClassesTest.rows(current));
		// Rows are data-bound, so the title is read through the binding fetched from the row view.
		assertEquals("家庭教育讲座", ((TvshowItemBinding) DataBindingUtil.getBinding(LiveClassesTest.row(current, 1))).txtCurrentTvName.getText().toString());

		LiveClassesTest.tap(current, 1); // not started yet
		Courses.await(driver, () -> LiveClassesTest.text(screen, R.id.txt_current_tvName).equals("家庭教育讲座"));
		TextView prompt = (TextView) tv.findViewById(R.id.txt_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals("直播尚未开始", prompt.getText().toString());

		tv.findViewById(R.id.txt_history).performClick();
		// The history list is second in tree order; its rows arrive after the tab click, so they
		// are awaited.
		ListView history = lists(screen).get(1);
		Courses.await(driver, () -> LiveClassesTest.rows(history) == 1);
		LiveClassesTest.tap(history, 0);
		Courses.await(driver, () -> LiveClassesTest.text(screen, R.id.txt_current_tvName).equals("中考备考指导"));
		assertEquals("rtmp://127.0.0.1/tv/903", LiveClassesTest.playing(tv));
		// Playing the recording hides the prompt that the unstarted programme left visible.
		assertEquals(View.GONE, prompt.getVisibility());
	}

	/** The pages' lists: current, then history. */
	private static List<ListView> lists(View v) {
		// A depth-first walk. A DocRefreshListView is collected and its own children are not
		// searched.
		List<ListView> l = new ArrayList<ListView>();
		if (v instanceof DocRefreshListView)
			l.add((ListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(lists(((ViewGroup) v).getChildAt(i)));
		return l;
	}
}
