package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.dalrilio.official.bean.DocBean;
import com.renlelin.util.CommonUtil;
import com.dalrilio.official.http.OkhttpRequest;

import cn.renlelin.ClsNet;

import org.json.JSONObject;

/** The office's way in for the tests: log in, wait for the OA table, open 办公 from the me tab. */
final class Office {
	private Office() {
	}

	/** Runs the main thread until the condition holds (the HTTP answers come from worker threads). */
	static void until(AppDriver driver, Callable<Boolean> condition) throws Exception {
		// At most 500 rounds with 10 ms sleeps, some five seconds plus the idling.
		for (int i = 0; i < 500; i++) {
			// Runs what worker threads posted to the main looper, such as HTTP answers.
			driver.idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		// One last check, which fails with "timed out".
		assertTrue("timed out", condition.call());
	}

	/** Logs in, waits for get_my_orginfo and taps the me tab's 办公 row. */
	static OfficialActivity open(final AppDriver driver, String account) throws Exception {
		TopActivity top = driver.loginAs(account, "123456");
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// The 办公 row is tapped only after get_my_orginfo has filled orgMyInfo.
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
		// getNextStartedActivity takes the intent off the queue, so each call sees the following
		// screen.
		Intent intent = shadowOf(driver.app).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName(), intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return (T) driver.start(intent);
	}

	/** The screen the caller started for a result, started as the host would. */
	static <T extends Activity> T picker(AppDriver driver, Activity caller, Class<T> type) throws Exception {
		driver.idle();
		// Only peeked: the for-result record stays for back(), while next() consumes the plain
		// started intent.
		ShadowActivity.IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
		assertTrue("no " + type.getSimpleName(), r != null && r.intent.getComponent().getClassName().equals(type.getName()));
		return next(driver, type);
	}

	/** Hands the result of a picker that finished back to its caller. */
	static void back(AppDriver driver, Activity caller, Activity picker) {
		// Takes the for-result record off the queue, so a later picker of the same caller gets its
		// own.
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertTrue("the picker did not finish", picker.isFinishing());
		// The picker's result code and intent go back to the caller as onActivityResult would get
		// them.
		shadowOf(caller).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		driver.idle();
	}

	/** Ticks the check box of a picker's row that shows this name. */
	static void check(final AppDriver driver, final ListView list, final String name) throws Exception {
		// Rows may come from the server after the picker opens.
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return row(list, name) != null;
			}
		});
		row(list, name).findViewById(R.id.selection_check).performClick();
	}

	/**
	 * Null when no row shows the name; rows without a selection_name view are skipped.
	 */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each call builds a fresh row view from the adapter, not the one on screen.
			View v = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) v.findViewById(R.id.selection_name);
			if (t != null && name.equals(t.getText().toString()))
				return v;
		}
		return null;
	}

	/** In a next-handler picker (proofreader, reviewer, approver), this user; the caller sends on the answer. */
	static void pickNext(AppDriver driver, Activity caller, String name) throws Exception {
		PersonnelSelectionSingleActivity single = picker(driver, caller, PersonnelSelectionSingleActivity.class);
		check(driver, (ListView) single.findViewById(R.id.selection_lv), name);
		single.findViewById(R.id.task_release).performClick();
		back(driver, caller, single);
	}

	/** Waits for the screen to close on the server's answer, with this toast. */
	static void finished(AppDriver driver, final Activity screen, String toast) throws Exception {
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The 未处理 tab, refreshed: its first document, with this title and status, opens this screen. */
	static <T extends Activity> T openWaiting(AppDriver driver, DocManagerActivity docs, String title, String status, Class<T> screen)
			throws Exception {
		// The 未处理 tab is refreshed, so the list shows what the last step sent.
		docs.findViewById(R.id.txt_notDeal).performClick();
		docs.onDownPullRefresh();
		final ListView list = docList(docs, 1);
		until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The first document sits right after the header views.
		int row = list.getHeaderViewsCount();
		DocBean doc = (DocBean) list.getAdapter().getItem(row);
		assertEquals(title, doc.getTitle());
		assertEquals(status, doc.getState());
		// The click position counts the header views, as the list's own positions do.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return next(driver, screen);
	}

	/** The list of a tab of the documents screen (0 全部, 1 未处理, 2 已处理). */
	@SuppressWarnings("unchecked")
	static ListView docList(DocManagerActivity docs, int tab) {
		// listviews is read by reflection; its order is the tabs' order given above.
		return ((List<ListView>) ReflectionHelpers.getField(docs, "listviews")).get(tab);
	}

	/** Another user's phone: logs in through a library connection of its own; its session key. */
	static String otherPhone(String account) {
		ClsNet net = new ClsNet(new Handler(Looper.getMainLooper()));
		// The login handle gives this connection's session key.
		return net.NConnGetSessionKey(net.NConnLogin(account, "123456", 0));
	}

	/** What that phone posts to an OA function (the URL from the app's own table); the answer. */
	static JSONObject post(String account, String key, String func, JSONObject body) throws Exception {
		String url = CommonUtil.getInstance().getOaUrlByKey(func).replace("[userid]", account).replace("[sessionkey]", key);
		return new JSONObject(OkhttpRequest.getInstance().postJson(body.toString(), url));
	}

	/** What that phone reads from an OA function, the placeholders given in pairs (the rest left empty). */
	static JSONObject get(String account, String key, String func, String... values) throws Exception {
		String url = CommonUtil.getInstance().getOaUrlByKey(func).replace("[userid]", account).replace("[sessionkey]", key);
		// Values come in name/value pairs: ("doc_id", "7") turns [doc_id] into 7; an odd count
		// throws on the last name.
		for (int i = 0; i < values.length; i += 2)
			url = url.replace("[" + values[i] + "]", values[i + 1]);
		// Every placeholder left, lower-case letters and underscores in brackets, becomes empty.
		return new JSONObject(OkhttpRequest.getInstance().httpGetString(url.replaceAll("\\[[a-z_]+\\]", "")));
	}
}
