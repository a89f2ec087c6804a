/*
 * Follows a student through taking a class test that a teacher account sets over ClsNet. The test
 * shows as 未做, and opening it goes through a confirm dialog to the web activity, whose countdown
 * must start near 300 seconds. Pressing Back and agreeing to the dialog makes the WebView load
 * javascript:getstrid(). The answers are then passed to JavaScriptChurchWork.subject_answer as the
 * page would pass them, and the test checks the score text, the stored my_score, the result page
 * and the 已做 state.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.R;
import com.renlelin.control.Control;
import com.renlelin.util.JavaScriptChurchWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.renlelin.ClsNet;

/** A student takes a class test: the countdown starts, he answers, submits on Back, and sees his score; the list shows the test done. */
@RunWith(RobolectricTestRunner.class)
public class TakeClassTestTest {

	@Test
	public void studentTakesATestAndSeesHisScore() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		// the teacher sets two questions of the bank (5001: A, 5002: C) for 初一(1)班, five minutes
		ClsNet teacher = new ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = teacher.NConnLogin("20001", "123456", 1);
		// 300 is the five-minute limit in seconds, and 5001,5002 are the two question ids.
		teacher.NConnSendSeatWorkToSchoolClassIds(handle, 371101, 7, "1701,", 2, 1002, 300, "5001,5002", 1);

		Notices.tapHeader(2);
		final ChurchWorkActivity works = (ChurchWorkActivity) driver.next();
		Notices.until(driver, () -> Control.getSingleton().data_SeatWorkInfos.size() == 1);
		ListView list = (ListView) works.findViewById(R.id.work_list);
		assertEquals("未做", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.churchwork_state)).getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		final ChurchWorkWebActivity web = (ChurchWorkWebActivity) driver.next();
		final TextView time = (TextView) web.findViewById(R.id.work_web_time);
		// The countdown text must match 还剩29x秒, so any value from 290 to 299 passes, which allows
		// a few seconds to elapse first.
		Notices.until(driver, () -> time.getText().toString().matches("还剩29\\d秒"));

		// the page shows both questions; he answers 5001 right and 5002 wrong, then leaves and submits
		String page = Notices.fetch(shadowOf((WebView) web.findViewById(R.id.work_webview)).getLastLoadedUrl());
		assertTrue(page.contains("下列各数中，是负数的是") && page.contains("支出30元"));
		// Back alone does not leave; only once the dialog is agreed does the WebView load
		// getstrid() to collect the answers.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		assertEquals("javascript:getstrid()", shadowOf((WebView) web.findViewById(R.id.work_webview)).getLastLoadedUrl());
		// Answers are id:choice pairs joined by ~; 5001:A is right and 5002:B is wrong, since the
		// right answer to 5002 is C.
		new JavaScriptChurchWork().subject_answer("5001:A~5002:B"); // what the page's getstrid() hands over
		driver.idle();
		// One right answer out of two gives 50 points.
		assertEquals("得分: 50分", time.getText().toString());
		assertEquals(50, Control.getSingleton().data_SeatWorkInfos.get(0).my_score);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.work_webview)).getLastLoadedUrl().contains("me_detail"));
		// The same list now shows 已做 for the test without being reopened.
		assertEquals("已做", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.churchwork_state)).getText().toString());
	}
}
