package com.dalrilio;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A login whose profile lacks its school and class is asked to complete it, and sent to the profile. */
@RunWith(RobolectricTestRunner.class)
public class IncompleteProfileTest {

	@Test
	public void anIncompleteProfileIsAskedForAtLogin() throws Exception {
		AppDriver driver = new AppDriver();
		// This account's profile has no school or class, so the login stops at a dialog, not the
		// main screen.
		driver.loginAs("10009", "123456");
		assertEquals("请完善个人信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
		// Agreeing the dialog is what opens the profile screen checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		assertEquals(SettingInformationActivity.class, driver.next().getClass());
	}
}
