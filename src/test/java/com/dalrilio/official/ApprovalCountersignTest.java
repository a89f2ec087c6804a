/*
 * Runs an approval document through every stage until it is sent. Account 20002 creates it from
 * the document manager and picks 张主任 as the next handler. Each later stage is opened from the
 * waiting list by title and status: 12 for proofreading, 13 for review and 14 for the countersign
 * opinion. Review picks the countersigners, the countersigner submits an opinion, and the
 * refreshed all-documents list must give status 18 for its first data row. Each Callable is passed
 * to Office.until, which holds the test until that screen's condition is true.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;

/**
 * An approval (审批事项, no receivers) reviewed as a countersign (会签: the countersigners picked
 * many at once), then the countersigner's opinion (PermissionActivity, shenpi_way 3 → doc_pizhun
 * "yijian") closes it: it is sent (status 18).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalCountersignTest {

	@Test
	public void anApprovalIsCountersigned() throws Exception {
		final AppDriver driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		// Item 2 of the official grid opens the document manager.
		Office.tap((GridView) office.findViewById(R.id.gv_official), 2);
		DocManagerActivity docs = Office.next(driver, DocManagerActivity.class);
		docs.findViewById(R.id.main_header_function).performClick();
		InformationAddActivity add = Office.next(driver, InformationAddActivity.class);
		((EditText) add.findViewById(R.id.inf_title)).setText("购买实验器材");
		((EditText) add.findViewById(R.id.inf_content)).setText("物理实验室需添置器材。");
		add.findViewById(R.id.task_release).performClick();
		Office.pickNext(driver, add, "张主任");
		Office.finished(driver, add, "发送成功。");

		ComfirmActivity proofread = Office.openWaiting(driver, docs, "购买实验器材", "12", ComfirmActivity.class);
		// The check reads the static comfirmActivity and needs it set and its title field filled
		// from the document before release is pressed.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return ComfirmActivity.comfirmActivity != null && "购买实验器材".equals(
						((EditText) ComfirmActivity.comfirmActivity.findViewById(R.id.et_title)).getText().toString());
			}
		});
		proofread.findViewById(R.id.task_release).performClick();
		Office.pickNext(driver, proofread, "张主任");
		Office.finished(driver, proofread, "发送成功。");

		ApproveDetailActivity review = Office.openWaiting(driver, docs, "购买实验器材", "13", ApproveDetailActivity.class);
		((EditText) review.findViewById(R.id.et_advice)).setText("请会签");
		review.findViewById(R.id.txt_sign).performClick();
		PersonnelSelectionSingleActivity signers = Office.picker(driver, review, PersonnelSelectionSingleActivity.class);
		Office.check(driver, (ListView) signers.findViewById(R.id.selection_lv), "张主任");
		signers.findViewById(R.id.task_release).performClick();
		// Office.back returns from the picker to the review screen before that screen's finish is
		// checked.
		Office.back(driver, review, signers);
		Office.finished(driver, review, "审阅已发出");

		final PermissionActivity countersign = Office.openWaiting(driver, docs, "购买实验器材", "14", PermissionActivity.class);
		// The opinion is typed only after the button reads 提交意见.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "提交意见".equals(((TextView) countersign.findViewById(R.id.txt_sign)).getText().toString());
			}
		});
		((EditText) countersign.findViewById(R.id.et_advice)).setText("同意购买");
		countersign.findViewById(R.id.txt_sign).performClick();
		Office.finished(driver, countersign, "批准已发出！");

		// The all tab is chosen and refreshed so that the document's final status is loaded.
		docs.findViewById(R.id.txt_all).performClick();
		docs.onDownPullRefresh();
		final ListView all = Office.docList(docs, 0);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				// True once the adapter holds more than its header and footer views, that is, at
				// least one document row.
				return all.getAdapter().getCount() > all.getHeaderViewsCount() + all.getFooterViewsCount();
			}
		});
		// The first data row follows the headers, and its state must be 18.
		assertEquals("18", ((DocBean) all.getAdapter().getItem(all.getHeaderViewsCount())).getState());
	}
}
