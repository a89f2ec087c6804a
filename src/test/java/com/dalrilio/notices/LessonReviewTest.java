/*
 * Follows a teacher from the recent-messages screen through a lesson-review invitation to its
 * details and attached file, then checks that a live push updates the message row. The accounts
 * setup seeds a friendship and one review record, and that record's fields reappear in the
 * assertions. The file is downloaded once the dialog is agreed. It must be opened by an
 * ACTION_VIEW intent whose file matches the bundled course.wav byte for byte. Finally a platform
 * notice sent through ShadowClsNet must put 评课消息 at the top of the recent list with the new text.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.EvaluationDetailsActivity;
import com.dalrilio.EvaluationListActivity;
import com.dalrilio.R;
import com.dalrilio.RecentlyActivity;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import netlink.ShadowClsNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A lesson-review invitation waiting for the teacher: 评课消息 row → the list (local table) → the details from the server, and the file it carries opened; a result arriving live shows its text on the row. */
@RunWith(RobolectricTestRunner.class)
public class LessonReviewTest {

	@Test
	public void teacherReadsALessonReviewInvitation() throws Exception {
		// The record's fields line up with the checks below: 数学优质课 is the type, 2026-12-15 and
		// 2026-12-20 become the range 2026-12-15-2026-12-20, course.wav is the file, 初一数学评课 the
		// title and the last field the content.
		AppDriver.accounts("(friend 10001 10002)", "$1\nreview 7 20001 20003 1 数学优质课 2026-12-21 2026-12-25 2026-12-15 2026-12-20 course.wav 初一数学评课 请于20日前上传课堂实录。");
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("20001", "123456");
		top.findViewById(R.id.main_information).performClick();
		RecentlyActivity recent = OverallSituation.recentlyActivity;
		// Finds the 评课消息 entry by name rather than by a fixed index; if the entry is absent, get()
		// throws IndexOutOfBoundsException and the test fails.
		int row = 0;
		while (!recent.recentlyList.get(row).getSayname().equals("评课消息"))
			row++;
		// The click position is offset by the number of notice views listed before the recent
		// entries; the row view is built with a throwaway FrameLayout parent.
		recent.sliderLv.performItemClick(recent.friendAdapter.getView(row, null, new FrameLayout(top)), recent.noticeViewList.size() + row, 0);
		EvaluationListActivity list = (EvaluationListActivity) driver.next();

		ListView rows = (ListView) list.findViewById(R.id.sliderLv);
		// Header views take the first positions, so the first data row sits at
		// getHeaderViewsCount().
		int first = rows.getHeaderViewsCount();
		View item = rows.getAdapter().getView(first, null, rows);
		assertEquals("初一数学评课", ((TextView) item.findViewById(R.id.notice_title)).getText().toString());
		rows.performItemClick(item, first, 0);
		EvaluationDetailsActivity details = (EvaluationDetailsActivity) driver.next();
		// Details arrive from the server asynchronously, so the test waits for details_type to
		// fill before it asserts on any field.
		Notices.until(driver, () -> ((TextView) details.findViewById(R.id.details_type)).getText().length() > 0);
		// The title is the fixed 参评教师邀请 prefix, a dash, and the record's title.
		assertEquals("参评教师邀请-初一数学评课", ((TextView) details.findViewById(R.id.details_title)).getText().toString());
		assertEquals("数学优质课", ((TextView) details.findViewById(R.id.details_type)).getText().toString());
		assertEquals("2026-12-15-2026-12-20", ((TextView) details.findViewById(R.id.details_tg_date)).getText().toString());
		assertEquals("请于20日前上传课堂实录。", ((TextView) details.findViewById(R.id.details_content)).getText().toString());

		// its file: listed, fetched (on the phone network, once agreed) and opened
		ListView files = (ListView) details.findViewById(R.id.details_file);
		View file = files.getAdapter().getView(0, null, files);
		assertEquals("course.wav", ((TextView) file.findViewById(R.id.details_name)).getText().toString());
		files.performItemClick(file, 0, 0);
		// Agreeing starts another activity, which next() consumes; idle() then lets the transfer
		// finish before the open intent is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		driver.next();
		driver.idle();
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("/netlink/files/course.wav").toURI())),
				Files.readAllBytes(Paths.get(open.getData().getPath())));

		// Pushes a type 2 notice from 20003 to 20001 with status 1; its content is the text the
		// row must then show.
		ShadowClsNet.platformNotice(20001, 20003, 109, "{\"content\":\"评课结果已公布\",\"status\":1,\"msgid\":8,\"title\":\"初一数学评课\",\"type\":2}");
		driver.idle();
		// The pushed message moves the 评课消息 entry to index 0, so it is read there instead of being
		// searched for.
		assertEquals("评课消息", recent.recentlyList.get(0).getSayname());
		View pk = recent.friendAdapter.getView(0, null, new FrameLayout(top));
		assertEquals("评课结果已公布", ((TextView) pk.findViewById(R.id.listview_item_autograph)).getText().toString());
	}
}
