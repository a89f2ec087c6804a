package com.dalrilio.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AlbumListActivity;
import com.dalrilio.AppDriver;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.Page;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renlelin.ClsNet;

/**
 * The classmates page lists the class's other members; a face opens that member's space page. The
 * school's students' spaces (发现 → 学生空间) list their albums.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassmatesTest {

	@Test
	public void aClassmatesFaceOpensTheirSpace() throws Exception {
		AppDriver driver = new AppDriver();
		TopActivity top = driver.loginAs("10001", "123456");
		Steps.tapClassSpace(top);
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

		// 发现 → 学生空间: the school's students with the albums one may see; an album opens from there
		String create = new ClsNet(null).NQueryUrl("mobile", "me_phalapi") + "?service=UserPhotoGroup.CreateGroup";
		Steps.post(create, "userid=10002&name=运动会&purview=1"); // 赵雪's albums, from her phone
		Steps.post(create, "userid=10002&name=日记&purview=8");
		top.findViewById(R.id.main_found).performClick();
		top.findViewById(R.id.found_student).performClick();
		Page spaces = new Page((WebView) driver.next().findViewById(R.id.interspace_web));
		String html = spaces.html();
		assertTrue(html, html.contains("<h2>赵雪</h2><ul>") && html.contains("<h2>孙浩</h2>") && !html.contains("日记"));
		spaces.tap("运动会");
		AlbumListActivity album = Steps.nextCopy(driver);
		assertEquals("10002", album.getIntent().getStringExtra("userid"));
		assertEquals(false, album.getIntent().getBooleanExtra("isUser", true));
	}
}
