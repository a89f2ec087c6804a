/*
 * Opens the profile screen as 10001 and edits each field through its own route: text rows through
 * a shared editor, sex by a toggle, and region and school through list screens. Grade and class
 * use a shared dialog, and the face is set from the camera and from the album. Changing the region
 * clears school and grade, so saving is refused until each is chosen again. After saving, the test
 * reads back the user info the app holds from the server's answers.
 */
package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.space.Gallery;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/**
 * The profile screen from the me tab: nickname and signature (with their length limits),
 * sex, region, school, grade and class, a face from the camera and one from the album; saved, the
 * server's later answers show it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/**
	 * A field so pick can idle without a driver parameter.
	 */
	private AppDriver driver;

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the row's text editor, types, and confirms. The same update_auto_edit field and
	 * update_auto_bt button serve every row opened this way.
	 */
	private void edit(SettingInformationActivity info, int row, String typed) {
		info.findViewById(row).performClick();
		((EditText) info.findViewById(R.id.update_auto_edit)).setText(typed);
		info.findViewById(R.id.update_auto_bt).performClick();
	}

	/**
	 * Clicks a list item through the shadow, then idles so the follow-up screen or server answer
	 * is processed.
	 */
	private void pick(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		driver.idle();
	}

	@Test
	public void profileIsEditedAndSaved() throws Exception {
		driver = new AppDriver();
		// Registers block counts for external storage so code checking free space sees 50000 free
		// blocks. The album picture below is placed under that same directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		// the first opening fetches the region list (citys.xml) that the screen reads
		top.findViewById(R.id.setting_school).performClick();
		// The first visit is left at once, only to trigger that fetch. The second visit, below, is
		// the one tested.
		driver.next().findViewById(R.id.main_header_back).performClick();
		driver.idle();
		top.findViewById(R.id.setting_school).performClick();
		SettingInformationActivity info = (SettingInformationActivity) driver.next();
		assertEquals("山东省日照市东港区  ", text(info, R.id.school_area_name));
		assertEquals("日照市实验中学  ", text(info, R.id.school_school_name));

		// The 13-character nickname is cut to its first 10, as the next assertion shows.
		edit(info, R.id.nickname_layout, "李小明同学李小明同学李小明");
		assertEquals("李小明同学李小明同学", text(info, R.id.setting_nickname));
		edit(info, R.id.autograph_layout, "好好学习天天向上");
		assertEquals("好好学习天天向上", text(info, R.id.setting_autograph));
		// One click switches the sex to 女, which the final check sees saved as 0.
		info.findViewById(R.id.sex_tv).performClick();
		assertEquals("女", text(info, R.id.sex_text));

		// region: province, city, district; then the school is asked for again
		info.findViewById(R.id.school_area).performClick();
		Activity city = driver.next();
		ListView cities = (ListView) city.findViewById(R.id.setting_city_list);
		// Three picks of item 0 walk province, city and district; the third closes the screen. The
		// saved city ends as 371102.
		pick(cities, 0);
		pick(cities, 0);
		pick(cities, 0);
		assertTrue(city.isFinishing());
		// The new region cleared the school, so saving is refused until one is picked again. The
		// same happens with grade next.
		info.findViewById(R.id.main_header_function).performClick();
		assertEquals("请先选择学校。", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.school_school).performClick();
		Activity school = driver.next();
		pick((ListView) school.findViewById(R.id.setting_school_list), 0);
		assertEquals("日照市实验中学  ", text(info, R.id.school_school_name));
		info.findViewById(R.id.main_header_function).performClick();
		assertEquals("请先选择年级。", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.school_grade).performClick();
		// Grade and class lists live in a dialog held by OverallSituation. Position 6 in the grade
		// list is 初一.
		pick((ListView) OverallSituation.schoolDialogSure.findViewById(R.id.dialog_list), 6);
		assertEquals("初一", text(info, R.id.school_grade_name));
		info.findViewById(R.id.school_class).performClick();
		pick((ListView) OverallSituation.schoolDialogSure.findViewById(R.id.dialog_list), 0);
		assertEquals("1班", text(info, R.id.school_class_name));

		// face from the camera
		ClsNet lnet = Control.getSingleton().lnet;
		String face = lnet.data_LoginRenlelin.face;
		info.findViewById(R.id.face_layout).performClick();
		info.findViewById(R.id.camera_bt).performClick();
		Activity camera = driver.next();
		camera.findViewById(R.id.btn_shutter_camera).performClick();
		driver.idle();
		camera.findViewById(R.id.btn_shutter_ok).performClick();
		driver.idle();
		assertTrue(!lnet.data_LoginRenlelin.face.equals(face));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) info.findViewById(R.id.photo_iv)).getDrawable();
		// The bitmap shown must be the very one OverallSituation.PHOTO_IV holds.
		assertEquals(OverallSituation.PHOTO_IV, shown.getBitmap());

		// face from the album: the picked picture goes up as the camera's does, and adds no class row
		face = lnet.data_LoginRenlelin.face;
		// The child count of add_setting is recorded because the album result must not add a class
		// row.
		int rows = ((LinearLayout) info.findViewById(R.id.add_setting)).getChildCount();
		// Gallery.add makes this file the picture the album grid offers, so item 0 picks it.
		Gallery.add(Environment.getExternalStorageDirectory() + "/renlelin/.face/feng.png");
		info.findViewById(R.id.face_layout).performClick();
		info.findViewById(R.id.photo_album_bt).performClick();
		Activity album = driver.next();
		((GridView) album.findViewById(R.id.photoselector_grid)).performItemClick(null, 0, 0);
		// The album's result is delivered to info by hand, with the album's own result code and
		// intent, as if it had returned.
		shadowOf(info).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		driver.idle();
		assertTrue(!lnet.data_LoginRenlelin.face.equals(face));
		// Compared by identity: a new drawable must replace the camera one.
		assertTrue(shown != ((ImageView) info.findViewById(R.id.photo_iv)).getDrawable());
		assertEquals(rows, ((LinearLayout) info.findViewById(R.id.add_setting)).getChildCount());

		// Saving now finishes the screen. The values checked below are trimmed because the stored
		// fields may carry padding.
		info.findViewById(R.id.main_header_function).performClick();
		driver.idle();
		assertTrue(info.isFinishing());
		assertEquals("李小明同学李小明同学", lnet.data_UserBaseInfo.username.trim());
		assertEquals("好好学习天天向上", lnet.data_UserBaseInfo.mood.trim());
		assertEquals(0, lnet.data_UserBaseInfo.sex);
		assertEquals("371102", lnet.data_UserBaseInfo.city.trim());
	}
}
