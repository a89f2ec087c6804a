/*
 * Opens 系统通知 as "20001" from the sixth office tile. It checks the two listed notifications' name
 * and attachment, then taps the attachment twice: the first tap downloads it behind the progress
 * dialog, the second starts an ACTION_VIEW intent for a non-empty file. Back on the office home,
 * the unread count is expected to read "0".
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

/**
 * 系统通知 lists the notifications (get_sysinform_list), marks them all read (the badge is gone
 * on the way back), and its attachment is downloaded on a tap and opened on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {

	@Test
	public void notificationsAreListedReadAndTheirAttachmentOpened() throws Exception {
		final AppDriver driver = new AppDriver();
		final OfficialActivity office = Office.open(driver, "20001");
		final GridView grid = (GridView) office.findViewById(R.id.gv_official);
		// Index 5 is the 系统通知 tile, as OfficeHomeTest also asserts.
		Office.tap(grid, 5);
		SystemNotificationActivity notices = Office.next(driver, SystemNotificationActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.notice_list);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("期末工作安排", ((TextView) first.findViewById(R.id.notification_name)).getText().toString());
		final TextView file = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.notification_file);
		assertEquals("oa_upgrade.txt", file.getText().toString());

		file.performClick();
		// The dialog is already showing right after the first tap, before any queued work has run.
		assertTrue(LoadProgressDialog.customProgressDialog.isShowing());
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// The download is treated as done once customProgressDialog has been cleared back
				// to null.
				return LoadProgressDialog.customProgressDialog == null;
			}
		});
		// Once the file has been fetched, the same tap opens it instead of downloading again.
		file.performClick();
		Intent open = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The file at the intent's path must hold data, so the download wrote to that path.
		assertTrue(new File(open.getData().getPath()).length() > 0);

		// onResume is called directly to make the home screen reload its counts.
		office.onResume(); // back on the office home: nothing unread now
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(office.bean6.getCount());
			}
		});
	}
}
