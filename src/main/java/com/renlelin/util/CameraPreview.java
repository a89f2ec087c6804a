/*
 * Drives a camera preview from this SurfaceView's surface lifecycle: the constructor registers the
 * view as its own callback, creation attaches and starts the preview, and a change restarts it on
 * the same holder. The camera is supplied by the caller and not released here; with a null camera
 * the callbacks do nothing.
 */
package com.renlelin.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：Surface建立后把相机预览画到它上面，Surface变化时重新开始预览
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e("CameraPreview", "surfaceCreated: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHolder.getSurface() == null || mCamera == null) {
			return;
		}
		try {
			// The empty catch covers a preview that was never started, so the restart below still
			// runs.
			mCamera.stopPreview();
		} catch (Exception e) {
			// 预览尚未开始
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e("CameraPreview", "surfaceChanged: " + e.getMessage());
		} catch (RuntimeException e) {
			Log.e("CameraPreview", "surfaceChanged: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 相机由Activity释放
	}
}
