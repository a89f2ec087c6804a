/*
 * Checks that two pending requests to teacher 20001 are listed on the messages tab and can be
 * accepted there. Peer 10002's friend request is sent before login, so it must be delivered
 * afterwards; student 10009 sets base info while the teacher is online. Each accept removes the
 * top row, so both requests are read at position 0. Afterwards the new-message bar hides, both
 * people appear in their contact groups, and each peer receives its result event.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dalrilio.AddFriendlMessageActivity;
import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renlelin.ClsNet;

/**
 * A friend request sent while the teacher was away (300) and a student's request to join his
 * class sent while he is on (9110) show on the messages tab; accepting both makes the two friends
 * and puts the student in the class, listed there at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerRequestsTest {

	@Test
	public void acceptAFriendAndAStudent() throws Exception {
		AppDriver driver = new AppDriver();
		Peer zhao = new Peer("10002");
		zhao.net.NConnAddFriend(zhao.handle, 20001, "", "王老师好", 0, "");
		TopActivity top = driver.loginAs("20001", "123456");

		Peer guest = new Peer("10009");
		// This base-info update is how the student's join request is raised here; the row shows it
		// below as a request to join class 2.
		guest.net.NConnSetMyBaseInfo(guest.handle, "新同学", "", 1, "", "日照市", 1, "371101", 7, "2", "", "");
		driver.idle();
		assertEquals(View.VISIBLE, OverallSituation.recentlyActivity.new_msg_layout.getVisibility());
		assertEquals(View.VISIBLE, top.main_information_point.getVisibility());

		top.findViewById(R.id.main_information).performClick();
		OverallSituation.recentlyActivity.new_msg_layout.performClick();
		AddFriendlMessageActivity requests = (AddFriendlMessageActivity) driver.next();
		ListView list = (ListView) requests.findViewById(R.id.add_friend_message);
		// Both requests share one list, with the friend request first and the class request
		// second.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("赵雪", ((TextView) first.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("请求添加好友", ((TextView) first.findViewById(R.id.listview_item_autograph)).getText().toString());
		tap(first, "同意");
		driver.idle();

		// After the first request is accepted the adapter no longer holds it, so the class request
		// now sits at index 0.
		View second = list.getAdapter().getView(0, null, list);
		assertEquals("新同学", ((TextView) second.findViewById(R.id.listview_item_name)).getText().toString());
		assertEquals("请求加入2班群", ((TextView) second.findViewById(R.id.listview_item_autograph)).getText().toString());
		// The student is checked absent first, so the later assertNotNull proves that the accept
		// added him.
		assertNull(Contacts.member("初一(2)班", 10009));
		tap(second, "同意");
		driver.idle();
		assertEquals(View.GONE, OverallSituation.recentlyActivity.new_msg_layout.getVisibility());

		assertNotNull(Contacts.member("我的好友", 10002));
		assertNotNull(zhao.last(ClsNet.NConnEvent_OnRcv_HasAddNewFriend));
		// The student's peer must see result 1 on its school apply-result event.
		assertEquals(1, guest.last(ClsNet.NConnEvent_OnRcv_MySchoolApplyResult).result);
		assertNotNull(Contacts.member("初一(2)班", 10009));
	}

	/** Taps the button of the row that reads this label. */
	private static void tap(View row, String label) {
		// Collects every view in the row whose text matches the label and clicks the first. With
		// no match, get(0) throws IndexOutOfBoundsException and the test stops there.
		ArrayList<View> found = new ArrayList<View>();
		row.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
