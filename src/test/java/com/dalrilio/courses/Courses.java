package com.dalrilio.courses;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.util.function.BooleanSupplier;

/** The courses tests' steps: wait for the app's delayed answers, read the courses list's rows. */
final class Courses {
	private Courses() {
	}

	/** Runs the main thread's messages until the condition holds (the app posts some answers after a delay). */
	static void await(AppDriver driver, BooleanSupplier done) throws InterruptedException {
		// At most 50 rounds of 100 ms, about 5 s, before the check fails.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			driver.idle();
		}
		// Checked once more, so a condition met in the last round still passes.
		assertTrue("the screen did not change", done.getAsBoolean());
	}

	/** Taps a button of the dialog on top (DialogSure's dialog_agree, dialog_refuse). */
	static void tapDialog(AppDriver driver, int button) {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(button).performClick();
		driver.idle();
	}

	static String dialogText() {
		return ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	static ListView list(TopActivity top) {
		return (ListView) top.findViewById(R.id.industry_list);
	}

	static int rows(TopActivity top) {
		ListView l = list(top);
		// Counts data rows only: header and footer views are left out, and no adapter yet counts
		// as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The row a user sees at this position. */
	static View row(TopActivity top, int position) {
		ListView l = list(top);
		// Adds the header count, since the adapter's positions include headers.
		return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
	}
}
