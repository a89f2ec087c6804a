package com.dalrilio.space;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import cn.renlelin.ClsNet;

/** Another user's device beside the app under test: its own link to the server, and pictures on its storage. */
class Classmate {
	/**
	 * The handler runs on the main looper, so this client's replies are handled whenever the test
	 * idles the main thread.
	 */
	final ClsNet net = new ClsNet(new Handler(Looper.getMainLooper()));
	final long handle;

	Classmate(String account) {
		// Every later call on this device takes the handle the login returns.
		handle = net.NConnLogin(account, "123456", 0);
	}

	/** Posts one picture to the class's activities. */
	void postPicture(int classid, String text) throws Exception {
		String p = picture("classmate.png", Color.BLUE).getPath();
		// One entry holding the same file's path on both sides of '*'.
		net.NConnUploadSchoolClassActivityPics(handle, classid, new String[] { p + "*" + p }, 1, text);
	}

	/** A picture file on the device's storage, as the camera or gallery leaves it. */
	static File picture(String name, int color) throws Exception {
		// Reusing a name overwrites the earlier file.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// Creates DCIM on first use; without it the stream below cannot open.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
