/*
 * Opens the reset screen from login, which reuses the register screen's field ids. A number with
 * no account is refused, and a registered one receives a code. Mismatched passwords are rejected
 * on the client, and matching ones reset the password. Both passwords are then tried on the same
 * login screen.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalrilio.AppDriver;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import netlink.ShadowClsNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password is set anew with the code sent to the account's bound phone; the
 * new password logs in, the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		AppDriver driver = new AppDriver();
		LoginActivity login = driver.launchToLogin();
		login.findViewById(R.id.forgot_password).performClick();
		Activity reset = driver.next();

		RegisterTest.type(reset, R.id.register_phone, "13911112222");
		reset.findViewById(R.id.register_get_code).performClick();
		driver.idle();
		// 13911112222 has no account, so no code is sent.
		assertEquals("该手机号未注册!", ShadowToast.getTextOfLatestToast());

		RegisterTest.type(reset, R.id.register_phone, "13800000002");
		reset.findViewById(R.id.register_get_code).performClick();
		driver.idle();
		// The issued code for this number is read from ShadowClsNet.
		RegisterTest.type(reset, R.id.register_code, ShadowClsNet.checkCode("13800000002"));
		RegisterTest.type(reset, R.id.register_pass, "newpass1");
		RegisterTest.type(reset, R.id.register_pass_again, "newpass2");
		reset.findViewById(R.id.register_submit).performClick();
		// No idle is needed: the mismatch is caught on the client before any request.
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(reset, R.id.register_pass_again, "newpass1");
		reset.findViewById(R.id.register_submit).performClick();
		driver.idle();
		assertEquals("密码已重置，请用新密码登录!", ShadowToast.getTextOfLatestToast());

		// The login screen from launch is reused. The reset applied to 10001, the account holding
		// 13800000002.
		driver.typeLogin(login, "10001", "123456");
		assertEquals("账号或密码错误。", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "10001", "newpass1");
		assertEquals(TopActivity.class, driver.next().getClass());
	}
}
