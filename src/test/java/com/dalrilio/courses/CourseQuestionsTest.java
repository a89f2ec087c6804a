/*
 * Follows a student from the course list into one course's page and the questions that come after
 * it. First, another course is started and its screen closed. Then the second row's image opens
 * InterspaceActivity for course 502, whose WebView is read through Page. The 課后作业 link brings up a
 * confirm dialog and then CourseHomeworkActivity. The test checks answers in the rows' radio
 * groups and submits. It then verifies the score line, the changed header, and the right-answer
 * count shown back on the course's page.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A student, having played another course, opens a course's page (its details), and from its
 * 课后作业 link the questions after it, answers them (the question pictures come from the server) and
 * submits; the server scores the answers (2017), the screen shows the result and the course's page how
 * many were right.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseQuestionsTest {

	@Test
	public void studentAnswersTheQuestionsAfterACourse() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_demand).performClick();
		Courses.await(driver, () -> Courses.rows(top) > 1);
		Courses.row(top, 0).findViewById(R.id.realestate_item_buy).performClick(); // another course played first
		Courses.tapDialog(driver, R.id.dialog_agree);
		// Closes the screen the first course opened, so the next screen the driver returns is the
		// detail page.
		driver.next().finish();
		Courses.row(top, 1).findViewById(R.id.realestate_item_image).performClick();
		InterspaceActivity detail = (InterspaceActivity) driver.next();
		// The detail screen must have recorded the second row's course, 502, in recordCourseInfo2.
		assertEquals(502, Control.getSingleton().lnet.recordCourseInfo2.courseid);
		Page page = new Page((WebView) detail.findViewById(R.id.interspace_web));
		assertTrue(page.html().contains("王老师 初一数学 24分0秒 0金币"));

		page.tap("课后作业");
		assertEquals("留有课后作业!", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_agree);
		CourseHomeworkActivity questions = (CourseHomeworkActivity) driver.next();
		ListView list = (ListView) questions.findViewById(R.id.add_friend_message);
		// The list's adapter is set only once the questions arrive, and the loop below needs it.
		Courses.await(driver, () -> list.getAdapter() != null);

		int[] options = { R.id.radio_a, R.id.radio_a, R.id.radio_b, R.id.radio_d }; // 5001 A right, 5002 A wrong, 5003 B and 5004 D right, 5005 left out
		// Row i gets options[i]. The fifth row is never built, so its question stays unanswered.
		for (int i = 0; i < options.length; i++)
			((RadioGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.homework_radio)).check(options[i]);
		questions.findViewById(R.id.selected_submit).performClick();
		driver.idle();
		// Submitting keeps the same screen and shows the result there: the score line, and the
		// header switching to 答题详情.
		assertEquals("获得总分: 3分", ((TextView) questions.findViewById(R.id.second_limit)).getText().toString());
		assertEquals("答题详情", ((TextView) questions.findViewById(R.id.main_header_name)).getText().toString());
		// The Page still wraps the detail WebView, so this reads the course's page again after the
		// submit. It expects three right out of the five questions.
		assertTrue(page.html().contains("答对3/5题"));
	}
}
