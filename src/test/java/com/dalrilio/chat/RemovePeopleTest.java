/*
 * Drives teacher account 20001 through two removals on the contacts screen, each a long-press
 * followed by the confirm dialog's agree button. Removing friend 10003 must show the confirm text
 * and a success toast. It must also drop him from the list and from Control's friendIdLists, and
 * deliver a removal event to that peer's session. Removing 10002 from the class must update the
 * group header's member count and leave 10001 in place.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.R;
import com.renlelin.control.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renlelin.ClsNet;

/** A teacher deletes a friend (long-press in the friends group) and takes a student out of a class (long-press in the class group). */
@RunWith(RobolectricTestRunner.class)
public class RemovePeopleTest {

	@Test
	public void deleteAFriendAndRemoveAStudent() throws Exception {
		AppDriver driver = new AppDriver();
		// This peer's session is the one checked at the end of the first removal for the
		// HasRemoveFriend event.
		Peer sun = new Peer("10003");
		driver.loginAs("20001", "123456");

		Contacts.member("我的好友", 10003).performLongClick();
		assertEquals("确定将联系人孙浩 删除 ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
		// Only the agree button performs the removal; driver.idle then lets the result arrive
		// before the toast and list are read.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		assertEquals("删除好友成功。", ShadowToast.getTextOfLatestToast());
		assertNull(Contacts.member("我的好友", 10003));
		assertEquals(false, Control.getSingleton().friendIdLists.contains(10003L));
		assertNotNull(sun.last(ClsNet.NConnEvent_OnRcv_HasRemoveFriend));

		Contacts.member("初一(1)班", 10002).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		assertNull(Contacts.member("初一(1)班", 10002));
		assertEquals("(1/2人)", ((TextView) Contacts.group("初一(1)班").findViewById(R.id.group_name_num)).getText().toString());
		assertNotNull(Contacts.member("初一(1)班", 10001));
	}
}
