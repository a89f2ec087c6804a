package com.dalrilio.space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrilio.AppDriver;
import com.dalrilio.GifPriviewActivity;
import com.dalrilio.R;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/**
 * A GIF a friend sent, tapped in the chat (the screen opens with the path the chat gives it):
 * it is fetched from the server (4005) and shown; a long press saves it to the phone. A GIF the
 * server no longer holds ends the wait and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GifPreviewTest {
	private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

	@Test
	public void aFriendsGifIsFetchedShownAndSaved() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		final String[] resid = new String[1];
		ClsNet friend = new ClsNet(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 4006)
					resid[0] = probe.ParseTNConnEventDataResourceInfo(
							java.util.Arrays.copyOfRange((byte[]) msg.obj, ClsNet.MSGDATA.jlen, ((byte[]) msg.obj).length)).resourceid;
			}
		});
		long h = friend.NConnLogin("10002", "123456", 0);
		File gif = new File(Classmate.picture("x.png", 0).getParent(), "smile.gif");
		Files.write(gif.toPath(), GIF);
		friend.NConnUploadResourceFile(h, gif.getPath(), 1, "10001", "");
		driver.idle();
		assertNotNull(resid[0]);

		GifPriviewActivity preview = driver.start(new Intent(driver.app, GifPriviewActivity.class)
				.putExtra("gifPath", OverallSituation.IMAGEPATH + resid[0]));
		File shown = new File(OverallSituation.IMAGEPATH + resid[0]);
		assertArrayEquals(GIF, Files.readAllBytes(shown.toPath()));
		assertFalse(waiting());

		preview.findViewById(R.id.iv_gif).performLongClick();
		OverallSituation.deleteDialog.findViewById(R.id.dialog_agree).performClick();
		assertEquals("保存图片成功!", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(GIF, Files.readAllBytes(new File(OverallSituation.FILEPATH + resid[0]).toPath()));
		preview.finish();
		driver.idle();

		driver.start(new Intent(driver.app, GifPriviewActivity.class).putExtra("gifPath", OverallSituation.IMAGEPATH + "gone.gif"));
		assertFalse(waiting());
		assertFalse(new File(OverallSituation.IMAGEPATH + "gone.gif").exists());
	}

	/** The download's progress dialog is still up. */
	private static boolean waiting() {
		return LoadProgressDialog.customProgressDialog != null && LoadProgressDialog.customProgressDialog.isShowing();
	}

	private static final ClsNet probe = new ClsNet(null);
}
