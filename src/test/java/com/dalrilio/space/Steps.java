package com.dalrilio.space;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** The user's steps in class space that several jobs share. */
class Steps {
	/** Runs the main thread until the condition holds (HTTP answers come from worker threads). */
	static void waitFor(AppDriver driver, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			driver.idle();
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
		if (d instanceof android.support.v7.app.AlertDialog)
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		else
			((android.app.AlertDialog) d).getButton(which).performClick();
		driver.idle();
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;
}
