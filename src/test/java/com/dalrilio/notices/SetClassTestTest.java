/*
 * Takes a teacher through setting a class test from the question bank, listing it and deleting it,
 * then deleting while a filter hides the ticked test. The empty-list toast is checked first, then
 * the missing-subject and missing-question toasts. After that a subject, a class and the bank's
 * pre-checked questions are chosen. The checked question ids are scraped from the page's HTML and
 * passed to JavaScriptChurchWork, which must close both the web and bank activities. Every count
 * is read from Control.getSingleton().data_SeatWorkInfos, and checkBox() finds the tick box in a
 * row.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassroomTask_2Activity;
import com.dalrilio.QuestionBankActivity_2;
import com.dalrilio.R;
import com.renlelin.control.Control;
import com.renlelin.util.JavaScriptChurchWork;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A teacher sets a class test from the question bank for a class, sees it in the list (its knowledge point and class), and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SetClassTestTest {

	@Test
	public void teacherSetsATestFromTheBankAndDeletesIt() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("20001", "123456");
		Notices.tapHeader(2);
		final ChurchWorkActivity works = (ChurchWorkActivity) driver.next();
		// A teacher with no tests sees 当前无数据! as soon as the list opens.
		assertTrue(ShadowToast.showedToast("当前无数据!"));

		works.findViewById(R.id.work_add_layout).performClick();
		ClassroomTask_2Activity task = (ClassroomTask_2Activity) driver.next();
		task.findViewById(R.id.classroom_submit).performClick();
		assertTrue(ShadowToast.showedToast("请先选择科目"));
		Notices.tapCell((GridView) task.findViewById(R.id.subject_gridview), "数学");
		Notices.tapCell((GridView) task.findViewById(R.id.classroom_gridview), "初一1班");
		task.findViewById(R.id.classroom_submit).performClick();
		// Checks run in order, subject first and then questions; once a subject and class are
		// picked, only the question toast remains.
		assertTrue(ShadowToast.showedToast("请先选择题目"));

		// 选择题目: the bank's catalog, a section, then the section's questions page
		task.findViewById(R.id.classroom_topic).performClick();
		QuestionBankActivity_2 bank = (QuestionBankActivity_2) driver.next();
		bank.findViewById(R.id.rly_up).performClick();
		ExpandableListView chapters = (ExpandableListView) bank.findViewById(R.id.listview);
		// The first child of the first chapter group is built with a FrameLayout parent and
		// clicked, which opens that section's questions page.
		chapters.getExpandableListAdapter().getChildView(0, 0, true, null, new FrameLayout(bank)).performClick();
		ChurchWorkWebActivity web = (ChurchWorkWebActivity) driver.next();
		// The HTML is fetched from the URL the WebView last loaded, so it can be searched outside
		// the WebView.
		String page = Notices.fetch(shadowOf((WebView) web.findViewById(R.id.work_webview)).getLastLoadedUrl());
		StringBuilder ids = new StringBuilder();
		// Collects every value="N" checked id in page order, joined by commas; the separator is
		// added only once ids is non-empty, so 5001 and 5002 give 5001,5002 with no leading comma.
		Matcher m = Pattern.compile("value=\"(\\d+)\" checked").matcher(page);
		while (m.find())
			ids.append(ids.length() > 0 ? "," : "").append(m.group(1));
		assertEquals("5001,5002", ids.toString());
		new JavaScriptChurchWork().subject_id(ids.toString()); // the page's 选定
		assertTrue(web.isFinishing() && bank.isFinishing());

		task.findViewById(R.id.classroom_submit).performClick();
		driver.idle();
		assertTrue(task.isFinishing());
		assertEquals(1, Control.getSingleton().data_SeatWorkInfos.size());
		// The new test's limit is 300 seconds.
		assertEquals(300, Control.getSingleton().data_SeatWorkInfos.get(0).second_limit);
		android.widget.ListView list = (android.widget.ListView) works.findViewById(R.id.work_list);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("1.1 正数和负数", ((TextView) row.findViewById(R.id.churchwork_name)).getText().toString());
		// The trailing comma is part of the expected class text.
		assertEquals("1班,", ((TextView) row.findViewById(R.id.churchwork_class)).getText().toString());

		// 管理: tick it, 删除
		works.findViewById(R.id.work_administration).performClick();
		// 管理 changes the rows, so the row is rebuilt after the click to get a view that holds the
		// check box.
		row = (ViewGroup) list.getAdapter().getView(0, null, list);
		checkBox(row).performClick();
		works.findViewById(R.id.work_del).performClick();
		driver.idle();
		assertEquals(0, Control.getSingleton().data_SeatWorkInfos.size());

		// from his other phone he sets a test for 初一(1)班 and one for 初一(2)班; 所有 shows both
		cn.renlelin.ClsNet phone = new cn.renlelin.ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = phone.NConnLogin("20001", "123456", 1);
		// The other phone sends the same test twice, once with class ids 1701, and once with
		// 1702,, so two tests exist.
		phone.NConnSendSeatWorkToSchoolClassIds(handle, 371101, 7, "1701,", 2, 1002, 300, "5001,5002", 1);
		phone.NConnSendSeatWorkToSchoolClassIds(handle, 371101, 7, "1702,", 2, 1002, 300, "5001,5002", 1);
		android.widget.ListView options = (android.widget.ListView) works.findViewById(R.id.option_list);
		// Option 0 is clicked and the looper drained, after which both tests must be loaded.
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		driver.idle();
		assertEquals(2, Control.getSingleton().data_SeatWorkInfos.size());
		// 管理: tick the 1班 test, then show only 初一 2班 and press 删除: nothing shown is ticked
		works.findViewById(R.id.work_administration).performClick();
		// The 1班 test is ticked while both tests are visible.
		checkBox(Notices.row(list, R.id.churchwork_class, "1班,")).performClick();
		// Picks the 初一 2班 filter by matching item text, which leaves the ticked 1班 test out of the
		// shown list.
		for (int i = 0; i < options.getAdapter().getCount(); i++)
			if ("初一 2班".equals(options.getAdapter().getItem(i)))
				options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		driver.idle();
		assertEquals(1, Control.getSingleton().data_SeatWorkInfos.size());
		// With only a hidden row ticked, 删除 must remove nothing and show the 请选择要删除的条目! toast
		// checked below.
		works.findViewById(R.id.work_del).performClick();
		driver.idle();
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		driver.idle();
		assertEquals(2, Control.getSingleton().data_SeatWorkInfos.size()); // the 1班 test, out of sight, is still there
		assertTrue(ShadowToast.showedToast("请选择要删除的条目!"));
	}

	/**
	 * Depth-first search for the first CheckBox under v, returning v itself if it is one; it
	 * returns null when none is found, and the caller's performClick then throws
	 * NullPointerException.
	 */
	private static CheckBox checkBox(View v) {
		if (v instanceof CheckBox)
			return (CheckBox) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		return null;
	}
}
