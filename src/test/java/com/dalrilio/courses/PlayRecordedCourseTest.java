/*
 * Gives student 10001 ten coins before start-up and checks the coin gate on playing courses. A
 * free class course goes straight to the player after the 是否进入课堂 dialog. Among the boutique
 * courses, the 30-coin one is refused with 金币不足. The 5-coin one asks first, then plays and leaves
 * 5 coins. The helpers compare what the player was handed with the app's download URL for a
 * resource. The last steps fetch that URL to prove it serves data.
 */
package com.dalrilio.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;
import com.renlelin.video.CommonVideoView;
import com.renlelin.video.VideoActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A course the account can view opens the player on its resource; a paid one is bought with
 * the account's coins, then plays; with too few coins the app says 金币不足.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordedCourseTest {

	@Test
	public void coursesPlayBehindTheCoinCheck() throws Exception {
		// $1 keeps "user 10001" and the eight fields after it; the field after those is set to 10.
		AppDriver.accounts("(user 10001(\\s+\\S+){8})\\s+\\S+", "$1 10"); // 10 coins
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_demand).performClick();
		Courses.await(driver, () -> Courses.rows(top) > 0);
		Courses.row(top, 0).findViewById(R.id.realestate_item_buy).performClick(); // a class course, free
		assertEquals("是否进入课堂。", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_agree);
		VideoActivity player = (VideoActivity) driver.next();
		assertEquals(resource("c501.wav"), playing(player));
		player.finish();

		top.findViewById(R.id.industry_boutique).performClick();
		Courses.await(driver, () -> Courses.rows(top) == 3);
		// 30 coins is more than the 10 held, so the app refuses. The refuse button then closes the
		// dialog without a purchase.
		Courses.row(top, 2).findViewById(R.id.realestate_item_buy).performClick(); // 30 coins
		assertEquals("金币不足。", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_refuse);
		Courses.row(top, 1).findViewById(R.id.realestate_item_buy).performClick(); // 5 coins
		assertEquals("此点播课需要5金币。", Courses.dialogText());
		Courses.tapDialog(driver, R.id.dialog_agree);
		player = (VideoActivity) driver.next();
		// 10 − 5 = 5 coins remain after buying the 5-coin course.
		assertEquals(5, Control.getSingleton().lnet.data_UserCardInfo.jinbi);
		assertEquals(resource("c602.wav"), playing(player));
		// Opens a real HTTP request to the URL the player was given. A 200 response with a
		// non-empty body shows the resource is actually served, not just named.
		HttpURLConnection video = (HttpURLConnection) new URL(playing(player)).openConnection(); // the player's download
		assertEquals(200, video.getResponseCode());
		assertTrue(video.getInputStream().readAllBytes().length > 0);
	}

	private static String resource(String resid) {
		// Builds the expected URL from the download/getresource template, putting the resource id
		// in place of [resourceid].
		return Control.getSingleton().lnet.NQueryUrl("download", "getresource").replace("[resourceid]", resid);
	}

	/** What the app handed to the player. */
	private static String playing(VideoActivity player) {
		// CommonVideoView holds the VideoView; that view's shadow returns the URI string the app
		// set on it.
		return shadowOf((VideoView) ((CommonVideoView) player.findViewById(R.id.common_videoView)).getMyVideoView()).getVideoURIString();
	}
}
