/*
 * Logs in as 10002, whose account has no bound phone, opens the me tab to raise the bind dialog,
 * and follows its button to the bind screen. Each request to the fake server is followed by idle
 * so its answer and toast are processed before asserting. The code to type is read back from
 * ShadowClsNet for the number just requested.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import netlink.ShadowClsNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A user with no bound phone is asked to bind one when the me tab learns it; the number is
 * bound with the code sent to it (a number bound elsewhere and a wrong code are refused), and the
 * settings screen then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	@Test
	public void phoneIsBoundWithItsCode() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10002", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		// OverallSituation holds the dialog in a static field, so the test reaches it without
		// searching views.
		assertTrue(OverallSituation.bindPhoneDialog.isShowing());
		OverallSituation.bindPhoneDialog.findViewById(R.id.btn_bind_phone).performClick();
		Activity bind = driver.next();
		assertEquals("当前未绑定手机号", ((TextView) bind.findViewById(R.id.bind_phone_current)).getText().toString());

		RegisterTest.type(bind, R.id.bind_phone, "13800000001");
		bind.findViewById(R.id.bind_get_code).performClick();
		driver.idle();
		// 13800000001 is already bound to another account, so no code is sent for it.
		assertEquals("该手机号已被绑定!", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(bind, R.id.bind_phone, "13700000003");
		bind.findViewById(R.id.bind_get_code).performClick();
		driver.idle();
		// Picks a code guaranteed to differ from the issued one: if the server issued 000000 the
		// test types 111111, otherwise it types 000000.
		RegisterTest.type(bind, R.id.bind_code, "000000".equals(ShadowClsNet.checkCode("13700000003")) ? "111111" : "000000");
		bind.findViewById(R.id.bind_submit).performClick();
		driver.idle();
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(bind, R.id.bind_code, ShadowClsNet.checkCode("13700000003"));
		bind.findViewById(R.id.bind_submit).performClick();
		driver.idle();
		assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		// The bound number is stored on the me screen's object. The settings row masks it, so
		// 13700000003 shows as 137******03 followed by two spaces.
		assertEquals("13700000003", OverallSituation.meInformationActivity.phone);

		top.findViewById(R.id.information_setting).performClick();
		Activity settings = driver.next();
		assertEquals("137******03  ", ((TextView) settings.findViewById(R.id.binding_phone)).getText().toString());
	}
}
