/*
 * Drives the app through Robolectric via AppDriver: a student logs in, opens the class space, has
 * an empty post refused, then posts text with a gallery photo and a camera shot, and later a
 * recorded video. The space activity and its feed are reused across both posts, so the video part
 * needs the photo part to have run first. The feed count goes from 2 to 3, one per post, so the
 * feed holds one item before the first post. The media of each post is read back from the URLs the
 * feed shows.
 */
package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.CameraActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.R;
import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;
import com.linj.camera.view.CameraContainer;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A student posts a gallery photo and a camera shot with a line of text to the class, then a
 * recorded video; an empty post is refused;
 * the upload's progress and result come back from the library and the feed shows the new post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostToClassTest {

	@Test
	public void studentPostsAPhotoFromTheGallery() throws Exception {
		AppDriver driver = new AppDriver();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		// The gallery's only picture, so it is the picker's first cell; its red is checked again
		// on the feed's first picture.
		File photo = Classmate.picture("IMG_0001.png", Color.RED);
		Gallery.add(photo.getPath());

		TopActivity top = driver.loginAs("10001", "123456");
		Steps.tapClassSpace(top);
		// Each driver.next() cast assumes that the click before it started exactly that screen.
		ClassSpaceActivity space = (ClassSpaceActivity) driver.next();
		space.findViewById(R.id.iv_camera).performClick();
		ClassSpaceUploadVideoActivity post = (ClassSpaceUploadVideoActivity) driver.next();

		// With no text and no media, upload only shows this toast and the screen stays open.
		post.findViewById(R.id.album_upload).performClick();
		assertEquals("当前无图片或视频", ShadowToast.getTextOfLatestToast());

		EditText text = (EditText) post.findViewById(R.id.album_xiangfa);
		text.requestFocus();
		shadowOf(post).setCurrentFocus(text); // the host reports the focused field (Robolectric keeps it apart)
		text.setText("春游");
		GridView grid = (GridView) post.findViewById(R.id.album_gridview);
		// The grid keeps one cell beyond the chosen pictures; tapping that cell shows the
		// update_photo chooser, whose album button is pressed next.
		grid.getChildAt(0).findViewById(R.id.members_item_face).performClick();
		assertEquals(View.VISIBLE, post.findViewById(R.id.update_photo).getVisibility());
		post.findViewById(R.id.photo_album_bt).performClick();
		// Request code 110 must match the one given to returnResult, so that the picker's result
		// reaches the post screen.
		Activity picker = Steps.pickFor(driver, post, PhotoSelectorActivity.class, 110);
		GridView photos = (GridView) picker.findViewById(R.id.photoselector_grid);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		picker.findViewById(R.id.photoselector_done).performClick();
		Steps.returnResult(driver, picker, post, 110);
		// Count 2 means one picture plus the extra cell.
		Steps.waitFor(driver, () -> grid.getAdapter().getCount() == 2);

		// and a shot from the camera
		grid.getChildAt(1).findViewById(R.id.members_item_face).performClick();
		// The extra cell, now at index 1, reopened the chooser; the camera must start with type 11
		// in its intent.
		post.findViewById(R.id.camera_bt).performClick();
		CameraActivity camera = (CameraActivity) driver.next();
		assertEquals(11, camera.getIntent().getIntExtra("type", 0));
		camera.findViewById(R.id.btn_shutter_camera).performClick();
		// The shot's file must decode with a gray first pixel; the same gray is checked on the
		// feed's second picture.
		String shot = ((CameraContainer) camera.findViewById(R.id.container)).mDataHandler.filename;
		assertEquals(Color.GRAY, BitmapFactory.decodeFile(shot).getPixel(0, 0));
		camera.findViewById(R.id.btn_shutter_ok).performClick();
		Steps.waitFor(driver, () -> grid.getAdapter().getCount() == 3);

		post.findViewById(R.id.album_upload).performClick();
		driver.idle();
		assertTrue(post.isFinishing());
		// Runs main-looper messages that fall due within 600 ms, before waiting on the feed.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		RecyclerView feed = (RecyclerView) space.findViewById(R.id.recyclerview);
		Steps.waitFor(driver, () -> feed.getAdapter().getItemCount() == 2);
		// Position 0 is the newest post, the one just sent.
		View row = feed.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("李明", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("春游", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
		// what was sent: the gallery photo and the camera's shot, as the server now serves them
		GridView sent = (GridView) row.findViewById(R.id.gridview_pictures);
		// Exactly the two pictures, as URL strings in order: the gallery photo, then the camera
		// shot.
		assertEquals(2, sent.getAdapter().getCount());
		assertNear(Color.RED, pixel((String) sent.getAdapter().getItem(0)));
		assertNear(Color.GRAY, pixel((String) sent.getAdapter().getItem(1)));

		// a recorded video: held 2 seconds on the record button, then 确定
		Camera.CameraInfo back = new Camera.CameraInfo();
		// Camera 0, facing back, with the 480p profile below (720x480 H.264 at 30 frames, mono
		// AAC), is what the recording screen opens.
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// and its 480p recording profile
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
				720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		space.findViewById(R.id.iv_camera).performClick();
		ClassSpaceUploadVideoActivity video = (ClassSpaceUploadVideoActivity) driver.next();
		// Focus is set as before, but no text is typed, so this post carries only the video.
		shadowOf(video).setCurrentFocus(video.findViewById(R.id.album_xiangfa));
		((GridView) video.findViewById(R.id.album_gridview)).getChildAt(0).findViewById(R.id.members_item_face).performClick();
		video.findViewById(R.id.record_bt).performClick();
		Activity recorder = Steps.pickFor(driver, video, RecordVideoActivity.class, 120);
		View hold = recorder.findViewById(R.id.burn_paly);
		// Event times run from 0 to 2000 ms, while the screen gets 2.1 s of wall time between
		// press and release.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(2100); // the screen times the press by the wall clock
		driver.idle();
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("录制结束", ShadowToast.getTextOfLatestToast());
		recorder.findViewById(R.id.burn_qued).performClick();
		// the device's recorder wrote the file; its player reads its length and first frame
		String clip = shadowOf(recorder).getResultIntent().getStringExtra("videoPath");
		new File(clip).getParentFile().mkdirs();
		Files.write(new File(clip).toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.CYAN);
		// The metadata and the cyan 64x48 frame are keyed by this exact path.
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(clip, 1, frame); // the first frame, as Robolectric looks it up
		Steps.returnResult(driver, recorder, video, 120);
		assertEquals(View.VISIBLE, video.findViewById(R.id.fl_video).getVisibility());
		video.findViewById(R.id.album_upload).performClick();
		driver.idle();
		assertTrue(video.isFinishing());
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Steps.waitFor(driver, () -> feed.getAdapter().getItemCount() == 3);
		View videoRow = feed.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.VISIBLE, videoRow.findViewById(R.id.rl_video).getVisibility());
		// sent: the recorded file, and the cover the screen cut from its first frame
		File cover = new File(new File(clip).getParent(), "thumb_" + new File(clip).getName().replace(".mp4", "") + ".jpg");
		assertNear(Color.CYAN, BitmapFactory.decodeFile(cover.getPath()).getPixel(10, 10));
		videoRow.findViewById(R.id.iv_play).performClick();
		driver.idle();
		Steps.tapDialog(driver, Steps.OK);
		// OK on the play dialog starts an activity whose videoPath is the clip's URL.
		String played = shadowOf(driver.app).getNextStartedActivity().getStringExtra("videoPath");
		try (InputStream in = new URL(played).openStream()) {
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(clip).toPath()), in.readAllBytes()));
		}
	}

	/** The colour, as JPEG compression leaves it. */
	private static void assertNear(int expected, int actual) {
		// Each of red, green and blue may differ by at most 7, and alpha is ignored: FFFF0000
		// against FFF90302 differs by 6, 3 and 2 and passes; a failure shows the actual colour in
		// hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	/**
	 * Fetches the URL, decodes it as a bitmap and returns its pixel at (10, 10).
	 */
	private static int pixel(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(10, 10);
		}
	}
}
