/*
 * Runs a touch drawing board that previews the shape picked by the static tool code while the
 * finger moves and commits it to the shared bitmap on lift. onTouchEvent records the down and move
 * points, onDraw draws the preview over the bitmap, and ACTION_UP draws the finished shape through
 * the Mydraw methods and encodes it for broadcast through OverallSituation.voeActivity. Rectangle
 * corners and circle radius are computed during onDraw and read again on ACTION_UP, so the commit
 * uses whatever the last redraw produced. Freehand strokes go straight into the bitmap, and their
 * points collect in integerList until lift, when they are sent as bytes or text and cleared.
 */
package com.renlelin.drawingboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ToByteArray;

import java.util.ArrayList;

public class Draw_Picture extends MyDraw {
	/**
	 * Tool code shared by every instance: 0 line, 1 rectangle, 2 triangle, 3 circle, 4 freehand.
	 * Any other value, such as the initial -1, previews and commits nothing.
	 */
	public static int sign = -1;
	/**
	 * Freehand points are stored flat as x, y, x, y, so the size stays even and the encoders below
	 * step by two.
	 */
	ArrayList<Integer> integerList = new ArrayList<Integer>();
	private float mY, mX;
	private float mY1, mX1;
	/**
	 * Set once anything has been committed to the bitmap; this class only ever sets it to true.
	 */
	public boolean draw = false;
	/**
	 * Counts the triangle corners collected so far, cycling 0, 1, 2.
	 */
	int path_point = 0;
	private int x, y, radius;

	private Path path;
	private Path mPath = new Path();
	private Path mPath1 = new Path();
	private Point point1, point2, point3;
	/**
	 * Rectangle corners after sorting: mpoint1 top-left, mpoint2 bottom-right, mpoint3 bottom-left
	 * and mpoint4 top-right, in screen coordinates.
	 */
	private Point mpoint1 = new Point();
	private Point mpoint2 = new Point();
	private Point mpoint3 = new Point();
	private Point mpoint4 = new Point();



	public Draw_Picture(Context c, int screenWidth, int screenHight) {
		super(c, screenWidth, screenHight);
	}

	Rect rect = new Rect();

	/**
	 * Sorts the down and move points into corners whatever the drag direction, then fills rect
	 * from top-left to bottom-right. A drag from (200,50) to (100,150) takes the fourth branch,
	 * giving mpoint1 (100,50) and mpoint2 (200,150). If either pair of coordinates is equal, no
	 * branch runs and the corners keep their earlier values.
	 */
	public void getStartPoint() {
		if (downPoint.x < movePoint.x && downPoint.y < movePoint.y) {
			mpoint1.set(downPoint.x, downPoint.y);
			mpoint2.set(movePoint.x, movePoint.y);
			mpoint3.set(mpoint1.x, mpoint2.y);
			mpoint4.set(mpoint2.x, mpoint1.y);
		} else if (downPoint.x < movePoint.x && downPoint.y > movePoint.y) {
			mpoint3.set(downPoint.x, downPoint.y);
			mpoint4.set(movePoint.x, movePoint.y);
			mpoint1.set(mpoint3.x, mpoint4.y);
			mpoint2.set(mpoint4.x, mpoint3.y);
		} else if (downPoint.x > movePoint.x && downPoint.y > movePoint.y) {
			mpoint2.set(downPoint.x, downPoint.y);
			mpoint1.set(movePoint.x, movePoint.y);
			mpoint3.set(mpoint1.x, mpoint2.y);
			mpoint4.set(mpoint2.x, mpoint1.y);
		} else if (downPoint.x > movePoint.x && downPoint.y < movePoint.y) {
			mpoint4.set(downPoint.x, downPoint.y);
			mpoint3.set(movePoint.x, movePoint.y);
			mpoint1.set(mpoint3.x, mpoint4.y);
			mpoint2.set(mpoint4.x, mpoint3.y);
		}
		rect.set(mpoint1.x, mpoint1.y, mpoint2.x, mpoint2.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws only the in-progress preview on the view canvas, leaving the bitmap untouched
		// until ACTION_UP. Triangle and freehand get no preview here.
		switch (sign) {
		case 0:
			canvas.drawLine(downPoint.x, downPoint.y, movePoint.x, movePoint.y,
					paint);
			break;
		case 1

			:
			getStartPoint();
			canvas.drawRect(rect, paint);
			break;
		case 3:
			Myradius();
			canvas.drawCircle(downPoint.x, downPoint.y, radius, paint);
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set((int) event.getX(), (int) event.getY());
			// Freehand starts its path in the bitmap at once and records the first point.
			if (sign == 4) {
				onTouchDown(downPoint.x, downPoint.y);
				integerList.add((int) event.getX());
				integerList.add((int) event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint.set((int) event.getX(), (int) event.getY());
			if (sign == 4) {
				onTouchMove(movePoint.x, movePoint.y);
			}
			// The redraw refreshes the preview and recomputes rect and radius inside onDraw.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			draw = true;
			switch (sign) {
			case 0:
				// The line takes the lift position as its end, since no move event may have
				// arrived.
				movePoint.set((int) event.getX(), (int) event.getY());
				// Encodes code 100 with both ends, broadcasts it, then commits the line locally.
				byte[] Bytes = UDPSocket.getInstance().dispose((byte) 100,
						downPoint.x, downPoint.y, movePoint.x, movePoint.y);
				OverallSituation.voeActivity.connBroadEBoardAction(Bytes);
				MydrawLine(downPoint.x, downPoint.y, movePoint.x, movePoint.y);
				break;
			case 1:
				// Uses the corners last computed by getStartPoint in onDraw, so a rectangle relies
				// on a redraw having followed the moves.
				byte[] Bytes1 = UDPSocket.getInstance().dispose((byte) 101,
						mpoint1.x, mpoint1.y, mpoint2.x, mpoint2.y);
				OverallSituation.voeActivity.connBroadEBoardAction(Bytes1);
				MydrawRect(mpoint1.x, mpoint1.y, mpoint2.x, mpoint2.y);
				break;
			case 2:
				// Each tap sends only its point with zero padding; a triangle appears locally only
				// on the third tap.
				byte[] Bytes2 = UDPSocket.getInstance().dispose((byte) 102,
						downPoint.x, downPoint.y, 0, 0);
				OverallSituation.voeActivity.connBroadEBoardAction(Bytes2);

				MydrawTriangle(downPoint.x, downPoint.y);
				break;
			case 3:
				// radius is the value left by the last Myradius call in onDraw.
				byte[] Bytes3 = UDPSocket.getInstance().dispose((byte) 103,
						downPoint.x, downPoint.y, radius, 0);
				OverallSituation.voeActivity.connBroadEBoardAction(Bytes3);
				MydrawCircle(downPoint.x, downPoint.y, radius);
				break;
			case 4:
				// jos equal to 1 selects the binary packet from mydate; any other value sends the
				// text form from getStringData.
				if (Control.getSingleton().jos == 1) {
					OverallSituation.voeActivity
							.connBroadEBoardAction(mydate());
				} else {
					OverallSituation.voeActivity
							.connBroadEBoardStringAction(getStringData());
				}

				// Cleared only after sending, because both encoders read the list.
				integerList.clear();
				break;
			}

			invalidate();
			// Points go back to -1 so the next gesture starts without stale corners or ends.
			downPoint.set(-1, -1);
			movePoint.set(-1, -1);
			mpoint1.set(-1, -1);
			mpoint2.set(-1, -1);
			mpoint3.set(-1, -1);
			mpoint4.set(-1, -1);
			break;
		}
		return true;
	}

	/**
	 * Radius is the larger of the horizontal and vertical distance from the centre at downPoint.
	 * Down (100,100) and move (130,80) give 30.
	 */
	public void Myradius() {
		x = Math.abs(movePoint.x - downPoint.x);
		y = Math.abs(movePoint.y - downPoint.y);
		if (x > y) {
			radius = x;
		} else {
			radius = y;
		}
	}

	/**
	 * Builds a closed triangle from the three stored corners into a new path.
	 */
	private void MyPoint() {
		path = new Path();
		path.moveTo(point1.x, point1.y);// 此点为多边形的起点
		path.lineTo(point2.x, point2.y);
		path.lineTo(point3.x, point3.y);
		path.close(); // 使这些点构成封闭的多边形
	}

	/**
	 * CLEAR mode on a separate paint wipes every bitmap pixel to transparent without touching the
	 * shared paint.
	 */
	public void empty() {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		invalidate();
	}

	public void onTouchDown(int x, int y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		canvas.drawPath(mPath, paint);
	}

	/**
	 * Each quadTo uses the previous point as control and the midpoint as end, which smooths the
	 * stroke: from (10,10) to (20,30) the curve ends at (15,20). A call with no movement adds no
	 * point.
	 */
	public void onTouchMove(int x, int y) {
		final float dx = Math.abs(x - mX);
		final float dy = Math.abs(y - mY);
		if (dx > 0 || dy > 0) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			canvas.drawPath(mPath, paint);
			invalidate();
			integerList.add((int) mX);
			integerList.add((int) mY);
		}
	}

	/**
	 * Works on its own path and last point, apart from mPath, so a stroke fed in by callers leaves
	 * the local freehand stroke alone.
	 */
	public void onTouchDown1(int x, int y) {
		mPath1.reset();
		mPath1.moveTo(x, y);
		mX1 = x;
		mY1 = y;
		canvas.drawPath(mPath1, paint);
	}

	/**
	 * Same smoothing as onTouchMove, but with no zero-distance check and no point recording.
	 */
	public void onTouchMove1(float x, float y) {
		mPath1.quadTo(mX1, mY1, (mX1 + x) / 2, (mY1 + y) / 2);
		mX1 = x;
		mY1 = y;
		canvas.drawPath(mPath1, paint);
		invalidate();
		draw = true;
	}

	/**
	 * Redraws the finished freehand path into the bitmap and resets it.
	 */
	public void onTouchUp(float x, float y) {
		canvas.drawPath(mPath, paint);
		invalidate();
		mPath.reset();
	}

	public void MydrawLine(float lPoint1x, float lPoint1y, float lPoint2x,
			float lPoint2y) {
		canvas.drawLine(lPoint1x, lPoint1y, lPoint2x, lPoint2y, paint);
		invalidate();
		draw = true;
	}

	public void MydrawRect(float lPoint1x, float lPoint1y, float lPoint2x,
			float lPoint2y) {
		canvas.drawRect(lPoint1x, lPoint1y, lPoint2x, lPoint2y, paint);
		invalidate();
		draw = true;
	}

	public void MydrawCircle(float lPoint1x, float lPoint1y, float lPoint2x) {
		canvas.drawCircle(lPoint1x, lPoint1y, lPoint2x, paint);
		invalidate();
		draw = true;
	}

	/**
	 * Each call stores one corner; the third call builds the path, draws the triangle and returns
	 * the counter to 0.
	 */
	public void MydrawTriangle(float lPoint1x, float lPoint1y) {
		switch (path_point) {
		case 0:
			path_point = 1;
			point1 = new Point();
			point1.set((int) lPoint1x, (int) lPoint1y);
			break;
		case 1:
			path_point = 2;
			point2 = new Point();
			point2.set((int) lPoint1x, (int) lPoint1y);
			break;
		case 2:
			path_point = 0;
			point3 = new Point();
			point3.set((int) lPoint1x, (int) lPoint1y);
			MyPoint();
			canvas.drawPath(path, paint);
			invalidate();
			break;
		}
		draw = true;
	}

	/**
	 * Replaces the shared paint with a 20-pixel DST_OUT stroke, so later drawing erases bitmap
	 * pixels instead of painting them.
	 */
	public void rubber() {
		paint = null;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/**
	 * Restores the default red 5-pixel stroke set up in MyDraw.
	 */
	public void draw() {
		paint = null;
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
	}

	/**
	 * The packet is code 104 followed by each x and y, with 4 bytes per value, so pair i lands at
	 * offsets i*4+1 and i*4+5. For [10,20,30,40] that gives 17 bytes with values at 1, 5, 9 and
	 * 13.
	 */
	private byte[] mydate() {
		byte[] b = new byte[integerList.size() * 4 + 1];
		b[0] = (byte) 104;
		for (int i = 0; i < integerList.size(); i += 2) {
			byte[] x = ToByteArray.getInstance().intToByteArray(
					integerList.get(i));
			byte[] y = ToByteArray.getInstance().intToByteArray(
					integerList.get(i + 1));
			System.arraycopy(x, 0, b, i * 4 + 1, x.length);
			System.arraycopy(y, 0, b, i * 4 + 5, y.length);
		}

		return b;
	}

	/**
	 * Text form: [10,20,30,40] gives "104;10,20;30,40;".
	 */
	private String getStringData() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("104;");
		for (int i = 0; i < integerList.size(); i += 2) {
			stringBuffer.append(integerList.get(i) + ",");
			stringBuffer.append(integerList.get(i + 1) + ";");
		}
		return stringBuffer.toString();
	}

}
