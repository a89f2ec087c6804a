/*
 * Checks pan, zoom and background photos on a live whiteboard in both directions. The peer reports
 * a board twice the app's size, so its moves arrive halved. A stroke is drawn and the brush is
 * turned off, which turns the stroke into a layer with its own Matrix and sends gestures to the
 * tool_draw view. Drags and pinches there must move that layer and the background and reach the
 * peer as 106 messages. The peer's 106 messages must move the app's background matrix. Then a
 * camera photo is uploaded as the background, and a peer photo is downloaded and scaled to the
 * board's width.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.dalrilio.AppDriver;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.util.CustomProgressDialog;

/** Pan and zoom the board (106), and a photo as its background, both ways. */
@RunWith(RobolectricTestRunner.class)
public class PanZoomPhotoTest {

	@Test
	public void panZoomAndPhotoReachTheOtherSide() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Peer wang = new Peer(20001);
		InteractionActivity board = wang.callApp(driver, 10001);
		// The peer's board is announced as twice the app's size, so its pans and zooms are halved
		// here.
		wang.act(110, 2 * (int) board.image_width, 2 * (int) board.image_height, 0, 0);

		// A stroke, then the brush off: the stroke becomes a layer and the board is in zoom mode
		Peer.click(board.findViewById(R.id.brush_iv));
		Draw_Picture page = board.pictureArrayList.get(0);
		touch(page, MotionEvent.ACTION_DOWN, 10, 10);
		touch(page, MotionEvent.ACTION_MOVE, 60, 60);
		touch(page, MotionEvent.ACTION_UP, 60, 60);
		// The second brush click turns the brush off. The peer gets 109 with 1,1, and the page is
		// hidden so later touches reach the view behind it.
		Peer.click(board.findViewById(R.id.brush_iv));
		assertArrayEquals(new int[] { 1, 1, 0, 0 }, wang.action(109));
		assertEquals(View.GONE, page.getVisibility());
		Matrix layer = board.listMatrixs.get(0).get(0);

		// Drag: the layer and background move, the peer gets 106(0, dx, dy, 0)
		View flipper = board.findViewById(R.id.tool_draw);
		touch(flipper, MotionEvent.ACTION_DOWN, 100, 100);
		touch(flipper, MotionEvent.ACTION_MOVE, 150, 130);
		touch(flipper, MotionEvent.ACTION_UP, 150, 130);
		Peer.idle();
		// The drag from (100,100) to (150,130) gives dx = 50 and dy = 30, and the layer's x
		// translation becomes 50.
		assertArrayEquals(new int[] { 0, 50, 30, 0 }, wang.action(106));
		assertEquals(50f, value(layer, Matrix.MTRANS_X), 0.01);

		// Pinch from 100 px apart to 200 px: the peer gets 106(200, midX, midY, 2)
		pinch(flipper, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		pinch(flipper, MotionEvent.ACTION_MOVE, 50, 250);
		pinch(flipper, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250);
		// The first finger lifts last, which ends the gesture.
		touch(flipper, MotionEvent.ACTION_UP, 50, 100);
		Peer.idle();
		assertArrayEquals(new int[] { 200, 150, 100, 2 }, wang.action(106));
		assertEquals(2f, value(layer, Matrix.MSCALE_X), 0.01);

		// The peer pans by (40, 20) and zooms 1.5x on its board, twice the size: half that here
		Matrix bg = board.bgmatrix.get(0);
		float x = value(bg, Matrix.MTRANS_X);
		wang.act(106, 0, 40, 20, 0);
		// The peer's pan of 40 on a board twice as large moves the background by 20 here.
		assertEquals(x + 20, value(bg, Matrix.MTRANS_X), 0.01);
		float scale = value(bg, Matrix.MSCALE_X);
		wang.act(106, 150, 0, 0, 2);
		// For this message the test expects the background's scale to grow by a factor of 1.5.
		assertEquals(scale * 1.5f, value(bg, Matrix.MSCALE_X), 0.01);

		// A photo from the camera: 111 announces it, the upload sets it here and on the peer's side
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Peer.click(board.findViewById(R.id.camera_iv));
		android.app.Activity camera = driver.next();
		Peer.click(camera.findViewById(R.id.btn_shutter_camera));
		Peer.click(camera.findViewById(R.id.btn_shutter_ok));
		assertEquals("正在上传图片，请等待。。。", progressText());
		assertEquals(1, wang.last(902, 23)[33]); // 111, portrait
		// Polls for up to 200 × 20 ms = 4 s for the peer's 902/27 event, which marks the upload as
		// done.
		for (int i = 0; i < 200 && wang.last(902, 27) == null; i++) {
			Thread.sleep(20);
			Peer.idle();
		}
		assertNotNull(wang.last(902, 27));
		assertNull(CustomProgressDialog.customProgressDialog);
		assertNotNull(((ImageView) board.bgArrayList.get(0)).getDrawable());

		// The peer's photo: "正在下载图片" while it comes, then it is the background, board-wide
		board.bitmapClear();
		File photo = new File(board.getCacheDir(), "peer.png");
		// An 800 × 600 solid blue image is written as PNG for the peer to send.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The peer announces the photo with 111 before it changes the background, in the same
		// order the app used when it uploaded.
		wang.act(111);
		wang.ebd.EConnChangeEBoardBG(wang.room, 0, photo.getPath());
		Peer.idle();
		assertEquals("正在下载图片，请等待。。。", progressText());
		// The dialog read just above stays readable after it closes, while the static field is
		// cleared once the download ends.
		assertNull(CustomProgressDialog.customProgressDialog);
		Bitmap shown = ((BitmapDrawable) board.bgArrayList.get(0).getDrawable()).getBitmap();
		// The downloaded bitmap is scaled to the board's width, not kept at the 800 pixels it was
		// sent with.
		assertEquals((int) board.image_width, shown.getWidth());
		assertTrue(new File(board.pathMap.get(0)).exists());
	}

	private static String progressText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_text)).getText().toString();
	}

	private static float value(Matrix m, int i) {
		float[] v = new float[9];
		m.getValues(v);
		// Returns one of the nine matrix entries, picked by a Matrix index constant such as
		// MTRANS_X.
		return v[i];
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Two fingers on the row y = 100, at x1 and x2. */
	private static void pinch(View v, int action, float x1, float x2) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1;
		coords[0].y = 100;
		coords[1].x = x2;
		coords[1].y = 100;
		// Two pointers with ids 0 and 1. For pointer-down and pointer-up, the caller puts pointer
		// index 1 into the action's high bits.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
