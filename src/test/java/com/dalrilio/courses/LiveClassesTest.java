/*
 * Opens the live-class list from the discover tab as student 10001 and checks that it narrows
 * under two filters, status then grade, each chosen by its text in a grid. The chosen class's
 * detail screen must show its title, visibility, audience and viewer list, and hand its stream
 * address to the VideoView. Tapping a similar class that has not begun must show the 直播尚未开始 prompt
 * on the same screen. The static helpers count and build rows past header and footer views, and
 * TvShowTest reuses them.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrilio.AppDriver;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 直播课堂 from the discover tab: the live classes filtered by status and grade; a class's detail
 * plays its stream, lists similar classes and who watched; one not started yet does not play.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassesTest {

	@Test
	public void liveClassesListDetailAndViewers() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.found_classic).performClick();
		DirectSeedingActivity live = (DirectSeedingActivity) driver.next();
		ListView list = (ListView) live.findViewById(R.id.seeding_lv);
		// With no filter set, four classes come back, and the first one is live.
		Courses.await(driver, () -> rows(list) == 4);
		assertEquals("王老师   初一  数学", text(row(list, 0), R.id.seeding_msg));
		assertEquals("正在直播", text(row(list, 0), R.id.seeding_status));

		choose(driver, live, R.id.seeding_type_layout, "直播历史");
		// The filters stack: 直播历史 leaves 2 classes, and 初一 then leaves 1 of those.
		Courses.await(driver, () -> rows(list) == 2);
		choose(driver, live, R.id.seeding_grade_layout, "初一");
		Courses.await(driver, () -> rows(list) == 1);
		assertEquals("有理数复习", text(row(list, 0), R.id.seeding_title));

		tap(list, 0);
		DirectSeedingDetailsActivity detail = (DirectSeedingDetailsActivity) driver.next();
		ListView similar = (ListView) detail.findViewById(R.id.seeding_details_lv);
		ListView viewers = (ListView) detail.findViewById(R.id.school_item_list);
		// Both lists must be filled before the header fields are read.
		Courses.await(driver, () -> rows(similar) == 3 && rows(viewers) == 1);
		assertEquals("有理数复习", text(detail.getWindow().getDecorView(), R.id.txt_current_tvName));
		assertEquals("公开", text(detail.getWindow().getDecorView(), R.id.txt_state));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.txt_current_audience));
		assertEquals("李明", text(row(viewers, 0), R.id.list_name));
		// playing returns the path set on the VideoView, so this is the stream address the screen
		// chose for the class.
		assertEquals("rtmp://127.0.0.1/live/803", playing(detail));

		tap(similar, 1); // 一元一次方程专题, not started
		// No new screen is taken from the driver; the same detail screen changes its title to the
		// tapped class.
		Courses.await(driver, () -> text(detail.getWindow().getDecorView(), R.id.txt_current_tvName).equals("一元一次方程专题"));
		TextView prompt = (TextView) detail.findViewById(R.id.txt_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals("直播尚未开始", prompt.getText().toString());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the video path recorded by Robolectric's shadow for R.id.video_view.
	 */
	static String playing(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath();
	}

	/**
	 * Counts data rows only. An adapter's count includes any header and footer views, so both are
	 * subtracted. For example, 1 header, 4 data rows and 0 footers give 5 − 1 − 0 = 4. A list with
	 * no adapter yet counts as 0, which lets await poll before the list fills.
	 */
	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		// Index i is a data index; the header count is added so getView skips the header views.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Taps row i, as the list reports it (after its header). */
	static void tap(ListView l, int i) {
		int p = i + l.getHeaderViewsCount();
		// Position and id are both passed as p, the adapter position, so a listener reading either
		// one sees the same row.
		l.performItemClick(row(l, i), p, p);
	}

	/** Opens a filter tab and taps the choice with this text in its grid. */
	private static void choose(AppDriver driver, DirectSeedingActivity live, int tab, String text) {
		live.findViewById(tab).performClick();
		AdapterView<?> grid = (AdapterView<?>) live.findViewById(R.id.seeding_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (text(v, R.id.seeding_item_name).equals(text)) {
				// The name TextView itself is clicked, rather than calling performItemClick on the
				// grid.
				v.findViewById(R.id.seeding_item_name).performClick();
				// driver.idle runs the queued work, so the choice takes effect before the caller
				// waits on the row count.
				driver.idle();
				return;
			}
		}
		// Reached only when no grid item has the text; the failure names the missing choice.
		throw new AssertionError("no " + text + " to choose");
	}
}
