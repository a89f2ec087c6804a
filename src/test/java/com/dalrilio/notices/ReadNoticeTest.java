/*
 * Checks what a student sees on opening a notice that carries HTML text, one picture and a voice
 * clip, and that tapping the clip plays it and marks the notice read. The picture and clip files
 * are written to a temp directory and sent after the student logs in. The test opens the list and
 * clicks the 春游 row. It then waits for the detail title before checking the content, sender,
 * picture count and duration, and finally plays the clip.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.NoticeListActivity;
import com.dalrilio.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A student opens a notice: its text, its picture, and its voice clip, which is fetched and played. */
@RunWith(RobolectricTestRunner.class)
public class ReadNoticeTest {

	@Test
	public void studentReadsANoticeAndPlaysItsVoice() throws Exception {
		AppDriver driver = new AppDriver();
		// 3000 ms makes every clip three seconds long, matching the 3" label checked below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the phone plays the clip
		File dir = Files.createTempDirectory("teacher").toFile();
		File picture = new File(dir, "p.jpg"), voice = new File(dir, "v.wav");
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2 });
		Files.write(voice.toPath(), new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0 });
		driver.loginAs("10001", "123456");
		// The content goes out as HTML; the detail view must show it without the <p> tags, and
		// trim() drops the whitespace left around the text.
		Notices.sendFromAnotherPhone("20001", "春游", "<p>周六去植物园。</p>", 1701, new String[] { picture.getPath() }, voice.getPath(), 3);

		Notices.tapHeader(1);
		final NoticeListActivity list = (NoticeListActivity) driver.next();
		Notices.until(driver, () -> list.informListInfoBeen.size() == 1);
		ListView rows = (ListView) list.findViewById(R.id.sliderLv);
		rows.performItemClick(Notices.row(rows, R.id.notice_title, "春游"), rows.getHeaderViewsCount(), 0);
		final NoticeDetailActivity detail = (NoticeDetailActivity) driver.next();
		// Detail fields fill in after loading, so the test waits for the title before reading the
		// others.
		Notices.until(driver, () -> ((TextView) detail.findViewById(R.id.txt_title)).getText().toString().equals("春游"));
		assertEquals("周六去植物园。", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString().trim());
		assertEquals("王老师", ((TextView) detail.findViewById(R.id.txt_sender)).getText().toString());
		assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.gw_img)).getAdapter().getCount());
		assertEquals("3\"", ((TextView) detail.findViewById(R.id.txt_voice_duration)).getText().toString());

		detail.findViewById(R.id.iv_voice).performClick();
		driver.idle();
		ImageView play = (ImageView) detail.findViewById(R.id.iv_voice);
		// After the click and a drained looper, the button's drawable must come from
		// ico_voice_stop, which shows the clip is playing.
		assertEquals(R.drawable.ico_voice_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Opening the detail must mark the notice read as "1" in the list activity's own beans.
		assertEquals("1", list.informListInfoBeen.get(0).getHasread());
	}
}
