package com.dalrilio.official;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.CommonUtil;

/** The office's way in for the tests: log in, wait for the OA table, open 办公 from the me tab. */
final class Office {
	private Office() {
	}

	/** Runs the main thread until the condition holds (the HTTP answers come from worker threads). */
	static void until(AppDriver driver, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			driver.idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Logs in, waits for get_my_orginfo and taps the me tab's 办公 row. */
	static OfficialActivity open(final AppDriver driver, String account) throws Exception {
		TopActivity top = driver.loginAs(account, "123456");
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return CommonUtil.getInstance().orgMyInfo != null;
			}
		});
		top.findViewById(R.id.main_me).performClick();
		top.findViewById(R.id.information_work).performClick();
		return (OfficialActivity) driver.next();
	}

	/** Taps an item of a list or grid. */
	static void tap(AdapterView<?> list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		list.performItemClick(v, position, list.getAdapter().getItemId(position));
	}

	/** The next screen the app asked for, of this type. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(AppDriver driver, Class<T> type) throws Exception {
		driver.idle();
		Intent intent = shadowOf(driver.app).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName(), intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return (T) driver.start(intent);
	}

	/** The screen the caller started for a result, started as the host would. */
	static <T extends Activity> T picker(AppDriver driver, Activity caller, Class<T> type) throws Exception {
		driver.idle();
		ShadowActivity.IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
		assertTrue("no " + type.getSimpleName(), r != null && r.intent.getComponent().getClassName().equals(type.getName()));
		return next(driver, type);
	}

	/** Hands the result of a picker that finished back to its caller. */
	static void back(AppDriver driver, Activity caller, Activity picker) {
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertTrue("the picker did not finish", picker.isFinishing());
		shadowOf(caller).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		driver.idle();
	}

	/** Ticks the check box of a picker's row that shows this name. */
	static void check(final AppDriver driver, final ListView list, final String name) throws Exception {
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return row(list, name) != null;
			}
		});
		row(list, name).findViewById(R.id.selection_check).performClick();
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) v.findViewById(R.id.selection_name);
			if (t != null && name.equals(t.getText().toString()))
				return v;
		}
		return null;
	}
}
