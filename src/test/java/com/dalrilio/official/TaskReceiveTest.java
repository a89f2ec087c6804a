/*
 * Acts as "20001" on two tasks that are created by posting as "20002". The received list is
 * reopened by title before each step, and the handle value is checked at each point: 0 before
 * answering, 1 after accepting, 3 after reporting. One task is refused and the other accepted in
 * MissionDetailsActivity. The report is refused while its text is empty and then sent. Under
 * 我汇报的任务 the same report shows read-only.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.official.bean.TaskDetailsBean;

/**
 * 王老师 gets two tasks from 张主任 (sent from his phone): refuses one and accepts the other in
 * MissionDetailsActivity (task_refuse / task_accept), then reports on it (TaskReportActivity →
 * report_crt; an empty report is refused), after which it is listed as reported and shown read-only
 * under 我汇报的任务 (get_report_detail).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskReceiveTest {
	/**
	 * Set when the test starts; the helpers use it to reach Office.
	 */
	private AppDriver driver;
	/**
	 * The list that open and row search. It is replaced together with received when 我汇报的任务 is
	 * opened.
	 */
	private ListView list;
	private TaskDetailsActivity received;

	@Test
	public void aTaskIsRefusedAnotherAcceptedAndReported() throws Exception {
		driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20001");
		String boss = Office.otherPhone("20002");
		// Both tasks go to "20001" with score 10, which the report screen later shows.
		for (String title : new String[] { "值周", "出期末试卷" })
			assertTrue(Office.post("20002", boss, "task_crt", new JSONObject().put("nextprocess", "process").put("fld_type", 2)
					.put("fld_subtype", 1).put("fld_title", title).put("fld_content", "请按时完成。").put("fld_score", "10")
					.put("fld_begintime", "2026-12-14 08:00").put("fld_finishtime", "2026-12-18 17:00")
					.put("fld_sendto_users", "20001").put("fujian", "none")).getBoolean("result"));

		Office.tap((GridView) office.findViewById(R.id.gv_official), 1);
		MyTaskActivity tasks = Office.next(driver, MyTaskActivity.class);
		tasks.findViewById(R.id.accept_task).performClick();
		received = Office.next(driver, TaskDetailsActivity.class);
		list = (ListView) received.findViewById(R.id.task_details_list);

		// 值周 is expected in state 0 before it is answered.
		MissionDetailsActivity refuse = open("值周", 0, MissionDetailsActivity.class);
		refuse.findViewById(R.id.task_refuse).performClick();
		handled(refuse);
		// The toast is read only after the accept/refuse bar has gone, that is, after the server's
		// reply.
		assertEquals("已拒绝。", ShadowToast.getTextOfLatestToast());
		MissionDetailsActivity accept = open("出期末试卷", 0, MissionDetailsActivity.class);
		accept.findViewById(R.id.task_accept).performClick();
		handled(accept);
		assertEquals("接收成功。", ShadowToast.getTextOfLatestToast());

		// After acceptance, the same row in state 1 opens TaskReportActivity instead of
		// MissionDetailsActivity.
		final TaskReportActivity report = open("出期末试卷", 1, TaskReportActivity.class);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "10".equals(((TextView) report.findViewById(R.id.details_item_from_score)).getText().toString());
			}
		});
		// The report text is still empty, so nothing is sent.
		report.findViewById(R.id.issue_task).performClick();
		assertEquals("请输入汇报内容。", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.task_report_edit)).setText("试卷已出好，共四套。");
		report.findViewById(R.id.task_add_stoptime).performClick();
		// Confirms the wheel popup with its current value for the stop time.
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
		report.findViewById(R.id.issue_task).performClick();
		Office.finished(driver, report, "汇报成功。");
		// row refreshes the received list, so the handle shown is the server's after the report.
		assertEquals(3, row("出期末试卷").getHandle());

		// 我汇报的任务 shows the report read-only (get_report_detail)
		tasks.findViewById(R.id.report_task).performClick();
		// received and list are swapped to the report list here, and the helpers read these
		// fields.
		received = Office.next(driver, TaskDetailsActivity.class);
		list = (ListView) received.findViewById(R.id.task_details_list);
		final TaskReportActivity reported = open("出期末试卷", 1, TaskReportActivity.class);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "试卷已出好，共四套。".equals(((TextView) reported.findViewById(R.id.task_report_edit)).getText().toString());
			}
		});
		// Both the hidden send bar and the disabled text field show that a reported task cannot be
		// resubmitted here.
		assertEquals(View.GONE, reported.findViewById(R.id.issue_task_l).getVisibility());
		assertFalse(reported.findViewById(R.id.task_report_edit).isEnabled());
	}

	/** The received tasks, refreshed: the row of this task, in this state, opens this screen. */
	private <T extends android.app.Activity> T open(String title, int state, Class<T> screen) throws Exception {
		// Refreshes and finds the row first, so the state assertion uses current data.
		TaskDetailsBean task = row(title);
		assertEquals(state, task.getHandle());
		int i = list.getHeaderViewsCount();
		// Searches by identity from the first data row. row took task from this same adapter, so a
		// matching index exists unless the adapter changes in between.
		while (list.getAdapter().getItem(i) != task)
			i++;
		// Clicks with a view built by getView at the found position; Office.next then expects the
		// screen class that this state opens.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		return Office.next(driver, screen);
	}

	private TaskDetailsBean row(final String title) throws Exception {
		// Every lookup starts with a refresh, so the returned row reflects the server's current
		// handle.
		received.onDownPullRefresh();
		// A one-element array lets the anonymous Callable hand back the row it found.
		final TaskDetailsBean[] found = new TaskDetailsBean[1];
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// Rows that are not TaskDetailsBean, such as headers or footers, are skipped. If
				// several rows share the title, the last one wins because found[0] is overwritten.
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (list.getAdapter().getItem(i) instanceof TaskDetailsBean
							&& title.equals(((TaskDetailsBean) list.getAdapter().getItem(i)).getTitle()))
						found[0] = (TaskDetailsBean) list.getAdapter().getItem(i);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The accept/refuse bar goes once the server has taken the answer. */
	private void handled(final MissionDetailsActivity details) throws Exception {
		// The condition holds once task_handle_layout is GONE; the toast checked afterwards is
		// only read after that.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.task_handle_layout).getVisibility() == View.GONE;
			}
		});
	}
}
