/*
 * Opens each learning screen and checks what it shows. The quiz is reached through the app's own
 * menus. The others are started straight from an Intent with open(). The quiz's countdown runs on
 * real time, so the test sleeps before it reads the next value. Each result screen's button must
 * finish that screen.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerErrorSetActivity;
import com.dalrilio.learning.AnswerIntegralActivity;
import com.dalrilio.learning.AnswerResultActivity;
import com.dalrilio.learning.AnswerResultFailActivity;
import com.dalrilio.learning.AnswerRuleActivity;

/** The learning screens (the game from 发现 → 游戏, then the others as the manifest's screens) show what their code shows. */
@RunWith(RobolectricTestRunner.class)
public class LearningScreensTest {

	@Test
	public void learningScreensShowTheirContent() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");

		// 发现 → 游戏 opens the quiz; it counts down from 3:00, one second a tick
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.play_game).performClick();
		Activity answer = driver.next();
		assertEquals(AnswerActivity.class, answer.getClass());
		assertEquals("3:00", text(answer, R.id.count_down));
		// Sleeping 1.3 s and then idling lets exactly one one-second tick run, which turns 3:00
		// into 2:59.
		Thread.sleep(1300);
		driver.idle();
		assertEquals("2:59", text(answer, R.id.count_down));
		Peer.click(answer.findViewById(R.id.main_header_back));
		assertTrue(answer.isFinishing());

		Activity errors = open(driver, AnswerErrorSetActivity.class);
		assertEquals("闯关失败", text(errors, R.id.main_header_name));
		// The error list is expected to hold five rows.
		assertEquals(5, ((ListView) errors.findViewById(R.id.answer_error_list)).getAdapter().getCount());
		assertEquals("积分说明", text(open(driver, AnswerIntegralActivity.class), R.id.main_header_name));
		assertEquals("游戏规则", text(open(driver, AnswerRuleActivity.class), R.id.main_header_name));

		Activity right = open(driver, AnswerResultActivity.class);
		Peer.click(right.findViewById(R.id.answer_result_next));
		assertTrue(right.isFinishing());
		Activity wrong = open(driver, AnswerResultFailActivity.class);
		Peer.click(wrong.findViewById(R.id.answer_result_see));
		assertTrue(wrong.isFinishing());
	}

	private static Activity open(AppDriver driver, Class<? extends Activity> screen) throws Exception {
		// Starts the screen directly with an Intent, so no menu path leads to it.
		return driver.start(new Intent(driver.app, screen));
	}

	private static String text(Activity a, int id) {
		// Every id passed here must name a TextView, or the cast fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
