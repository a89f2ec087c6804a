/*
 * Searches from two places, as "20002". The documents and tasks to find are created beforehand by
 * posting straight to the server with another phone's identity. The search and rows helpers share
 * the driver field; search requires exactly one matching row and returns its item. Twelve extra
 * documents then show paging of ten rows per load and what happens when the word in the box
 * changes between loads.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;

/**
 * SearchActivity finds documents by a word of their title (get_doc_list with srhkey), and
 * from 我发布的任务 the tasks (get_mysend_tasklist with srhkey).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set when the test starts and used by rows and search.
	 */
	private AppDriver driver;

	@Test
	public void documentsAndTasksAreFoundByTitle() throws Exception {
		driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		// The posts below are made under this phone value rather than through the app's screens.
		String phone = Office.otherPhone("20002");
		// Each doc_crt reply's result must be true, or the searches below would have nothing to
		// find.
		for (String title : new String[] { "期末考试安排", "寒假放假通知" })
			assertTrue(Office.post("20002", phone, "doc_crt", new JSONObject().put("doctype", 11).put("nextprocess", "process")
					.put("fld_next_process_userid", 20002).put("orgid", 3).put("fld_title", title).put("fld_content", "见附件。")
					.put("fld_doc_orgid", 3).put("fujian", "none").put("fld_sendto_orgs", "3").put("fld_sendto_users", ""))
					.getBoolean("result"));
		for (String title : new String[] { "出期末试卷", "打扫办公室" })
			assertTrue(Office.post("20002", phone, "task_crt", new JSONObject().put("nextprocess", "process").put("fld_type", 2)
					.put("fld_subtype", 1).put("fld_title", title).put("fld_content", "请按时完成。").put("fld_score", "10")
					.put("fld_begintime", "2026-12-14 08:00").put("fld_finishtime", "2026-12-18 17:00")
					.put("fld_sendto_users", "20001").put("fujian", "none")).getBoolean("result"));

		Office.tap((GridView) office.findViewById(R.id.gv_official), 0);
		DocManagerActivity docs = Office.next(driver, DocManagerActivity.class);
		docs.findViewById(R.id.ly_search).performClick();
		SearchActivity found = Office.next(driver, SearchActivity.class);
		// 期末 must match exactly one document at this point: 期末考试安排 and not 寒假放假通知.
		DocBean doc = (DocBean) search(found, "期末");
		assertEquals("期末考试安排", doc.getTitle());
		assertEquals("教务处", doc.getReceiver());

		// More than a page (10): after 教研, the box says 通知 and the list is scrolled to its end twice.
		for (int i = 1; i <= 12; i++)
			assertTrue(Office.post("20002", phone, "doc_crt", new JSONObject().put("doctype", 11).put("nextprocess", "process")
					.put("fld_next_process_userid", 20002).put("orgid", 3).put("fld_title", "教研通知" + i).put("fld_content", "见附件。")
					.put("fld_doc_orgid", 3).put("fujian", "none").put("fld_sendto_orgs", "3").put("fld_sendto_users", ""))
					.getBoolean("result"));
		EditText box = (EditText) found.findViewById(R.id.et_search);
		box.setText("教研");
		found.findViewById(R.id.btn_search).performClick();
		assertEquals(10, rows(found));
		// The box is changed without tapping 搜索. The first onLoadingMore then yields 10 rows, not
		// 20, so loading more with a new word starts again from 通知's first page. The second load
		// adds the remaining 3 of its 13 matches: 12 教研通知 plus 寒假放假通知.
		box.setText("通知");
		found.onLoadingMore(); // scrolled to the footer
		assertEquals(10, rows(found)); // 通知's first page
		found.onLoadingMore();
		assertEquals(13, rows(found)); // and its second: 教研通知 1-12 and 寒假放假通知

		// Tile 1 leads to MyTaskActivity. Its release_task button opens the sent tasks, and that
		// screen's search button opens SearchActivity over tasks.
		Office.tap((GridView) office.findViewById(R.id.gv_official), 1);
		MyTaskActivity tasks = Office.next(driver, MyTaskActivity.class);
		tasks.findViewById(R.id.release_task).performClick();
		TaskDetailsActivity sent = Office.next(driver, TaskDetailsActivity.class);
		sent.findViewById(R.id.task_add_search).performClick();
		// Among the tasks only 出期末试卷 contains 期末, so exactly one row is expected even though a
		// document with that word exists.
		DocBean task = (DocBean) search(Office.next(driver, SearchActivity.class), "期末");
		assertEquals("出期末试卷", task.getTitle());
	}

	/** Waits for the loading dialog to go; the list's rows. */
	private int rows(SearchActivity search) throws Exception {
		// Waits only on ShadowDialog.getLatestDialog, so a load must have shown a dialog before
		// this is called.
		final ListView list = (ListView) search.findViewById(R.id.listview);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Header and footer views are part of the adapter's count, so they are subtracted to get
		// the data rows; the loading footer would otherwise add to the number.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Types the word, taps 搜索 and waits for the one row found. */
	private Object search(SearchActivity search, String word) throws Exception {
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
		final ListView list = (ListView) search.findViewById(R.id.listview);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// Holds once at least one data row exists beyond the headers and footers.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first data row sits right after the headers, at index getHeaderViewsCount().
		return list.getAdapter().getItem(list.getHeaderViewsCount());
	}
}
