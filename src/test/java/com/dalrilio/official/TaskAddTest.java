/*
 * Adds a task as "20002" from MyTaskActivity's header button. Two types are picked in
 * TypeSelectActivity and a start time from the wheel popup, and release is refused while the stop
 * time is empty. After the stop time and 王老师 are filled in, the send succeeds and the task is the
 * first row of the sent list with handle 1. The type and time helpers share the driver field.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.official.bean.TaskDetailsBean;

/**
 * 张主任 adds a task from 我的任务 (types, score, the wheel date picker's times, an executor he
 * manages from get_my_manage_members → task_crt); it is refused while a field is empty, and then
 * listed under 我发布的任务.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAddTest {
	/**
	 * Set when the test starts and used by the type helper and the time helper.
	 */
	private AppDriver driver;

	@Test
	public void aTaskIsAddedAndListedAsSent() throws Exception {
		driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		Office.tap((GridView) office.findViewById(R.id.gv_official), 1);
		MyTaskActivity tasks = Office.next(driver, MyTaskActivity.class);
		tasks.findViewById(R.id.main_header_function).performClick();
		TaskAddActivity add = Office.next(driver, TaskAddActivity.class);
		((EditText) add.findViewById(R.id.task_add_title)).setText("整理期末试卷");
		((EditText) add.findViewById(R.id.task_add_content)).setText("周五前装订好。");
		((EditText) add.findViewById(R.id.task_add_num)).setText("10");
		type(add, R.id.task_add_type, "随机任务");
		type(add, R.id.task_add_type2, "单项任务");
		time(add, R.id.task_add_starttime);
		// Only the start time is set here, so the empty stop time makes release show 有选项为空!.
		add.findViewById(R.id.task_release).performClick();
		assertEquals("有选项为空!", ShadowToast.getTextOfLatestToast());

		time(add, R.id.task_add_stoptime);
		add.findViewById(R.id.task_add_type_people).performClick();
		PersonnelSelectionManyActivity people = Office.picker(driver, add, PersonnelSelectionManyActivity.class);
		Office.check(driver, (ListView) people.findViewById(R.id.selection_lv), "王老师");
		people.findViewById(R.id.task_release).performClick();
		Office.back(driver, add, people);
		// The executor chosen in the picker must be shown on the add screen before release.
		assertEquals("王老师", ((TextView) add.findViewById(R.id.task_add_user)).getText().toString());
		add.findViewById(R.id.task_release).performClick();
		Office.finished(driver, add, "发送成功。");

		tasks.findViewById(R.id.release_task).performClick();
		TaskDetailsActivity sent = Office.next(driver, TaskDetailsActivity.class);
		final ListView list = (ListView) sent.findViewById(R.id.task_details_list);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		TaskDetailsBean task = (TaskDetailsBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("整理期末试卷", task.getTitle());
		// The new task is expected at index getHeaderViewsCount(), the first data row, with handle
		// value 1.
		assertEquals(1, task.getHandle());
	}

	/** A type picked in TypeSelectActivity. */
	private void type(TaskAddActivity add, int row, String name) throws Exception {
		// Opens TypeSelectActivity from the given row and taps every row labelled name, since the
		// loop has no break. It then returns the choice to add.
		add.findViewById(row).performClick();
		TypeSelectActivity select = Office.picker(driver, add, TypeSelectActivity.class);
		ListView types = (ListView) select.findViewById(R.id.lv_type);
		for (int i = 0; i < types.getAdapter().getCount(); i++)
			if (name.equals(((TextView) types.getAdapter().getView(i, null, types).findViewById(R.id.question_bank_text)).getText().toString()))
				Office.tap(types, i);
		Office.back(driver, add, select);
	}

	/** A time taken as the wheel date picker offers it (now). */
	private void time(TaskAddActivity add, int row) {
		// The click shows a PopupWindow, which is found as the app's latest one. tv_ensure takes
		// whatever the wheels show when the popup opens.
		add.findViewById(row).performClick();
		PopupWindow popup = shadowOf(driver.app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_ensure).performClick();
	}
}
