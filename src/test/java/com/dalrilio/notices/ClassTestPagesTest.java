/*
 * Teacher 20001 stays logged in on the app while two more ClsNet sessions act alongside it. One
 * logs in as the same teacher and sets a test; the other logs in as student 10001 and answers it.
 * The app's works list must then hold the test. Each InterspaceActivity opened afterwards loads a
 * URL, whose page text is fetched and checked. The pages are the test's scores, the cumulative
 * averages, a results page started by intent with sign 5, and two rankings from the discover tab.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renlelin.ClsNet;

/**
 * A teacher opens a class test's page (each student's score), 成绩累计 (his tests' averages), a test's 检测结果
 * and the rankings of 发现 (检测成绩, 点播课积分榜), served by the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTestPagesTest {

	private static String page(InterspaceActivity a) throws Exception {
		// Fetches the URL last loaded into the screen's WebView, so the check reads the page
		// served for that URL.
		return Notices.fetch(shadowOf((WebView) a.findViewById(R.id.interspace_web)).getLastLoadedUrl());
	}

	@Test
	public void teacherSeesTheScoresPages() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("20001", "123456");
		// from his other phone he set a test for 初一(1)班, and 李明 answered it on his
		ClsNet phone = new ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		phone.NConnSendSeatWorkToSchoolClassIds(phone.NConnLogin("20001", "123456", 1), 371101, 7, "1701,", 2, 1002, 300, "5001,5002", 1);
		ClsNet student = new ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = student.NConnLogin("10001", "123456", 1);
		Notices.tapHeader(2);
		ChurchWorkActivity works = (ChurchWorkActivity) driver.next();
		// The answer uses the test id from the app's own list, so it must wait until the app has
		// loaded that list.
		Notices.until(driver, () -> Control.getSingleton().data_SeatWorkInfos.size() == 1);
		// Both questions are answered in one string; the pages below expect 李明 at 100分.
		student.NConnSubmitMySeatWorkTestingAnswers(handle, Control.getSingleton().data_SeatWorkInfos.get(0).id, "5001:A~5002:C");

		ListView list = (ListView) works.findViewById(R.id.work_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		InterspaceActivity detail = (InterspaceActivity) driver.next();
		// The regex removes everything up to <body> and from </body> on, so the body must be
		// exactly this one paragraph.
		assertEquals("<p>李明：100分</p>", page(detail).replaceAll(".*<body>|</body>.*", ""));

		works.findViewById(R.id.work_achievement_cumulative).performClick();
		InterspaceActivity scores = (InterspaceActivity) driver.next();
		assertTrue(page(scores).contains("提交1人 平均100分"));

		// 检测结果 (DialogSure's third button asks for it; HomeworkListActivity, which shows that dialog, is reached from nowhere)
		Intent results = new Intent(driver.app, InterspaceActivity.class).putExtra("sign", 5)
				.putExtra("seatworkid", Control.getSingleton().data_SeatWorkInfos.get(0).id);
		// The results page is started directly by an intent carrying sign 5 and the test's
		// seatworkid.
		assertTrue(page(driver.start(results)).contains("<p>李明：100分</p>"));
		// 发现 → 检测成绩: the school's students by their tests' average; 点播课积分榜: the courses by views, then likes
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.found_tesk).performClick();
		assertTrue(page((InterspaceActivity) driver.next()).contains("<p>1. 李明 检测1次 平均100分</p>"));
		// A like on 502 and a view of 602 are added before the ranking opens, so they count in the
		// order checked below.
		student.NConnDianZan(handle, 1, 502);
		student.NConnEduAddRecordCourseViewLog(handle, 602);
		top.findViewById(R.id.found_demand).performClick();
		String ranking = page((InterspaceActivity) driver.next());
		// The indexOf comparisons require 整式的加减 first, then 有理数的减法, then 有理数的加法. The page text is
		// the failure message.
		assertTrue(ranking, ranking.indexOf("整式的加减") < ranking.indexOf("有理数的减法") && ranking.indexOf("有理数的减法") < ranking.indexOf("有理数的加法"));
	}
}
