package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.app.Dialog;
import android.content.DialogInterface;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The user's steps in class space that several jobs share. */
class Steps {
	/** Runs the main thread until the condition holds (HTTP answers come from worker threads). */
	static void waitFor(AppDriver driver, Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds with 25 ms sleeps, about 5 seconds plus idle time, before failing.
		for (int i = 0; i < 200; i++) {
			driver.idle();
			// Checked after each idle, so answers posted from worker threads have been handled; it
			// returns on the first round that holds.
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		fail("the screen did not show it in time");
	}

	/** Discover tab, then 班级空间. */
	static void tapClassSpace(TopActivity top) {
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.found_class_space).performClick();
	}

	/** Taps the latest dialog's button (support or platform dialog). */
	static void tapDialog(AppDriver driver, int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The support and platform AlertDialog share no type with getButton, so each is cast on
		// its own.
		if (d instanceof android.support.v7.app.AlertDialog)
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		else
			((android.app.AlertDialog) d).getButton(which).performClick();
		driver.idle();
	}

	/** The screen that one asked to pick something for it (startActivityForResult), started as the host would. */
	static Activity pickFor(AppDriver driver, Activity from, Class<?> type, int requestCode) throws Exception {
		driver.idle();
		// The screen that asked records the request; its type and request code must match.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), asked.intent.getComponent().getClassName());
		assertEquals(requestCode, asked.requestCode);
		// Also takes the same start off the application's queue, so a later getNextStartedActivity
		// there sees only later starts.
		shadowOf(driver.app).getNextStartedActivity();
		return driver.start(asked.intent);
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	static void returnResult(AppDriver driver, Activity picked, Activity from, int requestCode) {
		ShadowActivity done = shadowOf(picked);
		// The picked screen must have finished before its result is read.
		assertTrue(picked.isFinishing());
		// The picked screen's own intent is passed as the request intent.
		shadowOf(from).receiveResult(picked.getIntent(), done.getResultCode(), done.getResultIntent());
		driver.idle();
	}

	/** The next screen the app asked for, its extras copied as the device's system does. */
	static <T extends Activity> T nextCopy(AppDriver driver) throws Exception {
		driver.idle();
		Intent intent = shadowOf(driver.app).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no screen was started", intent);
		return startCopy(driver, intent);
	}

	/** Starts the screen an intent asks for, its extras copied as the device's system does (not shared with the caller). */
	static <T extends Activity> T startCopy(AppDriver driver, Intent intent) throws Exception {
		android.os.Parcel p = android.os.Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewind before reading back what was written.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The parcel is recycled only after the copy has been read from it.
		p.recycle();
		return driver.start(copy);
	}

	/** A form POST to the server, as another client makes it; the reply's text. */
	static String post(String url, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The form is sent as UTF-8 bytes, as the content type above declares.
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;
}
