/*
 * Shows a director account reading the school notice board, where a teacher's notice with a voice
 * clip is listed and played. The notice is sent over ClsNet before the app logs in. The media
 * player and storage shadows are set up first, so the clip reports a duration and there is room to
 * keep it. The test opens the channel from the top screen, then the first group row, then the
 * notice activity, and checks the sender, the text, the clip's seconds and that a tap starts the
 * voice animation.
 */
package com.dalrilio.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.FriendGroupActivity;
import com.dalrilio.NoticeActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The director (no class, only the school's teachers' group) opens the school's row in the contacts tab, then 通知: the notices to the school's teachers come from the server (2005), a voice clip with its seconds, played when tapped. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

	@Test
	public void directorReadsTheSchoolNoticeBoard() throws Exception {
		cn.renlelin.ClsNet net = new cn.renlelin.ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = net.NConnLogin("20001", "123456", 1);
		// An eight-byte file beginning with RIFF is the clip sent with the notice.
		java.io.File voice = java.nio.file.Files.createTempFile("board", ".wav").toFile();
		java.nio.file.Files.write(voice.toPath(), new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0 });
		net.NConnSendSchoolInform3(handle, 371101, "", "", "教师会", "周五开教师会。", new String[0], 0, "", voice.getPath(), 2);
		net.NConnDestory(handle);
		AppDriver driver = new AppDriver();
		// Every media source reports 2000 ms, so the row must show 2" for the clip.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // room for the clip
		driver.loginAs("20002", "123456");

		// The channel id is read from the second category item of the first top-screen group
		// instead of being fixed.
		Notices.tapHeader((int) TopActivity.topActivity.listData.get(0).mCategoryItem.get(1).channelid);
		FriendGroupActivity group = (FriendGroupActivity) driver.next();
		ListView rows = (ListView) group.findViewById(R.id.friend_group_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		NoticeActivity board = (NoticeActivity) driver.next();
		// The notices load from the server, so the looper is drained before the list is counted.
		driver.idle();

		ListView notices = (ListView) board.findViewById(R.id.notice_list);
		assertEquals(1, notices.getAdapter().getCount());
		View row = notices.getAdapter().getView(0, null, notices);
		assertEquals("王老师", ((TextView) row.findViewById(R.id.notice_name)).getText().toString());
		// Title and content share one view, joined by a newline.
		assertEquals("教师会\n周五开教师会。", ((TextView) row.findViewById(R.id.notice_content)).getText().toString());

		// the voice clip: its seconds, and the playing animation when tapped
		assertEquals("2\"", ((TextView) row.findViewById(R.id.notice_content_voice_second)).getText().toString());
		row.findViewById(R.id.voice_layout).performClick();
		// The click on voice_layout must start the AnimationDrawable on notice_content_voice; the
		// cast fails if the image holds a different drawable type.
		assertTrue(((android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) row.findViewById(R.id.notice_content_voice)).getDrawable()).isRunning());
	}
}
