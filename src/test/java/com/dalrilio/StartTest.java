/*
 * Drives the launcher to the login screen and checks the toast for an empty account, a wrong
 * password and an unknown account, and that none of these started a screen. It then logs in
 * correctly and checks the main screen's header, its five tab labels, and every contact group with
 * its members, joined into one string.
 */
package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.renlelin.util.OverallSituation;

import cn.renlelin.ClsNet;

/** The start: the launcher, the login screen and its refusals, then the main screen's contacts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the text of the TextView with this id on the main screen.
	 */
	private static String text(TopActivity top, int id) {
		return ((TextView) top.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFromTheLauncherOpensTheContacts() throws Exception {
		AppDriver driver = new AppDriver();
		LoginActivity login = driver.launchToLogin();
		// An empty account is refused even when a password is given.
		driver.typeLogin(login, "", "123456");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "10001", "654321");
		assertEquals("账号或密码错误。", ShadowToast.getTextOfLatestToast());
		driver.typeLogin(login, "19999", "123456");
		assertEquals("该用户不存在。", ShadowToast.getTextOfLatestToast());
		// Peek rather than get, so the queue stays as it is for the driver.next() after the
		// successful login.
		assertNull(org.robolectric.Shadows.shadowOf(driver.app).peekNextStartedActivity());

		driver.typeLogin(login, "10001", "123456");
		TopActivity top = (TopActivity) driver.next();
		assertEquals("通讯录", text(top, R.id.main_header_name));
		assertEquals("消息 点播课 通讯录 发现 我", text(top, R.id.main_information_text) + " " + text(top, R.id.main_demand_text)
				+ " " + text(top, R.id.main_friend_text) + " " + text(top, R.id.main_found_text) + " " + text(top, R.id.main_me_text));

		// the friend group, then the class, grade and school groups, with their members
		ExpandableListAdapter contacts = OverallSituation.friendActivity.exAdapter;
		StringBuilder groups = new StringBuilder();
		for (int g = 0; g < contacts.getGroupCount(); g++) {
			// Each group is written as its name and a colon, then a space and name for each
			// member, then a semicolon, for example "我的好友: 赵雪 王老师;".
			groups.append(((ClsNet.TNConnEventData_SchoolChannelInfo) contacts.getGroup(g)).classname).append(':');
			for (int c = 0; c < contacts.getChildrenCount(g); c++)
				groups.append(' ').append(((ClsNet.TNConnEventData_MyFriendInfo) contacts.getChild(g, c)).username);
			groups.append(';');
		}
		assertEquals("我的好友: 赵雪 王老师;初一(1)班: 王老师 李明 赵雪;初一: 王老师 李明 赵雪 孙浩;日照市实验中学: 王老师 李明 赵雪 孙浩;",
				groups.toString());
	}
}
