package com.dalrilio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.chat.Peer;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen shows the bound phone masked, keeps the message, sound and vibration
 * switches in the local database (with 新消息提醒 off a message shows no notification), and logging
 * out returns to the login screen with the saved login cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchesAreKeptAndLogoutReturnsToLogin() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		top.findViewById(R.id.information_setting).performClick();
		Activity settings = driver.next();
		assertEquals("138******02  ", ((TextView) settings.findViewById(R.id.binding_phone)).getText().toString());

		int[] before = top.adapter.selectUserMsg();
		settings.findViewById(R.id.new_msg_layout).performClick();
		settings.findViewById(R.id.voice_layout).performClick();
		settings.findViewById(R.id.vibrate_layout).performClick();
		int[] kept = top.adapter.selectUserMsg();
		assertArrayEquals(new int[] { 1 - before[0], 1 - before[1], 1 - before[2] },
				new int[] { kept[0], kept[1], kept[2] });
		assertArrayEquals(new int[] { OverallSituation.notifymsg, OverallSituation.voiceflag, OverallSituation.vibrator },
				new int[] { kept[0], kept[1], kept[2] });
		assertEquals("1", top.adapter.selectByFlag()[2]);

		assertEquals(0, OverallSituation.notifymsg);
		NotificationManager notes = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
		int shown = shadowOf(notes).size();
		Peer zhao = new Peer("10002");
		zhao.net.NConnSendChatSpeak(zhao.handle, 10001, "在吗", "-6");
		driver.idle();
		assertEquals(View.VISIBLE, top.main_information_point.getVisibility());
		assertEquals(shown, shadowOf(notes).size());

		settings.findViewById(R.id.exit_login_bt).performClick();
		assertEquals("2", top.adapter.selectByFlag()[2]);
		assertEquals(LoadingActivity.class, driver.next().getClass());
		assertEquals(LoginActivity.class, driver.next().getClass());
	}
}
