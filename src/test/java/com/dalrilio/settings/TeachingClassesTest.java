package com.dalrilio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.renlelin.control.Control;

import cn.renlelin.ClsNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher: the profile lists the classes taught (grade and subject, classes merged in one
 * row); a row is edited in SettingTeachingActivity and saved; the server's later school info shows
 * the new classes.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingClassesTest {

	@Test
	public void teachingClassesAreEditedAndSaved() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("20001", "123456");
		top.findViewById(R.id.main_me).performClick();
		driver.idle();
		top.findViewById(R.id.setting_school).performClick();
		SettingInformationActivity info = (SettingInformationActivity) driver.next();
		View row = ((android.view.ViewGroup) info.findViewById(R.id.add_setting)).getChildAt(0);
		assertEquals("1班,2班,", ((TextView) row.findViewById(R.id.add_item_class)).getText().toString());

		row.findViewById(R.id.add_item).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(driver.app).getNextStartedActivity();
		Activity teach = driver.start(asked.intent);
		teach.findViewById(R.id.add_class).performClick();
		Dialog classes = ShadowDialog.getLatestDialog();
		ListView list = (ListView) classes.findViewById(R.id.dialog_list);
		shadowOf(list).populateItems();
		CheckBox second = (CheckBox) list.getChildAt(1).findViewById(R.id.class_dialog_text);
		assertTrue(second.isChecked());
		second.setChecked(false);
		classes.findViewById(R.id.dialog_refuse).performClick();
		teach.findViewById(R.id.add_send).performClick();
		shadowOf(info).receiveResult(asked.intent, shadowOf(teach).getResultCode(), shadowOf(teach).getResultIntent());
		driver.idle();
		assertEquals("1班", ((TextView) row.findViewById(R.id.add_item_class)).getText().toString());

		info.findViewById(R.id.main_header_function).performClick();
		driver.idle();
		assertTrue(info.isFinishing());
		ClsNet.TNConnData_UserSchoolInfo school = Control.getSingleton().lnet.connData_UserSchoolInfo;
		assertEquals(1, school.teach_class_count);
		assertEquals(1, school.teach_classes[0].class_no);
	}
}
