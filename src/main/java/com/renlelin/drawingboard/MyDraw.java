/*
 * Holds an off-screen bitmap the size of the screen, with a canvas and paint over it. Subclasses
 * draw lasting marks into canvas, and onDraw copies the bitmap to the view on each redraw.
 * downPoint and movePoint are created here for subclasses to track gestures.
 */
package com.renlelin.drawingboard;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Debug;
import android.util.Log;
import android.view.View;

import java.util.List;

public class MyDraw extends View{
	/**
	 * Shared stroke paint, which subclasses may replace.
	 */
	public Paint paint;
	public Canvas canvas;
	public Bitmap bitmap;
	public Point downPoint, movePoint;
	public int downState;
	public int moveState;
	public MyDraw( Context context,int screenWidth,int screenHight) {
		super(context);
		// This measures the memory of the process named "com.dalrilio" for logging only. usedMemory
		// does not affect the allocation that follows.
		if (canvas == null) {
			ActivityManager activityManager = (ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryClass();
			List<ActivityManager.RunningAppProcessInfo> listOfProcesses = activityManager.getRunningAppProcesses();
			int[] pids=new int[listOfProcesses.size()];
			for(int j=0;j<listOfProcesses.size();j++){
				pids[j] = listOfProcesses.get(j).pid;
			}
			// Results come back in pids order, so index i in myMemInfo matches process i in the
			// list.
			Debug.MemoryInfo[]myMemInfo= activityManager.getProcessMemoryInfo(pids);
			int usedMemory = 0;
			for(int i=0;i<listOfProcesses.size();i++){
			ActivityManager.RunningAppProcessInfo  rapi = listOfProcesses.get(i); 
		if(rapi.processName.equals("com.dalrilio")){
		usedMemory = myMemInfo[i].dalvikPrivateDirty;
		break;
		}
			}
			Log.e("yang", "usedMemory:"+usedMemory+"kb");
			// ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 screen needs about 8.3 MB.
			bitmap = Bitmap.createBitmap(screenWidth, screenHight,Bitmap.Config.ARGB_8888);
			Log.e("yang", "after createBitmap");
			// Everything drawn on this canvas lands in the bitmap and persists across redraws.
			canvas = new Canvas(bitmap);
			paint = new Paint(Paint.DITHER_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
		}
		downPoint = new Point();
		movePoint = new Point();
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Copies the bitmap at the origin with no paint; subclasses draw their previews after this
		// call.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
	
}
