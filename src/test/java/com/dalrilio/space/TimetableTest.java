/*
 * A teacher logs in, opens the class space's timetable and finds it empty, then uploads a yellow
 * gallery picture and sees it served from the server. The test then checks that another tab has no
 * table and deletes the uploaded one. The picture and delete views are looked up once and reused,
 * so every later check reads the same tab-0 widgets.
 */
package com.dalrilio.space;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.R;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A teacher uploads the class's timetable from the gallery, views it by tab, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	@Test
	public void teacherUploadsViewsAndDeletesTheTimetable() throws Exception {
		AppDriver driver = new AppDriver();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		Gallery.add(Classmate.picture("timetable.png", Color.YELLOW).getPath());
		// Logs in as the teacher and opens the class space; position 1 of its list opens the
		// ClassSpaceActivity taken next.
		Steps.tapClassSpace(driver.loginAs("20001", "123456"));
		((ListView) driver.next().findViewById(R.id.class_space_list)).performItemClick(null, 1, 1);
		ClassSpaceActivity space = (ClassSpaceActivity) driver.next();
		space.findViewById(R.id.ly_class_timetable).performClick();
		// Idling lets pending work finish before the empty-picture check.
		driver.idle();
		View picture = space.findViewById(R.id.iv_pic_class_schedule), delete = space.findViewById(R.id.btn_del_class_schedule);
		picture.performClick();
		assertEquals("当前无图片。", ShadowToast.getTextOfLatestToast());

		space.findViewById(R.id.btn_upload).performClick();
		assertEquals(View.VISIBLE, space.findViewById(R.id.update_photo).getVisibility());
		space.findViewById(R.id.photo_album_bt).performClick();
		// Request code 110 is matched by returnResult; here a single tap on the first cell is
		// enough, with no done button.
		Activity picker = Steps.pickFor(driver, space, PhotoSelectorActivity.class, 110);
		GridView photos = (GridView) picker.findViewById(R.id.photoselector_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Steps.returnResult(driver, picker, space, 110);
		// Both the success toast and a visible delete button mark the upload as finished.
		Steps.waitFor(driver, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && delete.getVisibility() == View.VISIBLE);

		// the table now comes from the server
		picture.performClick();
		PhotoPreviewActivity preview = (PhotoPreviewActivity) driver.next();
		@SuppressWarnings("unchecked")
		java.util.List<com.photoselector.model.PhotoModel> shown = (java.util.List<com.photoselector.model.PhotoModel>) preview.getIntent().getSerializableExtra("photos");
		// The preview's first photo points at a server download URL, not at the local file.
		assertEquals(true, shown.get(0).getOriginalPath().contains("/download/getresource?resourceid="));

		// another tab holds no table
		RecyclerView tabs = (RecyclerView) space.findViewById(R.id.myRecyclerview);
		// Tab 1 has no table, so its delete button is gone; tab 0 then shows the uploaded table
		// again.
		tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_item_name).performClick();
		Steps.waitFor(driver, () -> space.findViewById(R.id.btn_del_Daylight).getVisibility() == View.GONE);
		tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_item_name).performClick();
		Steps.waitFor(driver, () -> delete.getVisibility() == View.VISIBLE);

		delete.performClick();
		driver.idle();
		// After confirming, the delete button hides and tapping the picture gives the empty toast
		// again.
		Steps.tapDialog(driver, Steps.OK);
		Steps.waitFor(driver, () -> delete.getVisibility() == View.GONE);
		picture.performClick();
		assertEquals("当前无图片。", ShadowToast.getTextOfLatestToast());
	}
}
