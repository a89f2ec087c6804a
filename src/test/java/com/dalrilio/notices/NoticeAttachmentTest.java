/*
 * Checks that a student sees a notice's attachment with its name and size, and that tapping it
 * fetches the file and hands it to a viewer. A teacher account sends a temporary 2048-byte file
 * over ClsNet before the student opens the list, so the notice is already waiting. After the tap,
 * NoticeFileActivity starts and the detail activity fires an ACTION_VIEW intent typed
 * application/pdf. The opened file must equal the sent bytes, and the file activity must be
 * finishing.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.NoticeFileActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A notice's attached file: listed with its size, fetched with progress (4000), then opened. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAttachmentTest {

	@Test
	public void studentFetchesAndOpensTheAttachment() throws Exception {
		File plan = File.createTempFile("plan", ".pdf");
		// 2048 bytes is exactly 2 KB, which the row must print as 2.0 KB; only the first byte is
		// set.
		byte[] bytes = new byte[2048];
		bytes[0] = '%';
		Files.write(plan.toPath(), bytes);
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		cn.renlelin.ClsNet net = new cn.renlelin.ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		// A separate connection logs in as the teacher and is closed once the notice is sent.
		long handle = net.NConnLogin("20001", "123456", 1);
		net.NConnSendSchoolInform2(handle, 1, "371101", "1701,", "", "春游安排见附件。", "春游安排.pdf", plan.getPath(), "", "", 1);
		net.NConnDestory(handle);

		Notices.tapHeader(1);
		final NoticeListActivity list = (NoticeListActivity) driver.next();
		Notices.until(driver, () -> list.informListInfoBeen.size() == 1);
		ListView rows = (ListView) list.findViewById(R.id.sliderLv);
		// The first data row follows any header views, so its position is getHeaderViewsCount()
		// both for building the view and for the click.
		rows.performItemClick(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), rows.getHeaderViewsCount(), 0);
		final NoticeDetailActivity detail = (NoticeDetailActivity) driver.next();
		final ListView attachments = (ListView) detail.findViewById(R.id.lv_attach);
		Notices.until(driver, () -> attachments.getAdapter().getCount() == 1);
		View row = attachments.getAdapter().getView(0, null, attachments);
		// The row is read by child index: child 1 holds the file name and child 2 the size, so
		// reordering the row layout breaks these casts.
		assertEquals("春游安排.pdf", ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString());
		assertEquals("2.0 KB", ((TextView) ((android.view.ViewGroup) row).getChildAt(2)).getText().toString());

		attachments.performItemClick(row, 0, 0);
		NoticeFileActivity file = (NoticeFileActivity) driver.next();
		// idle() lets the fetch complete before the started intent is inspected.
		driver.idle();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertArrayEquals(bytes, Files.readAllBytes(new File(open.getData().getPath()).toPath()));
		assertEquals(true, file.isFinishing());
	}
}
