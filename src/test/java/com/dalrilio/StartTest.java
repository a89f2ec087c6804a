package com.dalrilio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher, then the login screen, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginFromTheLauncherOpensTheMainScreen() throws Exception {
		AppDriver driver = new AppDriver();
		LoginActivity login = driver.launchToLogin();
		driver.typeLogin(login, "10001", "654321");
		assertEquals("账号或密码错误。", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "19999", "123456");
		assertEquals("该用户不存在。", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "10001", "123456");
		assertEquals(TopActivity.class, driver.next().getClass());
	}
}
