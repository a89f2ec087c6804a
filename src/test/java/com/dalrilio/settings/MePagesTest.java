/*
 * Logs in as 10001 with a coin balance of 40 forced into the accounts data, then opens each me-tab
 * page in turn and reads its text views. The recharge list is laid out so its first row can be
 * read and its buy button pressed. The balance held in the app is compared before and after
 * visiting the buy screen. The service page's dial row is checked only by the intent it tries to
 * start.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.IntegralGradeActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The me tab's pages: points level, the recharge price list (its buy screen shows the user and
 * their coins, has no way to pay, and the coins stay as the server gave them), customer service, and
 * about with the version.
 */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one touch event at (0,0) with equal down and event time. A DOWN followed by an UP
	 * forms a tap for the about row, which is driven by raw touch rather than performClick.
	 */
	private void tap(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
	}

	@Test
	public void mePagesShowWhatTheyHold() throws Exception {
		// Runs before the driver exists, rewriting user 10001's account line. The regex keeps the
		// id and the eight fields after it and replaces the next field with 40, so the buy screen
		// shows a balance of 40.
		AppDriver.accounts("(user 10001(\\s+\\S+){8})\\s+\\S+", "$1 40"); // 40 coins
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();

		top.findViewById(R.id.information_grade).performClick();
		Activity grade = driver.next();
		assertEquals(IntegralGradeActivity.class, grade.getClass());
		assertEquals("积分等级", text(grade.getWindow().getDecorView(), R.id.main_header_name));

		// Read before the recharge pages so the later check can show that visiting the buy screen
		// changes nothing.
		int coins = Control.getSingleton().lnet.data_UserCardInfo.jinbi;
		top.findViewById(R.id.information_recharge).performClick();
		Activity recharge = driver.next();
		ListView prices = (ListView) recharge.findViewById(R.id.me_recharge_listview);
		assertEquals(5, prices.getAdapter().getCount());
		// populateItems lays the list out so getChildAt returns real rows instead of null.
		shadowOf(prices).populateItems();
		View first = prices.getChildAt(0);
		assertEquals("￥50", text(first, R.id.rechargr_money));
		assertEquals("兑换30金币", text(first, R.id.rechargr_gold));
		first.findViewById(R.id.rechargr_buy).performClick();
		Activity buy = driver.next();
		assertEquals("30金币", text(buy.getWindow().getDecorView(), R.id.buy_name));
		assertEquals("50元", text(buy.getWindow().getDecorView(), R.id.buy_price));
		assertEquals("李明", text(buy.getWindow().getDecorView(), R.id.buy_account));
		assertEquals("40", text(buy.getWindow().getDecorView(), R.id.buy_balance));
		// Idling gives any pending request a chance to run before the balance is compared.
		driver.idle();
		assertEquals(coins, Control.getSingleton().lnet.data_UserCardInfo.jinbi);

		top.findViewById(R.id.information_sevice).performClick();
		Activity service = driver.next();
		assertEquals("客服电话: 0000-0000001", text(service.getWindow().getDecorView(), R.id.txt_service1));
		service.findViewById(R.id.ly_service1).performClick();
		// Nothing is dialled; the test only reads the intent the app tried to start.
		Intent dial = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-0000001", dial.getDataString());

		top.findViewById(R.id.information_setting).performClick();
		View about = driver.next().findViewById(R.id.setting_about);
		tap(about, MotionEvent.ACTION_DOWN);
		tap(about, MotionEvent.ACTION_UP);
		Activity aboutPage = driver.next();
		String version = driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(), 0).versionName;
		// A non-empty version keeps the equality below from passing with both sides empty.
		assertTrue(!version.isEmpty());
		assertEquals(version, text(aboutPage.getWindow().getDecorView(), R.id.about_version));
	}
}
