/*
 * Teacher 20001 opens student 10001 from the class group. The card shows the student's name,
 * number and role, and offers both chat and password reset. Confirming the reset dialog gives a
 * toast saying the password is now 123456. The same student opened from the friends group shows
 * the card with the reset button gone.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.R;
import com.renlelin.util.LoadProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A teacher opens a student's card from the class group and resets the student's password; not from a friends group. */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {

	/**
	 * Reads a TextView's text by id; the cast fails if the id belongs to another view type.
	 */
	private static String text(FriendInfoActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void teacherResetsAStudentsPassword() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("20001", "123456");
		// the contacts have loaded: the loading dialog no longer covers the main screen
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			assertEquals(false, d instanceof LoadProgressDialog && d.isShowing());

		// The student row is taken from the class group, which is the route that shows
		// reset_password.
		Contacts.member("初一(1)班", 10001).performClick();
		FriendInfoActivity card = (FriendInfoActivity) driver.next();
		assertEquals("李明", text(card, R.id.username_tv));
		assertEquals("10001", text(card, R.id.userid_tv));
		assertEquals("学生", text(card, R.id.autograph_identity));
		assertEquals(View.VISIBLE, card.findViewById(R.id.info_send_chat).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.reset_password).getVisibility());

		card.findViewById(R.id.reset_password).performClick();
		// The latest dialog is the reset confirmation. Clicking dialog_agree and then idling lets
		// the reset finish before the toast is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
		driver.idle();
		assertEquals("密码已重置为123456。", ShadowToast.getTextOfLatestToast());

		// from the friends group no class is named: no reset
		Contacts.member("我的好友", 10001).performClick();
		card = (FriendInfoActivity) driver.next();
		assertEquals(View.GONE, card.findViewById(R.id.reset_password).getVisibility());
	}
}
