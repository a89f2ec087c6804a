/*
 * Logs in student 10001, sends two notices from teacher 20001's other session, and waits for the
 * unread dot on the second of friendActivity's msgViews. Opening that header must list only one
 * notice, the 运动会 one. It must carry the unread mark and a 0/2 count, and the screen must show no
 * sent tab.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A student sees the unread dot when a notice comes in, and the notices he received, the unread one marked. */
@RunWith(RobolectricTestRunner.class)
public class BrowseNoticesTest {

	@Test
	public void studentSeesTheDotAndHisNotices() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Notices.sendFromAnotherPhone("20001", "运动会", "下周三开运动会。", 1701);
		Notices.sendFromAnotherPhone("20001", "二班的通知", "只发给二班。", 1702);
		// The dot appears only after the notice arrives, so the test polls its visibility rather
		// than reading it at once.
		Notices.until(driver, () -> OverallSituation.friendActivity.msgViews.get(1).getVisibility() == View.VISIBLE);

		Notices.tapHeader(1);
		final NoticeListActivity list = (NoticeListActivity) driver.next();
		// A size of 1 shows that only one of the two notices sent reached this student.
		Notices.until(driver, () -> list.informListInfoBeen.size() == 1);
		assertEquals(View.GONE, list.findViewById(R.id.msg_layout).getVisibility()); // a student has no sent tab
		View row = Notices.row((ListView) list.findViewById(R.id.sliderLv), R.id.notice_title, "运动会");
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_name_wei).getVisibility());
		assertEquals("0/2人", ((android.widget.TextView) row.findViewById(R.id.notice_name_num)).getText().toString());
	}
}
