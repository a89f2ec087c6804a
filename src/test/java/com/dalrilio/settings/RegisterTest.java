/*
 * Opens the register screen from the login screen and tries a phone number that already has an
 * account, then a new one. For the new number, a wrong code is refused, and the code the fake
 * server issued then completes registration. Each request is followed by idle so its toast or next
 * screen is in place before asserting.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dalrilio.AppDriver;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;

import netlink.ShadowClsNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Register a new account with a phone number and the code sent to it, from the login
 * screen; the app then logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Package-private and static because BindPhoneTest and ResetPasswordTest in the same package
	 * use it too.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void newAccountIsRegisteredAndLoggedIn() throws Exception {
		AppDriver driver = new AppDriver();
		LoginActivity login = driver.launchToLogin();
		login.findViewById(R.id.register).performClick();
		Activity register = driver.next();

		type(register, R.id.register_phone, "13800000002");
		register.findViewById(R.id.register_get_code).performClick();
		driver.idle();
		// 13800000002 already belongs to an account, so no code is sent for it.
		assertEquals("该手机号已注册!", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_phone, "13900000009");
		register.findViewById(R.id.register_get_code).performClick();
		driver.idle();
		assertEquals("验证码已发送。", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_pass, "pass1234");
		type(register, R.id.register_pass_again, "pass1234");
		type(register, R.id.register_name, "周同学");
		// Every other field is valid, so the code is the only thing that can be refused.
		type(register, R.id.register_code, "wrong");
		register.findViewById(R.id.register_submit).performClick();
		driver.idle();
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());

		// The issued code is read from ShadowClsNet for the number that requested it.
		type(register, R.id.register_code, ShadowClsNet.checkCode("13900000009"));
		register.findViewById(R.id.register_submit).performClick();
		driver.idle();
		assertEquals(TopActivity.class, driver.next().getClass());
		// username is trimmed because the stored field may carry padding.
		assertEquals("周同学", Control.getSingleton().lnet.data_LoginRenlelin.username.trim());
	}
}
