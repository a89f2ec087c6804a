/*
 * Releases a downward document as "20002" through ReleaseDocActivity. The first attempt leaves the
 * source field empty and is refused with 有选项为空!; the second fills it, picks a person and a sending
 * organisation, and sends to 张主任. The same activity class then opens at status "12" with the
 * stored fields, is sent on again, and the document is expected next at status "13" in
 * ApproveDetailActivity.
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
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.R;

/**
 * A downward document is released (ReleaseDocActivity add=1 → doc_crt), refused while a
 * field is empty, then proofread (ReleaseDocActivity on the 校对 step → doc_edit) and so goes on to review.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDocTest {

	@Test
	public void aDownwardDocumentIsReleasedAndProofread() throws Exception {
		final AppDriver driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		// Tile 4 also leads to DocManagerActivity, but there the header button opens
		// ReleaseDocActivity.
		Office.tap((GridView) office.findViewById(R.id.gv_official), 4);
		DocManagerActivity docs = Office.next(driver, DocManagerActivity.class);
		docs.findViewById(R.id.main_header_function).performClick();
		ReleaseDocActivity release = Office.next(driver, ReleaseDocActivity.class);
		((EditText) release.findViewById(R.id.et_doc_numValue)).setText("实验中学〔2026〕12号");
		((EditText) release.findViewById(R.id.et_doc_titleValue)).setText("关于寒假安排的通知");
		((EditText) release.findViewById(R.id.edit_content)).setText("一月二十日起放寒假。");
		// Number, title and content are set, but edit_view_laiyuan is still empty, so release is
		// refused.
		release.findViewById(R.id.doc_release).performClick();
		assertEquals("有选项为空!", ShadowToast.getTextOfLatestToast());

		((EditText) release.findViewById(R.id.edit_view_laiyuan)).setText("市教育局");
		release.findViewById(R.id.task_add_type_people).performClick();
		PersonnelSelectionManyActivity many = Office.picker(driver, release, PersonnelSelectionManyActivity.class);
		// People are ticked in selection_lv directly, with no organisation tab, so the choice
		// holds a person.
		Office.check(driver, (ListView) many.findViewById(R.id.selection_lv), "王老师");
		many.findViewById(R.id.task_release).performClick();
		Office.back(driver, release, many);
		release.findViewById(R.id.iv_select_sendOrg).performClick();
		OrgSelectionSingleActivity org = Office.picker(driver, release, OrgSelectionSingleActivity.class);
		Office.check(driver, (ListView) org.findViewById(R.id.selection_lv_bu), "校长室");
		org.findViewById(R.id.task_release).performClick();
		Office.back(driver, release, org);
		release.findViewById(R.id.doc_release).performClick();
		Office.pickNext(driver, release, "张主任");
		Office.finished(driver, release, "发送成功。");

		final ReleaseDocActivity proofread = Office.openWaiting(driver, docs, "关于寒假安排的通知", "12", ReleaseDocActivity.class);
		// doc_user showing 王老师 marks the reopened document as loaded. The sender and source are
		// asserted only after that.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "王老师".equals(((TextView) proofread.findViewById(R.id.doc_user)).getText().toString());
			}
		});
		assertEquals("校长室", ((TextView) proofread.findViewById(R.id.txt_sender)).getText().toString());
		assertEquals("市教育局", ((EditText) proofread.findViewById(R.id.edit_view_laiyuan)).getText().toString());
		proofread.findViewById(R.id.doc_release).performClick();
		Office.pickNext(driver, proofread, "张主任");
		Office.finished(driver, proofread, "发送成功。");
		// Opening it at status "13" as ApproveDetailActivity is the check that proofreading moved
		// the document on.
		Office.openWaiting(driver, docs, "关于寒假安排的通知", "13", ApproveDetailActivity.class);
	}
}
