/*
 * Walks a teacher through composing and sending a notice, and checks the two refusals that come
 * first. Storage shadows are registered and external storage is marked mounted before anything
 * else, because the photo is written there. Submitting with no class gives one toast; after 初一(1)班
 * is chosen, submitting gives the missing-title toast. Submit finishes the activity only once the
 * title, content, a photo returned from the picker and a held voice recording are all in place.
 * The sent tab must then list the notice with its class.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;
import com.dalrilio.SendNoticeActivity_3;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A teacher sends a notice with text, a photo and a voice clip to a class; no class chosen or an empty title is refused. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeTest {

	@Test
	public void teacherSendsANoticeWithPhotoAndVoice() throws Exception {
		AppDriver driver = new AppDriver();
		// 1 << 20 total blocks with 1 << 19 free and available, that is 1048576 and 524288, give
		// both directories ample room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		driver.loginAs("20001", "123456");
		Notices.tapHeader(1);
		NoticeListActivity list = (NoticeListActivity) driver.next();
		list.findViewById(R.id.notice_add).performClick();
		final SendNoticeActivity_3 send = (SendNoticeActivity_3) driver.next();

		// The class check comes before the title check: with neither set, the toast is about the
		// class.
		send.findViewById(R.id.notice_submit).performClick();
		assertEquals("请先选择要发送的群。", ShadowToast.getTextOfLatestToast());
		// row() finds the row whose txt_group_name reads 初一(1)班, and the name view inside that row
		// is the one clicked.
		Notices.row((ListView) send.findViewById(R.id.lv_class), R.id.txt_group_name, "初一(1)班").findViewById(R.id.txt_group_name)
				.performClick();
		send.findViewById(R.id.notice_submit).performClick();
		assertEquals("请先填写标题。", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_notice_title)).setText("家长会");
		((EditText) send.findViewById(R.id.send_notice_content)).setText("周五下午三点开家长会。");

		// a photo from the album
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/meeting.jpg");
		// mkdirs creates DCIM under the shadow storage if needed; the JPEG is then encoded from a
		// 640x480 bitmap at quality 90.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The enclosure button is clicked before the photo button; the photo click starts an
		// activity for result, and that intent is captured so a result can be returned to it.
		send.findViewById(R.id.send_notice_enclosure).performClick();
		send.findViewById(R.id.send_notice_photo).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(picture.getPath()));
		// The picker result carries an ArrayList of PhotoModel under the photos extra, holding one
		// entry for the written file.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		Notices.until(driver, () -> send.photolArrayList.size() == 1);

		// a voice clip: hold 按住说话 for two seconds
		AppDriver.holdToTalk(send.findViewById(R.id.send_notice_layout));
		// send_notice_layout1 must be visible after the two-second hold.
		assertEquals(View.VISIBLE, send.findViewById(R.id.send_notice_layout1).getVisibility());

		send.findViewById(R.id.notice_submit).performClick();
		driver.idle();
		assertTrue(send.isFinishing());

		// the sent tab lists it, with its class
		list.findViewById(R.id.txt_send).performClick();
		// The sent tab loads its own list, so the test waits for the one entry before checking its
		// title and its sendto class.
		Notices.until(driver, () -> list.informListInfoBeen.size() == 1);
		assertEquals("家长会", list.informListInfoBeen.get(0).getTitle());
		assertEquals("初一(1)班", list.informListInfoBeen.get(0).getSendto());
	}
}
