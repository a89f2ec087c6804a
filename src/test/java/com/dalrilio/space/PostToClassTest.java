package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: a student posts a gallery photo with a line of text to the class; an empty post is refused;
 * the upload's progress and result come back from the library and the feed shows the new post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostToClassTest {

	@Test
	public void studentPostsAPhotoFromTheGallery() throws Exception {
		AppDriver driver = new AppDriver();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		File photo = Classmate.picture("IMG_0001.png", Color.RED);
		Gallery.add(photo.getPath());

		TopActivity top = driver.loginAs("10001", "123456");
		Steps.tapClassSpace(top);
		ClassSpaceActivity space = (ClassSpaceActivity) driver.next();
		space.findViewById(R.id.iv_camera).performClick();
		ClassSpaceUploadVideoActivity post = (ClassSpaceUploadVideoActivity) driver.next();

		post.findViewById(R.id.album_upload).performClick();
		assertEquals("当前无图片或视频", ShadowToast.getTextOfLatestToast());

		EditText text = (EditText) post.findViewById(R.id.album_xiangfa);
		text.requestFocus();
		shadowOf(post).setCurrentFocus(text); // the host reports the focused field (Robolectric keeps it apart)
		text.setText("春游");
		GridView grid = (GridView) post.findViewById(R.id.album_gridview);
		grid.getChildAt(0).findViewById(R.id.members_item_face).performClick();
		assertEquals(View.VISIBLE, post.findViewById(R.id.update_photo).getVisibility());
		post.findViewById(R.id.photo_album_bt).performClick();
		Activity picker = Steps.pickFor(driver, post, PhotoSelectorActivity.class, 110);
		GridView photos = (GridView) picker.findViewById(R.id.photoselector_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		picker.findViewById(R.id.photoselector_done).performClick();
		Steps.returnResult(driver, picker, post, 110);
		Steps.waitFor(driver, () -> grid.getAdapter().getCount() == 2);

		post.findViewById(R.id.album_upload).performClick();
		driver.idle();
		assertTrue(post.isFinishing());
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		RecyclerView feed = (RecyclerView) space.findViewById(R.id.recyclerview);
		Steps.waitFor(driver, () -> feed.getAdapter().getItemCount() == 2);
		View row = feed.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("李明", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("春游", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
		assertEquals(1, ((GridView) row.findViewById(R.id.gridview_pictures)).getAdapter().getCount());
	}
}
