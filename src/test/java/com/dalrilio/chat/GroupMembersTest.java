/*
 * Opens the 初一(1)班 group chat as 10001 and taps the header's function button to reach the member
 * screen. The screen's title must join the school and class names. Every grid cell is built
 * through the adapter to collect the three member names, and the cell for 赵雪 is kept, so tapping
 * its face opens a one-to-one chat whose id is 10002.
 */
package com.dalrilio.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.AppDriver;
import com.dalrilio.ChatSingle;
import com.dalrilio.GroupMembersActivity;
import com.dalrilio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class group chat's member icon shows the class's members; tapping one opens a chat with them. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

	@Test
	public void classGroupMembers() throws Exception {
		AppDriver driver = new AppDriver();
		driver.loginAs("10001", "123456");
		Contacts.group("初一(1)班").findViewById(R.id.group_msg).performClick();
		ChatSingle group = (ChatSingle) driver.next();
		group.findViewById(R.id.main_header_function).performClick();
		GroupMembersActivity members = (GroupMembersActivity) driver.next();

		assertEquals("日照市实验中学初一(1)班", ((TextView) members.findViewById(R.id.group_members_name)).getText().toString());
		GridView grid = (GridView) members.findViewById(R.id.group_members_gridview);
		List<String> names = new ArrayList<String>();
		View zhao = null;
		// Every adapter position is built and read. zhao stays null if no cell reads 赵雪, and the
		// face click below then throws.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			String name = ((TextView) cell.findViewById(R.id.members_item_name)).getText().toString();
			names.add(name);
			if (name.equals("赵雪"))
				zhao = cell;
		}
		assertEquals(3, names.size());
		assertEquals(true, names.contains("王老师") && names.contains("李明") && names.contains("赵雪"));

		zhao.findViewById(R.id.members_item_face).performClick();
		ChatSingle chat = (ChatSingle) driver.next();
		assertEquals(10002, chat.id);
		assertEquals("赵雪", ((TextView) chat.findViewById(R.id.main_header_name)).getText().toString());
	}
}
