/*
 * Checks the contacts tab after 10001 logs in. Friends 10002 and 20001 are listed and 10003 is
 * not, the friend group hides its count, and the class, grade and school groups show
 * (online/total人). A peer logging in and then out moves the class count from 1/3 to 2/3 and back,
 * once driver.idle() has run.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab lists the friend group and the class, grade and school groups with "(online/total人)"; a classmate coming online counts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

	/**
	 * Reads the count label of a group's header row, e.g. "(1/3人)".
	 */
	private static String count(String group) {
		return ((TextView) Contacts.group(group).findViewById(R.id.group_name_num)).getText().toString();
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.listview_item_name)).getText().toString();
	}

	@Test
	public void groupsMembersAndWhoIsOnline() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		// Both tabs are tapped and the looper drained before any group is read.
		top.findViewById(R.id.main_information).performClick();
		top.findViewById(R.id.main_friend).performClick();
		driver.idle();

		assertEquals("赵雪", name(Contacts.member("我的好友", 10002)));
		assertEquals("王老师", name(Contacts.member("我的好友", 20001)));
		assertNull(Contacts.member("我的好友", 10003));
		assertEquals(View.GONE, Contacts.group("我的好友").findViewById(R.id.group_name_num).getVisibility());
		assertEquals("(1/3人)", count("初一(1)班"));
		assertEquals("(1/4人)", count("初一"));
		assertEquals("(1/4人)", count("日照市实验中学"));
		// 10003 is missing from the friends but present in the grade group.
		assertNotNull(Contacts.member("初一", 10003));

		Peer zhao = new Peer("10002");
		driver.idle();
		assertEquals("(2/3人)", count("初一(1)班"));
		zhao.logout();
		driver.idle();
		assertEquals("(1/3人)", count("初一(1)班"));
	}
}
