/*
 * Marks a report as "20002". The task, its acceptance and the report are created by posting
 * straight to the server under two phone identities. The test then opens 我收到的汇报 and checks that
 * the first row has handle 1. In TaskMarkActivity a mark of 12 on a score of 10 is refused, while
 * 9 is accepted. After a refresh the row's handle becomes 2.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * 张主任 marks 王老师's report (王老师 reports from his phone) in 我收到的汇报 → TaskMarkActivity →
 * report_mark; a mark above the task's score is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskMarkTest {

	@Test
	public void aReportIsMarkedWithinTheTasksScore() throws Exception {
		final AppDriver driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		// Two phone values, so the task is sent as "20002" and accepted and reported as "20001".
		String boss = Office.otherPhone("20002"), teacher = Office.otherPhone("20001");
		// The score of 10 set here is the maximum that the mark screen enforces below.
		assertTrue(Office.post("20002", boss, "task_crt", new JSONObject().put("nextprocess", "process").put("fld_type", 2)
				.put("fld_subtype", 1).put("fld_title", "出期末试卷").put("fld_content", "四套。").put("fld_score", "10")
				.put("fld_begintime", "2026-12-14 08:00").put("fld_finishtime", "2026-12-18 17:00")
				.put("fld_sendto_users", "20001").put("fujian", "none")).getBoolean("result"));
		// Takes the taskid of the first entry of the receiver's first page, which is the only task
		// posted here.
		String taskid = Office.get("20001", teacher, "get_myreceive_tasklist", "page", "1").getJSONArray("data")
				.getJSONObject(0).getString("taskid");
		// The task is accepted before report_crt, which posts the report text checked in
		// TaskMarkActivity.
		assertTrue(Office.post("20001", teacher, "task_accept", new JSONObject().put("taskid", taskid)).getBoolean("result"));
		assertTrue(Office.post("20001", teacher, "report_crt", new JSONObject().put("taskid", taskid).put("nextprocess", "send")
				.put("fld_content", "已出好。").put("fld_plan_time", "2026-12-18 17:00").put("fld_fact_time", "2026-12-17 10:00")
				.put("fujian", "none")).getBoolean("result"));

		Office.tap((GridView) office.findViewById(R.id.gv_official), 1);
		MyTaskActivity tasks = Office.next(driver, MyTaskActivity.class);
		tasks.findViewById(R.id.accept_report).performClick();
		final TaskDetailsActivity reports = Office.next(driver, TaskDetailsActivity.class);
		final ListView list = (ListView) reports.findViewById(R.id.task_details_list);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int row = list.getHeaderViewsCount();
		assertEquals(1, ((TaskDetailsBean) list.getAdapter().getItem(row)).getHandle());
		// Clicks with a view built by getView at the header-adjusted position, because the row may
		// not have been laid out.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		final TaskMarkActivity mark = Office.next(driver, TaskMarkActivity.class);
		// Both the score and the report text must have loaded before marking; otherwise the limit
		// check could run against an empty score.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "10".equals(((TextView) mark.findViewById(R.id.details_item_from_score)).getText().toString())
						&& "已出好。".equals(((TextView) mark.findViewById(R.id.task_report_edit)).getText().toString());
			}
		});
		((EditText) mark.findViewById(R.id.mark_num)).setText("12");
		mark.findViewById(R.id.issue_task).performClick();
		assertEquals("分数不能超过最大数值。", ShadowToast.getTextOfLatestToast());
		((EditText) mark.findViewById(R.id.mark_num)).setText("9");
		mark.findViewById(R.id.issue_task).performClick();
		Office.finished(driver, mark, "打分成功。");

		// A refresh is needed for the list to show the marked report's handle of 2.
		reports.onDownPullRefresh();
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
						&& ((TaskDetailsBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getHandle() == 2;
			}
		});
	}
}
