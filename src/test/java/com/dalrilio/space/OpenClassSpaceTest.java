package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A classmate's posts light the discover tab's dots (at login and while running); the student opens the own class's space, which reads them; the next account to log in on the phone starts without them. */
@RunWith(RobolectricTestRunner.class)
public class OpenClassSpaceTest {

	@Test
	public void studentOpensTheOwnClassSpaceFromDiscover() throws Exception {
		AppDriver driver = new AppDriver();
		Classmate classmate = new Classmate("10002");
		classmate.postPicture(1701, "运动会");
		TopActivity top = driver.loginAs("10001", "123456");
		View dot = top.findViewById(R.id.main_found_point);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// the unread post (2021 once logged in) shows on 班级空间
		top.findViewById(R.id.main_found).performClick();
		View classSpace = top.findViewById(R.id.found_class_space);
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_redPoint).getVisibility());
		classSpace.performClick();
		driver.idle();
		Intent opened = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(ClassSpaceActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1701, opened.getIntExtra("classId", 0));
		// opening marks the class's activities read: both dots go
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.iv_redPoint).getVisibility());

		// a new post while the app runs (9407) lights both
		classmate.postPicture(1701, "拔河");
		driver.idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_redPoint).getVisibility());

		// he logs out; 10009, in no class, logs in on the same phone and has no dots
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		top.findViewById(R.id.information_setting).performClick();
		driver.next().findViewById(R.id.exit_login_bt).performClick();
		driver.next(); // LoadingActivity
		driver.typeLogin((LoginActivity) driver.next(), "10009", "123456");
		TopActivity next = (TopActivity) driver.next();
		assertEquals(View.GONE, next.findViewById(R.id.main_found_point).getVisibility());
		next.findViewById(R.id.main_found).performClick();
		assertEquals(View.GONE, next.findViewById(R.id.iv_redPoint).getVisibility());
	}
}
