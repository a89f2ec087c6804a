/*
 * Runs one student session through three course features. First, a like on the first class course
 * raises its count to 1. Second, that course's record screen loads a viewlog page for course 501.
 * Once another login logs a view, the page names who has and has not watched. Third, a boutique
 * course is played in a VideoActivity built by hand from the intent the app started, and left
 * after more than 40% of its length. It must then show one view and appear alone in 收藏, where
 * deleting it empties the list.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.RealestateRecordActivity;
import com.dalrilio.TopActivity;
import com.renlelin.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/**
 * Like a course; a class course's study record (who in the class watched it); a course watched
 * long enough is logged as viewed (2108) and kept in the watch history (收藏), where it can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeHistoryRecordTest {

	@Test
	public void likeRecordViewLogAndHistory() throws Exception {
		// $1 keeps "course 601" and the six fields after it; the next field is replaced by 2.
		AppDriver.accounts("(course 601(\\s+\\S+){6})\\s+\\S+", "$1 2"); // a two-second course
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_demand).performClick();
		Courses.await(driver, () -> Courses.rows(top) > 0);
		View row = Courses.row(top, 0);
		row.findViewById(R.id.realestate_zan).performClick();
		driver.idle();
		// The count is read from the same row view that was clicked, so that view must have been
		// updated in place.
		assertEquals("1", text(row, R.id.realestate_zan_num));

		row.findViewById(R.id.record).performClick();
		RealestateRecordActivity record = (RealestateRecordActivity) driver.next();
		assertEquals("有理数的加法", text(record.getWindow().getDecorView(), R.id.realestate_item_houses));
		String page = shadowOf((WebView) record.findViewById(R.id.realestate_web)).getLastLoadedUrl();
		// The page URL is passed as the failure message, so a wrong query prints in full.
		assertTrue(page, page.contains("record_course_viewlog?courseid=501&userid=10001&classid=1"));
		// A second ClsNet on the main looper logs in as 10002 and logs a view of 501. The record
		// page must then list her under 已观看.
		ClsNet phone = new ClsNet(new android.os.Handler(android.os.Looper.getMainLooper())); // 赵雪 watched it on her phone
		phone.NConnEduAddRecordCourseViewLog(phone.NConnLogin("10002", "123456", 1), 501);
		assertTrue(new Page((WebView) record.findViewById(R.id.realestate_web)).html().contains("已观看（1人）：赵雪</p><p>未观看（1人）：李明"));
		record.finish();

		top.findViewById(R.id.industry_boutique).performClick();
		Courses.await(driver, () -> Courses.rows(top) == 3);
		Courses.row(top, 0).findViewById(R.id.realestate_item_buy).performClick();
		Courses.tapDialog(driver, R.id.dialog_agree); // 进入课堂
		// getNextStartedActivity only hands back the Intent, so the player is built from it with
		// Robolectric and set up here.
		Intent play = shadowOf(driver.app).getNextStartedActivity();
		ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, play).setup();
		// The course length was set to 2 seconds above, so 1100 ms is 55% of it, past the 40%
		// mark.
		Thread.sleep(1100); // more than 40% of the course
		// 返回 is found by walking the video view's children for that text and clicking it.
		tapText(player.get().findViewById(R.id.common_videoView), "返回");
		assertTrue(player.get().isFinishing());
		// Runs the player's remaining lifecycle callbacks before the list is reloaded.
		player.pause().stop().destroy();
		driver.idle();
		top.findViewById(R.id.search_ok).performClick(); // the list again
		// Waits until the first boutique row shows one view, which shows the long-enough watch was
		// logged.
		Courses.await(driver, () -> Courses.rows(top) == 3 && text(Courses.row(top, 0), R.id.realestate_watch_num).equals("1"));

		top.findViewById(R.id.industry_collect).performClick();
		// 收藏 holds only the course just watched, so it has exactly one row.
		assertEquals(1, Courses.rows(top));
		assertEquals("数轴与绝对值", text(Courses.row(top, 0), R.id.realestate_item_houses));
		Courses.row(top, 0).findViewById(R.id.realestate_dele).performClick();
		assertEquals("是否删除当前播放记录。", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_agree);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Courses.rows(top));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A depth-first walk that clicks every TextView whose text matches, not just the first. Views
	 * that are neither a TextView nor a ViewGroup are ignored.
	 */
	private static void tapText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tapText(((ViewGroup) v).getChildAt(i), text);
	}
}
