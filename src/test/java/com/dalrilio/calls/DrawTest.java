/*
 * Checks drawing on a live whiteboard session in both directions. The app's touches become action
 * messages the Peer receives, and the peer's messages paint into the app's page bitmap. The peer
 * first reports a board twice the app's size, so every coordinate it sends lands at half its
 * value. Pen and eraser modes, the text form of strokes, and clearing are then checked in turn on
 * the same page.
 */
package com.dalrilio.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.dalrilio.AppDriver;
import com.dalrilio.InteractionActivity;
import com.dalrilio.R;
import com.renlelin.drawingboard.Draw_Picture;

/** Draw, erase and clear; each side's strokes reach the other's board, scaled to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	@Test
	public void strokesGoBothWaysScaledToTheBoard() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Peer wang = new Peer(20001);
		InteractionActivity board = wang.callApp(driver, 10001);
		int w = (int) board.image_width, h = (int) board.image_height;
		// The size message (110) is what the app sends first once the board opens.
		assertArrayEquals(new int[] { w, h, 0, 0 }, wang.action(110)); // the app tells its board size
		wang.act(110, 2 * w, 2 * h, 0, 0); // the peer's board is twice as large

		// The app draws with the brush: the peer gets pen (107 0), board mode (109 0 1) and the stroke
		Peer.click(board.findViewById(R.id.brush_iv));
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, wang.action(107));
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, wang.action(109));
		Draw_Picture page = board.pictureArrayList.get(board.target);
		touch(page, MotionEvent.ACTION_DOWN, 10, 20);
		touch(page, MotionEvent.ACTION_MOVE, 30, 40);
		touch(page, MotionEvent.ACTION_MOVE, 50, 40);
		touch(page, MotionEvent.ACTION_UP, 50, 40);
		driver.idle();
		assertArrayEquals(new int[] { 10, 20, 30, 40, 50, 40 }, wang.action(104));
		// OR-ing in full alpha compares colour only, since the stroke's edge pixels may be partly
		// transparent. The point (20,30) lies on the segment from (10,20) to (30,40).
		assertEquals(Color.RED, page.bitmap.getPixel(20, 30) | 0xff000000);

		// The peer's stroke at (200,100)-(400,100) lands at half that on the app's board
		assertEquals(0, page.bitmap.getPixel(150, 50));
		// Halved to this board, the points become (100,50), (150,50) and (200,50). So (150,50) is
		// painted, while (150,100) is not.
		wang.act(104, 200, 100, 300, 100, 400, 100);
		assertEquals(Color.RED, page.bitmap.getPixel(150, 50) | 0xff000000);
		assertEquals(0, page.bitmap.getPixel(150, 100));

		// The peer takes the eraser: the app's pen erases (20 px) where the peer strokes
		wang.act(107, 1, 0, 0, 0);
		wang.act(104, 200, 100, 300, 100, 400, 100);
		assertEquals(0, page.bitmap.getPixel(150, 50));
		wang.act(107, 0, 0, 0, 0);
		// Going back to the pen restores the 5-pixel stroke width.
		assertEquals(5f, page.paint.getStrokeWidth(), 0);

		// A board that sends its strokes as text (902/30) is drawn as it comes, unscaled
		wang.ebd.EConnBroadEBoardStringAction(wang.room, 10000, "104;10,200;60,200;110,200;");
		Peer.idle();
		// The point (50,200) lies between x = 10 and x = 60 on the row y = 200, which shows the
		// text coordinates were used as they are.
		assertEquals(Color.RED, page.bitmap.getPixel(50, 200) | 0xff000000);

		// The app's eraser and clear reach the peer; the peer's clear empties the app's page
		Peer.click(board.findViewById(R.id.eraser_iv));
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, wang.action(107));
		Peer.click(board.findViewById(R.id.clear_iv));
		// The clear message (105) carries no arguments.
		assertArrayEquals(new int[0], wang.action(105));
		wang.act(104, 200, 100, 300, 100, 400, 100);
		wang.act(105);
		// The peer's stroke followed by its clear leaves the pixel empty, which proves the clear
		// came after the drawing.
		assertEquals(0, page.bitmap.getPixel(150, 50));
	}

	private static void touch(Draw_Picture page, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time equals its event time, with no meta keys.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
