/*
 * Drives a logged-in student through deleting one of two received notices and checks that the
 * deletion lasts. Two notices are sent from another account first, then the list is opened and the
 * older notice's row is clicked. After the confirm dialog is accepted, the list must shrink to the
 * newer notice, and it must still hold only that one after a pull-to-refresh reload.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A student deletes a notice from his list (swipe, 删除, 确定); it stays gone when the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class DeleteNoticeTest {

	@Test
	public void studentDeletesAReceivedNotice() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Notices.sendFromAnotherPhone("20001", "旧通知", "已过期。", 1701);
		Notices.sendFromAnotherPhone("20001", "新通知", "请查看。", 1701);

		Notices.tapHeader(1);
		final NoticeListActivity list = (NoticeListActivity) driver.next();
		// Both sends must have arrived before a row is looked up by title; otherwise the lookup
		// for 旧通知 could miss it.
		Notices.until(driver, () -> list.informListInfoBeen.size() == 2);
		ListView rows = (ListView) list.findViewById(R.id.sliderLv);
		View row = Notices.row(rows, R.id.notice_title, "旧通知");
		row.findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		// The deletion runs after the dialog click, so the looper is drained before the list is
		// counted.
		driver.idle();
		assertEquals(1, list.informListInfoBeen.size());
		assertEquals("新通知", list.informListInfoBeen.get(0).getTitle());

		// A fresh load must still give one entry, which shows that the delete did more than drop
		// the row from the adapter.
		list.onDownPullRefresh();
		Notices.until(driver, () -> list.informListInfoBeen.size() == 1);
		assertEquals("新通知", list.informListInfoBeen.get(0).getTitle());
	}
}
