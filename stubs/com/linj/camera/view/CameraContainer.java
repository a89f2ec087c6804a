/*
 * Stand-in for the camera view of the linj camera library (com.linj.camera.view.CameraContainer),
 * which no registry serves: a camera device. The view shows a plain preview colour; takePicture
 * writes a picture of the view's size (a plain grey frame) to a new JPEG file, whose path is
 * mDataHandler.filename, and tells the TakePictureListener as a real capture would.
 */
package com.linj.camera.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraContainer extends FrameLayout
{
	public interface TakePictureListener
	{
		/** The picture is saved; thumBitmap is a small copy of it. */
		void onTakePictureEnd(Bitmap thumBitmap);

		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}

	/** Saves the pictures; filename is the last one's path. */
	public class DataHandler
	{
		public String filename;

		String save(Bitmap bitmap) throws IOException
		{
			File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null)
				dir = new File(getContext().getFilesDir(), "pictures");
			dir.mkdirs();
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally
			{
				out.close();
			}
			filename = file.getAbsolutePath();
			return filename;
		}
	}

	public DataHandler mDataHandler = new DataHandler();
	private boolean frontCamera;
	private boolean previewing;

	public CameraContainer(Context context)
	{
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
	}

	/** Starts (or restarts) the preview. */
	public void updataCamera()
	{
		previewing = true;
	}

	public void switchCamera()
	{
		frontCamera = !frontCamera;
	}

	public void takePicture(TakePictureListener listener)
	{
		int w = getWidth() > 0 ? getWidth() : 640;
		int h = getHeight() > 0 ? getHeight() : 480;
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		picture.eraseColor(frontCamera ? Color.rgb(150, 150, 170) : Color.GRAY);
		try
		{
			mDataHandler.save(picture);
		} catch (IOException e)
		{
			mDataHandler.filename = null;
		}
		previewing = false;
		Bitmap thumb = Bitmap.createScaledBitmap(picture, Math.max(1, w / 4), Math.max(1, h / 4), true);
		listener.onTakePictureEnd(thumb);
		listener.onAnimtionEnd(thumb, false);
	}

	/** Throws the last picture away and goes back to the preview. */
	public void deleteCamera()
	{
		if (mDataHandler.filename != null)
			new File(mDataHandler.filename).delete();
		mDataHandler.filename = null;
		previewing = true;
	}
}
