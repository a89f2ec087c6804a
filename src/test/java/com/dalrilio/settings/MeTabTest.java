/*
 * Logs in as 10001, opens the me tab and checks the shown name and stored phone. It then waits for
 * the OA information to arrive and checks that the 办公 row is hidden. Finally it clicks each
 * remaining row in turn and compares the class of the started activity from the shadow's queue.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.IntegralGradeActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.MeRechargeActivity;
import com.dalrilio.R;
import com.dalrilio.SettingActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab shows the user's name and bound phone, and each row opens its screen (a student has no 办公). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void meTabShowsTheUserAndOpensItsRows() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		assertEquals("李明", ((TextView) top.findViewById(R.id.setting_school_name)).getText().toString());
		assertEquals("13800000002", OverallSituation.meInformationActivity.phone);
		// a student is in no office organisation: once his OA information is in, no 办公 row
		for (int i = 0; i < 500 && CommonUtil.getInstance().orgMyInfo == null; i++) {
			Thread.sleep(10);
			driver.idle();
		}
		assertEquals(0, CommonUtil.getInstance().orgMyInfo.getOrganizations().size());
		assertEquals(View.GONE, top.findViewById(R.id.information_work).getVisibility());

		int[] rows = { R.id.setting_school, R.id.information_mespace, R.id.information_grade,
				R.id.information_recharge, R.id.information_sevice, R.id.information_setting };
		Class<?>[] screens = { SettingInformationActivity.class, InterspaceActivity.class, IntegralGradeActivity.class,
				MeRechargeActivity.class, CustomerServiceActivity.class, SettingActivity.class };
		// Emptied so each getNextStartedActivity below returns the intent of the row just clicked,
		// in order.
		shadowOf(driver.app).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			// The started screens are never driven, so every click is made on the same top
			// activity.
			top.findViewById(rows[i]).performClick();
			Intent started = shadowOf(driver.app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
