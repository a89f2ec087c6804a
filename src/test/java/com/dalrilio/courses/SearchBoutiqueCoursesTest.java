/*
 * Logs in, opens 精品课程 before the class courses arrive, waits for three rows and checks one row's
 * title, price and views. The grade picker is then refused until a school is chosen. Picking
 * province, city, area, school, grade and subject through dialog lists and confirming leaves two
 * rows. 名师名课 then renders a web page holding only the filtered courses, and tapping a course goes
 * through a confirm dialog to an activity started with courseid 701.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 精品课程 lists the boutique courses with price and views; the pickers narrow them, and 名师名课's page too. */
@RunWith(RobolectricTestRunner.class)
public class SearchBoutiqueCoursesTest {

	@Test
	public void thePickersNarrowTheBoutiqueCourses() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_demand).performClick();
		top.findViewById(R.id.industry_boutique).performClick(); // before the class courses have come
		// Waits through the driver until the list holds exactly three rows, since the data arrives
		// asynchronously.
		Courses.await(driver, () -> Courses.rows(top) == 3);
		View row = Courses.row(top, 2);
		assertEquals("全等三角形", ((TextView) row.findViewById(R.id.realestate_item_houses)).getText().toString());
		assertEquals("30", ((TextView) row.findViewById(R.id.realestate_item_money)).getText().toString());
		// Price and views are read as displayed text: "30" and "0".
		assertEquals("0", ((TextView) row.findViewById(R.id.realestate_watch_num)).getText().toString());

		top.findViewById(R.id.search_grade).performClick(); // the grade comes after the school
		// The toast shows that the grade list did not open without a school.
		assertTrue(ShadowToast.showedToast("请先选择学校！！！"));
		pick(driver, top, R.id.search_province, "山东省");
		pick(driver, top, R.id.search_city, "日照市");
		pick(driver, top, R.id.search_area, "东港区");
		pick(driver, top, R.id.search_school, "日照市实验中学");
		pick(driver, top, R.id.search_grade, "初一");
		pick(driver, top, R.id.search_discipline, "数学");
		top.findViewById(R.id.search_ok).performClick();
		Courses.await(driver, () -> Courses.rows(top) == 2);
		assertEquals("数轴与绝对值", ((TextView) Courses.row(top, 0).findViewById(R.id.realestate_item_houses)).getText().toString());
		assertEquals("整式的加减", ((TextView) Courses.row(top, 1).findViewById(R.id.realestate_item_houses)).getText().toString());

		// 名师名课: the page of the same filters' courses; a course plays from its link
		top.findViewById(R.id.industry_fameteacher).performClick();
		Page page = new Page((WebView) top.findViewById(R.id.realestate_web));
		String html = page.html();
		// The HTML is passed as the message so a failure shows the whole page.
		assertTrue(html, html.contains("绝对值的几何意义") && !html.contains("勾股定理"));
		page.tap("绝对值的几何意义");
		assertEquals("是否进入课堂。", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_agree);
		// The default of 0 makes a missing courseid extra fail rather than pass.
		assertEquals(701, shadowOf(driver.app).getNextStartedActivity().getLongExtra("courseid", 0));
	}

	/** Taps a picker and the row with this text in the list it opens. */
	private static void pick(AppDriver driver, TopActivity top, int picker, String text) {
		// Opens the picker and idles so its list loads, then renders each row of the latest
		// dialog's list to read school_dialog_text. It clicks the first exact match and idles
		// again; if no row matches, it throws.
		top.findViewById(picker).performClick();
		driver.idle();
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (((TextView) v.findViewById(R.id.school_dialog_text)).getText().toString().equals(text)) {
				// The position is passed as the id as well.
				l.performItemClick(v, i, i);
				driver.idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " to pick");
	}
}
