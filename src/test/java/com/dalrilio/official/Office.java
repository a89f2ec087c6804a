package com.dalrilio.official;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.Callable;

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
}
