/*
 * Logs in once, finishes the main screen, then launches the app again and checks that the loading
 * screen goes straight to the main screen without showing the login screen.
 */
package com.dalrilio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A second launch after a login logs in by itself with the saved account. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void theSavedAccountLogsInAtTheNextLaunch() throws Exception {
		AppDriver driver = new AppDriver();
		// Finishing lets the next idle() destroy this main screen before the second launch.
		driver.loginAs("10001", "123456").finish();

		Intent launch = driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
		driver.app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertEquals(LoadingActivity.class, driver.next().getClass());
		assertEquals(TopActivity.class, driver.next().getClass());
	}
}
