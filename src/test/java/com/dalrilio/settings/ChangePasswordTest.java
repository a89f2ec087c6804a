/*
 * Reaches the password screen as 10001 through the me tab and settings, then submits four
 * combinations. The first two fail on the client before any request, the third is refused by the
 * server, and the fourth succeeds and opens login. There, old and new passwords are both tried.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dalrilio.AppDriver;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the password from the settings screen (6-20 characters, typed twice, the old one
 * checked by the server); the new password logs in, the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	/**
	 * Fills all three fields and presses OK. Callers idle afterwards only when the check is
	 * expected to reach the server.
	 */
	private void submit(Activity screen, String old, String pass, String again) {
		((EditText) screen.findViewById(R.id.old_password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(pass);
		((EditText) screen.findViewById(R.id.new_password2)).setText(again);
		screen.findViewById(R.id.password_ok).performClick();
	}

	@Test
	public void passwordIsChanged() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		top.findViewById(R.id.information_setting).performClick();
		driver.next().findViewById(R.id.setting_newpass).performClick();
		Activity screen = driver.next();

		// abc12 has 5 characters, one short of the 6 minimum.
		submit(screen, "123456", "abc12", "abc12");
		assertEquals("密码长度为6-20个字符!", ShadowToast.getTextOfLatestToast());
		// Both lengths pass, but the repeat differs in its last character.
		submit(screen, "123456", "abc123", "abc124");
		assertEquals("两次新密码不一致!", ShadowToast.getTextOfLatestToast());
		submit(screen, "654321", "abc123", "abc123");
		driver.idle();
		assertEquals("旧密码不正确!", ShadowToast.getTextOfLatestToast());
		submit(screen, "123456", "abc123", "abc123");
		driver.idle();
		assertEquals("修改成功,请重新登录!", ShadowToast.getTextOfLatestToast());

		// After success the app opens the login screen, and the test reuses it for both attempts.
		LoginActivity login = (LoginActivity) driver.next();
		driver.typeLogin(login, "10001", "123456");
		assertEquals("账号或密码错误。", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "10001", "abc123");
		assertEquals(TopActivity.class, driver.next().getClass());
	}
}
