package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher, then the login screen, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void grant() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
	}

	/** Starts the activity that the last started intent names, as the host would. */
	private Activity next() throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private LoginActivity launchToLogin() throws ClassNotFoundException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		next(); // the launcher: LoadingActivity, with no saved account
		return (LoginActivity) next();
	}

	private Activity login(LoginActivity login, String account, String password) throws ClassNotFoundException {
		((EditText) login.findViewById(R.id.account_text)).setText(account);
		((EditText) login.findViewById(R.id.pass_text)).setText(password);
		login.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void loginFromTheLauncherOpensTheMainScreen() throws Exception {
		LoginActivity login = launchToLogin();
		login(login, "10001", "654321");
		assertEquals("账号或密码错误。", ShadowToast.getTextOfLatestToast());
		login(login, "19999", "123456");
		assertEquals("该用户不存在。", ShadowToast.getTextOfLatestToast());
		login(login, "10001", "123456");
		Activity top = next();
		assertEquals(TopActivity.class, top.getClass());
	}
}
