package com.dalrilio;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would and prints the screen it reaches (the README's example; not one of
 * the tests). With -Daccount=... -Dpassword=... it also logs in and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		LoginActivity login = driver.launchToLogin();
		System.out.println("Screen reached: " + login.getClass().getSimpleName());
		String account = System.getProperty("account");
		// Without -Daccount the run ends at the login screen. A missing -Dpassword logs in with an
		// empty one.
		if (account == null)
			return;
		driver.typeLogin(login, account, System.getProperty("password", ""));
		Activity top = driver.next();
		StringBuilder texts = new StringBuilder();
		// The header, then the five tab labels, printed as "a | b | ...".
		for (int id : new int[] { R.id.main_header_name, R.id.main_information_text, R.id.main_demand_text,
				R.id.main_friend_text, R.id.main_found_text, R.id.main_me_text })
			texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) top.findViewById(id)).getText());
		System.out.println("Screen reached: " + top.getClass().getSimpleName() + " (" + texts + ")");
	}
}
