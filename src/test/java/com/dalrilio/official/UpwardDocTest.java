/*
 * Drives the release screen as account 20001 from the office grid. It fills number, title and
 * content, picks 教务处 as the sending organisation, then releases. The first release has no kind
 * radio checked and must be refused with a toast before the second goes through to the chosen next
 * handler. The result is then checked from the server side: as 20002, the test asks for the newest
 * waiting, unread document of doctype 13 and reads its detail.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.R;

/**
 * 王老师 releases an upward document (上行公文: its number and kind, 申请, required) to 张主任 to
 * proofread; the proofreader sees it as an application (papers_type 2).
 */
@RunWith(RobolectricTestRunner.class)
public class UpwardDocTest {

	@Test
	public void anUpwardApplicationIsReleased() throws Exception {
		final AppDriver driver = new AppDriver();
		// Position 3 of the office grid is the item this flow relies on to reach
		// DocManagerActivity.
		OfficialActivity office = Office.open(driver, "20001");
		Office.tap((GridView) office.findViewById(R.id.gv_official), 3);
		DocManagerActivity docs = Office.next(driver, DocManagerActivity.class);
		docs.findViewById(R.id.main_header_function).performClick();
		ReleaseDocActivity release = Office.next(driver, ReleaseDocActivity.class);
		((EditText) release.findViewById(R.id.et_doc_numValue)).setText("教务〔2026〕3号");
		((EditText) release.findViewById(R.id.et_doc_titleValue)).setText("申请添置投影仪");
		((EditText) release.findViewById(R.id.edit_content)).setText("初一(1)班投影仪损坏。");
		release.findViewById(R.id.iv_select_sendOrg).performClick();
		OrgSelectionSingleActivity org = Office.picker(driver, release, OrgSelectionSingleActivity.class);
		Office.check(driver, (ListView) org.findViewById(R.id.selection_lv_bu), "教务处");
		org.findViewById(R.id.task_release).performClick();
		Office.back(driver, release, org);
		release.findViewById(R.id.doc_release).performClick();
		assertEquals("有选项为空!", ShadowToast.getTextOfLatestToast()); // no kind chosen

		((RadioButton) release.findViewById(R.id.send_homework)).setChecked(true);
		// Checking send_homework supplies the missing kind. This second release then passes the
		// empty-field check and asks for a next handler, which is picked by name.
		release.findViewById(R.id.doc_release).performClick();
		Office.pickNext(driver, release, "张主任");
		Office.finished(driver, release, "发送成功。");

		// what 张主任's phone is then given to proofread
		String boss = Office.otherPhone("20002");
		// Only the first entry of page 1 is read. The test therefore relies on the freshly
		// released document being the one waiting and unread for 20002.
		String docid = Office.get("20002", boss, "get_doc_list", "doctype", "13", "page", "1", "viewtype", "wait,unread")
				.getJSONArray("data").getJSONObject(0).getString("id");
		JSONObject doc = Office.get("20002", boss, "get_doc_detail", "doctype", "13", "docid", docid).getJSONObject("data");
		assertEquals("申请添置投影仪", doc.getString("title"));
		assertEquals(2, doc.getInt("papers_type"));
		assertEquals("教务〔2026〕3号", doc.getString("papers_number"));
	}
}
