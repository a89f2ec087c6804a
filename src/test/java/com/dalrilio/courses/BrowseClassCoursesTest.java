/*
 * Logs in student 10001, opens the courses tab and checks the first page of class courses: ten
 * rows, plus the first row's title, length, category and teacher. It then calls the list's
 * load-more and pull-refresh callbacks directly on OverallSituation.realestateActivity. After each
 * call it waits for the row count to change: to 12 after loading more, and back to 10 after
 * refreshing.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The courses tab lists the student's class courses a page at a time; pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class BrowseClassCoursesTest {

	@Test
	public void theCoursesTabListsTheClassCourses() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_demand).performClick();
		// The list is filled after the tab opens, so the test waits for rows before asserting the
		// exact page size.
		Courses.await(driver, () -> Courses.rows(top) > 0);
		assertEquals(10, Courses.rows(top));
		View first = Courses.row(top, 0);
		assertEquals("有理数的加法", ((TextView) first.findViewById(R.id.realestate_item_houses)).getText().toString());
		assertEquals("25'0\"", ((TextView) first.findViewById(R.id.realestate_item_square)).getText().toString());
		assertEquals("初一-数学", ((TextView) first.findViewById(R.id.realestate_item_category)).getText().toString());
		assertEquals("王老师", ((TextView) first.findViewById(R.id.realestate_item_teacher)).getText().toString());

		OverallSituation.realestateActivity.onLoadingMore(); // scrolled to the footer
		Courses.await(driver, () -> Courses.rows(top) > 10);
		// Loading more adds the remaining two courses to the ten, 10 + 2 = 12.
		assertEquals(12, Courses.rows(top));

		OverallSituation.realestateActivity.onDownPullRefresh(); // pulled down past the header
		// A refresh replaces the twelve rows with the first page only, so the count drops back to
		// 10.
		Courses.await(driver, () -> Courses.rows(top) == 10);
		assertEquals(10, Courses.rows(top));
	}
}
