/*
 * Drives one notice through every document screen, acting throughout as "20002". Each step sends
 * the notice on and then reopens it from the DocManagerActivity list by title and status, so every
 * screen checks what the previous one stored. The fields driver and docs are set at the start of
 * the test method. The helpers pickNext, finished and open depend on both fields and only work
 * after that point. The camera photos are made by tapping the camera screen's shutter. The
 * proofreading step checks that each shown photo decodes to a pixel whose red channel is close to
 * that of Color.GRAY.
 */
package com.dalrilio.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.dalrilio.AppDriver;
import com.dalrilio.CameraActivity;
import com.dalrilio.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.renlelin.util.LoadProgressDialog;

/**
 * A notice goes its whole way through the documents' screens: drafted with its receivers,
 * sending unit, two camera photos and proofreader (InformationAdd → the photos' uploads → doc_crt),
 * proofread (Comfirm, where both photos are opened → doc_edit), reviewed (ApproveDetail → doc_shenyue;
 * an empty opinion is refused), approved (Permission → doc_pizhun) and signed for (ApproveSign →
 * doc_qianshou); each step puts it in the next handler's 未处理 list. 张主任 holds every step of notices.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentFlowTest {
	/**
	 * Set when the test starts and read by every private helper below.
	 */
	private AppDriver driver;
	/**
	 * The document list that open reopens each step from, and that is refreshed at the end to show
	 * nothing is left waiting.
	 */
	private DocManagerActivity docs;

	@Test
	public void aNoticeIsDraftedProofreadReviewedApprovedAndSigned() throws Exception {
		driver = new AppDriver();
		OfficialActivity office = Office.open(driver, "20002");
		// Tile 0 of the office grid leads to DocManagerActivity, whose header button opens
		// InformationAddActivity.
		Office.tap((GridView) office.findViewById(R.id.gv_official), 0);
		docs = Office.next(driver, DocManagerActivity.class);

		// draft: receivers 教务处 (an organisation), sending unit 教务处, proofreader 张主任
		docs.findViewById(R.id.main_header_function).performClick();
		InformationAddActivity add = Office.next(driver, InformationAddActivity.class);
		((EditText) add.findViewById(R.id.inf_title)).setText("期末考试安排");
		((EditText) add.findViewById(R.id.inf_content)).setText("下周一开始期末考试。");
		// Each picker is opened from add. Office.back hands its choice back to add before the next
		// picker is used, and the sender assertion below shows that the choice arrived.
		add.findViewById(R.id.iv_select_person).performClick();
		PersonnelSelectionManyActivity many = Office.picker(driver, add, PersonnelSelectionManyActivity.class);
		// The many_bumen tab is clicked first because 教务处 is looked for in selection_lv_bu, the
		// organisation list, not in selection_lv.
		many.findViewById(R.id.many_bumen).performClick();
		Office.check(driver, (ListView) many.findViewById(R.id.selection_lv_bu), "教务处");
		many.findViewById(R.id.task_release).performClick();
		Office.back(driver, add, many);
		add.findViewById(R.id.iv_select_sendOrg).performClick();
		OrgSelectionSingleActivity org = Office.picker(driver, add, OrgSelectionSingleActivity.class);
		Office.check(driver, (ListView) org.findViewById(R.id.selection_lv_bu), "教务处");
		org.findViewById(R.id.task_release).performClick();
		Office.back(driver, add, org);
		assertEquals("教务处", ((TextView) add.findViewById(R.id.txt_sender)).getText().toString());
		// two photos from the camera go up with it (4006 for each upload, then doc_crt)
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is not there decodes to nothing, as on a device
		// Gives the external storage directory registered block counts (200000 total, 150000 free
		// and available) for any StatFs query made during the camera steps.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		add.findViewById(R.id.task_image_choice).performClick();
		final GridView taken = (GridView) add.findViewById(R.id.information_gridview);
		// One pass per photo. count is a final copy of i because the anonymous Callable can only
		// capture final locals. On pass 2 the condition needs two grid cells and no progress
		// dialog, so the first upload has finished before the camera is opened again.
		for (int i = 1; i <= 2; i++) {
			final int count = i;
			add.findViewById(R.id.camera_bt).performClick();
			CameraActivity camera = (CameraActivity) driver.next();
			camera.findViewById(R.id.btn_shutter_camera).performClick();
			// Lets the shutter's queued work run before the capture is confirmed with
			// btn_shutter_ok.
			driver.idle();
			camera.findViewById(R.id.btn_shutter_ok).performClick();
			Office.until(driver, new Callable<Boolean>() {
				public Boolean call() {
					return taken.getAdapter().getCount() == count && LoadProgressDialog.customProgressDialog == null;
				}
			});
		}
		// Sending is a three-part sequence: release, choose 张主任 as the next handler, then wait for
		// the success toast.
		add.findViewById(R.id.task_release).performClick();
		pickNext(add);
		finished(add, "发送成功。");

		// proofread: the photos came with it (fetched one after the other), and he opens both
		Activity comfirm = open("12", ComfirmActivity.class);
		Office.until(driver, text(comfirm, R.id.txt_sender, "教务处"));
		final GridView photos = (GridView) comfirm.findViewById(R.id.information_gridview);
		// Both cells must exist and the second must already have a click listener, otherwise the
		// taps below could land before the photos' fetch has wired them up.
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return photos.getChildCount() == 2 && photos.getChildAt(1).findViewById(R.id.members_item_face).hasOnClickListeners();
			}
		});
		for (int i = 0; i < 2; i++) {
			photos.getChildAt(i).findViewById(R.id.members_item_face).performClick();
			PhotoPreviewActivity preview = Office.next(driver, PhotoPreviewActivity.class);
			String shown = ((List<PhotoModel>) preview.getIntent().getSerializableExtra("photos")).get(0).getOriginalPath();
			// Only the first PhotoModel's original path is decoded. Its top-left pixel must have a
			// red channel within 3 of Color.GRAY's red.
			assertEquals(Color.red(Color.GRAY), Color.red(BitmapFactory.decodeFile(shown).getPixel(0, 0)), 3);
			// Closes the preview before the second photo is tapped.
			preview.finish();
		}
		comfirm.findViewById(R.id.task_release).performClick();
		pickNext(comfirm);
		finished(comfirm, "发送成功。");

		// review: refused without an opinion
		ApproveDetailActivity review = open("13", ApproveDetailActivity.class);
		// The first approval click is made with et_advice empty; it only raises the refusal toast
		// and sends nothing.
		review.findViewById(R.id.txt_normal_approve).performClick();
		assertEquals("请表达您的意见！", ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.et_advice)).setText("同意");
		review.findViewById(R.id.txt_normal_approve).performClick();
		pickNext(review);
		finished(review, "审阅已发出");

		// approve and publish
		PermissionActivity approve = open("14", PermissionActivity.class);
		((EditText) approve.findViewById(R.id.et_advice)).setText("批准发布");
		// Unlike the other steps, no next handler is picked after approving, so finished is called
		// straight away.
		approve.findViewById(R.id.txt_sign).performClick();
		finished(approve, "批准已发出！");

		// sign for it as a member of 教务处
		ApproveSignActivity sign = open("18", ApproveSignActivity.class);
		// rl_approve has no children until its content loads, so et_advice and txt_sign are only
		// looked up inside it after the wait.
		final ViewGroup signing = (ViewGroup) sign.findViewById(R.id.rl_approve);
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return signing.getChildCount() > 0;
			}
		});
		((EditText) signing.findViewById(R.id.et_advice)).setText("已收到");
		signing.findViewById(R.id.txt_sign).performClick();
		finished(sign, "已签收！");
		// After the signature the refreshed list shows the 当前无数据 toast, which confirms the notice
		// left the waiting list.
		docs.onDownPullRefresh();
		Office.until(driver, new Callable<Boolean>() {
			public Boolean call() {
				return "当前无数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void pickNext(Activity caller) throws Exception {
		// Every step in this flow is handed to 张主任.
		Office.pickNext(driver, caller, "张主任");
	}

	private void finished(Activity screen, String toast) throws Exception {
		Office.finished(driver, screen, toast);
	}

	private <T extends Activity> T open(String status, Class<T> screen) throws Exception {
		// Matches the row by this flow's single title and the given status, and expects the given
		// screen class to open.
		return Office.openWaiting(driver, docs, "期末考试安排", status, screen);
	}

	/**
	 * The text is read each time call runs, so the condition can turn true once the screen's data
	 * has loaded. a, id and text are final so the anonymous class can capture them.
	 */
	private static Callable<Boolean> text(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		};
	}
}
