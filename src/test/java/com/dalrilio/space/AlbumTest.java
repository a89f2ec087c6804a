package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AlbumCoverActivity;
import com.dalrilio.AlbumCreateActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.AlbumPermissionActivity;
import com.dalrilio.AppDriver;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import cn.renlelin.ClsNet;

/** From my space page, create an album (name, text, permission), edit it and its cover from its list, and delete it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Test
	public void createEditAndDeleteAnAlbum() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		top.findViewById(R.id.main_me).performClick();
		top.findViewById(R.id.information_mespace).performClick();
		InterspaceActivity space = (InterspaceActivity) driver.next();
		Page page = new Page((WebView) space.findViewById(R.id.interspace_web));
		assertTrue(page.url.contains("/mobile/me_person_zone?userid=10001"));

		// 新建相册: an empty name is refused, then name, text and 本班
		page.tap("新建相册");
		AlbumCreateActivity create = (AlbumCreateActivity) driver.next();
		create.findViewById(R.id.txt_save).performClick();
		assertEquals("相册名不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.edt_title)).setText("春游");
		((EditText) create.findViewById(R.id.edt_description)).setText("日照海边");
		create.findViewById(R.id.rl_permission).performClick();
		AlbumPermissionActivity permission = (AlbumPermissionActivity) Steps.pickFor(driver, create, AlbumPermissionActivity.class, 304);
		((ListView) permission.findViewById(R.id.selection_lv)).getChildAt(3).performClick();
		permission.findViewById(R.id.task_release).performClick();
		Steps.returnResult(driver, permission, create, 304);
		assertEquals("本班", ((TextView) create.findViewById(R.id.txt_pmsValue)).getText().toString());
		create.findViewById(R.id.txt_save).performClick();
		Steps.waitFor(driver, () -> shownSnackbar(create, "相册创建成功！"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(create.isFinishing());
		assertTrue(shadowOf((WebView) space.findViewById(R.id.interspace_web)).getLastLoadedUrl().startsWith("javascript:imgcov("));

		// my other phone puts two photos in it
		java.util.regex.Matcher id = java.util.regex.Pattern.compile("getAlbumList\\('[^']*','(\\d+)'").matcher(page.html());
		assertTrue(id.find());
		ClsNet phone = new ClsNet(new android.os.Handler(android.os.Looper.getMainLooper()));
		String a = Classmate.picture("a.png", android.graphics.Color.RED).getPath(), b = Classmate.picture("b.png", android.graphics.Color.BLUE).getPath();
		phone.NConnUploadMyPhotos(phone.NConnLogin("10001", "123456", 0), Integer.parseInt(id.group(1)), new String[] { a + "*" + a, b + "*" + b }, 2, "");

		// the album opens from the page; 更多 → 编辑相册信息 shows what the server holds
		page.tap("春游");
		AlbumListActivity list = Steps.nextCopy(driver);
		list.findViewById(R.id.album_more).performClick();
		list.findViewById(R.id.album_manage_album).performClick();
		AlbumCreateActivity edit = (AlbumCreateActivity) driver.next();
		EditText title = (EditText) edit.findViewById(R.id.edt_title);
		Steps.waitFor(driver, () -> title.isEnabled());
		assertEquals("春游", title.getText().toString());
		assertEquals("日照海边", ((EditText) edit.findViewById(R.id.edt_description)).getText().toString());
		assertEquals("本班", ((TextView) edit.findViewById(R.id.txt_pmsValue)).getText().toString());
		title.setText("秋游");
		// the cover: the second photo of the album
		edit.findViewById(R.id.rl_face).performClick();
		Activity covers = Steps.pickFor(driver, edit, AlbumCoverActivity.class, 305);
		android.widget.GridView grid = (android.widget.GridView) covers.findViewById(R.id.album_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Steps.returnResult(driver, covers, edit, 305);
		edit.findViewById(R.id.txt_save).performClick();
		Steps.waitFor(driver, () -> shownSnackbar(edit, "相册编辑成功！"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(edit.isFinishing());
		assertTrue(page.html().contains(">秋游<"));
		String info = Steps.post(new ClsNet(null).NQueryUrl("mobile", "me_phalapi") + "?service=UserPhotoGroup.SelectGroup", "userid=10001&groupid=" + id.group(1));
		assertEquals(list.getIntent().getSerializableExtra("ids").toString().split(", ")[1].replace("]", ""),
				new org.json.JSONObject(info).getJSONObject("data").getString("fld_cover"));

		// 删除相册 closes the album list too
		list.findViewById(R.id.album_more).performClick();
		list.findViewById(R.id.album_manage_album).performClick();
		AlbumCreateActivity del = (AlbumCreateActivity) driver.next();
		Steps.waitFor(driver, () -> del.findViewById(R.id.edt_title).isEnabled());
		del.findViewById(R.id.btn_album_del).performClick();
		OverallSituation.deleteDialog.findViewById(R.id.dialog_agree).performClick();
		Steps.waitFor(driver, () -> shownSnackbar(del, "相册删除成功！"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(list.isFinishing());
		assertFalse(page.html().contains("秋游"));
	}

	/** The top snackbar with this text is on the screen. */
	private static boolean shownSnackbar(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	private static boolean find(android.view.View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (find(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
