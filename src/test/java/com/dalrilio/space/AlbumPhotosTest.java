package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AlbumListActivity;
import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.AppDriver;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.renlelin.util.OverallSituation;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/**
 * Three gallery photos uploaded to an album; in the photo viewer the owner edits a caption,
 * deletes a photo and saves one to the phone; then deletes a chosen photo from the album list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotosTest {

	@Test
	public void uploadViewEditDeleteAndSavePhotos() throws Exception {
		AppDriver driver = new AppDriver();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		for (int i = 1; i <= 3; i++)
			Gallery.add(Classmate.picture("beach" + i + ".png", i == 1 ? Color.RED : i == 2 ? Color.GREEN : Color.BLUE).getPath());
		TopActivity top = driver.loginAs("10001", "123456");
		ClsNet net = new ClsNet(null);
		Steps.post(net.NQueryUrl("mobile", "me_phalapi") + "?service=UserPhotoGroup.CreateGroup",
				"userid=10001&purview=1&content=&name=" + URLEncoder.encode("海边", "UTF-8"));
		top.findViewById(R.id.main_me).performClick();
		top.findViewById(R.id.information_mespace).performClick();
		Page page = new Page((WebView) driver.next().findViewById(R.id.interspace_web));
		page.tap("海边");
		AlbumListActivity list = Steps.nextCopy(driver);
		GridView grid = (GridView) list.findViewById(R.id.album_gridview);
		assertEquals(0, grid.getAdapter().getCount());

		// "+" → the upload screen: three photos from the gallery and a line of text
		list.findViewById(R.id.work_add_layout).performClick();
		AlbumUploadActivity upload = (AlbumUploadActivity) driver.next();
		upload.findViewById(R.id.album_upload).performClick();
		assertEquals("当前无图片", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) upload.findViewById(R.id.album_xiangfa);
		text.setText("夏天");
		shadowOf(upload).setCurrentFocus(text);
		GridView chosen = (GridView) upload.findViewById(R.id.album_gridview);
		chosen.getChildAt(0).findViewById(R.id.members_item_face).performClick();
		upload.findViewById(R.id.photo_album_bt).performClick();
		Activity picker = Steps.pickFor(driver, upload, PhotoSelectorActivity.class, 110);
		GridView photos = (GridView) picker.findViewById(R.id.photoselector_grid);
		for (int i = 0; i < 3; i++)
			photos.performItemClick(photos.getChildAt(i), i, i);
		picker.findViewById(R.id.photoselector_done).performClick();
		Steps.returnResult(driver, picker, upload, 110);
		Steps.waitFor(driver, () -> chosen.getAdapter().getCount() == 4);
		upload.findViewById(R.id.album_upload).performClick();
		driver.idle();
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(upload.isFinishing());

		// the page's script hands the album's photos to the open list
		page.tap("海边");
		driver.idle();
		assertEquals(3, grid.getAdapter().getCount());

		// the viewer: the second photo, its caption from the upload; edit it
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		PhotoPreviewPersonSpaceActivity viewer = Steps.nextCopy(driver);
		TextView caption = (TextView) viewer.findViewById(R.id.tv_desciption);
		Steps.waitFor(driver, () -> "夏天".equals(caption.getText().toString()));
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_percent)).getText().toString());
		viewer.findViewById(R.id.rl_description).performClick();
		((EditText) viewer.findViewById(R.id.ed_desciption)).setText("第二张");
		viewer.findViewById(R.id.btn_send).performClick();
		Steps.waitFor(driver, () -> "第二张".equals(caption.getText().toString()));

		// delete it: the next photo takes its place
		viewer.findViewById(R.id.iv_edit).performClick();
		viewer.findViewById(R.id.tv_del).performClick();
		OverallSituation.deleteDialog.findViewById(R.id.dialog_agree).performClick();
		Steps.waitFor(driver, () -> grid.getAdapter().getCount() == 2);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_percent)).getText().toString());
		assertEquals("夏天", caption.getText().toString());

		// save it to the phone
		viewer.findViewById(R.id.iv_edit).performClick();
		viewer.findViewById(R.id.tv_save).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "renlelin/file");
		Steps.waitFor(driver, () -> saved.list() != null && saved.list().length == 1);
		viewer.findViewById(R.id.btn_back_app).performClick();

		// 管理照片: tick one photo and delete it
		list.findViewById(R.id.album_more).performClick();
		list.findViewById(R.id.album_manage_photos).performClick();
		driver.idle();
		grid.getChildAt(0).findViewById(R.id.churchwork_category).performClick();
		assertEquals("已选择1张照片", ((TextView) list.findViewById(R.id.main_header_name)).getText().toString());
		list.findViewById(R.id.work_del).performClick();
		Steps.waitFor(driver, () -> grid.getAdapter().getCount() == 1);
		assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, page.html().split("poid").length - 1);
	}
}
