package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceClassListActivity;
import com.dalrilio.ClassSpaceVideoPalyActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher of two classes picks one, sees its activity feed, likes and unlikes a post,
 * views its picture and plays a video post, and deletes a post of the class.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassActivityFeedTest {

	@Test
	public void teacherBrowsesLikesViewsAndDeletes() throws Exception {
		AppDriver driver = new AppDriver();
		Classmate student = new Classmate("10002");
		student.postPicture(1701, "运动会");
		File video = new File(Classmate.picture("v.png", 0).getParent(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		student.net.NConnUploadSchoolClassActivityVideo(student.handle, 1701, video.getPath(),
				Classmate.picture("cover.png", 0xff00ff00).getPath(), 3, "拔河比赛");

		TopActivity top = driver.loginAs("20001", "123456");
		Steps.tapClassSpace(top);
		ClassSpaceClassListActivity list = (ClassSpaceClassListActivity) driver.next();
		ListView classes = (ListView) list.findViewById(R.id.class_space_list);
		assertEquals("初一 1班", classes.getAdapter().getItem(0));
		assertEquals("初一 2班", classes.getAdapter().getItem(1));
		classes.performItemClick(null, 0, 0);
		ClassSpaceActivity space = (ClassSpaceActivity) driver.next();
		final RecyclerView feed = (RecyclerView) space.findViewById(R.id.recyclerview);
		Steps.waitFor(driver, () -> feed.getAdapter().getItemCount() == 3);

		// the newest first: the video, then the picture
		View videoRow = row(driver, feed, 0), picRow = row(driver, feed, 1);
		assertEquals("拔河比赛", text(videoRow, R.id.txt_content));
		assertEquals("赵雪", text(picRow, R.id.txt_name));
		assertEquals("运动会", text(picRow, R.id.txt_content));

		// like, then unlike
		picRow.findViewById(R.id.iv_like).performClick();
		Steps.waitFor(driver, () -> row(driver, feed, 1).findViewById(R.id.txt_browse_record).getVisibility() == View.VISIBLE);
		assertEquals("  王老师", text(row(driver, feed, 1), R.id.txt_browse_record));
		row(driver, feed, 1).findViewById(R.id.iv_like).performClick();
		Steps.waitFor(driver, () -> row(driver, feed, 1).findViewById(R.id.txt_browse_record).getVisibility() == View.GONE);

		// the picture opens in the viewer, at the server's address
		GridView grid = (GridView) row(driver, feed, 1).findViewById(R.id.gridview_pictures);
		grid.getChildAt(0).findViewById(R.id.members_item_face).performClick();
		Intent viewer = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), viewer.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<PhotoModel> photos = (List<PhotoModel>) viewer.getSerializableExtra("photos");
		assertTrue(photos.get(0).getOriginalPath().contains("/download/getresource?resourceid="));
		PhotoPreviewActivity preview = driver.start(viewer);
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.photoselector_percent)).getText().toString());

		// the video plays from the server after the mobile-data warning
		row(driver, feed, 0).findViewById(R.id.iv_play).performClick();
		driver.idle();
		Steps.tapDialog(driver, Steps.OK);
		Intent play = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(ClassSpaceVideoPalyActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("videoPath").endsWith(".mp4"));
		driver.start(play);

		// the class's teacher may delete a student's post
		View del = row(driver, feed, 0).findViewById(R.id.txt_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		driver.idle();
		Steps.tapDialog(driver, Steps.OK);
		Steps.waitFor(driver, () -> feed.getAdapter().getItemCount() == 2);
		assertEquals("运动会", text(row(driver, feed, 0), R.id.txt_content));
	}

	/** The feed's row at this position, scrolled into view. */
	private static View row(AppDriver driver, RecyclerView feed, int position) {
		feed.scrollToPosition(position);
		driver.idle();
		return feed.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
