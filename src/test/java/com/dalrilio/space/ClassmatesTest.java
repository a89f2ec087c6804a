package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the classmates page lists the class's other members; a face opens that member's space page. */
@RunWith(RobolectricTestRunner.class)
public class ClassmatesTest {

	@Test
	public void aClassmatesFaceOpensTheirSpace() throws Exception {
		AppDriver driver = new AppDriver();
		Steps.tapClassSpace(driver.loginAs("10001", "123456"));
		ClassSpaceActivity space = (ClassSpaceActivity) driver.next();
		space.findViewById(R.id.ly_classmate_spa).performClick();
		GridView members = (GridView) space.findViewById(R.id.gridview_member);
		Steps.waitFor(driver, () -> members.getAdapter().getCount() == 2 && members.getChildCount() == 2);
		assertEquals("王老师", ((TextView) members.getChildAt(0).findViewById(R.id.members_item_name)).getText().toString());
		assertEquals("赵雪", ((TextView) members.getChildAt(1).findViewById(R.id.members_item_name)).getText().toString());

		members.getChildAt(1).findViewById(R.id.members_item_face).performClick();
		Intent open = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(InterspaceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(11, open.getIntExtra("sign", 0));
		InterspaceActivity page = driver.start(open);
		WebView web = (WebView) page.findViewById(R.id.interspace_web);
		assertEquals(open.getStringExtra("spaceUrl"), shadowOf(web).getLastLoadedUrl());
		assertEquals(true, open.getStringExtra("spaceUrl").endsWith("/mobile/me_person_zone?userid=10002&visitor=10001"));
	}
}
