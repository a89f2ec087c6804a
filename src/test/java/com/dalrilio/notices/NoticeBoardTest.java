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

/** The director (no class, only the school's teachers' group) opens the school's row in the contacts tab, then 通知: the notices to the school's teachers come from the server (2005), a voice clip with its seconds, played when tapped; he deletes his own notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

	@Test
	public void directorReadsTheSchoolNoticeBoard() throws Exception {
		cn.renlelin.ClsNet net = new cn.renlelin.ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		long handle = net.NConnLogin("20001", "123456", 1);
		java.io.File voice = java.nio.file.Files.createTempFile("board", ".wav").toFile();
		java.nio.file.Files.write(voice.toPath(), new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0 });
		net.NConnSendSchoolInform3(handle, 371101, "", "", "教师会", "周五开教师会。", new String[0], 0, "", voice.getPath(), 2);
		net.NConnDestory(handle);
		long mine = net.NConnLogin("20002", "123456", 1);
		java.io.File roster = java.nio.file.Files.createTempDirectory("board").resolve("值班表").toFile(); // a file with no extension
		java.nio.file.Files.write(roster.toPath(), new byte[] { 1, 2, 3 });
		net.NConnSendSchoolInform3(mine, 371101, "", "", "值班", "周六值班。", new String[] { roster.getPath() }, 1, "", "", 2);
		net.NConnDestory(mine);
		AppDriver driver = new AppDriver();
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // room for the clip
		driver.loginAs("20002", "123456");

		Notices.tapHeader((int) TopActivity.topActivity.listData.get(0).mCategoryItem.get(1).channelid);
		FriendGroupActivity group = (FriendGroupActivity) driver.next();
		ListView rows = (ListView) group.findViewById(R.id.friend_group_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		NoticeActivity board = (NoticeActivity) driver.next();
		driver.idle();

		ListView notices = (ListView) board.findViewById(R.id.notice_list);
		assertEquals(2, notices.getAdapter().getCount());
		View row = Notices.row(notices, R.id.notice_content, "教师会");
		assertEquals("王老师", ((TextView) row.findViewById(R.id.notice_name)).getText().toString());
		assertEquals("教师会\n周五开教师会。", ((TextView) row.findViewById(R.id.notice_content)).getText().toString());

		// the voice clip: its seconds, and the playing animation when tapped
		assertEquals("2\"", ((TextView) row.findViewById(R.id.notice_content_voice_second)).getText().toString());
		row.findViewById(R.id.voice_layout).performClick();
		assertTrue(((android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) row.findViewById(R.id.notice_content_voice)).getDrawable()).isRunning());

		// a second tap stops it; his own notice's file is fetched when tapped; he deletes that notice, and the other stays
		row.findViewById(R.id.voice_layout).performClick();
		View own = Notices.row(notices, R.id.notice_content, "值班");
		own.findViewById(R.id.notice_content_file).performClick();
		assertTrue(com.renlelin.util.LoadProgressDialog.customProgressDialog.isShowing());
		driver.idle();
		own.findViewById(R.id.delete_msg).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		assertEquals(1, notices.getAdapter().getCount());
		Notices.row(notices, R.id.notice_content, "教师会");
	}
}
