/*
 * Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: the
 * callback that Tiny calls on the main thread with the result.
 */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapBatchCallback
{
	void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile);
}
